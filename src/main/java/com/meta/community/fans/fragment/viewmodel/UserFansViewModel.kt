/*
 * Loads a user's follow or fans list page by page and publishes each outcome as a status paired
 * with that page's data. refreshData asks for page 1, and loadMoreData asks for the page after the
 * last one that succeeded. page only moves forward when a page arrives, so a failed load is
 * retried at the same number. postValue lets the network callback run on any thread.
 */
package com.meta.community.fans.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.meta.community.bean.UserFansBean
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A user's follows (position 0) or fans (1) from the back end, a page at a time: each page comes with
 * Complete while more follow, End at the last one, Fail when it failed.
 */
class UserFansViewModel : ViewModel() {

    interface UserFansApi {
        @GET("user/follows")
        fun getUserFans(@Query("uuid") uuid: String?, @Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): Call<UserFansBean>
    }

    private val fansData = MutableLiveData<Pair<LoadMoreStatus, UserFansBean.DataBean?>>()
    private var page = 1

    fun getFansData(): LiveData<Pair<LoadMoreStatus, UserFansBean.DataBean?>> = fansData

    /** Without another user's uuid, the lists are the signed-in user's. */
    fun refreshData(otherUuid: String?, position: Int?) = load(otherUuid, position, 1)

    fun loadMoreData(otherUuid: String?, position: Int?) = load(otherUuid, position, page + 1)

    private fun load(otherUuid: String?, position: Int?, page: Int) {
        // A blank otherUuid counts as none; the signed-in user's uuid is then sent, and it may
        // itself be null.
        val uuid = otherUuid?.takeIf { it.isNotBlank() } ?: ModulesMgr.get(ILoginModule::class.java).currentUser?.uuId
        // A null position is sent as type 0, the follows list.
        HttpRequest.create(HttpInitialize.createService(UserFansApi::class.java).getUserFans(uuid, position ?: 0, page, PAGE_SIZE))
            .call(object : OnRequestCallback<UserFansBean>() {
                override fun onSuccess(data: UserFansBean) {
                    val bean = data.data
                    // A code other than 200, or missing data, is treated like a network failure:
                    // Fail with null data.
                    if (data.return_code != 200 || bean == null) {
                        fansData.postValue(LoadMoreStatus.Fail to null)
                        return
                    }
                    // Stored only on success, so loadMoreData after a failure asks for the same
                    // page again.
                    this@UserFansViewModel.page = page
                    // Lets the observer replace the list on page 1 and append to it otherwise.
                    bean.isRefresh = page == 1
                    // End comes when the pages so far cover total. With size 10 and total 25, page
                    // 2 gives Complete (20 < 25) and page 3 gives End (30 >= 25); a total of 0
                    // gives End on page 1.
                    fansData.postValue((if (page * PAGE_SIZE >= bean.total) LoadMoreStatus.End else LoadMoreStatus.Complete) to bean)
                }

                override fun onFailed(e: HttpBaseException) = fansData.postValue(LoadMoreStatus.Fail to null)
            })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
