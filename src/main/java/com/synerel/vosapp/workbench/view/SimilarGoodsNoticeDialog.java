/*
 * Shows a full-width notice dialog at the bottom of the screen with an optional image, a main
 * count text, an optional subtitle, and cancel and confirm buttons. setContent chooses between the
 * image layout, with smaller margins and no cancel button, and the plain layout, with larger
 * margins and a cancel button. The confirm button reads the image's visibility to choose between
 * the listener's two actions, so it acts on the mode set by the last setContent call. Cancel only
 * dismisses.
 */
package com.synerel.vosapp.workbench.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

public class SimilarGoodsNoticeDialog extends Dialog {
    private ImageView noticeImage;
    private TextView goodsNumText;
    private TextView goodsSubText;
    private TextView cancelText;
    private TextView confirmText;
    private NoticeActionListener listener;

    public interface NoticeActionListener {
        void onImageAction();
        void onDefaultAction();
    }

    public SimilarGoodsNoticeDialog(@NonNull Context context) {
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_goods_similer_notice);

        noticeImage = findViewById(R.id.tv_notice_image);
        goodsNumText = findViewById(R.id.tv_goods_num);
        goodsSubText = findViewById(R.id.tv_goods_sub);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.btn_confirm);

        Window window = getWindow();
        // The window is pinned to the bottom, full width and wrapped in height, before the show
        // animation is set.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialog_enter_style);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The image visibility set in setContent decides which action confirm
                    // triggers.
                    if (noticeImage.getVisibility() == View.VISIBLE) {
                        listener.onImageAction();
                    } else {
                        listener.onDefaultAction();
                    }
                }
            }
        });
    }

    public void setContent(int imageVisibility, String goodsNum, String goodsSub) {
        ViewGroup.MarginLayoutParams goodsNumLayoutParams = (ViewGroup.MarginLayoutParams) goodsNumText.getLayoutParams();
        ViewGroup.MarginLayoutParams goodsSubLayoutParams = (ViewGroup.MarginLayoutParams) goodsSubText.getLayoutParams();
        // The margins are halved values: 30 dp and 16 dp with the image, 35 dp and 28 dp without
        // it.
        if (imageVisibility == View.VISIBLE) {
            goodsNumLayoutParams.topMargin = SDKUtils.dip2px(60 * 0.5f);
            goodsSubLayoutParams.topMargin = SDKUtils.dip2px(32 * 0.5f);
            cancelText.setVisibility(View.GONE);
        } else {
            goodsNumLayoutParams.topMargin = SDKUtils.dip2px(70 * 0.5f);
            goodsSubLayoutParams.topMargin = SDKUtils.dip2px(56 * 0.5f);
            cancelText.setVisibility(View.VISIBLE);
        }

        // The value is passed straight to setVisibility, so View.INVISIBLE also takes the plain
        // layout and the default confirm action.
        noticeImage.setVisibility(imageVisibility);
        goodsNumText.setText(goodsNum);
        // An empty or null subtitle hides its view.
        if (!TextUtils.isEmpty(goodsSub)) {
            goodsSubText.setText(goodsSub);
            goodsSubText.setVisibility(View.VISIBLE);
        } else {
            goodsSubText.setVisibility(View.GONE);
        }

        // Left-align the subtitle when it wraps onto more than one line
        StaticLayout layout = new StaticLayout(goodsSub == null ? "" : goodsSub, goodsSubText.getPaint(), SDKUtils.getScreenWidth(getContext()) - SDKUtils.dip2px(19 * 2f), Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        // The subtitle is measured at the screen width minus 19 dp on each side. For example, a
        // 1080 px screen at density 3 gives 966 px. A null subtitle is measured as an empty
        // string, which takes one line and stays centered.
        if (layout.getLineCount() > 1) {
            goodsSubText.setGravity(Gravity.LEFT);
        } else {
            goodsSubText.setGravity(Gravity.CENTER);
        }
    }

    public void setActionListener(NoticeActionListener listener) {
        this.listener = listener;
    }
}
