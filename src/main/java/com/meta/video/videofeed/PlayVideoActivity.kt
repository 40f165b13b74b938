/*
 * Plays a list of videos passed in the launching Intent as a vertical RecyclerView that shows one
 * page at a time. initView builds the list, adapter and FeedVideoPlayer, and chains the layout
 * manager to this activity's page callbacks through a PagerPageListener. initData then fills
 * videoItems and scrolls to the starting page. The page callbacks bind the player to the visible
 * item view and unbind it from the one left behind, and onPause and onResume repeat those calls
 * for currentPage.
 */
package com.meta.video.videofeed

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.video.feed.ui.listener.PageListener
import app.video.player.FeedVideoPlayer
import app.video.player.PagerPageListener
import com.meta.location.helper.RouterInjector
import com.meta.common.base.BaseKtActivity
import com.meta.video.R
import com.meta.video.videofeed.manager.ViewPagerLayoutManager
import com.meta.video.videofeed.pojo.VideoItemBean

class PlayVideoActivity : BaseKtActivity(), PageListener {
    /**
     * Handed to VideoAdapter in initView. initData appends the Intent's beans to it and then
     * notifies the adapter.
     */
    private val videoItems: MutableList<VideoItemBean> = ArrayList(1)
    /**
     * Start index from the Intent. onPageSelected prefers it while it is above 0, and the first
     * onPageReleased sets it to 0 so later selections use the reported position.
     */
    private var initPosition = 0
    private var currentPage = 0
    lateinit var mVideoListView: RecyclerView
    private lateinit var mVideoAdapter: VideoAdapter
    private lateinit var mLayoutManager: ViewPagerLayoutManager
    lateinit var mVideoSlideManager: PagerPageListener
    private lateinit var mPlayerController: FeedVideoPlayer
    override fun layoutId(): Int {
        return R.layout.activity_play_video
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterInjector.inject(this, color = Color.BLACK)
        // initView must come first, because initData uses mVideoAdapter and mVideoListView, which
        // are lateinit and assigned there.
        initView()
        initData()
    }
    override fun getActName(): String {
        return "PlayVideoActivity"
    }
    fun initData() {
        intent.getStringExtra("personId")
        initPosition = intent.getIntExtra("initPosition", 0)
        intent.getIntExtra("videoCount", 0)
        @Suppress("UNCHECKED_CAST") val beans =
            intent.getSerializableExtra("videoItemBeans") as Array<VideoItemBean>
        intent.getBooleanExtra("isFollow", false)
        for (bean in beans) {
            videoItems.add(bean)
        }
        mVideoAdapter.notifyDataSetChanged()
        mVideoListView.scrollToPosition(initPosition)
    }
    fun initView() {
        mVideoListView = findViewById(R.id.rv_video_list)
        mLayoutManager = ViewPagerLayoutManager(this, RecyclerView.VERTICAL)
        mVideoListView.layoutManager = mLayoutManager
        mVideoListView.adapter = VideoAdapter(this, videoItems).also {
            mVideoAdapter = it
        }

        mPlayerController = FeedVideoPlayer()

        findViewById<FrameLayout>(R.id.fl_title_back).setOnClickListener {
            finish()
        }
        mVideoSlideManager = PagerPageListener()
        mVideoSlideManager.setPageListener(this)
        mLayoutManager.setOnViewPagerListener(mVideoSlideManager)
    }
    override fun onPageReleased(isNext: Boolean, position: Int) {
        initPosition = 0
        if (position >= videoItems.size) return
        // Picks attached child 0 when moving forward and child 1 when moving back as the view to
        // unbind.
        val offset = if (isNext) 0 else 1
        val itemView = mVideoListView.getChildAt(offset)
        if (itemView != null) {
            val videoItemBean: VideoItemBean = videoItems[position]
            mPlayerController.unbindVideo(itemView, videoItemBean)
        }
    }
    override fun onPageSelected(position: Int) {
        // Example: launched with initPosition 3, the first selection binds item 3 even if the
        // callback reports 0.
        val currentPosition = if (initPosition > 0) {
            initPosition
        } else {
            position
        }
        currentPage = currentPosition
        val itemView = mVideoListView.getChildAt(0)
        if (null != itemView) {
            val videoItemBean: VideoItemBean = videoItems[currentPosition]
            // Only type 0 items get the player; any other type is skipped.
            if (videoItemBean.getVideoType() == 0) {
                mPlayerController.bindVideo(videoItemBean, itemView)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing with isNext true unbinds from child 0, and onResume rebinds the same page
        // through onPageSelected.
        onPageReleased(true, currentPage)
    }
    override fun onResume() {
        super.onResume()
        onPageSelected(currentPage)
    }
}
