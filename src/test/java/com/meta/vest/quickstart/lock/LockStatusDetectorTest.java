/*
 * Checks LockStatusDetector, the start-up check behind the region lock, against StandInServer.
 * check() runs one detection and returns its result. The device's location is stored as strings in
 * the lock MMKV, and the result found is kept under MMKV_KEY_VEST_LOCK_DATA and reflected in
 * LockKV. unlock() removes the kept result and the location and clears the lock flag, so each test
 * starts unlocked with no cache.
 */
package com.meta.vest.quickstart.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meta.box.AppStart;
import com.meta.box.SplashActivity;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.mmkv.MetaKV;
import com.meta.lock.constant.LockKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.vest.BoolCallback;
import server.StandInServer;

/** The region lock checked at start: by the device's location from the back end, kept for its cool-down. */
@RunWith(RobolectricTestRunner.class)
public class LockStatusDetectorTest {
    @After
    public void unlock() {
        MetaKV.INSTANCE.remove("MMKV_KEY_VEST_LOCK_DATA");
        MMKVManager.getLockMMKV().remove("key_lock_location_lat");
        MMKVManager.getLockMMKV().remove("key_lock_location_lon");
        MMKVManager.getLockMMKV().putBoolean(LockKV.KEY_IS_LOCK, false);
    }

    /**
     * The activity is only built, not set up. The one-slot array lets the callback lambda hand
     * back its value; null means it has not been called yet, and that is what the await polls for.
     */
    private static Boolean check() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        Boolean[] locked = new Boolean[1];
        new LockStatusDetector(splash).onCallback((BoolCallback) status -> locked[0] = status);
        assertTrue(AppStart.await(() -> locked[0] != null));
        return locked[0];
    }

    @Test
    public void aLockedRegionLocksTheAppAndTheResultHoldsForItsCoolDown() throws Exception {
        StandInServer.start();
        MetaKV.INSTANCE.remove("MMKV_KEY_VEST_LOCK_DATA");
        // With no kept result, this location is expected to be locked by the back end and to send
        // one from-api result event.
        MMKVManager.getLockMMKV().putString("key_lock_location_lat", "40.0");
        MMKVManager.getLockMMKV().putString("key_lock_location_lon", "116.4");
        int fromApi = AppStart.events("event_vest_check_lock_from_api_result").size();
        assertTrue(check());
        assertTrue(LockKV.INSTANCE.isLock());
        assertTrue(AppStart.await(() -> AppStart.events("event_vest_check_lock_from_api_result").size() == fromApi + 1));

        // Elsewhere, within the back end's cool-down: the kept result still holds.
        MMKVManager.getLockMMKV().putString("key_lock_location_lat", "30.5");
        // A second location is checked while the kept result is still there, and it stays locked.
        // Once the kept result is removed, a fresh query for this location comes back unlocked and
        // clears the lock flag.
        MMKVManager.getLockMMKV().putString("key_lock_location_lon", "114.25");
        assertTrue(check());
        MetaKV.INSTANCE.remove("MMKV_KEY_VEST_LOCK_DATA");
        assertFalse(check());
        assertFalse(LockKV.INSTANCE.isLock());
    }

    @Test
    public void withoutTheBackEndNorAKeptResultTheChannelDecides() throws Exception {
        String server = StandInServer.start();
        MetaKV.INSTANCE.remove("MMKV_KEY_VEST_LOCK_DATA");
        // Port 1 is taken to be unreachable, so the request fails and, with no kept result, the
        // channel decides. The finally block restores the server address for later tests.
        System.setProperty("app.server", "http://127.0.0.1:1/");
        try {
            // This build's channel is not the market package's: locked.
            assertTrue(check());
            assertEquals(true, LockKV.INSTANCE.isLock());
        } finally {
            System.setProperty("app.server", server);
        }
    }
}
