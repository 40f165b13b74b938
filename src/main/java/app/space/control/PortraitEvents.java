/*
 * Holds one analytics Event, built from an event key and a Chinese label. The singleton's getter
 * returns that same static constant.
 */
package app.space.control;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class PortraitEvents {
    public static final PortraitEvents instance = new PortraitEvents();
    @NotNull
    public static final Event portraitClickEvent =
            new Event("event_click_community_main_uportrait", "用户头像昵称_点击");

    @NotNull
    public final Event getPortraitClickEvent() {
        return portraitClickEvent;
    }
}
