package app.game.ipc;

/**
 * GameLifecycleService names this class as its implClazz, so renaming or moving it breaks that
 * binding.
 */
public final class GameLifecycleServiceImpl {

    // An instance is created when the class loads; no reference to it is kept.
    static {
        new GameLifecycleServiceImpl();
    }

}
