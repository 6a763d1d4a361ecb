package com.synerel.vosapp.supplychain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.commons.logic.web.H5DomainWhitelistManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.format.FormatUtils;
import host.AppHost;
import host.CordovaPage;
import host.Logins;
import host.WebViews;

@RunWith(RobolectricTestRunner.class)
public class SupplyChianWebActivityTest {
    private static final String PAGE = "https://h5.example/web/supply.html";

    @Test
    public void aSupplyChainPageUsesTheVosappBridge() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        FormatUtils.openUrl(host.current(), PAGE, "1");   // as a workbench tool of adapter "1" opens it
        host.run(2000);
        assertTrue(host.screen(), host.current() instanceof SupplyChianWebActivity);
        assertEquals(PAGE, WebViews.page(host.web()));
        // the bar shows the page's title
        assertEquals("采购单确认", ((SupplyChianWebActivity) host.current()).titleView.getText().toString());
        CordovaPage page = host.page();

        // the signed-in user, read at once
        assertEquals("10001", page.bridge("getCurrentUserSync", "").json().getJSONObject("data").getString("userId"));

        // the vendor's purchase orders to confirm, through the app's signed request
        String list = "{\"url\":\"/scm/purchase/list\",\"param\":{\"status\":\"0\"}}";
        String confirm = "{\"url\":\"/scm/purchase/confirm\",\"param\":{\"orderNo\":\"PO-7001\"}}";
        CordovaPage.Answer orders = page.bridge("request", list);
        assertTrue(orders.ok);
        assertEquals(2, orders.json().getJSONObject("data").getInt("total"));

        // one confirmed: the list keeps it, a second confirmation is refused
        assertEquals("1", page.bridge("request", confirm).json().getJSONObject("data").getString("status"));
        assertEquals(1, page.bridge("request", list).json().getJSONObject("data").getInt("total"));
        assertEquals("该采购单已确认", page.bridge("request", confirm).json().getString("msg"));

        // a picture of the app's files folder, read back by its plain path
        File picture = new File(host.current().getFilesDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String image = "{\"file\":\"" + picture.getPath() + "\"}";
        assertTrue(page.bridge("getImageDataSync", image).json().getString("data").startsWith("data:image/jpg;base64,"));

        // a video of the page saved to the phone (storage switched on in the app's settings)
        host.steps("grant:READ_MEDIA_IMAGES;grant:READ_MEDIA_VIDEO");
        assertTrue(page.bridge("saveVideo", "{\"url\":\"https://img.example/shell/img/goods-1.png\"}").ok);

        // back with no page history leaves the screen
        host.steps("page:vosapp/goBack;wait:1500");
        assertTrue(host.screen(), host.current() instanceof MainActivity);

        // the workbench's 消息 opens a local page (unpacked from the app's assets): the bar shows its document's title
        host.steps("tap:关闭;tap:fl_online;wait:2000");
        assertEquals("消息", ((SupplyChianWebActivity) host.current()).titleView.getText().toString());
    }

    @Test
    public void aCameraRequestDeniedForGoodOffersTheSettingsNextTime() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        FormatUtils.openUrl(host.current(), PAGE, "1");
        host.run(2000);
        android.webkit.WebView web = host.web();
        // the page's file input asks for the camera; the user denies it and is not asked for a rationale
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, null);
        host.answerPermissions(false);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, null);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("去打开"));
    }

    @Test
    public void aFileOutsideTheLocalPagesMayNotCallTheBridge() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.steps("tap:关闭;tap:fl_online;wait:2000");
        String local = host.web().getUrl();
        assertTrue(local, local.startsWith("file:") && H5DomainWhitelistManager.getInstance().checkDomainCanInvokeCordova(local));
        assertFalse(H5DomainWhitelistManager.getInstance().checkDomainCanInvokeCordova("file:///sdcard/Download/page.html"));
    }

    @Test
    public void thePagesCameraGetsAContentUriOfTheAppsFileProvider() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        host.steps("open:vosrouter://webview/local?url=" + PAGE + ";wait:2500;page:vosapp/openCamera;allow;wait:1000;allow;wait:1000");
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // a file: Uri handed to another app throws FileUriExposedException from Android 7 on
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(String.valueOf(output), "content", output.getScheme());
        // the camera writes the take through it, and the page gets the picture
        host.steps("pick:goods.png;wait:3000");
        assertTrue(shadowOf(host.web()).getLastLoadedUrl(), shadowOf(host.web()).getLastLoadedUrl().contains("(true,{\"file\""));
    }
}
