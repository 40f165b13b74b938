package com.meta.user.fragment

import androidx.lifecycle.MutableLiveData
import com.meta.common.base.BaseKtViewModel
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.user.fragment.bean.ToolsData
import retrofit2.Call
import retrofit2.http.GET
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.user.fragment.mycollection.viewmodel.UserCollectionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The My tab's data from the back end: the count of the user's collected games, and the tools version's
 * tool groups.
 */
class UserTabViewModel : BaseKtViewModel() {
    val collectionCount: MutableLiveData<Int>? = MutableLiveData()
    val tabsOfToolsLiveData = MutableLiveData<ToolsData?>()

    interface ToolsApi {
        @GET("user/tools")
        fun tools(): Call<ToolsData>
    }

    /** A failed load gives null, which the page shows as empty. */
    fun loadTabsOfTools() {
        HttpRequest.create(HttpInitialize.createService(ToolsApi::class.java).tools()).call(object : OnRequestCallback<ToolsData>() {
            override fun onSuccess(data: ToolsData?) = tabsOfToolsLiveData.postValue(data)

            override fun onFailed(e: HttpBaseException?) = tabsOfToolsLiveData.postValue(null)
        })
    }

    fun loadCollectionCount() {
        launch(Dispatchers.IO) {
            val uuid = ModulesMgr.get(ILoginModule::class.java).currentUserUUID
            UserCollectionViewModel.loadCollections(uuid)?.let { collectionCount?.postValue(it.size) }
        }
    }
}
