/*
 * Gives each download status of the package progress event a fixed case number for an int switch:
 * FAILURE 1, INTERRUPT 2, LOADING 3, SUCCESS 4.
 */
package app.download.status;

import com.meta.router.event.OnPkgProgressEvent;

public final class DownloadStatusMap {
    /**
     * Looked up by ordinal, one slot per status; an unassigned status stays 0 and matches no case.
     */
    public static final int[] $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus = new int[OnPkgProgressEvent.DownloadStatus.values().length];

    static {
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.FAILURE.ordinal()] = 1;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.INTERRUPT.ordinal()] = 2;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.LOADING.ordinal()] = 3;
        $SwitchMap$com$meta$router$event$OnPkgProgressEvent$DownloadStatus[OnPkgProgressEvent.DownloadStatus.SUCCESS.ordinal()] = 4;
    }
}
