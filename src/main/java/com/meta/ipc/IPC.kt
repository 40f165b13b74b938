package com.meta.ipc

import android.content.Context
import com.meta.ipc.annotation.IPCService
import java.util.concurrent.ConcurrentHashMap

/**
 * Calls between the app's processes: the service that an interface's @IPCService names. The games'
 * process runs in the app's own here (the MetaCore stand-in), so the call reaches the service directly.
 */
object IPC {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getProxy(context: Context, service: Class<T>): T = services.getOrPut(service) {
        service.getAnnotation(IPCService::class.java)!!.implClazz.java.getDeclaredConstructor().newInstance()
    } as T
}
