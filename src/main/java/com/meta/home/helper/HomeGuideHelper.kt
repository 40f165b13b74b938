package com.meta.home.helper

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * The home tab's guides. The featured game's guide is a bubble on its icon that names it; the files
 * hold no text for a new-user or after-sign-in guide, so those show nothing.
 */
object HomeGuideHelper {
    private var guide: PopupWindow? = null

    fun showGuide(context: Context?, fragmentManager: FragmentManager) {}

    fun showAfterLogin(context: Context?, fragmentManager: FragmentManager) {}

    fun showSuperGameGuide(context: Context, fragmentManager: FragmentManager, icon: View, header: View, name: String?) {
        dismiss()
        val bubble = TextView(context).apply {
            text = "为你推荐：${name ?: ""}"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF4F00"))
            setPadding(16, 8, 16, 8)
        }
        guide = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            showAsDropDown(icon)
        }
        bubble.setOnClickListener { dismiss() }
    }

    fun isShowing() = guide?.isShowing == true

    fun dismiss() {
        guide?.dismiss()
        guide = null
    }
}
