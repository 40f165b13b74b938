/*
 * A horizontal ProgressBar whose currentProgress reads and writes its progress.
 */
package com.meta.videoedit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The export screen's progress bar (0 to 100).
 */
class ExportProgressView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    var currentProgress: Int
        get() = progress
        set(value) {
            // ProgressBar clamps the value to its range, which is 0 to 100 unless max is changed.
            progress = value
        }
}
