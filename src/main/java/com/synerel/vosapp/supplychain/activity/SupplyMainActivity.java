/*
 * Runs the app's main screen: three tabbed web-view pages under a bottom bar, with native services
 * made available to the H5 pages. Startup sets up push and chat, unzips the bundled H5 package
 * when needed, builds the tabs, registers the broadcast receiver and checks for an app update.
 * Pages request native work through local broadcasts. The receiver records the page's callback
 * name, page URL and mode flags in fields. Permission results, activity results and worker threads
 * read those fields later, so the flags must be set before checkStoragePermission or startScan
 * runs.
 */
package com.synerel.vosapp.supplychain.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.DeviceUtils;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.ImageUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.JsonUtils;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.commons.logic.model.CustomProperty;
import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.chat.ChatManager;
import com.synerel.vosapp.supplychain.chat.model.OpenBrowserParams;
import com.synerel.vosapp.supplychain.fragment.TabFragments;
import com.synerel.vosapp.supplychain.fragment.WebViewFragment;
import com.synerel.vosapp.supplychain.http.NativeRequest;
import com.synerel.vosapp.supplychain.http.HttpCallback;
import com.synerel.vosapp.supplychain.http.ApiUrls;
import com.synerel.vosapp.supplychain.update.AppUpdater;
import com.synerel.vosapp.supplychain.utils.AssetUnzipper;
import com.synerel.vosapp.supplychain.utils.NetworkUtils;
import com.synerel.vosapp.supplychain.utils.SoftKeyboardHelper;
import com.synerel.vosapp.supplychain.utils.StoragePathUtils;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyMainActivity extends BaseActivity {

    //底部导航组件
    private ImageView homeIcon;
    private ImageView chatIcon;
    private ImageView menuIcon;
    private TextView homeLabel;
    private TextView chatLabel;
    private TextView menuLabel;
    private LinearLayout homeTab;
    private LinearLayout chatTab;
    private LinearLayout menuTab;
    private TextView unreadCountView;


    /**
     * Index of the visible tab: 0 home, 1 chat, 2 menu. It stays -1 until initTabs sets it to 0.
     * switchTab compares against it to skip switching to the same tab, and the keyboard, back and
     * push handlers use it to pick the fragment that gets JS calls.
     */
    private int currentTab = -1;

    /**
     * Keyed by tab index 0 to 2 and filled in initTabs. updateTabSelection reads all three
     * indices, so it cannot run before initTabs.
     */
    private SparseArray<TextView> tabLabels = new SparseArray<>();
    private SparseArray<ImageView> tabIcons = new SparseArray<>();

    /**
     * Assigned in openCamera before the capture intent starts. onActivityResult reads it for
     * request code 1, because the camera writes the photo to this file rather than returning it in
     * the result intent.
     */
    private File cameraFile; //打开相机后得到的文件
    /**
     * Together with allowAlbumPick and videoMode, decides the action once storage permission is
     * granted. fromAlbum false goes to the camera. True with allowAlbumPick opens the picker.
     * Otherwise videoMode chooses between saving an image and saving a video.
     */
    private boolean fromAlbum;
    private boolean allowAlbumPick;
    private boolean videoMode;
    /**
     * Name of the JS function to answer and URL of the page that asked. Results go to the fragment
     * found by rootUrl and call callbackName. Each new media or scan broadcast overwrites both.
     */
    private String callbackName;
    private String rootUrl;
    /**
     * JSON from savePic or saveVideo, parsed into OpenBrowserParams whose url names the media to
     * save.
     */
    private String jsonStr;

    private MainReceiver mainReceiver;
    private SoftKeyboardHelper keyboardHelper;

    /**
     * A stored push message is checked here and again in onResume. handlePushMessage clears it
     * after the first look, so the same message is not acted on twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushMessage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        setContentView(R.layout.main_activity_layout);


        // 推送初始化
        if (!DeviceUtils.isThirdPartSystem(this)) {
            // When DeviceUtils.isThirdPartSystem is false, third-party push registration is
            // removed. Otherwise third-party push is registered and the MQTT channel is restarted,
            // stopped first and then started.
            unregisterPushToken();
        } else {
            registerPushToken();
            stopPushChannel();
            startPushChannel();
        }

        //一些初始化操作
        initChat();
        // Runs after setContentView because it looks up the bottom-bar views. It comes after
        // initChat so ChatManager is set up before updateUnreadCount queries it at the end of
        // init.
        init();

        //升级应用
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.checkUpdate(false);
    }

    /**
     * 窗口设置：软键盘弹出时页面不缩放，键盘高度由 SoftKeyboardHelper 以 keyboard.visible 事件告知 H5
     */
    private void initWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void registerPushToken() {
        VCSPPushService.getInstance().registerThirdPush();
    }

    private void unregisterPushToken() {
        VCSPPushService.getInstance().unRegThirdPush();
    }

    private void startPushChannel() {
        VCSPPushService.getInstance().initMqttPush();
    }

    private void stopPushChannel() {
        VCSPPushService.getInstance().unRegMqttPush();
    }

    /**
     * 检查本地H5离线包版本，并初始化底部导航
     */
    private void checkH5Update() {
        // Version of the H5 package bundled in assets. It is written to LOCAL_H5_VERSION only when
        // build.zip unzips successfully into the files directory. initTabs runs afterwards whether
        // unzipping was skipped, succeeded or failed.
        String currentH5version = "1.3.1";  //h5模块的版本号
        if (AppUpdater.needUnzipLocalH5(currentH5version)) { //判断是否需要加载本地的h5
            String assetFileName = "build.zip";   //离线包
            //解压离线包
            if (AssetUnzipper.unzipAsset(this, assetFileName, StoragePathUtils.getFilesDirPath(), true, true)) {
                //解压成功后更新版本号
                PreferencesUtils.putValue(this, PreferencesUtils.LOCAL_H5_VERSION, currentH5version);
            }
        }
        //初始化底部导航
        initTabs();
    }

    /**
     * 注销
     */
    private void logoutRequest() {
        // All session values are read here, before logoutToLogin clears the preferences they come
        // from. Reading them after the clear would send the request without the session's values.
        HashMap<String, String> fields = new HashMap<>();
        // deviceId
        fields.put("deviceId", CommonsConfig.getInstance().getMid());
        // token
        fields.put("token", PreferencesUtils.getValue(this, PreferencesUtils.USER_TOKEN,String.class));
        // userId
        fields.put("userId", PreferencesUtils.getValue(this, PreferencesUtils.USER_ID,String.class));
        // timestamp
        fields.put("timestamp", String.valueOf(TimeUtils.getSystemTimestamp()));

        BasicInfo basicInfo = ModelUtils.getModel(this, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        fields.put("storeId", basicInfo.id);
        fields.put("storeIdType", basicInfo.type);

        NativeRequest.post(ApiUrls.getLogoutUrl(), fields, null, true, null, requestCallback);

        // The local logout happens right after posting, without waiting for the server's reply.
        logoutToLogin();
    }

    /**
     * Both handlers are empty, so the outcome of the logout request has no effect on the app.
     */
    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onError(String response, int HttpCode) {
        }
    };


    /**
     * 网络状态改变回调
     */
    private void onNetworkChanged() {
        // Saves the new network state to preferences first, then reads it back as a JSONObject. It
        // is passed to every tab whose fragment exists through the chat.networkStateChanged JS
        // call, and null fragments are skipped.
        NetworkUtils.saveNetworkState(this);
        //通知H5网络变化
        for (int i = 0; i < 3; i++) {
            Fragment fragment = TabFragments.getFragment(i);
            if (fragment != null) {
                ((WebViewFragment) fragment).callJs("chat.networkStateChanged", ModelUtils.getModel(this, PreferencesUtils.NETWORK_STATE, JSONObject.class));
            }
        }
    }

    /**
     * 通过推送消息打开聊天Tab的处理
     */
    private void showChatTabFromPush() {
        // Nothing happens if chat is already showing. Otherwise the fragment of the tab being left
        // is reloaded, the bar is shown and tab 1 is selected. If no fragment exists for
        // currentTab, the switch is skipped too.
        if (currentTab == 1) {
            return;
        }

        Fragment chatFragment = TabFragments.getFragment(currentTab);
        if (chatFragment == null) {
            return;
        }
        //当前Fragment加载首页
        ((WebViewFragment) chatFragment).reload();
        //显示底部导航
        setTabBarVisible(true);
        //切换到聊天Fragment
        switchTab(1);
    }

    /**
     * Shows the bar, switches to tab 2 and loads the illegal-order list route into that tab's
     * page. dt is wrapped as a JSON object {"dt": dt} and URL-encoded, e.g. dt "x" becomes
     * query=%7B%22dt%22%3A%22x%22%7D.
     */
    private void openIllegalOrderList(String dt) {
        setTabBarVisible(true);
        switchTab(2);
        Fragment fragment = TabFragments.getFragment(currentTab);
        if (fragment != null) {
            try {
                JSONObject query = new JSONObject();
                query.put("dt", dt);
                // "file:" plus the absolute files-dir path points at h5/index.html from the
                // package unzipped by checkH5Update. The part after # is the page's own route.
                String url = "file:" + StoragePathUtils.getFilesDirPath() + "/h5/index.html#/app/pages/illegalOrder/illegal-order-list?query=" + URLEncoder.encode(query.toString(), "utf-8");
                ((WebViewFragment) fragment).loadUrl(url);
            } catch (Exception e) {
                // A JSON or encoding failure is only logged, and the tab has already been switched
                // by then.
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Every action MainReceiver handles must be added to this filter, or its broadcast never
        // arrives. The receiver is unregistered in onDestroy.
        mainReceiver = new MainReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("logout");
        filter.addAction("login");
        filter.addAction("toNext");
        filter.addAction("onBackPress");
        filter.addAction("showKeyboard");
        filter.addAction("chat_open_album");
        filter.addAction("chat_open_camera");
        filter.addAction("chat_open_album_for_video");
        filter.addAction("reload");
        filter.addAction("savePic");
        filter.addAction("saveVideo");
        filter.addAction("showUnreadCount");
        filter.addAction("scan");
        filter.addAction("quit");
        // The system connectivity broadcast shares this receiver so that network changes reach the
        // H5 pages.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        ReceiverRegisterCompat.registerNotExportedReceiver(this, mainReceiver, filter);
    }

    /**
     * 广播的接收函数
     */
    public class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("logout".equals(action)) {
                // When ChatManager reports chat disabled, the action is handed to
                // validateLogin(null) and no logout request is sent.
                if (ChatManager.getInstance().isChatDisabled()) {
                    ChatManager.getInstance().validateLogin(null);
                } else {
                    logoutRequest();
                }
            } else if ("login".equals(action)) {
                logoutToLogin();
            } else if ("toNext".equals(action)) {
                // The bar is shown only when isIndex is true. A missing extra defaults to false
                // and hides the bar.
                setTabBarVisible(intent.getBooleanExtra("isIndex", false));
            } else if ("onBackPress".equals(action)) {
                handleBackPress();
            } else if ("showKeyboard".equals(action)) {
                toggleKeyboard(intent.getBooleanExtra("show", false));
            } else if ("chat_open_album".equals(action)) {
                // Image pick: fromAlbum and allowAlbumPick lead to openGallery with the image type
                // once permission is granted.
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = true;
                allowAlbumPick = true;
                videoMode = false;
                rootUrl = intent.getStringExtra("rootUrl");
                checkStoragePermission();
            } else if ("savePic".equals(action)) {
                // Image save: allowAlbumPick false with videoMode false leads to
                // downloadImageForCallback.
                callbackName = intent.getStringExtra("callbackName");
                jsonStr = intent.getStringExtra("jsonStr");
                fromAlbum = true;
                allowAlbumPick = false;
                videoMode = false;
                rootUrl = intent.getStringExtra("rootUrl");
                checkStoragePermission();
            } else if ("saveVideo".equals(action)) {
                // Video save: allowAlbumPick false with videoMode true leads to
                // downloadVideoForCallback.
                callbackName = intent.getStringExtra("callbackName");
                jsonStr = intent.getStringExtra("jsonStr");
                fromAlbum = true;
                allowAlbumPick = false;
                videoMode = true;
                rootUrl = intent.getStringExtra("rootUrl");
                checkStoragePermission();
            } else if ("chat_open_camera".equals(action)) {
                // Only fromAlbum is reset here. allowAlbumPick and videoMode keep their earlier
                // values, but the camera path never reads them.
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = false;
                rootUrl = intent.getStringExtra("rootUrl");
                checkStoragePermission();
            } else if ("chat_open_album_for_video".equals(action)) {
                // Video pick: openGallery sees videoMode and asks for video with request code 2.
                callbackName = intent.getStringExtra("callbackName");
                fromAlbum = true;
                allowAlbumPick = true;
                videoMode = true;
                rootUrl = intent.getStringExtra("rootUrl");
                checkStoragePermission();
            } else if ("reload".equals(action)) {
                reloadFragments();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged();
            } else if ("showUnreadCount".equals(action)) {
                updateUnreadCount();
            } else if ("scan".equals(action)) {
                // No permission check is made here. The scan result returns in onActivityResult
                // under IntentIntegrator.REQUEST_CODE.
                callbackName = intent.getStringExtra("callbackName");
                rootUrl = intent.getStringExtra("rootUrl");
                startScan();
            } else if ("quit".equals(action)) {
                finish();
            }
        }
    }

    /**
     * 聊天
     */
    private void initChat() {
        ChatManager.init(this);
        ChatManager.getInstance().connect();
    }

    /**
     * Reloads every tab whose fragment exists. Tabs not created yet are skipped.
     */
    private void reloadFragments() {
        for (int i = 0; i < 3; i++) {
            Fragment fragment = TabFragments.getFragment(i);
            if (fragment != null) {
                ((WebViewFragment) fragment).reload();
            }
        }
    }

    /**
     * 一些组件的初始化操作
     */
    private void init() {
        //初始化底部导航组件
        homeIcon = findViewById(R.id.iv_home_page);
        chatIcon = findViewById(R.id.iv_chat);
        menuIcon = findViewById(R.id.iv_menu);
        homeLabel = findViewById(R.id.tv_home_page);
        chatLabel = findViewById(R.id.tv_chat);
        menuLabel = findViewById(R.id.tv_menu);
        homeTab = findViewById(R.id.ll_home_page);
        chatTab = findViewById(R.id.ll_chat);
        menuTab = findViewById(R.id.ll_menu);
        // Indices 0, 1 and 2 mean home, chat and menu everywhere: in these listeners,
        // TabFragments, tabIcons and tabLabels.
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        menuTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2);
            }
        });
        unreadCountView = findViewById(R.id.unread_count);
        // Must follow the findViewById calls above, because initTabs stores these views and marks
        // tab 0 selected.
        checkH5Update();

        //注册广播
        registerReceivers();

        // Keyboard height changes go to the visible tab as keyboard.visible. Height 640 gives
        // visible true with height 640, and height 0 gives visible false with height 0. A negative
        // height sends only the height key.
        SoftKeyboardHelper helper = new SoftKeyboardHelper(this);
        helper.start();
        helper.setKeyboardHeightListener(new SoftKeyboardHelper.KeyboardHeightListener() {
            @Override
            public void onHeightChanged(int height) {
                Fragment fragment = TabFragments.getFragment(currentTab);
                if (fragment != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (height > 0) {
                            jsonObject.put("visible", true);
                        } else if (height == 0) {
                            jsonObject.put("visible", false);
                        }
                        jsonObject.put("height", height);
                        ((WebViewFragment) fragment).callJs("keyboard.visible", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Kept in a field so onDestroy can dismiss it.
        keyboardHelper = helper;

        PreferencesUtils.putValue(this, PreferencesUtils.IS_APP_FOREGROUND, true);
        updateUnreadCount();
    }

    /**
     * 底部导航初始化
     */
    private void initTabs() {
        // Fills the index maps and removes any fragments tagged "0" to "2" left by the fragment
        // manager after a restart. Only tab 0's fragment is added here; showFragment adds each
        // other tab on its first switch.
        tabIcons.put(0, homeIcon);
        tabIcons.put(1, chatIcon);
        tabIcons.put(2, menuIcon);
        tabLabels.put(0, homeLabel);
        tabLabels.put(1, chatLabel);
        tabLabels.put(2, menuLabel);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //防止重复创建（重启后）
        for (int i = 0; i < 3; i++) {
            // Tags are the index as a string, matching the tag showFragment uses when it adds a
            // fragment.
            Fragment fragment = fm.findFragmentByTag("" + i);
            if (fragment != null)
                transaction.remove(fragment);
        }
        transaction.add(R.id.fl_content, TabFragments.getFragment(0), String.valueOf(0));
        // currentTab is set directly rather than through switchTab, because tab 0 is being added
        // in this same transaction.
        updateTabSelection(0);
        currentTab = 0;
        transaction.commit();
    }

    /**
     * 更新Tab栏的状态
     */
    private void updateTabSelection(int tab) {
        // Sets selected on exactly the matching icon and label. A value outside 0 to 2 deselects
        // all three.
        for (int i = 0; i < 3; i++) {
            tabLabels.get(i).setSelected(tab == i);
            tabIcons.get(i).setSelected(tab == i);
        }
    }

    /**
     * 显示指定位置的Fragment
     */
    private void showFragment(int position) {
        // Adds the fragment on first use, tagged with its index so initTabs can find it after a
        // restart. It is then shown in the same transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = TabFragments.getFragment(position);
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_content, fragment, position + "");
        }
        transaction.show(fragment).commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses commitAllowingStateLoss, so hiding does not throw after the activity state has been
        // saved; showFragment uses plain commit.
        transaction.hide(TabFragments.getFragment(position)).commitAllowingStateLoss();
    }

    /**
     * 切换Fragment
     */
    private void switchTab(int position) {
        // Hides the other two tabs, one transaction each, then updates currentTab and the
        // IS_AT_CHAT_TAB preference, which is true only for tab 1. Then it marks and shows the
        // target. For example, switching 0 to 2 hides 0 and 1, stores false and selects 2.
        if (position == currentTab) { //不需要切换
            return;
        }
        //隐藏不需要的Fragment
        for (int i = 0; i < 3; i++) {
            if (i != position)
                hideFragment(i);
        }
        currentTab = position;
        PreferencesUtils.putValue(this, PreferencesUtils.IS_AT_CHAT_TAB, (position == 1));
        updateTabSelection(position);
        showFragment(position);
    }

    @Override
    public void onBackPressed() {
        //不调用super，否则将会关闭该Activity
        Fragment fragment = TabFragments.getFragment(currentTab);
        // The visible page receives an onBackPress JS call, and the activity stays open. Nothing
        // happens if no fragment exists for currentTab.
        if (fragment != null) {
            ((WebViewFragment) fragment).callJs("onBackPress");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlePushMessage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or scan sends no callback to the
        // page. Codes 0 and 2 come from openGallery for image and video, and code 1 from
        // openCamera.
        if (resultCode == RESULT_OK) {
            if(requestCode == 1) {  //通过Camera拍摄图片
                // The photo was written to cameraFile through EXTRA_OUTPUT, so the result intent's
                // data is not used.
                compressPhotoAndSend(cameraFile.getAbsolutePath());
            } else if(requestCode == 0) {  //通过相册找图片
                // The picked content URI is resolved to a file path before compression.
                compressPhotoAndSend(ImageUtils
                        .getInstance(SupplyMainActivity.this).getFilePathFromContentUri(data.getData(), SupplyMainActivity.this));
            } else if(requestCode == 2) {   //通过相册找视频
                sendVideoCallback(ImageUtils.getInstance(SupplyMainActivity.this).getVideoPathFromContentUri(data.getData(), SupplyMainActivity.this));
            } else  if (requestCode == IntentIntegrator.REQUEST_CODE) {
                // The scanned text goes back with success true to the page found by rootUrl.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String content = scanResult.getContents();
                Fragment fragment = TabFragments.getFragmentByUrl(rootUrl);
                if (fragment != null) {
                    ((WebViewFragment)fragment).callJsWithBoolean(callbackName, true, content);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the storage request from checkStoragePermission, and 101 the camera request
        // from checkCameraPermission. A denial, or an empty result array from a dismissed dialog,
        // shows a toast.
        if(requestCode == 100) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats checkStoragePermission's branching on the stored flags, so the two must
                // change together. The camera path asks for a second permission, so taking a photo
                // can need two prompts.
                if (fromAlbum) {
                    if (allowAlbumPick) {
                        openGallery();
                    } else if (!videoMode){
                        downloadImageForCallback();
                    } else {
                        downloadVideoForCallback();
                    }
                } else {
                    checkCameraPermission();
                }
            } else {
                Toast.makeText(SupplyMainActivity.this,"没有申请到SD卡读取权限",Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(SupplyMainActivity.this,"没有申请到摄像头使用权限",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mainReceiver is null if registerReceivers never ran, and unregistering a receiver that
        // was never registered would throw.
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }
        TabFragments.clear();
        ChatManager.getInstance();
        ChatManager.release();
        keyboardHelper.dismiss();
    }

    /**
     * 将照片压缩然后发向H5
     */
    private void compressPhotoAndSend(String path) {
        // Compression runs on a new thread. sendImageCallback then posts the reply to the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultPath = ImageUtils.getInstance(SupplyMainActivity.this).compressPhoto(path);
                sendImageCallback(resultPath);
            }
        }).start();
    }

    /**
     * 发向H5:唤起相册并获取某图片
     */
    private void sendImageCallback(final String path) {
        final Fragment fragment = TabFragments.getFragmentByUrl(rootUrl);
        if (fragment == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    ((WebViewFragment) fragment).callJsWithBoolean(callbackName, false, "");
                } else {
                    try {
                        JSONObject file = new JSONObject();
                        // 填入路径，协议头为file://
                        file.put("file",path.contains("file://") ? path : ("file://" + path));
                        ((WebViewFragment) fragment).callJsWithBoolean(callbackName, true, file.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((WebViewFragment) fragment).callJsWithBoolean(callbackName, false, "");
                    }
                }
            }
        });
    }

    /**
     * 发向H5:唤起相册并获取某视频
     */
    private void sendVideoCallback(final String path) {
        final Fragment fragment = TabFragments.getFragmentByUrl(rootUrl);
        if (fragment == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    ((WebViewFragment) fragment).callJsWithBoolean(callbackName, false, "");
                } else {
                    try {
                        JSONObject videoObject = new JSONObject();
                        videoObject.put("videoUrl", path.contains("file://") ? path : ("file://" + path));
                        JSONObject file = new JSONObject();
                        file.put("file",videoObject);
                        ((WebViewFragment) fragment).callJsWithBoolean(callbackName, true, file.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((WebViewFragment) fragment).callJsWithBoolean(callbackName, false, "");
                    }
                }
            }
        });
    }

    /**
     * 将图片保存到本地
     */
    private void downloadImageForCallback() {
        final Fragment fragment = TabFragments.getFragmentByUrl(rootUrl);
        if (fragment == null) {
            return;
        }
        final OpenBrowserParams params = new Gson().fromJson(jsonStr, OpenBrowserParams.class);
        //本地文件
        if (params.url.contains("file:")) {
            ((WebViewFragment) fragment).callJsWithBoolean(callbackName, true, "{}");
        } else {
            //网络图片，下载图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = params.url.contains("http") ? params.url : ("https://" + params.url);
                    boolean result = ImageUtils.getInstance(SupplyMainActivity.this).downloadImage(SupplyMainActivity.this, url);
                    ((WebViewFragment) fragment).callJsWithBoolean(callbackName, result, "{}");
                }
            }).start();
        }
    }


    /**
     * 将视频保存到本地
     */
    private void downloadVideoForCallback() {
        // Same flow as downloadImageForCallback, but it saves through downloadVideo.
        final Fragment fragment = TabFragments.getFragmentByUrl(rootUrl);
        if (fragment == null) {
            return;
        }
        final OpenBrowserParams params = new Gson().fromJson(jsonStr, OpenBrowserParams.class);
        //本地文件
        if (params.url.contains("file:")) {
            ((WebViewFragment)fragment).callJsWithBoolean(callbackName, true, "{}");
        } else {
            //网络视频，下载视频
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = params.url.contains("http") ? params.url : ("https://" + params.url);
                    boolean result = ImageUtils.getInstance(SupplyMainActivity.this).downloadVideo(SupplyMainActivity.this, url);
                    ((WebViewFragment) fragment).callJsWithBoolean(callbackName, result, "{}");
                }
            }).start();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 开启软键盘并获取焦点
     */
    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Both directions act on the root view. Showing focuses it first so the input method has a
     * view to attach to.
     */
    private void toggleKeyboard(boolean show) {
        if (show) {
            showKeyboard(findViewById(R.id.root));
        } else {
            hideKeyboard(findViewById(R.id.root));
        }
    }

    /**
     * 打开相册：启动相册
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (videoMode) {
            intent.setType("video/*");  //获取视频类型
            startActivityForResult(intent, 2);
        } else {
            intent.setType("image/*");  //获取图片类型
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 打开相机：启动相机
     */
    private void openCamera() {

        // The photo is named with the current time in milliseconds plus .jpg, in a capture folder
        // under external storage named after the package. That folder is created if missing.
        // cameraFile is assigned before the intent starts so the result handler can find the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String fileName = new Date().getTime() + ".jpg";
        String capturePath = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "capture";
        File captureDir = new File(capturePath);
        if(!captureDir.exists()) {
            captureDir.mkdirs();
        }
        cameraFile  = new File(captureDir,fileName);
            //指定拍照后的输出文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getFileUri(this, cameraFile));
            startActivityForResult(intent, 1);
    }

    /**
     * 检查拍照权限
     */
    private void checkCameraPermission() {
        // Requests CAMERA with code 101 if it is not granted. Otherwise it opens the camera
        // straight away.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},101);
        } else {
            openCamera();
        }
    }

    /**
     * 检查读取SD卡权限
     */
    private void checkStoragePermission() {
        // Gate for every media action: WRITE_EXTERNAL_STORAGE with code 100 comes first, then the
        // stored flags pick the action.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
        } else if (fromAlbum) {
            if (allowAlbumPick) {
                openGallery();
            } else if (!videoMode ){
                downloadImageForCallback();
            } else {
                downloadVideoForCallback();
            }
        } else {
            checkCameraPermission();
        }
    }

    /**
     * 设置底栏是否隐藏
     */
    private void setTabBarVisible(boolean isVisible) {
        findViewById(R.id.tab_container).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新未读消息
     */
    private void updateUnreadCount() {
        // The badge appears only when the count is nonzero and ChatManager reports chat disabled.
        // Counts of 100 or more show 99+, e.g. 5 shows "5" and 150 shows "99+".
        int msgCount = ChatManager.getInstance().getUnreadCount();
        if (msgCount == 0 || !ChatManager.getInstance().isChatDisabled()) {
            unreadCountView.setVisibility(View.GONE);
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            if (msgCount < 100) {
                unreadCountView.setText(String.valueOf(msgCount));
            } else {
                unreadCountView.setText("99+");
            }
        }
    }

    private void startScan() {
        // The zxing IntentIntegrator starts the scanner, and its result returns in
        // onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    private void logoutToLogin() {

        // Clears the session values and all app preferences, re-registers push in the background,
        // then opens PhoneLoginActivity and finishes this activity.
        AppInitializer.setUserToken("");
        AppInitializer.setUserId("");
        PreferencesUtils.clear(this);
        updatePushRegistration();
        Intent intent = new Intent(SupplyMainActivity.this, PhoneLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 重置推送注册
     */
    private void updatePushRegistration() {
        // Runs on a worker thread. It picks third-party push or MQTT push by
        // DeviceUtils.isThirdPartSystem.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DeviceUtils.isThirdPartSystem(SupplyMainActivity.this))
                    VCSPPushService.getInstance().registerThirdPush();
                else
                    VCSPPushService.getInstance().registerMqttPush();
            }
        }).start();
    }

    /**
     * 处理吊推消息
     */
    private void handlePushMessage() {
        // Reads the pending push JSON from PUSH_MSG and parses its custom_property as
        // CustomProperty. Type 100 opens chat; otherwise bizCode BREAK_EVENT opens the order list
        // with dt. A non-empty stored message is cleared even when it matches neither case.
        String json = PreferencesUtils.getValue(this, PreferencesUtils.PUSH_MSG, String.class);
        if (!TextUtils.isEmpty(json)) {
            VCSPHttpPushMessage mpm = JsonUtils.parseJson(json, VCSPHttpPushMessage.class);
            if (mpm != null && !TextUtils.isEmpty(mpm.getCustom_property())) {
                CustomProperty customProperty = new Gson().fromJson(mpm.getCustom_property(), CustomProperty.class);
                if (customProperty.type == 100) { //聊天消息
                    showChatTabFromPush();
                } else if ("BREAK_EVENT".equals(customProperty.bizCode)) { //违规消息
                    openIllegalOrderList(customProperty.dt);
                }
            }
            //吊推消息清空
            PreferencesUtils.putValue(this, PreferencesUtils.PUSH_MSG, "");
        }
    }
}
