package com.meta.router.interfaces.base.delegate

/**
 * A wrapper around a page's root view that the page may style.
 */
interface IRootViewDelegate {
    fun setPaddingLeft(padding: Int)
    fun setPaddingRight(padding: Int)
    fun setMarginTop(margin: Int)
    fun setBackground(resId: Int)
}
