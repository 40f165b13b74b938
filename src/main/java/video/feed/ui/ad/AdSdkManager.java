/*
 * Lazily sets up the ad SDK at most once per process, tracked by a static flag. getVfManager
 * starts the SDK with the app context if nothing has done so yet, then returns the SDK's manager.
 * The config passed at startup comes from buildConfig.
 */
package video.feed.ui.ad;

import android.content.Context;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.meta.common.base.LibApp;
import com.meta.config.LibBuildConfig;

public class AdSdkManager {

    public static boolean initialized;

    // 获取广告插件管理对象
    public static TTVfManager getVfManager() {
        // Callers can ask for the manager without calling init first, because this starts the SDK
        // on first use.
        if (!initialized) {
            init(LibApp.INSTANCE.getContext());
        }
        return TTVfSdk.getVfManager();
    }

    public static void init(Context context) {
        if (initialized)
            return;
        TTVfSdk.init(context, buildConfig());
        // The flag is set only after TTVfSdk.init returns. If init throws, the flag stays false
        // and the next call tries again.
        initialized = true;
    }

    /**
     * Builds a new config on each call. The app id comes from LibBuildConfig, debug mode is off,
     * and a texture view is used.
     */
    public static TTVfConfig buildConfig() {
        return new TTVfConfig.Builder()
                .appId(LibBuildConfig.TOUTIAO_APP_ID)
                .useTextureView(true)
                .appName("APP测试媒体")
                .titleBarTheme(1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }
}
