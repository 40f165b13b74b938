package com.meta.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide

/**
 * A dialog that shows one layout (getLayoutId()), with texts set on its views and a listener for each
 * view id given a click handler. A dialog of its own extends it and answers the clicks in onClick.
 */
open class SimpleDialogFragment : BaseStyledDialogFragment(), View.OnClickListener {

    private var layoutRes = 0
    private var canceledOnTouchOutside = true
    private var floating = true
    private val clickListeners = LinkedHashMap<Int, (SimpleDialogFragment) -> Unit>()
    private val texts = LinkedHashMap<Int, CharSequence>()
    private var dimEnabled = true
    private var viewBinder: ViewBinder? = null
    private val images = LinkedHashMap<Int, String?>()
    private val visibilities = LinkedHashMap<Int, Int>()
    private var matchWidth = false
    private var viewCallback: SimpleDialogCallback? = null
    private var backCancelable = true
    private var alignBottom = false
    private var lifecycleCallback: LifecycleCallback? = null
    private var minHeight = 0
    private var outsideTouchable = false
    private var callback: Callback? = null

    open fun getLayoutId(): Int = layoutRes

    /** A dialog that is not showing has nothing to close. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }

    override fun onClick(v: View?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (getLayoutId() == 0) {
            // Recreated by the system without its settings: close it instead of showing an empty dialog.
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(getLayoutId(), container, false)
        texts.forEach { (id, text) -> view.findViewById<TextView>(id)?.text = text }
        images.forEach { (id, url) -> view.findViewById<ImageView>(id)?.let { Glide.with(it).load(url).into(it) } }
        visibilities.forEach { (id, visibility) -> view.findViewById<View>(id)?.visibility = visibility }
        clickListeners.forEach { (id, listener) ->
            view.findViewById<View>(id)?.setOnClickListener { listener(this) }
        }
        viewBinder?.onBindView(view, this)
        viewCallback?.onViewCreated(view)
        lifecycleCallback?.onBindView(view, this)
        callback?.onViewCreated(view, this)
        return view
    }

    override fun onResume() {
        super.onResume()
        lifecycleCallback?.onResume()
        callback?.onResume()
    }

    override fun onPause() {
        super.onPause()
        lifecycleCallback?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleCallback?.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        lifecycleCallback?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        if (!dimEnabled) dialog?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (outsideTouchable) dialog?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        if (minHeight > 0) view?.minimumHeight = minHeight
        if (matchWidth) dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (!backCancelable) dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == android.view.KeyEvent.KEYCODE_BACK }
        if (alignBottom) {
            dialog?.window?.setGravity(android.view.Gravity.BOTTOM)
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        if (!floating) {
            // Not floating: the window fills the screen and the layout draws its own background.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun setLayoutId(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun setCancelOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

    /** Whether the back key closes the dialog. */
    fun setBackCancelable(cancelable: Boolean) = apply { backCancelable = cancelable }

    /** The dialog sits at the bottom of the screen, as wide as it. */
    fun alignBottom() = apply { alignBottom = true }

    fun setLifecycleCallback(callback: LifecycleCallback) = apply { lifecycleCallback = callback }

    /** The dialog stays open after the listener runs. */
    fun setOnViewClickListener(id: Int, listener: View.OnClickListener) = clickListener(id, listener)

    fun layout(layoutRes: Int) = setLayoutId(layoutRes)

    /** The instance's own settings, in the builder's call form. */
    fun builder() = this

    fun outsideCancelable(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

    fun matchWidth(match: Boolean) = apply { matchWidth = match }

    fun dimBehind(dim: Boolean) = dimEnabled(dim)

    fun viewCallback(callback: SimpleDialogCallback) = apply { viewCallback = callback }

    interface SimpleDialogCallback {
        fun onViewCreated(v: View)
    }

    fun cancelable(cancelable: Boolean) = apply { isCancelable = cancelable }

    fun canceledOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

    fun dimEnabled(enabled: Boolean) = apply { dimEnabled = enabled }

    /** The listener decides whether the dialog closes. */
    fun clickListener(id: Int, listener: View.OnClickListener) = apply { clickListeners[id] = { listener.onClick(it.view?.findViewById(id)) } }

    fun viewBinder(binder: ViewBinder) = apply { viewBinder = binder }

    fun build() = this

    fun show(activity: FragmentActivity): SimpleDialogFragment {
        show(activity.supportFragmentManager, javaClass.simpleName)
        return this
    }

    /** The editor's dialect: a click that closes the dialog after its listener, a text, the bottom, a least height. */
    fun onClick(id: Int, listener: () -> Unit) = setClickListener(id) { listener() }

    fun dismissOnClick(id: Int) = setClickListener(id) {}

    fun text(id: Int, text: CharSequence) = apply { texts[id] = text }

    fun atBottom() = alignBottom()

    fun height(px: Int) = apply { minHeight = px }

    /** Not touchable: touches outside the dialog reach the screen behind. */
    fun touchable(touchable: Boolean) = apply { outsideTouchable = !touchable }

    fun setDialogListener(listener: DialogListener) = apply { dialogListener = listener }

    /** The dialog closes after the listener runs. */
    fun setClickListener(id: Int, listener: (SimpleDialogFragment) -> Unit) = apply {
        clickListeners[id] = { listener(it); it.dismissAllowingStateLoss() }
    }

    class Builder {
        private val fragment = SimpleDialogFragment()

        fun setLayoutRes(layoutRes: Int) = apply { fragment.layoutRes = layoutRes }

        fun setLayout(layoutRes: Int) = setLayoutRes(layoutRes)

        fun setText(id: Int, text: CharSequence) = apply { fragment.texts[id] = text }

        fun setCancelable(cancelable: Boolean) = apply { fragment.isCancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { fragment.canceledOnTouchOutside = cancel }

        fun setFloating(floating: Boolean) = apply { fragment.floating = floating }

        fun setClickListener(id: Int, listener: (SimpleDialogFragment) -> Unit) = apply {
            fragment.clickListeners[id] = listener
        }

        /** The dialog closes after the listener runs. */
        fun setOnClickListener(id: Int, listener: (View?) -> Unit) = apply {
            fragment.clickListeners[id] = { dialog -> listener(dialog.view?.findViewById(id)); dialog.dismissAllowingStateLoss() }
        }

        fun setOnClickListener(id: Int, listener: View.OnClickListener) = setOnClickListener(id) { v: View? -> listener.onClick(v) }

        /** The dialog closes after the listener runs. */
        fun setClickListener(id: Int, listener: View.OnClickListener) = setOnClickListener(id, listener)

        fun layout(layoutRes: Int) = setLayoutRes(layoutRes)

        fun cancelable(cancelable: Boolean) = setCancelable(cancelable)

        fun cancelOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

        fun text(id: Int, text: CharSequence) = setText(id, text)

        /** Loads the image at the url into the ImageView. */
        fun image(id: Int, url: String?) = apply { fragment.images[id] = url }

        fun visibility(id: Int, visibility: Int) = apply { fragment.visibilities[id] = visibility }

        /** Without dim the screen behind the dialog stays as bright. */
        fun dimEnabled(dimEnabled: Boolean) = apply { fragment.dimEnabled = dimEnabled }

        /** The dialog closes after the listener runs. */
        fun click(id: Int, listener: () -> Unit) = apply { fragment.setClickListener(id) { listener() } }

        /** A tap on the view only closes the dialog. */
        fun dismissClick(id: Int) = apply { fragment.setClickListener(id) {} }

        /** The dialog stays open after the listener runs. */
        fun onClick(id: Int, listener: () -> Unit) = setClickListener(id) { listener() }

        /** The dialog stays open after the listener runs. */
        fun onViewClick(id: Int, listener: () -> Unit) = onClick(id, listener)

        fun setCallback(callback: Callback) = apply { fragment.callback = callback }

        fun dismiss() = fragment.dismiss()

        fun build() = fragment

        /** Ends the building: the listener gets the dialog's view once it is made. */
        fun setViewListener(listener: BaseStyledDialogFragment.OnViewBound) = fragment.viewBinder(object : ViewBinder() {
            override fun onBindView(viewParent: View?, fragment: BaseStyledDialogFragment?) = listener.onBind(viewParent, fragment)
        })

        fun show(activity: FragmentActivity): SimpleDialogFragment {
            fragment.show(activity)
            return fragment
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

        @JvmStatic
        fun create() = Builder()
    }
}
