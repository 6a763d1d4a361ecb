/*
 * Shows a list of image URLs in a swipeable pager with a "current/total" counter, and can save the
 * page on screen to the photo album. The URL list comes from the "image_list" extra or, failing
 * that, from a JSON "params" extra that also carries a start index. onCreate finds the views
 * first, then fills the pager, then wires the listeners, since both later steps use the views
 * found in the first. The download button asks for the storage permission group. On success,
 * StoragePermissionCallback calls saveCurrentImage, which fetches the file in the background and
 * decodes and saves it on the UI thread behind a progress dialog.
 */
package com.synerel.vosapp.commons.logic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.ImageUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.model.ImageParams;
import com.synerel.vosapp.commons.logic.view.HackyViewPager;

import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageBrowseActivity extends BaseActivity {

    private TextView pageNumberView;
    private HackyViewPager viewPager;
    /**
     * URL strings shown by the pager, set once in initData; stays null when neither extra yields a
     * list, and both the page listener and saveCurrentImage check for that.
     */
    private ArrayList imageUrls;

    private void onCloseClick(View view) {
        instance.finish();
    }

    private void onDownloadClick(View view) {
        Map permissionMap = new HashMap();
        permissionMap.put("android.permission-group.STORAGE", "读取相册权限");
        // The callback holds this activity and calls back into saveCurrentImage only once the
        // permission is granted, so saving never starts without storage access.
        this.checkPermissionByGroup(5, new String[]{"android.permission-group.STORAGE"}, new StoragePermissionCallback(this, permissionMap));
    }

    /**
     * Package-private so StoragePermissionCallback can reach it; it saves whichever page the pager
     * shows at the moment permission is granted, not when the button was pressed.
     */
    final void saveCurrentImage() {
        int currentIndex = viewPager.getCurrentItem();
        // Nothing is saved when there is no list or the pager index lies past the end of it.
        if (imageUrls == null || currentIndex >= imageUrls.size()) {
            return;
        }

        final String url = (String) imageUrls.get(currentIndex);
        SimpleProgressDialog.show(ImageBrowseActivity.this);
        // download in the background, then save on the UI thread
        Task.callInBackground(() -> downloadImageFile(url)).continueWith(ImageBrowseActivity.this::saveImageToAlbum, Task.UI_THREAD_EXECUTOR);
    }

    private void initStatusBar() {
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(getWindow(), true, false);
    }

    private File downloadImageFile(String url) {
        // Integer.MIN_VALUE is Glide's original-size marker, so the full image is fetched; get()
        // blocks, which is why this runs only inside Task.callInBackground and never on the UI
        // thread.
        Future futureTarget = Glide.with(this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

        File imgFile = null;
        try {
            imgFile = (File) futureTarget.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return imgFile;
    }

    /**
     * Continuation for the download task; a null file, from a failed download, skips the save, but
     * the progress dialog is dismissed on every path, and Void null is returned because the
     * continuation needs a result.
     */
    private Void saveImageToAlbum(Task task) {
        File result = (File) task.getResult();
        if (result != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
            // The file name is the current epoch milliseconds plus ".jpg", so each save gets a new
            // name; a failed save shows no toast.
            boolean saveStatus = ImageUtils.getInstance(this).saveBitmap(this, bitmap, System.currentTimeMillis() + ".jpg");
            if (saveStatus) {
                ToastManager.show(this, "图片已经保存到相册");
            }
        }
        SimpleProgressDialog.dismiss();
        return null;
    }

    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is zero-based, so selecting index 2 of five images shows "3/5"; a
                // single image hides the counter.
                if (pageNumberView != null && imageUrls != null && imageUrls.size() > 1) {
                    pageNumberView.setText((i + 1) + "/" + imageUrls.size());
                    pageNumberView.setVisibility(View.VISIBLE);
                } else if (pageNumberView != null) {
                    pageNumberView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.iv_download).setOnClickListener(this::onDownloadClick);
    }

    protected void initData() {
        initStatusBar();
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            // A non-empty "image_list" wins, and the pager then starts on the first page, hence
            // the fixed "1/" counter.
            imageUrls = arg.getStringArrayList("image_list");
            if (imageUrls != null && !imageUrls.isEmpty()) {
                MyImageBrownViewPagerAdapter brownViewAdapter = new MyImageBrownViewPagerAdapter(this, imageUrls);
                viewPager.setAdapter(brownViewAdapter);
                if (imageUrls.size() > 1 && pageNumberView != null) {
                    pageNumberView.setText("1/" + imageUrls.size());
                    pageNumberView.setVisibility(View.VISIBLE);
                }
            } else if (arg.getString("params") != null) {
                String jsonParams = arg.getString("params");
                try {
                    ImageParams imageParams = (ImageParams) JsonUtils.parseJson2Obj(jsonParams, new TypeToken<ImageParams>() {
                    }.getType());
                    if (imageParams != null) {
                        imageUrls = (ArrayList) imageParams.images;
                        MyImageBrownViewPagerAdapter pagerAdapter = new MyImageBrownViewPagerAdapter(this, imageUrls);
                        viewPager.setAdapter(pagerAdapter);
                        // The same start index drives both the pager and the counter, so index 2
                        // of four images opens on the third page and shows "3/4"; a parse failure
                        // is caught and leaves the pager without an adapter.
                        viewPager.setCurrentItem(imageParams.index);
                        if (imageUrls != null && imageUrls.size() > 1 && pageNumberView != null) {
                            pageNumberView.setText((imageParams.index + 1) + "/" + imageUrls.size());
                            pageNumberView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void initViews() {
        viewPager = findViewById(R.id.image_viewpager);
        pageNumberView = findViewById(R.id.im_num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_browse_common);
        initViews();
        initData();
        initListeners();
    }
}
