package app.core.kernel

import core.client.MetaCore

/**
 * The virtual-space engine (the kernel) that runs the games.
 */
object KernelInfo {
    /** The engine's version, or null when it can't say. */
    @JvmStatic
    fun getKernelVersion(): String? = MetaCore.get().version()
}
