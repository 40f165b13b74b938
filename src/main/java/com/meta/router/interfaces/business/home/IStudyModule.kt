package com.meta.router.interfaces.business.home

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The learning-machine (study) mode.
 */
interface IStudyModule : IProvider {
    fun goStudyModel(activity: Activity, enterAnim: Int, exitAnim: Int, fromHome: Boolean)

    /** Whether the app runs as a learning machine. */
    fun isStudyModel(): Boolean
    override fun init(context: Context?) {}
}
