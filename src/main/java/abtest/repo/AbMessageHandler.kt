/*
 * Runs A/B config work on background looper threads. init stores its dependencies, starts one
 * handler thread and posts WHAT_INIT. WHAT_INIT polls abRepository.isPrepared once a second until
 * it is true. Then, in the main process only, it starts a second thread whose handler fetches the
 * config and reschedules itself while requests are allowed. requestIntoGroup posts a vid to the
 * first thread, where intoMemberGroup is retried every five seconds while canRetryIntoGroup
 * permits. Both handlers use this object as their callback, so every message kind goes through
 * handleMessage on whichever thread it was posted to.
 */
package abtest.repo

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.common.process.Logger2

internal object AbMessageHandler : Handler.Callback {
    private lateinit var handler: Handler
    private var logHandler: Handler? = null
    private lateinit var application: Application
    private lateinit var abRepository: AbRepository
    private lateinit var config: AppConfig

    /**
     * Written by init and read by requestIntoGroup on any thread. Calls to requestIntoGroup made
     * before init are dropped.
     */
    @Volatile
    private var initialized = false

    fun init(application: Application, config: AppConfig, abRepository: AbRepository) {
        this.application = application
        this.config = config
        this.abRepository = abRepository

        val thread: HandlerThread = HandlerThread("pandora-tracker-core")
        thread.start()
        this.handler = Handler(thread.looper, this)
        this.handler.sendEmptyMessage(WHAT_INIT)
        // Set only after handler is assigned, so a thread that reads true through this volatile
        // field also sees the handler.
        this.initialized = true
    }

    fun requestIntoGroup(vid: String) {
        if (!initialized) return
        val message: Message = this.handler.obtainMessage(WHAT_REQUEST_INTO_GROUP)
        message.obj = vid
        this.handler.sendMessage(message)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            WHAT_INIT -> {
                Logger2.debug("WHAT_INIT")
                val group: Boolean = abRepository.isPrepared
                if (group) {
                    val isMainProcess: Boolean = config.isMainProcess(application)
                    if (isMainProcess) {
                        val thread: HandlerThread = HandlerThread("pandora-tracker-log")
                        thread.start()
                        this.logHandler = Handler(thread.looper, this)
                        this.logHandler?.sendEmptyMessage(WHAT_INIT_AB_CONFIG)
                    }
                } else {
                    // removeMessages before re-posting keeps at most one pending WHAT_INIT, so an
                    // extra WHAT_INIT cannot double the polling rate.
                    handler.removeMessages(WHAT_INIT)
                    handler.sendEmptyMessageDelayed(WHAT_INIT, 1000L)
                }
            }

            WHAT_INIT_AB_CONFIG -> {
                Logger2.debug("WHAT_INIT_AB_CONFIG")
                val requestOk: Boolean = abRepository.requestAbConfig()
                // Retries only while requestCount is below REQUEST_CONFIG_COUNT_LIMIT. The delay
                // is 1000 ms while no config is loaded and 10000 ms once one is.
                if (!requestOk && abRepository.isRequestAllowed) {
                    val requestDelay = abRepository.retryRequestDelay
                    Logger2.debug("retry request ab config", requestDelay)
                    this.logHandler?.sendEmptyMessageDelayed(WHAT_INIT_AB_CONFIG, requestDelay)
                }
            }

            WHAT_REQUEST_INTO_GROUP -> {
                Logger2.debug("WHAT_REQUEST_INTO_GROUP")
                val vid: String = msg.obj as String
                val intoMemberGroup: Boolean = abRepository.intoMemberGroup(vid)
                if (!intoMemberGroup && abRepository.canRetryIntoGroup(vid)) {
                    Logger2.debug("retry request into group")
                    // A fresh Message is obtained because msg is recycled by the looper after this
                    // callback returns.
                    this.handler.sendMessageDelayed(
                        this.handler.obtainMessage(msg.what, vid),
                        REQUEST_INTO_GROUP_RETRY_INTERVAL_MS
                    )
                }
            }

            WHAT_FLUSH -> {
                Logger2.debug("WHAT_FLUSH")
            }

            else -> {
                Logger2.debug("else")
            }
        }
        // Returning false lets Handler.handleMessage run afterwards, which does nothing for the
        // plain Handler instances built here.
        return false
    }

    private val REQUEST_INTO_GROUP_RETRY_INTERVAL_MS: Long = 5000L
    private val WHAT_FLUSH: Int = 4

    private val WHAT_INIT: Int = 1
    private val WHAT_INIT_AB_CONFIG: Int = 2

    private val WHAT_REQUEST_INTO_GROUP: Int = 3
}
