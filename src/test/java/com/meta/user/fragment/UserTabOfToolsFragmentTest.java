/*
 * Drives the tools version of the My tab fragment under Robolectric. open() launches the main
 * activity through AppStart, adds the fragment over the content view and waits until the list
 * holds two group rows. tool() and name() then find a tool by group row and position and read its
 * label. close() turns both back-end switches off, refreshes ToggleControl, leaves youth mode and
 * idles the app before closing it, so each test starts with the switches off and youth mode
 * closed.
 */
package com.meta.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.box.MainActivity;
import com.meta.user.R;
import com.meta.user.adapter.UserTabOfToolsAdapter;
import com.meta.youthslimit.WelveLorHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The My tab's tools version, hosted where the main screen hosts its tab pages. */
@RunWith(RobolectricTestRunner.class)
public class UserTabOfToolsFragmentTest {
    /**
     * Replaced by a new fragment on every open(), so no fragment carries over between tests.
     */
    private UserTabOfToolsFragment tools;

    @After
    public void close() {
        // ToggleControl.refresh() follows the reset because the second test relies on a refresh to
        // make changed switches take effect in the app.
        StandInServer.setToggle("control_record_float_ball", false);
        StandInServer.setToggle("control_xian_wan_show", false);
        ToggleControl.refresh();
        // Undoes the openLimit() that the first test turns on.
        WelveLorHelper.INSTANCE.closeLimit();
        AppStart.idle(); // the live data hands the value on before the next test's app
        AppStart.close();
    }

    /**
     * commitNow attaches the fragment at once, so requireView() works on the next line. The wait
     * checks the child count as well as the adapter count because tool() reads laid-out children
     * through getChildAt, and an adapter can hold items before its rows exist.
     */
    private RecyclerView open() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        tools = new UserTabOfToolsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        RecyclerView list = tools.requireView().findViewById(R.id.rv_my_tab);
        assertTrue(AppStart.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        return list;
    }

    /**
     * group is both the adapter position and the child index here, since open() waited until both
     * groups were laid out; index counts the tools inside that group's ll_tools layout.
     */
    private static View tool(RecyclerView list, int group, int index) {
        return ((LinearLayout) list.getChildAt(group).findViewById(R.id.ll_tools)).getChildAt(index);
    }

    private static String name(View tool) {
        return ((TextView) tool.findViewById(R.id.tv_tab_name)).getText().toString();
    }

    @Test
    public void theGroupsComeInTheirOrderAndAToolOpensItsRoute() throws Exception {
        RecyclerView list = open();
        assertEquals("常用工具", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tools_group_name)).getText().toString());
        // With the offerwall switch off, this label sits at index 1 of the first group; the second
        // test turns the switch on and expects the offerwall tool in that same slot.
        assertEquals("提现", name(tool(list, 0, 1)));
        tool(list, 0, 0).performClick();
        assertEquals("com.meta.user.workspace.WorkSpaceManagerActivity", AppStart.started().getComponent().getClassName());
        // In youth mode no tool opens.
        while (AppStart.nextStarted() != null) {
            // The screens that opened before.
        }
        // From here on youth mode is on. The loop above drained every screen already started, so
        // the final nextStarted() check sees only what this tap starts.
        WelveLorHelper.INSTANCE.openLimit();
        Thread.sleep(500); // A second tap on a tool within half a second (of the real clock) is ignored.
        tool(list, 0, 0).performClick();
        // A tap in youth mode is expected to show this toast and start no screen.
        assertEquals("青少年模式下不可使用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppStart.nextStarted());
    }

    @Test
    public void theOfferwallAndTheRecordsComeWhereTheirSwitchesAllow() throws Exception {
        // Both switches go on and are refreshed before open(), so the fragment builds its list
        // with the offerwall and the records tool present.
        StandInServer.start();
        StandInServer.setToggle("control_record_float_ball", true);
        StandInServer.setToggle("control_xian_wan_show", true);
        ToggleControl.refresh();
        RecyclerView list = open();
        View offerwall = tool(list, 0, 1);
        assertEquals("闲玩赚钱", name(offerwall));
        offerwall.performClick();
        Intent web = AppStart.started();
        // The offerwall opens a web page whose url extra carries a keycode parameter.
        assertTrue(web.getStringExtra("url").contains("keycode="));
        // The records tool is expected last in the second group; its index is taken from that
        // group's child count, so the test does not depend on how many tools come before it.
        View record = tool(list, 1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.ll_tools)).getChildCount() - 1);
        assertEquals("我的录屏", name(record));
        record.performClick();
        assertEquals("com.meta.gamerecord.ui.MyRecordActivity", AppStart.started().getComponent().getClassName());
    }
}
