package com.meta.router.interfaces.base.delegate

import android.view.View

/**
 * A wrapper around a page's root view that the page may style.
 */
interface IRootViewDelegate {
    /** The view to show for the page's root: the root inside the wrapper. */
    fun wrap(root: View): View
    /** Whether the wrapper covers the page now. */
    val isShown: Boolean
    fun setPaddingLeft(padding: Int)
    fun setPaddingRight(padding: Int)
    fun setMarginTop(margin: Int)
    fun setBackground(resId: Int)
}
