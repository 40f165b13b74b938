package com.meta.router.interfaces.business.youthslimit

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.template.IProvider
import com.meta.router.interfaces.base.delegate.IRootViewDelegate

/**
 * Youth mode, which limits what the app may do.
 */
interface IYouthsLimitApi : IProvider {
    /** Shows the "not in youth mode" dialog and answers true when youth mode blocks this function. */
    fun cannotUseNeedShowDialog(activity: FragmentActivity?): Boolean
    /** The cover for a page that youth mode may limit, or null when it leaves the page alone. */
    fun getRootViewDelegate(fragment: Fragment): IRootViewDelegate?
    fun provideIsLimitOpenedLiveData(): MutableLiveData<Boolean>
    fun isInTimeLimitState(): Boolean
    fun isLimitOpened(): Boolean
    fun getDefaultConfigParams(): String
    /** Opens the page that switches youth mode on or off. */
    fun toggleLimit(activity: FragmentActivity?)
    fun isFuncOpened(): Boolean
    override fun init(context: Context?) {}
}
