package com.meta.home.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import com.meta.box.AppStart;
import com.meta.common.mmkv.MMKVManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The about screen's debug info: a long press collects the build, device, user and buy-live values and copies
 * them to the clipboard. (No screen of the app opens the about screen; the test opens it.)
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @After
    public void tearDown() {
        MMKVManager.getBuyLiveMMKV().remove("buy_live_count").remove("buy_live_channel");
        AppStart.close();
    }

    @Test
    public void aLongPressCopiesTheDebugInfo() throws Exception {
        AppStart.launch();
        MMKVManager.getBuyLiveMMKV().putInt("buy_live_count", 3).putString("buy_live_channel", "toutiao");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View content = about.findViewById(android.R.id.content);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);

        // The press is not consumed, so the view's own click still follows.
        assertFalse(((android.view.ViewGroup) content).getChildAt(0).performLongClick());

        assertTrue(AppStart.await(() -> clipboard.hasPrimaryClip()));
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.contains("\npkg:" + about.getPackageName()));
        assertTrue(text, text.contains("\nVersion Name: 2.49.12.14"));
        assertTrue(text, text.contains("\nkernel_code: stand-in 1.0"));
        assertTrue(text, text.contains("\nbuyLiveNewChannel: \n"));
        assertTrue(text, text.contains("\nbuyLiveCount: 3\n"));
        assertTrue(text, text.contains("\nbuyLiveChannel: toutiao\n"));
        assertTrue(text, text.contains("\nbuyLiveNotLoginDays: -1\n"));
    }
}
