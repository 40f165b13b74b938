package com.meta.router.interfaces.business.withdrawal

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Cash withdrawal: its page, its history and its test page, by currency ("" for cash).
 */
interface IWithdrawalModule : IProvider {
    fun gotoWithdrawalHistory(context: Context?, @CurrencyType currencyType: String = "")

    fun gotoTestPage(context: Context?)

    fun withdrawal(context: Context?, @CurrencyType currencyType: String = "")

    override fun init(context: Context?) {}

    /** Marks a currency type (such as "CASH"). */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CurrencyType
}
