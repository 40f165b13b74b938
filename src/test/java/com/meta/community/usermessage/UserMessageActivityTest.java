/*
 * Each test signs a user in through the login module and builds a UserMessageBean from that user.
 * It then opens /usercenter/usermessage through ARouter with the bean as JSON and sets up the
 * started intent as a UserMessageActivity. The tests edit text fields and drive the sex, birthday
 * and city pickers through their dialogs' ListView wheels, then save and check the toast and the
 * current user's stored fields. They also check nickname rules, and run an album pick through the
 * cropper to an uploaded head. Native graphics mode lets real Bitmap encoding and scaling run,
 * which the head test measures. Afterwards the current user is cleared and the app closed.
 */
package com.meta.community.usermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.meta.box.AppStart;
import com.meta.community.R;
import com.meta.community.bean.UserMessageBean;
import com.meta.community.clip.ClipImageActivity;
import com.meta.community.clip.view.ImageCropView;
import com.meta.widget.img.MetaImageView;
import com.zhihu.matisse.ui.MatisseActivity;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The page that edits the signed-in user's community profile (/usercenter/usermessage). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserMessageActivityTest {
    /**
     * Holds the page opened in signInAndOpen; the tests reach the live activity through
     * page.get().
     */
    private ActivityController<UserMessageActivity> page;

    @Before
    public void signInAndOpen() throws Exception {
        android.app.Activity main = AppStart.launch();
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        // Waits for a full, non-guest login before reading the user the profile is built from.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        MetaUserInfo user = MetaUserUtil.INSTANCE.getCurrentUser();
        // The intro "你好" is two characters, hence "2/30" below; gender "1" is shown as 男. The
        // birthday is where that picker starts.
        UserMessageBean profile = new UserMessageBean(user.getUserName(), user.getUserIcon(), "你好", "1", "1990-05-07", null, null);
        profile.setUuid(user.getUuId());
        // The profile travels as JSON in the "userMessage" extra. The router starts the page from
        // main, and the intent is read back rather than run directly.
        ARouter.getInstance().build("/usercenter/usermessage").withString("userMessage", new Gson().toJson(profile)).navigation(main);
        Intent open = AppStart.started();
        assertEquals(UserMessageActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the router's own intent, so it parses the same extra the real
        // navigation carries.
        page = Robolectric.buildActivity(UserMessageActivity.class, open).setup();
    }

    @After
    public void close() {
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    private String text(int id) {
        return ((TextView) page.get().findViewById(id)).getText().toString();
    }

    /** Opens a picker from its row, taps an item on each of its wheels and finishes it. */
    private void pick(int row, int finish, int... items) {
        page.get().findViewById(row).performClick();
        // The latest dialog is the one the row tap just opened; the assertion fails if the tap
        // opened nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<ListView> wheels = new ArrayList<>();
        // Wheels are gathered depth-first in view order, so items[i] goes to the i-th wheel (for
        // the birthday: year, month, day).
        collect(dialog.getWindow().getDecorView(), wheels);
        // The index is passed as both the position and the id of the tapped item.
        for (int i = 0; i < items.length; i++) wheels.get(i).performItemClick(null, items[i], items[i]);
        dialog.findViewById(finish).performClick();
        // The finish button must dismiss the dialog after applying the chosen items.
        assertFalse(dialog.isShowing());
    }

    /**
     * A ListView is matched before the ViewGroup branch, so its own rows are never searched. Any
     * other container is walked child by child.
     */
    private static void collect(View view, List<ListView> wheels) {
        if (view instanceof ListView) wheels.add((ListView) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
    }

    @Test
    public void theEditedProfileIsSavedAndKeptForTheUser() throws Exception {
        assertEquals("男", text(R.id.tv_user_sex));
        assertEquals("2/30", text(R.id.tv_intro_count));
        ((EditText) page.get().findViewById(R.id.et_user_name)).setText("新的昵称");
        ((EditText) page.get().findViewById(R.id.et_user_intro)).setText("喜欢玩游戏");
        // "喜欢玩游戏" has 5 characters, so the counter reads 5/30 as the text changes.
        assertEquals("5/30", text(R.id.tv_intro_count));
        // Index 1 is the second option, 女; it is saved as gender "2".
        pick(R.id.rl_user_sex, R.id.tv_sex_finish, 1);
        assertEquals("女", text(R.id.tv_user_sex));
        Thread.sleep(500); // the rows ignore a second tap within half a second (of the real clock)
        // The birthday picker starts at the one shown; the year 1995 is the 96th from 1900.
        pick(R.id.rl_user_birthday, R.id.tv_time_finish, 95, 5, 14);
        assertEquals("1995-06-15", text(R.id.tv_user_birthday));
        Thread.sleep(500);
        // The cities follow the province chosen: Guangdong's second city.
        pick(R.id.rl_user_city, R.id.tv_city_finish, 2, 1);
        // The row joins the chosen province and city with "-".
        assertEquals("广东省-深圳市", text(R.id.tv_user_city));
        page.get().findViewById(R.id.tv_user_message_save).performClick();
        // A successful save finishes the page, and the new values are written to the current user.
        assertTrue(AppStart.await(() -> page.get().isFinishing()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        MetaUserInfo saved = MetaUserUtil.INSTANCE.getCurrentUser();
        assertEquals("新的昵称", saved.getUserName());
        assertEquals("喜欢玩游戏", saved.getSignature());
        assertEquals("2", saved.getUserGender());
        assertEquals("1995-06-15", saved.getBirth());
        assertEquals("广东省", saved.getProvince());
        assertEquals("深圳市", saved.getCity());
    }

    @Test
    public void anInvalidNicknameIsRefused() throws Exception {
        ((EditText) page.get().findViewById(R.id.et_user_name)).setText("新");
        page.get().findViewById(R.id.tv_user_message_save).performClick();
        // One character is under the 2–16 limit. This toast's text is read from its custom view
        // rather than through getTextOfLatestToast.
        assertEquals("昵称长度为2-16个字", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Waits out the half-second tap guard before save is tapped again.
        Thread.sleep(500);
        ((EditText) page.get().findViewById(R.id.et_user_name)).setText("13800138000");
        page.get().findViewById(R.id.tv_user_message_save).performClick();
        // An 11-digit phone-like nickname gets its own refusal.
        assertEquals("昵称不能是手机号", ShadowToast.getTextOfLatestToast());
        AppStart.idle();
        // Neither refusal finishes the page, and save stays enabled for another try.
        assertFalse(page.get().isFinishing());
        assertTrue(page.get().findViewById(R.id.tv_user_message_save).isEnabled());
    }

    @Test
    public void aHeadPickedFromTheAlbumIsCroppedAndShown() throws Exception {
        // With every permission the page asks for already granted, the head row tap goes straight
        // to the album picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(UserMessageActivity.Companion.getAllPermissions());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300×200 PNG stands for the album photo picked below.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.get().findViewById(R.id.ll_user_img).performClick();
        Intent picker = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Returns the photo's path the way the Matisse picker does, which makes the page start the
        // cropper for result.
        shadowOf(page.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        Intent clip = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        // The cropper is run by the test from the page's own intent, so it loads the picked photo.
        ActivityController<ClipImageActivity> crop = Robolectric.buildActivity(ClipImageActivity.class, clip).setup();
        ImageCropView view = crop.get().findViewById(R.id.clip_view);
        assertTrue(AppStart.await(() -> view.getMBitmap() != null));
        crop.get().findViewById(R.id.tv_clip_done).performClick();
        assertTrue(AppStart.await(() -> crop.get().isFinishing()));
        // The cropper's result intent goes back to the page as an OK result.
        shadowOf(page.get()).receiveResult(clip, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());
        assertTrue(AppStart.await(() -> {
            Object head = ((MetaImageView) page.get().findViewById(R.id.img_user)).getDrawable();
            // The crop of the 300×200 photo comes back 200×200, a square as tall as the photo.
            return head instanceof BitmapDrawable && ((BitmapDrawable) head).getBitmap().getWidth() == 200
                    && ((BitmapDrawable) head).getBitmap().getHeight() == 200;
        }));
        // Saved, the head is uploaded first and the user's icon is its address.
        page.get().findViewById(R.id.tv_user_message_save).performClick();
        assertTrue(AppStart.await(() -> {
            String icon = com.meta.xyx.utils.MetaUserUtil.INSTANCE.getCurrentUser().getUserIcon();
            // The icon must both point under metaapp-user/ and name an object StandInServer holds
            // under that key, which proves the upload happened before the profile was stored.
            return icon != null && icon.contains("/metaapp-user/")
                    && server.StandInServer.ossObject(icon.substring(icon.indexOf("metaapp-user/"))) != null;
        }));
    }
}
