package com.synerel.vosapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synerel.vosapp.chat.activity.ChatMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class ChatSessionServiceTest {

    /** What a customer's app does at the back end: opens a chat, or writes in it. */
    private static void customer(String action, String userId, String dimension, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://ocim-agent.example/member/chat/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "userId=" + userId + "&" + dimension + "&nickName=" + URLEncoder.encode("周杰", StandardCharsets.UTF_8)
                + (text == null ? "" : "&text=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static boolean waitFor(AppHost host, String text, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            host.run(200);
            if (host.screen().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newCustomerMessagesReachTheListAndThePopupWhileTheAppRuns() throws Exception {
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000);
        String vendor = "dimensionType=vendor&vendorCode=V1001";

        // on the chat tab of the same dimension the list shows it, with no popup over it
        customer("send", "M3001", vendor, "还在吗？");
        assertTrue(host.screen(), waitFor(host, "还在吗？", 5000));
        assertFalse(host.screen(), host.screen().contains("消息来自"));
        // a new customer opens a chat: listed
        customer("enter", "M3005", vendor, null);
        assertTrue(host.screen(), waitFor(host, "周杰", 5000));

        // a customer of the other dimension gets the popup
        customer("send", "M3004", "dimensionType=store&storeId=S2001", "礼盒多少钱？");
        assertTrue(host.screen(), waitFor(host, "消息来自 晨光官方旗舰店", 5000));
        assertTrue(host.screen(), host.screen().contains("赵敏") && host.screen().contains("礼盒多少钱？"));
        host.run(3500);
        assertFalse(host.screen(), host.screen().contains("消息来自"));

        // the new customer writes while the agent is on the workbench
        host.tap("工作台", 1000);
        customer("send", "M3005", vendor, "你好，中性笔有红色的吗？");
        assertTrue(host.screen(), waitFor(host, "消息来自 晨光日用品有限公司", 5000));
        assertTrue(host.screen(), host.screen().contains("周杰") && host.screen().contains("你好，中性笔有红色的吗？"));
        host.tap("周杰", 3000);
        assertTrue(host.current() instanceof ChatMessageActivity);
        assertTrue(host.screen(), host.screen().contains("你好，中性笔有红色的吗？"));
        // the first conversation shown points out the quick-reply switch once: the first back closes that
        assertTrue(host.screen(), host.screen().contains("点击这里开启或关闭快捷语联想"));
        host.back().back().tap("客服", 1500);
        assertTrue(host.screen(), host.screen().contains("周杰"));
    }
}
