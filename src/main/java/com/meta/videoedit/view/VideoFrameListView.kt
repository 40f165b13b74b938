/*
 * Frames added through addVideoFrame fill equal-width columns. setVideoTime gives the clip length
 * and resets the range to the whole clip, and touches are turned into times along that length. A
 * press picks what to drag from its distance to the start and end, moves go through moveTo, and
 * the release reports the final range or play position to the listener.
 */
package com.meta.videoedit.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import core.common.media.info.MediaInfo

/**
 * The cut screen's strip of a video's frames. Dragging near its left or right end moves the range's start or
 * end; dragging elsewhere moves the play position.
 */
class VideoFrameListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnVideoRangeChangedListener {
        fun onVideoRangeChanged(startTimeCut: Long, endTimeCut: Long)
        fun onVideoRangeChangeKeyDown()
        fun onVideoRangeChangeKeyUp(startTimeCut: Long, endTimeCut: Long)
        fun onVideoProgressChange(isUp: Boolean, currentTime: Long)
    }

    /** The frame images' paths, in the order they were added. */
    val videoFrames = mutableListOf<String>()
    private var listener: OnVideoRangeChangedListener? = null
    private var duration = 0L
    /**
     * Sets the width of the zone around each end that grabs it, which is duration / frameCount.
     */
    private var frameCount = 10
    private var startTime = 0L
    private var endTime = 0L
    private var currentProgress = 0L
    /** What the touch drags: 0 the start, 1 the end, 2 the play position. */
    private var dragging = -1

    fun init() {
        orientation = HORIZONTAL
    }

    fun setVideoTime(mediaInfo: MediaInfo?) {
        // The media's duration is multiplied by 1000, so 12.5 becomes 12500. A null mediaInfo
        // gives 0, and then every touch maps to time 0.
        duration = ((mediaInfo?.duration ?: 0f) * 1000).toLong()
        startTime = 0
        endTime = duration
    }

    fun setFrameCount(count: Int) {
        frameCount = count
    }

    fun setOnVideoRangeChangedListener(listener: OnVideoRangeChangedListener) {
        this.listener = listener
    }

    fun addVideoFrame(path: String) {
        videoFrames.add(path)
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // decodeFile returns null for a file it can't read, which leaves the column empty.
            setImageBitmap(BitmapFactory.decodeFile(path))
        }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setCurrentProgress(progress: Int) {
        currentProgress = progress.toLong()
    }

    /**
     * Maps x across the width to a time: width 500, duration 10000 and x 125 give 2500. A touch
     * past either edge is clamped, and before layout (width 0) the time is 0.
     */
    private fun timeAt(x: Float) = if (width == 0) 0L else (x.coerceIn(0f, width.toFloat()) / width * duration).toLong()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val time = timeAt(event.x)
        // With duration 10000 and 10 frames the zone is 1000 either side. The start is tested
        // first, so when the range is narrower than that, a press near both ends grabs the start.
        val handle = duration / frameCount
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = when {
                    Math.abs(time - startTime) <= handle -> 0
                    Math.abs(time - endTime) <= handle -> 1
                    else -> 2
                }
                if (dragging == 2) listener?.onVideoProgressChange(false, time) else listener?.onVideoRangeChangeKeyDown()
            }
            MotionEvent.ACTION_MOVE -> moveTo(time)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The release position is applied before the final report, and a cancel ends the
                // drag the same way.
                moveTo(time)
                if (dragging == 2) listener?.onVideoProgressChange(true, currentProgress)
                else listener?.onVideoRangeChangeKeyUp(startTime, endTime)
                dragging = -1
            }
        }
        // Consuming the press is what brings the following move and release events to this view.
        return true
    }

    private fun moveTo(time: Long) {
        when (dragging) {
            0 -> startTime = time.coerceAtMost(endTime)
            1 -> endTime = time.coerceAtLeast(startTime)
            2 -> currentProgress = time.coerceIn(startTime, endTime)
        }
        if (dragging == 0 || dragging == 1) listener?.onVideoRangeChanged(startTime, endTime)
    }
}
