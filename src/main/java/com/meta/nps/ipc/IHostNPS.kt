package com.meta.nps.ipc

import com.meta.ipc.annotation.IPCService
import com.meta.ipc.annotation.ProviderUri

/**
 * The host's NPS side, which the game process tells of its screens' pauses and resumes.
 */
@IPCService(implClazz = HostNPSImpl::class, provider = ProviderUri.H)
interface IHostNPS {
    fun onGameActivityLifeChange(status: String)
}
