package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces;

/**
 * One download of a file.
 */
public interface IDownloadTask {
    /** Starts the download on a thread of its own, or joins the running one of the same key. */
    void startAsync();

    /** Stops the download; what has been downloaded stays for a later range request. */
    void stop();
}
