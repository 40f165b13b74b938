package com.meta.realname.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meta.common.mmkv.MMKVManager
import com.meta.config.LibBuildConfig
import com.meta.gamerecord2.MetaX
import com.meta.pojos.LockListBean.LockInfo
import com.meta.realname.bean.RealName
import com.meta.realname.bean.RealNameConfigBean
import com.meta.realname.constant.RealNameToggleControl
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.realname.IRealNameModule
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Calendar

/**
 * The anti-addiction rules: who must sign in or be verified before a game, and for a verified young user
 * the prohibited hours and the daily minutes of the age range that the back end's config gives.
 * Blocking calls: run them off the main thread.
 */
object PlayGameUtil {
    val instance: PlayGameUtil
        get() = this

    private const val KEY_PLAYED = "key_real_name_played"

    /** Whether the lock's conditions ("condition": ids separated by commas) hold this one and the lock is hit. */
    fun checkLockCondition(lockInfo: LockInfo?, condition: Int): Boolean {
        lockInfo ?: return false
        return lockInfo.isHit == 1 && lockInfo.params?.get("condition")?.split(",")?.contains(condition.toString()) == true
    }

    /** Signed in with an account, not as a guest. */
    fun isRealLoginState(): Boolean = ModulesMgr.get(ILoginModule::class.java).currentUser?.isGuest == false

    fun isRealNameState(): Boolean = authInfo()?.isRealName == true

    suspend fun isSingle(): Boolean = ModulesMgr.get(IRealNameModule::class.java).isSingleMode()

    /** The style of the play-time dialog's buttons, 1 to 3. */
    fun realNameMode(): Int = RealNameToggleControl.getRealNameBtnStyle()

    fun getRechargeConfig(start: Int, end: Int): IRealNameModule.RechargeConfig? {
        val data = configs().firstOrNull { it.ageEntity == RealName.AgeEntity(start, end) } ?: return null
        return IRealNameModule.RechargeConfig(data.onceLimit ?: 0, data.weeklyLimit ?: 0, data.monthlyLimit ?: 0)
    }

    /**
     * Whether the game may be played now, and if not why. A rule of "first" asks only before the user's
     * first game of this package (every time when no package is named); "every" asks before each.
     */
    suspend fun getRemainderPlayGame(lockInfo: LockInfo?, gamePkg: String?): IRealNameModule.PlayGameBean? {
        val module = ModulesMgr.get(IRealNameModule::class.java)
        val firstGame = gamePkg == null || !MMKVManager.getCertificationMMKV().getStringSet(KEY_PLAYED, emptySet())!!.contains(gamePkg)
        if (!isRealLoginState() && (module.isLoginModelEvery(lockInfo, gamePkg) || firstGame && module.isLoginModelFirst(lockInfo, gamePkg))) {
            return IRealNameModule.PlayGameBean(false, 1)
        }
        val auth = authInfo()
        if (auth?.isRealName != true) {
            if (module.isRealNameModelEvery(lockInfo, gamePkg) || firstGame && module.isRealNameModelFirst(lockInfo, gamePkg)) {
                return IRealNameModule.PlayGameBean(false, 2)
            }
            return played(gamePkg, IRealNameModule.PlayGameBean(true, 0))
        }
        if (auth.age <= 0) return IRealNameModule.PlayGameBean(false, 5)
        val config = configs().firstOrNull { it.inRange(auth.age) } ?: return played(gamePkg, IRealNameModule.PlayGameBean(true, 0))
        val am = config.prohibitedTimeEntity?.amTime ?: 0
        val pm = config.prohibitedTimeEntity?.pmTime ?: 24
        val weekdays = config.maxUsageTimeEntity?.youthUsageTimeOnDaily ?: 0
        val holidays = config.maxUsageTimeEntity?.youthUsageTimeOnFestival ?: 0
        val now = Calendar.getInstance()
        val weekend = now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
        val duration = module.isRealNameDurationEnable(lockInfo, gamePkg) && config.maxUsageTimeEntity != null
        val remainder = if (duration) maxOf(0, (if (weekend) holidays else weekdays) - MetaX.getTodayPlayTime(userId())) else 0
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val reason = when {
            module.isRealNamePeriodEnable(lockInfo, gamePkg) && config.prohibitedTimeEntity != null && (hour >= pm || hour < am) -> 4
            duration && remainder <= 0 -> 3
            else -> 0
        }
        return played(gamePkg, IRealNameModule.PlayGameBean(reason == 0, reason, duration, am, pm, weekdays, holidays, remainder))
    }

    /** A game let through is no longer the user's first of its package. */
    private fun played(gamePkg: String?, bean: IRealNameModule.PlayGameBean): IRealNameModule.PlayGameBean {
        if (gamePkg != null && bean.canPlayGame) {
            val kv = MMKVManager.getCertificationMMKV()
            kv.putStringSet(KEY_PLAYED, kv.getStringSet(KEY_PLAYED, emptySet())!! + gamePkg)
        }
        return bean
    }

    private fun userId(): String? = ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId

    private fun authInfo(): IRealNameModule.AuthInfo? {
        var info: IRealNameModule.AuthInfo? = null
        MetaX.getRealNameInfo(userId(), LibBuildConfig.APP_PACKAGE_NAME, true) { info = it }
        return info
    }

    /** The rules of each age range, from the back end; none when it can't be reached. */
    private fun configs(): List<RealName.RealNameData> = try {
        val request = Request.Builder().url(LibBuildConfig.BASE_URL + "realname/config").build()
        OkHttpClient().newCall(request).execute().use { response ->
            val data = Gson().fromJson(response.body()!!.string(), com.google.gson.JsonObject::class.java).get("data")
            Gson().fromJson<List<RealNameConfigBean>>(data, object : TypeToken<List<RealNameConfigBean>>() {}.type).map { RealName.RealNameData(it) }
        }
    } catch (e: Exception) {
        emptyList()
    }
}
