/*
 * Drives the quick-reply chooser from an open customer conversation and checks three ways a reply
 * leaves it: a plain tap copies the text into the conversation's input, a row's send button sends
 * it at once, and a search narrows the list before sending. Sends are confirmed against the
 * requests the BackEnd has recorded, so the test checks the network side as well as the screen.
 */
package com.synerel.vosapp.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.synerel.vosapp.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.BackEnd;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuickAnswerChooseActivityTest {

    /**
     * True when any recorded request went to the send path with a msg parameter that contains the
     * text; contains rather than equals, so the text may be only part of the msg value.
     */
    private static boolean sent(BackEnd backEnd, String text) {
        return backEnd.seen.stream().anyMatch(r -> r.path.equals("/vst/sendMsg") && r.param("msg").contains(text));
    }

    @Test
    public void theQuickRepliesOfTheDimensionFillTheInputOrAreSent() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000).tap("林小红", 3000);
        ChatMessageActivity chat = (ChatMessageActivity) host.current();

        host.tap("input_quick", 2000);
        assertTrue(host.current() instanceof QuickAnswerChooseActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("团体") && screen.contains("个人") && screen.contains("发货") && screen.contains("售后"));
        assertTrue(screen, screen.contains("亲，下单后48小时内发货哦") && !screen.contains("亲，钢笔均可加购礼盒包装"));

        // a tap fills the input of the conversation
        host.tap("亲，默认发顺丰快递", 2000);
        // Identity, not type: the chooser must return to the same conversation instance instead of
        // opening a new one.
        assertTrue(host.current() == chat);
        assertEquals("亲，默认发顺丰快递", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());

        // the send button of a personal reply sends it at once
        host.tap("input_quick", 2000).tap("个人", 1000);
        ChatMessageActivityTest.tapInRow(host, "您好，晨光客服小张为您服务", R.id.im_send, 3000);
        assertTrue(host.current() == chat);
        assertTrue(sent(backEnd, "您好，晨光客服小张为您服务"));

        // the search finds a reply by its words
        host.tap("input_quick", 2000).tap("搜索快捷语", 1500).type("edit_text", "退货").tap("搜索", 1000);
        ChatMessageActivityTest.tapInRow(host, "亲，支持7天无理由退换货", R.id.im_send, 3000);
        assertTrue(sent(backEnd, "亲，支持7天无理由退换货"));
        assertTrue(host.screen(), host.screen().contains("亲，支持7天无理由退换货"));
    }
}
