/*
 * Routes a search request either to a web search page or to the native search screen.
 * SearchConfig's toggle is read each time gotoSearch runs. The one-argument overload opens search
 * with no keyword.
 */
package app.search.router

import android.content.Context
import android.net.Uri
import app.search.config.SearchConfig
import core.router.api.launcher.ArouterHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.business.search.ISearchModule
import com.meta.router.interfaces.func.web.IWebModule

@Route(path = "/search/module", name = "跳转搜索页")
class SearchModule : ISearchModule {
    override fun gotoSearch(context: Context, key: String?) {
        if (SearchConfig.isWebSearchEnabled) {
            val isGlobal = LibBuildConfig.IS_GLOBAL.toString()
            // A null key becomes an empty keyword. Encoding keeps spaces and ampersands from
            // breaking the query, so "a&b" becomes "a%26b".
            val keyword = Uri.encode(key ?: "")
            // Global builds use a fragment route and other builds use a static page path. For key
            // "cat", the global URL ends in "#/game/search?isGlobal=true&keyword=cat".
            val url = if (LibBuildConfig.IS_GLOBAL) {
                LibBuildConfig.WEB_GAME_URL + "#/game/search?isGlobal=$isGlobal&keyword=$keyword"
            } else {
                LibBuildConfig.WEB_GAME_URL + "webserver/gameserv/search/index.html?isGlobal=$isGlobal&keyword=$keyword"
            }
            ModulesMgr.get(IWebModule::class.java).gotoWebActivity(
                context,
                url,
                ResIdBean.newInstance().setCategoryID(3401)
            )
        } else {
            // The native screen gets the key without encoding, and it may be null.
            ArouterHelper.getInstance()
                .build("/search/search")
                .withString("key", key)
                .navigation(context)
        }
    }

    override fun gotoSearch(context: Context) {
        gotoSearch(context, null)
    }
}
