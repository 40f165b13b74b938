/*
 * Answers configuration lookups by string tag with fixed or app-held values. Callers must cast the
 * returned Any? to the type each tag yields, and any unknown tag gives null.
 */
package com.meta.box.initialize

import android.content.Intent
import appcore.base.config.CacheCleaner
import com.meta.box.MyApp
import java.util.concurrent.TimeUnit

object EnvironmentConfig {

    /**
     * Lazily evaluated but always false. The IS_AUTO_TEST tag returns it.
     */
    val isAutoTest: Boolean by lazy { false }

    fun getConfig(tag: String): Any? {
        if (tag == "META_APP_VERSION_CODE") {
            return 2491214
        }
        if (tag == "META_APP_VERSION_NAME") {
            return "2.49.12.14"
        }
        if (tag == "MY_APPLICATION") {
            return MyApp.getInstance()
        }
        if (tag == "AUTO_PLUGIN_PROCESS") {
            return true
        }
        if (tag == "META_SERVICE_INIT_INTENT") {
            val intent = Intent()
            // Must match the META_APP_VERSION_NAME value, so change both together.
            intent.putExtra("appVersion", "2.49.12.14")
            return intent
        }
        if (tag == "RECOMMENDED_LIFE_PERIOD") {
            // Eight hours in seconds as an Int: 8 × 3600 = 28800.
            return TimeUnit.HOURS.toSeconds(8).toInt()
        }
        if (tag == "IS_SEND_LOG") {
            return CacheCleaner.isSendLog
        }
        if (tag == "IS_AUTO_TEST") {
            return isAutoTest
        }
        if (tag == "KILL_HOST_ENABLE_WHEN_PLUGIN") {
            return false
        }
        if (tag == "PERMISSION_REQUEST_IN_PLUGIN_APP") {
            return true
        }
        if (tag == "GAME_CACHE_EXPIRED") {
            // One hour in milliseconds as a Long (3,600,000), unlike the Int seconds above.
            return TimeUnit.HOURS.toMillis(1L)
        }
        return null
    }

}
