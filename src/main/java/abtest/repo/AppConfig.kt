/*
 * Holds the host app settings that the framework reads: package name, main process name, logging
 * and debug switches, an optional log printer and a UriConfig. Instances come from the nested
 * Builder. Its chained setters fill private fields, and build() fills in defaults and creates the
 * UriConfig from the flag and mode integers. isMainProcess compares the running process name with
 * the stored main process name, and the builder turns an empty name into the package name before
 * that comparison can happen.
 */
package abtest.repo

import android.content.Context
import app.common.process.LogPrinter
import app.storage.mmkv.ProcessNameHelper
import com.meta.pandora.net.UriConfig

/**
 * 宿主App的配置
 *
 * 框架的配置
 */
class AppConfig(
    /**
     * 包名
     */
    val packageName: String,

    /**
     * 渠道
     */
    channel: String,

    /**
     * 主进程的名字
     */
    val mainProcessName: String,

    /**
     * 是否打开打印
     */
    val loggable: Boolean,

    /**
     * 是否是Debug
     */
    val debuggable: Boolean,

    /**
     * 日志打印的实现
     */
    val logPrinter: LogPrinter?,

    /**
     * 宿主App的名字
     */
    appName: String,

    /**
     * 目标的Sdk版本
     */
    targetSdk: Int,

    /**
     * 版本名
     */
    versionName: String,

    /**
     * Uri的Flag
     */
    val uriConfig: UriConfig
) {

    /**
     * 当前是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        // Plain string equality: with mainProcessName "com.example.app", a process named
        // "com.example.app:remote" gives false.
        return ProcessNameHelper.getProcessName(context) == mainProcessName
    }

    /**
     * Only packageName and channel are required. Every other setting starts at zero, false, null
     * or an empty string until its setter is called. Each setter returns this same Builder so
     * calls can be chained, and a later call to the same setter overwrites the earlier value.
     */
    class Builder(private val packageName: String, private val channel: String) {
        /**
         * 目标Api版本
         */
        private var targetSdk: Int = 0

        private var logPrinter: LogPrinter? = null

        /**
         *  是否是debug
         */
        private var debuggable = false

        /**
         * 是否打开打印
         */
        private var loggable = false

        /**
         * uri的Flags
         */
        private var uriFlags: Int = 0

        /**
         * Uri的模式
         */
        private var uriMode = 0

        /**
         * 宿主App的名字
         */
        private var appName: String = ""

        /**
         * 版本名
         */
        private var versionName: String = ""

        /**
         * 主进程的名字，为空时使用包名
         */
        private var mainProcessName: String = ""

        /**
         * 设置目标App支持的版本
         */
        fun setTargetSdk(targetSdk: Int): Builder {
            this.targetSdk = targetSdk
            return this
        }

        fun setDebuggable(debuggable: Boolean): Builder {
            this.debuggable = debuggable
            return this
        }

        fun setLoggable(loggable: Boolean): Builder {
            this.loggable = loggable
            return this
        }

        fun setVersionName(versionName: String): Builder {
            this.versionName = versionName
            return this
        }

        fun setUriFlags(uriFlags: Int): Builder {
            this.uriFlags = uriFlags
            return this
        }

        fun setLogPrinter(logPrinter: LogPrinter?): Builder {
            this.logPrinter = logPrinter
            return this
        }

        fun setMainProcessName(mainProcessName: String): Builder {
            this.mainProcessName = mainProcessName
            return this
        }

        fun setAppName(appName: String): Builder {
            this.appName = appName
            return this
        }

        fun setUriMode(uriMode: Int): Builder {
            this.uriMode = uriMode
            return this
        }

        fun build(): AppConfig {
            // The replacement is written back into the builder's field, so later build() calls
            // also use the package name. Example: Builder("com.example.app", "c").build() gives
            // mainProcessName "com.example.app".
            if (mainProcessName.isEmpty()) {
                mainProcessName = this.packageName
            }

            // The values from setUriFlags and setUriMode are combined here into the UriConfig;
            // both are 0 if never set.
            return AppConfig(
                packageName = this.packageName,
                channel = this.channel,
                mainProcessName = mainProcessName,
                loggable = loggable,
                debuggable = debuggable,
                logPrinter = logPrinter,
                appName = this.appName,
                targetSdk = targetSdk,
                versionName = this.versionName,
                uriConfig = UriConfig.of(uriFlags, uriMode)
            )
        }
    }
}
