package app.video.feed.ui.event;

/**
 * Posted when the user first double-taps a video: the like guide is not shown again.
 */
public class LikeGuideHiddenEvent {
}
