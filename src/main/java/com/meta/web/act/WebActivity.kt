/*
 * Shows a web page inside a fragment, with an optional title bar and debug-only helper buttons. In
 * onCreate the router fills the annotated fields from the launching extras, then addCommonParams
 * extends url, then the title bar and the fragment are built from those values. The webFragment
 * field is the shared handle: activity results, back presses, the back button and user-leave hints
 * are all passed on to it.
 */
package com.meta.web.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.base.BaseKtActivity
import com.meta.common.ext.gone
import com.meta.common.ext.setOnAntiViolenceClickListener
import com.meta.common.ext.visible
import com.meta.common.record.ResIdBean
import com.meta.common.utils.ToastUtil
import com.meta.config.LibBuildConfig
import com.meta.p4n.trace.L
import com.meta.web.R
import com.meta.web.frag.BaseWebFragment
import com.meta.web.frag.WebFragment
import app.flags.kit.analytics.GameAnalyticsEvents
import app.flags.ui.statusbar.StatusBarHelper
import core.router.api.launcher.ArouterHelper
import kotlinx.android.synthetic.main.activity_web.*
import kotlin.jvm.JvmField

@Route(path = "/web/web", name = "Web页")
open class WebActivity : BaseKtActivity() {

    @Autowired(name = "url", required = true)
    @JvmField
    var url: String? = null

    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    @Autowired(name = "info")
    @JvmField
    var info: String? = null

    @Autowired(name = "gamePkg")
    @JvmField
    var gamePkg: String? = null

    @Autowired(name = "EXTRA_RES_ID")
    @JvmField
    var resIdBean: ResIdBean? = null

    private var webFragment: BaseWebFragment? = null

    override fun getActName(): String = "Activity:Web页"

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        StatusBarHelper.setStatusBar(this, color = R.color.white)
        StatusBarHelper.setStatusBarDarkFont(this)
        // Injection must come before addCommonParams and initTitle, because both read url and
        // title, which are only filled here.
        ArouterHelper.instance().inject(this)
        addCommonParams()
        initTitle()
        // Runs last so the fragment is created with the final url.
        initView()
    }

    override fun setStatusDrawable(drawable: Drawable) {
        StatusBarHelper.setStatusBar(this, drawable)
    }

    fun initTitle() {
        if (title.isNullOrBlank()) {
            rl_title.gone()
        } else {
            rl_title.visible()
            tv_title.text = title
        }

        ib_back.setOnAntiViolenceClickListener {
            getWebFragment()?.releaseAdController()
        }
    }

    open fun addCommonParams() {
        // The value may be null; it is passed straight to the second appendParams call.
        val eadx = intent.getStringExtra("NTeRQWvye18AkPd6G")
        // A null url becomes an empty string first; parameters are then appended in two passes,
        // the second also given the extra read above.
        url = GameAnalyticsEvents.appendParams(url ?: "")
        url = GameAnalyticsEvents.appendParams(url ?: "", eadx)
        L.d("WebActivity.url=$url")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webFragment?.forwardActivityResult(requestCode, resultCode, data)
    }

    /**
     * Leaving the activity through a user action such as Home triggers the fragment's onPageReady.
     */
    override fun onUserLeaveHint() {
        webFragment?.onPageReady()
    }

    /**
     * Back press is routed to the fragment's releaseAdController; super is not called here.
     */
    override fun onBackPressed() {
        webFragment?.releaseAdController()
    }

    fun initView() {
        initDebugButtons()
        showWebFragment(createWebFragment())

        // A null info is passed as an empty string.
        webFragment?.setPageTitle(info.orEmpty())
        L.d("WebActivity", "infoJson=${webFragment?.getPageTitle()}")

        // Set right after commit, which runs asynchronously, so the fragment may not be attached
        // yet when it receives the title bar view.
        webFragment?.contentView = rl_title
    }

    fun getWebFragment(): BaseWebFragment? {
        return webFragment
    }

    fun initDebugButtons() {
        tvGameWebUrl.setOnAntiViolenceClickListener {
            fun copyText() {
                // If the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = ClipData.newPlainText("CampaignWebLabel", url ?: "")
                if (cmb != null) {
                    cmb.primaryClip = clipData
                    ToastUtil.showShort("内容已复制")
                }
            }
            copyText()
        }
        tvGameWebEdit.setOnAntiViolenceClickListener {
            TestWebActivity.start(this@WebActivity)
        }
        // Both buttons are wired in every build, but are shown only in debug builds.
        if (LibBuildConfig.DEBUG) {
            tvGameWebUrl.visible()
            tvGameWebEdit.visible()
        } else {
            tvGameWebUrl.gone()
            tvGameWebEdit.gone()
        }
    }

    /**
     * Open so subclasses can supply another fragment; a null url becomes an empty string.
     */
    open fun createWebFragment(): WebFragment {
        return WebFragment.newInstance(url ?: "", gamePkg, resIdBean)
    }

    fun showWebFragment(fragment: BaseWebFragment) {
        // The field is set before the transaction, so getWebFragment returns the new fragment at
        // once.
        this.webFragment = fragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.flWebContent, fragment)
                .commit()
    }
}
