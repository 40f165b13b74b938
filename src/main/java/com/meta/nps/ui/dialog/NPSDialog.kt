/*
 * Shows a survey invitation whose chained setters are read when the view and window are set up.
 * onStart pins the window to the top, narrows it by the side margins and moves it down by
 * marginTop. The close and later buttons only dismiss. The go button also starts a main-thread
 * coroutine that fetches the survey address and opens it in the web module, but only when jumping
 * is allowed and the address is non-null.
 */
package com.meta.nps.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.meta.common.ext.dp
import com.meta.common.ext.visible
import com.meta.nps.NPSUtil
import com.meta.router.ModulesMgr
import com.meta.router.interfaces.func.web.IWebModule
import com.tools.growth.wydhd.nearme.gamecenter.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The satisfaction survey's invitation, at the top of the screen: taking part opens the survey page
 * when its config lets the user jump there.
 */
class NPSDialog : DialogFragment() {
    private var marginTop = 0
    /**
     * This margin applies to each side: onStart subtracts twice this value from the screen width.
     * For example, a 1080 px screen with 48 px margins gives a 984 px dialog.
     */
    private var marginSide = 16.dp
    private var closeable = true
    /**
     * When false, onStart clears the dim-behind flag so the screen under the dialog stays
     * undimmed.
     */
    private var dim = true

    fun setMarginTop(px: Int) = apply { marginTop = px }

    /** No side margins: the dialog is as wide as the screen. */
    fun resetMargin() = apply { marginSide = 0 }

    fun setCloseable(closeable: Boolean) = apply { this.closeable = closeable }

    fun setDim(dim: Boolean) = apply { this.dim = dim }

    /**
     * Call the setters before this, since onCreateView and onStart read them when the dialog is
     * built.
     */
    fun show(activity: FragmentActivity) = apply { show(activity.supportFragmentManager, "NPSDialog") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_nps, container, false)
        view.findViewById<View>(R.id.ivNpsClose).visible(closeable)
        view.findViewById<View>(R.id.ivNpsClose).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tvNpsLater).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tvNpsGo).setOnClickListener {
            // The context is taken before dismissing, because requireContext throws once the
            // fragment is detached while the coroutine is still running.
            val context = requireContext()
            // GlobalScope lets the lookup outlive the dialog, which is dismissed right after the
            // launch.
            GlobalScope.launch(Dispatchers.Main) {
                val url = NPSUtil.getSatisfactionSurveyUrl()
                if (NPSUtil.canJump() && url != null) {
                    ModulesMgr.get(IWebModule::class.java).gotoWebActivity(context, url, null)
                }
            }
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only once the dialog is created, so its size and place are
        // set here rather than in onCreateView.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(resources.displayMetrics.widthPixels - 2 * marginSide, ViewGroup.LayoutParams.WRAP_CONTENT)
            attributes = attributes.apply {
                gravity = Gravity.TOP
                y = marginTop
            }
            if (!dim) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    companion object {
        fun newInstance() = NPSDialog()
    }
}
