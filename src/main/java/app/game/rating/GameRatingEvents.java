/*
 * Holds the analytics Event constants for the game rating dialog, the two-step judgement dialogs
 * and the feedback and not-satisfied dialogs. Each constant is built from a snake_case key string
 * and a Chinese label string. Each of the sixteen constants is reachable both as a public static
 * field and through an instance getter on the INSTANCE singleton. Both paths yield the same static
 * object, so callers can compare by identity whichever path they use.
 */
package app.game.rating;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class GameRatingEvents {

    /**
     * INSTANCE is created before the Event fields are assigned. This is harmless because the class
     * has no constructor body, and the getters read the fields only when they are called.
     */
    public static final GameRatingEvents INSTANCE = new GameRatingEvents();

    @NotNull
    public static final Event RATING_SHOW = new Event("rating_show", "游戏评分弹窗展示,packageName游戏包名");
    /**
     * Its label lists packageName, mark and reason as the fields that accompany a rating
     * submission, while the show, close and never-show labels mention only packageName.
     */
    @NotNull
    public static final Event RATING_SUBMIT = new Event("rating_submit", "游戏评分结果提交,packageName游戏包名，mark游戏得分，reason游戏差评原因");
    @NotNull
    public static final Event RATING_CLOSE = new Event("rating_close", "游戏评分弹窗右上角关闭,packageName游戏包名");
    @NotNull
    public static final Event RATING_NEVER_SHOW = new Event("rating_never_show", "游戏评分弹窗点击不再提醒,packageName游戏包名");
    @NotNull
    public static final Event JUDGEMENT_SHOW_FIRST = new Event("judgement_show_first", "评价弹窗1展示");
    @NotNull
    public static final Event JUDGEMENT_SUBMIT_FIRST = new Event("judgement_submit_first", "评价弹窗1结果");
    @NotNull
    public static final Event JUDGEMENT_CLOSE_FIRST = new Event("judgement_close_first", "弹窗1右上角“×”号关闭弹窗");
    @NotNull
    public static final Event JUDGEMENT_SHOW_SECOND = new Event("judgement_show_second", "评价弹窗2展示");
    @NotNull
    public static final Event JUDGEMENT_SUBMIT_SECOND = new Event("judgement_submit_second", "弹窗2结果");
    @NotNull
    public static final Event JUDGEMENT_CLOSE_SECOND = new Event("judgement_close_second", "弹窗2右上角“×”号关闭弹窗");
    /**
     * The key carries an event_evaluate_ prefix that the constant name omits, as do the other
     * EVALUATE and NOT_SATISFY keys. Search by the string when matching logged data.
     */
    @NotNull
    public static final Event EVALUATE_PAGESHOW = new Event("event_evaluate_pageshow", "游戏反馈弹窗展示");
    @NotNull
    public static final Event EVALUATE_PAGESHOW_RESULT = new Event("event_evaluate_pageshow_result", "游戏反馈弹窗结果");
    @NotNull
    public static final Event EVALUATE_PAGESHOW_CLOSE_CLICK = new Event("event_evaluate_pageshow_close_click", "游戏反馈弹窗点击关闭");
    @NotNull
    public static final Event NOT_SATISFY_PAGESHOW = new Event("event_evaluate_not_satisfy_pageshow", "不满意评价弹窗展示");
    @NotNull
    public static final Event NOT_SATISFY_PAGESHOW_RESULT = new Event("event_evaluate_not_satisfy_pageshow_result", "不满意游戏反馈弹窗结果");
    @NotNull
    public static final Event NOT_SATISFY_PAGESHOW_RESULT_CLOSE_CLICK = new Event("event_evaluate_not_satisfy_pageshow_result_close_click", "不满意游戏反馈弹窗点击关闭");

    /**
     * Getters hand back the shared static Event rather than building a new one, so INSTANCE users
     * and direct field users see the same object.
     */
    @NotNull
    public final Event getRatingSubmitEvent() {
        return RATING_SUBMIT;
    }

    @NotNull
    public final Event getEvaluatePageshowCloseClickEvent() {
        return EVALUATE_PAGESHOW_CLOSE_CLICK;
    }

    @NotNull
    public final Event getEvaluatePageshowEvent() {
        return EVALUATE_PAGESHOW;
    }

    @NotNull
    public final Event getNotSatisfyPageshowResultEvent() {
        return NOT_SATISFY_PAGESHOW_RESULT;
    }

    @NotNull
    public final Event getJudgementShowFirstEvent() {
        return JUDGEMENT_SHOW_FIRST;
    }

    @NotNull
    public final Event getNotSatisfyPageshowResultCloseClickEvent() {
        return NOT_SATISFY_PAGESHOW_RESULT_CLOSE_CLICK;
    }

    @NotNull
    public final Event getNotSatisfyPageshowEvent() {
        return NOT_SATISFY_PAGESHOW;
    }

    @NotNull
    public final Event getJudgementCloseSecondEvent() {
        return JUDGEMENT_CLOSE_SECOND;
    }

    @NotNull
    public final Event getRatingShowEvent() {
        return RATING_SHOW;
    }

    @NotNull
    public final Event getRatingNeverShowEvent() {
        return RATING_NEVER_SHOW;
    }

    @NotNull
    public final Event getRatingCloseEvent() {
        return RATING_CLOSE;
    }

    @NotNull
    public final Event getJudgementCloseFirstEvent() {
        return JUDGEMENT_CLOSE_FIRST;
    }

    @NotNull
    public final Event getEvaluatePageshowResultEvent() {
        return EVALUATE_PAGESHOW_RESULT;
    }

    @NotNull
    public final Event getJudgementSubmitSecondEvent() {
        return JUDGEMENT_SUBMIT_SECOND;
    }

    @NotNull
    public final Event getJudgementSubmitFirstEvent() {
        return JUDGEMENT_SUBMIT_FIRST;
    }

    /**
     * This is the last of the sixteen getters. A new event needs both a constant and a matching
     * getter to keep the two access paths in step.
     */
    @NotNull
    public final Event getJudgementShowSecondEvent() {
        return JUDGEMENT_SHOW_SECOND;
    }
}
