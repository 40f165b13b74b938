/*
 * Static helpers that take an IDownloadZipTaskBuilder as an explicit first argument, pass the
 * remaining arguments unchanged to the builder's matching *_2 method, and return that method's
 * result. The class keeps no state and does no checking. Because each helper returns an
 * IDownloadTaskBuilder, calls can be chained in the usual builder style. That holds as long as the
 * *_2 methods return a builder.
 */
package app.download.builder;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadQueue;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTaskBuilder;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadZipTaskBuilder;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadCheckHash;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFirstProgress;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadSpeed;

import java.io.File;

// Default builder methods of IDownloadZipTaskBuilder, each forwarding to the matching *_2 method.
public final class DownloadBuilderDefaults {

    public static IDownloadTaskBuilder checkHash(IDownloadZipTaskBuilder builder, IDownloadCheckHash downloadCheckHash) {
        return builder.checkHash_2(downloadCheckHash);
    }

    public static IDownloadTaskBuilder fileSize(IDownloadZipTaskBuilder builder, long size) {
        return builder.fileSize_2(size);
    }

    /**
     * Any exception from lastProgress_2 passes straight through to the caller. The same holds for
     * saveFile and verifyHash below, which also declare Exception.
     */
    public static IDownloadTaskBuilder lastProgress(IDownloadZipTaskBuilder builder, long progress, long total) throws Exception {
        return builder.lastProgress_2(progress, total);
    }

    public static IDownloadTaskBuilder saveFile(IDownloadZipTaskBuilder builder, File file) throws Exception {
        return builder.saveFile_2(file);
    }

    public static IDownloadTaskBuilder segSize(IDownloadZipTaskBuilder builder, long segSize) {
        return builder.segSize_2(segSize);
    }

    /**
     * The queue, key and index are passed on in the same order, with no check that the index is
     * non-negative or that the key is non-null.
     */
    public static IDownloadTaskBuilder setQueue(IDownloadZipTaskBuilder builder, IDownloadQueue iDownloadQueue, String key, int index) {
        return builder.setQueue_2(iDownloadQueue, key, index);
    }

    public static IDownloadTaskBuilder setStatistics(IDownloadZipTaskBuilder builder, long statistics) {
        return builder.setStatistics_2(statistics);
    }

    public static IDownloadTaskBuilder threadCount(IDownloadZipTaskBuilder builder, int count) {
        return builder.threadCount_2(count);
    }

    public static IDownloadTaskBuilder url(IDownloadZipTaskBuilder builder, String url) {
        return builder.url_2(url);
    }

    public static IDownloadTaskBuilder verifyHash(IDownloadZipTaskBuilder builder, String algorithm, String hash) throws Exception {
        return builder.verifyHash_2(algorithm, hash);
    }

    /**
     * Callback objects, here and in the four when* helpers below, are handed over exactly as
     * received, so any null handling is up to the *_2 method.
     */
    public static IDownloadTaskBuilder whenComplete(IDownloadZipTaskBuilder builder, IDownloadComplete iDownloadComplete) {
        return builder.whenComplete_2(iDownloadComplete);
    }

    public static IDownloadTaskBuilder whenFakeInterrupt(IDownloadZipTaskBuilder builder, IDownloadFakeInterrupt iDownloadFakeInterrupt) {
        return builder.whenFakeInterrupt_2(iDownloadFakeInterrupt);
    }

    public static IDownloadTaskBuilder whenFirstProgress(IDownloadZipTaskBuilder builder, IDownloadFirstProgress iDownloadFirstProgress) {
        return builder.whenFirstProgress_2(iDownloadFirstProgress);
    }

    public static IDownloadTaskBuilder whenProgress(IDownloadZipTaskBuilder builder, IDownloadProgress iDownloadProgress) {
        return builder.whenProgress_2(iDownloadProgress);
    }

    public static IDownloadTaskBuilder whenSpeedMessage(IDownloadZipTaskBuilder builder, IDownloadSpeed iDownloadSpeed) {
        return builder.whenSpeedMessage_2(iDownloadSpeed);
    }
}
