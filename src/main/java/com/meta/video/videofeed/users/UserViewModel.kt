/*
 * Each load or set method starts one request on the VideoApi service built at construction and, on
 * success, writes its result into one of three LiveData holders that the screen reads through the
 * getters. The holders keep only the latest value, so each new profile or page replaces the one
 * before. Failed loads write nothing and observers keep what they last saw, while setFollow
 * reports both outcomes.
 */
package com.meta.video.videofeed.users

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.video.constant.VideoApi
import com.meta.video.videofeed.pojo.VideoItemBean
import com.meta.video.videofeed.pojo.VideoItemDataBean

/**
 * A user's space from the back end: the profile, the pages of the user's videos, and whether a
 * follow or unfollow went through.
 */
class UserViewModel : ViewModel() {
    private val api = HttpInitialize.createService(VideoApi::class.java)
    private val userSpaceInfo = MutableLiveData<UserSpaceInfo>()
    private val videoList = MutableLiveData<List<VideoItemBean>>()
    private val followState = MutableLiveData<Boolean>()

    fun getUserSpaceInfo(): MutableLiveData<UserSpaceInfo> = userSpaceInfo

    fun getVideoList(): MutableLiveData<List<VideoItemBean>> = videoList

    fun getFollowState(): MutableLiveData<Boolean> = followState

    fun loadUserSpace(personId: String) {
        HttpRequest.create(api.getUserSpace(personId)).call(object : OnRequestCallback<UserSpaceInfo.Data>() {
            override fun onSuccess(data: UserSpaceInfo.Data) {
                // A body without data leaves the profile as it was instead of clearing it.
                data.data?.let { userSpaceInfo.value = it }
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }

    fun loadVideos(personId: String, page: Int, size: Int) {
        HttpRequest.create(api.getUserVideos(personId, page, size)).call(object : OnRequestCallback<VideoItemDataBean>() {
            override fun onSuccess(data: VideoItemDataBean) {
                // getData hands over a copy of the page, or null; each page replaces the list
                // rather than being appended, so joining pages is left to the observer.
                data.getData()?.let { videoList.value = it }
            }

            override fun onFailed(e: HttpBaseException) {}
        })
    }

    fun setFollow(personId: String, follow: Boolean) {
        HttpRequest.create(api.changeVideoFollow(personId, follow)).call(object : OnRequestCallback<String>() {
            override fun onSuccess(data: String) {
                // followState tells whether the request went through, not the new follow value.
                followState.value = true
            }

            override fun onFailed(e: HttpBaseException) {
                followState.value = false
            }
        })
    }
}
