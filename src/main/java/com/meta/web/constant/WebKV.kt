package com.meta.web.constant

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.mmkv.MMKVManager
import java.util.HashMap

/**
 * What the web pages keep on the device: the offerwall's installed packages, by package name, with the
 * path of the package file that installed each.
 */
object WebKV {
    private const val KEY_INSTALLED_APK_MAP = "key_zalrelia_installed_apk_map"

    fun getInstalledApkMap(): HashMap<String, String> {
        val json = MMKVManager.getDefaultMMKV().getString(KEY_INSTALLED_APK_MAP, null) ?: return HashMap()
        return Gson().fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type) ?: HashMap()
    }

    fun saveInstalledApkMap(map: HashMap<String, String>) {
        MMKVManager.getDefaultMMKV().putString(KEY_INSTALLED_APK_MAP, Gson().toJson(map))
    }
}
