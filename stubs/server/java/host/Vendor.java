/*
 * Serves the account side once sign-in has issued a token. sessionCreate accepts only a known
 * token that starts with vip-. It rejects deregistered accounts and any mismatch between
 * isInnerAccount and the account's isOaUser, then issues a session token. Later calls find the
 * account through session(), which tries the token parameter and then the token header. Store
 * listing returns only the caller's own stores and vendors. Search and switch walk every account's
 * lists when the caller has isOaUser 1. A successful switch stores the matched item as
 * currentStore on the account object held in the back end's data.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the vendor back end's account side: app configuration, server time, the session that
 * a sign-in token opens, the account's stores and vendors, and the switch to one of them.
 */
final class Vendor {
    private final BackEnd backEnd;

    private Vendor(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    static void register(BackEnd backEnd) {
        Vendor v = new Vendor(backEnd);
        backEnd.route("/app/common/queryCommonConf", r -> v.commonConfig());
        backEnd.route("/bcs/portal/getSystemTimestamp", r -> BackEnd.ok(String.valueOf(System.currentTimeMillis())));
        backEnd.route("/bcs/login/sessionCreate", v::createSession);
        backEnd.route("/bcs/portal/getStoreAndVendorList", v::storeList);
        backEnd.route("/bcs/portal/getStoreAndVendorList4OA", v::searchStores);
        backEnd.route("/bcs/portal/switchStoreId", v::switchStore);
        backEnd.route("/log/router.do", v::log);
        backEnd.route("/log/batch.do", v::log);
    }

    /** The tracking logs (page views, events) the app sends: kept with the back end's requests. */
    private BackEnd.Response log(BackEnd.Request r) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 1);
        body.addProperty("msg", "logged " + r.param("service"));
        return BackEnd.Response.json(200, body.toString());
    }

    private BackEnd.Response commonConfig() {
        JsonObject result = new JsonObject();
        result.addProperty("confInfo", backEnd.data.getAsJsonObject("config").toString());
        return BackEnd.ok(result);
    }

    /** The account of a vendor session: token and userId of the request must match. */
    JsonObject session(BackEnd.Request r) {
        JsonObject account = backEnd.accountByToken(r.param("token"));
        if (account == null) {
            account = backEnd.accountByToken(r.headers.getFirst("token"));
        }
        return account;
    }

    private BackEnd.Response createSession(BackEnd.Request r) {
        JsonObject account = backEnd.accountByToken(r.param("userToken"));
        if (account == null || !r.param("userToken").startsWith("vip-")) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        if (account.has("deregistered")) {
            return BackEnd.fail("4003", "该账号已注销");
        }
        if ("1".equals(r.param("isInnerAccount")) != "1".equals(account.get("isOaUser").getAsString())) {
            return BackEnd.fail("4001", "1".equals(r.param("isInnerAccount")) ? "该账号不是内部人员账号" : "内部人员请使用内部人员登录");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", backEnd.newToken("session", account));
        session.addProperty("userId", account.get("userId").getAsString());
        session.addProperty("loginUserId", account.get("userId").getAsString());
        session.addProperty("userName", account.get("userName").getAsString());
        session.addProperty("isOaUser", account.get("isOaUser").getAsString());
        session.addProperty("stokenCsrf", "csrf-" + account.get("userId").getAsString());
        if (account.has("oaUserName")) {
            JsonObject oa = new JsonObject();
            oa.addProperty("oaUserName", account.get("oaUserName").getAsString());
            session.add("oaUserInfo", oa);
        }
        return BackEnd.ok(session);
    }

    private BackEnd.Response storeList(BackEnd.Request r) {
        JsonObject account = session(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        JsonObject result = new JsonObject();
        result.add("vendorList", account.getAsJsonArray("vendors"));
        result.add("storeList", account.getAsJsonArray("stores"));
        return BackEnd.ok(result);
    }

    /** OA staff search every account's stores and vendors by name or code; an empty key lists all. */
    private BackEnd.Response searchStores(BackEnd.Request r) {
        JsonObject account = session(r);
        if (account == null || !"1".equals(account.get("isOaUser").getAsString())) {
            return BackEnd.fail("403", "无权限查询");
        }
        String key = r.param("keyword") == null ? "" : r.param("keyword");
        JsonArray vendors = new JsonArray();
        JsonArray stores = new JsonArray();
        for (JsonElement e : backEnd.data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement v : a.getAsJsonArray("vendors")) {
                if (matches(v.getAsJsonObject(), key, "vendorCode", "vendorName")) {
                    vendors.add(v);
                }
            }
            for (JsonElement s : a.getAsJsonArray("stores")) {
                if (matches(s.getAsJsonObject(), key, "storeId", "storeName")) {
                    stores.add(s);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("vendorList", vendors);
        result.add("storeList", stores);
        return BackEnd.ok(result);
    }

    private static boolean matches(JsonObject item, String key, String code, String name) {
        return key.isEmpty() || item.get(code).getAsString().contains(key) || item.get(name).getAsString().contains(key);
    }

    /** Switches the session to a store or vendor of the account (any one for OA staff). */
    private BackEnd.Response switchStore(BackEnd.Request r) {
        JsonObject account = session(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        String id = r.param("storeId");
        boolean oa = "1".equals(account.get("isOaUser").getAsString());
        for (JsonElement e : oa ? backEnd.data.getAsJsonArray("accounts") : one(account)) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement s : a.getAsJsonArray("stores")) {
                if (s.getAsJsonObject().get("storeId").getAsString().equals(id)) {
                    account.add("currentStore", s);
                    return BackEnd.ok(s);
                }
            }
            for (JsonElement v : a.getAsJsonArray("vendors")) {
                if (v.getAsJsonObject().get("vendorCode").getAsString().equals(id)) {
                    account.add("currentStore", v);
                    return BackEnd.ok(v);
                }
            }
        }
        return BackEnd.fail("404", "店铺不存在或无权限");
    }

    private static JsonArray one(JsonObject account) {
        JsonArray list = new JsonArray();
        list.add(account);
        return list;
    }
}
