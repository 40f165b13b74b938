package com.meta.p4n.tags

/** A static method that hands out a value under the tag, for code that asks for it by the tag. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ValueDelegate(val tag: String)
