package com.meta.record.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import com.meta.common.listener.OnVideoProgressListener
import com.meta.common.utils.VideoInvocationHandler
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Proxy

/**
 * Stand-in for the native video tool (a decoded plugin, ffmpeg-like) that these machines lack. It does what
 * its callers ask on the files they name, without decoding video: the frames are small images written with
 * the real Bitmap API (one shade per frame), and a cut copies the bytes of the requested range (in
 * proportion to the video's length) into a clip next to the source. Progress goes to the caller's handler
 * through a proxy of OnVideoProgressListener, as the plugin reports it.
 */
object FileEditorUtil {
    /** Writes [count] frame images of the video into [dir]; whether they were written. */
    @JvmStatic
    fun executeGetFrame(context: Context, path: String, dir: String, count: Int, startTime: Long): Boolean {
        if (!File(path).isFile) return false
        File(dir).mkdirs()
        return try {
            for (i in 0 until count) {
                val bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(Color.rgb(20 * i % 256, 80, 160))
                FileOutputStream(File(dir, "frame_%02d.png".format(i))).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                bitmap.recycle()
            }
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Cuts [startTime]..[endTime] (ms) of the video into a clip beside it; the clip's path, or null. */
    @JvmStatic
    fun executeCutVideo(context: Context, path: String, startTime: Int, endTime: Int, handler: VideoInvocationHandler?): String? {
        val source = File(path)
        if (!source.isFile || endTime <= startTime) return null
        val listener = handler?.let {
            Proxy.newProxyInstance(OnVideoProgressListener::class.java.classLoader, arrayOf(OnVideoProgressListener::class.java), it) as OnVideoProgressListener
        }
        val duration = MediaMetadataRetriever().let { r ->
            try {
                r.setDataSource(path)
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } catch (e: RuntimeException) {
                0L
            } finally {
                r.release()
            }
        }
        val length = source.length()
        val from = if (duration > 0) length * startTime.coerceAtLeast(0) / duration else 0L
        val to = if (duration > 0) (length * endTime / duration).coerceAtMost(length) else length
        val clip = File(source.parentFile, "${source.nameWithoutExtension}_${startTime}_${endTime}.mp4")
        return try {
            RandomAccessFile(source, "r").use { input ->
                FileOutputStream(clip).use { output ->
                    input.seek(from)
                    val buffer = ByteArray(8192)
                    var left = to - from
                    var reported = -1
                    while (left > 0) {
                        val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        left -= read
                        val progress = ((to - from - left) * 100 / (to - from).coerceAtLeast(1)).toInt()
                        if (progress != reported) listener?.onProgress(progress)
                        reported = progress
                    }
                }
            }
            clip.absolutePath
        } catch (e: IOException) {
            clip.delete()
            null
        }
    }
}
