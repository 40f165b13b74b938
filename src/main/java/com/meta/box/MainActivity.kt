package com.meta.box

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.shared.ui.tab.IBaseTab
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meta.base.dialog.GameAnalyticsEvents
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.DialogChance
import com.meta.common.event.MainTabChange
import com.meta.home.fragment.HomeRecommendFragment
import com.meta.lock.constant.LockKV
import com.meta.router.ModulesMgr
import core.router.api.launcher.ArouterHelper
import com.meta.router.interfaces.IAppModule
import com.meta.searchtab.NewSearchTabFragment
import com.meta.user.fragment.UserTabFragment
import com.meta.video.VideoMainFragment
import com.tools.growth.wydhd.nearme.gamecenter.R
import org.greenrobot.eventbus.EventBus

/**
 * The main screen: the tab fragments above the bottom tab bar. The tabs are those of LockKV's tab list
 * that the app has; the bar's badge shows the unread count.
 */
class MainActivity : BaseKtActivity() {

    /** The tabs by id, in the bar's order. */
    private val tabs = linkedMapOf<Int, Pair<Int, () -> Fragment>>(
        TAB_HOME to Pair(R.string.main_tab_home) { HomeRecommendFragment() },
        TAB_VIDEO to Pair(R.string.main_tab_video) { VideoMainFragment() },
        TAB_CATEGORY to Pair(R.string.main_tab_category) { NewSearchTabFragment() },
        TAB_USER to Pair(R.string.main_tab_user) { UserTabFragment() }
    )

    private lateinit var tabBar: BottomNavigationView

    override fun layoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabBar = findViewById(R.id.bottom_tab_bar)
        val tabList = LockKV.getTabList()
        tabs.keys.retainAll { it in tabList }
        tabs.forEach { (id, tab) -> tabBar.menu.add(0, id, 0, tab.first) }
        tabBar.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        tabBar.setOnNavigationItemReselectedListener { item ->
            (supportFragmentManager.findFragmentByTag(item.itemId.toString()) as? IBaseTab)?.onTabReselected()
        }
        // The first tab goes in once the screen's window is up, as the tab pages expect their views attached.
        tabBar.post { tabs.keys.firstOrNull()?.let { showTab(it) } }
        MainHelper.getLiveData().observe(this) { count ->
            tabs.keys.firstOrNull()?.let { id ->
                if (count > 0) tabBar.getOrCreateBadge(id).number = count else tabBar.removeBadge(id)
            }
        }

        MainHelper.onMainCreate(this)
        MainHelper.updatePushState()
        MainHelper.loginAsGuest()
        ModulesMgr.get(IAppModule::class.java)
            .reportBootTime(savedInstanceState != null, false, referrer?.host ?: "", javaClass.name)
        // A shared game's link that opened the app goes to its route, or to the degrade service when none;
        // a link with any other path opens nothing.
        intent.data?.takeIf { savedInstanceState == null && it.path == "/share/game" }?.let { ArouterHelper.getInstance().build(it).navigation(this) }
    }

    override fun onResume() {
        super.onResume()
        GameAnalyticsEvents.onChance(DialogChance.MAIN_ACTIVITY_RESUME, this)
    }

    private fun showTab(id: Int) {
        val tab = tabs[id] ?: return
        val transaction = supportFragmentManager.beginTransaction()
        tabs.keys.mapNotNull { supportFragmentManager.findFragmentByTag(it.toString()) }.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(id.toString())
        if (shown == null) {
            transaction.add(R.id.fl_main_container, tab.second(), id.toString())
        } else {
            transaction.show(shown)
        }
        transaction.commitNow()
        EventBus.getDefault().post(MainTabChange(tabs.keys.indexOf(id)))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MainHelper.handleIntent(this, intent)
        intent?.getIntExtra(EXTRA_TAB, 0)?.takeIf { it in tabs }?.let { tabBar.selectedItemId = it }
    }

    override fun onBackPressed() {
        MainHelper.goHome(this)
    }

    companion object {
        const val EXTRA_TAB = "tab"
        const val TAB_HOME = 1
        const val TAB_VIDEO = 2
        const val TAB_CATEGORY = 3
        const val TAB_USER = 10
    }
}
