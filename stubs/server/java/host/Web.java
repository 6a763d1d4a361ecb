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

    private Web(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.config = backEnd.data.getAsJsonObject("web");
    }

    static void register(BackEnd backEnd) {
        Web w = new Web(backEnd);
        for (String page : new String[] {"activity.html", "bridge.js"}) {
            backEnd.route("/web/" + page, r -> w.page(page));
        }
        backEnd.route("/h5api/activity/list", w::activities);
        backEnd.route("/h5api/activity/signup", w::signUp);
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
}
