package com.meta.webhotfix.utils.io

import java.io.File
import java.io.IOException

object WebHotfixFileUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun readFileToByteArray(file: File): ByteArray = file.readBytes()
}
