/*
 * Reads the device's last known location and turns it into a string map with longitude and
 * latitude, plus province and city when reverse geocoding finds an address. It picks an enabled
 * provider matching coarse, low-power criteria and requires fine or coarse location permission. It
 * then asks Geocoder for at most one address. Each early exit returns the map as filled so far, so
 * callers must handle an empty or partial map.
 */
package com.meta.location.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Geocoder
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.meta.common.base.LibApp

import java.io.IOException
import java.util.Locale

object LocationHelper {
    /**
     * 需要定位权限才能进行后续地址解析
     */
    @SuppressLint("MissingPermission")
    fun getLocationInfo(): Map<String, String> {
        val locationMap = HashMap<String, String>()
        var longitude = 0.0
        var latitude = 0.0
        val locManager = LibApp.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_LOW

        // Get the name of the best provider
        val provider = locManager?.getBestProvider(criteria, true)
        // getBestProvider with true only considers enabled providers; if none matches, or the
        // location service is unavailable, the empty map is returned.
        provider?:return locationMap

        // Either fine or coarse permission is enough. Only when both are denied does it return
        // early, which is why the MissingPermission lint can be suppressed on this method.
        if (ContextCompat.checkSelfPermission(LibApp.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                LibApp.context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return locationMap
        }
        if (locManager != null) {
            val location = locManager.getLastKnownLocation(provider)
            // With no cached fix from the provider, the map stays empty, because no fresh location
            // request is made here.
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
                locationMap["longitude"] = longitude.toString()
                locationMap["latitude"] = latitude.toString()
                val gcd = Geocoder(LibApp.context, Locale.getDefault())
                try {
                    // An IOException from geocoding only prints its stack trace, leaving a map
                    // with coordinates but without province or city.
                    val addrList = gcd.getFromLocation(latitude, longitude, 1)
                    if (!addrList.isNullOrEmpty()) {
                        val address = addrList[0]
                        address.adminArea?.let { locationMap["province"] = it }
                        address.locality?.let { locationMap["city"] = it }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return locationMap
    }
}
