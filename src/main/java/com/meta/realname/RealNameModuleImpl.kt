/*
 * Implements the real-name and login gating module by delegating to MetaX, PlayGameUtil,
 * RealNameInit, LockController and MetaCore. Every gate check follows one pattern: when
 * isToggledPkg matches the package, a RealNameToggleControl value of 1 forces true and 2 forces
 * false, and any other value falls through to PlayGameUtil.checkLockCondition with a gate-specific
 * number. updateDockingList writes the set of package names stored under "key_real_name_docking"
 * in the certification MMKV, and isNeedIgnored reads it. Asynchronous results are returned through
 * the supplied callback, not as a return value.
 */
package com.meta.realname

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.mmkv.MMKVManager
import com.meta.config.LibBuildConfig
import com.meta.lock.controller.LockController
import com.meta.gamerecord2.MetaX
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.p4n.trace.L
import com.meta.pojos.LockListBean.LockData
import com.meta.pojos.LockListBean.LockInfo
import com.meta.realname.constant.RealNameToggleControl
import com.meta.realname.ui.act.LoginDialogActivity
import com.meta.realname.ui.act.RealNameDialogActivity
import com.meta.realname.util.PlayGameUtil
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.realname.IRealNameModule
import com.tencent.mmkv.MMKV
import core.client.MetaCore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import realname.support.core.limit.PlayTimeLimitHost
import app.core.analytics.event.AnalyticsEvent

/**
 * ARouter registers the class under this path, so callers obtain it as IRealNameModule through the
 * router rather than by naming this class.
 */
@Route(path = "/realname/module", name = "实名认证模块")
public class RealNameModuleImpl : IRealNameModule {
    override fun getConfigByAge(start: Int, end: Int): IRealNameModule.RechargeConfig? {
        return PlayGameUtil.getRechargeConfig(start, end)
    }

    override fun getRealNameInfo(
        useCache: Boolean,
        callback: Function1<IRealNameModule.AuthInfo?, Unit>
    ) {
        val appPackageName: String = LibBuildConfig.APP_PACKAGE_NAME
        // The user id is null when no current user exists, and it is passed to MetaX as null.
        val userId: String? = ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId
        MetaX.getRealNameInfo(userId, appPackageName, useCache) { authInfo -> callback(authInfo) }
    }

    override fun getRemainderPlayGame(
        lockInfo: LockInfo?,
        gamePkg: String?,
        resultCallback: Function1<IRealNameModule.PlayGameBean?, Unit>
    ) {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so resultCallback is
        // invoked on a background thread and is not cancelled with any screen lifecycle.
        GlobalScope.launch {
            val ret: IRealNameModule.PlayGameBean? =
                PlayGameUtil.getRemainderPlayGame(lockInfo, gamePkg)
            resultCallback(ret)
        }
    }

    override fun getSinglePkgCondition(gamePkg: String?, resultCallback: Function1<LockData?, Unit>) {
        // A null or blank package answers null at once, without querying RealNameInit.
        if (gamePkg == null || gamePkg.isBlank()) {
            resultCallback(null)
            return
        }
        RealNameInit.getRealNameCondition(gamePkg) { lockData -> resultCallback(lockData) }
    }

    override fun gotoNoticeActivity(context: Context?) {
        MetaX.showWebActivity(context)
    }

    override fun gotoRealNameActivity(
        context: Context?,
        from: Int,
        gamePkg: String,
        callback: Function2<Int?, String?, Unit>?
    ) {
        val appPackageName: String = LibBuildConfig.APP_PACKAGE_NAME
        val userId: String? = ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId
        // from and gamePkg are not passed to MetaX; they are used only for the analytics event,
        // which is sent right after the activity is requested, whatever the outcome reported to
        // callback.
        MetaX.showRealNameActivityResult(context, userId, appPackageName, callback)
        Analytics.kind(AnalyticsEvent.eventKind)
            .put("from", from)
            .put("pkg", gamePkg)
            .send()
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Example: with the configured package value "all" and getLoginModelEvery() returning 1, the
     * result is true and lockInfo is ignored; if it returns 0, the result comes from
     * checkLockCondition(lockInfo, 7).
     */
    override fun isLoginModelEvery(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getLoginModelEvery() == 1) {
                return true
            } else if (RealNameToggleControl.getLoginModelEvery() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 7)
    }

    /**
     * Same override rule as isLoginModelEvery, using getLoginModelFirst and lock condition 6.
     */
    override fun isLoginModelFirst(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getLoginModelFirst() == 1) {
                return true
            } else if (RealNameToggleControl.getLoginModelFirst() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 6)
    }

    /**
     * Returns true only for a non-blank package that updateDockingList has added to the stored
     * docking set.
     */
    override fun isNeedIgnored(pkgName: String?): Boolean {
        if (pkgName == null || pkgName.isBlank()) {
            return false
        }
        val kv: MMKV = MMKVManager.getCertificationMMKV()
        val allDockingSet: Set<String>? =
            kv.getStringSet("key_real_name_docking", emptySet())
        // If no set is stored, or the stored set is empty, no package is ignored.
        if (allDockingSet.isNullOrEmpty()) {
            return false
        }
        L.d("RealNameDelegate", "allDockingSet=$allDockingSet")
        return allDockingSet.contains(pkgName)
    }

    override fun isRealLogin(): Boolean {
        return PlayGameUtil.isRealLoginState()
    }

    override fun isRealName(): Boolean {
        return PlayGameUtil.isRealNameState()
    }

    /**
     * Same override rule, using getCumulativePlayTime and lock condition 1.
     */
    override suspend fun isRealNameDurationEnable(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getCumulativePlayTime() == 1) {
                return true
            } else if (RealNameToggleControl.getCumulativePlayTime() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 1)
    }

    /**
     * Same override rule, using getRealNameModelEvery and lock condition 5.
     */
    override fun isRealNameModelEvery(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getRealNameModelEvery() == 1) {
                return true
            } else if (RealNameToggleControl.getRealNameModelEvery() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 5)
    }

    /**
     * Same override rule, using getRealNameModelFirst and lock condition 4.
     */
    override fun isRealNameModelFirst(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getRealNameModelFirst() == 1) {
                return true
            } else if (RealNameToggleControl.getRealNameModelFirst() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 4)
    }

    /**
     * Same override rule, using getGameTimeBucket and lock condition 2.
     */
    override suspend fun isRealNamePeriodEnable(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getGameTimeBucket() == 1) {
                return true
            } else if (RealNameToggleControl.getGameTimeBucket() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 2)
    }

    /**
     * Same override rule, using getRechargeLimit and lock condition 3.
     */
    override suspend fun isRealNameRechargeEnable(lockInfo: LockInfo?, pkgName: String?): Boolean {
        if (isToggledPkg(pkgName)) {
            if (RealNameToggleControl.getRechargeLimit() == 1) {
                return true
            } else if (RealNameToggleControl.getRechargeLimit() == 2) {
                return false
            }
        }
        return PlayGameUtil.checkLockCondition(lockInfo, 3)
    }

    override suspend fun isSingleMode(): Boolean {
        // Single mode is reported exactly when the "key_lock_calculate_mode" lock is not hit.
        return !LockController.isHit("key_lock_calculate_mode")
    }

    override fun killAllGame() {
        MetaCore.get().killAllApps()
    }

    /**
     * Stops only the named package; killAllGame stops every app through MetaCore.
     */
    override fun killGame(gamePackage: String) {
        MetaCore.get().killApp(gamePackage, 0)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showLoginDialogActivity(context: Context, pkg: String) {
        LoginDialogActivity.start(context, pkg)
    }

    override fun showPlayTimeLimitActivity(
        context: Context,
        data: IRealNameModule.PlayGameBean,
        pkgName: String?
    ) {
        // The bean fields are passed by position, so their order here must match the
        // RealNameResult.PlayGameBean constructor's parameter order.
        MetaX.showPlayTimeLimitActivity(
            PlayTimeLimitHost(),
            context,
            RealNameResult.PlayGameBean(
                data.canPlayGame,
                data.canNotPlayReason,
                data.durationLimit,
                data.amHour,
                data.pmHour,
                data.weekdaysDuration,
                data.holidayDuration,
                data.remainderTime
            ), pkgName
        )
    }

    override fun showRealNameDialogActivity(context: Context, pkg: String) {
        RealNameDialogActivity.start(context, pkg)
    }

    override fun showRechargeLimitActivity(
        context: Context,
        rechargeBean: IRealNameModule.RechargeBean,
        pkgName: String?
    ) {
        // Only the two recharge fields are copied into the MetaX bean.
        MetaX.showRechargeLimitActivity(
            context, RealNameResult.RechargeBean(
                rechargeBean.canRecharge,
                rechargeBean.canNotRechargeReason
            ),
            pkgName
        )
    }

    /**
     * Example: calling with "a.b" and "USE_GAME_AUTHENTICATION" adds "a.b", so
     * isNeedIgnored("a.b") becomes true; a later call with any other way, including null, removes
     * it again.
     */
    override fun updateDockingList(pkgName: String?, dockingWay: String?) {
        // A null or blank package leaves the stored set unchanged.
        if (pkgName == null || pkgName.isBlank()) {
            return
        }
        val kv: MMKV = MMKVManager.getCertificationMMKV()
        // When nothing is stored, a new empty mutable set is used, so the add and remove branches
        // always have a set to work on.
        val allDockingSet: MutableSet<String> =
            kv.getStringSet("key_real_name_docking", mutableSetOf()) ?: mutableSetOf()
        when (dockingWay) {
            "USE_GAME_AUTHENTICATION",
            "PROVIDE_AUTHENTICATION_IN_THE_GAME_USE_233_AUTHENTICATION",
            "PROVIDE_AUTHENTICATION_ELSE_USE_GAME_AUTHENTICATION",
            "PROVIDE_AUTHENTICATION_ENTER_THE_GAME_USE_233_AUTHENTICATION" -> {
                allDockingSet.add(pkgName)
                L.d("RealNameDelegate", "addDockingSet=$pkgName")
                // The changed set is written back under the same key that isNeedIgnored reads.
                kv.putStringSet("key_real_name_docking", allDockingSet)
            }
            else -> {
                allDockingSet.remove(pkgName)
                // Removing a package that was never added still rewrites the set, unchanged in
                // content.
                kv.putStringSet("key_real_name_docking", allDockingSet)
            }
        }
    }

    // The toggle applies when the package is listed in the configured packages or the value is "all"
    fun isToggledPkg(pkgName: String?): Boolean {
        // The configured value is text, so the first test checks whether the package name occurs
        // within it, while the "all" test requires the whole value to equal "all"; a null or empty
        // package can match only through "all".
        return (pkgName != null && pkgName.isNotEmpty() && RealNameToggleControl.getRealNamePkg()
            .contains(pkgName)) ||
                TextUtils.equals("all", RealNameToggleControl.getRealNamePkg())
    }
}
