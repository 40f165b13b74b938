/*
 * Builds its layout in code, with an address field over a button. A tap hands the trimmed address
 * to the web module's gotoWebActivity with a fixed title, and start opens the screen from another
 * activity.
 */
package com.meta.web.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.meta.common.base.BaseKtActivity
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule

/**
 * The debug builds' page for testing a web page: an address typed in opens in the web page screen.
 */
class TestWebActivity : BaseKtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = EditText(this).apply { hint = "输入网页地址" }
        val open = Button(this).apply { text = "打开" }
        open.setOnClickListener {
            // The text is read at tap time, so an empty field goes through as an empty address.
            ModulesMgr.get(IWebModule::class.java).gotoWebActivity(this, url.text.toString().trim(), null, "测试网页")
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(url)
            addView(open)
        })
    }

    companion object {
        fun start(activity: Activity) {
            // It is started from an activity context, so no new-task flag is needed.
            activity.startActivity(Intent(activity, TestWebActivity::class.java))
        }
    }
}
