package app.core.teaparams

import abtest.repo.AbMessageHandler
import abtest.repo.AbRepository
import abtest.repo.AppConfig
import android.app.Application
import android.content.Context
import app.analytics2.AppEnvironment
import app.analytics2.ResultCallback
import app.common.process.Logger2
import app.flags2.FeatureFlags
import app.shared.analytics.pandora.PandoraBackEvent
import com.meta.config.LibBuildConfig
import events.bus.core.AppEventBus

/**
 * Starts the app's own A/B test SDK (Pandora): the config from the back end's A/B service, the groups
 * joined, and the config's state answered to the app's other processes (PandoraProvider).
 */
object PandoraHelper {
    /** This process's A/B config and groups, once init has run. */
    @JvmField
    internal var abRepository: AbRepository? = null

    /** Pandora serves the China builds; the global build uses TEA's A/B (TeaParamsHelper.init's enableAb). */
    fun canUse(): Boolean = !LibBuildConfig.IS_GLOBAL

    /** The version of the A/B SDK that this app carries (the abtest package). */
    fun pandoraVersion(): String = "1.0"

    /** This process's A/B config, or null before init. */
    fun pandoraConfig() = abRepository?.getAbConfig()

    fun init(context: Context, channel: String) {
        val application = context.applicationContext as Application
        val config = AppConfig.Builder(application.packageName, channel)
            .setAppName(LibBuildConfig.APP_NAME)
            .setVersionName(LibBuildConfig.META_VERSION_NAME)
            .setTargetSdk(application.applicationInfo.targetSdkVersion)
            .setDebuggable(LibBuildConfig.DEBUG)
            .setLoggable(LibBuildConfig.DEBUG)
            .build()
        AppEnvironment.application = application
        Logger2.enabled = config.loggable
        Logger2.printer = config.logPrinter
        FeatureFlags.enabled = config.debuggable
        // The home tab listens for the config's return.
        AppEnvironment.setResultCallback(ResultCallback { _, _ -> AppEventBus.getDefault().post(PandoraBackEvent()) })
        val repository = AbRepository(application, config)
        abRepository = repository
        AbMessageHandler.init(application, config, repository)
    }
}
