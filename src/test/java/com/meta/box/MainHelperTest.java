package com.meta.box;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.mmkv.MetaKV;
import com.meta.getuipush.MetaGeTuiHelper;
import com.meta.lock.constant.LockKV;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.tools.growth.wydhd.nearme.gamecenter.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;


import server.StandInServer;

/** The main screen's helper jobs, as MainActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        // Only activities that AppStart.launch started are destroyed here; a test that builds its
        // own controller destroys it itself.
        AppStart.close();
    }

    @Test
    public void diskFullDialogShowsOnResumeAtOrBelowThresholdAndOkClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With 500 MB free, setup() shows no dialog; with 100 MB, the next resume shows it. The
        // threshold therefore lies at or above 100 MB and below 500 MB.
        AppStart.reportStorage(app.getFilesDir(), 500L * 1024 * 1024);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String tag = "MainActivity_full_disk_dialog";
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(tag));

        AppStart.reportStorage(app.getFilesDir(), 100L * 1024 * 1024);
        // The free space is checked again on resume, so pausing and resuming picks up the new
        // figure.
        controller.pause().resume();
        AppStart.idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        // The dialog can't be dismissed by back or an outside tap, so only its OK button closes
        // it.
        assertFalse(dialog.isCancelable());

        dialog.requireView().findViewById(R.id.tv_sure).performClick();
        AppStart.idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(tag));
        // The event posts off the main thread; await runs the main looper and polls for up to five
        // seconds.
        assertTrue(AppStart.await(() -> !events("event_disk_full_notice_show").isEmpty()));
        controller.pause().stop().destroy();
    }

    @Test
    public void storageStateIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.reportStorage(app.getFilesDir(), 700L * 1024 * 1024);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The event reports the free space in bytes and is compared with the exact figure that was
        // registered.
        assertTrue(AppStart.await(() -> events("event_storage_state").stream()
                .anyMatch(e -> e.getAsJsonObject("params").get("freeSize").getAsLong() == 700L * 1024 * 1024)));
    }

    @Test
    public void bootTimeIsReportedOnlyForAWhitelistedReferrer() throws Exception {
        // Events from earlier tests are still held, so only those after this count are looked at.
        int before = events("event_app_boot_time").size();
        // A browser referrer reports nothing; the launcher referrer reports once, so exactly one
        // new event is expected, at index before.
        startMainFrom("com.example.browser");
        startMainFrom("com.miui.home");
        assertTrue(AppStart.await(() -> events("event_app_boot_time").size() == before + 1));
        JsonObject params = events("event_app_boot_time").get(before).getAsJsonObject("params");
        assertEquals(MainActivity.class.getName(), params.get("activity").getAsString());
        assertEquals(params.get("bootCostTime").getAsLong(),
                params.get("splashBootCostTime").getAsLong() + params.get("mainBootCostTime").getAsLong());
        // Once the boot time has been reported, the app's start time is reset to 0.
        assertEquals(0, MyApp.getAppStartTime());
    }

    private static void startMainFrom(String launcher) {
        // All three stamps lie in the past and in order: app start 900 ms ago, splash end 400 ms
        // ago, main start 300 ms ago.
        long now = System.currentTimeMillis();
        MyApp.setAppStartTime(now - 900);
        SplashActivity.setSplashEndTime(now - 400);
        SplashActivity.setMainStartTime(now - 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + launcher));
        Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void pushRunsUnlessTheAppIsLocked() throws Exception {
        // The region lock's check at start locks the app where the device's last fix is in a locked region.
        locatedAt(40.0, 116.4);
        // Launching goes through SplashActivity, which moves on only after the lock check.
        AppStart.launch();
        // The fix's latitude is kept in the lock store as the string "40.0".
        assertEquals("40.0", MMKVManager.getLockMMKV().getString("key_lock_location_lat", null));
        assertTrue(LockKV.INSTANCE.isLock());
        assertFalse(MetaGeTuiHelper.INSTANCE.isPushing());

        // A second fix, outside the locked region, is checked from a fresh start in the same JVM.
        locatedAt(30.5, 114.25);
        AppStart.launch();
        assertFalse(LockKV.INSTANCE.isLock());
        assertTrue(MetaGeTuiHelper.INSTANCE.isPushing());
        // Push notifications use this app's launcher icon.
        assertEquals(R.mipmap.ic_launcher, MetaGeTuiHelper.INSTANCE.getNotificationIcon());
    }

    /** The device's last location fix, with the permission, and no location or lock result kept from before. */
    static void locatedAt(double lat, double lon) {
        // The kept lock result and location are cleared, so the next start checks against the new
        // fix instead of reusing the last test's outcome.
        MetaKV.INSTANCE.remove("MMKV_KEY_VEST_LOCK_DATA");
        MMKVManager.getLockMMKV().remove("key_lock_location_lat");
        MMKVManager.getLockMMKV().remove("key_lock_location_lon");
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        // The enabled GPS provider, the fix and the fine-location grant make up a phone that has a
        // recent fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void startSignsInAsThisDevicesGuest() throws Exception {
        ILoginModule login = ModulesMgr.get(ILoginModule.class);
        // With no kept user info, the start has to sign in again.
        MMKVManager.getDefaultMMKV().putString("meta_user_info", null);
        AppStart.launch();
        assertTrue(AppStart.await(() -> login.getCurrentUser() != null));
        MetaUserInfo first = login.getCurrentUser();
        assertTrue(first.isGuest());

        MMKVManager.getDefaultMMKV().putString("meta_user_info", null);
        AppStart.launch();
        assertTrue(AppStart.await(() -> login.getCurrentUser() != null));
        // The second guest sign-in from the same device yields the same uuid as the first.
        assertEquals(first.getUuId(), login.getCurrentUser().getUuId());
    }

    @Test
    public void backOnTheMainScreenGoesHome() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        // Back on the main screen asks the system for the home screen (ACTION_MAIN with
        // CATEGORY_HOME).
        activity.onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
