/*
 * Wraps the JerryApi ad SDK behind a process-wide singleton. init configures the SDK from the
 * build config. preloadAd and showVideoAd build requests that map position 2101 to the alternate
 * id and every other position to the default id, and showBannerAd renders a banner into a given
 * ViewGroup. In showVideoAd, a TimeoutTask posted on a main-thread Handler races the SDK's
 * onAdReceived, and their shared AtomicBoolean lets only one of the two go on. Package
 * registration, validation, key checks and app launching pass straight through to
 * AppPackageHelper.
 */
package app.module.home.jerry

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.module.home.ad.proxy.listener.BannerListener
import app.module.home.ad.proxy.listener.ShowListener
import app.module.home.ad.proxy.log.AdLogger
import app.module.sdk.jerry.AppConfig
import app.module.sdk.jerry.JerryApi
import app.module.sdk.jerry.launch.AppPackageHelper
import app.module.sdk.jerry.request.JerryAdRequest
import app.core.teaparams.TeaParamsHelper
import com.meta.android.jerry.protocol.ContextExtra
import com.meta.android.jerry.protocol.ad.IVideoAd
import com.meta.common.utils.ChannelUtil
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import org.json.JSONArray
import java.util.concurrent.atomic.AtomicBoolean

class JerryAdManager {
    /**
     * Private, so the only instance is the one SingletonHolder creates the first time getInstance
     * is called. The handler is bound to the main looper, so the posted timeouts run on the UI
     * thread.
     */
    private constructor() {
        mainHandler = Handler(Looper.getMainLooper())
    }

    object SingletonHolder {
        val manager = JerryAdManager()
    }

    companion object {
        private const val TAG = "JerryProxy"

        /**
         * 全局唯一实例
         */
        fun getInstance(): JerryAdManager {
            return SingletonHolder.manager
        }

        /**
         * 获取主线程handler
         */
        private fun getHandler(manager: JerryAdManager): Handler? {
            return manager.mainHandler
        }
    }

    /**
     * 初始化包名信息
     *
     * @param appPackage
     */
    fun initPackage(appPackage: String) {
        // Registers the package against the default position id APP_INSTANCE (1).
        AppPackageHelper.register(appPackage, APP_INSTANCE)
    }

    /**
     * 初始化SDK
     *
     * @param application
     */
    fun init(application: Application) {
        //初始化，传入上下文和配置参数
        JerryApi.get().init(
            application,
            AppConfig.ACBuilder()
                .apply {
                    setAppName(LibBuildConfig.APP_NAME)
                    setChannel(ChannelUtil.getChannel())
                    setPackageName(LibBuildConfig.APP_PACKAGE_NAME)
                    setVersionName(LibBuildConfig.META_VERSION_NAME)
                    setVersionCode(LibBuildConfig.META_VERSION_CODE.toLong())
                    // Debug mode and crash reporting are switched on unconditionally rather than
                    // taken from the build config.
                    setDebuggable(true)
                    setCrashReportEnabled(true)
                }
                .build()
        )
    }

    /**
     * 视频广告预拉取
     *
     * @mPosition 广告位id
     */
    fun preloadAd(mPosition: Int) {
        // Position 2101 selects ALTERNATE_POS_ID (2), and any other value, such as 1001, falls
        // back to APP_INSTANCE (1). The set handed to setPosIds holds just that one id, and the
        // same id goes into the preload request.
        JerryApi.get()
            .setPosIds(mutableSetOf(if (mPosition == 2101) ALTERNATE_POS_ID else APP_INSTANCE))
        JerryApi.get().commentListener.preload(
            JerryAdRequest(if (mPosition == 2101) ALTERNATE_POS_ID else APP_INSTANCE)
                .apply {
                    // uuId is null when no user is logged in, and the request is built either way.
                    setUuid(ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId)
                    // When the A/B params carry no libra group, this falls back to "[]", the text
                    // of an empty JSONArray.
                    setLibraGroup(
                        TeaParamsHelper.getTeaAbMetaParams().libraGroup?.toString() ?: JSONArray()
                            .toString()
                    )
                }
                .build()
        )

    }


    /**
     * Banner广告显示
     *
     * @pos    广告位id
     */
    fun showBannerAd(pos: Int, activity: Activity, view: ViewGroup, listener: BannerListener?) {
        // BANNER_POS_ID (5) is set as the only position before showing, whatever pos is passed in.
        // BannerAdCallback adapts the SDK callbacks to the listener.
        JerryApi.get().setPosIds(mutableSetOf(BANNER_POS_ID))
        JerryApi.get().banner.showBanner(
            activity,
            view,
            BannerAdCallback(listener)
        )
    }

    fun isAdEnabled(): Boolean {
        return true
    }

    /**
     * 视频广告显示
     *
     * @pos    广告位id
     */
    fun showVideoAd(pos: Int, extra: String?, activity: Activity, listener: ShowListener?, timeout: Long) {
        // Unlike preloadAd, this does not call setPosIds, so the request id alone carries the
        // mapping from pos.
        JerryApi.get().commentListener.loadVideoAd(
            JerryAdRequest(if (pos == 2101) ALTERNATE_POS_ID else APP_INSTANCE)
                .apply {
                    setUuid(ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId)
                    setLibraGroup(
                        TeaParamsHelper.getTeaAbMetaParams().libraGroup?.toString()
                            ?: JSONArray().toString()
                    )
                }
                .build(),
            object : IVideoAd.IVideoAdLoadListener {
                // Declared before the init block, so it already exists when init posts it. Unless
                // onAdReceived or onAdLoadFailed cancels it first, it reports onShowError("ad
                // timeout") after timeout milliseconds.
                private val timeoutTask = TimeoutTask(listener)
                override fun onAdReceived(list: List<IVideoAd>?) {
                    AdLogger.log(TAG, "onAdReceived", list)
                    // Removing the pending timeout is not enough on its own, because it may
                    // already have run. The compareAndSet then fails and the loaded ads are
                    // dropped, so the listener never hears both a timeout and a show.
                    getHandler(this@JerryAdManager)?.removeCallbacks(timeoutTask)
                    if (!timeoutTask.done.compareAndSet(false, true)) return
                    // Only the first ad of the list is shown. A null or empty list ends with the
                    // same "ad unready" error as a show failure.
                    if (list != null && list.size > 0) {
                        val ad = list[0]
                        ad.showAd(
                            activity,
                            object : IVideoAd.VideoAdListener {
                                override fun onShow() {
                                    AdLogger.log(TAG, "onShow")
                                    listener?.onShow()
                                }

                                override fun onShowClick() {
                                    AdLogger.log(TAG, "onShowClick")
                                    listener?.onShowClick()
                                }

                                override fun onShowSkip() {
                                    AdLogger.log(TAG, "onShowSkip")
                                    listener?.onShowSkip()
                                }

                                override fun onShowReward() {
                                    AdLogger.log(TAG, "onShowReward")
                                    listener?.onShowReward()
                                }

                                override fun onShowClose() {
                                    AdLogger.log(TAG, "onShowClose")
                                    listener?.onShowClose()
                                }

                                // The SDK's error text s is replaced by the fixed "ad unready"
                                // message.
                                override fun onShowError(s: String?) {
                                    AdLogger.log(TAG, "onShowError", "unready")
                                    listener?.onShowError("ad unready")
                                }
                            },
                            ContextExtra.Builder().setPos(pos).setGame(extra).build()
                        )
                    } else {
                        AdLogger.log(TAG, "onShowError", "unready")
                        listener?.onShowError("ad unready")
                    }
                }

                // Passes the SDK's own failure reason s to the listener, where the other error
                // paths use fixed messages.
                override fun onAdLoadFailed(s: String?) {
                    AdLogger.log(TAG, "onShowError", s)
                    getHandler(this@JerryAdManager)?.removeCallbacks(timeoutTask)
                    listener?.onShowError(s)
                }

                // Runs while the listener object is being built, before loadVideoAd receives it,
                // so the timeout clock starts with the request itself.
                init {
                    getHandler(this@JerryAdManager)?.postDelayed(
                        timeoutTask,
                        timeout)
                }
            })
    }

    /**
     * 该包名是否合法?
     *
     * @param appPackage
     * @return
     */
    fun isAppPackageValid(appPackage: String): Boolean {
        return AppPackageHelper.isValid(appPackage)
    }

    /**
     * 检测包名是否和密匙对应
     *
     * @param appPackage
     * @param appKey
     * @return
     */
    fun verifyAppKey(appPackage: String, appKey: String): Boolean {
        return AppPackageHelper.verifyKey(appPackage, appKey)
    }

    /**
     * 拉起app
     *
     * @param appPackage
     * @param listener
     */
    fun launchApp(activity: Activity, appPackage: String, listener: ShowListener?) {
        AppPackageHelper.launch(activity, appPackage, LaunchAdCallback(listener))
    }

    /**
     * Default position id. Every pos other than 2101 maps here, and initPackage registers packages
     * under it.
     */
    private val APP_INSTANCE = 1



    /**
     * Position id used only when the caller passes 2101.
     */
    private val ALTERNATE_POS_ID = 2

    private val BANNER_POS_ID = 5

    private val mainHandler: Handler  //主线程handler

    /**
     * 超时任务
     */
    class TimeoutTask(private val callback: ShowListener?) : Runnable {
        /**
         * Claimed by whichever of run and onAdReceived gets there first. The other one then
         * returns without notifying the listener.
         */
        val done = AtomicBoolean(false)

        override fun run() {
            if (!done.compareAndSet(false, true)) return
            AdLogger.log(TAG, "showVideoAd timeout")
            callback?.onShowError("ad timeout")
        }
    }
}
