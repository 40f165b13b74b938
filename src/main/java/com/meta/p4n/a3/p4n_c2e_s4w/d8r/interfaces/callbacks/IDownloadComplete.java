package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks;

/**
 * The end of a download.
 */
public interface IDownloadComplete {
    /**
     * On the download's thread: succeeded (the whole file is saved), stopped, or failed with code: the
     * server's HTTP status, or DownloadTask.CODE_CONNECTION when the connection failed or broke.
     */
    void onComplete(boolean isSucceed, boolean isStopped, int code);
}
