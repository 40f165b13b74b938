/*
 * Tracks each game launch as a record keyed by package name. The records live in a JSON map saved
 * through GameCrashStore, so a launch that never reached pause can be reported as a crash by a
 * later check. Every read or write reloads the whole map from the store and writes the whole map
 * back, so no map is held in memory between calls. onStartGame starts a record, the mark and clear
 * methods flip its flags, and checkCrash reports records still lacking the pause flag and then
 * removes every record.
 */
package com.meta.play.crash

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.p4n.trace.L
import event.game.GameCrashStore
import com.meta.pojos.MetaAppInfo
import com.meta.router.interfaces.business.play.IPlayModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.Type
import java.util.HashMap

object GameCrashHelper {

    private const val TAG = "kiwi-game-crash-helper"

    @JvmField
    val gson = Gson()

    @JvmField
    val type: Type = object : TypeToken<HashMap<String, IPlayModule.GameCrashData>>() {}.type

    /**
     * 开始拉起游戏
     */
    fun onStartGame(pkgName: String) {
        // Builds a fresh record with only the name and start time, so flags left by an earlier
        // launch of the same package are overwritten.
        updateCrashData(IPlayModule.GameCrashData(pkgName = pkgName, startTime = System.currentTimeMillis()))
    }

    /**
     * 游戏启动
     */
    fun markOnResume(pkgName: String) {
        // If nothing is stored for the package, this returns a record built from the package name
        // alone, so marking an unknown package still creates an entry.
        val data = getCrashData(pkgName)
        if (!data.isOnResume) data.isOnResume = true
        updateCrashData(data)
    }

    /**
     * 游戏准备退出
     */
    fun markOnPause(pkgName: String) {
        val data = getCrashData(pkgName)
        data.isOnPause = true
        updateCrashData(data)
    }

    /**
     * 游戏没有退出
     */
    fun clearOnPause(pkgName: String) {
        val data = getCrashData(pkgName)
        data.isOnPause = false
        updateCrashData(data)
    }

    /**
     * 未经过 onPause 的记录视为闪退并回调，检查后清除每条记录
     */
    fun checkCrash(callback: (IPlayModule.GameCrashData) -> Unit) {
        // The loop runs over this loaded copy, and resetCrashData edits a separately loaded copy,
        // so removing entries does not disturb the iteration.
        val map = getCrashMap()
        if (map.isEmpty()) return
        map.values.forEach { data ->
            if (!data.isOnPause && !TextUtils.isEmpty(data.pkgName)) {
                // Stamps detection time, which GameCrashAnalytics subtracts from startTime to get
                // survival time.
                data.crashTime = System.currentTimeMillis()
                L.e(TAG, "checkCrash 闪退 $data")
                callback.invoke(data)
            } else {
                L.e(TAG, "checkCrash 正常 $data")
            }
            // Runs for crashed and normal records alike, so each record is reported at most once.
            resetCrashData(data.pkgName)
        }
    }

    fun resetCrashData(pkgName: String) {
        L.d(TAG, "resetCrashData $pkgName")
        val map = getCrashMap()
        map.remove(pkgName)
        GameCrashStore.INSTANCE.setCrashData(gson.toJson(map))
    }

    fun updateCrashData(data: IPlayModule.GameCrashData) {
        val map = getCrashMap()
        map[data.pkgName] = data
        L.d(TAG, "update $data mapSize:${map.size}")
        GameCrashStore.INSTANCE.setCrashData(gson.toJson(map))
    }

    /**
     * A fallback record is not saved until it is passed to updateCrashData.
     */
    fun getCrashData(pkgName: String): IPlayModule.GameCrashData {
        return getCrashMap()[pkgName]
            ?: IPlayModule.GameCrashData(pkgName = pkgName)
    }

    fun getCrashMap(): HashMap<String, IPlayModule.GameCrashData> {
        var map = HashMap<String, IPlayModule.GameCrashData>()
        val crashJson = GameCrashStore.INSTANCE.getCrashData()
        // A null or empty stored string yields an empty map. The type token makes Gson build
        // GameCrashData values rather than generic maps.
        if (!TextUtils.isEmpty(crashJson)) {
            map = gson.fromJson(crashJson, type)
        }
        return map
    }

    fun getMetaAppInfo(packageName: String, resultCallback: (MetaAppInfo) -> Unit) {
        // runCatching only guards the launch itself, not work inside the coroutine. The callback
        // runs on an IO thread and is skipped when the loader returns null.
        runCatching {
            GlobalScope.launch(Dispatchers.IO) {
                MetaAppInfoLoader.load(packageName)?.let {
                    resultCallback.invoke(it)
                }
            }
        }
    }
}
