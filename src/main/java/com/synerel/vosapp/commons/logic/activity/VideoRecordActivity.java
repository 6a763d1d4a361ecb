/*
 * Records a short video with the android.hardware.Camera API and MediaRecorder, replays the take
 * in a loop on the same surface, and returns a VideoBean holding the thumbnail path, video path
 * and recorded time. onCreate reads the limits from the intent and asks for the microphone. Both
 * permission outcomes build the SurfaceView, whose creation opens the camera through
 * async(ACTION_OPEN_CAMERA), and onProcessData then starts the preview. The record button starts
 * and stops MediaRecorder, and onRecordStopped either throws away a take shorter than minDuration
 * and reopens the camera, or stops, releases the camera and plays the file back. Confirming runs
 * ACTION_SAVE_VIDEO to write a thumbnail and then sets the result and finishes. recordState and
 * playbackState decide what the surface callbacks and clicks do.
 */
package com.synerel.vosapp.commons.logic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.model.VideoBean;
import com.synerel.vosapp.commons.logic.video.RecordButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频拍摄界面
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, RecordButton.RecordStopListener {
    /**
     * Action codes given to async; onConnection and onProcessData match on the same values.
     */
    private final int ACTION_OPEN_CAMERA = 0x1;
    private final int ACTION_SAVE_VIDEO = 0x2;

    /**
     * Read from EXTRA_REQ_CODE and compared in onActivityResult, so only results for that code are
     * handled.
     */
    private int requestCode;
    /**
     * In seconds. onCreate replaces these defaults with intent extras whose own defaults are 10
     * and 2.
     */
    private int maxDuration = 50;
    private int minDuration = 2;
    /**
     * Chooses extractFrame (frame at time 0) over ThumbnailUtils.createVideoThumbnail in
     * saveThumbnail.
     */
    private boolean captureFirstFrame = false;

    int screenWidth;
    int screenHeight;
    ViewGroup rootLayout;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    MediaRecorder mediaRecorder;
    View rotateButton;
    View backButton;
    View recordButtonLayout;
    View chooseButtonLayout;
    RecordButton recordButton;

    String videoName;
    File videoDir;
    File videoFile;
    File thumbFile;
    Camera camera;
    Camera.Size previewSize;

    int cameraFacing = 0; //0: 后置  1: 前置
    int recordState = 0;  //0：未开始  1：录制中  2：一次录制完成
    boolean recordPending = false;
    /**
     * Set by setCameraDisplayOrientation and reused as the recorder's orientation hint.
     */
    int cameraOrientation = 0;
    /**
     * Set only by the microphone permission callback; it decides whether an audio source and audio
     * encoder are configured.
     */
    private boolean recordAudio;

    /**
     * Camera preview sizes are listed landscape, so height/width is compared with the screen's
     * width/height. Example: a 1080x1920 screen gives 0.5625, and a 1920x1080 size matches exactly
     * while 640x480 is off by 0.1875. Because of the <= test, a later size wins a tie. It returns
     * null if the camera lists no sizes.
     */
    private Camera.Size chooseBestPreviewSize(Camera.Parameters parameters, int screenWidth, int screenHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        float wdratio = 1f * screenWidth / screenHeight;
        float minCha = 100F;
        Camera.Size opSize = null;
        for (Camera.Size size : sizes) {
            float offset = Math.abs((1F * size.height / size.width) - wdratio);
            if (offset <= minCha) {
                opSize = size;
                minCha = offset;
            }
        }
        return opSize;
    }

    /**
     * Does nothing without an open camera. If setPreviewDisplay throws, the error is logged and
     * startPreview is still called.
     */
    private void startPreview() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    private void initSurface() {
        surfaceView = new SurfaceView(this);
        // Inserted at index 0 so the surface lies behind the other children of rootLayout.
        rootLayout.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The one surface serves both the camera preview and playback of the take, so a
                // recreated surface resumes whichever was active.
                if (playbackState == 1) {
                    startPlayback();
                } else {
                    async(ACTION_OPEN_CAMERA);
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (playbackState == 1) {
                    stopPlayback();
                } else {
                    releaseCamera();
                }

            }
        });
        // Tap-to-focus works only with the back camera and only before or during recording. The
        // event is always consumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (camera == null || cameraFacing != 0) {
                        return true;
                    }
                    if (recordState == 1 || recordState == 0) {
                        camera.autoFocus(null);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns the screen to the idle capture state; it does not reopen the camera.
     */
    private void resetRecordUi() {
        recordState = 0;
        recordPending = false;
        recordButton.reset();
        recordButtonLayout.setVisibility(View.VISIBLE);
        chooseButtonLayout.setVisibility(View.GONE);
        rotateButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        rotateButton.setEnabled(true);
    }

    /**
     * Drops the player so nothing else touches it after an error.
     */
    private boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        previewPlayer.release();
        previewPlayer = null;
        return false;
    }

    /**
     * Draws onto the shared surface and loops the take until cancel or confirm calls stopPlayback.
     */
    private void onPlaybackPrepared(MediaPlayer mediaPlayer) {
        try {
            previewPlayer.setDisplay(surfaceHolder);
            previewPlayer.start();
            previewPlayer.setLooping(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera that matches cameraFacing, orients it and sets the best preview size.
     * Visibility changes are posted to the rotate button so they run on its UI thread. Any
     * exception releases the camera, shows a toast and closes the screen.
     */
    private void openCamera() {
        int i = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        try {
            if (numberOfCameras > 1) {
                rotateButton.post(new Runnable() {
                    @Override
                    public void run() {
                        rotateButton.setVisibility(View.VISIBLE);
                    }
                });
                // Scans the indices for one whose facing matches; on a match the loop breaks, so i
                // stays the opened index and is passed to setCameraDisplayOrientation.
                while (i < numberOfCameras) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraFacing != 0) {
                        if (cameraInfo.facing == 1) {
                            camera = Camera.open(i);
                            break;
                        }
                        i++;
                    } else {
                        if (cameraInfo.facing == 0) {
                            camera = Camera.open(i);
                            break;
                        }
                        i++;
                    }
                }
            } else {
                rotateButton.post(new Runnable() {
                    @Override
                    public void run() {
                        rotateButton.setVisibility(View.GONE);
                    }
                });
                camera = Camera.open(0);
            }
            setCameraDisplayOrientation(this, i, camera);
            Camera.Parameters parameters = camera.getParameters();
            // Computed from the screen size captured in onCreate. saveThumbnail later reads
            // previewSize, so it depends on a camera having been opened.
            previewSize = chooseBestPreviewSize(parameters, screenWidth, screenHeight);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        } catch (Exception e2) {
            if (camera != null) {
                releaseCamera();
            }
            ToastManager.show(this.getmActivity(), "照相机启动失败");
            VideoRecordActivity.this.finish();
        }
    }

    /**
     * Set to 1 by startPlayback and back to 0 by stopPlayback; the surface callbacks branch on it.
     */
    private int playbackState  = 0; // 0.初始化 1.正在播放
    private MediaPlayer previewPlayer;

    /**
     * Setting playbackState first makes later surface callbacks restart or stop playback instead
     * of the camera. A missing file shows a toast and closes the screen.
     */
    private void startPlayback() {
        if (videoFile.exists()) {
            playbackState = 1;
            previewPlayer = new MediaPlayer();
            previewPlayer.reset();
            previewPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            try {
                previewPlayer.setDataSource(videoFile.getAbsolutePath());
                previewPlayer.prepare();
                previewPlayer.setOnPreparedListener((mp) -> onPlaybackPrepared(mp));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            ToastManager.show(getmActivity(), "小视频播放失败");
            finish();
        }
    }

    /**
     * Does nothing when no camera is open. It nulls the field so later null checks see the camera
     * as gone.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Request code 6. Both outcomes call initSurface, so capture goes on either way and only
     * recordAudio differs.
     */
    private void requestMicrophonePermission() {
        Map<String, String> permissionMap = new HashMap<String, String>();
        permissionMap.put(Manifest.permission_group.MICROPHONE, "麦克风");
        PermissionCallback callback = new PermissionCallback(permissionMap) {
            @Override
            public void onPermissionOk() {
                recordAudio = true;
                initSurface();
            }

            @Override
            public void onPermissionDeny() {
                recordAudio = false;
                initSurface();
            }

        };
        checkPermissionByGroup(6, new String[]{Manifest.permission_group.MICROPHONE}, callback);
    }

    private void restartCapture() {
        resetRecordUi();
        openCamera();
        startPreview();
    }

    /**
     * Combines the sensor's mounting angle with the display rotation. Example: back camera at 90
     * with ROTATION_0 gives (90-0+360)%360 = 90. Front camera at 270 with ROTATION_0 gives 270,
     * then (360-270)%360 = 90, which makes up for the front preview being mirrored.
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraIndex, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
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
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            degrees = (info.orientation - degrees + 360) % 360;
        }
        cameraOrientation = degrees;
        camera.setDisplayOrientation(degrees);
    }

    /**
     * The first call creates the directory and a timestamp name and sets thumbFile. Later takes
     * reuse videoName, so each new take writes the same .mp4 path. A path error releases the
     * camera and closes the screen.
     */
    private void startRecording() {

        rotateButton.setEnabled(false);
        if (videoDir == null) {
            try {
                videoName = System.currentTimeMillis() + "";
                videoDir = new File(FileHelper.getVipSDCardDirectory(getApplicationContext())
                        .getCanonicalPath() + "/vos/video");
                videoDir.mkdirs();
                thumbFile = new File(videoDir.getAbsolutePath() + "/" + videoName + ".jpg");
            } catch (IOException e) {
                releaseCamera();
                e.printStackTrace();
                ToastManager.show(this.getmActivity(), "照相机启动失败");
                VideoRecordActivity.this.finish();
                return;
            }
        }
        recordState = 1;
        videoFile = new File(videoDir.getAbsolutePath() + "/" + videoName + ".mp4");
        if (camera == null) {
            ToastManager.show(this.getmActivity(), "照相机启动失败");
            VideoRecordActivity.this.finish();
            return;
        }
        // The camera must be unlocked before MediaRecorder.setCamera can use it.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setCamera(camera);       
        if(recordAudio) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        // Sources must be set before configureRecorder calls setOutputFormat, and the encoders
        // after it.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        CamcorderProfile camcorderProfile = null;
        // Profiles are tried in the order 720P, 480P, 1080P, then QUALITY_HIGH.
        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        if (camcorderProfile == null) {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }
        if (camcorderProfile == null) {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        }
        if (camcorderProfile == null) {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        }
        // Overrides the profile's frame rate before configureRecorder copies it to the recorder.
        camcorderProfile.videoFrameRate = 15;
        configureRecorder(camcorderProfile);
        // Seconds to milliseconds, e.g. 10 becomes 10000.
        mediaRecorder.setMaxDuration(maxDuration * 1000);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        // The front camera's hint is turned a further half turn; for example, an orientation of 90
        // gives (90+180)%360 = 270.
        if (cameraFacing == 0) {
            mediaRecorder.setOrientationHint(cameraOrientation);
        } else {
            mediaRecorder.setOrientationHint((cameraOrientation + 180) % 360);
        }
        Log.e("VideoRecordActivity", "mRecorder setOrientationHint:" + cameraOrientation);
        if (surfaceView != null) {
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        }
        // prepare() and start() must follow all setters. A failure releases the recorder and the
        // camera and is logged, and recordState returns to 0.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordButton.start();
        } catch (Throwable e) {
            mediaRecorder.release();
            mediaRecorder = null;
            recordState = 0;
            releaseCamera();
            e.printStackTrace();
        }

    }

    /**
     * Resets playbackState before releasing, so the next surfaceCreated opens the camera.
     */
    private void stopPlayback(){
        playbackState = 0;
        if(previewPlayer != null){
            if(previewPlayer.isPlaying()){
                previewPlayer.stop();
            }
            previewPlayer.release();
            previewPlayer = null;
        }
    }

    /**
     * Switches to the cancel/confirm buttons and sets state 2. An exception from stop() is only
     * logged, and the recorder is always released and nulled in finally.
     */
    private void stopRecording() {
        recordButtonLayout.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        chooseButtonLayout.setVisibility(View.VISIBLE);
        recordState = 2;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Writes a JPEG thumbnail to thumbFile whose width is the shorter side of the preview size and
     * whose height keeps the frame's aspect. If no frame can be decoded, it returns without
     * writing anything.
     */
    private void saveThumbnail() {
        if (videoFile != null && videoFile.exists()) {
            int max = Math.min(previewSize.width, previewSize.height);
            Bitmap bitmap;
            if (captureFirstFrame) {
                bitmap = extractFrame(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            }

            if (bitmap == null) return;

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int imageHeight = max;
            int imageWidth = max;

            // Example: preview 1920x1080 gives max 1080, and a 720x1280 frame gives 1080*1280/720
            // + 0.5 = 1920.5, truncated to 1920. A zero width falls back to a square.
            imageHeight = (int) (imageWidth * (bitmapWidth > 0 ? (bitmapHeight / ((float) bitmapWidth)) : 1) + 0.5F);

            // OPTIONS_RECYCLE_INPUT frees the source bitmap, so only the returned one may be used
            // afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, max, imageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(thumbFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
    }

    /**
     * Decodes the frame at time 0. Failures from setDataSource or getFrameAtTime are swallowed and
     * give null. saveThumbnail passes FULL_SCREEN_KIND, which matches neither branch below, so
     * that frame is returned at full size.
     */
    public static Bitmap extractFrame(String url, int targetKind) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(url);
            bitmap = mediaMetadataRetriever.getFrameAtTime(0);
        } catch (RuntimeException ex) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ex) {
            } catch (RuntimeException ex) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        // Scale down the bitmap if it's too large.
        if (targetKind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // Example: 1920x1080 gives scale 512/1920, so the result is 512x288.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (targetKind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Must be called after the sources are set, since it begins with setOutputFormat and then sets
     * the encoders. The fixed bit rate is 3*1024*1000 = 3,072,000 bits per second.
     */
    public void configureRecorder(CamcorderProfile profile) {
        mediaRecorder.setOutputFormat(profile.fileFormat);
        mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mediaRecorder.setVideoSize(
                profile.videoFrameWidth, profile.videoFrameHeight);
        mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1000);
        mediaRecorder.setVideoEncoder(profile.videoCodec);
        int quality = profile.quality;
        if ((quality >= CamcorderProfile.QUALITY_TIME_LAPSE_LOW &&
                quality <= CamcorderProfile.QUALITY_TIME_LAPSE_QVGA)) {
            // Nothing needs to be done for time lapse profiles.
        } else {
            // Audio bit rate and channels are set for every profile that is not time lapse, but
            // the sampling rate and encoder are set only when recordAudio is true.
            mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mediaRecorder.setAudioChannels(profile.audioChannels);
            if(recordAudio) {
                mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
                mediaRecorder.setAudioEncoder(profile.audioCodec);
            }
        }
    }

    /**
     * Measures the take with recordButton.getRecordTime(), not the time argument. A take shorter
     * than minDuration is stopped and released along with the camera, and restartCapture reopens
     * the camera. A long enough take is finished, and the camera is freed so the surface can play
     * it back.
     */
    @Override
    public void onRecordStopped(int time) {
        if (recordButton.getRecordTime() < minDuration) {
            ToastManager.show(getmActivity(), "拍摄时长太短啦");
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                    releaseCamera();
                }
            }
            rotateButton.setEnabled(true);
            restartCapture();
        } else {
            stopRecording();
            releaseCamera();
            startPlayback();
        }
    }

    /**
     * Builds the same VideoBean result as onProcessData when the request code matches; any other
     * result code returns to the idle capture state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                Intent resultData = new Intent();
                VideoBean videoBean = new VideoBean();
                videoBean.videoPic = thumbFile.getAbsolutePath();
                videoBean.videoUrl = videoFile.getAbsolutePath();
                videoBean.videoTime = recordButton.getRecordTime();
                resultData.putExtra("EXTRA_RES_VIDEO_BEAN", videoBean);
                setResult(RESULT_OK, resultData);
                finish();
            } else {
                rotateButton.setEnabled(true);
                resetRecordUi();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the record button before leaving while a take is in progress.
        if (recordState == 1) {
            recordButton.stop();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Flips between facing 0 and 1 and reopens the camera, because a facing change needs a new
        // Camera instance.
        if (v == rotateButton) {
            if (cameraFacing == 0) {
                cameraFacing = 1;
            } else {
                cameraFacing = 0;
            }
            releaseCamera();
            openCamera();
            startPreview();
        } else if (v == recordButton) {
            // States 0 and 2 start a new take; state 1 stops the current one through the record
            // button.
            switch (recordState) {
                case 0:
                case 2:
                    startRecording();
                    break;
                case 1:
                    recordButton.stop();
                    break;
            }
        } else if (v.getId() == R.id.btn_record_cancel) {
            // Cancel discards the played-back take and reopens the camera.
            stopPlayback();
            rotateButton.setEnabled(true);
            restartCapture();
        } else if (v.getId() == R.id.btn_record_define) {
            // Playback is stopped before the thumbnail is written from the video file.
            stopPlayback();
            async(ACTION_SAVE_VIDEO);
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public Object onConnection(int what, Object... param) {
        // Same action codes as onProcessData: this one opens the camera or writes the thumbnail,
        // and onProcessData then starts the preview or returns the result.
        if (what == ACTION_OPEN_CAMERA) {
            openCamera();
        } else if (what == ACTION_SAVE_VIDEO) {
            saveThumbnail();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        requestCode = getIntent().getIntExtra("EXTRA_REQ_CODE", 0);
        // Limits in seconds; the maximum is also handed to the record button.
        maxDuration = getIntent().getIntExtra("EXTRA_REQ_MAX_DURATION", 10);
        minDuration = getIntent().getIntExtra("EXTRA_REQ_MIN_DURATION", 2);
        captureFirstFrame = getIntent().getBooleanExtra("EXTRA_REQ_CAPTURE_FIRST_FRAME", false);
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        rotateButton = findViewById(R.id.btn_camerarotat);
        recordButton = (RecordButton) findViewById(R.id.btn_record);
        recordButton.setMaxDuration(maxDuration);
        recordButtonLayout = findViewById(R.id.layout_record_button);
        chooseButtonLayout = findViewById(R.id.layout_choose_button);
        rotateButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        recordButton.setRecordProcessListener(this);
        findViewById(R.id.btn_record_cancel).setOnClickListener(this);
        findViewById(R.id.btn_record_define).setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // The surface, and with it the camera, is only created from the permission callback.
        requestMicrophonePermission();
    }

    @Override
    public void onException(int what, Exception e, Object... param) {
        // Shows an error toast and closes the screen.
        ToastManager.show(getmActivity(), "摄像或录音设备出错");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the SurfaceView destroys its surface, which triggers surfaceDestroyed and so
        // releases the camera or stops playback. onResume shows it again, and the recreated
        // surface reopens whichever was active.
        if (surfaceView != null) surfaceView.setVisibility(View.GONE);
    }

    @Override
    public void onProcessData(int what, Object data, Object... params) {
        if (what == ACTION_OPEN_CAMERA) {
            startPreview();
        } else if (what == ACTION_SAVE_VIDEO){
            // Hands back the thumbnail path, video path and recorded time under
            // EXTRA_RES_VIDEO_BEAN, then closes.
            Intent resultData = new Intent();
            VideoBean videoBean = new VideoBean();
            videoBean.videoPic = thumbFile.getAbsolutePath();
            videoBean.videoUrl = videoFile.getAbsolutePath();
            videoBean.videoTime = recordButton.getRecordTime();
            resultData.putExtra("EXTRA_RES_VIDEO_BEAN", videoBean);
            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null) surfaceView.setVisibility(View.VISIBLE);
    }

}
