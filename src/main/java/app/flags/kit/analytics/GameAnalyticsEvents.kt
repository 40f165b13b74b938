package app.flags.kit.analytics

import android.net.Uri
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.home.IHomeModule

/**
 * The app's common parameters on a web page's address.
 */
object GameAnalyticsEvents {
    /**
     * The url with each common parameter (IHomeModule.getCommonMap) that it doesn't have yet, and the ad's
     * "eadx" when given; a parameter already there is kept, so a second call adds nothing twice.
     */
    @JvmStatic
    @JvmOverloads
    fun appendParams(url: String, eadx: String? = null): String {
        if (url.isBlank()) return url
        val uri = Uri.parse(url)
        val params = ModulesMgr.get(IHomeModule::class.java).getCommonMap() + ("eadx" to eadx)
        val query = params.filter { (key, value) -> value != null && uri.getQueryParameter(key) == null }
            .map { (key, value) -> key to value.toString() }
        if (query.isEmpty()) return url
        val builder = uri.buildUpon()
        query.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
