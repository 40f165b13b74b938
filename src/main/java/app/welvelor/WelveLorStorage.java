/*
 * Persists the limit's settings in the default MetaKV store. The opened flag and the password use
 * fixed keys. The use-time counter and the had-unlock flag append
 * WelveLorHelper.getLimitTimeSection() to their keys, so each section value gets its own entries
 * and starts from 0 and false. The notice flag appends DateUtils.getDay of the current time, so
 * each new day reads true until written.
 */
package app.welvelor;

import com.meta.common.mmkv.MetaKV;
import com.meta.common.utils.DateUtils;
import com.meta.youthslimit.WelveLorHelper;

import org.jetbrains.annotations.Nullable;

public final class WelveLorStorage {

    public static final WelveLorStorage INSTANCE = new WelveLorStorage();

    /**
     * getUseTime and setUseTime each look up the section on their own call. A read-modify-write
     * that spans a section change stores the sum under the new section's key.
     */
    public final long getUseTime() {
        return MetaKV.DEFAULT.getLong("key_youths_limit_use_time_" + WelveLorHelper.INSTANCE.getLimitTimeSection(), 0L);
    }

    @Nullable
    public final String getPassword() {
        return MetaKV.DEFAULT.getString("key_youths_limit_password", "");
    }

    public final boolean isLimitOpened() {
        return MetaKV.DEFAULT.getBoolean("key_youths_limit_limit_opened", false);
    }

    public final boolean hadUnlockTimeSection() {
        return MetaKV.DEFAULT.getBoolean("key_youths_limit_had_unlock_time_section_" + WelveLorHelper.INSTANCE.getLimitTimeSection(), false);
    }

    public final void setUseTime(long useTime) {
        MetaKV.DEFAULT.putLong("key_youths_limit_use_time_" + WelveLorHelper.INSTANCE.getLimitTimeSection(), useTime);
    }

    /**
     * This writes false for today's key, which makes shouldShowNoticeDialog return false for the
     * rest of the day. Tomorrow's key is unwritten and reads true again.
     */
    public final void clearNoticeDialogShown() {
        MetaKV.DEFAULT.putBoolean("key_youths_show_notice_dialog_" + DateUtils.getDay(System.currentTimeMillis()), false);
    }

    public final void setLimitOpened(boolean opened) {
        MetaKV.DEFAULT.putBoolean("key_youths_limit_limit_opened", opened);
    }

    public final boolean shouldShowNoticeDialog() {
        return MetaKV.DEFAULT.getBoolean("key_youths_show_notice_dialog_" + DateUtils.getDay(System.currentTimeMillis()), true);
    }

    public final void setHadUnlockTimeSection(boolean hadUnlock) {
        MetaKV.DEFAULT.putBoolean("key_youths_limit_had_unlock_time_section_" + WelveLorHelper.INSTANCE.getLimitTimeSection(), hadUnlock);
    }

    public final void setPassword(@Nullable String password) {
        MetaKV.DEFAULT.putString("key_youths_limit_password", password);
    }
}
