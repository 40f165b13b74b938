/*
 * Shows the screen for switching the youth mode on or off, and keeps its texts in step with
 * WelveLorHelper. initData registers a LiveData observer and then draws once with the current
 * flag. Both paths go through refreshLimitViews, which rebuilds titles, visibility and the two
 * rule texts from the helper's start hour, duration and daily use time. The toggle button does not
 * change the mode here. It opens YouthsPasswordActivity in open or close mode, depending on the
 * flag at click time.
 */
package com.meta.youthslimit.page.fragment

import android.view.View
import androidx.lifecycle.Observer
import app.welvelor.WelveLorEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.youthslimit.R
import com.meta.youthslimit.WelveLorHelper
import com.meta.youthslimit.page.YouthsPasswordActivity
import kotlinx.android.synthetic.main.fragment_toggle_youths_limit.*

class ToggleWelveLorFragment : BaseKtFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_toggle_youths_limit;
    }

    override fun getPageName(): String {
        return "开启青少年模式页面fragment"
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initData() {
        // A null value from the LiveData counts as off. The direct call below draws the current
        // state at once, without waiting for the observer to be notified.
        WelveLorHelper.isLimitOpenedLiveData.observe(this, Observer {
            refreshLimitViews(it == true)
        })
        refreshLimitViews(WelveLorHelper.isLimitOpened)
    }

    override fun initView(root: View) {
        // The helper's flag is read when the click happens. The password screen therefore opens in
        // close mode while the limit is on and in open mode while it is off.
        tv_toggle_youths_limit.setOnAntiViolenceClickListener {
            if (WelveLorHelper.isLimitOpened) {
                YouthsPasswordActivity.startCloseLimit(activity)
            } else {
                YouthsPasswordActivity.startOpenLimit(activity)
            }
        }
        // Opens the notice page in the web module's activity using the host context. The third
        // argument is passed as null.
        tv_youths_limit_notice.setOnAntiViolenceClickListener {
            ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                hostContext(), "https://webcdn.playground.example/app/useragreement/portal/newteengers.html",
                null
            )
        }
        titleBarLayout.setBackClickCallback {
            navigateBack()
        }
        changePassword.setOnAntiViolenceClickListener {
            // This button is visible only while the limit is on, because refreshLimitViews hides
            // it otherwise.
            YouthsPasswordActivity.startChangePassword(activity)
        }
    }

    override fun onLazyInit() {
    }

    // Sets every text and visibility from the helper's current values, so it can be called any
    // number of times. Each call also sends the open or close analytics events that match isLimit.
    fun refreshLimitViews(isLimit: Boolean) {
        // Integer division turns the stored milliseconds into whole minutes, for example 2,400,000
        // becomes 40. Any remainder is dropped.
        val limitTime = WelveLorHelper.limitUseTime / 60000
        val startHour = WelveLorHelper.limitStartTimeHour
        val endHour = startHour + WelveLorHelper.limitDurationHour
        // Hours past midnight become a next-morning label. Start 22 with duration 10 gives 32,
        // which is shown as next-morning 8. A total of exactly 24 stays "24".
        val endHourStr: String = if (endHour > 24) {
            "次日早" + (endHour - 24)
        } else {
            endHour.toString()
        }
        // When on, the page shows the close title and the change-password entry, hides the three
        // intro blocks, and states the active limits. When off, it does the reverse and uses the
        // longer explanatory texts.
        if (isLimit) {
            Analytics.kind(WelveLorEvents.INSTANCE.clickCloseLimitEvent).send()
            Analytics.kind(WelveLorEvents.INSTANCE.funcForbidDialogClickKnowEvent).send()
            titleBarLayout.setTitle("关闭儿童/青少年模式")
            tv_toggle_youths_limit.setText("关闭儿童/青少年模式")
            changePassword.visible()
            llNotice.gone()
            llChengZhang.gone()
            llLock.gone()
            tvUseTimeLimit.text =
                "每日${startHour}时至${endHourStr}时期间无法使用${LibBuildConfig.APP_NAME}。"
            tvTimeSectionLimit.text =
                "每日可使用${limitTime}分钟，之后需输入监护密码才能继续使用。"
        } else {
            Analytics.kind(WelveLorEvents.INSTANCE.clickOpenLimitEvent).send()
            titleBarLayout.setTitle("开启儿童/青少年模式")
            tv_toggle_youths_limit.setText("开启儿童/青少年模式")
            changePassword.gone()
            llNotice.visible()
            llChengZhang.visible()
            llLock.visible()
            tvUseTimeLimit.text =
                "在儿童/青少年模式中，我们精选了一批寓教乐、锻炼大脑的益智游戏供您的孩子游玩，每日${startHour}时至${endHourStr}时期间无法使用${LibBuildConfig.APP_NAME}。"
            tvTimeSectionLimit.text =
                "开启儿童/青少年模式后，系统将自动开启时间锁，时间锁默认设置为${limitTime}分钟。单日使用时长达到时，需输入监护密码才能继续使用。"
        }
    }
}
