/*
 * A Dialog that shows the roundloadingdialog layout as a centred loading indicator with an
 * optional title. init caches the loading view, the title TextView and the background view, and
 * the setters restyle those cached views. show() shows the window and then starts the loading
 * view, and dismiss() cancels it before dismissing. Exceptions from show, dismiss and the
 * background or title-colour setters are passed to MyLog.error rather than thrown.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.MyLog;

public class CustomProgressDialog extends Dialog {

    /**
     * init runs here, so the cached views exist before any setter, show or dismiss can use them.
     */
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private RoundLoadingView clockLoadingView = null;
    private TextView title;
    private View bg;

    @Override
    public void dismiss() {
        // cancel runs before super.dismiss; if cancel throws, the dialog is not dismissed and the
        // exception is only logged.
        try {
            clockLoadingView.cancel();
            super.dismiss();
        }catch (Exception e){
            MyLog.error(CustomProgressDialog.class,"dismiss error",e);
        }
    }

    public void init() {
        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.roundloadingdialog);
        Window window = getWindow();
        if(window != null){
            if(window.getAttributes() != null)
                window.getAttributes().gravity = Gravity.CENTER;
            // The window neither resizes nor pans when the soft keyboard appears.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        clockLoadingView = (RoundLoadingView) findViewById(R.id.roundProgressBar);
        title = (TextView) findViewById(R.id.progress_text);
        bg = findViewById(R.id.progress_bar_loading_bg);
    }

    public void setBg(int drawableRes) {
        try {
            bg.setBackgroundResource(drawableRes);
        } catch (Exception e) {
            MyLog.error(CustomProgressDialog.class,e);
        }
    }

    public void setBgColor(int color) {
        try {
            bg.setBackgroundColor(color);
        } catch (Exception e) {
            MyLog.error(CustomProgressDialog.class,e);
        }
    }

    /**
     * This setter has no try/catch, and it makes the title visible on every call.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        try {
            title.setTextColor(color);
        } catch (Exception e) {
            MyLog.error(CustomProgressDialog.class,e);
        }
    }

    @Override
    public void show() {
        // The window is shown first, so the loading view starts only once super.show has returned
        // without throwing.
        try {
            super.show();
            clockLoadingView.start();
        } catch (Exception e) {
            MyLog.error(CustomProgressDialog.class,"show error",e);
        }
    }
    /**
     * The empty body means focus changes trigger nothing in this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
