/*
 * Covers the page that edits the signed-in user's nickname and head. Before each test, the app is
 * launched, a non-guest user signed in, and /login/information opened through ARouter; the page is
 * built from the intent that the router asked the system to start. The main activity and the
 * page's controller stay in fields for the test, and the user is cleared and launched activities
 * closed afterwards. The tests save a nickname and find it on the My tab, refuse a too-short name
 * and a phone number, and crop a wide album photo into a square head.
 */
package com.meta.box.login.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.box.login.R;
import com.meta.community.clip.ClipImageActivity;
import com.meta.community.clip.view.ImageCropView;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.widget.img.MetaImageView;
import com.meta.xyx.utils.MetaUserUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The page that edits the signed-in user's nickname and head (/login/information). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInformationActivityTest {
    /**
     * Kept so that, after the save, the test can switch the main screen's tab and read the
     * nickname there.
     */
    private MainActivity main;
    private ActivityController<UserInformationActivity> page;

    @Before
    public void signInAndOpen() throws Exception {
        main = (MainActivity) AppStart.launch();
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        // The router only asks the system to start the page; started() waits for that intent and
        // the page is built from it by hand.
        ARouter.getInstance().build("/login/information").navigation(main);
        Intent open = AppStart.started();
        assertEquals(UserInformationActivity.class.getName(), open.getComponent().getClassName());
        page = Robolectric.buildActivity(UserInformationActivity.class, open).setup();
    }

    @After
    public void close() {
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    /**
     * Types the name and taps finish; the outcome arrives as a toast and, on success, as the page
     * finishing.
     */
    private void save(String name) {
        ((EditText) page.get().findViewById(R.id.et_user_name)).setText(name);
        page.get().findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void aNewNicknameIsSavedAndShownOnTheMyTab() throws Exception {
        save("新的昵称");
        // A successful save finishes the page.
        assertTrue(AppStart.await(() -> page.get().isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ((BottomNavigationView) main.findViewById(com.tools.growth.wydhd.nearme.gamecenter.R.id.bottom_tab_bar)).setSelectedItemId(MainActivity.TAB_USER);
        // Each tab's fragment is tagged with its tab id as a string.
        View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.TAB_USER)).requireView();
        // The tab's nickname is refreshed off the main thread, so it is awaited.
        assertTrue(AppStart.await(() -> "新的昵称".equals(((TextView) tab.findViewById(com.meta.user.R.id.tv_userName)).getText().toString())));
    }

    @Test
    public void aShortNameOrAPhoneNumberIsRefused() throws Exception {
        // One character is below the 2 to 16 range.
        save("新");
        // The toast carries a custom view, so its text is read from that view.
        assertEquals("昵称长度为2-16个字", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The finish button ignores a second tap within half a second (of the real clock).
        Thread.sleep(500);
        // Eleven digits fit the length range but are refused as a phone number.
        save("13800138000");
        assertEquals("昵称不能是手机号", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        AppStart.idle();
        // A refused name leaves the page open and the finish button enabled.
        assertFalse(page.get().isFinishing());
        assertTrue(page.get().findViewById(R.id.tv_finish).isEnabled());
    }

    @Test
    public void aHeadPickedFromTheAlbumIsCroppedToASquare() throws Exception {
        // With both permissions granted, the pick goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 300 by 200 photo; a square crop of it is 200 by 200, the shorter side.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.get().checkPermissionAndPickImage();
        // The picker answers with the photo that the user tapped.
        Intent picker = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(page.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // The chosen photo makes the page start the crop screen for a result.
        Intent clip = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        ActivityController<ClipImageActivity> crop = Robolectric.buildActivity(ClipImageActivity.class, clip).setup();
        ImageCropView view = crop.get().findViewById(com.meta.community.R.id.clip_view);
        // The crop view loads the photo's bitmap off the main thread.
        assertTrue(AppStart.await(() -> view.getMBitmap() != null));
        crop.get().findViewById(com.meta.community.R.id.tv_clip_done).performClick();
        assertTrue(AppStart.await(() -> crop.get().isFinishing()));
        Intent result = shadowOf(crop.get()).getResultIntent();
        // The crop screen's result goes back to the page as the system would deliver it.
        shadowOf(page.get()).receiveResult(clip, Activity.RESULT_OK, result);
        assertTrue(AppStart.await(() -> {
            Object head = ((MetaImageView) page.get().findViewById(R.id.img_user_head)).getDrawable();
            if (!(head instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) head).getBitmap();
            // The shown head is the square crop, 200 by 200.
            return shown.getWidth() == 200 && shown.getHeight() == 200;
        }));
    }
}
