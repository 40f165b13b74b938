/*
 * Launches the app against StandInServer and asks the vest PermissionHelper for permissions
 * through its callback. When there is something to ask, the helper starts PermissionActivity. The
 * test builds that screen from the captured intent and answers its system request. Only the
 * granted permissions may reach the callback, and the screen must finish. An empty request calls
 * back at once with an empty array and starts nothing.
 */
package app.vest.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meta.box.AppStart;
import com.meta.vest.quickstart.lock.PermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** The vest package's permission request: its own screen asks, hands back what the user granted and closes. */
@RunWith(RobolectricTestRunner.class)
public class VestPermissionHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        // The callback is stored on the singleton, so clearing it keeps one test's lambda from
        // receiving later results.
        PermissionHelper.INSTANCE.setCallback(null);
        AppStart.close();
    }

    @Test
    public void permissionScreenAsksAndReturnsTheGrantedOnes() throws Exception {
        AppStart.launch();
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
        AtomicReference<String[]> granted = new AtomicReference<>();
        PermissionHelper.INSTANCE.requestPermissions(asked, result -> {
            granted.set(result);
            return null;
        });
        // started() gives the intent the helper launched; Robolectric does not run started
        // activities, so the screen is built by hand from that intent.
        Intent intent = AppStart.started();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        // The request code must be the one the screen used, and the answers pair by index with
        // asked, so coarse location is granted and camera denied.
        screen.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, granted.get());
        // Handing back the result also finishes the permission screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingToAskAnswersAtOnce() throws Exception {
        AppStart.launch();
        AtomicReference<String[]> granted = new AtomicReference<>();
        PermissionHelper.INSTANCE.requestPermissions(new String[0], result -> {
            granted.set(result);
            return null;
        });
        assertEquals(0, granted.get().length);
        // nextStarted returns null when no further activity was started, so no permission screen
        // opened.
        assertEquals(null, AppStart.nextStarted());
    }
}
