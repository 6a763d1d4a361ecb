/*
 * Shows a centred, untitled privacy-consent dialog on a transparent window. Its text contains a
 * clickable policy title, and it has agree and disagree buttons. The caller must call setListener
 * before the user taps a button, because both buttons do nothing without a listener. Tapping the
 * policy title opens a fixed web page in an external viewer through ACTION_VIEW.
 */
package com.synerel.vosapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.R;
import com.synerel.vosapp.utils.PrivacyClickableSpan;

public class PrivacyAgreementDialog extends Dialog {

    private final Context context;
    private PrivacyAgreementListener listener;

    public interface PrivacyAgreementListener {
        void onAgree();
        void onDisagree();
    }


    public PrivacyAgreementDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or Android throws; the current
        // order meets that rule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        // Outside taps don't close the dialog. The back key can still cancel it, since
        // setCancelable keeps its default.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy);
        initViews();
    }



    private void initViews() {
        Button btn_disagree = findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(this::onDisagreeClick);

        Button btn_agree = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this::onAgreeClick);

        TextView tv_privacy_policy = findViewById(R.id.rich_text);
        String linkTxt = "《店管家隐私政策》";
        PrivacyClickableSpan span = new PrivacyClickableSpan(ColorUtils.getColor(com.ralvevo.jalsalia.commons.ui.R.color.vos_blue), linkTxt);
        span.setListener(this::openPolicyLink);

        // The offsets 46 and 55 are the length of the prefix sentence and that length plus the 9
        // characters of linkTxt. Editing either string moves the link unless both numbers are
        // updated.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "请您理解，您需要登录才能使用本软件的店铺管理功能。请您在使用本软件前，务必审慎阅读并充分理解" + linkTxt
                        + "的详细内容，您在使用本软件过程中我们会处理您的个人信息，特向您着重说明如下：");
        // the span covers the policy title inside the text
        builder.setSpan(span, 46, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_privacy_policy.setText(builder);
        // Without LinkMovementMethod the span's click never fires. The transparent highlight stops
        // a colored box from flashing on press.
        tv_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_policy.setHighlightColor(Color.TRANSPARENT);

    }

    private void onDisagreeClick(View view) {
        // With no listener set, the button does nothing, not even dismiss.
        if (listener != null) {
            this.dismiss();
            listener.onDisagree();
        }
    }

    private void onAgreeClick(View view) {
        if (listener != null) {
            // The dialog is dismissed before onAgree runs, so the listener can safely show other
            // UI.
            this.dismiss();
            listener.onAgree();
        }
    }

    private void openPolicyLink(String url) {
        try {
            String text = "https://h5.example/terms/privacy.html";
            Uri uri = Uri.parse(text);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(PrivacyAgreementListener listener) {
        this.listener = listener;
    }

}
