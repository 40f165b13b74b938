/*
 * Drives a withdrawal screen: each load method sends one request through HttpRequest and publishes
 * the result into a LiveData that the screen observes. The submit calls report their outcome four
 * ways: through withdrawalState, an analytics event, a shown message and an app-wide bus event.
 * The four availability flags are shared state: loadPaySort sets withdrawEnabled,
 * loadChooseWithdrawalType sets the other three, and both republish all four together as one
 * WithdrawalTypeShowData. setCurrencyType must run before refreshAll or any load, since
 * currencyType is lateinit and is read by the rules and mission requests and by isCashCurrency
 * inside callbacks.
 */
package com.meta.withdrawal.mv.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.withdraw.events.WithdrawEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtViewModel
import com.meta.common.base.LibApp
import com.meta.common.utils.ChannelUtil
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.SimpleCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.p4n.trace.L
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.withdrawal.EventWithDrawState
import com.meta.withdrawal.R
import com.meta.withdrawal.constant.WithdrawalApi
import com.meta.withdrawal.mv.bean.MonetaryRulesData
import com.meta.withdrawal.mv.bean.SettingBean
import com.meta.withdrawal.mv.bean.SettingLanguage
import com.meta.withdrawal.mv.bean.WithDrawResultBean
import com.meta.withdrawal.mv.bean.WithdrawMissionInfo
import com.meta.withdrawal.mv.bean.WithdrawalTypeShowData
import events.bus.core.AppEventBus
import java.util.Locale

/**
 * Keeps the last known flags between responses, so either flag request can rebuild the full
 * WithdrawalTypeShowData without waiting for the other.
 */
class WithdrawalViewModel : BaseKtViewModel() {

    /**
     * Built on first access, so it is first created when a load or submit runs.
     */
    val api: WithdrawalApi by lazy {
        WithdrawalApi::class.apiFactory()
    }

    /**
     * The backing LiveData fields are private, but the getters below hand out these same mutable
     * instances.
     */
    private val monetaryRulesData = MutableLiveData<MonetaryRulesData.Data>()
    private val withdrawalTypeShow = MutableLiveData<WithdrawalTypeShowData>()
    private val precautionText = MutableLiveData<String>()
    private val missionInfoList =
        MutableLiveData<List<WithdrawMissionInfo.Data>>()
    /**
     * Carries the submit outcome: true after return code 200, and false on any other code or on a
     * transport failure. Nothing is posted when the user is not logged in.
     */
    val withdrawalState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * All four flags start true, so every option shows until responses narrow them. Each response
     * changes only its own flags and reposts the rest unchanged.
     */
    private var withdrawEnabled: Boolean = true
    private var withdrawTypeEnabled: Boolean = true
    private var wechatEnabled: Boolean = true
    private var alipayEnabled: Boolean = true
    /**
     * Read by isCashCurrency and by the rules and mission requests; reading it before
     * setCurrencyType throws UninitializedPropertyAccessException.
     */
    private lateinit var currencyType: String

    /**
     * Fires five independent requests whose callbacks can arrive in any order. loadMonetaryRules
     * reads currencyType immediately, so setCurrencyType must come first.
     */
    fun refreshAll() {
        loadMonetaryRules()
        loadPaySort()
        loadChooseWithdrawalType()
        loadMissionInfo()
        loadAttentionText()
    }

    fun getWithdrawalTypeShow(): MutableLiveData<WithdrawalTypeShowData> {
        return this.withdrawalTypeShow
    }

    /**
     * Returns withdrawalState itself, the submit outcome stream, not a live view of wechatEnabled.
     */
    fun getWechatEnabledLive(): MutableLiveData<Boolean> {
        return this.withdrawalState
    }

    /**
     * A snapshot of the flag, which changes only when loadChooseWithdrawalType succeeds.
     */
    fun isWechatEnabled() = wechatEnabled

    fun getMissionInfoList(): MutableLiveData<List<WithdrawMissionInfo.Data>> {
        return this.missionInfoList
    }

    fun loadPaySort() {
        HttpRequest.create(api.withdrawalPaySort).call(object : SimpleCallback<SettingBean>() {
            override fun onFailed(e: HttpBaseException?) {
                super.onFailed(e)
                L.d(
                    "anxin_withdrawal",
                    "getWithdrawalPaySort",
                    "onFailed",
                    e?.errorMsg
                )
            }

            override fun onSuccess(bean: SettingBean?) {
                super.onSuccess(bean)
                L.d(
                    "anxin_withdrawal",
                    "getWithdrawalPaySort",
                    "onSuccess",
                    bean,
                    bean?.return_code,
                    bean?.data?.v
                )
                if (bean != null && bean.return_code == 200) {
                    val data = bean.data
                    val v = data.v
                    val oldWithdrawEnabled = withdrawEnabled
                    // Withdrawal is on for the cash currency or when v is exactly "1". For
                    // example, v "0" with any other currency turns it off, and since the flag
                    // starts true, that change triggers a repost.
                    withdrawEnabled = isCashCurrency() || "1" == v
                    // Posts only on a change, so an identical state is not pushed again. A failure
                    // or non-200 code leaves both the flag and the screen untouched.
                    if (oldWithdrawEnabled != withdrawEnabled) {
                        getWithdrawalTypeShow().postValue(
                            WithdrawalTypeShowData(
                                withdrawEnabled,
                                withdrawTypeEnabled,
                                wechatEnabled,
                                alipayEnabled
                            )
                        )
                    }
                }
            }
        })
    }


    fun loadAttentionText() {
        val channel = ChannelUtil.getChannel()
        // Only channel "test1670b" reads setting 1000002; every other channel, including a null
        // one, reads 1000001.
        val settingId =
            if (TextUtils.equals(channel, "test1670b")) "1000002" else "1000001"
        HttpRequest.create(api.getWithdrawalAttention(settingId))
            .call(object : OnRequestCallback<SettingLanguage?>() {
                override fun onFailed(e: HttpBaseException?) {
                    L.d(
                        "anxin_withdrawal",
                        "getWithdrawalAttention",
                        "onSuccess",
                        e?.errorMsg
                    )
                    // Falls back to the bundled precautions string, the same text onSuccess uses
                    // when the body carries no text.
                    precautionText.postValue(
                        LibApp.context.getString(R.string.withdraw_precautions)
                    )
                }

                override fun onSuccess(language: SettingLanguage?) {

                    val text = language?.data?.text
                        ?: LibApp.context.getString(R.string.withdraw_precautions)
                    L.d(
                        "anxin_withdrawal",
                        "getWithdrawalAttention",
                        "onSuccess",
                        text
                    )
                    // turn literal "\n" sequences from the server into line breaks
                    precautionText.postValue(
                        if (text.contains("\\n")) text.replace(
                            "\\n",
                            "\n"
                        ) else text
                    )
                }
            })
    }

    fun getPrecautionText(): MutableLiveData<String> {
        return precautionText
    }

    fun getMonetaryRulesData(): MutableLiveData<MonetaryRulesData.Data> {
        return monetaryRulesData
    }

    /**
     * True only for the exact string "CASH4ZALRELIA". Any other currency follows the server flags.
     */
    fun isCashCurrency(): Boolean {
        return "CASH4ZALRELIA" == currencyType
    }

    fun loadMissionInfo() {
        HttpRequest.create(
            api.getWithdrawMissionInfo(currencyType)
        ).call(object : OnRequestCallback<WithdrawMissionInfo?>() {
            override fun onFailed(e: HttpBaseException?) {
                L.d(
                    "anxin_withdrawal",
                    "getWithdrawMissionInfo",
                    "onFailed",
                    e?.errorMsg
                )
                onLoadFailed()
            }

            override fun onSuccess(info: WithdrawMissionInfo?) {
                val list = info?.data
                L.d(
                    "anxin_withdrawal",
                    "getWithdrawMissionInfo",
                    "onSuccess",
                    list
                )
                // A null or empty list posts nothing, so observers keep the previous list, yet
                // onLoadSucceeded still runs.
                if (!list.isNullOrEmpty()) {
                    missionInfoList.postValue(list)
                }
                onLoadSucceeded()
            }
        })
    }

    fun loadMonetaryRules() {
        HttpRequest.create(api.getMonetaryRules(currencyType))
            .call(object : OnRequestCallback<MonetaryRulesData?>() {
                override fun onFailed(e: HttpBaseException?) {
                    val errorMsg = e?.errorMsg
                    L.d(
                        "anxin_withdrawal",
                        "getMonetaryRules",
                        "onFailed",
                        errorMsg
                    )
                    // Only non-empty error text is shown; otherwise the failure is just logged,
                    // and monetaryRulesData keeps its old value.
                    if (!errorMsg.isNullOrEmpty()) {
                        showMessage(errorMsg)
                    }
                }

                override fun onSuccess(data: MonetaryRulesData?) {
                    L.d(
                        "anxin_withdrawal",
                        "getMonetaryRules",
                        "onSuccess",
                        data?.data
                    )
                    // Posts data?.data as is, so a response without data delivers null to
                    // observers.
                    monetaryRulesData.postValue(data?.data)
                }
            })
    }

    fun loadChooseWithdrawalType() {
        HttpRequest.create(api.chooseWithdrawalType)
            .call(object : OnRequestCallback<SettingBean?>() {
                override fun onFailed(e: HttpBaseException?) {
                    L.d(
                        "anxin_withdrawal",
                        "getChooseWithdrawalType",
                        "onFailed",
                        e?.errorMsg
                    )
                    // Republishes the current flags unchanged, so the screen still receives a
                    // state to render after a failed request.
                    withdrawalTypeShow.postValue(
                        WithdrawalTypeShowData(
                            withdrawEnabled,
                            withdrawTypeEnabled,
                            wechatEnabled,
                            alipayEnabled
                        )
                    )
                }

                override fun onSuccess(bean: SettingBean?) {
                    // A missing v becomes an empty string, which turns all three flags off except
                    // where the cash currency forces them.
                    val type = bean?.data?.v?.lowercase(Locale.getDefault()) ?: ""
                    L.d(
                        "anxin_withdrawal",
                        "getChooseWithdrawalType",
                        "onSuccess",
                        type
                    )
                    // Matches by substring on the lowercased value. For example,
                    // "WithdrawType,WeChat" becomes "withdrawtype,wechat", giving
                    // withdrawTypeEnabled true, wechatEnabled true and alipayEnabled false.
                    withdrawTypeEnabled = type.contains("withdrawtype")
                    // cash 默认一定有
                    wechatEnabled = isCashCurrency() || type.contains("wechat")
                    // Alipay is forced off for the cash currency whatever the server sends.
                    alipayEnabled = !isCashCurrency() && type.contains("alipay")
                    withdrawalTypeShow.postValue(
                        WithdrawalTypeShowData(
                            withdrawEnabled,
                            withdrawTypeEnabled,
                            wechatEnabled,
                            alipayEnabled
                        )
                    )
                }
            })
    }

    fun setCurrencyType(currencyType: String) {
        this.currencyType = currencyType
        // Turns Alipay off at once so the flags are right before any response arrives. A non-cash
        // currency does not turn it back on here; only loadChooseWithdrawalType can.
        if (isCashCurrency()) alipayEnabled = false
    }

    fun withdrawByAlipay(
        missionId: String,
        aliPayAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String,
    ) {
        // Passes an empty WeChat account, and submitWithdraw relies on the Alipay account being
        // non-empty to tag this as type 2 in analytics.
        submitWithdraw(
            missionId,
            "",
            aliPayAccount,
            name,
            phone,
            code,
            idCard,
            selectAmount,
            currencyType
        )
    }

    fun withdrawByWechat(
        missionId: String,
        wxAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String,
    ) {
        // Mirrors withdrawByAlipay with the empty string in the Alipay slot, which analytics
        // records as type 1.
        submitWithdraw(
            missionId,
            wxAccount,
            "",
            name,
            phone,
            code,
            idCard,
            selectAmount,
            currencyType
        )
    }

    /**
     * The currencyType parameter shadows the field, so the request, analytics and bus events use
     * the caller's value, not the one stored by setCurrencyType.
     */
    private fun submitWithdraw(
        missionId: String,
        wxAccount: String,
        aliPayAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String,
    ) {
        // A logged-out user gets no request, no withdrawalState post and no message; the call
        // simply returns.
        if (!ModulesMgr.get(ILoginModule::class.java).isLogin) {
            return
        }
        HttpRequest.create(
            api.withdrawConfirmPhone(
                currencyType,
                missionId,
                wxAccount,
                aliPayAccount,
                name,
                phone,
                code,
                idCard
            )
        ).call(object : OnRequestCallback<WithDrawResultBean?>() {
            override fun onSuccess(bean: WithDrawResultBean?) {
                // Only a non-null body with return code 200 counts as success. Any other code
                // takes the failure branch even though the request itself completed.
                val success = bean != null && bean.return_code == 200
                if (success) {
                    // withDrawType is 1 when the Alipay account is empty, as in a WeChat submit,
                    // and 2 otherwise.
                    Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawSubmitStateSuccess())
                        .put("missionId", missionId)
                        .put("selectAmount", selectAmount)
                        .put("currencyType", currencyType)
                        .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                        .send()

                    withdrawalState.postValue(true)
                    // Posts to the app-wide bus so listeners outside this ViewModel learn the
                    // result; the success branch always sends code 200.
                    AppEventBus.getDefault().post(EventWithDrawState(true, currencyType, 200, "提现成功"))
                } else {
                    Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawSubmitStateFail())
                        .put("missionId", missionId)
                        .put("selectAmount", selectAmount)
                        .put("currencyType", currencyType)
                        .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                        .put("reason", bean?.return_msg ?: "")
                        .send()

                    withdrawalState.postValue(false)
                    // Shows the server's return_msg when it is not null; the fixed fallback text
                    // appears only for a null body or a null message.
                    showMessage(bean?.return_msg ?: "提现失败，请稍后重试")
                    // The bus event carries the server return code, or -1 when the body is null.
                    AppEventBus.getDefault().post(
                        EventWithDrawState(
                            false,
                            currencyType,
                            bean?.return_code ?: -1,
                            bean?.return_msg ?: "提现失败"
                        )
                    )
                }
            }

            override fun onFailed(e: HttpBaseException?) {
                // A transport failure posts false just like a non-200 response, but its bus code
                // comes from e?.errorType, falling back to -1.
                withdrawalState.postValue(false)
                val reason: String? = e?.errorMsg
                Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawSubmitStateFail())
                    .put("missionId", missionId)
                    .put("selectAmount", selectAmount)
                    .put("currencyType", currencyType)
                    .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                    .put("reason", reason ?: "")
                    .send()
                // Null or empty error text falls back to the generic retry message, while the bus
                // event below replaces only null.
                val tip = if (reason.isNullOrEmpty()) "提现失败，请稍后重试" else reason
                showMessage(tip)
                AppEventBus.getDefault().post(
                    EventWithDrawState(
                        false,
                        currencyType,
                        e?.errorType ?: -1,
                        reason ?: "提现失败"
                    )
                )
            }
        })
    }
}
