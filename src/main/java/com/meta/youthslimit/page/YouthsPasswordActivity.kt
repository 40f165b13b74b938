package com.meta.youthslimit.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.meta.common.base.BaseKtActivity
import com.meta.welvelor.page.fragment.YouthsPasswordFragment

/**
 * Youth mode's password page: sets the password and opens the mode, closes it, or changes the password.
 */
class YouthsPasswordActivity : BaseKtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val state = intent.getIntExtra(YouthsPasswordFragment.KEY_PAGE_STATE, 0)
            supportFragmentManager.beginTransaction().add(android.R.id.content, YouthsPasswordFragment.newInstance(state)).commit()
        }
    }

    companion object {
        fun startOpenLimit(activity: Activity?) = start(activity, 0)

        fun startCloseLimit(activity: Activity?) = start(activity, 2)

        fun startChangePassword(activity: Activity?) = start(activity, 3)

        private fun start(activity: Activity?, state: Int) {
            activity ?: return
            activity.startActivity(Intent(activity, YouthsPasswordActivity::class.java).putExtra(YouthsPasswordFragment.KEY_PAGE_STATE, state))
        }
    }
}
