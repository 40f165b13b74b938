/*
 * Defines the analytics events for web hotfix tracking (start, close, update triggered, forced
 * update, update end and real page load time), each pairing an event key with a Chinese
 * description. A shared INSTANCE exposes them through getters that read the static fields on each
 * call.
 */
package app.hotfix;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class WebHotfixEvents {
    /**
     * Created before the Event fields below are assigned, which works because the getters read
     * those fields at call time, after class initialization has finished.
     */
    public final static WebHotfixEvents INSTANCE = new WebHotfixEvents();

    @NotNull
    public final Event getUpdateEndEvent() {
        return UPDATE_END;
    }

    @NotNull
    public final Event getUpdateBaseEvent() {
        return UPDATE_BASE;
    }

    @NotNull
    public final Event getStartEvent() {
        return START_HOTFIX;
    }

    @NotNull
    public final Event getRealLoadTimeEvent() {
        return REAL_LOAD_TIME;
    }

    @NotNull
    public final Event getCloseEvent() {
        return CLOSE_HOTFIX;
    }

    @NotNull
    public final Event getUpdateForceEvent() {
        return UPDATE_FORCE;
    }

    @NotNull
    public static final Event START_HOTFIX = new Event("event_start_web_hotfix", "开启了Web热更");

    @NotNull
    public static final Event CLOSE_HOTFIX = new Event("event_close_web_hotfix", "关闭了Web热更");

    @NotNull
    public static final Event UPDATE_BASE = new Event("event_web_hotfix_update_base", "触发了更新");

    @NotNull
    public static final Event UPDATE_FORCE = new Event("event_web_hotfix_update_force", "触发了强制更新");

    @NotNull
    public static final Event UPDATE_END = new Event("event_web_hotfix_update_end", "更新结束");

    @NotNull
    public static final Event REAL_LOAD_TIME = new Event("event_web_real_load_time", "更真实仅web加载速度埋点新结束");
}
