package camera.features.autofocus;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.features.autofocus.FocusMode;

import features.CameraFeature;

/**
 * Exposes the auto focus functionality of the {@link android.hardware.camera2} API.
 */
public class AutoFocusFeature extends CameraFeature {

    private FocusMode currentSetting = FocusMode.auto;
    private final boolean continuousPicture;

    /**
     * Creates a new instance of the {@link AutoFocusFeature}.
     *
     * @param cameraProperties Collection of characteristics for the current camera device.
     */
    public AutoFocusFeature(CameraProperties cameraProperties, boolean continuousPicture) {
        super(cameraProperties);
        this.continuousPicture = continuousPicture;
    }

    @Override
    public void updateBuilder(CaptureRequest.Builder requestBuilder) {
        // When unsupported, the builder is left untouched.
        if (!checkIsSupported()) {
            return;
        }

        switch (currentSetting) {
            case locked:
                // Locked uses AF_MODE_AUTO, where the lens holds its position until a focus
                // trigger is sent.
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                break;
            case auto:
                // The flag picks the continuous mode: true gives CONTINUOUS_PICTURE, false gives
                // CONTINUOUS_VIDEO.
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        continuousPicture ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                break;
        }
    }

    public boolean checkIsSupported() {

        int[] supportedModes = cameraProperties.f();
        Float minFocusDistance = cameraProperties.o();

        // A null or zero value counts as fixed focus. The Float is unboxed for the comparison with
        // 0.
        boolean isFixed = minFocusDistance == null || minFocusDistance == 0;

        // Auto focus is supported when the lens is not fixed-focus and offers a mode other than OFF.
        return !isFixed
                && supportedModes.length != 0
                && !(supportedModes.length == 1 && supportedModes[0] == CaptureRequest.CONTROL_AF_MODE_OFF);
    }

    public FocusMode getFocusMode() {
        return currentSetting;
    }

    /**
     * The new mode takes effect only on the next updateBuilder call.
     */
    public void setFocusMode(FocusMode mode) {
        currentSetting = mode;
    }
}
