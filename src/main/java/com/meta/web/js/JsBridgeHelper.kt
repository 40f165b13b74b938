/*
 * Bridges a hosting BaseWebFragment and its MetaWebView to app-side services, so page script can
 * read app state and trigger native actions such as downloads, game launches, navigation, ads and
 * analytics. When built with a non-null fragment, the helper registers both as a lifecycle
 * observer and on AppEventBus. Each lifecycle callback forwards an event name to the page through
 * loadJs, and ON_DESTROY undoes both registrations, destroys the web view and drops the fragment.
 * Download progress events arrive on the main thread and are relayed to the page through callJs.
 * Many actions first resolve fragment?.activity and return false or do nothing once the fragment
 * is gone, so calls made after onDestroy become no-ops.
 */
package com.meta.web.js

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.common.base.LibApp
import com.meta.common.ext.runOnMainThread
import com.meta.common.mmkv.MMKVManager
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ChannelUtil
import com.meta.common.utils.Md5
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.location.helper.AppInstallChecker
import com.meta.location.helper.KeyboardUtil
import app.base.common.utils.PathHelper
import com.meta.location.helper.PhoneValidator
import com.meta.location.helper.ResourceStrings
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.pojos.MetaUserInfo
import com.meta.router.ModulesMgr
import com.meta.router.event.OnPkgProgressEvent
import com.meta.router.interfaces.business.community.ICommunityModule
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import com.meta.router.interfaces.business.home.IHomeModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.router.interfaces.business.withdrawal.IWithdrawalModule
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.share.bean.ShareContentBean
import com.meta.share.utils.ShareDialog
import com.meta.web.R
import com.meta.web.bean.GameInfo
import com.meta.web.bean.WebDownloadBean
import com.meta.web.frag.BaseWebFragment
import com.meta.web.util.ZalreLiaUtil
import com.meta.web.webview.MetaWebView
import core.client.MetaCore
import core.export.direct.ApkParser
import app.base.web.util.DownloadInfoConverter
import app.base.web.util.GameAnalyticsEvents
import app.download.tab.TabSwitcher
import app.base.game.module.core.state.CacheCleaner
import app.base.game.module.core.show.AdShowListener
import app.base.game.module.core.show.AdShower
import app.base.game.module.core.report.AdReporter
import app.popup.PopupCallback
import app.zalrelia.ZalreLiaEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import events.bus.core.AppEventBus
import java.io.File

/**
 * The fragment is a var so onDestroy can clear it, while webView stays a val. Calls that only
 * touch webView therefore do not depend on the fragment. The class is open, and subclasses may
 * override launchGame, startDownload, stopDownload and several lifecycle callbacks.
 */
open class JsBridgeHelper(private var fragment: BaseWebFragment?, private val webView: MetaWebView?) :
    LifecycleObserver {

    /**
     * Elapsed-realtime timestamp of the last accepted launchGame call, where 0 means no call yet.
     * It defines a 400 ms window in which further launches are rejected.
     */
    var lastClickTime: Long = 0

    companion object {
    }

    init {
        // Registration happens only when a fragment is given. With a null fragment the helper
        // receives neither lifecycle callbacks nor bus events, and onDestroy runs only if someone
        // calls it directly.
        fragment?.let {
            it.lifecycle.addObserver(this)
            AppEventBus.getBus().register(this)
        }
    }

    /**
     * Returns Unit? because webView may be null, in which case the page is simply not told about
     * the event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(): Unit? = webView?.loadJs("AndroidLifeOnCreate")

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop(): Unit? = webView?.loadJs("AndroidLifeOnStop")

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(): Unit? = webView?.loadJs("AndroidLifeOnStart")

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume(): Unit? = webView?.loadJs("AndroidLifeOnResume")

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause(): Unit? = webView?.loadJs("AndroidLifeOnPause")

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        webView?.loadJs("AndroidLifeOnDestroy")
        AppEventBus.getBus().unregister(this)
        fragment?.lifecycle?.removeObserver(this)
        webView?.removeAllViews()
        webView?.destroy()
        fragment = null
    }

    fun getFragment(): BaseWebFragment? {
        return fragment
    }

    fun getWebView(): MetaWebView? {
        return webView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgress(progressEvent: OnPkgProgressEvent) {
        // An event without a package name is reported to the page as DownloadFailed with an empty
        // name, and it never reaches the fragment.
        if (progressEvent.pkgName.isNullOrEmpty()) {
            webView?.callJs("DownloadFailed", "")
            return
        }
        // The fragment receives every event that has a package name, whatever its status, before
        // the page is notified. Statuses other than the four handled below are not passed to the
        // page.
        fragment?.forwardPkgProgress(progressEvent)
        when (progressEvent.status) {
            OnPkgProgressEvent.DownloadStatus.LOADING ->
                webView?.callJs(
                    "DownloadProgress",
                    progressEvent.pkgName, progressEvent.progress.toFloat()
                )

            OnPkgProgressEvent.DownloadStatus.FAILURE ->
                webView?.callJs("DownloadFailed", progressEvent.pkgName)

            OnPkgProgressEvent.DownloadStatus.SUCCESS ->
                webView?.callJs("DownloadSuccess", progressEvent.pkgName)

            OnPkgProgressEvent.DownloadStatus.INTERRUPT ->
                webView?.callJs("DownloadInterrupt", progressEvent.pkgName)

            else -> {
            }
        }
    }

    /**
     * 解析并设置 resIdBean
     * @param resIdJson resIdBean 的json字符串
     *
     * return 是否解析成功
     */
    fun setResIdBean(resIdJson: String): Boolean {
        // Any parse exception yields false. Valid JSON returns true even when the fragment is null
        // and nothing is stored.
        return try {
            val resIdBean = Gson().fromJson(resIdJson, ResIdBean::class.java)
            fragment?.setResId(resIdBean)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 交由页面执行对应操作
     */
    fun performFragmentAction() {
        fragment?.performAction()
    }

    /**
     * 原生标题是否显示
     */
    fun isNativeTitleShow(): Boolean {
        // False when contentView is hidden, and also when the fragment or its contentView is null,
        // because the ?. chain then compares null with View.VISIBLE.
        return fragment?.contentView?.visibility == View.VISIBLE
    }

    /**
     * 弹出分享对话框
     * @param shareFromWebBean 分享内容json字符串
     */
    fun share(shareFromWebBean: String) {
        // Parsing happens before the activity check, so malformed JSON throws out of this method
        // even when no dialog could be shown.
        val shareContentBean = Gson().fromJson(shareFromWebBean, ShareContentBean::class.java)
        fragment?.activity?.let {
            ShareDialog.show(it, shareContentBean)
        }
    }

    /**
     * 强杀所有应用
     */
    fun killAllApps2() {
        MetaCore.get().killAllApps()
    }

    /**
     * 获取版本号
     */
    fun getVersionName(): String {
        return LibBuildConfig.META_VERSION_NAME
    }

    /**
     * 获取版本号
     */
    fun getVersionCode(): Int {
        return LibBuildConfig.META_VERSION_CODE
    }

    /**
     * 获取包名
     */
    fun getAppPackageName(): String {
        return LibBuildConfig.APP_PACKAGE_NAME
    }

    /**
     * 获取当前用户信息
     */
    fun getCurrentUser2(): MetaUserInfo? {
        return ModulesMgr.get(ILoginModule::class.java).currentUser
    }

    /**
     * 获取渠道
     */
    fun getChannel(): String {
        return ChannelUtil.getChannel()
    }

    /**
     * 关闭页面
     */
    fun closeActivity() {
        fragment?.activity?.finish()
    }

    /**
     * 调起分享面板
     */
    fun showSharePopup() {
        val activity = fragment?.activity
        // Only activities that implement PopupCallback can show the popup. The call is posted
        // through runOnMainThread, so callers on any thread can use it.
        if (activity != null && activity is PopupCallback) {
            runOnMainThread {
                activity.showPopup(true)
            }
        }
    }

    fun openLocalApp(): Boolean {
        // Returns false without an activity. Otherwise it hands the activity and webView to
        // KeyboardUtil.attach and returns true.
        val activity = fragment?.activity ?: return false
        KeyboardUtil.attach(activity, webView)
        return true
    }

    /**
     * 检查是否有应用使用情况权限
     */
    fun hasUsagePermission(): Boolean {
        return ModulesMgr.get(IPlayModule::class.java).hasAppUsagePermission(LibApp.context)
    }

    /**
     * 获取 resIdBean3
     */
    fun getResIdBean3(): ResIdBean {
        // Never returns null: it falls back to ResIdBean.empty() when the fragment is gone or
        // holds no bean. launchGame, startDownload, stopDownload and getResIdJson all rely on
        // this.
        return fragment?.getResIdBean() ?: ResIdBean.empty()
    }

    /**
     * 卸载游戏
     * @param gamePackage 游戏包名
     */
    fun uninstallGame(gamePackage: String) {
        MetaCore.get().uninstallPackage(gamePackage)
    }

    /**
     * 异步获取游戏的游玩时长
     * @param gamePackage 游戏包名
     */
    fun getPlayDuration(gamePackage: String) {
        // Returns at once with no result. playDurationTask receives this helper and the package
        // name and runs in GlobalScope on the default dispatcher, so onDestroy does not cancel it.
        GlobalScope.launch {
            playDurationTask(this@JsBridgeHelper, gamePackage)
        }
    }

    /**
     * 获取游戏当前版本
     * @param gamePackage 游戏包名
     */
    fun fetchGameVersion(gamePackage: String) {
        // Same pattern as getPlayDuration: gameVersionTask runs in GlobalScope with this helper,
        // and nothing is returned to the caller.
        GlobalScope.launch {
            gameVersionTask(this@JsBridgeHelper, gamePackage)
        }
    }

    /**
     * 获取apk hash值
     * @param gamePackage 游戏包名
     */
    fun getApkHash(gamePackage: String): String {
        // A null hash from ApkParser is turned into an empty string, so the page always receives a
        // String.
        return ApkParser.getApkHash(gamePackage) ?: ""
    }

    /**
     * 退出游戏
     * @param gamePackage 游戏包名
     */
    fun killApp2(gamePackage: String) {
        MetaCore.get().killApp(gamePackage, 0)
    }

    /**
     * 启动游戏
     * @param gameJson 游戏信息json字符串，格式同下载接口
     */
    open fun launchGame(gameJson: String): Boolean {
        try {
            val now = SystemClock.elapsedRealtime()
            // Example: with lastClickTime = 10000, a call at now = 10300 gives 10400 > 10300 and
            // is rejected, while a call at 10400 passes. The timestamp is updated before parsing,
            // so a call with bad JSON still opens a new window.
            if (lastClickTime > 0 && (lastClickTime + 400) > now) {
                return false
            }
            lastClickTime = now

            // Gson returns null for empty input, and that null becomes false here. A blank package
            // name is also rejected before launching.
            val gameInfo = Gson().fromJson(gameJson, WebDownloadBean::class.java) ?: return false
            if (gameInfo.packageName.isNullOrBlank()) {
                return false
            }
            // launchApp receives a null activity when the fragment has gone. The method still
            // returns true in that case, as long as launchApp does not throw.
            ModulesMgr.get(IPlayModule::class.java).launchApp(
                fragment?.activity,
                gameInfo.packageName,
                getResIdBean3(),
                gameInfo.isVirtual
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 以json形式获取 resIdBean
     */
    fun getResIdJson(): String {
        return Gson().toJson(getResIdBean3())
    }

    /**
     * 获取APP公共参数
     */
    fun getCommonMapJson(): String {
        val map = ModulesMgr.get(IHomeModule::class.java).getCommonMap()
        // JSONObject(map) serializes the module's common parameter map so the page receives it as
        // one JSON object string.
        return JSONObject(map).toString()
    }

    /**
     * 返回上一个页面
     */
    fun goBack2(): Boolean {
        // Returns true as soon as the work is scheduled. The real outcome reaches the page later
        // as goBackResult with "success" or "failed". The work runs on Dispatchers.Main because
        // WebView navigation must happen on the UI thread.
        webView ?: return false
        GlobalScope.launch(Dispatchers.Main) {
            if (webView.canGoBack()) {
                webView.goBack()
                webView.callJs("goBackResult", "success")
            } else {
                webView.callJs("goBackResult", "failed")
            }
        }
        return true
    }

    /**
     * 打开外部链接
     * @param url 链接地址
     */
    fun openExternalUrl(url: String): Boolean {
        val activity = fragment?.activity
        // Returns false without an activity, and also when startActivity throws, for example with
        // ActivityNotFoundException when no app handles the URI.
        if (activity != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return false
    }

    /**
     * 获取用户 uuid
     */
    fun getUserUuid(): String {
        // The ?. chain makes a missing module, user or uuid all collapse to an empty string.
        return ModulesMgr.get(ILoginModule::class.java)?.currentUser?.uuId ?: ""
    }

    /**
     * 打开外部链接
     * @param url 链接地址
     */
    fun openExternalLink(url: String): Boolean {
        val activity = fragment?.activity
        // Follows the same steps as openExternalUrl: ACTION_VIEW on the parsed URI, with false
        // when there is no activity or startActivity throws.
        if (activity != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return false
    }

    /**
     * 游戏是否正在游玩
     * @param gamePkg 游戏包名
     */
    fun isGamePlaying(gamePkg: String): Boolean {
        return CacheCleaner.isPlaying(gamePkg)
    }

    /**
     * 请求应用使用情况权限
     */
    fun requestUsagePermission(): Boolean {
        val activity = fragment?.activity ?: return false
        // Returns true once the request is issued. Whether the user grants the permission is not
        // reported here.
        ModulesMgr.get(IPlayModule::class.java).requestAppUsagePermission(activity, 3)
        return true
    }

    /**
     * 获取当前页面url
     */
    fun getCurrentUrl(): String {
        return fragment?.getCurrentUrl() ?: ""
    }

    /**
     * 获取某一段时期某包名游戏的游玩时间
     * @param packageName 游戏包名
     * @param begin 开始时间
     * @param end 结束时间
     */
    fun getAppUsageTime(packageName: String, begin: Long, end: Long): Long {
        // Uses the application context and passes begin and end straight through, so it works even
        // after the fragment is gone.
        return ModulesMgr.get(IPlayModule::class.java)
            .getAppUsageByPackage(LibApp.context, packageName, begin, end)
    }

    /**
     * 提现
     * @param currencyType 货币类型
     */
    fun withdraw(currencyType: String): Boolean {
        val activity = fragment?.activity ?: return false
        // A blank currency type selects the withdrawal overload that takes no currency.
        if (currencyType.isBlank()) {
            ModulesMgr.get(IWithdrawalModule::class.java).withdrawal(activity)
        } else {
            ModulesMgr.get(IWithdrawalModule::class.java).withdrawal(activity, currencyType)
        }
        return true
    }

    /**
     * 请求运行时权限
     * @param permission 权限
     */
    fun requestPermission(permission: String): Boolean {
        val activity = fragment?.activity ?: return false
        try {
            //先询问是否有权限
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //有限制的时候进行权限请求
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(permission),
                    2
                );
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 删除游戏
     * @param gamePackage 游戏包名
     */
    fun deleteGame(gamePackage: String) {
        // Delegates to MetaCore.uninstallOrDelete, unlike uninstallGame, which calls
        // uninstallPackage.
        MetaCore.get().uninstallOrDelete(gamePackage)
    }

    /**
     * 创建游戏快捷方式
     * @param gamePackage 游戏包名
     */
    fun createShortcut(gamePackage: String) {
        // getLaunchIntent is called on the same MetaCore instance through apply. The completion
        // callback is empty, so the outcome is ignored.
        MetaCore.get().apply {
            createShortcut(0, gamePackage, getLaunchIntent(gamePackage, 0)) { }
        }
    }

    /**
     * 设置状态栏模式
     * @param isDark 是否深色模式
     */
    fun setStatusBarMode(isDark: Boolean) {
        // Posted through runOnMainThread because changing the status bar touches the activity's
        // window, which must happen on the UI thread.
        runOnMainThread {
            getFragment()?.setActivityStatusMode(isDark)
        }
    }

    /**
     * 安装APK文件
     * @param path apk文件路径
     */
    fun installApk(path: String): Boolean {
        val activity = fragment?.activity ?: return false
        return AppInstallChecker.installApk(activity, path, true)
    }

    /**
     * 设置原生标题是否显示
     * @param isShow 是否显示
     */
    fun setNativeTitleShow(isShow: Boolean) {
        // Runs through the fragment's launch, so nothing happens when the fragment is null. The
        // isVisible setter switches between VISIBLE and GONE.
        fragment?.launch {
            getFragment()?.contentView?.isVisible = isShow
        }
    }

    /**
     * 开始下载
     * @param gameJson 游戏信息json字符串，格式同下载接口
     *
     * ps: 异常返回 false
     */
    open fun startDownload(lastProgress: String, gameJson: String): Boolean {
        try {
            val downloadModule = ModulesMgr.get(IDownloadModule::class.java)
            // lastProgress is a fraction scaled by maxProgress. For example, with maxProgress 100
            // and lastProgress "0.35", the resume point is 35, and toLong truncates any remainder.
            // A non-numeric string throws NumberFormatException, which is caught below as false.
            val progress = (lastProgress.toDouble() * (downloadModule.maxProgress)).toLong()
            val gameInfo = Gson().fromJson(gameJson, WebDownloadBean::class.java) ?: return false
            if (gameInfo.packageName.isNullOrEmpty()) {
                return false
            }
            // A download source is required: at least one of apkUrl or na must be present, besides
            // the package name.
            if (gameInfo.apkUrl.isNullOrEmpty() && gameInfo.na.isNullOrEmpty()) {
                return false
            }
            val appInfo = DownloadInfoConverter.toAppInfo(gameInfo)
            // The download module starts first, and the fragment is then told about the same
            // converted appInfo.
            downloadModule.start(appInfo, 1, true, getResIdBean3(), progress)
            fragment?.onDownloadGame(appInfo, getResIdBean3())
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 启动指定包名的应用并上报
     * @param packageName 包名
     */
    fun launchPackage(packageName: String) {
        val activity = fragment?.activity ?: return
        // The analytics event is sent whatever launchInstalledApp returns. Only a missing activity
        // skips both the launch and the event.
        launchInstalledApp(packageName)
        Analytics.kind(ZalreLiaEvents.INSTANCE.getLaunchAppEvent()).put("packageName", packageName).send()
    }

    /**
     * 安装链接对应的apk，本地不存在时先下载
     * @param url apk下载地址
     */
    fun installApkFromUrl(url: String) {
        val activity = fragment?.activity ?: return
        // Without write permission, this only requests storage permissions and returns. Nothing
        // resumes the install after the grant, so the page has to call again.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //有限制的时候进行权限请求
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                2
            )
            return
        }
        // The file name is derived from the URL through Md5.AndroidMd5. An existing file with that
        // name is installed directly instead of being downloaded again.
        val fileName = "${Md5.AndroidMd5(url)}.apk"
        val file = File(ZalreLiaUtil.XIAN_WAN_FILE_BASE, fileName)
        L.d("zalrelia, installAPP", file.path)
        if (file.exists()) {
            L.d("zalrelia, 安装文件已存在，正在安装")
            AppInstallChecker.installApk(getFragment()?.requireContext(), file.path, true)
        } else {
            L.d("zalrelia, 安装文件不存在，正在下载")
            ToastUtil.showShort(ResourceStrings.getString(R.string.downloading))
            // Downloads to the same file. On success the path is stored under its PathHelper key
            // and then installed; on failure only a toast is shown.
            ModulesMgr.get(IDownloadModule::class.java)
                .startDownloadFile(file, url, 1, url, 0, { }) { isSucceed, _ ->
                    if (isSucceed) {
                        L.d("zalrelia, isSucceed", file.path)
                        ToastUtil.showShort(ResourceStrings.getString(R.string.download_success))
                        Analytics.kind(ZalreLiaEvents.INSTANCE.getDownloadSuccessEvent()).put("url", url)
                            .put("gamePath", file.path).send()
                        ZalreLiaUtil.saveZalreLiaInstalledInfo(PathHelper.fileKey(file.path), file.path)
                        AppInstallChecker.installApk(getFragment()?.requireContext(), file.path, true)
                    } else {
                        ToastUtil.showShort(ResourceStrings.getString(R.string.download_error))
                    }
                }
        }
    }

    /**
     * 获取已安装的应用包名列表，异常时返回空列表
     */
    fun getInstalledPackages(): List<String> {
        // Catches Throwable rather than only Exception, so even errors thrown by MetaCore yield an
        // empty list.
        return try {
            MetaCore.get().installedAppPackageNames
        } catch (t: Throwable) {
            ArrayList()
        }
    }

    /**
     * 获取剪切板内容
     */
    fun getClipboardText(): String {
        var content = ""
        val activity = fragment?.activity ?: return content
        // Only the first clip item is read. No clipboard service, no primary clip, zero items or
        // an item without text all give an empty string.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboard?.hasPrimaryClip() == true) {
            val clip = clipboard.primaryClip
            val count = clip?.itemCount ?: 0
            val text: CharSequence? = if (count > 0) clip?.getItemAt(0)?.text else null
            content = if (count > 0 && text != null) text.toString() else ""
        }
        return content
    }

    /**
     * 游戏是否上锁
     * @param gamePkg 游戏包名
     */
    fun isGameLocked(gamePkg: String): Boolean {
        return CacheCleaner.isLocked(gamePkg)
    }

    /**
     * 检查应用是否已安装
     * @param gamePackage 游戏包名
     */
    fun isAppInstalled3(gamePackage: String): Boolean {
        return MetaCore.get().isAppInstalled(gamePackage)
    }

    /**
     * 检查应用是否运行在虚拟环境中
     * @param gamePackage 游戏包名
     */
    fun isAppActive2(gamePackage: String): Boolean {
        return MetaCore.get().isAppActive(gamePackage)
    }

    /**
     * 启动设备上已安装的应用
     * @param packageName 包名
     *
     * @return 是否成功打开
     */
    fun launchInstalledApp(packageName: String): Boolean {
        // Launches an app installed on the device itself, unlike launchGame, which goes through
        // IPlayModule. Assigning flags replaces any flags the package manager set with
        // FLAG_ACTIVITY_NEW_TASK. It returns false when the package is not installed, when it has
        // no launch intent, or on any exception.
        val activity = fragment?.activity ?: return false
        try {
            if (!AppInstallChecker.isPackageInstalled(activity, packageName)) {
                return false
            }
            val pm = activity.packageManager
            val intent = pm?.getLaunchIntentForPackage(packageName) ?: return false
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 获取 Visible 游戏列表
     */
    fun getVisibleOutsidePackages(): List<String> {
        return MetaCore.get().visibleOutsidePackages
    }

    /**
     * 跳转到指定页面
     */
    fun openPage(target: String): Boolean {
        val activity = fragment?.activity ?: return false
        // Each target name maps to one module navigation call. An unknown target returns false
        // without navigating, and a known one returns true once the call is made.
        when (target) {
            "open_main_home" -> {
                ModulesMgr.get(IHomeModule::class.java).goHome(activity)
            }

            "open_main_rank" -> {
                ModulesMgr.get(IHomeModule::class.java).goRank(activity)
            }

            "open_home_category" -> {
                ModulesMgr.get(IHomeModule::class.java).goHomeCategory(activity)
            }

            "open_search" -> {
                ModulesMgr.get(ISearchModule::class.java).gotoSearch(activity)
            }

            "open_main_game_lib" -> {
                ModulesMgr.get(IHomeModule::class.java).goGameLib(activity)
            }

            "open_login" -> {
                ModulesMgr.get(ILoginModule::class.java).startLogin(activity)
            }

            "open_home_recommend" -> {
                ModulesMgr.get(IHomeModule::class.java).goHomeRecommend(activity)
            }

            "open_home_rank" -> {
                ModulesMgr.get(IHomeModule::class.java).goHomeRank(activity)
            }

            else -> {
                return false
            }
        }
        return true
    }

    /**
     * 持久化数据
     * @param key 键
     * @param value 值
     *
     * return 是否成功保存
     */
    fun saveWebData(key: String, value: String): Boolean {
        // All web data lives in the MMKV instance "id_web_data", which getWebData reads. The
        // result is true unless the call throws, because putString's outcome is not checked.
        MMKVManager.getMMKV(LibApp.context, "id_web_data").putString(key, value)
        return true
    }

    /**
     * 获取持久化数据
     * @param key 键
     *
     * return 返回值
     */
    fun getWebData(key: String): String {
        // A missing key and a null MMKV instance both read as an empty string.
        return MMKVManager.getMMKV(LibApp.context, "id_web_data")?.getString(key, "") ?: ""
    }

    /**
     * 复制文本
     * @param text 文本
     */
    fun copyToClipboard(text: String?) {
        // Blank text is ignored before the clipboard is touched. The toast appears only when a
        // ClipboardManager was obtained.
        if (text.isNullOrBlank()) {
            return
        }
        val activity = fragment?.activity ?: return
        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("CampaignWebLabel", text)
        if (cmb != null) {
            cmb.setPrimaryClip(clipData)
            ToastUtil.showShort("内容已复制")
        }
    }

    /**
     * 调起客服
     * @param uid 用户id
     * @param masterToken 用户token
     *
     * return 是否成功调起客服
     */
    fun startCustomerService2(uid: String?, masterToken: String?): Boolean {
        // Availability is checked first, so a missing or unavailable customer-service module gives
        // false before the activity is looked up.
        if (ModulesMgr.get(IKFModule::class.java)?.isCustomerServiceAvailable != true) {
            return false
        }
        val activity = fragment?.activity ?: return false
        ModulesMgr.get(IKFModule::class.java)
            .startCustomerService(activity, JSONObject(), uid, masterToken, true)
        return true
    }

    /**
     * 搜索游戏
     * @param keywords 关键词
     * @return 是否 跳转到 搜索页
     */
    fun searchGame(keywords: String): Boolean {
        val activity = fragment?.activity ?: return false
        ModulesMgr.get(ISearchModule::class.java).gotoSearch(activity, keywords)
        return true
    }

    /**
     * 设置渐变色背景
     * @param type 类型
     * @param params 颜色参数，以逗号隔开
     * @return 是否成功设置
     */
    fun setGradientBackground(type: String, params: String): Boolean {
        // Blank segments are dropped but the rest are not trimmed. For example, "a, ,b" splits
        // into "a", " ", "b" and keeps ["a", "b"], while "a, b" keeps ["a", " b"].
        val pureArr: ArrayList<String> = ArrayList<String>()
        val args = params.split(',')
        for (arg in args) {
            if (arg.isBlank()) {
                continue
            }
            pureArr.add(arg)
        }
        if(pureArr.isEmpty()) {
            return false
        }
        // A null gradient gives false. Otherwise the drawable is applied later on the main thread,
        // and true is returned before it is applied.
        val gradient = GameAnalyticsEvents.createGradient(type, pureArr)
        if (gradient != null) {
            GlobalScope.launch(Dispatchers.Main) {
                getFragment()?.setActivityStatusDrawable(gradient)
            }
            return true
        }
        return false
    }

    /**
     * 检查包名是否安装
     * @param packageName 包名
     *
     * return 是否已安装
     */
    fun checkPackageInstalled(packageName: String): Boolean {
        val activity = fragment?.activity ?: return false
        return AppInstallChecker.isPackageInstalled(activity, packageName)
    }

    /**
     * 打开原生的提现记录界面
     * @param coinType 货币类型
     *
     * return 是否成功跳转
     */
    fun openWithdrawalHistory(coinType: String): Boolean {
        val activity = fragment?.activity ?: return false
        // A blank coin type selects the history overload that takes no currency.
        if (coinType.isBlank()) {
            ModulesMgr.get(IWithdrawalModule::class.java).gotoWithdrawalHistory(activity)
        } else {
            ModulesMgr.get(IWithdrawalModule::class.java)
                .gotoWithdrawalHistory(activity, coinType)
        }
        return true
    }

    /**
     * 打开原生webview
     * @param url 链接
     * @param title 标题
     *
     * return 是否成功跳转
     */
    fun openNativeWeb(url: String, title: String? = null): Boolean {
        val activity = fragment?.activity ?: return false
        // A null or blank title selects the overload without a title.
        if (title.isNullOrBlank()) {
            ModulesMgr.get(IWebModule::class.java).gotoWebActivity(activity, url, null)
        } else {
            ModulesMgr.get(IWebModule::class.java).gotoWebActivity(activity, url, null, title)
        }
        return true
    }

    /**
     * 删除游戏快捷方式
     * @param gamePackage 包名
     */
    fun removeShortcut(gamePackage: String) {
        val core = MetaCore.get()
        // Mirrors createShortcut: it uses the same launch intent and ignores the callback.
        core.removeShortcut(0, gamePackage, core.getLaunchIntent(gamePackage, 0)) { }
    }

    /**
     * 检查应用是否安装
     * @param packageName 包名
     *
     * @result 是否安装结果 回调JavaScript方法：CheckInstall_Return(1) 或 CheckInstall_Return(0)
     */
    fun checkInstall(packageName: String) {
        // The install check runs on the calling thread, then webView.post queues the analytics
        // event and the CheckInstall_Return call on the UI thread. If webView is null, neither
        // happens.
        val activity = fragment?.activity ?: return
        val isInstalled = AppInstallChecker.isPackageInstalled(activity, packageName)
        val installedParam = if (isInstalled) "1" else "0"
        L.d("zalrelia, checkInstall", packageName, isInstalled)
        webView?.post {
            Analytics.kind(ZalreLiaEvents.INSTANCE.getIsInstalledEvent())
                .put("packageName", packageName)
                .put("isInstalled", isInstalled)
                .send()
            // installedParam "1" or "0" becomes the integer 1 or 0 for the page.
            getWebView()?.callJs("CheckInstall_Return", installedParam.toInt())
        }
    }

    /**
     * 绑定手机弹窗
     *
     * @return 是否成功弹窗
     */
    fun showBindPhoneDialog(): Boolean {
        val activity = fragment?.activity ?: return false
        val module = ModulesMgr.get(ICommunityModule::class.java)
        // Returns true once the dialog is requested; whether it actually shows is not checked.
        module.popCommunityBindPhoneDialog(activity)
        return  true
    }

    /**
     * 显示登录弹窗
     *
     * @return 是否成功弹窗
     */
    fun showLoginDialog(): Boolean {
        val activity = fragment?.activity ?: return false
        val module = ModulesMgr.get(ICommunityModule::class.java)
        module.popCommunityLoginDialog(activity, true)
        return true
    }

    /**
     * 唤起键盘
     * @return 是否成功唤起代理键盘
     */
    fun focusWebView(): Boolean {
        val activity = fragment?.activity ?: return false
        // The keyboard is shown before focus is requested, and true is returned whenever an
        // activity exists.
        KeyboardUtil.showKeyboard(webView, activity)
        webView?.requestFocus()
        return true
    }

    /**
     * openGameDetail
     * @return 是否成功跳转
     */
    fun openGameDetail(gameJson: String, resIdJson: String): Boolean {
        L.d("jdoe_JS", "openGameDetail", "gameJson=$gameJson")
        val activity = fragment?.activity ?: return false
        val gameInfo = MetaAppInfo()
        // Gson into GameInfo is tried first. Empty input makes Gson return null, so base.id throws
        // and control moves to the fallback below.
        try {
            val base = Gson().fromJson(gameJson, GameInfo::class.java)
            gameInfo.gid = base.id
            gameInfo.packageName = base.packageName
            gameInfo.description = base.briefIntro
            gameInfo.name = base.displayName
            gameInfo.apkSize = base.fileSize
            gameInfo.cdnUrl = base.cdnUrl
            gameInfo.iconUrl = base.iconUrl
            gameInfo.appDownCount = base.appDownCount
        } catch (e: Exception) {
            e.printStackTrace()
            L.d("jdoe_JS", "openGameDetail", "gson error")
            // In the fallback, org.json's opt getters fill absent fields with 0 or "" instead of
            // failing. Only input that org.json also rejects returns false.
            val json = try {
                JSONObject(gameJson)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return false
            }
            gameInfo.gid = json.optLong("id")
            gameInfo.packageName = json.optString("packageName")
            gameInfo.description = json.optString("briefIntro")
            gameInfo.name = json.optString("displayName")
            gameInfo.apkSize = json.optLong("fileSize")
            gameInfo.cdnUrl = json.optString("cdnUrl")
            gameInfo.iconUrl = json.optString("iconUrl")
            gameInfo.appDownCount = json.optLong("appDownCount")
        }
        // A bad resIdJson is ignored: resIdBean stays null and the detail page still opens.
        var resIdBean: ResIdBean? = null
        try {
            resIdBean = Gson().fromJson(resIdJson, ResIdBean::class.java)
        } catch (e: Exception) {
        }
        L.d("jdoe_JS", "openGameDetail", gameInfo.gid, gameInfo.packageName, gameInfo.cdnUrl)
        ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(activity, gameInfo, resIdBean)
        return true
    }

    /**
     * H5在 gameDetail 页面中，调用 tab 切换功能
     * @param tabId 标签
     *
     * return 是否成功跳转
     */
    fun selectGameDetailTab(tabId: Int): Boolean {
        L.d("jdoe_JS", "selectGameDetailTab", "tabId=$tabId")
        val activity = fragment?.activity ?: return false
        // The tab switches only on a live activity that implements TabSwitcher, but true is
        // returned whenever an activity exists.
        if (!activity.isFinishing && activity is TabSwitcher) {
            activity.selectTabById(tabId)
        }
        return true
    }

    /**
     * 保存社区考试状态
     *
     * @param isFinish 考试结果，为true则是通过，否则失败
     */
    fun saveCommunityExamStatus(isFinish: Boolean): Boolean {
        L.d("comm_exam", "saveCommunityExamStatus", "isFinish=$isFinish")
        return ModulesMgr.get(ICommunityModule::class.java).saveExamStatus(isFinish)
    }

    /**
     * 用浏览器打开链接并上报
     * @param url 链接地址
     */
    fun openBrowser(url: String) {
        // The event is sent only after startActivity succeeds. A missing activity or a failed
        // start returns without reporting.
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }
        val activity = fragment?.activity ?: return
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        Analytics.kind(ZalreLiaEvents.INSTANCE.getOpenBrowserEvent()).put("url", url).send()
    }

    /**
     * 暂停下载任务
     * @param gameJson 游戏信息json字符串，格式同下载接口
     */
    open fun stopDownload(gameJson: String): Boolean {
        // Unlike startDownload, parsing here is not wrapped in try, so malformed JSON throws to
        // the caller. The package and source checks match startDownload.
        val gameInfo = Gson().fromJson(gameJson, WebDownloadBean::class.java) ?: return false
        if (gameInfo.packageName.isNullOrEmpty()) {
            return false
        }
        if (gameInfo.apkUrl.isNullOrEmpty() && gameInfo.na.isNullOrEmpty()) {
            return false
        }
        ModulesMgr.get(IDownloadModule::class.java).stop(DownloadInfoConverter.toAppInfo(gameInfo), false, getResIdBean3())
        return true
    }

    /**
     * 数据上报
     * @param eventType 事件类型
     * @param eventSource 事件来源
     * @param properties 事件属性，格式为json的string
     *
     * return 是否成功上报
     */
    fun nativeAnalytics(eventType: String, eventSource: String, properties: String): Boolean {
        // Blank properties send the event with no extra fields and return true.
        val analytics = Analytics.kind(Event(eventType, eventSource))
        if (properties.isBlank()) {
            analytics.send()
            return true
        }
        try {
            // properties must be a JSON object. Gson maps numbers in Map<String, Any> to Double,
            // so a value of 3 arrives as 3.0. On a parse failure nothing is sent and false is
            // returned.
            val mapType = object : TypeToken<Map<String, Any>>() {}.type
            val propertiesMap = Gson().fromJson<Map<String, Any>>(properties, mapType)
            analytics.put(propertiesMap).send()
            return true
        } catch (e: Exception) {
            L.d("WebActivity.nativeAnalytics.$e")
            e.printStackTrace()
            return false
        }
    }

    /**
     * 显示广告
     * @param typeString 广告类型id
     *
     * return 是否成功显示广告
     */
    fun showAd(typeString: String, clickable: Boolean, isForRecord: Boolean): Boolean {
        // typeString must pass PhoneValidator.isNumeric before toInt. When clickable is true the
        // parsed type is not used, and AdReporter.defaultType() is shown instead.
        if (!PhoneValidator.isNumeric(typeString)) {
            return false
        }
        val type = typeString.toInt()
        val activity = fragment?.activity ?: return false
        // Reports reach AdReporter only when clickable and isForRecord are both true. The page
        // callbacks through loadJs happen regardless of those flags.
        val listener = object : AdShowListener {
            // Records whether onShowReward fired, so onShowClose can report it as "true" or
            // "false".
            var rewarded = false

            override fun onShowClick() {
                if (clickable && isForRecord) {
                    AdReporter.report(6, null)
                }
            }

            override fun onShowReward() {
                rewarded = true
                if (clickable && isForRecord) {
                    AdReporter.report(4, null)
                }
                getWebView()?.loadJs("playAdReward")
            }

            override fun onShow() {
                if (clickable && isForRecord) {
                    AdReporter.report(1, null)
                }
                getWebView()?.loadJs("playAdStart")
            }

            override fun onShowSkip() {
                if (clickable && isForRecord) {
                    AdReporter.report(2, null)
                }
            }

            override fun onShowError(errorMsg: String?) {
                if (clickable && isForRecord) {
                    AdReporter.report(3, "network error")
                }
                getWebView()?.loadJs("playAdFailed")
            }

            override fun onShowClose() {
                if (clickable && isForRecord) {
                    AdReporter.report(5, rewarded.toString())
                }
                getWebView()?.loadJs("playAdFinish")
            }
        }
        if (clickable) {
            AdShower.showAdById(AdReporter.defaultType(), false, activity, listener)
        } else {
            AdShower.showAdByType(type, activity, listener)
        }
        // Returns true once showing is requested. The outcomes reach the page later through the
        // listener's loadJs calls.
        return true
    }
}
