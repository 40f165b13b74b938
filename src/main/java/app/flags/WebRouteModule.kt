/*
 * Routes requests to open a web page by building a navigation to the "/web/web" route. The three
 * gotoWebActivity overloads differ only in how many optional string extras they attach before
 * navigating. The default config params come straight from DownloadAdUtil.
 */
package app.flags

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.common.record.ResIdBean
import com.meta.router.interfaces.func.web.IWebModule
import com.meta.web.ad.DownloadAdUtil
import core.router.api.launcher.ArouterHelper

@Route(name = "跳转到Web页", path = "/web/module")
class WebRouteModule : IWebModule {
    override fun gotoWebActivity(context: Context, url: String, resIdBean: ResIdBean?) {
        ArouterHelper.getInstance().build("/web/web").withString("url", url)
            .withSerializable("EXTRA_RES_ID", resIdBean)
            .navigation(context)
    }

    override fun gotoWebActivity(
        context: Context,
        url: String,
        resIdBean: ResIdBean?,
        title: String?
    ) {
        // A null title is passed through as is, and navigation(context) fires the route with the
        // extras gathered so far.
        ArouterHelper.getInstance().build("/web/web").withString("url", url).withString("title",title)
            .withSerializable("EXTRA_RES_ID", resIdBean)
            .navigation(context)
    }

    override fun getDefaultConfigParams(): String = DownloadAdUtil.defaultConfigParams

    override fun gotoWebActivity(
        context: Context,
        url: String,
        resIdBean: ResIdBean?,
        title: String?,
        gamePkg: String?
    ) {
        // Adds "gamePkg" on top of the title overload; these key names must match what the
        // "/web/web" route reads.
        ArouterHelper.getInstance().build("/web/web").withString("url", url).withString("title",title).withString("gamePkg",gamePkg)
            .withSerializable("EXTRA_RES_ID", resIdBean)
            .navigation(context)
    }

}
