package app.game.ipc;

import com.meta.play.crash.GameCrashHelper;

import org.jetbrains.annotations.NotNull;

/**
 * GameLifecycleService names this class as its implClazz, so renaming or moving it breaks that
 * binding.
 */
public final class GameLifecycleServiceImpl implements GameLifecycleService {

    // An instance is created when the class loads; no reference to it is kept.
    static {
        new GameLifecycleServiceImpl();
    }


    /** A game's screen came up: its crash record is marked resumed. */
    @Override
    public void onGameActivityLifeChange(@NotNull String packageName) {
        GameCrashHelper.INSTANCE.markOnResume(packageName);
    }
}
