/*
 * Exposes run, a method taking a coroutine continuation that expects a Boolean result.
 */
package app.vest.protocol;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SuspendTask {

    @Nullable
    public final Object run(@NotNull Continuation<? super Boolean> continuation) {
        throw null;
    }
}
