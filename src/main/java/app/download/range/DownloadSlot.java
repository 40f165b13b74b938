/*
 * Bundles a download key and slot index with the concrete DownloadTask and DownloadTaskBuilder
 * behind one slice of a download. It can also hand this slot's task to an older slot through
 * takeOverFrom.
 */
package app.download.range;

import com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadTask;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.DownloadTaskBuilder;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTask;
import com.meta.p4n.a3.p4n_c2e_s4w.d8r.interfaces.IDownloadTaskBuilder;

/**
 * 下载的切片
 *
 */
public class DownloadSlot {
    public final String key;
    public final int index;
    public final DownloadTask task;
    public final DownloadTaskBuilder taskBuilder;
    public volatile boolean active = true;
    /**
     * The casts throw ClassCastException if the task or builder is some other implementation of
     * the interfaces.
     */
    public DownloadSlot(String downloadKey, int slotIndex, IDownloadTask task, IDownloadTaskBuilder builder) {

        this.key = downloadKey;
        this.index = slotIndex;
        this.task = (DownloadTask) task;
        this.taskBuilder = (DownloadTaskBuilder) builder;
    }

    /**
     * @param oldSlot 之前的切片
     */
    public void takeOverFrom(DownloadSlot oldSlot) {
        // Taking over from itself is a no-op. Otherwise the old slot's task receives this slot's
        // task through replaceFrom.
        if (oldSlot == this) {
            return;
        }
        oldSlot.task.replaceFrom(task);
    }

}
