package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's OSS (part of StandInServer), which the app's OSS endpoint setting points at: it signs
 * an upload's string to sign (/oss/token) with its own secret, takes a put (PUT /bucket/key) that bears an
 * Authorization it signed, keeps the bytes while it runs and serves them back (GET /bucket/key).
 */
final class PublishService {
    private static final Set<String> BUCKETS = Set.of("metaapp-community", "metaapp-user");
    private static final byte[] SECRET = "stand-in-oss-secret".getBytes(StandardCharsets.UTF_8);
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, String> types = new ConcurrentHashMap<>();

    private PublishService() {
    }

    /** The bytes put at bucket/key, or null. */
    static byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    /** Serves an OSS object request (a put or a read of a bucket's path); false for any other path. */
    static boolean serveObject(HttpExchange exchange, String path) throws IOException {
        int slash = path.indexOf('/', 1);
        if (slash < 0 || !BUCKETS.contains(path.substring(1, slash))) {
            return false;
        }
        String name = path.substring(1);
        if ("PUT".equals(exchange.getRequestMethod())) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !issued.contains(authorization)) {
                send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            objects.put(name, bytes);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            types.put(name, type == null ? "application/octet-stream" : type);
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(exchange, 200, null, new byte[0]);
            return true;
        }
        byte[] bytes = objects.get(name);
        if (bytes == null) {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, types.get(name), bytes);
        }
        return true;
    }

    /** The Authorization of an OSS put ("OSS id:HMAC-SHA1 of the string to sign") and the Date it signed. */
    static Map<String, String> token(String text) throws IOException {
        String[] lines = text.split("\n", -1);
        if (lines.length < 5 || !"PUT".equals(lines[0])) {
            throw new IOException("not a string to sign: " + text);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            String authorization = "OSS stand-in:" + Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            issued.add(authorization);
            return Map.of("authorization", authorization, "date", lines[3]);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length == 0) {
            exchange.close();
            return;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
