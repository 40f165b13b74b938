package com.meta.home.helper

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import app.shared.ui.util.TextBubble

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
        guide = TextBubble.show(icon, "为你推荐：${name ?: ""}", "#FF4F00") { dismiss() }
    }

    fun isShowing() = guide?.isShowing == true

    fun dismiss() {
        guide?.dismiss()
        guide = null
    }
}
