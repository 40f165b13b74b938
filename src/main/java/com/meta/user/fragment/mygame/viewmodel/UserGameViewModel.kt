package com.meta.user.fragment.mygame.viewmodel

import androidx.lifecycle.MutableLiveData
import app.clean.AppDataScanner
import app.space.control.SpaceControlKeys
import com.meta.common.base.BaseKtViewModel
import com.meta.common.room.MetaDBHelper
import com.meta.common.utils.DateUtils
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.user.fragment.bean.MyGameDetailEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * My games: those of the games table, the last played first, each installed (isAPK) or not; and the
 * space that a clean-up would free (getAllCleanSize).
 */
class UserGameViewModel : BaseKtViewModel() {
    private val gameList = MutableLiveData<ArrayList<MyGameDetailEntry>>()
    private val cleanSize = MutableLiveData<Long>()

    /** How many times the games' optimized code the caches must outweigh (the auto-clear ratio's k3). */
    val cleanMultiplier: Double
        get() = SpaceControlKeys.getAutoClearRatio().split(";").getOrNull(2)?.toDoubleOrNull() ?: 3.0

    fun getGameListData(): MutableLiveData<ArrayList<MyGameDetailEntry>>? = gameList

    /** The clean-up size, in bytes. */
    fun getTimestampData(): MutableLiveData<Long>? = cleanSize

    fun cleanSizeLiveData(): MutableLiveData<Long> = cleanSize

    fun loadData() {
        launch(Dispatchers.IO) {
            val playModule = ModulesMgr.get(IPlayModule::class.java)
            val games = MetaDBHelper.getMetaAppInfoDao().queryMyDownload().map { entity ->
                MyGameDetailEntry().apply {
                    packageName = entity.packageName
                    gid = entity.gid
                    name = entity.name
                    iconUrl = entity.iconUrl
                    playTime = entity.totalPlayTime
                    updateTime = entity.updateTimestamp
                    isVirtual = true
                    isAPK = playModule.isInstall(packageName, true)
                    isLocalGame = isAPK
                }
            }
            gameList.postValue(ArrayList(games))
            // The whole of what the games keep on disk, or, when their caches are small, that of the
            // games not played for 5 days.
            val unused = games.filter { DateUtils.getDiffDayByCurTime(it.updateTime) >= 5 }.map { it.packageName }
            getAllCleanSize(ArrayList((AppDataScanner.listPackageNames() + games.map { it.packageName }).distinct()), ArrayList(unused))
        }
    }

    fun refresh() = loadData()
}
