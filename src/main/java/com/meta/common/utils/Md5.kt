package com.meta.common.utils

import java.io.File
import java.security.MessageDigest

/**
 * MD5 digests of text.
 */
object Md5 {
    /** The MD5 of the text's UTF-8 bytes, in hex. */
    @JvmStatic
    fun str2MD5(text: String): String? =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun AndroidMd5(text: String): String = str2MD5(text)!!

    /** The MD5 of the file's bytes, in hex. */
    @JvmStatic
    fun fileMd5(path: String): String =
        MessageDigest.getInstance("MD5").digest(File(path).readBytes()).joinToString("") { "%02x".format(it) }
}
