/*
 * Holds the ad library's set-up values; the builder's setters chain, and any field left unset
 * reaches the config as null, 0 or false.
 */
package app.module.sdk.jerry

/**
 * Stand-in for the Jerry ad SDK's set-up values (see JerryApi).
 */
class AppConfig private constructor(
    val appName: String?, val channel: String?, val packageName: String?, val versionName: String?,
    val versionCode: Long, val debuggable: Boolean, val crashReportEnabled: Boolean
) {
    class ACBuilder {
        private var appName: String? = null
        private var channel: String? = null
        private var packageName: String? = null
        private var versionName: String? = null
        private var versionCode = 0L
        private var debuggable = false
        private var crashReportEnabled = false

        fun setAppName(appName: String?) = apply { this.appName = appName }
        fun setChannel(channel: String?) = apply { this.channel = channel }
        fun setPackageName(packageName: String?) = apply { this.packageName = packageName }
        fun setVersionName(versionName: String?) = apply { this.versionName = versionName }
        fun setVersionCode(versionCode: Long) = apply { this.versionCode = versionCode }
        fun setDebuggable(debuggable: Boolean) = apply { this.debuggable = debuggable }
        fun setCrashReportEnabled(enabled: Boolean) = apply { crashReportEnabled = enabled }

        fun build() = AppConfig(appName, channel, packageName, versionName, versionCode, debuggable, crashReportEnabled)
    }
}
