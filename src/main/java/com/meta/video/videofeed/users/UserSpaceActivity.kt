/*
 * Shows one user's profile screen: the header with avatar, nickname, counts and follow buttons,
 * and below it a three-column grid of that user's videos loaded page by page. onCreate finds the
 * views, wires the listeners and then calls initData, which observes UserViewModel and asks it to
 * load the profile. Each profile delivery binds the header, rebuilds the grid and requests the
 * next page, and each page delivery is appended and advances pageIndex. Follow and like changes
 * come back through AppEventBus, so this screen and other screens stay in step for the same
 * person.
 */
package com.meta.video.videofeed.users

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.video.R
import com.meta.video.videofeed.pojo.VideoItemBean
import com.meta.video.widget.RvLoadMoreListener
import com.meta.widget.img.MetaImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.module.video.feed.like.LikeUtils
import base.module.feature.GameAnalyticsEvents.like.UpdateVideoLikeBean
import com.meta.video.videofeed.event.UpdateVideoFollowBean
import app.video.adconfig.VideoEvents
import com.meta.location.helper.ResourceStrings
import com.meta.location.helper.RouterInjector
import events.bus.core.AppEventBus
import kotlin.math.abs

class UserSpaceActivity : BaseKtActivity(), AppBarLayout.OnOffsetChangedListener {
    lateinit var mUserSpaceInfo: UserSpaceInfo
    lateinit var mAppBarLayout: AppBarLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mUserViewModel: UserViewModel
    lateinit var mPersonId: String
    lateinit var mTvTitle: TextView
    lateinit var mIvAvatar: MetaImageView
    lateinit var mTvNickname: TextView
    lateinit var mTvCancelFollow: AppCompatTextView
    lateinit var mTvTitleFollow: AppCompatTextView
    lateinit var mTvLikeNums: TextView
    lateinit var mTvFunsNums: TextView
    lateinit var mTvFollowNums: TextView
    lateinit var mTvProductsCount: TextView
    /**
     * Next page to request, starting at 1 and incremented once per delivered page.
     */
    private var pageIndex = 1
    lateinit var mDataList: MutableList<VideoItemBean>
    lateinit var mVideoUserSpaceAdapter: VideoUserSpaceAdapter
    var shouldShowTitle = false
    /**
     * Zero until the nickname has been laid out; onOffsetChanged ignores scrolling while it is
     * zero.
     */
    private var mNickNameBottom = 0


    fun initView() {
        mTvTitle = findViewById(R.id.tv_title)
        mIvAvatar = findViewById(R.id.iv_avatar)
        mTvNickname = findViewById(R.id.tv_nickname)
        mTvCancelFollow = findViewById(R.id.tv_cancel_follow)
        mTvTitleFollow = findViewById(R.id.tv_title_follow)
        mTvLikeNums = findViewById(R.id.tv_like_nums)
        mTvFunsNums = findViewById(R.id.tv_funs_nums)
        mTvFollowNums = findViewById(R.id.tv_follow_nums)
        mTvProductsCount = findViewById(R.id.tv_products_count)
        mRecyclerView = findViewById(R.id.recyclerView)
        mAppBarLayout = findViewById(R.id.appbarlayout)
        // Person id comes from the "personId" intent extra and keys every load, event filter and
        // analytics call.
        mPersonId = intent.getStringExtra("personId")
    }

    fun initListener() {
        // Remember where the nickname ends once it is laid out; the title bar shows after scrolling past it
        mTvNickname.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
             // Returns true so the frame still draws, and removes itself after the first positive
             // bottom, so the value is measured only once.
             override fun onPreDraw(): Boolean {
                val bottom = mTvNickname.getBottom()
                if (bottom > 0) {
                    mNickNameBottom = bottom
                    mTvNickname.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                return true
            }
        })
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                finish()
            }
        })
        // The activity is its own offset listener, so onOffsetChanged drives the collapsed title.
        mAppBarLayout.addOnOffsetChangedListener(this)
        setupAppBarState()
        // The container and both follow buttons call onFollowClick, which toggles from the current
        // state, so any of them can follow or unfollow.
        findViewById<ConstraintLayout>(R.id.cl_follow_container).setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                onFollowClick()
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_title_follow).setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                onFollowClick()
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_cancel_follow).setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View) {
                onFollowClick()
            }
        })
    }

    fun initData() {
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        mUserViewModel.getUserSpaceInfo().observe(this, object : Observer<UserSpaceInfo> {
            override fun onChanged(userSpaceInfo: UserSpaceInfo) {
                mUserSpaceInfo = userSpaceInfo
                bindUserInfo()
            }
        })
        mUserViewModel.getVideoList().observe(this, object : Observer<List<VideoItemBean>> {
            
            // Pages are appended, not replaced. For example, the request for page 1 arrives,
            // pageIndex becomes 2, and the next load asks for page 2.
            override fun onChanged(videoItemBeans: List<VideoItemBean>) {
                pageIndex++
                mDataList.addAll(videoItemBeans)
                mVideoUserSpaceAdapter.notifyDataSetChanged()
            }
        })
        // Loading the profile leads to bindUserInfo through the observer above, and that starts
        // the video paging.
        mUserViewModel.loadUserSpace(getPersonId())
        mUserViewModel.getFollowState().observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                // True means the follow request succeeded. The event carries the negated current
                // flag because mUserSpaceInfo has not been changed yet; updateFollowState then
                // applies it here as well as on other subscribers. False only refreshes the title.
                if (aBoolean) {
                    AppEventBus.getInstance().post(UpdateVideoFollowBean(mUserSpaceInfo.getUid(), !mUserSpaceInfo.isFollow))
                } else {
                    updateTitleVisibility()
                }
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_user_space
    }

    override fun getActName(): String {
        return "activity: 视频的个人主页"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseKtActivity>.onCreate(savedInstanceState)
        // The order matters: views must exist before listeners attach and before observers write
        // to them. Bus registration comes first, so the handlers check isInitialized.
        RouterInjector.instance.inject(this)
        AppEventBus.getInstance().register(this)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops bus events from reaching a destroyed activity.
        AppEventBus.getInstance().unregister(this)
    }

    fun setupAppBarState() {}
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (mNickNameBottom > 0) {
            val offset = abs(verticalOffset)
            // The 6 px margin shows the title slightly early. With a nickname bottom of 300, an
            // offset of -294 gives 294 >= 294, so the title shows, while 293 keeps it hidden.
            shouldShowTitle = offset >= mNickNameBottom - 6
            updateTitleVisibility()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, including returns from other screens, not only on first creation.
        Analytics.kind(VideoEvents.INSTANCE.getSpaceShow()).put("personId", getPersonId()).send()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowState(updateVideoFollowBean: UpdateVideoFollowBean) {
        if (!TextUtils.isEmpty(getPersonId())) {
            if (getPersonId() != updateVideoFollowBean.uid) return
            if (!this::mUserSpaceInfo.isInitialized || !this::mTvCancelFollow.isInitialized) return
            mUserSpaceInfo.setFollow(updateVideoFollowBean.isFollow)
            // Every loaded video carries the author's follow flag, so all of them are set to
            // match.
            for (videoItemBean in mDataList) {
                videoItemBean.setFollow(mUserSpaceInfo.isFollow)
            }
            if (mUserSpaceInfo.isFollow) {
                mTvCancelFollow.visibility = View.VISIBLE
            } else {
                mTvCancelFollow.visibility = View.GONE
            }
            updateTitleVisibility()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLikeState(updateVideoLikeBean: UpdateVideoLikeBean) {
        if (!TextUtils.isEmpty(getPersonId())) {
            if (getPersonId() != updateVideoLikeBean.getPersonId()) return
            if (!this::mDataList.isInitialized) return
            mDataList.find { it.vid == updateVideoLikeBean.vid }?.setLike(updateVideoLikeBean.isLike)
        }
    }

    fun loadVideoList() {
        // Requests a page of 10 at the current pageIndex; the result arrives through the
        // getVideoList observer.
        mUserViewModel.loadVideos(mPersonId, pageIndex, 10)
    }

    fun getPersonId(): String {
        // Normalizes an empty id to "" so callers always get a non-empty-checked string.
        if (TextUtils.isEmpty(mPersonId)) {
            mPersonId = ""
        }
        return mPersonId
    }

    fun updateTitleVisibility() {
        // The title appears only after scrolling past the nickname with the profile loaded. Its
        // follow button stays hidden while the user is already followed.
        if (shouldShowTitle && this::mUserSpaceInfo.isInitialized) {
            mTvTitle.visibility = View.VISIBLE
            if (mUserSpaceInfo.isFollow) {
                mTvTitleFollow.visibility = View.GONE
            } else {
                mTvTitleFollow.visibility = View.VISIBLE
            }
        } else {
            mTvTitle.visibility = View.GONE
            mTvTitleFollow.visibility = View.GONE
        }
    }

    fun toggleFollow() {
        val personId = getPersonId()
        // Asks for the opposite of the current state. The outcome returns through the
        // getFollowState observer, not here.
        mUserViewModel.setFollow(personId, !mUserSpaceInfo.isFollow)
    }

    fun bindUserInfo() {
        if (mUserSpaceInfo == null) return
        mIvAvatar.setUrl(mUserSpaceInfo.getPortrait())
        mTvTitle.text = mUserSpaceInfo.getNickname()
        mTvNickname.text = mUserSpaceInfo.getNickname()
        // Cancel-follow is visible only while following.
        mTvCancelFollow.visibility = if (mUserSpaceInfo.isFollow) View.VISIBLE else View.GONE
        mTvLikeNums.text = LikeUtils.format(mUserSpaceInfo.getLikeCount())
        mTvFunsNums.text = LikeUtils.format(mUserSpaceInfo.getFollowCount())
        mTvFollowNums.text = LikeUtils.format(mUserSpaceInfo.getMyFollowCount())
        // The count is formatted by LikeUtils first and then placed into the works-count string
        // resource.
        mTvProductsCount.text = ResourceStrings.format(R.string.video_works_num, LikeUtils.format(mUserSpaceInfo.getProductionCount()).toString())
        // A production count of zero still builds the grid and makes one page request.
        if (mUserSpaceInfo.getProductionCount() >= 0) {
            setupVideoList()
            loadVideoList()
        }
    }

    fun setupVideoList() {
        if (mUserSpaceInfo == null) {
            return
        }
        if (mUserSpaceInfo.getProductionCount() >= 0) {
            // The production count serves as the initial capacity of the list.
            val list: MutableList<VideoItemBean> = ArrayList<VideoItemBean>(mUserSpaceInfo.getProductionCount())
            mDataList = list
            mVideoUserSpaceAdapter = VideoUserSpaceAdapter(mDataList, mUserSpaceInfo.getProductionCount())
            mRecyclerView.setAdapter(mVideoUserSpaceAdapter)
            mRecyclerView.setLayoutManager(GridLayoutManager(this, 3))
            mRecyclerView.addOnScrollListener(object : RvLoadMoreListener() {
                override fun onLoadMore() {
                    // Paging stops once the loaded items reach the production count. For example,
                    // a count of 25 is reached after pages of 10, 10 and 5.
                    if (mDataList.size >= mUserSpaceInfo.getProductionCount()) {
                        return
                    }
                    loadVideoList()
                }
            })
        }
    }

    fun onFollowClick() {
        if (mUserSpaceInfo == null) return
        // Logs the state the click is moving toward, which is the negation of the current flag,
        // before the toggle is requested.
        Analytics.kind(VideoEvents.INSTANCE.getSpaceFollowClick()).put("personId", getPersonId()).put("isFollow", !mUserSpaceInfo.isFollow).send()
        toggleFollow()
    }
}
