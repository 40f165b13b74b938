package com.meta.base.dialog

import com.meta.box.MainActivity
import com.meta.common.base.BaseKtActivity
import com.meta.common.dialog.BindingActivity
import com.meta.common.dialog.DialogChance
import dialog.queue.ActivityCallbacks
import dialog.queue.CommentListener

/**
 * The dialog queue: dialogs register for moments (DialogChance) and screens; at a moment the screen
 * shows the highest-priority one that wants to show, one dialog at a time.
 */
object GameAnalyticsEvents {
    private class Entry(val dialog: ActivityCallbacks, val chances: List<DialogChance>, val activities: List<BindingActivity>, val priority: Int)

    private val entries = mutableListOf<Entry>()
    private var showing: ActivityCallbacks? = null

    fun addDialog(dialog: ActivityCallbacks, chances: List<DialogChance>, activities: List<BindingActivity>, priority: Int) {
        entries.removeAll { it.dialog === dialog }
        entries.add(Entry(dialog, chances, activities, priority))
        entries.sortByDescending { it.priority }
    }

    /** Called at a moment on a screen; true when a dialog shows. */
    fun onChance(chance: DialogChance, activity: BaseKtActivity): Boolean {
        if (showing != null) return false
        val binding = if (activity is MainActivity) BindingActivity.MAIN_ACTIVITY else return false
        val entry = entries.firstOrNull { chance in it.chances && binding in it.activities && it.dialog.shouldShow() } ?: return false
        showing = entry.dialog
        val shown = entry.dialog.show(activity, object : CommentListener {
            override fun onDismiss() = onDialogDismissed(entry.dialog)
        })
        if (!shown) showing = null
        return shown
    }

    fun onDialogDismissed(dialog: ActivityCallbacks) {
        if (showing === dialog) showing = null
    }
}
