/*
 * Shows one reject-metric card from up to three items: the first gives the headline name and
 * value, the second a comparison line, and the third an extra line. setUpView inflates the layout
 * and caches the text views and the two line containers once. setUpData can be called repeatedly
 * and changes only the views its input reaches. HomeRejectRowView calls setUpData and then may
 * hide the third line through getLl_third_line.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeRejectBean;

import java.util.List;

public class HomeRejectView extends FrameLayout {

    private TextView textViewTypeName;
    private AppCompatTextView textRate;
    private TextView textStr;
    private TextView textRateCompare;
    private TextView tv_third_name;
    private TextView textNum;

    /**
     * Containers for the second and third lines; their visibility is what shows or hides those
     * lines.
     */
    private LinearLayout ll_two_line;
    private LinearLayout ll_third_line;

    public HomeRejectView(@NonNull Context context) {
        this(context, null);
    }

    public HomeRejectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRejectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
    }

    private void setUpView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_reject, this, true);
        textViewTypeName = findViewById(R.id.text_view_type_name);
        textRate = findViewById(R.id.text_rate);
        textStr = findViewById(R.id.text_str);
        textRateCompare = findViewById(R.id.text_rate_compare);
        textNum = findViewById(R.id.text_num);
        tv_third_name = findViewById(R.id.tv_third_name);
        ll_two_line = findViewById(R.id.ll_two_line);
        ll_third_line = findViewById(R.id.ll_third_line);
    }

    public LinearLayout getLl_third_line() {
        return ll_third_line;
    }

    /**
     * Replaces only the reference that the getter and setUpData use; the view in the layout is not
     * moved or removed.
     */
    public void setLl_third_line(LinearLayout ll_third_line) {
        this.ll_third_line = ll_third_line;
    }

    public void setUpData(List<HomeRejectBean.HomeRejectItem> homeRejectItems) {
        // A null or empty list changes nothing, so the card keeps whatever it showed before.
        if (!SDKUtils.isEmpty(homeRejectItems)) {
            HomeRejectBean.HomeRejectItem item = homeRejectItems.get(0);
            textViewTypeName.setText(item.metricName);
            textRate.setText(item.metricValue);
            // The price typeface is applied only when the util returns one; otherwise textRate
            // keeps the font from its layout.
            Typeface priceFont = TypeFaceUtil.getPriceTypeFace(getContext());
            if (priceFont != null) {
                textRate.setTypeface(priceFont);
            }
            if (homeRejectItems.size() > 1) {
                HomeRejectBean.HomeRejectItem item1 = homeRejectItems.get(1);
                textRateCompare.setText(item1.metricValue);
                textStr.setText(item1.metricName);
                ll_two_line.setVisibility(View.VISIBLE);
                // A value beginning with "+" gets the first color, and anything else, including
                // null, gets the second. For example, "+3.2%" takes the first and "-1.0%" the
                // second.
                if (item1.metricValue != null && item1.metricValue.startsWith("+")) {
                    textRateCompare.setTextColor(Color.parseColor("#F03867"));
                } else {
                    textRateCompare.setTextColor(Color.parseColor("#46C33B"));
                }
            } else {
                // With a single item both lower lines are hidden, since there is no second or
                // third item to show.
                ll_two_line.setVisibility(View.GONE);
                ll_third_line.setVisibility(View.GONE);
            }

            // With exactly two items this block is skipped and ll_third_line keeps its earlier
            // visibility. HomeRejectRowView hides it when both cards have two items or fewer.
            if (homeRejectItems.size() > 2) {
                HomeRejectBean.HomeRejectItem item1 = homeRejectItems.get(2);
                tv_third_name.setText(item1.metricName);
                textNum.setText(item1.metricValue);
                ll_third_line.setVisibility(View.VISIBLE);
                // The line is shown first, then hidden again if the third item has neither a name
                // nor a value, so an empty item takes no room.
                if (TextUtils.isEmpty(item1.metricName) && TextUtils.isEmpty(item1.metricValue)) {
                    ll_third_line.setVisibility(View.GONE);
                }
                if (item1.metricValue != null && item1.metricValue.startsWith("+")) {
                    textNum.setTextColor(Color.parseColor("#F03867"));
                } else {
                    textNum.setTextColor(Color.parseColor("#46C33B"));
                }
            }
        }
    }
}
