/*
 * Hosts a row of tab views inside an inflated LinearLayout and keeps one of them marked as
 * selected. setUpData stores the list, rebuilds the row and installs click handlers. Each click
 * updates selectPosition, re-marks every tab and then notifies the listener. getCurrentTab and
 * setUpSelectPosition(int) read the list and index stored by setUpData, so they do nothing useful
 * before it has been called.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.buttontab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.List;

public class ButtonTabLayout extends FrameLayout {

    protected LinearLayout mButtonContainer;
    protected List<ITabView> iTabViews;
    protected OnTopTabSelectedListener onTopTabSelectedListener;
    protected int selectPosition;

    public ButtonTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public ButtonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ButtonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // The layout must provide a LinearLayout with id top_layout_container, or the cast and the
        // setGravity call fail.
        mButtonContainer = (LinearLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.layout_button_tab_container,this,true)
                .findViewById(R.id.top_layout_container);
        mButtonContainer.setGravity(Gravity.CENTER);
    }

    public ITabView getCurrentTab(){
        // Returns null for an empty list or an out-of-range index; for example, size 3 with
        // selectPosition 3 gives null.
        if(!SDKUtils.isEmpty(iTabViews) && selectPosition >= 0 && iTabViews.size() > selectPosition){
            return iTabViews.get(selectPosition);
        }
        return null;
    }

    public void setOnTopTabSelectedListener(OnTopTabSelectedListener onTopTabSelectedListener) {
        this.onTopTabSelectedListener = onTopTabSelectedListener;
    }

    public void setUpData(List<ITabView> iTabViews, int position){
        // An empty list returns early, leaving the previous tabs, list and selectPosition
        // untouched.
        if(SDKUtils.isEmpty(iTabViews)){
            return;
        }
        this.iTabViews = iTabViews;
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        mButtonContainer.removeAllViews();
        for (int i = 0; i < iTabViews.size(); i++) {
            ITabView iTabView = iTabViews.get(i);
            // A position outside 0..size-1 leaves every tab unselected, yet it is still stored at
            // the end, so getCurrentTab then returns null.
            if (i == position) {
                iTabView.setViewStatus(true);
            } else {
                iTabView.setViewStatus(false);
            }
            // Each tab gets wrap-content params here, whatever the item reports from
            // getHorizontalLayoutMode.
            mButtonContainer.addView(iTabView.getTabView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The final copy gives each listener its own index; any earlier click listener on the
            // tab view is replaced.
            final int j = i;
            iTabView.getTabView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before re-marking, so a listener calling getCurrentTab
                    // sees the clicked tab. The captured parameter list is used, not the field.
                    selectPosition = j;
                    setUpSelectPosition(iTabViews, j);
                    if (onTopTabSelectedListener != null) {
                        onTopTabSelectedListener.onTabSelected(iTabView, j);
                    }
                }
            });
        }
        selectPosition  = position;
    }


    /**
     * Changes only the visual state of the given list; selectPosition is left as it is.
     */
    public void setUpSelectPosition(List<ITabView> iTabViews, int position) {
        for (int i = 0; i < iTabViews.size(); i++) {
             ITabView iTabView = iTabViews.get(i);
             if(i == position){
                 iTabView.setViewStatus(true);
             }else {
                 iTabView.setViewStatus(false);
             }
        }
    }

    /**
     * selectPosition changes only when position matches an index. With 3 tabs and position 5, all
     * tabs are unselected and the old index remains. No listener is notified.
     */
    public void setUpSelectPosition(int position) {
        if(!SDKUtils.isEmpty(iTabViews)){
            for (int i = 0; i < iTabViews.size(); i++) {
                ITabView iTabView = iTabViews.get(i);
                if(i == position){
                    iTabView.setViewStatus(true);
                    selectPosition  = i;
                }else {
                    iTabView.setViewStatus(false);
                }
            }
        }
    }


    /**
     * Called only from tab clicks, never from programmatic selection.
     */
    public interface OnTopTabSelectedListener{
        void onTabSelected(ITabView iTabView, int position);
    }
}
