/*
 * Builds the two youth-mode dialogs on SimpleDialogFragment: a notice that explains the mode and
 * links to its usage terms, and a blocker shown while the limit is on. Both log analytics events
 * when shown and when their buttons are clicked. Their enter or close button calls
 * IYouthsLimitApi.toggleLimit. The lazily created WelveLorPopup is the single instance that
 * WelveLorHelper registers for display and that the notice reports as dismissed.
 */
package com.meta.youthslimit.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meta.analytics.Analytics
import com.meta.common.dialog.BaseStyledDialogFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.youthslimit.IYouthsLimitApi
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.youthslimit.R
import com.meta.youthslimit.WelveLorHelper
import welvelor.ui.WelveLorPopup
import app.welvelor.WelveLorEvents
import dialog.queue.CommentListener
import com.meta.base.dialog.GameAnalyticsEvents

object WelveLorDialogUtils {

    /**
     * Created on first access and then reused, so the registration and the dismissal report refer
     * to the same object.
     */
    val dialog: WelveLorPopup by lazy { WelveLorPopup() }

    /**
     * 青少年模式提示弹窗
     */
    fun showNoticeDialog(activity: FragmentActivity, listener: CommentListener): Boolean {
        Analytics.kind(WelveLorEvents.INSTANCE.dialogNoticeShowEvent).send()
        SimpleDialogFragment.newInstance()
                .setLayoutId(R.layout.dialog_youths_limit_notice)
                .setDialogListener(object : BaseStyledDialogFragment.DialogListener() {
                    override fun onViewCreated(view: View?, dialog: BaseStyledDialogFragment?) {
                        super.onViewCreated(view, dialog)
                        view?.findViewById<TextView>(R.id.tvNotice)?.let { tv ->
                            dialog?.run {
                                val content = "为呵护未成年人健康成长，" +LibBuildConfig.APP_NAME +
                                        "推出儿童/青少年模式。该模式下部功能无" +
                                        "法正常使用。请监护人主动选并设置监护密码。《儿童/青少年使用须知》详情"
                                // The span runs from the first 《 up to, but not including, the
                                // last 》, so the opening bracket and the title text are underlined
                                // and clickable.
                                val start = content.indexOfFirst { it == '《' }
                                val end = content.indexOfLast { it == '》' }
                                val spanString = SpannableString(content)
                                spanString.setSpan(
                                        UnderlineSpan(), start, end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // A click logs an event, opens the terms page through IWebModule
                                // and dismisses the notice, which in turn runs onDismiss below.
                                val span = object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        Analytics.kind(WelveLorEvents.INSTANCE.dialogNoticeClickLinkEvent)
                                                .send()
                                        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                                                activity,
                                                "https://webcdn.example/app/useragreement/newteengers.html",
                                                null
                                        )
                                        dismissAllowingStateLoss()
                                    }
                                }
                                spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // LinkMovementMethod lets the TextView pass taps on to the
                                // ClickableSpan.
                                tv.movementMethod = LinkMovementMethod.getInstance()
                                tv.text = spanString
                            }
                        }
                    }

                    override fun onDismiss(dialog: DialogInterface?) {
                        super.onDismiss(dialog)
                        L.d("WelveLorDialogUtils", "onDismiss")
                        listener.onDismiss()
                        // Reports the shared popup as dismissed to GameAnalyticsEvents, matching
                        // its registration in WelveLorHelper.initConfig.
                        GameAnalyticsEvents.onDialogDismissed(WelveLorDialogUtils.dialog)
                    }
                })
                .setClickListener(R.id.tvEnter) {
                    ModulesMgr.get(IYouthsLimitApi::class.java).toggleLimit(activity)
                    Analytics.kind(WelveLorEvents.INSTANCE.dialogNoticeClickEnterEvent).send()
                }
                .setClickListener(R.id.tvKnow) {
                    Analytics.kind(WelveLorEvents.INSTANCE.dialogNoticeClickKnowEvent).send()
                }
                .show(activity.supportFragmentManager, "showWelveLorNoticeDialog")
        return true
    }


    /**
     * 这里判断YouthsLimitHelper.isLimitOpened
     * 需要弹出弹窗 那么返回true
     */
    fun showCannotUseDialog(activity: FragmentActivity?): Boolean {
        // Returns false and shows nothing when the activity is null, the feature is unavailable or
        // the limit is off; otherwise shows the blocker and returns true.
        if (activity == null) return false
        //功能没有打开的情况下对所有程序都可以使用，不需要弹框处理
        if (!WelveLorHelper.isFuncOpened) return false
        //没有打开不需要限制不需要弹框
        if (!WelveLorHelper.isLimitOpened) return false
        //显示青少年模式功能不能使用的界面
        Analytics.kind(WelveLorEvents.INSTANCE.funcForbidDialogShowEvent).send()
        SimpleDialogFragment.newInstance()
                .setLayoutId(R.layout.dialog_youths_limit_func_cannot_use)
                .setClickListener(R.id.tvClose) {
                    // Close does more than dismiss: it calls toggleLimit with the same activity,
                    // while Know only logs an event.
                    ModulesMgr.get(IYouthsLimitApi::class.java).toggleLimit(activity)
                }
                .setClickListener(R.id.tvKnow) { Analytics.kind(WelveLorEvents.INSTANCE.funcForbidDialogClickKnowEvent).send() }
                .show(activity.supportFragmentManager, "cannotUsedNeedShowDialog")
        return true
    }
}
