/*
 * Stacks a centred spinner and a centred message in one frame. showLoading shows the spinner,
 * showError and showEmpty show a fixed text, and showContent or hide hide the whole overlay. A tap
 * on the message runs the listener that was set for its state when the message was shown. A
 * listener set after showError or showEmpty therefore takes effect only at the next such call.
 */
package com.meta.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tools.growth.wydhd.nearme.gamecenter.R

/**
 * A state overlay over the page: a spinner while it loads, or a failure or empty message that a tap
 * answers; hidden once the content shows.
 */
class LoadingStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context)
    private var onMessageClick: (() -> Unit)? = null
    private var errorClickListener: (() -> Unit)? = null
    private var emptyClickListener: (() -> Unit)? = null

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        message.setTextColor(Color.parseColor("#666666"))
        message.visibility = GONE
        // The click goes through onMessageClick so one view serves both messages; while it is
        // null, a tap does nothing.
        message.setOnClickListener { onMessageClick?.invoke() }
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showLoading() {
        visibility = VISIBLE
        progress.visibility = VISIBLE
        // The message is hidden here, so a loading call after an error leaves only the spinner.
        message.visibility = GONE
    }

    fun hideLoading() {
        visibility = GONE
    }

    fun showContent() = hideLoading()

    fun hide() = hideLoading()

    fun showError() = showMessage(R.string.loading_state_error, errorClickListener)

    fun showEmpty() = showMessage(R.string.loading_state_empty, emptyClickListener)

    fun setErrorClickListener(listener: () -> Unit) {
        errorClickListener = listener
    }

    fun setEmptyClickListener(listener: () -> Unit) {
        emptyClickListener = listener
    }

    fun setErrorAndEmptyClickListener(listener: () -> Unit) {
        errorClickListener = listener
        emptyClickListener = listener
    }

    private fun showMessage(text: Int, onClick: (() -> Unit)?) {
        visibility = VISIBLE
        progress.visibility = GONE
        message.setText(text)
        message.visibility = VISIBLE
        // This replaces the previous message's listener, so after showEmpty a tap runs the empty
        // listener and never the error one.
        onMessageClick = onClick
    }
}
