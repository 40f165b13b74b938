/*
 * Keeps track of APKs downloaded for ZalreLia games and builds the signed URL that opens the
 * ZalreLia page. registerReceiver, annotated with Initialize, registers a receiver for package
 * added and replaced broadcasts. saveZalreLiaInstalledInfo records a package-to-path entry in the
 * map kept by WebKV, and deleteInstalledApk later reads that map to remove the file.
 * getZalreLiaUrl fills a parameter map with device and build values. getMD5String then hashes a
 * fixed subset of them with a build secret into the keycode parameter, before the map is turned
 * into a query string.
 */
package com.meta.web.util

import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.annotation.Keep

import com.meta.common.base.LibApp
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.Md5
import com.meta.config.LibBuildConfig
import com.meta.p4n.tags.Initialize
import com.meta.p4n.tags.enums.initialize.ProcessType
import com.meta.p4n.trace.L
import com.meta.web.constant.WebKV

import java.io.File
import java.util.HashMap

import kotlin.jvm.JvmStatic

import lib.core.analytics.GameAnalyticsEvents
import com.meta.location.helper.PhoneValidator
import com.meta.location.helper.StoragePaths

@Keep
object ZalreLiaUtil {
    /**
     * Keys of the URL query parameters; the same keys select which values getMD5String reads from
     * the map.
     */
    const val APP_ID = "appid"
    const val DEVICE_ID = "deviceid"
    const val MSA_OAID = "msaoaid"
    const val ANDROID_OSV = "androidosv"
    const val P_TYPE = "ptype"
    const val APP_SIGN = "appsign"
    const val KEY_CODE = "keycode"
    const val APP_SECRET = "appsecret"
    const val XW_VERSION = "xwversion"
    /**
     * Root folder for downloaded APKs; deleteInstalledApk only deletes files whose stored path
     * contains this string.
     */
    val XIAN_WAN_FILE_BASE = StoragePaths.rootDir() + "/ZalreLiaGames"

    @Initialize(process = ProcessType.H, priority = 1000, async = true)
    @JvmStatic
    fun registerReceiver() {
        L.d("zalrelia_Receiver registerReceiver")
        // With the package data scheme set, the filter matches broadcasts whose data is a package
        // URI, which is what the added and replaced actions carry.
        val filter = IntentFilter()
        filter.addDataScheme("package")
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        LibApp.application.registerReceiver(ZalreLiaInstallAppFinishReceiver(), filter)

    }

    fun deleteInstalledApk(pkgName: String) {
        L.d("zalrelia deleteInstalledApk", pkgName)
        val installedPkgMap: HashMap<String, String> = WebKV.getInstalledApkMap()
        val apkPath = installedPkgMap[pkgName]
        // A package with no recorded path is left alone.
        if (apkPath == null) {
            return
        }
        val file = File(apkPath)
        // Only APKs under the ZalreLia download folder are deleted. The map entry is dropped only
        // after a deletion, so an entry whose file is missing stays stored.
        val fromZalreLia = !apkPath.isNullOrEmpty() && apkPath.contains(XIAN_WAN_FILE_BASE)
        if (fromZalreLia && file.exists()) {
            L.d("zalrelia deleteInstalledApk", apkPath, pkgName)
            file.delete()
            installedPkgMap.remove(pkgName)
            WebKV.saveInstalledApkMap(installedPkgMap)
        }
    }

    fun getMD5String(map: HashMap<String, String?>): String? {
        val sb = StringBuilder()
        // Order is fixed: appid, deviceid, msaoaid, androidosv, ptype, appsign, then the secret. A
        // missing value is appended as the text null, so a value absent here still changes the
        // hash.
        sb.append(map[APP_ID])
            .append(map[DEVICE_ID])
            .append(map[MSA_OAID])
            .append(map[ANDROID_OSV])
            .append(map[P_TYPE])
            .append(map[APP_SIGN])
            .append(LibBuildConfig.XIAN_WAN_SECRET)
        val md5 = sb.toString()
        val trans = Md5.AndroidMd5(md5)
        // The hashed input contains the app secret, so only the digest is logged
        L.d("zalrelia", trans)
        return trans
    }

    fun getZalreLiaUrl(): String? {
        val url = LibBuildConfig.XIAN_WAN_URL
        val params = HashMap<String, String?>()
        params[P_TYPE] = "2"
        params[ANDROID_OSV] = Build.VERSION.SDK_INT.toString()
        params[DEVICE_ID] = DeviceUtil.getImei()
        params[MSA_OAID] = DeviceUtil.getOAID()
        params[APP_ID] = LibBuildConfig.XIAN_WAN_KEY
        params[APP_SIGN] = DeviceUtil.getOnlyYou()
        params[XW_VERSION] = "2"
        // Set after the other fields so the hash sees them; keycode and xwversion are themselves
        // not part of the hash.
        params[KEY_CODE] = getMD5String(params)
        val query: String = PhoneValidator.buildQueryString(params)
        return "$url?$query"
    }

    val isShowZalreLia: Boolean
        get() = !LibBuildConfig.IS_GLOBAL && GameAnalyticsEvents.isZalreLiaShown()

    fun saveZalreLiaInstalledInfo(pkgName: String, apkPath: String) {
        val installedPkgMap = WebKV.getInstalledApkMap()
        // Overwrites any earlier path stored for the same package.
        installedPkgMap[pkgName] = apkPath
        WebKV.saveInstalledApkMap(installedPkgMap)
        L.d("zalrelia saveZalreLiaInstalledInfo", apkPath, pkgName)
    }

}
