package app.core.util.url

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.meta.config.LibBuildConfig

/**
 * Where a web page's link goes: the app's own pages (on the back end's web host) load in place, links with an
 * app's scheme open that app, and other pages open in the browser.
 */
object GameAnalyticsEvents {
    fun isInnerUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        return (uri.scheme == "http" || uri.scheme == "https") && uri.authority == Uri.parse(LibBuildConfig.WEB_GAME_URL).authority
    }

    fun isAppUrl(url: String?): Boolean {
        val scheme = Uri.parse(url ?: return false).scheme ?: return false
        return scheme != "http" && scheme != "https"
    }

    fun openApp(context: Context?, url: String?) = view(context, url)

    fun isSchemeUrl(url: String?) = isAppUrl(url)

    fun openScheme(context: Context?, url: String?) = openApp(context, url)

    fun openExternal(context: Context?, url: String?) = openBrowser(context, url)

    fun openBrowser(context: Context?, url: String?) = view(context, url)

    /** The color that the page's address asks its status bar to take ("statusBarColor", RRGGBB), or null. */
    fun getDrawable(url: String?): Drawable? {
        val color = Uri.parse(url ?: return null).getQueryParameter("statusBarColor") ?: return null
        return try {
            ColorDrawable(Color.parseColor("#$color"))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun view(context: Context?, url: String?) {
        context ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
