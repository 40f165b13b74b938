/*
 * Cross-process service contract whose annotation binds it to GameLifecycleServiceImpl, which
 * marks the named game resumed in GameCrashHelper.
 */
package app.game.ipc;

import com.meta.ipc.annotation.IPCService;
import com.meta.ipc.annotation.ProviderUri;

import org.jetbrains.annotations.NotNull;

@IPCService(implClazz = GameLifecycleServiceImpl.class, provider = ProviderUri.H)
public interface GameLifecycleService {
    void onGameActivityLifeChange(@NotNull String packageName);
}
