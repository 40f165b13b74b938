/*
 * Drives the withdrawal edit screen: it fetches an Alipay ad link, requests SMS verification codes
 * and submits withdrawals, reporting each outcome through LiveData. The Alipay and WeChat submit
 * methods both call confirmWithdraw and differ only in which account argument is left empty. A
 * withdrawal outcome is reported three ways: the withdrawalState LiveData, an analytics event and
 * an EventWithDrawState on the app event bus, with showError added on failure. Every LiveData
 * update uses postValue, so observers receive it on the main thread after the callback has run.
 */
package com.meta.withdrawal.mv.viewmodel

import androidx.lifecycle.MutableLiveData
import app.withdraw.events.WithdrawEvents
import com.meta.analytics.Analytics
import com.meta.common.base.BaseBean
import com.meta.common.base.BaseKtViewModel
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.login.ILoginModule
import com.meta.router.interfaces.business.withdrawal.EventWithDrawState
import com.meta.withdrawal.constant.WithdrawalApi
import com.meta.withdrawal.mv.bean.SettingBean
import com.meta.withdrawal.mv.bean.WithDrawResultBean
import events.bus.core.AppEventBus

/**修改提现页ViewModel*/
class WithdrawalEditViewModel : BaseKtViewModel() {

    /**
     * Built on first use, so no request service is created until one of the request methods runs.
     */
    private val api by lazy {
        createWithdrawalApi()
    }

    /**
     * Holds the last fetched ad link, and an empty string after a failed or blank response, which
     * makes aliPayAdLink fetch again.
     */
    private val aliPayAdLinkLiveData = MutableLiveData<String>()
    private val smsCodeStateLiveData: MutableLiveData<Boolean> by lazy {
        createSmsCodeStateLiveData()
    }
    private val withdrawalState: MutableLiveData<Boolean> by lazy {
        createWithdrawalStateLiveData()
    }

    /**
     * Posts true only when a withdrawal returns code 200, and false on any failed or rejected
     * request.
     */
    fun withdrawalStateData(): MutableLiveData<Boolean> {
        return withdrawalState
    }

    fun smsCodeStateData(): MutableLiveData<Boolean> {
        return smsCodeStateLiveData
    }


    /**请求接口获取支付宝广告链接*/
    fun fetchAliPayAdLink() {
        HttpRequest.create(api.getAliPayRemoteAdAddress())
            .call(object : OnRequestCallback<SettingBean?>() {
                override fun onFailed(e: HttpBaseException?) {
                    // Posting an empty string instead of leaving the value unset lets observers
                    // tell a finished failure from a fetch that is still running.
                    aliPayAdLinkLiveData.postValue("")
                }

                override fun onSuccess(bean: SettingBean?) {
                    // A null bean, null data or null v all collapse to an empty string.
                    aliPayAdLinkLiveData.postValue(bean?.data?.v ?: "")
                }
            })
    }

    fun aliPayAdLinkData(): MutableLiveData<String> {
        return aliPayAdLinkLiveData
    }

    /**
     * Returns the cached link at once; when the cache is null or empty it starts a fetch and still
     * returns that empty value, so the fresh link only arrives through aliPayAdLinkData.
     */
    fun aliPayAdLink(): String? {
        val cache = aliPayAdLinkLiveData.value
        // postValue updates value only once the main thread runs, so two calls close together can
        // both see an empty cache and start two fetches.
        if (cache.isNullOrEmpty()) {
            fetchAliPayAdLink()
        }
        return cache
    }

    /**获取验证码*/
    fun sendSmsCode(phoneNumber: String) {
        HttpRequest.create(api.getPhoneSmsCode(phoneNumber))
            .call(object : OnRequestCallback<BaseBean?>() {
                override fun onFailed(e: HttpBaseException?) {
                    smsCodeStateLiveData.postValue(false)
                    showError("获取验证码失败")
                }

                override fun onSuccess(bean: BaseBean?) {
                    // Only return_code 200 counts as sent; any other code, or a null bean, posts
                    // false and shows the server message or the default text.
                    if (bean?.return_code == 200) {
                        smsCodeStateLiveData.postValue(true)
                    } else {
                        smsCodeStateLiveData.postValue(false)
                        showError(bean?.return_msg ?: "获取验证码失败")
                    }
                }
            })
    }

    /**支付宝提现*/
    fun withdrawAlipay(
        missionId: String,
        aliPayAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String
    ) {
        // An empty WeChat account marks this as an Alipay withdrawal, and confirmWithdraw reads
        // that to pick the analytics type.
        confirmWithdraw(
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

    /**微信提现*/
    fun withdrawWechat(
        missionId: String,
        wxAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String
    ) {
        // The Alipay account is passed empty, so the analytics withDrawType comes out as 1 for
        // this path.
        confirmWithdraw(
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
     * selectAmount is not part of the request and is used only in the analytics events.
     */
    fun confirmWithdraw(
        missionId: String,
        wxAccount: String,
        aliPayAccount: String,
        name: String,
        phone: String,
        code: String,
        idCard: String,
        selectAmount: Int,
        currencyType: String
    ) {
        // When the user is not logged in nothing is sent and nothing is posted, so observers of
        // withdrawalState get no update.
        if (ModulesMgr.get(ILoginModule::class.java).isLogin) {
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
            )
                .call(object : OnRequestCallback<WithDrawResultBean?>() {
                    override fun onFailed(e: HttpBaseException?) {
                        withdrawalState.postValue(false)
                        val errorMsg = e?.errorMsg
                        // withDrawType is 1 when aliPayAccount is empty (WeChat) and 2 otherwise;
                        // for example, aliPayAccount "a@b" gives 2.
                        Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawSubmitStateFail)
                            .put("missionId", missionId)
                            .put("selectAmount", selectAmount)
                            .put("currencyType", currencyType)
                            .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                            .put("reason", errorMsg ?: "")
                            .send()
                        // A null or empty server message falls back to the generic retry text.
                        showError(
                            if (errorMsg.isNullOrEmpty()) {
                                "提现失败，请稍后重试"
                            } else {
                                errorMsg
                            }
                        )
                        // Without an HTTP error, the bus event carries -1 as its code and a
                        // generic failure message.
                        AppEventBus.bus()
                            .post(
                                EventWithDrawState(
                                    false,
                                    currencyType,
                                    e?.errorType ?: -1,
                                    errorMsg ?: "提现失败"
                                )
                            )
                    }

                    override fun onSuccess(bean: WithDrawResultBean?) {
                        // A transport success is not a withdrawal success: only return_code 200
                        // takes this branch, and anything else is treated as a failure.
                        if (bean?.return_code == 200) {
                            Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawSubmitStateSuccess)
                                .put("missionId", missionId)
                                .put("selectAmount", selectAmount)
                                .put("currencyType", currencyType)
                                .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                                .send()
                            // The LiveData is posted before the bus event, but observers get it
                            // later on the main thread, while bus listeners may run first.
                            withdrawalState.postValue(true)
                            AppEventBus.bus()
                                .post(EventWithDrawState(true, currencyType, 200, "提现成功"))
                        } else {
                            Analytics.kind(WithdrawEvents.INSTANCE.newWithdrawSubmitStateFail)
                                .put("missionId", missionId)
                                .put("selectAmount", selectAmount)
                                .put("currencyType", currencyType)
                                .put("withDrawType", if (aliPayAccount.isEmpty()) 1 else 2)
                                .put("reason", bean?.return_msg ?: "")
                                .send()
                            withdrawalState.postValue(false)
                            showError(bean?.return_msg ?: "提现失败，请稍后重试")
                            // The bus event carries the server's own return_code, or -1 when the
                            // bean is null.
                            AppEventBus.bus().post(
                                EventWithDrawState(
                                    false, currencyType, bean?.return_code ?: -1, bean?.return_msg
                                        ?: "提现失败"
                                )
                            )
                        }
                    }
                })

        }
    }
}
