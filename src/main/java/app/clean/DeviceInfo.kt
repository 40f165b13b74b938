/*
 * Reads device capacity figures: the total bytes of the data partition and the formatted total
 * RAM.
 */
package app.clean

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import java.io.File

object DeviceInfo {
    val dataTotalBytes: Long
        get() {
            val f: File = Environment.getDataDirectory()
            val stat = StatFs(f.path)
            // Total equals block size times block count, so 4096-byte blocks times 1,000,000 gives
            // 4,096,000,000.
            val bytes: Long = stat.blockSize.toLong().times(stat.blockCount)

            return bytes

        }


    fun formatTotalMemory(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(outInfo)
        var ret = ""
        try {
            ret = Formatter.formatFileSize(context, outInfo.totalMem)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        return ret
    }
}
