package app.shared.ui.tab

/**
 * A fragment that is a tab of the main screen.
 */
interface IBaseTab {
    /** The home tab was tapped while shown. */
    fun onHomeReselect() {}

    /** This tab was tapped while shown. */
    fun onTabReselected() {}

    /** Loads the tab's shown page anew. */
    fun refreshCurrentTab() {}
}
