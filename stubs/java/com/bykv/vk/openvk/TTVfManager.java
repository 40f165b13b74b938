package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ByteDance ad SDK's manager (see TTVfSdk): its ad loaders answer "no fill".
 */
public class TTVfManager {
    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL = "no fill";
    public static final long REQUEST_TIME_MS = 1000L;

    private final Context context;
    private final TTVfConfig config;

    TTVfManager(Context context, TTVfConfig config) {
        this.context = context;
        this.config = config;
    }

    public TTVfConfig getConfig() {
        return config;
    }

    public TTVfNative createVfNative(Context context) {
        // Ignores the slot and always fails with no fill; the real SDK fetches ads.
        return (slot, listener) -> new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onError(NO_FILL_CODE, NO_FILL), REQUEST_TIME_MS);
    }
}
