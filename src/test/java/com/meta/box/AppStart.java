package com.meta.box;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command ({@code mvn -q test -Dtest=AppStart}): starts the app under Robolectric from its
 * launcher as the system would, follows the activities that it opens, prints the visible texts of the
 * screen it reaches and writes a PNG of it to target/screen.png. The tests start the app through it too.
 * The stand-in server runs first, as the back end runs before the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // The screen fills in as the back end answers.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        screenshot(activity, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Destroys the activities that launch() started, as the system does when the app closes. */
    public static void close() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** The controller of an activity that launch() started, to move it through its lifecycle as the system would. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return started.stream().filter(c -> c.get() == activity).findFirst().orElseThrow(AssertionError::new);
    }

    /** Starts the launcher activity and each activity started after it; returns the last one. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        StandInServer.start();
        // The start's background set-up (MyApp's async @Initialize methods) is done before the user acts.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("initialize-")));
        Application app = RuntimeEnvironment.getApplication();
        // ARouter, set up once in this JVM, keeps the application of the first test: it opens pages from this one.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // FileProvider keeps the folders of the first app it served in this JVM: each test's app has its own.
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        reportStorage(app.getFilesDir(), app.getFilesDir().getUsableSpace());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            activity = controller.get();
            idle();
            agreeToTheProtocol(activity);
            // The start goes on once the region lock is checked, off the main thread.
            intent = activity instanceof SplashActivity ? started() : shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** A first-time user agrees to the protocol dialog, if it shows. */
    private static void agreeToTheProtocol(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            View agree = fragment.getView() == null ? null : fragment.getView().findViewById(com.meta.vest.quickstart.R.id.tv_agree);
            if (agree != null) {
                agree.performClick();
                idle();
            }
        }
    }

    /** The pages that come with later areas: here their routes lead to an empty screen. */
    @SuppressWarnings("unchecked")
    public static void routeToEmptyScreen(String... paths) throws Exception {
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        for (String path : paths) {
            // The route's group is loaded first, or its later load (at any route of the group) puts the page back.
            try {
                com.alibaba.android.arouter.core.LogisticsCenter.completion(com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path));
            } catch (RuntimeException noSuchGroup) {
                // A page of a group that the app doesn't hold.
            }
            ((Map<String, RouteMeta>) routes.get(null)).put(path,
                    RouteMeta.build(RouteType.ACTIVITY, TestEmptyActivity.class, path, path.split("/")[1], -1, Integer.MIN_VALUE));
        }
    }

    /** The analytics events of this kind that the stand-in server has collected, oldest first. */
    public static List<JsonObject> events(String kind) {
        return StandInServer.events().stream().filter(e -> e.get("kind").getAsString().equals(kind)).collect(Collectors.toList());
    }

    /** The activity that the app asked the system to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity that the app asks to start next, waited for (a game's launch passes its checks off the main thread); or null. */
    public static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The host reports the storage of the app's data with this much free space, as the device would. */
    public static void reportStorage(File dir, long freeBytes) {
        ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (freeBytes / ShadowStatFs.BLOCK_SIZE), (int) (freeBytes / ShadowStatFs.BLOCK_SIZE));
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most five seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.trim().isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
