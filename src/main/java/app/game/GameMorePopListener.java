/*
 * One-method callback interface that hands implementers a game's package name.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public interface GameMorePopListener {

    void noMorePop(@NotNull String packageName);

}
