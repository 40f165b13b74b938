package appcore.base.config

/**
 * Debug switches of the plug-in host.
 */
object CacheCleaner {
    /** Whether the host sends its logs; off. */
    var isSendLog = false
    var isDebugOpen = false
}
