package com.meta.common.listener

/** The progress (0 to 100) of a video tool's work. */
interface OnVideoProgressListener {
    fun onProgress(progress: Int)
}
