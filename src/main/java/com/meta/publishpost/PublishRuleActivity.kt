/*
 * Shows the back end's community rules page in a WebView, titled with the circle name that the
 * router passes in.
 */
package com.meta.publishpost

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.meta.common.base.BaseKtActivity
import com.meta.common.utils.ToastUtil
import com.meta.publishpost.viewmodel.PublishPostViewModel

/**
 * A circle's posting rules: the community rules page from the back end.
 */
@Route(path = "/rule/publishruleActivity", name = "发帖规范页面")
class PublishRuleActivity : BaseKtActivity() {
    @JvmField
    @Autowired(name = "gameCircleId")
    var gameCircleId: String = ""

    @JvmField
    @Autowired(name = "gameCircleName")
    var gameCircleName: String = ""

    override fun layoutId() = R.layout.activity_publish_rule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the title is set below, or gameCircleName is still empty.
        ARouter.getInstance().inject(this)
        findViewById<TextView>(R.id.tv_rule_title).text = getString(R.string.publish_rule_title, gameCircleName)
        findViewById<android.view.View>(R.id.img_rule_back).setOnClickListener { finish() }
        val viewModel = ViewModelProvider(this)[PublishPostViewModel::class.java]
        // The page loads only for code 200 with a non-blank address; otherwise the toast shows
        // return_msg, which on a network failure is the error message PublishPostViewModel puts
        // there.
        viewModel.communityRule.observe(this) { rule ->
            if (rule.return_code == 200 && !rule.data.isNullOrBlank()) {
                findViewById<WebView>(R.id.wv_rule).loadUrl(rule.data!!)
            } else {
                ToastUtil.showShort(rule.return_msg)
            }
        }
        // Requested after the observer is set up; postValue delivers the answer on the main
        // thread.
        viewModel.forbidMore()
    }
}
