package com.meta.p4n.a3.p4n_c2e_s4w.b2e;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File copies between channels.
 */
public final class IOUtil {
    private IOUtil() {
    }

    /** Copies count bytes from the source at srcPos to the target at dstPos. */
    public static void copy(FileChannel src, long srcPos, FileChannel dst, long dstPos, long count) throws IOException {
        long done = 0;
        while (done < count) {
            long copied = src.transferTo(srcPos + done, count - done, dst.position(dstPos + done));
            if (copied <= 0) {
                throw new IOException("source ends at " + (srcPos + done));
            }
            done += copied;
        }
    }
}
