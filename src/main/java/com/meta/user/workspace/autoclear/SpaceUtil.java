/*
 * Picks an auto-clear storage tier from the device's total internal storage and caches it in a
 * static field. init records a timestamp with AutoClearUtil and then computes the tier. Later
 * obtainSpaceConfig calls return the cached tier. getFreeSize reports the current free internal
 * space.
 */
package com.meta.user.workspace.autoclear;

import androidx.annotation.Keep;

import com.meta.p4n.tags.Initialize;
import com.meta.p4n.tags.enums.initialize.ProcessType;
import com.meta.p4n.trace.L;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import app.base.workspace.autoclear.config.SpaceConfig;
import app.base.util.storage.StorageUtil;

@Keep
public final class SpaceUtil {
    public static final SpaceUtil INSTANCE = new SpaceUtil();
    /**
     * Stays null until the first obtainSpaceConfig call. No shown code resets it, so the tier is
     * computed once and then reused.
     */
    public static SpaceConfig spaceConfig;

    @Initialize(async = true, priority = 1000, process = ProcessType.H)
    @JvmStatic
    public static final void init() {
        AutoClearUtil.INSTANCE.recordInitTime(System.currentTimeMillis());
        INSTANCE.obtainSpaceConfig();
    }

    public final int getFreeSize() {
        // Divides the byte count by 1,000,000 to get decimal megabytes and truncates to int, so
        // 5,500,000,000 free bytes gives 5500.
        return (int) (StorageUtil.INSTANCE.getInternalFreeSize() / ((long) 1000000));
    }

    @NotNull
    public final SpaceConfig obtainSpaceConfig() {
        SpaceConfig spec;
        // Locks on this instance so that concurrent callers going through INSTANCE compute and
        // store the tier only once.
        synchronized (this) {
            if (spaceConfig == null) {
                // Integer division truncates the total to whole GB. A device reporting 119 GB
                // fails > 129 but passes > 65, so it maps to Size128G, and 30 GB maps to Size32G.
                long internalTotalSize = StorageUtil.INSTANCE.getInternalTotalSize() / ((long) 1000000000);
                L.d("AutoClearUtil.SpaceUtil", "internalTotalSize=" + internalTotalSize + ",internalFreeSize=" + (StorageUtil.INSTANCE.getInternalFreeSize() / ((long) 1000000000)));
                // Pick the cleanup tier from the device's total internal storage in GB
                spaceConfig = internalTotalSize > 129 ? SpaceConfig.Size256G.INSTANCE : internalTotalSize > 65 ? SpaceConfig.Size128G.INSTANCE : internalTotalSize > 33 ? SpaceConfig.Size64G.INSTANCE : internalTotalSize > 17 ? SpaceConfig.Size32G.INSTANCE : internalTotalSize > 9 ? SpaceConfig.Size16G.INSTANCE : SpaceConfig.Size8G.INSTANCE;
                L.d("AutoClearUtil.SpaceUtil", "spaceConfig=" + spaceConfig);
            }
            SpaceConfig config = spaceConfig;
            // Falls back to Size8G if the field reads null at this point, which keeps the @NotNull
            // return.
            spec = config == null ? SpaceConfig.Size8G.INSTANCE : config;
        }
        return spec;
    }
}
