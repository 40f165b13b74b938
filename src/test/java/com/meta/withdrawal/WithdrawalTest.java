package com.meta.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meta.box.AppStart;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.withdrawal.EventWithDrawState;
import com.meta.router.interfaces.business.withdrawal.IWithdrawalModule;
import com.meta.withdrawal.mv.WithdrawalAcceptActivity;
import com.meta.withdrawal.mv.WithdrawalActivity;
import com.meta.withdrawal.mv.WithdrawalEditActivity;
import com.meta.withdrawal.mv.WithdrawalHistoryActivity;
import com.meta.withdrawal.mv.WithdrawalTestActivity;
import com.meta.withdrawal.mv.bean.WithDrawBean;
import com.meta.xyx.utils.MetaUserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Cash withdrawal, as the web page's bridge or the My tab opens it (IWithdrawalModule): the withdrawal page
 * over the back end's balance, amounts and rules, its checks, the edit page, the accept page and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /**
     * Every page that open built, in the order it was built. closeApp tears them all down, and the
     * refusal test takes the last one as the withdrawal page currently on top.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    /**
     * The launched main screen, which is the context passed to the module when it starts the
     * withdrawal and history pages.
     */
    private Activity main;

    /** Receives the withdrawal states posted on the bus. */
    public static class States {
        /**
         * Only the test that completes a withdrawal registers an instance, and it reads this list
         * after the accept page has opened.
         */
        final List<EventWithDrawState> states = new ArrayList<>();

        /**
         * EventBus calls this for each posted EventWithDrawState while the instance is registered.
         */
        @Subscribe
        public void onEvent(EventWithDrawState state) {
            states.add(state);
        }
    }

    /**
     * Runs once for the class. Withdrawals are reset here and again after each test, so no test
     * sees withdrawals left by an earlier class or test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        StandInServer.resetWithdrawals();
    }

    @After
    public void closeApp() {
        // The server is reset and the user cleared before the pages are torn down. AppStart.close
        // runs last, after every page is gone.
        StandInServer.resetWithdrawals();
        MetaUserUtil.INSTANCE.cleanCurrentUser();
        for (ActivityController<? extends Activity> page : pages) {
            // setup brought each page to resumed, so each one is walked back through pause and
            // stop before destroy.
            page.pause().stop().destroy();
        }
        AppStart.close();
    }

    private IWithdrawalModule module() {
        return ModulesMgr.get(IWithdrawalModule.class);
    }

    /** The app starts, and the device's account signs in (no longer a guest); its uuid. */
    private String startSignedIn() throws Exception {
        // The first wait covers the guest account that the start creates, since gotoLogin needs a
        // current user. The second wait holds until the device account has replaced the guest. The
        // uuid returned keys the server's balance and play time.
        main = AppStart.launch();
        ILoginModule login = ModulesMgr.get(ILoginModule.class);
        assertTrue(AppStart.await(() -> login.getCurrentUser() != null));
        login.gotoLogin(main, null);
        assertTrue(AppStart.await(() -> !login.getCurrentUser().isGuest()));
        return login.getCurrentUserUUID();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // A null intent means the app started nothing; asserting here fails the test plainly
        // instead of with a null pointer on getComponent.
        assertNotNull(intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The class is taken from the intent's component, so the page built is the one the app
        // chose. setup runs create, start and resume, and AppStart.idle then lets the work the
        // page posted run.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        AppStart.idle();
        return page.get();
    }

    /** The withdrawal page, opened through the module, once its balance, amounts and ways have loaded. */
    private View withdrawalPage(String currency) throws Exception {
        // The module asks the app to start the page; AppStart.started hands back that intent, and
        // the content view is the page's root.
        module().withdrawal(main, currency);
        View page = open(AppStart.started()).findViewById(android.R.id.content);
        // Waits until the layout is shown, the balance and the notes have text, and one way is
        // selected. Before that, a click would act on a page whose data has not arrived.
        assertTrue(AppStart.await(() -> page.findViewById(R.id.nested_withdraw_layout).isShown()
                && !text(page, R.id.tv_withdraw_all_money).isEmpty() && !text(page, R.id.tv_withdraw_info).isEmpty()
                && (page.findViewById(R.id.lin_withdraw_type_wx).isSelected() || page.findViewById(R.id.lin_withdraw_type_ali).isSelected())));
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder option(View page, int position) {
        // Robolectric lays out nothing by itself, and RecyclerView binds view holders only during
        // layout. Without the measure and layout below, findViewHolderForAdapterPosition returns
        // null. The width is exactly 1080 and the height at most 2000, enough for the four
        // amounts.
        RecyclerView options = page.findViewById(R.id.recycler_money_withdraw_option);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, 2000);
        return options.findViewHolderForAdapterPosition(position);
    }

    private static void installWeChat() {
        // Adds a package under that name to Robolectric's package manager, so app code that asks
        // whether it is installed finds it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void moduleOpensTheWithdrawalPageTheHistoryAndTheTestPageInCashByDefault() throws Exception {
        main = AppStart.launch();
        // An empty currency becomes "CASH" in the intent's extra, whereas the history keeps the
        // currency it is given unchanged.
        module().withdrawal(main, "");
        Intent withdrawal = AppStart.started();
        assertEquals(WithdrawalActivity.class.getName(), withdrawal.getComponent().getClassName());
        assertEquals("CASH", withdrawal.getStringExtra("currency_type"));
        module().gotoWithdrawalHistory(main, "CASH4ZALRELIA");
        Intent history = AppStart.started();
        assertEquals(WithdrawalHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("CASH4ZALRELIA", history.getStringExtra("currency_type"));
        module().gotoTestPage(main);
        assertEquals(WithdrawalTestActivity.class.getName(), AppStart.started().getComponent().getClassName());
    }

    @Test
    public void withdrawalPageShowsTheBalanceAmountsWaysAndNotes() throws Exception {
        String uuid = startSignedIn();
        // The balance is counted in hundredths: 1234 is shown as "¥ 12.34". With 4 minutes played,
        // the first amount's task reads 4 of 10.
        StandInServer.setBalance(uuid, "CASH", 1234);
        StandInServer.setPlayTime(uuid, 4);
        View page = withdrawalPage("CASH");
        assertEquals("¥ 12.34", text(page, R.id.tv_withdraw_all_money));
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recycler_money_withdraw_option)).getAdapter().getItemCount());
        assertEquals("0.3元", ((TextView) option(page, 0).itemView.findViewById(R.id.tv_mission_amount)).getText().toString());
        assertEquals("50元", ((TextView) option(page, 3).itemView.findViewById(R.id.tv_mission_amount)).getText().toString());
        // The first amount is chosen, with its day's task: minutes played today.
        assertEquals("¥0.3", text(page, R.id.tv_withdraw_money));
        assertEquals("【进度：4/10】游戏10分钟立即提现", text(page, R.id.tv_cash_every_day_info));
        // WeChat first and chosen, Alipay beside it; the back end's notes, one per line.
        View wx = page.findViewById(R.id.lin_withdraw_type_wx);
        View ali = page.findViewById(R.id.lin_withdraw_type_ali);
        assertTrue(wx.isShown() && ali.isShown() && wx.isSelected() && !ali.isSelected());
        // Clicking Alipay moves the selection off WeChat, so only one way is ever selected.
        ali.performClick();
        assertTrue(ali.isSelected() && !wx.isSelected());
        assertTrue(text(page, R.id.tv_withdraw_info).startsWith("1. 每个账号每天可提现一次。\n2. "));
    }

    @Test
    public void withdrawRefusesInOrderWithItsMessages() throws Exception {
        // No sign-in here: the account stays a guest until the withdraw click sends it through
        // sign-in. That click also logs one failure event, whose reason is checked next.
        main = AppStart.launch();
        ILoginModule login = ModulesMgr.get(ILoginModule.class);
        assertTrue(AppStart.await(() -> login.getCurrentUser() != null));
        String kind = "event_new_withdraw_goto_withdraw_state_fail";
        // The count of failure events before this test's clicks, since events from earlier starts
        // stay in the list.
        int before = AppStart.events(kind).size();
        // A guest is asked to sign in first.
        View page = withdrawalPage("CASH");
        page.findViewById(R.id.tv_money_income_withdraw).performClick();
        assertTrue(AppStart.await(() -> !login.getCurrentUser().isGuest()));
        assertTrue(AppStart.await(() -> AppStart.events(kind).size() == before + 1));
        assertEquals("未登录", AppStart.events(kind).get(before).getAsJsonObject("params").get("reason").getAsString());
        String uuid = login.getCurrentUserUUID();
        // A currency without amounts: none chosen.
        withdrawalPage("COIN").findViewById(R.id.tv_money_income_withdraw).performClick();
        assertEquals("提现条件不能为空", ShadowToast.getTextOfLatestToast());
        // 0.3 yuan of a balance of 0.2.
        StandInServer.setBalance(uuid, "CASH", 20);
        withdrawalPage("CASH").findViewById(R.id.tv_money_income_withdraw).performClick();
        assertEquals("收益余额不足", ShadowToast.getTextOfLatestToast());
        // The day's ten minutes not played.
        StandInServer.setBalance(uuid, "CASH", 1000);
        withdrawalPage("CASH").findViewById(R.id.tv_money_income_withdraw).performClick();
        assertEquals("条件未达成，请查看上方提现说明", ShadowToast.getTextOfLatestToast());
        // Alipay while WeChat is not bound: the dialog that offers to bind WeChat.
        StandInServer.setPlayTime(uuid, 10);
        page = withdrawalPage("CASH");
        page.findViewById(R.id.lin_withdraw_type_ali).performClick();
        page.findViewById(R.id.tv_money_income_withdraw).performClick();
        AppStart.idle();
        // The page just built by withdrawalPage is the last entry, and the dialog is looked up on
        // its fragment manager by tag.
        FragmentActivity screen = (FragmentActivity) pages.get(pages.size() - 1).get();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertTrue(dialog instanceof DialogFragment && dialog.requireView().findViewById(R.id.tv_bind_wx).isShown());
        assertEquals("event_new_withdraw_goto_withdraw_state_fail", kind);
        assertEquals("支付宝提现，绑定微信", AppStart.events(kind).get(AppStart.events(kind).size() - 1).getAsJsonObject("params").get("reason").getAsString());
        // WeChat bound from the dialog, the withdrawal goes on through its checks: the Alipay account is asked for.
        installWeChat();
        dialog.requireView().findViewById(R.id.tv_bind_wx).performClick();
        assertEquals(WithdrawalEditActivity.class.getName(), AppStart.started().getComponent().getClassName());
        // Play time goes back to 0 so that later tests start without the day's task done.
        StandInServer.setPlayTime(uuid, 0);
    }

    @Test
    public void completeAccountWithdrawsAndSeesTheAcceptPageAndTheRecord() throws Exception {
        String uuid = startSignedIn();
        // 1000 less the 0.3-yuan amount, which is 30 hundredths, leaves the 970 checked below.
        StandInServer.setBalance(uuid, "CASH", 1000);
        StandInServer.setPlayTime(uuid, 10);
        // The user bound WeChat before (on the edit page).
        installWeChat();
        View page = withdrawalPage("CASH");
        page.findViewById(R.id.tv_money_income_withdraw).performClick();
        Intent edit = AppStart.started();
        assertEquals(WithdrawalEditActivity.class.getName(), edit.getComponent().getClassName());
        View editPage = open(edit).findViewById(android.R.id.content);
        // Authorizing on the edit page binds WeChat. The wait holds until the current user reports
        // the binding, which the next withdrawal page relies on.
        editPage.findViewById(R.id.relative_withdraw_authorize).performClick();
        assertTrue(AppStart.await(() -> ModulesMgr.get(ILoginModule.class).getCurrentUser().isBindWinxin()));
        States states = new States();
        // Registered only around the withdrawal; the finally block unregisters it even if an
        // assertion fails, so no later test's bus keeps it.
        EventBus.getDefault().register(states);
        try {
            // Now complete: the withdrawal page withdraws at once.
            withdrawalPage("CASH").findViewById(R.id.tv_money_income_withdraw).performClick();
            Intent accept = AppStart.started();
            assertEquals(WithdrawalAcceptActivity.class.getName(), accept.getComponent().getClassName());
            View acceptPage = open(accept).findViewById(android.R.id.content);
            assertEquals("0.3元", text(acceptPage, R.id.tv_withdraw_accept_money));
            assertEquals("预计2小时内到账", text(acceptPage, R.id.tv_withdraw_success_hint));
            assertEquals("微信", text(acceptPage, R.id.tv_withdraw_accept_account));
            assertEquals(1, states.states.size());
            assertTrue(states.states.get(0).getSuccess());
            // 1000 − 30 = 970 at the server.
            assertEquals(970, StandInServer.balance(uuid, "CASH"));
        } finally {
            EventBus.getDefault().unregister(states);
            StandInServer.setPlayTime(uuid, 0);
        }
        module().gotoWithdrawalHistory(main, "CASH");
        View history = open(AppStart.started()).findViewById(android.R.id.content);
        RecyclerView records = history.findViewById(R.id.recyclerView);
        assertTrue(AppStart.await(() -> records.getAdapter().getItemCount() == 1));
        // Exactly 1920 tall, so the single record's row is laid out and its view holder exists.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        View row = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0.3元", ((TextView) row.findViewById(R.id.tv_record_amount)).getText().toString());
        assertEquals("提现到微信", ((TextView) row.findViewById(R.id.tv_record_type)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_record_state)).getText().toString());
    }

    @Test
    public void incompleteAccountGoesToTheEditPage() throws Exception {
        String uuid = startSignedIn();
        StandInServer.setBalance(uuid, "CASH", 1000);
        StandInServer.setPlayTime(uuid, 30);
        View page = withdrawalPage("CASH");
        // Option 1 is chosen, and 30 minutes are played. The intent's bean then carries that
        // amount's mission 102 and the amount 100, with WeChat as the way and the name and phone
        // fields shown.
        option(page, 1).itemView.performClick();
        page.findViewById(R.id.tv_money_income_withdraw).performClick();
        Intent edit = AppStart.started();
        assertEquals(WithdrawalEditActivity.class.getName(), edit.getComponent().getClassName());
        WithDrawBean bean = edit.getParcelableExtra("key_withdraw_bean");
        assertEquals(102, bean.getMissionId());
        assertEquals(100, bean.getSelectAmount());
        assertTrue(bean.isWxType() && bean.isShowRealName() && bean.isShowPhone());
        StandInServer.setPlayTime(uuid, 0);
    }

    /** Opens the edit page for the 5 yuan amount (real name, identity card and phone), with WeChat. */
    private View editPageFor5Yuan(String uuid) throws Exception {
        // A balance of 1000 covers the 5-yuan amount, which is 500 hundredths; 60 minutes are
        // played before the page opens.
        StandInServer.setBalance(uuid, "CASH", 1000);
        StandInServer.setPlayTime(uuid, 60);
        installWeChat();
        View page = withdrawalPage("CASH");
        option(page, 2).itemView.performClick();
        page.findViewById(R.id.tv_money_income_withdraw).performClick();
        return open(AppStart.started()).findViewById(android.R.id.content);
    }

    @Test
    public void editPageBindsWeChatChecksTheIdentityAndVerifiesThePhone() throws Exception {
        String uuid = startSignedIn();
        View edit = editPageFor5Yuan(uuid);
        assertEquals("5元", text(edit, R.id.tv_withdraw_money));
        assertEquals("绑定微信账号", text(edit, R.id.tv_withdraw_type_user_name));
        edit.findViewById(R.id.relative_withdraw_authorize).performClick();
        assertTrue(AppStart.await(() -> text(edit, R.id.tv_withdraw_type_user_authorize).equals("已授权")));
        assertEquals("微信用户", text(edit, R.id.tv_withdraw_type_user_name));
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_name)).setText("王建国");
        // An identity card of 17 characters.
        ((EditText) edit.findViewById(R.id.et_withdraw_input_idcard)).setText("11010519491231002");
        // With 17 characters the page refuses before any request is sent. The next line gives 18
        // characters, ending in X.
        edit.findViewById(R.id.tv_withdraw_action).performClick();
        assertEquals("请输入15或18位身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_withdraw_input_idcard)).setText("11010519491231002X");
        // The phone's code, and its 60-second countdown.
        String phone = "13800138000";
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_phone)).setText(phone);
        edit.findViewById(R.id.tv_withdraw_verify_code).performClick();
        assertTrue(AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.findViewById(R.id.tv_withdraw_verify_code).isEnabled());
        // One second in, the button shows the countdown. Sixty seconds more finish it, and the
        // button is reset and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(edit, R.id.tv_withdraw_verify_code).endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(edit, R.id.tv_withdraw_verify_code));
        assertTrue(edit.findViewById(R.id.tv_withdraw_verify_code).isEnabled());
        ((EditText) edit.findViewById(R.id.et_withdraw_sms_code)).setText(StandInServer.smsCode(phone));
        edit.findViewById(R.id.tv_withdraw_action).performClick();
        Intent accept = AppStart.started();
        assertEquals(WithdrawalAcceptActivity.class.getName(), accept.getComponent().getClassName());
        // (Robolectric hands the started page the sender's own bean, which the withdrawal page behind, refreshed
        // by the success, has moved on to its first amount since; a device parcels it at the start.)
        assertEquals(500, StandInServer.balance(uuid, "CASH"));
        StandInServer.setPlayTime(uuid, 0);
    }

    @Test
    public void backEndRefusesAWrongSmsCodeAndKeepsTheBalance() throws Exception {
        String uuid = startSignedIn();
        View edit = editPageFor5Yuan(uuid);
        edit.findViewById(R.id.relative_withdraw_authorize).performClick();
        assertTrue(AppStart.await(() -> text(edit, R.id.tv_withdraw_type_user_authorize).equals("已授权")));
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_name)).setText("王建国");
        ((EditText) edit.findViewById(R.id.et_withdraw_input_idcard)).setText("110105194912310");
        String phone = "13900139000";
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_phone)).setText(phone);
        edit.findViewById(R.id.tv_withdraw_verify_code).performClick();
        // The app has the reply before the user types the code: its toast shows last before the submit.
        assertTrue(AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Picks a code that differs from the sent one: if the sent code is 000000, the wrong code
        // is 111111.
        String wrong = StandInServer.smsCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) edit.findViewById(R.id.et_withdraw_sms_code)).setText(wrong);
        edit.findViewById(R.id.tv_withdraw_action).performClick();
        assertTrue(AppStart.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the submit button is enabled again and the balance is untouched.
        assertTrue(edit.findViewById(R.id.tv_withdraw_action).isEnabled());
        assertEquals(1000, StandInServer.balance(uuid, "CASH"));
        StandInServer.setPlayTime(uuid, 0);
    }

    @Test
    public void backEndRefusesAWithdrawalWithoutTheDaysTask() throws Exception {
        String uuid = startSignedIn();
        View edit = editPageFor5Yuan(uuid);
        // The day's task is undone again (a new day) before the page submits.
        StandInServer.setPlayTime(uuid, 0);
        edit.findViewById(R.id.relative_withdraw_authorize).performClick();
        assertTrue(AppStart.await(() -> text(edit, R.id.tv_withdraw_type_user_authorize).equals("已授权")));
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_name)).setText("王建国");
        ((EditText) edit.findViewById(R.id.et_withdraw_input_idcard)).setText("110105194912310");
        String phone = "13700137000";
        ((EditText) edit.findViewById(R.id.et_withdraw_input_real_phone)).setText(phone);
        edit.findViewById(R.id.tv_withdraw_verify_code).performClick();
        assertTrue(AppStart.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) edit.findViewById(R.id.et_withdraw_sms_code)).setText(StandInServer.smsCode(phone));
        edit.findViewById(R.id.tv_withdraw_action).performClick();
        assertTrue(AppStart.await(() -> "今日任务未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1000, StandInServer.balance(uuid, "CASH"));
    }
}
