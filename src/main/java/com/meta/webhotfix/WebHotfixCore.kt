/*
 * Keeps a local copy of web pages under the app's files directory and rewrites WebView URLs to
 * point at it once a complete copy is installed. Network queries through the lazy api service
 * decide whether a new web version or a new virtual mapping list exists. Downloads and installs
 * run in order on one background HandlerThread, which takes message 0 (download, then install) and
 * message 1 (install only). Progress is kept in preferences keys such as update_cache,
 * version_code, is_complete and virtual_data, so an interrupted install can be retried after a
 * restart. The shared running and complete flags tell routeUrl when to skip the local copy, and
 * all static entry points act on the single CORE instance.
 */
package com.meta.webhotfix

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import app.hotfix.lib.callback.OnUpdateCall
import app.hotfix.WebHotfixEvents
import app.hotfix.lib.util.FileDownloader
import app.util.Md5Util
import app.util.StackTraceUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.meta.analytics.Analytics
import com.meta.common.base.LibApp
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.webhotfix.bean.CanUpdateResBean
import com.meta.webhotfix.bean.HotFixResBean
import com.meta.webhotfix.bean.ItemResBean
import com.meta.webhotfix.bean.UpdateResBean
import com.meta.webhotfix.bean.UploadLogReqBean
import com.meta.webhotfix.bean.VirtualListBean
import com.meta.webhotfix.constant.WebHfApi
import com.meta.webhotfix.core.BaseWebView
import com.meta.webhotfix.utils.WebHotfixPreferencesUtils
import com.meta.webhotfix.utils.io.WebHotfixFileUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

private typealias CallbackRes = (String) -> Unit

/**
 * Paths, flags and the worker thread are set up once in init. Every companion function reaches
 * this state through CORE.
 */
class WebHotfixCore {
    private val rootDir: String
    private val indexDir: String
    private val tmpDir: String
    private val indexUrl: String

    private var debug: Boolean = true
    private var complete: Boolean = false

    /**
     * Set when the server reports a non-forced update. startQuiesce acts on it later, and
     * installUpdate clears it.
     */
    private var pendingUpdate = false
    /**
     * Read by routeUrl on the caller's thread while the handler thread writes it during an
     * install.
     */
    @Volatile
    private var running: Boolean = false
    val api: WebHfApi by lazy { HttpInitialize.createService(WebHfApi::class.java) }

    private val handlerThread: HandlerThread
    private val handler: Handler

    init {
        val context = LibApp.context.applicationContext
        rootDir = context.filesDir.absolutePath + File.separator + "web_hotfix" + File.separator
        indexDir = rootDir + "index" + File.separator
        tmpDir = rootDir + "tmp" + File.separator
        // For example, if filesDir is /data/x/files, indexUrl becomes
        // file:/data/x/files/web_hotfix/index/, and routeUrl appends relative page paths to it.
        indexUrl = "file:$indexDir"

        // Both flags are restored from preferences, so a copy installed in an earlier run is used
        // before any network reply arrives.
        debug = WebHotfixPreferencesUtils["is_debug", true]
        complete = WebHotfixPreferencesUtils["is_complete", false]

        // A single looper thread means downloads and installs never overlap each other.
        handlerThread = HandlerThread("web_hotfix_fork")
        handlerThread.start()
        handler = CoreHandler(handlerThread.looper)
    }

    // 增量更新
    fun requestUpdate() {
        // Fetches the full file list. A reply with return_code 200 and a non-null downList is
        // handed to the handler as message 0, matching UPLOAD_WHAT.
        HttpRequest.create(CORE.api.queryWebHotfix(1)).call(object : OnUpdateCall<HotFixResBean<UpdateResBean>>(CORE.debug, CORE.api) {
            override fun onSuccess(bean: HotFixResBean<UpdateResBean>?) {
                if (bean == null) return
                if (bean.return_code != 200) return
                if (bean.data.downList == null) return
                var msg = Message().apply {
                    what = 0; obj = bean.data
                }
                handler.sendMessage(msg) // 进入异步处理：更新缓存并尝试安装
            }
        })
    }

    // 虚拟映射列表
    var virtualList: VirtualListBean? = null
    /**
     * Replaces the in-memory mapping right away and also stores it as JSON, so loadVirtualList can
     * restore it on the next start.
     */
    fun requestVirtualList() {
        HttpRequest.create(CORE.api.queryVirtualUpdate(1)).call(object : OnUpdateCall<HotFixResBean<VirtualListBean>>(CORE.debug, CORE.api) {
            override fun onSuccess(bean: HotFixResBean<VirtualListBean>?) {
                if (bean == null) return
                if (bean.return_code != 200) return
                virtualList = bean.data // 虚拟列表可直接更新
                WebHotfixPreferencesUtils.put("virtual_data", gson.toJson(bean.data))
            }
        })
    }
    /**
     * Restores the cached mapping and queues message 1, so any download cached in update_cache is
     * installed without a new request.
     */
    fun loadVirtualList() {
        val json = WebHotfixPreferencesUtils["virtual_data", ""]
        if (json.isNotBlank()) { // 加载缓存
            virtualList = gson.fromJson(json, VirtualListBean::class.java)
        }
        handler.sendEmptyMessageDelayed(1, 1000 * 1) // 延迟1秒后再尝试安装
    }

    // 检查是否可以进行更新
    fun checkForUpdate() {
        // With no index directory there is nothing to compare against, so a full update and a
        // fresh mapping are requested straight away.
        if (!File(CORE.indexDir).exists()) { // web版本的index不存在
            requestUpdate()
            requestVirtualList()
            return
        }
        // The last installed webVer goes to the server, which answers with update, force, debug
        // and virtualVer.
        val version = WebHotfixPreferencesUtils.get("version_code")
        HttpRequest.create(CORE.api.queryCanUpdate(1, version)).call(object : OnUpdateCall<HotFixResBean<CanUpdateResBean>>(debug, api) {
            override fun onSuccess(bean: HotFixResBean<CanUpdateResBean>?) {
                if (bean == null) return
                if (bean.return_code != 200) return
                debug = bean.data.debug
                WebHotfixPreferencesUtils.put("is_debug", debug)
                if (bean.data.update) { // 发现web版更新
                    Analytics.kind(WebHotfixEvents.INSTANCE.updateBaseEvent).send() // 应用入口发现Web版本有更新
                    // A forced update downloads now. Otherwise it waits until startQuiesce is
                    // called.
                    if (bean.data.force) { // 强制更新
                        requestUpdate()
                        Analytics.kind(WebHotfixEvents.INSTANCE.updateForceEvent).send()
                    } else pendingUpdate = true
                }
                // The mapping is fetched when none is loaded, or when the server's virtualVer is
                // newer than the loaded version.
                if (virtualList == null) requestVirtualList()
                else if (bean.data.virtualVer > virtualList!!.version) {
                    requestVirtualList()
                }
            }
        })
    }

    /**
     * This counter is only ever incremented, so installUpdate does real work on at most three
     * calls per process.
     */
    private var retryCount: AtomicInteger = AtomicInteger()

    /**
     * A nested (not inner) class, so it reaches shared state only through the companion's CORE.
     */
    class CoreHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPLOAD_WHAT -> {
                    if (msg.obj is UpdateResBean) {
                        val updateBean = msg.obj as UpdateResBean
                        // Files go into tmpDir first. The JSON is saved before installing, so a
                        // failed or interrupted install can be retried from the cache.
                        downloadFiles(updateBean.downList!!)
                        WebHotfixPreferencesUtils.put("update_cache", gson.toJson(updateBean)) // 保存json
                        installUpdate()
                    }
                }
                INS_WHAT -> installUpdate()
                else -> CORE.uploadLog2("OnUpdateCoreHandler: handleMessage - ${msg.what}")
            }
        }

        fun installUpdate() {
            // A call made while an install is in progress is dropped, and it still does not use up
            // a retry.
            if (CORE.running) return
            // On the fourth call the limit is logged once; later calls return silently.
            val count = CORE.retryCount.addAndGet(1)
            if (count > 3) {
                if (count == 4) CORE.uploadLog2("loopUpdateSysET: Retry maximum limit")
                return
            }
            CORE.running = true
            val tmpFile = File(CORE.tmpDir)
            try {
                val json = WebHotfixPreferencesUtils["update_cache", ""]
                if (json.isNotBlank()) { // 判断是否有缓存
                    val updateBean = gson.fromJson(json, UpdateResBean::class.java)
                        ?: throw RuntimeException("err fromJson=>UpdateResBean")
                    // Without a tmp directory there is nothing to install, so the server is asked
                    // again instead.
                    if (tmpFile.exists()) {
                        val indexFile = File(CORE.indexDir)
                        // complete is cleared before the old index is deleted, so routeUrl stops
                        // pointing at local files while they are being replaced.
                        WebHotfixPreferencesUtils.put("is_complete", false)
                        CORE.complete = false
                        WebHotfixFileUtils.delete(indexFile)
                        WebHotfixFileUtils.move(tmpFile, indexFile)
                        // 验证文件完整性
                        updateBean.downList!!.forEach {
                            // Each listed file must exist inside the new index and match its md5.
                            // Any mismatch throws, which takes the recovery path below.
                            val target = resolveInside(CORE.indexDir, it.name)
                                ?: throw RuntimeException("err name=>UpdateResBean:${it.name}")
                            val md5 = Md5Util.getFileMd5(target)
                                ?: throw RuntimeException("err md5=>UpdateResBean:${it.name}")
                            if (md5 != it.md5) {
                                throw RuntimeException("err md5 !equals =>UpdateResBean:${it.name}")
                            }
                        }
                        // 完成
                        WebHotfixPreferencesUtils.put("version_code", updateBean.webVer)
                        // Clearing the cache makes the next install call fall through to
                        // checkForUpdate rather than reinstall.
                        WebHotfixPreferencesUtils.put("update_cache", "")
                        WebHotfixPreferencesUtils.put("is_complete", true)
                        CORE.running = false
                        CORE.complete = true
                        Analytics.kind(WebHotfixEvents.INSTANCE.updateEndEvent).send() // web版更新成功
                    } else CORE.checkForUpdate()
                } else CORE.checkForUpdate()
            } catch (e: Exception) {
                // Recovery throws away the tmp copy and requests the full list again, which queues
                // a new download and install.
                WebHotfixFileUtils.deleteFile(tmpFile)
                CORE.requestUpdate()
                CORE.uploadLog2("loopUpdateSysET: " + StackTraceUtils.getStackTraceString(e))
            } finally {
                CORE.running = false
                CORE.pendingUpdate = false
            }
        }

        // Names that would land outside tmpDir are logged and skipped. The rest are downloaded one
        // after another on this thread.
        fun downloadFiles(files: List<ItemResBean>) {
            files.forEach {
                if (resolveInside(CORE.tmpDir, it.name) == null) {
                    CORE.uploadLog2("downloadFiles: invalid name ${it.name}")
                    return@forEach
                }
                FileDownloader.download(it.url, CORE.tmpDir + it.name)
            }
        }

        private fun resolveInside(baseDir: String, name: String?): File? {
            if (name.isNullOrEmpty()) return null
            val base = File(baseDir).canonicalFile
            val target = File(base, name).canonicalFile
            // The separator is appended so that a sibling such as /f/tmp2 does not pass as being
            // inside /f/tmp. A name that resolves to the base itself also fails.
            return if (target.path.startsWith(base.path + File.separator)) target else null
        }
    }

    companion object {
        val className = WebHotfixCore::class.java.name

        /**
         * Built when the companion class is first used, which also starts the worker thread.
         */
        private val CORE = WebHotfixCore()

        private var gson: Gson = GsonBuilder().create()

        private const val UPLOAD_WHAT = 0
        private const val INS_WHAT = 1

        /**
         * Returns true only when a deferred update was pending and its request was sent.
         */
        fun startQuiesce(): Boolean {
            try {
                if (CORE.pendingUpdate) {
                    CORE.requestUpdate()
                    return true
                }
            } catch (e: Exception) {
                CORE.uploadLog2("startQuiesce: " + StackTraceUtils.getStackTraceString(e))
            }
            return false
        }

        fun reportStartup() {
            if (isEnabled()) {
                CORE.loadVirtualList()
                Analytics.kind(WebHotfixEvents.INSTANCE.startEvent).send() // 热更模块已启动
            } else {
                Analytics.kind(WebHotfixEvents.INSTANCE.closeEvent).send() // 热更没有启动
            }
        }

        private var enabled = true
        fun isEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        /**
         * Returns false only when the view is null or the URL is null. In those cases the attempt
         * is logged.
         */
        fun showUrl(baseWebView: BaseWebView?, it: String?, headers: MutableMap<String, String>?): Boolean {
            if (baseWebView != null && routeUrl(it) { url ->
                    if (headers == null) baseWebView.loadUrl(url) else baseWebView.loadUrl(url, headers)
                }) return true
            CORE.uploadLog2("showUrl: $it | root: ${baseWebView == null}")
            return false
        }

        private fun routeUrl(url: String?, callback: CallbackRes): Boolean {
            if (url == null) return false
            // While an install is running, when the module is disabled, or when no complete copy
            // exists, the URL passes through unchanged.
            if (CORE.running || !isEnabled() || !CORE.complete) {
                callback.invoke(url)
                return true
            }

            val bean = CORE.virtualList
            if (bean != null) {
                var str: String? = null
                // Only the part before the first question mark is looked up in the mapping, and
                // the query is added back afterwards.
                if (url.indexOf('?') == -1) {
                    val path = bean.data[url]
                    if (path != null) {
                        // Mapped paths lose their first six characters, the same length as the
                        // local: prefix handled below. For example, local:p/a.html becomes
                        // indexUrl + p/a.html.
                        str = CORE.indexUrl + path.substring(6)
                    }
                } else {
                    // With limit 2, a URL like a?x=1?y gives the key a and the query x=1?y, and
                    // the query is reattached whole.
                    val split = url.split("?", limit = 2)
                    val path = bean.data[split[0]]
                    if (path != null) {
                        str = CORE.indexUrl + path.substring(6) + "?" + split[1]
                    }
                }
                if (str != null) {
                    Log.i(className, "local:web=> $str")
                    callback.invoke(str)
                    return true
                }
            }

            // Unmapped local: URLs are resolved directly against the index directory. Any other
            // URL is loaded as given.
            if (url.startsWith("local:")) {
                Log.i(className, "local:web=> $url")
                callback.invoke(CORE.indexUrl + url.substring(6))
            } else {
                callback.invoke(url)
            }
            return true
        }
    }

    /**
     * Logs are sent only while the debug flag, which the server sets in checkForUpdate, is true.
     * The call passes no callback.
     */
    fun uploadLog2(text: String) {
        if (CORE.debug) {
            val body = UploadLogReqBean(1, text)
            HttpRequest.create(CORE.api.uploadLog(body)).call(null)
        }
    }
}
