/*
 * Serves one inclusive byte range of a local file through the URLConnection interface. The URL's
 * file path gives the local file, whose length sets the default range. Setting a "Range" request
 * property replaces that range, getStatusCode reports 200, 206, 404 or 500 from the range and file
 * length, and copyTo moves the selected bytes from the source file into the same offsets of a
 * target file. Reading through getInputStream is refused, so copyTo is the only way to get data.
 */
package app.download.range;

import com.meta.p4n.a3.p4n_c2e_s4w.b2e.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 以本地文件模拟的连接，不会建立真实的网络连接，connect 不做任何事
public class RangeURLConnection extends URLConnection {
    public final RandomAccessFile sourceFile;
    public final Map<String, String> requestHeaders = new ConcurrentHashMap<>();
    public final File localFile;

    public static class Range {
        // 左闭右闭区间
        public long start; // include !!!
        public long end;   // include !!!

        public Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public Range() {
            this(0, 0);
        }
    }

    // 切片范围
    public Range range;

    /**
     * @param url 本地文件的地址，决定默认范围和状态码
     * @param f   读取数据的源文件
     */
    public RangeURLConnection(URL url, RandomAccessFile f) throws FileNotFoundException {
        super(url);
        sourceFile = f;
        localFile = new File(url.getFile());
        // Covers the whole file by default: a 100-byte file gives 0..99, and a missing or empty
        // file gives 0..-1, so the content length is 0.
        range = new Range(0, localFile.length() - 1);

    }

    @Override
    public void connect() throws IOException {

    }

    /**
     * @return The ranged size of the request
     */
    @Override
    public int getContentLength() {
        // Both ends are inclusive, hence the +1: a range of 0..9 gives 10.
        return (int) (range.end + 1 - range.start);
    }

    /**
     * 不支持读取流，请改用 copyTo
     */
    @Deprecated
    @Override
    public synchronized InputStream getInputStream() {
        throw new RuntimeException("use copyTo");
    }

    @Override
    public String getRequestProperty(String field) {

        // A value stored by the superclass wins, and the local header map is only a fallback.
        String superValue = super.getRequestProperty(field);
        if (superValue == null) {
            return requestHeaders.get(field);
        } else return superValue;
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        super.setRequestProperty(field, newValue);
        // 设置 Range 头
        if ("Range".equals(field)) {
            range = new Range();
            // Only the "bytes=start-end" form is parsed: "bytes=0-9" splits into "bytes=0" and
            // "9", and substring(6) drops the "bytes=" prefix to leave 0.
            String[] rangeValue = newValue.split("-"); // Range: bytes=0-9
            range.start = parseOffset(rangeValue[0].substring(6));
            range.end = parseOffset(rangeValue[1]);
        }
        // Every header, Range included, is also kept in the local map that getRequestProperty
        // falls back to.
        requestHeaders.put(field, newValue);
    }


    // 本地文件一定要满足大于等于切片的范围
    public int getStatusCode() throws IOException {
        if (range == null) {
            // 没有设置 Range 头
            if (localFile.exists()) {
                return 200;
            } else {
                return 404;
            }
        } else {
            // The range must end within the file: with a 10-byte file, an end of 9 passes and an
            // end of 10 throws.
            if (range.end + 1 > localFile.length()) {
                throw new IOException("out of range " + (range.end - 1) + ", max is " + localFile.length());
            }
            // A stored Range header means the range came from the request, so the reply is partial
            // content.
            if (getRequestProperty("Range") != null) {
                // 206 表示服务端处理了 Range 头
                return 206;
            } else {
                // 没有 Range 头，但是要求是完整的文件
                if (range.end + 1 == localFile.length()) {
                    // With no Range header, 200 requires the range to end on the last byte, and
                    // any other range falls through to 500.
                    return 200;
                }
            }
            return 500;
        }
    }

    /**
     * A non-numeric offset becomes a RuntimeException whose message is the offending text.
     */
    public final Long parseOffset(String offsetStr) {
        try {
            return Long.parseLong(offsetStr);
        } catch (Throwable throwable) {
            throw new RuntimeException(offsetStr, throwable);
        }
    }

    /**
     * 拷贝一份数据
     */
    public void copyTo(RandomAccessFile f) throws IOException {
        // Source and target use the same start offset, so the copied bytes land at their original
        // positions in f. For example, range 10..19 writes 10 bytes at offset 10.
        IOUtil.copy(
        sourceFile.getChannel(), range.start,
        f.getChannel(), range.start,
                range.end + 1 - range.start
        );
    }

}
