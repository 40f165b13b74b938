package com.meta.router

/** The module behind the interface; see ModulesMgr.get. */
fun <T> getImpl(clazz: Class<T>): T = ModulesMgr.get(clazz)

inline fun <reified T> getImpl(): T = ModulesMgr.get(T::class.java)
