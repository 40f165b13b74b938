package app.shared.feature.home

import com.meta.analytics.libra.ToggleControl

/**
 * The home tab's remote switches, with their defaults.
 */
object HomeToggleControl {
    fun isThemeBlack(): Boolean = ToggleControl.getValue("control_home_theme_black", false)
    fun isMessageOpen(): Boolean = ToggleControl.getValue("control_home_message", true)
    fun isUpdateTipsOpen(): Boolean = ToggleControl.getValue("control_home_update_tips", true)
    /** Minutes after which returning to the tab refreshes the list; 0 means 3, below 0 never. */
    fun refreshIntervalMinutes(): Int = ToggleControl.getValue("control_home_refresh_interval", 30)
    fun isReRankOpen(): Boolean = ToggleControl.getValue("control_home_rerank", true)
    fun isMyGameInAppBar(): Boolean = ToggleControl.getValue("control_home_my_game_in_app_bar", false)
    fun isStudyToggleOpen(): Boolean = ToggleControl.getValue("control_home_study", false)
    /** How many "more games coming" items go into the list; none by default. */
    fun insertSpaceCount(): Int = ToggleControl.getValue("control_home_insert_space_count", 0)
    fun isTitleBgOpen(): Boolean = ToggleControl.getValue("control_home_title_bg", true)
    fun recommendType(): Int = ToggleControl.getValue("control_home_recommend_type", 1)
    /** Items scrolled past before the timed refresh waits 30 minutes. */
    fun loadThreshold(): Int = ToggleControl.getValue("control_home_load_threshold", 100)
    /** Pages the list may load; load more runs only with more than one. */
    fun maxPageCount(): Int = ToggleControl.getValue("control_home_max_page_count", 8)
    fun isPullRefreshOpen(): Boolean = ToggleControl.getValue("control_home_pull_refresh", true)
    fun preLoadNumber(): Int = ToggleControl.getValue("control_home_preload_number", 4)
}
