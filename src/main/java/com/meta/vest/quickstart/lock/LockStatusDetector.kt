/*
 * Decides at start whether the app is locked and hands that to the callback. A stored result still
 * inside its cool-down answers at once on the caller's thread. Otherwise an IO coroutine refreshes
 * the location and asks the back end, stores a successful answer, falls back to the stored result
 * and then the built-in default, and finishes on the main thread.
 */
package com.meta.vest.quickstart.lock

import app.vest.BoolCallback
import app.vest.lock.LockAnalytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.mmkv.MMKVManager
import com.meta.lock.constant.LockKV
import com.meta.lock.controller.LockController
import com.meta.lock.utils.LockUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The region lock at start: the stored result while its cool-down lasts, else the back end's answer for
 * the device's location (its last fix, saved first), else the stored result or the built-in one by channel. LockKV keeps the outcome.
 */
class LockStatusDetector(activity: BaseKtActivity) : AbsLockStatusDetector(activity) {
    override fun onCallback(callback: BoolCallback) {
        LockAnalytics.send2(LockAnalytics.startCheckLock)
        val key = LockUtil.KEY_LOCK_BOTTOM_TABS
        val stored = getLockInfo2(key)
        LockAnalytics.send2(LockAnalytics.checkLockFromCache)
        // A cdTime of 0 or less never uses the stored result. With cdTime 60000, a result stored
        // 30 s ago is used and one stored 90 s ago is not.
        if (stored != null && stored.cdTime > 0 && System.currentTimeMillis() - stored.updateTime < stored.cdTime) {
            LockAnalytics.send2(LockAnalytics.checkLockFromCacheResult, mapOf(), stored)
            return finish(stored, callback)
        }
        GlobalScope.launch(Dispatchers.IO) {
            LockAnalytics.send2(LockAnalytics.checkLockFromApi)
            LockController.updateLocation()
            val online = fetchOnlineLockInfo(key, getLocationParams())
            // An answer counts only when isSuccess is set and lockInfo is present, and only such
            // an answer is written back.
            val info = online.lockInfo?.takeIf { online.isSuccess }?.also {
                putLockInfo(key, it)
                LockAnalytics.send2(LockAnalytics.checkLockFromApiResult, mapOf("msg" to online.msg), it)
            } ?: stored ?: getDefaultLockInfo().also {
                LockAnalytics.send2(LockAnalytics.checkLockFromLocal)
                LockAnalytics.send2(LockAnalytics.checkLockFromLocalResult, mapOf("msg" to online.msg), it)
            }
            withContext(Dispatchers.Main) { finish(info, callback) }
        }
    }

    private fun finish(info: LockInfo, callback: BoolCallback) {
        // Each outcome, whichever source gave it, is saved under LockKV.KEY_IS_LOCK before the
        // callback runs.
        MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_IS_LOCK, info.isLock)
        LockAnalytics.send2(LockAnalytics.lockResult, mapOf("isLock" to info.isLock), info)
        callback.onToggle(info.isLock)
    }
}
