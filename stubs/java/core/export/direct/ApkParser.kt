package core.export.direct

import core.client.MetaCore
import java.io.RandomAccessFile
import java.security.MessageDigest

/**
 * Stand-in for the MetaCore engine's package parser: the SHA-1 (hex) of the central directory of an
 * installed game's package, which changes with the package's content.
 */
object ApkParser {
    @JvmStatic
    fun getApkHash(pkgName: String): String? {
        val file = MetaCore.get().baseApk(pkgName).takeIf { it.isFile } ?: return null
        RandomAccessFile(file, "r").use { zip ->
            // The end-of-central-directory record (22 bytes and a comment) gives the directory's size and offset.
            for (end in zip.length() - 22 downTo maxOf(0, zip.length() - 22 - 65535)) {
                zip.seek(end)
                if (Integer.reverseBytes(zip.readInt()) != 0x06054b50) continue
                zip.seek(end + 12)
                val size = Integer.reverseBytes(zip.readInt()).toLong() and 0xffffffffL
                val offset = Integer.reverseBytes(zip.readInt()).toLong() and 0xffffffffL
                val directory = ByteArray(size.toInt())
                zip.seek(offset)
                zip.readFully(directory)
                return MessageDigest.getInstance("SHA-1").digest(directory).joinToString("") { "%02x".format(it) }
            }
        }
        return null
    }
}
