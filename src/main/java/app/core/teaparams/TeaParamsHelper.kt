/*
 * Connects the app to TeaNoOp for setup, user id, headers, events and A/B config.
 * getTeaAbMetaParams fetches the raw A/B JSON and folds it into the shared
 * MetaTeaParamsEntity.INSTANCE. Each entry whose value is an object is reduced to its "val" in
 * abConfig, and its "vid" is added to libraGroup. preAbConfig keeps the last raw JSON, so the
 * rebuild runs only when that text changes. Every read of abConfig or getAbConfigString runs this
 * whole fetch path again.
 */
package app.core.teaparams

import android.content.Context
import android.text.TextUtils

import com.meta.common.utils.ChannelUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaTeaParamsEntity

import org.json.JSONArray
import org.json.JSONObject

import app.tea.TeaNoOp

object TeaParamsHelper {

    fun getTeaAbMetaParams(): MetaTeaParamsEntity {
        val obj: JSONObject? = TeaNoOp.getAbConfigJson()
        L.d(
            "请求到开关:",
            " getTeaAbMetaParamsObj:",
            obj,
            "  abConfigVersion:",
            TeaNoOp.getAbConfigVersion(),
            "  abSdkVersion:",
            TeaNoOp.getAbSdkVersion()
        )
        return saveTeaAbConfig(obj)
    }

    private fun saveTeaAbConfig(jsonObjectClient: JSONObject?): MetaTeaParamsEntity {
        // With no config from TeaNoOp, the singleton is returned unchanged.
        if (jsonObjectClient == null) {
            return MetaTeaParamsEntity.INSTANCE
        }
        val hasUpdate: Boolean = shouldUpdateAbConfig(jsonObjectClient)
        if (hasUpdate) {
            // Example: {"a":{"val":1,"vid":"7"},"b":2} gives abConfig {"a":1,"b":2} and libraGroup
            // ["7"]. Entries that are not objects are copied as they are.
            val newAbConfigJsonObj = JSONObject()
            val libraGroupJsonArray = JSONArray()
            val count: Int = jsonObjectClient.length()
            var index = 0
            val iterator: MutableIterator<*> = jsonObjectClient.keys()
            while (iterator.hasNext()) {
                val key = iterator.next() as String
                val value = jsonObjectClient.opt(key)
                if (value is JSONObject) {
                    newAbConfigJsonObj.put(key, getVal(value))
                    if (index < count) {
                        libraGroupJsonArray.put(index, getVid(value))
                        index++
                    }
                } else {
                    newAbConfigJsonObj.put(key, value)
                }
            }
            // The three fields are written together and only on an update, so preAbConfig always
            // matches the data behind the current abConfig.
            MetaTeaParamsEntity.INSTANCE.abConfig = newAbConfigJsonObj
            MetaTeaParamsEntity.INSTANCE.libraGroup = libraGroupJsonArray
            MetaTeaParamsEntity.INSTANCE.preAbConfig = jsonObjectClient
        } else {
            L.d("Tea abConfig and libraGroup 是最新版，不更新")
        }
        return MetaTeaParamsEntity.INSTANCE
    }

    fun getVid(jsonObject: JSONObject): Any {
        val obj = jsonObject.opt("vid")
        // A missing "vid" becomes an empty string, so libraGroup still gets one slot for each
        // object entry.
        return obj ?: ""
    }

    fun getTeaDeviceId(): String {
        return TeaNoOp.getSsid()
    }

    fun setUuid(uuid: String) {
        TeaNoOp.setUserUniqueId(uuid)
    }

    fun init(
        context: Context,
        teaAppId: String,
        channel: String,
        enableLog: Boolean,
        enableAb: Boolean
    ) {
        // auto_activity comes from a channel check in ChannelUtil, not from a parameter.
        TeaNoOp.initialize(
            context,
            teaAppId,
            channel,
            auto_activity = ChannelUtil.isByteDanceChannel(),
            log = enableLog,
            use_ab_sdk = enableAb
        )
    }

    /**
     * This is true whenever TeaNoOp.isEnabled() is false.
     */
    val isTeaAbDisabled: Boolean
        get() = 1 != teaAbEnabled

    val teaAbEnabled: Int
        get() = if (TeaNoOp.isEnabled()) 1 else 0

    val abConfig: JSONObject?
        get() {
            return getTeaAbMetaParams().abConfig
        }

    fun getAbConfigString(): String {
        val config = abConfig
        if (config != null) {
            return config.toString()
        }
        return ""
    }

    fun setHeaders(headerMap: HashMap<String, Any>) {
        TeaNoOp.setHeaderInfo(headerMap)
    }

    fun getVal(jsonObject: JSONObject): Any {
        val value = jsonObject.opt("val")
        // A missing "val" becomes an empty string in abConfig.
        return value ?: ""
    }

    fun putJsonObject(key: String, jsonObject: JSONObject) {
        TeaNoOp.onEvent(key, jsonObject);
    }

    fun <T> putParam(key: String, paramObj: T): T? {
        // Despite its name, this reads a value from TeaNoOp.getAbConfig for key and passes
        // paramObj along with it.
        return TeaNoOp.getAbConfig(key, paramObj)
    }

    /**
     * New config that is empty or "{}"/"[]" never triggers an update. No previous config, or an
     * empty previous one, always does. Otherwise the texts are compared with all spaces removed.
     * That includes spaces inside string values, so configs that differ only there count as
     * unchanged.
     */
    private fun shouldUpdateAbConfig(newJsonObject: JSONObject): Boolean {
        val newConfigStr = newJsonObject.toString()
        if (TextUtils.isEmpty(newConfigStr)) {
            return false
        }
        val newConfig = newConfigStr.replace(" ", "")
        if (isEmptyJson(newConfig)) {
            return false
        }
        val preConfigObject: JSONObject? = MetaTeaParamsEntity.INSTANCE.preAbConfig
        if (preConfigObject != null) {
            val preConfigStr = preConfigObject.toString()
            // Previous config text that is blank suppresses the update.
            if (TextUtils.isEmpty(preConfigStr)) {
                return false
            }
            val preConfig = preConfigStr.replace(" ", "")
            if (isEmptyJson(preConfig)) {
                return true
            }
            // 比较去空格后的内容来判断配置是否变化
            if (newConfig != preConfig) {
                return true
            }
        } else {
            return true
        }
        return false
    }

    private fun isEmptyJson(text: String): Boolean {
        return "{}" == text || "[]" == text
    }
}
