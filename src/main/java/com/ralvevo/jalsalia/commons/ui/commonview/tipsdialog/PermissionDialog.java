/*
 * A non-cancelable permission prompt that shows a message and one or two buttons. Each press is
 * reported to a DialogListener with flags saying which side was pressed. The constructor stores
 * its arguments and then builds the view with one of two layouts: a phone layout with a single
 * submit button, or a normal layout with optional left and right buttons. No code here dismisses
 * the dialog; the listener receives the dialog instance for that.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.R;

public class PermissionDialog extends Dialog {

    private Context context;
    private String content;

    private DialogListener dialogListener;

    private String leftButtonText;
    private String rightButtonText;

    private boolean isPhonePermission;

    public PermissionDialog(Context context ,String content , String leftButtonText, String rightButtonText ,boolean isPhonePermission,DialogListener dialogListener) {
        super(context, R.style.dialogPermission);
        // The content view is set before initView runs so its findViewById calls can find the
        // layout's views.
        this.setContentView(R.layout.permission_dialog);
        this.setCancelable(false);
        this.context = context;
        this.content = content;
        this.dialogListener = dialogListener;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.isPhonePermission = isPhonePermission;

        initView();
    }


    private void initView() {
        LinearLayout phonePermissionLayout = (LinearLayout)findViewById(R.id.phone_permission_layout);
        LinearLayout normalPermissionLayout = (LinearLayout)findViewById(R.id.normal_permission_layout);
        // The phone layout has a single button. Its text is rightButtonText when that is non-null,
        // otherwise leftButtonText, and empty if both are null. The two final flags record which
        // texts were given, so with both texts set the button shows the right text and a click
        // reports (true, true).
        if (isPhonePermission) {
                normalPermissionLayout.setVisibility(View.GONE);
                phonePermissionLayout.setVisibility(View.VISIBLE);
            Button submitButton = (Button)findViewById(R.id.phone_submit_button);
            TextView contentView1 = (TextView)findViewById(R.id.phone_content_view1);
            contentView1.setText(this.content);
            boolean temp = false;
            String lefttext = "";
            final boolean isLeftTemp;
            final boolean isRightTemp;
            if (leftButtonText != null) {
                lefttext = leftButtonText;
                temp = true;
            }
            isLeftTemp = temp;
            temp = false;
            if (rightButtonText != null) {
                lefttext = rightButtonText;
                temp = true;
            }
            isRightTemp = temp;
            submitButton.setText(lefttext);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogListener != null) {
                            dialogListener.onDialogClick(PermissionDialog.this, isLeftTemp, isRightTemp);
                        }
                    }
                });
        } else {
            normalPermissionLayout.setVisibility(View.VISIBLE);
            phonePermissionLayout.setVisibility(View.GONE);

            TextView contentView = (TextView)findViewById(R.id.content_view);
            contentView.setText(this.content);

            Button leftButton = (Button)findViewById(R.id.left_button);
            // A null text hides that button, so the listener is only called for a side whose text
            // was supplied. Each button reports exactly one flag as true.
            if (leftButtonText != null) {
                leftButton.setText(leftButtonText);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogListener != null) {
                            dialogListener.onDialogClick(PermissionDialog.this, true, false);
                        }
                    }
                });
            }else{
                leftButton.setVisibility(View.GONE);
            }

            Button rightbutton = (Button)findViewById(R.id.right_button);
            if (rightButtonText != null) {
                rightbutton.setText(rightButtonText);
                rightbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogListener != null) {
                            dialogListener.onDialogClick(PermissionDialog.this, false, true);
                        }
                    }
                });
            }else{
                rightbutton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true for every key marks each key press as handled. Together with
            // setCancelable(false), this keeps the back key from closing the dialog.
            return true;        
    }
}
