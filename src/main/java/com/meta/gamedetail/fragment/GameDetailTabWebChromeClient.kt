package com.meta.gamedetail.fragment

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * A detail tab's web page's chrome: its load progress goes to the tab.
 */
class GameDetailTabWebChromeClient(private val fragment: GameDetailTabWebFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        fragment.onWebProgressChanged(view, newProgress)
    }
}
