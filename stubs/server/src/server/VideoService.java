package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's video service (part of StandInServer), over videos.json: the feed in pages, the
 * back end's settings, likes and follows that it keeps while it runs, a user's space and videos, a video's
 * comments and a comment's replies in pages, and the video files (videos/).
 */
final class VideoService {
    private static final String DATA = "stubs/server/data/";
    private static final Set<String> liked = ConcurrentHashMap.newKeySet();
    private static final Set<String> followed = ConcurrentHashMap.newKeySet();

    private VideoService() {
    }

    /** Forgets the likes and follows, as a fresh back end. */
    static void reset() {
        liked.clear();
        followed.clear();
    }

    /** The data of the answer to a request of the video service. */
    static Object answer(String path, Map<String, String> query) throws IOException {
        JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "videos.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        switch (path) {
            case "/video/list":
                return page(videos(store, null), query);
            case "/video/setting": {
                JsonObject setting = new JsonObject();
                setting.add("v", store.getAsJsonObject("settings").get(query.get("id")));
                return setting;
            }
            case "/video/like":
                mark(liked, query.get("vid"), Boolean.parseBoolean(query.get("like")));
                return null;
            case "/video/follow":
                mark(followed, query.get("uid"), Boolean.parseBoolean(query.get("follow")));
                return null;
            case "/video/user":
                return userSpace(store, query.get("uid"));
            case "/video/user/videos":
                return page(videos(store, query.get("uid")), query);
            case "/video/comments": {
                List<JsonObject> comments = comments(store, query.get("vid"));
                JsonObject data = new JsonObject();
                data.addProperty("commentTotal", comments.size());
                data.add("commentList", page(comments, query));
                return data;
            }
            case "/video/comment/replies":
                return page(replies(store, query.get("vid"), query.get("commentId")), query);
            default:
                throw new IllegalArgumentException("no such path: " + path);
        }
    }

    /**
     * A page (1-based) of a user's follows (type 0) or fans (1) over follows.json, with their total. The
     * app's signed-in user ([account]) follows the makers followed through the video service.
     */
    static JsonObject follows(Map<String, String> query, boolean account) throws IOException {
        JsonObject graph = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "follows.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "videos.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (JsonArray list : new JsonArray[]{store.getAsJsonArray("users"), graph.getAsJsonArray("users")}) {
            for (JsonElement user : list) users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
        String uuid = query.getOrDefault("uuid", "");
        JsonObject edges = graph.getAsJsonObject("follows");
        List<String> ids = new ArrayList<>();
        if ("1".equals(query.get("type"))) {
            for (String follower : edges.keySet()) {
                for (JsonElement followed : edges.getAsJsonArray(follower)) if (followed.getAsString().equals(uuid)) ids.add(follower);
            }
        } else {
            if (edges.has(uuid)) for (JsonElement followed : edges.getAsJsonArray(uuid)) ids.add(followed.getAsString());
            if (account) users.keySet().stream().filter(followed::contains).forEach(ids::add);
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        JsonArray list = new JsonArray();
        for (String id : ids.subList(Math.min(ids.size(), (page - 1) * size), Math.min(ids.size(), page * size))) {
            JsonObject user = users.get(id);
            JsonObject row = new JsonObject();
            row.addProperty("uuid", id);
            row.add("nickname", user.get("nickname"));
            row.addProperty("portrait", System.getProperty("app.server") + "icon/" + user.get("portrait").getAsString() + ".png");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ids.size());
        data.add("userList", list);
        return data;
    }

    /** Sends a video file, or answers 404. */
    static void sendFile(HttpExchange exchange, String name) throws IOException {
        java.nio.file.Path file = Paths.get(DATA + "videos/" + name);
        if (name.contains("/") || !Files.exists(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void mark(Set<String> set, String id, boolean on) {
        if (id == null) {
            throw new IllegalArgumentException("no id");
        }
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    /** Page "page" (from 1) of "size" items. */
    private static JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** The videos as the app shows them (of one user, or all), with the user's likes and follows. */
    private static List<JsonObject> videos(JsonObject store, String uid) {
        String base = System.getProperty("app.server");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : store.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String owner = video.get("uid").getAsString();
            if (uid != null && !uid.equals(owner)) {
                continue;
            }
            JsonObject user = user(store, owner);
            String vid = video.get("vid").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("uid", owner);
            item.addProperty("vid", vid);
            item.addProperty("videoUrl", base + "video/file/" + video.get("file").getAsString() + ".mp4");
            item.addProperty("videoCover", base + "icon/" + video.get("cover").getAsString() + ".png");
            item.addProperty("portrait", base + "icon/" + user.get("portrait").getAsString() + ".png");
            item.add("nickname", user.get("nickname"));
            item.add("description", video.get("description"));
            item.addProperty("videoType", 0);
            item.addProperty("like", liked.contains(vid));
            item.addProperty("likeCount", likes(video));
            item.addProperty("follow", followed.contains(owner));
            for (String field : new String[]{"shareCount", "duration", "videoWidth", "videoHeight"}) {
                item.add(field, video.get(field));
            }
            item.addProperty("commentCount", comments(store, vid).size());
            videos.add(item);
        }
        return videos;
    }

    private static int likes(JsonObject video) {
        return video.get("likeCount").getAsInt() + (liked.contains(video.get("vid").getAsString()) ? 1 : 0);
    }

    /** A video's comments, the newest first, each with its first reply and its count of replies. */
    private static List<JsonObject> comments(JsonObject store, String vid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : store.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (!comment.get("vid").getAsString().equals(vid)) {
                continue;
            }
            JsonObject item = comment(store, comment, vid);
            List<JsonObject> replies = replies(store, vid, comment.get("id").getAsString());
            item.addProperty("replyTotal", replies.size());
            if (!replies.isEmpty()) {
                item.add("reply", replies.get(0));
            }
            comments.add(item);
        }
        comments.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return comments;
    }

    /** A comment's replies, the oldest first; a reply to a reply names the one it answers. */
    private static List<JsonObject> replies(JsonObject store, String vid, String commentId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement element : store.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (!comment.get("vid").getAsString().equals(vid) || !comment.get("id").getAsString().equals(commentId)
                    || !comment.has("replies")) {
                continue;
            }
            JsonArray all = comment.getAsJsonArray("replies");
            for (JsonElement reply : all) {
                JsonObject item = comment(store, reply.getAsJsonObject(), vid);
                if (reply.getAsJsonObject().has("commentId")) {
                    for (JsonElement target : all) {
                        if (target.getAsJsonObject().get("id").equals(reply.getAsJsonObject().get("commentId"))) {
                            item.add("commentId", target.getAsJsonObject().get("id"));
                            item.add("commentUid", target.getAsJsonObject().get("uid"));
                            item.add("commentNickname", user(store, target.getAsJsonObject().get("uid").getAsString()).get("nickname"));
                        }
                    }
                }
                replies.add(item);
            }
        }
        replies.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return replies;
    }

    /** A comment or reply as the app shows it, with its writer's name and avatar. */
    private static JsonObject comment(JsonObject store, JsonObject comment, String vid) {
        JsonObject user = user(store, comment.get("uid").getAsString());
        JsonObject item = new JsonObject();
        item.add("id", comment.get("id"));
        item.addProperty("vid", vid);
        item.add("uid", comment.get("uid"));
        item.add("nickname", user.get("nickname"));
        item.addProperty("portrait", System.getProperty("app.server") + "icon/" + user.get("portrait").getAsString() + ".png");
        item.add("msg", comment.get("msg"));
        item.add("createTime", comment.get("createTime"));
        item.add("likeCount", comment.get("likeCount"));
        return item;
    }

    private static JsonObject user(JsonObject store, String uid) {
        for (JsonElement user : store.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such user: " + uid);
    }

    private static JsonObject userSpace(JsonObject store, String uid) {
        JsonObject user = user(store, uid);
        int likeCount = 0;
        int works = 0;
        for (JsonElement video : store.getAsJsonArray("videos")) {
            if (uid.equals(video.getAsJsonObject().get("uid").getAsString())) {
                likeCount += likes(video.getAsJsonObject());
                works++;
            }
        }
        JsonObject space = new JsonObject();
        space.addProperty("uid", uid);
        space.addProperty("follow", followed.contains(uid));
        space.addProperty("portrait", System.getProperty("app.server") + "icon/" + user.get("portrait").getAsString() + ".png");
        space.add("nickname", user.get("nickname"));
        space.addProperty("likeCount", likeCount);
        space.addProperty("followCount", user.get("fans").getAsInt() + (followed.contains(uid) ? 1 : 0));
        space.add("myFollowCount", user.get("follows"));
        space.addProperty("productionCount", works);
        return space;
    }
}
