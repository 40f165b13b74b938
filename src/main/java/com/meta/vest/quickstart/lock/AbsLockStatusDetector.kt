/*
 * Keeps a per-key map of lock-region entries, restores it from MetaKV during construction and
 * rewrites the whole map as JSON after each put or removal. Entries come from three paths: a
 * built-in entry derived from the channel setting, entries restored from storage and retagged
 * LocalDB, and online entries fetched from LockApi. Coordinates stored in the lock MMKV by
 * saveLocation are read back by getLocationParams and can be merged into the online request.
 * Subclasses can override the open lookup, store and fetch methods.
 */
package com.meta.vest.quickstart.lock

import androidx.annotation.Keep
import app.vest.ResultListener
import app.vest.log.VestLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.mmkv.MMKVManager
import com.meta.common.mmkv.MetaKV
import com.meta.common.room.bean.LockInfoEntity
import com.meta.common.utils.ChannelUtil
import com.meta.lock.constant.LockApi
import com.meta.lock.utils.LockUtil
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.pojos.LockListBean
import com.meta.vest.quickstart.R
import com.meta.location.helper.LocationHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 锁区查询器：负责从持久层读取、保存锁区配置数据，并请求在线锁区配置。
 */
abstract class AbsLockStatusDetector(val activity: BaseKtActivity) : ResultListener {
    private val gson = Gson()

    /**
     * Filled from storage at construction; putLockInfo changes it and then persists the whole map.
     */
    protected val lockInfos = mutableMapOf<String, LockInfo>()

    /**
     * 获取内置锁区信息
     */
    protected open fun getDefaultLockInfo(): LockInfo {
        return buildBuiltInLockInfo()
    }

    /**
     * If either coordinate is missing or blank the map is empty, so a request built with it
     * carries only the keys parameter.
     */
    fun getLocationParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        val lockMMKV = MMKVManager.getLockMMKV()
        val lat = lockMMKV.getString("key_lock_location_lat", "")
        val lon = lockMMKV.getString("key_lock_location_lon", "")
        if (!lat.isNullOrBlank() && !lon.isNullOrBlank()) {
            params["latitude"] = lat
            params["longitude"] = lon
        }
        return params
    }

    private fun buildBuiltInLockInfo(): LockInfo {
        val channelId = ChannelUtil.getSettingKey("")
        val tabsKey = LockUtil.KEY_LOCK_BOTTOM_TABS
        // A channel equal to the market_package string gets lock flag 0, giving isLock false; any
        // other channel gets 1, giving isLock true.
        val lockEntity = if (channelId == LibApp.context.getString(R.string.market_package)) {
            LockInfoEntity(tabsKey, 0, "", -1L)
        } else {
            LockInfoEntity(tabsKey, 1, "", -1L)
        }
        val isLock = lockEntity.isLock == 1
        VestLog.debug("VestAppDispatch", "getBuildApkLockStatus result:$isLock")
        // Built-in info is not stored in lockInfos here. It carries a cdTime of one day in ms and the
        // current time as updateTime.
        val lockInfo = LockInfo(
            tabsKey,
            isLock,
            null,
            TimeUnit.DAYS.toMillis(1),
            System.currentTimeMillis(),
            null,
            Source.BuiltIn
        )
        return lockInfo
    }

    /**
     * Property initializers run in textual order, so gson and lockInfos exist before this block;
     * moving it above them would make the load touch uninitialized fields.
     */
    init {
        // 初始化加锁信息
        loadLockDataFromMmkv()
    }


    /**
     * A missing value leaves the map empty, and a parse failure is caught and logged so
     * construction still completes.
     */
    private fun loadLockDataFromMmkv() {
        try {
            MetaKV.getString("MMKV_KEY_VEST_LOCK_DATA")?.let {
                val type = object : TypeToken<Map<String, LockInfo>>() {}.type
                val info: Map<String, LockInfo>? = gson.fromJson(it, type)
                info?.forEach { (key, value) ->
                    // 此次读取必须是更改数据来源为 LocalDB
                    lockInfos[key] = LockInfo(
                        value.key,
                        value.isLock,
                        value.params,
                        value.cdTime,
                        value.updateTime,
                        value.permissions,
                        Source.LocalDB
                    )
                }
            }
        } catch (t: Throwable) {
            VestLog.warn("LockStatusDetector", "MMKV锁区信息读取失败", t)
        }
    }

    private fun updateLocation() {
        GlobalScope.launch {
            val llMap = LocationHelper.getLocationInfo()
            if (llMap.isEmpty()) {
                return@launch
            }
            val lat = llMap["latitude"]
            val lon = llMap["longitude"]
            if (lat != null && lon != null && lat.isNotBlank() && lon.isNotBlank()) {
                saveLocation(lat, lon)
            }
        }
    }

    /**
     * Serializes every entry, including its source, and overwrites the stored string; a failure is
     * logged and the in-memory map stays as it is.
     */
    private fun saveLockDataToMmkv() {
        try {
            val json = gson.toJson(lockInfos)
            MetaKV.putString("MMKV_KEY_VEST_LOCK_DATA", json)
        } catch (t: Throwable) {
            VestLog.warn("LockStatusDetector", "MMKV锁区信息保存失败", t)
        }
    }

    /**
     * 获取加锁信息
     */
    open fun getLockInfo2(key: String): LockInfo? {
        // Reads under the map's monitor and returns null for an unknown key.
        return synchronized(lockInfos) {
            var lockInfo = lockInfos[key]
            return@synchronized lockInfo
        }
    }

    /**
     * 添加加锁信息
     */
    open fun putLockInfo(key: String, lockInfo: LockInfo?) {
        // For example, putLockInfo(k, null) removes k from memory, and the save below removes it
        // from the stored JSON.
        if (lockInfo == null) {
            lockInfos.remove(key)
        } else {
            lockInfos[key] = lockInfo
        }
        saveLockDataToMmkv()
        return
    }

    /**
     * 从在线服务器获取最新的加锁信息
     */
    protected open fun fetchOnlineLockInfo(
        key: String,
        location: Map<String, String>
    ): OnlineLockInfoParseResult {
        // Wraps one key in a list and returns the result at index 0.
        return fetchOnlineLockInfos(arrayListOf(key), location)[0]
    }

    protected open fun fetchOnlineLockInfos(
        keys: List<String>,
        location: Map<String, String>
    ): Array<OnlineLockInfoParseResult> {
        // Each failure, whether a null or unsuccessful HTTP response, a bad return_code or a count
        // mismatch, is thrown inside this try so the catch returns one failed result per key, e.g.
        // three keys and an HTTP error give three results with isSuccess false.
        return try {
            val result = Array<OnlineLockInfoParseResult?>(keys.size) { null }
            val useParams = mutableMapOf<String, String>()
            // For example, keys [a, b] become "a,b"; location entries are added after it in the
            // same query.
            useParams["keys"] = keys.joinToString(",")
            useParams.putAll(location)
            val lslResponseRes = HttpRequest.create(
                HttpInitialize.createService(
                    LockApi::class.java
                ).getLockConfig(useParams)
            ).sync()
            if (null == lslResponseRes) {
                throw NullPointerException("服务器返回内容为空")
            }
            if (!lslResponseRes.isSuccessful) {
                throw NullPointerException(lslResponseRes.message())
            }
            val lslResponse: LockListBean = lslResponseRes.body()
                ?: throw NullPointerException("无法解析服务器响应内容")
            if (lslResponse.return_code != 200) {
                throw NullPointerException("不正确的服务器响应代码: ${lslResponse.return_code} ${lslResponse.return_msg}")
            }

            // Results are stored by position, so with equal counts every slot is filled and
            // filterNotNull drops nothing.
            if (lslResponse.data.results.size != keys.size) {
                throw NullPointerException("服务器返回的Key结果数量和请求的Key数量不匹配")
            }
            // isLock is true when isHit is 0, and every entry shares the response's permissions
            // and the current time as updateTime.
            lslResponse.data.results.forEachIndexed { index, info ->
                result[index] = OnlineLockInfoParseResult(
                    true,
                    "ok",
                    LockInfo(
                        info.key,
                        info.isHit == 0,
                        info.params,
                        // 确认新的CD时间
                        info.cds?.find { "appStart" == it.event }?.let {
                            // For example, a cd of 30 becomes 30000 while -1 stays -1; a missing
                            // cds list or a missing appStart entry also yields -1, meaning no set
                            // duration.
                            if (it.cd != -1L) it.cd * 1000 else it.cd
                        } ?: -1L,
                        System.currentTimeMillis(),
                        lslResponse.data.permissions,
                        Source.Online,
                    )
                )
            }
            result.filterNotNull().toTypedArray()
        } catch (e: Exception) {
            // msg falls back to Unknown when the exception carries no message.
            Array(keys.size) { OnlineLockInfoParseResult(false, e.message ?: "Unknown", null) }
        }
    }

    /**
     * 保存定位信息
     */
    fun saveLocation(lat: String, lon: String) {
        val lockMMKV = MMKVManager.getLockMMKV()
        lockMMKV.putString("key_lock_location_lat", lat)
        lockMMKV.putString("key_lock_location_lon", lon)
    }

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }

    /**
     * 锁区数据来源
     */
    @Keep
    enum class Source {
        BuiltIn,
        Online,
        LocalFile,
        LocalDB
    }


    /**
     * Gson writes these fields into storage, so renaming them changes the stored format; loading
     * rebuilds each entry instead of using the parsed object.
     */
    @Keep
    data class LockInfo(
        /**
         * 锁区Key
         */
        val key: String,
        /**
         * @param isLock 是否加锁
         */
        val isLock: Boolean,
        /**
         * 扩展内容
         */
        val params: MutableMap<String, String>?,
        /**
         * 解锁状态可持续时间，-1代表可持续时间未规定
         */
        val cdTime: Long,
        /**
         * 数据更新时间
         */
        val updateTime: Long,
        /**
         * 权限
         */
        val permissions: MutableList<String>?,
        /**
         * 数据来源
         */
        val source: Source
    )

    /**
     * On success lockInfo is set and msg is ok; on failure lockInfo is null and msg holds the
     * error text.
     */
    @Keep
    data class OnlineLockInfoParseResult(
        val isSuccess: Boolean,
        val msg: String,
        val lockInfo: LockInfo?
    )

    companion object {

    }
}
