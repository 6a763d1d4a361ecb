package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;


import com.synerel.vosapp.workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pigeon.HttpApiSetup;
import app.pigeon.HttpPigeon;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.workbench.activity.similar.SimilarAppealSubmitActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilarGoodsActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilerDetailActivity;

import host.AppHost;
import host.BackEnd;
import host.Gallery;
import host.Logins;
import host.Dart;
import host.StandInServer;
import io.flutter.plugin.common.BinaryMessenger;

/** The Flutter screens: each starts an engine, and Dart's messages reach the app's handlers on it. */
@RunWith(RobolectricTestRunner.class)
public class FlutterScreensTest {

    /** The ioffice_flutter_plugin's arguments as Dart gives them. */
    private static Map<String, Object> params(String params) {
        // HashMap accepts null, so params(null) sends a "params" key with no value for methods
        // that take none.
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("params", params);
        return arguments;
    }

    @Test
    public void eachFlutterScreensEngineAnswersOnThePluginAndPigeonChannels() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.tap("晨光日用品有限公司", 1500).tap("意见反馈", 1500);
        assertTrue(host.screen(), host.current() instanceof SuggestionActivity);
        // The messenger belongs to the engine of the screen now on top, so it must be fetched
        // after that screen opens.
        BinaryMessenger dart = Dart.engine(host.current());

        // Dart asks the native HTTP client for a back-end call; the answer comes back later
        HttpPigeon.Request request = new HttpPigeon.Request();
        request.setService("https://workbench.example/app/product/getSearchKeywordTypes");
        request.setBody("{}");
        // Pigeon messages are a list of arguments; the request is the only one.
        List<Object> args = new ArrayList<>();
        args.add(request);
        // The reply callback fills this map asynchronously, so it is read only after host.run.
        Map<String, Object> reply = new HashMap<>();
        dart.send("dev.flutter.pigeon.HttpClient.doPostBody", HttpApiSetup.getCodec().encodeMessage(args),
                r -> reply.putAll((Map<String, Object>) Dart.CODEC.decodeMessage(r)));
        // The HTTP call completes on the looper, which this run advances.
        host.run(2000);
        Map<String, Object> response = (Map<String, Object>) reply.get("result");
        assertEquals(reply.toString(), 200, ((Number) response.get("status")).intValue());
        assertTrue(reply.toString(), ((String) response.get("response")).contains("商品名称"));
        // a request that fails before it is sent (a vst body that is no JSON object) answers its failure
        request.setService("https://workbench.example/vst/app/product/getSearchKeywordTypes");
        request.setBody("searchType=1");
        // Clearing keeps the first call's result from passing for the second.
        reply.clear();
        dart.send("dev.flutter.pigeon.HttpClient.doPostBody", HttpApiSetup.getCodec().encodeMessage(args),
                r -> reply.putAll((Map<String, Object>) Dart.CODEC.decodeMessage(r)));
        host.run(1000);
        response = (Map<String, Object>) reply.get("result");
        assertEquals(reply.toString(), -1, ((Number) response.get("status")).intValue());
        // the plug-in asks for a permission through the screen and answers once it is settled
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, Dart.call(dart, "ioffice_flutter_plugin", "requestCameraPermissions", params(null)));
        // group avatars are reported made, a group without member pictures too
        Map<String, Object> avatars = new HashMap<>();
        // The G1 group maps to an empty list, the no-member-pictures case.
        avatars.put("avatarInfoJson", "{\"path\":\"" + RuntimeEnvironment.getApplication().getCacheDir()
                + "/avatars\",\"token\":\"t\",\"groupIdMap\":{\"G1\":[]}}");
        assertEquals(true, Dart.call(dart, "ioffice_flutter_plugin", "generateAvatarImages", avatars));
        // Dart's await of stopAudio ends
        List<Object> answers = new ArrayList<>();
        Dart.call(dart, "ioffice_flutter_plugin", "stopAudio", params(null), answers::add);
        // Exactly one answer shows the reply arrived once.
        assertEquals(1, answers.size());
        // Leaving the feedback screen first means each route below opens from the main screen.
        host.back();

        String[] routes = {"vosrouter://workbench/stock_board_page", "vosrouter://workbench/stock_manager_page",
                "vosrouter://workbench/evalate_page", "vosrouter://compass/reject_analyze_overview",
                "vosrouter:///order_detail", "vosrouter://workbench/wm_main_page"};
        for (String route : routes) {
            host.open(route).run(500);
            // Each route starts its own engine, so the messenger is fetched again for every
            // screen.
            dart = Dart.engine(host.current());
            Map<String, Object> store = (Map<String, Object>) ((Map<String, Object>) Dart.ask(dart,
                    "dev.flutter.pigeon.StoreInfoSender.getStoreInfo", null)).get("result");
            // V1001 is the vendor the SMS login chose.
            assertEquals(route, "V1001", store.get("id"));
            // the plug-in is on the same engine, with the screen as its activity
            assertEquals(route, true, Dart.call(dart, "ioffice_flutter_plugin", "isThirdAPPExits", params("com.synerel.vosapp")));
            assertTrue(route, String.valueOf(Dart.call(dart, "ioffice_flutter_plugin", "getPlatformVersion", params(null))).startsWith("Android"));
            // Backing out after every route is why the loop ends on MainActivity.
            host.back();
        }
        assertTrue(host.screen(), host.current() instanceof com.synerel.vosapp.activity.MainActivity);
    }

    @Test
    public void theFeedbackPagePicksAndUploadsPicturesOpensNativePagesHearsOfAnAppealAndClosesItself() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.tap("晨光日用品有限公司", 1500).tap("意见反馈", 1500);
        SuggestionActivity page = (SuggestionActivity) host.current();
        BinaryMessenger dart = Dart.engine(host.current());
        // Messages land in arrival order, and later checks read them by index: 0 the pick result,
        // 1 the upload result, 2 the appeal notification.
        List<Object> heard = new ArrayList<>();
        for (String channel : new String[]{"dev.flutter.pigeon.ImagePickerReceiver.receiveImages",
                "dev.flutter.pigeon.ImageUploadReceiver.sendUploadRequest",
                "dev.flutter.pigeon.Native2FlutterNotificationCenter.native2Flutter"}) {
            Dart.listen(dart, channel, message -> heard.add(((List<Object>) message).get(0)));
        }

        // a picture from the gallery comes back compressed, then uploaded
        Gallery.allowStorage();
        // This only starts the pick; Gallery.pick then supplies the file as the chosen picture.
        Dart.ask(dart, "dev.flutter.pigeon.ImagePickerSender.sendPickRequest", null);
        Gallery.pick(page, "proof.png");
        host.run(3000);
        List<String> picked = (List<String>) ((Map<String, Object>) heard.get(0)).get("imageFiles");
        // The returned path lies under /vos/images, the compressed copy rather than the original.
        assertTrue(heard.toString(), picked.size() == 1 && picked.get(0).contains("/vos/images"));
        Dart.ask(dart, "dev.flutter.pigeon.ImageUploadSender.sendUploadRequest", List.of(new Dart.Typed(Map.of("imageFiles", picked))));
        host.run(3000);
        List<String> uploaded = (List<String>) ((Map<String, Object>) heard.get(1)).get("imageFiles");
        assertTrue(heard.toString(), uploaded.size() == 1 && uploaded.get(0).startsWith("https://cdn.example/upload/"));

        Dart.ask(dart, "dev.flutter.pigeon.VipUiManager.showToast", List.of(new Dart.Typed(Map.of("msg", "反馈已提交"))));
        assertTrue(host.toasts(), host.toasts().contains("反馈已提交"));

        // a native page opened from Dart, then Dart closes its own page
        Dart.ask(dart, "dev.flutter.pigeon.NativePageRouterManager.routeTo",
                List.of(new Dart.Typed(Map.of("url", "vosrouter://workbench/goods_similar"))));
        host.run(2000);
        assertTrue(host.screen(), host.current() instanceof SimilarGoodsActivity && host.screen().contains("共有 2 组同款商品"));
        host.back();

        // an issue of the check centre, handed over by Dart, is appealed natively; Dart hears of it
        String issue = "{\"pcpIssueInfoId\":\"P9001\",\"pageInfo4Group\":[{\"merchandiseNo\":\"6918002\","
                + "\"merchandiseName\":\"晨光 A5 活页笔记本 60页\",\"groupTabName\":\"问题商品\",\"isCanAppeal\":\"1\","
                + "\"submitJson\":\"{\\\"rule\\\":\\\"R7\\\"}\",\"pcpAppealData\":{\"appealStatusCanAppeal\":true,"
                + "\"appealProofIsShow\":true,\"appealProofIsNecessary\":true}}]}";
        // The issue JSON is URL-encoded into the route's query. Its submitJson is itself an
        // escaped JSON string, and proof is marked necessary.
        Dart.ask(dart, "dev.flutter.pigeon.NativePageRouterManager.routeTo", List.of(new Dart.Typed(Map.of("url",
                "vosrouter://workbench/similar_detail?appealPageInfo=" + java.net.URLEncoder.encode(issue, "UTF-8")))));
        host.run(2000);
        assertTrue(host.screen(), host.current() instanceof SimilerDetailActivity && host.screen().contains("商品ID：6918002"));
        host.tap("申诉", 1500);
        SimilarAppealSubmitActivity form = (SimilarAppealSubmitActivity) host.current();
        host.type("tv_appeal_content_value", "已按规则整改");
        View confirm = form.findViewById(R.id.btn_confirm);
        // With proof required, text alone leaves the confirm button disabled.
        assertFalse("this issue's appeal needs its proof", confirm.isEnabled());
        host.tap("添加图片", 500);
        Gallery.pick(form, "proof.png");
        host.run(3000);
        // a proof taken away again no longer counts
        host.tap("iv_appeal_pic_close", 500);
        assertFalse("the removed proof still counts", confirm.isEnabled());
        host.tap("添加图片", 500);
        Gallery.pick(form, "proof.png");
        host.run(3000).tap("确定", 3000);
        assertTrue(host.toasts(), host.toasts().contains("提交申诉成功"));
        // Index 2 holds the notification, after the pick and upload replies.
        assertEquals(heard.toString(), "SameProductAppealNotification", ((Map<String, Object>) heard.get(2)).get("name"));
        BackEnd backEnd = StandInServer.startOnce();
        BackEnd.Request sent;
        synchronized (backEnd) {
            // The last appealSubmit recorded is the one just sent.
            sent = backEnd.seen.stream().filter(r -> r.path.equals("/app/pcpcenter/appealSubmit")).reduce((a, b) -> b).get();
        }
        // (?s) lets . span line breaks; F followed by digits is the uploaded proof's id in the
        // body.
        assertTrue(sent.body, sent.body.contains("P9001") && sent.body.contains("R7") && sent.body.matches("(?s).*appealContextList.*F\\d+.*"));
        // The list holds exactly one id, so the removed picture was not sent.
        assertTrue("only the proof kept goes with it: " + sent.body, sent.param("appealContextList").matches("\\[\"F\\d+\"]"));

        // After submitting, the appeal and detail screens are gone and the feedback page is back
        // on top.
        assertTrue(host.screen(), host.current() == page);
        Dart.ask(dart, "dev.flutter.pigeon.VipUiManager.finishCurrentPage", null);
        host.run(500);
        assertTrue(host.screen(), host.current() instanceof com.synerel.vosapp.activity.MainActivity);
    }

    @Test
    public void dartsStoreInfoIsAnsweredWhenNoStoreIsCached() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.open("vosrouter://workbench/stock_board_page").run(500);
        // The store cache is blanked after the screen opened, so the next question finds no store.
        PreferencesUtils.putValue(PreferencesUtils.CURRENT_INFO, "");
        List<Object> answers = new ArrayList<>();
        // The callback form collects the reply, so its arrival can be counted.
        Dart.ask(Dart.engine(host.current()), "dev.flutter.pigeon.StoreInfoSender.getStoreInfo", null, answers::add);
        host.run(500);
        // Dart's future completes, with no store
        assertEquals(1, answers.size());
        // The reply carries a null result rather than never arriving.
        assertEquals(null, ((Map<String, Object>) answers.get(0)).get("result"));
    }
}
