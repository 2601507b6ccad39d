package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stand-in for the integral shop and treasure game part of the product's server: subchains
 * (issuers), the trading hall built from users' demands, trades with their fee, exchange items,
 * and the user's robots and treasure chests. A user's money is the "balance" of their "wallet" and
 * their integral of an issuer the "integral" of the matching entry of "integrals" (the keys the
 * account area keeps); what active demands hold back sits in "lockBalance" and "lockPosition".
 * Seeded from seed-shop.json.
 */
public class ShopApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ApiServer server;
    /**
     * Subchains: id, name, code, isTransferHall, introduction, background, proportion (the fee
     * rate), integral (the total issued).
     */
    public final List<JsonObject> subchains = new ArrayList<>();
    /**
     * Demands: id, issuerId, userId, demandType (1 transfer, 2 buy), price, integral, dealIntegral,
     * status (1 active, 2 finished, 3 revoked), createTime.
     */
    public final List<JsonObject> applies = new ArrayList<>();
    /** Trades: issuerId, buyerId, sellerId, price, integral, proportion, createTime. */
    public final List<JsonObject> trades = new ArrayList<>();
    /** Exchange items: id, issuerId, name, img, integralPrice, stock, description. */
    public final List<JsonObject> goods = new ArrayList<>();
    /** Accounts of demand owners that are not app users (the seeded market side). */
    private final Map<String, JsonObject> others = new HashMap<>();
    private final Map<String, List<JsonObject>> robots = new HashMap<>();
    private final Map<String, List<JsonObject>> chests = new HashMap<>();
    private final JsonArray robotSeed;
    private final JsonArray chestSeed;
    private long nextId = 1000;

    public ShopApi(ApiServer server) {
        this.server = server;
        JsonObject seed = server.seed("shop");
        byte[] png = Base64.getDecoder().decode(seed.get("png").getAsString());
        for (JsonElement p : seed.getAsJsonArray("pictures")) {
            server.files.put(p.getAsString(), png);
        }
        add(subchains, seed, "subchains");
        add(applies, seed, "applies");
        add(goods, seed, "goods");
        robotSeed = seed.getAsJsonArray("robots");
        chestSeed = seed.getAsJsonArray("chests");
        routes();
    }

    private static void add(List<JsonObject> to, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            to.add(e.getAsJsonObject());
        }
    }

    // ---- state helpers, public for tests ----

    /** The subchain with this id; fails with result 2 when there is none. */
    public JsonObject subchain(String id) {
        return ApiServer.find(subchains, "id", id, "该积分不存在");
    }

    /** The user (or other demand owner) holding the wallet and integrals. */
    private JsonObject holder(String userId) {
        JsonObject u = server.users.get(userId);
        return u != null ? u : others.computeIfAbsent(userId, k -> new JsonObject());
    }

    /** The wallet of the user, made with zero money when missing. */
    public JsonObject wallet(String userId) {
        JsonObject h = holder(userId);
        if (!h.has("wallet")) {
            JsonObject w = new JsonObject();
            for (String k : new String[] {"balance", "purchaseBalance", "lockBalance"}) {
                w.addProperty(k, "0.00");
            }
            h.add("wallet", w);
        }
        return h.getAsJsonObject("wallet");
    }

    /** The user's entry of the issuer's integral, made with 0 when missing. */
    public JsonObject holding(String userId, String issuerId) {
        JsonObject h = holder(userId);
        if (!h.has("integrals")) {
            h.add("integrals", new JsonArray());
        }
        for (JsonElement e : h.getAsJsonArray("integrals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(issuerId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject s = subchain(issuerId);
        JsonObject i = new JsonObject();
        i.add("id", s.get("id"));
        i.add("name", s.get("name"));
        i.add("image", s.get("background"));
        i.addProperty("integral", 0.0);
        i.addProperty("lockPosition", 0.0);
        h.getAsJsonArray("integrals").add(i);
        return i;
    }

    /** The user's free integral of the issuer. */
    public int integral(String userId, String issuerId) {
        return (int) holding(userId, issuerId).get("integral").getAsDouble();
    }

    /** The user's free money. */
    public BigDecimal money(String userId) {
        return new BigDecimal(wallet(userId).get("balance").getAsString());
    }

    private void addIntegral(String userId, String issuerId, String key, int delta) {
        JsonObject h = holding(userId, issuerId);
        h.addProperty(key, h.get(key).getAsDouble() + delta);
    }

    private void addMoney(String userId, String key, BigDecimal delta) {
        JsonObject w = wallet(userId);
        w.addProperty(key, cents(new BigDecimal(w.get(key).getAsString()).add(delta)).toPlainString());
    }

    private static BigDecimal rate(JsonObject subchain) {
        return subchain.get("proportion").getAsBigDecimal();
    }

    /**
     * price × count × (1 + rate), cut to the cent as the hall shows its total: what a buyer pays, or
     * (rate negated) a seller gets.
     */
    private static BigDecimal amount(BigDecimal price, int count, BigDecimal rate) {
        return price.multiply(BigDecimal.valueOf(count)).multiply(BigDecimal.ONE.add(rate)).setScale(2, RoundingMode.DOWN);
    }

    private static BigDecimal cents(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private static String uid(ApiServer.Call call) {
        return call.requireUser().get("id").getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static int remaining(JsonObject a) {
        return a.get("integral").getAsInt() - a.get("dealIntegral").getAsInt();
    }

    private static BigDecimal price(ApiServer.Call call) {
        try {
            BigDecimal p = new BigDecimal(call.str("price"));
            if (p.signum() > 0) {
                return p.setScale(Math.max(2, p.scale()));
            }
        } catch (RuntimeException e) {
            // falls through to the failure below
        }
        throw new ApiServer.Failure(2, "请输入正确的单价");
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean is(JsonObject o, String key, Object value) {
        return value == null || o.get(key).getAsString().equals(String.valueOf(value));
    }

    /** Active demands of the issuer of one kind, oldest first. */
    private List<JsonObject> open(String issuerId, int demandType) {
        return filter(applies,
            a -> is(a, "issuerId", issuerId) && is(a, "demandType", demandType) && is(a, "status", 1));
    }

    /** The price of the issuer's latest trade, or "0.00". */
    private String lastPrice(String issuerId) {
        List<JsonObject> t = filter(trades, o -> is(o, "issuerId", issuerId));
        return t.isEmpty() ? "0.00" : t.get(t.size() - 1).get("price").getAsString();
    }

    // ---- the user's robots and chests, copied from the seed on first use ----

    /** The user's robots: issuerId, issuerName, status, end (ms; the work ends then). */
    private List<JsonObject> robots(String userId) {
        return robots.computeIfAbsent(userId, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : robotSeed) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("end", System.currentTimeMillis() + r.remove("seconds").getAsLong() * 1000);
                list.add(r);
            }
            return list;
        });
    }

    /** The user's chests: id, userId, issuerId, title, type, status, integral, receiveDate. */
    public List<JsonObject> chests(String userId) {
        return chests.computeIfAbsent(userId, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : chestSeed) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("id", nextId++);
                c.addProperty("userId", userId);
                list.add(c);
            }
            return list;
        });
    }

    private void routes() {
        server.route("api/subchain/detail", call -> ApiServer.data(subchain(call.str("id"))));
        server.route("api/integral/list", call -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject s : subchains) {
                JsonObject i = new JsonObject();
                for (String k : new String[] {"id", "code", "name"}) {
                    i.add(k, s.get(k));
                }
                i.add("img", s.get("background"));
                i.addProperty("price", lastPrice(s.get("id").getAsString()));
                items.add(i);
            }
            JsonObject o = call.page(items);
            o.add("data", o.deepCopy());
            return o;
        });
        server.route("api/integral/balance", call -> {
            String uid = uid(call);
            String issuerId = call.str("issuerId");
            JsonObject b = new JsonObject();
            b.addProperty("integral", integral(uid, issuerId));
            b.addProperty("price", money(uid).toPlainString());
            b.add("proportion", subchain(issuerId).get("proportion"));
            return ApiServer.data(b);
        });
        server.route("api/integral/hall/list", call -> {
            String issuerId = call.str("issuerId");
            // Type 0 lists what can be bought (transfer demands), cheapest first; type 1 what
            // takes a transfer (buy demands), dearest first.
            boolean buy = call.num("type", 0) == 0;
            TreeMap<BigDecimal, JsonObject> rows =
                new TreeMap<>(buy ? Comparator.<BigDecimal>naturalOrder() : Comparator.<BigDecimal>reverseOrder());
            for (JsonObject a : open(issuerId, buy ? 1 : 2)) {
                BigDecimal p = a.get("price").getAsBigDecimal();
                JsonObject row = rows.get(p);
                if (row == null) {
                    row = new JsonObject();
                    row.add("id", a.get("id"));
                    row.add("price", a.get("price"));
                    row.addProperty("integral", 0);
                    rows.put(p, row);
                }
                row.addProperty("integral", row.get("integral").getAsInt() + remaining(a));
            }
            return call.page(new ArrayList<>(rows.values()));
        });
        server.route("api/integral/hall/trade", call -> {
            String uid = uid(call);
            String issuerId = call.str("issuerId");
            JsonObject s = subchain(issuerId);
            BigDecimal price = price(call);
            int count = (int) call.num("integral", 0);
            boolean buy = call.num("tradeType", 0) == 0;
            List<JsonObject> open =
                filter(open(issuerId, buy ? 1 : 2), a -> a.get("price").getAsBigDecimal().compareTo(price) == 0);
            int available = 0;
            for (JsonObject a : open) {
                available += remaining(a);
            }
            if (count < 1 || count > available) {
                throw new ApiServer.Failure(2, "该价位可交易的积分不足");
            }
            BigDecimal p = rate(s);
            if (buy) {
                BigDecimal cost = amount(price, count, p);
                if (cost.compareTo(money(uid)) > 0) {
                    throw new ApiServer.Failure(2, "您的可用余额不足");
                }
                addMoney(uid, "balance", cost.negate());
                addIntegral(uid, issuerId, "integral", count);
            } else {
                if (integral(uid, issuerId) < count) {
                    throw new ApiServer.Failure(2, "您可转让的积分不足");
                }
                addIntegral(uid, issuerId, "integral", -count);
                addMoney(uid, "balance", amount(price, count, p.negate()));
            }
            // Fill the demands at this price, oldest first; their owners' held-back side pays.
            for (JsonObject a : open) {
                int k = Math.min(count, remaining(a));
                if (k == 0) {
                    break;
                }
                count -= k;
                String owner = a.get("userId").getAsString();
                if (buy) {
                    addIntegral(owner, issuerId, "lockPosition", -k);
                    addMoney(owner, "balance", amount(price, k, p.negate()));
                } else {
                    addMoney(owner, "lockBalance", amount(price, k, p).negate());
                    addIntegral(owner, issuerId, "integral", k);
                }
                a.addProperty("dealIntegral", a.get("dealIntegral").getAsInt() + k);
                if (remaining(a) == 0) {
                    a.addProperty("status", 2);
                }
                JsonObject t = new JsonObject();
                t.addProperty("issuerId", issuerId);
                t.addProperty("buyerId", buy ? uid : owner);
                t.addProperty("sellerId", buy ? owner : uid);
                t.addProperty("price", price.toPlainString());
                t.addProperty("integral", k);
                t.addProperty("proportion", p);
                t.addProperty("createTime", now());
                trades.add(t);
            }
            return ApiServer.ok();
        });
        server.route("api/integral/hall/volume", call -> {
            String issuerId = call.str("issuerId");
            JsonObject s = subchain(issuerId);
            String today = LocalDate.now().toString();
            int num = 0;
            BigDecimal volume = BigDecimal.ZERO.setScale(2);
            for (JsonObject t : filter(trades,
                o -> is(o, "issuerId", issuerId) && o.get("createTime").getAsString().startsWith(today))) {
                num += t.get("integral").getAsInt();
                volume = volume.add(t.get("price").getAsBigDecimal().multiply(t.get("integral").getAsBigDecimal()));
            }
            JsonObject d = new JsonObject();
            d.add("integral", s.get("integral"));
            d.addProperty("tradeNum", num);
            d.addProperty("tradeVolume", volume.toPlainString());
            return ApiServer.data(d);
        });
        server.route("api/integral/apply/release", call -> {
            String uid = uid(call);
            String issuerId = call.str("issuerId");
            JsonObject s = subchain(issuerId);
            int type = (int) call.num("demandType", 0);
            int count = (int) call.num("integral", 0);
            BigDecimal price = price(call);
            if (type != 1 && type != 2) {
                throw new ApiServer.Failure(2, "请选择转让或求购");
            }
            if (count < 1) {
                throw new ApiServer.Failure(2, "积分数量请输入为大于0的整数");
            }
            if (type == 1) {
                if (integral(uid, issuerId) < count) {
                    throw new ApiServer.Failure(2, "您可转让的积分不足");
                }
                addIntegral(uid, issuerId, "integral", -count);
                addIntegral(uid, issuerId, "lockPosition", count);
            } else {
                BigDecimal cost = amount(price, count, rate(s));
                if (cost.compareTo(money(uid)) > 0) {
                    throw new ApiServer.Failure(2, "您的可用余额不足");
                }
                addMoney(uid, "balance", cost.negate());
                addMoney(uid, "lockBalance", cost);
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId++);
            a.add("issuerId", s.get("id"));
            a.addProperty("userId", uid);
            a.addProperty("demandType", type);
            a.addProperty("price", price.toPlainString());
            a.addProperty("integral", count);
            a.addProperty("dealIntegral", 0);
            a.addProperty("status", 1);
            a.addProperty("createTime", now());
            applies.add(a);
            return ApiServer.ok();
        });
        server.route("api/integral/apply/list", call -> {
            String uid = uid(call);
            List<JsonObject> mine = filter(applies, a -> is(a, "userId", uid) && is(a, "issuerId", call.str("id"))
                && is(a, "status", call.str("status")) && is(a, "demandType", call.str("demandType")));
            mine.sort(Comparator.comparing((JsonObject a) -> a.get("id").getAsLong()).reversed());
            // A page without demands comes without its list.
            JsonObject page = call.page(mine);
            if (page.getAsJsonArray("list").size() == 0) {
                page.remove("list");
            }
            return page;
        });
        server.route("api/integral/apply/revoke", call -> {
            String uid = uid(call);
            JsonObject a =
                ApiServer.find(filter(applies, o -> is(o, "userId", uid)), "id", call.str("id"), "该申请不存在");
            if (a.get("status").getAsInt() != 1) {
                throw new ApiServer.Failure(2, "该申请已结束，不能撤销");
            }
            a.addProperty("status", 3);
            String issuerId = a.get("issuerId").getAsString();
            int rest = remaining(a);
            if (a.get("demandType").getAsInt() == 1) {
                addIntegral(uid, issuerId, "lockPosition", -rest);
                addIntegral(uid, issuerId, "integral", rest);
            } else {
                BigDecimal back = amount(a.get("price").getAsBigDecimal(), rest, rate(subchain(issuerId)));
                addMoney(uid, "lockBalance", back.negate());
                addMoney(uid, "balance", back);
            }
            return ApiServer.ok();
        });
        server.route("api/integral/trade/record", call -> {
            String uid = uid(call);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : filter(trades, o -> is(o, "issuerId", call.str("id")))) {
                for (int type = 0; type < 2; type++) {
                    if (is(t, type == 0 ? "buyerId" : "sellerId", uid)) {
                        BigDecimal price = t.get("price").getAsBigDecimal();
                        int count = t.get("integral").getAsInt();
                        BigDecimal p = t.get("proportion").getAsBigDecimal();
                        JsonObject r = new JsonObject();
                        r.addProperty("tradeType", type);
                        r.addProperty("integral", count);
                        r.addProperty("price", price.toPlainString());
                        r.addProperty("fee", cents(price.multiply(BigDecimal.valueOf(count)).multiply(p)).toPlainString());
                        r.addProperty("amount", amount(price, count, type == 0 ? p : p.negate()).toPlainString());
                        r.add("createTime", t.get("createTime"));
                        list.add(0, r);
                    }
                }
            }
            return call.page(list);
        });
        server.route("api/integral/exchange/list", call -> {
            subchain(call.str("id"));
            return call.page(filter(goods, g -> is(g, "issuerId", call.str("id"))));
        });
        server.route("api/integral/exchange/detail",
            call -> ApiServer.data(ApiServer.find(goods, "id", call.str("id"), "该商品不存在")));
        server.route("api/mine/robotList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : robots(uid(call))) {
                long left = Math.max(0, r.get("end").getAsLong() - System.currentTimeMillis()) / 1000;
                JsonObject o = r.deepCopy();
                o.remove("end");
                o.addProperty("remainingTime", String.valueOf(left));
                if (o.get("status").getAsInt() != 3) {
                    o.addProperty("status", left > 0 ? 1 : 2);
                }
                list.add(o);
            }
            JsonObject o = ApiServer.ok();
            o.add("list", list);
            return o;
        });
        server.routePrefix("api/mine/chest/", call -> {
            String issuerId = call.tail("api/mine/chest/");
            return call.page(filter(chests(uid(call)), c -> is(c, "issuerId", issuerId)));
        });
        server.route("api/mine/chest/receive", call -> {
            String uid = uid(call);
            JsonObject c = ApiServer.find(chests(uid), "id", call.str("id"), "该记录不存在");
            if (c.get("type").getAsInt() != 1) {
                throw new ApiServer.Failure(2, "该奖品请选择收货地址");
            }
            if (c.get("status").getAsInt() != 1) {
                throw new ApiServer.Failure(2, "该宝箱已领取");
            }
            c.addProperty("status", 2);
            addIntegral(uid, c.get("issuerId").getAsString(), "integral", c.get("integral").getAsInt());
            return ApiServer.ok();
        });
    }
}
