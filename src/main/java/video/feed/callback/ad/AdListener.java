package video.feed.callback.ad;

import org.jetbrains.annotations.NotNull;

/**
 * Called when an ad is ready, with a listener for its show and close events.
 */
public interface AdListener {
   void onAdReady(@NotNull AdStateListener listener);
}
