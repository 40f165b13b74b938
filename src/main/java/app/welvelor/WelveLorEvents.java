/*
 * Declares the analytics Event constants for the limit feature: turning it on and off, two lock
 * screens with their unlocks, a notice dialog with three click events, and a function-forbidden
 * dialog. Each of the fourteen constants is also returned by a getter on the INSTANCE singleton,
 * and the getter hands back the same static object. Every key starts with event_youths_limit_, so
 * one prefix filters them all.
 */
package app.welvelor;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class WelveLorEvents {

    public static final WelveLorEvents INSTANCE = new WelveLorEvents();

    /**
     * OPEN and CLOSE label the user turning the mode on or off. The CLICK_OPEN_LIMIT and
     * CLICK_CLOSE_LIMIT events further down label only the button tap on any screen, so a tap and
     * a state change are logged separately.
     */
    @NotNull
    public static final Event OPEN = new Event("event_youths_limit_open", "用户开启青少年模式");
    @NotNull
    public static final Event CLOSE = new Event("event_youths_limit_close", "用户关闭青少年模式");
    /**
     * The USED_TIME events are for the accumulated-time lock screen, which matches the use-time
     * counter in WelveLorStorage.
     */
    @NotNull
    public static final Event USED_TIME_LIMIT_SHOW = new Event("event_youths_limit_used_time_limit_show", "累计时间锁定界面出现");
    @NotNull
    public static final Event USED_TIME_LIMIT_UNLOCK = new Event("event_youths_limit_used_time_limit_unlock", "累计时间锁定界面解锁");
    /**
     * This lock screen is tied to the current time section; WelveLorStorage keeps a matching
     * per-section had-unlock flag.
     */
    @NotNull
    public static final Event SECTION_TIME_LIMIT_SHOW = new Event("event_youths_limit_section_time_limit_show", "限制时间段界面出现");
    @NotNull
    public static final Event SECTION_TIME_LIMIT_UNLOCK = new Event("event_youths_limit_section_time_limit_unlock", "限制时间段界面解锁");
    /**
     * The three DIALOG_NOTICE_CLICK events that follow each label one button of this dialog: got
     * it, the usage notice link, and enter.
     */
    @NotNull
    public static final Event DIALOG_NOTICE_SHOW = new Event("event_youths_limit_dialog_notice_show", "青少年模式弹窗出现");
    @NotNull
    public static final Event DIALOG_NOTICE_CLICK_KNOW = new Event("event_youths_limit_dialog_notice_click_know", "青少年模式弹窗-知道了点击");
    @NotNull
    public static final Event DIALOG_NOTICE_CLICK_LINK = new Event("event_youths_limit_dialog_notice_click_link", "青少年模式弹窗-青少年使用须知点击");
    @NotNull
    public static final Event DIALOG_NOTICE_CLICK_ENTER = new Event("event_youths_limit_dialog_notice_click_enter", "青少年模式弹窗-进入青少年模式点击");
    /**
     * Its label says this fires from various screens, so the event alone does not tell which
     * screen the tap came from.
     */
    @NotNull
    public static final Event CLICK_CLOSE_LIMIT = new Event("event_youths_limit_click_close_limit", "各界面“关闭青少年模式”点击");
    @NotNull
    public static final Event CLICK_OPEN_LIMIT = new Event("event_youths_limit_click_open_limit", "各界面“开启青少年模式”点击");
    /**
     * The function-forbidden dialog has only one click event, CLICK_KNOW, recorded next to its
     * show event.
     */
    @NotNull
    public static final Event FUNC_FORBID_DIALOG_SHOW = new Event("event_youths_limit_func_forbid_dialog_show", "青少年功能禁用提示弹窗展示");
    @NotNull
    public static final Event FUNC_FORBID_DIALOG_CLICK_KNOW = new Event("event_youths_limit_func_forbid_dialog_click_know", "青少年功能禁用提示弹窗-点击知道了");

    @NotNull
    public final Event getOpenEvent() {
        return OPEN;
    }

    @NotNull
    public final Event getDialogNoticeClickKnowEvent() {
        return DIALOG_NOTICE_CLICK_KNOW;
    }

    @NotNull
    public final Event getDialogNoticeClickEnterEvent() {
        return DIALOG_NOTICE_CLICK_ENTER;
    }

    @NotNull
    public final Event getCloseEvent() {
        return CLOSE;
    }

    @NotNull
    public final Event getUsedTimeLimitShowEvent() {
        return USED_TIME_LIMIT_SHOW;
    }

    @NotNull
    public final Event getClickOpenLimitEvent() {
        return CLICK_OPEN_LIMIT;
    }

    @NotNull
    public final Event getClickCloseLimitEvent() {
        return CLICK_CLOSE_LIMIT;
    }

    @NotNull
    public final Event getSectionTimeLimitUnlockEvent() {
        return SECTION_TIME_LIMIT_UNLOCK;
    }

    @NotNull
    public final Event getFuncForbidDialogShowEvent() {
        return FUNC_FORBID_DIALOG_SHOW;
    }

    @NotNull
    public final Event getFuncForbidDialogClickKnowEvent() {
        return FUNC_FORBID_DIALOG_CLICK_KNOW;
    }

    @NotNull
    public final Event getDialogNoticeShowEvent() {
        return DIALOG_NOTICE_SHOW;
    }

    @NotNull
    public final Event getSectionTimeLimitShowEvent() {
        return SECTION_TIME_LIMIT_SHOW;
    }

    @NotNull
    public final Event getDialogNoticeClickLinkEvent() {
        return DIALOG_NOTICE_CLICK_LINK;
    }

    /**
     * Getters appear in a different order from the fields, so find a getter by its name.
     */
    @NotNull
    public final Event getUsedTimeLimitUnlockEvent() {
        return USED_TIME_LIMIT_UNLOCK;
    }
}
