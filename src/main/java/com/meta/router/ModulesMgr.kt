package com.meta.router

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Finds the app's module behind an interface: the @Route class that implements it.
 */
object ModulesMgr {
    @JvmStatic
    fun <T> get(clazz: Class<T>): T {
        return ARouter.getInstance().navigation(clazz) ?: throw IllegalStateException("No module implements ${clazz.name}")
    }
}
