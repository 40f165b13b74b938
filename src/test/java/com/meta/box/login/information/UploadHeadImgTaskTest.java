package com.meta.box.login.information;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meta.box.AppStart;
import com.meta.box.login.bean.UpdateUserBean;
import com.meta.box.login.information.viewmodel.UserInformationViewmodel;
import com.meta.config.LibBuildConfig;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.upload.OssManagerTest;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** Saving a cropped head: it is uploaded to OSS first and its URL saved as the user's head. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadHeadImgTaskTest {
    @After
    public void close() {
        // The user is cleared before closing, so the next test in this JVM starts as this device's
        // guest.
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        AppStart.close();
    }

    @Test
    public void theCroppedHeadIsUploadedAndItsUrlSaved() throws Exception {
        Activity main = AppStart.launch();
        ModulesMgr.get(ILoginModule.class).gotoLogin(main, null);
        // gotoLogin finishes off the main thread; the wait lasts until a non-guest user is signed
        // in.
        assertTrue(AppStart.await(() -> MetaUserUtil.INSTANCE.isLogin() && !MetaUserUtil.INSTANCE.isGuestLogin()));
        String uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();
        File head = OssManagerTest.png("head.png");

        UserInformationViewmodel viewmodel = new UserInformationViewmodel();
        AtomicReference<UpdateUserBean> saved = new AtomicReference<>();
        // observeForever needs no lifecycle owner; the reference keeps the posted result.
        viewmodel.updateUserResult().observeForever(saved::set);
        viewmodel.updateUser(uuid, "新的昵称", null, head.getPath());
        assertTrue(AppStart.await(() -> saved.get() != null));
        assertEquals(200, saved.get().getReturn_code());
        String icon = saved.get().getUserIcon();
        String prefix = LibBuildConfig.getOSS_ENDPOINT() + "/metaapp-user/";
        assertTrue(icon, icon.startsWith(prefix));
        // The object key is the URL's path after the prefix, read back under the bucket name.
        assertArrayEquals(Files.readAllBytes(head.toPath()), StandInServer.ossObject("metaapp-user/" + icon.substring(prefix.length())));
    }
}
