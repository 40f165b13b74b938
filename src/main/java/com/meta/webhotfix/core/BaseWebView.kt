package com.meta.webhotfix.core

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.meta.webhotfix.WebHotfixCore

/**
 * The web view that the web hotfix serves: its pages may be mapped to the installed local files.
 * A page loaded into it goes through WebHotfixCore.showUrl, which loads the mapped URL back into it.
 */
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    /** Set while showUrl loads the mapped URL, which then goes to the page engine as it is. */
    private var routing = false

    override fun loadUrl(url: String) {
        if (routing || !route(url, null)) super.loadUrl(url)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        if (routing || !route(url, additionalHttpHeaders)) super.loadUrl(url, additionalHttpHeaders)
    }

    private fun route(url: String, headers: MutableMap<String, String>?): Boolean {
        routing = true
        try {
            return WebHotfixCore.showUrl(this, url, headers)
        } finally {
            routing = false
        }
    }
}
