/*
 * Header bar with a date picker and a brand chooser, without a filter, that forwards each choice
 * to an OnDateBrandSelectedListener. A picked date is stored in DiagnosisStateManager as the
 * dashed result string. A picked brand is saved to preferences and shown through selectedBrand.
 * Callers steer it through setters for the current, max and min dates and refreshBrand, with no
 * data loading inside.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ChooseBrandPopupWindow;
import com.ralvevo.jalsalia.commons.ui.commonview.DateChooseView;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.diagnosis.R;

import java.util.List;

import com.synerel.vosapp.diagnosis.DiagnosisStateManager;

public class DateBrandChooseView extends RelativeLayout {
    private Context mContext;
    private DateChooseView mDateView;
    private TextView mTvBrand;
    private View date_line;
    private OnDateBrandSelectedListener mOnDateBrandSelectedListener;

    public DateBrandChooseView(Context context) {
        super(context);
        initView(context);
    }

    public DateBrandChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public DateBrandChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_date_brand, this);
        mDateView = (DateChooseView) this.findViewById(R.id.date_choose_view);
        date_line = findViewById(R.id.date_line);
        mDateView.setOnDialogSelectedListener(new DateChooseView.OnDialogSelectedListener() {
            @Override
            public void onSelected(String resultStr, int year, int month, int day) {
                // Stored before the listener runs, so shared state already holds the new date when
                // the listener reads it.
                DiagnosisStateManager.getInstance().setSelectedDate(resultStr);
                if (null != mOnDateBrandSelectedListener) {
                    mOnDateBrandSelectedListener.onDateSelected(resultStr, year, month, day);
                }
            }

            @Override
            public void onDialogShow() {

            }
        });

        if (null != mOnDateBrandSelectedListener) {
            mOnDateBrandSelectedListener.onDateChanged(mDateView.getCurrentDate());
        }

        // The brand box opens the chooser; mTvBrand is looked up afterwards, before any click can
        // reach it.
        findViewById(R.id.fl_brand_layout).setOnClickListener((v) -> {
            openBrandDialog();
        });

        mTvBrand = (TextView) this.findViewById(R.id.tv_brand);
    }

    /**
     * 打开品牌弹框
     */
    private void openBrandDialog() {
        List<BrandInfo> mlist = DiagnosisStateManager.getInstance().getBrandList();
        String brandStoreSn = null;
        // If reading the saved brand throws, the chooser opens with a null current serial number.
        try {
            BrandInfo brandStoreObj = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            if (brandStoreObj != null)
                brandStoreSn = brandStoreObj.brandStoreSn;

        } catch (Exception e) {
            e.printStackTrace();
        }

        ChooseBrandPopupWindow brandPopWin = new ChooseBrandPopupWindow(mContext, mlist, brandStoreSn, (data) -> {
            if (null != data) {
                // The brand is saved before selectedBrand, so a listener that reads preferences
                // sees the new brand.
                ModelUtils.saveModel(mContext, PreferencesUtils.DIAGNOSIS_BRAND_INFO, JsonUtils.parseObj2Json(data));
                selectedBrand(data);
            }
        });
        brandPopWin.showUpView(getWidth(), DateBrandChooseView.this);
    }

    public String getBrandTextString() {
        return mTvBrand.getText().toString();
    }

    public String getCurrentDate() {
        if (mDateView != null)
            return mDateView.getCurrentDate();
        return null;
    }

    public void onDestroy() {
    }

    /**
     * Shows the saved brand, or hides the label when none is saved.
     */
    public void refreshBrand() {
        BrandInfo currentBrand = ModelUtils.getModel(mContext, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (null != currentBrand) {
            mTvBrand.setVisibility(VISIBLE);
            mTvBrand.setText(currentBrand.brandStoreName);
        } else {
            mTvBrand.setVisibility(GONE);
        }
    }

    public void refreshDate(String date) {
        if (mDateView != null) {
            mDateView.refreshDate(date);
        }
    }

    /**
     * A null brand is ignored. The listener is told only while this view is VISIBLE, so a hidden
     * bar just updates its label.
     */
    public void selectedBrand(BrandInfo data) {
        if (null == data) {
            return;
        }

        mTvBrand.setVisibility(VISIBLE);
        mTvBrand.setText(data.brandStoreName);
        if (null != mOnDateBrandSelectedListener && getVisibility() == VISIBLE) {
            mOnDateBrandSelectedListener.onBrandSelected(data.brandStoreSn);
        }
    }

    /**
     * Reports the date read back from the picker after setting it, not the raw argument.
     */
    public void setCurrentDate(String date) {
        if (mDateView != null) {
            mDateView.setCurrentDate(date);
            if (null != mOnDateBrandSelectedListener) {
                mOnDateBrandSelectedListener.onDateChanged(mDateView.getCurrentDate());
            }
        }
    }

    public void setDate_lineVisible(int visibility) {
        date_line.setVisibility(visibility);
    }

    public void setMaxDate(String dateStr) {
        if (mDateView != null) {
            mDateView.setMaxDate(dateStr);
        }
    }

    /**
     * 设置最小可点击日期
     */
    public void setMinDate(String dateStr) {
        if (mDateView != null) {
            mDateView.setMinDate(dateStr);
        }
    }

    public void setOnDateBrandSelectedListener(
            OnDateBrandSelectedListener onDateBrandSelectedListener) {
        this.mOnDateBrandSelectedListener = onDateBrandSelectedListener;
    }

    /**
     * onDateSelected fires for picker choices, onDateChanged for setCurrentDate, and
     * onBrandSelected with the chosen brand's serial number.
     */
    public interface OnDateBrandSelectedListener {
        public void onDateSelected(String dateStr, int year, int month, int day);

        public void onDateChanged(String dateStr);

        public void onBrandSelected(String brandSn);
    }
}
