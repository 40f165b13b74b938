/*
 * Opens the customer-service web page. The first overload merges the user's id, token and the
 * fromWeb flag into the caller's extras, and the second sends the extras as JSON in the page
 * address's query.
 */
package com.meta.user.module

import android.app.Activity
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.config.LibBuildConfig
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.kf.IKFModule
import com.meta.router.interfaces.func.web.IWebModule
import org.json.JSONObject

/** Customer service: the back end's service page, with the extras as its query. */
@Route(path = "/kf/module", name = "客服模块")
class KFModuleImpl : IKFModule {
    override val isCustomerServiceAvailable = true

    /**
     * JSONObject.put changes and returns the same object, so the caller's extras keep the added
     * keys; a null uid or masterToken removes that key instead of storing it.
     */
    override fun startCustomerService(activity: Activity, extras: JSONObject, uid: String?, masterToken: String?, fromWeb: Boolean) =
        startCustomerService(activity, extras.put("uid", uid).put("masterToken", masterToken).put("fromWeb", fromWeb))

    override fun startCustomerService(activity: Activity, extras: JSONObject) {
        // Uri.encode escapes the JSON, so its quotes, braces and ampersands cannot break the
        // query.
        ModulesMgr.get(IWebModule::class.java).gotoWebActivity(activity, LibBuildConfig.BASE_URL + "kf/service?extras=${Uri.encode(extras.toString())}", null, "客服")
    }
}
