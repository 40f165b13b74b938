/*
 * Defines analytics events for an entry point that opens an external browser, checks whether a
 * game is installed, launches it and reports successful game downloads, plus a liveness web load
 * event; each pairs an event key with a Chinese description. A shared INSTANCE returns them
 * through getters.
 */
package app.zalrelia;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class ZalreLiaEvents {
    /**
     * Assigned before the Event fields below, which works because each getter reads its field at
     * call time rather than copying it.
     */
    public static final ZalreLiaEvents INSTANCE = new ZalreLiaEvents();

    @NotNull
    public final Event getOpenBrowserEvent() {
        return OPEN_BROWSER;
    }

    @NotNull
    public final Event getLaunchAppEvent() {
        return LAUNCH_APP;
    }

    @NotNull
    public final Event getIsInstalledEvent() {
        return IS_INSTALLED;
    }

    @NotNull
    public final Event getDownloadSuccessEvent() {
        return DOWNLOAD_SUCCESS;
    }

    @NotNull
    public final Event getLivenessWebLoadFailEvent() {
        return LIVENESS_WEB_LOAD_FAIL;
    }

    @NotNull
    public final Event getEntranceClickEvent() {
        return ENTRANCE_CLICK;
    }

    @NotNull
    public static final Event LIVENESS_WEB_LOAD_FAIL = new Event("event_liveness_web_load_fail", "活跃值主界面加载时间过长");

    @NotNull
    public final static Event DOWNLOAD_SUCCESS = new Event("event_xian_wan_download_success", "闲玩下载游戏成功");

    @NotNull
    public final static Event ENTRANCE_CLICK = new Event("event_click_xian_wan_entrance", "点击闲玩入口");

    @NotNull
    public final static Event OPEN_BROWSER = new Event("event_xian_wan_open_browse", "闲玩打开外部浏览器");

    @NotNull
    public final static Event IS_INSTALLED = new Event("event_xian_wan_is_install", "闲玩判断游戏有没有安装");

    @NotNull
    public final static Event LAUNCH_APP = new Event("event_xian_wan_launch_app", "闲玩启动游戏");
}
