/*
 * Makes each tap on the emoji button, while enabled, swap between the emoji panel and the soft
 * keyboard. When the panel is visible, the tap hides it and raises the keyboard; otherwise it
 * hides the keyboard and shows the panel. The optional listeners are read at tap time, so they can
 * be set at any point after construction.
 */
package com.emotion.board.lib.keyboard

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import com.meta.location.helper.KeyboardUtil

/**
 * The editor's emoji keyboard: the emoji button switches between the soft keyboard and the emoji panel.
 */
class GameAnalyticsEvents(
    private val activity: Activity,
    private val contentView: View?,
    private val editText: EditText,
    private val emojiPanel: View,
    private val emojiButton: ImageView,
    private val scrollView: ScrollView,
    private val hideOnStart: Boolean
) {
    interface KeyboardListener {
        fun onShowEmojiPanel()
        fun onHideEmojiPanel()
    }

    interface AddImageListener {
        fun addImgClick()
    }

    private var listener: KeyboardListener? = null
    private var addImageListener: AddImageListener? = null
    private var enabled = true

    init {
        // The panel is hidden here only when asked; otherwise it keeps the visibility its layout
        // gave it, and the first tap goes by that.
        if (hideOnStart) emojiPanel.visibility = View.GONE
        emojiButton.setOnClickListener {
            if (!enabled) return@setOnClickListener
            if (emojiPanel.visibility == View.VISIBLE) {
                emojiPanel.visibility = View.GONE
                listener?.onHideEmojiPanel()
                KeyboardUtil.showSoftInput(editText)
            } else {
                // On every opening tap, addImgClick runs before the keyboard hides and the panel
                // shows.
                addImageListener?.addImgClick()
                KeyboardUtil.hide(activity, editText)
                emojiPanel.visibility = View.VISIBLE
                listener?.onShowEmojiPanel()
            }
        }
    }

    fun setListener(listener: KeyboardListener) {
        this.listener = listener
    }

    fun setAddImageListener(listener: AddImageListener) {
        addImageListener = listener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
