/*
 * Shows the user's games in a swipeable list and lets APK entries be removed through a swipe menu
 * and a confirmation dialog. onCreate sets up the screen, builds the list in initView, then asks
 * the recommend module for the games. The callback refills mItems in place and refreshes the
 * adapter. mItems is the one list shared by the adapter, the swipe-menu creator and the menu click
 * handler, all of which index it by adapter position.
 */
package com.meta.mygame.mv

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.utils.DisplayUtil
import com.meta.mygame.R
import com.meta.mygame.mv.adapter.MyGameListAdapter
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.download.IDownloadModule
import com.meta.router.interfaces.business.home.IRecommendModule
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import shared.core.track.game.GameAnalyticsIds
import com.meta.location.helper.RouterInjector
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

@Route(name = "我的游戏页面", path = "/mygame/mygame")
class MyGameActivity : BaseKtActivity() {

    /**
     * Assigned only at the end of initView, so it must run before the fetch callback calls
     * notifyDataSetChanged, or the lateinit access throws.
     */
    private lateinit var mFeedItemUsedAdapter: MyGameListAdapter
    /**
     * The same instance is handed to the adapter and is only changed in place, so the adapter sees
     * each update without being rebuilt.
     */
    val mItems = ArrayList<MetaAppInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterInjector.instance.inject(this)
        RouterInjector.instance.initStatusBar(this, Color.parseColor("#FFF8F8F8"))
        // Runs before fetchMyGames so the adapter exists by the time the callback uses it.
        initView()
        getImpl(IRecommendModule::class.java).fetchMyGames(this) { games ->
            mItems.clear()
            if (games != null) {
                mItems.addAll(games)
            }
            mFeedItemUsedAdapter.notifyDataSetChanged()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_game
    }

    override fun getActName(): String {
        return "我的游戏"
    }

    fun initView() {
        findViewById<View>(R.id.ib_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.my_game)
        val recy = findViewById<SwipeRecyclerView>(R.id.my_game_rv)
        recy.layoutManager = LinearLayoutManager(this)
        recy.setNestedScrollingEnabled(false)
        recy.setHasFixedSize(false)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.mygame_recycler_divide_line) ?: ShapeDrawable())
        recy.addItemDecoration(decoration)
        recy.setSwipeMenuCreator(object : SwipeMenuCreator {
            override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu, position: Int) {
                // Called per row. A row whose entry is not an APK gets an empty right menu, so it
                // cannot be swiped open.
                val info = mItems[position]
                // Only installable APK entries get a remove action
                if (info.isAPK()) {
                    rightMenu.setOrientation(SwipeMenu.VERTICAL)
                    // 90 dp converted to pixels for the menu item's width.
                    val width = DisplayUtil.dip2px(90f)
                    // With height 0 and weight 1, the single item takes the full height of the
                    // vertical menu.
                    val deleteItem = SwipeMenuItem(this@MyGameActivity).setBackground(R.color.color_FF5656)
                        .setText(getString(R.string.remove))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setTextSize(17)
                        .setHeight(0)
                        .setWeight(1)
                    rightMenu.addMenuItem(deleteItem)
                }
            }
        })
        recy.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                // The swiped row closes before the dialog opens.
                menuBridge.closeMenu()
                // The position comes from the swipe widget and is checked against the current list
                // size before any lookup.
                if (adapterPosition < mItems.size) {
                    val appName = mItems[adapterPosition].appName
                    val pkgName = mItems[adapterPosition].packageName
                    // The showDelete event is sent as the dialog is about to appear, keyed by
                    // package name like the cancel and confirm events.
                    Analytics.kind(GameAnalyticsIds.analyticsGame.showDelete()).put("gPkgName", pkgName).send()
                    // The title is formatted from a string template with the app name. Cancel only
                    // logs an event. Confirm stops the download at the position captured at click
                    // time, then logs confirmDelete.
                    SimpleDialogFragment.builder().setLayout(R.layout.dialog_delete_game_item_bottom)
                        .setText(R.id.tv_title, String.format(recy.resources.getString(R.string.delete_game_title), appName))
                        .setOnClickListener(R.id.tv_cancel) { v: View? ->
                            Analytics.kind(GameAnalyticsIds.analyticsGame.cancelDelete()).put("gPkgName", pkgName).send()
                        }
                        .setOnClickListener(R.id.tv_sure) { v: View? ->
                            stopDownload(adapterPosition)
                            Analytics.kind(GameAnalyticsIds.analyticsGame.confirmDelete()).put("gPkgName", pkgName).send()
                        }
                        .build().show(this@MyGameActivity)
                }
            }
        })
        recy.smoothCloseMenu()
        mFeedItemUsedAdapter = MyGameListAdapter(this@MyGameActivity, R.layout.activity_mygame_item, mItems)
        recy.adapter = mFeedItemUsedAdapter
    }

    fun stopDownload(pos: Int) {
        // The position is checked again because confirmation runs later than the click. An empty
        // list or an out-of-range pos does nothing.
        if (mItems.size != 0 && pos >= 0 && pos < mItems.size) {
            val info = mItems[pos]
            // The entry at pos is handed to the download module's stop method, with the arguments
            // true and null.
            ModulesMgr.get(IDownloadModule::class.java).stop(info, true, null)
        }
    }
}
