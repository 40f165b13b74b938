package app.shared.feature.card

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The "not interested" card on a game's icon.
 */
object ExCardHelper {
    private var card: PopupWindow? = null

    fun attach(anchor: View) {
        dismiss()
        val text = TextView(anchor.context).apply {
            text = "不感兴趣"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC000000"))
            gravity = Gravity.CENTER
            setPadding(16, 8, 16, 8)
        }
        card = PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            showAsDropDown(anchor)
        }
        text.setOnClickListener { dismiss() }
    }

    fun isShowing() = card?.isShowing == true

    fun dismiss() {
        card?.dismiss()
        card = null
    }
}
