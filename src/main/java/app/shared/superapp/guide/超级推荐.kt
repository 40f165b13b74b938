/*
 * A once-only flag kept in the default MMKV: isShown reads it and markShown sets it.
 */
package app.shared.superapp.guide

import com.meta.common.mmkv.MMKVManager

/**
 * The featured (super-recommended) game is offered once.
 */
object 超级推荐 {
    private const val KEY_SHOWN = "super_recommend_shown"

    /**
     * False until markShown has run.
     */
    fun isShown() = MMKVManager.getDefaultMMKV().getBoolean(KEY_SHOWN, false)

    fun markShown() {
        MMKVManager.getDefaultMMKV().putBoolean(KEY_SHOWN, true)
    }
}
