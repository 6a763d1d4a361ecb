/*
 * Turns the privacy policy title inside a piece of text into a tappable link that opens the policy
 * page through the in-app web view route. The title is a fixed string whatever argument is passed.
 */
package com.synerel.vosapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

public abstract class PrivacyPolicyUtils {
    public static String getPrivacyTitle(String schemaPlatform) {
        return "《唯商通隐私政策》";
    }

    private static void openPrivacyPage(Context context, String schemaPlatform) {
        Intent intent = new Intent();
        intent.putExtra("url", "https://policy.example/terms/privacy.html");
        intent.putExtra("title", "唯商通隐私政策");
        UrlRouterManager.getInstance().startActivity(context, "vosrouter://webview/specialpage", intent);
    }


    /**
     * 构建隐私友链跳转协议
     */
    public static SpannableStringBuilder buildPrivacySpan(Context context, String schemaPlatform,
                                                          SpannableStringBuilder spannableBuilder,
                                                          boolean withUnderLine) {
        try {
            if (spannableBuilder == null) {
                // When no builder is given, the text in schemaPlatform becomes the spannable; a
                // supplied builder must hold its text at the same offsets.
                spannableBuilder = new SpannableStringBuilder(schemaPlatform);
            }

            int blue;
            blue = context.getResources().getColor(R.color.vos_blue);
            PrivacyClickableSpan clickSpan = new PrivacyClickableSpan(blue, getPrivacyTitle(schemaPlatform), withUnderLine);
            // The listener passes the title text, which openPrivacyPage ignores.
            clickSpan.setListener(text -> openPrivacyPage(context, text));
            // The span runs from the title's first index to its end: a nine-character title
            // starting at index 4 covers 4 to 13. If the title is absent, indexOf gives -1,
            // setSpan throws, and the catch makes the method return null.
            spannableBuilder.setSpan(clickSpan, schemaPlatform.indexOf(getPrivacyTitle(schemaPlatform)),
                    schemaPlatform.indexOf(getPrivacyTitle(schemaPlatform)) + getPrivacyTitle(schemaPlatform).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
