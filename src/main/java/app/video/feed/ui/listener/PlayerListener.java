package app.video.feed.ui.listener;

/**
 * Told when the bound video shows its first frame.
 */
public interface PlayerListener {
    void onFirstFrame();
}
