/*
 * Answers analytics and A/B-test calls without doing any work. Methods other than isEnabled log a
 * debug line and return fixed values: isEnabled is true, ids and versions are empty strings,
 * getAbConfig hands back the caller's default and getAbConfigJson is null.
 */
package app.tea

import android.content.Context
import com.meta.p4n.trace.L
import org.json.JSONObject
import java.util.HashMap

object TeaNoOp {
    fun isEnabled(): Boolean {
        return true
    }

    fun getSsid(): String {
        L.d("tea no op","getSsid")
        return ""
    }

    fun getAbSdkVersion(): String? {
        L.d("tea no op","getAbSDKVersion")
        return ""
    }

    fun getAbConfigVersion(): String? {
        L.d("tea no op","getAbConfigVersion")
        return ""
    }

    fun initialize(
        context: Context,
        teaAppId: String,
        channel: String,
        auto_activity: Boolean,
        log: Boolean,
        use_ab_sdk: Boolean
    ) {
        L.d("tea no op","initialize")
    }

    fun setUserUniqueId(uuid: String) {
        L.d("tea no op","setUserUniqueID")
    }

    fun setHeaderInfo(headerMap: HashMap<String, Any>) {
        L.d("tea no op","setHeaderInfo")
    }

    fun onEvent(key: String, jsonObject: JSONObject) {
        L.d("tea no op","onEvent")
    }


    /**
     * Returns defaultValue unchanged, so every A/B lookup behaves as if no experiment config
     * exists.
     */
    fun <T> getAbConfig(key: String, defaultValue: T): T? {
        L.d("tea no op","getAbConfig")
        return defaultValue
    }

    fun getAbConfigJson(): JSONObject? {
        L.d("tea no op","getAbConfig")
        return null
    }
}
