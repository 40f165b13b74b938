/*
 * Collects the analytics Event constants for the withdrawal flow: the withdraw screen, its dialog
 * for choosing Alipay without a bound WeChat account, the information authentication screen, the
 * application-accepted screen, the withdrawal record screen and the submit result. Each Event is
 * built from two strings: the field name in lower case with an event_ prefix, and a Chinese label.
 * The values are static finals set once when the class loads. The singleton INSTANCE exposes each
 * of the 32 constants again through a getter that returns the same object as the field, so callers
 * can use either form.
 */
package app.withdraw.events;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

/**
 * Description:  提现页面事件
 */
public final class WithdrawEvents {

    /**
     * Single shared instance for callers that reach the events through getters. Static fields
     * initialize in textual order, so it exists before any Event below is set. The implicit
     * constructor touches none of them, and each getter reads its field at call time, so nothing
     * sees a null.
     */
    public static final WithdrawEvents INSTANCE = new WithdrawEvents();

    /**
     * 提现页面开启
     */
    @NotNull
    public static final Event NEW_WITHDRAW_OPEN
            = new Event("event_new_withdraw_open", "提现页面开启");

    /**
     * 提现页面-点击"去提现"按钮
     */
    @NotNull
    public static final Event NEW_WITHDRAW_GOTO_WITHDRAW
            = new Event("event_new_withdraw_goto_withdraw",
            "提现界面_点击“去提现”按钮");

    /**
     * 去提现跳转成功
     */
    @NotNull
    public static final Event NEW_WITHDRAW_GOTO_WITHDRAW_STATE_SUCCESS
            = new Event("event_new_withdraw_goto_withdraw_state_success",
            "去提现跳转成功");

    /**
     * 去提现跳转失败
     */
    @NotNull
    public static final Event NEW_WITHDRAW_GOTO_WITHDRAW_STATE_FAIL
            = new Event("event_new_withdraw_goto_withdraw_state_fail",
            "去提现跳转失败");

    /**
     * 提现页面-选择支付宝支付时-用户未绑定微信提示弹窗
     */
    @NotNull
    public static final Event SHOW_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG =
            new Event(
                    "event_show_withdraw_alipay_without_bind_wx_dialog",
                    "提现界面-选择支付宝支付时-用户未绑定微信提示弹窗"
            );

    /**
     * 提现页面-选择支付宝支付时-用户未绑定微信提示弹窗-点击取消按钮
     */
    @NotNull
    public static final Event CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_CANCEL =
            new Event(
                    "event_click_withdraw_alipay_without_bind_wx_dialog_cancel",
                    "提现界面-选择支付宝支付时-用户未绑定微信提示弹窗-点击取消按钮"

            );

    /**
     * 提现页面-选择支付宝支付时-用户未绑定微信提示弹窗-点击确定按钮
     */
    @NotNull
    public static final Event CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_DONE =
            new Event(
                    "event_click_withdraw_alipay_without_bind_wx_dialog_done",
                    "提现界面-选择支付宝支付时-用户未绑定微信提示弹窗-点击确定按钮"
            );

    /**
     * 提现页面-选择支付宝支付时-用户未绑定微信提示弹窗-点击关闭按钮
     */
    @NotNull
    public static final Event CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_CLOSE =
            new Event(
                    "event_click_withdraw_alipay_without_bind_wx_dialog_close",
                    "提现界面-选择支付宝支付时-用户未绑定微信提示弹窗-点击关闭按钮"
            );

    /**
     * 信息认证界面_开启
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_OPEN
            = new Event("event_new_auth_withdraw_open",
            "信息认证界面_开启");

    /**
     * 信息认证界面_微信提现
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_WECHAT
            = new Event("event_new_auth_withdraw_wechat",
            "信息认证界面_微信提现");

    /**
     * 信息认证界面_支付宝提现
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_ALIPAY
            = new Event("event_new_auth_withdraw_alipay",
            "信息认证界面_支付宝提现");

    /**
     * 信息认证界面_去微信授权
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_WECHAT_AUTH
            = new Event("event_new_auth_withdraw_wechat_auth",
            "信息认证界面_去微信授权");

    /**
     * 信息认证界面_去支付宝授权
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_ALIPAY_AUTH
            = new Event("event_new_auth_withdraw_alipay_auth",
            "信息认证界面_去支付宝授权");

    /**
     * 信息认证界面_微信授权成功
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_WECHAT_AUTH_SUCCESS
            = new Event("event_new_auth_withdraw_wechat_auth_success",
            "信息认证界面_微信授权成功");

    /**
     * 信息认证界面_微信授权失败
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_WECHAT_AUTH_FAILED
            = new Event("event_new_auth_withdraw_wechat_auth_failed",
            "信息认证界面_微信授权失败");

    /**
     * 信息认证界面_支付宝授权成功
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_ALIPAY_AUTH_SUCCESS
            = new Event("event_new_auth_withdraw_alipay_auth_success",
            "信息认证界面_支付宝授权成功");

    /**
     * 信息认证界面_支付宝授权失败
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_ALIPAY_AUTH_FAILED
            = new Event("event_new_auth_withdraw_alipay_auth_failed",
            "信息认证界面_支付宝授权失败");

    /**
     * 信息认证界面_点击立即提现按钮
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_GOTO_WITHDRAW
            = new Event("event_new_auth_withdraw_goto_withdraw",
            "信息认证界面_点击立即提现按钮");

    /**
     * 信息认证界面_去微信授权_没有安装微信
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_NOT_INSTALL_WECHAT
            = new Event("event_new_auth_withdraw_not_install_wechat",
            "信息认证界面_去微信授权_没有安装微信");

    /**
     * 信息认证界面_点击支付宝提现广告链接
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_ALIPAY_AD_LINK
            = new Event("event_new_auth_withdraw_alipay_ad_link",
            "信息认证界面_点击支付宝提现广告链接");

    /**
     * 信息认证界面_点击提现
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_CLICK_WITHDRAW
            = new Event("event_new_auth_withdraw_click_withdraw",
            "信息认证界面_点击提现");

    /**
     * 信息认证界面_点击授权
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_CLICK_AUTHORIZATION
            = new Event("event_new_auth_withdraw_click_authorization",
            "信息认证界面_点击授权");

    /**
     * 信息认证界面_点击提现身份证校验链接
     */
    @NotNull
    public static final Event CLICK_CHECK_LINK
            = new Event("event_click_check_link",
            "信息认证界面_点击提现身份证校验链接");

    /**
     * 信息认证界面_点击获取短信验证码
     */
    @NotNull
    public static final Event NEW_AUTH_WITHDRAW_CLICK_SMS_CODE
            = new Event("event_new_auth_withdraw_click_sms_code",
            "信息认证界面_点击获取短信验证码");



    /**
     * 提现申请成功界面_开启
     */
    @NotNull
    public static final Event NEW_WITHDRAW_ACCEPT_OPEN
            = new Event("event_new_withdraw_accept_open",
            "提现申请成功界面_开启");


    /**
     * 提现申请成功界面_点击"知道了"按钮
     */
    @NotNull
    public static final Event NEW_WITHDRAW_ACCEPT_DONE
            = new Event("event_new_withdraw_accept_done",
            "提现申请成功界面_点击“知道了”按钮");



    /**
     * 提现记录界面_开启
     */
    @NotNull
    public static final Event NEW_WITHDRAW_RECORD_OPEN
            = new Event("event_new_withdraw_record_open",
            "提现记录界面_开启");


    /**
     * 提现记录界面_点击跳转教程页面
     */
    @NotNull
    public static final Event NEW_WITHDRAW_RECORD_TO_COURSE_HTML
            = new Event("event_new_withdraw_record_to_course_html",
            "提现记录界面_点击跳转教程页面");


    /**
     * 提现记录界面_点击扣税帮助
     */
    @NotNull
    public static final Event NEW_WITHDRAW_RECORD_DEDUCTION_TAX
            = new Event("event_new_withdraw_record_deduction_tax",
            "提现记录界面_点击帮助");


    /**
     * 提现记录界面_点击"审核未通过"
     */
    @NotNull
    public static final Event NEW_WITHDRAW_RECORD_AUDIT_FAILED
            = new Event("event_new_withdraw_record_audit_failed",
            "提现记录界面_点击“审核未通过”");


    /**
     * 发起提现成功
     */
    @NotNull
    public static final Event NEW_WITHDRAW_SUBMIT_STATE_SUCCESS
            = new Event("event_new_withdraw_submit_state_success",
            "发起提现成功");

    /**
     * 发起提现失败
     */
    @NotNull
    public static final Event NEW_WITHDRAW_SUBMIT_STATE_FAIL
            = new Event("event_new_withdraw_submit_state_fail",
            "发起提现失败");

    /**
     * Getters for the accepted screen come first even though their fields are declared later;
     * getter order has no effect on what each one returns.
     */
    @NotNull
    public final Event getNewWithdrawAcceptOpen() {
        return NEW_WITHDRAW_ACCEPT_OPEN;
    }

    /**
     * Pairs with the open event above: that one marks the accepted screen showing, this one the
     * tap on its button labelled "got it".
     */
    @NotNull
    public final Event getNewWithdrawAcceptDone() {
        return NEW_WITHDRAW_ACCEPT_DONE;
    }

    /**
     * First of four record-screen getters; the other three track taps made on that screen.
     */
    @NotNull
    public final Event getNewWithdrawRecordOpen() {
        return NEW_WITHDRAW_RECORD_OPEN;
    }

    /**
     * Tap that leaves the record screen for the tutorial page; the event name ends in course_html.
     */
    @NotNull
    public final Event getNewWithdrawRecordToCourseHtml() {
        return NEW_WITHDRAW_RECORD_TO_COURSE_HTML;
    }

    /**
     * The Javadoc speaks of tax-deduction help, but the label passed to the Event reads only
     * "record screen, tap help"; the name keeps deduction_tax.
     */
    @NotNull
    public final Event getNewWithdrawRecordDeductionTax() {
        return NEW_WITHDRAW_RECORD_DEDUCTION_TAX;
    }

    /**
     * Tap on a record whose status reads "audit not passed", going by the label.
     */
    @NotNull
    public final Event getNewWithdrawRecordAuditFailed() {
        return NEW_WITHDRAW_RECORD_AUDIT_FAILED;
    }

    /**
     * Submit outcome comes as two separate events, success here and failure in the next getter,
     * rather than one event with a flag.
     */
    @NotNull
    public final Event getNewWithdrawSubmitStateSuccess() {
        return NEW_WITHDRAW_SUBMIT_STATE_SUCCESS;
    }

    /**
     * Failure counterpart of the submit event above.
     */
    @NotNull
    public final Event getNewWithdrawSubmitStateFail() {
        return NEW_WITHDRAW_SUBMIT_STATE_FAIL;
    }

    /**
     * Start of the authentication screen group, whose event names all share the new_auth_withdraw
     * prefix except the check-link event further down.
     */
    @NotNull
    public final Event getNewAuthWithdrawOpen() {
        return NEW_AUTH_WITHDRAW_OPEN;
    }

    /**
     * Choosing WeChat as the withdrawal channel, distinct from starting WeChat authorization,
     * which has its own event below.
     */
    @NotNull
    public final Event getNewAuthWithdrawWechat() {
        return NEW_AUTH_WITHDRAW_WECHAT;
    }

    /**
     * Alipay counterpart of the WeChat channel choice above.
     */
    @NotNull
    public final Event getNewAuthWithdrawAlipay() {
        return NEW_AUTH_WITHDRAW_ALIPAY;
    }

    /**
     * Tap that starts WeChat authorization; the wechat_auth_success and wechat_auth_failed events
     * carry its outcome.
     */
    @NotNull
    public final Event getNewAuthWithdrawWechatAuth() {
        return NEW_AUTH_WITHDRAW_WECHAT_AUTH;
    }

    /**
     * Alipay authorization start, with results in the alipay_auth_success and alipay_auth_failed
     * events.
     */
    @NotNull
    public final Event getNewAuthWithdrawAlipayAuth() {
        return NEW_AUTH_WITHDRAW_ALIPAY_AUTH;
    }

    /**
     * Authorization outcomes come as four events, one per platform and result; this one is WeChat
     * succeeding.
     */
    @NotNull
    public final Event getNewAuthWithdrawWechatAuthSuccess() {
        return NEW_AUTH_WITHDRAW_WECHAT_AUTH_SUCCESS;
    }

    /**
     * WeChat authorization failing; a separate not_install_wechat event covers WeChat not being
     * installed.
     */
    @NotNull
    public final Event getNewAuthWithdrawWechatAuthFailed() {
        return NEW_AUTH_WITHDRAW_WECHAT_AUTH_FAILED;
    }

    /**
     * Alipay authorization succeeding, the counterpart of the WeChat success event.
     */
    @NotNull
    public final Event getNewAuthWithdrawAlipayAuthSuccess() {
        return NEW_AUTH_WITHDRAW_ALIPAY_AUTH_SUCCESS;
    }

    /**
     * Alipay authorization failing; this class has no Alipay counterpart of the not-installed
     * event.
     */
    @NotNull
    public final Event getNewAuthWithdrawAlipayAuthFailed() {
        return NEW_AUTH_WITHDRAW_ALIPAY_AUTH_FAILED;
    }

    /**
     * Tap on the authentication screen's withdraw-now button, distinct from the withdraw screen's
     * own tap returned by getNewWithdrawGotoWithdraw.
     */
    @NotNull
    public final Event getNewAuthWithdrawGotoWithdraw() {
        return NEW_AUTH_WITHDRAW_GOTO_WITHDRAW;
    }

    /**
     * Its label reads "authentication screen, go to WeChat authorization, WeChat not installed".
     */
    @NotNull
    public final Event getNewAuthWithdrawNotInstallWechat() {
        return NEW_AUTH_WITHDRAW_NOT_INSTALL_WECHAT;
    }

    /**
     * Tap on the Alipay withdrawal advertisement link shown on the authentication screen, per its
     * label.
     */
    @NotNull
    public final Event getNewAuthWithdrawAlipayAdLink() {
        return NEW_AUTH_WITHDRAW_ALIPAY_AD_LINK;
    }

    /**
     * Its label says only "tap withdraw", while the withdraw-now button has the separate
     * goto_withdraw event; the two differ in both name and label.
     */
    @NotNull
    public final Event getNewAuthWithdrawClickWithdraw() {
        return NEW_AUTH_WITHDRAW_CLICK_WITHDRAW;
    }

    /**
     * General tap on authorize, unlike the platform-specific wechat_auth and alipay_auth events.
     */
    @NotNull
    public final Event getNewAuthWithdrawClickAuthorization() {
        return NEW_AUTH_WITHDRAW_CLICK_AUTHORIZATION;
    }

    /**
     * Tap to request an SMS verification code; the other authentication screen getter, for the
     * check link, sits near the end of the class.
     */
    @NotNull
    public final Event getNewAuthWithdrawClickSmsCode() {
        return NEW_AUTH_WITHDRAW_CLICK_SMS_CODE;
    }


    /**
     * Withdraw screen opened; this getter and the next cover that screen, whose dialog and jump
     * results follow.
     */
    @NotNull
    public final Event getNewWithdrawOpen() {
        return NEW_WITHDRAW_OPEN;
    }

    /**
     * Tap on the withdraw screen's go-to-withdraw button; the state_success and state_fail events
     * record whether the jump worked.
     */
    @NotNull
    public final Event getNewWithdrawGotoWithdraw() {
        return NEW_WITHDRAW_GOTO_WITHDRAW;
    }


    /**
     * Dialog shown when Alipay is chosen but no WeChat account is bound; the three getters after
     * it cover its cancel, confirm and close buttons.
     */
    @NotNull
    public final Event getShowWithdrawAlipayWithoutBindWxDialog() {
        return SHOW_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG;
    }

    /**
     * Cancel button of that dialog.
     */
    @NotNull
    public final Event getClickWithdrawAlipayWithoutBindWxDialogCancel() {
        return CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_CANCEL;
    }

    /**
     * Confirm button, named done in both the field and the event name.
     */
    @NotNull
    public final Event getClickWithdrawAlipayWithoutBindWxDialogDone() {
        return CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_DONE;
    }

    /**
     * Close button, recorded separately from cancel.
     */
    @NotNull
    public final Event getClickWithdrawAlipayWithoutBindWxDialogClose() {
        return CLICK_WITHDRAW_ALIPAY_WITHOUT_BIND_WX_DIALOG_CLOSE;
    }

    /**
     * Failed jump after the go-to-withdraw tap; the last getter returns its success counterpart.
     */
    @NotNull
    public final Event getNewWithdrawGotoWithdrawStateFail() {
        return NEW_WITHDRAW_GOTO_WITHDRAW_STATE_FAIL;
    }

    /**
     * Tap on the ID card verification link; it is the only authentication screen event whose name
     * lacks the new_auth_withdraw prefix, so a search by that prefix misses it.
     */
    @NotNull
    public final Event getClickCheckLink() {
        return CLICK_CHECK_LINK;
    }

    /**
     * Successful jump after the go-to-withdraw tap, returned as the same shared object on every
     * call.
     */
    @NotNull
    public final Event getNewWithdrawGotoWithdrawStateSuccess() {
        return NEW_WITHDRAW_GOTO_WITHDRAW_STATE_SUCCESS;
    }

}
