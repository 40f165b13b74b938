/*
 * Loads one page of feed videos over HTTP, then requests up to two draw ads from the ad SDK and
 * splices them into the list before publishing it through videoList. isLoading stops a second
 * requestVideos call from starting while one is running, and loading and loadSuccess report the
 * request's progress and outcome. Several public properties expose the same LiveData:
 * videoListData and getVideoList2 return videoList, loadingData and loadingState return loading,
 * and loadResult2 and loadResult3 return loadSuccess. loadPageSize separately resolves the ad
 * interval into pageSize.
 */
package com.meta.video.videofeed

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.video.adconfig.VideoAdIntervalConfig
import video.feed.ui.ad.AdSdkManager as TTAdVideoManagerHolder
import app.search.common.utils.ListUtils as CollectionUtil
import com.bykv.vk.openvk.TTDrawVfObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot
import com.meta.common.utils.DisplayUtil
import com.meta.config.LibBuildConfig
import com.meta.net.http.HttpInitialize
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.video.R
import com.meta.video.constant.VideoApi
import com.meta.video.videofeed.pojo.VideoItemBean
import com.meta.video.videofeed.pojo.VideoItemDataBean
import org.json.JSONObject

class VideoViewModel : ViewModel() {
    private val loadSuccess = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()
    private val videoList = MutableLiveData<List<VideoItemBean>>()
    private val pageSize = MutableLiveData<Int>()

    /**
     * A plain flag, separate from the loading LiveData. It is set true at request start and
     * cleared by either callback through setLoading.
     */
    private var isLoading = false
    val api: VideoApi by lazy {
        HttpInitialize.createService(VideoApi::class.java)
    }
    val videoListData: MutableLiveData<List<VideoItemBean>>
        get() = videoList
    val loadingData: MutableLiveData<Boolean>
        get() = loading
    val loadingState: MutableLiveData<Boolean>
        get() = loading
    fun getVideoList2(): MutableLiveData<List<VideoItemBean>>? {
        return videoList
    }
    fun setLoading(value: Boolean) {
        isLoading = value
    }
    fun requestVideos(activity: Activity?, size: Int, page: Int) {
        // A call made while a request is in flight returns without any callback or LiveData
        // update.
        if (isLoading) return
        isLoading = true
        loading.value = true
        HttpRequest.create(api.getVideoList("", size, page))
            .call(object : OnRequestCallback<VideoItemDataBean>() {
                override fun onFailed(e: HttpBaseException) {
                    Log.e("VideoViewModel", "getVideo data onFailed $e")
                    loadingData.value = false
                    setLoading(false)
                    // On failure videoList is not posted, so observers keep the previous list.
                    loadResult2.value = false
                }
                override fun onSuccess(data: VideoItemDataBean) {
                    loadingData.value = false
                    setLoading(false)
                    // loadSuccess turns true before the list is published. The list itself arrives
                    // later, after the ad request finishes or fails.
                    loadResult2.value = true
                    loadAds(activity, data.getData())
                }
            })
    }
    val pageSize1: MutableLiveData<Int>
        get() = pageSize
    val loadResult2: MutableLiveData<Boolean>
        get() = loadSuccess
    val loadResult3: MutableLiveData<Boolean>
        get() = loadSuccess
    fun loadAds(activity: Activity?, mDatas: MutableList<VideoItemBean>?) {
        loadDrawAds(activity, mDatas)
    }
    // Inserts the first ad in the middle of the list and the second at the end.
    private fun loadDrawAds(activity: Activity?, VideoItemBeans: MutableList<VideoItemBean>?) {
        val mTTAdNative: TTVfNative = TTAdVideoManagerHolder.getVfManager().createVfNative(activity)
        val mExpressViewWidth = DisplayUtil.getScreenWidth(activity)
        val mExpressViewHeight = DisplayUtil.getScreenHeight(activity)
        val adSlot: VfSlot = VfSlot.Builder()
            .setCodeId(LibBuildConfig.TOUTIAO_DRAW_NATIVE_VIDEO)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(mExpressViewWidth, mExpressViewHeight)
            .setAdCount(2)
            .build()
        mTTAdNative.loadDrawVfList(adSlot, object : TTVfNative.DrawVfListListener {
            override fun onError(i: Int, s: String) {
                // An ad error still publishes the videos unchanged, so the feed loads without ads.
                videoListData.postValue(VideoItemBeans)
            }

            override fun onDrawFeedAdLoad(list: List<TTDrawVfObject>) {
                if (CollectionUtil.isEmpty(list)) {
                    videoListData.postValue(VideoItemBeans)
                    return
                }
                // A single ad is appended at the end. Example with 10 videos and two ads: the
                // first goes to index 10 / 2 = 5, making 11 items, and the second is appended at
                // index 11, for 12 in all.
                if (list.size == 1) {
                    val videoItemBean = VideoItemBean()
                    // Type 1 marks the entry as an ad item; PlayVideoActivity.onPageSelected binds
                    // the player only for type 0.
                    videoItemBean.setVideoType(1)
                    videoItemBean.setAd(list[0])
                    VideoItemBeans?.add(videoItemBean)
                } else if (list.size >= 2) {
                    val videoItemBean1 = VideoItemBean()
                    videoItemBean1.setVideoType(1)
                    videoItemBean1.setAd(list[0])
                    VideoItemBeans?.add(VideoItemBeans!!.size / 2, videoItemBean1)
                    val videoItemBean2 = VideoItemBean()
                    videoItemBean2.setVideoType(1)
                    videoItemBean2.setAd(list[1])
                    VideoItemBeans?.add(videoItemBean2)
                }
                // postValue can be called off the main thread and delivers the list on it later.
                videoListData.postValue(VideoItemBeans)
                for (ad in list) {
                    // Each ad is then configured, and activity must be non-null here because of
                    // the !! dereference.
                    ad.setActivityForDownloadApp(activity!!)
                    ad.setDrawVideoListener(object : TTDrawVfObject.DrawVideoListener {
                        override fun onClickRetry() {}
                        override fun onClick() {}
                    })
                    ad.setCanInterruptVideoPlay(true)
                    ad.setPauseIcon(
                        BitmapFactory.decodeResource(
                            activity.resources,
                            R.drawable.play_arrow_right_white
                        ), 60
                    )
                }
            }
        })
    }
    /**
     * Uses the local ad interval when it lies in 1..99, otherwise the server setting, falling back to 10.
     */
    fun loadPageSize() {
        val interval: Int = VideoAdIntervalConfig.getVideoAdShowInterval()
        if (1 <= interval && 99 >= interval) {
            pageSize1.value = interval
            return
        }
        HttpRequest.create(api.getSetting("2500001"))
            .call(object : OnRequestCallback<String>() {
                override fun onSuccess(data: String) {
                    val obj = JSONObject(data)
                    val dataObj = obj.optJSONObject("data")
                    if (dataObj == null) {
                        pageSize1.value = 10
                        return
                    }
                    var v = dataObj.optInt("v")
                    // Example: a v of 0 or 150 becomes 10, and 0 is also what optInt returns when
                    // the key is missing; a v of 25 is kept.
                    v = (if (1 > v || 99 < v) 10 else v)
                    pageSize1.value = v
                }
                override fun onFailed(error: HttpBaseException) {
                    // A failed request also falls back to 10, so pageSize is still set.
                    pageSize1.value = 10
                }
            })
    }
}
