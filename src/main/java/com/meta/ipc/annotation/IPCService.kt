package com.meta.ipc.annotation

import kotlin.reflect.KClass

/** A service of the given process (ProviderUri), implemented by implClazz. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IPCService(val implClazz: KClass<*>, val provider: String)
