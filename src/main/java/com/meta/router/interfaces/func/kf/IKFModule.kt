package com.meta.router.interfaces.func.kf

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

/**
 * Customer service.
 */
interface IKFModule : IProvider {
    val isCustomerServiceAvailable: Boolean

    /** Opens customer service, telling it what the extras say. */
    fun startCustomerService(activity: Activity, extras: JSONObject)

    /** Opens customer service for the user (id and token) that a web page names. */
    fun startCustomerService(activity: Activity, extras: JSONObject, uid: String?, masterToken: String?, fromWeb: Boolean)

    override fun init(context: Context?) {}
}
