/*
 * Single-method callback interface that is handed a non-null ItemState.
 */
package app.clean;

import app.space.installed.ItemState;

import org.jetbrains.annotations.NotNull;

public interface DeleteClickListener {
    void deleteClick(@NotNull ItemState itemState);
}
