/*
 * Callback that receives a throwable reported while sending analytics.
 */
package app.analytics2;

import org.jetbrains.annotations.NotNull;

/**
 * 上报错误回调
 */

public interface ErrorCallback {
    void onError(@NotNull Throwable e);
}
