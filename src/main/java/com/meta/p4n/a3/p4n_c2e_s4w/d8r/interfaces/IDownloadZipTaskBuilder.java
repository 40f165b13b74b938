/*
 * Extends the task builder with setters whose names end in _2. Each one returns
 * IDownloadTaskBuilder so calls can be chained. Their parameters cover a hash check and its
 * algorithm, file size, last progress, segment size, thread count, statistics, queue placement and
 * progress, speed, first-progress, interrupt and completion callbacks. saveFile_2, lastProgress_2
 * and verifyHash_2 declare Exception, so callers must catch or rethrow it. The return type is the
 * base builder, so a chain that continues after one of these calls can only use the base builder's
 * methods.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadCheckHash;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFirstProgress;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadSpeed;

import java.io.File;

/**
 * A builder whose settings app.download.builder.DownloadBuilderDefaults forwards to: the *_2 methods that
 * it calls. No builder of zip downloads is used in the files.
 */
public interface IDownloadZipTaskBuilder extends IDownloadTaskBuilder {
    IDownloadTaskBuilder checkHash_2(IDownloadCheckHash downloadCheckHash);

    IDownloadTaskBuilder fileSize_2(long size);

    IDownloadTaskBuilder lastProgress_2(long progress, long total) throws Exception;

    IDownloadTaskBuilder saveFile_2(File file) throws Exception;

    IDownloadTaskBuilder segSize_2(long segSize);

    IDownloadTaskBuilder setQueue_2(IDownloadQueue iDownloadQueue, String key, int index);

    IDownloadTaskBuilder setStatistics_2(long statistics);

    IDownloadTaskBuilder threadCount_2(int count);

    IDownloadTaskBuilder url_2(String url);

    IDownloadTaskBuilder verifyHash_2(String algorithm, String hash) throws Exception;

    IDownloadTaskBuilder whenComplete_2(IDownloadComplete iDownloadComplete);

    IDownloadTaskBuilder whenFakeInterrupt_2(IDownloadFakeInterrupt iDownloadFakeInterrupt);

    IDownloadTaskBuilder whenFirstProgress_2(IDownloadFirstProgress iDownloadFirstProgress);

    IDownloadTaskBuilder whenProgress_2(IDownloadProgress iDownloadProgress);

    IDownloadTaskBuilder whenSpeedMessage_2(IDownloadSpeed iDownloadSpeed);
}
