/*
 * A router-provided service that opens the search page, with or without a starting keyword, which
 * may be null.
 */
package com.meta.router.interfaces.business.search

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The search page.
 */
interface ISearchModule : IProvider {
    fun gotoSearch(context: Context, key: String?)
    fun gotoSearch(context: Context)
    override fun init(context: Context?) {}
}
