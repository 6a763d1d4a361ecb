/*
 * Walks the customer-service tab as a logged-in agent: the session list of the current dimension,
 * the history section, the drawer listing the agent's dimensions, and the per-store online status.
 * Checks read three things: the rendered screen text, the current dimension held by the
 * ChatSessionManager2 singleton, and the requests recorded by the BackEnd. A change to any of the
 * three shows up here. The second test empties that singleton's cache and then posts a
 * SessionListEvent, the order in which the drawer is expected to drop its rows.
 */
package com.synerel.vosapp.chat.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;
import com.ralvevo.jalsalia.commons.event.VipEventbus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.BackEnd;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void theChatTabListsTheSessionsOfADimensionAndSwitchesDimensionAndStatus() throws Exception {
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("晨光日用品有限公司") && screen.contains("在线"));
        assertTrue(screen, screen.contains("林小红") && screen.contains("今天下单什么时候发货？") && screen.contains("陈大文"));
        assertTrue(screen, screen.contains("历史会话（1）") && !screen.contains("王小明") && !screen.contains("赵敏"));
        // the customer's own picture, not the default avatar
        View row = host.find("林小红", false);
        // Climbs from the name's view through its parents until one holds an avatar view, which is
        // taken as the row; this assumes such an ancestor exists.
        while (row.findViewById(R.id.iv_avatar) == null) {
            row = (View) row.getParent();
        }
        ImageView avatar = row.findViewById(R.id.iv_avatar);
        assertNotEquals(R.drawable.icon_profile_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        host.tap("历史会话（1）");
        assertTrue(host.screen(), host.screen().contains("王小明"));

        // the drawer: both dimensions of the agent, the current one first, with their unread counts
        host.tap("fl_drawer", 1500);
        screen = host.screen();
        // The current dimension must come before the other store. The search for the company name
        // starts 40 characters before the current-label, so a label at index 100 searches from 60.
        // If the label is missing, indexOf treats the negative start as 0.
        assertTrue(screen, screen.indexOf("晨光日用品有限公司", screen.indexOf("当前") - 40) < screen.indexOf("晨光官方旗舰店"));
        assertTrue(screen, screen.contains("4") && screen.contains("自营 • 店铺ID  S2001"));
        host.tap("在线 晨光官方旗舰店", 1500);
        screen = host.screen();
        assertTrue(screen, screen.contains("赵敏") && screen.contains("旗舰店的钢笔有礼盒装吗？") && !screen.contains("林小红"));
        assertTrue(ChatSessionManager2.getInstance().getDimension().storeId.equals("S2001"));

        // the agent goes offline for this store: the stand-in keeps it, and the next sync still says so
        host.tap("在线").tap("离线", 3000);
        BackEnd backEnd = StandInServer.startOnce();
        // Only the switched store, S2001, may appear in the dimension list of the logout request.
        assertTrue(backEnd.seen.stream().anyMatch(r -> r.path.equals("/vst/changeAgentStatusV2")
                && "logout".equals(r.param("agentStatusCode")) && r.param("serviceDimensionList").contains("S2001")));
        // Lets a later sync run, so the checks below show that the offline state survives that
        // sync instead of being reset.
        host.run(3000);
        screen = host.screen();
        assertTrue(screen, screen.contains("离线") && !screen.contains("在线"));
        assertTrue("logout".equals(ChatSessionManager2.getInstance().getDimension().agentStatusCode));
        assertFalse(backEnd.seen.stream().anyMatch(r -> r.path.equals("/vst/changeAgentStatusV2") && r.param("serviceDimensionList").contains("V1001")));
    }

    @Test
    public void theDrawerDropsItsRowsWhenTheDimensionCacheIsEmptied() throws Exception {
        AppHost host = Logins.bySms("13800001111").tap("客服", 3000).tap("fl_drawer", 1500);
        assertTrue(host.screen(), host.screen().contains("自营 • 店铺ID  S2001"));
        // as a store switch or logout does, then a session list event
        ChatSessionManager2.getInstance().reset();
        VipEventbus.getDefault().post(new SessionListEvent());
        host.run(500);
        assertFalse(host.screen(), host.screen().contains("自营 • 店铺ID  S2001"));
    }
}
