/*
 * Thin wrapper over the default MetaKV store for two string values: game rating data and the
 * package name of a paused game. Both reads pass null as the default. removeGamePausePackageName
 * deletes the pause key instead of writing a value to it.
 */
package app.game.rating;

import com.meta.common.mmkv.MetaKV;

import org.jetbrains.annotations.Nullable;

public final class GameRatingStorage {

    public static final GameRatingStorage INSTANCE = new GameRatingStorage();

    public final void removeGamePausePackageName() {
        MetaKV.DEFAULT.remove("game_on_pause_package_name");
    }

    @Nullable
    public final String getGameRatingData() {
        return MetaKV.DEFAULT.getString("kv_game_rating_data", (String) null);
    }

    @Nullable
    public final String getGamePausePackageName() {
        return MetaKV.DEFAULT.getString("game_on_pause_package_name", (String) null);
    }

    public final void setGameRatingData(@Nullable String data) {
        MetaKV.DEFAULT.putString("kv_game_rating_data", data);
    }

    public final void setGamePausePackageName(@Nullable String packageName) {
        MetaKV.DEFAULT.putString("game_on_pause_package_name", packageName);
    }
}
