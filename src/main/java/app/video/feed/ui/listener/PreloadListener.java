package app.video.feed.ui.listener;

/**
 * Told when a preload of a video ends, whether it succeeded or not.
 */
public interface PreloadListener {
    void onPreloadFinished(String url);
}
