/*
 * Covers the web page screen. A page opened through FormatUtils.openUrl calls the ui and base
 * plug-ins through the bridge that host.page() exposes. Each call returns an Answer whose ok flag
 * and JSON code separate success from refusal. The first test also checks pull-to-refresh, HTTP
 * requests made for the page, brand switching, and how many page screens stack before one is
 * reused. Two tests write a menu item and a channel bar to a Parcel and read them back field by
 * field, and the last test checks which page addresses get the user token.
 */
package com.synerel.vosapp.commons.logic.baseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Parcel;

import com.ralvevo.jalsalia.commons.h5process.model.ChannelBarModel;
import com.ralvevo.jalsalia.commons.h5process.model.DrawMenuGroup;
import com.ralvevo.jalsalia.commons.h5process.model.DropdownData;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;

import org.json.JSONObject;

import app.format.FormatUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.CordovaPage;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class NewSpecialActivityTest {
    private static final String PAGE = "https://h5.example/web/activity.html";

    @Test
    public void aWebPageCallsTheBaseAndUiPlugInsThroughTheBridge() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        FormatUtils.openUrl(host.current(), PAGE, null);   // as the app's screens open a web page
        host.run(2500);
        NewSpecialActivity screen = (NewSpecialActivity) host.current();
        VipCordovaWebView web = screen.getPageModel().webView;
        // The loaded URL is the page plus a query the screen adds, so only the prefix is fixed.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(PAGE + "?"));
        CordovaPage page = host.page();

        // the nav bar the page asks for: white, and the height of the bar for the page's layout
        CordovaPage.Answer nav = page.exec("ui", "setNavbar", new JSONObject()
                .put("isWhite", "false").put("opacity", "1").put("backgroundColor", "#ffffff").put("immersed", "false"));
        assertTrue(nav.toString(), nav.ok);
        assertEquals(1, nav.json().getInt("code"));
        // data.top gives the page the bar height to lay out under; the check only sets a floor of
        // 44.
        assertTrue(nav.json().getJSONObject("data").getInt("top") >= 44);
        // 0xffffffff is opaque white in ARGB, matching the #ffffff the page asked for.
        assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) screen.findViewById(
                com.synerel.vosapp.commons.logic.R.id.header_id).getBackground()).getColor());

        // pull-to-refresh reloads the page until the page turns it off
        int reloads = shadowOf(web).getReloadInvocations();
        // Pulls the web layout down by 600 to trigger a refresh.
        host.steps("drag:subject_web_layout=0,600");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // A flag of "0" turns pull-to-refresh off, so the second drag must leave the count
        // unchanged.
        assertTrue(page.exec("ui", "enablePullRefresh", new JSONObject().put("flag", "0")).ok);
        host.steps("drag:subject_web_layout=0,600");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // the vendor's activities through the app's HTTP request, then a sign-up that the list keeps
        JSONObject list = new JSONObject().put("url", "https://h5.example/h5api/activity/list").put("method", "get");
        // The answer nests the back end's body as data.resp, so the activity list sits at
        // data.resp.data.activities.
        CordovaPage.Answer first = page.exec("base", "httpRequest", list);
        assertEquals(first.toString(), 1, first.json().getInt("code"));
        JSONObject summer = first.json().getJSONObject("data").getJSONObject("resp").getJSONObject("data")
                .getJSONArray("activities").getJSONObject(0);
        assertEquals("夏日家清节", summer.getString("title"));
        assertFalse(summer.getBoolean("signed"));
        // The post body is passed in params as a JSON string, not as a nested object.
        CordovaPage.Answer signUp = page.exec("base", "httpRequest", new JSONObject()
                .put("url", "https://h5.example/h5api/activity/signup").put("method", "post")
                .put("params", new JSONObject().put("activityId", "A301").toString()));
        assertEquals(signUp.toString(), 1, signUp.json().getInt("code"));
        // Reading the list again shows the sign-up was kept: the first activity is now signed and
        // has one place left.
        JSONObject after = page.exec("base", "httpRequest", list).json().getJSONObject("data").getJSONObject("resp")
                .getJSONObject("data").getJSONArray("activities").getJSONObject(0);
        assertTrue(after.getBoolean("signed"));
        assertEquals(1, after.getInt("left"));

        // a full activity: the page gets the back end's refusal
        CordovaPage.Answer full = page.exec("base", "httpRequest", new JSONObject()
                .put("url", "https://h5.example/h5api/activity/signup").put("method", "post")
                .put("params", new JSONObject().put("activityId", "A302").toString()));
        // A refused request reaches the page as code 0, with the back end's message under
        // data.resp.msg.
        assertEquals(0, full.json().getInt("code"));
        assertEquals("报名名额已满", full.json().getJSONObject("data").getJSONObject("resp").getString("msg"));

        // the page's page-view log is taken
        assertTrue(page.exec("base", "sendPageLog", new JSONObject().put("page", "page_activity_signup")).ok);

        // a brand that the store does not have: nothing is switched, and the page is told so
        CordovaPage.Answer otherBrand = page.exec("base", "switchBrandSn", new JSONObject().put("brandSn", "B3004"));
        // A brand the store lacks makes the call fail with ok false.
        assertFalse(otherBrand.toString(), otherBrand.ok);

        // pages opened from pages: two more levels, then the next one opens in the same page
        FormatUtils.openUrl(screen, PAGE + "?level=2", null);
        host.run(2500);
        // While the stack is shallow, a page opened from a page gets a new screen.
        NewSpecialActivity second = (NewSpecialActivity) host.current();
        assertNotSame(screen, second);
        FormatUtils.openUrl(second, PAGE + "?level=3", null);
        host.run(2500);
        NewSpecialActivity third = (NewSpecialActivity) host.current();
        assertNotSame(second, third);
        FormatUtils.openUrl(third, PAGE + "?level=4", null);
        host.run(1000);
        // The fourth open reuses the third screen. Its URL already has a query, so the screen's
        // own parameters follow an ampersand.
        assertSame(third, host.current());
        assertTrue(shadowOf(third.getPageModel().webView).getLastLoadedUrl().startsWith(PAGE + "?level=4&"));
    }

    @Test
    public void aMenuItemCrossesToTheWebProcessWithItsLogosSceneAndBackgrounds() {
        DrawMenuGroup.MenuItem item = new DrawMenuGroup.MenuItem();
        item.name = "频道";
        item._show_index = 2;
        item.channelLogo = "https://img.example/logo.png";
        item.darkChannelLogo = "https://img.example/logo-dark.png";
        item.dropdown = new DropdownData();
        item.dropdown.defaultPicture = "https://img.example/dropdown.png";
        item.scene_entry_id = "S1";
        item.topBackgroundImg = "https://img.example/top.png";
        item.topBackgroundColor = "#ffffff";
        item.darkTopBackgroundImg = "https://img.example/top-dark.png";
        item.darkTopBackgroundColor = "#000000";
        item.pageBackgroundImg = "https://img.example/page.png";
        item.darkPageBackgroundImg = "https://img.example/page-dark.png";
        // Rewinds to the start before reading; without this the read would begin after the written
        // data.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy must carry every field, including the dark-mode logos and backgrounds and the
        // dropdown's picture.
        DrawMenuGroup.MenuItem copy = DrawMenuGroup.MenuItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("频道", copy.name);
        assertEquals(2, copy._show_index);
        assertEquals(item.channelLogo, copy.channelLogo);
        assertEquals(item.darkChannelLogo, copy.darkChannelLogo);
        assertEquals(item.dropdown.defaultPicture, copy.dropdown.defaultPicture);
        assertEquals("S1", copy.scene_entry_id);
        assertEquals(item.topBackgroundImg, copy.topBackgroundImg);
        assertEquals("#ffffff", copy.topBackgroundColor);
        assertEquals(item.darkTopBackgroundImg, copy.darkTopBackgroundImg);
        assertEquals("#000000", copy.darkTopBackgroundColor);
        assertEquals(item.pageBackgroundImg, copy.pageBackgroundImg);
        assertEquals(item.darkPageBackgroundImg, copy.darkPageBackgroundImg);
    }

    @Test
    public void aChannelBarCrossesToTheWebProcessWithItsFloatingBallAndDropdown() {
        Parcel empty = Parcel.obtain();
        // Reading from an empty parcel gives a model with default fields, which the test then
        // fills.
        ChannelBarModel bar = ChannelBarModel.CREATOR.createFromParcel(empty);
        empty.recycle();
        bar.name = "频道";
        bar.suspendedBallCode = "B1";
        bar.dropdown = new DropdownData();
        bar.dropdown.defaultPicture = "https://img.example/dropdown.png";
        Parcel parcel = Parcel.obtain();
        bar.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChannelBarModel copy = ChannelBarModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("频道", copy.name);
        assertEquals("B1", copy.suspendedBallCode);
        // Only these three fields are set, so only they are compared.
        assertEquals(bar.dropdown.defaultPicture, copy.dropdown.defaultPicture);
    }

    @Test
    public void theUserTokenGoesOnlyToPagesOfTheAppsOwnDomains() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        FormatUtils.openUrl(host.current(), PAGE, null);
        host.run(2500);
        Uri outside = Uri.parse(shadowOf(((NewSpecialActivity) host.current()).getPageModel().webView).getLastLoadedUrl());
        // A page outside the app's own domains still gets the user id, but no ut parameter.
        assertEquals("10001", outside.getQueryParameter("uid"));
        assertNull(outside.toString(), outside.getQueryParameter("ut"));

        FormatUtils.openUrl(host.current(), "https://h5.shop.example/vos/notify/notify-detail.html?noticeId=N024", null);
        host.run(2500);
        Uri own = Uri.parse(shadowOf(((NewSpecialActivity) host.current()).getPageModel().webView).getLastLoadedUrl());
        // A page on the app's own domain also gets ut.
        assertNotNull(own.toString(), own.getQueryParameter("ut"));
    }
}
