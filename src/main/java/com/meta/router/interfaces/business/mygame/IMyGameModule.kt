/*
 * A router-provided service that opens the my-games page; the empty default init means
 * implementations need not override it.
 */
package com.meta.router.interfaces.business.mygame

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.common.record.ResIdBean

/**
 * The my-games page.
 */
interface IMyGameModule : IProvider {
    fun gotoMyGame(activity: Activity?, resIdBean: ResIdBean)
    override fun init(context: Context?) {}
}
