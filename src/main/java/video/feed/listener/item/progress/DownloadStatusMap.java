package video.feed.listener.item.progress;

import com.meta.router.event.OnPkgProgressEvent;

// Ordinal lookup table used when switching on a package download status
public final class DownloadStatusMap {
    /**
     * Indexed by DownloadStatus ordinal. LOADING maps to 1, and every other status stays 0.
     */
    public static final int[] $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus = new int[OnPkgProgressEvent.DownloadStatus.values().length];

    static {
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.LOADING.ordinal()] = 1;
    }
}
