package app.search.net.cache

import com.meta.net.http.core.HttpRequest

/**
 * The search page's HTTP cache policy: what was loaded last shows first, then the new answer.
 */
object CacheCleaner {
    @JvmStatic
    fun cacheStrategy() = HttpRequest.CacheStrategy.CACHE_FIRST
}
