/*
 * Carries game details tagged as "game"; only desc must be non-null.
 */
package com.meta.publishpost.bean

import app.media.model.Typed

data class GameVm(
    val gameId: String?,
    val appName: String?,
    val size: String?,
    val popularity: String?,
    val iconUrl: String?,
    val desc: String
) : Typed {
    override fun getType() = "game"
}
