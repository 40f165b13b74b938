/*
 * Shows youth mode's switch fragment as the whole screen.
 */
package com.meta.youthslimit.page

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseKtActivity
import com.meta.youthslimit.page.fragment.ToggleWelveLorFragment

/**
 * Youth mode's switch page.
 */
@Route(path = "/youths/limit")
class YouthsLimitActivity : BaseKtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added only on a fresh start; after recreation the fragment manager restores it, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ToggleWelveLorFragment()).commit()
        }
    }
}
