package com.meta.router.interfaces.business.youthslimit

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Youth mode, which limits what the app may do.
 */
interface IYouthsLimitApi : IProvider {
    /** Shows the "not in youth mode" dialog and answers true when youth mode blocks this function. */
    fun cannotUseNeedShowDialog(activity: FragmentActivity?): Boolean
    override fun init(context: Context?) {}
}
