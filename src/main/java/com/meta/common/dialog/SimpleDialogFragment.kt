package com.meta.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

/**
 * A dialog that shows one layout and calls a listener for each view id given a click handler.
 */
class SimpleDialogFragment : BaseStyledDialogFragment() {

    private var layoutRes = 0
    private var canceledOnTouchOutside = true
    private var floating = true
    private val clickListeners = LinkedHashMap<Int, (SimpleDialogFragment) -> Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutRes, container, false)
        clickListeners.forEach { (id, listener) ->
            view.findViewById<View>(id)?.setOnClickListener { listener(this) }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        if (!floating) {
            // Not floating: the window fills the screen and the layout draws its own background.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun setLayoutId(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun setDialogListener(listener: DialogListener) = apply { dialogListener = listener }

    /** The dialog closes after the listener runs. */
    fun setClickListener(id: Int, listener: (SimpleDialogFragment) -> Unit) = apply {
        clickListeners[id] = { listener(it); it.dismissAllowingStateLoss() }
    }

    class Builder {
        private val fragment = SimpleDialogFragment()

        fun setLayoutRes(layoutRes: Int) = apply { fragment.layoutRes = layoutRes }

        fun setCancelable(cancelable: Boolean) = apply { fragment.isCancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { fragment.canceledOnTouchOutside = cancel }

        fun setFloating(floating: Boolean) = apply { fragment.floating = floating }

        fun setClickListener(id: Int, listener: (SimpleDialogFragment) -> Unit) = apply {
            fragment.clickListeners[id] = listener
        }

        fun show(manager: FragmentManager, tag: String?): SimpleDialogFragment {
            fragment.show(manager, tag)
            return fragment
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun newInstance() = SimpleDialogFragment()
    }
}
