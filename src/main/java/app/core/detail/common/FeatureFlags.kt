package app.core.detail.common

import com.meta.analytics.libra.ToggleControl

/**
 * The game detail page's remote switches, with the code's defaults.
 */
object FeatureFlags {
    /** The start button in the header instead of at the bottom. */
    fun isHeaderModeEnabled(): Boolean = ToggleControl.getValue("control_game_detail_header_mode", false)

    /** The game's info loaded again from the back end, even when the page was given it. */
    fun isLoadGameInfoEnabled(): Boolean = ToggleControl.getValue("control_game_detail_load_info", true)

    fun isRecommendEnabled(): Boolean = ToggleControl.getValue("control_game_detail_recommend_tab", true)

    fun isVideoEnabled(): Boolean = ToggleControl.getValue("control_game_detail_video", true)

    /** The community tab (id 10), which opens the game circle. */
    fun isCommentTabEnabled(): Boolean = ToggleControl.getValue("control_game_detail_community_tab", false)

    /** The collect and share row at the bottom. */
    val compatLayout = Flag("control_game_detail_compat_layout", true)

    class Flag(private val key: String, private val default: Boolean) {
        fun isEnabled(): Boolean = ToggleControl.getValue(key, default)
    }
}
