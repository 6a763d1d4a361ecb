/*
 * Carries the shared behaviour that a BaseActivity hands to its proxy: lifecycle hooks, confirm
 * dialogs, grouped runtime-permission requests with a fallback to the app settings screen, login
 * callbacks, home navigation, forced-update checks, incoming chat-session alerts and the logout
 * sequence. Each proxy works on the activity held in the inherited ins field and keeps
 * per-activity state such as the pending login callback, the permission dialog and the permission
 * callbacks keyed by request code. The permission flow runs checkPermissionByGroup, then
 * onRequestPermissionsResult, and where groups stay denied, showPermisionSettingDialog and
 * onActivityResult with code 116, which can loop back into checkPermissionByGroup. Event-bus
 * subscriptions for logout, login success and forced update are added and removed at fixed
 * lifecycle points, and onDestroy removes what onCreate registered.
 */
package com.synerel.vosapp.proxy;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.synerel.vosapp.utils.SessionSoundPlayer;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Constants;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivityProxy;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.ILoginCallBack;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.DialogListener;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.DialogViewer;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.PermissionDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.config.UIConfig;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.permission.PermissionUtil;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;
import com.synerel.vosapp.activity.SplashActivity;
import com.synerel.vosapp.chat.ChatManager2;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ItemStatusListener;
import com.synerel.vosapp.chat.activity.ChatMessageActivity;
import com.synerel.vosapp.chat.fragment.ChatFragment;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatStatus;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.commons.logic.event.LoginSuccess;
import com.synerel.vosapp.workbench.service.LogoutService;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.ShortcutBadger;
import com.synerel.vosapp.commons.logic.versionmanager.ForceUpdateEvent;
import com.synerel.vosapp.commons.logic.versionmanager.ForceUpdateHandler;
import com.synerel.vosapp.commons.logic.view.PermissionDescriptionHolder;
import com.synerel.vosapp.workbench.presenter.LogoutPresenter;

import app.push.PushInitializer;

import app.chat2.AgentStatusPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

import session.SessionUpdateListener;

/**
 * Also serves as a SessionUpdateListener: receiveSessions is the entry point through which the
 * chat-session queues are turned into sound alerts and session dialogs.
 */
public class BaseActivityProxyImpl extends BaseActivityProxy implements SessionUpdateListener{
    /**
     * Starts true; within this class only hideMineCollectFloatItem changes it, and only to false.
     */
    protected boolean floatMineCollectSwitch=true;
    /**
     * Created and registered lazily by itemNotFound, at most once per proxy, then unregistered and
     * nulled in onDestroy; null means no registration is pending.
     */
    protected BroadcastReceiver itemNotFoundReceiver;
    boolean tap_reason_state=false;
    private boolean bRegisterTapReason=false;
    /**
     * Pending login callback: set by both login request methods, called on a successful code-15
     * result or a LoginSuccess event, and cleared after any code-15 result and in onDestroy.
     */
    private ILoginCallBack mLoginCallBack;
    /**
     * Finishes this proxy's activity when a broadcast with the exit action registered in onCreate
     * arrives, so one broadcast can close every activity whose proxy registered it.
     */
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ins.finish();
        }
    };
    /**
     * Set to true on each onResume; none of the hooks here set it back to false.
     */
    private boolean activityResumed = false;

    @Override
    public void onNetworkChanged(boolean hasNetwork, NetworkInfo networkInfo) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState, BaseActivity activity) {
        // The base proxy's setup runs before anything below touches ins.
        super.onCreate(savedInstanceState, activity);
        long start = System.currentTimeMillis();
        // start is taken right before this log, so the reported cost only covers the gap between
        // the two clock reads.
        Log.i("TAG_PERFORMANCE", "BaseActivityProxyImpl.onCreate needStartLodingActivity cost " + (System.currentTimeMillis() - start) + " ms, " + ins.getClass());

        long beginReceiver = System.currentTimeMillis();

        // Registration failures are swallowed, leaving the activity without the exit receiver; the
        // matching unregister in onDestroy then gets the platform's IllegalArgumentException,
        // which is caught there.
        try {
            /** 注册退出应用广播接收 **/
            ReceiverRegisterCompat.registerNotExportedReceiver(ins, exitAppReceiver, new IntentFilter("com.ralvevo.jalsalia.exitapp"));
        } catch (Exception e) {
        }


        long registerReceiverCost = System.currentTimeMillis() - beginReceiver;
        Log.i("TAG_PERFORMANCE", "BaseActivityProxyImpl.onCreate registerReceiver cost " + registerReceiverCost + " ms, " + ins.getClass());


        long permissionSettingStart = System.currentTimeMillis();

        // Only LogOutEvent is subscribed here; LoginSuccess is subscribed by
        // requestSwitchLoginForCallBack and ForceUpdateEvent on every resume. onDestroy
        // unsubscribes LogOutEvent and LoginSuccess.
        VipEventbus.getDefault().register(this, LogOutEvent.class);

        // The observer may be null, in which case nothing is notified; onDestroy makes the
        // matching onItemChanged call with the same proxy.
        ItemStatusListener listener = ChatSessionManager2.getInstance().createSessionObserver();
        if( listener != null ) {
            listener.onItemSelected(this);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Registers this activity with UIConfig on every resume; onDestroy undoes it with
        // destroyActivity.
        UIConfig.self().setActivity(ins);
        // Subscribes to forced-update events and asks for the update dialog on each resume;
        // onPause drops the subscription, so only a resumed activity reacts to ForceUpdateEvent.
        initForceUpdate();
        // The float-view hook is skipped in multi-process mode; its body in this class is empty.
        if (!ins.isUseMultiProcessMode()) {
            onCouponExpandFloatViewResume();
        }
        activityResumed = true;
    }

    @Override
    public void onPause() {
        String name = ins.getComponentName().getShortClassName();
        MyLog.info(BaseActivity.class,"onPause class = "+name);
        deinitForceUpdate();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Tear-down mirrors what onCreate and later calls set up: receivers, the permission
        // dialog, managed dialogs, event subscriptions and the session observer.
        UIConfig.self().destroyActivity(ins);

        mLoginCallBack = null;
        String name = ins.getComponentName().getShortClassName();
        MyLog.info(BaseActivity.class,"onDestroy class = "+name);
        // IllegalArgumentException, which the platform raises for a receiver that is not
        // registered, is ignored silently; any other failure is logged.
        try {
            if(itemNotFoundReceiver!=null){
                ins.unregisterReceiver(itemNotFoundReceiver);
                itemNotFoundReceiver = null;
            }
            ins.unregisterReceiver(exitAppReceiver);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            MyLog.error(getClass(), e);
        }
        // Dismissing a dialog whose window is already gone can throw, so the dismiss is guarded
        // and the field is nulled either way.
        if (permissionDialog != null) {
            try {
                permissionDialog.dismiss();
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
            permissionDialog = null;
        }

        // The dialog manager shows the description and logout retry dialogs for this activity and
        // is told here that the activity is finishing.
        VipDialogManager.getInstance().onActivityFinish(ins);

        // LoginSuccess is unsubscribed even when requestSwitchLoginForCallBack never subscribed
        // it.
        VipEventbus.getDefault().unregister(this,LoginSuccess.class);
        VipEventbus.getDefault().unregister(this,LogOutEvent.class);

        ItemStatusListener listener = ChatSessionManager2.getInstance().createSessionObserver();
        if( listener != null ) {
            listener.onItemChanged(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onCouponExpandFloatViewResume() {
    }

    @Override
    public void onKeyDown() {

    }

    /**
     * 显示弹出窗口
     *
     * @param title
     * @param msg
     */
    @Override
    public void showDialog( final String title, final String msg, final BaseActivity.DialogInteface dialogInterface, final boolean isOnlyOneBtn )
    {
        // A non-null msg is parsed as HTML into spannedTip and the plain text is set to an empty
        // string; a null msg leaves both text and spans null. For example msg "<b>Hi</b>" gives
        // text "" and a bold span.
        String dialogText = null;
        Spanned spannedTip = null;
        if (msg != null) {
            spannedTip = Html.fromHtml(msg);
            dialogText = "";
        } else {
            dialogText = msg;
        }
        // One-button form: only a btn1 click reports back, always with true; closing the dialog
        // any other way reports nothing.
        if(isOnlyOneBtn){
            DialogViewer dialog1 = new DialogViewer(ins, title, 2,
                    dialogText, ins.getString(R.string.lable_ok), new DialogListener() {
                @Override
                public void onDialogClick(Dialog dialog, boolean btn1, boolean btn2)
                {
                    if (btn1) {
                        if (dialogInterface != null) {
                            dialogInterface.dialogRooback(true);
                        }
                    }
                }
            },spannedTip);
            dialog1.show();
        }else{
            // Two-button form: the cancel label takes the first slot and confirm the second; a
            // btn2 click reports true and any other click reports false.
            DialogViewer dialog1 = new DialogViewer(ins, title, 2,
                    ins.getString(com.ralvevo.jalsalia.commons.cordova.R.string.button_cancel), false,
                    ins.getString(com.ralvevo.jalsalia.commons.cordova.R.string.button_comfirm), true, new DialogListener() {
                @Override
                public void onDialogClick(Dialog dialog, boolean btn1, boolean btn2)
                {
                    if (btn2) {
                        if (dialogInterface != null) {
                            dialogInterface.dialogRooback(true);
                        }
                    } else {
                           if (dialogInterface != null) {
                            dialogInterface.dialogRooback(false);
                        }
                    }
                }
            },spannedTip);
            dialog1.show();
        }

    }

    @Override
    public void newShowDialog(String title, String msg, String btn1Txt, String btn2Txt, final BaseActivity.DialogInteface dialogInterface, Boolean isCancel, int dialogLayout) {
        // msg is parsed like in showDialog, but no plain text string is passed, so the body comes
        // only from spannedTip.
        Spanned spannedTip = null;
        if (msg != null) {
            spannedTip = Html.fromHtml(msg);
        }

        // btn2Txt takes the first slot and btn1Txt the second, the slot that reports btn2, so
        // clicking the btn1Txt button calls dialogRooback(true) and the other button calls it with
        // false.
        DialogViewer dialog1 = new DialogViewer(ins, title, 2,
                btn2Txt, false,btn1Txt,true,new DialogListener() {
            @Override
            public void onDialogClick(Dialog dialog, boolean btn1, boolean btn2)
            {
                if (btn2) {
                    if (dialogInterface != null) {
                        dialogInterface.dialogRooback(true);
                    }
                } else {
                    if (dialogInterface != null) {
                        dialogInterface.dialogRooback(false);
                    }
                }
            }
        },spannedTip);
        dialog1.show();
    }


    @Override
    public Object getNetWorkErrorFloatView()
    {
    	// No network-error float view is provided; callers always get null.
    	return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Forwards to the activity's own super implementation; with no attached activity the
        // request is dropped.
        if (ins != null) {
            ins.superStartActivityForResult(intent, requestCode, options);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean hasUserRejected) {
        // Any settings prompt left from an earlier round is closed before this result is handled.
        if (permissionDialog != null) {
            try {
                permissionDialog.dismiss();
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
            permissionDialog = null;
        }
        // Only request codes stored by checkPermissionByGroup are handled here; the callback is
        // removed at once so each code resolves a single time, and all other codes go to the
        // activity's default handler.
        if (permissionGroupCallbackMap != null && permissionGroupCallbackMap.get(requestCode) != null) {
            PermissionCallback callback = permissionGroupCallbackMap.get(requestCode);
            permissionGroupCallbackMap.remove(requestCode);
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults == null || grantResults.length == 0) {
                if (callback != null) {
                    callback.onPermissionDeny();
                }
                dismissPermissionDescriptionDialog();
                return ;
            }
            // Every entry must equal PERMISSION_GRANTED; for grantResults {0, -1} the flag ends
            // false.
            boolean isGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            if (isGranted) {
                if (callback != null) {
                    callback.onPermissionOk();
                }
                dismissPermissionDescriptionDialog();
                return;
            }
            // Without groups on the callback there is nothing to re-check or explain, so the
            // result is a plain denial.
            if (callback == null || callback.getPermissionGroups() == null
                    || callback.getPermissionGroups().length == 0) {

                if (callback != null) {
                    callback.onPermissionDeny();
                }
                dismissPermissionDescriptionDialog();
                return ;
            }
            // Groups are re-checked against the current grant state; if each group now counts as
            // granted, the callback succeeds despite a denied entry in grantResults.
            boolean allGranted = true;
            for (String permissionGroup : callback.getPermissionGroups()) {
                if (!PermissionUtil.isPermissionGroupGranted(ins, permissionGroup)) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                callback.onPermissionOk();
                dismissPermissionDescriptionDialog();
                return;
            }
            // For each still-denied group the loop collects its display name and function text and
            // picks an action: 2 when some ungranted permission in it should show a rationale, 1
            // otherwise. action is overwritten per group, so the last denied group in array order
            // decides.
            List<String> deniedPermissionGroups = new ArrayList<>();
            String permissionGroupName = "";
            String functionName = "";
            int action = -1;
            for (int i = 0; i < callback.getPermissionGroups().length; i++) {
                String permissionGroup = callback.getPermissionGroups()[i];
                if (PermissionUtil.isPermissionGroupGranted(ins, permissionGroup)) {
                    continue;
                }
                String permiGroup = getHitPermiGroup(permissionGroup);
                deniedPermissionGroups.add(permissionGroup);
                if (Constants.permissionGroupName.containsKey(permissionGroup)) {
                    permissionGroupName += Constants.permissionGroupName.get(permissionGroup) + " ";
                }
                functionName += callback.getFunctionByPermissionGroupName(permissionGroup);
                // 该分组中是否有尚未授权且需要显示说明的权限
                boolean isShowExplanation = false;
                for (String permission : PermissionUtil.getUngrantedPermissionsForGroup(ins, permissionGroup)) {
                    if (ins.shouldShowRequestPermissionRationale(permission)) {
                        isShowExplanation = true;
                        break;
                    }
                }
                // Recording the time under the normalised group key makes the repeat call in case
                // 2 land in the settings branch of checkPermissionByGroup, because that record is
                // now under two days old.
                if (isShowExplanation) {
                    if (!TextUtils.isEmpty(permiGroup)) {
                        CommonPreferencesUtils.addConfigInfo(permiGroup, System.currentTimeMillis());
                    }
                    action = 2;
                } else {
                    action = 1;
                }
            }
            // Case 1 goes straight to the settings prompt; case 2 re-runs checkPermissionByGroup
            // with only the denied groups, which then shows the settings prompt as traced above.
            // The default, -1, is reached only when the loop found no denied group.
            switch (action) {
                case 1:
                    showPermisionSettingDialog(requestCode, callback,
                            permissionGroupName, functionName, deniedPermissionGroups);
                    break;
                case 2:
                    String[] permisionNeeded = deniedPermissionGroups
                            .toArray(new String[deniedPermissionGroups.size()]);
                    checkPermissionByGroup(requestCode, permisionNeeded, callback, hasUserRejected);
                    break;
                default:
                    callback.setPermissionsGroupsNotGranted(deniedPermissionGroups);
                    callback.onPermissionDeny();
                    dismissPermissionDescriptionDialog();
                    break;
            }
        } else {
            ins.superOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Normalises a group or permission string into the key for the two-day explanation record:
     * both location spellings map to the location group, and the calendar group or either single
     * calendar permission map to the calendar group. Any other string is returned unchanged, so
     * the result is empty only for empty input.
     */
    private String getHitPermiGroup(String permissionGroup) {
        String hitPermission = permissionGroup;
        if (TextUtils.equals(hitPermission, "android.permission-group.LOCATION")
                || TextUtils.equals(hitPermission, "android.permission-group.LOCATION1")) {
            hitPermission = "android.permission-group.LOCATION";
        } else if (TextUtils.equals(hitPermission, "android.permission-group.CALENDAR")
                || TextUtils.equals(hitPermission, "android.permission.READ_CALENDAR")
                || TextUtils.equals(hitPermission, "android.permission.WRITE_CALENDAR")) {
            hitPermission = "android.permission-group.CALENDAR";
        }
        return hitPermission;
    }

    /**
     * Holds the denied groups, request code and callback while the app settings screen is open;
     * filled only when null, so the first pending request wins, and cleared when onActivityResult
     * gets code 116.
     */
    private Map<String, Object> goSettingForPermissionParameter;

    /**
     * 第一次权限请求拒绝 ，显示分组申请理由
     */
    private void showPermisionSettingDialog(final int permissionRequestCode, final PermissionCallback permissionCallBack,
                                            String permissionGroupName, String functionName,
                                            final List<String> permissionGroupsList) {

        // The template is filled with the space-joined group names and the concatenated function
        // texts, in that order.
        String msg = String.format(ins.getString(R.string.permission_setting_msg),
                permissionGroupName, functionName);
        permissionDialog = new PermissionDialog(ins, msg, "拒绝", "去打开", false, new DialogListener() {

            @Override
            public void onDialogClick(Dialog dialog, boolean button1Clicked, boolean button2Clicked) {
                // button2 is the open-settings choice: the dialog stays up and the app details
                // screen opens with request code 116, handled in onActivityResult. Any other click
                // closes the dialog and reports the given groups as not granted.
                if(button2Clicked){
                    //去开启：
                    Uri packageURI = Uri.parse("package:" + ins.getPackageName());
                    if (goSettingForPermissionParameter == null) {
                        goSettingForPermissionParameter = new HashMap<>();
                        goSettingForPermissionParameter.put("permissionGroupsList",
                                permissionGroupsList);
                        goSettingForPermissionParameter.put("permissionRequestCode",
                                permissionRequestCode);
                        goSettingForPermissionParameter.put("permissionCallBack",
                                permissionCallBack);
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(packageURI);

                    ins.startActivityForResult(intent, 116);

                }else{
                    try {
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                    }

                    permissionCallBack.setPermissionsGroupsNotGranted(permissionGroupsList);
                    permissionCallBack.onPermissionDeny();
                    //隐藏权限说明页
                    dismissPermissionDescriptionDialog();
                }
            }
        });

        // Shown only while the activity is alive and the dialog is not already showing.
        showDialogSafely(permissionDialog);
    }

    /**
     * Last description dialog created; each show replaces the reference, dismiss acts on the
     * latest one only, and the reference is kept after dismissal.
     */
    private VipDialog mPermissionDescriptionDialog;

    /**
     * 显示权限说明dialog
     * @param permissions 原申请权限
     */
    private void showPermissionDescriptionDialog(String[] permissions) {
        // Builds a fresh description dialog for the requested groups on every call and shows it
        // through the dialog manager.
        PermissionDescriptionHolder holder = new PermissionDescriptionHolder(ins, permissions);
        mPermissionDescriptionDialog = VipDialogFactory.CreateDialog(ins, holder, "-1");
        VipDialogManager.getInstance().show(ins, mPermissionDescriptionDialog);
    }

    /**
     * 关闭权限说明dialog
     */
    private void dismissPermissionDescriptionDialog() {
        // Safe to call repeatedly; with no dialog ever created it does nothing.
        if (mPermissionDescriptionDialog != null) {
            VipDialogManager.getInstance().dismiss(ins, mPermissionDescriptionDialog);
        }
    }

    @Override
    public void checkPermissionByGroup(final int permissionRequestCode, String[] permissions,
                                          PermissionCallback permissionCallBack, boolean lastTimeIsReject) {
        // A settings prompt from a previous round is closed before the new check starts.
        if (permissionDialog != null) {
            try {
                permissionDialog.dismiss();
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
            permissionDialog = null;
        }
        // A null or empty group list is reported as a denial right away.
        if (permissions == null || permissions.length == 0) {
            permissionCallBack.onPermissionDeny();
            dismissPermissionDescriptionDialog();
            return;
        }

        final List<String> ungrantedPermissions = new ArrayList<>();
        final List<String> permissionGroups = new ArrayList<>();

        String permissionGroupName = "";
        String functionName = "";

        // checkRequestExplanation turns false when any ungranted group has an explanation record
        // younger than two days; allNeedGranted stays true only when each group is already
        // granted.
        boolean checkRequestExplanation = true;
        boolean allNeedGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permissionGroup = permissions[i];

            // Function text is gathered for every group, granted or not, while group names below
            // are gathered only for ungranted ones.
            if (permissionCallBack != null && !TextUtils.isEmpty(permissionCallBack.getFunctionByPermissionGroupName(permissionGroup))) {
                functionName += permissionCallBack.getFunctionByPermissionGroupName(permissionGroup);
            }

            // permissionGroups keeps every passed group, so the settings prompt and a later
            // recheck cover the full set.
            permissionGroups.add(permissionGroup);

            if (PermissionUtil.isPermissionGroupGranted(ins, permissionGroup)) {
                continue;
            }
            String permiGroup = getHitPermiGroup(permissionGroup);
            if (Constants.permissionGroupName.containsKey(permissionGroup)) {
                permissionGroupName += Constants.permissionGroupName.get(permissionGroup) + " ";
            }

            // 两天内记录过需要说明的分组，改为引导去设置页
            if (!TextUtils.isEmpty(permiGroup) && System.currentTimeMillis() -
                    CommonPreferencesUtils.getValueByKey(permiGroup, Long.class) < 2 * 24 * 60 * 60 * 1000) {
                // The window is 2*24*60*60*1000 = 172,800,000 ms; a record made one day ago gives
                // a difference near 86,400,000, below the limit, so the system prompt is skipped
                // for the settings route.
                checkRequestExplanation = false;
            }

            // Ungranted permissions from all groups are merged without duplicates into one system
            // request.
            List<String> permissionList = PermissionUtil.getUngrantedPermissionsForGroup(ins, permissionGroup);
            for (String permission : permissionList) {
                if (!ungrantedPermissions.contains(permission)) {
                    ungrantedPermissions.add(permission);
                }
            }
            allNeedGranted = false;
        }

        // In the settings route the old description dialog is replaced by a new one before the
        // settings prompt appears, and no callback is stored in permissionGroupCallbackMap.
        if (!checkRequestExplanation) {
            dismissPermissionDescriptionDialog();
            showPermissionDescriptionDialog(permissions);
            showPermisionSettingDialog(permissionRequestCode,
                    permissionCallBack,
                    permissionGroupName,
                    functionName,
                    permissionGroups);
            return;
        }

        //如果所有权限均已打开
        if (allNeedGranted && ungrantedPermissions.size() == 0) {
            permissionCallBack.onPermissionOk();
            dismissPermissionDescriptionDialog();
            return;
        }

        // The callback is stored under the request code so onRequestPermissionsResult can find it;
        // a second request with the same code replaces the first callback.
        if (permissionGroupCallbackMap == null) {
            permissionGroupCallbackMap = new HashMap<>();
        }
        permissionGroupCallbackMap.put(permissionRequestCode, permissionCallBack);
        showPermissionDescriptionDialog(permissions);
        // The Handler binds to the calling thread's looper, so the system request runs there 300
        // ms after the description dialog is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ins.requestPermissions(ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), permissionRequestCode);
            }
        }, 300);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 15 and 116 come from this proxy's own startActivityForResult calls; 14 is accepted
        // and ignored, as is any other code.
        switch (requestCode) {
            case 14:
                break;
            case 15:
                // Only the LOGIN_SUCCEND result triggers the callback; the callback is dropped
                // afterwards whatever the result, so a failed login needs a fresh request.
                if (resultCode == BaseActivity.LOGIN_SUCCEND) {
                    if (mLoginCallBack != null) mLoginCallBack.onLoginSucceed(ins);
                }
                mLoginCallBack = null;
                break;
            case 116:
                // Without a complete stored parameter set, for example after it was already
                // consumed, the result is ignored.
                if (goSettingForPermissionParameter == null ||
                        goSettingForPermissionParameter.get("permissionGroupsList") == null ||
                        goSettingForPermissionParameter.get("permissionRequestCode") == null ||
                        goSettingForPermissionParameter.get("permissionCallBack") == null) {
                    return;
                }

                List<String> temp = (ArrayList<String>) goSettingForPermissionParameter
                        .get("permissionGroupsList");
                int permissionRequestCode = (int) goSettingForPermissionParameter
                        .get("permissionRequestCode");
                PermissionCallback callback = (PermissionCallback) goSettingForPermissionParameter
                        .get("permissionCallBack");
                // The stored parameters are cleared before the re-check, so a later code-116
                // result without a new settings tap is ignored.
                goSettingForPermissionParameter.clear();
                goSettingForPermissionParameter = null;
                // Every stored group must be granted now; one still-denied group sends the flow
                // back to the check.
                boolean permissionPass = true;
                for (int i = 0; i < temp.size(); i++) {
                    String permissionGroup = temp.get(i);
                    // 如果有不同意的权限，再次提示重新开启
                    if (!PermissionUtil.isPermissionGroupGranted(ins, permissionGroup)) {
                        permissionPass = false;
                    }
                }
                if (permissionPass) {
                    if (permissionDialog != null) {
                        try {
                            if (permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyLog.error(getClass(), e);
                        }
                        permissionDialog = null;
                    }
                    callback.onPermissionOk();
                    dismissPermissionDescriptionDialog();
                } else {
                    // While the settings prompt is still visible the user can choose again from
                    // it; otherwise the full check restarts with lastTimeIsReject set to true.
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        return;
                    }
                    checkPermissionByGroup(permissionRequestCode,
                            temp.toArray(new String[temp.size()]),
                            callback, true);
                }
                break;
        }
    }

    @Override
    public void requestLoginForCallBack(ILoginCallBack loginCallBack){
        // Stores the callback, then opens the routed login screen with type 111 and request code
        // 15; onActivityResult delivers the outcome.
        mLoginCallBack = loginCallBack;
        Intent intent = new Intent(ins, UrlRouterManager.getInstance().getClassByUrl("vosrouter://user/login_register"));
        intent.putExtra("type", 111);
        ins.startActivityForResult(intent, 15);
    }


    @Override
    public void requestSwitchLoginForCallBack(ILoginCallBack loginCallBack){
        // Instead of waiting for an activity result, this waits for a LoginSuccess event, which is
        // unsubscribed again once handled.
        mLoginCallBack = loginCallBack;
        VipEventbus.getDefault().register(this, LoginSuccess.class);
    }

    @Override
    public void showCartLayout(int cartNum, int ischange)
    {
    	if (ins.isFinishing())
        {
            return ;
        }
    }

    @Override
    public void initNetWorkErrorView(int status)
    {
    	if (ins.isFinishing())
        {
            return ;
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void goHomeViewAndMyCenter(){

        Intent fromIntent = new Intent();
        // CLEAR_TOP with SINGLE_TOP brings an existing loading page to the front and removes
        // activities above it rather than stacking a new copy; the user center route then opens on
        // top.
        fromIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        UrlRouterManager.getInstance().startActivity(ins, "vosrouter://main/loading_page", fromIntent);

        /** 去个人中心  */
        Intent intent = new Intent();
        UrlRouterManager.getInstance().startActivity(ins, "vosrouter://user/center", intent);
    }

    @Override
    public void goHomeViewAndRedirect(Intent intent) {
        // Same home reset as goHomeViewAndMyCenter, followed by the caller's intent instead of the
        // user center.
        Intent fromIntent = new Intent();
        fromIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        UrlRouterManager.getInstance().startActivity(ins, "vosrouter://main/loading_page", fromIntent);

        ins.startActivity(intent);
    }

    @Override
    public void updateNetWorkErrorView(int status)
    {
    	if (ins.isFinishing())
        {
            return ;
        }
    }


    @Override
    public void hideMineCollectFloatItem() {
        floatMineCollectSwitch=false;
    }

    @Override
    public void goHomeView() {
        Intent localIntent = new Intent();
        // Adds go_home_view = 1, which the other two home methods do not send with their reset.
        localIntent.putExtra("go_home_view", 1);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        UrlRouterManager.getInstance().startActivity(ins, "vosrouter://main/loading_page", localIntent);
    }

    @Override
    public void goHomeViewAndReset(String reAreaId, String reAreaName, String areaId, String areaName, int needShowStyle, String tabPos) {
    }


    private void deinitForceUpdate() {
        // Failures are logged and ignored, so an unsubscribe that finds nothing to remove cannot
        // break onPause.
        try {
            VipEventbus.getDefault().unregister(this,ForceUpdateEvent.class);
        } catch (Exception ex) {
            MyLog.error(BaseActivityProxyImpl.class,ex);
        }
    }

    private void initForceUpdate(){
        // The splash screen neither subscribes nor asks for the update dialog.
        if (this.isIgnoreForceUpdate()) {
             return;
        }

        VipEventbus.getDefault().register(this, ForceUpdateEvent.class);
        ForceUpdateHandler.getInstance().getUpdateConfigAndShowDialog(ins);
    }

    private boolean isIgnoreForceUpdate() {

        return ins instanceof SplashActivity;
    }

    /**
     * Called by the event bus for ForceUpdateEvent while this activity is subscribed. A version
     * result already held by ForceUpdateHandler takes priority over the event's; otherwise the
     * event's result is stored first, and a null event or result is dropped.
     */
    public void onEventMainThread(ForceUpdateEvent event) {
        if (isIgnoreForceUpdate()) {
            return;
        }

        if (ForceUpdateHandler.getInstance().getVersionResult() != null) {
            ForceUpdateHandler.getInstance().getUpdateConfigAndShowDialog(ins);
            return;
        }

        if (event == null || event.versionResult == null) {
            return;
        }

        ForceUpdateHandler.getInstance().onVersionResultReceived(event.versionResult);
        ForceUpdateHandler.getInstance().getUpdateConfigAndShowDialog(ins);
    }

    /**
     * Registered by itemNotFound; on the shared broadcast it finishes its own activity and resets
     * to the home page.
     */
    protected class ItemNotFoundReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ins.finish();
            goHomeView();
        }

    }


    /**
     * Takes at most one session per call, either the head of the incoming queue or one aged entry
     * from the delay queues, and then either only plays a sound or plays a sound and opens the
     * chat session dialog.
     */
    @Override
    public void receiveSessions() {
        // 队列都是空的
        if (ChatSessionManager2.getInstance().getIncomingQueue().isEmpty() &&
                ChatSessionManager2.getInstance().getShortDelayQueue().isEmpty() &&
                ChatSessionManager2.getInstance().getLongDelayQueue().isEmpty()) {
            return;
        }
        // 新会话等待队列排队
        ChatSession chatSession = ChatSessionManager2.getInstance().getIncomingQueue().poll();
        // 查找可以展示的会话
        ChatSession sessionNeedToShow = getCanShowChatSession(
                chatSession,
                ChatSessionManager2.getInstance().getShortDelayQueue(),
                ChatSessionManager2.getInstance().getLongDelayQueue());
        // Null means there was no new session and no delayed entry is due yet; a polled new
        // session has already left the incoming queue and been parked in the short delay queue.
        if (sessionNeedToShow == null) {
            return;
        }

        // The session open in the chat manager matters only for the message page case below.
        ChatSession currentSession = ChatManager2.getInstance().getChatSession();
        // The top activity is read from shared config, so the choice depends on the visible screen
        // rather than on this proxy's activity. With no top activity nothing is played or shown,
        // though the session has already been taken from its queue.
        final BaseActivity currentTopActivity = (BaseActivity)CommonsConfig.getInstance().getCurrentActivity();
        if(currentTopActivity!=null) {
            // On the message page for the same single-store session only the sound plays.
            if( currentTopActivity instanceof ChatMessageActivity) {
                if(sessionNeedToShow.equals(currentSession) && !sessionNeedToShow.isMutiStore) {
                    SessionSoundPlayer.getInstance(currentTopActivity).handle(currentTopActivity);
                    return;
                }
            }else if( currentTopActivity instanceof MainActivity) {
                MainActivity activity = (MainActivity)currentTopActivity;
                Fragment currentSelectedFragment = activity.getCurrentFragment();
                // On the main screen with the chat tab selected and the drawer closed, a member
                // message for a single-store session matching the current service dimension also
                // gets only the sound.
                if( (currentSelectedFragment != null) &&
                        (currentSelectedFragment instanceof ChatFragment) &&
                        !activity.isLeftDrawerOpen() ) {
                    if( TextUtils.equals("member", sessionNeedToShow.lastMsgSenderType) &&
                        (ChatSessionManager2.getInstance().getDimension() != null) &&
                            !sessionNeedToShow.isMutiStore &&
                            isCurrentServiceDimensionEqualCharSession(ChatSessionManager2.getInstance().getDimension(), sessionNeedToShow)) {
                        SessionSoundPlayer.getInstance(currentTopActivity).handle(currentTopActivity);
                        return;
                    }
                }
            }
            // Every other case plays the sound and opens the chat session dialog.
            SessionSoundPlayer.getInstance(currentTopActivity).handle(currentTopActivity);
            ChatSessionManager2.getInstance().showChatDialog(currentTopActivity, sessionNeedToShow);
        }
    }

    /**
     * Compares by dimension type first; store compares storeId, vendor compares vendorCode,
     * vendor_brand needs both brandStoreSn and vendorCode to match. Any other type returns false,
     * and an exception, such as from a null argument, is caught and returns false.
     */
    public boolean isCurrentServiceDimensionEqualCharSession(ServiceDimension dimension, ChatSession session) {
        try {
            if(!TextUtils.equals(dimension.dimensionType, session.dimensionType)) {
                return false;
            }
            if(TextUtils.equals(dimension.dimensionType, "store")) {
                return TextUtils.equals(dimension.storeId, session.storeId);
            }else if( TextUtils.equals(dimension.dimensionType, "vendor")) {
                return TextUtils.equals(dimension.vendorCode, session.vendorCode);
            }else if( TextUtils.equals(dimension.dimensionType, "vendor_brand")) {
                return (TextUtils.equals(dimension.brandStoreSn, session.brandStoreSn) &&
                            TextUtils.equals(dimension.vendorCode, session.vendorCode));
            }
        } catch( Exception e) {
            e.printStackTrace();
        }
        return  false;
    }

    // shortTimeout, longTimeout 有过期时间的队列
    @Nullable
    private ChatSession getCanShowChatSession(ChatSession chatSession,
                                              Queue<ChatSession> shortTimeout,
                                              Queue<ChatSession> longTimeout) {
        // A new session is returned as is; only when there is none are the delay queues searched,
        // the long queue before the short one.
        ChatSession sessionNeedToShow = chatSession;
        // 没有新会话时，从过期队列中查找
        if (sessionNeedToShow == null) {
            // 一分钟过期
            if (!longTimeout.isEmpty()) {
                // Durations are whole seconds from integer division, so a message 60.9 s old gives
                // 60 and is not yet due; at 61 s the session leaves the long queue for good with
                // delayCount 60.
                for (ChatSession session : longTimeout) {
                    // 最新一条消息时间
                    long lastMsgTime = NumberUtils.stringToLong(session.lastMsgSendTime);
                    // 从最新一条消息事件到当前时间的时长
                    long duration = (System.currentTimeMillis() - lastMsgTime) / 1000;
                    if (duration > 60) {
                        longTimeout.remove(session);
                        session.delayMessage = true;
                        // 1 分钟
                        session.delayCount = 60;
                        return session;
                    }
                }
            }
            if (!shortTimeout.isEmpty()) {
                // A short-queue entry older than 30 s is shown with delayCount 30 and moved to the
                // long queue; for example one sent 45 s ago gives 45 > 30, and it comes back once
                // more from the long queue after 60 s.
                for (ChatSession session : shortTimeout) {
                    long lastMsgTime = NumberUtils.stringToLong(session.lastMsgSendTime);
                    long duration = (System.currentTimeMillis() - lastMsgTime) / 1000;
                    if (duration > 30) {
                        shortTimeout.remove(session);
                        session.delayMessage = true;
                        // 30秒
                        session.delayCount = 30;
                        longTimeout.offer(session);
                        return session;
                    }
                }
            }
        }

        // 会话放入到短期过期抽屉
        if (chatSession != null) {
            // A fresh session is also parked in the short queue, so it can be offered again once
            // 30 s have passed.
            shortTimeout.offer(chatSession);
        }
        return sessionNeedToShow;
    }

    @Override
    public void itemNotFound() {

        // The receiver is created and registered once per proxy; later calls only show the dialog
        // again.
        if(itemNotFoundReceiver==null){
            itemNotFoundReceiver = new ItemNotFoundReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("item_not_found_show_home");
            try {
                ReceiverRegisterCompat.registerNotExportedReceiver(ins, itemNotFoundReceiver, filter);
            } catch (Exception e) {
            }

        }

        // OK sends the local broadcast, so every registered ItemNotFoundReceiver, this proxy's
        // included, finishes its activity and routes home; this activity then finishes as well.
        new DialogViewer(ins, ins.getString(R.string.push_id_not_found),
                0, null, ins.getString(R.string.lable_ok), new DialogListener() {
            @Override
            public void onDialogClick(Dialog dialog, boolean btn1, boolean btn2) {
                if (btn1) {

                    ReceiverRegisterCompat.sendNotExportedBroadcast(ins, "item_not_found_show_home");
                    ins.finish();
                }
            }
        }).show();

    }

    private PermissionDialog permissionDialog;//分组权限申请时，该dialog用于提示用户被拒绝权限

    /**
     * Pending callbacks keyed by request code; created lazily by checkPermissionByGroup and
     * drained entry by entry in onRequestPermissionsResult.
     */
    protected Map<Integer, PermissionCallback> permissionGroupCallbackMap;

    /**
     * 在页面未结束时安全地显示对话框
     */
    private void showDialogSafely(Dialog dialog) {
        try {
            // Showing a dialog on a finishing activity can throw, so the call is skipped in that
            // case and any exception is logged.
            if (ins != null && !ins.isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            MyLog.error(getClass(), e);
        }
    }

    /**
     * Clears the chat session manager's state, then runs the presenter logout; called from
     * loginout after the background step.
     */
    private void logout() {
        ChatSessionManager2.getInstance().reset();

        new LogoutPresenter(ins).logout();
    }

    /**
     * Called for LoginSuccess after requestSwitchLoginForCallBack subscribed; the subscription is
     * dropped after the first event, while mLoginCallBack itself stays set until onDestroy or a
     * later request.
     */
    public void onEventMainThread(LoginSuccess event) {
        if(mLoginCallBack!=null)
            mLoginCallBack.onLoginSucceed(ins);
        VipEventbus.getDefault().unregister(this,LoginSuccess.class);
    }

    public void onEventMainThread(LogOutEvent logOutEvent) {
        // Every proxy between onCreate and onDestroy is subscribed, so each live activity other
        // than the phone login one handles the event and ends with its own loginout.
        if( !(ins instanceof PhoneLoginActivity) ) {
            PushCpEventUtils.sendPushNotificationUmcCpEvent("0", "", CommonPreferencesUtils.getValueByKey(PreferencesUtils.PUSH_DEVICE_TOKEN, String.class), "");
            // The cached service dimensions are cast to CopyOnWriteArrayList and, when non-empty,
            // set to the LOGOUT status before signing out; with none cached, sign-out starts at
            // once.
            final CopyOnWriteArrayList<ServiceDimension> sessions = (CopyOnWriteArrayList<ServiceDimension>)ChatSessionManager2.getInstance().getSessionsCache();
            if( !SDKUtils.isEmpty(sessions)) {
                // A progress dialog appears only for a logout the user clicked, and it is closed
                // on both success and error.
                if(logOutEvent!=null&&logOutEvent.clickLogout){
                    SimpleProgressDialog.show(ins);
                }
                new AgentStatusPresenter(ins).updateAgentStatus(sessions, ChatStatus.LOGOUT.getCode(), new AgentStatusPresenter.AgentStatusCallback() {
                    @Override
                    public void onSuccess() {
                        if(logOutEvent!=null&&logOutEvent.clickLogout){
                            SimpleProgressDialog.dismiss();
                        }
                        loginout();
                    }

                    @Override
                    public void onError(String code, String message) {
                        // For a clicked logout a failed status update shows a retry dialog instead
                        // of signing out; a logout that was not clicked proceeds anyway.
                        if(logOutEvent!=null&&logOutEvent.clickLogout){
                            SimpleProgressDialog.dismiss();
                            NormalHolderView normalHolderView = new NormalHolderView(ins,(view,dialog)->handleLogoutDialogClick(logOutEvent,view,dialog),"退出提示","退出客服不成功，请再次申请退出","取消","确认退出","","");
                            VipDialog vipDialog = VipDialogFactory.CreateDialog(ins, normalHolderView, "-1");
                            VipDialogManager.getInstance().show(ins, vipDialog);
                        }else {
                            loginout();
                        }
                    }
                });
            } else {
                loginout();
            }
        }
    }
    /**
     * The left button only closes the dialog and keeps the user signed in; the right button
     * restarts the full logout handling for the same event, status update included, then closes
     * the dialog.
     */
    private void handleLogoutDialogClick(final LogOutEvent logOutEvent, View view, VipDialog dialog) {
        int viewId = view.getId();
        if( viewId == com.synerel.vcsp.account.R.id.vip_dialog_normal_left_button) {
            VipDialogManager.getInstance().dismiss(ins, dialog);
        } else if(viewId == com.synerel.vcsp.account.R.id.vip_dialog_normal_right_button) {
            onEventMainThread(logOutEvent);
            VipDialogManager.getInstance().dismiss(ins, dialog);
        }
    }

    private void loginout() {
        // The server logout runs in the background and only when a user id is set; its exceptions
        // are caught and printed so they do not escape onConnection.
        TaskUtil.asyncTask(new ITaskListener() {
            @Override
            public Object onConnection() {
                try {
                    if(!TextUtils.isEmpty(CommonsConfig.getInstance().getUserId())) {
                        LogoutService.logout(ins);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                // Local sign-out order: clear chat state and run the presenter logout, finish this
                // activity, reset the user id to "0" and the three counters and badge to 0, rebind
                // push, then open the phone login route.
                logout();
                ins.finish();
                CommonsConfig.getInstance().setUserId("0");
                CommonsConfig.getInstance().setRedMessageCount(0);
                CommonsConfig.getInstance().setTodoCount(0);
                CommonsConfig.getInstance().setChatUnReadCount(0);
                ShortcutBadger.applyBadge(ins, null, null, 0,0,0);

                // 登出后取消绑定关系 清除当前标记
                String token=new VipPreference(ins).getPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", "");
                // The binding is first registered with type 0 and the token stored under the
                // register-id key with a _vip suffix.
                NotificationManage.register(ins,
                        true,
                        0,
                        token,
                        null);

                // The first matching device check picks a type code, trying 7, then 3, 5, 6 and 1
                // in that order; with no match the value stays -1 and no second registration is
                // made.
                int newPushType = -1;
                if( PushInitializer.initHonorPush(ins) ) {
                    newPushType = 7;
                }else if (SDKUtils.isHUAWEI()) { //华为push修正推送方式
                    newPushType = 3;
                } else if (SDKUtils.isOppoRom()) { //oppo rom 登出修正推送方式
                    newPushType = 5;
                } else if (SDKUtils.isVivo()) {//Vivo rom 登出修正推送方式
                    newPushType = 6;
                } else if (SDKUtils.isXiaomi()) {//小米厂商修正方式
                    newPushType = 1;
                }

                if(newPushType >0) {
                    // The second registration uses the token under the plain register-id key
                    // instead of the suffixed one.
                    token = new VipPreference(ins).getPrefString(PreferencesUtils.PUSH_REGISTER_ID, "");
                    NotificationManage.register(ins,
                            true,
                            newPushType,
                            token,
                            null);
                }
                // The phone login route starts without an extra intent.
                UrlRouterManager.getInstance().startActivity(ins, "vosrouter://user/phone_login", null);
            }
        });
    }
}
