/*
 * Drives youth mode through a launched app, the WelveLorHelper singleton and Robolectric activity
 * controllers. Each test starts the app and waits until the helper reports the function opened.
 * Teardown closes the limit before closing the app, so a limit opened by one test is off before
 * the next. The tests cover the home tab's cover view, the daily notice and its server event, the
 * lock page once the stored use time reaches the limit, and the password flows for switching on,
 * switching off and changing the code. The helper methods open pages from the intents the app
 * starts and type codes with the pause the submit button needs.
 */
package com.meta.youthslimit;

import static com.meta.box.AppStart.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.welvelor.WelveLorStorage;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MetaKV;
import com.meta.common.utils.DateUtils;
import com.meta.home.fragment.HomeRecommendFragment;
import com.meta.youthslimit.page.YouthsLimitActivity;
import com.meta.youthslimit.page.YouthsLimitLockActivity;
import com.meta.youthslimit.page.YouthsPasswordActivity;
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
    /**
     * Main screen of the current launch; tests that relaunch the app assign the new activity here
     * so later lookups use it.
     */
    private FragmentActivity main;

    @Before
    public void startApp() throws Exception {
        // Robolectric quits the loopers that an earlier test started: the counter makes its thread anew.
        Field handler = UseTimeHelper.class.getDeclaredField("handler");
        // setAccessible lets the field be written whatever its visibility, and null is a valid
        // target for set because the field is static.
        handler.setAccessible(true);
        handler.set(null, null);
        main = (FragmentActivity) AppStart.launch();
        // await gives false, failing the set-up, if the helper does not report the function
        // opened.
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
        // The home tab is found by the tag "1", and its root must be a FrameLayout whose second
        // child is the cover, or the cast and index here break.
        HomeRecommendFragment home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        View cover = ((FrameLayout) home.requireView()).getChildAt(1);
        assertEquals(View.GONE, cover.getVisibility());
        WelveLorHelper.INSTANCE.openLimit();
        // The idle runs before the check so that the cover's change after openLimit is seen.
        AppStart.idle();
        assertEquals(View.VISIBLE, cover.getVisibility());
        // A positive top margin is how the test checks that the header above the cover stays
        // uncovered.
        assertTrue(((FrameLayout.LayoutParams) cover.getLayoutParams()).topMargin > 0);
        WelveLorHelper.INSTANCE.closeLimit();
        AppStart.idle();
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void noticeShowsOnceADayWhenTheMainScreenResumes() throws Exception {
        // The app is closed first so that the flag for today is in place when the next launch's
        // main screen resumes.
        AppStart.close();
        // The key ends in today's day from DateUtils, so the flag counts for this day only.
        MetaKV.DEFAULT.putBoolean("key_youths_show_notice_dialog_" + DateUtils.getDay(System.currentTimeMillis()), true);
        main = (FragmentActivity) AppStart.launch();
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showWelveLorNoticeDialog");
        // The lookup comes straight after launch, so the notice must already be added by the time
        // launch returns.
        assertFalse(notice.isHidden());
        assertEquals(View.VISIBLE, notice.requireView().getVisibility());
        notice.requireView().findViewById(R.id.tvEnter).performClick();
        // The enter tap is confirmed through the events StandInServer received, matched by their
        // kind field.
        assertTrue(AppStart.await(() -> StandInServer.events().stream()
                .anyMatch(e -> e.get("kind").getAsString().equals("event_youths_limit_dialog_notice_click_enter"))));
        AppStart.close();
        main = (FragmentActivity) AppStart.launch();
        // Once the notice has been shown and entered, a relaunch on the same day must find no
        // notice.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("showWelveLorNoticeDialog"));
    }

    @Test
    public void usedUpTimeOpensTheLockPageUntilThePasswordIsGiven() throws Exception {
        // The code is saved before the limit opens, and the stored use time is set straight to the
        // limit so no real minutes need to pass.
        WelveLorHelper.INSTANCE.savePassword("1234");
        WelveLorHelper.INSTANCE.openLimit();
        WelveLorStorage.INSTANCE.setUseTime(WelveLorHelper.INSTANCE.getLimitUseTime());
        // The main looper's clock is moved on two seconds so that delayed work posted there can
        // run and start the lock page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent[] lock = new Intent[1];
        // The one-element array carries the intent out of the lambda, which cannot assign a local;
        // each poll takes the next started activity until one appears.
        assertTrue(AppStart.await(() -> (lock[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(YouthsLimitLockActivity.class.getName(), lock[0].getComponent().getClassName());

        // The lock page is built from the very intent the app started, so the page gets whatever
        // that intent carries.
        ActivityController<YouthsLimitLockActivity> controller = Robolectric.buildActivity(YouthsLimitLockActivity.class, lock[0]).setup();
        YouthsLimitLockActivity page = controller.get();
        PasswordLayout password = page.findViewById(R.id.passwordLayout);
        View submit = page.findViewById(R.id.tvSubmit);
        EditText input = (EditText) password.getChildAt(0);
        input.setText("4321");
        submit.performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong code shows a toast and leaves the page open.
        assertTrue(!page.isFinishing());

        input.setText("1234");
        AppStart.idle();
        Thread.sleep(500); // the button takes one tap in half a second
        submit.performClick();
        assertTrue(page.isFinishing());
        // The right code finishes the page and must bring the stored use time below the limit.
        assertTrue(WelveLorStorage.INSTANCE.getUseTime() < WelveLorHelper.INSTANCE.getLimitUseTime());
        // Taking the controller through pause, stop and destroy ends the page inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void fromTheNoticeTheUserTurnsYouthModeOnWithAPasswordAndOffOnlyWithTheRightOne() throws Exception {
        AppStart.close();
        MetaKV.DEFAULT.putBoolean("key_youths_show_notice_dialog_" + DateUtils.getDay(System.currentTimeMillis()), true);
        main = (FragmentActivity) AppStart.launch();
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showWelveLorNoticeDialog");
        notice.requireView().findViewById(R.id.tvEnter).performClick();
        YouthsPasswordActivity open = passwordPage(AppStart.nextStarted());
        // The first entry sets the code and the page turns to a second step, seen in the
        // subtitle's change; the same digits again switch youth mode on and finish the page.
        type(open, "1234");
        assertEquals("验证密码", ((TextView) open.findViewById(R.id.subTitle)).getText().toString());
        type(open, "1234");
        assertEquals("开启青少年模式", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing() && WelveLorHelper.INSTANCE.isLimitOpened());

        // The home tab's search box is a function that youth mode forbids.
        HomeRecommendFragment home = (HomeRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        // With the limit on, a tap on the search box brings up the cannot-use dialog, whose close
        // button leads to the switch page.
        home.requireView().findViewById(R.id.view_search).performClick();
        AppStart.idle();
        DialogFragment cannotUse = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("cannotUsedNeedShowDialog");
        cannotUse.requireView().findViewById(R.id.tvClose).performClick();
        YouthsPasswordActivity close = passwordPage(AppStart.nextStarted());
        type(close, "4321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code shows a toast and keeps the limit on; the code set when switching on turns
        // it off and finishes the page.
        assertTrue(WelveLorHelper.INSTANCE.isLimitOpened());
        type(close, "1234");
        assertTrue(close.isFinishing() && !WelveLorHelper.INSTANCE.isLimitOpened());
    }

    @Test
    public void changingThePasswordAsksForTheOldOneAndTheNewOneTwice() throws Exception {
        WelveLorHelper.INSTANCE.savePassword("1234");
        WelveLorHelper.INSTANCE.openLimit();
        // The switch page is built without an intent here, being opened directly rather than from
        // the notice.
        ActivityController<YouthsLimitActivity> limit = Robolectric.buildActivity(YouthsLimitActivity.class).setup();
        limit.get().findViewById(R.id.changePassword).performClick();
        YouthsPasswordActivity change = Robolectric.buildActivity(YouthsPasswordActivity.class, AppStart.nextStarted()).setup().get();
        // The change flow asks for the current code first: a wrong one shows a toast and is asked
        // again, and the right one moves on to the new code.
        type(change, "1111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(change, "1234");
        type(change, "5678");
        type(change, "5679");
        // After a mismatch the page stays on the confirming step, so one more matching entry saves
        // the new code.
        assertEquals("和上次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, "5678");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Reading the code back shows that the change was stored, not only announced by the toast.
        assertEquals("5678", WelveLorHelper.INSTANCE.getPassword());
        limit.pause().stop().destroy();
    }

    /** The switch page that the intent opens, whose button leads to the password page. */
    private static YouthsPasswordActivity passwordPage(Intent switchPage) throws Exception {
        // The assertion fails at once if the app started some other page, before any activity is
        // built.
        assertEquals(YouthsLimitActivity.class.getName(), switchPage.getComponent().getClassName());
        YouthsLimitActivity page = Robolectric.buildActivity(YouthsLimitActivity.class, switchPage).setup().get();
        page.findViewById(R.id.tv_toggle_youths_limit).performClick();
        // nextStarted must give the intent started by the toggle, so no other start may come in
        // between.
        return Robolectric.buildActivity(YouthsPasswordActivity.class, AppStart.nextStarted()).setup().get();
    }

    /** Types the four digits and taps the button, as fast as a user can (the button takes one tap in half a second). */
    private static void type(YouthsPasswordActivity page, String digits) throws Exception {
        PasswordLayout password = page.findViewById(R.id.passwordLayout);
        ((EditText) password.getChildAt(0)).setText(digits);
        Thread.sleep(500);
        page.findViewById(R.id.tvSubmit).performClick();
        // Idling after the tap lets the page's answer, a toast or a change of step, arrive before
        // the caller checks it.
        AppStart.idle();
    }
}
