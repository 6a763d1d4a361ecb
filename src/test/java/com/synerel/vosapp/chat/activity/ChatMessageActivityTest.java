/*
 * Exercises ChatMessageActivity against the StandInServer back end, and adds three unit checks of
 * text parsing and the upload ring. The scenarios log in by SMS, open a customer from the chat tab
 * and drive the screen through AppHost. They then read what the app sent from backEnd.seen.
 * Network loss comes from clearing Robolectric's active network info, which is restored
 * afterwards.
 */
package com.synerel.vosapp.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.progress.MyRoundProgressBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.UploadStatus;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;
import com.synerel.vosapp.commons.logic.activity.VideoChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat2.ChatPresenter;
import host.AppHost;
import host.BackEnd;
import host.Gallery;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest {

    /**
     * Scans every /vst/sendMsg request whose msg contains the JSON pair "tag":"<tag>" and keeps
     * the last match, so the latest send of that tag wins. With no match it throws an
     * AssertionError listing each /vst/s request and its msg.
     */
    private static BackEnd.Request lastSent(BackEnd backEnd, String tag) {
        BackEnd.Request found = null;
        for (BackEnd.Request r : backEnd.seen) {
            if (r.path.equals("/vst/sendMsg") && r.param("msg").contains("\"tag\":\"" + tag + "\"")) {
                found = r;
            }
        }
        if (found == null) {
            StringBuilder sent = new StringBuilder("no " + tag + " sent; the stand-in got:");
            backEnd.seen.stream().filter(r -> r.path.startsWith("/vst/s")).forEach(r -> sent.append('\n').append(r.path).append(' ').append(r.param("msg")));
            throw new AssertionError(sent);
        }
        return found;
    }

    /** Taps the view with that id in the row (or card) that shows text. */
    static void tapInRow(AppHost host, String text, int id, long thenRunMs) {
        // Starts from the view showing the text and climbs parents until one holds a view with the
        // id, so the control tapped is the one in the nearest enclosing row or card.
        View view = host.find(text, false);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        host.run(thenRunMs);
    }

    /**
     * Returns the first list item whose msg contains the text, or null. Each item is a
     * ChatMessageAdapterModel whose data is cast to ChatBaseMessage, and items with a null msg are
     * passed over.
     */
    private static ChatBaseMessage message(ChatMessageActivity chat, String text) {
        for (Object o : chat.getMessageList()) {
            ChatBaseMessage m = (ChatBaseMessage) ((ChatMessageAdapterModel) o).data;
            if (m.msg != null && m.msg.contains(text)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aConversationShowsItsHistoryAndSendsTextEmojiCardsPicturesAndVideos() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000).tap("林小红", 3000);
        ChatMessageActivity chat = (ChatMessageActivity) host.current();
        String screen = host.screen();
        assertTrue(screen, screen.contains("你好，在吗？") && screen.contains("今天下单什么时候发货？") && screen.contains("晨光不锈钢保温杯 500ml"));
        // The oldest history is absent at first and arrives only with the pull-down below.
        assertFalse(screen, screen.contains("上次买的中性笔很好用"));

        // pulling down brings the older history
        ((SmartRefreshLayout) chat.findViewById(R.id.refresh_layout)).autoRefresh();
        host.run(3000);
        assertTrue(host.screen(), host.screen().contains("上次买的中性笔很好用"));

        host.type("请输入消息", "有蓝色的，今天下单明天发货").tap("发送", 3000);
        assertTrue(lastSent(backEnd, "text").param("msg").contains("有蓝色的，今天下单明天发货"));
        assertTrue(host.screen().contains("有蓝色的，今天下单明天发货"));

        // The emoji goes out under the tag agent-emoji, not text.
        host.tap("iv_emoji", 2000).tap("[OK]", 3000);
        assertTrue(lastSent(backEnd, "agent-emoji").param("msg").contains("[OK]"));

        host.tap("iv_more").tap("推荐商品", 2000);
        host.tap("晨光中性笔 0.5mm 12支装", 3000);
        // The product card carries goods code G5002, and the order card carries its order number.
        assertTrue(lastSent(backEnd, "product-card").param("msg").contains("G5002"));
        host.tap("会员订单", 2000).tap("发送", 3000);
        assertTrue(lastSent(backEnd, "order-sku-card").param("msg").contains("O202401200007"));

        // a picture from the gallery is uploaded, then sent with its address
        Gallery.allowStorage();
        // The photo tap starts an ACTION_PICK activity for result. The pick step then answers it
        // with goods.png, and 2500 ms cover the upload and the send.
        host.tap("照片", 1000);
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).peekNextStartedActivityForResult().intent.getAction());
        host.steps("pick:goods.png;wait:2500");
        // Both are checked: the upload request, and an image message carrying an address under the
        // upload path.
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/upload/image.do")));
        assertTrue(lastSent(backEnd, "image").param("msg").contains("https://img.example/chat/upload/"));

        // a video of the gallery (clip.mp4, 12 s) goes to the bucket, then is sent with its address
        host.tap("视频", 3000);
        assertTrue(host.current() instanceof VideoChooseActivity);
        // 00:12 is the length shown for clip.mp4 in the chooser. The 6000 ms cover the credential
        // request, the PUT and the send, after which the chat is current again.
        host.tap("00:12", 6000);
        assertTrue(host.current() == chat);
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/vips-mobile/rest/cosCredential/get/v1")));
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.method.equals("PUT") && r.host.equals("chat-video.cos.ap-guangzhou.myqcloud.com")
                && r.path.startsWith("/chat-video/") && r.path.endsWith("clip.mp4")));
        // The sent address must be on cdn.example and end in clip.mp4, though the PUT went to the
        // bucket host.
        assertTrue(lastSent(backEnd, "video").param("msg"), lastSent(backEnd, "video").param("msg").matches(".*\"video\":\"https?://cdn.example/chat-video/[^\"]*clip.mp4\".*"));

        // without a network the next video's upload fails, and its message is marked failed (a tap there uploads it again)
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so it can be restored once the failed upload has been checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.tap("视频", 3000).tap("00:12", 6000);
        // The failed video is taken as the last item of the list.
        Object last = ((ChatMessageAdapterModel) chat.getMessageList().get(chat.getMessageList().size() - 1)).data;
        assertEquals(UploadStatus.UPLOAD_FAIL, ((ChatVideoMessage) last).uploadStatus);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // the history of the stand-in has them all when the conversation is opened again
        host.back().back().tap("林小红", 3000);
        // A new ChatMessageActivity is opened, so what it shows comes from the history the server
        // returns.
        ChatMessageActivity again = (ChatMessageActivity) host.current();
        // One part of each kind of sent message: text, emoji, product code, order number, image
        // address and video address.
        for (String sent : new String[]{"有蓝色的，今天下单明天发货", "[OK]", "G5002", "O202401200007", "https://img.example/chat/upload/", "://cdn.example/chat-video/"}) {
            assertNotNull(sent, message(again, sent));
        }

        // the vendor's session goes on to the platform's customer service
        host.tap("iv_more").tap("转接", 2000).tap("转接到平台客服", 1000).tap("确认转接", 3000);
        // The transfer goes out as a command message whose JSON names vip as its target.
        assertTrue(lastSent(backEnd, "command").param("msg").contains("\"to\":\"vip\""));
        assertTrue(host.toasts(), host.toasts().contains("转接成功"));
    }

    @Test
    public void emojisLoadedAgainAreHeldOnce() throws Exception {
        StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000).tap("林小红", 3000);
        // Loading emojis again through a new ChatPresenter, with null, must leave
        // ChatMessageManager's list at size 3 after 2000 ms.
        new ChatPresenter(host.current()).loadEmojis(null);
        host.run(2000);
        assertEquals(3, ChatMessageManager.getInstance().getMessageList().size());
    }

    @Test
    public void anAgentRecallsResendsLooksUpTheMemberAndTransfersTheSession() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000).tap("陈大文", 3000);
        ChatMessageActivity chat = (ChatMessageActivity) host.current();

        // an answer older than the recall time can be copied, not recalled; a fresh one is recalled
        host.press("您好，帮您查询到订单已发出，请耐心等待。");
        // Pressing a message opens its menu. This answer is past the recall time, so the menu
        // offers copy but not recall.
        assertTrue(host.screen(), host.screen().contains("复制") && !host.screen().contains("撤回"));
        host.tap("复制");
        // A fresh message is sent, pressed and recalled in one chain, and the recall notice must
        // then replace its text.
        host.type("请输入消息", "稍等，我帮您查一下物流").tap("发送", 3000).press("稍等，我帮您查一下物流").tap("撤回", 3000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("你撤回了一条信息") && !screen.contains("稍等，我帮您查一下物流"));

        // without a network the message fails; once it is back, a tap on its mark sends it again
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.type("请输入消息", "物流显示明天送达").tap("发送", 3000);
        // With no network, the message itself ends in SEND_FAIL.
        assertEquals(MessageStatus.SEND_FAIL, message(chat, "物流显示明天送达").messageStatus);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before the tap on send_status_view, because that tap sends again
        // and the resend must show as the last text send.
        tapInRow(host, "物流显示明天送达", R.id.send_status_view, 3000);
        assertTrue(lastSent(backEnd, "text").param("msg").contains("物流显示明天送达"));

        host.tap("iv_member_join_info", 2000);
        screen = host.screen();
        // The member dialog must show its title, the member level, the order link text and order
        // O202401150001.
        assertTrue(screen, screen.contains("会员信息") && screen.contains("普通会员") && screen.contains("订单详情页") && screen.contains("O202401150001"));
        host.tap("iv_dialog_close");

        // a busy agent is refused; the one online takes the session, which then is no longer this agent's
        host.tap("iv_more").tap("转接", 2000);
        // 小王 is the busy agent and is refused by toast. The transfer list stays open, so the next
        // choice needs no reopening.
        tapInRow(host, "晨光客服-小王", R.id.text_transfer, 1000);
        host.tap("确认转接", 2000);
        assertTrue(host.toasts(), host.toasts().contains("该客服当前无法接待，请选择其他客服"));
        tapInRow(host, "晨光客服-小李", R.id.text_transfer, 1000);
        host.tap("确认转接", 2000);
        assertTrue(host.toasts(), host.toasts().contains("转接成功"));
        // The accepted transfer is also checked as a /vst/transferToAgent request naming agent
        // A10003.
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/vst/transferToAgent") && "A10003".equals(r.param("transferToAgentId"))));
        host.type("请输入消息", "还在吗").tap("发送", 3000);
        // Once transferred, the session no longer belongs to this agent, so a send is refused with
        // a toast.
        assertTrue(host.toasts(), host.toasts().contains("会话已结束或已转接，无法发送消息"));

        // the later history keeps the recall and the message sent again
        host.back().back().tap("陈大文", 3000);
        screen = host.screen();
        // Reopened, the history keeps the recall notice and the resent message, and the recalled
        // text stays hidden.
        assertTrue(screen, screen.contains("你撤回了一条信息") && screen.contains("物流显示明天送达") && !screen.contains("稍等，我帮您查一下物流"));
    }

    @Test
    public void aPlaceholderWithADollarPriceIsShownAsItsOwnSegment() {
        ChatTextMessage message = new ChatTextMessage();
        // The {{price}} marker splits the text into three segments: the text before it, the
        // placeholder text $9.90, and the text after it. The dollar sign must survive in the
        // middle segment.
        message.parseContent("{\"tag\":\"text\",\"text\":\"到手价 {{price}} 起\",\"placeholder\":{\"price\":{\"text\":\"$9.90\",\"type\":\"textHl\",\"color\":\"#ff0000\"}}}");
        assertEquals(3, message.getText().size());
        assertEquals("$9.90", message.getText().get(1).getText());
    }

    @Test
    public void aTextWithDoubleBracesButNoMarkerKeepsItsText() {
        ChatTextMessage message = new ChatTextMessage();
        // Double braces with no placeholder map leave the text unchanged, as getCopyText shows.
        message.parseContent("{\"tag\":\"text\",\"text\":\"模板写法是 {{ 名字 }} 这样\"}");
        assertEquals("模板写法是 {{ 名字 }} 这样", message.getCopyText());
    }

    @Test
    public void anUploadRingWithAMaxOfZeroDraws() {
        MyRoundProgressBar ring = new MyRoundProgressBar(RuntimeEnvironment.getApplication());
        // A max of 0 must not stop drawing. The ring is laid out at 40 by 40, drawn onto a bitmap
        // of that size, and its progress stays 0.
        ring.setMax(0);
        ring.layout(0, 0, 40, 40);
        ring.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(0, ring.getProgress());
    }
}
