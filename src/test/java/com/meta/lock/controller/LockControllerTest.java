/*
 * Calls LockController.INSTANCE.updateLocation twice and reads the lock MMKV store and the
 * controller's location LiveData after each call. The first call runs with both location
 * permissions denied, the second with fine location granted and a GPS fix planted. AppStart.idle
 * runs after each call, before anything is read, to let pending work finish. Without permission
 * nothing is stored and the LiveData stays null. With a fix, latitude and longitude are stored as
 * strings and the LiveData reads "success".
 */
package com.meta.lock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's location, kept for the region lock once the permission gives a fix. */
@RunWith(RobolectricTestRunner.class)
public class LockControllerTest {
    @Test
    public void locationIsSavedAndAnnouncedOnlyWithAFix() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The stored latitude and the LiveData are cleared first, so the null checks below can
        // only pass if this first call wrote nothing.
        MMKVManager.getLockMMKV().remove("key_lock_location_lat");
        LockController.INSTANCE.getLocationLiveData().setValue(null);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LockController.INSTANCE.updateLocation();
        AppStart.idle();
        assertNull(MMKVManager.getLockMMKV().getString("key_lock_location_lat", null));
        assertNull(LockController.INSTANCE.getLocationLiveData().getValue());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // The GPS provider must be enabled as well as given a last known fix, and both steps come
        // before the permission is granted and the call is made.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LockController.INSTANCE.updateLocation();
        AppStart.idle();
        // The fix's 30.5 and 114.25 are stored under separate latitude and longitude keys, as
        // strings.
        assertEquals("30.5", MMKVManager.getLockMMKV().getString("key_lock_location_lat", null));
        assertEquals("114.25", MMKVManager.getLockMMKV().getString("key_lock_location_lon", null));
        assertEquals("success", LockController.INSTANCE.getLocationLiveData().getValue());
        AppStart.close();
    }
}
