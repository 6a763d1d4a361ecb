package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the web side of the back end: the app's web pages (stubs/server/pages, served as
 * files), the activity service those pages call through the app's "base" plug-in, and the sign-up
 * it keeps. Its data is "web" of stubs/server/data-web.json.
 */
final class Web {
    private final BackEnd backEnd;
    private final JsonObject config;
    /** Sign-ups: activity id to the user ids signed up. */
    private final Map<String, Set<String>> signUps = new HashMap<>();
    /** The phone makers' push channels by regPlat, with the name that the app's screen for their taps knows. */
    private static final Map<String, String> VENDORS = Map.of("1", "xiaomi", "3", "huawei", "5", "oppo", "6", "vivo", "7", "honor");
    /** The screen that a tap on a vendor's notification opens (push_open_from, push_open_data). */
    private static final String VENDOR_TAP = "com.synerel.vosapp/com.synerel.vosapp.activity.NotificationActionActivity";
    /**
     * Push registrations: device token to its registration on each channel (regPlat, "vcsp0" for
     * the VCSP push's, to the last request), the latest last.
     */
    private final Map<String, Map<String, BackEnd.Request>> devices = new HashMap<>();
    /** Device token to the user id that it was last marked for. */
    private final Map<String, String> deviceUsers = new HashMap<>();

    private Web(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.config = backEnd.data.getAsJsonObject("web");
    }

    static void register(BackEnd backEnd) {
        Web w = new Web(backEnd);
        for (String page : new String[] {"activity.html", "challenge.html", "supply.html", "bridge.js"}) {
            backEnd.route("/web/" + page, r -> w.page(page));
        }
        // the privacy policy, at each address the app opens it (Settings, the login screen, the privacy dialog)
        backEnd.route("/privacy.html", r -> w.page("privacy.html"));
        backEnd.route("/terms/privacy.html", r -> w.page("privacy.html"));
        backEnd.route("/h5api/activity/list", w::activities);
        backEnd.route("/h5api/activity/signup", w::signUp);
        backEnd.route("/scm/purchase/list", w::purchaseOrders);
        backEnd.route("/scm/purchase/confirm", w::confirmPurchaseOrder);
        backEnd.route("/h5api/challenge/question", w::challengeQuestion);
        backEnd.route("/h5api/challenge/verify", w::challengeVerify);
        backEnd.route("/vips-mobile/rest/auth/convenient/mobile/checkChallengeTokenAndAuth", w::checkChallengeToken);
        backEnd.route("/apns/device_reg", w::deviceRegister);
        backEnd.route("/vst/markDeviceToken", w::markDeviceToken);
        backEnd.route("/apns/send", w::send);
        backEnd.route("/apns/pic/banner.png", r -> w.banner());
    }

    private BackEnd.Response page(String name) {
        Path file = Paths.get(config.get("pages").getAsString(), name);
        try {
            String type = name.endsWith(".js") ? "application/javascript;charset=UTF-8" : "text/html;charset=UTF-8";
            return new BackEnd.Response(200, type, Files.readAllBytes(file));
        } catch (IOException e) {
            return BackEnd.Response.json(404, "{\"code\":\"404\",\"msg\":\"no such page\"}");
        }
    }

    /** The account whose user_id the app's common parameters name, once it has signed in. */
    private JsonObject user(BackEnd.Request r) {
        String userId = r.param("user_id");
        return userId == null || backEnd.tokens.values().stream().noneMatch(a -> userId.equals(a.get("userId").getAsString()))
                ? null : backEnd.account("userId", userId);
    }

    /**
     * A field of the request: a parameter, or a pair of a "key=value&..." body, which the app's
     * "base" plug-in posts with a JSON content type.
     */
    static String field(BackEnd.Request r, String name) {
        if (r.param(name) != null) {
            return r.param(name);
        }
        for (String pair : r.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private JsonObject activity(String id) {
        for (JsonElement e : config.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("activityId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean ownVendor(JsonObject account, String vendorCode) {
        for (JsonElement v : account.getAsJsonArray("vendors")) {
            if (v.getAsJsonObject().get("vendorCode").getAsString().equals(vendorCode)) {
                return true;
            }
        }
        return false;
    }

    /** The activities of the user's vendors, each with the places left and whether the user signed up. */
    private BackEnd.Response activities(BackEnd.Request r) {
        JsonObject account = user(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (ownVendor(account, a.get("vendorCode").getAsString())) {
                Set<String> users = signUps.getOrDefault(a.get("activityId").getAsString(), new HashSet<>());
                JsonObject item = a.deepCopy();
                item.addProperty("left", a.get("quota").getAsInt() - users.size());
                item.addProperty("signed", users.contains(account.get("userId").getAsString()));
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("activities", list);
        return BackEnd.ok(result);
    }

    private BackEnd.Response signUp(BackEnd.Request r) {
        JsonObject account = user(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        JsonObject a = activity(field(r, "activityId"));
        if (a == null || !ownVendor(account, a.get("vendorCode").getAsString())) {
            return BackEnd.fail("30004", "活动不存在");
        }
        Set<String> users = signUps.computeIfAbsent(a.get("activityId").getAsString(), k -> new HashSet<>());
        String userId = account.get("userId").getAsString();
        if (!users.contains(userId) && users.size() >= a.get("quota").getAsInt()) {
            return BackEnd.fail("30001", "报名名额已满");
        }
        users.add(userId);
        JsonObject result = new JsonObject();
        result.addProperty("activityId", a.get("activityId").getAsString());
        result.addProperty("left", a.get("quota").getAsInt() - users.size());
        return BackEnd.ok(result);
    }

    private static BackEnd.Response push(String result, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("msg", msg);
        return BackEnd.Response.json(200, body.toString());
    }

    /**
     * The push service's device registration: the app's own channel (regPlat 0, the MQTT gateway)
     * or a vendor's token (regPlat 1 Xiaomi, 3 Huawei, 5 OPPO, 6 vivo, 7 Honor). Status 1 is push
     * on, 3 off. The VCSP push registers with its mars_cid, its channel 0 on its own gateway.
     */
    private BackEnd.Response deviceRegister(BackEnd.Request r) {
        String token = r.param("device_token");
        String plat = r.param("regPlat");
        if (token == null || token.isEmpty() || "null".equals(token) || plat == null) {
            return push("fail", "device_token and regPlat are required");
        }
        if (!"0".equals(plat) && (r.param("regid") == null || r.param("regid").isEmpty() || "null".equals(r.param("regid")))) {
            return push("fail", "regid is required for regPlat " + plat);
        }
        String channel = (r.param("mars_cid") != null ? "vcsp" : "") + plat;
        synchronized (devices) {
            Map<String, BackEnd.Request> registrations = devices.computeIfAbsent(token, k -> new LinkedHashMap<>());
            registrations.remove(channel);   // the latest registration comes last
            registrations.put(channel, r);
        }
        if ("0".equals(channel)) {
            PushGateway.APP.open(token);
        } else if ("vcsp0".equals(channel)) {
            PushGateway.VCSP.open(token);
        } else if (VENDORS.containsKey(channel)) {
            PushGateway.VENDORS.broker();
        }
        return push("ok", "registered");
    }

    /** The device token of the signed-in user (after a registration). */
    private BackEnd.Response markDeviceToken(BackEnd.Request r) {
        JsonObject account = user(r);
        String token = field(r, "deviceToken");
        if (token == null && r.body.trim().startsWith("{")) {
            token = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject().get("deviceToken").getAsString();
        }
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        if (token == null) {
            return BackEnd.fail("400", "deviceToken is required");
        }
        synchronized (devices) {
            deviceUsers.put(token, account.get("userId").getAsString());
        }
        return BackEnd.ok(token);
    }

    /**
     * The back end sends a push message (the JSON array the app parses) to a device: through the
     * push server of the vendor that the device registered with push on last, else through the
     * gateway of the app's channel; and through the VCSP push's gateway when the VCSP push
     * registered the device.
     */
    private BackEnd.Response send(BackEnd.Request r) {
        String token = r.param("device_token");
        String message = r.param("message");
        Map<String, BackEnd.Request> registrations;
        synchronized (devices) {
            registrations = new LinkedHashMap<>(devices.getOrDefault(token, Map.of()));
        }
        if (!registrations.containsKey("0") && !registrations.containsKey("vcsp0")) {
            return push("fail", "device not registered");
        }
        if (message == null || !message.trim().startsWith("[")) {
            return push("fail", "message must be a JSON array");
        }
        String vendor = null;
        for (Map.Entry<String, BackEnd.Request> e : registrations.entrySet()) {
            if (VENDORS.containsKey(e.getKey()) && "1".equals(e.getValue().param("status"))) {
                vendor = e.getKey();
            }
        }
        boolean sent = false;
        boolean connected = false;
        if (vendor != null) {
            String regId = registrations.get(vendor).param("regid");
            PushGateway.VENDORS.send(regId, vendorMessage(vendor, message));
            sent = true;
            connected = PushGateway.VENDORS.connected(regId);
        } else if (registrations.containsKey("0") && "1".equals(registrations.get("0").param("status"))) {
            PushGateway.APP.send(token, message);
            sent = true;
            connected = PushGateway.APP.connected(token);
        }
        if (registrations.containsKey("vcsp0") && "1".equals(registrations.get("vcsp0").param("status"))) {
            PushGateway.VCSP.send(token, message);
            sent = true;
            connected |= PushGateway.VCSP.connected(token);
        }
        if (!sent) {
            return push("fail", "push is off on the device");
        }
        JsonObject body = new JsonObject();
        body.addProperty("result", "ok");
        body.addProperty("msg", connected ? "delivered" : "queued");
        if (vendor != null) {
            body.addProperty("regPlat", vendor);
        }
        return BackEnd.Response.json(200, body.toString());
    }

    /**
     * The message as the vendor's push server takes it: a notification (title, content and what a
     * tap does) when the message shows a title or content, else a pass-through message with the
     * message as its data. A tap on vivo's goes to the app's receiver with the message as its skip
     * content; on the others' it opens the app's screen for vendor pushes with the message.
     */
    private static String vendorMessage(String plat, String message) {
        JsonObject first = com.google.gson.JsonParser.parseString(message).getAsJsonArray().get(0).getAsJsonObject();
        String title = first.has("title") ? first.get("title").getAsString() : "";
        String content = first.has("content") ? first.get("content").getAsString() : "";
        JsonObject out = new JsonObject();
        if (title.isEmpty() && content.isEmpty()) {
            out.addProperty("data", message);
            return out.toString();
        }
        out.addProperty("title", title);
        out.addProperty("content", content);
        if ("6".equals(plat)) {
            out.addProperty("skipContent", message);
        } else {
            out.addProperty("intent", "intent:#Intent;component=" + VENDOR_TAP + ";S.push_open_from=push_from_" + VENDORS.get(plat)
                    + ";S.push_open_data=" + java.net.URLEncoder.encode(message, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20") + ";end");
        }
        return out.toString();
    }

    /** The picture of an image-style push: a plain banner. */
    private BackEnd.Response banner() {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(720, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0xF03867));
            g.fillRect(0, 0, 720, 240);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return new BackEnd.Response(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int challengeSerial;

    /**
     * The security check of a risky login (an account with "challenge" in the data): the sign-in
     * answers with a challenge whose page, in the app's H5 screen, asks the account's question.
     */
    static synchronized JsonObject challenge(BackEnd backEnd, JsonObject account) {
        String id = "challenge-" + account.get("userId").getAsString() + "-" + (++challengeSerial);
        JsonObject state = new JsonObject();
        state.addProperty("challengeId", id);
        account.add("challengeState", state);
        JsonObject model = new JsonObject();
        model.addProperty("challengeId", id);
        model.addProperty("challengeUrl", "https://h5.example/web/challenge.html");
        model.addProperty("challengeSign", "risk-" + id);
        model.addProperty("processId", "process-" + id);
        model.addProperty("userId", account.get("userId").getAsString());
        return model;
    }

    private JsonObject challengedAccount(String challengeId) {
        for (JsonElement e : backEnd.data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("challengeState") && a.getAsJsonObject("challengeState").get("challengeId").getAsString().equals(challengeId)) {
                return a;
            }
        }
        return null;
    }

    private BackEnd.Response challengeQuestion(BackEnd.Request r) {
        JsonObject account = challengedAccount(field(r, "challengeId"));
        if (account == null) {
            return BackEnd.fail("30011", "验证已失效，请重新登录");
        }
        JsonObject result = new JsonObject();
        result.addProperty("question", account.getAsJsonObject("challenge").get("question").getAsString());
        return BackEnd.ok(result);
    }

    /** The page's answer: a right one gets the challenge token that the page hands the app. */
    private BackEnd.Response challengeVerify(BackEnd.Request r) {
        JsonObject account = challengedAccount(field(r, "challengeId"));
        if (account == null) {
            return BackEnd.fail("30011", "验证已失效，请重新登录");
        }
        if (!account.getAsJsonObject("challenge").get("answer").getAsString().equalsIgnoreCase(String.valueOf(field(r, "answer")).trim())) {
            return BackEnd.fail("30010", "答案不正确");
        }
        JsonObject state = account.getAsJsonObject("challengeState");
        state.addProperty("challengeToken", "ct-" + state.get("challengeId").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("challengeToken", state.get("challengeToken").getAsString());
        return BackEnd.ok(result);
    }

    /** The app's exchange of the challenge token (of an answered challenge) for the login. A token serves once. */
    private BackEnd.Response checkChallengeToken(BackEnd.Request r) {
        JsonObject a = challengedAccount(field(r, "challenge_id"));
        JsonObject state = a == null ? null : a.getAsJsonObject("challengeState");
        JsonObject body = new JsonObject();
        if (state == null || !state.has("challengeToken") || !state.get("challengeToken").getAsString().equals(field(r, "challenge_token"))) {
            body.addProperty("code", 10010);
            body.addProperty("msg", "安全验证未通过");
            return BackEnd.Response.json(200, body.toString());
        }
        a.remove("challengeState");
        JsonObject model = new JsonObject();
        model.addProperty("tokenId", backEnd.newToken("vip", a));
        model.addProperty("tokenSecret", "secret-" + a.get("userId").getAsString());
        model.addProperty("userId", a.get("userId").getAsString());
        model.addProperty("securityFlag", "0");
        body.addProperty("code", 1);
        body.addProperty("msg", "success");
        body.add("data", model);
        return BackEnd.Response.json(200, body.toString());
    }

    /** The signed-in user of a supply-chain page's request: its "ut" (the vendor session token). */
    private JsonObject sessionUser(BackEnd.Request r) {
        String ut = r.param("ut");
        return ut != null && ut.startsWith("session-") ? backEnd.accountByToken(ut) : null;
    }

    /** The purchase orders of the user's vendors, with a status ("0" to confirm, "1" confirmed) or all. */
    private BackEnd.Response purchaseOrders(BackEnd.Request r) {
        JsonObject account = sessionUser(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        String status = field(r, "status");
        JsonArray list = new JsonArray();
        synchronized (config) {
            for (JsonElement e : config.getAsJsonArray("purchaseOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (ownVendor(account, o.get("vendorCode").getAsString())
                        && (status == null || status.isEmpty() || status.equals(o.get("status").getAsString()))) {
                    list.add(o.deepCopy());
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", list.size());
        result.add("list", list);
        return BackEnd.ok(result);
    }

    private BackEnd.Response confirmPurchaseOrder(BackEnd.Request r) {
        JsonObject account = sessionUser(r);
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        String orderNo = field(r, "orderNo");
        synchronized (config) {
            for (JsonElement e : config.getAsJsonArray("purchaseOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("orderNo").getAsString().equals(orderNo) && ownVendor(account, o.get("vendorCode").getAsString())) {
                    if (!"0".equals(o.get("status").getAsString())) {
                        return BackEnd.fail("40002", "该采购单已确认");
                    }
                    o.addProperty("status", "1");
                    o.addProperty("confirmedBy", account.get("userId").getAsString());
                    return BackEnd.ok(o.deepCopy());
                }
            }
        }
        return BackEnd.fail("40001", "采购单不存在");
    }
}
