/*
 * Marks a divider item by returning the type tag "divider".
 */
package com.meta.publishpost.bean

import app.media.model.Typed

class DividerVm: Typed {
    override fun getType() = "divider"
}
