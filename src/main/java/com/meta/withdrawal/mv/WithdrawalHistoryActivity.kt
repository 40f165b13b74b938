/*
 * Gives the base page the history fragment for the "currency_type" extra, which is null when
 * absent; the base adds it on first creation only.
 */
package com.meta.withdrawal.mv

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.withdrawal.mv.fragment.WithdrawalHistoryFragment

/** The user's withdrawals in the currency given. */
@Route(path = "/withdrawal/history")
class WithdrawalHistoryActivity : WithdrawalPageActivity() {
    override fun page(): Fragment = WithdrawalHistoryFragment.newInstance(intent.getStringExtra("currency_type"))
}
