package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks;

/**
 * A download that the queue stopped for another one: it starts again when that one ends.
 */
public interface IDownloadFakeInterrupt {
    void onFakeInterrupt();
}
