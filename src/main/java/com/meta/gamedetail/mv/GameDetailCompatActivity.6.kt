package com.meta.gamedetail.mv

import android.animation.ValueAnimator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.DisplayUtil
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.adapter.GameDetailTabPagerAdapter
import com.meta.gamedetail.mv.view.ConsecutiveViewPager
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IStudyModule
import com.meta.router.interfaces.business.play.IPlayModule
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import app.download.tab.TabSwitcher
import app.popup.PopupCallback
import lib.core.ext.makeVisible
import lib.core.config.feature.FeatureFlags

@Route(
    name = "游戏详情页-混合页面",
    path = "/detail/compat"
)
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher, PopupCallback {

    companion object

    @Autowired(name = "key_game_id", desc = "游戏id-可以只传这个参数")
    @JvmField
    var gameId: Long = 0
    @Autowired(name = "key_app_info")
    @JvmField
    var info: MetaAppInfo? = null
    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var residBean: ResIdBean? = null
    var progress = 0f
    lateinit var pagerAdapter: GameDetailTabPagerAdapter
    var cdnError = false
    lateinit var viewModel: GameDetailCompatViewModel
    var isHeaderMode = false

    fun showInitialUI(isDownloaded: Boolean) {
        val appInfo = viewModel.getAppInfo()
        // Virtual apps, or when system install is disabled, look up the virtual update file
        val hasUpdateFile = isDownloaded && ModulesMgr.get(IDownloadModule::class.java)
            .getUpdateFile(
                appInfo,
                appInfo.isVirtual || !ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled
            )
            .exists()
        val updateText = if (hasUpdateFile) getString(R.string.install_updates) else getString(R.string.update_game)
        findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(updateText)
        findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setState(0)
    }

    fun showUpdatingState() {
        // Header mode swaps the start button and update container for the header progress views;
        // otherwise only the update button's text changes.
        if (isHeaderMode) {
            setProgressMode(true)
            findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            findViewById<TextView>(R.id.btnHeaderUpdate).text = getString(R.string.installation)
            findViewById<TextView>(R.id.tvStartHint).text = getString(R.string.updating)
            findViewById<Group>(R.id.progressGroup).makeVisible()
            findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
        } else {
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setCurrentText(getString(R.string.updating))
        }
    }

    fun pauseProgressAnimator() {
        // Pauses only a running animator; a null or idle animator is left untouched.
        if (progressAnimator?.isRunning == true) {
            progressAnimator?.pause()
        }
    }

    @Autowired(name = "jumpTab")
    @JvmField
    var jumpTab: Int? = 1
    var isSubscribed = false
    val tabs = arrayListOf<TabInfo>()
    val tabBarHeight = DisplayUtil.dip2px(66f)
    /**
     * Evaluated once when the activity is constructed, so toggling study mode or the youth limit
     * later does not change which tabs are built.
     */
    val isStudyOrLimited =
        ModulesMgr.get(IStudyModule::class.java).isStudyModel || getImpl(
            IYouthsLimitApi::class.java
        ).isLimitOpened

    var progressAnimator: ValueAnimator? = null

    fun setupTabs() {
        findViewById<LinearLayout>(R.id.tabLayoutContainer).visible()
        // Cleared first so that calling this again rebuilds the list instead of appending
        // duplicate tabs.
        tabs.clear()
        tabs.add(
            TabInfo(
                1,
                getString(R.string.intro),
                TabInfo.getBriefUrl(gameId, info?.cdnUrl),
                TabInfo.getQuestionUrl(gameId, info?.appName ?: "")
            )
        )
        // Study or limited mode shows only the intro tab; comments and recommend are both skipped.
        if (!isStudyOrLimited) {
            tabs.add(
                TabInfo(
                    2,
                    getString(R.string.comments),
                    TabInfo.getCommentUrl(gameId)
                )
            )
            if (FeatureFlags.isRecommendEnabled()) {
                tabs.add(
                    TabInfo(
                        110,
                        getString(R.string.recommend),
                        "",
                        "",
                        info?.gid ?: 0L,
                        info?.packageName ?: ""
                    )
                )
            }
        }
        pagerAdapter = GameDetailTabPagerAdapter(tabs, supportFragmentManager, residBean)
        val viewPager: ViewPager = findViewById<ConsecutiveViewPager>(R.id.viewPager)
        // At most three tabs exist, so a limit of 2 keeps every page alive once loaded.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        // jumpTab is matched against tab ids (1, 2, 110), not positions. With the default of 1 the
        // intro tab is selected; an id with no matching tab leaves the pager on its first page.
        tabs.forEachIndexed { index, tabInfo ->
            if (tabInfo.id == jumpTab) findViewById<ConsecutiveViewPager>(R.id.viewPager).currentItem = index
        }
        rebuildTabs()
    }
}
