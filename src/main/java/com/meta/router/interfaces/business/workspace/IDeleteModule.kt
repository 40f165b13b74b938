package com.meta.router.interfaces.business.workspace

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The workspace clean-up module.
 */
interface IDeleteModule : IProvider {
    /** The device's storage size as sold, such as "128G". */
    fun getSpaceGrade(): String

    override fun init(context: Context?) {}
}
