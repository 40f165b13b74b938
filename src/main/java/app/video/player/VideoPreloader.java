/*
 * Warms the video cache one URL at a time. setUrls replaces the list and starts a chain if none is
 * running. preloadNext picks, under lock, the next URL to load and hands it to the shared
 * PreloadTask on the executor. The task streams that URL through the cache proxy and, finished or
 * failed, calls onPreloadFinished, which picks the next one. lock guards urls, preloaded and
 * task.running.
 */
package app.video.player;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.video.feed.ui.cache.CacheManager;
import app.video.feed.ui.listener.PreloadListener;
import com.danikula.videocache.HttpProxyCacheServer;

public class VideoPreloader implements PreloadListener{

    /**
     * One task object serves every URL; its fields are rewritten before each submit.
     */
    public PreloadTask task = new PreloadTask();
    public Object lock = new Object();
    public List<String> urls = new ArrayList<>();
    public ExecutorService executor = Executors.newFixedThreadPool(MAX_THREAD);
    /**
     * Holds URLs already handed out since the last setUrls, failed ones included, so a failing URL
     * is not retried until the list is set again.
     */
    public Set<String> preloaded = new HashSet<>();

    private static int MAX_THREAD = 8;
    public HttpProxyCacheServer cache;
    public VideoPreloader(){
        cache = CacheManager.getInstance();
        task.setListener(this);
    }

    public void setUrls(List<String> targetUrls){
        boolean start;
        synchronized (lock){
            urls.clear();
            preloaded.clear();
            urls.addAll(targetUrls);
            // If a chain is running, none is started; the current download's completion calls
            // preloadNext, which reads the new list.
            start = !task.running;
            task.running = true;
        }
        if (start) {
            preloadNext();
        }
    }

    /**
     * Picks the first url in list order for which cache.isCached is false and which has not been tried
     * since the last setUrls. When none remains, the chain stops until the next setUrls.
     */
    public final void preloadNext() {
        String toLoad = null;
        synchronized (lock){
            Iterator<String> iterator = urls.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                if (!cache.isCached(url) && !preloaded.contains(url) ) {
                    //判断缓存中没有，如果没有加载
                    toLoad = url;
                    break;
                }
            }
            if (toLoad != null) {
                preloaded.add(toLoad);
            }
            task.running = toLoad != null;
        }

        if ( toLoad != null) {
            task.url = toLoad;
            task.proxyUrl = cache.getProxyUrl(toLoad);
            executor.execute(task);
        }
    }

    @Override
    public void onPreloadFinished(String url) {
        preloadNext();
    }

    public static class PreloadTask implements Runnable {

        public AtomicBoolean cancelled = new AtomicBoolean(false);
        public String proxyUrl;
        public String url;
        public boolean running = false;

        @Override
        public void run() {
            // A cancelled task returns without calling the listener, so the chain stops there.
            if (cancelled.get()) {
                running = false;
                return;
            }
            download(proxyUrl);
        }

        public PreloadListener listener;

        public void setListener(PreloadListener preloadListener) {
            this.listener = preloadListener;
        }

        /**
         * Reads and discards the body in 1 KB chunks through the proxy URL so the cache server
         * stores the video. Connect and read timeouts are 1000 ms each. The finally block always
         * calls the listener, so the chain goes on after errors too.
         */
        public final void download(String proxyUrl) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(proxyUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(1000);
                conn.connect();
                byte[] buff = new byte[1024];
                inputStream = conn.getInputStream();
                while (inputStream.read(buff) != -1) {//下载视频
                    if(cancelled.get()){
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onPreloadFinished(url);
                }
            }
        }
    }
}
