/*
 * Declares the analytics events for the lock check: a start event, a start and result pair for
 * each of the cache, API and local sources, events for permission and retry needs, and the final
 * result. One helper sends any of these events.
 */
package app.vest.lock

import com.meta.analytics.Analytics
import com.meta.analytics.Event
import com.meta.vest.quickstart.lock.AbsLockStatusDetector

object LockAnalytics {
    val startCheckLock = Event(
        "event_vest_start_check_lock",
        "马甲包开始校验锁区状态"
    )
    val checkLockFromCache = Event(
        "event_vest_check_lock_from_cache",
        "马甲包开始从缓存获取锁区状态"
    )
    val checkLockFromCacheResult = Event(
        "event_vest_check_lock_from_cache_result",
        "马甲包从缓存获取到锁区结果"
    )
    val checkLockFromApi = Event(
        "event_vest_check_lock_from_api",
        "马甲包开始从接口获取锁区状态"
    )
    val checkLockFromApiResult = Event(
        "event_vest_check_lock_from_api_result",
        "马甲包从接口获取到锁区结果"
    )
    val checkLockFromLocal = Event(
        "event_vest_check_lock_from_local",
        "马甲包开始从本地获取锁区状态"
    )
    val checkLockFromLocalResult = Event(
        "event_vest_check_lock_from_local_result",
        "马甲包从本地获取到锁区结果"
    )
    val lockNeedPermission = Event(
        "event_vest_lock_need_permission",
        "马甲包校验锁区需要权限"
    )
    val lockNeedRetry = Event(
        "event_vest_lock_need_retry",
        "马甲包锁区需要重试接口"
    )
    val lockResult = Event("event_vest_lock_result", "马甲包锁区最终结果")

    /**
     * Without a map, the event is sent bare and info is dropped even if given. With a map, info's
     * key, isLock and source name are added after the map's entries. To send info alone, pass an
     * empty map, as in send2(lockResult, emptyMap(), info).
     */
    fun send2(event: Event, map: Map<String, Any>? = null, info: AbsLockStatusDetector.LockInfo? = null) {
        if (map == null) {
            Analytics.kind(event).send()
        } else {
            Analytics.kind(event).put(map).apply {
                info?.let {
                    put("key", it.key)
                    put("isLock", it.isLock)
                    put("source", it.source.name)
                }
            }.send()
        }
    }
}
