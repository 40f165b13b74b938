/*
 * Shows or hides, in one call, every view that a ConstraintLayout Group refers to.
 */
package app.shared.ext

import android.view.View
import androidx.constraintlayout.widget.Group

fun Group.goneGroup() {
    visibility = View.GONE
}

fun Group.visibleGroup() {
    visibility = View.VISIBLE
}
