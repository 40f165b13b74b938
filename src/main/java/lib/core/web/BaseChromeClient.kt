package lib.core.web

import android.webkit.WebChromeClient

/**
 * The app's web pages' chrome client, which the page-specific ones extend.
 */
open class BaseChromeClient : WebChromeClient()
