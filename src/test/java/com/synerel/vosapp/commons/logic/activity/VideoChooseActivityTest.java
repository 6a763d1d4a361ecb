/*
 * Exercises the video chooser opened for a result with duration and format limits, and the named
 * TaskPool its list loads on. The first test shows which gallery videos are listed, which are
 * refused with a toast when tapped, and what the chosen video's result intent carries. The second
 * test fills a one-thread pool and its queue, then checks that a rejected task is kept and runs
 * once the pool frees.
 */
package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synerel.vosapp.commons.logic.model.VideoBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Gallery;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class VideoChooseActivityTest {

    /** The chooser as the conversation's "video" tool opens it: camera tile, 2 to 30 s, the agent's format. */
    @Test
    public void listsTheGalleryVideosWithinTheLimitsAndReturnsTheChosenOne() throws Exception {
        // the gallery's videos: short.mp4 1.5 s, clip.mp4 12 s, huge.mp4 8 s in 4K, long.mp4 45 s, other.webm 6 s
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭");

        Intent intent = new Intent(host.current(), VideoChooseActivity.class)
                .putExtra(VideoChooseActivity.EXTRA_SHOW_VIDEO_CAMERA, true)
                .putExtra("EXTRA_REQ_CODE", 3).putExtra("EXTRA_REQ_MAX_DURATION", 30).putExtra("EXTRA_REQ_MIN_DURATION", 2)
                .putExtra(VideoChooseActivity.EXTRA_VIDEO_FORMAT, "mp4");
        host.current().startActivityForResult(intent, 3);
        host.run(1000).steps("allow;wait:1500");
        Activity chooser = host.current();
        String screen = host.screen();
        assertTrue(screen, chooser instanceof VideoChooseActivity && screen.contains("拍摄"));
        // Max duration and format filter the list: the 45 s video exceeds 30 and the webm file is
        // not mp4, so neither appears. The 1.5 s video is listed as 00:01 and is refused only when
        // tapped.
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
        assertEquals(Gallery.file("clip.mp4").getPath(), chosen.videoUrl);
    }

    /** The video list loads on a named task pool; a second pool's task kept while that pool was full runs later. */
    @Test
    public void aTaskRejectedByASecondPoolRunsOnceItHasRoom() throws Exception {
        // Creating this pool first makes the pool under test a second named pool, the case the
        // test is about.
        concurrent.TaskPool.getPool("first-pool", 1, 1, 60L, TimeUnit.SECONDS, false);
        concurrent.TaskPool pool = concurrent.TaskPool.getPool("second-pool", 1, 1, 60L, TimeUnit.SECONDS, false);
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the pool thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
        for (int i = 0; i < 16; i++) {
            pool.execute(() -> { });
        }
        pool.execute(ran::countDown);   // one thread busy, its queue of 16 full: rejected and kept
        busy.countDown();
        // Fails if the kept task has not run within five seconds after the blocking task is
        // released.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
