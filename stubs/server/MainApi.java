package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's home, topic, art, share, agreement and subchain server requests (not
 * the real server). Its state is the JSON of seed-main.json, kept in {@link #state} and read on
 * every request: "banners", "notices", "topics", "plates" (plateName, topicIds),
 * "concerns" (phone number to followed topic ids), "arts", "shares" (by share type), "rules"
 * (agreement HTML by id) and "publicKey". Its "pictures" (path to Base64 PNG) and "pages" (path to HTML) are served under
 * /files/. Subchains are the shop area's (ShopApi.subchains, applies and trades).
 */
public class MainApi {

    private final ApiServer server;
    /** The area's state; a test may change it between requests. */
    public final JsonObject state;

    public MainApi(ApiServer server) {
        this.server = server;
        state = server.seed("main");
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("pictures").entrySet()) {
            server.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("pages").entrySet()) {
            server.files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        routes();
    }

    private void routes() {
        server.route("api/home/bannerList", call -> {
            JsonObject o = ApiServer.ok();
            o.add("list", state.get("banners"));
            return o;
        });
        server.route("api/home/noticeList", call -> call.page(state.getAsJsonArray("notices").asList()));
        server.route("api/mine/concernList", call -> {
            JsonObject user = call.requireUser();
            JsonArray list = new JsonArray();
            JsonElement ids = state.getAsJsonObject("concerns").get(user.get("mobile").getAsString());
            if (ids != null) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    // A followed topic carries its own id in topicId; id numbers the follow.
                    JsonObject t = topic(id).deepCopy();
                    t.add("topicId", t.get("id"));
                    t.addProperty("id", list.size() + 1);
                    list.add(t);
                }
            }
            return ApiServer.data(list);
        });
        server.route("api/topic/homeList", call -> {
            JsonArray plates = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("plates")) {
                JsonObject p = new JsonObject();
                p.add("plateName", e.getAsJsonObject().get("plateName"));
                JsonArray topics = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("topicIds")) {
                    topics.add(topic(id));
                }
                p.add("topicList", topics);
                plates.add(p);
            }
            return ApiServer.data(plates);
        });
        server.route("api/art/detail", call -> {
            JsonObject a = ApiServer.find(state.getAsJsonArray("arts"), "id", call.str("id"), "拍品不存在")
                .deepCopy();
            // Images in the HTML detail point at this server's files.
            a.addProperty("detail", a.get("detail").getAsString().replace("{files}", files()));
            return ApiServer.data(a);
        });
        server.route("api/common/shareMessage", call -> {
            long type = call.num("type", 0);
            JsonObject template = state.getAsJsonObject("shares").getAsJsonObject(String.valueOf(type));
            if (template == null) {
                throw new ApiServer.Failure(2, "不支持的分享类型");
            }
            JsonObject d = template.deepCopy();
            if (type == 3) {
                JsonObject s = server.shopApi.subchain(call.str("id"));
                JsonElement intro = s.get("introduction");
                d.addProperty("title", s.get("name").getAsString() + template.get("title").getAsString());
                d.addProperty("content", intro == null || intro.isJsonNull() ? ""
                    : intro.getAsString().replaceAll("<[^>]*>", ""));
                d.addProperty("imgUrl", s.get("background").getAsString());
                d.addProperty("url", template.get("url").getAsString() + "?id=" + s.get("id").getAsString());
            }
            JsonObject user = call.user();
            if (user != null && user.has("invitationCode")) {
                String url = d.get("url").getAsString();
                d.addProperty("url", url + (url.contains("?") ? "&" : "?") + "invitationCode="
                    + user.get("invitationCode").getAsString());
            }
            d.addProperty("imgUrl", files() + d.get("imgUrl").getAsString());
            JsonObject obj = new JsonObject();
            obj.add("data", d);
            JsonObject o = ApiServer.ok();
            o.add("obj", obj);
            return o;
        });
        server.route("api/common/rule", call -> {
            JsonElement html = state.getAsJsonObject("rules").get(String.valueOf(call.num("customerId", -1)));
            if (html == null) {
                throw new ApiServer.Failure(2, "协议不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("content", Base64.getEncoder().encodeToString(
                html.getAsString().getBytes(StandardCharsets.UTF_8)));
            return ApiServer.data(d);
        });
        server.route("api/subchain/list", call -> {
            // Without a type all are listed; type 1 keeps those with the user's treasure chests,
            // type 2 those with their demands, type 3 those with their trades.
            long type = call.num("type", 0);
            String uid = type == 0 ? null : call.requireUser().get("id").getAsString();
            List<JsonObject> records = type == 1 ? server.shopApi.chests(uid)
                : type == 2 ? server.shopApi.applies : server.shopApi.trades;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : server.shopApi.subchains) {
                if (type == 0 || hasRecord(records, s.get("id").getAsString(), uid)) {
                    list.add(s);
                }
            }
            return call.page(list);
        });
        server.route("api/common/publicKey", call -> ApiServer.data(state.get("publicKey")));
    }

    /** Whether a record of the issuer names the user as its owner, buyer or seller. */
    private static boolean hasRecord(List<JsonObject> records, String issuerId, String uid) {
        for (JsonObject r : records) {
            if (r.get("issuerId").getAsString().equals(issuerId)) {
                for (String k : new String[] {"userId", "buyerId", "sellerId"}) {
                    if (r.has(k) && r.get(k).getAsString().equals(uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject topic(JsonElement id) {
        return ApiServer.find(state.getAsJsonArray("topics"), "id", id.getAsString(), "专场不存在");
    }

    private String files() {
        return server.baseUrl() + "files/";
    }
}
