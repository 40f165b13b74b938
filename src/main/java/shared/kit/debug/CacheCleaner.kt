package shared.kit.debug

import android.os.Debug

/**
 * The debug page's state of the debug helper.
 */
object CacheCleaner {
    /** Whether a debugger is attached to this process. */
    @JvmStatic
    val debugHelperConnection: Boolean
        get() = Debug.isDebuggerConnected()
}
