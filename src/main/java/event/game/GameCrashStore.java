/*
 * Wraps the MetaKV key-value store with typed accessors for a fixed set of keys: the installing
 * package name and version code, a package name list, and three crash records (current, legacy and
 * launch). Getters pass a default to MetaKV: empty string for text, 0 for the code and null for
 * the list. The clear methods remove a key entirely, and putString writes under any key the caller
 * names. Every value lives in the one shared store, so separate callers see each other's writes.
 */
package event.game;

import com.meta.common.mmkv.MetaKV;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GameCrashStore {
    public static final GameCrashStore INSTANCE = new GameCrashStore();

    public final long getInstallAppPackageCode() {
        // Returns 0 both when no code was stored and after clearInstallAppPackageCode, so callers
        // cannot tell an unset code from a stored 0.
        return MetaKV.INSTANCE.getLong("key_system_install_app_package_code", 0L);
    }

    @Nullable
    public final String getCrashLaunchData() {
        return MetaKV.INSTANCE.getString("kv_game_crash_launch_data", "");
    }

    @Nullable
    public final String getLegacyCrashData() {
        return MetaKV.INSTANCE.getString("kv_game_crash_data_legacy", "");
    }

    public final void setLegacyCrashData(@Nullable String str) {
        MetaKV.INSTANCE.putString("kv_game_crash_data_legacy", str);
    }

    @Nullable
    public final List<String> getAppPackageNameList() {
        // Passes null as the default, so unlike the string getters this returns null when no list
        // has been stored.
        return MetaKV.INSTANCE.getStringList("key_system_app_package_name_list", (List<String>) null);
    }

    public final void clearInstallAppPackageName() {
        MetaKV.INSTANCE.remove("key_system_install_app_package_name");
    }

    public final void clearInstallAppPackageCode() {
        MetaKV.INSTANCE.remove("key_system_install_app_package_code");
    }

    @Nullable
    public final String getInstallAppPackageName() {
        return MetaKV.INSTANCE.getString("key_system_install_app_package_name", "");
    }

    public final void setInstallAppPackageName(@Nullable String str) {
        MetaKV.INSTANCE.putString("key_system_install_app_package_name", str);
    }

    public final void setCrashLaunchData(@Nullable String str) {
        MetaKV.INSTANCE.putString("kv_game_crash_launch_data", str);
    }

    @Nullable
    public final String getCrashData() {
        return MetaKV.INSTANCE.getString("kv_game_crash_data", "");
    }

    public final void setAppPackageNameList(@Nullable List<String> list) {
        MetaKV.INSTANCE.putStringList("key_system_app_package_name_list", list);
    }

    public final void setCrashData(@Nullable String str) {
        MetaKV.INSTANCE.putString("kv_game_crash_data", str);
    }

    /**
     * Writes under a caller-chosen key in the same store, so a key equal to one of the fixed keys
     * above replaces that value.
     */
    public final void putString(@Nullable String str, @Nullable String str2) {
        MetaKV.INSTANCE.putString(str, str2);
    }

    public final void setInstallAppPackageCode(long j) {
        MetaKV.INSTANCE.putLong("key_system_install_app_package_code", j);
    }
}
