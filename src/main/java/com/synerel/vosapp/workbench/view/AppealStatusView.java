/*
 * A LinearLayout that shows one appeal's status card. The constructors inflate
 * custom_appeal_status_view into this view and cache its children in fields. setData then fills
 * them from an AppealStatusInfo. The status code picks the icon, and code "2" also picks the
 * tinted background and the description. The picture row and the date row are shown or hidden
 * depending on whether data is present. setFromHistoryView sets a flag that only setData reads, so
 * it has to be called first to take effect.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.ImageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppealStatusView extends LinearLayout {

    private View mStatusView;

    private TextView mStatusTv; // 申诉状态
    private TextView mOptTimeTv; // 时间信息

    private TextView mStatusDescTv; //描述信息

    private TextView mAppealReasonTv; // 申诉原因
    private TextView mAppealContentTv; // 申诉内容


    private RecyclerView mImgRecyclerView; // 申诉图片

    private RelativeLayout mAppealPicLL;

    private RelativeLayout mAppealDateLL;
    private TextView mTvAppealDateValue;

    /**
     * Read only inside setData. When true, the top card gets 8dp rounded corners and the bottom
     * section loses its padding.
     */
    private boolean mIsFromHistoryView;//历史申诉详情使用，样式略有不同

    private LinearLayout mConstrantBottomLL;

    public AppealStatusView(Context context) {
        super(context);
        init(context);
    }

    public AppealStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppealStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below find them directly.
        LayoutInflater.from(context).inflate(R.layout.custom_appeal_status_view,this,true);
        setOrientation(VERTICAL);
        mStatusView = findViewById(R.id.constrant_top);
        mConstrantBottomLL = findViewById(R.id.constrant_bottom);
        mStatusTv = findViewById(R.id.tv_status_name);
        mOptTimeTv = findViewById(R.id.opt_time_tv);
        mStatusDescTv = findViewById(R.id.tv_status_desc);
        mAppealReasonTv = findViewById(R.id.tv_appeal_reason_value);
        mAppealContentTv = findViewById(R.id.tv_appeal_content_value);
        mImgRecyclerView = findViewById(R.id.image_rv);
        mAppealPicLL = findViewById(R.id.appeal_pic_layout);
        mAppealDateLL = findViewById(R.id.tv_appeal_date_ll);
        mTvAppealDateValue = findViewById(R.id.tv_appeal_date_value);

    }

    public void setData(AppealStatusInfo statusInfo) {
        // A null info returns early and leaves whatever an earlier call displayed.
        if (statusInfo == null) {
            return;
        }
        mStatusTv.setText(statusInfo.statusName);
        mOptTimeTv.setText(statusInfo.optTime);
        // Holds a color resource ID, not a color value, and it is resolved at drawable creation.
        // Every code except "2" keeps this default background.
        int bgColor = R.color.c_F6F6FF;
        // Codes are compared as strings with TextUtils.equals, which tolerates a null code. A code
        // outside "1" to "3", such as "4", falls through all branches, so the icon and description
        // visibility stay as they were.
        if (TextUtils.equals("1", statusInfo.statusCode)) {
            mStatusTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_in_progress_normal, 0, 0, 0);
            mStatusDescTv.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", statusInfo.statusCode)) {
            mStatusTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_caution_normal, 0, 0, 0);
            mStatusView.setBackgroundColor(getResources().getColor(R.color._1AFFA11A));
            bgColor = R.color._1AFFA11A;
            // When statusDesc is empty, the description view keeps its current visibility.
            if (!TextUtils.isEmpty(statusInfo.statusDesc)) {
                mStatusDescTv.setVisibility(View.VISIBLE);
                mStatusDescTv.setText(statusInfo.statusDesc);
            }
        } else if (TextUtils.equals("3", statusInfo.statusCode)) {
            mStatusTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_vos_success_normal, 0, 0, 0);
            mStatusDescTv.setVisibility(View.GONE);
        }
        // A fresh drawable is built on every call, so the corners are rounded only when the
        // history flag is set at that moment.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(bgColor));
        if (mIsFromHistoryView) {
            // The 8dp radius is converted to pixels for the current screen density.
            drawable.setCornerRadius(SDKUtils.dip2px(getContext(),8));
            // The padding is only ever zeroed here and is never restored by this class if the flag
            // is later cleared.
            mConstrantBottomLL.setPadding(0,0,0,0);
        }
        mStatusView.setBackground(drawable);
        mAppealReasonTv.setText(statusInfo.appealReason);
        mAppealContentTv.setText(statusInfo.appealContent);
        if (!SDKUtils.isEmpty(statusInfo.imageList)) {
            // A new horizontal layout manager and adapter are set on each call, replacing the ones
            // from any previous call.
            LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            mImgRecyclerView.setLayoutManager(linearLayoutManager);
            ImageListAdapter adapter = new ImageListAdapter(getContext(), statusInfo.imageList);
            adapter.setShowDelete(false);
            // Tapping an image opens ImageBrowseActivity with a one-element list under
            // "image_list" that holds only the tapped image, not the whole set.
            adapter.setItemClickListener(s -> {
                ArrayList<String> list = new ArrayList<>();
                list.add(s);
                Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
                intent.putExtra("image_list", list);
                getContext().startActivity(intent);
            });
            mImgRecyclerView.setAdapter(adapter);
            mAppealPicLL.setVisibility(View.VISIBLE);
        } else {
            // With no images the section is hidden, but any earlier adapter stays attached to the
            // RecyclerView.
            mAppealPicLL.setVisibility(View.GONE);
        }

        // The date row appears only for a non-empty appealDate, so null and "" both hide it.
        if (!TextUtils.isEmpty(statusInfo.appealDate)) {
            mTvAppealDateValue.setText(statusInfo.appealDate);
            mAppealDateLL.setVisibility(View.VISIBLE);
        } else {
            mAppealDateLL.setVisibility(View.GONE);
        }

    }

    /**
     * Only stores the flag, so the card is not restyled until the next setData call.
     */
    public void setFromHistoryView(boolean isFromHistoryView) {
        this.mIsFromHistoryView = isFromHistoryView;
    }

    /**
     * A plain holder whose public fields are all optional. statusDesc is displayed only for status
     * code "2", and a null or empty imageList hides the picture section.
     */
    public static  class AppealStatusInfo {



        /**
         * 申诉状态信息
         */
        public String statusName;
        /**
         * 申诉状态
         */
        public String statusCode;
        /**
         * 操作时间
         */
        public String optTime;
        /**
         * 申诉时间
         */
        public String appealDate;
        /**
         * 申诉原因展示
         */
        public String appealReason;
        /**
         * 申诉描述信息
         */
        public String appealContent;
        /**
         * 申诉图片
         */
        public List<String> imageList;

        /**
         * 拒绝理由
         */
        public String statusDesc;

    }
}
