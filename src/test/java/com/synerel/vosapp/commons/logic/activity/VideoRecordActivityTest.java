/*
 * Opens the chooser with its camera tile, records a take of about three seconds, accepts it, and
 * checks that the chooser finishes with the recorded file as its result. Unlike the chooser test,
 * no format extra is passed here.
 */
package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synerel.vosapp.commons.logic.model.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /** The chooser's camera tile: record a take, review it, use it; the chooser hands it back. */
    @Test
    public void recordsATakeAndReturnsItThroughTheChooser() throws Exception {
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭");
        Intent intent = new Intent(host.current(), VideoChooseActivity.class)
                .putExtra(VideoChooseActivity.EXTRA_SHOW_VIDEO_CAMERA, true)
                .putExtra("EXTRA_REQ_CODE", 3).putExtra("EXTRA_REQ_MAX_DURATION", 30).putExtra("EXTRA_REQ_MIN_DURATION", 2);
        host.current().startActivityForResult(intent, 3);
        host.run(1000).steps("allow;wait:1000");
        Activity chooser = host.current();
        host.steps("tap:拍摄;allow;wait:1000");
        assertTrue(host.screen(), host.current() instanceof VideoRecordActivity);
        // The first tap on the record button starts recording and the second stops it, 3200 ms
        // apart; the 2 to 5 s range asserted below leaves room around that length.
        host.steps("allow;wait:1500;tap:btn_record;wait:3200;tap:btn_record;wait:500");
        String screen = host.screen();
        assertTrue(screen, screen.contains("重拍") && screen.contains("使用视频"));
        host.steps("tap:使用视频;wait:1500");
        // Landing on the main activity shows that both the recorder and the chooser have closed.
        assertTrue(host.screen(), host.current() instanceof com.synerel.vosapp.activity.MainActivity);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        VideoBean take = (VideoBean) shadowOf(chooser).getResultIntent().getSerializableExtra("EXTRA_RES_VIDEO_BEAN");
        // Checks the shape of the path, a digits-only name with an mp4 extension under the video
        // folder, and that the file is not empty.
        assertTrue(take.videoUrl, take.videoUrl.matches(".*/vos/video/\\d+\\.mp4") && new java.io.File(take.videoUrl).length() > 0);
        assertTrue(String.valueOf(take.videoTime), take.videoTime >= 2 && take.videoTime <= 5);
    }
}
