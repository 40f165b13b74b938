/*
 * Callback whose single method receives a non-null BoolCallback rather than a plain value.
 */
package app.vest;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onCallback(@NotNull BoolCallback callback);
}
