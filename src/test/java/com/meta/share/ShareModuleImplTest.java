/*
 * Robolectric tests of the share and login paths of a launched app. The WeChatApp shadow replaces
 * WXAPIFactory.createWXAPI with a dynamic proxy that stores each sendReq request in a static list,
 * so the WeChat tests read what the SDK was asked to send. The QQ tests register an activity and
 * intent filters with the ShadowPackageManager, so the app finds QQ, and then read the intents it
 * starts. start launches the app, clears the list and drains the screens opened at startup, so
 * each test sees only its own; close removes the QQ package so an install never carries over.
 * Native graphics lets bitmaps really be encoded.
 */
package com.meta.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.meta.box.AppStart;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.func.share.IShareModule;
import com.meta.share.bean.QQShareBean;
import com.meta.share.bean.WechatShareBean;
import com.meta.share.utils.WechatShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.share.DouyinShare;
import app.share.KuaishouShare;
import app.share.QQShare;
import app.share.ShareHelper2;

/** The share module from the app's start: what reaches QQ's and WeChat's SDKs, and the apps that are missing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareModuleImplTest.WeChatApp.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class ShareModuleImplTest {
    /**
     * Registered as installed QQ, and the component an image share is expected to target.
     */
    private static final ComponentName QQ = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    private Activity main;
    private ShadowPackageManager pm;

    /** WeChat's app, which these machines lack: the SDK's requests as they would reach it. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public static class WeChatApp {
        /**
         * Static so the shadow and the tests share it; requests are kept in the order sendReq was
         * called.
         */
        static final List<BaseReq> received = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // Only sendReq is recorded; every boolean method answers true and every other method
            // returns null.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) received.add((BaseReq) args[0]);
                return method.getReturnType() == boolean.class ? true : null;
            });
        }
    }

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
        // Used to install and remove QQ for the tests.
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The list outlives each test, so it is emptied here.
        WeChatApp.received.clear();
        // Each call pops one started-for-result intent; the loop ends when none are left.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // Screens that the start opened.
        }
    }

    @After
    public void close() {
        pm.removePackage("com.tencent.mobileqq");
        AppStart.close();
    }

    private void installQQ(String... actions) {
        // addActivityIfNotPresent lets installQQ be called more than once; each action adds a
        // filter, so an intent with that action resolves to QQ.
        pm.addActivityIfNotPresent(QQ);
        for (String action : actions) pm.addIntentFilterForActivity(QQ, new IntentFilter(action));
    }

    @Test
    public void webPageGoesToAWeChatFriendAndTextToMoments() {
        ModulesMgr.get(IShareModule.class).shareWeb(main, 1, "http://127.0.0.1/p", "标题", "描述", "");
        // Share type 1 goes to a friend session and type 2 to the timeline, as the asserts below
        // expect.
        ShareHelper2.INSTANCE.shareText(main, 2, "一段话");
        SendMessageToWX.Req web = (SendMessageToWX.Req) WeChatApp.received.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, web.scene);
        assertEquals("标题", web.message.title);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertEquals("", web.userOpenId);
        SendMessageToWX.Req text = (SendMessageToWX.Req) WeChatApp.received.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        assertEquals("一段话", ((WXTextObject) text.message.mediaObject).text);
    }

    @Test
    public void aSmallThumbnailStaysAPng() {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        WechatShareBean bean = new WechatShareBean(WechatShareBean.WechatScene.FRIEND, WechatShareBean.WechatShareType.WEB);
        bean.setBitmap(bitmap);
        WechatShareUtil.INSTANCE.shareWeb(bean);
        byte[] thumb = ((SendMessageToWX.Req) WeChatApp.received.get(0)).message.thumbData;
        // 0x89 followed by 'P' starts the PNG signature, so the thumbnail was encoded as PNG.
        assertEquals((byte) 0x89, thumb[0]);
        assertEquals('P', thumb[1]);
    }

    @Test
    public void qqLoginAnswersWithTheOpenIdFromQQsResult() {
        // Registers the login action so the login intent resolves to QQ.
        installQQ("com.tencent.mobileqq.action.login");
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback returns null to satisfy its object return type; the answer is kept as
        // "ok:text".
        ModulesMgr.get(IShareModule.class).loginQQ(main, (ok, text) -> {
            answer.set(ok + ":" + text);
            return null;
        });
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", login.getPackage());
        // Feeds the activity QQ's result with an openid and a token; the callback must then report
        // success with that openid.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("openid", "OPEN1").putExtra("access_token", "T"));
        assertTrue(answer.get().startsWith("true:") && answer.get().contains("OPEN1"));
    }

    @Test
    public void qqRefusesAMissingImageAndSharesToItsZoneWithOneImage() throws Exception {
        installQQ("com.tencent.mobileqq.action.shareToQzone");
        QQShareBean missing = new QQShareBean(QQShareBean.QQScene.FRIEND, "t", "d", "http://u", "http://i");
        // The file is never written, so the share must fail before any intent is started.
        missing.setLocalPath(new File(main.getFilesDir(), "none.png").getPath());
        AtomicReference<String> error = new AtomicReference<>();
        missing.setErrorCallback((code, message, detail) -> {
            error.set(message);
            return null;
        });
        QQShare.INSTANCE.share(main, missing);
        assertEquals("图片文件不存在", error.get());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Type 4 sends the web page to QQ's zone with a one-element image URL list.
        ShareHelper2.INSTANCE.shareWeb(main, 4, "http://u", "t", "d", "http://i");
        Intent zone = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq.action.shareToQzone", zone.getAction());
        assertEquals("[http://i]", zone.getStringArrayListExtra("imageUrl").toString());
    }

    @Test
    public void anImageFileGoesToQQThroughTheFileProvider() throws Exception {
        File image = new File(main.getFilesDir(), "shot.png");
        // One byte is enough; the test reads only the started intent.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(1);
        }
        ShareHelper2.INSTANCE.shareImage(main, 3, image.getPath());
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(QQ, share.getComponent());
        // A content URI, not a file path, must reach QQ.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void douyinAndKuaishouMissingShowTheirToasts() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/v.mp4");
        // Neither app is installed, so each call only shows its toast and starts nothing.
        DouyinShare.INSTANCE.shareToDouyin(main, true, paths, null);
        assertEquals("没有安装抖音", ShadowToast.getTextOfLatestToast());
        KuaishouShare.INSTANCE.shareToKuaishou(main);
        assertEquals("没有安装快手", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
