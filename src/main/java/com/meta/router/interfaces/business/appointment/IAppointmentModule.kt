package com.meta.router.interfaces.business.appointment

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Games the user reserved before their release.
 */
interface IAppointmentModule : IProvider {
    /** Prepares the "your reserved game is out" dialog; isSuperGame when a featured game opened the app. */
    fun initDialog(isSuperGame: Boolean)
    override fun init(context: Context?) {}
}
