/*
 * Shows a centered progress dialog with a round loading animation and an optional caption. The
 * animation starts after the window is shown and is cancelled before the dialog is dismissed. The
 * caption becomes visible only once a title is set.
 */
package com.synerel.vcsp.common.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synerel.vcsp.common.ui.R;

public class LoadingDialog extends Dialog {

    private VCSPRoundLoadingView roundLoadingView = null;
    private TextView titleText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Called from the constructor. setContentView must run before the findViewById lookups, or
     * both view fields would be null.
     */
    public void initViews() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.vcsp_roundloadingdialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.roundLoadingView = (VCSPRoundLoadingView) this.findViewById(R.id.roundProgressBar);
        this.titleText = (TextView) this.findViewById(R.id.progress_text);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void dismiss() {
        // The animation is cancelled before super.dismiss. Any exception is printed and swallowed,
        // so a failed cancel also skips the dismiss.
        try {
            this.roundLoadingView.cancel();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            super.show();
            this.roundLoadingView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
