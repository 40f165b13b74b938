/*
 * Runs JerryAdManager's singleton over a JerryApi whose loads end in "no fill", and moves time
 * forward by idling the main looper for set spans. Errors reach the test only through onShowError
 * or BannerListener.onError, which append to lists. Each step therefore asserts what has arrived
 * by a given virtual time. JerryApi's getPosIds shows which position ids the manager handed to the
 * service.
 */
package app.module.home.jerry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import app.module.home.ad.proxy.listener.BannerListener;
import app.module.home.ad.proxy.listener.ShowListener;
import app.module.sdk.jerry.JerryApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad manager over an ad service with no ad to fill: set up at start, failures and the timeout. */
@RunWith(RobolectricTestRunner.class)
public class JerryAdManagerTest {
    private final List<String> errors = new ArrayList<>();
    /**
     * Only onShowError records anything; the other callbacks are empty because the test expects no
     * ad to show.
     */
    private final ShowListener listener = new ShowListener() {
        @Override public void onShow() {}
        @Override public void onShowClick() {}
        @Override public void onShowSkip() {}
        @Override public void onShowReward() {}
        @Override public void onShowClose() {}
        @Override public void onShowError(String message) {
            errors.add(message);
        }
    };

    /**
     * idleFor advances the paused main-looper clock and runs every task due within that span,
     * which is how both the no-fill answer and the timeout fire.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void videoAdAnswersNoFillOrTimesOutFirst() {
        // The config's app name must already be set before any ad call, which shows the service is
        // set up at start.
        assertEquals("游戏中心", JerryApi.Companion.get().getConfig().getAppName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JerryAdManager ads = JerryAdManager.Companion.getInstance();

        // Position 1 with a 5000 ms timeout: no fill arrives within the first 1000 ms, and going
        // past the 5000 mark adds no timeout error, so an answered request reports nothing more.
        ads.showVideoAd(1, "game", activity, listener, 5000);
        advance(1000);
        assertEquals(Collections.singletonList("no fill"), errors);
        advance(5000);
        assertEquals(1, errors.size());

        errors.clear();
        // Preloading 2101 leaves the service holding the id 2, as the next assertion checks.
        ads.preloadAd(2101);
        assertEquals(Collections.singleton(2), JerryApi.Companion.get().getPosIds());
        // With a 500 ms timeout, the timeout is reported at 500 ms and the no-fill answer still
        // follows within the next 500 ms, so both errors reach the listener in that order.
        ads.showVideoAd(2101, null, activity, listener, 500);
        advance(500);
        assertEquals(Collections.singletonList("ad timeout"), errors);
        advance(500);
        assertEquals(List.of("ad timeout", "no fill"), errors);
    }

    @Test
    public void bannerAnswersNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> bannerErrors = new ArrayList<>();
        JerryAdManager.Companion.getInstance().showBannerAd(5, activity, new FrameLayout(activity), new BannerListener() {
            @Override public void onShow() {}
            @Override public void onClick() {}
            @Override public void onClose() {}
            @Override public void onError(String message) {
                bannerErrors.add(message);
            }
        });
        advance(1000);
        assertEquals(Collections.singletonList("no fill"), bannerErrors);
        // The banner's position 5 reaches the service unchanged.
        assertEquals(Collections.singleton(5), JerryApi.Companion.get().getPosIds());
    }
}
