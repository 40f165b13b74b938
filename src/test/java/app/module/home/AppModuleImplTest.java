/*
 * Launches the whole app against StandInServer, which is started once for the class, and reaches
 * the module implementation through ModulesMgr by its IAppModule interface. Each call is checked
 * where its effect shows: build time against the string resource, the crash among the events the
 * server received, and the red dot as a badge on MainActivity's bottom bar. AppStart.close after
 * the test tears the launch down.
 */
package app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.IAppModule;
import com.tools.growth.wydhd.nearme.gamecenter.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app module: build time, crash report and the tab bar's red dot, as the main screen reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppModuleImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        AppStart.close();
    }

    @Test
    public void buildTimeCrashReportAndRedDot() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        IAppModule app = ModulesMgr.get(IAppModule.class);
        assertEquals(main.getString(R.string.build_time), app.buildTime());

        app.onHappenCrash(true);
        // Polling is needed because the event reaches the server asynchronously; the match
        // requires both the kind and isActiveCrash true, mirroring the argument passed.
        assertTrue(AppStart.await(() -> StandInServer.events().stream().anyMatch(e -> e.get("kind").getAsString().equals("event_app_crash")
                && e.getAsJsonObject("params").get("isActiveCrash").getAsBoolean())));

        app.updateBottomTabRedDot(5);
        BottomNavigationView bar = main.findViewById(R.id.bottom_tab_bar);
        // The badge also updates asynchronously, so the test waits until it both exists and shows
        // 5.
        assertTrue(AppStart.await(() -> bar.getBadge(MainActivity.TAB_HOME) != null && bar.getBadge(MainActivity.TAB_HOME).getNumber() == 5));
        // A count of 0 removes the badge altogether rather than showing zero.
        app.updateBottomTabRedDot(0);
        assertTrue(AppStart.await(() -> bar.getBadge(MainActivity.TAB_HOME) == null));
    }
}
