/*
 * Each request path is bound, when the object is built, to a handler that reads the call's fields,
 * usually finds the caller through requireUser, and answers with ok, data or message JSON or
 * throws ApiServer.Failure with a code and text. Users and files live in the server's shared maps,
 * while codes keeps the latest SMS code per phone, which checkCode removes on a match so it works
 * once. Seeded consignment orders turn countDownTime into an absolute deadline, and a read after
 * that deadline moves status 0 to 3. The arr and obj helpers create missing per-user lists empty.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the product's account and "mine" server requests (not the real server): users,
 * passwords, SMS codes (never sent anywhere: lastCode tells them), WeChat union ids, registration
 * with invitation codes, the app version, posters, payment accounts, bank cards, the wallet,
 * integral, coupons, orders and the pending consignment payments. Each user's own records are
 * kept on the user's JSON object (keys "addresses", "accounts", "banks", "wallet", "withdrawal",
 * "balanceDetails", "integrals", "coupons", "orders", "waitPays", "poster"), seeded from
 * seed-user.json.
 */
public class UserApi {

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last SMS code issued per phone number. */
    private final Map<String, String> codes = new HashMap<>();
    /** The offered app version; null makes the version check answer without data. */
    private Integer appVersionCode;
    private String appVersionContent;
    /** The picture every made poster shows. */
    private final byte[] posterImage;

    public UserApi(ApiServer server) {
        this.server = server;
        JsonObject seed = server.seed("user");
        appVersionCode = seed.get("versionCode").getAsInt();
        appVersionContent = seed.get("versionContent").getAsString();
        server.files.put("app.apk", seed.get("apk").getAsString().getBytes(StandardCharsets.UTF_8));
        posterImage = Base64.getDecoder().decode(seed.get("posterPng").getAsString());
        for (JsonElement p : seed.getAsJsonArray("pictures")) {
            server.files.put(p.getAsString(), posterImage);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement w : arr(u, "waitPays")) {
                JsonObject o = w.getAsJsonObject();
                o.addProperty("deadline", now + o.remove("countDownTime").getAsLong() * 1000);
            }
            server.users.put(u.get("id").getAsString(), u);
        }
        routes();
    }

    /** The last SMS code issued for the phone number, or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Offers this app version from now on; null makes the check answer with no data. */
    public void setAppVersion(Integer versionCode, String content) {
        appVersionCode = versionCode;
        appVersionContent = content;
    }

    /** The user with this phone number, or null. */
    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : server.users.values()) {
            if (mobile != null && mobile.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    private void routes() {
        server.route("api/user/sendCode", call -> {
            String mobile = call.str("mobile");
            long type = call.num("type", 0);
            if (mobile == null && type == 6) {
                mobile = call.requireUser().get("mobile").getAsString();
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new ApiServer.Failure(2, "请输入正确的手机号码");
            }
            JsonObject u = userByMobile(mobile);
            if (type == 1 && u != null) {
                throw new ApiServer.Failure(2, "该手机号已注册");
            }
            if ((type == 2 || type == 3 || type == 6) && u == null) {
                throw new ApiServer.Failure(2, "该手机号未注册");
            }
            codes.put(mobile, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return message("发送成功");
        });
        server.route("api/user/login", call -> {
            JsonObject u = userByMobile(call.str("mobile"));
            if (u == null || !u.has("password") || !u.get("password").getAsString().equals(call.str("password"))) {
                throw new ApiServer.Failure(2, "用户名或密码错误");
            }
            return loginReply(u);
        });
        server.route("api/user/fastLogin", call -> loginReply(registered(checkCode(call))));
        server.route("api/user/wechatLogin", call -> {
            JsonObject u = byUnionId(call.str("unionId"));
            if (u == null) {
                throw new ApiServer.Failure(1014, "该微信尚未绑定手机号，请先绑定");
            }
            return loginReply(u);
        });
        server.route("api/user/bindMobile", call -> {
            String mobile = checkCode(call);
            String unionId = call.str("unionId");
            if (unionId == null || unionId.isEmpty()) {
                throw new ApiServer.Failure(2, "缺少微信授权信息");
            }
            JsonObject u = userByMobile(mobile);
            if (u == null) {
                throw new ApiServer.Failure(3, "该手机号尚未注册，是否立即注册？");
            }
            JsonObject other = byUnionId(unionId);
            if (other != null && other != u) {
                throw new ApiServer.Failure(2, "该微信已绑定其他手机号");
            }
            u.addProperty("unionId", unionId);
            return loginReply(u);
        });
        server.route("api/user/register", call -> {
            String mobile = call.str("mobile");
            if (userByMobile(mobile) != null) {
                throw new ApiServer.Failure(2, "该手机号已注册");
            }
            String invitation = call.str("invitationCode");
            if (invitation != null && !invitation.isEmpty() && byKey("invitationCode", invitation) == null) {
                throw new ApiServer.Failure(2, "邀请码不存在");
            }
            String unionId = call.str("unionId");
            if (unionId != null && byUnionId(unionId) != null) {
                throw new ApiServer.Failure(2, "该微信已绑定其他手机号");
            }
            // Checked last: only a registration that succeeds uses the code up.
            checkCode(mobile, call.str("code"));
            long id = 1;
            for (String k : server.users.keySet()) {
                id = Math.max(id, Long.parseLong(k) + 1);
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("mobile", mobile);
            u.addProperty("invitationCode", String.format(Locale.ROOT, "HM%04d", id));
            u.addProperty("superiorInvitationCode", invitation);
            u.addProperty("unionId", unionId);
            u.addProperty("vip", 0);
            server.users.put(String.valueOf(id), u);
            return loginReply(u);
        });
        server.route("api/user/resetPassword", call -> {
            JsonObject u = registered(checkCode(call));
            String password = call.str("password");
            if (password == null || password.trim().length() < 6 || password.trim().length() > 12) {
                throw new ApiServer.Failure(2, "密码长度必须6~12位");
            }
            u.addProperty("password", password);
            return message("修改成功");
        });
        server.route("api/user/checkLogin", call -> {
            call.requireUser();
            JsonObject o = ApiServer.ok();
            o.addProperty("jumpUrl", call.str("jumpUrl"));
            return o;
        });
        server.route("api/app/checkVersion", call -> {
            if (appVersionCode == null) {
                return ApiServer.ok();
            }
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", appVersionCode);
            v.addProperty("downloadUrl", server.baseUrl() + "files/app.apk");
            v.addProperty("content", appVersionContent);
            return ApiServer.data(v);
        });
        server.route("api/user/info", call -> {
            JsonObject u = call.requireUser();
            JsonObject p = profile(u);
            p.addProperty("couponCount", filter(arr(u, "coupons"), "status", 0).size());
            return ApiServer.data(p);
        });
        server.route("api/user/updateWechatInfo", call -> {
            JsonObject u = call.requireUser();
            if (empty(call.str("nickName")) || empty(call.str("headImg"))) {
                throw new ApiServer.Failure(2, "未获取到微信昵称和头像");
            }
            u.addProperty("nameWechat", call.str("nickName"));
            u.addProperty("photoWechat", call.str("headImg"));
            return ApiServer.ok();
        });
        server.route("api/mine/poster/status", call -> {
            JsonObject u = call.requireUser();
            if (!u.has("poster")) {
                u.add("poster", server.gson.fromJson("{\"status\":0}", JsonObject.class));
            }
            return ApiServer.data(u.get("poster"));
        });
        server.route("api/mine/poster/make", call -> {
            JsonObject u = call.requireUser();
            if (empty(str(u, "nameWechat")) || empty(str(u, "photoWechat"))) {
                throw new ApiServer.Failure(10002, "请先授权微信昵称和头像");
            }
            String path = "posters/" + u.get("id").getAsString() + ".png";
            server.files.put(path, posterImage);
            JsonObject poster = new JsonObject();
            poster.addProperty("status", 2);
            poster.addProperty("poster_link", path);
            u.add("poster", poster);
            return ApiServer.data(server.gson.toJsonTree(path));
        });
        server.route("api/common/uploadImg", call -> {
            if (call.raw.length == 0) {
                throw new ApiServer.Failure(2, "请选择图片");
            }
            String path = "temps/" + UUID.randomUUID().toString().replace("-", "") + ".png";
            server.files.put(path, call.raw);
            JsonObject o = ApiServer.ok();
            o.addProperty("path", path);
            return o;
        });
        server.route("api/mine/account/info", call -> {
            JsonObject u = call.requireUser();
            JsonObject d = obj(u, "accounts").deepCopy();
            d.add("mobile", u.get("mobile"));
            return ApiServer.data(d);
        });
        server.route("api/mine/account/save", call -> {
            JsonObject u = call.requireUser();
            long type = call.num("type", 0);
            String name = type == 1 ? "weChatPay" : type == 2 ? "aliPay" : type == 3 ? "unionPay" : null;
            if (name == null) {
                throw new ApiServer.Failure(2, "收款方式错误");
            }
            String[] keys = type == 3 ? new String[] {"accountName", "bankName", "subbranchAddress", "accountCode"}
                : new String[] {"accountName", "accountCode"};
            JsonObject account = new JsonObject();
            for (String k : keys) {
                if (empty(call.str(k))) {
                    throw new ApiServer.Failure(2, "请填写完整的收款信息");
                }
                account.addProperty(k, call.str(k));
            }
            byte[] img = server.files.get(call.str("accountCode"));
            if (type != 3 && img == null) {
                throw new ApiServer.Failure(2, "请上传收款二维码");
            }
            checkCode(str(u, "mobile"), call.str("code"));
            if (type != 3) {
                // A saved QR image moves from the upload folder to the receivables folder.
                String path = call.str("accountCode").replace("temps", "hmqqpm/receivables");
                server.files.put(path, img);
                account.addProperty("accountCode", path);
            }
            obj(u, "accounts").add(name, account);
            return message("保存成功");
        });
        server.route("api/mine/bank/add", call -> {
            JsonObject u = call.requireUser();
            String card = call.str("cardNum");
            if (card == null || !card.matches("\\d{12,19}")) {
                throw new ApiServer.Failure(2, "银行卡号错误");
            }
            JsonObject bank = call.body.deepCopy();
            bank.addProperty("id", arr(u, "banks").size() + 1);
            arr(u, "banks").add(bank);
            return message("添加成功");
        });
        server.route("api/mine/address/list", call -> {
            JsonObject o = ApiServer.ok();
            o.add("list", arr(call.requireUser(), "addresses"));
            return o;
        });
        server.route("api/mine/address/add", call -> saveAddress(call.requireUser(), call, null));
        server.route("api/mine/address/update", call -> {
            JsonObject u = call.requireUser();
            return saveAddress(u, call, ApiServer.find(arr(u, "addresses"), "id", call.str("id"), "地址不存在"));
        });
        server.route("api/mine/balance", call -> {
            JsonObject w = obj(call.requireUser(), "wallet").deepCopy();
            double total = 0;
            for (String k : new String[] {"balance", "purchaseBalance", "lockBalance"}) {
                total += w.has(k) ? w.get(k).getAsDouble() : 0;
            }
            w.addProperty("totalBalance", String.format(Locale.ROOT, "%.2f", total));
            return ApiServer.data(w);
        });
        server.route("api/mine/withdrawal/last", call -> {
            JsonObject u = call.requireUser();
            return ApiServer.data(u.has("withdrawal") ? u.get("withdrawal") : JsonNull.INSTANCE);
        });
        server.route("api/mine/balance/detail", call -> page(call, "balanceDetails"));
        server.route("api/mine/integralList", call -> page(call, "integrals"));
        server.route("api/mine/coupon/list", call -> call.page(
            filter(arr(call.requireUser(), "coupons"), "status", call.num("status", 0)).asList()));
        server.route("api/mine/order/count", call -> {
            JsonArray orders = arr(call.requireUser(), "orders");
            JsonObject d = new JsonObject();
            d.addProperty("pendingDelivery", filter(orders, "deliverType", 1).size());
            d.addProperty("uncollectedGoods", filter(orders, "deliverType", 2).size());
            d.addProperty("alreadyReceived", filter(orders, "deliverType", 3).size());
            return ApiServer.data(d);
        });
        server.route("api/mine/order/list", call -> {
            JsonArray orders = arr(call.requireUser(), "orders");
            long tab = call.num("isDeliver", 0);
            return call.page((tab == 0 ? orders : filter(orders, "deliverType", tab)).asList());
        });
        server.route("api/mine/order/detail", call -> ApiServer.data(order(call)));
        server.route("api/mine/order/receive", call -> {
            JsonObject o = order(call);
            if (o.get("deliverType").getAsInt() != 2) {
                throw new ApiServer.Failure(2, "该订单当前不能确认收货");
            }
            o.addProperty("deliverType", 3);
            return message("确认收货成功");
        });
        server.route("api/mine/order/logistics", call -> {
            JsonObject o = order(call);
            if (o.get("deliverType").getAsInt() < 2) {
                throw new ApiServer.Failure(2, "该订单尚未发货");
            }
            JsonObject info = new JsonObject();
            for (String k : new String[] {"payTime", "expressCompany", "expressNumber"}) {
                info.add(k, o.get(k));
            }
            info.add("data", arr(o, "traces"));
            JsonObject d = new JsonObject();
            d.add("information", info);
            return ApiServer.data(d);
        });
        server.route("api/mine/order/waitPay", call -> ApiServer.data(waitPayDetail(waitPay(call))));
        server.route("api/mine/order/paid", call -> {
            JsonObject o = pending(call);
            long payType = call.num("payType", -1);
            String[] names = {null, "weChatPay", "aliPay", "unionPay"};
            if (payType < 1 || payType > 3 || !obj(seller(o), "accounts").has(names[(int) payType])) {
                throw new ApiServer.Failure(2, "请选择卖家提供的付款方式");
            }
            o.addProperty("status", 1);
            o.addProperty("payType", payType);
            return message("已提醒卖家收款");
        });
        server.route("api/mine/order/cancel", call -> {
            pending(call).addProperty("status", 4);
            return message("取消订单成功");
        });
    }

    private JsonObject saveAddress(JsonObject u, ApiServer.Call call, JsonObject target) {
        String[][] checks = {{"name", "请输入收货人姓名"}, {"tel", "请输入收货人联系方式"},
            {"provinceName", "请选择区域"}, {"addr", "请输入收货人详细地址"}};
        for (String[] c : checks) {
            if (empty(call.str(c[0]))) {
                throw new ApiServer.Failure(2, c[1]);
            }
        }
        JsonArray list = arr(u, "addresses");
        JsonObject a = call.body.deepCopy();
        if (target == null) {
            long id = 1;
            for (JsonElement e : list) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            }
            a.addProperty("id", id);
            a.addProperty("defaults", list.size() == 0);
            list.add(a);
        } else {
            for (String k : a.keySet()) {
                target.add(k, a.get(k));
            }
        }
        return ApiServer.ok();
    }

    /** The page asked for of the user's records under key; records set to JSON null answer with no list. */
    private JsonObject page(ApiServer.Call call, String key) {
        JsonObject u = call.requireUser();
        return u.get(key) instanceof JsonNull ? ApiServer.ok() : call.page(arr(u, key).asList());
    }

    /** The logged-in user's order named by "id". */
    private JsonObject order(ApiServer.Call call) {
        return ApiServer.find(arr(call.requireUser(), "orders"), "id", call.str("id"), "订单不存在");
    }

    /** The logged-in buyer's consignment order named by "serialNum", timed out when its time ran out. */
    private JsonObject waitPay(ApiServer.Call call) {
        JsonObject o = ApiServer.find(arr(call.requireUser(), "waitPays"), "serialNum", call.str("serialNum"),
            "订单不存在");
        if (o.get("status").getAsInt() == 0 && o.get("deadline").getAsLong() <= System.currentTimeMillis()) {
            o.addProperty("status", 3);
        }
        return o;
    }

    /** As waitPay, but only while it still waits for payment. */
    private JsonObject pending(ApiServer.Call call) {
        JsonObject o = waitPay(call);
        if (o.get("status").getAsInt() != 0) {
            throw new ApiServer.Failure(2, o.get("status").getAsInt() == 3 ? "订单已超时取消" : "订单状态已变更");
        }
        return o;
    }

    private JsonObject seller(JsonObject waitPay) {
        return server.users.get(waitPay.get("sellerId").getAsString());
    }

    /**
     * The order as the payment screen reads it, with the seller's payment accounts under
     * "payTypeObject" ("account" = the account's name, "code" = its number or QR image path).
     */
    private JsonObject waitPayDetail(JsonObject o) {
        JsonObject d = o.deepCopy();
        JsonObject seller = seller(o);
        JsonObject s = new JsonObject();
        s.add("userName", seller.has("nameWechat") ? seller.get("nameWechat") : seller.get("mobile"));
        s.add("mobile", seller.get("mobile"));
        d.add("seller", s);
        JsonObject pay = new JsonObject();
        JsonObject accounts = obj(seller, "accounts");
        for (String k : accounts.keySet()) {
            JsonObject a = accounts.getAsJsonObject(k).deepCopy();
            a.add("account", a.remove("accountName"));
            a.add("code", a.remove("accountCode"));
            pay.add(k, a);
        }
        d.add("payTypeObject", pay);
        d.addProperty("countDownTime", Math.max(0, (d.remove("deadline").getAsLong() - System.currentTimeMillis()) / 1000));
        return d;
    }

    /** Checks the SMS code sent with the call for its "mobile"; answers that mobile. */
    private String checkCode(ApiServer.Call call) {
        String mobile = call.str("mobile");
        checkCode(mobile, call.str("code"));
        return mobile;
    }

    private void checkCode(String mobile, String code) {
        if (empty(code)) {
            throw new ApiServer.Failure(2, "请输入验证码");
        }
        if (mobile == null || !code.equals(codes.get(mobile))) {
            throw new ApiServer.Failure(2, "验证码错误");
        }
        codes.remove(mobile);
    }

    private JsonObject registered(String mobile) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiServer.Failure(2, "该手机号未注册");
        }
        return u;
    }

    private JsonObject byUnionId(String unionId) {
        return empty(unionId) ? null : byKey("unionId", unionId);
    }

    private JsonObject byKey(String key, String value) {
        for (JsonObject u : server.users.values()) {
            if (value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject loginReply(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("token", server.login(u));
        d.add("user", profile(u));
        return ApiServer.data(d);
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"id", "mobile", "nameWechat", "photoWechat", "invitationCode",
            "superiorInvitationCode", "vip"}) {
            if (u.has(k)) {
                p.add(k, u.get(k));
            }
        }
        return p;
    }

    private static JsonArray filter(JsonArray all, String key, long value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject message(String text) {
        JsonObject o = ApiServer.ok();
        o.addProperty("message", text);
        return o;
    }
}
