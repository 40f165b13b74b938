package com.meta.youthslimit;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.welvelor.WelveLorStorage;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MetaKV;
import com.meta.common.utils.DateUtils;
import com.meta.home.fragment.HomeRecommendFragment;
import com.meta.youthslimit.page.YouthsLimitLockActivity;
import com.meta.youthslimit.view.PasswordLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.StandInServer;

/** Youth mode, switched on as the back end's lock config allows it. */
@RunWith(RobolectricTestRunner.class)
public class WelveLorHelperTest {
    private FragmentActivity main;

    @Before
    public void startApp() throws Exception {
        // Robolectric quits the loopers that an earlier test started: the counter makes its thread anew.
        Field handler = UseTimeHelper.class.getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(null, null);
        main = (FragmentActivity) AppStart.launch();
        assertTrue(AppStart.await(() -> WelveLorHelper.INSTANCE.isFuncOpened()));
    }

    @After
    public void closeApp() {
        WelveLorHelper.INSTANCE.closeLimit();
        AppStart.idle(); // the live data hands the value on before the next test's app
        AppStart.close();
    }

    @Test
    public void homeTabIsCoveredBelowItsHeaderWhileYouthModeIsOn() {
        HomeRecommendFragment home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        View cover = ((FrameLayout) home.requireView()).getChildAt(1);
        assertEquals(View.GONE, cover.getVisibility());
        WelveLorHelper.INSTANCE.openLimit();
        AppStart.idle();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(((FrameLayout.LayoutParams) cover.getLayoutParams()).topMargin > 0);
        WelveLorHelper.INSTANCE.closeLimit();
        AppStart.idle();
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void noticeShowsOnceADayWhenTheMainScreenResumes() throws Exception {
        AppStart.close();
        MetaKV.DEFAULT.putBoolean("key_youths_show_notice_dialog_" + DateUtils.getDay(System.currentTimeMillis()), true);
        main = (FragmentActivity) AppStart.launch();
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showWelveLorNoticeDialog");
        notice.requireView().findViewById(R.id.tvEnter).performClick();
        assertTrue(AppStart.await(() -> StandInServer.events().stream()
                .anyMatch(e -> e.get("kind").getAsString().equals("event_youths_limit_dialog_notice_click_enter"))));
        AppStart.close();
        main = (FragmentActivity) AppStart.launch();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("showWelveLorNoticeDialog"));
    }

    @Test
    public void usedUpTimeOpensTheLockPageUntilThePasswordIsGiven() throws Exception {
        WelveLorHelper.INSTANCE.savePassword("1234");
        WelveLorHelper.INSTANCE.openLimit();
        WelveLorStorage.INSTANCE.setUseTime(WelveLorHelper.INSTANCE.getLimitUseTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent[] lock = new Intent[1];
        assertTrue(AppStart.await(() -> (lock[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(YouthsLimitLockActivity.class.getName(), lock[0].getComponent().getClassName());

        ActivityController<YouthsLimitLockActivity> controller = Robolectric.buildActivity(YouthsLimitLockActivity.class, lock[0]).setup();
        YouthsLimitLockActivity page = controller.get();
        PasswordLayout password = page.findViewById(R.id.passwordLayout);
        View submit = page.findViewById(R.id.tvSubmit);
        EditText input = (EditText) password.getChildAt(0);
        input.setText("4321");
        submit.performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());

        input.setText("1234");
        AppStart.idle();
        Thread.sleep(500); // the button takes one tap in half a second
        submit.performClick();
        assertTrue(page.isFinishing());
        assertTrue(WelveLorStorage.INSTANCE.getUseTime() < WelveLorHelper.INSTANCE.getLimitUseTime());
        controller.pause().stop().destroy();
    }
}
