package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.synerel.vosapp.commons.logic.flutter.FlutterBaseFragment;
import com.synerel.vosapp.workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pigeon.HttpApiSetup;
import app.pigeon.HttpPigeon;
import host.AppHost;
import host.Logins;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

/** The Flutter screens: each starts an engine, and Dart's messages reach the app's handlers on it. */
@RunWith(RobolectricTestRunner.class)
public class FlutterScreensTest {

    @Test
    public void eachFlutterScreensEngineAnswersOnThePluginAndPigeonChannels() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.tap("晨光日用品有限公司", 1500).tap("意见反馈", 1500);
        assertTrue(host.screen(), host.current() instanceof SuggestionActivity);
        BinaryMessenger dart = engineOf(host);

        // Dart asks the native HTTP client for a back-end call; the answer comes back later
        HttpPigeon.Request request = new HttpPigeon.Request();
        request.setService("https://workbench.example/app/product/getSearchKeywordTypes");
        request.setBody("{}");
        List<Object> args = new ArrayList<>();
        args.add(request);
        Map<String, Object> reply = new HashMap<>();
        dart.send("dev.flutter.pigeon.HttpClient.doPostBody", HttpApiSetup.getCodec().encodeMessage(args),
                r -> reply.putAll((Map<String, Object>) Dart.CODEC.decodeMessage(r)));
        host.run(2000);
        Map<String, Object> response = (Map<String, Object>) reply.get("result");
        assertEquals(reply.toString(), 200, ((Number) response.get("status")).intValue());
        assertTrue(reply.toString(), ((String) response.get("response")).contains("商品名称"));
        host.back();

        String[] routes = {"vosrouter://workbench/stock_board_page", "vosrouter://workbench/stock_manager_page",
                "vosrouter://workbench/evalate_page", "vosrouter://compass/reject_analyze_overview",
                "vosrouter:///order_detail", "vosrouter://workbench/wm_main_page"};
        for (String route : routes) {
            host.open(route).run(500);
            dart = engineOf(host);
            Map<String, Object> store = (Map<String, Object>) ((Map<String, Object>) Dart.ask(dart,
                    "dev.flutter.pigeon.StoreInfoSender.getStoreInfo", null)).get("result");
            assertEquals(route, "V1001", store.get("id"));
            // the plug-in is on the same engine, with the screen as its activity
            assertEquals(route, true, Dart.call(dart, "isThirdAPPExits", "com.synerel.vosapp"));
            assertTrue(route, String.valueOf(Dart.call(dart, "getPlatformVersion", null)).startsWith("Android"));
            host.back();
        }
        assertTrue(host.screen(), host.current() instanceof com.synerel.vosapp.activity.MainActivity);
    }

    private static BinaryMessenger engineOf(AppHost host) {
        FlutterBaseFragment fragment = (FlutterBaseFragment) ((FragmentActivity) host.current())
                .getSupportFragmentManager().findFragmentById(R.id.fl_flutter);
        return fragment.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Dart's side of the channels: pigeon types arrive as their maps. */
    private static final class Dart extends StandardMessageCodec {
        static final Dart CODEC = new Dart();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return (type & 0xFF) >= 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
        }

        static Object ask(BinaryMessenger dart, String channel, Object message) {
            Object[] answer = new Object[1];
            dart.send(channel, CODEC.encodeMessage(message), r -> answer[0] = CODEC.decodeMessage(r));
            return answer[0];
        }

        static Object call(BinaryMessenger dart, String method, String params) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("params", params);
            Object[] answer = new Object[1];
            dart.send("ioffice_flutter_plugin", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                    r -> answer[0] = r == null ? null : StandardMethodCodec.INSTANCE.decodeEnvelope(r));
            return answer[0];
        }
    }
}
