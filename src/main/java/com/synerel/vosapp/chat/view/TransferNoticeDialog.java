/*
 * Builds a bottom-sheet style dialog that asks the user to confirm a chat transfer. The
 * constructor inflates the layout, stretches the window to full width at the bottom of the screen
 * and wires both buttons. setContent fills the title and question text, and setListener supplies
 * the confirm callback. Cancel dismisses the dialog itself. Confirm only calls the listener and
 * leaves the dialog open.
 */
package com.synerel.vosapp.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synerel.vosapp.chat.R;

public class TransferNoticeDialog extends Dialog {

    private TextView cancelText;
    private TextView confirmText;
    private TextView titleText;
    private TextView subTitleText;
    private ConfirmListener listener;

    public TransferNoticeDialog(Context context) {
        // The dialog theme is passed to the superclass, so it is applied before the content view
        // is set.
        super(context, R.style.VipDialogStyle);
        setContentView(R.layout.dialog_trasfer_notice);

        titleText = findViewById(R.id.text_title);
        subTitleText = findViewById(R.id.text_subTtitle);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.btn_confirm);

        // Window attributes are changed after setContentView, so the layout's own size does not
        // decide the window width. MATCH_PARENT with bottom gravity gives a full-width sheet at
        // the bottom of the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_enter_style);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferNoticeDialog.this.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never dismisses the dialog. The listener must call dismiss, and with no
                // listener set, the tap has no effect.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * targetName names the transfer target in the title. When memberName is present, it is shown
     * highlighted in the question.
     */
    public void setContent(String targetName, String memberName, boolean isVipService){
        // targetName is concatenated as given, so a null becomes the text "null".
        titleText.setText("转接到" + targetName);
        if(!TextUtils.isEmpty(memberName)){
            String concat = "是否将与会员 ".concat(memberName).concat(" 的对话\n");
            // isVipService only picks the closing line of the question; both branches below use
            // the same choice.
            String tips = isVipService ? "转接到唯品会客服？" : "转接到其他客服？";
            SpannableString content = new SpannableString(concat.concat(tips));
            // Offset 7 is the length of the prefix "是否将与会员 " (six characters plus a space), so the
            // span covers exactly memberName. Change both together.
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 7, 7 + memberName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            subTitleText.setText(content);
        }else{
            // Without memberName there is no span and no padding space around the name.
            subTitleText.setText("是否将与会员的对话\n" + (isVipService ? "转接到唯品会客服？" : "转接到其他客服？"));
        }
    }

    /**
     * The listener is read when the button is tapped, so it can be set before or after the dialog
     * is shown.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    public interface ConfirmListener{
        void onConfirm();
    }
}
