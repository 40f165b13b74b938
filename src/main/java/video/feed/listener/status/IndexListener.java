package video.feed.listener.status;

/**
 * Callback that hands a single int index to its listener.
 */
public interface IndexListener {
    void notifyIndex(int index);
}
