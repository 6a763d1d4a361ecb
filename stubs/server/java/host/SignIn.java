/*
 * Serves the sign-in endpoints, sharing one serial counter for all generated ids and a map of
 * captcha sessions. prepare opens a session that is already solved when captchaType is 0.
 * captchaCheck marks a session solved when the captchaCode in biz_data equals the configured
 * captchaText, ignoring case. sendSms refuses a sid that edata names but that is not yet solved.
 * When edata parses as JSON, the phone, SMS code or password in it are checked. The password check
 * compares against the MD5 hex of the stored password. When edata does not parse, account() signs
 * in the device account from the standin.deviceAccount property, or else from the signIn config,
 * and skips those checks. An account with a challenge gets Web.challenge instead of authorized()
 * tokens.
 */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the sign-in service (risk control, captcha, SMS code and password login, token
 * exchange). The app packs the login fields (phone, code, password) into the encrypted "edata",
 * whose native encryption does not load on this host, so they arrive unreadable: the stand-in then
 * signs the device in as the account that data.json names for it (signIn.deviceAccount), the way a
 * sign-in stand-in lets the code run. The captcha answer travels in plain text and is checked.
 */
final class SignIn {
    private final BackEnd backEnd;
    private final JsonObject config;
    /** Captcha sessions by id: whether they were solved. */
    private final Map<String, Boolean> captchas = new HashMap<>();
    private int serial;

    private SignIn(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.config = backEnd.data.getAsJsonObject("signIn");
    }

    static void register(BackEnd backEnd) {
        SignIn s = new SignIn(backEnd);
        backEnd.route("/token/getTokenByFP", r -> s.vcspToken());
        backEnd.route("/vips-mobile/rest/riskcontrol/app/prepare/v1", s::prepare);
        backEnd.route("/vips-mobile/rest/auth/vcsp/captcha/get/v2", s::captchaGet);
        backEnd.route("/vips-mobile/rest/auth/vcsp/captcha/check/v2", s::captchaCheck);
        backEnd.route("/captcha/image.png", r -> s.captchaImage());
        backEnd.route("/vips-mobile/rest/auth/vcsp/convenient/mobile/sendsms/v3", s::sendSms);
        backEnd.route("/vips-mobile/rest/auth/vcsp/convenient/mobile/checksmsandauth/v3", s::checkSms);
        backEnd.route("/vips-mobile/rest/auth/vcsp/login/loginbyloginname/v1", s::passwordLogin);
    }

    private static BackEnd.Response vcsp(int code, String msg, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data instanceof JsonObject ? (JsonObject) data : new com.google.gson.Gson().toJsonTree(data));
        }
        return BackEnd.Response.json(200, body.toString());
    }

    private BackEnd.Response vcspToken() {
        JsonObject token = new JsonObject();
        token.addProperty("vcspToken", "vcsp-" + (++serial));
        token.addProperty("expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        return vcsp(1, "success", token);
    }

    /** The login fields, when the app could encrypt them; null when edata is unreadable here. */
    private static JsonObject readEData(BackEnd.Request r) {
        String edata = r.param("edata");
        try {
            return edata == null ? null : JsonParser.parseString(edata).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The account the request names, or the device's account when its fields are unreadable. */
    private JsonObject account(BackEnd.Request r, String field, String key) {
        JsonObject fields = readEData(r);
        if (fields != null && fields.has(key)) {
            return backEnd.account(field, fields.get(key).getAsString());
        }
        String device = System.getProperty("standin.deviceAccount", "");
        if (device.isEmpty()) {
            device = config.get("deviceAccount").getAsString();
        }
        System.out.println("[stand-in] login fields unreadable (the native encryption does not load here): signing in " + device);
        return backEnd.account("mobile", device);
    }

    private BackEnd.Response prepare(BackEnd.Request r) {
        String sid = "sid-" + (++serial);
        int type = config.get("captchaType").getAsInt();
        captchas.put(sid, type == 0);
        JsonObject session = new JsonObject();
        session.addProperty("sid", sid);
        session.addProperty("captchaId", sid);
        session.addProperty("captchaType", type);
        session.addProperty("templateId", type == 0 ? "" : "pic");
        JsonObject body = new JsonObject();
        body.addProperty("code", "1");
        body.add("data", session);
        return BackEnd.Response.json(200, body.toString());
    }

    private BackEnd.Response captchaGet(BackEnd.Request r) {
        JsonObject model = new JsonObject();
        model.addProperty("pic", "https://images.example/captcha/image.png");
        model.addProperty("width", "200");
        model.addProperty("height", "80");
        JsonObject body = new JsonObject();
        body.addProperty("code", "1");
        body.add("data", model);
        return BackEnd.Response.json(200, body.toString());
    }

    private BackEnd.Response captchaCheck(BackEnd.Request r) {
        String sid = r.param("captcha_id");
        String answer = "";
        try {
            answer = JsonParser.parseString(r.param("biz_data")).getAsJsonObject().get("captchaCode").getAsString();
        } catch (RuntimeException e) {
            // no answer given
        }
        JsonObject body = new JsonObject();
        if (!captchas.containsKey(sid) || !answer.equalsIgnoreCase(config.get("captchaText").getAsString())) {
            body.addProperty("code", "11001");
            body.addProperty("msg", "验证码错误，请重新输入");
            return BackEnd.Response.json(200, body.toString());
        }
        captchas.put(sid, true);
        JsonObject model = new JsonObject();
        model.addProperty("ticket", "ticket-" + sid);
        body.addProperty("code", "1");
        body.add("data", model);
        return BackEnd.Response.json(200, body.toString());
    }

    /** The captcha picture: the text of data.json drawn on a plain background. */
    private BackEnd.Response captchaImage() {
        try {
            BufferedImage image = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xEEF0FF));
            g.fillRect(0, 0, 200, 80);
            g.setColor(new Color(0x2A2F8F));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 44));
            g.drawString(config.get("captchaText").getAsString(), 40, 56);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new BackEnd.Response(200, "image/png", png.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String ticketSid(BackEnd.Request r) {
        JsonObject fields = readEData(r);
        return fields != null && fields.has("sid") ? fields.get("sid").getAsString() : null;
    }

    private BackEnd.Response sendSms(BackEnd.Request r) {
        String sid = ticketSid(r);
        if (sid != null && !Boolean.TRUE.equals(captchas.get(sid))) {
            return vcsp(11002, "请先完成安全验证", null);
        }
        JsonObject account = account(r, "mobile", "mobile");
        if (account == null) {
            return vcsp(10001, "该手机号未注册", null);
        }
        System.out.println("[stand-in] SMS code " + config.get("smsCode").getAsString() + " sent to " + account.get("mobile").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("processId", "process-" + (++serial));
        result.addProperty("authScene", "LOGIN_BY_CONVENIENT");
        result.addProperty("userId", account.get("userId").getAsString());
        return vcsp(1, "success", result);
    }

    private BackEnd.Response checkSms(BackEnd.Request r) {
        JsonObject fields = readEData(r);
        if (fields != null && fields.has("captcha_code")
                && !fields.get("captcha_code").getAsString().equals(config.get("smsCode").getAsString())) {
            return vcsp(10002, "短信验证码错误", null);
        }
        JsonObject account = account(r, "mobile", "mobile");
        if (account != null && account.has("challenge")) {
            return vcsp(1, "success", Web.challenge(backEnd, account));   // a risky login: the security page first
        }
        return authorized(account);
    }

    private BackEnd.Response passwordLogin(BackEnd.Request r) {
        JsonObject fields = readEData(r);
        JsonObject account = account(r, "loginName", "loginName");
        if (account == null) {
            return vcsp(10003, "账号不存在", null);
        }
        if (fields != null && fields.has("password")
                && !fields.get("password").getAsString().equals(md5(account.get("password").getAsString()))) {
            return vcsp(10004, "账号或密码错误", null);
        }
        return authorized(account);
    }

    private BackEnd.Response authorized(JsonObject account) {
        JsonObject model = new JsonObject();
        model.addProperty("tokenId", backEnd.newToken("vip", account));
        model.addProperty("tokenSecret", "secret-" + account.get("userId").getAsString());
        model.addProperty("userId", account.get("userId").getAsString());
        model.addProperty("securityFlag", "0");
        return vcsp(1, "success", model);
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
