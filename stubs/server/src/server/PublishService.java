package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's OSS (part of StandInServer), which the app's OSS endpoint setting points at: it signs
 * an upload's string to sign (/oss/token) with its own secret, takes a put (PUT /bucket/key) that bears an
 * Authorization it signed, keeps the bytes while it runs and serves them back (GET /bucket/key).
 * Also the community's posting service: a circle's forum blocks (publish.json), each user's posting ban, the
 * posts published (kept while it runs) and the community rules page.
 */
final class PublishService {
    private static final Set<String> BUCKETS = Set.of("metaapp-community", "metaapp-user");
    private static final byte[] SECRET = "stand-in-oss-secret".getBytes(StandardCharsets.UTF_8);
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, String> types = new ConcurrentHashMap<>();

    private static final Map<String, Long> bans = new ConcurrentHashMap<>();
    private static final List<JsonObject> posts = new CopyOnWriteArrayList<>();

    private PublishService() {
    }

    /** The user may not post until then (ms); 0 lifts the ban. */
    static void setBan(String uuid, long endQuitTime) {
        if (endQuitTime <= 0) bans.remove(uuid); else bans.put(uuid, endQuitTime);
    }

    /** The posts published so far, oldest first; forgets them and the bans when asked to. */
    static List<JsonObject> posts() {
        return new ArrayList<>(posts);
    }

    static void reset() {
        posts.clear();
        bans.clear();
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.add("uuid", account.get("uuId"));
        info.add("userName", account.get("userName"));
        info.add("userIcon", account.get("userIcon"));
        return info;
    }

    /** The answer of the posting service (as the back end's result), or null when the path is not its own. */
    static String answer(String path, Map<String, String> query, JsonObject body) throws IOException {
        JsonObject publish = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/publish.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        switch (path) {
            case "/community/forum/blocks": {
                JsonElement blocks = publish.getAsJsonObject("blocks").get(query.getOrDefault("gameCircleId", ""));
                return StandInServer.result(200, "ok", blocks == null ? new JsonArray() : blocks);
            }
            case "/community/rule":
                return StandInServer.result(200, "ok", System.getProperty("app.server") + "community/rule/page");
            case "/community/user/quit": {
                JsonObject account = StandInServer.account(query.getOrDefault("uuid", ""));
                if (account == null) return StandInServer.result(401, "请先登录", null);
                JsonObject data = new JsonObject();
                data.addProperty("endQuitTime", bans.get(account.get("uuId").getAsString()));
                data.add("userInfo", userInfo(account));
                return StandInServer.result(200, "ok", data);
            }
            case "/community/post/publish": {
                JsonObject account = StandInServer.account(text(body, "uuid"));
                if (account == null) return StandInServer.result(401, "请先登录", null);
                Long ban = bans.get(account.get("uuId").getAsString());
                if (ban != null && ban > System.currentTimeMillis()) return StandInServer.result(504, "你已被禁言", null);
                String text = text(body, "title") + text(body, "content");
                for (JsonElement word : publish.getAsJsonArray("illegalWords")) {
                    if (text.contains(word.getAsString())) return StandInServer.result(502, "内容含有违规信息", null);
                }
                JsonObject post = body.deepCopy();
                String resId = text(body, "resId").isEmpty() ? "post_" + (posts.size() + 1) : text(body, "resId");
                post.addProperty("resId", resId);
                posts.removeIf(old -> old.get("resId").getAsString().equals(resId));
                posts.add(post);
                JsonObject data = new JsonObject();
                for (String key : new String[] {"title", "resId", "gameCircleId", "gameCircleName"}) data.add(key, post.get(key));
                data.add("blockIds", post.get("blockId"));
                return StandInServer.result(200, "ok", data);
            }
            case "/community/rule/page":
                return publish.get("rule").getAsString();
            default:
                return null;
        }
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
