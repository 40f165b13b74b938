package com.meta.p4n.a3.p4n_c2e_s4w.d8r;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTask;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadComplete;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadFakeInterrupt;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.callbacks.IDownloadProgress;
import com.meta.p4n.trace.Logger;
import com.meta.p4n.trace.interfaces.ILog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import app.download.range.DownloadSlot;
import app.download.range.RangeURLConnection;

/**
 * Downloads a file into "<saveFile>.part" and moves it to saveFile once complete. A stopped download
 * keeps its part, and the next task of the file asks only for the rest (an HTTP Range request). A file:
 * URL is copied through a RangeURLConnection the same way. In a queue, the task runs in its turn.
 */
public class DownloadTask implements IDownloadTask {
    /** The failure code when the connection could not be made or broke before the end. */
    public static final int CODE_CONNECTION = -1;
    private static final int STOPPED = Integer.MIN_VALUE;
    private static final ILog log = Logger.get("d6d-task");

    private final DownloadTaskBuilder builder;
    private volatile IDownloadProgress progress;
    private volatile IDownloadComplete complete;
    private volatile IDownloadFakeInterrupt fakeInterrupt;
    private volatile boolean stopped;
    private DownloadSlot slot;

    DownloadTask(DownloadTaskBuilder builder) {
        this.builder = builder;
        progress = builder.progress;
        complete = builder.complete;
        fakeInterrupt = builder.fakeInterrupt;
    }

    /** Where a download of this file keeps what it has so far. */
    public static File partOf(File saveFile) {
        return new File(saveFile.getPath() + ".part");
    }

    @Override
    public void startAsync() {
        slot = new DownloadSlot(builder.key, builder.index, this, builder);
        if (builder.queue != null && !builder.queue.onStartTask(slot)) {
            // The file is downloading already: that task reports to this one's callbacks.
            return;
        }
        new Thread(this::run, "d6d-" + builder.key).start();
    }

    @Override
    public void stop() {
        stopped = true;
    }

    /** This running task reports to the other task's callbacks from now on. */
    public void replaceFrom(DownloadTask other) {
        progress = other.progress;
        complete = other.complete;
        fakeInterrupt = other.fakeInterrupt;
    }

    private void run() {
        int code;
        try {
            code = download();
        } catch (IOException | RuntimeException e) {
            log.i("download failed", builder.key, e);
            code = stopped ? STOPPED : CODE_CONNECTION;
        }
        if (code == STOPPED && !slot.active) {
            if (fakeInterrupt != null) {
                fakeInterrupt.onFakeInterrupt();
            }
        } else if (complete != null) {
            complete.onComplete(code == 0, code == STOPPED, code);
        }
        if (builder.queue != null) {
            builder.queue.onStopTask(slot);
        }
    }

    /** 0 once the file is complete, STOPPED, or the failure's code. */
    private int download() throws IOException {
        File part = partOf(builder.saveFile);
        part.getParentFile().mkdirs();
        long from = part.length();
        URL source = new URL(builder.url);
        if ("file".equals(source.getProtocol())) {
            return copyLocal(source, part, from);
        }
        HttpURLConnection connection = (HttpURLConnection) source.openConnection();
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        try {
            int status = connection.getResponseCode();
            if (status != 200 && status != 206) {
                return status;
            }
            if (status == 200) {
                // The whole file comes again.
                from = 0;
            }
            long total = from + connection.getContentLengthLong();
            long done = from;
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.setLength(from);
                out.seek(from);
                byte[] buffer = new byte[8192];
                for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            }
            if (stopped) {
                return STOPPED;
            }
            if (done < total) {
                return CODE_CONNECTION;
            }
        } finally {
            connection.disconnect();
        }
        return finish(part);
    }

    private int copyLocal(URL source, File part, long from) throws IOException {
        File file = new File(URLDecoder.decode(source.getPath().replace("+", "%2B"), "UTF-8"));
        if (!file.isFile()) {
            return 404;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
            RangeURLConnection connection = new RangeURLConnection(source, in);
            connection.setRequestProperty("Range", "bytes=" + Math.min(from, file.length() - 1) + "-" + (file.length() - 1));
            int status = connection.getStatusCode();
            if (status != 206) {
                return status;
            }
            connection.copyTo(out);
        }
        if (progress != null) {
            progress.onProgress(file.length(), file.length());
        }
        return finish(part);
    }

    private int finish(File part) throws IOException {
        builder.saveFile.delete();
        if (!part.renameTo(builder.saveFile)) {
            throw new IOException("cannot move " + part + " to " + builder.saveFile);
        }
        return 0;
    }
}
