/*
 * Wraps a camera preview view inside a floating window and drives both as one dialog. The setters
 * set size, position and camera facing before show. show attaches the window, starts the preview,
 * and then resizes the window to the preview's real size. hide keeps the window attached but
 * invisible, while dismiss and cancel remove it; each of them stops the preview first.
 */
package com.synerel.vcsp.common.ui.floatcamare;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;

public class FloatCameraDialog implements DialogInterface {

    private final VCSPCameraView cameraView;

    private final FloatWindowDialog floatWindow;

    public FloatCameraDialog(Context context) {
        floatWindow = new FloatWindowDialog(context);
        cameraView = new VCSPCameraView(context);
        floatWindow.setView(cameraView);
    }

    public void hide() {
        cameraView.stopPreview();
        floatWindow.hide();
    }

    public boolean isShowing() {
        return floatWindow.isShowing();
    }

    @Override
    public void cancel() {
        dismiss();
    }

    public FloatCameraDialog setExpectHeight(int expectHeight) {
        cameraView.setExpectHeight(expectHeight);
        return this;
    }

    @Override
    public void dismiss() {
        cameraView.stopPreview();
        floatWindow.dismiss();
    }

    public FloatCameraDialog setExpectWidth(int expectWidth) {
        cameraView.setExpectWidth(expectWidth);
        return this;
    }

    public FloatCameraDialog setPosition(int x, int y) {
        floatWindow.setPosition(x, y);
        return this;
    }

    public FloatCameraDialog setType(int type) {
        cameraView.setType(toCameraType(type));
        return this;
    }

    public boolean show() {
        // Short-circuit evaluation means the preview is never started if the window cannot be
        // shown.
        boolean result = floatWindow.show() && cameraView.starPreview();
        // If the size is known, for example 640 by 480, the window size changes from wrap-content.
        // The layout is then marked as changed, and the second show updates the attached window in
        // place.
        if (result && cameraView.getRealWidth() > 0 && cameraView.getRealHeight() > 0) {
            floatWindow.setWidth(cameraView.getRealWidth()).setHeight(cameraView.getRealHeight()).show();
        }
        return result;
    }

    // 1 selects the back camera, anything else the front camera
    private int toCameraType(int type) {
        switch (type) {
        case 1:
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        default:
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }
}
