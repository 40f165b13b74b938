/*
 * Routes withdrawal requests to the history, test and withdrawal pages, passing the currency type
 * under the key currency_type to the pages that take one.
 */
package withdrawal

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.withdrawal.IWithdrawalModule
import core.router.api.launcher.ArouterHelper

@Route(path = "/withdraw/module", name = "跳转到提现相关的不同页面")
class WithdrawalModule : IWithdrawalModule {
    override fun gotoWithdrawalHistory(context: Context?, @IWithdrawalModule.CurrencyType currencyType: String) {
        ArouterHelper.getInstance()
                .build("/withdrawal/history")
                .withString("currency_type", normalizeCurrencyType(currencyType))
                .navigation(context)
    }

    override fun gotoTestPage(context: Context?) {
        ArouterHelper.getInstance()
                .build("/withdrawal/test")
                .navigation(context)
    }

    override fun withdrawal(context: Context?, @IWithdrawalModule.CurrencyType currencyType: String) {
        ArouterHelper.getInstance()
                .build("/withdrawal/withdrawal")
                .withString("currency_type", normalizeCurrencyType(currencyType))
                .navigation(context)
    }

    /**
     * Falls back to CASH when the currency type is empty, so both currency-taking pages get a
     * non-empty value: an empty string becomes CASH, and any other string passes through
     * unchanged.
     */
    fun normalizeCurrencyType(currencyType: String) = if (currencyType.isNotEmpty()) currencyType else "CASH"
}
