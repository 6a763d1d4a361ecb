package host;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.synerel.vosapp.commons.webview.tencent.ExposedJsApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the script of a loaded web page does with the app, since Robolectric's WebView runs no
 * JavaScript: with the app's Cordova bridge (stubs/server/pages/bridge.js) it asks for the bridge
 * secret with prompt("gap_init:"), calls plug-ins through the "_cordovaNative" object, and reads
 * their answers from what exec returns or from the callbackFromNative(...) the app evaluates; with
 * the "vosapp" bridge it calls syncCall or asyncCall and reads the answer that the app hands
 * window.$vos.appCallback; and it asks its own server (an XMLHttpRequest of the page).
 */
public final class CordovaPage {
    private final AppHost host;
    private final WebView web;
    private final String origin;
    private final int secret;
    private int serial;

    /** One answer of a plug-in: its status (OK or an error) and the value given to the page. */
    public static final class Answer {
        public final boolean ok;
        public final Object value;

        Answer(boolean ok, Object value) {
            this.ok = ok;
            this.value = value;
        }

        public JSONObject json() {
            return (JSONObject) value;
        }

        @Override
        public String toString() {
            return (ok ? "ok " : "error ") + value;
        }
    }

    /** The page that the web view shows (its load finished), at the origin of its URL. */
    public CordovaPage(AppHost host, WebView web) {
        this(host, web, origin(web));
    }

    public CordovaPage(AppHost host, WebView web, String origin) {
        this.host = host;
        this.web = web;
        this.origin = origin;
        host.run(300);
        this.secret = shadowOf(web).getJavascriptInterface("_cordovaNative") == null ? 0 : Integer.parseInt(prompt(origin, "", "gap_init:3"));
    }

    private static String origin(WebView web) {
        Uri page = Uri.parse(String.valueOf(WebViews.page(web)));
        return page.getScheme() + "://" + page.getAuthority();
    }

    /** window.prompt(message, defaultValue) of the page: what the app's chrome client answers. */
    public String prompt(String origin, String message, String defaultValue) {
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, origin, message, defaultValue, result);
        return answer[0];
    }

    /**
     * A call of the page's script: cordova.exec(service, action, [args]), or with service "vosapp"
     * the bridge's call of that name (a name ending in "Sync" through syncCall, any other through
     * asyncCall). The answer, waited for up to 15 s; null when none comes.
     */
    public Answer call(String service, String action, JSONObject args) throws Exception {
        return "vosapp".equals(service) ? bridge(action, args == null ? "" : args.toString()) : exec(service, action, args);
    }

    /** cordova.exec(service, action, [args]): the plug-in's answer, waited for up to 15 s. */
    public Answer exec(String service, String action, JSONObject args) throws Exception {
        String id = service + (++serial);
        ExposedJsApi api = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        Answer answer = decode(api.exec(secret, service, action, id, new JSONArray().put(args).toString()), id);
        long end = System.currentTimeMillis() + 15000;
        while (answer == null && System.currentTimeMillis() < end) {
            host.run(100);
            String js = shadowOf(web).getLastEvaluatedJavascript();
            String call = "cordova.callbackFromNative('" + id + "',";
            if (js != null && js.contains(call)) {
                JSONTokener in = new JSONTokener(js.substring(js.indexOf(call) + call.length()));
                boolean ok = (Boolean) in.nextValue();
                in.nextClean();
                in.nextValue();
                in.nextClean();
                answer = new Answer(ok, ((JSONArray) in.nextValue()).opt(0));
            }
        }
        return answer;
    }

    /** The answers that exec returned at once ("LEN MSG" messages), for the call id. */
    private static Answer decode(String all, String id) throws Exception {
        while (all != null && !all.isEmpty() && !all.equals("*")) {
            int sp = all.indexOf(' ');
            int len = Integer.parseInt(all.substring(0, sp));
            String msg = all.substring(sp + 1, sp + 1 + len);
            all = all.substring(sp + 1 + len);
            if (msg.charAt(0) == 'J') {
                continue;
            }
            int s1 = msg.indexOf(' ', 2);
            int s2 = msg.indexOf(' ', s1 + 1);
            if (msg.substring(s1 + 1, s2).equals(id)) {
                String p = msg.substring(s2 + 1);
                Object value = p.startsWith("s") ? p.substring(1) : new JSONTokener(p).nextValue();
                return new Answer(msg.charAt(0) == 'S', value);
            }
        }
        return null;
    }

    /**
     * The "vosapp" bridge: vosapp.syncCall(name, json) for a name ending in "Sync", its answer at
     * once; else vosapp.asyncCall(name, json, callback), and the answer that the app hands
     * window.$vos.appCallback[callback](ok, response), waited for up to 15 s when the call takes one.
     */
    public Answer bridge(String name, String json) throws Exception {
        Object vosapp = shadowOf(web).getJavascriptInterface("vosapp");
        if (name.endsWith("Sync")) {
            String answer = (String) invoke(vosapp, "syncCall", name, json);
            return new Answer(true, answer == null || answer.isEmpty() ? answer : new JSONTokener(answer).nextValue());
        }
        String callback = name + (++serial);
        if (!(Boolean) invoke(vosapp, "asyncCall", name, json, callback)) {
            host.run(500);
            return null;
        }
        String call = "javascript:window.$vos.appCallback[\"" + callback + "\"](";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            String js = shadowOf(web).getLastLoadedUrl();
            if (js != null && js.startsWith(call)) {
                JSONTokener in = new JSONTokener(js.substring(call.length()));
                Object ok = in.nextValue();
                in.nextClean();
                return new Answer(Boolean.TRUE.equals(ok), in.nextValue());
            }
            host.run(100);
        }
        return null;
    }

    private static Object invoke(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    /**
     * A request of the page's script to its server (an XMLHttpRequest): path on the page's origin
     * (or a whole URL), a GET, or with a form (a=b&c=d) a POST. The answer's text.
     */
    public String fetch(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(path.contains("://") ? path : origin + path).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
