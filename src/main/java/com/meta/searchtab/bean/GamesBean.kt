package com.meta.searchtab.bean

import com.meta.pojos.MetaAppInfo

/** A game of a category. */
class GamesBean(
    val id: Long,
    val packageName: String?,
    val displayName: String?,
    val iconUrl: String?,
    val rating: Double
) {
    /** The game as the detail page takes it. */
    fun convertGameToMetaAppInfoItem(game: GamesBean) = MetaAppInfo().apply {
        gid = game.id
        packageName = game.packageName
        name = game.displayName
        iconUrl = game.iconUrl
        averageRating = game.rating
    }
}
