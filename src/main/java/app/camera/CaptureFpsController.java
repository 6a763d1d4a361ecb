/*
 * Picks an auto-exposure target frame-rate range once, in the constructor, and writes it into
 * every capture request passed to a(...). On a device whose manufacturer is "google" and model is
 * "Pixel 4a" the range is fixed at 30 to 30. Otherwise it scans the ranges from
 * cameraProperties.c(). setFpsRange can replace the choice later, and isEnabled always returns
 * true, so a(...) always sets the key.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import features.CameraFeature;
import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.DeviceInfo;

public class CaptureFpsController extends CameraFeature {
    private static final Range DEFAULT_FPS_RANGE = new Range(30, 30);
    private Range fpsRange;

    public CaptureFpsController(CameraProperties cameraProperties) {
        super(cameraProperties);
        if (isPixel4a()) {
            fpsRange = DEFAULT_FPS_RANGE;
        } else {
            // Pick the available range with the highest upper bound of at least 10
            Range[] ranges = cameraProperties.c();
            if (ranges != null) {
                for (Range range : ranges) {
                    Integer upper = (Integer)range.getUpper();
                    // A strict greater-than keeps the first of several ranges with the same upper
                    // bound, and uppers below 10 are never taken. For example, [15,15], [7,30],
                    // [30,30] yields [7,30]. If nothing qualifies or c() returns null, fpsRange
                    // stays null.
                    if (upper >= 10 && (fpsRange == null || upper > (Integer)fpsRange.getUpper())) {
                        fpsRange = range;
                    }
                }
            }
        }
    }

    private boolean isPixel4a() {
        String manufacturer = DeviceInfo.a();
        String model = DeviceInfo.b();
        return manufacturer != null
                && manufacturer.equals("google")
                && model != null
                && model.equals("Pixel 4a");
    }

    @Override
    public void a(CaptureRequest.Builder requestBuilder) {
        if (!isEnabled()) {
            return;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
    }

    public boolean isEnabled() {
        return true;
    }

    public void setFpsRange(Range fpsRange) {
        this.fpsRange = fpsRange;
    }
}
