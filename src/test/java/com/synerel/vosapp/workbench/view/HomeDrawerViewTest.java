/*
 * Covers the home drawer. Logging out asks for confirmation, ends the session and shows
 * PhoneLoginActivity, and the next launch asks to log in again. After the logout request, the
 * workbench sends none of its section requests. The second test taps the drawer header in bursts
 * through tapHeader: nine quick taps or ten slow ones leave MainActivity, and ten quick taps open
 * UserInfoActivity. Going back from UserInfoActivity returns to MainActivity.
 */
package com.synerel.vosapp.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.synerel.vosapp.R;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import host.AppHost;
import host.Logins;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerViewTest {

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksToLogIn() throws Exception {
        // Closes what the login left open, opens the drawer from the company name, and taps 退出登录.
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:晨光日用品有限公司;wait:1500;tap:退出登录");
        assertTrue(host.screen(), host.screen().contains("确定要退出登录吗?"));
        host.steps("tap:确定;wait:3000");
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity);
        List<String> paths = StandInServer.startOnce().seen.stream().map(r -> r.path).collect(Collectors.toList());
        // Takes the token from the first logout request; orElse gives "" so that the check below
        // fails, showing the empty token.
        String logout = StandInServer.startOnce().seen.stream().filter(r -> r.path.equals("/bcs/login/loginOut"))
                .map(r -> r.param("token")).findFirst().orElse("");
        // The token starts with the logged-in user's session, which holds user id 10001.
        assertTrue(logout, logout.startsWith("session-10001-"));
        // the finished workbench asks for its sections no more
        List<String> after = paths.subList(paths.lastIndexOf("/bcs/login/loginOut"), paths.size());
        assertTrue(after.toString(), Collections.disjoint(after, Arrays.asList("/app/todo/queryTodoItems",
                "/app/common/queryHomeCommonTools", "/app/home/queryOperatorConfig", "/app/notice/queryNoticeList")));
        // restart finishes every screen, launches the app again and waits 3 seconds.
        host.steps("restart");
        // The second start has no session, so it opens on the login page.
        assertTrue(host.screen(), host.current() instanceof PhoneLoginActivity);
    }

    /** Taps the drawer's header n times, gap ms apart. */
    private static void tapHeader(AppHost host, int n, long gap) {
        for (int i = 0; i < n; i++) {
            // The header is looked up again on each pass from the current screen.
            View header = host.current().findViewById(R.id.click_view);
            header.performClick();
            host.run(gap);
        }
        // The extra wait lets any page the taps open come up before the caller checks the screen.
        host.run(1500);
    }

    @Test
    public void tenQuickTapsOnTheHeaderOpenTheUserInfoPage() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;tap:晨光日用品有限公司;wait:1500");
        // Nine taps are one short of ten, so nothing opens.
        tapHeader(host, 9, 100);
        assertTrue(host.current() instanceof MainActivity);
        // Ten taps 700 ms apart are too slow to count as a burst.
        tapHeader(host, 10, 700);
        assertTrue(host.current() instanceof MainActivity);
        // Ten taps 100 ms apart open the user info page.
        tapHeader(host, 10, 100);
        assertTrue(host.screen(), host.current() instanceof UserInfoActivity);
        assertTrue(host.screen(), host.screen().contains("useId：10001"));
        host.back();
        // The class is compared exactly, so a subclass or a different screen fails.
        assertEquals(MainActivity.class, host.current().getClass());
        assertFalse(host.screen().contains("useId：10001"));
    }
}
