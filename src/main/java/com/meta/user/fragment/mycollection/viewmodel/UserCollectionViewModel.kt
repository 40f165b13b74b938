/*
 * Loads the current user's collected games from CollectionApi on the IO dispatcher and publishes
 * them as MyGameDetailEntry items. The fetch is in the companion's loadCollections, which
 * UserTabViewModel also calls to count the collection without this view model. Each entry copies
 * the game's fields, is marked as collected, and is checked with the play module to see whether it
 * is installed.
 */
package com.meta.user.fragment.mycollection.viewmodel

import androidx.lifecycle.MutableLiveData
import com.meta.common.base.BaseKtViewModel
import com.meta.home.recommend.mv.RecommendApi
import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.user.fragment.bean.MyGameDetailEntry
import com.meta.user.fragment.bean.ServiceGameListEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The games the user collected, from the back end, the latest first.
 */
class UserCollectionViewModel : BaseKtViewModel() {
    /** The back end's collection of each user (uuid): the game detail page collects (gid) and uncollects there. */
    interface CollectionApi {
        @GET("collection/list")
        fun collections(@Query("uuid") uuid: String): Call<ServiceGameListEntity>

        @POST("collection/add")
        fun add(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<RecommendApi.Result<Any>>

        @POST("collection/remove")
        fun remove(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<RecommendApi.Result<Any>>

        @GET("collection/isCollected")
        fun isCollected(@Query("uuid") uuid: String, @Query("gid") gid: Long): Call<RecommendApi.Result<Boolean>>
    }

    private val dataList = MutableLiveData<ArrayList<MyGameDetailEntry>>()

    fun getDataList(): MutableLiveData<ArrayList<MyGameDetailEntry>> = dataList

    fun loadData() {
        launch(Dispatchers.IO) {
            // A null result leaves the previous list in place; postValue is used because this runs
            // on an IO thread.
            loadCollections(ModulesMgr.get(ILoginModule::class.java).currentUserUUID)?.let { dataList.postValue(it) }
        }
    }

    /**
     * Reloads the whole list for whoever is the current user at that moment.
     */
    fun refresh() = loadData()

    companion object {
        /** The user's collected games; null when the back end could not be reached. */
        fun loadCollections(uuid: String): ArrayList<MyGameDetailEntry>? {
            val api = HttpInitialize.createService(CollectionApi::class.java)
            // A missing response or body gives null rather than an empty list, so callers can tell
            // a failed load from an empty collection.
            val body = HttpRequest.create(api.collections(uuid)).sync()?.body() ?: return null
            val playModule = ModulesMgr.get(IPlayModule::class.java)
            // A null data list gives an empty ArrayList, and each item is converted with
            // toMetaAppInfoEx before it is copied.
            return ArrayList(body.data.orEmpty().map { it.toMetaAppInfoEx() }.map { ex ->
                MyGameDetailEntry().apply {
                    val info = ex.info
                    name = info.name
                    iconUrl = info.iconUrl
                    packageName = info.packageName
                    cdnUrl = info.cdnUrl
                    gid = info.gid
                    updateTime = info.updateTime
                    playTime = info.playTime
                    apkSize = info.apkSize
                    appDownCount = info.appDownCount
                    // Every entry here is marked as collected, since the list is the user's
                    // collection.
                    isCollection = true
                    // Uses the packageName set a few lines above; isLocalGame then takes the same
                    // value as isAPK.
                    isAPK = playModule.isInstall(packageName, true)
                    isLocalGame = isAPK
                }
            })
        }
    }
}
