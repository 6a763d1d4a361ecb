/*
 * Plays the video named by the "url" intent extra in a MyVideoView with a MediaController, and
 * shows the image named by "video_cover" as the view's background until the first frame renders.
 * onCreate reads both extras, then initViews binds the views and starts the cover load, and
 * bindListeners wires the clicks and player callbacks. The cover is downloaded by Glide in a
 * background Bolts task. On the UI thread it is then decoded, used to size the video view to
 * screen width at the cover's aspect ratio, and set as the background. The play button and spinner
 * are toggled by the play, buffering, completion and error callbacks, and onPause and onDestroy
 * pause and stop the player.
 */
package com.synerel.vosapp.commons.logic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.bumptech.glide.Glide;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.video.MyVideoView;

import bolts.Task;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity{
    private MyVideoView videoView;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private String videoUrl;
    private String coverUrl;

    private void configureStatusBar() {
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(getWindow(), true, false);
    }

    /**
     * Must run after videoUrl and coverUrl are read in onCreate, because setVideoPath and
     * loadCover both read those fields.
     */
    private void initViews() {
        MediaController controller = new MediaController(this);
        videoView = (MyVideoView) findViewById(R.id.video);
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();
        videoView.setMediaController(controller);
        playButton = (ImageView) findViewById(R.id.iv_play);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        loadCover();
    }

    /**
     * Blocks on get() until Glide finishes, so it must run off the main thread. It returns null
     * when the download fails or is interrupted, and the error is only logged.
     */
    private File loadCoverFile(){
        File coverFile = null;
        try{
            // Integer.MIN_VALUE for both sides keeps the original size
            coverFile = Glide.with(this)
                    .load(coverUrl)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        }catch(ExecutionException | InterruptedException e){
            e.printStackTrace();
        }
        return coverFile;
    }

    /**
     * Runs on the UI thread after loadCoverFile. A null file leaves the view's size and background
     * as they were, but the progress dialog is dismissed in either case.
     */
    private Void showCoverBackground(Task<File> task){
        File coverFile = task.getResult();
        if(coverFile != null){
            Bitmap bt = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
            int w = bt.getWidth();
            int h = bt.getHeight();
            int screenWidth = SDKUtils.getDisplayWidth(this);
            // Scales the cover height to the screen width while keeping its aspect ratio;
            // multiplying before dividing keeps integer precision. Example: a 640x360 cover on a
            // 1080-pixel-wide screen gives 1080*360/640 = 607.
            int hh = screenWidth * h / w;
            MyLog.info(VideoPlayActivity.class,"----------------width:"+w+"----------height:"+h);
            MyLog.info(VideoPlayActivity.class,"----------------width:"+screenWidth+"----------height:"+hh);
            // setMeasure and requestLayout together resize the video view to the computed size
            // before the cover is drawn into it.
            videoView.setMeasure(screenWidth,hh);
            videoView.requestLayout();
            videoView.setBackgroundDrawable(new BitmapDrawable(bt));
        }
        SimpleProgressDialog.dismiss();
        return null;
    }


    /**
     * The spinner shown here stays up until onPlaybackInfo reports rendering start or buffering
     * end.
     */
    private void onPlayClick(View view){
        playButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        videoView.start();
    }

    /**
     * Restores the idle state so the user can play again; onPlaybackError reuses it after a
     * failure.
     */
    private void onPlaybackComplete(MediaPlayer mediaPlayer){
        playButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Returning true marks the error handled, so the completion listener does not run; the
     * completion handling is called here instead so the play button shows again.
     */
    private boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra){
        ToastManager.show(this,"无法播放该视频");
        onPlaybackComplete(mediaPlayer);
        return true;
    }

    private boolean onPlaybackInfo(MediaPlayer mediaPlayer,int what , int extra){
        MyLog.info(VideoPlayActivity.class,"---------------------------"+what);
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, meaning the first frame is on screen.
        // The spinner is hidden and the cover background is cleared to transparent. Buffering
        // start shows the spinner and buffering end hides it.
        if(what == 3){
            loadingBar.setVisibility(View.GONE);
            videoView.setBackgroundColor(0);
        }else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            loadingBar.setVisibility(View.VISIBLE);
        }else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            loadingBar.setVisibility(View.GONE);
        }
        return false;
    }

    private void onCloseClick(View view){
        this.instance.finish();
    }

    /**
     * Asks for the storage permission group with request code 5, passing a map that pairs the
     * group with a label for the callback.
     */
    private void onDownloadClick(View view){
        Map<String,String> permissionMap = new HashMap<String,String>();
        permissionMap.put("android.permission-group.STORAGE","读取相册权限");
        checkPermissionByGroup(5,new String[]{"android.permission-group.STORAGE"}, new StoragePermissionCallback( this,permissionMap));


    }

    /**
     * Skipped when the extra is null or empty, so the view keeps its default size. The
     * continuation is posted to the UI thread because showCoverBackground touches views.
     */
    private void loadCover(){
        if(!TextUtils.isEmpty(coverUrl)){
            Task.callInBackground(()->loadCoverFile())
                    .continueWith((task)->showCoverBackground(task),Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Must follow initViews, because playButton and videoView are only assigned there.
     */
    private void bindListeners(){
        playButton.setOnClickListener((view)-> onPlayClick(view));
        videoView.setOnCompletionListener((mp)-> onPlaybackComplete(mp));
        videoView.setOnErrorListener((mp,what,extra)-> onPlaybackError(mp,what,extra));
        videoView.setOnInfoListener((mp,what,extra)-> onPlaybackInfo(mp,what,extra));
        findViewById(R.id.iv_close).setOnClickListener((view)->onCloseClick(view));
        findViewById(R.id.iv_download).setOnClickListener((view)->onDownloadClick(view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        configureStatusBar();
        videoUrl = getIntent().getStringExtra("url");
        coverUrl = getIntent().getStringExtra("video_cover");
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has assigned the view.
        if(videoView != null){
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(videoView != null){
            videoView.pause();
        }
    }
}
