package app.video.feed.ui.cache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.meta.common.base.LibApp;

/**
 * The one video cache of the app: feed videos play and preload through it.
 */
public class CacheManager {
    private static HttpProxyCacheServer server;

    public static synchronized HttpProxyCacheServer getInstance() {
        if (server == null) {
            server = new HttpProxyCacheServer(LibApp.INSTANCE.getContext());
        }
        return server;
    }
}
