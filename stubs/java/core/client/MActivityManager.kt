package core.client

import android.content.Intent
import com.meta.common.base.LibApp

/**
 * Stand-in for the MetaCore engine's activity manager: starts a game's screen, which makes the game active.
 */
class MActivityManager private constructor() {
    /** 0 when the game's screen was started. */
    fun startActivity(intent: Intent?, userId: Int): Int {
        val pkgName = intent?.getStringExtra(GameActivity.EXTRA_PACKAGE) ?: return -1
        MetaCore.get().active.add(pkgName)
        LibApp.context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return 0
    }

    companion object {
        private val manager = MActivityManager()

        @JvmStatic
        fun get() = manager
    }
}
