/*
 * Gives the base page the withdrawal fragment for the "currency_type" extra, which is null when
 * absent; subclasses such as the test page reuse it.
 */
package com.meta.withdrawal.mv

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.withdrawal.mv.fragment.WithdrawalFragment

/** The withdrawal page, for the currency given ("currency_type"). */
@Route(path = "/withdrawal/withdrawal")
open class WithdrawalActivity : WithdrawalPageActivity() {
    override fun page(): Fragment = WithdrawalFragment.newInstance(intent.getStringExtra("currency_type"))
}
