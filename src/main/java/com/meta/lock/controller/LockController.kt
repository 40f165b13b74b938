package com.meta.lock.controller

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meta.common.room.bean.LockInfoEntity
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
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

    @JvmStatic
    fun getLiveDataByKey(key: String): MutableLiveData<LockInfoEntity?> = liveData.getOrPut(key) {
        MutableLiveData<LockInfoEntity?>().also { data -> Thread { data.postValue(load(key)) }.start() }
    }

    /** A game starts: each lock setting asked for so far is loaded again, for the game's checks. */
    @JvmStatic
    fun onGameStart() {
        liveData.forEach { (key, data) -> Thread { data.postValue(load(key)) }.start() }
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
