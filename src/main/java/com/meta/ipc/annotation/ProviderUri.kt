package com.meta.ipc.annotation

/** The processes that serve IPC services. */
object ProviderUri {
    /** The app's own (host) process. */
    const val H = "host"
}
