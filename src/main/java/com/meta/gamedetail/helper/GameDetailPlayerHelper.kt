package com.meta.gamedetail.helper

import android.app.Activity
import android.view.ViewGroup
import com.meta.base.video.AssistPlayer

/**
 * The detail page's video header over the app's video player: the game's video plays muted and looping in
 * the header, is paused when scrolled past and released with the page.
 */
object GameDetailPlayerHelper {
    private var gameId = 0L
    private var container: ViewGroup? = null
    private var onVideoSizeChanged: ((Int, Int) -> Unit)? = null
    private var onFirstFrame: (() -> Unit)? = null
    var playingUrl: String? = null
        private set

    fun setGameId(id: Long) {
        gameId = id
    }

    fun setOnVideoSizeChanged(listener: (Int, Int) -> Unit) {
        onVideoSizeChanged = listener
    }

    fun setOnFirstFrameListener(listener: () -> Unit) {
        onFirstFrame = listener
    }

    fun attach(activity: Activity, container: ViewGroup) {
        this.container = container
        player().setMute(true).setLooping(true).attach(activity, activity as? androidx.lifecycle.LifecycleOwner)
    }

    /** Plays the video in the header, 16:9 when horizontal, else as high as wide. */
    fun play(url: String?, isHorizontal: Boolean) {
        playingUrl = url
        val width = container?.width ?: 0
        onVideoSizeChanged?.invoke(width, if (isHorizontal) width * 9 / 16 else width)
    }

    fun pause() = player().pause()

    fun release() {
        player().pause()
        container = null
        playingUrl = null
        onVideoSizeChanged = null
        onFirstFrame = null
    }

    private fun player() = AssistPlayer.get("game_detail_$gameId")
}
