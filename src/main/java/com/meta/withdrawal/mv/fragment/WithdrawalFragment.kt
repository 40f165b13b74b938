/*
 * Drives a withdrawal screen: it observes WithdrawalViewModel LiveData for balance, payout
 * options, notes and missions, and renders them while collecting the user's choices in one
 * WithDrawBean. Picking a mission or a payout row writes into that bean. The withdraw button runs
 * requestWithdraw, which checks login, amounts, task progress and bound account details in a fixed
 * order. It then submits through the view model, opens the edit screen, or asks for WeChat
 * authorization, whose auth and bind callbacks end in a fresh requestWithdraw. Login and auth
 * events from the app event bus, and a successful withdrawal, trigger refreshAll to reload
 * everything.
 */
package com.meta.withdrawal.mv.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.withdraw.events.WithdrawEvents
import app.auth.base.AuthBase
import withdrawal.app.ThirdPartyApps
import com.meta.location.helper.KeyboardUtil
import com.meta.location.helper.ResourceStrings
import events.bus.core.AppEventBus
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.common.dialog.SimpleDialogFragment
import com.meta.common.utils.DisplayUtil
import com.meta.common.utils.ToastUtil
import com.meta.p4n.trace.L
import com.meta.pojos.event.LoginResultEvent
import com.meta.router.ModulesMgr
import com.meta.router.getImpl
import com.meta.router.interfaces.business.home.IHomeModule
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.withdrawal.IWithdrawalModule
import com.meta.router.interfaces.func.auth.IAuthModule
import com.meta.router.interfaces.func.auth.bean.AuthResult
import com.meta.router.interfaces.func.auth.bean.BindResult
import com.meta.router.interfaces.func.auth.bean.PlatformType
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.WithdrawalAcceptActivity
import com.meta.withdrawal.mv.WithdrawalEditActivity
import com.meta.withdrawal.mv.adapter.WithdrawTaskAdapter
import com.meta.withdrawal.mv.adapter.WithdrawalMissionInfoAdapter
import com.meta.withdrawal.mv.bean.MonetaryRulesData
import com.meta.withdrawal.mv.bean.WithDrawBean
import com.meta.withdrawal.mv.bean.WithdrawMissionInfo
import com.meta.withdrawal.mv.bean.WithdrawTaskBean
import com.meta.withdrawal.mv.bean.WithdrawalTypeShowData
import com.meta.withdrawal.mv.viewmodel.WithdrawalViewModel
import com.meta.withdrawal.view.ProgressDialog
import kotlinx.android.synthetic.main.fragment_withdrawal.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.ArrayList

class WithdrawalFragment : BaseKtFragment() {
    /**
     * Assigned in initData; loadData and the click handlers dereference it, so calling them before
     * initData throws the lateinit access error.
     */
    private lateinit var viewModel: WithdrawalViewModel
    /**
     * Currency passed to the view model, the history page and analytics; read from the
     * "currency_type" argument, falling back to "CASH" when absent or null.
     */
    var currencyType: String = ""
    /**
     * Mutable request state shared across steps: type clicks, selectMission and requestWithdraw
     * write into it, and this instance is handed to the edit and accept activities.
     */
    private val withdrawBean = WithDrawBean()
    private lateinit var missionInfoAdapter: WithdrawalMissionInfoAdapter
    /**
     * Created lazily on the first WeChat authorization, then detached and cleared in
     * onDestroyView.
     */
    private var authApi: IAuthModule.IAuthApi? = null
    /**
     * Same list instance given to the adapter in initView, so updates clear and refill it rather
     * than reassigning it.
     */
    private val missionInfos = ArrayList<WithdrawMissionInfo.Data>()
    override fun isLazyLoad() = false

    override fun isStatusBarTransparent() = false

    override fun getLayoutId() = R.layout.fragment_withdrawal

    override fun getPageName() = "提现fragment"

    override fun initView(root: View) {
        // Content stays hidden until updateLoadState sees a successful load.
        nested_withdraw_layout.isVisible = false
        titleBar.setBackClickCallback { closePage() }
        titleBar.setRightTxtClickCallback { openHistory() }
        // Retry from the error or empty state reloads all view-model data.
        loadingStateView.setErrorAndEmptyClickListener {
            viewModel.refreshAll()
        }

        // Manual choice between the two payout rows; updateWithdrawType overrides it whenever the
        // type configuration is emitted again.
        lin_withdraw_type_wx.setOnClickListener {
            withdrawBean.withDrawType = "withdraw_type_wx"
            lin_withdraw_type_wx.isSelected = true
            lin_withdraw_type_ali.isSelected = false
        }
        lin_withdraw_type_ali.setOnClickListener {
            withdrawBean.withDrawType = "withdraw_type_ali"
            lin_withdraw_type_wx.isSelected = false
            lin_withdraw_type_ali.isSelected = true
        }

        tv_money_income_withdraw.setOnClickListener {
            Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawGotoWithdraw).send()
            requestWithdraw()
        }
        // Adapter taps route to selectMission, which rewrites the bean's mission, amount and task
        // flags.
        missionInfoAdapter = WithdrawalMissionInfoAdapter(this, missionInfos) { selectMission(it) }
        recycler_money_withdraw_option.isNestedScrollingEnabled = false
        recycler_money_withdraw_option.adapter = missionInfoAdapter
    }

    /**
     * Calls refreshAll, so viewModel from initData must already be set.
     */
    override fun loadData() {
        viewModel.refreshAll()
    }

    override fun initData() {
        // A missing argument and one stored as null both yield "CASH".
        currencyType = arguments?.getString("currency_type") ?: "CASH"
        // Observers are bound to the fragment lifecycle and route each emission into the matching
        // update method below.
        viewModel = ViewModelProvider(this).get(WithdrawalViewModel::class.java)
        viewModel.getWithdrawalTypeShow().observe(this) {}
        viewModel.loadingState.observe(this) {
            updateLoadState(it)
        }
        viewModel.getMonetaryRulesData().observe(this) {
            updateWithdrawInfo(it)
        }
        viewModel.getWithdrawalTypeShow().observe(this) {
            updateWithdrawType(it)
        }
        viewModel.getPrecautionText().observe(this) {
            updatePrecautionText(it)
        }
        viewModel.getMissionInfoList().observe(this) {
            updateMissionInfos(it)
        }
        viewModel.withdrawalState.observe(this) {
            onWithdrawResult(it)
        }

        // The view model and the bean both get the currency so requests and analytics agree.
        viewModel.setCurrencyType(currencyType)
        withdrawBean.currencyType = currencyType
        // The @Subscribe handlers below depend on this registration; it is removed in
        // onDestroyView.
        AppEventBus.getInstance().register(this)
        Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawOpen)
                .put("currencyType", currencyType)
                .send()
    }


    /**
     * Only loading and success states change the view; any other value leaves the current view as
     * it is.
     */
    private fun updateLoadState(it: Int?) {
        if (viewModel.isLoading(it)) {
            loadingStateView.showLoading()
        } else if (viewModel.isLoadSuccess(it)) {
            loadingStateView.showContent()
            nested_withdraw_layout.isVisible = true
        }
    }

    /**
     * Null data shows a "--" placeholder with the title and icon hidden.
     */
    private fun updateWithdrawInfo(data: MonetaryRulesData.Data?) {
        if (data == null) {
            tv_withdraw_title_money.isVisible = false
            ivMoneyIcon.isVisible = false
            tv_withdraw_all_money.text = "--"
            return
        }
        val money = data.money
        // Stored in hundredths so it compares directly with selectAmount in requestWithdraw;
        // toLong truncates, e.g. 12.345 becomes 1234.
        withdrawBean.allAmount = (money * 100 /*分*/).toLong()
        // Display always has exactly two decimals, rounded toward zero without grouping: 12.345
        // shows as "12.34" and 5 as "5.00".
        val nf: NumberFormat = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 2
        nf.roundingMode = RoundingMode.DOWN
        nf.isGroupingUsed = false
        val format = nf.format(money)
        // Cash shows the formatted money alone; other currencies show their own balance and icon,
        // with the money amount in the title as an approximate equivalent.
        if (data.isCash_2) {
            tv_withdraw_title_money.isVisible = false
            ivMoneyIcon.isVisible = false
            tv_withdraw_all_money.text = "¥ $format"
        } else {
            tv_withdraw_title_money.isVisible = true
            tv_withdraw_title_money.text = "(约${format}元)"
            ivMoneyIcon.isVisible = true
            ivMoneyIcon.setUrl(data.currencyIcon)
            tv_withdraw_all_money.text = data.balance.toString()
        }
    }

    private fun updateWithdrawType(data: WithdrawalTypeShowData?) {
        // Null configuration leaves the section as it was.
        data ?: return
        // The section is hidden when disabled or when neither row may show; the bean's type then
        // keeps its previous value.
        if (!data.isShowWithdrawalType || (!data.isShowWxType && !data.isShowAliType)) {
            relative_withdraw_type.isVisible = false
            return
        }
        val linWithdrawTypeWx = lin_withdraw_type_wx
        val spaceWithdrawTypeHolder = space_withdraw_type_holder
        val linWithdrawTypeAli = lin_withdraw_type_ali
        relative_withdraw_type.isVisible = true
        // Rebuilding happens only when the wanted row is not already first, so repeated emissions
        // do not churn the children; removeAllViews detaches the views so they can be added back
        // to the same parent.
        if (data.isFirstWx && linWithdrawTypeWx !== ll_pay.getChildAt(0)) { //微信上且不在第一个
            ll_pay.removeAllViews()
            ll_pay.addView(linWithdrawTypeWx)
            ll_pay.addView(spaceWithdrawTypeHolder)
            ll_pay.addView(linWithdrawTypeAli)
        } else if (!data.isFirstWx && linWithdrawTypeAli !== ll_pay.getChildAt(0)) { //支付宝上且不在第一个
            ll_pay.removeAllViews()
            ll_pay.addView(linWithdrawTypeAli)
            ll_pay.addView(spaceWithdrawTypeHolder)
            ll_pay.addView(linWithdrawTypeWx)
        }
        // The spacer shows only when both rows are visible.
        spaceWithdrawTypeHolder.visibility = if (data.isShowWxType && data.isShowAliType) View.VISIBLE else View.GONE
        linWithdrawTypeWx.visibility = if (data.isShowWxType) View.VISIBLE else View.GONE
        linWithdrawTypeAli.visibility = if (data.isShowAliType) View.VISIBLE else View.GONE

        // WeChat is selected when it is visible and either the first row or the only visible row;
        // every other case selects Alipay.
        if (linWithdrawTypeWx.visibility == View.VISIBLE &&
            (ll_pay[0] === linWithdrawTypeWx || linWithdrawTypeAli.visibility != View.VISIBLE)) {
            linWithdrawTypeWx.isSelected = true
            linWithdrawTypeAli.isSelected = false
            withdrawBean.withDrawType = "withdraw_type_wx"
        } else {
            linWithdrawTypeWx.isSelected = false
            linWithdrawTypeAli.isSelected = true
            withdrawBean.withDrawType = "withdraw_type_ali"
        }
    }

    /**
     * Null or empty text keeps whatever note is already displayed.
     */
    private fun updatePrecautionText(precautionText: String?) {
        if (precautionText.isNullOrEmpty()) {
            return
        }
        tv_withdraw_info.text = precautionText
    }

    /**
     * True means the withdrawal went through: data is reloaded and the accept screen opens with
     * the bean. The progress dialog opened by submitWithdraw is dismissed for any result.
     */
    private fun onWithdrawResult(enabled: Boolean?) {
        if (enabled == true) {
            viewModel.refreshAll()
            WithdrawalAcceptActivity.start(hostContext(), withdrawBean, currencyType)
        }
        ProgressDialog.dismiss()
    }

    /**
     * A null or empty list is ignored, so the previous missions and selection stay.
     */
    private fun updateMissionInfos(infoList: List<WithdrawMissionInfo.Data>?) {
        if (infoList.isNullOrEmpty()){
            return
        }
        if (missionInfos.isNotEmpty()) {
            missionInfos.clear()
        }
        missionInfos.addAll(infoList)
        if (missionInfos.isNotEmpty()) {
            // The first mission becomes the default, and selectMission fills the bean so a
            // withdraw tap works without a manual choice.
            missionInfos[0].isSelected = true
            selectMission(missionInfos[0])
        }
        missionInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Copies the mission into the bean and picks one of three task layouts: daily cash progress,
     * consecutive-day game task, or none. Only the first two, and only with conditionCount above
     * zero, make requestWithdraw demand a finished task.
     */
    private fun selectMission(data: WithdrawMissionInfo.Data) {
        withdrawBean.missionId = data.missionId
        tv_withdraw_money.text = formatAmount(data.amount)
        withdrawBean.selectAmount = data.amount
        // When the view model's WeChat flag is set, the hint is fixed text instead of the
        // mission's description.
        val text = if (viewModel.isWechatEnabled()) {
            "试玩收益，立即提现"
        } else data.description
        tv_withdraw_hint_msg.text = String.format("(%s)", text)


        if (data.isCashEveryDay && data.conditionCount > 0) {
            withdrawBean.isHasWithdrawTask = true
            relative_withdraw_task_option.isVisible = false
            ll_cash_every_day.isVisible = true
            updateCashEveryDayInfo(data)
            // finishState 1 is the only value treated as done.
            withdrawBean.isFinishTask = data.finishState == 1
        } else if (data.isContinuousPlayGame && data.conditionCount > 0) {
            withdrawBean.isHasWithdrawTask = true
            ll_cash_every_day.isVisible = false
            relative_withdraw_task_option.isVisible = true
            tv_withdraw_today_task_hint.text = data.finishedTodayNote
            tv_withdraw_today_task_hint.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            withdrawBean.isFinishTask = (data.finishState == 1)
            // The underlined hint either retries the withdrawal when the task is done or sends the
            // user home to play.
            tv_withdraw_today_task_hint.setOnClickListener {
                if (withdrawBean.isFinishTask) {
                    requestWithdraw()
                } else {
                    navigateHome()
                }
            }
            // Shows conditionCount days with the first count of them marked done.
            updateTaskList(data.conditionCount, data.count)
        } else {
            withdrawBean.isFinishTask = false
            withdrawBean.isHasWithdrawTask = false
            ll_cash_every_day.isVisible = false
            relative_withdraw_task_option.isVisible = false
        }
        withdrawBean.isShowPhone = data.isShowPhone
        withdrawBean.isShowIdCard = data.isShowId
        // TextUtils.equals is null-safe, so a null type is not a big withdrawal.
        withdrawBean.isBigWithdraw = isBigWithdrawType(data.type)
        // Requiring an ID card forces the real name too; otherwise the mission decides.
        if (withdrawBean.isShowIdCard) {
            withdrawBean.isShowRealName = true
        } else {
            withdrawBean.isShowRealName = data.isShowName
        }
    }

    /**
     * Backing list for the task grid; updateTaskList clears and refills it in place.
     */
    private val taskBeans = ArrayList<WithdrawTaskBean>()
    private fun isBigWithdrawType(type: String?): Boolean {
        return TextUtils.equals(type, "大额提现")
    }

    private fun updateCashEveryDayInfo(data: WithdrawMissionInfo.Data) {
        // Equal counts mean finished; otherwise progress shows as sub/total, e.g. 10 of 30 gives
        // "【进度：10/30】游戏30分钟立即提现".
        if (data.conditionCount == data.conditionSubCount) {
            tv_cash_every_day_info.text = "恭喜完成，可立即提现！"
            tv_cash_every_day_go_game.isVisible = false
        } else {
            tv_cash_every_day_info.text = "【进度：" + data.conditionSubCount + "/" + data.conditionCount + "】游戏" + data.conditionCount + "分钟立即提现"
            tv_cash_every_day_go_game.isVisible = true
            tv_cash_every_day_go_game.setOnClickListener {
                navigateHome()
            }
        }
    }

    /**
     * Builds one entry per day and marks the first cur as done: all = 7 and cur = 2 give days 1 to
     * 7 with days 1 and 2 done. More than three days uses 5 columns, so 7 days fill rows of 5 and
     * 2; three or fewer use 3. The layout manager and adapter are reused once created, and only
     * the span count and data change.
     */
    private fun updateTaskList(all: Int, cur: Int) {
        taskBeans.clear()
        for (i in 0 until all) {
            val bean = WithdrawTaskBean()
            bean.isDone = i < cur
            bean.taskName = String.format("第%s天", i + 1)
            taskBeans.add(bean)
        }
        val mLayoutManager = if (recycler_withdraw_task.layoutManager is GridLayoutManager) {
            recycler_withdraw_task.layoutManager as GridLayoutManager
        } else {
            GridLayoutManager(hostContext(), if (taskBeans.size > 3) 5 else 3).apply { recycler_withdraw_task.layoutManager = this }
        }
        mLayoutManager.setSpanCount(if (taskBeans.size > 3) 5 else 3)

        val draftboxAdapter = if (recycler_withdraw_task.adapter is WithdrawTaskAdapter) {
            recycler_withdraw_task.adapter as WithdrawTaskAdapter
        } else {
            WithdrawTaskAdapter(this, taskBeans).apply { recycler_withdraw_task.adapter = this }
        }
        draftboxAdapter.notifyDataSetChanged()
    }

    /**
     * Reports a refused withdrawal with the bean's current mission, amount, currency and type,
     * where 1 means WeChat and 2 anything else.
     */
    private fun trackWithdrawError(reason: String) {
        Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawGotoWithdrawStateFail)
                .put("missionId", withdrawBean.missionId)
                .put("selectAmount", withdrawBean.selectAmount)
                .put("currencyType", withdrawBean.currencyType)
                .put("withDrawType", if (withdrawBean.isWxType) 1 else 2)
                .put("reason", reason)
                .send()
    }

    private fun openHistory() {
        ModulesMgr.get(IWithdrawalModule::class.java).gotoWithdrawalHistory(hostContext(), currencyType)
    }

    /**
     * Checks run in a fixed order and the first failure stops the attempt: login, mission id,
     * amount above zero, amount within balance, task completion, then account and profile data.
     * Missing profile data opens the edit screen with the bean; submitWithdraw is called only when
     * all checks pass.
     */
    private fun requestWithdraw() {
        val iLogin = ModulesMgr.get(ILoginModule::class.java)
        // Guests count as logged out; a later LoginResultEvent reloads data, but the user must tap
        // withdraw again.
        if (!iLogin.isLogin || iLogin.isGuestLogin) {
            iLogin.startLogin(hostContext())
            trackWithdrawError("未登录")
            return
        }
        if (withdrawBean.missionId < 0) {
            showToast("提现条件不能为空")
            trackWithdrawError("提现任务ID小于0")
            return
        }
        if (withdrawBean.selectAmount <= 0) {
            showToast("余额不足，无法提现")
            trackWithdrawError("选择的金额小于等于0")
            return
        }
        // Both sides are in hundredths, e.g. a 1000 selection against a 999 balance is refused.
        if (withdrawBean.selectAmount > withdrawBean.allAmount) {
            showToast("收益余额不足")
            trackWithdrawError("收益余额不足")
            return
        }
        if (withdrawBean.isHasWithdrawTask && !withdrawBean.isFinishTask) {
            showToast("条件未达成，请查看上方提现说明")
            trackWithdrawError("任务未完成")
            // Scrolls to whichever task panel selectMission made visible.
            scrollToView(nested_withdraw_layout, if (relative_withdraw_task_option.isVisible) relative_withdraw_task_option else ll_cash_every_day)
            return
        }
        val userInfo = iLogin.currentUser
        L.d(
            "anxin_withdrawal",
            userInfo?.userName,
            userInfo?.uuId,
            userInfo?.weChatOpenId,
            userInfo?.isBindWinxin,
            userInfo?.alipayUserId,
            userInfo?.isBindAlipay,
            userInfo?.userRealName
        )
        // Alipay payouts also need a bound WeChat account; the dialog offers WeChat authorization,
        // which ends by calling this method again.
        if ((withdrawBean.isAliType && (userInfo == null || !userInfo.isBindWinxin))) {
            showWithdrawAlipayWithoutBindWXDialog()
            trackWithdrawError("支付宝提现，绑定微信")
            return
        }
        // An ID card that is already bound clears the requirement, so the check further down
        // passes and submitWithdraw sends an empty ID card.
        if (userInfo != null && userInfo.isBindIdCard) {
            withdrawBean.isShowIdCard = false
        }
        // The payout account comes from the bound account for the chosen type; without one, the
        // edit screen is opened with an empty account to collect it.
        if (withdrawBean.isAliType) {
            if (userInfo == null || !userInfo.isBindAlipay || userInfo.alipayUserId.isNullOrEmpty()) {
                withdrawBean.withDrawAccount = ""
                gotoEdit()
                return
            }
            withdrawBean.withDrawAccount = userInfo.alipayUserId
        }
        if (withdrawBean.withDrawType == "withdraw_type_wx") {
            if (userInfo == null || !userInfo.isBindWinxin || userInfo.weChatOpenId.isNullOrEmpty()) {
                withdrawBean.withDrawAccount = ""
                gotoEdit()
                return
            }
            withdrawBean.withDrawAccount = userInfo.weChatOpenId
        }
        if (withdrawBean.isShowRealName) {
            if (userInfo == null || userInfo.userRealName.isNullOrEmpty()) {
                gotoEdit()
                return
            }
        }
        // Name and phone are copied even when not required, so they may be null; submitWithdraw
        // turns null into an empty string.
        withdrawBean.realName = userInfo?.userRealName
        if (withdrawBean.isShowIdCard && (userInfo == null || !userInfo.isBindIdCard)) {
            gotoEdit()
            return
        }
        if (withdrawBean.isShowPhone) {
            if (userInfo == null || !userInfo.isBindPhone || userInfo.phoneNumber.isNullOrEmpty()) {
                gotoEdit()
                return
            }
        }
        withdrawBean.phone = userInfo?.phoneNumber
        submitWithdraw()
    }

    /**
     * Shows the progress dialog and sends the request; onWithdrawResult dismisses the dialog once
     * withdrawalState changes. A type matching neither branch sends nothing.
     */
    private fun submitWithdraw() {
        if (withdrawBean.isWxType) {
            ProgressDialog.show(this)
            viewModel.withdrawByWechat(
                missionId = withdrawBean.missionId.toString(),
                wxAccount = withdrawBean.withDrawAccount ?: "",
                name = withdrawBean.realName ?: "",
                phone = withdrawBean.phone ?: "",
                code = if (withdrawBean.phoneCode.isNullOrEmpty()) "" else withdrawBean.phoneCode,
                idCard = if (withdrawBean.isShowIdCard) withdrawBean.idCard ?: "" else "",
                selectAmount = withdrawBean.selectAmount,
                currencyType = withdrawBean.currencyType ?: ""
            )
        } else if (withdrawBean.isAliType) {
            ProgressDialog.show(this)
            viewModel.withdrawByAlipay(
                missionId = withdrawBean.missionId.toString(),
                aliPayAccount = withdrawBean.withDrawAccount ?: "",
                name = withdrawBean.realName ?: "",
                phone = withdrawBean.phone ?: "",
                code = if (withdrawBean.phoneCode.isNullOrEmpty()) "" else withdrawBean.phoneCode,
                idCard = if (withdrawBean.isShowIdCard) withdrawBean.idCard ?: "" else "",
                selectAmount = withdrawBean.selectAmount,
                currencyType = withdrawBean.currencyType ?: ""
            )
        }
    }

    /**
     * Reached from the Alipay-without-WeChat dialog. A non-empty account only shows a toast;
     * otherwise it checks that the app is installed, creates the auth API once and requests WeChat
     * authorization, leaving the progress dialog for onAuthResult or onBindResult to close.
     */
    private fun authorizeWxAccount() {
        if (!withdrawBean.withDrawAccount.isNullOrEmpty()) {
            showToast(ResourceStrings.getString(R.string.withdraw_wechat_aliread_auth))
            return
        }
        if (!ThirdPartyApps.isWeChatInstalled(hostContext())) {
            showToast(ResourceStrings.getString(R.string.withdraw_wechat_not_install))
            return
        }
        if (authApi == null) {
            authApi = getImpl(IAuthModule::class.java)
                .authApi { onAuthResult(it) }
        }
        authApi?.request(PlatformType.WX)
        ProgressDialog.show(this)
    }

    /**
     * Logs the goto-withdraw success event and opens the edit screen with the whole bean so it can
     * collect the missing details.
     */
    private fun gotoEdit() {
        Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawGotoWithdrawStateSuccess)
                .put("missionId", withdrawBean.missionId)
                .put("selectAmount", withdrawBean.selectAmount)
                .put("currencyType", withdrawBean.currencyType)
                .put("withDrawType", if (withdrawBean.isWxType) 1 else 2)
                .send()
        WithdrawalEditActivity.start(hostContext(), withdrawBean)
    }

    /**
     * Any auth event reloads all data once an activity is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(authEvent: AuthBase?) {
        runWithActivity {
            viewModel.refreshAll()
        }
    }

    /**
     * Only successful logins reload, e.g. after requestWithdraw sent the user to log in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginResultEvent) {
        L.d("WithdrawalFragment", "LoginSuccessEvent")
        if (loginEvent.isLoginSuccess) {
            runWithActivity {
                viewModel.refreshAll()
            }
        }
    }

    /**
     * Success binds the returned code and keeps the dialog open until onBindResult; failure logs,
     * closes the dialog and shows a toast.
     */
    private fun onAuthResult(result: AuthResult) {
        if (result.isSucceed) {
            getImpl(IAuthModule::class.java)
                .bindApi(
                    result.type,
                    result.authCode
                ) { onBindResult(it) }
        } else {
            Analytics.kind(WithdrawEvents.INSTANCE.newAuthWithdrawWechatAuthFailed).send()
            ProgressDialog.dismiss()
            showToastRes(R.string.auth_failed)
        }
    }

    /**
     * Closes the progress dialog; a successful bind restarts requestWithdraw from the first check,
     * and a failure shows the returned message, if any.
     */
    fun onBindResult(result: BindResult) {
        ProgressDialog.dismiss()
        if (result.succeed) {
            requestWithdraw()
        } else {
            showToast(result.errorMsg)
        }
    }

    /**
     * Null or empty messages are dropped without a toast.
     */
    private fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        ToastUtil.showShort(msg)
    }

    private fun showToastRes(@StringRes id: Int) {
        showToast(getString(id))
    }

    /**
     * Converts hundredths to whole units with up to two decimals and locale grouping: 150 gives
     * "¥1.5" and 12345 gives "¥123.45".
     */
    private fun formatAmount(amount: Int): String {
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits = 2
        return String.format("¥%s", numberFormat.format(amount / 100f.toDouble()))
    }

    private fun navigateHome() {
        ModulesMgr.get(IHomeModule::class.java).goHome(hostContext())
    }

    // Offset that places the view about a third of the screen height from the top
    private fun calcScrollOffset(view: View): Int {
        // With an 1800 px screen, top 1000 and height 200, the result is 1000 - (600 - 100) = 500;
        // a negative result, as for top 300, is clamped to 0.
        val pos = view.top - (DisplayUtil.getScreenHeight(hostContext()) / 3 - view.measuredHeight / 2)
        return if (pos < 0) 0 else pos
    }

    private fun scrollToView(scrollView: NestedScrollView?, view: View?) {
        if (scrollView != null && view != null) {
            scrollView.scrollTo(0, calcScrollOffset(view))
            // Also hides the soft keyboard, using the target view.
            KeyboardUtil.hideKeyboard(view)
        }
    }

    /**
     * Shown only when an activity is available and set not cancelable; only the bind button leads
     * on to authorizeWxAccount, while cancel and close just log.
     */
    private fun showWithdrawAlipayWithoutBindWXDialog() {
        runWithActivity { activity ->
            Analytics.kind(WithdrawEvents.INSTANCE.showWithdrawAlipayWithoutBindWxDialog).send()
            SimpleDialogFragment.builder()
                .setLayoutRes(R.layout.dialog_withdraw_alipay_without_bind_wx)
                .setCancelable(false)
                .setOnClickListener(
                    R.id.tv_bind_wx,
                    View.OnClickListener {
                        Analytics.kind(WithdrawEvents.INSTANCE.clickWithdrawAlipayWithoutBindWxDialogDone)
                            .send()
                        authorizeWxAccount()
                    })
                .setOnClickListener(R.id.tv_cancel, View.OnClickListener {
                    Analytics.kind(WithdrawEvents.INSTANCE.clickWithdrawAlipayWithoutBindWxDialogCancel)
                        .send()
                })
                .setOnClickListener(R.id.view_close, View.OnClickListener {
                    Analytics.kind(WithdrawEvents.INSTANCE.clickWithdrawAlipayWithoutBindWxDialogClose)
                        .send()
                })
                .show(activity)
        }
    }

    /**
     * Undoes the registration from initData and detaches and drops the auth API, so the next
     * authorization creates a new one.
     */
    override fun onDestroyView() {
        AppEventBus.getInstance().unregister(this)
        authApi?.detach()
        authApi = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores type under the key initData reads; a null type ends up as "CASH".
         */
        fun newInstance(type: String?): WithdrawalFragment {
            val fragment = WithdrawalFragment()
            val args = Bundle()
            args.putString("currency_type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
