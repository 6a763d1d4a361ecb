/*
 * Builds a title-less dialog from the dialog_default layout and caches its content container and
 * three buttons. Callers can append views into the content area. The title row is revealed only
 * when a non-empty title is given. Cancelability is forced off whatever flag is requested.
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

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

    private LinearLayout contentLayout;
    private Button positiveButton;
    private Button negativeButton;
    private Button middleButton;

    public CustomDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
        this.contentLayout = contentLayout;

        Button positiveButton = (Button) findViewById(R.id.dialog_positive_button);
        this.positiveButton = positiveButton;

        Button negativeButton = (Button) findViewById(R.id.dialog_negative_button);
        this.negativeButton = negativeButton;

        Button middleButton = (Button) findViewById(R.id.dialog_middle_button);
        this.middleButton = middleButton;
    }

    /**
     * Appends to the cached content container, so views stack in the order this is called.
     */
    public void addContentView(View contentView) {
        contentLayout.addView(contentView);
    }

    @Override
    public void setTitle(CharSequence titleText) {
        // A null or empty title leaves the title row as the layout defines it, so passing an empty
        // title never hides a title shown earlier.
        if (titleText != null && !"".equals(titleText)) {
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
            TextView title = (TextView) findViewById(R.id.dialog_title);
            title.setText(titleText);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(false);
    }
}
