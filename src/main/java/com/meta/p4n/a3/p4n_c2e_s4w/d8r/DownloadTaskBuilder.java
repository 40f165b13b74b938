/*
 * Holds one download's settings in package-private fields that DownloadTask reads both in its
 * constructor and while it runs. Each setter returns this for chaining. build() makes a new task
 * from the current values each time it is called, so a single builder can yield several tasks.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.d8r;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadQueue;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTask;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTaskBuilder;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress;

import java.io.File;

/**
 * Sets up a DownloadTask; the queue builds it again to restart a download that it parked.
 */
public class DownloadTaskBuilder implements IDownloadTaskBuilder {
    String url;
    File saveFile;
    /**
     * This is the concrete queue type so the task can call onStartTask and onStopTask on it; when
     * it is null, the task starts at once without waiting.
     */
    DownloadQueue queue;
    /**
     * The key names the task's thread and its queue slot.
     */
    String key;
    int index;
    IDownloadProgress progress;
    IDownloadComplete complete;
    IDownloadFakeInterrupt fakeInterrupt;

    @Override
    public IDownloadTaskBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public IDownloadTaskBuilder saveFile(File file) {
        this.saveFile = file;
        return this;
    }

    /** The queue must be a DownloadQueue: the task's slot takes turns in it. */
    @Override
    public IDownloadTaskBuilder setQueue(IDownloadQueue iDownloadQueue, String key, int index) {
        // This cast throws ClassCastException for any other IDownloadQueue implementation, while a
        // null queue passes through it.
        this.queue = (DownloadQueue) iDownloadQueue;
        this.key = key;
        this.index = index;
        return this;
    }

    @Override
    public IDownloadTaskBuilder whenProgress(IDownloadProgress iDownloadProgress) {
        this.progress = iDownloadProgress;
        return this;
    }

    @Override
    public IDownloadTaskBuilder whenComplete(IDownloadComplete iDownloadComplete) {
        this.complete = iDownloadComplete;
        return this;
    }

    @Override
    public IDownloadTaskBuilder whenFakeInterrupt(IDownloadFakeInterrupt iDownloadFakeInterrupt) {
        this.fakeInterrupt = iDownloadFakeInterrupt;
        return this;
    }

    @Override
    public IDownloadTask build() {
        // The task keeps this builder, so later changes to url, saveFile, queue or key reach it,
        // but changes to the callbacks do not, since those are copied in its constructor.
        return new DownloadTask(this);
    }
}
