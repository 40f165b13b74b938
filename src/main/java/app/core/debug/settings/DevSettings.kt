package app.core.debug.settings

import com.meta.common.mmkv.MMKVManager

/**
 * The developer settings, kept in the default store.
 */
object DevSettings {
    /** The module hotfix is switched off. */
    @JvmStatic
    val disableHotfix: Boolean
        get() = MMKVManager.getDefaultMMKV().getBoolean("dev_disable_hotfix", false)
}
