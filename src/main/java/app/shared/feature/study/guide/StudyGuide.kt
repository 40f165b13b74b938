package app.shared.feature.study.guide

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.meta.common.mmkv.MMKVManager

/**
 * Points once at the learning-machine entry; a tap on the bubble opens it.
 */
object StudyGuide {
    private const val KEY_SHOWN = "guide_study_shown"

    fun show(fragmentManager: FragmentManager?, anchor: View, listener: StudyGuideListener) {
        if (fragmentManager == null || MMKVManager.getDefaultMMKV().getBoolean(KEY_SHOWN, false)) return
        MMKVManager.getDefaultMMKV().putBoolean(KEY_SHOWN, true)
        anchor.post {
            val bubble = TextView(anchor.context).apply {
                text = "学习机模式在这里"
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF4F00"))
                setPadding(16, 8, 16, 8)
            }
            val popup = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            bubble.setOnClickListener {
                popup.dismiss()
                listener.onGuideClick()
            }
            popup.showAsDropDown(anchor)
        }
    }
}
