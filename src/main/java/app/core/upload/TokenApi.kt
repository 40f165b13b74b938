/*
 * Fetches an upload token synchronously through the shared HTTP service, then answers the callback
 * on the calling thread.
 */
package app.core.upload

import com.meta.net.http.HttpInitialize
import com.meta.net.http.core.HttpRequest
import com.meta.upload.OssTokenCallback
import com.meta.upload.bean.TokenBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The back end's signing of uploads. fetchToken answers before it returns (uploads run off the main thread).
 */
object TokenApi {
    interface Api {
        @GET("oss/token")
        fun fetchToken(@Query(value = "sign", encoded = true) sign: String): Call<TokenBean>
    }

    @JvmStatic
    fun fetchToken(sign: String, callback: OssTokenCallback) {
        val response = HttpRequest.create(HttpInitialize.createService(Api::class.java).fetchToken(sign)).sync()
        val body = response?.body()
        // Only a body with return_code 200 passes. Otherwise the callback gets null together with
        // the body's return_msg, or the HTTP message when there is no body, or null when neither
        // exists.
        if (body != null && body.return_code == 200) {
            callback.onResult(body, null)
        } else {
            callback.onResult(null, body?.return_msg ?: response?.message())
        }
    }
}
