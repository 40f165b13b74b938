/*
 * Keeps each value the app sets in a public field of a single config; build returns that same
 * object, so builder calls made after it still change it.
 */
package com.bykv.vk.openvk;

/**
 * Stand-in for the ByteDance ad SDK's settings (see TTVfSdk): it keeps what the app sets.
 */
public class TTVfConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean allowShowPageWhenScreenLock;
    public boolean debug;
    public int[] directDownloadNetworkType;
    public boolean supportMultiProcess;

    public static class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder useTextureView(boolean use) { config.useTextureView = use; return this; }

        public Builder appName(String appName) { config.appName = appName; return this; }

        public Builder titleBarTheme(int theme) { config.titleBarTheme = theme; return this; }

        public Builder allowShowNotify(boolean allow) { config.allowShowNotify = allow; return this; }

        public Builder allowShowPageWhenScreenLock(boolean allow) { config.allowShowPageWhenScreenLock = allow; return this; }

        public Builder debug(boolean debug) { config.debug = debug; return this; }

        public Builder directDownloadNetworkType(int... types) { config.directDownloadNetworkType = types; return this; }

        public Builder supportMultiProcess(boolean support) { config.supportMultiProcess = support; return this; }

        public TTVfConfig build() { return config; }
    }
}
