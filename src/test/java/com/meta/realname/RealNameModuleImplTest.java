/*
 * Tests how a game launch through IPlayModule is gated by the real-name rules. Toggles on
 * StandInServer choose which checks apply, and the launch starts either a real-name, login or
 * play-time dialog, or GameActivity. Before each test, a minimal APK is installed under PKG and
 * the played flag is cleared. Afterwards, the toggles are reset and refreshed, the stored user
 * info is removed so the next start is a guest, and the app is closed. The last test calls the
 * module's rule checks and RealNameData directly, without any launch.
 */
package com.meta.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.record.ResIdBean;
import com.meta.gamerecord2.MetaXRealNameActivity;
import com.meta.pojos.LockListBean;
import com.meta.realname.bean.RealName;
import com.meta.realname.bean.RealNameConfigBean;
import com.meta.realname.ui.act.LoginDialogActivity;
import com.meta.realname.ui.act.PlayTimeDialogActivity;
import com.meta.realname.ui.act.RealNameDialogActivity;
import com.meta.realname.util.PlayGameUtil;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.play.IPlayModule;
import com.meta.router.interfaces.business.realname.IRealNameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.client.GameActivity;
import core.client.MetaCore;
import server.StandInServer;

/** The real-name check of a game's launch, its dialogs, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RealNameModuleImplTest {
    /**
     * Package the test APK is installed under; it is launched, and it is passed to the rule
     * checks.
     */
    private static final String PKG = "com.demo.stargame";
    /**
     * Every toggle a test may set; closeApp resets each one.
     */
    private static final String[] TOGGLES = {"control_real_name_pkg", "control_real_name_model_first", "control_login_model_every",
            "control_cumulative_play_time"};

    @Before
    public void installGame() throws Exception {
        StandInServer.start();
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stargame.apk");
        // A zip holding one three-byte classes.dex entry serves as the package's APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        MetaCore.get().installApp(PKG, apk);
        // Clearing key_real_name_played makes each test start as if the game had never been
        // played, so the first-game checks apply.
        MMKVManager.getCertificationMMKV().remove("key_real_name_played");
    }

    @After
    public void closeApp() {
        for (String toggle : TOGGLES) {
            // The package list is a string and is reset to empty; the mode switches are numbers
            // and are reset to 0.
            StandInServer.setToggle(toggle, toggle.equals("control_real_name_pkg") ? "" : 0);
        }
        // The app reads toggles through ToggleControl, so it must refresh to see the reset values.
        ToggleControl.refresh();
        // Removing meta_user_info drops the signed-in user, so the next start signs in as the
        // guest again.
        MMKVManager.getDefaultMMKV().remove("meta_user_info"); // the next start signs in as the guest again
        AppStart.close();
    }

    private static String uuid() {
        return ModulesMgr.get(ILoginModule.class).getCurrentUser().getUuId();
    }

    /**
     * Returns the intent the launch started: GameActivity, or the dialog that blocks the game.
     */
    private static Intent launchGame() throws Exception {
        ModulesMgr.get(IPlayModule.class).launchApp(RuntimeEnvironment.getApplication(), PKG, new ResIdBean(), true, null);
        return AppStart.started();
    }

    @Test
    public void aGuestVerifiesBeforeTheFirstGameAndAYoungUserStopsWhenTodaysTimeIsUsedUp() throws Exception {
        // "all" applies the checks to every package.
        StandInServer.setToggle("control_real_name_pkg", "all");
        // Switch value 1 turns on the real-name check before the first game.
        StandInServer.setToggle("control_real_name_model_first", 1);
        ToggleControl.refresh();
        AppStart.launch();
        // The guest sign-in has to finish before a launch is checked against the current user.
        assertTrue(AppStart.await(() -> ModulesMgr.get(ILoginModule.class).getCurrentUser() != null));

        Intent prompt = launchGame();
        assertEquals(RealNameDialogActivity.class.getName(), prompt.getComponent().getClassName());
        RealNameDialogActivity dialog = Robolectric.buildActivity(RealNameDialogActivity.class, prompt).setup().get();
        // tv_right is the dialog's confirm button; it opens the real-name form.
        dialog.findViewById(com.meta.realname.R.id.tv_right).performClick();
        MetaXRealNameActivity form = Robolectric.buildActivity(MetaXRealNameActivity.class, AppStart.nextStarted()).setup().get();
        // The form's inputs are read by position in the first child of the content view: name, ID
        // number, then the submit button.
        LinearLayout fields = (LinearLayout) ((android.view.ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("张小明");
        // A birth date of 12 years and one day ago makes the user 12. BASIC_ISO_DATE gives
        // yyyyMMdd, so 6 + 8 + 4 characters make an 18-character ID.
        String birth = LocalDate.now().minusYears(12).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        ((EditText) fields.getChildAt(1)).setText("110101" + birth + "0011");
        fields.getChildAt(2).performClick();
        // The form finishes once the verification is accepted.
        assertTrue(AppStart.await(form::isFinishing));

        // Verified, and the daily time not counted: the game runs.
        assertEquals(GameActivity.class.getName(), launchGame().getComponent().getClassName());

        // Counted, with more than the 12-year-old's daily minutes played: the play-time dialog stops the game.
        StandInServer.setToggle("control_cumulative_play_time", 1);
        // Refreshed so the launch below sees the play-time toggle.
        ToggleControl.refresh();
        // 200 minutes played is more than the 90 weekday minutes the hint below names.
        StandInServer.setPlayTime(uuid(), 200);
        Intent limit = launchGame();
        assertEquals(PlayTimeDialogActivity.class.getName(), limit.getComponent().getClassName());
        PlayTimeDialogActivity page = Robolectric.buildActivity(PlayTimeDialogActivity.class, limit).setup().get();
        TextView hint = page.findViewById(com.meta.realname.R.id.tvRealNameHint);
        // The hint text loads asynchronously, hence the await.
        assertTrue(AppStart.await(() -> hint.getText().toString().contains("平日90分钟")));
        GridView recommend = page.findViewById(com.meta.realname.R.id.gvRealNameRecommend);
        // The recommendation grid fills asynchronously with 8 games.
        assertTrue(AppStart.await(() -> recommend.getAdapter() != null && recommend.getAdapter().getCount() == 8));
        TextView right = page.findViewById(com.meta.realname.R.id.tvRealNameRight);
        assertEquals("知道了", right.getText().toString());
        // The right button closes the dialog and the game does not start.
        right.performClick();
        assertTrue(AppStart.await(page::isFinishing));
    }

    @Test
    public void aGuestIsAskedToSignInBeforeEachGameAndTheSignedInUserPlays() throws Exception {
        StandInServer.setToggle("control_real_name_pkg", "all");
        // Switch value 1 asks for sign-in before every launch.
        StandInServer.setToggle("control_login_model_every", 1);
        ToggleControl.refresh();
        FragmentActivity main = (FragmentActivity) AppStart.launch();
        assertTrue(AppStart.await(() -> ModulesMgr.get(ILoginModule.class).getCurrentUser() != null));
        // The home tab's banner reads the same rules.
        View home = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        // The banner is looked up from the root view and polled until the home data has loaded and
        // it shows the sign-in prompt.
        assertTrue(AppStart.await(() -> {
            TextView banner = home.getRootView().findViewById(com.meta.home.R.id.tvHomeRealNameContent);
            return banner != null && banner.isShown() && banner.getText().toString().equals("登录后即可玩游戏");
        }));
        Intent prompt = launchGame();
        // The guest is stopped by the login dialog, not the real-name one.
        assertEquals(LoginDialogActivity.class.getName(), prompt.getComponent().getClassName());
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, prompt).setup().get();
        // Confirming closes the dialog at once; sign-in then completes asynchronously.
        dialog.findViewById(com.meta.realname.R.id.tv_right).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(AppStart.await(() -> !ModulesMgr.get(ILoginModule.class).getCurrentUser().isGuest()));
        // Once signed in, the same launch reaches the game.
        assertEquals(GameActivity.class.getName(), launchGame().getComponent().getClassName());
    }

    @Test
    public void lockConditionsAndSwitchesDecideWhichChecksApply() {
        IRealNameModule module = ModulesMgr.get(IRealNameModule.class);
        Map<String, String> params = new HashMap<>();
        // Both lock infos carry condition "1,4,6". Under it, the checks below show real-name-first
        // and login-first apply and real-name-every does not.
        params.put("condition", "1,4,6");
        LockListBean.LockInfo hit = new LockListBean.LockInfo("key_lock_real_name", 1, params, null);
        // Same key and params as hit; the second argument is 0 instead of 1, and that alone turns
        // real-name-first off.
        LockListBean.LockInfo notHit = new LockListBean.LockInfo("key_lock_real_name", 0, params, null);
        assertTrue(module.isRealNameModelFirst(hit, PKG));
        assertTrue(module.isLoginModelFirst(hit, PKG));
        assertFalse(module.isRealNameModelEvery(hit, PKG));
        assertFalse(module.isRealNameModelFirst(notHit, PKG));

        // A switch of 2 turns the check off for the listed packages only; 1 turns it on.
        StandInServer.setToggle("control_real_name_pkg", "com.other.game," + PKG);
        StandInServer.setToggle("control_real_name_model_first", 2);
        StandInServer.setToggle("control_login_model_every", 1);
        ToggleControl.refresh();
        // Switch 2 turns the check off for listed PKG, while unlisted petwar still follows the
        // lock and gets true.
        assertFalse(module.isRealNameModelFirst(hit, PKG));
        assertTrue(module.isRealNameModelFirst(hit, "com.demo.petwar"));
        // Switch 1 on login-every applies to listed PKG even with the lock not hit; unlisted
        // petwar gets false.
        assertTrue(module.isLoginModelEvery(notHit, PKG));
        assertFalse(module.isLoginModelEvery(notHit, "com.demo.petwar"));

        // The config's ranges are half-open, and its hours read "pm;am".
        RealName.RealNameData data = new RealName.RealNameData(new RealNameConfigBean("8;16", "22;8", "90;180", "5000", null, null, null));
        // 8 is inside and 16 is not: the lower bound is included and the upper bound excluded.
        assertTrue(data.inRange(8));
        assertFalse(data.inRange(16));
        assertEquals(22, data.getProhibitedTimeEntity().getPmTime());
        assertEquals(8, data.getProhibitedTimeEntity().getAmTime());
        // The second number of "90;180" is the youth limit on festival days.
        assertEquals(180, data.getMaxUsageTimeEntity().getYouthUsageTimeOnFestival());
        // A non-numeric age range gives no age entity, not an exception.
        assertNull(new RealName.RealNameData(new RealNameConfigBean("guest", null, null, null, null, null, null)).getAgeEntity());
        // A null lock never meets a condition.
        assertFalse(PlayGameUtil.INSTANCE.checkLockCondition(null, 1));
    }
}
