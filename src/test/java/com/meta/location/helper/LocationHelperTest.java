/*
 * Checks LocationHelper.INSTANCE.getLocationInfo against Robolectric's shadow location manager.
 * The same fix is planted on the GPS, network and passive providers. The map is then read twice:
 * once with both location permissions denied, and once with only the coarse permission granted. It
 * must be empty without permission. With coarse alone it must carry latitude and longitude as
 * strings and no province key for these coordinates.
 */
package com.meta.location.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

/** The location lookup: the last known fix, only with the permission; no place where the geocoder knows none. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void lookupNeedsThePermissionAndGivesTheFixWithItsPlace() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        // Every provider gets the same fix, so whichever provider the helper asks, the expected
        // values stay 30.5 and 114.25.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(30.5);
            fix.setLongitude(114.25);
            locations.setLastKnownLocation(provider, fix);
        }
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(LocationHelper.INSTANCE.getLocationInfo().isEmpty());

        // Only the coarse permission is granted, so passing asserts show that coarse alone is
        // enough for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<String, String> info = LocationHelper.INSTANCE.getLocationInfo();
        // Values come back in the double's string form: 30.5 reads "30.5" and 114.25 reads
        // "114.25".
        assertEquals("30.5", info.get("latitude"));
        assertEquals("114.25", info.get("longitude"));
        assertFalse(info.containsKey("province"));
    }
}
