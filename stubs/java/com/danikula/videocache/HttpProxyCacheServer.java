package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Stand-in for AndroidVideoCache's proxy (com.danikula:videocache, not served): a local HTTP proxy on
 * 127.0.0.1 that fetches a video from its source while it serves it, and keeps it whole in the cache
 * folder; a cached video's proxy URL is its file's URI.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        // No size limit is kept, so every video fetched stays in this folder, unlike the library,
        // which by default drops the least recently used files past 512 MB.
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread thread = new Thread(this::acceptLoop, "video-cache-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), "video-cache-request").start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            // Only the request line is read, so a Range header is ignored and each answer is a 200
            // with the whole video, unlike the library, which answers a range with 206.
            String path = line.toString().split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            File part = new File(cacheDir, cacheFile(url).getName() + ".download");
            OutputStream out = s.getOutputStream();
            try (InputStream source = conn.getInputStream(); FileOutputStream file = new FileOutputStream(part)) {
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + conn.getContentType()
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = source.read(buffer)) != -1) {
                    file.write(buffer, 0, n);
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
            part.renameTo(cacheFile(url));
        } catch (Exception ignored) {
            // The client went away or the source failed: nothing is cached.
        }
    }
}
