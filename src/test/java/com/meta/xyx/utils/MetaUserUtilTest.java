/*
 * Checks MetaUserUtil's view of the signed-in user against the login module over a launched app.
 * The shared singleton is cleared before and after each test, so a user left by one test is gone
 * before the next. StandInServer is started once for the class, before any launch. One test waits
 * for the start to sign in a guest, compares its UUID and session id with the login module's user,
 * then clears it and checks that the module, the UUID and the stored token all read empty. The
 * other test goes on from the guest through the login page and waits for a user who is no guest.
 */
package com.meta.xyx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import com.meta.pojos.MetaUserInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The signed-in user, as the app's start signs the guest in and the account module reads it back. */
@RunWith(RobolectricTestRunner.class)
public class MetaUserUtilTest {
    private static final MetaUserUtil users = MetaUserUtil.INSTANCE;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signedOut() {
        users.cleanCurrentUser();
    }

    @After
    public void closeApp() {
        AppStart.close();
        users.cleanCurrentUser();
    }

    @Test
    public void guestSignedInAtStartIsKeptAndCleared() throws Exception {
        assertFalse(users.isLogin());
        AppStart.launch();
        assertTrue(AppStart.await(users::isLogin));
        assertTrue(users.isGuestLogin());
        MetaUserInfo user = ModulesMgr.get(ILoginModule.class).getCurrentUser();
        assertEquals(user.getUuId(), users.getCurrentUserUUID());
        assertEquals(user.getSessionId(), users.getCurrentUserSessionId());

        assertTrue(users.cleanCurrentUser());
        assertFalse(users.isLogin());
        assertNull(ModulesMgr.get(ILoginModule.class).getCurrentUser());
        assertEquals("", users.getCurrentUserUUID());
        assertEquals("", MMKVManager.getDefaultMMKV().getString("token", null));
    }

    @Test
    public void signedInAccountIsNoGuest() throws Exception {
        AppStart.launch();
        assertTrue(AppStart.await(users::isGuestLogin));
        // gotoLogin gets no callback, so the test learns of the sign-in only by waiting until
        // isLogin holds and isGuestLogin no longer does.
        ModulesMgr.get(ILoginModule.class).gotoLogin(RuntimeEnvironment.getApplication(), null);
        assertTrue(AppStart.await(() -> users.isLogin() && !users.isGuestLogin()));
    }
}
