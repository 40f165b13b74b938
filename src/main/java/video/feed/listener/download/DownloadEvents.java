package video.feed.listener.download;

/**
 * Final class with no members, so it holds no state.
 */
public final class DownloadEvents {
}
