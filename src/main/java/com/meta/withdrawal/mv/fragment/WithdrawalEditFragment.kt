/*
 * Runs a withdrawal form for one of two payout channels, WeChat or Alipay, chosen by the
 * WithDrawBean passed in the arguments bundle. initData checks that bean and the logged-in user,
 * registers LiveData observers on WithdrawalEditViewModel, and fills the form, while initView
 * attaches the click handlers. The bean is the shared state: the form fields, the auth flow and
 * the phone binding all write into it, and submitWithdraw reads it back to call the view model.
 * Binding an account is a callback chain that runs requestAuth, then handleAuthResult, then
 * bindApi, then dispatchBindResult, and finally stores the account id through updateAuthInfo.
 * Results of SMS sending and of the withdrawal itself arrive through observers, not return values.
 */
package com.meta.withdrawal.mv.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.pojos.MetaUserInfo
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.withdrawal.IWithdrawalModule
import com.meta.router.interfaces.func.auth.IAuthModule
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.meta.router.interfaces.func.auth.bean.BindResult
import com.meta.router.interfaces.func.auth.bean.PlatformType
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.WithdrawalAcceptActivity
import com.meta.withdrawal.mv.bean.WithDrawBean
import com.meta.withdrawal.mv.viewmodel.WithdrawalEditViewModel
import com.meta.withdrawal.view.ProgressDialog
import java.text.NumberFormat
import kotlinx.android.synthetic.main.fragment_withdrawal_edit.*
import org.greenrobot.eventbus.EventBus
import com.meta.location.helper.KeyboardUtil
import com.meta.location.helper.ResourceStrings
import app.withdraw.events.WithdrawEvents
import app.auth.base.AuthBase
import app.auth.platformswitch.TextLengthWatcher
import withdrawal.app.ThirdPartyApps

class WithdrawalEditFragment : BaseKtFragment() {

    companion object {
        /**
         * The bean is stored under the same key that initData reads back. A null bean is stored as
         * it is, and initData then closes the page.
         */
        fun newInstance(withDrawBean: WithDrawBean?): WithdrawalEditFragment {
            val fragment = WithdrawalEditFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            bundle.putParcelable("key_withdraw_bean", withDrawBean)
            return fragment
        }
    }

    override fun getPageName(): String = "提现编辑页面Fragment"

    /**
     * EventBus registration is turned off; the only bus use here is posting to the default bus
     * after a successful withdrawal.
     */
    override fun isEventBusEnabled(): Boolean = false

    /**
     * Created by sendVerifyCode but started only once the view model reports the SMS was sent.
     * onFinish and onDestroyView set it back to null, so the next request builds a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Blocks overlapping SMS requests. It is set before the view model call and cleared in
     * onSendCodeResult whether the send succeeded or not.
     */
    private var sendingCode: Boolean = false
    /**
     * Form state sent on withdrawal. initData assigns it only after checking that it exists and
     * has a type, and the auth and phone steps later write the account, phone and id fields into
     * it.
     */
    private lateinit var withdrawBean: WithDrawBean
    private lateinit var viewModel: WithdrawalEditViewModel
    /**
     * Snapshot of the logged-in user, taken in initData and never reassigned here. After a bind,
     * the new account id is tracked in withdrawBean, not in this object.
     */
    private lateinit var userInfo: MetaUserInfo

    /**
     * Built on the first requestAuth with handleAuthResult as its callback and reused after that;
     * detached and cleared in onDestroyView.
     */
    private var authApi: IAuthModule.IAuthApi? = null

    override fun getLayoutId(): Int = R.layout.fragment_withdrawal_edit

    /**
     * Each early return calls finishPage. A missing bean, an empty withdrawal type or no logged-in
     * user all close the page, and the last case starts login first. Only when every check passes
     * is the open event sent and the form filled.
     */
    override fun initData() {
        val withDrawBean: WithDrawBean? = arguments?.getParcelable("key_withdraw_bean")
        if (withDrawBean == null) {
            finishPage()
            return
        }
        if (withDrawBean.withDrawType.isNullOrEmpty()) {
            finishPage()
            return
        }
        this.withdrawBean = withDrawBean
        viewModel = ViewModelProvider(this).get(WithdrawalEditViewModel::class.java)
        // The ad row stays hidden until a non-empty link arrives. Tapping it opens
        // viewModel.aliPayAdLink(), not the observed url, and does nothing if it is empty.
        viewModel.aliPayAdLinkData().observe(this, Observer { url ->
            if (!url.isNullOrEmpty()) {
                tv_withdraw_type_ad.visibility = View.VISIBLE
                tv_withdraw_type_ad.setOnClickListener {
                    Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipayAdLink()).send()
                    gotoWebPage()
                }
            }
        })
        // Each emission clears the sending flag, then either starts the countdown or re-enables
        // the code button.
        viewModel.smsCodeStateData().observe(this, Observer<Boolean> { result ->
            onSendCodeResult(result)
        })
        viewModel.errorLiveData.observe(this, Observer { error ->
            showToastMessage(error)
        })
        // true moves on to the accept page. Anything else, including null, re-enables the submit
        // button.
        viewModel.withdrawalStateData().observe(this, Observer<Boolean> { result ->
            onWithdrawResult(result)
        })
        val currentUser = ModulesMgr.get(ILoginModule::class.java).currentUser
        if (currentUser == null) {
            ModulesMgr.get(ILoginModule::class.java).startLogin(hostContext())
            finishPage()
            return
        }
        userInfo = currentUser
        Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawOpen()).send()
        refreshWithdrawView()
    }

    /**
     * The link is read from the view model at tap time, so it stays empty until fetchAliPayAdLink
     * has delivered one. The ad row uses it, and so does the Alipay bind flow as a fallback when
     * the app is missing.
     */
    private fun gotoWebPage() {
        val url = viewModel.aliPayAdLink()
        if (url.isNullOrEmpty()) {
            return
        }
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(hostContext(), url, null)
    }

    /**
     * Only an Alipay withdrawal on a device without the Alipay app fetches the ad link. The
     * arriving link then reveals the ad row through the observer in initData.
     */
    override fun checkAlipayInstalled() {
        if (withdrawBean.isAliType) {
            if (!ThirdPartyApps.isAlipayInstalled(hostContext())) {
                this.viewModel.fetchAliPayAdLink()
            }
        }
    }

    override fun initView(root: View) {
        titleBar.setBackClickCallback {
            finishPage()
        }
        titleBar.setRightTxtClickCallback {
            ModulesMgr.get(IWithdrawalModule::class.java).gotoWithdrawalHistory(
                hostContext(),
                withdrawBean.getCurrencyType()
            )
        }
        // The code button starts disabled and grey. The TextLengthWatcher, which is passed 7,
        // reports a boolean through its callback, and that boolean switches the button between
        // enabled white and disabled grey.
        tv_withdraw_verify_code.isEnabled = false
        tv_withdraw_verify_code.setTextColor(Color.parseColor("#888888"))
        et_withdraw_input_real_phone.addTextChangedListener(
            TextLengthWatcher(
                7
            ) { isNeedReset ->
                tv_withdraw_verify_code.isEnabled = isNeedReset
                tv_withdraw_verify_code.setTextColor(if (isNeedReset) Color.WHITE else Color.parseColor("#888888"))
            }
        )
        // Each of the three taps sends its analytics event before acting.
        relative_withdraw_authorize.setOnClickListener {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawClickAuthorization()).send()
            startAuthorize()
        }
        tv_withdraw_verify_code.setOnClickListener {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawClickSmsCode()).send()
            sendVerifyCode()
        }
        tv_withdraw_action.setOnClickListener {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawClickWithdraw()).send()
            submitWithdraw()
        }
    }

    /**
     * Fills the form from the bean and the user snapshot. For the selected channel, an account
     * counts as bound only if the bind flag is set and the id is non-empty. In that case the id is
     * copied into withDrawAccount, which submitWithdraw checks to choose between submitting and
     * starting authorization. Any other type leaves the channel header untouched.
     */
    private fun refreshWithdrawView() {
        when (withdrawBean.withDrawType) {
            "withdraw_type_wx" -> {
                Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawWechat()).send()
                tv_withdraw_type_name.setText(R.string.withdraw_wechat_name)
                if (userInfo.isBindWinxin) {
                    val openId = userInfo.weChatOpenId
                    if (!openId.isNullOrEmpty()) {
                        withdrawBean.withDrawAccount = userInfo.weChatOpenId
                        circle_withdraw_type_user_head.loadImage(
                            userInfo.wechatHeadImgUrl,
                            R.drawable.withdraw_wx_authorize_icon
                        )
                        tv_withdraw_type_user_name.text = userInfo.wechatNickName
                        tv_withdraw_type_user_authorize.setText(R.string.withdraw_already_auth)
                    } else {
                        circle_withdraw_type_user_head.setImageResource(R.drawable.withdraw_wx_authorize_icon)
                        tv_withdraw_type_user_name.setText(R.string.withdraw_goto_bind_wechat)
                        tv_withdraw_type_user_authorize.setText(R.string.withdraw_goto_auth)
                    }
                } else {
                    circle_withdraw_type_user_head.setImageResource(R.drawable.withdraw_wx_authorize_icon)
                    tv_withdraw_type_user_name.setText(R.string.withdraw_goto_bind_wechat)
                    tv_withdraw_type_user_authorize.setText(R.string.withdraw_goto_auth)
                }
            }
            "withdraw_type_ali" -> {
                Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipay()).send()
                tv_withdraw_type_name.setText(R.string.withdraw_alipay_name)
                if (userInfo.isBindAlipay) {
                    val id = userInfo.alipayUserId
                    if (!id.isNullOrEmpty()) {
                        withdrawBean.withDrawAccount = userInfo.alipayUserId
                        circle_withdraw_type_user_head.loadImage(
                            userInfo.alipayHeadImgUrl,
                            R.drawable.withdraw_ali_authorize_icon
                        )
                        tv_withdraw_type_user_name.text = userInfo.alipayNickName
                        tv_withdraw_type_user_authorize.setText(R.string.withdraw_already_auth)
                    } else {
                        circle_withdraw_type_user_head.setImageResource(R.drawable.withdraw_ali_authorize_icon)
                        tv_withdraw_type_user_name.setText(R.string.withdraw_goto_bind_alipay)
                        tv_withdraw_type_user_authorize.setText(R.string.withdraw_goto_auth)
                    }
                } else {
                    circle_withdraw_type_user_head.setImageResource(R.drawable.withdraw_ali_authorize_icon)
                    tv_withdraw_type_user_name.setText(R.string.withdraw_goto_bind_alipay)
                    tv_withdraw_type_user_authorize.setText(R.string.withdraw_goto_auth)
                }
            }
            else -> {
            }
        }
        // A known real name is shown and locked, and its hint is hidden. If the bean hides the
        // real-name row, the row and the hint are both hidden regardless.
        if (!userInfo.userRealName.isNullOrEmpty()) {
            et_withdraw_input_real_name.setText(userInfo.userRealName)
            et_withdraw_input_real_name.isEnabled = false
            tv_withdraw_realname_hint.visibility = View.GONE
        }
        if (!withdrawBean.isShowRealName) {
            relative_withdraw_realname.visibility = View.GONE
            tv_withdraw_realname_hint.visibility = View.GONE
        }
        lin_withdraw_phone.visibility =
            if (withdrawBean.isShowPhone) View.VISIBLE else View.GONE
        lin_withdraw_idcard.visibility =
            if (withdrawBean.isShowIdCard) View.VISIBLE else View.GONE
        tv_link.visibility = if (withdrawBean.isShowIdCard) View.VISIBLE else View.GONE
        // The verification link opens a page under the build-configured web base URL. It is wired
        // only when the id card row is shown.
        if (withdrawBean.isShowIdCard) {
            tv_link.setOnClickListener {
                Analytics.kind(WithdrawEvents.INSTANCE.getClickCheckLink()).send()
                ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                    this@WithdrawalEditFragment.hostContext(),
                    LibBuildConfig.WEB_BASE_URL + "public/verification.html",
                    null
                )
            }
        }
        // The bean holds the amount as an Int, and formatAmount divides it by 100, so 150 is shown
        // as 1.5元.
        tv_withdraw_money.text = formatAmount(withdrawBean.getSelectAmount().toString())
        updatePhoneBinding()
    }

    /**
     * Builds the dialog text naming WeChat or Alipay from the bean's type, plus the app name from
     * build config. Tapping done opens the keyboard on the name field again.
     */
    private fun showRealNameHintDialog() {
        val hint: String = "请输入身份证上的姓名(如：王建国)，" + " \n\n" +
                "否则" + getString(if (withdrawBean.isWxType) R.string.wechat_name else R.string.alipay_name) + "官方会拒绝提现请求。" + "\n" +
                LibBuildConfig.APP_NAME + "不会收集您的个人信息"
        SimpleDialogFragment.builder()
            .setLayout(R.layout.dialog_withdrawal_hint)
            .setText(R.id.tv_hint_dialog_msg, hint)
            .setClickListener(R.id.tv_hint_dialog_done,
                View.OnClickListener {
                    KeyboardUtil.showSoftInput(et_withdraw_input_real_name)
                }
            )
            .show(childFragmentManager, "showInputRealNameDialog")
    }

    /**
     * The timer is only built here; onSendCodeResult starts it once the view model reports
     * success. A timer cancelled after a failed send is still non-null and gets reused. The phone
     * text is passed on without checks here; the length watcher decides when the button is
     * enabled.
     */
    private fun sendVerifyCode() {
        if (sendingCode) {
            showToastMessage(ResourceStrings.getString(R.string.withdraw_geting_verifycode))
            return
        }
        sendingCode = true
        val phone = et_withdraw_input_real_phone.text.toString()
        viewModel.sendSmsCode(phone)
        if (countDownTimer == null) {
            // Runs 60 seconds with 1-second ticks. Each tick shows whole seconds left by integer
            // division, so 42500 ms shows 42秒.
            this.countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tv_withdraw_verify_code.text = "${millisUntilFinished / 1000}" + "秒"
                }

                // Nulling the field lets the next sendVerifyCode build a new timer.
                override fun onFinish() {
                    tv_withdraw_verify_code.setText(R.string.get_verify_code_again)
                    countDownTimer = null
                    tv_withdraw_verify_code.setTextColor(Color.WHITE)
                    tv_withdraw_verify_code.isEnabled = true
                }
            }
        }
    }

    /**
     * Returns at once when the selected amount is 50, leaving the phone row as the layout set it
     * and isBindPhone as the bean had it. Otherwise a bound phone fills and locks the field and
     * hides the SMS code row. submitWithdraw skips phone validation whenever isBindPhone is true.
     */
    private fun updatePhoneBinding() {
        if (withdrawBean.getSelectAmount() == 50) {
            return
        }
        val bindPhone = userInfo.phoneNumber
        if (!bindPhone.isNullOrEmpty()) {
            withdrawBean.setBindPhone(true)
            withdrawBean.setPhone(bindPhone)
            tv_binding_phone_status.setText(R.string.account_manager_already_bind)
            et_withdraw_input_real_phone.isFocusable = false
            et_withdraw_input_real_phone.setText(bindPhone)
            et_withdraw_input_real_phone.clearFocus()
            lin_withdraw_code.visibility = View.GONE
        } else {
            withdrawBean.setBindPhone(false)
            lin_withdraw_code.visibility = View.VISIBLE
        }
    }

    /**
     * The resolved string goes through showToastMessage, which drops empty text.
     */
    private fun showToastRes(@StringRes strId: Int) {
        showToastMessage(getString(strId))
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: account, real name, id
     * card, phone, then SMS code. A missing account shows no error and starts authorization
     * instead. Every text field is trimmed and stripped of all spaces before checking, so "123
     * 456" becomes "123456".
     */
    private fun submitWithdraw() {
        Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawGotoWithdraw()).send()
        if (withdrawBean.getWithDrawAccount().isNullOrEmpty()) {
            startAuthorize()
            return
        }
        if (withdrawBean.isShowRealName) {
            val realName = et_withdraw_input_real_name.text?.toString()?.trim()?.replace(" ", "")
            if (realName.isNullOrEmpty()) {
                showRealNameHintDialog()
                return
            }
            withdrawBean.setRealName(realName)
        }
        // The id card is collected only when its row is shown and the user has none bound. A value
        // is accepted only at length 15 or 18, so a 17-character entry gets the same hint as an
        // empty one.
        if (withdrawBean.isShowIdCard) {
            if (!userInfo.isBindIdCard) {
                val idCard = et_withdraw_input_idcard.text?.toString()?.trim()?.replace(" ", "")
                if (idCard.isNullOrEmpty()) {
                    showToastRes(R.string.withdraw_idcard_input_hint)
                    KeyboardUtil.showSoftInput(et_withdraw_input_idcard)
                    return
                }
                if (idCard.length == 15 || idCard.length == 18) {
                    withdrawBean.setIdCard(idCard)
                } else {
                    showToastRes(R.string.withdraw_idcard_input_hint)
                    KeyboardUtil.showSoftInput(et_withdraw_input_idcard)
                    return
                }
            }
        }
        if (withdrawBean.isShowPhone) {
            if (!withdrawBean.isBindPhone) {
                val phone = et_withdraw_input_real_phone.text?.toString()?.trim()?.replace(" ", "")
                if (phone.isNullOrEmpty()) {
                    showToastRes(R.string.withdraw_input_phone)
                    KeyboardUtil.showSoftInput(et_withdraw_input_real_phone)
                    return
                }
                // A phone under 6 characters after space removal is refused. The SMS code is only
                // checked for being non-empty.
                if (phone.length < 6) {
                    showToastRes(R.string.withdraw_input_complete_phone)
                    KeyboardUtil.showSoftInput(et_withdraw_input_real_phone)
                    return
                }
                withdrawBean.setPhone(phone)
                val phoneCode = et_withdraw_sms_code.text?.toString()?.trim()?.replace(" ", "")
                if (phoneCode.isNullOrEmpty()) {
                    showToastRes(R.string.login_pin_hint)
                    KeyboardUtil.showSoftInput(et_withdraw_sms_code)
                    return
                }
                withdrawBean.setPhoneCode(phoneCode)
            }
        }
        // The button is disabled before the network call and re-enabled only by onWithdrawResult
        // on failure. Both branches send the same fields, with missing strings turned into empty
        // ones. The id card is sent only when its row is shown and is empty otherwise.
        tv_withdraw_action.isEnabled = false
        if (withdrawBean.isWxType) {
            ProgressDialog.show(this@WithdrawalEditFragment)
            // The mission id is converted with toString before it is sent.
            val missionId: String = withdrawBean.getMissionId().toString()
            val account: String = withdrawBean.getWithDrawAccount() ?: ""
            val realName: String = withdrawBean.getRealName() ?: ""
            val phoneNum: String = withdrawBean.getPhone() ?: ""
            val verifyCode: String = withdrawBean.getPhoneCode() ?: ""
            val idCardNum: String = if (withdrawBean.isShowIdCard)
                withdrawBean.getIdCard() ?: ""
            else
                ""
            val amount: Int = withdrawBean.getSelectAmount()
            val currencyType: String = withdrawBean.getCurrencyType() ?: ""
            viewModel.withdrawWechat(
                missionId,
                account,
                realName,
                phoneNum,
                verifyCode,
                idCardNum,
                amount,
                currencyType
            )
        } else if (withdrawBean.isAliType) {
            ProgressDialog.show(this@WithdrawalEditFragment)
            val missionId: String = withdrawBean.getMissionId().toString()
            val account: String = withdrawBean.getWithDrawAccount() ?: ""
            val realName: String = withdrawBean.getRealName() ?: ""
            val phone: String = withdrawBean.getPhone() ?: ""
            val phonecode: String = withdrawBean.getPhoneCode() ?: ""
            var idcard = ""
            if (withdrawBean.isShowIdCard) {
                idcard = withdrawBean.getIdCard() ?: ""
            }
            val selectAmount: Int = withdrawBean.getSelectAmount()
            val currencyType: String = withdrawBean.getCurrencyType() ?: ""
            viewModel.withdrawAlipay(
                missionId,
                account,
                realName,
                phone,
                phonecode,
                idcard,
                selectAmount,
                currencyType
            )
        }
    }

    /**
     * Routes to the bind flow of the bean's channel; any other type does nothing.
     */
    private fun startAuthorize() {
        if (withdrawBean.isWxType) {
            authorizeWechat()
        } else if (withdrawBean.isAliType) {
            bindAliPayAccount()
        }
    }

    /**
     * On success, a plain AuthBase event is posted on the default bus, the accept page receives
     * the bean and currency, and this page closes. The progress dialog is dismissed on both paths.
     */
    private fun onWithdrawResult(success: Boolean?) {
        if (success == true) {
            EventBus.getDefault().post(AuthBase())
            WithdrawalAcceptActivity.start(
                hostContext(),
                withdrawBean,
                withdrawBean.getCurrencyType()
            )
            finishPage()
        } else {
            tv_withdraw_action.isEnabled = true
            tv_withdraw_action.text = "立即提现"
        }
        ProgressDialog.dismiss()
    }

    /**
     * Refuses when an account is already set. Without WeChat installed, it shows a toast and stops
     * before any progress dialog appears. The dialog shown after requestAuth is dismissed either
     * by handleAuthResult on auth failure or by handleWxBindResult after binding.
     */
    private fun authorizeWechat() {
        if (!withdrawBean.getWithDrawAccount().isNullOrEmpty()) {
            showToastMessage(ResourceStrings.getString(R.string.withdraw_wechat_aliread_auth))
            return
        }
        Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawWechatAuth()).send()
        if (!ThirdPartyApps.isWeChatInstalled(hostContext())) {
            showToastMessage(ResourceStrings.getString(R.string.withdraw_wechat_not_install))
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawNotInstallWechat()).send()
            return
        }
        requestAuth(PlatformType.WX)
        ProgressDialog.show(this@WithdrawalEditFragment)
    }

    /**
     * Success starts the countdown built in sendVerifyCode and greys the button until onFinish.
     * Failure cancels any running countdown and re-enables the button with the retry label.
     */
    private fun onSendCodeResult(success: Boolean?) {
        sendingCode = false
        if (success == true) {
            countDownTimer?.start()
            tv_withdraw_verify_code.isEnabled = false
            tv_withdraw_verify_code.setTextColor(Color.parseColor("#888888"))
            showToastMessage(ResourceStrings.getString(R.string.withdraw_get_verifycode_success))
        } else {
            countDownTimer?.cancel()
            tv_withdraw_verify_code.setText(R.string.get_verify_code_again)
            tv_withdraw_verify_code.isEnabled = true
        }
    }

    /**
     * Null or empty messages are dropped silently, so an empty error from the view model shows
     * nothing.
     */
    private fun showToastMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        ToastUtil.showShort(message)
    }

    /**
     * Called from the bindApi callback; types other than WX and ALIPAY are ignored.
     */
    private fun dispatchBindResult(result: BindResult) {
        when (result.type) {
            PlatformType.WX -> handleWxBindResult(result)
            PlatformType.ALIPAY -> handleBindResult(result)
            else -> {
            }
        }
    }

    /**
     * Failure re-enables submit and resets its label, while success writes the bound id through
     * updateAuthInfo. Both paths dismiss the dialog shown by authorizeWechat.
     */
    private fun handleWxBindResult(result: BindResult) {
        if (!result.succeed) {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawWechatAuthFailed()).send()
            tv_withdraw_action.isEnabled = true
            tv_withdraw_action.text = "立即提现"
        } else {
            showToastRes(R.string.withdraw_auth_success)
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawWechatAuthSuccess()).send()
            updateAuthInfo(result.id, result.nickName, result.headUrl)
        }
        ProgressDialog.dismiss()
    }

    /**
     * On failure this shows the bind error message and leaves the submit button as it is.
     */
    private fun handleBindResult(result: BindResult) {
        if (result.succeed) {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipayAuthSuccess()).send()
            showToastRes(R.string.withdraw_auth_success)
            updateAuthInfo(result.id, result.nickName, result.headUrl)
        } else {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipayAuthFailed()).send()
            showToastMessage(result.errorMsg)
        }
        ProgressDialog.dismiss()
    }

    /**
     * A non-empty id becomes the withdrawal account, and the header shows the authorized state in
     * grey. An empty id resets the header to the prompt in orange and blanks the name and head
     * url. In that case setWithDrawName and loadImage receive empty strings, with loadImage also
     * given the channel icon.
     */
    private fun updateAuthInfo(id: String?, name: String?, headUrl: String?) {
        var name = name
        var headUrl = headUrl
        if (!id.isNullOrEmpty()) {
            withdrawBean.setWithDrawAccount(id)
            tv_withdraw_type_user_authorize.setText(R.string.withdraw_already_auth)
            tv_withdraw_type_user_authorize.setTextColor(Color.parseColor("#ff999999"))
            tv_withdraw_type_user_name.text = if (!TextUtils.isEmpty(name)) name else ""
        } else {
            tv_withdraw_type_user_authorize.setText(R.string.withdraw_goto_auth)
            tv_withdraw_type_user_authorize.setTextColor(Color.parseColor("#ffff9500"))
            tv_withdraw_type_user_name.setText(R.string.withdraw_goto_auth)
            name = ""
            headUrl = ""
        }
        withdrawBean.setWithDrawName(name)
        circle_withdraw_type_user_head.loadImage(
            headUrl,
            if (withdrawBean.isWxType) R.drawable.withdraw_wx_authorize_icon else R.drawable.withdraw_ali_authorize_icon
        )
    }

    /**
     * Stops if the user snapshot says Alipay is already bound. Without the Alipay app, it opens
     * the ad link page instead of authorizing. The auth request runs inside withActivity, and
     * requestAuth passes the activity for Alipay.
     */
    private fun bindAliPayAccount() {
        if (userInfo.isBindAlipay) {
            return
        }
        if (!ThirdPartyApps.isAlipayInstalled(hostContext())) {
            gotoWebPage()
            return
        }
        withActivity {
            Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipayAuth()).send()
            requestAuth(PlatformType.ALIPAY)
            ProgressDialog.show(this@WithdrawalEditFragment)
        }
    }

    /**
     * Parses the string to a Float, divides by 100 and formats with at most two fraction digits
     * using the default locale's NumberFormat. So "12345" gives 123.45元 and "100" gives 1元, and
     * grouping applies, as in 1,234.56元 for "123456" in a comma-grouping locale. An empty string
     * gives "--", and a non-numeric string throws NumberFormatException.
     */
    private fun formatAmount(amount: String): String {
        val result: String
        if (!TextUtils.isEmpty(amount)) {
            val amountDouble: Float = amount.toFloat()
            val format: NumberFormat = NumberFormat.getNumberInstance()
            format.maximumFractionDigits = 2
            result = "%s元".format(format.format(amountDouble.toDouble() / 100))
        } else {
            result = "--"
        }
        return result
    }

    /**
     * Stops the countdown and detaches the auth API before the views are released. authApi is
     * built again on the next requestAuth.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        this.countDownTimer = null
        this.authApi?.detach()
        this.authApi = null
        super.onDestroyView()
    }

    /**
     * Builds one auth API with handleAuthResult as its callback the first time, then reuses it for
     * both platforms.
     */
    private fun requestAuth(type: PlatformType) {
        if (null == authApi)
            authApi = getImpl(IAuthModule::class.java).authApi { authResult -> handleAuthResult(authResult) }
        // Only the Alipay request is given the host activity
        authApi?.request(type, if (type == PlatformType.ALIPAY) activity else null)
    }

    /**
     * A successful auth code is exchanged through bindApi, and the bind result goes to
     * dispatchBindResult. On failure, WeChat dismisses the progress dialog and shows a generic
     * message, while Alipay shows the returned error message.
     */
    private fun handleAuthResult(result: AuthResult) {
        if (result.isSucceed) {
            getImpl(IAuthModule::class.java).bindApi(result.type, result.authCode) { bindResult ->
                dispatchBindResult(bindResult)
            }
        } else {
            when (result.type) {
                PlatformType.WX -> {
                    Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawWechatAuthFailed()).send()
                    ProgressDialog.dismiss()
                    showToastRes(R.string.auth_failed)
                }
                PlatformType.ALIPAY -> {
                    Analytics.kind(WithdrawEvents.INSTANCE.getNewAuthWithdrawAlipayAuthFailed()).send()
                    showToastMessage(result.errorMsg)
                }
                else -> {
                }
            }
        }
    }

}
