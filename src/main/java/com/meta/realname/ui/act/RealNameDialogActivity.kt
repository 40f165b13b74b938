/*
 * Shows a real-name verification prompt as an activity, launched by start() with the game package
 * in the "pkg" extra. onCreate logs an exposure event, sets the layout and wires four views.
 * Cancel and close each log an event and finish. The right button logs an event and opens the
 * real-name flow through IRealNameModule. The real-name text opens a web page through MetaX.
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
import com.meta.gamerecord2.MetaX
import com.meta.realname.R
import com.meta.router.getImpl
import com.meta.router.interfaces.business.realname.IRealNameModule
import app.core.analytics.event.AnalyticsEvent

/**
 *desc   : 实名认证提示弹窗
 */
class RealNameDialogActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, pkg: String) {
            val starter = Intent(LibApp.context, RealNameDialogActivity::class.java)
            starter.putExtra("pkg", pkg)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.kind(AnalyticsEvent.实名认证_实名弹窗_全部_全部_曝光).send()
        setContentView(R.layout.dialog_real_name_tips)
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_实名弹窗_全部_全部_取消点击).send()
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_实名弹窗_全部_全部_去认证点击).send()
            // A missing pkg extra becomes an empty string here. The callback also calls finish(),
            // but the finish() right after the call already closes the dialog whatever the
            // callback does.
            getImpl<IRealNameModule>().gotoRealNameActivity(this,2,intent.getStringExtra("pkg") ?: "") { _, _ -> finish() }
            finish()
        }
        findViewById<TextView>(R.id.tv_real_name).setOnClickListener {
            // This is the only view that logs no analytics event and leaves the dialog open.
            MetaX.showWebActivity(this)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            Analytics.kind(AnalyticsEvent.实名认证_实名弹窗_全部_全部_关闭点击) .send()
            finish()
        }
    }
}
