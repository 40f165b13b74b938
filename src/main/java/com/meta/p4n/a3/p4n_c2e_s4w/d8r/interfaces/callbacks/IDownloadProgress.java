package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks;

/**
 * A download's progress.
 */
public interface IDownloadProgress {
    /** downloaded of total bytes, on the download's thread. */
    void onProgress(long downloaded, long total);
}
