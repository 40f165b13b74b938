/*
 * Shows the result screen after a withdrawal request has been submitted. The factory packs a
 * currency type and a withdrawal bean into the arguments, and initData reads them back. It then
 * fills in the amount, the arrival hint and the account details, and hands the bean to a progress
 * presenter chosen by currency type. The back arrow and the done button both leave the screen; the
 * done button sends an analytics event first.
 */
package com.meta.withdrawal.mv.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.meta.analytics.Analytics
import com.meta.common.base.BaseKtFragment
import com.meta.widget.TitleBarLayout
import com.meta.withdrawal.R
import com.meta.withdrawal.mv.bean.WithDrawBean
import app.withdraw.events.WithdrawEvents
import app.withdraw.core.progress.presenter.CommentListener
import app.withdraw.core.progress.presenter.CommentPresenter
import java.text.NumberFormat

class WithdrawalAcceptFragment : BaseKtFragment() {
    companion object Factory {
        fun newInstance(currencyType: String, withdrawBean: WithDrawBean): WithdrawalAcceptFragment {
            val fragment = WithdrawalAcceptFragment()
            fragment.arguments = Bundle().apply {
                putString("currency_type", currencyType)
                putParcelable("key_withdraw_bean", withdrawBean)
            }
            return fragment
        }
    }

    private var currencyType = ""
    /**
     * Assigned only in initData, after the bean passes its check. The calls that follow in
     * initData, getArrivalTime and updateProgress all read it, so they must not run before it is
     * set.
     */
    private lateinit var withdrawBean :WithDrawBean

    override fun getLayoutId() = R.layout.fragment_withdraw_accept

    override fun initView(root: View) {
        requireView().findViewById<TitleBarLayout>(R.id.titleBar).setBackClickCallback {
            goBack()
        }
        requireView().findViewById<TextView>(R.id.tv_withdraw_accept_done).setOnClickListener{
            Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawAcceptDone()).send()
            goBack()
        }
    }

    override fun initData() {
        currencyType = arguments?.getString("currency_type") ?: "CASH"
        // The elvis branch calls goBack only when no bean was stored, because also yields the
        // non-null bean. The return inside is a non-local return from initData. A bean with a null
        // or empty withDrawType therefore leaves the screen open with its views unfilled and sends
        // no open event.
        arguments?.getParcelable<WithDrawBean?>("key_withdraw_bean")?.also {
            if (it.withDrawType.isNullOrEmpty()){
                return
            }
            Analytics.kind(WithdrawEvents.INSTANCE.getNewWithdrawAcceptOpen()).send()
            withdrawBean = it
            // For example, a selectAmount of 12345 ends up as 123.45 followed by 元.
            requireView().findViewById<TextView>(R.id.tv_withdraw_accept_money).text =
                formatAmount(withdrawBean.selectAmount.toString())
            requireView().findViewById<TextView>(R.id.tv_withdraw_success_hint).text =
                "预计${getArrivalTime()}到账"
            requireView().findViewById<TextView>(R.id.tv_withdraw_accept_account_name).text =
                withdrawBean.realName
            requireView().findViewById<TextView>(R.id.tv_withdraw_accept_account).text =
                getString(if (withdrawBean.isWxType) R.string.wechat_name else R.string.alipay_name)
            updateProgress()
        } ?: goBack()
    }

    override fun requestData() {

    }

    // The amount is given in fen and shown in yuan with at most two decimals.
    private fun formatAmount(amount: String): String {
        return if (!TextUtils.isEmpty(amount)) {
            // toFloat throws NumberFormatException on text that is not a number; only empty text
            // is guarded.
            val parsedAmount = amount.toFloat()
            // The default-locale format adds grouping and drops trailing zeros. In an English
            // locale, 150 becomes 1.5 and 1234567 becomes 12,345.67.
            val numberFormat = NumberFormat.getNumberInstance()
            numberFormat.maximumFractionDigits = 2
            numberFormat.format(parsedAmount.toDouble() / 100) + "元"
        } else {
            "--"
        }
    }

    private fun getArrivalTime(): String {
        // The thresholds use the same unit as the stored selectAmount. 99 gives the two-hour text,
        // 100 through 500 inclusive give the one-to-three-day text, and 501 or more give the
        // three-to-seven-day text.
        return if (withdrawBean.selectAmount < 100) {
            getString(R.string.withdraw_arrival_two_hour)
        } else if (withdrawBean.selectAmount <= 500) {
            getString(R.string.withdraw_arrival_one_three_day)
        } else {
            getString(R.string.withdraw_arrival_three_seven_day)
        }
    }

    private fun updateProgress() {
        // Only the exact string "CASH4ZALRELIA" selects CommentPresenter. Every other type,
        // including the "CASH" default, uses CommentListener.
        val isTabCash4ZalreLia =     "CASH4ZALRELIA" == currencyType
        // The flag passed here is always true on this branch.
        val presenter = if (isTabCash4ZalreLia) CommentPresenter(
            withdrawBean, isTabCash4ZalreLia
        ) else CommentListener(withdrawBean)
        presenter.bind(
            requireView().findViewById<TextView>(R.id.tv_withdraw_progress_hint),
            requireView().findViewById<TextView>(R.id.tv_big_withdraw_description),
            requireView().findViewById<TextView>(R.id.tv_progress_bottom_hint)
            )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String {
        return "提交申请成功Fragment"
    }
    override fun isLazyLoad() = false
}
