package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces;

/**
 * The downloads that take turns: one runs, the others wait.
 */
public interface IDownloadQueue {
    /** Stops the download of the key and drops it from those waiting. */
    void remove(String key);

    /** Stops the download of the key if it is the one running. */
    void stop(String key);

    /** Stops the running download; those waiting are dropped. */
    void stopAll();
}
