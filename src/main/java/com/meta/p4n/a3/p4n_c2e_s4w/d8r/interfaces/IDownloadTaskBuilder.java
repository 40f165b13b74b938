package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress;

import java.io.File;

/**
 * Sets up a download task.
 */
public interface IDownloadTaskBuilder {
    IDownloadTaskBuilder url(String url);

    /** Where the file goes; it appears there once it is complete. */
    IDownloadTaskBuilder saveFile(File file) throws Exception;

    /** The queue the task takes turns in, under its key; a higher index runs first. */
    IDownloadTaskBuilder setQueue(IDownloadQueue iDownloadQueue, String key, int index);

    IDownloadTaskBuilder whenProgress(IDownloadProgress iDownloadProgress);

    IDownloadTaskBuilder whenComplete(IDownloadComplete iDownloadComplete);

    /** Called when the queue stops the task for another one; it starts again when that one ends. */
    IDownloadTaskBuilder whenFakeInterrupt(IDownloadFakeInterrupt iDownloadFakeInterrupt);

    IDownloadTask build();
}
