/*
 * Keeps at most one bubble: attach closes any earlier one first, and the bubble's callback, like
 * dismiss, closes it and drops the reference.
 */
package app.shared.feature.card

import android.view.View
import android.widget.PopupWindow
import app.shared.ui.util.TextBubble

/**
 * The "not interested" card on a game's icon.
 */
object ExCardHelper {
    private var card: PopupWindow? = null

    fun attach(anchor: View) {
        dismiss()
        card = TextBubble.show(anchor, "不感兴趣", "#CC000000") { dismiss() }
    }

    fun isShowing() = card?.isShowing == true

    fun dismiss() {
        card?.dismiss()
        card = null
    }
}
