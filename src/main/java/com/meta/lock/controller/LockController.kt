package com.meta.lock.controller

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meta.common.room.bean.LockInfoEntity
import com.meta.config.LibBuildConfig
import com.meta.analytics.Analytics
import com.meta.lock.utils.LockUtil
import com.meta.p4n.trace.L
import com.meta.pojos.LockListBean
import app.core.analytics.event.AnalyticsEvent
import com.meta.location.helper.LocationHelper
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

/**
 * The back end's lock settings ("lock/info?key="), each loaded once, and again when a game starts, and
 * handed on through its live data: null when the back end has no such setting or cannot be reached.
 */
object LockController {
    private val liveData = ConcurrentHashMap<String, MutableLiveData<LockInfoEntity?>>()

    /** Told "success" each time the device's location is saved. */
    @JvmStatic
    val locationLiveData = MutableLiveData<String>()

    @JvmStatic
    fun getLiveDataByKey(key: String): MutableLiveData<LockInfoEntity?> = liveData.getOrPut(key) {
        MutableLiveData<LockInfoEntity?>().also { data -> Thread { data.postValue(load(key)) }.start() }
    }

    /** A game starts: each lock setting asked for so far is loaded again, for the game's checks. */
    @JvmStatic
    fun onGameStart() {
        liveData.forEach { (key, data) -> Thread { data.postValue(load(key)) }.start() }
    }

    /** The lock setting under the key, loaded anew on a thread of its own and handed to the callback there. */
    @JvmStatic
    fun getLockInfoByKey(key: String, callback: (LockInfoEntity?) -> Unit) {
        Thread { callback(load(key)) }.start()
    }

    /** Whether the lock setting under the key is on; loaded anew. */
    suspend fun isHit(key: String): Boolean = withContext(Dispatchers.IO) { load(key)?.isLock == 1 }

    /** The lock setting's config as names and values, loaded anew; empty when there is none. */
    suspend fun getParams(key: String): Map<String, String> = withContext(Dispatchers.IO) { params(load(key)) }

    /** The lock settings under the keys, as the back end's lock list: each one hit (1) or not, with its config. */
    suspend fun getLockData(vararg keys: String): LockListBean.LockData = withContext(Dispatchers.IO) {
        LockListBean.LockData(keys.map { key ->
            val entity = load(key)
            LockListBean.LockInfo(key, if (entity?.isLock == 1) 1 else 0, params(entity).toMutableMap(), null)
        }, null)
    }

    private fun params(entity: LockInfoEntity?): Map<String, String> = try {
        Gson().fromJson<Map<String, String>>(entity?.content, object : TypeToken<Map<String, String>>() {}.type) ?: emptyMap()
    } catch (e: Exception) {
        emptyMap()
    }

    /**
     * 更新地址
     */
    fun updateLocation() {
        val location = LocationHelper.getLocationInfo()
            if (location.isEmpty()) {
                // Source 1 records an empty location, 2 a missing or blank coordinate, and 3 a pair
                // that is then saved and announced.
                Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 1).send()
                return
            }

        // An absent key gives null here; a value of another type would throw on the cast.
        val lat = location["latitude"]
        val lon = location["longitude"]
        if (lat.isNullOrBlank() || lon.isNullOrBlank()) {
            Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 2).put(location).send()
            return
        }

        Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 3).put(location).send()
        L.d("LockController", "updateLocation.lat=$lat,lon=$lon")
        LockUtil.saveLocation(lat, lon)
        locationLiveData.postValue("success")
    }

    private fun load(key: String): LockInfoEntity? = try {
        val url = HttpUrl.get(LibBuildConfig.BASE_URL + "lock/info").newBuilder().addQueryParameter("key", key).build()
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = Gson().fromJson(response.body()!!.string(), JsonObject::class.java)
            body.get("data")?.takeIf { it.isJsonObject }?.let { Gson().fromJson(it, LockInfoEntity::class.java) }
        }
    } catch (e: Exception) {
        L.d("LockController", "lock not loaded", key, e.message)
        null
    }
}
