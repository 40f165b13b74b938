package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A game's gifts on its detail page, from gifts.json by game id: the gift codes (each gift's stock of codes,
 * handed out in order; a user receives one code of a gift and keeps it), the gift packs and the vouchers, with
 * what each user has received.
 */
final class GiftService {
    /** What each user received: "uuid/gift/id", "uuid/pack/id" or "uuid/voucher/id" to its code. */
    private static final Map<String, String> received = new ConcurrentHashMap<>();
    /** How many codes of each gift ("gameId/giftId") were handed out. */
    private static final Map<String, Integer> handedOut = new ConcurrentHashMap<>();

    private GiftService() {
    }

    static void reset() {
        received.clear();
        handedOut.clear();
    }

    /** The user receives the game's gift pack or voucher ([kind] "pack" or "voucher"), as its list page does. */
    static void receive(String uuid, String kind, long id) {
        received.put(uuid + "/" + kind + "/" + id, kind.toUpperCase() + "-" + id);
    }

    /** The answer (return_code, return_msg, data) to a request; uuid is the signed-in user. */
    static synchronized String answer(String path, Map<String, String> params) throws IOException {
        String gameId = params.getOrDefault("gameId", "");
        String uuid = params.getOrDefault("uuid", "");
        JsonObject gifts = gifts();
        JsonObject game = gifts.has(gameId) ? gifts.getAsJsonObject(gameId) : new JsonObject();
        switch (path) {
            case "/game/gifts":
                return StandInServer.result(200, "ok", list(game, "gifts", "gift", uuid));
            case "/game/giftPacks":
                return StandInServer.result(200, "ok", list(game, "giftPacks", "pack", uuid));
            case "/game/vouchers/count": {
                int all = game.has("vouchers") ? game.getAsJsonArray("vouchers").size() : 0;
                int mine = 0;
                for (JsonElement voucher : list(game, "vouchers", "voucher", uuid)) {
                    mine += voucher.getAsJsonObject().has("receivedCode") ? 1 : 0;
                }
                JsonObject size = new JsonObject();
                size.addProperty("available", all - mine);
                size.addProperty("received", mine);
                return StandInServer.result(200, "ok", size);
            }
            case "/game/gift/receive": {
                if (uuid.isEmpty()) {
                    return StandInServer.result(401, "请先登录", null);
                }
                String giftId = params.getOrDefault("giftId", "");
                for (JsonElement element : game.has("gifts") ? game.getAsJsonArray("gifts") : new JsonArray()) {
                    JsonObject gift = element.getAsJsonObject();
                    if (!gift.get("id").getAsString().equals(giftId)) {
                        continue;
                    }
                    String key = uuid + "/gift/" + giftId;
                    if (!received.containsKey(key)) {
                        JsonArray codes = gift.getAsJsonArray("codes");
                        int next = handedOut.getOrDefault(gameId + "/" + giftId, 0);
                        if (next >= codes.size()) {
                            return StandInServer.result(410, "礼包已领完", null);
                        }
                        handedOut.put(gameId + "/" + giftId, next + 1);
                        received.put(key, codes.get(next).getAsString());
                    }
                    return StandInServer.result(200, "ok", item(gift, "gift", uuid));
                }
                return StandInServer.result(404, "礼包不存在", null);
            }
            default:
                return StandInServer.result(404, "no such path: " + path, null);
        }
    }

    private static JsonArray list(JsonObject game, String field, String kind, String uuid) {
        JsonArray list = new JsonArray();
        for (JsonElement element : game.has(field) ? game.getAsJsonArray(field) : new JsonArray()) {
            list.add(item(element.getAsJsonObject(), kind, uuid));
        }
        return list;
    }

    /** The item as the app reads it: without its stock of codes, with the code the user received. */
    private static JsonObject item(JsonObject item, String kind, String uuid) {
        JsonObject shown = item.deepCopy();
        shown.remove("codes");
        String code = received.get(uuid + "/" + kind + "/" + item.get("id").getAsString());
        if (code != null) {
            shown.addProperty("receivedCode", code);
        }
        return shown;
    }

    private static JsonObject gifts() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/gifts.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
