/*
 * Opens the image browser through the router with three pictures and checks that the page counter
 * follows a swipe. It then saves the current picture and closes back to the main screen. Finally
 * it reopens the browser with no pictures and checks that tapping save keeps the screen open.
 */
package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

    @Test
    public void swipeThroughThePicturesAndSaveOne() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;open:vosrouter://image/browse?params={'images':["
                + "'https://img.example/shell/img/goods-1.png','https://img.example/shell/img/goods-2.png','https://img.example/shell/img/goods-3.png'],'index':0};wait:1500");
        // The counter reads position over total, so index 0 of three shows as 1/3 and one left
        // swipe moves it to 2/3.
        assertTrue(host.screen(), host.current() instanceof ImageBrowseActivity && host.screen().contains("1/3"));
        host.steps("swipe:image_viewpager=left");
        assertTrue(host.screen(), host.screen().contains("2/3"));

        host.steps("tap:保存;allow;wait:3000");
        assertTrue(host.screen(), host.toasts().contains("图片已经保存到相册"));
        host.tap("关闭", 1000);
        assertEquals("com.synerel.vosapp.activity.MainActivity", host.current().getClass().getName());

        // opened without pictures, the save button saves nothing
        host.steps("open:vosrouter://image/browse?params={'index':0};wait:1500;tap:保存;wait:1500");
        assertTrue(host.screen(), host.current() instanceof ImageBrowseActivity);
    }
}
