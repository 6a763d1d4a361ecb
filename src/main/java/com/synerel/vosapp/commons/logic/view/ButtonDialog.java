/*
 * Builds a title-less dialog from a fixed layout: callers fill its body through addContent, and
 * its title row stays hidden until a non-empty title is set. The constructor looks up the content
 * container and three buttons once, so the layout must define all of those ids.
 */
package com.synerel.vosapp.commons.logic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.vosapp.commons.logic.R;

public class ButtonDialog extends Dialog {
    private LinearLayout contentLayout;
    private Button positiveButton;
    private Button negativeButton;
    private Button middleButton;

    public ButtonDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);
        this.contentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
        this.positiveButton = (Button) findViewById(R.id.dialog_positive_button);
        this.negativeButton = (Button) findViewById(R.id.dialog_negative_button);
        this.middleButton = (Button) findViewById(R.id.dialog_middle_button);
    }

    public void addContent(View view) {
        this.contentLayout.addView(view);
    }

    @Override
    public void setCancelable(boolean flag) {
        // The flag is ignored and false is always passed, so this setting can never make the
        // dialog cancelable.
        super.setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title returns early, so the title row keeps whatever visibility the
        // layout gives it.
        if (title != null && !"".equals(title)) {
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
            TextView titleTxt = (TextView) findViewById(R.id.dialog_title);
            titleTxt.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }
}
