/*
 * Holds two analytics Event constants, each built from an event key and a Chinese description. The
 * shared instance's getters return those same static objects, so callers can use either route.
 */
package app.space.control;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class ClickEvents {
    public static final ClickEvents instance = new ClickEvents();
    @NotNull
    public static final Event liveClickEvent =
            new Event("event_click_my_liveness_button", "我的界面活跃值按钮点击");
    @NotNull
    public static final Event recordClickEvent =
            new Event("event_new_my_recording_click", "我的录屏按钮点击");

    @NotNull
    public final Event getRecordClickEvent() {
        return recordClickEvent;
    }

    @NotNull
    public final Event getLiveClickEvent() {
        return liveClickEvent;
    }
}
