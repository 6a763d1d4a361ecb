/*
 * A normal VIP dialog whose message area is replaced by a privacy prompt with clickable policy
 * titles. getContentView lets NormalHolderView build the full layout first. It then overwrites the
 * message TextView with a span from PrivacyPolicyUtils, so the dialogMessage passed to the
 * constructor does not appear there.
 */
package com.synerel.vosapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.vipdialog.NormalHolderView;
import com.synerel.vcsp.account.R;
import com.synerel.vosapp.utils.PrivacyPolicyUtils;

public class PrivacyAgreementHolderView extends NormalHolderView {


    public PrivacyAgreementHolderView(Activity con, CustomHolderView.ClickCallBack callBack, String dialogTitle, String dialogMessage, String redBtnTitle, String whiteBtnTitle, String bottomText, String checkboxText) {
        super(con, callBack, dialogTitle, dialogMessage, redBtnTitle, whiteBtnTitle, bottomText, checkboxText);
    }


    @Override
    public View getContentView() {
        View contentView = super.getContentView();
        // The view id comes from the com.synerel.vcsp.account resources, where the base layout is
        // defined.
        TextView tvMessage = contentView.findViewById(R.id.vip_dialog_normal_content_view);
        // "和" ("and") is handed to getPrivacyTitle as the joining word for the titles it produces.
        String suffix = "和";
        String text = "请您阅读并同意" + PrivacyPolicyUtils.getPrivacyTitle(suffix);
        // activity is the field inherited from the base holder, which the span builder uses for
        // its link clicks.
        tvMessage.setText(PrivacyPolicyUtils.buildPrivacySpan(activity,text,null,false));
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Link clicks need LinkMovementMethod. The transparent highlight hides the press color.
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        return contentView;
    }


}
