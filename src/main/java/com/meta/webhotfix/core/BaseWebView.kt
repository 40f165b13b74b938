package com.meta.webhotfix.core

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view that the web hotfix serves: its pages may be mapped to the installed local files.
 */
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
