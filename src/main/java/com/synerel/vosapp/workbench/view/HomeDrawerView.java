/*
 * Draws a side panel showing the signed-in account, the current store or vendor code and the list
 * of partner brands. Its rows open router pages or confirm a logout, and ten quick taps on one
 * area open the user info page. initView builds everything and registers the view on VipEventbus
 * for four event types. The onEventMainThread handlers then refresh the matching labels from
 * preferences or from a fresh load, and the owner must call onDestroy to unregister those same
 * four types. Much of the behaviour branches on the CHAT_ACCOUNT preference: when it is "1", the
 * store and brand labels are never filled, and account switching, feedback and notices show a
 * no-permission toast instead of navigating.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.presenter.CommonPresenter;

import com.ralvevo.jalsalia.commons.api.event.LogOutEvent;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.ChatBaseInfoEvent;
import com.synerel.vosapp.commons.logic.event.LoadBrandSuccessEvent;
import com.synerel.vosapp.commons.logic.event.SwitchStoreSuccessEvent;
import com.synerel.vosapp.commons.logic.event.TodayNoPermissionEvent;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;

import java.util.List;

public class HomeDrawerView extends RelativeLayout{
    /**
     * Used for toasts and for reading cached store info. initView also casts the context it
     * receives to BaseActivity for the logout dialog, so the view must be created with a context
     * of that type.
     */
    private Context mContext;

    public HomeDrawerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from each constructor, so every instance registers on the event bus as it is built.
     */
    private void initView(Context context) {
        VipEventbus.getDefault().register(this, SwitchStoreSuccessEvent.class);
        VipEventbus.getDefault().register(this, LoadBrandSuccessEvent.class);
        VipEventbus.getDefault().register(this, TodayNoPermissionEvent.class);
        VipEventbus.getDefault().register(this, ChatBaseInfoEvent.class);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.view_home_drawer,this);
        ImageView iv_home_background = findViewById(R.id.iv_home_background);
        View clickView = findViewById(R.id.click_view);
        LayoutParams layoutParams = (LayoutParams)iv_home_background.getLayoutParams();
        layoutParams.width = SDKUtils.getScreenWidth(context);
        // Keeps the background image at a 930:891 width-to-height ratio; a 1080-pixel-wide screen
        // gives 1080 * 891 / 930 = 1034 pixels of height after integer division.
        layoutParams.height = SDKUtils.getScreenWidth(context)*891/930;
        iv_home_background.setLayoutParams(layoutParams);
        TextView tv_user_id = findViewById(R.id.tv_user_id);
        String user = PreferencesUtils.getValue(PreferencesUtils.MOBILE_PHONE, String.class);
        // When no phone number is stored, a fixed placeholder name is shown instead.
        if(TextUtils.isEmpty(user)) {
            user = "示例商城会员";
        }
        // The prefix is two characters plus two spaces, which is why the tint span below ends at
        // index 4 and leaves the user value in the default colour.
        String userText = "账号  "+user;
        SpannableStringBuilder styledString = new SpannableStringBuilder(userText);
        int defaultTextColor = Color.parseColor("#D7D8FF");
        // 创建前景色Span并应用于"账号"文本部分
        styledString.setSpan(new ForegroundColorSpan(defaultTextColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_user_id.setText(styledString);
        findViewById(R.id.rl_logout).setOnClickListener(v -> {
            // The dialog's left button only dismisses it; the right button posts the logout event
            // first and then dismisses. Both go through VipDialogManager with the context cast to
            // BaseActivity.
            VipDialog vipDialog = VipDialogFactory.CreateDialog((BaseActivity) context, new NormalHolderView((BaseActivity) context, (holder, vipDialog1) -> {
                if (holder.getId() == R.id.vip_dialog_normal_left_button) {
                    VipDialogManager.getInstance().dismiss((BaseActivity) context, vipDialog1);
                } else if (holder.getId() == R.id.vip_dialog_normal_right_button) {
                    logout();
                    VipDialogManager.getInstance().dismiss((BaseActivity) context, vipDialog1);
                }
            },"退出提示",
                    "确定要退出登录吗?",
                    "取消",
                    "确定",
                    "", ""), "-1");
            VipDialogManager.getInstance().show((BaseActivity) context, vipDialog);
            // The logout click is logged when the dialog is shown, whether or not the user
            // confirms.
            CpEvent.trig("vos_personalcenter_logoutBtn");
        });
        findViewById(R.id.rl_account_switch).setOnClickListener(v->{
            // Customer-service accounts are stopped here with a toast, before any navigation or
            // click logging happens.
            if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
                ToastManager.show(mContext, "客服用户无相关权限");
               return;
            }
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/store_vendor", null);
            CpEvent.trig("vos_personalcenter_accountchangeBtn");
        });
        findViewById(R.id.rl_setting).setOnClickListener(v->{
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/setting", null);
            CpEvent.trig("vos_personalcenter_setBtn");
        });
        View rl_feedback = findViewById(R.id.rl_feedback);
        String stringValue = PreferencesUtils.getValue(PreferencesUtils.INNER_ACCOUNT, String.class);
        // Inner accounts never see the feedback row; it still gets its listener below, but stays
        // hidden.
        if (TextUtils.equals("1", stringValue)) {
            rl_feedback.setVisibility(GONE);
        }
        rl_feedback.setOnClickListener(v->{
            if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
                ToastManager.show(mContext, "客服用户无相关权限");
                return;
            }
            CpEvent.trig("vos_personalcenter_feedbackBtn");
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/feedback_page",null);
        });
        findViewById(R.id.rl_notice).setOnClickListener(v->{
            if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
                ToastManager.show(mContext, "客服用户无相关权限");
                return;
            }
            CpEvent.trig("vos_personalcenter_noticeBtn");
            UrlRouterManager.getInstance().startActivity(context, "vosrouter://workbench/notice_list", null);
        });
        // Customer-service accounts get a fixed store label and skip both refreshes, so the
        // vendor-code and brand labels keep whatever the layout defines.
        if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            TextView tv_store_name = findViewById(R.id.tv_store_name);
            tv_store_name.setText("客服用户");
        } else {
            refreshStore();
            refreshBrand();
        }

        // An empty listener makes the panel itself clickable, so taps on its empty areas are
        // consumed here instead of passing to views underneath.
        setOnClickListener(v->{});
        // Ten quick taps (each within 500 ms of the previous) open the user info page
        clickView.setOnClickListener(new OnClickListener() {
            private int clickCount = 0;
            private long lastClickTime = 0;
            // Holds the time of the previous tap. Because it starts at zero, the first tap's gap
            // is far above 500 ms, so counting always begins at 1.
            private long clickStartTime;

            @Override
            public void onClick(View v) {
                long currClickTime = System.currentTimeMillis();

                lastClickTime = currClickTime;
                // Only the gap to the previous tap is measured: taps at 0, 400 and 1000 ms give
                // counts 1, 2 and then 1 again, because the last gap is 600 ms.
                if (lastClickTime - clickStartTime <= 500) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                clickStartTime = currClickTime;
                if (clickCount >= 10) {
                    // Resetting to zero means the next quick tap after the page opens counts as 1,
                    // so another full run of ten is needed.
                    clickCount=0;
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://user/user_info", null);
                }
            }
        });
    }

    private void logout(){
        // Only posts LogOutEvent with true; this view does nothing else for a logout.
        VipEventbus.getDefault().post(new LogOutEvent(true));
    }

    private void refreshBrand(){
        TextView tv_brand_store = findViewById(R.id.tv_brand_store);
        // Reads the brand list cached in preferences under BRAND_INFO_LIST, so the label shows
        // whatever was last saved there.
        List<BrandInfo> brandList = (List<BrandInfo>)ModelUtils.getModelList(getContext(), PreferencesUtils.BRAND_INFO_LIST,
                new TypeToken<List<BrandInfo>>() {
                }.getType());
        if (PreCondictionChecker.isNotEmpty(brandList)) {

            StringBuilder stringBuilder = new StringBuilder();
            for (BrandInfo brandInfo:brandList) {
                // Entries whose store number is "all" are left out; for brands A, all and B, the
                // text becomes "A,B" once the trailing comma is cut below.
                if(!TextUtils.equals("all", brandInfo.brandStoreSn)) {
                    stringBuilder.append(brandInfo.brandStoreName).append(",");
                }
            }
            // When every entry is "all", the builder stays empty and only the prefix is shown. The
            // prefix is four characters plus two spaces, which sets the span end of 6 below.
            String brandStore = "合作品牌  "+(stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");
            SpannableStringBuilder styledString = new SpannableStringBuilder(brandStore);
            int highlightColor = Color.parseColor("#D7D8FF");
            // 创建前景色Span并应用于"合作品牌"文本部分
            styledString.setSpan(new ForegroundColorSpan(highlightColor), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_brand_store.setText(styledString);
        } else {
            // A null or empty cached list clears the label rather than showing a bare prefix.
            tv_brand_store.setText("");
        }
    }
    private void refreshStore(){
        BasicInfo basicInfo = ModelUtils.getModel(mContext, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        // With no cached current info, the name and code labels are left unchanged.
        if (basicInfo != null) {
            TextView tv_store_name = findViewById(R.id.tv_store_name);
            tv_store_name.setText(basicInfo.name);
            TextView tv_vendor_code = findViewById(R.id.tv_vendor_code);
            // Vendors get a seven-character prefix and all other types a six-character one, each
            // counted with its two spaces, which matches the span end used in each branch.
            if(TextUtils.equals("vendor", basicInfo.type)) {
                String vendor = "供应商编码" + "  " + basicInfo.id;
                SpannableStringBuilder styledString = new SpannableStringBuilder(vendor);
                int highlightColor = Color.parseColor("#D7D8FF");
                // 创建前景色Span并应用于"供应商编码"文本部分
                styledString.setSpan(new ForegroundColorSpan(highlightColor), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_vendor_code.setText(styledString);
            } else {
                String store = "店铺ID  " + basicInfo.id;
                SpannableStringBuilder styledString = new SpannableStringBuilder(store);
                int highlightColor = Color.parseColor("#D7D8FF");
                // 创建前景色Span并应用于"店铺ID"文本部分
                styledString.setSpan(new ForegroundColorSpan(highlightColor), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_vendor_code.setText(styledString);
            }
        }
    }

    /**
     * The owner must call this when the view goes away. It unregisters exactly the four event
     * types registered in initView; without it, the bus keeps delivering to this view.
     */
    public void onDestroy(){
        VipEventbus.getDefault().unregister(this, SwitchStoreSuccessEvent.class);
        VipEventbus.getDefault().unregister(this, LoadBrandSuccessEvent.class);
        VipEventbus.getDefault().unregister(this, TodayNoPermissionEvent.class);
        VipEventbus.getDefault().unregister(this, ChatBaseInfoEvent.class);
    }

    public void onEventMainThread(SwitchStoreSuccessEvent switchStoreSuccessEvent) {
        String stringValue = PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class);

        // Customer-service accounts keep their fixed store label, so store switches are ignored
        // for them.
        if (TextUtils.equals("1", stringValue)) return;
        refreshStore();
    }
    public void onEventMainThread(LoadBrandSuccessEvent loadBrandSuccessEvent){
        String stringValue = PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class);

        if (TextUtils.equals("1", stringValue)) return;
        refreshBrand();
    }
    /**
     * There is no CHAT_ACCOUNT check here, so the account label is replaced for every account
     * whenever the event carries a non-empty agent name; an empty name leaves the label as it was.
     */
    public void onEventMainThread(ChatBaseInfoEvent chatBaseInfoEvent){
        if(!TextUtils.isEmpty(chatBaseInfoEvent.agentName)) {
            TextView tv_user_id = findViewById(R.id.tv_user_id);
            String user = chatBaseInfoEvent.agentName;
            String userText = "账号  "+user;
            SpannableStringBuilder styledString = new SpannableStringBuilder(userText);
            int defaultTextColor = Color.parseColor("#D7D8FF");
            // 创建前景色Span并应用于"账号"文本部分
            styledString.setSpan(new ForegroundColorSpan(defaultTextColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_user_id.setText(styledString);
        }
    }
    /**
     * Unless CHAT_ACCOUNT is "1", clears the brand label at once, then reloads the brand list
     * through a new CommonPresenter.
     * If the load fails or returns nothing, the label stays empty.
     */
    public void onEventMainThread(TodayNoPermissionEvent todayNoPermissionEvent){
        String stringValue = PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class);

        if (TextUtils.equals("1", stringValue)) return;
        TextView tv_brand_store = findViewById(R.id.tv_brand_store);
        tv_brand_store.setText("");
        // A new presenter is created for each event, and its callback captures the label cleared
        // just above, so the result is written to that same view.
        CommonPresenter commonPresenter = new CommonPresenter(getContext());
        commonPresenter.setListListener(new CommonPresenter.ListListener() {
            @Override
            public void onListLoaded(List list) {
                // 处理加载到的数据
                if (list == null || list.isEmpty()) return;
                if (PreCondictionChecker.isNotEmpty(list)) {
                    // The raw list is read as BrandInfo elements, with each entry's store number
                    // and name used as in refreshBrand.
                    List<BrandInfo> brandList = (List<BrandInfo>)list;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (BrandInfo brandInfo:brandList) {
                        if(!TextUtils.equals("all", brandInfo.brandStoreSn)) {
                            stringBuilder.append(brandInfo.brandStoreName).append(",");
                        }
                    }
                    String brandStore = "合作品牌  "+(stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");
                    SpannableStringBuilder styledString = new SpannableStringBuilder(brandStore);
                    int highlightColor = Color.parseColor("#D7D8FF");

                    // 创建前景色Span并应用于"合作品牌"文本部分
                    styledString.setSpan(new ForegroundColorSpan(highlightColor), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_brand_store.setText(styledString);
                } else {
                    tv_brand_store.setText("");
                }
            }

            @Override
            public void onListFailed(Exception e, String msg) {
            }
        });

        commonPresenter.loadConfigWithFlag(false);
    }
}
