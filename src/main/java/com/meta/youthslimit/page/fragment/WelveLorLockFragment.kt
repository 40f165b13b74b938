/*
 * Shows the lock page once a youth limit blocks use, and lifts it when the guardian enters the
 * stored password. initData picks the notice text: the daily-total limit wins over the time-of-day
 * section limit. A correct password sends an analytics event that names which lock applied. It
 * sets the section-unlocked flag only for the section lock, then restarts time recording in
 * UseTimeHelper and leaves the page.
 */
package com.meta.youthslimit.page.fragment

import android.graphics.Color
import android.view.View
import app.welvelor.WelveLorEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.youthslimit.R
import com.meta.youthslimit.UseTimeHelper
import com.meta.youthslimit.WelveLorHelper
import kotlinx.android.synthetic.main.fragment_youths_limit_lock.*

/**
 * 未成年使用限制页面
 */
class WelveLorLockFragment : BaseKtFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_youths_limit_lock
    }

    override fun getPageName(): String {
        return "青少年时间限制锁定界面fragment"
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is shown again on every resume, so input can start at once after returning
        // to the page.
        passwordLayout.showSoftInput()
    }

    override fun initView(root: View) {
        // Submit is enabled and turns orange only when exactly four characters are entered. Any
        // other length disables it and turns its text white.
        passwordLayout.setInputChangedCallback {
            tvSubmit.isEnabled = it.length == 4
            tvSubmit.setTextColor(
                Color.parseColor(if (it.length == 4) {
                    "#FF9500"
                } else {
                    "#FFFFFF"
                })
            )
        }
        tvSubmit.setOnAntiViolenceClickListener {
            passwordLayout.hideSoftInput()
            // A plain comparison with the stored password. On a mismatch the page shows a toast
            // and stays open, and the entered text is left in place.
            if (WelveLorHelper.getPassword() != passwordLayout.password) {
                ToastUtil.showShortCenter("密码不正确")
                return@setOnAntiViolenceClickListener
            }
            //解锁后重置已使用时长
            if (UseTimeHelper.isTimeSectionLimit()) {
                Analytics.kind(WelveLorEvents.INSTANCE.sectionTimeLimitUnlockEvent).send()
                UseTimeHelper.setHadUnlockSectionLimit(true)
            } else {
                Analytics.kind(WelveLorEvents.INSTANCE.usedTimeLimitUnlockEvent).send()
            }
            // Runs after a correct password for either kind of lock, before the page closes.
            UseTimeHelper.restartRecordTime()
            navigateBack()
        }
    }

    override fun initData() {
        // If both limits apply, only the daily-total message is shown. If neither applies,
        // tvNotice keeps the text from the layout.
        if (UseTimeHelper.isUsedTimeLimit()) {
            Analytics.kind(WelveLorEvents.INSTANCE.usedTimeLimitShowEvent).send()
            val limitTime = WelveLorHelper.limitUseTime / 60000;
            tvNotice.text =
                "为了保障充足的休息时间，您已经使用了${limitTime}分钟了现在无法继续使用${LibBuildConfig.APP_NAME}，或由监护人输入密码后继续使用"
        } else if (UseTimeHelper.isTimeSectionLimit()) {
            Analytics.kind(WelveLorEvents.INSTANCE.sectionTimeLimitShowEvent).send()
            val startHour = WelveLorHelper.limitStartTimeHour
            // Uses the same next-morning wrap as the toggle page, for example start 21 with
            // duration 11 is shown as next-morning 8.
            val endHour = startHour + WelveLorHelper.limitDurationHour
            val endHourStr: String = if (endHour > 24) {
                "次日早" + (endHour - 24)
            } else {
                endHour.toString()
            }
            tvNotice.text =
                "为了保障充足的休息时间，您在每晚${startHour}时至${endHourStr}时期间无法使用${LibBuildConfig.APP_NAME}，或由监护人输入密码后继续使用"
        }
    }

    override fun onLazyInit() {

    }

}
