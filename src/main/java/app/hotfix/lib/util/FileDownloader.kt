package app.hotfix.lib.util

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads a file, on the caller's thread.
 */
object FileDownloader {
    private val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()

    /** Downloads url to path, making its folders; false when the server or the network fails. */
    @JvmStatic
    fun download(url: String, path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) return false
                file.outputStream().use { body.byteStream().copyTo(it) }
                true
            }
        } catch (e: IOException) {
            false
        }
    }
}
