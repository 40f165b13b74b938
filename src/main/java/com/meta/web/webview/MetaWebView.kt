package com.meta.web.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import com.google.gson.Gson
import com.meta.webhotfix.core.BaseWebView

/**
 * The app's web view: it lets the page's script reach the app's bridges and calls the page's functions.
 */
open class MetaWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseWebView(context, attrs, defStyleAttr) {

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** The bridge's @JavascriptInterface methods are the page's window.<name>. */
    @SuppressLint("JavascriptInterface")
    fun addJsBridge(bridge: Any, name: String) = addJavascriptInterface(bridge, name)

    /** Calls the page's function with no arguments. */
    fun loadJs(name: String) = callJs(name)

    /** Calls the page's function with the arguments, each as its JSON value (texts quoted). */
    fun callJs(name: String, vararg args: Any?) {
        val script = "$name(${args.joinToString(",") { Gson().toJson(it) }})"
        // The page runs its script on the main thread; the bridge's calls may come from others.
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null)
        else post { evaluateJavascript(script, null) }
    }
}
