/*
 * Collects the helpers the in-game share flow uses. They save, read and remove per-package game
 * data in the share MMKV store, check install state, look up app info in the local database and
 * restart the game. Every game data entry uses the key prefix key_gamedata_in_game_share_ followed
 * by the package name, so save, load, has and remove must keep that same format.
 */
package com.meta.share.ingame.inside

import com.meta.common.mmkv.MMKVManager
import com.meta.common.room.MetaDBHelper
import com.meta.p4n.trace.L

import core.client.MActivityManager
import core.client.MetaCore

import app.ingame.AppInfoListener

import com.meta.common.room.toMetaAppInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InGameShareHelper {

    fun removeGameData(pkgName: String?) {
        L.d("rroe-InGameShareHelper", "移除gameData数据key pkgName:${pkgName}")
        val mmkv = MMKVManager.getShareMMKV()
        mmkv.remove("key_gamedata_in_game_share_${pkgName}")
    }

    fun hasGameData(pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) return false
        val mmkv = MMKVManager.getShareMMKV()
        return mmkv.containsKey("key_gamedata_in_game_share_${pkgName}")
    }

    /**
     * Any exception from MetaCore counts as not installed.
     */
    fun isAppInstalled2(packageName: String): Boolean = try {
        MetaCore.get().isAppInstalled(packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * An active game is resumed. An installed but inactive game is started from its launch intent,
     * and a start result of 0 counts as success. A thrown error, or a package that is neither
     * active nor installed, returns false.
     */
    fun relaunchGame(pkgName: String?): Boolean {
        try {
            if (MetaCore.get().isAppActive(pkgName)) {
                //暂停恢复，不重新拉启
                L.d("rroe-InGameShareHelper", "游戏活着 resumeOrLaunchApp")
                return MetaCore.get().resumeOrLaunchApp(pkgName)
            } else {
                if (MetaCore.get().isAppInstalled(pkgName)) {
                    val intent = MetaCore.get().getLaunchIntent(pkgName, 0)
                    val result = MActivityManager.get().startActivity(intent, 0)
                    L.d("rroe-InGameShareHelper", "游戏死了 startActivity")
                    return result == 0
                }
            }
        } catch (e: Throwable) {
            L.d("rroe-InGameShareHelper", "重新拉起游戏失败 $e")
            e.printStackTrace()
        }
        return false
    }

    fun saveGameData(pkgName: String?, gameData: String?){
        L.d("rroe-InGameShareHelper", "保存gameData数据 pkgName:${pkgName} gamedata:'${gameData}'")
        if (pkgName.isNullOrEmpty())return
        val mmkv = MMKVManager.getShareMMKV()
        // Null, empty and the literal text "null" are all stored as an empty string, so
        // loadGameData returns "" for them, just as it does for a missing key.
        mmkv.encode("key_gamedata_in_game_share_${pkgName}", if(gameData.isNullOrEmpty() || gameData == "null")"" else gameData)
    }

    fun loadGameData(pkgName: String?): String {
        val mmkv = MMKVManager.getShareMMKV()
        val gameData = mmkv.decodeString("key_gamedata_in_game_share_${pkgName}") ?: ""
        L.d("rroe-InGameShareHelper", "获取gameData数据 pkgName:${pkgName} gamedata:'${gameData}'")
        return gameData
    }

    fun fetchMetaAppInfo(packageName: String, callback: AppInfoListener) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // The callback runs on this IO coroutine and only when a row matches; if no row
                // matches, it is never called.
                MetaDBHelper.getMetaAppInfoDao().getMetaAppInfoByPkg(packageName)?.apply {
                    callback.onAppInfo(toMetaAppInfo())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isValidTarget(target: Int): Boolean {
        return target == 1 || target == 2 || target == 3 || target == 4
    }
}
