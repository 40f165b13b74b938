package app.base.game.module.core.state

import com.meta.lock.constant.LockKV
import core.client.MetaCore

/**
 * A game's state: playing while it runs in the MetaCore engine, locked while the app runs locked.
 */
object CacheCleaner {
    fun isPlaying(pkg: String): Boolean = MetaCore.get().isAppActive(pkg)

    fun isLocked(pkg: String): Boolean = LockKV.isLock
}
