package com.meta.p4n.delegate

import com.meta.config.LibBuildConfig
import com.meta.p4n.tags.ValueDelegate
import com.meta.xyx.utils.MetaUserUtil

/**
 * Hands out the values of the static methods tagged @ValueDelegate, by their tag, to code that can't
 * call them directly (the loaded modules).
 */
object ValueGet {
    /** The classes that hold @ValueDelegate methods. */
    private val HOLDERS = listOf<Class<*>>(MetaUserUtil::class.java, LibBuildConfig::class.java)

    @JvmStatic
    fun invoke(tag: String): Any? = HOLDERS.flatMap { it.declaredMethods.toList() }
        .first { it.getAnnotation(ValueDelegate::class.java)?.tag == tag }
        .invoke(null)
}
