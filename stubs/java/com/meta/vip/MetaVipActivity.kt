package com.meta.vip

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Stand-in for the billing service's membership page, which the project doesn't hold: it answers that the
 * user has not paid, and sells nothing.
 */
@Route(path = "/vip/metaVip")
class MetaVipActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "会员未开通" })
    }
}
