package app.sdk.network.http.util;

import com.meta.location.helper.LocationHelper;

/**
 * Where the device is, from its last known location; empty when unknown.
 */
public final class LocationInfo {
    private LocationInfo() {
    }

    public static String getLongitude() {
        String longitude = LocationHelper.INSTANCE.getLocationInfo().get("longitude");
        return longitude == null ? "" : longitude;
    }

    public static String getLatitude() {
        String latitude = LocationHelper.INSTANCE.getLocationInfo().get("latitude");
        return latitude == null ? "" : latitude;
    }
}
