package com.meta.withdrawal.mv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.meta.common.base.BaseKtActivity
import com.meta.withdrawal.mv.bean.WithDrawBean
import com.meta.withdrawal.mv.fragment.WithdrawalAcceptFragment
import com.meta.withdrawal.mv.fragment.WithdrawalEditFragment

/** A withdrawal screen: it shows its page. */
abstract class WithdrawalPageActivity : BaseKtActivity() {
    abstract fun page(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, page()).commit()
        }
    }
}

/** The page that completes a withdrawal: the account to bind, the identity and phone it asks for. */
class WithdrawalEditActivity : WithdrawalPageActivity() {
    override fun page(): Fragment = WithdrawalEditFragment.newInstance(intent.getParcelableExtra(KEY_BEAN))

    companion object {
        fun start(context: Context, withDrawBean: WithDrawBean) {
            context.startActivity(Intent(context, WithdrawalEditActivity::class.java).putExtra(KEY_BEAN, withDrawBean))
        }
    }
}

/** The page that tells of a withdrawal submitted: its amount, when it arrives and where. */
class WithdrawalAcceptActivity : WithdrawalPageActivity() {
    override fun page(): Fragment =
        WithdrawalAcceptFragment.newInstance(intent.getStringExtra("currency_type") ?: "CASH", intent.getParcelableExtra(KEY_BEAN)!!)

    companion object {
        fun start(context: Context, withDrawBean: WithDrawBean, currencyType: String?) {
            context.startActivity(Intent(context, WithdrawalAcceptActivity::class.java)
                .putExtra(KEY_BEAN, withDrawBean).putExtra("currency_type", currencyType))
        }
    }
}

internal const val KEY_BEAN = "key_withdraw_bean"
