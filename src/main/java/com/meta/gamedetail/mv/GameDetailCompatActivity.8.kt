package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.core.business.tracking.EventKinds
import app.core.business.tracking.FeatureFlags
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import com.meta.location.helper.ResourceStrings
import app.core.view.hide
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.mmkv.MMKVManager
import com.meta.common.utils.DeviceUtil
import com.meta.common.utils.DisplayUtil
import com.meta.config.LibBuildConfig
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.ConsecutiveViewPager
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.gamedetail.mv.view.MetaNestedScrollLayout
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.download.IDownloadModule
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {
    @JvmField
    @Autowired(name = "key_app_info")
    var info: MetaAppInfo? = null

    //当前组件的viewModel对象
    private lateinit var viewModel: GameDetailCompatViewModel
    private var extraParams: Map<String, Any?>? = null

    private val statusBarHeight: Int = DeviceUtil.getStatusBarHeight()
    /**
     * 66dp converted to pixels, for example 198 px on a 3.0 density screen. This is also the
     * scroll offset used by resizeScrollViewY.
     */
    private val tabBarHeight: Int = DisplayUtil.dip2px(66f) //TabBar的高度

    private var isHeaderMode: Boolean = false
    private var layoutListener: LayoutChangeListener? = null
    private var progressAnimator: ValueAnimator? = null
    private val webDataStore : MMKV = MMKVManager.getMMKV(LibApp.context, "id_web_data")

    private var tabPagerAdapter: GameDetailTabPagerAdapter? = null

    private var installUpdate: Boolean = false
    private var isPendingUpdate: Boolean = false
    private var cdnError: Boolean = false
    private var isSubscribed: Boolean = false
    private var isViewsInitialized: Boolean = false
    private var isDetailLoaded: Boolean = false
    private val tabs = ArrayList<TabInfo>()

    interface LayoutChangeListener {
        fun onChanged(view: View, left: Int, top: Int, right: Int, bottom: Int)
    }

    companion object

    fun onUpdateInstallFailed() {
        showToast(ResourceStrings.getString(R.string.game_detail_install_update_failed))
        // Header mode uses the header update views; otherwise the bottom update button shows the
        // retry text.
        if (isHeaderMode) {
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<TextView>(R.id.btnHeaderUpdate).text = getString(R.string.update)
        } else {
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(getString(R.string.install_updates))
        }
        // Clear the in-progress flag so the install can be tried again.
        installUpdate = false
    }

    fun onInstallUpdateSucceed(isVirtual: Boolean) {
        if (isHeaderMode) {
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
        } else {
            updateHeaderState()
        }
        installUpdate = false
        isPendingUpdate = false
        // The game is launched before the update file is deleted. The deletion runs on the IO
        // dispatcher, so it never blocks the launch.
        launchGame()
        //删除更新文件
        launch(Dispatchers.IO) {
            val downloadService = ModulesMgr.get(IDownloadModule::class.java)
            downloadService.deleteUpdateFile(viewModel.getInfo().packageName, isVirtual)
        }
    }

    //加载失败，按钮切换为重试
    fun showLoadFailed() {
        cdnError = true
        findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.retry)
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setCurrentText(getString(R.string.retry_load))
        findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)
    }

    fun updateCollectionShare() {
        when {
            // Global builds, or builds with the compat layout flag off, hide the bottom bar and
            // set no share or collection listeners.
            LibBuildConfig.IS_GLOBAL || !FeatureFlags.compatLayout.isEnabled() -> {
                findViewById<ConstraintLayout>(R.id.cl_bottom_ctrl).gone()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.cl_bottom_ctrl).visible()
                findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
                    onShareClick("left_bottom")
                }
                findViewById<LinearLayout>(R.id.ll_collection).setOnAntiViolenceClickListener {
                    // The icon's selected state decides the action: unselected follows, selected
                    // unfollows. Each action sends its own analytics event first.
                    val isSelected = findViewById<ImageView>(R.id.iv_collection).isSelected
                    if (!isSelected) {
                        Analytics.kind(EventKinds.gameDetail.collectEvent())
                            .put("gameId", info?.gid)
                            .send()
                        // A missing gid is sent as 0.
                        viewModel.follow(info?.gid ?: 0)
                    } else {
                        Analytics.kind(EventKinds.gameDetail.cancelCollectEvent())
                            .put("gameId", info?.gid)
                            .send()
                        viewModel.unfollow(info?.gid ?: 0)
                    }
                }
            }
        }
    }

    /**
     * 恢复到TabBar下方,保证Tab一定在瀑布流的位置
     */
    fun resizeScrollViewY() {
        // Only pulls the page down when it sits above the tab bar's offset. A page scrolled
        // further than tabBarHeight keeps its position.
        if (findViewById<MetaNestedScrollLayout>(R.id.scrollView).getOwnScrollY() < tabBarHeight) {
            // The scroll runs in a coroutine on the main dispatcher, so it happens after this call
            // returns, not immediately.
            launch(Dispatchers.Main) {
                findViewById<MetaNestedScrollLayout>(R.id.scrollView).scrollTo(0, tabBarHeight)
            }
        }
    }

    //重置下载进度
    fun resetProgressState() {
        if (isHeaderMode) {
            // Cancel the animator before dropping it, so it stops driving the progress views that
            // are hidden below.
            progressAnimator?.cancel()
            progressAnimator = null
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<Group>(R.id.headerProgressGroup).hide()
            findViewById<TextView>(R.id.btnHeaderStartNew).visible()
            findViewById<TextView>(R.id.btnHeaderStartNew).text = getString(R.string.start)
            findViewById<DownloadProgressButton>(R.id.btnStartNew).visible()
            findViewById<DownloadProgressButton>(R.id.btnStartNew).setState(0)
            setButtonIdle(findViewById<DownloadProgressButton>(R.id.btnStartNew))
        } else {
            findViewById<DownloadProgressButton>(R.id.btn_start).setState(0)
            setButtonIdle(findViewById<DownloadProgressButton>(R.id.btn_start))
        }
    }

    fun updateSubscribeButton() {
        findViewById<TextView>(R.id.btn_subscribe).text =
                getString(if (isSubscribed) R.string.has_subscribe else R.string.subscribe_game)
        findViewById<TextView>(R.id.btn_subscribe)
                .setBackgroundResource(
                        if (isSubscribed) R.drawable.game_detail_btn_had_subscibed else R.drawable.game_detail_btn_subscibe
                )
    }

    fun rebuildTabs() {
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        var tabNeedSelected : TabLayout.Tab? = null
        // Read the pager position before rebuilding, because removeAllTabs clears the tab bar's
        // own selection.
        val currentTab = findViewById<ConsecutiveViewPager>(R.id.viewPager).currentItem
        tabs.forEachIndexed { index, tab -> 
            val newTab = createTab(tab, index == currentTab)
            findViewById<TabLayout>(R.id.tabLayout).addTab(newTab, false)
            if (index == currentTab) {
                tabNeedSelected = newTab
            }
        }
        // Tabs are added with selection off, so the tab matching the pager's current page is
        // selected here to keep the tab bar in step with the pager. The isSelected check avoids
        // selecting an already selected tab again. If the pager index is past the end of tabs, no
        // tab ends up selected.
        if (tabNeedSelected != null && tabNeedSelected?.isSelected == false) {
            findViewById<TabLayout>(R.id.tabLayout).selectTab(tabNeedSelected)
        }    
    }
}
