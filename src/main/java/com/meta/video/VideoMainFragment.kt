/*
 * Shows the video tab: a ViewPager holding one FeedVideoFragment, two header labels whose taps go
 * to analytics, and two hidden tap areas that form an unlock sequence calling LockUtil.unlockTabs.
 * initView must assign the lateinit views before initListener wires the clicks and builds the
 * pager. The two unlock counters are the only mutable state: the tap handlers advance them and
 * resetUnlockState clears them.
 */
package com.meta.video

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.shared.ui.tab.IBaseTab
import app.video.adconfig.VideoEvents
import com.meta.location.helper.ResourceStrings
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.utils.ToastUtil
import com.meta.lock.utils.LockUtil
import com.meta.p4n.trace.L
import com.meta.video.videofeed.FeedVideoFragment
import com.meta.widget.CommonPagerAdapter

class VideoMainFragment : BaseKtFragment(), IBaseTab {
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: CommonPagerAdapter
    /**
     * Counts left-area taps, but only while rightUnlockCount is 0, so once right taps have begun a
     * left tap resets both counters instead.
     */
    private var leftUnlockCount = 0
    private var rightUnlockCount = 0
    private lateinit var mTvHot: TextView
    private lateinit var mTvMore: TextView
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_main
    }
    override fun onPause() {
        super.onPause()
        // Clearing the counters here means a sequence interrupted by leaving the screen starts
        // over on return.
        resetUnlockState()
    }
    /**
     * Logs the top-tab click event with the tapped label's index: 0 for mTvHot, 1 for mTvMore.
     */
    private fun reportPosition(position: Int) {
        Analytics.kind(VideoEvents.INSTANCE.getTopTabClick())
            .put("position", position)
            .send()
    }
    private fun resetUnlockState() {
        L.d("unlock_process 重置")
        leftUnlockCount = 0
        rightUnlockCount = 0
    }
    override fun initListener() {
        mTvHot.setOnClickListener {
            reportPosition(0)
        }
        mTvMore.setOnClickListener {
            reportPosition(1)
            ToastUtil.showShort(ResourceStrings.getString(R.string.video_stay_tuned))
        }
        setUnlockListeners()
        initViewPager()
    }
    // Three taps on the left area followed by three on the right unlock the tabs; any other tap resets the count.
    private fun setUnlockListeners() {
        requireView().findViewById<View>(R.id.view_left_unlock).setOnClickListener {
            if (0 == rightUnlockCount) {
                leftUnlockCount++
                L.d("unlock_process 左" + leftUnlockCount)
            } else {
                resetUnlockState()
            }
        }
        requireView().findViewById<View>(R.id.view_right_unlock).setOnClickListener {
            // Right taps count only when exactly three left taps came first. A fourth left tap
            // makes the count 4, so the next right tap resets both counters.
            if (leftUnlockCount == 3) {
                rightUnlockCount++
                L.d("unlock_process 右" + rightUnlockCount)
                if (rightUnlockCount == 3) {
                    L.d("unlock_process 解锁成功")
                    // The toast reports whether LockUtil.unlockTabs returned true, and the
                    // counters then reset so another sequence can start.
                    ToastUtil.showShort("解锁" + (if (LockUtil.unlockTabs()) "成功" else "失败") + "，请杀进程重启")
                    resetUnlockState()
                }
            } else {
                resetUnlockState()
            }
        }
    }
    private fun initViewPager() {
        val fragments: MutableList<Fragment> = ArrayList(1)
        fragments.add(FeedVideoFragment())
        mAdapter = CommonPagerAdapter(childFragmentManager, fragments)
        // ViewPager keeps up to two pages on each side of the current one created.
        mViewPager.offscreenPageLimit = 2 // 预加载
        mViewPager.adapter = mAdapter
    }
    override fun enableLazyLoad(): Boolean {
        return true
    }
    override fun onLazyLoad() {}
    override fun initView(root: View) {
        mViewPager = requireView().findViewById(R.id.viewpager)
        mTvHot = requireView().findViewById(R.id.tv_hot)
        mTvMore = requireView().findViewById<TextView>(R.id.tv_more)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun getFragmentName() = "VideoMainFragment"
}
