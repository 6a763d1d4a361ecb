/*
 * Lets the user pick a local video from a three-column grid, or record a new one from an optional
 * camera tile, and returns the choice as a VideoBean. onCreate sets up the grid, shows a progress
 * dialog and asks for storage access. A grant runs videoLoader, which queries videos within the
 * size and duration limits from the intent and then fills the grid. Denial closes the screen. A
 * pick or a finished recording is set as RESULT_OK with "EXTRA_RES_VIDEO_BEAN". When
 * "CHOOSE_TASK_ID" is non-empty, a VideoChooseEvent is also posted, with a null bean for back and
 * cancel.
 */
package com.synerel.vosapp.commons.logic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.IViewHolder;
import com.ralvevo.jalsalia.commons.ui.commonview.PlaceHolderHolder;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.VideoUtil;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.event.VideoChooseEvent;
import com.synerel.vosapp.commons.logic.model.VideoBean;
import com.synerel.vosapp.commons.logic.video.LocalImageThumbnailLoader;
import com.synerel.vosapp.commons.logic.video.ThumbnailLoadCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import concurrent.PriorityTask;
import concurrent.TaskExecutor;

public class VideoChooseActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View emptyLayout;
    private ArrayList videoFiles;
    private boolean showCamera;
    /**
     * Request code shared by startVideoRecord and onActivityResult, so a result is accepted only
     * from the recorder this screen started.
     */
    private final int requestCode = 777;
    /**
     * Background query of videos; onDestroy cancels it so the list is not shown after the screen
     * is gone, and onPostExecute both dismisses the dialog opened in initData and builds the grid.
     */
    private final PriorityTask videoLoader = new PriorityTask("video_loader") {
        @Override
        public void onPostExecute() {
            SimpleProgressDialog.dismiss();
            VideoChooseActivity.this.showVideoList();
        }

        @Override
        public void doInBackground() {
            String format = VideoChooseActivity.this.getIntent().getStringExtra(VideoChooseActivity.EXTRA_VIDEO_FORMAT);
            // The size extra is in megabytes and is turned into bytes; with the default of 50 the
            // limit is 50 × 1024 × 1024 = 52,428,800 bytes.
            int maxSize = VideoChooseActivity.this.getIntent().getIntExtra(VideoChooseActivity.EXTRA_VIDEO_SIZE, 50) * 1024 * 1024;
            // Maximum duration in seconds, default 30, converted to milliseconds for the query, so
            // 30 becomes 30000.
            int maxDuration = VideoChooseActivity.this.getIntent().getIntExtra("EXTRA_REQ_MAX_DURATION", 30) * 1000;
            VideoChooseActivity.this.videoFiles = VideoUtil.getAllVideo(VideoChooseActivity.this, format, maxDuration, maxSize);
        }
    };
    public static String EXTRA_SHOW_VIDEO_CAMERA = "SHOW_VIDEO_CAMERA";
    public static String EXTRA_VIDEO_FORMAT = "video_format";
    public static String EXTRA_VIDEO_SIZE = "video_size";

    private void loadVideosWithPermission() {
        Map permissionMap = new HashMap();
        permissionMap.put("android.permission-group.STORAGE", "读取相册权限");
        // Denial dismisses the dialog shown in initData and closes the screen, since there is
        // nothing to list without storage access.
        this.checkPermissionByGroup(5, new String[]{"android.permission-group.STORAGE"}, new PermissionCallback(permissionMap) {
            @Override
            public void onPermissionDeny() {
                SimpleProgressDialog.dismiss();
                VideoChooseActivity.this.finish();
            }

            @Override
            public void onPermissionOk() {
                try {
                    TaskExecutor.execute(VideoChooseActivity.this.videoLoader);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showVideoList() {
        // The empty layout is hidden even when the query found nothing; the grid then holds only
        // the camera tile, or nothing.
        this.emptyLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        AlbumAdapter adapter = new AlbumAdapter(this, this.videoFiles, 3, this.showCamera);
        this.recyclerView.setAdapter(adapter);
    }

    private void checkCameraPermissionAndRecord() {
        Map permissionMap = new HashMap();
        permissionMap.put("android.permission-group.STORAGE", "读取相册权限");
        permissionMap.put("android.permission-group.CAMERA", "读取摄像头权限");
        // Recording needs both storage and camera; refusing either closes the whole screen, not
        // just the recorder.
        this.checkPermissionByGroup(5, new String[]{"android.permission-group.STORAGE", "android.permission-group.CAMERA"}, new PermissionCallback(permissionMap) {
            @Override
            public void onPermissionDeny() {
                VideoChooseActivity.this.finish();
            }

            @Override
            public void onPermissionOk() {
                VideoChooseActivity.this.startVideoRecord();
            }
        });
    }

    private void startVideoRecord() {
        Intent intent = new Intent(this, VideoRecordActivity.class);
        intent.putExtra("EXTRA_REQ_CODE", this.requestCode);
        // The recorder's limits come from this screen's own intent, with a maximum default of 50
        // here rather than the loader's 30.
        intent.putExtra("EXTRA_REQ_MAX_DURATION", this.getIntent().getIntExtra("EXTRA_REQ_MAX_DURATION", 50));
        intent.putExtra("EXTRA_REQ_MIN_DURATION", this.getMinDuration(this.getIntent()));
        intent.putExtra("EXTRA_REQ_CAPTURE_FIRST_FRAME", true);
        this.startActivityForResult(intent, this.requestCode);
    }

    private void initData() {
        this.showCamera = this.getIntent().getBooleanExtra(EXTRA_SHOW_VIDEO_CAMERA, false);
        // Dismissed by videoLoader's onPostExecute or by a permission denial.
        SimpleProgressDialog.show(this);
        this.loadVideosWithPermission();
    }

    private int getMaxDuration(Intent intent) {
        return intent.getIntExtra("EXTRA_REQ_MAX_DURATION", 50);
    }

    private int getMinDuration(Intent intent) {
        return intent.getIntExtra("EXTRA_REQ_MIN_DURATION", 2);
    }

    private void initViews() {
        this.setTitle("选择视频");
        this.findViewById(R.id.fl_back_frame).setOnClickListener(this);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int spacing;

            {
                this.spacing = SDKUtils.dip2px(4.0F);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The span count, 3 here, decides the row. Items 0–2 get a top inset of twice the
                // spacing, and later rows get no top, because each item's bottom inset of twice
                // the spacing already separates the rows. Left and right are one spacing each,
                // which is dip2px(4) pixels.
                int totalCount = parent.getLayoutManager() != null ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 0;
                int column = position % totalCount;
                if (column == 0) {
                    outRect.set(this.spacing, position < totalCount ? 2 * this.spacing : 0, this.spacing, 2 * this.spacing);
                } else if (column == totalCount - 1) {
                    outRect.set(this.spacing, position < totalCount ? 2 * this.spacing : 0, this.spacing, 2 * this.spacing);
                } else {
                    outRect.set(this.spacing, position < totalCount ? 2 * this.spacing : 0, this.spacing, 2 * this.spacing);
                }

            }
        });
        this.emptyLayout = this.findViewById(R.id.empty_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recording result without a VideoBean is ignored and the screen stays open; with one,
        // the bean is passed on as this screen's result and the screen closes.
        if (requestCode == this.requestCode && data != null) {
            Serializable bean = data.getSerializableExtra("EXTRA_RES_VIDEO_BEAN");
            if (bean instanceof VideoBean) {
                VideoBean videoBean = (VideoBean) bean;
                this.loadVideosWithPermission();
                Intent intent = new Intent();
                intent.putExtra("EXTRA_RES_VIDEO_BEAN", videoBean);
                this.setResult(RESULT_OK, intent);
                // The event is posted only when a task id was passed in, and it carries that id so
                // the listener can match it to its request.
                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("CHOOSE_TASK_ID"))) {
                    VipEventbus.getDefault().postEx(new VideoChooseEvent(videoBean, this.getIntent().getStringExtra("CHOOSE_TASK_ID")));
                }

                this.finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_back_frame) {
            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("CHOOSE_TASK_ID"))) {
                // A null bean in the event means the user backed out without choosing.
                VipEventbus.getDefault().postEx(new VideoChooseEvent((VideoBean) null, this.getIntent().getStringExtra("CHOOSE_TASK_ID")));
            }

            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_choose_layout);
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cancelling may throw if the task already finished or never started, so any Throwable
            // is caught.
            TaskExecutor.cancel(this.videoLoader);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts a cancel event, and default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(this.getIntent().getStringExtra("CHOOSE_TASK_ID"))) {
            VipEventbus.getDefault().postEx(new VideoChooseEvent((VideoBean) null, this.getIntent().getStringExtra("CHOOSE_TASK_ID")));
        }

        return super.onKeyDown(keyCode, event);
    }

    class VideoItemViewHolder extends IViewHolder<VideoUtil.FileInfo> {
        ImageView iconView;
        TextView timeView;
        int thumbSize;
        /**
         * Given by AlbumAdapter before each bind; without it no thumbnail is requested.
         */
        LocalImageThumbnailLoader thumbLoader;

        public VideoItemViewHolder(Context context, View itemView, int size) {
            super(context, itemView);
            this.mContext = context;
            this.iconView = (ImageView) this.findViewById(R.id.icon_iv);
            this.timeView = (TextView) this.findViewById(R.id.time_tv);
            this.thumbSize = size;
        }

        @Override
        protected void bindData(VideoUtil.FileInfo data) {
            this.bindVideoInfo(data);
        }

        private String formatDuration(long duration) {
            int minute = (int) (duration / 1000L / 60L);
            StringBuilder minuteBuilder = new StringBuilder();
            if (minute < 10) {
                minuteBuilder.append("0");
            }

            minuteBuilder.append(minute);
            // Minutes are whole minutes and are never wrapped, while seconds take the remainder of
            // a minute. For example 125,000 ms gives minute 2 and second 125 % 60 = 5, shown as
            // "02:05"; 100 minutes or more print as three digits.
            int second = (int) ((double) duration * 1.0 / 1000.0 % 3600.0 % 60.0);
            StringBuilder secondBuilder = new StringBuilder();
            if (second < 10) {
                secondBuilder.append("0");
            }

            secondBuilder.append(second);
            return minuteBuilder.toString() + ":" + secondBuilder.toString();
        }

        private boolean isResolutionTooLarge(VideoUtil.FileInfo info) {
            // Either side above 3000 pixels refuses the video before any duration check.
            return info.width > 3000 || info.height > 3000;
        }

        private void selectVideo(VideoUtil.FileInfo info) {
            int minDuration = VideoChooseActivity.this.getMinDuration(((BaseActivity) this.mContext).getIntent());
            int maxDuration = VideoChooseActivity.this.getMaxDuration(((BaseActivity) this.mContext).getIntent());
            if (this.isResolutionTooLarge(info)) {
                ToastManager.show(this.mContext, "视频可能分辨率过大，请换个小点的哦");
            } else if (info.duration / 1000L < (long) minDuration) {
                ToastManager.show(this.mContext, String.format("不能上传短于%ss的视频哦~", minDuration));
            } else if (info.duration / 1000L > (long) maxDuration) {
                ToastManager.show(this.mContext, String.format("不能上传长于%ss的视频哦~", maxDuration));
            } else {
                VideoBean videoBean = new VideoBean();
                videoBean.videoUrl = info.filePath;
                // The cast applies to duration before dividing, so durations past the int range
                // wrap before the division.
                videoBean.videoTime = (int) info.duration / 1000;
                Intent intent = new Intent();
                intent.putExtra("EXTRA_RES_VIDEO_BEAN", videoBean);
                VideoChooseActivity.this.setResult(RESULT_OK, intent);
                if (!TextUtils.isEmpty(VideoChooseActivity.this.getIntent().getStringExtra("CHOOSE_TASK_ID"))) {
                    VipEventbus.getDefault().postEx(new VideoChooseEvent(videoBean, VideoChooseActivity.this.getIntent().getStringExtra("CHOOSE_TASK_ID")));
                }

                VideoChooseActivity.this.finish();
            }

        }

        private void onItemClick(VideoUtil.FileInfo info, View v) {
            this.selectVideo(info);
        }

        protected void bindVideoInfo(final VideoUtil.FileInfo info) {
            this.timeView.setText(this.formatDuration(info.duration));
            // The callback ignores both outcomes, so a failed thumbnail leaves whatever image the
            // view already had.
            if (this.thumbLoader != null) {
                this.thumbLoader.loadThumbnail(this.iconView, info, this.thumbSize, this.thumbSize, new ThumbnailLoadCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            this.itemView.setOnClickListener((v) -> {
                this.onItemClick(info, v);
            });
        }
    }

    /**
     * Grid adapter; when showCameraItem is set, position 0 is the camera tile (view type 0) and
     * each video sits one position later (view type 1).
     */
    public class AlbumAdapter extends RecyclerView.Adapter<IViewHolder<VideoUtil.FileInfo>> {
        private final Context context;
        private final ArrayList videos;
        private LocalImageThumbnailLoader thumbLoader;
        private final int itemSize;
        private final boolean showCameraItem;

        public AlbumAdapter(Context context, ArrayList videos, int columnCount, boolean showCamera) {
            this.context = context;
            this.videos = videos;
            // Each cell is a third of the screen width for three columns, and that value is also
            // the requested thumbnail size.
            this.itemSize = SDKUtils.getDisplayWidth(context) / columnCount;
            this.showCameraItem = showCamera;
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            if (holder instanceof VideoChooseActivity.VideoItemViewHolder) {
                VideoItemViewHolder vh = (VideoItemViewHolder) holder;
                // One loader is created lazily and shared by all video holders.
                if (this.thumbLoader == null) {
                    this.thumbLoader = new LocalImageThumbnailLoader(this.context);
                }

                vh.thumbLoader = this.thumbLoader;
                if (!SDKUtils.isEmpty(this.videos)) {
                    // the camera entry takes position 0 when shown
                    int adjustedPosition = this.showCameraItem ? position - 1 : position;
                    // Guards against positions past the end of the video list.
                    if (adjustedPosition < this.videos.size()) {
                        vh.bindVideoInfo((VideoUtil.FileInfo) this.videos.get(adjustedPosition));
                    }
                }

            }
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The camera tile starts the permission check and recording instead of selecting a
            // video.
            if (viewType == 0) {
                PlaceHolderHolder<VideoUtil.FileInfo> firstHolder = new PlaceHolderHolder(this.context, LayoutInflater.from(this.context).inflate(R.layout.album_item_video_camera, parent, false));
                firstHolder.itemView.setOnClickListener((v) -> {
                    VideoChooseActivity.this.checkCameraPermissionAndRecord();
                });
                return firstHolder;
            } else {
                return VideoChooseActivity.this.new VideoItemViewHolder(this.context, LayoutInflater.from(this.context).inflate(R.layout.item_album_item_video, parent, false), this.itemSize);
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (!SDKUtils.isEmpty(this.videos)) {
                count = this.videos.size();
            }

            // With no videos but the camera shown, the count is 1, the camera tile alone.
            return this.showCameraItem ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            // Without the camera tile every position, 0 included, is a video cell.
            return position == 0 && this.showCameraItem ? 0 : 1;
        }
    }
}
