/*
 * Declares the callbacks a subclass implements for a BaseActivity: lifecycle events, permission
 * checks and results, network-error views, login requests, dialogs, cart layout and returning to
 * the home view. Only onCreate has a body. It stores the activity in ins, so every other hook can
 * reach the activity only after onCreate has run.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

public abstract class BaseActivityProxy {
    /**
     * Stays null until onCreate runs, and is replaced on each later onCreate call.
     */
    public BaseActivity ins;

    public abstract void checkPermissionByGroup(int requestCode, String[] permissionGroups, PermissionCallback permissionCallback, boolean force);

    public abstract Object getNetWorkErrorFloatView();

    public abstract String getPageName();

    public abstract void initNetWorkErrorView(int type);

    /**
     * An override that skips this super call leaves ins null for every other hook.
     */
    public void onCreate(Bundle savedInstanceState, BaseActivity instance) {
        this.ins = instance;
    }

    public abstract void onDestroy();

    public abstract void onKeyDown();

    public abstract void onNetworkChanged(boolean isConnected, NetworkInfo networkInfo);

    public abstract void onCouponExpandFloatViewResume();

    public abstract void onPause();

    /**
     * Takes the same force flag as checkPermissionByGroup, along with the platform's request code,
     * permissions and grant results.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean force);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * The callback's onLoginSucceed receives a Context once login succeeds.
     */
    public abstract void requestLoginForCallBack(ILoginCallBack loginCallBack);

    public abstract void showCartLayout(int type, int mode);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void updateNetWorkErrorView(int type);

    public abstract void requestSwitchLoginForCallBack(ILoginCallBack loginCallBack);

    public abstract void onStart();

    public abstract void goHomeView();

    public abstract void goHomeViewAndReset(String idCat, String idBrand, String idKey, String sort, int mode, String title);

    public abstract void goHomeViewAndMyCenter();

    public abstract void goHomeViewAndRedirect(Intent intent);

    public abstract void hideMineCollectFloatItem();

    public abstract void itemNotFound();

    public abstract void newShowDialog(String title, String message, String postive, String negtive, BaseActivity.DialogInteface diginterface, Boolean cancelable, int type);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void showDialog(String title, String message, BaseActivity.DialogInteface diginterface, boolean cancelable);
}
