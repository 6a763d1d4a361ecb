/*
 * Fills a ButtonTabLayout container with ITabView tabs and selects the tab whose tag, a
 * MerchandiseTotalNum, has a matching analysisType. setUpData rebuilds the row and wires click
 * handlers. setUpSelectPosition later moves the selection by type over the same stored list. Both
 * write selectPosition, which the click handler also updates before notifying
 * onTopTabSelectedListener.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ButtonTabLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.List;

public class HomeTopTabLayout extends ButtonTabLayout {

    public HomeTopTabLayout(@NonNull Context context) {
        super(context);
    }

    public HomeTopTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTopTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setUpData(List<ITabView> tabs, String analysisType){
        // An empty list leaves the previous tabs and selection in place.
        if (SDKUtils.isEmpty(tabs)){
            return;
        }
        iTabViews=tabs;
        mButtonContainer.removeAllViews();
        for (int i=0;i<tabs.size();i++){
            final ITabView tabView=tabs.get(i);
            // Copied into a final local so each click listener keeps its own position.
            final int index=i;
            // Each tab's tag must be a MerchandiseTotalNum or null, and untagged tabs are never
            // selected. If several tags match, selectPosition ends at the last one.
            MerchandiseTotalNum merchandiseTotalNum= (MerchandiseTotalNum) tabView.getTabView().getTag();
            // analysisType must be non-null here, since it is the receiver of equals.
            if (merchandiseTotalNum!=null&&analysisType.equals(merchandiseTotalNum.analysisType)){
                tabView.setViewStatus(true);
                selectPosition = i;
            }else {
                tabView.setViewStatus(false);
            }

            mButtonContainer.addView(tabView.getTabView(),new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            tabView.getTabView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = index;
                    setUpSelectPosition(tabs,index);
                    if (onTopTabSelectedListener!=null){
                        onTopTabSelectedListener.onTabSelected(tabView,index);
                    }
                }
            });
        }
    }

    public void setUpSelectPosition(String analysisType){
        if (SDKUtils.isEmpty(iTabViews)){
            return;
        }
        if (TextUtils.isEmpty(analysisType)){
            return;
        }
        // For tags with types A, B and C and analysisType B, only index 1 is selected and
        // selectPosition becomes 1. With no match, every tab is deselected and selectPosition
        // keeps its old value.
        for (int i=0;i<iTabViews.size();i++){
            final ITabView tabView= iTabViews.get(i);
            MerchandiseTotalNum merchandiseTotalNum= (MerchandiseTotalNum) tabView.getTabView().getTag();
            if (merchandiseTotalNum!=null&&merchandiseTotalNum.analysisType.equals(analysisType)){
                tabView.setViewStatus(true);
                selectPosition = i;
            }else {
                tabView.setViewStatus(false);
            }

        }
    }
}
