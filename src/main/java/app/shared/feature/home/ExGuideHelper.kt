/*
 * Each guide's flag lives in the default MMKV store and defaults to false, so once a guide is
 * marked it counts as shown, even after the app restarts.
 */
package app.shared.feature.home

import com.meta.common.mmkv.MMKVManager

/**
 * One-time guides of the home tab, and whether each was shown.
 */
object ExGuideHelper {
    private const val KEY_NO_INTERESTING = "guide_no_interesting_shown"
    private const val KEY_INVESTIGATION = "guide_investigation_shown"

    fun isNoInterestingShown() = MMKVManager.getDefaultMMKV().getBoolean(KEY_NO_INTERESTING, false)

    fun markNoInterestingShown() {
        MMKVManager.getDefaultMMKV().putBoolean(KEY_NO_INTERESTING, true)
    }

    fun isInvestigationShown() = MMKVManager.getDefaultMMKV().getBoolean(KEY_INVESTIGATION, false)
}
