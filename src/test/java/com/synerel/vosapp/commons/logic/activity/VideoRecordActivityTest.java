package com.synerel.vosapp.commons.logic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.vosapp.commons.logic.model.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRecordActivityTest.Recorder.class)
public class VideoRecordActivityTest {

    /** The device's recorder: what it records lands in the output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[4096]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SurfaceView surface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chooser's camera tile: record a take, review it, use it; the chooser hands it back. */
    @Test
    public void recordsATakeAndReturnsItThroughTheChooser() throws Exception {
        // a device's display and clock: frames and count-downs as time passes
        ShadowChoreographer.setPaused(true);
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        // a phone with one back camera and its 720p profile
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 30, 6_000_000, 1280, 720, 3, 96_000, 44_100, 1));

        AppHost host = Logins.bySms("13800001111").steps("tap:关闭");
        Intent intent = new Intent(host.current(), VideoChooseActivity.class)
                .putExtra(VideoChooseActivity.EXTRA_SHOW_VIDEO_CAMERA, true)
                .putExtra("EXTRA_REQ_CODE", 3).putExtra("EXTRA_REQ_MAX_DURATION", 30).putExtra("EXTRA_REQ_MIN_DURATION", 2);
        host.current().startActivityForResult(intent, 3);
        host.run(1000).steps("allow;wait:1000");
        Activity chooser = host.current();
        host.steps("tap:拍摄;allow;wait:1000");
        assertTrue(host.screen(), host.current() instanceof VideoRecordActivity);
        host.steps("allow;wait:500");

        // the display creates the preview surface, which opens the camera
        SurfaceView preview = surface(host.current().getWindow().getDecorView());
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.run(1000);

        host.steps("tap:btn_record;wait:3200;tap:btn_record;wait:500");
        String screen = host.screen();
        assertTrue(screen, screen.contains("重拍") && screen.contains("使用视频"));
        host.steps("tap:使用视频;wait:1500");
        assertTrue(host.screen(), host.current() instanceof com.synerel.vosapp.activity.MainActivity);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        VideoBean take = (VideoBean) shadowOf(chooser).getResultIntent().getSerializableExtra("EXTRA_RES_VIDEO_BEAN");
        assertTrue(take.videoUrl, take.videoUrl.matches(".*/vos/video/\\d+\\.mp4") && new java.io.File(take.videoUrl).length() > 0);
        assertTrue(String.valueOf(take.videoTime), take.videoTime >= 2 && take.videoTime <= 5);
    }
}
