/*
 * Keeps a banner popup that appears below a header while the network is down and opens system
 * settings when tapped. The constructor builds the popup and shows it at once if SDKUtils reports
 * no network. onNetworkChanged then hides or shows it as connectivity changes. Its vertical
 * position is the status bar height plus the header dimension plus dispalyTopHeight, and update
 * and updateDisplayTopHeight both change that offset.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

/**
 * 网络错误提示类
 */
public class NetWorkErrorFloatView implements View.OnClickListener {

    private Context context;

    private View view_parent;
    private int dispalyTopHeight;
    private int header_height;
    /**
     * 网络错误的视图
     */
    private View error_view;
    /**
     * 网络错误的浮动窗体
     */
    private PopupWindow popup;

    @SuppressWarnings("deprecation")
    public NetWorkErrorFloatView(Context context, View parent, int dispalyTopHeight) {
        this.context = context;
        this.dispalyTopHeight = dispalyTopHeight;
        this.view_parent = parent;
        // Read once for update. show reads the same dimension again, so both use the same header
        // value.
        header_height = (int) context.getResources().getDimension(R.dimen.vipnew_header_height);
        initViews();
    }

    /**
     * 构造得到定义的视图和窗体
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        error_view = inflater.inflate(R.layout.network_error_layout, null);
        error_view.setOnClickListener(this);
        // The last argument makes the popup non-focusable, so key input stays with the window
        // underneath.
        popup = new PopupWindow(error_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!SDKUtils.isNetworkAvailable(context)) {
            show();
        }
    }

    /**
     * 如果浮动窗体被显示，则隐藏
     */
    public void dimiss() {
        // Exceptions from dismissing, for example once the host window is gone, are dropped
        // silently.
        try {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error view registers this listener, so this check is the one route to settings.
        if (v.equals(error_view)) {
            // Opens the general system settings screen through its action string.
            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
            context.startActivity(wifiSettingsIntent);
        }
    }

    /**
     * 网络状态改变，显示或隐藏浮动窗体
     */
    public void onNetworkChanged(boolean isConnected, NetworkInfo networkInfo) {
        if (isConnected) {
            dimiss();
        } else {
            show();
        }
    }

    /**
     * 显示浮动窗体
     */
    public void show() {
        try {
            if (popup != null) {
                // For example, a 50px status bar, a 96px header and an offset of 0 place the
                // banner at y 146. Failures to show are swallowed.
                popup.showAtLocation(view_parent, Gravity.TOP, 0, Configure.statusBarHeight + ((int)context.getResources().getDimension(R.dimen.vipnew_header_height) +
                        dispalyTopHeight));
            }
        } catch (Exception e) {
        }
    }

    public void update(int x, int y) {
        // Converts the absolute y back into an offset, so a later show() lands at the same y. With
        // status bar 50 and header 96, y 300 stores 154, and show computes 50 + 96 + 154 = 300.
        dispalyTopHeight = y - Configure.statusBarHeight - header_height;
        if(popup != null && popup.isShowing()){
            try{
                // -1 保持原有宽高不变
                popup.update(x, y, -1, -1);
            }catch(Exception e){
            }
        }
    }

    /**
     * Only stores the offset. A banner already on screen moves only on the next show.
     */
    public void updateDisplayTopHeight(int displayTopHeight) {
        this.dispalyTopHeight = displayTopHeight;
    }
}
