/*
 * Drives PermissionHelper's singleton against a real MainActivity under Robolectric, changing the
 * shadow application's grant state between two requests that share one results list. With the
 * permission granted, the first request must call back at once with true. The second request must
 * start a system request and hold its callback until onRequestPermissionsResult arrives with the
 * same request code, then pass false.
 */
package app.core.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.meta.box.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Permission requests: granted ones answer at once, others after the user's answer, as the system has it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void callbackTellsWhetherEveryPermissionIsGranted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<Boolean> results = new ArrayList<>();

        // With the grant in place, results holds one true right after the call, with no looper
        // idling in between.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.INSTANCE.requestPermissionsWithCallback(activity, 1, CAMERA, granted -> { results.add(granted); return null; });
        assertEquals(List.of(true), results);

        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionHelper.INSTANCE.requestPermissionsWithCallback(activity, 2, CAMERA, granted -> { results.add(granted); return null; });
        // The shadow activity records the system request, but results keeps one entry until the
        // activity reports the answer for code 2.
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, results.size());
        activity.onRequestPermissionsResult(2, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(true, false), results);
        // After the denial, getDeniedPermissions returns the camera permission as the one not
        // held.
        assertArrayEquals(CAMERA, PermissionHelper.INSTANCE.getDeniedPermissions(CAMERA, activity));
        controller.pause().stop().destroy();
    }
}
