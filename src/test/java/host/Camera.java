package host;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The device's camera: one back camera (mounted at 90°) with its 720p recording profile, and its
 * recorder, whose take lands in the output file when it stops (a small file with the take's time,
 * whose first frame the decoder gives).
 * The display creates a shown SurfaceView's surface ({@link AppHost}), which opens the preview.
 */
@Implements(MediaRecorder.class)
public class Camera extends ShadowMediaRecorder {
    private long started;

    /** The phone's camera, as the host starts the app. */
    static void install() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 30, 6_000_000, 1280, 720, 3, 96_000, 44_100, 1));
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = android.os.SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(("ftypmp42 a take of " + (android.os.SystemClock.uptimeMillis() - started) + " ms").getBytes(StandardCharsets.UTF_8));
            out.write(new byte[4096]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // its first frame, as the decoder reports it (at 0, and where getFrameAtTime() looks)
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(36, 64, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.DKGRAY);
        ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, frame);
        ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 1, frame);
    }
}
