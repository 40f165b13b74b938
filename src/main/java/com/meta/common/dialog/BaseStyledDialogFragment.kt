package com.meta.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * A dialog that tells its listener when its view is made and when it is gone.
 */
open class BaseStyledDialogFragment : DialogFragment() {
    var dialogListener: DialogListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogListener?.onViewCreated(view, this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogListener?.onDismiss(dialog)
    }

    /** Fills the dialog's view once it is made. */
    open class ViewBinder {
        open fun onBindView(viewParent: View?, fragment: BaseStyledDialogFragment?) {}
    }

    open class DialogListener {
        open fun onViewCreated(view: View?, dialog: BaseStyledDialogFragment?) {}

        open fun onDismiss(dialog: DialogInterface?) {}
    }

    /** Told of the dialog's view and of its life: resumed, paused, view gone, dismissed. */
    interface OnViewBound {
        fun onBind(view: View?, dialogFragment: BaseStyledDialogFragment?)
    }

    /** Told when the dialog's view is made and when the dialog resumes. */
    interface Callback {
        fun onResume()

        fun onViewCreated(view: View?, dialogFragment: BaseStyledDialogFragment?)
    }

    interface LifecycleCallback {
        fun onBindView(contentView: View, fragment: BaseStyledDialogFragment)

        fun onResume()

        fun onPause()

        fun onDestroyView()

        fun onDismiss(dialog: DialogInterface?)
    }
}
