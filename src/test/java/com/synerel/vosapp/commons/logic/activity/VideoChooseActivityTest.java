package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.synerel.vosapp.commons.logic.model.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class VideoChooseActivityTest {

    /** A video in the device's gallery. */
    private static Uri video(AppHost host, String name, String mime, long durationMs, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, mime);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.SIZE, 2_000_000L);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        return host.current().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The chooser as the conversation's "video" tool opens it: camera tile, 2 to 30 s, the agent's format. */
    @Test
    public void listsTheGalleryVideosWithinTheLimitsAndReturnsTheChosenOne() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭");
        video(host, "short.mp4", "video/mp4", 1500, 1280, 720);
        Uri good = video(host, "good.mp4", "video/mp4", 12_000, 1280, 720);
        video(host, "huge.mp4", "video/mp4", 8_000, 4096, 2160);
        video(host, "long.mp4", "video/mp4", 45_000, 1280, 720);
        video(host, "other.webm", "video/webm", 6_000, 640, 480);

        Intent intent = new Intent(host.current(), VideoChooseActivity.class)
                .putExtra(VideoChooseActivity.EXTRA_SHOW_VIDEO_CAMERA, true)
                .putExtra("EXTRA_REQ_CODE", 3).putExtra("EXTRA_REQ_MAX_DURATION", 30).putExtra("EXTRA_REQ_MIN_DURATION", 2)
                .putExtra(VideoChooseActivity.EXTRA_VIDEO_FORMAT, "mp4");
        host.current().startActivityForResult(intent, 3);
        host.run(1000).steps("allow;wait:1500");
        Activity chooser = host.current();
        String screen = host.screen();
        assertTrue(screen, chooser instanceof VideoChooseActivity && screen.contains("拍摄"));
        assertTrue(screen, screen.contains("00:01") && screen.contains("00:12") && screen.contains("00:08"));
        assertFalse(screen, screen.contains("00:45") || screen.contains("00:06"));

        host.tap("00:01");
        assertTrue(host.toasts(), host.toasts().contains("不能上传短于2s的视频哦~"));
        host.tap("00:08");
        assertTrue(host.toasts(), host.toasts().contains("视频可能分辨率过大，请换个小点的哦"));
        assertTrue(host.current() == chooser);

        host.tap("00:12", 1000);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        VideoBean chosen = (VideoBean) shadowOf(chooser).getResultIntent().getSerializableExtra("EXTRA_RES_VIDEO_BEAN");
        assertEquals(12, chosen.videoTime);
        try (android.database.Cursor row = chooser.getContentResolver().query(good, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(row.getString(0), chosen.videoUrl);
        }
    }
}
