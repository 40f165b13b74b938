package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game screen records' services: the video plugins (edit, compress) that the app downloads, from
 * data/plugins (plugins.json: each one's file and release time; served Base64-encoded, as the CDN keeps
 * them), and the game circles that recordings are sent to (one per catalogue game, a post per video).
 */
final class RecordService {
    private static final String DATA = "stubs/server/data/plugins/";
    /** Plugins released at run time (setPlugin), over plugins.json's. */
    private static final Map<String, Object[]> released = new ConcurrentHashMap<>();
    private static final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** Plugins whose CDN file arrives damaged. */
    private static final java.util.Set<String> damaged = ConcurrentHashMap.newKeySet();

    private RecordService() {
    }

    /** A new release of the plugin (kind "edit" or "compress"), as its publisher would upload it. */
    static void setPlugin(String kind, byte[] bytes, long timestamp) {
        released.put(kind, new Object[]{bytes, timestamp});
    }

    /** The CDN's file of the plugin arrives damaged (other bytes than the release), as from a faulty node. */
    static void damage(String kind) {
        damaged.add(kind);
    }

    static void reset() {
        damaged.clear();
        released.clear();
        posts.clear();
    }

    static List<JsonObject> posts() {
        return new ArrayList<>(posts);
    }

    private static Object[] plugin(String kind) throws IOException {
        Object[] plugin = released.get(kind);
        if (plugin != null) {
            return plugin;
        }
        JsonObject entry = JsonParser.parseString(Files.readString(Paths.get(DATA + "plugins.json"))).getAsJsonObject().getAsJsonObject(kind);
        if (entry == null) {
            return null;
        }
        return new Object[]{Files.readAllBytes(Paths.get(DATA + entry.get("file").getAsString())), entry.get("timestamp").getAsLong()};
    }

    /** The plugin's latest release: where to download it, the MD5 of the plugin itself, its time. */
    static JsonObject pluginInfo(String kind, String md5) throws IOException {
        Object[] plugin = plugin(kind);
        if (plugin == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("cdnUrl", System.getProperty("app.server") + "video/plugin/file/" + kind);
        info.addProperty("md5", md5);
        info.addProperty("timestamp", (Long) plugin[1]);
        return info;
    }

    static byte[] pluginBytes(String kind) throws IOException {
        Object[] plugin = plugin(kind);
        return plugin == null ? null : (byte[]) plugin[0];
    }

    /** The CDN's file of the plugin, Base64-encoded. */
    static void sendPlugin(HttpExchange exchange, String kind) throws IOException {
        byte[] bytes = pluginBytes(kind);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] encoded = Base64.getEncoder().encode(bytes);
        if (damaged.contains(kind)) {
            encoded[0] = encoded[0] == 'A' ? (byte) 'B' : (byte) 'A';
        }
        exchange.sendResponseHeaders(200, encoded.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(encoded);
        }
    }

    /** The circle of the catalogue's game, or null. */
    static JsonObject gameCircle(JsonObject game) {
        if (game == null) {
            return null;
        }
        JsonObject circle = new JsonObject();
        circle.addProperty("circleId", "circle_" + game.get("id").getAsLong());
        circle.addProperty("name", game.get("displayName").getAsString() + "游戏圈");
        return circle;
    }

    /** A signed-in user's video posted to the game's circle; the post. */
    static JsonObject shareVideo(JsonObject params, JsonObject circle) {
        JsonObject post = params.deepCopy();
        post.addProperty("postId", "post_" + (posts.size() + 1));
        post.add("circleId", circle.get("circleId"));
        post.add("circleName", circle.get("name"));
        posts.add(post);
        return post;
    }
}
