package com.meta.gamedetail.mv

import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.core.analytics.event.AnalyticsEventIds
import app.popup.PopupCallback
import app.download.tab.TabSwitcher
import app.core.ui.hide
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtActivity
import com.meta.common.base.LibApp
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.mmkv.MMKVManager
import com.meta.gamedetail.R
import com.meta.gamedetail.bean.TabInfo
import com.meta.gamedetail.mv.view.DownloadProgressButton
import com.meta.gamedetail.utils.GameSubscribeUtils
import com.meta.p4n.trace.L
import com.meta.pojos.MetaAppInfo
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.play.IPlayModule
import com.tencent.mmkv.MMKV
import java.text.DecimalFormat

@Route(path = "/detail/compat", name = "游戏详情页-混合页面")
class GameDetailCompatActivity : BaseKtActivity(), TabSwitcher,
    PopupCallback {
    companion object {
        @JvmField
        val decimalFormat = DecimalFormat("##0.0")
    }

    private lateinit var viewModel: GameDetailCompatViewModel

    private var extraParams: Map<String?, Any?>? = null
    private var isHeaderMode = false

    private var isPendingUpdate = false
    private var isSubscribed = false

    private var isClickStart = false

    private var currentProgress = 0f

    private val tabInfos = ArrayList<TabInfo>()

    private val webDataMmkv: MMKV = MMKVManager.getMMKV(LibApp.context, "id_web_data")

    private var cachedText: CharSequence = ""

    // 添加检查使用情况权限条件
    fun updateUsagePermissionView(usagePermissionChecked: Boolean) {
        // The permission row shows only when the caller has not already checked, system install is
        // enabled and usage access is still missing; every other case hides it.
        if (!usagePermissionChecked && ModulesMgr.get(IPlayModule::class.java).isSystemInstallEnabled()
            && !ModulesMgr.get(IPlayModule::class.java).hasAppUsagePermission(this)
        ) {
            //visible
            findViewById<ConstraintLayout>(R.id.gameTimePermission).visible()
            findViewById<View>(R.id.requestUsagePermission).setOnClickListener {
                if (findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked) {
                    Analytics.kind(AnalyticsEventIds.usagePermissionSwitchClick()).put("isChecked", true).send()
                } else {
                    Analytics.kind(AnalyticsEventIds.usagePermissionSwitchClick()).put("isChecked", false).send()
                    // Only the unchecked path asks for the permission (request code 12234), and
                    // the switch is then forced on, so a second tap only logs isChecked=true and
                    // does not ask again.
                    ModulesMgr.get(IPlayModule::class.java).requestAppUsagePermission(this, 12234)
                    findViewById<Switch>(R.id.gameTimePermissionSwitch).isChecked = true
                }
            }
        } else {
            //gone
            findViewById<ConstraintLayout>(R.id.gameTimePermission).gone()
        }
    }

    fun updateHeaderState() {
        if (isHeaderMode) {
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            // 显示新的开始按钮
            findViewById<DownloadProgressButton>(R.id.btnStartNew).visible()
            // 隐藏进度组
            findViewById<Group>(R.id.progressGroup).hide()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            // 隐藏其内容
            findViewById<ConstraintLayout>(R.id.frame_detail_bottom).gone()
            // 显示头部新的开始按钮
            findViewById<TextView>(R.id.btnHeaderStartNew).visible()
            // The header progress group is hidden in both header and non-header mode.
            findViewById<Group>(R.id.headerProgressGroup).hide()
        } else {
            // 隐藏头部进度组
            findViewById<Group>(R.id.headerProgressGroup).hide()
            // 隐藏头部新的开始按钮
            findViewById<TextView>(R.id.btnHeaderStartNew).gone()
            findViewById<ConstraintLayout>(R.id.new_start_container).gone()
            findViewById<ConstraintLayout>(R.id.frame_detail_bottom).visible()
        }
    }

    fun showSubscribeDialog() {
        val fragment = SimpleDialogFragment.newInstance()
        fragment.builder()
            .layout(R.layout.dialog_game_detail_subscribe)
            .cancelable(false)
            .matchWidth(true)
            .dimBehind(true)
            .viewCallback(object : SimpleDialogFragment.SimpleDialogCallback {
                override fun onViewCreated(v: View) {
                    val switch = v.findViewById<Switch>(R.id.switch_dialog)
                    switch.isChecked = true
                    v.findViewById<View>(R.id.btn_subscribe).setOnAntiViolenceClickListener {
                        L.d(
                            "anxin_gamedetail", "btn_subscribe"
                        )
                        // dismissAllowingStateLoss keeps the dismiss from throwing if the activity
                        // state was already saved.
                        fragment.dismissAllowingStateLoss()
                    }
                    v.findViewById<View>(R.id.btn_ignore_dialog).setOnAntiViolenceClickListener {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            })
            .canceledOnTouchOutside(false)
            .show(supportFragmentManager, "dialog_game_detail_subscribe")
        Analytics.kind(AnalyticsEventIds.subscribeDialogShow()).send()
    }

    fun resetProgressViews() {
        findViewById<ConstraintLayout>(R.id.frame_detail_bottom).gone()
        findViewById<DownloadProgressButton>(R.id.btnStartNew).gone()
        findViewById<Group>(R.id.progressGroup).hide()
        findViewById<Group>(R.id.headerProgressGroup).hide()
        findViewById<TextView>(R.id.btnHeaderStartNew).gone()
    }

    fun updateBottomButtons(info: MetaAppInfo) {
        // Branches are checked in order: subscription first, then mandatory update, then optional
        // update, so a subscribed game never shows update buttons even when needUpdate is true.
        // The status passed to reportStatus is 3, 1 or 2 respectively.
        if (info.isSubscribed()) {
            reportStatus(info, 3)
            viewModel.resetState()
            //重新刷新一下详情页
            viewModel.refreshData()
            // Subscription state comes from GameSubscribeUtils by gid, not from info, and drives
            // both updateSubscribeButton and the click handler below.
            isSubscribed = GameSubscribeUtils.isGameSubscribed(info.gid)
            L.d("anxin_gamedetail", "update subscribe state from cache", isSubscribed)
            // resetProgressViews also hides frame_detail_bottom and the start buttons, so
            // new_start_container must be shown after it, not before.
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            findViewById<LinearLayout>(R.id.update_container).gone()
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()//隐藏头部提示更新
            findViewById<TextView>(R.id.btn_subscribe).visible()
            //更新订阅按钮状态
            updateSubscribeButton()

            findViewById<TextView>(R.id.btn_subscribe).setOnAntiViolenceClickListener {
                // isSubscribed is read when the button is tapped, not when the listener is set, so
                // a later change to the field changes which event and action run.
                if (isSubscribed) {
                    Analytics.kind(AnalyticsEventIds.subscribedButtonClick())
                        .put("gameId", info.gid)
                        .put("pkgName", info.packageName)
                        .send()
                    //刷新一下数据
                    viewModel.retryLoad()
                } else {
                    Analytics.kind(AnalyticsEventIds.subscribeButtonClick())
                        .put("gameId", info.gid)
                        .put("pkgName", info.packageName)
                        .send()
                    //弹窗
                    showSubscribeDialog()
                }
            }
            // Only the subscribed branch sets isClickStart.
            isClickStart = true
        } else if (info.isMandatoryUpdate() && ModulesMgr.get(IPlayModule::class.java).needUpdate(info)) {
            reportStatus(info, 1)
            // 有更新时，显示更新按钮，隐藏旧版本游戏按钮
            isPendingUpdate = true
            // A mandatory update removes the old-game button; the optional branch below keeps it
            // visible next to the update button.
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).gone()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).visible()
            // The header update button appears only in header mode, while update_container is
            // shown in either mode.
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            }
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            //将进度隐藏
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
            // 开始更新动画
            animateProgress()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            findViewById<TextView>(R.id.btnHeaderUpdate).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
        } else if (info.isSelectUpdate() && ModulesMgr.get(IPlayModule::class.java).needUpdate(info)) {
            reportStatus(info, 2)
            // Both update branches set isPendingUpdate; the subscribed and default branches leave
            // it unchanged.
            isPendingUpdate = true
            // Reset the old-game button state before it is made visible again further down.
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).setState(0)
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).hide()
            //开始动画
            animateProgress()
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).setOnAntiViolenceClickListener {
                checkInstallState(info)
            }
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            findViewById<TextView>(R.id.btnHeaderUpdate).setOnAntiViolenceClickListener {
                onUpdateClick(info)
            }
            if (isHeaderMode) {
                findViewById<TextView>(R.id.btnHeaderUpdate).visible()
            }
            findViewById<DownloadProgressButton>(R.id.btnStartOldGame).visible()
            findViewById<DownloadProgressButton>(R.id.btnUpdateGame).visible()
            findViewById<LinearLayout>(R.id.update_container).visible()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            //将进度隐藏
            resetProgressViews()
            findViewById<ConstraintLayout>(R.id.new_start_container).visible()
        } else {
            //隐藏头部更新
            findViewById<TextView>(R.id.btnHeaderUpdate).gone()
            // In non-header mode this shows frame_detail_bottom again, which the other branches
            // hide through resetProgressViews.
            updateHeaderState()
            findViewById<TextView>(R.id.btn_subscribe).gone()
            findViewById<LinearLayout>(R.id.update_container).gone()
        }
    }
}
