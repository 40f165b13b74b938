package com.meta.box.vest.api

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * What a vest package adds to the home tab: a guide to its featured game.
 */
interface IVestHomeHelper : IProvider {
    fun canShowGuide(): Boolean

    /** Shows the guide; the callback gets the featured game's id. */
    fun showGuide(callback: (Long?) -> Unit)

    override fun init(context: Context?) {}
}
