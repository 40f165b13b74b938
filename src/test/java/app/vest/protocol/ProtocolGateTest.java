/*
 * Walks a first-time user through the consent dialog that SplashActivity shows. The stored flag
 * vest_key_protocol_agree in MetaKV is cleared to make the user new, and any sticky
 * ProtocolAgreedEvent is removed from EventBus. Each step builds a new SplashActivity and finds
 * the dialog by its fragment tag. Refusing finishes the splash; the protocol link opens the web
 * route without closing it; agreeing sets state 0, posts the sticky event and opens MainActivity.
 * The @After restores the flag so later tests start past the gate.
 */
package app.vest.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.box.SplashActivity;
import com.meta.common.mmkv.MetaKV;
import com.meta.home.protocol.ProtocolDialogUtils;
import com.meta.vest.quickstart.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shared.ui.event.ProtocolAgreedEvent;
import server.StandInServer;

/** The protocol consent that the start asks of a first-time user. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolGateTest {
    @After
    public void agreeAgain() {
        // Storing true again lets other tests that launch the app skip the dialog.
        MetaKV.INSTANCE.putBoolean("vest_key_protocol_agree", true);
    }

    private static DialogFragment protocolDialog(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
    }

    @Test
    public void firstTimeUserRefusesAndIsKeptOutThenReadsTheLinkAgreesAndReachesTheMainScreen() throws Exception {
        StandInServer.start();
        // The web route goes to an empty screen, so following the link yields an intent to inspect
        // without loading real web content.
        AppStart.routeToEmptyScreen("/web/web");
        MetaKV.INSTANCE.putBoolean("vest_key_protocol_agree", false);
        // Removing it here makes the later check for the sticky event show that agreeing posted
        // it.
        EventBus.getDefault().removeStickyEvent(ProtocolAgreedEvent.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        protocolDialog(splash).requireView().findViewById(R.id.tv_nope).performClick();
        // Idling runs the refusal's pending work before the splash's state is checked.
        AppStart.idle();
        assertTrue(splash.isFinishing());
        assertNull(AppStart.nextStarted());
        // After a refusal the protocol state reads 1; agreeing later sets it to 0.
        assertEquals(1, ProtocolDialogUtils.INSTANCE.getProtocolState());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = protocolDialog(splash);
        TextView content = dialog.requireView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The first ClickableSpan in the dialog text is the protocol link, and clicking it must
        // leave the splash open.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent web = AppStart.nextStarted();
        assertEquals("https://cdn.protocol.example/1611731521212_755.html", web.getStringExtra("url"));
        assertFalse(splash.isFinishing());

        // Agreeing in the same dialog that showed the link completes the gate without a new start.
        dialog.requireView().findViewById(R.id.tv_agree).performClick();
        assertEquals(0, ProtocolDialogUtils.INSTANCE.getProtocolState());
        assertTrue(EventBus.getDefault().getStickyEvent(ProtocolAgreedEvent.class) != null);
        assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());

        // Agreed once: the next start shows no dialog.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the flag stored, no dialog fragment is added and the splash goes straight to
        // MainActivity.
        assertNull(protocolDialog(splash));
        assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());
    }
}
