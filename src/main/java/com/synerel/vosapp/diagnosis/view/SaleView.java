/*
 * Shows a sales diagnosis summary inside a FrameLayout: total sales, its change rate and six
 * metric cards, each with a title, a value and a period-over-period change.
 * setUpSalesDiagnosisOverviewData fills these, stores the overview and highlights the card whose
 * key in map equals majorMetricCode. setUpSalesChangeMajorMetricData then reads that stored
 * overview's majorMetricName to build a summary line and one row per category, so it must be
 * called after the overview setter. Signed strings are coloured by their first character: "+" red,
 * "-" green, anything else dark gray. Taps on the view send tracking events tagged with the stored
 * brand's sn.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.SalesChangeMajorMetric;
import com.synerel.vosapp.diagnosis.model.SalesDiagnosisOverview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleView extends FrameLayout {
    private TextView tv_sale_gmv, tv_sale_gmv_rate, tv_yeji_summary;
    private LinearLayout layout_user_num, layout_user_price, layout_product_detail, layout_buy_rate, layout_user_percent, layout_product_price, ll_summary_contailer;
    /**
     * Keys are the metric codes that majorMetricCode is matched against; values are the card
     * layouts.
     */
    private Map<String, LinearLayout> map = new HashMap<>();
    /**
     * The last overview passed in; null until setUpSalesDiagnosisOverviewData runs, which keeps
     * the category summary hidden.
     */
    private SalesDiagnosisOverview salesDiagnosisOverview;

    public SaleView(@NonNull Context context) {
        this(context, null);
    }

    public SaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initData and initListener look up views that the
        // inflation creates.
        initView();
        initData();
        initListener();
    }

    /**
     * Picks red for a leading "+", green for a leading "-" and dark gray otherwise; str must not
     * be null, since startsWith is called on it.
     */
    private int getTextColor(String str) {
        int color = 0;
        if (str.startsWith("+")) {
            color = getResources().getColor(R.color.red);
        } else if (str.startsWith("-")) {
            color = getResources().getColor(R.color.green_color);
        } else {
            color = getResources().getColor(R.color._333333);
        }
        return color;
    }

    /**
     * Each card reuses one item layout, so the titles are set here through each card's own
     * tv_title.
     */
    private void initData() {
        ((TextView) layout_user_num.findViewById(R.id.tv_title)).setText("客户数");
        ((TextView) layout_user_price.findViewById(R.id.tv_title)).setText("客单价(元）");
        ((TextView) layout_product_detail.findViewById(R.id.tv_title)).setText("商详UV");
        ((TextView) layout_buy_rate.findViewById(R.id.tv_title)).setText("购买转化率");
        ((TextView) layout_user_percent.findViewById(R.id.tv_title)).setText("人均订单数");
        ((TextView) layout_product_price.findViewById(R.id.tv_title)).setText("订单价(元）");
    }

    private void initListener() {
        // A tap on ll_bottom sends the salesSummary event; brand_sn is added only when brand info
        // is stored in preferences.
        findViewById(R.id.ll_bottom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CpProperty mCpProperty = new CpProperty();
                BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null) {
                    mCpProperty.put("brand_sn", brandInfo.brandStoreSn);
                }
                CpEvent.trig("vos_salesDiagnosis_salesSummary", mCpProperty);
            }
        });
        // Taps anywhere else that no clickable child, such as ll_bottom, consumes reach this
        // listener and send the salesReason event.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CpProperty mCpProperty = new CpProperty();
                BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null) {
                    mCpProperty.put("brand_sn", brandInfo.brandStoreSn);
                }
                CpEvent.trig("vos_salesDiagnosis_salesReason", mCpProperty);
            }
        });
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sale_view, this, true);
        tv_sale_gmv = findViewById(R.id.tv_sale_gmv);
        tv_sale_gmv_rate = findViewById(R.id.tv_sale_gmv_rate);
        layout_user_num = findViewById(R.id.layout_user_num);
        layout_user_price = findViewById(R.id.layout_user_price);
        layout_product_detail = findViewById(R.id.layout_product_detail);
        layout_buy_rate = findViewById(R.id.layout_buy_rate);
        layout_user_percent = findViewById(R.id.layout_user_percent);
        layout_product_price = findViewById(R.id.layout_product_price);
        tv_yeji_summary = findViewById(R.id.tv_yeji_summary);
        ll_summary_contailer = findViewById(R.id.ll_summary_contailer);
        // When no price typeface is available, the sales figure and the six card values keep the
        // default font.
        Typeface typeface = TypeFaceUtil.getPriceTypeFace(getContext());
        if (typeface != null) {
            tv_sale_gmv.setTypeface(typeface);
            ((TextView) layout_user_num.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
            ((TextView) layout_user_price.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
            ((TextView) layout_product_detail.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
            ((TextView) layout_buy_rate.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
            ((TextView) layout_user_percent.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
            ((TextView) layout_product_price.findViewById(R.id.tv_sale_num)).setTypeface(typeface);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_user_num.getLayoutParams();
        // The first card's width is (screen width − dip2px(48)) × 2.3 / 4.3 + dip2px(8). For
        // example, with a 1080 screen, dip2px(48) = 144 and dip2px(8) = 24, this gives 936 × 2.3 /
        // 4.3 ≈ 500.7, plus 24, truncated to 524. The cast assumes the card's parent is a
        // LinearLayout.
        layoutParams.width = (int) ((SDKUtils.getScreenWidth(getContext()) - SDKUtils.dip2px(48)) * 2.3F / 4.3 + SDKUtils.dip2px(8));
        layout_user_num.setLayoutParams(layoutParams);

        // These keys must match the majorMetricCode values in the overview for the highlight to
        // apply.
        map.put("userCount", layout_user_num);
        map.put("userPrice", layout_user_price);
        map.put("uv", layout_product_detail);
        map.put("conversionRate", layout_buy_rate);
        map.put("userUnitOrder", layout_user_percent);
        map.put("orderPrice", layout_product_price);
    }

    /**
     * Returns true only for non-empty text containing the unit character 万 or 亿, which
     * setTextString then styles on its own.
     */
    public static boolean isStringNeedSpanSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.indexOf("万") != -1 || str.indexOf("亿") != -1;
        }
    }

    /**
     * Without a prefix, needSymbol colours the whole text by its sign, and otherwise only the unit
     * character is restyled. With a prefix, needSymbol shows the prefix at 9dp and the value in
     * its sign colour, and otherwise the two are simply joined. Empty text shows "--" in dark
     * gray. The branches that set no colour keep whatever colour the TextView had before.
     */
    private void setTextString(TextView textView, String str, boolean needSymbol, String prefix) {
        if (TextUtils.isEmpty(str)) {
            textView.setText("--");
            textView.setTextColor(getResources().getColor(R.color._333333));
        } else {
            if (TextUtils.isEmpty(prefix)) {
                if (needSymbol) {
                    if (str.startsWith("+")) {
                        textView.setTextColor(getResources().getColor(R.color.red));
                    } else if (str.startsWith("-")) {
                        textView.setTextColor(getResources().getColor(R.color.green_color));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color._333333));
                    }
                    textView.setText(str);
                } else {
                    SpannableString spannableString = new SpannableString(str);
                    if (isStringNeedSpanSize(str)) {
                        int index = str.indexOf("万");
                        int index2 = str.indexOf("亿");
                        // Prefers the first 万 and falls back to 亿. For example, "12.3万" gives
                        // index 4, so only that one character gets the 12dp size and gray colour.
                        index = index == -1 ? index2 : index;
                        spannableString.setSpan(new AbsoluteSizeSpan(12, true), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#585C64")), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textView.setText(spannableString);
                }
            } else {
                if (needSymbol) {
                    int textColor = 0;
                    if (str.startsWith("+")) {
                        textColor = getResources().getColor(R.color.red);
                    } else if (str.startsWith("-")) {
                        textColor = getResources().getColor(R.color.green_color);
                    } else {
                        textColor = getResources().getColor(R.color._333333);
                    }
                    SpannableString spannableString = new SpannableString(prefix + str);
                    // With prefix "环比 " (3 chars) and "+5%", characters 0–3 are shown at 9dp and
                    // characters 3–6 in red.
                    spannableString.setSpan(new AbsoluteSizeSpan(9, true), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(textColor), prefix.length(), (prefix + str).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                } else {
                    // No colour is set here, so the TextView keeps its current text colour.
                    textView.setText(prefix + str);
                }
            }
        }
    }

    /**
     * The summary and rows are hidden when the metric data is null, no overview has been stored,
     * the category list is empty or majorMetricName is empty.
     */
    public void setUpSalesChangeMajorMetricData(SalesChangeMajorMetric salesChangeMajorMetric) {
        if (salesChangeMajorMetric == null || salesDiagnosisOverview == null || SDKUtils.isEmpty(salesChangeMajorMetric.categoryList) || TextUtils.isEmpty(salesDiagnosisOverview.majorMetricName)) {
            ll_summary_contailer.removeAllViews();
            tv_yeji_summary.setVisibility(GONE);
            ll_summary_contailer.setVisibility(GONE);
        } else {
            // Old rows are removed first so that repeated calls don't stack duplicate rows.
            ll_summary_contailer.removeAllViews();
            if (!TextUtils.isEmpty(salesDiagnosisOverview.majorMetricName)) {
                tv_yeji_summary.setVisibility(VISIBLE);
                String summary = "业绩变化受 " + salesDiagnosisOverview.majorMetricName + " 影响最大，主要受以下品类影响";
                SpannableString spannableString = new SpannableString(summary);
                // The name starts at offset 6, right after the five-character lead-in and its
                // space, so the orange span covers exactly the name.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orenge_color)), 6, 6 + salesDiagnosisOverview.majorMetricName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_yeji_summary.setText(spannableString);
            } else {
                tv_yeji_summary.setVisibility(GONE);
            }
            List<SalesChangeMajorMetric.CategoryList> categoryList = salesChangeMajorMetric.categoryList;
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (SalesChangeMajorMetric.CategoryList item : categoryList) {
                View itemView = layoutInflater.inflate(R.layout.item_impact_factor, ll_summary_contailer, false);
                TextView tv_dimName = itemView.findViewById(R.id.dimName);

                // The row reads dimName, then the six characters "  (销售额", the change, the three
                // characters "/环比", the rate and a closing "）". With dimName "AB", change "+1万"
                // and rate "-2%", the length is 18. Spans: 2–8 gray, 8–11 red, 11–14 gray, 14–17
                // green, 17–18 gray. dimName and both change strings must be non-null, since their
                // lengths are read.
                SpannableString spannableString = new SpannableString(item.dimName + "  (销售额" + item.metricDataChangeStr + "/环比" + item.metricDataChangeRateStr + "）");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#98989F")), item.dimName.length(), item.dimName.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#98989F")), (item.dimName.length() + 6 + item.metricDataChangeStr.length()), (item.dimName.length() + 6 + item.metricDataChangeStr.length() + 3), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#98989F")), spannableString.toString().length() - 1, spannableString.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getTextColor(item.metricDataChangeStr)), item.dimName.length() + 6, item.dimName.length() + 6 + item.metricDataChangeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Counts back from the end: length − rate length − 1 to length − 1 covers the rate
                // and skips the closing bracket.
                spannableString.setSpan(new ForegroundColorSpan(getTextColor(item.metricDataChangeRateStr)), spannableString.toString().length() - item.metricDataChangeRateStr.length() - 1, spannableString.toString().length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_dimName.setText(spannableString);
                // Rows fill the container width and take their own height.
                ll_summary_contailer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ll_summary_contailer.setVisibility(VISIBLE);
            tv_yeji_summary.setVisibility(VISIBLE);
        }
    }

    /**
     * A null overview shows "--" on every field and leaves all cards with the white background.
     * Call this before setUpSalesChangeMajorMetricData, which reads the stored overview.
     */
    public void setUpSalesDiagnosisOverviewData(SalesDiagnosisOverview salesDiagnosisOverview) {
        this.salesDiagnosisOverview = salesDiagnosisOverview;
        // The sales total is unsigned, so only its unit character is restyled; the rate on the
        // next line is coloured by its sign.
        setTextString(tv_sale_gmv, (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.actualSalesStr), false, "");
        setTextString(tv_sale_gmv_rate, (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.actualSalesChangeRateStr), true, "");

        setTextString(((TextView) layout_user_num.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userCountStr), false, "");
        // Each card's change gets the "环比 " prefix at 9dp, with the value coloured by its sign.
        setTextString(((TextView) layout_user_num.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userCountChangeRateStr), true, "环比 ");

        setTextString(((TextView) layout_user_price.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userPriceStr), false, "");
        setTextString(((TextView) layout_user_price.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userPriceChangeRateStr), true, "环比 ");

        setTextString(((TextView) layout_product_detail.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.uvStr), false, "");
        setTextString(((TextView) layout_product_detail.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.uvChangeRateStr), true, "环比 ");

        setTextString(((TextView) layout_buy_rate.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.conversionRateStr), false, "");
        setTextString(((TextView) layout_buy_rate.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.conversionRateChangeRateStr), true, "环比 ");

        setTextString(((TextView) layout_user_percent.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userUnitOrderStr), false, "");
        setTextString(((TextView) layout_user_percent.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.userUnitOrderChangeRateStr), true, "环比 ");

        setTextString(((TextView) layout_product_price.findViewById(R.id.tv_sale_num)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.orderPriceStr), false, "");
        setTextString(((TextView) layout_product_price.findViewById(R.id.tv_sale_bijiao)), (salesDiagnosisOverview == null ? "" : salesDiagnosisOverview.orderPriceChangeRateStr), true, "环比 ");

        // Every card is reset to white first so a highlight from an earlier call doesn't stay.
        for (Map.Entry item : map.entrySet()) {
            ((LinearLayout) item.getValue()).setBackgroundResource(R.drawable.shape_sale_white_bg);
        }

        if (salesDiagnosisOverview == null || TextUtils.isEmpty(salesDiagnosisOverview.majorMetricCode)) {
            // 不处理
        } else {
            // A code not in the map leaves every card white.
            if (map.containsKey(salesDiagnosisOverview.majorMetricCode)) {
                map.get(salesDiagnosisOverview.majorMetricCode).setBackgroundResource(R.drawable.shape_sale_select_bg);
            }
        }

    }


}
