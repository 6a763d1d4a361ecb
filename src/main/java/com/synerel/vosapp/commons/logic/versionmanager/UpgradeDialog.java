/*
 * Builds the body of the app-update dialog from a VersionResult. Its buttons and title vary by
 * whether the update is forced and whether dialogType is 1 (package already downloaded). The
 * dialog framework calls getBuilder for window settings and getContentView for the body. It also
 * calls onDialogShow, which records the version and a type code that getDialogProperty later
 * returns.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;

/**
 * 安装包更新弹窗
 *
 */
public class UpgradeDialog extends CustomHolderView {


    private boolean forceUpdate;
    private VersionResult versionResult;

    private int dialogType = 2; // 1：已下载未安装，2：静默更新提示拉窗

    /**
     * Filled in by onDialogShow; null until the dialog has been shown.
     */
    private CpProperty dialogProperty;


    public UpgradeDialog(Activity activity, ClickCallBack clickCallBack, VersionResult versionResult,
                         boolean forceUpdate, int dialogType) {
        // activity, inflater and clickCallBack are inherited fields; the inflater is created here
        // from the activity.
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.clickCallBack = clickCallBack;

        this.forceUpdate = forceUpdate;
        this.versionResult = versionResult;
        this.dialogType = dialogType;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        VipDialog.Builder builder = new VipDialog.Builder();
        // Neither touching outside the dialog nor pressing the back key closes it; the width is
        // fixed at 280 dp converted to pixels.
        builder.isOutsideDismiss = false;
        builder.isKeyBackDismiss = false;
        builder.width = SDKUtils.dp2px(activity, 280);
        return builder;
    }

    @Override
    public View getContentView() {
        // Without a version result there is nothing to show, so no content view is returned.
        if (versionResult == null) {
            return null;
        }
        View contentView = inflater.inflate(R.layout.dialog_upgrade, null);
        ImageView leftButton = (ImageView) contentView.findViewById(R.id.left_button);
        leftButton.setOnClickListener(onClickListener);

        Button rightButton = (Button) contentView.findViewById(R.id.right_button);
        rightButton.setOnClickListener(onClickListener);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        TextView tvcontent = (TextView) contentView.findViewById(R.id.content);
        // Lets long release notes scroll inside the text view.
        tvcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView imageView = (ImageView) contentView.findViewById(R.id.banner);

        // Forced dialogs tag only the right button, 101; optional ones tag right 801 and left 802,
        // matching which buttons stay visible.
        if (forceUpdate) {
            vipSetTag(rightButton, "101");
        } else {
            vipSetTag(rightButton, "801");
            vipSetTag(leftButton, "802");
        }

        String updateStr = versionResult.getUpdate_info();
        String pic_address = versionResult.pic_address;

        if (!TextUtils.isEmpty(updateStr)) {
            // Turns literal backslash-n sequences and br tags into real line breaks, so
            // "new<br/>fixes" shows on two lines.
            updateStr = updateStr.replace("\\n", "\n").replace("<br/>", "\n").replace("<br>", "\n").replace("</br>", "\n");
        }
        tvcontent.setText(TextUtils.isEmpty(updateStr) ? "" : updateStr);

        if (!TextUtils.isEmpty(pic_address)) {
            //todo 显示图片
        }

        // For type 1, a forced update hides the left button, the right button offers to install,
        // and the title asks whether to install the downloaded package. For any other type, the
        // right button offers an early trial. If that update is forced, the left button is hidden,
        // an upgrade-required title is shown and the right button says upgrade now.
        if (dialogType == 1) {
            if (forceUpdate) {
                leftButton.setVisibility(View.GONE);
            }
            rightButton.setText("立即安装");
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("已下载新版安装包，是否安装？");
        } else {
            rightButton.setText("抢先体验");
            if (forceUpdate) {
                leftButton.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("您的版本太低，请先升级再使用");
                rightButton.setText("立即升级");
            }
        }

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
    protected void onClick(View v) {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onDialogShow() {
        CpProperty cpProperty = new CpProperty();
        // Falls back to the string -99 when there is no version result.
        String version = versionResult == null ? "-99" : versionResult.getVersion_code();
        cpProperty.put("version", version);
        // Type code: optional with dialogType 1 gives 3, optional with any other dialogType gives
        // 1, and any forced update gives 2.
        int type = 2;
        if (dialogType == 1) {
            type = !forceUpdate ? 3 : 2;
        } else {
            type = !forceUpdate ? 1 : 2;
        }
        cpProperty.put("type", type);
        dialogProperty = cpProperty;
    }

    @Override
    public CpProperty getDialogProperty(String pageId) {
        // Ignores pageId and returns what onDialogShow stored, or null before the dialog is shown.
        return dialogProperty;
    }

    @Override
    public CpProperty getButtonProperty(String pageId) {
        return null;
    }
}
