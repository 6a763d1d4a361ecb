/*
 * Lays out up to two reject-metric cards side by side, one card per inner item list, and makes
 * each card open the reject analysis overview route when tapped. The layout is inflated once at
 * construction, and the two HomeRejectView children are looked up then. setUpData can be called
 * again later and fills, shows or hides them each time. Each card's own setUpData draws its lines;
 * this row then hides both third lines when neither list has a third item, so the two cards drop
 * that line together.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeRejectBean;

import java.util.List;

public class HomeRejectRowView extends FrameLayout {

    /**
     * Left and right cards, filled from rejectRows index 0 and index 1.
     */
    private HomeRejectView reject_1;
    private HomeRejectView reject_2;

    public HomeRejectRowView(@NonNull Context context) {
        this(context, null);
    }

    public HomeRejectRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRejectRowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
    }

    private void setUpView(Context context) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_home_reject_row, this, true);
        reject_1 = findViewById(R.id.reject_1);
        reject_2 = findViewById(R.id.reject_2);
    }

    /**
     * Null or empty input hides both cards. With a single list the second card is INVISIBLE rather
     * than GONE, so it still takes its space and the first card keeps its usual width.
     */
    public void setUpData(List<List<HomeRejectBean.HomeRejectItem>> rejectRows) {
        if (!SDKUtils.isEmpty(rejectRows)) {
            if (rejectRows.size() > 1) {
                reject_1.setVisibility(VISIBLE);
                reject_2.setVisibility(VISIBLE);
                reject_1.setUpData(rejectRows.get(0));
                reject_2.setUpData(rejectRows.get(1));
                // A null list counts as having no third item. Example: sizes 2 and 2 hide both
                // third lines, while sizes 2 and 3 leave them as each card's setUpData set them.
                if ((rejectRows.get(0) == null || rejectRows.get(0).size() <= 2)
                        && (rejectRows.get(1) == null || rejectRows.get(1).size() <= 2)) {
                    reject_1.getLl_third_line().setVisibility(GONE);
                    reject_2.getLl_third_line().setVisibility(GONE);
                }
            } else {
                reject_1.setVisibility(VISIBLE);
                reject_2.setVisibility(INVISIBLE);
                reject_1.setUpData(rejectRows.get(0));
            }

            // The listener reads rejectRows when tapped, not when it is set, so a later change to
            // that list changes what is routed. Only the first item's metricCode is sent, together
            // with the brandStoreSn value from CommonsConfig.
            reject_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rejectRows.get(0) != null && rejectRows.get(0).size() > 0) {
                        List<HomeRejectBean.HomeRejectItem> dataBeans = rejectRows.get(0);
                        if (!SDKUtils.isEmpty(dataBeans) && dataBeans.get(0) != null) {
                            Intent intent = new Intent();
                            intent.putExtra("metricCode", dataBeans.get(0).metricCode);
                            intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
                            UrlRouterManager.getInstance().startActivity(getContext(), "vosrouter://compass/reject_analyze_overview", intent);
                        }
                    }
                }
            });

            reject_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check matters for the single-list case: the card is invisible then,
                    // and a tap does nothing.
                    if (rejectRows.size() > 1 && rejectRows.get(1) != null && rejectRows.get(1).size() > 0) {
                        List<HomeRejectBean.HomeRejectItem> dataBeans = rejectRows.get(1);
                        if (!SDKUtils.isEmpty(dataBeans) && dataBeans.get(0) != null) {
                            Intent intent = new Intent();
                            intent.putExtra("metricCode", dataBeans.get(0).metricCode);
                            intent.putExtra("brandStoreSn", CommonsConfig.getInstance().getBrandStoreSn());
                            UrlRouterManager.getInstance().startActivity(getContext(), "vosrouter://compass/reject_analyze_overview", intent);
                        }
                    }
                }
            });
        } else {
            reject_1.setVisibility(GONE);
            reject_2.setVisibility(GONE);
        }
    }
}
