package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.synerel.vosapp.commons.logic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

    /** A finger drag across the pager, right to left. */
    private static void swipeLeft(AppHost host, View pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.08f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.8f, y, 0));
        host.run(1500);
    }

    @Test
    public void swipeThroughThePicturesAndSaveOne() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;open:vosrouter://image/browse?params={'images':["
                + "'https://img.example/shell/img/goods-1.png','https://img.example/shell/img/goods-2.png','https://img.example/shell/img/goods-3.png'],'index':0};wait:1500");
        assertTrue(host.screen(), host.current() instanceof ImageBrowseActivity && host.screen().contains("1/3"));
        View pager = host.current().findViewById(R.id.image_viewpager);
        swipeLeft(host, pager);
        assertTrue(host.screen(), host.screen().contains("2/3"));

        host.steps("tap:保存;allow;wait:3000");
        assertTrue(host.screen(), host.toasts().contains("图片已经保存到相册"));
        host.tap("关闭", 1000);
        assertEquals("com.synerel.vosapp.activity.MainActivity", host.current().getClass().getName());
    }
}
