package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks;

/**
 * A callback that IDownloadZipTaskBuilder takes; no member of it is called in the files.
 */
public interface IDownloadFirstProgress {
}
