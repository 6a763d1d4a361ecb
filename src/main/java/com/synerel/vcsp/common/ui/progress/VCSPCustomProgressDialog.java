/*
 * Shows a centered loading dialog built around a VCSPRoundLoadingView. The constructor inflates
 * the layout and looks up the spinner and the text view. show() opens the window and then starts
 * the spinner, and dismiss() stops the spinner before closing the window.
 */
package com.synerel.vcsp.common.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synerel.vcsp.common.ui.R;

/**
 * 自定义圆弧进度条 布局
 */
public class VCSPCustomProgressDialog extends Dialog {

    private VCSPRoundLoadingView clockLoadingView = null;

    private TextView title;

    public VCSPCustomProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void dismiss() {
        try {
            // The spinner is cancelled before the window closes. Both calls share one try, so any
            // exception from either is printed and swallowed, and dismiss never throws to its
            // caller.
            clockLoadingView.cancel();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(){
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // findViewById below only finds views once this layout is set, so this call must come
        // first.
        setContentView(R.layout.vcsp_roundloadingdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        clockLoadingView = (VCSPRoundLoadingView) findViewById(R.id.roundProgressBar);
        title = (TextView) findViewById(R.id.progress_text);
    }

    /**
     * The empty body gives focus changes no effect on this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void setTitle(@Nullable CharSequence text) {
        // Writes the text into the layout's text view, not the window title, and makes that view
        // visible.
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            super.show();
            // The spinner starts only if super.show() returned without throwing.
            clockLoadingView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
