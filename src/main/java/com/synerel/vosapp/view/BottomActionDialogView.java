/*
 * Builds a bottom sheet that holds a close button and two option buttons, shown through the
 * VipDialog framework. The constructor prepares the dialog Builder. getContentView inflates the
 * layout and wires the three clicks. Each option click dismisses the dialog through
 * VipDialogManager, then reports index 0 or 1 to the listener. The Context given to the
 * constructor must be a BaseActivity, because every click handler casts it to one in order to
 * dismiss the dialog.
 */
package com.synerel.vosapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.R;

public class BottomActionDialogView extends CustomHolderView {

    private final Context context;
    /**
     * Built once in the constructor and returned as-is by getBuilder, so any change to the
     * dialog's size or placement belongs in the constructor.
     */
    private final VipDialog.Builder builder;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int optionIndex);
    }

    /**
     * May be null; in that case the option buttons still dismiss the dialog but report nothing.
     */
    private final OnOptionSelectedListener listener;

    public BottomActionDialogView(Context context,  OnOptionSelectedListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

        builder = new VipDialog.Builder();
        // The sheet spans the full screen width and has a fixed height of 266 dp converted to
        // pixels, so its height does not follow its content; gravity BOTTOM anchors it to the
        // screen edge.
        builder.width = SDKUtils.getScreenWidth(context);
        builder.height = SDKUtils.dip2px(266.0f);
        builder.isShowWithAnim = true;
        builder.gravity = Gravity.BOTTOM;
    }


    @Override
    public View getContentView() {

        // Inflated with no parent, so layout_* attributes on the XML root are ignored. Each call
        // builds a new view with new listeners.
        View contentView = inflater.inflate(R.layout.dialog_bottom_action, null);

        ImageView btnClose = contentView.findViewById(R.id.btn_close);
        TextView btnOption1 = contentView.findViewById(R.id.btn_option1);
        TextView btnOption2 = contentView.findViewById(R.id.btn_option2);

        btnClose.setOnClickListener(this::onCloseClick);
        btnOption1.setOnClickListener(this::onFirstOptionClick);
        btnOption2.setOnClickListener(this::onSecondOptionClick);

        return contentView;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return builder;
    }

    @Override
    public CpProperty getDialogProperty(String clickEvent) {
        return null;
    }

    @Override
    public CpProperty getButtonProperty(String btnValue) {
        return null;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    private void onCloseClick(View view) {
        // Close only dismisses the dialog; the listener is not called.
        VipDialogManager.getInstance().dismiss((BaseActivity) context, vipDialog);
    }


    private void onFirstOptionClick(View view) {
        // The dismiss is requested before the callback, so the listener runs while the dialog is
        // already closing. Index 0 means the first option.
        VipDialogManager.getInstance().dismiss((BaseActivity) context, vipDialog);
        if (listener != null) {
            listener.onOptionSelected(0);
        }
    }

    private void onSecondOptionClick(View view) {
        // Same order as the first option, but it reports index 1.
        VipDialogManager.getInstance().dismiss((BaseActivity) context, vipDialog);
        if (listener != null) {
            listener.onOptionSelected(1);
        }
    }

    @Override
    protected void onClick(View v) {

    }
}
