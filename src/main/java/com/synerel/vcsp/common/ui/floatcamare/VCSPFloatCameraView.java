/*
 * Places a camera preview inside a floating window and exposes a user camera type in which 1 means
 * the back camera and any other value means the front. show() first attaches the window and then
 * starts the camera. If the camera fails, the window is hidden; on success, the window is resized
 * to the view's preview-derived size and shown again to apply it. hide() and dismiss() both
 * release the camera before hiding or removing the window.
 */
package com.synerel.vcsp.common.ui.floatcamare;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;

public class VCSPFloatCameraView implements DialogInterface {
    private final VCSPCameraView mCameraView;
    private final FloatView mFloatView;

    public VCSPFloatCameraView(Context context) {
        mFloatView = new FloatView(context);
        mCameraView = new VCSPCameraView(context);
        mFloatView.setContentView(mCameraView);
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        mCameraView.stopPreview();
        mFloatView.dismiss();
    }

    public int getType() {
        return mapUserType(mCameraView.getType());
    }

    public void hide() {
        mCameraView.stopPreview();
        mFloatView.hide();
    }

    public boolean isShowing() {
        return mFloatView.isShowing();
    }

    public VCSPFloatCameraView setExpectHeight(int height) {
        mCameraView.setExpectHeight(height);
        return this;
    }

    public VCSPFloatCameraView setExpectWidth(int width) {
        mCameraView.setExpectWidth(width);
        return this;
    }

    public VCSPFloatCameraView setLocation(int x, int y) {
        mFloatView.setLocation(x, y);
        return this;
    }

    public VCSPFloatCameraView setType(int type) {
        mCameraView.setType(mapCameraType(type));
        return this;
    }

    public boolean show() {
        boolean shown = mFloatView.show();
        // Short-circuit evaluation means the camera is opened only when the window was attached.
        boolean success = shown && mCameraView.starPreview();
        if(shown && !success) {
            mFloatView.hide();
        }
        if(success && mCameraView.getRealWidth() > 0 && mCameraView.getRealHeight() > 0) {
            // The float view's setters only mark the params as changed, so this second show()
            // applies them through a layout update.
            mFloatView.setWidth(mCameraView.getRealWidth()).setHeight(mCameraView.getRealHeight()).show();
        }
        return success;
    }

    // user type 1 is the back camera, 0 the front camera
    private int mapCameraType(int type) {
        switch(type) {
            case 1:
                return Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // default to front
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private int mapUserType(int type) {
        // The inverse of mapCameraType: the back facing maps to 1, and any other value maps to 0.
        switch(type) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                return 1;
        }
        // default to front
        return 0;
    }
}
