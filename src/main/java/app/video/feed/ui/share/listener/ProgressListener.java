package app.video.feed.ui.share.listener;

/**
 * The bytes of a download so far, of max (-1 when the length is unknown).
 */
public interface ProgressListener {
    void onProgress(int progress, int max);
}
