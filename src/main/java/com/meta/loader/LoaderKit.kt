package com.meta.loader

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.hotfix.lib.util.FileDownloader
import app.util.Md5Util
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/*
 * The loader's helpers: its log, its files, its timer and its requests to the back end.
 */

internal class Logger(private val tag: String) {
    fun i(vararg msg: Any?) {
        Log.i(tag, msg.joinToString(" "))
    }

    fun e(vararg msg: Any?) {
        Log.e(tag, msg.joinToString(" "))
    }
}

internal fun createLogger(tag: String) = Logger(tag)

/** The file's MD5, in hex. */
internal fun fileHash(file: File): String {
    if (!file.isFile) throw IOException("no file $file")
    return Md5Util.getFileMd5(file)
}

internal fun readFileText(file: File): String = file.readText()

internal fun readJson(file: File): JSONObject = JSONObject(readFileText(file))

internal fun writeJson(json: JSONObject, file: File) {
    file.parentFile?.mkdirs()
    file.writeText(json.toString())
}

private val timer by lazy { Handler(Looper.getMainLooper()) }

/** Runs the task on a thread of its own after wait ms; a task that fails is logged. */
internal fun schedule(wait: Long, task: () -> Unit) {
    timer.postDelayed({
        thread(name = "loader-schedule") {
            try {
                task()
            } catch (error: Throwable) {
                Log.e("loader-schedule", "task failed", error)
            }
        }
    }, wait)
}

private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

/** Posts the form params ("a=1&b=2") to url; the answer's body, or null when the request failed. */
internal fun request(url: String, params: String): String? {
    val form = FormBody.Builder()
    for (pair in params.split("&")) {
        val eq = pair.indexOf('=')
        if (eq > 0) form.add(pair.substring(0, eq), pair.substring(eq + 1))
    }
    return try {
        client.newCall(Request.Builder().url(url).post(form.build()).build()).execute().use { response ->
            if (response.isSuccessful) response.body()?.string() else null
        }
    } catch (e: IOException) {
        null
    }
}

/** The answer as JSON, or null when there is none or it is not JSON. */
internal fun String?.json(): JSONObject? = try {
    this?.let { JSONObject(it) }
} catch (e: JSONException) {
    null
}

internal fun download(url: String, file: File): Boolean = FileDownloader.download(url, file.path)

/** Whether the file is a zip whose every entry reads to its end. */
internal fun isValidZip(file: File): Boolean = try {
    ZipFile(file).use { zip ->
        zip.entries().toList().forEach { entry -> zip.getInputStream(entry).use { it.readBytes() } }
        true
    }
} catch (e: IOException) {
    false
}
