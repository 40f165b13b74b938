/*
 * Reads the boolean toggle that decides whether search opens as a web page (true) or a native
 * screen (false), with true as the default.
 */
package app.search.config

import com.meta.analytics.libra.ToggleControl
import com.meta.p4n.tags.ToggleControlKey

object SearchConfig {
    @ToggleControlKey(type = "boolean", defValue = "true", desc = "搜索页是否为web \n true 是web,  false 原生")
    private var CONTROL_SEARCH_WEB = "control_search_web"

    val isWebSearchEnabled: Boolean
        get() = ToggleControl.getValue(CONTROL_SEARCH_WEB, true)
}
