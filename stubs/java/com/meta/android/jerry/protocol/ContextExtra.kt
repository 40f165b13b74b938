package com.meta.android.jerry.protocol

/**
 * Stand-in for the Jerry ad SDK's show context (see app.module.sdk.jerry.JerryApi): the position and game.
 */
class ContextExtra private constructor(val pos: Int, val game: String?) {
    class Builder {
        private var pos = 0
        private var game: String? = null

        fun setPos(pos: Int) = apply { this.pos = pos }
        fun setGame(game: String?) = apply { this.game = game }
        fun build() = ContextExtra(pos, game)
    }
}
