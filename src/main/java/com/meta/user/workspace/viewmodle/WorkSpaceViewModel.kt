/*
 * Keeps the list of downloaded games and their cache and data selections for a workspace page, and
 * deletes what the user has checked. fetchMyGames reads the games from the database on the IO
 * dispatcher and turns each into an AppMessageBean. applyList then indexes, sizes, filters and
 * sorts the beans into sourceList, posts it to listLiveData and runs computeStats. The sort
 * settings and sourceList are shared, so changeSort re-sorts whatever the last load produced.
 * deleteAppMessages removes each checked game through the download module, records an analytics
 * event, posts a message, reloads the list and posts a DownloadEvents on the bus.
 */
package com.meta.user.workspace.viewmodle

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.clean.AppDataScanner
import app.clean.AppMessageUtils
import video.feed.listener.download.DownloadEvents
import app.space.installed.ItemState
import app.core.analytics.event.AnalyticsEvent
import com.meta.location.helper.ResourceStrings
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtViewModel
import com.meta.common.room.MetaDBHelper
import com.meta.common.room.bean.MetaAppInfoEntity
import com.meta.common.utils.DateUtils
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.user.R
import com.meta.user.workspace.bean.AppMessageBean
import events.bus.core.AppEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WorkSpaceViewModel : BaseKtViewModel() {
    val listLiveData = MediatorLiveData<ArrayList<AppMessageBean>>()
    val statsLiveData = MutableLiveData<ItemState>()
    val deletableLiveData = MutableLiveData<Boolean>()
    val messageLiveData = MutableLiveData<String>()

    /**
     * The list from the last load, sorted in place by sortList and then posted as is, so the page
     * observes this same instance.
     */
    private var sourceList: ArrayList<AppMessageBean> = ArrayList()
    /**
     * The String-keyed map that applyList rebuilds from each load and passes to AppDataScanner and
     * collectAppsWithData.
     */
    private var beanMap: HashMap<String, AppMessageBean> =HashMap<String, AppMessageBean>()

    /**
     * With sortAscending false, the list starts sorted by use time, the last used first.
     */
    var sortType = 1
        private set
    /**
     * Only changeSort sets this, as the inverse of the flag it receives.
     */
    private var sortAscending = false

    /**
     * 切换列表的编辑状态；true=进入编辑并按大小预选，false=退出编辑并取消勾选。
     */
    fun updateEditState(listData: ArrayList<AppMessageBean>, isEditing: Boolean) {
        // A new list goes to listLiveData, but it holds the same bean objects, so their check
        // states change in place as well.
        val data = ArrayList<AppMessageBean>()
        for (infoBean in listData) {
            infoBean.setEditMode(isEditing)
            // Entering edit mode, a bean with cacheSize 2048 and dataSize 0 gets cache checked and
            // data unchecked, so empty parts are never preselected.
            if (isEditing) {
                infoBean.setCacheChecked(infoBean.cacheSize > 0)
                infoBean.setDataChecked(infoBean.dataSize > 0)
            } else {
                infoBean.setCacheChecked(isEditing)
                infoBean.setDataChecked(isEditing)
            }
            data.add(infoBean)
        }
        // Assigning value must happen on the main thread, so this method is meant for UI callers;
        // computeStats below posts, so it works from any thread.
        listLiveData.value = data
        computeStats(data)
    }

    /**
     * isFirst is only passed on to AppMessageUtils.collectAppsWithData; the reload after a delete
     * passes false.
     */
    fun fetchMyGames(isFirst: Boolean) {
        launch(Dispatchers.IO) {
            val playedMetaAppInfos: List<MetaAppInfoEntity>? = MetaDBHelper.getMetaAppInfoDao().queryMyDownload()
            // An empty result posts an empty list and its stats: nothing selected, nothing to delete.
            if (playedMetaAppInfos.isNullOrEmpty()) {
                listLiveData.postValue(ArrayList<AppMessageBean>())
                computeStats(ArrayList())
                return@launch
            }
            val listAppMessageBean = ArrayList<AppMessageBean>()
            for (playedMetaAppInfo in playedMetaAppInfos) {
                L.d("getPlayedMetaAppInfos", playedMetaAppInfo.appName)
                val appMessageBean = AppMessageBean().apply{
                    name = playedMetaAppInfo.appName
                    apkUrl = playedMetaAppInfo.apkUrl
                    packageName = playedMetaAppInfo.packageName
                    description = playedMetaAppInfo.description
                    setImgUrls(playedMetaAppInfo.imageUrls?.toTypedArray())
                    cdnUrl = playedMetaAppInfo.cdnUrl
                    iconUrl = playedMetaAppInfo.iconUrl
                    // apkSize starts at 0 here; sort type 2 and delete type 5 read it only after
                    // applyList has passed the beans through AppDataScanner and AppMessageUtils.
                    apkSize = 0L
                    appDownCount = playedMetaAppInfo.appDownCount
                    videoUrl = playedMetaAppInfo.videos
                    commentCount = playedMetaAppInfo.commentCount
                    tag = playedMetaAppInfo.tags
                    gid = playedMetaAppInfo.gid
                    updateTime = playedMetaAppInfo.updateTime
                    averageRating = playedMetaAppInfo.ratingDouble
                    versionName = playedMetaAppInfo.appVersionName
                    playTime = playedMetaAppInfo.totalPlayTime
                    openCount = playedMetaAppInfo.playCount
                    updateTimestamp = playedMetaAppInfo.updateTimestamp
                    downLoadTime = playedMetaAppInfo.downloadTime
                    installEnvStatus = playedMetaAppInfo.installEnvStatus
                }
                listAppMessageBean.add(appMessageBean)
            }

            // 在子线程处理，结果 post 到 LiveData
            applyList(listAppMessageBean, isFirst)
        }
    }

    /**
     * Runs on the IO coroutine from fetchMyGames. The steps go in order: index the beans, fill
     * their sizes, pick the ones to show, sort, then post.
     */
    private fun applyList(list: ArrayList<AppMessageBean>, isFirst: Boolean) {
        sourceList = ArrayList()
        beanMap.clear()
        beanMap = AppMessageUtils.resetAndIndexByPackage(list)
        beanMap = AppDataScanner.copyAndFillSizes(beanMap)
        sourceList = AppMessageUtils.collectAppsWithData(beanMap, isFirst)
        // Sorting before the post means the page gets the list already in the current sortType
        // order.
        sortList()

        // postValue 到主线程
        listLiveData.postValue(sourceList)
        computeStats(sourceList)
    }

    /**
     * 计算 selectedData / selectedCache 等统计并发给 statsLiveData & deletableLiveData
     */
    fun computeStats(listData: ArrayList<AppMessageBean>) {
        // Stays true only if every bean has all its nonzero-size parts checked; any bean with
        // nothing checked turns it false.
        var hasDataCache = true
        val stateSB = StringBuilder()
        val itemState = ItemState()
        for (appBean in listData) {
            // Example: A (cache 10, data 5, both checked) and B (cache 3 checked, data 4
            // unchecked) give state 2, expiresAt 18, updatedAt 13, createdAt 5, label "A,B", and
            // false, because B's data is left out.
            if (appBean.isDataChecked || appBean.isCacheChecked) {
                itemState.state = itemState.state + 1
                if (appBean.isCacheChecked) {
                    itemState.expiresAt = itemState.expiresAt + appBean.getCacheSize()
                    itemState.updatedAt = itemState.updatedAt + appBean.getCacheSize()
                    if (!appBean.isDataChecked && appBean.getDataSize() > 0) {
                        hasDataCache = false
                    }
                }
                if (appBean.isDataChecked) {
                    itemState.expiresAt = itemState.expiresAt + appBean.getDataSize()
                    itemState.createdAt = itemState.createdAt + appBean.getDataSize()
                    if (!appBean.isCacheChecked && appBean.getCacheSize() > 0) {
                        hasDataCache = false
                    }
                }
                stateSB.append(appBean.appName).append(",")
            } else {
                hasDataCache = false
            }
        }
        // Removes the trailing comma; with nothing selected, label keeps the value ItemState
        // starts with.
        if (stateSB.isNotEmpty()) {
            stateSB.deleteCharAt(stateSB.length - 1)
            itemState.label = stateSB.toString()
        }

        statsLiveData.postValue(itemState)
        // An empty list never counts as deletable, even though the loop leaves the flag true.
        hasDataCache = if (listData.isEmpty()) false else hasDataCache
        deletableLiveData.postValue(hasDataCache)
    }

    /**
     * 切换排序类型和排序方向；the page's sort dialog sends whether it sorts downwards.
     */
    fun changeSort(type: Int, sortDescending: Boolean) {
        sortType = type
        this.sortAscending = !sortDescending
        // The sort runs off the main thread on a copy, which is then posted; the list already shown
        // is left as it is.
        launch(Dispatchers.IO) {
            // Copying first means the instance already posted is not sorted in place while the
            // page may be reading it.
            sourceList = ArrayList(sourceList)
            sortList()
            // notify
            listLiveData.postValue(sourceList)
        }
    }

    /**
     * Type 1 sorts by use time, 2 by size, 3 by download time, as the page's sort dialog sends them.
     * Any other value keeps the current order. Lists of 0 or 1 items are left as they are.
     */
    private fun sortList() {
        // Example: with type 1 and descending order, updateTimestamp values 100, 300, 200 become
        // 300, 200, 100; sortWith keeps equal keys in their old order.
        when (sortType) {
            1 -> if (this.sortAscending) {
                if(sourceList.size >1){
                    sourceList.sortWith(compareBy<AppMessageBean> { it.updateTimestamp })
                }

            }else{
                if(sourceList.size >1){
                    sourceList.sortWith(compareByDescending<AppMessageBean> { it.updateTimestamp })
                }

            }
            2 -> if (this.sortAscending) {
                if(sourceList.size >1){
                    sourceList.sortWith(compareBy<AppMessageBean> { it.apkSize })
                }

            }else{
                if(sourceList.size >1){
                    sourceList.sortWith(compareByDescending<AppMessageBean> { it.apkSize })
                }

            }
            3 -> if (this.sortAscending) {
                if(sourceList.size >1){
                    sourceList.sortWith(compareBy<AppMessageBean> { it.downLoadTime })
                }

            }else{
                if(sourceList.size >1){
                    sourceList.sortWith(compareByDescending<AppMessageBean> { it.downLoadTime })
                }

            }
        }
    }

    suspend fun deleteGame(infoBean: AppMessageBean) {
        // Beans with nothing checked are skipped here, so callers can pass the whole list.
        val deleteTargets = infoBean.isCacheChecked || infoBean.isDataChecked
        if (!deleteTargets) return

        var isDeleteAll = false

        // 先根据 cache/data 判断删除类型
        var type = 1
        // The checks below give: only cache checked gives 1, or 3 with isDeleteAll if its size is
        // 0; only data checked gives 2, or 4 with isDeleteAll if its size is 0; both checked give
        // 5 with isDeleteAll.
        if (infoBean.isCacheChecked && infoBean.getCacheSize() == 0L) {
            isDeleteAll = true
            type = 3
        } else {
            type = 1
        }

        if (infoBean.isDataChecked) {
            if (infoBean.getDataSize() == 0L) {
                isDeleteAll = true
                type = 4
            } else {
                type = 2
            }
        }

        if (infoBean.isCacheChecked && infoBean.isDataChecked) {
            isDeleteAll = true
            type = 5
        }

        // 埋点
        Analytics.kind(AnalyticsEvent.AnalyticsEventIds.deleteGameEvent())
            .put("gameid", infoBean.gid)
            .put("packagename", infoBean.packageName)
            .put("type", type)
            .put("game_free_memory", getGameFreeMemory(type, infoBean))
            .put("days", DateUtils.getDiffDayByCurTime(infoBean.updateTimestamp))
            .send()

        // 调用下载模块删除
        val downloadModule = ModulesMgr.get(IDownloadModule::class.java)
        // The raw check flags go along with isDeleteAll, so the download module decides what is
        // removed; type is used only for analytics.
        downloadModule.deleteApkMessage(
            infoBean.packageName, infoBean.isCacheChecked, infoBean.isDataChecked, isDeleteAll
        )
    }

    private fun getGameFreeMemory(type: Int, infoBean: AppMessageBean): Long {
        var length = 0L
        when (type) {
            1 -> length = infoBean.getCacheSize()
            2 -> length = infoBean.getDataSize()
            3 -> length = infoBean.getCacheSize()
            4 -> length = infoBean.getDataSize()
            5 -> length = infoBean.apkSize
            else -> {}
        }
        // Integer division turns bytes into whole megabytes, rounded down: 5,767,168 bytes gives
        // 5, and anything under 1,048,576 gives 0.
        return length / 1024 / 1024
    }

    /**
     * 删除列表里被选中的游戏
     */
    fun deleteAppMessages(listData: ArrayList<AppMessageBean>) {
        launch(Dispatchers.IO) {
            // 逐个删除
            val clone = ArrayList<AppMessageBean>(listData)
            for (appMessageBean in clone) {
                deleteGame(appMessageBean)
            }
            Log.d("MetaDeletedHelper", "删除状态")
            // Posted once, after every bean has gone through deleteGame. The reload below starts
            // its own coroutine and is not awaited, so the bus event can go out before the
            // refreshed list arrives.
            messageLiveData.postValue(ResourceStrings.getString(R.string.clean_success))
            // 重新拉取数据
            fetchMyGames(false)

            // 通知其他模块
            AppEventBus.bus().post(DownloadEvents())
        }
    }
}
