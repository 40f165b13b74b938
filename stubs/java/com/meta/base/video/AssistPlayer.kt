package com.meta.base.video

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.render.AspectRatio

/**
 * Stand-in for the shared video players that the app keeps by key (PlayerBase's player is not rebuilt):
 * it keeps each player's settings and whether it plays, and renders no video.
 */
class AssistPlayer private constructor() {
    var isMute = false
        private set
    var isLooping = false
        private set
    var isAutoPlay = false
        private set
    var isPlaying = false
        private set
    var aspectRatio: AspectRatio? = null
        private set
    private var listener: OnPlayerEventListener? = null

    fun setMute(mute: Boolean) = apply { isMute = mute }
    fun setLooping(looping: Boolean) = apply { isLooping = looping }
    fun setAutoPlay(autoPlay: Boolean) = apply { isAutoPlay = autoPlay }
    fun setOnPlayerEventListener(listener: OnPlayerEventListener?) = apply { this.listener = listener }
    fun attach(context: Context?, owner: LifecycleOwner?) = this
    fun setAspectRatio(ratio: AspectRatio) = apply { aspectRatio = ratio }

    fun pause() {
        isPlaying = false
    }

    companion object {
        private val players = HashMap<String, AssistPlayer>()

        fun get(key: String): AssistPlayer = players.getOrPut(key) { AssistPlayer() }
    }
}
