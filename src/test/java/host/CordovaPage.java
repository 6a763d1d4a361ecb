package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.synerel.vosapp.commons.webview.tencent.ExposedJsApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * What the script of a web page does with the app's Cordova bridge (stubs/server/pages/bridge.js),
 * since Robolectric's WebView runs no JavaScript: it finishes the page load, asks for the bridge
 * secret with prompt("gap_init:"), calls plug-ins through the "_cordovaNative" object, and reads
 * their answers from what exec returns or from the callbackFromNative(...) the app evaluates.
 */
public final class CordovaPage {
    private final AppHost host;
    private final WebView web;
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

    public CordovaPage(AppHost host, WebView web, String origin) {
        this.host = host;
        this.web = web;
        host.run(300);
        this.secret = Integer.parseInt(prompt(origin, "", "gap_init:3"));
    }

    /** window.prompt(message, defaultValue) of the page: what the app's chrome client answers. */
    public String prompt(String origin, String message, String defaultValue) {
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, origin, message, defaultValue, result);
        return answer[0];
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
}
