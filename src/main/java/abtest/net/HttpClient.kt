package abtest.net

import app.analytics2.AppEnvironment
import app.common.process.Logger2
import app.sdk.network.http.util.DeviceInfo
import com.meta.pandora.exceptions.PandoraException
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * One HTTP call of the A/B SDK, made at once on the calling (SDK) thread. Every call names this
 * install's device (onlyId), whose groups the A/B service keeps; params are posted as a form.
 */
internal class HttpClient private constructor(
    private val code: Int,
    private val body: String,
    private val error: IOException?
) {
    private var tag = ""

    fun setTag(tag: String) {
        this.tag = tag
    }

    /** The call was answered with HTTP 200. */
    fun isSuccess(): Boolean = error == null && code == 200

    fun responseBody(): String = body

    fun responseCode(): Int = code

    fun exception(): IOException? = error

    /** Reports an answer that the service refused (its code other than 200) to the SDK's error callback. */
    fun reportError(code: Int, msg: String, tag: String) {
        Logger2.error(this.tag, "code=$code", "msg=$msg")
        AppEnvironment.errorCallback?.let { callback ->
            runCatching { callback.onError(PandoraException("$tag code=$code msg=$msg", null)) }
        }
    }

    companion object {
        private val client = OkHttpClient()

        fun request(url: String, params: Map<String, String>? = null): HttpClient {
            val builder = Request.Builder()
                .url(HttpUrl.get(url).newBuilder().addQueryParameter("onlyId", DeviceInfo.getOnlyId()).build())
            if (params != null) {
                val form = FormBody.Builder()
                params.forEach { (key, value) -> form.add(key, value) }
                builder.post(form.build())
            }
            return try {
                client.newCall(builder.build()).execute().use { response ->
                    HttpClient(response.code(), response.body()?.string() ?: "", null)
                }
            } catch (e: IOException) {
                HttpClient(0, "", e)
            }
        }
    }
}
