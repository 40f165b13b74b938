/*
 * Polls a server for a module's hotfix package, downloads it, checks that it is a valid zip and
 * records it so the loader can use it. hotfix reads the state file (last check timestamp and
 * cooldown "cd") and waits out the rest of the cooldown, at least 15 seconds. The scheduled task
 * then requests info, reports analytics events and hands the response to auto. In its finally
 * block it writes the state and calls hotfix again, so each round schedules the next. auto
 * downloads into hotfixFile under a lock shared by all instances and writes the info file with the
 * url and hash, which getPluginApk compares against the file on disk.
 */
package com.meta.loader

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.loader.constant.HotfixEvent
import com.meta.p4n.delegate.ValueGet
import app.core.analytics.event.AnalyticsEvent
import app.core.kernel.KernelInfo
import app.core.util.UserManager
import app.core.debug.settings.DevSettings
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

internal class HotfixHandler(private val moduleName: String, moduleRoot: File, getHotfixKey: () -> String) {
    /**
     * Computed on first use, either in the request parameters or in an event field, and then
     * reused.
     */
    private val hotfixKey by lazy(getHotfixKey)

    private val stateFile = File(moduleRoot, "l2t.r5t.t2e")
    private val hotfixFile = File(moduleRoot, "p4n.h4x")
    private val infoFile = File(moduleRoot, "p4n.h4x.i2o")

    /**
     * Rehashed on every access. Any failure, such as a missing file, yields "unknown".
     */
    val zipHash get() = try {
        fileHash(hotfixFile)
    } catch (error: Throwable) {
        "unknown"
    }

    fun hotfix() {
        val now = System.currentTimeMillis()

        val state = readState()
        // Example: the last check was 20 min ago and cd is 1 h, so wait is 40 min. If the last
        // check was 2 h ago, wait is −1 h and is raised to 15 s. A missing state has timestamp 0,
        // which also gives 15 s.
        val lastDelta = now - get({ state.getLong(it) }, "timestamp", 0L)
        val wait = (get({ state.getLong(it) }, "cd", cdMs) - lastDelta).coerceAtLeast(minWaitMs)
        logger.i("wait:", wait, "lastDelta:", lastDelta)

        // When disabled, nothing is scheduled and the polling loop never starts.
        if (!DevSettings.disableHotfix) {
            schedule(wait) {
                // Stays at -1 if the request fails or throws, so writeState keeps the previously
                // stored cd.
                var cd = -1L
                try {
                    var requestUrl = "${ValueGet.invoke("getRequestPrefix") as String}/hotfix/module/getInfo"
                    // Hashed before the possible switch to the kernel endpoint, so url_hash always
                    // reflects the getInfo URL.
                    val urlHash = requestUrl.hashCode()

                    @Suppress("SpellCheckingInspection")
                    var requestParam = "appVersion=2.49.12.14&module=${moduleName}&key=${hotfixKey}&userId=${UserManager.getUserId()}"
                    // Only for this module, and only with a non-empty kernel version, is the
                    // kernel version added to the parameters and the endpoint changed.
                    if (moduleName == "a00.x4i.p2h.api") {
                        val kernelVersion = KernelInfo.getKernelVersion()
                        if (!kernelVersion.isNullOrEmpty()) {
                            Analytics.kind(AnalyticsEvent.rQueue())
                                .put("kernelVersion", kernelVersion)
                                .send()
                            requestParam = "$requestParam&kernelABVersion=$kernelVersion"
                            requestUrl = "${ValueGet.invoke("getRequestPrefix") as String}/hotfix/module/getInfoKernel"
                        }
                    }
                    logger.i("url:", requestUrl)
                    logger.i("args:", requestParam)
                    logger.i("url hash:", urlHash)
                    HotfixEvent.sendByQueue(
                        buildEvent(HotfixEvent.EVENT_HOTFIX_REQUEST_STARTUP)
                            .put("url_hash", urlHash)
                    )
                    val dataJson = request(requestUrl, requestParam).json()
                    val complete = buildEvent(HotfixEvent.EVENT_HOTFIX_REQUEST_COMPLETE)
                        .put("url_hash", urlHash)
                    if (dataJson != null) {
                        // The server's cooldown drives the next wait. If it is absent, the default
                        // of 1 hour is used.
                        cd = get({ dataJson.getLong(it) }, "cd", cdMs)
                        complete.put("succeeded", true)
                            .put("code", get({ dataJson.getInt(it) }, "return_code", 404))
                            .put("cd", cd)
                        // Exceptions thrown from auto skip the complete event below, but the
                        // finally block still runs.
                        auto(dataJson)
                    } else {
                        logger.e("request failed:", requestUrl)
                        complete.put("succeeded", false)
                    }
                    HotfixEvent.sendByQueue(complete)
                } finally {
                    writeState(cd)
                    // schedule the next check
                    hotfix()
                }
            }
        }
    }

    /**
     * Returns the time of the last completed check, or 0 if the state file is missing or
     * unparsable.
     */
    fun getHotfixTimestamp(): Long {
        return try {
            val hotfixJson = JSONObject(readFileText(stateFile))
            hotfixJson.getLong("timestamp")
        } catch (error: Throwable) {
            0
        }
    }

    /**
     * This fallback makes the next wait the 15 s minimum, because lastDelta is huge.
     */
    private fun readState() = try {
        readJson(stateFile)
    } catch (error: Throwable) {
        JSONObject().apply {
            put("timestamp", 0L)
            put("cd", cdMs)
        }
    }

    private fun readInfo() = try {
        readJson(infoFile)
    } catch (error: Throwable) {
        JSONObject().apply {
            put("url", "unknown")
            put("hash", "unknown")
        }
    }

    /**
     * Returns the file only when the hash recorded by auto still matches the file currently on
     * disk.
     */
    fun getPluginApk(): File? = with(readInfo()) { if (get({ getString(it) }, "hash") == zipHash) hotfixFile else null }

    private fun buildEvent(event: Event) = event.builder().addCommonFields()

    private fun Analytics.Builder.addCommonFields() = put("module", moduleName)
        .put("hotfix_key", hotfixKey)

    private fun auto(dataJson: JSONObject) {
        val respCode = get({ dataJson.getInt(it) }, "return_code", 404)
        logger.i("h4x", dataJson)
        // A missing return_code counts as 404 and stops here.
        if (respCode != 200) return

        val data = get({ dataJson.getJSONObject(it) }, "data") ?: return
        val url = get({ data.getString(it) }, "url") ?: return

        val info = readInfo()
        // Skips the download when this url was already recorded and the file on disk still has the
        // recorded hash.
        if (get({ info.getString(it) }, "url") == url && get({ info.getString(it) }, "hash") == zipHash) {
            logger.i("no need to download again", url)
            return
        }

        // The lock lives in the companion, so downloads from all handler instances run one at a
        // time.
        synchronized(lock) {
            HotfixEvent.sendByQueue(buildEvent(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_STARTUP))
            val start = System.currentTimeMillis()
            val result = try {
                download(url, hotfixFile)
            } catch (error: Throwable) {
                HotfixEvent.sendByQueue(
                    buildEvent(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE)
                        .put("succeeded", false)
                        .put("time_cost_ms", (System.currentTimeMillis() - start))
                )
                logger.i("download", "failed", hotfixFile)
                // Rethrown to the scheduled task after reporting, so the info file is left
                // untouched.
                throw error
            }

            HotfixEvent.sendByQueue(
                buildEvent(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_COMPLETE)
                    .put("succeeded", result)
                    .put("time_cost_ms", (System.currentTimeMillis() - start))
            )
            logger.i("download", if (result) "ok" else "failed", hotfixFile)
            if (!result) return
        }

        val zipValid = isValidZip(hotfixFile)
        if (!zipValid) {
            logger.e("invalid zip", hotfixFile)
        }
        HotfixEvent.sendByQueue(
            buildEvent(HotfixEvent.EVENT_HOTFIX_DOWNLOAD_ZIP_CHECK)
                .put("valid", zipValid)
        )
        if (!zipValid) return

        // The info file is written only after a valid zip, and the hash is computed from the
        // downloaded file.
        writeJson(JSONObject().apply {
            put("url", url)
            put("hash", fileHash(hotfixFile))
        }, infoFile)
    }

    private fun writeState(cd: Long) {
        // Re-reads the state so an existing cd is kept when the new one is not positive.
        val obj = readState().apply { put("timestamp", System.currentTimeMillis()) }
        if (cd > 0) {
            obj.put("cd", cd)
        }
        writeJson(obj, stateFile)
    }

    private fun <T> get(reader: (String) -> T, key: String): T? = get(reader, key, null)

    /**
     * Any exception, including a missing key or wrong type, returns the default.
     */
    private fun <T> get(reader: (String) -> T, key: String, def: T): T = try {
        reader(key)
    } catch (throwable: Throwable) {
        def
    }

    companion object {
        private val logger = createLogger("hotfix-handler")
        private val cdMs = TimeUnit.HOURS.toMillis(1)
        private val minWaitMs = TimeUnit.SECONDS.toMillis(15)
        private val lock = Any()
    }
}
