/*
 * Shows a text bubble under an anchor view at most once, remembered by a flag in the default MMKV.
 * Tapping the bubble dismisses it and calls StudyGuideListener.onGuideClick.
 */
package app.shared.feature.study.guide

import android.view.View
import androidx.fragment.app.FragmentManager
import app.shared.ui.util.TextBubble
import com.meta.common.mmkv.MMKVManager

/**
 * Points once at the learning-machine entry; a tap on the bubble opens it.
 */
object StudyGuide {
    private const val KEY_SHOWN = "guide_study_shown"

    fun show(fragmentManager: FragmentManager?, anchor: View, listener: StudyGuideListener) {
        // A null fragment manager returns without setting the flag, so a later call can still show
        // the guide.
        if (fragmentManager == null || MMKVManager.getDefaultMMKV().getBoolean(KEY_SHOWN, false)) return
        // The flag is set before the bubble is posted.
        MMKVManager.getDefaultMMKV().putBoolean(KEY_SHOWN, true)
        // The bubble is shown later from the anchor's message queue, not within this call.
        anchor.post {
            TextBubble.show(anchor, "学习机模式在这里", "#FF4F00", focusable = true) { popup ->
                popup.dismiss()
                listener.onGuideClick()
            }
        }
    }
}
