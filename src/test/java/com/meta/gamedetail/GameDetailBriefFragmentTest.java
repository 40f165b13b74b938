/*
 * Opens GameDetailCompatActivity from a home-tab tap with StandInServer started and the
 * voucher-gift toggle set. It finds the GameDetailBriefFragment among the activity's fragments and
 * checks what the brief tab shows and what each tap starts. open must run first in every test,
 * because it fills page, detail and brief, which the helpers view, text and row read. row measures
 * and lays out a list at a fixed size before asking for a holder. close destroys the page, resets
 * the gifts and turns the toggle back on, so every test begins from the same server state.
 */
package com.meta.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.analytics.libra.ToggleControl;
import com.meta.box.AppStart;
import com.meta.gamedetail.fragment.GameDetailBriefFragment;
import com.meta.gamedetail.mv.GameDetailCompatActivity;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.vip.MetaVipActivity;
import com.meta.web.act.WebActivity;
import com.meta.xyx.utils.MetaUserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import core.app.detail.reward.PendingRewards;
import game.detail.cover.CoverItem;
import server.StandInServer;

/**
 * The detail page's brief tab, on the page opened as the user opens it: 萌宠大作战 (gid 1002) tapped on the home
 * tab. The stand-in server gives the game its description, screenshots, news (two pinned rows in their window,
 * one past it, two popups), gift codes, three gift packs and two vouchers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDetailBriefFragmentTest {
    private ActivityController<GameDetailCompatActivity> page;
    private GameDetailCompatActivity detail;
    /**
     * Assigned inside open's wait condition, so it holds the fragment found once its app info is
     * set.
     */
    private GameDetailBriefFragment brief;

    private void open(boolean voucherGift) throws Exception {
        // Called here for its effect and in the tests for its return value, the base that image
        // and page URLs are built on.
        StandInServer.start();
        // Set before the page is built, so the value is in place when the brief loads.
        setToggle(voucherGift);
        // The community's and the vouchers' pages come with their areas.
        AppStart.routeToEmptyScreen("/community/postDetail", "/community/gameCircle", "/intermodal/list");
        // The user is this start's guest (an earlier test's user is gone first).
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        // The intent that tapping the home feed's item at position 1 produces; the page is built
        // from it.
        Intent intent = HomeGameTap.tap(1);
        // Waits for the guest login that follows the cleared user, before the page exists.
        assertTrue(AppStart.await(MetaUserUtil.INSTANCE::isLogin));
        page = Robolectric.buildActivity(GameDetailCompatActivity.class, intent).setup();
        detail = page.get();
        // The fragment and its app info appear later than setup, so open keeps checking and stores
        // the fragment it finds.
        assertTrue(AppStart.await(() -> (brief = brief()) != null && brief.getAppInfo() != null));
    }

    private static void setToggle(boolean voucherGift) throws InterruptedException {
        // The toggle is changed on the server first, and refresh then fetches it.
        StandInServer.setToggle("control_game_detail_voucher_gift", voucherGift);
        // refresh runs on a separate thread that is joined, so the new value is fetched before
        // setToggle returns; an interrupt while waiting surfaces as InterruptedException.
        Thread thread = new Thread(ToggleControl::refresh);
        thread.start();
        thread.join();
    }

    @After
    public void close() throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        AppStart.close();
        // Undoes gifts received during the test, such as the pack and code below.
        StandInServer.resetGifts();
        // Turns the toggle back on, so a test that opened with it off leaves nothing behind.
        setToggle(true);
    }

    private GameDetailBriefFragment brief() {
        // Returns the first brief fragment in the manager's list, or null when none is attached
        // yet, which open's wait allows for.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameDetailBriefFragment) {
                return (GameDetailBriefFragment) f;
            }
        }
        return null;
    }

    private View view(int id) {
        // requireView throws while the fragment has no view, so these helpers work only after
        // open.
        return brief.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        // Exactly 1080 wide and at most 4000 high; laying the list out at its measured height
        // binds holders for the rows that fit, and findViewHolderForAdapterPosition gives null for
        // a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theBriefShowsTheDescriptionScreenshotsAndPinnedNewsInTheirOrder() throws Exception {
        open(true);
        assertTrue(text(R.id.tvDesc).startsWith("萌宠大作战是一款轻松可爱的宠物养成对战游戏。"));
        assertEquals(View.VISIBLE, view(R.id.tvDesc).getVisibility());
        // Assumes the cover list's adapter is a MetaMultiTypeAdapter and reads its raw items;
        // three here, and the second one's URL is built on the server's base.
        List<?> covers = ((com.meta.widget.recyclerview.multitype.MetaMultiTypeAdapter) ((RecyclerView) view(R.id.coverRv)).getAdapter()).getItems();
        assertEquals(3, covers.size());
        assertEquals(StandInServer.start() + "icon/purple.png", ((CoverItem) covers.get(1)).getUrl());
        // The rows in their window, lighter first; last year's activity is left out.
        assertTrue(AppStart.await(() -> ((RecyclerView) view(R.id.gameInfoRv)).getAdapter().getItemCount() == 2));
        // Row 0 is the lighter pinned item and row 1 the notice.
        assertEquals("萌新入坑攻略", ((TextView) row(R.id.gameInfoRv, 0).itemView.findViewById(R.id.tv_title)).getText().toString());
        TextView notice = row(R.id.gameInfoRv, 1).itemView.findViewById(R.id.tv_label);
        assertEquals("公告", notice.getText().toString());
        assertEquals(brief.getResources().getColor(R.color.game_loading_button), notice.getCurrentTextColor());
        // The last row's divider is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, row(R.id.gameInfoRv, 1).itemView.findViewById(R.id.line).getVisibility());
        // The list's display is logged as at least one event_game_detail_info_list_show.
        assertTrue(AppStart.await(() -> AppStart.events("event_game_detail_info_list_show").size() > 0));
    }

    @Test
    public void aLongDescriptionCollapsesToFourLinesAndShowMoreExpandsIt() throws Exception {
        open(true);
        TextView desc = (TextView) view(R.id.tvDesc);
        // The show-more bar appears only after the page has loaded and measured the text, so the
        // test waits for it.
        assertTrue(AppStart.await(() -> view(R.id.ll_show_more).getVisibility() == View.VISIBLE));
        assertTrue(desc.isEnabled());
        view(R.id.tv_show_more).performClick();
        // Expanded means no line limit, Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        assertEquals(View.GONE, view(R.id.ll_show_more).getVisibility());
        // The user taps the text once it is drawn at its full height.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        desc.performClick();
        // A tap on the expanded text collapses it back to four lines and shows the bar again.
        assertEquals(4, desc.getMaxLines());
        assertEquals(View.VISIBLE, view(R.id.ll_show_more).getVisibility());
    }

    @Test
    public void aNewsRowOpensItsPostOrItsPage() throws Exception {
        open(true);
        assertTrue(AppStart.await(() -> ((RecyclerView) view(R.id.gameInfoRv)).getAdapter().getItemCount() == 2));
        // Reads off any intent started earlier, so started() below reports the one the tap causes.
        AppStart.nextStarted();
        row(R.id.gameInfoRv, 0).itemView.performClick();
        Intent post = AppStart.started();
        // Row 0 is a post: its intent carries the id 5001 as a string extra.
        assertEquals("5001", post.getStringExtra("postId"));
        assertTrue(AppStart.await(() -> AppStart.events("event_community_post_click").size() > 0));
        // Row 1 is the notice, which opens as a web page instead of a post.
        row(R.id.gameInfoRv, 1).itemView.performClick();
        Intent web = AppStart.started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The notice URL is built on the server's base URL.
        assertEquals(StandInServer.start() + "webserver/notice.html", web.getStringExtra("url"));
    }

    @Test
    public void aScreenshotOpensTheViewerAndTheQuestionLinkItsPage() throws Exception {
        open(true);
        AppStart.nextStarted();
        // Position 1 is the second screenshot, the one whose URL the first test checks.
        row(R.id.coverRv, 1).itemView.findViewById(R.id.item_detail_image_view).performClick();
        Intent viewer = AppStart.started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(StandInServer.start() + "icon/purple.png", viewer.getData().toString());
        // The question link is shown for this game.
        assertEquals(View.VISIBLE, view(R.id.tv_game_question).getVisibility());
        view(R.id.tv_game_question).performClick();
        Intent question = AppStart.started();
        assertEquals(WebActivity.class.getName(), question.getComponent().getClassName());
        // The question page's URL carries the game's gid 1002.
        assertTrue(question.getStringExtra("url").contains("GameDetail/question?gid=1002"));
        assertTrue(AppStart.await(() -> AppStart.events("event_game_detail_question_click").size() > 0));
    }

    @Test
    public void theHeaviestPopupShowsOnceAndTheTitleGiftBoxOpensItsCircle() throws Exception {
        open(true);
        // The popup is shown over the page: the title bar keeps no gift box meanwhile.
        assertTrue(AppStart.await(() -> popup() != null));
        DialogFragment dialog = popup();
        AppStart.nextStarted();
        dialog.requireView().findViewById(R.id.iv_dialog_game_detail_pined_popup_img).performClick();
        // Lets the start that the tap triggers run before it is read.
        AppStart.idle();
        Intent circle = AppStart.started();
        // The circle is opened with the game id as a long extra.
        assertEquals(1002L, circle.getLongExtra("gameId", 0));
        // The popup dismisses itself after the tap.
        assertTrue(AppStart.await(() -> popup() == null));
        // The title bar's gift box opens what the popup did.
        java.lang.reflect.Field gift = Class.forName("com.meta.gamedetail.widget.GameDetailTitleBarLayout").getDeclaredField("giftView");
        gift.setAccessible(true);
        ((View) gift.get(detail.findViewById(R.id.titleBar))).performClick();
        AppStart.idle();
        assertEquals(1002L, AppStart.started().getLongExtra("gameId", 0));
        // A tap on the gift box is logged as at least one event_game_detail_gift_box_click.
        assertTrue(AppStart.await(() -> AppStart.events("event_game_detail_gift_box_click").size() > 0));
        // Pausing and resuming does not bring the popup back: it shows once.
        page.pause().resume();
        AppStart.idle();
        assertEquals(null, popup());
    }

    private DialogFragment popup() {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // A dialog counts as the popup only if its view holds the popup image, so other
            // dialogs are skipped and null is returned.
            if (f instanceof DialogFragment && f.getView() != null
                    && f.getView().findViewById(R.id.iv_dialog_game_detail_pined_popup_img) != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void vouchersAndGiftPacksShowWhatIsLeftAndCountAgainAfterAReceiptElsewhere() throws Exception {
        open(true);
        // The server's counts are 2 vouchers and 3 gift packs; with the voucher toggle on, the
        // gift code area stays GONE.
        assertTrue(AppStart.await(() -> text(R.id.voucher_list_num).equals("2") && text(R.id.gift_list_num).equals("3")));
        assertEquals(View.GONE, view(R.id.ll_gift).getVisibility());
        // A pack received on the gift packs' page, which marks it pending for this game.
        String uuid = ModulesMgr.get(ILoginModule.class).getCurrentUserUUID();
        // Marks pack 11 as received for the current user on the server, as the gift packs' page
        // would.
        StandInServer.receiveGift(uuid, "pack", 11);
        PendingRewards.INSTANCE.setPendingGift("1002", true);
        // On resume the pending mark makes the page count again, so the pack count drops to 2 and
        // the mark for 1002 is cleared.
        page.pause().resume();
        assertTrue(AppStart.await(() -> text(R.id.gift_list_num).equals("2")));
        assertFalse(PendingRewards.INSTANCE.hasPendingGift("1002"));
        AppStart.nextStarted();
        view(R.id.include_rl_gift_pack).performClick();
        Intent packs = AppStart.started();
        // The gift pack list opens with type 2, the game's package and its id as a string.
        assertEquals(2, packs.getIntExtra("type", 0));
        assertEquals("com.demo.petwar", packs.getStringExtra("packageName"));
        assertEquals("1002", packs.getStringExtra("gameId"));
    }

    @Test
    public void theVipEntryOpensTheMembershipPageWhichAnswersUnpaid() throws Exception {
        open(true);
        AppStart.nextStarted();
        view(R.id.include_rl_vip).performClick();
        Intent vip = AppStart.started();
        assertEquals(MetaVipActivity.class.getName(), vip.getComponent().getClassName());
        // The membership page is built from that intent; for the guest, the first child of its
        // content shows the unpaid text.
        MetaVipActivity membership = Robolectric.buildActivity(MetaVipActivity.class, vip).setup().get();
        assertEquals("会员未开通", ((TextView) ((android.view.ViewGroup) membership.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString());
    }

    @Test
    public void withoutVouchersTheGiftCodesAreReceivedCopiedAndRefusedWhenGone() throws Exception {
        // With the voucher toggle off, the gift code list shows and the voucher entry is GONE.
        open(false);
        assertTrue(AppStart.await(() -> view(R.id.ll_gift).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(R.id.include_rl_voucher).getVisibility());
        // The first tap on row 0 receives a code, which then appears in the row once the server
        // answers.
        row(R.id.rv_gift_code, 0).itemView.findViewById(R.id.tv_gift_action).performClick();
        assertTrue(AppStart.await(() -> ((TextView) row(R.id.rv_gift_code, 0).itemView.findViewById(R.id.tv_gift_content))
                .getText().toString().equals("MCDZ-7Q2K")));
        // The second tap on the same row copies the code to the clipboard and shows a toast.
        row(R.id.rv_gift_code, 0).itemView.findViewById(R.id.tv_gift_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MCDZ-7Q2K", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The limited gift has no code left.
        row(R.id.rv_gift_code, 1).itemView.findViewById(R.id.tv_gift_action).performClick();
        // The refusal arrives as a toast after the server answers, so the test waits for it.
        assertTrue(AppStart.await(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theShareRowSharesTheGamesLinkToQQ() throws Exception {
        open(true);
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers an activity that answers the share action, so the package manager can resolve
        // a share target.
        pm.addActivityIfNotPresent(qq);
        pm.addIntentFilterForActivity(qq, new IntentFilter("com.tencent.mobileqq.action.shareToQQ"));
        try {
            assertEquals("分享给好友", text(R.id.tvGameShareTitle));
            AppStart.nextStarted();
            // Position 2 of the share platforms is the one that resolves to that target.
            row(R.id.rvGameSharePlatform, 2).itemView.performClick();
            Intent share = AppStart.started();
            assertNotNull(share);
            assertEquals("com.tencent.mobileqq", share.getPackage());
            // The game id may appear encoded or plain in the intent's URI, so either form passes;
            // the URI serves as the failure message.
            assertTrue(share.toUri(0), share.toUri(0).contains("gameId%3D1002") || share.toUri(0).contains("gameId=1002"));
        } finally {
            // Removed in finally, so later tests see no share target even if an assertion failed.
            pm.removePackage("com.tencent.mobileqq");
        }
    }
}
