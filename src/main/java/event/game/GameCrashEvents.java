/*
 * Defines static analytics Event constants for a game's crash and relaunch sequence: a crash, a
 * crash that records survival time, the start of a relaunch, a relaunch whose game process came
 * up, and a second crash after relaunch. Each Event pairs a fixed key with a description listing
 * its parameters. The class holds no mutable state.
 */
package event.game;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class GameCrashEvents {

    public static final GameCrashEvents INSTANCE = new GameCrashEvents();

    /**
     * The instance getters return the same static Event objects as the public fields, so calling
     * through INSTANCE or reading a field reports the same event.
     */
    @NotNull
    public final Event getStartLaunchCrashed() {
        return this.startLaunchCrashed;
    }

    @NotNull
    public final Event getLaunchSuccessCrashed() {
        return this.launchSuccessCrashed;
    }

    @NotNull
    public final Event getGameCrashNew() {
        return this.gameCrashNew;
    }

    @NotNull
    public final Event getGameCrashAfterLaunch() {
        return this.gameCrashAfterLaunch;
    }

    @NotNull
    public final Event getGameCrash() {
        return this.gameCrash;
    }

    /**
     * Only gameCrashNew and gameCrashAfterLaunch list survivaltime in their descriptions; the
     * other three list pkgName alone.
     */
    @NotNull
    public static final Event gameCrash = new Event("event_game_crash", "游戏闪退,pkgName:游戏包名");

    /**
     * 统计闪退成功进游戏的时长
     */

    @NotNull
    public static final Event gameCrashNew = new Event("event_game_crash_new", "游戏闪退,pkgName:游戏包名,survivaltime:存活时长");

    /**
     * 开始重新拉起
     */

    @NotNull
    public static final Event startLaunchCrashed = new Event("event_start_launch_crashed", "游戏闪退开始再拉起,pkgName:游戏包名");

    /**
     * 闪退后重新拉起游戏，且游戏进程起来的时候
     */

    @NotNull
    public static final Event launchSuccessCrashed = new Event("event_launch_success_crashed", "游戏闪退再拉起成功,pkgName:游戏包名");

    /**
     * 闪退后重新拉起游戏，又闪退
     * 埋点统计存活时间
     */

    @NotNull
    public static final Event gameCrashAfterLaunch = new Event("event_game_crash_crashed", "游戏闪退再拉起又闪退,pkgName:游戏包名,survivaltime:存活时长");

}
