package video.feed.callback.ad;

/**
 * Lifecycle callbacks for one ad: one when it is shown, one when it is closed.
 */
public interface AdStateListener {
    void onAdShown();

    void onAdClosed();
}
