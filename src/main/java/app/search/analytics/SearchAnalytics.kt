/*
 * Sends search analytics events: the keyword alone, or the keyword together with an app's name and
 * package name, each under the event kind the caller passes in.
 */
package app.search.analytics

import com.meta.analytics.Analytics
import com.meta.analytics.Event

object SearchAnalytics {

    /**
     * 上报搜索关键词
     * @param searchKey 搜索关键词
     * @param kind 对应事件
     */
    fun sendSearchKey(searchKey: String, kind: Event) {
        Analytics.kind(kind).put("searchKey", searchKey).send()
    }

    /**上报搜索关键词及应用信息*/
    fun sendSearchApp(key: String, appName: String, packageName: String, kind: Event) {
        val details = HashMap<String, Any>()
        details["searchKey"] = key
        details["appName"] = appName
        details["packageName"] = packageName
        Analytics.kind(kind).put(details).send()
    }
}
