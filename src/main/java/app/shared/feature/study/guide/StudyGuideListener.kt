/*
 * StudyGuide calls onGuideClick when its guide bubble is tapped.
 */
package app.shared.feature.study.guide

interface StudyGuideListener {
    fun onGuideClick()
}
