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

    /** The brief tab's voucher and gift-pack entries, in place of its list of gift codes. */
    fun isVoucherGiftEnabled(): Boolean = ToggleControl.getValue("control_game_detail_voucher_gift", true)

    /** The brief tab's pinned news rows. */
    fun isGameInfoEnabled(): Boolean = ToggleControl.getValue("control_game_detail_game_info", true)

    /** The brief tab's popup of its top news, once per page. */
    fun isPinnedPopupEnabled(): Boolean = ToggleControl.getValue("control_game_detail_pinned_popup", true)

    /** The collect and share row at the bottom. */
    val compatLayout = Flag("control_game_detail_compat_layout", true)

    class Flag(private val key: String, private val default: Boolean) {
        fun isEnabled(): Boolean = ToggleControl.getValue(key, default)
    }
}
