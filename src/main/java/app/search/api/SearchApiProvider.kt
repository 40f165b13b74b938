/*
 * Asks HttpInitialize for a SearchApi service on every call, and can be called statically from
 * Java.
 */
package app.search.api

import com.meta.net.http.HttpInitialize
import com.meta.search.constant.SearchApi

object SearchApiProvider {

    @JvmStatic
    fun createSearchApi(): SearchApi {
        return HttpInitialize.createService(SearchApi::class.java)
    }
}
