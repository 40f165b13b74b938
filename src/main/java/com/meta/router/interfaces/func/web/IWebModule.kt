/*
 * A router-provided service that opens the web screen for a URL; the three overloads add, in turn,
 * a title and a game package, and each takes a nullable resIdBean.
 */
package com.meta.router.interfaces.func.web

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

/**
 * The web page screen.
 */
interface IWebModule : IProvider {
    fun gotoWebActivity(context: Context, url: String, resIdBean: ResIdBean?)
    fun gotoWebActivity(context: Context, url: String, resIdBean: ResIdBean?, title: String?)
    fun gotoWebActivity(context: Context, url: String, resIdBean: ResIdBean?, title: String?, gamePkg: String?)
    fun getDefaultConfigParams(): String
    override fun init(context: Context?) {}
}
