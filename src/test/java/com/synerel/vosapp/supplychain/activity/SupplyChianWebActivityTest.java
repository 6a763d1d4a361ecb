package com.synerel.vosapp.supplychain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.synerel.vosapp.activity.MainActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.format.FormatUtils;
import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class SupplyChianWebActivityTest {
    private static final String PAGE = "https://h5.example/web/supply.html";

    /** What the page's script does with the "vosapp" object (Robolectric's WebView runs no script). */
    private static Object call(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("vosapp");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        return m.invoke(bridge, args);
    }

    /** window.$vos.appCallback[name](ok, response) as the app calls it: ok and the response. */
    private static Object[] answer(AppHost host, WebView web, String name) throws Exception {
        String call = "javascript:window.$vos.appCallback[\"" + name + "\"](";
        for (int i = 0; i < 100; i++) {
            String js = shadowOf(web).getLastLoadedUrl();
            if (js != null && js.startsWith(call)) {
                JSONTokener in = new JSONTokener(js.substring(call.length()));
                Object ok = in.nextValue();
                in.nextClean();
                return new Object[] {ok, in.nextValue()};
            }
            host.run(100);
        }
        throw new AssertionError("no answer for " + name + ", last " + shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSupplyChainPageUsesTheVosappBridge() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        FormatUtils.openUrl(host.current(), PAGE, "1");   // as a workbench tool of adapter "1" opens it
        host.run(2000);
        SupplyChianWebActivity screen = (SupplyChianWebActivity) host.current();
        WebView web = screen.findViewById(com.synerel.vosapp.supplychain.R.id.web_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // the signed-in user, read at once
        assertEquals("10001", new JSONObject((String) call(web, "syncCall", "getCurrentUserSync", "")).getJSONObject("data").getString("userId"));

        // the vendor's purchase orders to confirm, through the app's signed request
        assertEquals(true, call(web, "asyncCall", "request", "{\"url\":\"/scm/purchase/list\",\"param\":{\"status\":\"0\"}}", "request1"));
        Object[] list = answer(host, web, "request1");
        assertEquals(true, list[0]);
        assertEquals(2, ((JSONObject) list[1]).getJSONObject("data").getInt("total"));

        // one confirmed: the list keeps it, a second confirmation is refused
        call(web, "asyncCall", "request", "{\"url\":\"/scm/purchase/confirm\",\"param\":{\"orderNo\":\"PO-7001\"}}", "request2");
        assertEquals("1", ((JSONObject) answer(host, web, "request2")[1]).getJSONObject("data").getString("status"));
        call(web, "asyncCall", "request", "{\"url\":\"/scm/purchase/list\",\"param\":{\"status\":\"0\"}}", "request3");
        assertEquals(1, ((JSONObject) answer(host, web, "request3")[1]).getJSONObject("data").getInt("total"));
        call(web, "asyncCall", "request", "{\"url\":\"/scm/purchase/confirm\",\"param\":{\"orderNo\":\"PO-7001\"}}", "request4");
        assertEquals("该采购单已确认", ((JSONObject) answer(host, web, "request4")[1]).getString("msg"));

        // back with no page history leaves the screen
        call(web, "asyncCall", "goBack", "", "");
        host.run(1500);
        assertTrue(host.screen(), host.current() instanceof MainActivity);
    }
}
