/*
 * Hosts the app's main screen: a bottom tab bar of workbench, diagnosis, marketing and, unless the
 * account is an inner account, chat pages, with a left drawer that swaps between a home drawer and
 * a chat session drawer depending on the selected tab. onCreate wires the views, then starts
 * background asset extraction, event-bus subscriptions, tab setup, the update check, routing of a
 * push stashed by the notification handler, and chat startup. Chat unread counts flow from
 * event-bus events into the chat tab badge and the launcher icon badge. Store-switch and refresh
 * flags are kept here for VendorSwitchCallback users to read and reset.
 */
package com.synerel.vosapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;


import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.IMainCallback;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.ThreadManager;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.ralvevo.jalsalia.push.event.PushInitErrorEvent;
import com.ralvevo.jalsalia.push.mqtt.PushDataModel;
import com.synerel.vosapp.R;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionManager;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ItemStatusListener;
import com.synerel.vosapp.chat.fragment.ChatFragment;
import com.synerel.vosapp.chat.view.ChatDrawerView;
import com.synerel.vosapp.commons.logic.event.SwitchStoreEvent;
import com.synerel.vosapp.commons.logic.model.SetSaleRemind;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.ShortcutBadger;
import com.synerel.vosapp.commons.logic.versionmanager.UpdateManager;
import com.synerel.vosapp.commons.logic.view.VipTabLayout;
import com.synerel.vosapp.supplychain.utils.AssetUnzipper;
import com.synerel.vosapp.supplychain.utils.StoragePathUtils;
import com.synerel.vosapp.supplychain.utils.SwitchStore;
import com.synerel.vosapp.utils.ActivityUtils;
import com.synerel.vosapp.utils.ObjectHolder;
import com.synerel.vosapp.utils.SessionManager;
import com.synerel.vosapp.utils.SessionSoundPlayer;
import com.synerel.vosapp.view.HomeTabView;
import com.synerel.vosapp.workbench.view.HomeDrawerView;

import app.chat2.AgentStatusPresenter;
import app.chat2.ChatPresenter;
import app.presenter.CommonPresenter;
import app.push.NotificationStatus;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import session.SessionUpdateListener;

import com.synerel.vosapp.commons.logic.event.ChatStateEvent;
import com.synerel.vosapp.commons.logic.event.ChatToastEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

/**
 * Receives event-bus events through the onEventMainThread overloads, and is registered for five
 * event types that onDestroy unregisters again.
 */
public class MainActivity extends BaseActivity implements VendorSwitchCallback, SessionUpdateListener, ChatPresenter.FaqListener {
    private VipTabLayout tabLayout;//底部tab布局
    private DrawerLayout drawerLayout;
    private HomeDrawerView homeDrawerView;//抽屉
    private ChatDrawerView chatDrawerView;
    /**
     * Parallel to tabTitles: index i of each array describes tab i, and index 3 is always the chat
     * tab.
     */
    private final int[] tabIconResIds = {R.drawable.tab_dashboard_selector, R.drawable.tab_warn_selector,R.drawable.tab_marketing_selector, R.drawable.tab_chat_selector};
    private final String[] tabTitles = {"工作台", "诊断", "营销", "客服"};
    /**
     * Starts at 0, so the first back press always counts as a first press, since the current time
     * is far more than 2000 ms past it.
     */
    private long lastBackPressTime=0;
    /**
     * Set to true on every SwitchStoreEvent, even one without basicInfo; in this class only
     * setStoreSwitching clears it again.
     */
    private boolean storeSwitching;
    /**
     * Set by onStoreSwitched and read or reset by other code through hasRefreshed and
     * setRefreshed.
     */
    private boolean refreshed;

    /**
     * Builds one tab view per icon and title pair, in array order.
     */
    private List<ITabView> createTabViews(){
        List<ITabView> tabViews=new ArrayList<>();
        for(int i=0;i<tabIconResIds.length;i++){
            int tabIcon=tabIconResIds[i];
            String title=tabTitles[i];
            HomeTabView tabView = new HomeTabView(instance);
            tabView.setUpImageAndText(tabIcon,title);
            // Drops the chat tab (index 3) when INNER_ACCOUNT is "1", so inner accounts get three
            // tabs; this check must stay in step with the one in initTabs so that tab views and
            // fragments line up.
            if(i != 3 || !TextUtils.equals("1",PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT,String.class))){
                tabViews.add(tabView);
            }
        }
        return tabViews;
    }

    /**
     * Called at the end of onCreate, after the tabs exist, so that chat events arriving from here
     * on can update the badge on the chat tab.
     */
    private void initEventBusAndChat(){
        VipEventbus.getDefault().register(this, ChatStateEvent.class);
        VipEventbus.getDefault().register(this, SessionListEvent.class);
        VipEventbus.getDefault().register(this, ChatToastEvent.class);
        ChatMessageManager.getInstance().setMode(PreferencesUtils.getValue(PreferencesUtils.KEYBOARD_HEIGHT,Integer.class));
        ChatSessionManager.getInstance().connect(MainActivity.this, null);
        SessionSoundPlayer.getInstance(instance).start(instance);
        // Resets both push retry counters to zero for this session of the main screen.
        CommonsConfig.getInstance().setPushSdkInitCount(0);
        CommonsConfig.getInstance().setPushUmcRegistCount(0);
        // Results come back to onFaqLoaded or onFaqError on this activity.
        ChatPresenter chatPresenter = new ChatPresenter(instance);
        chatPresenter.setFaqListener(this);
        chatPresenter.loadFaq();
    }

    /**
     * Only non-chat accounts fetch the sale reminder; a loaded value is saved under
     * SIMILER_REMIND_NOTICE, and a failure leaves the stored value unchanged.
     */
    private void loadSaleRemind(){
        if(TextUtils.equals("1",PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT,String.class))){
            //是客服账号,不请求这个接口
            return;
        }
        CommonPresenter commonPresenter = new CommonPresenter(instance);
        commonPresenter.setSaleRemindListener(new CommonPresenter.SaleRemindListener() {
            @Override
            public void onSaleRemindLoaded(SetSaleRemind setSaleRemind) {
                if (setSaleRemind != null) {
                    CommonPreferencesUtils.addConfigInfo(PreferencesUtils.SIMILER_REMIND_NOTICE, setSaleRemind.setSaleRemind);
                }
            }

            @Override
            public void onSaleRemindFailed(Exception e, String msg) {

            }
        });
        commonPresenter.loadSaleRemind();
    }

    /**
     * Closes the main screen only when the update check returns 1234; any other response code
     * leaves it open.
     */
    private void finishOnResult(int responseCode) {
        if (responseCode == 1234) {
            finish();
        }
    }

    private void openChatDrawerOnChatTab() {
        openChatDrawer();
    }

    private void openChatDrawerOnSelect() {
        openChatDrawer();
    }

    /**
     * Returns Void so that it can serve as the background task's Callable, and always returns
     * null.
     */
    private Void updateLocalBuildVersion(){
        int localAppVersion = PreferencesUtils.getValue(PreferencesUtils.LOCAL_APP_VERSION,Integer.class);
        int currentVersionCode=SDKUtils.getAppVersion(this);
        // Unzips the bundled build.zip into the files directory only when the stored version is
        // older than the installed one. For example, stored 40 and installed 41 extracts; stored
        // 41 skips.
        if(localAppVersion<currentVersionCode){
            boolean extractResult = AssetUnzipper.unzipAsset(this, "build.zip", StoragePathUtils.getFilesDirPath(), true, true);
            if(extractResult){
                // The version is recorded only after a successful extraction, so a failed unzip is
                // retried on the next launch.
                PreferencesUtils.putValue(this,PreferencesUtils.LOCAL_APP_VERSION,Integer.valueOf(currentVersionCode));
            }
        }
        return null;
    }
    private void initLocalBuild(){
        // Runs the extraction off the main thread and does not wait for it; nothing in this class
        // reads its result.
        Task.callInBackground(() -> MainActivity.this.updateLocalBuildVersion());
    }
    /**
     * Request code that onRequestPermissionsResult matches, so that results of other permission
     * requests are ignored there.
     */
    private static final int REQ_CODE_NOTIFICATION = 33001;

    /**
     * Android 13 及以上在首页请求通知权限
     */
    private void requestNotificationPermission() {
        // The runtime notification permission exists only from API 33 on, so older versions skip
        // the whole check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        VipPreference vipPreference = new VipPreference(this, getPackageName());
        // The flag is true only after the user denied the request, so the system dialog is shown
        // again only while the flag is false.
        if (!NotificationStatus.areNotificationsEnabled2(this)) {
            // 曾经申请过，直接返回
            if (vipPreference.getPrefBoolean("notification_permission_requested", false))
                return;
            // 申请通知权限
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQ_CODE_NOTIFICATION);
            return;
        }
        // Once notifications are enabled, for example from system settings, the flag is cleared so
        // that a later disable leads to a new prompt.
        if (vipPreference.getPrefBoolean("notification_permission_requested", false))
            vipPreference.setPrefBoolean("notification_permission_requested", false);
    }

    /**
     * Each module's main fragment is fetched through the URL router; a result that is not a
     * Fragment throws, which stops adding the fragments after it, prints the trace, and lets setup
     * go on with those collected so far.
     */
    private void initTabs() {
        List<Fragment> fragments=new ArrayList<>();//底部tabFragment集合
        try {
            Object workMainRet = UrlRouterManager.getInstance().callAction(instance, "vosrouter://workbench/work_main", null);
            if (workMainRet instanceof Fragment) {
                fragments.add((Fragment)workMainRet);
            } else {
                throw new IllegalArgumentException();
            }
            Object diagMainRet = UrlRouterManager.getInstance().callAction(instance, "vosrouter://diagnosis/diagnosis_main", null);
            if (diagMainRet instanceof Fragment) {
                fragments.add((Fragment) diagMainRet);
            } else {
                throw new IllegalArgumentException();
            }
            Object marketingMainRet = UrlRouterManager.getInstance().callAction(instance, "vosrouter://marketing/marketing_main", null);
            if (marketingMainRet instanceof Fragment) {
                fragments.add((Fragment)marketingMainRet);
            } else {
                throw new IllegalArgumentException();
            }
            // Same inner-account rule as createTabViews: the chat fragment is added only when the
            // chat tab view is.
            if(!TextUtils.equals("1",PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT,String.class))) {
                Object chatRet = UrlRouterManager.getInstance().callAction(instance, "vosrouter://chat/chat_main", null);
                if (chatRet instanceof Fragment) {
                    fragments.add((Fragment) chatRet);
                } else {
                    throw new IllegalArgumentException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ITabView> tabViews = createTabViews();
        tabLayout.setUpFragmentAndTabData(getSupportFragmentManager(),R.id.view_content,fragments, tabViews);
        // The session observer is told about selection once the tab layout has at least one tab
        // view.
        if(!SDKUtils.isEmpty(tabLayout.getHomeTabViews())) {
            ChatSessionManager2.getInstance().createSessionObserver().onItemSelected(this);
        }
        tabLayout.addOnTabSelectedListener(new VipTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ITabView itemView, int position) {
                try {
                    // Position 3 is the chat tab: there the chat drawer replaces the home drawer,
                    // and it is given 300 dp start-gravity layout params the first time it is
                    // added. On later visits it is re-added only if it is detached.
                    if (position == 3) {
                        drawerLayout.removeView(homeDrawerView);
                        if (chatDrawerView.getLayoutParams() == null) {
                            ViewGroup.LayoutParams pivotDrawerLayoutParams = new DrawerLayout.LayoutParams(SDKUtils.dip2px(300), ViewGroup.LayoutParams.MATCH_PARENT);
                            ((DrawerLayout.LayoutParams) pivotDrawerLayoutParams).gravity = Gravity.START;
                            drawerLayout.addView(chatDrawerView, pivotDrawerLayoutParams);
                        }
                        else if (chatDrawerView.getParent() == null)
                            drawerLayout.addView(chatDrawerView);
                        SystemBarUtil.setStatusBarTextColor(getWindow(), true,true);
                    } else {
                        if (homeDrawerView.getParent() == null)
                            drawerLayout.addView(homeDrawerView);
                        drawerLayout.removeView(chatDrawerView);
                        SystemBarUtil.setStatusBarTextColor(getWindow(), true,false);
                    }

                    // The drawer can be opened only on the workbench and chat tabs. On the chat
                    // tab it is locked closed again when there are no cached sessions or only one;
                    // for example, a cache of two sessions keeps it unlocked.
                    if (position == 0 || position == 3) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        List sessionsCache = ChatSessionManager2.getInstance().getSessionsCache();
                        if(position == 3 && (SDKUtils.isEmpty(sessionsCache) || sessionsCache.size() == 1)){
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        }
                    }
                    else
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } catch (Exception e) {
                    MyLog.info(MainActivity.class, e.getLocalizedMessage());
                }
            }

            @Override
            public void onTabClick(ITabView itemView, int position) {

            }
        });
    }

    /**
     * Returns early when the chat tab is absent, which is the case for inner accounts, whose
     * layout has three tabs.
     */
    private void refreshBadgeCount() {
        if(tabLayout==null){
            return;
        }
        if(tabLayout.getHomeTabViews().size()<4){
            return;
        }
        HomeTabView chatTabView = (HomeTabView)tabLayout.getHomeTabViews().get(3);
        int totalUnreadCount = ChatSessionManager2.getInstance().getTotalUnreadCount();
        // Caps the badge text, so that 150 unread shows "99+", 5 shows "5" and 0 shows an empty
        // badge.
        String badgeText = totalUnreadCount > 99 ? "99+" : totalUnreadCount > 0 ?String.valueOf(totalUnreadCount):"";
        chatTabView.setBadgeCount(badgeText);
        CommonsConfig.getInstance().setChatUnReadCount(totalUnreadCount);
        int redMessageCount = totalUnreadCount + CommonsConfig.getInstance().getTodoCount();
        // The launcher badge counts chat unread plus to-do items and is pushed only when that
        // total differs from the last stored one.
        if (redMessageCount != CommonsConfig.getInstance().getRedMessageCount()) {
            CommonsConfig.getInstance().setRedMessageCount(redMessageCount);
            ShortcutBadger.applyBadge(instance,null,null,0,0,redMessageCount);
        }
    }
    private void initVersionManager(){
        UpdateManager.getInstance(getApplicationContext()).setAutoDownload(false);
        // Auto-download is turned off before the check; the response code is handed to
        // finishOnResult.
        UpdateManager.getInstance(getApplicationContext()).checkUpdate(this, false, responseCode -> MainActivity.this.finishOnResult(responseCode));
    }

    public boolean isLeftDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Drives the chat jump from onNewIntent. With jumpChatTab false, nothing happens; otherwise an
     * open drawer is closed, then the chat tab is selected, and when drawStatus is true the chat
     * drawer is opened 500 ms later.
     */
    public void handleChatIntent(boolean jumpChatTab,boolean drawStatus) {
        if (!jumpChatTab)
            return;
        if (isLeftDrawerOpen())
            closeDrawer();
        // Already on the chat tab: only the delayed drawer open is needed, so no tab is
        // reselected.
        if (tabLayout.getCurrentFragment() != null && tabLayout.getCurrentFragment() instanceof ChatFragment) {
            if (drawStatus)
                ThreadManager.postDelayed(2, () -> MainActivity.this.openChatDrawerOnChatTab(),500);
            return;
        }
        // The chat tab is found by the position of its ChatFragment in the fragment list, so the
        // lookup does not rely on a fixed index.
        List<Fragment> fragmentList=tabLayout.getFragments();
        if(!SDKUtils.isEmpty(fragmentList)){
            for(Fragment item:fragmentList){
                if(item instanceof ChatFragment){
                    tabLayout.setUpSelectPosition(fragmentList.indexOf(item));
                    if(drawStatus){
                        ThreadManager.postDelayed(2, () -> MainActivity.this.openChatDrawerOnSelect(),500);
                    }
                    break;
                }
            }
        }
    }


    @Override
    public boolean isStoreSwitching() {
        return storeSwitching;
    }

    @Override
    public void openChatDrawer() {
        this.drawerLayout.openDrawer(Gravity.LEFT);
        if(tabLayout!=null && tabLayout.getCurrentFragment()!=null&& tabLayout.getCurrentFragment() instanceof ChatFragment) {
            if (this.chatDrawerView != null)this.chatDrawerView.initDataIfNot();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main);
        tabLayout = (VipTabLayout)findViewById(R.id.nav_home);
        drawerLayout = findViewById(R.id.dl_nav);
        homeDrawerView = (HomeDrawerView) findViewById(R.id.drawer_view);
        chatDrawerView = new ChatDrawerView(this);
        // Extraction starts first and runs in the background while the rest of the setup goes on.
        initLocalBuild();
        VipEventbus.getDefault().register(this, SwitchStoreEvent.class);
        VipEventbus.getDefault().register(this, PushInitErrorEvent.class);
        initTabs();
        initVersionManager();
        loadSaleRemind();
        CommonsConfig.getInstance().setGitCode("unknow");
        // A push that was tapped while the login screen ran is stashed in ObjectHolder; it is
        // routed here once and then cleared, so that it is not handled twice.
        if(ObjectHolder.getInstance().getValue()!=null){
            PushDataModel pushDataModel = (PushDataModel) ObjectHolder.getInstance().getValue();
            ActivityUtils.routeByProtocol(pushDataModel.type,pushDataModel.pushValue,MainActivity.this);
            ObjectHolder.getInstance().setValue(null);
        }
        initEventBusAndChat();
        new AgentStatusPresenter(instance).registerPush();
        // Posted to the decor view so that the permission dialog is requested after the window has
        // been set up rather than in the middle of onCreate.
        getWindow().getDecorView().post(this::requestNotificationPermission);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabLayout.destroy();
        VipEventbus.getDefault().unregister(this, SwitchStoreEvent.class);
        VipEventbus.getDefault().unregister(this, PushInitErrorEvent.class);
        VipEventbus.getDefault().unregister(this, ChatStateEvent.class);
        VipEventbus.getDefault().unregister(this, SessionListEvent.class);
        VipEventbus.getDefault().unregister(this, ChatToastEvent.class);
        if(homeDrawerView!=null) {
            homeDrawerView.onDestroy();
        }
        if(chatDrawerView!=null) {
            chatDrawerView.onDestroy();
        }
        // The chat session state is reset and its listeners are cleared, so that the chat managers
        // do not call back into this destroyed activity.
        ChatSessionManager2.getInstance().reset();
        ChatSessionManager.getInstance().setSessionListener(null);
        ChatSessionManager.getInstance().setMessageListener(null);
        ItemStatusListener itemStatusListener=ChatSessionManager2.getInstance().createSessionObserver();
        if(itemStatusListener!=null){
            itemStatusListener.onItemChanged(this);
        }
    }

    public void onEventMainThread(SwitchStoreEvent switchNormalStoreTask) {
        this.storeSwitching = true;
        // The switching flag is raised even when basicInfo is null; only a non-null basicInfo
        // shows the progress dialog and starts the switch.
        if (switchNormalStoreTask.basicInfo == null) return;
        SimpleProgressDialog.show(this);
        new SwitchStore(this, new SwitchStore.SwitchResultListener() {
            @Override
            public void onSwitchSuccess() {
                SimpleProgressDialog.dismiss();
                // On success the session manager is told about the new store; on failure only a
                // toast is shown and storeSwitching stays set.
                SessionManager.getInstance().onStoreSwitched(MainActivity.this);
            }

            @Override
            public void onSwitchFailure() {
                SimpleProgressDialog.dismiss();
                ToastManager.show(MainActivity.this, MainActivity.this.getString(R.string.operation_failed_tip));
            }
        }).switchStore(switchNormalStoreTask.basicInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer. Otherwise two presses within 2000 ms close the screen:
        // a press at 10000 ms shows the exit toast, and a second one at 11500 ms (1500 ms later)
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                return false;
            }
            long currentMillis = System.currentTimeMillis();
            if (currentMillis - this.lastBackPressTime > 2000) {
                try {
                    ToastManager.show(getApplicationContext(), getString(R.string.message_double_click_exit));
                } catch (Exception e) {
                    MyLog.error(MainActivity.class, "ToastManager NoClassDefFoundError", e);
                }
                lastBackPressTime = currentMillis;
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, @Nullable NetworkInfo networkInfo) {
        super.onNetworkChanged(isConnected, networkInfo);
        MyLog.error(MainActivity.class,"isConnected="+isConnected);
        // Network changes are passed on only to the current tab fragment, and only if it
        // implements IMainCallback.
        Fragment currentFragment = tabLayout.getCurrentFragment();
        if(currentFragment instanceof IMainCallback){
            IMainCallback mainCallback= (IMainCallback) (currentFragment);
            mainCallback.onNetworkChanged(isConnected);
        }
    }

    @Override
    public void receiveSessions() {
        refreshBadgeCount();
        if(chatDrawerView!=null){
            chatDrawerView.initData();
        }
    }

    @Override
    public void onFaqLoaded(final List faqDatas) {
        // An empty or null FAQ list clears both stored FAQ entries at once; a non-empty list is
        // serialized to JSON on a background task and stored only under QUICK_FAQ_DATA_TOTAL.
        if(faqDatas==null || SDKUtils.isEmpty(faqDatas)){
            CommonPreferencesUtils.addConfigInfo(PreferencesUtils.QUICK_FAQ_DATA_TOTAL, "");
            CommonPreferencesUtils.addConfigInfo(PreferencesUtils.QUICK_FAQ_DATA, "");
            return;
        }
        TaskUtil.asyncTask(new ITaskListener<Void>() {
            @Override
            public Void onConnection() {
                CommonPreferencesUtils.addConfigInfo(PreferencesUtils.QUICK_FAQ_DATA_TOTAL, JsonUtils.toJson(faqDatas));
                return null;
            }

            @Override
            public void onFinish(Void unused) {

            }
        });
    }

    @Override
    public void onFaqError(Exception e, String message) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleChatIntent(intent.getBooleanExtra("jump_chat_tab", false),intent.getBooleanExtra("open_chat_draw",false));
    }

    @Override
    public void setStoreSwitching(boolean storeSwitching) {
        this.storeSwitching = storeSwitching;
    }

    @Override
    public void openPersonalCenter() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onStoreSwitched() {
        refreshed = true;
    }

    @Override
    public boolean hasRefreshed() {
        return refreshed;
    }

    @Override
    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CODE_NOTIFICATION)
            return;
        if (grantResults == null || grantResults.length == 0) return;
        // The requested flag stores whether the user denied the permission, so a denial stops
        // requestNotificationPermission from asking again, and a grant lets it ask once more if
        // notifications are later disabled.
        boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        new VipPreference(this, getPackageName()).setPrefBoolean("notification_permission_requested", !isGranted);
        // 保存通知权限开关状态
        NotificationStatus.saveNotificationAccepted(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes go only to the current tab fragment, and only if it implements
        // IMainCallback.
        Fragment currentFragment = tabLayout.getCurrentFragment();
        if(currentFragment instanceof  IMainCallback){
            IMainCallback mainCallback= (IMainCallback) (currentFragment);
            mainCallback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public Fragment getCurrentFragment() {
        return tabLayout.getCurrentFragment();
    }

    public void onEventMainThread(PushInitErrorEvent pushInitErrorEvent) {
        ToastManager.show(instance, "推送服务启动失败，暂无法获取消息，请重启手机后进入");
    }

    public void onEventMainThread(ChatStateEvent event) {
        // The chat state changed: refresh the badge and the session drawer.
        receiveSessions();
    }

    public void onEventMainThread(SessionListEvent event) {
        refreshBadgeCount();
    }

    public void onEventMainThread(ChatToastEvent event) {
        // Chat toasts with a message are shown only while the chat tab (position 3) is selected;
        // with no tab layout or another tab selected they are dropped.
        if (!TextUtils.isEmpty(event.message) && tabLayout != null && tabLayout.getSelectedTabPosition()== 3) {
            ToastManager.show(this, event.message);
        }
    }
}
