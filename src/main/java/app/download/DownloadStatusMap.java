/*
 * Translates each download status of the package progress event into a fixed case number, FAILURE
 * 1 through SUCCESS 4, so an int switch can branch on it.
 */
package app.download;

import com.meta.router.event.OnPkgProgressEvent;

public final class DownloadStatusMap {
    /**
     * Indexed by ordinal and sized to the enum, so a status not set below reads 0.
     */
    public static final int[] $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus = new int[OnPkgProgressEvent.DownloadStatus.values().length];

    static {
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.FAILURE.ordinal()] = 1;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.INTERRUPT.ordinal()] = 2;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.LOADING.ordinal()] = 3;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.SUCCESS.ordinal()] = 4;
    }
}
