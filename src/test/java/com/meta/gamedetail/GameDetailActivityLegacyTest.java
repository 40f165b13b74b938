/*
 * Opens GameDetailActivityLegacy the way a caller elsewhere in the app does, through its route.
 * open puts the activity under /detail/native in the static routes map of ARouter's Warehouse and
 * launches the app with AppStart. It then asks the game detail module to go to the native detail
 * and builds the activity from the intent that AppStart reports as started. Each test fills a
 * MetaAppInfo, opens the page and reads its views. close destroys the held page before closing
 * AppStart, so each test starts without the previous page or app.
 */
package com.meta.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.meta.box.AppStart;
import com.meta.common.record.ResIdBean;
import com.meta.gamedetail.mv.GameDetailActivityLegacy;
import com.meta.pojos.MetaAppInfo;
import com.meta.rating.view.MyRatingBar;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.gamedetail.IGameDetailModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The native game detail page (/detail/native), which opens by its route. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityLegacyTest {
    /**
     * Set only by open once the routed intent has been checked; it stays null if open fails
     * earlier, which close allows for.
     */
    private ActivityController<GameDetailActivityLegacy> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Runs whether or not a page was built, so a failed open still closes the app.
        AppStart.close();
    }

    /** Opens the page by its route for the game, as the search page does. */
    @SuppressWarnings("unchecked")
    private Activity open(MetaAppInfo info) throws Exception {
        // Other tests lead the route to an empty screen: it leads to the page again.
        java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        // routes is a static field that is not public, so it is made accessible and read with a
        // null receiver; put replaces whatever another test mapped the path to.
        routes.setAccessible(true);
        ((java.util.Map<String, RouteMeta>) routes.get(null)).put("/detail/native", RouteMeta.build(RouteType.ACTIVITY,
                GameDetailActivityLegacy.class, "/detail/native", "detail", -1, Integer.MIN_VALUE));
        Activity main = AppStart.launch();
        ModulesMgr.get(IGameDetailModule.class).gotoNativeDetail(main, info, new ResIdBean());
        Intent intent = AppStart.started();
        // Fails early if the route resolved to a screen other than this activity.
        assertEquals(GameDetailActivityLegacy.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the routed intent, so the
        // page reads the extras the module put in it.
        page = Robolectric.buildActivity(GameDetailActivityLegacy.class, intent).setup();
        return page.get();
    }

    @Test
    public void opensByItsRouteWithTheGameFromTheServerAndItsRatingRule() throws Exception {
        MetaAppInfo info = new MetaAppInfo();
        // The server answers gid 1002 with the name, rating, size and popularity checked below.
        info.setGid(1002);
        info.packageName = "com.demo.petwar";
        Activity detail = open(info);
        // The name comes from the server's answer, so the test waits for it instead of reading the
        // view at once.
        assertTrue(AppStart.await(() -> "萌宠大作战".equals(((TextView) detail.findViewById(R.id.tv_app_name)).getText().toString())));
        // The server's 4.8 is under 5: doubled to 9.6, and shown as 4.8 stars.
        assertEquals("9.6", ((TextView) detail.findViewById(R.id.tv_rating)).getText().toString());
        // The 0.05 tolerance covers float rounding around 4.8.
        assertEquals(4.8f, ((MyRatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.05f);
        assertEquals("37.0MB", ((TextView) detail.findViewById(R.id.tv_apk_size)).getText().toString());
        assertEquals("人气 9.5万", ((TextView) detail.findViewById(R.id.tv_app_info)).getText().toString());
    }

    @Test
    public void anOutsideGameOpensAsItWasGivenWithNoToast() throws Exception {
        // A game of the search's outside results: no id at the back end.
        MetaAppInfo info = new MetaAppInfo();
        // No gid is set, so the page has only this package name and name to show.
        info.packageName = "com.demo.outside";
        info.name = "外部游戏";
        Activity detail = open(info);
        // Lets queued work run first, so the check sees the name after any reload and any toast it
        // raised.
        AppStart.idle();
        assertEquals("外部游戏", ((TextView) detail.findViewById(R.id.tv_app_name)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
