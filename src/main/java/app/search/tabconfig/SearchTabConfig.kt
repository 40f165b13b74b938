/*
 * Reads the boolean toggle for the search tab's one-label-per-page mode, which stays off unless
 * the toggle returns true.
 */
package app.search.tabconfig

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

object SearchTabConfig {
    @ToggleControlKey(type = "boolean", defValue = "false", desc = "搜索Tab一标签一页\nfalse:关闭\ntrue:打开")
    private var toggleKey = "control_search_tab_label_page"

    val isTabLabelPageEnabled: Boolean
        get() = ToggleControl.getValue(toggleKey, false)
}
