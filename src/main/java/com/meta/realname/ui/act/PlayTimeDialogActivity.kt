/*
 * Shows a dialog-styled screen when a game cannot be played, with two buttons whose actions depend
 * on the reason code in the passed bean, on whether PlayGameUtil reports single mode, and on its
 * realNameMode value. start packs the bean and package name into an intent, and both onCreate and
 * onNewIntent route that intent through handleIntent, which stores the extras, builds the layout
 * in showPlayLimit and sends a show event. Button taps go to onBtnClick, which runs handleLeftBtn
 * or handleRightBtn and then closes the screen. Every launched coroutine uses the IO dispatcher
 * plus a job created in onCreate and cancelled in onDestroy.
 */
package com.meta.realname.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meta.analytics.Analytics
import com.meta.common.ext.getDp
import com.meta.common.record.ResIdBean
import com.meta.gamerecord2.MetaX
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.metaxsdk.utils.UIUtil
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.realname.R
import com.meta.realname.RealNameInit
import com.meta.realname.bean.RecommendGameBean
import com.meta.realname.util.PlayGameUtil
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule
import app.core.analytics.event.AnalyticsEvent as AnalyticsEvents
import com.meta.realname.ui.adapter.GameListAdapter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlayTimeDialogActivity : FragmentActivity(), CoroutineScope {
    /**
     * Both fields are overwritten on every handleIntent, so a newer intent replaces the reason and
     * package that the buttons act on.
     */
    private var playGameBean: RealNameResult.PlayGameBean? = null
    private var pkgName: String? = null
    /**
     * Constant reported as "type" in both the show and the click analytics events.
     */
    private val type = 1
    /**
     * Picks the mode passed to toRealName: when true getRealNameMode returns 3, otherwise 5.
     */
    private var isTimeout = false
    /**
     * Must be assigned before any launch, because coroutineContext reads it and an unassigned
     * lateinit throws.
     */
    private lateinit var job: Job
    /**
     * Set only when showRecommendGames gets a non-empty list; while null, grid taps produce a null
     * item and gotoGameDetail returns early.
     */
    private var recommendGameAdapter: GameListAdapter? = null

    companion object {
        fun start(context: Context?, playgame: RealNameResult.PlayGameBean?, pkgName: String?) {
            // With a null context nothing is started.
            if (context == null) {
                return
            }
            val intent = Intent(context, PlayTimeDialogActivity::class.java).apply {
                // handleIntent reads these two keys back, so the key strings must match there.
                putExtra("extra_play_game", playgame)
                putExtra("extra_string_pkg_name", pkgName)
            }
            if (context !is Activity) {
                // If the context is not an Activity context, will crash.
                // android.util.AndroidRuntimeException: Calling startActivity() from outside of an
                // Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Every launch in this class runs on the IO dispatcher and is cancelled together with job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Calling overridePendingTransition right after super.finish applies the slide animations to
     * the closing transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.dialog_bottom_slide_in, R.anim.dialog_bottom_slide_out)
    }

    /**
     * Back presses are swallowed, so the screen closes only through a button or a recommended-game
     * tap.
     */
    override fun onBackPressed() {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before handleIntent, which launches coroutines through this scope.
        job = Job()
        setContentView(R.layout.act_play_time_dialog)
        handleIntent(intent)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancels any analytics sends or button handling still running in this scope.
        job.cancel()
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An already running instance refreshes its layout and sends another show event for the
        // new extras.
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra leaves playGameBean null; the reason is then null and
        // matches no branch in the button handlers.
        playGameBean = intent?.getSerializableExtra("extra_play_game") as RealNameResult.PlayGameBean?
        pkgName = intent?.getStringExtra("extra_string_pkg_name")
        L.d("RealNameDelegate", "playGameBean=${playGameBean}")
        showPlayLimit()

        launch {
            Analytics.kind(AnalyticsEvents.realName.playTimeDialogShow())
                .put("type", type)
                .put("reason", playGameBean?.canNotPlayReason)
                .put("pkgName", pkgName)
                .put("isSingle", PlayGameUtil.instance.isSingle())
                .put("btnStyle", PlayGameUtil.instance.realNameMode())
                .send()
        }
    }

    /**
     * In single mode the action comes from the reason and realNameMode; for example reason 2 with
     * mode 3 opens the real-name flow, while mode 1 or 2 quits. A null or unlisted reason, or a
     * mode outside 1 to 3 for reasons 1 and 2, does nothing. Outside single mode the raw reason
     * goes to the quit confirmation screen instead.
     */
    suspend fun handleLeftBtn() {
        val isSingle = PlayGameUtil.instance.isSingle()
        val reason = playGameBean?.canNotPlayReason
        if (isSingle) {
            when (reason) {
                1 -> {
                    when (PlayGameUtil.instance.realNameMode()) {
                        1, 2 -> {
                            RealNameInit.quitGame(pkgName)
                        }

                        3 -> {
                            RealNameInit.toLogin(pkgName)
                        }
                    }
                }

                4 -> {
                    RealNameInit.quitGame(pkgName)
                }

                2 -> {
                    when (PlayGameUtil.instance.realNameMode()) {
                        1, 2 -> {
                            RealNameInit.quitGame(pkgName)
                        }

                        3 -> {
                            // A null package name is passed as an empty string.
                            RealNameInit.toRealName(getRealNameMode(), pkgName ?: "")
                        }
                    }
                }

                3, 5 -> {
                    RealNameInit.quitGame(pkgName)
                }
            }
        } else {
            MetaX.showQuitConfirmActivity(this, reason, pkgName)
        }
    }

    fun getRealNameMode(): Int {
        return if (isTimeout) {
            3
        } else {
            5
        }
    }

    fun showPlayLimit() {
        // The dialog is 280dp wide in portrait and 320dp in landscape; the height of -2 is
        // WRAP_CONTENT.
        val dp = getDp(
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                280
            } else {
                320
            }
        )
        val layoutWarnLp = FrameLayout.LayoutParams(dp, -2)
        findViewById<LinearLayout>(R.id.layoutWarn).layoutParams = layoutWarnLp

        val layoutDrawable = UIUtil.createDrawable(getDp(20), Color.WHITE)
        findViewById<FrameLayout>(R.id.flRealNameLayout).background = layoutDrawable

        // The screen starts with only the hint section visible; the recommend section appears once
        // showRecommendGames gets data.
        findViewById<LinearLayout>(R.id.llRealNameContent).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llRealNameHint).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llRealNameRecommend).visibility = View.GONE

        findViewById<GridView>(R.id.gvRealNameRecommend).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Without an adapter the item is null, and gotoGameDetail then returns without
                    // closing the screen.
                    val item = recommendGameAdapter?.getItem(position)
                    gotoGameDetail(this@PlayTimeDialogActivity, item)
                    launch {
                        recommendItemClick(item, position)
                    }
                }
            }
        val bgGrayShap = UIUtil.createDrawable(getDp(20), Color.parseColor("#EEEEEE"))
        val bgOrangeShap = UIUtil.createDrawable(getDp(20), Color.parseColor("#FF9500"))
        // The left shape starts gray and the right one orange; playLimitTask receives both
        // starting shapes plus the opposite colors.
        var leftShape: GradientDrawable = bgGrayShap
        var rightShape: GradientDrawable = bgOrangeShap
        findViewById<TextView>(R.id.tvRealNameLeft).setTextColor(Color.parseColor("#4A4A4A"))

        launch {
            playLimitTask(this@PlayTimeDialogActivity, leftShape, bgOrangeShap, rightShape, bgGrayShap)
        }

        findViewById<TextView>(R.id.tvRealNameLeft).setOnClickListener(object : View.OnClickListener {
            // The left button sends position 1 and the right one sends 2; onBtnClick also handles
            // 3, but neither listener here sends it.
            override fun onClick(v: View?) = onBtnClick(1)
        })

        findViewById<TextView>(R.id.tvRealNameRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) = onBtnClick(2)
        })
    }

    fun obtainRecommendData() {
        // Requests 8 recommended games in portrait and 4 in landscape.
        val number = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            8
        } else {
            4
        }
        launch {
            loadRecommendGames(this@PlayTimeDialogActivity, number)
        }
    }

    fun showRecommendGames(entitys: List<RecommendGameBean.DataBean>?) {
        // A null or empty list leaves the recommend section hidden and the adapter unchanged.
        if (entitys.isNullOrEmpty()) return
        recommendGameAdapter = GameListAdapter(this, entitys)
        findViewById<GridView>(R.id.gvRealNameRecommend).adapter = recommendGameAdapter
        findViewById<LinearLayout>(R.id.llRealNameRecommend).visibility = View.VISIBLE
    }

    /**
     * Positions 1 and 2 run their handler and then close the screen; position 3 opens the web
     * screen and stays open. In every case the click event is sent afterwards with btnPos.
     */
    fun onBtnClick(btnPos: Int) {
        launch {
            when (btnPos) {
                1 -> {
                    handleLeftBtn()
                    finish()
                }

                2 -> {
                    handleRightBtn()
                    finish()
                }

                3 -> {
                    MetaX.showWebActivity(this@PlayTimeDialogActivity)
                }
            }
            Analytics.kind(AnalyticsEvents.realName.playTimeDialogClick())
                .put("type", type)
                .put("btnPos", btnPos)
                .put("reason", playGameBean?.canNotPlayReason)
                .put("pkgName", pkgName)
                .put("isSingle", PlayGameUtil.instance.isSingle())
                .put("btnStyle", PlayGameUtil.instance.realNameMode())
                .send()
        }
    }

    /**
     * In single mode reasons 1 and 2 mirror the left button: for reason 1, modes 1 and 2 go to
     * login and mode 3 quits. Outside single mode the reason alone decides: 1 goes to login, 2 or
     * 5 to real-name, and 3 or 4 quits.
     */
    suspend fun handleRightBtn() {
        val isSingle = PlayGameUtil.instance.isSingle()
        val reason = playGameBean?.canNotPlayReason
        if (isSingle) {
            when (reason) {
                1 -> {
                    when (PlayGameUtil.instance.realNameMode()) {
                        1, 2 -> {
                            RealNameInit.toLogin(pkgName)
                        }

                        3 -> {
                            RealNameInit.quitGame(pkgName)
                        }
                    }
                }

                2 -> {
                    when (PlayGameUtil.instance.realNameMode()) {
                        1, 2 -> {
                            RealNameInit.toRealName(getRealNameMode(), pkgName ?: "")
                        }

                        3 -> {
                            RealNameInit.quitGame(pkgName)
                        }
                    }
                }

                5 -> {
                    RealNameInit.toRealName(getRealNameMode(), pkgName ?: "")
                }

                3, 4 -> {
                    RealNameInit.quitGame(pkgName)
                }
            }
        } else {
            when (reason) {
                1 -> {
                    RealNameInit.toLogin(pkgName)
                }

                2, 5 -> {
                    RealNameInit.toRealName(getRealNameMode(), pkgName ?: "")
                }

                3, 4 -> {
                    RealNameInit.quitGame(pkgName)
                }
            }
        }
    }

    /**
     * Returns early if either argument is null. Otherwise it fills a MetaAppInfo with the item id
     * and package, opens the detail page through the router module and then closes this screen.
     */
    fun gotoGameDetail(context: Context?, item: RecommendGameBean.DataBean?) {
        context ?: return
        item ?: return
        val metaAppInfo = MetaAppInfo()
        metaAppInfo.gid = item.id
        metaAppInfo.packageName = item.packageName
        ModulesMgr.get(IGameDetailModule::class.java).gotoDetail(context, metaAppInfo, ResIdBean.pageId())
        finish()
    }
}
