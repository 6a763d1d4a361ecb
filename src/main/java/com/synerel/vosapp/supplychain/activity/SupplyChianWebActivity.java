/*
 * Hosts a WebViewFragment for the page named by the "url" launch extra and serves as the native
 * side of that page. MainReceiver turns named broadcasts into native work such as login, logout,
 * keyboard control, photo and video picking, camera capture, saving media, QR scanning, reload,
 * quit and back navigation. Each media request stores its JS callback name and mode flags in
 * shared fields and asks for storage permission. The grant then branches to the picker, camera or
 * a download, and onActivityResult or a worker thread reports back through callJsWithBoolean using
 * that callback name. Because each broadcast overwrites the shared fields, only the latest
 * outstanding request gets an answer.
 */
package com.synerel.vosapp.supplychain.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.AndroidBug5497Workaround;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.ImageUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.chat.ChatManager;
import com.synerel.vosapp.supplychain.chat.model.OpenBrowserParams;
import com.synerel.vosapp.supplychain.fragment.WebViewFragment;
import com.synerel.vosapp.supplychain.utils.StoragePathUtils;

import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyChianWebActivity extends com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity {

    /**
     * Set in initStatusBar from the launch intent, after relative values have been rewritten to a
     * local file URL; onCreate reads it later to decide on the keyboard workaround.
     */
    private String url;
    private ImageView goBackButton;
    public TextView titleView;

    private View statusBarView;

    /**
     * Assigned only by showWebFragment, so it stays null when the launch intent has no "url"
     * extra; most callbacks check for null and then do nothing.
     */
    private WebViewFragment webViewFragment;

    /**
     * Registered in initStatusBar and unregistered in onDestroy when non-null.
     */
    private MainReceiver mainReceiver;


    private final int requestCode = 0x10010;
    /**
     * JS function name from the most recent media or scan broadcast; every result sent back to the
     * page goes to this name.
     */
    private String callbackName;
    /**
     * Set by captureImage before the camera starts and read back for request code 1 in
     * onActivityResult.
     */
    private File captureFile;
    /**
     * Together with openGallery and isVideo this selects the action after storage permission:
     * false goes to the camera, true with openGallery opens the picker, and true without it saves
     * an image or a video depending on isVideo.
     */
    private boolean fromAlbum;
    private boolean isVideo;
    private boolean openGallery;
    /**
     * Parsed into OpenBrowserParams by the save methods, which read only its url field.
     */
    private String jsonStr;
    private String rootUrl;

    /**
     * The request code tells onActivityResult what came back: 2 goes to handleVideoUri and 0 goes
     * to sendCompressedImage.
     */
    private void pickMedia() {
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (isVideo) {
            pickIntent.setType("video/*");
            startActivityForResult(pickIntent, 2);
        } else {
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 0);
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg", so repeated captures do not
     * overwrite each other.
     */
    private void captureImage() {
        // 指定启动意图动作为拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 获取系统当前时间
        long time = new Date().getTime();
        // 将时间作为文件名的一部分
        String fileName = time + ".jpg";
        // 获取图片存放目录 /sdcard/app包名/capture目录
        String separator = File.separator;
        File directory = new File(Environment.getExternalStorageDirectory() + separator
                + getPackageName() + separator + "capture");
        // 创建capture目录
        if (!directory.exists()){
            directory.mkdirs();
        }
        // 将目录和文件名拼接成图片存放路径。
        captureFile = new File(directory,fileName);
        // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
        // in the result Intent, so request code 1 reads captureFile and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getFileUri(this, captureFile));
        // 启动摄像头程序。
        startActivityForResult(intent, 1);
    }

    /**
     * The continuation gets the path from compressImage, which may be null; sendImageResult
     * reports that null as a failure.
     */
    private void sendCompressedImage(final String imagePath){
        // 后台压缩，压缩结果在主线程回传给网页
        Task.callInBackground(() -> compressImage(imagePath)).continueWith(task -> sendImageResult(task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 隐藏软键盘
     *
     * @param v 键盘所在的焦点
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Every action added here needs a matching branch in MainReceiver.onReceive to have any
     * effect.
     */
    private void registerMainReceiver() {
        //添加页面监听
        mainReceiver = new MainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("logout");
        intentFilter.addAction("login");
        intentFilter.addAction("toNext");
        intentFilter.addAction("onBackPress");
        intentFilter.addAction("showKeyboard");
        intentFilter.addAction("chat_open_album");
        intentFilter.addAction("chat_open_camera");
        intentFilter.addAction("chat_open_album_for_video");
        intentFilter.addAction("reload");
        intentFilter.addAction("savePic");
        intentFilter.addAction("saveVideo");
        intentFilter.addAction("showUnreadCount");
        intentFilter.addAction("scan");
        intentFilter.addAction("quit");
        intentFilter.addAction("goBack");
        ReceiverRegisterCompat.registerNotExportedReceiver(this, mainReceiver, intentFilter);
    }

    /***
     * 压缩成一张图片
     */
    private String compressImage(String imgPath) {
        // BitmapUtils works on lists, so the single path is wrapped and the first output taken; an
        // empty result list gives null.
        List<String> list = new ArrayList<>();
        list.add(imgPath);
        //压缩下，最大宽、高都是1024
        List<String> comList = BitmapUtils.compressBmpToDataDirs(this, list, null, "/vos/images", 1024, 1024, 1024);
        if (PreCondictionChecker.isNotEmpty(comList)) {
            return comList.get(0);
        } else {
            return null;
        }
    }

    private Void sendImageResult(Task<String> task){
        if(webViewFragment == null){
            return null;
        }
        String compressImgPath = task.getResult();
        if (TextUtils.isEmpty(compressImgPath)) {
            webViewFragment.callJsWithBoolean(callbackName, false, "");
        } else {
            try {
                JSONObject fileJson = new JSONObject();
                if(!compressImgPath.contains("file://")){
                    compressImgPath = "file://" + compressImgPath;
                }
                fileJson.put("file", compressImgPath);
                webViewFragment.callJsWithBoolean(callbackName, true, fileJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                webViewFragment.callJsWithBoolean(callbackName, false, "");
            }
        }
        return null;
    }

    private int pendingResult = -1;

    /**
     * Registered in onCreate as the keyboard listener for chat pages; it calls the page's
     * "keyboard.visible" with the visibility and height difference it receives.
     */
    private void notifyKeyboardVisible(boolean showing, int heightDifference) {
        if(webViewFragment != null){
            JSONObject params = new JSONObject();
            try {
                params.put("visible", showing);
                params.put("height", heightDifference);
                webViewFragment.callJs("keyboard.visible", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Void sendVideoResult(Uri uri) {
        String realPath = ImageUtils.getInstance(this).getVideoPathFromContentUri(uri,this);
        try {
            JSONObject videoJson = new JSONObject();
            if(!realPath.contains("file://")){
                realPath = "file://" + realPath;
            }
            videoJson.put("videoUrl", realPath);
            JSONObject fileJson = new JSONObject();
            fileJson.put("file",videoJson);
            webViewFragment.callJsWithBoolean(callbackName, true, fileJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            webViewFragment.callJsWithBoolean(callbackName, false, "");
        }
        return null;
    }

    /**
     * Posted on the app event bus instead of handled here; the logout broadcast reaches this only
     * when chat is not disabled.
     */
    private void postLogoutEvent(){
        VipEventbus.getDefault().post(new LogOutEvent());
    }

    /**
     * A null Uri is reported as a failure right away; otherwise path resolution and the callback
     * run off the UI thread.
     */
    private void handleVideoUri(Uri videoUri) {
        if (webViewFragment == null) {
            return;
        }
        if (videoUri == null) {
            webViewFragment.callJsWithBoolean(callbackName, false, "");
            return;
        }
        Task.callInBackground(() -> sendVideoResult(videoUri));
    }

    private void saveImageFromUrl() {
        if(webViewFragment == null){
            return;
        }
        final OpenBrowserParams params = new Gson().fromJson(this.jsonStr, OpenBrowserParams.class);
        if(params.url.contains("file:")){
            webViewFragment.callJsWithBoolean(callbackName, true, "{}");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = ImageUtils.getInstance(instance).downloadImage(instance,
                        params.url.contains("http") ? params.url : ("https://" + params.url));
                webViewFragment.callJsWithBoolean(callbackName, result, "{}");
            }
        }).start();
    }

    /**
     * Same flow as saveImageFromUrl, but downloadVideo is used for the network case.
     */
    private void saveVideoFromUrl() {
        if(webViewFragment == null){
            return;
        }
        final OpenBrowserParams params = new Gson().fromJson(this.jsonStr, OpenBrowserParams.class);
        if(params.url.contains("file:")){
            webViewFragment.callJsWithBoolean(callbackName, true, "{}");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = ImageUtils.getInstance(instance).downloadVideo(instance,
                        params.url.contains("http") ? params.url : ("https://" + params.url));
                webViewFragment.callJsWithBoolean(callbackName, result, "{}");
            }
        }).start();
    }

    /**
     * When permission is granted, ZXing's IntentIntegrator starts the scanner, and its result
     * comes back in onActivityResult under 0xC0DE. A denial does nothing, so the page callback is
     * not called.
     */
    private void startQrScan() {
        Map<String, String> reasonMap = new HashMap<>();
        reasonMap.put(Manifest.permission_group.CAMERA, "读取摄像头权限");
        checkPermissionByGroup(5, new String[]{Manifest.permission_group.CAMERA}, new PermissionCallback(reasonMap) {
            @Override
            public void onPermissionOk() {
                IntentIntegrator intentIntegrator = new IntentIntegrator(SupplyChianWebActivity.this);
                intentIntegrator.initiateScan();
            }

            @Override
            public void onPermissionDeny() {
            }
        });
    }

    /**
     * Reached only after storage permission is granted with fromAlbum false, so both permissions
     * are held before captureImage runs.
     */
    private void requestCameraPermission() {
        Map<String,String> reasonMap = new HashMap<>();
        reasonMap.put(Manifest.permission_group.CAMERA,"读取摄像头权限");
        checkPermissionByGroup(5, new String[]{Manifest.permission_group.CAMERA}, new PermissionCallback(reasonMap) {
            @Override
            public void onPermissionOk() {
                captureImage();
            }

            @Override
            public void onPermissionDeny() {

            }
        });
    }

    /**
     * Entry point for every media broadcast. Storage permission comes first even for the camera
     * path, which chains into requestCameraPermission.
     */
    private void requestStoragePermission() {
        Map<String,String> reasonMap = new HashMap<>();
        reasonMap.put(Manifest.permission_group.STORAGE,"读取相册权限");
        checkPermissionByGroup(5, new String[]{Manifest.permission_group.STORAGE}, new PermissionCallback(reasonMap) {
            @Override
            public void onPermissionOk() {
                if (fromAlbum){
                    if (openGallery) {
                        pickMedia();
                    } else if(!isVideo) {
                        saveImageFromUrl();
                    } else {
                        saveVideoFromUrl();
                    }
                } else {
                    requestCameraPermission();
                }
            }

            @Override
            public void onPermissionDeny() {

            }
        });
    }

    /**
     * Besides sizing the status bar spacer, this resolves the url, shows the web fragment,
     * initialises ChatManager and registers the receiver, so it must run once, after findViews.
     */
    private void initStatusBar(){
        statusBarView.setVisibility(View.VISIBLE);
        int statusbarHeight = SDKUtils.getStatusBarHeight(instance);
        // Failures while resizing the spacer are ignored, so a layout problem leaves the default
        // height instead of aborting startup.
        try{
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            if (layoutParams != null){
                layoutParams.height = statusbarHeight;
            }
            statusBarView.setLayoutParams(layoutParams);
        }catch (Exception ex){
        }
        // The content is drawn under the status bar, and the spacer sized above keeps the rest of
        // the layout below it.
        SystemBarUtil.layoutInStatusBar(instance);
        SystemBarUtil.setStatusBarTextColor(getWindow(), false,false);

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            MyLog.info("SupplyChianWebActivity", "activity mUrl=" + url);
            // Relative paths point into the app's local h5 folder: "/index.html" becomes "file:" +
            // files dir + "/h5/index.html".
            if (!url.startsWith("http")){
                String cdnOrigin = "file:" + StoragePathUtils.getFilesDirPath() + "/h5";
                url = cdnOrigin + url;
            }
            showWebFragment(url);
        }
        ChatManager.init(this);

        //页面监听
        registerMainReceiver();
    }

    /**
     * Finishes at once without stepping back through web history, unlike onBackPressed and the
     * goBack broadcast.
     */
    private void bindBackButton() {
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });
    }

    private void findViews() {
        goBackButton = (ImageView)findViewById(R.id.webview_go_back);
        titleView = (TextView)findViewById(R.id.title);
        statusBarView = findViewById(R.id.statusbar_view);
    }

    /**
     * commitAllowingStateLoss lets the transaction go through even after the activity state has
     * been saved, and any failure is only logged.
     */
    private void showWebFragment(String url){
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            webViewFragment = WebViewFragment.newInstance(url);
            fragmentTransaction.replace(R.id.web_contailer,webViewFragment).show(webViewFragment).commitAllowingStateLoss();
        }catch (Exception ex){
            ex.printStackTrace();
            MyLog.info("SupplyChianWebActivity","showFragment 报错");
        }
    }

    /**
     * 显示软键盘
     *
     * @param v 键盘所在的焦点
     */
    private void showSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * The root view is used as the focus target for both showing and hiding the keyboard.
     */
    private void setKeyboardVisible(boolean visible) {
        if (visible) {
            showSoftKeyboard(findViewById(R.id.root));
        } else {
            hideKeyboard(findViewById(R.id.root));
        }
    }

    private void reload(){
        if(webViewFragment != null){
            webViewFragment.reload();
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker, camera or scan sends nothing back to the
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 如果是拍照返回的结果
            if (requestCode == 1) {
                String imagePath = captureFile.getAbsolutePath();
                sendCompressedImage(imagePath);
                // 如果是相册选取返回的结果
            } else if (requestCode == 0) {
                // 如果返回的数据不为空，说明访问文件成功，并取得了该照片的URI
                if (data != null) {
                    // The content Uri string, not a file path, is what gets passed to the
                    // compressor here.
                    String imagePath = data.getData().toString();
                    sendCompressedImage(imagePath);
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    Uri videoUri = data.getData();
                    handleVideoUri(videoUri);
                }
            } else if(requestCode == 0xC0DE){
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
                String contents = result.getContents();
                if(webViewFragment != null){
                    // The scanned text is passed unchanged as the third argument, not wrapped in
                    // JSON.
                    webViewFragment.callJsWithBoolean(callbackName, true, contents);
                }
            }
        }
    }

    /**
     * Web history is tried first, and the activity finishes only when there is nothing to go back
     * to; with no fragment, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if(webViewFragment != null){
            boolean success = webViewFragment.goBackIfPossible();
            if(!success){
                instance.finish();
            }
        }
    }

    /**
     * Order matters: views must exist before initStatusBar, and url is known only after it, so
     * the chat check comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supply_chain_web);

        findViews();

        initStatusBar();

        bindBackButton();
        // Only chat pages get the keyboard resize workaround, which reports keyboard changes to
        // the page through notifyKeyboardVisible.
        if(!TextUtils.isEmpty(url)){
            if(url.contains("app/pages/chat/index")){
                AndroidBug5497Workaround.assistActivity(this, this::notifyKeyboardVisible);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainReceiver != null){
            unregisterReceiver(mainReceiver);
        }
    }

    /**
     * Code 100 repeats the branch from requestStoragePermission and code 101 starts the camera.
     * Only the first grant result is checked, and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fromAlbum){
                    if (openGallery) {
                        pickMedia();
                    } else if(!isVideo) {
                        saveImageFromUrl();
                    } else {
                        saveVideoFromUrl();
                    }
                } else {
                    requestCameraPermission();
                }
            } else {
               Toast.makeText(this,"没有申请到SD卡读取权限",Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 101){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                Toast.makeText(this,"没有申请到摄像头使用权限",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Non-static inner class, so each branch works directly on the activity's fields and methods.
     */
    public class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("logout".equals(action)) {
                // When chat is disabled, logout goes to ChatManager.validateLogin instead of
                // posting LogOutEvent.
                if(ChatManager.getInstance().isChatDisabled()){
                    ChatManager.getInstance().validateLogin(null);
                }else{
                    postLogoutEvent();
                }
            } else if ("login".equals(action)) {
                UrlRouterManager.getInstance().startActivity(instance, "vosrouter://user/phone_login",null);
            } else if ("showKeyboard".equals(action)) {
                boolean show = intent.getBooleanExtra("show", false);
                setKeyboardVisible(show);
            } else if ("chat_open_album".equals(action)){
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = true;
                openGallery = true;
                isVideo = false;
                rootUrl = intent.getStringExtra("rootUrl");
                requestStoragePermission();
            } else if ("savePic".equals(action)){
                callbackName = intent.getStringExtra("callbackName");
                jsonStr = intent.getStringExtra("jsonStr");
                fromAlbum = true;
                openGallery = false;
                isVideo = false;
                rootUrl = intent.getStringExtra("rootUrl");
                requestStoragePermission();
            } else if ("saveVideo".equals(action)){
                callbackName = intent.getStringExtra("callbackName");
                jsonStr = intent.getStringExtra("jsonStr");
                fromAlbum = true;
                openGallery = false;
                isVideo = true;
                rootUrl = intent.getStringExtra("rootUrl");
                requestStoragePermission();
            } else if ("chat_open_camera".equals(action)){
                // openGallery and isVideo are left over from the previous request; that does no
                // harm because fromAlbum false always leads to the camera.
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = false;
                rootUrl = intent.getStringExtra("rootUrl");
                requestStoragePermission();
            } else if ("chat_open_album_for_video".equals(action)){
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = true;
                openGallery = true;
                isVideo = true;
                rootUrl = intent.getStringExtra("rootUrl");
                requestStoragePermission();
            } else if("reload".equals(action)){
                reload();
            } else if("scan".equals(action)){
                callbackName = intent.getStringExtra("callbackName");
                rootUrl = intent.getStringExtra("rootUrl");
                startQrScan();
            } else if("quit".equals(action)){
                finish();
            } else if("goBack".equals(action)){
                // Same handling as onBackPressed.
                if(webViewFragment != null) {
                    boolean success = webViewFragment.goBackIfPossible();
                    if (!success){
                        instance.finish();
                    }
                }
            }
        }
    }
}
