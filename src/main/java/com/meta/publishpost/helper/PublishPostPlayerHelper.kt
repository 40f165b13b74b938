/*
 * Plays a video full size inside a frame given by attach and hides it on a tap.
 */
package com.meta.publishpost.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Plays a video block of the editor full size over it (in the screen's frame_play); a tap closes it.
 */
object PublishPostPlayerHelper {
    /**
     * Held by a singleton, so it keeps the last attached frame until attach is called again.
     */
    private var frame: FrameLayout? = null

    fun attach(activity: Activity, frame: FrameLayout?) {
        this.frame = frame
        frame?.setOnClickListener { close() }
    }

    fun play(url: String, loop: Boolean) {
        // Does nothing before attach or after attaching null.
        val frame = frame ?: return
        // Drops any earlier player so only one video is in the frame.
        frame.removeAllViews()
        val video = VideoView(frame.context)
        frame.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Looping is set once the media is prepared, as the player exists only then.
        video.setOnPreparedListener { it.isLooping = loop }
        video.setVideoPath(url)
        frame.visibility = View.VISIBLE
        video.start()
    }

    private fun close() {
        frame?.removeAllViews()
        frame?.visibility = View.GONE
    }
}
