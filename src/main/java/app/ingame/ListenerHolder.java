/*
 * Holds one optional IntListener in a static field shared process-wide; null means none
 * registered, and setting replaces the previous.
 */
package app.ingame;

import org.jetbrains.annotations.Nullable;

public final class ListenerHolder {

    @Nullable
    public static IntListener listener;

    public static final ListenerHolder INSTANCE = new ListenerHolder();

    @Nullable
    public final IntListener getListener() {
        return listener;
    }

    public final void setListener(@Nullable IntListener value) {
        listener = value;
    }
}
