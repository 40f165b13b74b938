/*
 * Shows a vertically paged feed of videos and ads in a RecyclerView, loading it page by page from
 * an activity-scoped VideoViewModel. Lists from the view model are appended to dataList. The first
 * non-empty list creates the layout manager and adapter, and later lists only notify the inserted
 * range. Page changes go from the layout manager to videoSlideManager and then back here:
 * onPageReleased unbinds the old item, and onPageSelected binds the new one, fetches more data
 * near the end and logs analytics. The observers and listeners use views and helpers created in
 * bindViews, so bindViews must run before init.
 */
package com.meta.video.videofeed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.meta.analytics.Analytics
import app.search.common.utils.ListUtils
import com.meta.location.helper.ResourceStrings
import com.meta.common.base.BaseKtFragment
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.video.R
import com.meta.video.VideoMainFragment
import app.video.adconfig.VideoEvents
import app.video.feed.ui.listener.LikeGuideTag as LikeHintRunnable
import app.video.feed.ui.listener.PageListener as OnPagerChangeListener
import app.video.feed.ui.listener.PlayerListener as OnPlayerStateListener
import app.video.player.FeedVideoPlayer as HuluExoPlayer
import app.video.player.PagerPageListener as ListParallaxScroller
import app.video.player.VideoPreloader as SafeFixedSelectedPreloader
import app.video.player.DragGuideHelper as UserGuideManager
import com.meta.video.videofeed.event.LikeEvent
import com.meta.video.videofeed.event.UpdateVideoFollowBean
import com.meta.video.videofeed.manager.ViewPagerLayoutManager
import com.meta.video.videofeed.pojo.VideoItemBean
import events.bus.core.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频播放页面
 */
class FeedVideoFragment : BaseKtFragment(), OnPagerChangeListener, OnPlayerStateListener {

    /**
     * Obtained with ViewModelProviders.of(activity), so other fragments of the same activity that
     * ask for VideoViewModel get this same instance.
     */
    private lateinit var videoViewModel: VideoViewModel

    private lateinit var videoAdapter: VideoAdapter

    private lateinit var layoutManager: ViewPagerLayoutManager

    /**
     * The adapter receives this same list, so it must be changed only together with a matching
     * notify call. It grows only through addAll and empties only on refresh, and its indices are
     * the page positions used by playItem and onPageReleased.
     */
    val dataList: MutableList<VideoItemBean> = ArrayList(50)

    /**
     * -1 means no page has been selected yet, and onResume replays playback only when this is 0 or
     * more.
     */
    private var currentPosition = -1

    /**
     * While false, onPageSelected still records the new position but starts no playback.
     */
    private var isResumed = false

    lateinit var videoListView: RecyclerView

    private lateinit var videoSlideManager: ListParallaxScroller

    private lateinit var playerController: HuluExoPlayer

    private lateinit var userGuideManager: UserGuideManager

    private lateinit var preloadController: SafeFixedSelectedPreloader

    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var dragViewStub: ViewStub

    private var resumeTime: Long = 0

    /**
     * Total vertical scroll in pixels, never reset, so once it passes 20 every later scroll call
     * hides the drag guide again.
     */
    private var scrollY = 0

    /**
     * Items asked for per request; the pageSize1 observer sets it to twice the emitted size (5
     * gives 10), or to 10 when the value is null.
     */
    private var loadingPageSize = 10

    /**
     * Page number starting at 1; it is reset on refresh or on a page-size change and incremented
     * after each successful load.
     */
    private var loadingPage = 1

    override fun getPageName(): String {
        return "FeedVideoFragment"
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override val isNeedStatistic: Boolean
        get() = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_feed
    }

    override fun init() {
        observeViewModel()
        setupListeners()
    }

    override fun observeViewModel() {
        // init() has already watched it; the base class's later call finds it done.
        if (::videoViewModel.isInitialized) return
        val activity = requireActivity()
        videoViewModel = ViewModelProviders.of(activity).get(VideoViewModel::class.java)
        // Ends the pull-to-refresh spinner once loading stops; nothing changes if no refresh is
        // showing.
        videoViewModel.loadingData.observe(this, { loading ->
            if (!loading && swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
        })
        // Each emitted page size restarts paging from page 1 with the doubled count.
        videoViewModel.pageSize1.observe(this, { value: Int? ->
            loadingPageSize = if(value != null) value *2 else 10
            loadingPage = 1
            videoViewModel.requestVideos(this@FeedVideoFragment.activity, loadingPageSize, loadingPage)
        })
        // getVideoList2 may return null, and then no list observer is attached at all.
        videoViewModel.getVideoList2()?.observe(this, object : Observer<List<VideoItemBean>> {
            override fun onChanged(list: List<VideoItemBean>) {
                // An empty result leaves the list and adapter untouched; the toast appears only in
                // debug builds.
                if (ListUtils.isEmpty(list)) {
                    if (LibBuildConfig.DEBUG) {
                        ToastUtil.showShort(R.string.video_no_data)
                    }
                    return
                }
                // Index of the first appended item: with 10 items already held and 10 arriving,
                // this gives notifyItemRangeInserted(10, 10).
                val start = dataList.size
                dataList.addAll(list)
                // Created lazily on the first non-empty list; setting the adapter displays that
                // list, so no notify call is needed here.
                if (!::layoutManager.isInitialized) {
                    layoutManager = ViewPagerLayoutManager(context, RecyclerView.VERTICAL)
                    videoListView.layoutManager = layoutManager
                    videoAdapter = VideoAdapter(this@FeedVideoFragment.activity, dataList)
                    videoListView.adapter = videoAdapter
                    layoutManager.setOnViewPagerListener(videoSlideManager)
                } else {
                    videoAdapter.notifyItemRangeInserted(start, list.size)
                }
            }
        })
        videoViewModel.loadResult2.observe(this, { isSuccessful ->
            if (isSuccessful) {
                // The drag guide appears only after a successful first page, which includes the
                // first page after a refresh.
                if (loadingPage == 1) {
                    userGuideManager.showDragGuide(dragViewStub)
                }
                loadingPage++
            } else if (LibBuildConfig.DEBUG) {
                ToastUtil.showShort(ResourceStrings.getString(R.string.video_no_data))
            }
        })
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // Releases the playing page as a forward move, so child 0 is the view that gets unbound.
        onPageReleased(true, currentPosition)
        // Measured from the last `resumeTime`, which `onResume` updates on every path.
        val now = System.currentTimeMillis() - resumeTime
        Analytics.kind(VideoEvents.INSTANCE.getStayTimeAtVideoPage())
                .put("duration", now)
                .send()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // While the parent's rootViewDelegate is shown, playback is not resumed, but resumeTime is
        // still reset.
        if (parentFragment is VideoMainFragment) {
            val delegate = (parentFragment as VideoMainFragment).rootViewDelegate
            if (delegate != null && delegate.isShown) {
                resumeTime = System.currentTimeMillis()
                return
            }
        }
        if (currentPosition >= 0) {
            playItem(currentPosition)
        }
        resumeTime = System.currentTimeMillis()
    }

    fun setupListeners() {
        videoListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                if (scrollY > 20) {
                    userGuideManager.hideDragGuide()
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Requests page 1, then clears the list and notifies the adapter, so the old items
                // disappear and the list observer appends the new result.
                loadingPage = 1
                videoViewModel.requestVideos(activity, loadingPageSize, loadingPage)
                dataList.clear()
                if (::videoAdapter.isInitialized) {
                    videoAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun bindViews(root: View) {
        videoListView = requireView().findViewById(R.id.rv_video_list)
        swipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_layout)
        dragViewStub = requireView().findViewById(R.id.vs_guide)
        userGuideManager = UserGuideManager()

        videoSlideManager = ListParallaxScroller()
        // Page callbacks from videoSlideManager and player callbacks such as onFirstFrame both
        // come back to this fragment.
        videoSlideManager.setPageListener(this)
        playerController = HuluExoPlayer()
        playerController.setPlayerListener(this)
        preloadController = SafeFixedSelectedPreloader()

        // Makes updateFollowState and updateLikeState receive events; onDestroyView unregisters.
        AppEventBus.getInstance().register(this)
    }

    override fun loadMore() {
        // This fragment sends its own requests only from the pageSize1 observer, onRefresh and
        // onPageSelected.
        videoViewModel.loadPageSize()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowState(updateVideoFollowBean: UpdateVideoFollowBean) {
        // Every item from the same uid is updated, because one user may own several items; items
        // whose uid is null are skipped.
        val len = dataList.size
        for (i in 0 until len) {
            if (dataList[i].uid != null && dataList[i].uid == updateVideoFollowBean.uid) {
                dataList[i].isFollow = updateVideoFollowBean.isFollow
            }
        }
        updateFollowView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLikeState(likeEvent: LikeEvent?) {
        // Rebinds every item except the current page, so the visible one is not redrawn.
        val currentPage = videoSlideManager.currentPage
        for (i in dataList.indices) {
            if (i != currentPage) {
                videoAdapter.notifyItemChanged(i)
            }
        }
    }

    fun updateFollowView() {
        // Child 0 is taken to be the current page; its follow button is hidden when the author is
        // already followed.
        val videoRoot = videoListView.getChildAt(0)
        if (videoRoot != null) {
            val followView = videoRoot.findViewById<TextView>(R.id.tv_follow)
            followView.visibility = if (dataList[currentPosition].isFollow) View.GONE else View.VISIBLE
        }
    }

    override fun onPageReleased(isNext: Boolean, position: Int) {
        // Positions beyond the list, such as after a refresh emptied it, are ignored.
        if (position >= dataList.size) {
            return
        }
        // On a forward move the released page sits above the new one and is child 0; on a backward
        // move it is child 1.
        val view = videoListView.getChildAt(if (isNext) 0 else 1)
        if (view != null) {
            val videoBean = dataList[position]
            // Type 0 is handled as a regular video, and any other type as an ad.
            if (videoBean.videoType == 0) {
                playerController.unbindVideo(view, videoBean)
            } else {
                playerController.hideAdDownload(view, videoBean)
            }
            val tvLikeHint = view.findViewById<TextView>(R.id.tv_like_guide)
            // Cancels the like-hint runnable that playItem stored in the tag, so it cannot fire
            // later on a recycled view.
            if (tvLikeHint.tag != null) {
                tvLikeHint.removeCallbacks(tvLikeHint.tag as LikeHintRunnable)
                tvLikeHint.tag = null
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // The position is stored before the resume and parent checks, so onResume can replay it
        // later even when playback is skipped now.
        if (currentPosition == position) return
        val lastPosition = currentPosition
        currentPosition = position
        if (!isResumed) {
            return
        }
        if (parentFragment is VideoMainFragment) {
            val delegate =
                (parentFragment as VideoMainFragment).rootViewDelegate
            if (delegate != null && delegate.isShown) {
                return
            }
        }
        Analytics.kind(VideoEvents.INSTANCE.getSlide())
                .put("isToUp", position > lastPosition)
                .send()
        // Prefetches when fewer than loadingPageSize items remain: with 20 items, a page size of
        // 10 and position 11, 20 - 11 = 9 < 10, so a request is sent.
        if((dataList.size - position < loadingPageSize) && dataList.size > 0){
            videoViewModel.requestVideos(activity, loadingPageSize, loadingPage)
        }
        playItem(position)
    }

    /**
     * Preloading waits until the current video has rendered its first frame.
     */
    override fun onFirstFrame() = preloadVideos()

    fun preloadVideos() {
        val urls = mutableListOf<String>()
        val currentPage = videoSlideManager.currentPage
        // Collects up to three videos after and three before the current page, in the order +1,
        // -1, +2, -2, +3, -3, skipping ads; covers are warmed only for the next two.
        for (i in 1..3) {
            val index = currentPage + i
            if (index < dataList.size && dataList[index].videoType == 0) {
                val url = dataList[index].videoUrl
                urls.add(url)
                if (i <= 2) {
                    //preload cover
                    Glide.with(requireContext()).load(dataList[index].videoCover).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // the cover is only loaded into the cache
                        }
                    })
                }
            }

            val prevIndex = currentPage - i
            if (prevIndex >= 0 && dataList[prevIndex].videoType == 0) {
                val url = dataList[prevIndex].videoUrl
                urls.add(url)
            }
        }

        // Hands the preloader the whole list of URLs collected in this pass.
        preloadController.setUrls(urls)
    }

    fun playItem(position: Int) {
        if (position >= dataList.size) {
            return
        }
        // Child 0 is assumed to be the selected page; if no child is attached, nothing is bound or
        // logged.
        val view = videoListView.getChildAt(0)
        if (view != null) {
            val videoBean = dataList[position]
            if (videoBean.videoType == 0) {
                // A binding failure is printed and swallowed, so the play event is still sent.
                try {
                    playerController.bindVideo(videoBean, view)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                Analytics.kind(VideoEvents.INSTANCE.getPlayNum())
                        .put("vid", videoBean.vid)
                        .put("uid", videoBean.uid)
                        .send()
            } else {
                playerController.bindAd(videoBean, view)
                Analytics.kind(VideoEvents.INSTANCE.getAdShow())
                        .put("adTitle", videoBean.ad?.title)
                        .put("adDescription", videoBean.ad?.description)
                        .put("adSource", videoBean.ad?.source)
                        .send()
            }
            val tvLikeHint = view.findViewById<TextView>(R.id.tv_like_guide)
            // Hides any hint left over from an earlier use of this recycled view.
            tvLikeHint.visibility = View.GONE
            val mmkv = MMKVManager.getDefaultMMKV()
            // Schedules the like hint after 5000 ms only when the guide flag is true (it defaults
            // to true when unset) and the page is not the first; the runnable is stored in the tag
            // so that onPageReleased can cancel it.
            if (mmkv != null && mmkv.getBoolean(UserGuideManager.likeGuideKey, true) && position > 0) {
                val likeGuideRunnable = LikeHintRunnable(tvLikeHint)
                tvLikeHint.postDelayed(likeGuideRunnable, 5000)
                tvLikeHint.setTag(likeGuideRunnable)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppEventBus.getInstance().unregister(this)
    }

}
