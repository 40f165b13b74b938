package com.meta.lock.controller

import com.meta.analytics.Analytics
import com.meta.lock.utils.LockUtil
import com.meta.p4n.trace.L
import shared.core.stat.event.AnalyticsEvent
import com.meta.location.helper.LocationHelper

/**
 * 更新地址
 */
fun LockController.updateLocation() {
    val location = LocationHelper.instance.getLocationInfo()
        if (location.isEmpty()) {
            // Source 1 records an empty location, 2 a missing or blank coordinate, and 3 a pair
            // that is then saved and announced.
            Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 1).send()
            return
        }

    // An absent key gives null here; a value of another type would throw on the cast.
    val lat = location["latitude"] as String?
    val lon = location["longitude"] as String?
    if (lat.isNullOrBlank() || lon.isNullOrBlank()) {
        Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 2).put(location).send()
        return
    }

    Analytics.kind(AnalyticsEvent.analyticsLock.updateLocation()).put("source", 3).put(location).send()
    L.d("LockController", "updateLocation.lat=$lat,lon=$lon")
    LockUtil.saveLocation(lat, lon)
    locationLiveData.postValue("success")
}
