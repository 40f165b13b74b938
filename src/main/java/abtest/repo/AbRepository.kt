/*
 * Keeps the A/B config and the set of vids the user has joined, both persisted in the MMKV store
 * from MmkvStore.getDefaultMmkv. requestAbConfig downloads the config and stores it. getAbConfig
 * parses the stored JSON into lookup sets and the arrays returned by the getters, merging in vids
 * saved under KEY_HAS_INTO_GROUP. intoMemberGroup reports a vid to the server and remembers
 * success per vid, while joinAbGroup marks a vid joined locally. In a child process, isPrepared
 * asks IpcCaller for the main process state and reloads from storage when it reports an update.
 */
package abtest.repo

import android.app.Application
import app.analytics2.AppEnvironment
import app.analytics2.ResultCallback
import abtest.net.HttpClient
import app.common.process.Logger2
import app.flags2.FeatureFlags
import abtest.storage.MmkvState
import app.storage.mmkv.MmkvStore
import app.storage.mmkv.ProcessNameHelper
import com.meta.pandora.net.UriConfig
import com.tencent.mmkv.MMKV
import core.ipc.IpcCaller
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

internal class AbRepository(val application: Application, val config: AppConfig) {
    private val uriConfig: UriConfig = config.uriConfig

    /**
     * Counts config downloads attempted in this process. isRequestAllowed compares it with
     * REQUEST_CONFIG_COUNT_LIMIT, and a value of 1 makes the first response's data active at once.
     */
    private var requestCount = 0
    /**
     * When stored joined vids were last merged; refreshGroupIfStale re-reads them once more than
     * REFRESH_GROUP_MIN_INTERVAL_MS has passed since then.
     */
    private var lastSyncTime = 0L
    /**
     * Holds one of the CONFIG_STATE_ constants, set by requestAbConfig and read through
     * getMainProcessConfigState.
     */
    private var mainProcessConfigState = CONFIG_STATE_NONE

    /**
     * The parsed active config. Null means not loaded, and the getters then call getAbConfig to
     * build it and the derived collections.
     */
    private var abConfig: JSONObject? = null
    private val abConfigSP: MMKV = MmkvStore.getDefaultMmkv(application)
    /**
     * Vids whose into-group report is known to have succeeded, so intoMemberGroup skips even the
     * storage lookup for them.
     */
    private val sentVids = HashSet<String>()
    /**
     * Attempts per vid counted by intoMemberGroup; canRetryIntoGroup stops retries at
     * INTO_GROUP_RETRY_LIMIT.
     */
    private val intoGroupRetryCounts = HashMap<String, Int>()
    /**
     * Each array below is paired with a set: the set rejects duplicates and the array keeps
     * insertion order. abGroup/abGroupSet hold joined vids, newAbGroup/newAbGroupSet hold joined
     * vids flagged is_new_member_day, allNewAbGroup/newMemberDaySet hold every flagged vid, and
     * allAbGroup/allVidSet hold every vid in the config.
     */
    private var abGroup: JSONArray = JSONArray()
    private var newAbGroup: JSONArray = JSONArray()
    private val abGroupSet: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val newAbGroupSet: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val newMemberDaySet = Collections.synchronizedSet(HashSet<String>())
    private var allNewAbGroup: JSONArray = JSONArray()
    private val allVidSet = HashSet<String>()
    private var allAbGroup: JSONArray = JSONArray()

    /**
     * Example: with abConfig null or empty the length counts as 0, so the retry comes after 1000
     * ms; with one or more entries it comes after 10000 ms.
     */
    val retryRequestDelay: Long
        get() {
            return if ((if (abConfig != null) abConfig!!.length() else 0) <= 0) 1000 else 10000
        }

    /**
     * Unlike getAbGroup, this and getAllAbGroup skip refreshGroupIfStale, which only adds to
     * abGroup and newAbGroup anyway.
     */
    fun getAllNewAbGroup(): JSONArray {
        if (this.abConfig == null) {
            getAbConfig()
        }
        val ffEnabled: Boolean = FeatureFlags.enabled
        if (ffEnabled) {
            Logger2.debug("getAllNewAbGroup", allNewAbGroup)
        }
        return allNewAbGroup
    }

    fun getAllAbGroup(): JSONArray {
        if (this.abConfig == null) {
            getAbConfig()
        }
        return allAbGroup
    }

    /**
     * In the main process it loads the config and is true at once. In a child process it is true
     * once the main process reports any state but CONFIG_STATE_NONE, failed fetches included.
     */
    val isPrepared: Boolean
        get() {
            var result = false
            if ((config.isMainProcess(application))) {
                getAbConfig()
                result = true
                Logger2.debug("isPrepared", "isMainProcess")
            } else {
                val state = IpcCaller.fetchMainConfig(this)
                // The main process replaced the active config, so reload it from storage.
                if (state == CONFIG_STATE_UPDATED) {
                    this.abConfig = null
                    getAbConfig()
                }
                // Loads the stored config on first use even when the main process reports no
                // update.
                if (this.abConfig == null) {
                    getAbConfig()
                }
                Logger2.debug("isPrepared", "isChildProcess", "state:$state")
                result = state != CONFIG_STATE_NONE
            }
            return result
        }

    /**
     * The fast path returns the cached object without locking. Otherwise all derived collections
     * are rebuilt from the stored string. A missing or unparsable string yields an empty
     * JSONObject, which is cached too, so storage is not read again until abConfig is reset to
     * null.
     */
    fun getAbConfig(): JSONObject {
        this.abConfig?.let { return it }
        synchronized(this) {
            var jsonObject: JSONObject? = null
            val cacheAbConfigString: String = getCacheAbConfig()
            try {
                jsonObject = JSONObject(cacheAbConfigString)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Cleared first so a reload replaces the previous groups instead of adding to them.
            this.abGroup = JSONArray()
            this.newAbGroup = JSONArray()
            this.allNewAbGroup = JSONArray()
            this.allAbGroup = JSONArray()
            this.allVidSet.clear()
            this.abGroupSet.clear()
            this.newAbGroupSet.clear()
            this.newMemberDaySet.clear()
            if (jsonObject == null) {
                jsonObject = JSONObject()
            } else {
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.optJSONObject(key)
                    if (value != null) {
                        val vid = value.optString("vid")
                        // Entries without a vid are skipped. Example:
                        // {"a":{"vid":"7","has_join":1,"is_new_member_day":true}} puts 7 in
                        // allAbGroup, abGroup, newAbGroup and allNewAbGroup. With has_join 0 it
                        // lands only in allAbGroup and allNewAbGroup.
                        if (vid.isNotEmpty()) {
                            if (this.allVidSet.add(vid)) {
                                this.allAbGroup.put(vid)
                            }
                            val isNewMemberDay = value.optBoolean("is_new_member_day")
                            val isMemberFlag = value.optInt("has_join", 0) == 1
                            if (isMemberFlag && abGroupSet.add(vid)) {
                                this.abGroup.put(vid)
                                if (isNewMemberDay && newAbGroupSet.add(vid)) {
                                    this.newAbGroup.put(vid)
                                }
                            }
                            if (isNewMemberDay && newMemberDaySet.add(vid)) {
                                this.allNewAbGroup.put(vid)
                            }
                        }
                    }
                }
                // Merges stored joined vids, but only those in the current config. The save below
                // then overwrites storage with just the merged set, so stored vids absent from the
                // config are dropped. Setting lastSyncTime here keeps refreshGroupIfStale from
                // re-reading straight away.
                val vids = getCacheJoinGroup()
                this.lastSyncTime = System.currentTimeMillis()
                if (vids != null && vids.isNotEmpty()) {
                    for (vid in vids) {
                        if (vid.isNotEmpty() && allVidSet.contains(vid) && abGroupSet.add(vid)) {
                            this.abGroup.put(vid)
                            if (newMemberDaySet.contains(vid) && newAbGroupSet.add(vid)) {
                                this.newAbGroup.put(vid)
                            }
                        }
                    }
                }
                this.saveAbGroupSet(abGroupSet)
            }
            this.abConfig = jsonObject
            if (Logger2.enabled) {
                Logger2.debug(
                    "getAbConfig",
                    "\nabConfig:${this.abConfig}",
                    "\nabGroup:$abGroup",
                    "\nnewAbGroup:$newAbGroup"
                )
            }
            return jsonObject
        }
    }

    /**
     * Example: after the tenth counted request requestCount is 10, so this turns false and
     * WHAT_INIT_AB_CONFIG retries end.
     */
    val isRequestAllowed: Boolean
        get() = requestCount < REQUEST_CONFIG_COUNT_LIMIT

    /**
     * Returns the array object itself. Later appends by joinAbGroup or refreshGroupIfStale show in
     * it until a reload replaces it.
     */
    fun getAbGroup(): JSONArray {
        if (this.abConfig == null) {
            getAbConfig()
        }
        refreshGroupIfStale()
        val ffEnabled: Boolean = FeatureFlags.enabled
        if (ffEnabled) {
            Logger2.debug("getAbGroup", abGroup)
        }
        return abGroup
    }

    fun getNewAbGroup(): JSONArray {
        if (this.abConfig == null) {
            getAbConfig()
        }
        refreshGroupIfStale()
        val ffEnabled: Boolean = FeatureFlags.enabled
        if (ffEnabled) {
            Logger2.debug("getNewAbGroup", newAbGroup)
        }
        return newAbGroup
    }

    /**
     * Returns a new HashSet of the stored joined vids, or null when none are stored or the stored
     * set is empty.
     */
    fun getCacheJoinGroup(): HashSet<String>? {
        var result: HashSet<String>? = null
        val joinGroupSet = abConfigSP.getStringSet(KEY_HAS_INTO_GROUP, null)
        if (joinGroupSet != null && !joinGroupSet.isEmpty()) {
            result = HashSet(joinGroupSet)
        }
        if (Logger2.enabled) {
            Logger2.debug(
                "getCacheJoinGroup",
                "result:$result",
                ProcessNameHelper.getProcessName(application)
            )
        }
        return result
    }

    fun getMainProcessConfigState(): Int {
        return mainProcessConfigState
    }

    fun setMainProcessConfigState(state: Int) {
        Logger2.debug("setMainProcessGetConfigState", "state=$state")
        this.mainProcessConfigState = state
    }

    private fun getCacheAbConfig(): String {
        val configJson = abConfigSP.getString(KEY_AB_CONFIG, "") ?: ""
        if (Logger2.enabled) {
            Logger2.debug("getCacheAbConfig", "result:$configJson")
        }
        return configJson
    }

    /**
     * Loads the config first if needed. Returns null when the name is absent or its value is not a
     * JSON object.
     */
    fun getAbConfigItem(name: String): JSONObject? {
        return getAbConfig().optJSONObject(name)
    }

    /**
     * Returns false without counting while MmkvState is not ready. Every other call increments
     * requestCount before the request, so failed attempts also use up the limit.
     */
    fun requestAbConfig(): Boolean {
        val isShareAvailable: Boolean = MmkvState.isReady(application)
        if (isShareAvailable) {
            requestCount++
            val httpRequest = HttpClient.request(uriConfig.getAbConfigUrl())
            httpRequest.setTag("abConfig")
            val isSuccessful = httpRequest.isSuccess()
            if (!isSuccessful) {
                if (Logger2.enabled) {
                    val exception = httpRequest.exception()
                    Logger2.error(*arrayOf("request abConfig error", "responseCode=" + httpRequest.responseCode()), throwable = exception)
                }
                // A failure is recorded in mainProcessConfigState only once the limit is reached;
                // earlier failures leave the previous state.
                if (!this.isRequestAllowed) {
                    setMainProcessConfigState(CONFIG_STATE_UPDATE_FAIL_OVER_LIMIT)
                }
                return false
            }
            val response = JSONObject(httpRequest.responseBody())
            val code = response.optInt("code")
            val msg = response.optString("message")
            val ttl: Any? = response.opt("ttl")
            var configJsonObject: JSONObject? = null
            // Only code 200 yields data. Other codes are reported and then handled like a response
            // without data.
            if (code == 200) {
                configJsonObject = response.optJSONObject("data")
            } else {
                httpRequest.reportError(code, msg, "abConfig")
            }
            var hasNewConfig = false
            if (configJsonObject != null) {
                val curConfig: JSONObject? = this.abConfig
                // The new config becomes active at once on the first request or when none is active yet.
                hasNewConfig = requestCount == 1 || curConfig == null || curConfig.length() <= 0
                if (Logger2.enabled) {
                    Logger2.debug(
                        "uploadAbConfig",
                        "needUpdateCur:$hasNewConfig",
                        "abConfig:" + this.abConfig,
                        "oldConfig:" + curConfig
                    )
                }
                // The downloaded config is always stored. It replaces the active one only when
                // hasNewConfig is true; otherwise the stored string is used only when abConfig is
                // next reset and reloaded.
                updateConfig(configJsonObject, hasNewConfig)
                // A later fetch whose data does not replace the active config records
                // CONFIG_STATE_UPDATE_FAIL. A child process therefore sees UPDATED only when the
                // active config changed.
                setMainProcessConfigState(if (hasNewConfig) CONFIG_STATE_UPDATED else CONFIG_STATE_UPDATE_FAIL)
                val callback: ResultCallback? = AppEnvironment.getResultCallback()
                // The callback gets the config that was active before this fetch and the
                // downloaded data.
                callback?.onResult(curConfig, configJsonObject)
            } else {
                if (!this.isRequestAllowed) {
                    setMainProcessConfigState(CONFIG_STATE_UPDATE_FAIL_OVER_LIMIT)
                }
            }
            if (Logger2.enabled) {
                Logger2.debug(
                    "uploadAbConfig",
                    "requestCount:$requestCount",
                    "code=$code",
                    "msg=$msg",
                    "ttl=$ttl",
                    "data=$configJsonObject"
                )
            }
            // True whenever data arrived, even if it was only stored, which ends the handler's
            // retries.
            return (configJsonObject != null)
        }
        return false
    }

    /**
     * Re-merges vids stored under KEY_HAS_INTO_GROUP at most once per interval; a negative elapsed
     * time, as when the clock moves back, also triggers it. Example: lastSyncTime 10000 and now
     * 11500 gives 1500 > 1000, so it refreshes; at 10800 it skips.
     */
    private fun refreshGroupIfStale() {
        val elapsed: Long = System.currentTimeMillis() - lastSyncTime
        if (elapsed < 0 || elapsed > REFRESH_GROUP_MIN_INTERVAL_MS) {
            val vids = getCacheJoinGroup()
            var changed = false
            if (vids != null && !vids.isEmpty()) {
                for (vid in vids) {
                    if (allVidSet.contains(vid) && abGroupSet.add(vid)) {
                        this.abGroup.put(vid)
                        if (newMemberDaySet.contains(vid) && newAbGroupSet.add(vid)) {
                            this.newAbGroup.put(vid)
                        }
                        changed = true
                    }
                }
                if (changed) {
                    // Writes back only when at least one vid was added.
                    this.saveAbGroupSet(abGroupSet)
                }
            }
            this.lastSyncTime = System.currentTimeMillis()
        }
    }

    private fun isSuccessSendIntoGroup(vid: String): Boolean {
        val result = abConfigSP.getBoolean(KEY_SUCCESS_INTO_GROUP + vid, false)
        if (Logger2.enabled) {
            Logger2.debug("isSuccessSendIntoGroup", "result:$result")
        }
        return result
    }

    /**
     * Returns true when nothing needs sending: a null or empty vid, or one already reported in
     * this process or recorded in storage. Returns false without counting while MmkvState is not
     * ready. Otherwise it counts an attempt and sends the vid, returning true only for code 200.
     */
    fun intoMemberGroup(vid: String?): Boolean {
        if (vid == null || vid.isEmpty()) {
            return true
        }
        if (sentVids.contains(vid)) {
            return true
        }
        if (!isSuccessSendIntoGroup(vid)) {
            val isShareAvailable: Boolean = MmkvState.isReady(application)
            if (!isShareAvailable) {
                return false
            }
            var intoRequestCount = intoGroupRetryCounts[vid]
            if (intoRequestCount == null) {
                intoRequestCount = 0
            }
            // Counted before the request, so transport failures and non-200 codes each use up one
            // attempt.
            intoRequestCount++
            intoGroupRetryCounts[vid] = intoRequestCount

            val params = hashMapOf("vid" to vid)
            val url: String = uriConfig.getIntoGroupUrl()
            val httpRequest = HttpClient.request(url, params = params)
            httpRequest.setTag("intoGroup")
            val isSuccessful = httpRequest.isSuccess()
            if (!isSuccessful) {
                return false
            }
            val response = JSONObject(httpRequest.responseBody())
            val code = response.optInt("code")
            val msg = response.optString("message")
            val ttl: Any? = response.opt("ttl")
            if (code == 200) {
                markSentIntoGroup(vid)
            } else {
                httpRequest.reportError(code, msg, "intoGroup")
            }
            if (Logger2.enabled) {
                Logger2.debug(
                    "intoMemberGroup",
                    "requestCount:$intoRequestCount",
                    "vid=$vid",
                    "code=$code",
                    "msg=$msg",
                    "ttl=$ttl"
                )
            }
            return (code == 200)
        }
        // A success already recorded in storage is copied into sentVids so later calls skip the
        // storage read.
        sentVids.add(vid)
        return true
    }

    /**
     * Always persists the string. With rewriteConfig it clears abConfig so getAbConfig rebuilds
     * from the saved string, which also re-saves the joined set.
     */
    private fun updateConfig(abConfig: JSONObject, rewriteConfig: Boolean) {
        val configString = abConfig.toString()
        saveAbConfig(configString)
        if (rewriteConfig) {
            this.abConfig = null
            getAbConfig()
        }
    }

    private fun saveAbGroupSet(hasIntoGroupSet: MutableSet<String>) {
        abConfigSP.putStringSet(KEY_HAS_INTO_GROUP, hasIntoGroupSet)
    }

    private fun saveAbConfig(configString: String) {
        abConfigSP.putString(KEY_AB_CONFIG, configString)
    }

    /**
     * The flag is keyed by KEY_SUCCESS_INTO_GROUP plus the vid, so it is kept per vid across
     * restarts of this object.
     */
    private fun markSentIntoGroup(vid: String) {
        sentVids.add(vid)
        abConfigSP.putBoolean(KEY_SUCCESS_INTO_GROUP + vid, true)
    }

    /**
     * Only vids in the loaded config can join; unknown or already joined vids give false. It reads
     * allVidSet directly, so before any getAbConfig call every vid is rejected.
     */
    fun joinAbGroup(vid: String): Boolean {
        if (!allVidSet.contains(vid)) {
            return false
        }
        if (abGroupSet.add(vid)) {
            this.abGroup.put(vid)
            saveAbGroupSet(abGroupSet)
            if (newMemberDaySet.contains(vid) && newAbGroupSet.add(vid)) {
                this.newAbGroup.put(vid)
            }
            return true
        }
        return false
    }

    /**
     * Example: after three counted attempts the count is 3, 3 < 3 is false, and the handler stops
     * retrying.
     */
    fun canRetryIntoGroup(vid: String): Boolean {
        var count = intoGroupRetryCounts[vid]
        if (count == null) {
            count = 0
        }
        return count < INTO_GROUP_RETRY_LIMIT
    }

    /**
     * isPrepared treats any state but CONFIG_STATE_NONE as ready and CONFIG_STATE_UPDATED as a
     * reason to reload.
     */
    companion object {
        const val REQUEST_CONFIG_COUNT_LIMIT: Int = 10
        const val INTO_GROUP_RETRY_LIMIT: Int = 3

        const val CONFIG_STATE_NONE: Int = 0
        const val CONFIG_STATE_UPDATED: Int = 1
        const val CONFIG_STATE_UPDATE_FAIL: Int = 2
        const val CONFIG_STATE_UPDATE_FAIL_OVER_LIMIT: Int = 3
        private val KEY_AB_CONFIG: String = "key_ab_config"

        private val KEY_HAS_INTO_GROUP: String = "key_has_join_ab"
        private val KEY_SUCCESS_INTO_GROUP: String = "key_vid_into_group_has_send_"
        /**
         * Minimum gap between re-reads of stored joined vids in refreshGroupIfStale.
         */
        private const val REFRESH_GROUP_MIN_INTERVAL_MS: Long = 1000L
    }
}
