package com.meta.router.interfaces.business.main

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The app's own services beside its pages: the membership (VIP) page.
 */
interface IMainModule : IProvider {
    /** Opens the membership page. */
    fun toMetaVip()

    override fun init(context: Context?) {}
}
