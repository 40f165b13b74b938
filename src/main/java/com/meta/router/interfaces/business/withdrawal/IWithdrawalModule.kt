package com.meta.router.interfaces.business.withdrawal

import android.content.Context
import androidx.annotation.StringDef
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Cash withdrawal: the withdrawal page, its history and its test page, for a currency ("CASH" when none or "").
 */
interface IWithdrawalModule : IProvider {
    /** The currencies that a user withdraws: cash, and the cash of the 闲玩 (ZalreLia) tasks. */
    @StringDef("CASH", "CASH4ZALRELIA")
    @Retention(AnnotationRetention.SOURCE)
    annotation class CurrencyType

    fun gotoWithdrawalHistory(context: Context?, @CurrencyType currencyType: String = "")

    fun gotoTestPage(context: Context?)

    fun withdrawal(context: Context?, @CurrencyType currencyType: String = "")

    override fun init(context: Context?) {}
}
