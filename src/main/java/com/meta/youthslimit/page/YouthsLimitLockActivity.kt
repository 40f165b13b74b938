package com.meta.youthslimit.page

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseKtActivity
import com.meta.youthslimit.page.fragment.WelveLorLockFragment

/**
 * Youth mode's lock screen: the app stays here until the guardian's password unlocks it.
 */
@Route(path = "/youths/lock")
class YouthsLimitLockActivity : BaseKtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, WelveLorLockFragment()).commit()
        }
    }

    /** Back leaves the app, not the lock. */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
