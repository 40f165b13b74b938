package com.bykv.vk.openvk;

import android.content.Context;

/**
 * Stand-in for the ByteDance (CSJ/Pangle "vk") ad SDK: no ad network is reached. It answers as an
 * ad service with no ad to fill would: every draw ad request fails with "no fill" after a request's
 * time (one second).
 */
public final class TTVfSdk {
    private static TTVfManager manager;

    private TTVfSdk() {
    }

    public static void init(Context context, TTVfConfig config) {
        manager = new TTVfManager(context.getApplicationContext(), config);
    }

    /** The manager of the initialised SDK, or null before init. */
    public static TTVfManager getVfManager() {
        return manager;
    }
}
