/*
 * Shows a login prompt as an activity. start() launches it with the target game package in the
 * "pkg" extra. onCreate logs an exposure event, sets the layout and wires three views. Each view
 * sends its own analytics event and then finishes the activity; only the right button first hands
 * the package to ILoginModule.gotoLogin.
 */
package com.meta.realname.ui.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meta.analytics.Analytics
import com.meta.common.base.LibApp
import com.meta.realname.R
import com.meta.router.getImpl
import com.meta.router.interfaces.business.login.ILoginModule
import app.core.analytics.event.AnalyticsEvent

/**
 *desc   : 登录提示弹窗
 */
class LoginDialogActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, pkg: String) {
            // The intent is built from the application context but launched through the caller's
            // context.
            val starter = Intent(LibApp.context, LoginDialogActivity::class.java)
            starter.putExtra("pkg", pkg)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.kind(AnalyticsEvent.实名认证_登录弹窗_全部_全部_曝光).send()
        setContentView(R.layout.dialog_login_tips)
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_登录弹窗_全部_全部_取消点击).send()
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_登录弹窗_全部_全部_立即点击).send()
            // getStringExtra may return null, and that value is passed on unchanged. finish() runs
            // right after the call, so the prompt closes as soon as login is requested.
            getImpl<ILoginModule>().gotoLogin(this, intent.getStringExtra("pkg"))
            finish()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_登录弹窗_全部_全部_关闭点击) .send()
            finish()
        }
    }
}
