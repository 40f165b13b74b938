package com.meta.router.interfaces.business.realname

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.pojos.LockListBean.LockData
import com.meta.pojos.LockListBean.LockInfo

/**
 * Real-name verification and anti-addiction, which play depends on.
 */
interface IRealNameModule : IProvider {
    fun getConfigByAge(start: Int, end: Int): RechargeConfig?
    fun getRealNameInfo(useCache: Boolean, callback: Function1<AuthInfo?, Unit>)
    fun getRemainderPlayGame(lockInfo: LockInfo?, gamePkg: String?, resultCallback: Function1<PlayGameBean?, Unit>)
    fun getSinglePkgCondition(gamePkg: String?, resultCallback: Function1<LockData?, Unit>)
    fun gotoNoticeActivity(context: Context?)
    fun gotoRealNameActivity(context: Context?, from: Int, gamePkg: String, callback: Function2<Int?, String?, Unit>?)
    fun isLoginModelEvery(lockInfo: LockInfo?, pkgName: String?): Boolean
    fun isLoginModelFirst(lockInfo: LockInfo?, pkgName: String?): Boolean
    fun isNeedIgnored(pkgName: String?): Boolean
    fun isRealLogin(): Boolean
    fun isRealName(): Boolean
    suspend fun isRealNameDurationEnable(lockInfo: LockInfo?, pkgName: String?): Boolean
    fun isRealNameModelEvery(lockInfo: LockInfo?, pkgName: String?): Boolean
    fun isRealNameModelFirst(lockInfo: LockInfo?, pkgName: String?): Boolean
    suspend fun isRealNamePeriodEnable(lockInfo: LockInfo?, pkgName: String?): Boolean
    suspend fun isRealNameRechargeEnable(lockInfo: LockInfo?, pkgName: String?): Boolean
    suspend fun isSingleMode(): Boolean
    fun killAllGame()
    fun killGame(gamePackage: String)
    fun showLoginDialogActivity(context: Context, pkg: String)
    fun showPlayTimeLimitActivity(context: Context, data: PlayGameBean, pkgName: String?)
    fun showRealNameDialogActivity(context: Context, pkg: String)
    fun showRechargeLimitActivity(context: Context, rechargeBean: RechargeBean, pkgName: String?)
    fun updateDockingList(pkgName: String?, dockingWay: String?)

    /** The recharge limits of an age range, in fen (0 when there is none). */
    class RechargeConfig(val onceLimit: Int, val weeklyLimit: Int, val monthlyLimit: Int)

    /** The user's real-name state: verified or not, and the age on the identity card. */
    class AuthInfo(val isRealName: Boolean, val age: Int)

    /**
     * Whether games may be played, and if not why: 1 sign-in needed, 2 verification needed, 3 today's time
     * is used up, 4 the hour is a prohibited one, 5 the verified identity lacks an age. The hours and
     * durations are the limits that apply; remainderTime is what is left today, in minutes.
     */
    class PlayGameBean @JvmOverloads constructor(
        val canPlayGame: Boolean,
        val canNotPlayReason: Int,
        val durationLimit: Boolean = false,
        val amHour: Int = 0,
        val pmHour: Int = 0,
        val weekdaysDuration: Int = 0,
        val holidayDuration: Int = 0,
        val remainderTime: Int = 0
    )

    class RechargeBean(val canRecharge: Boolean, val canNotRechargeReason: Int)

    fun onCreate() {}
    fun onDestroy() {}

    override fun init(context: Context?) {}
}
