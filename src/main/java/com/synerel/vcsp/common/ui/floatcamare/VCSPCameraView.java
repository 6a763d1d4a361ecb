/*
 * A SurfaceView that previews the first camera whose facing matches mType, using the deprecated
 * android.hardware.Camera API. starPreview opens and configures the camera: it picks an FPS range
 * within 10–20 fps and sets the display orientation from the screen rotation and the camera's
 * mounting angle. It also chooses a preview size near the aspect of the expected width and height,
 * then sizes the view to the preview's aspect. The surface callback starts, restarts or stops the
 * preview as the surface is created, changed or destroyed, while stopPreview also releases the
 * camera. The expected size and type must be set before starPreview to affect it.
 */
package com.synerel.vcsp.common.ui.floatcamare;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class VCSPCameraView extends SurfaceView {

    /**
     * The largest allowed difference between the candidate's width/height ratio and the target's.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;
    /**
     * Bounds in frames per second. They are multiplied by 1000 to match the units of Camera FPS
     * ranges.
     */
    private static final int MIN_FPS = 10;
    private static final int MAX_FPS = 20;
    /**
     * Sizes under 153600 pixels are never picked as candidates.
     */
    private static final int MIN_PREVIEW_PIXELS = 320 * 480;
    private static final boolean DBG = true;

    private static final String TAG = "VCSPCameraView";
    private Camera mCamera;
    private Camera.CameraInfo mCameraInfo;
    /**
     * View size derived from the chosen preview. Both stay 0 until setPreviewSize runs, and while
     * either is 0, onMeasure falls back to the default measuring.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Used as the target resolution when choosing a preview size.
     */
    private int mExpectWidth = 0;
    private int mExpectHeight = 0;
    /**
     * A Camera.CameraInfo facing constant, front by default.
     */
    private int mType = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public VCSPCameraView(Context context) {
        super(context);
        init();
    }

    public VCSPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VCSPCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Skips sizes under MIN_PREVIEW_PIXELS and those whose landscape-normalized aspect differs
     * from screenResolution x/y by more than 0.15. It returns an exact match at once, otherwise
     * the largest remaining size, otherwise the current preview size. Example: for a 1280x720
     * target (ratio 1.778), 640x480 (1.333, distortion 0.444) is skipped while 960x540 is kept. If
     * both target values are 0, the ratio is NaN, the distortion test never rejects anything, and
     * the largest size of at least MIN_PREVIEW_PIXELS wins.
     */
    private static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {

        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        // Without a supported list, falls back to the current size, and throws if that is also
        // missing.
        if (rawSupportedSizes == null) {
            logWarning("Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }
        StringBuilder previewSizesString = new StringBuilder();
        for (Camera.Size size : rawSupportedSizes) {
            previewSizesString.append(size.width).append('x').append(size.height).append(' ');
        }
        logInfo("Supported preview sizes: " + previewSizesString);

        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

        // Find a suitable size, with max resolution
        int maxResolution = 0;
        Camera.Size maxResPreviewSize = null;
        for (Camera.Size size : rawSupportedSizes) {
            int realWidth = size.width;
            int realHeight = size.height;
            int resolution = realWidth * realHeight;
            if (resolution < MIN_PREVIEW_PIXELS) {
                continue;
            }

            // The longer side is treated as the width, so sizes listed in portrait are compared
            // the same way as landscape ones.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                continue;
            }

            // The match is tested on the normalized dimensions, but the raw camera dimensions are
            // returned.
            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                logInfo("Found preview size exactly matching screen size: " + exactPoint);
                return exactPoint;
            }

            // Resolution is suitable; record the one with max resolution
            if (resolution > maxResolution) {
                maxResolution = resolution;
                maxResPreviewSize = size;
            }
        }

        // If no exact match, use largest preview size.
        if (maxResPreviewSize != null) {
            Point largestSize = new Point(maxResPreviewSize.width, maxResPreviewSize.height);
            logInfo("Using largest suitable preview size: " + largestSize);
            return largestSize;
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        if (defaultPreview == null) {
            throw new IllegalStateException("Parameters contained no preview size!");
        }
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        logInfo("No suitable preview sizes, using default: " + defaultSize);

        return defaultSize;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    private static void logInfo(String message) {
        if (DBG) {
            Log.i(TAG, message);
        }
    }

    static void logWarning(String message) {
        if (DBG) {
            Log.w(TAG, message);
        }
    }

    static void logWarning(Throwable t) {
        if (DBG) {
            Log.w(TAG, t);
        }
    }

    /**
     * Takes the first advertised range with a minimum of at least 10000 and a maximum of at most
     * 20000. For example, [15000,15000] qualifies while [7000,30000] does not. It only edits
     * parameters, which the caller must still apply with setParameters, and it leaves the range
     * unchanged when none fits.
     */
    private static void setBestPreviewFPS(Camera.Parameters parameters) {
        List<int[]> supportedPreviewFPSRanges = parameters.getSupportedPreviewFpsRange();
        logInfo("Supported FPS ranges: " + toString(supportedPreviewFPSRanges));
        int[] suitableFPSRange = null;
        if (supportedPreviewFPSRanges != null && !supportedPreviewFPSRanges.isEmpty()) {
            for (int[] fpsRange : supportedPreviewFPSRanges) {
                int thisMin = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int thisMax = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (thisMin >= MIN_FPS * 1000 && thisMax <= MAX_FPS * 1000) {
                    suitableFPSRange = fpsRange;
                    break;
                }
            }
            if (suitableFPSRange == null) {
                logInfo("No suitable FPS range?");
            } else {
                int[] currentFpsRange = new int[2];
                parameters.getPreviewFpsRange(currentFpsRange);
                if (Arrays.equals(currentFpsRange, suitableFPSRange)) {
                    logInfo("FPS range already set to " + Arrays.toString(suitableFPSRange));
                } else {
                    logInfo("Setting FPS range to " + Arrays.toString(suitableFPSRange));
                    parameters.setPreviewFpsRange(suitableFPSRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], suitableFPSRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                }
            }
        }
    }

    /**
     * Combines the screen rotation with the camera's mounting angle to get the value passed to
     * setDisplayOrientation. A back camera at 90 with the screen at ROTATION_0 gives
     * (90+360-0)%360 = 90, and the same camera with the screen at ROTATION_90 gives 0. A front
     * camera mounted at 270 is first mirrored to 90.
     */
    private int getDisplayOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // unknown rotations that are no multiple of 90 are treated as 90 degrees
        int degrees = 90;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                if (rotation % 90 == 0) {
                    degrees = (360 + rotation) % 360;
                }
        }

        // Relies on mCameraInfo, which openCamera sets, so this must run after a successful open.
        int orientation = mCameraInfo.orientation;
        logInfo("Camera at: " + orientation);

        if (mType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (360 - orientation) % 360; // compensate the mirror
            logInfo("Front camera overriden to: " + orientation);
        }
        orientation = (orientation + 360 - degrees) % 360;

        return orientation;
    }

    private void init() {
        getHolder().addCallback(mCallback);
    }

    /**
     * Returns a configured camera, or null on any failure after releasing a partly set-up camera.
     * When no camera matches mType, the null result fails at getParameters and ends in the same
     * catch.
     */
    private Camera initCamera() {
        Camera theCamera = null;
        try {
            theCamera = openCamera(mType);
            Camera.Parameters parameters = theCamera.getParameters();
            setBestPreviewFPS(parameters);

            // Orientation is computed before the preview size because setPreviewSize uses it to
            // decide whether to swap width and height.
            int displayOrientation = getDisplayOrientation(getContext());
            theCamera.setDisplayOrientation(displayOrientation);

            setPreviewSize(parameters, displayOrientation, mExpectWidth, mExpectHeight);
            try {
                // Rejected parameters are only logged, and the camera is still returned with its
                // current settings.
                theCamera.setParameters(parameters);
            } catch (RuntimeException re) {
                logWarning("Camera rejected even safe-mode parameters! No configuration");
            }
        } catch (Exception e) {
            if (theCamera != null) {
                theCamera.release();
            }
            theCamera = null;
            logWarning(e);
        }
        return theCamera;
    }

    /**
     * Picks the lowest-index camera with a matching facing and stores its info for orientation.
     * Exceptions from Camera.open propagate to initCamera.
     */
    private Camera openCamera(int type) {
        int cameraId = -1;
        Camera theCamera = null;
        mCameraInfo = null;
        Camera.CameraInfo cameraInfo = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == type) {
                cameraId = i;
                break;
            }
        }
        if (cameraId != -1) {
            mCameraInfo = cameraInfo;
            theCamera = Camera.open(cameraId);
        } else {
            logInfo("can't find " + (type == Camera.CameraInfo.CAMERA_FACING_FRONT ? "CAMERA_FACING_FRONT" : "CAMERA_FACING_BACK"));
        }
        return theCamera;
    }

    /**
     * In portrait, the camera's sizes are matched against the expected size with width and height
     * swapped, and the preview aspect then sizes the view. Example: expected 300x400 and preview
     * 640x480 give rate = 480/640 = 0.75; because 300 < 400, w = 300 and h = round(300/0.75) =
     * 400.
     */
    private void setPortraitPreviewSize(Camera.Parameters parameters, int expectWidth, int expectHeight) {
        Point cameraResolution = findBestPreviewSizeValue(parameters, new Point(expectHeight, expectWidth)); // swap
        // the
        // width
        // and
        // height.
        try {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        } catch (Exception e) {
            logWarning(e);
        }
        float rate = (float) cameraResolution.y / cameraResolution.x;
        int w = expectWidth;
        int h = Math.round(w / rate);
        // The shorter expected side is kept and the other side is derived, so the derived side can
        // exceed its expected value. Example: for 300x400 with rate 0.5625, h = 533.
        if (expectWidth < expectHeight) {
            w = expectWidth;
            h = Math.round(w / rate);
        } else {
            h = expectHeight;
            w = Math.round(h * rate);
        }
        // Measured size and layout are updated only when the size actually changes, after which
        // onMeasure reports mWidth and mHeight.
        if (mWidth != w || mHeight != h) {
            mWidth = w;
            mHeight = h;
            setMeasuredDimension(mWidth, mHeight);
            requestLayout();
            logInfo("setPortraitPreviewSize--mWidth=" + mWidth + ",mHeight=" + mHeight + ",rate=" + rate);
        }
    }

    private void setPreviewSize(Camera.Parameters parameters, int displayOrientation, int expectWidth, int expectHeight) {
        boolean isPortrait = displayOrientation == 90 || displayOrientation == 270; // 横竖屏镜头自带
        if (isPortrait) {
            setPortraitPreviewSize(parameters, expectWidth, expectHeight);
            return;
        }

        Point cameraResolution = findBestPreviewSizeValue(parameters, new Point(expectWidth, expectHeight));
        try {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        } catch (Exception e) {
            logWarning(e);
        }
        // In landscape, rate is the preview's width/height. Expected 400x300 with preview 640x480
        // gives rate 1.333; because 400 is not less than 300, h = 300 and w = round(300*1.333) =
        // 400.
        float rate = (float) cameraResolution.x / cameraResolution.y;
        int w = expectWidth;
        int h = Math.round(w / rate);
        if (expectWidth < expectHeight) {
            w = expectWidth;
            h = Math.round(w / rate);
        } else {
            h = expectHeight;
            w = Math.round(h * rate);
        }
        if (mWidth != w || mHeight != h) {
            mWidth = w;
            mHeight = h;
            setMeasuredDimension(mWidth, mHeight);
            requestLayout();
            logInfo("mWidth=" + mWidth + ",mHeight=" + mHeight + ",rate=" + rate);
        }
    }

    /**
     * Attaches the preview to this view's holder and starts it. Returns false when there is no
     * camera or when either call throws.
     */
    private boolean startPreviewInternal() {
        if (mCamera == null) {
            return false;
        }
        boolean isSuccess = false;
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            isSuccess = true;
        } catch (Exception e) {
            logWarning(e);
        }
        return isSuccess;
    }

    private void stopPreviewInternal() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception ex) {
            logWarning(ex);
        }
    }

    /**
     * Formats ranges as, for example, [[15000, 15000], [7000, 30000]]. A null or empty collection
     * gives [].
     */
    private static String toString(Collection<int[]> arrays) {
        if (arrays == null || arrays.isEmpty()) {
            return "[]";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        Iterator<int[]> it = arrays.iterator();
        while (it.hasNext()) {
            buffer.append(Arrays.toString(it.next()));
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Registered in init. Because starPreview may run before the surface exists, surfaceCreated
     * starts the preview once the surface arrives, and does nothing if no camera is open.
     */
    private final SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            logInfo("surfaceChanged");
            if (getHolder().getSurface() == null) {
                return;
            }
            // The preview is stopped and restarted so it is attached again after the surface
            // changes.
            stopPreviewInternal();
            startPreviewInternal();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPreviewInternal();
            logInfo("surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopPreviewInternal();
            logInfo("surfaceDestroyed");
        }
    };

    public int getExpectHeight() {
        return mExpectHeight;
    }

    public int getExpectWidth() {
        return mExpectWidth;
    }

    public int getRealHeight() {
        return mHeight;
    }

    public int getRealWidth() {
        return mWidth;
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth < 1 || mHeight < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Ignores the measure specs, so the size derived from the preview always wins.
        setMeasuredDimension(mWidth, mHeight);
    }

    public VCSPCameraView setExpectHeight(int height) {
        mExpectHeight = height;
        return this;
    }

    public VCSPCameraView setExpectWidth(int width) {
        mExpectWidth = width;
        return this;
    }

    public VCSPCameraView setType(int type) {
        mType = type;
        return this;
    }

    /**
     * Releases any current camera, then opens one again using the current type and expected size.
     * Returns true only if the preview started.
     */
    public boolean starPreview() {
        stopPreview();

        mCamera = initCamera();
        if (mCamera != null) {
            return startPreviewInternal();
        }
        return false;
    }

    public void stopPreview() {
        if (mCamera == null) {
            return;
        }

        try {
            stopPreviewInternal();
            // mCamera is set to null only if stopping and releasing complete without an exception.
            mCamera.release();
            mCamera = null;
        } catch (Exception e) {
            logWarning(e);
        }
    }
}
