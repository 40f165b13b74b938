package com.meta.withdrawal.view

import android.app.Dialog
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * The withdrawal pages' progress dialog while a request runs: one at a time, shown over a page.
 */
object ProgressDialog {
    private var dialog: Dialog? = null

    fun show(fragment: Fragment) {
        dismiss()
        dialog = Dialog(fragment.requireContext()).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
