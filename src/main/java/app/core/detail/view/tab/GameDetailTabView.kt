package app.core.detail.view.tab

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab of the game detail page: its title, bold when selected.
 */
class GameDetailTabView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
    }

    fun setTabTitle(title: CharSequence) {
        text = title
    }

    fun setSelect(selected: Boolean) {
        isSelected = selected
        typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
