/*
 * A full-screen two-column filter popup. The left list offers analysis types "1" and "2" from a
 * map of MerchandiseTotalNum, and the right list shows the MerchandiseNum rows of the type
 * selected on the left. Tapping a left row swaps the right list and restores the reason last
 * chosen for that type. Tapping a right row writes scene, sort type and brand filter into
 * DiagnosisDataHolder, notifies the listener and dismisses. refresh reloads both columns from a
 * new map, and showPopup places the window under an anchor view.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.adapter.DateBrandFilterLeftAdapter;
import com.synerel.vosapp.diagnosis.adapter.DateBrandFilterRightAdapter;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.diagnosis2.DiagnosisDataHolder;

public class DateBrandFilterPopWindow extends PopupWindow implements DateBrandFilterLeftAdapter.OnLeftSelectListener,DateBrandFilterRightAdapter.OnRightSelectListener {


    private LinearLayout filterListLayout;

    private RecyclerView leftRecyclerView;
    private DateBrandFilterLeftAdapter leftAdapter;

    private RecyclerView rightRecyclerView;
    private DateBrandFilterRightAdapter rightAdapter;

    private Context context;

    /**
     * Source data keyed by analysis type string; only keys "1" and "2" are ever read, and refresh
     * replaces it.
     */
    private Map<String, MerchandiseTotalNum> totalNumMap;

    private List<MerchandiseTotalNum> totalNumList;

    private OnFilterSelectListener listener;

    private String analysisType;
    private String reasonType;
    /**
     * The left entry handed to the listener with the chosen right row; set by the constructor and
     * onLeftSelected, but not by refresh.
     */
    private MerchandiseTotalNum selectedTotalNum;

    public interface OnFilterSelectListener {
        public void onFilterSelected(String analysisType, String reasonType,MerchandiseTotalNum totalNum,MerchandiseTotalNum.MerchandiseNum merchandiseNum);
    }
    // 每个分析类型上次选中的原因类型
    private Map<String, String> selectedReasons = new HashMap<>();

    public DateBrandFilterPopWindow(Context context, Map<String, MerchandiseTotalNum> totalNumMap, String analysisType, String reasonType, MerchandiseTotalNum selectedTotalNum) {
        super();

        this.selectedTotalNum = selectedTotalNum;
        this.totalNumMap = totalNumMap;
        this.context = context;
        this.analysisType = analysisType;
        this.reasonType = reasonType;
        // Seeding the memory means switching the left column away and back reselects the initial
        // reason.
        selectedReasons.put(analysisType, reasonType);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_filter_popwindow, null);
        leftRecyclerView = contentView.findViewById(R.id.recyclew_left);
        rightRecyclerView = contentView.findViewById(R.id.recyclew_right);
        filterListLayout = contentView.findViewById(R.id.fl_filter_list);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        /*
        * 设置外部点击是否可以关闭弹窗，true为可以，false为不可以
        * */
        setOutsideTouchable(true);

        // A non-null background lets the popup react to outside touches and dismiss on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Clipping is off so the window may extend past screen bounds, since showPopup places it
        // by absolute screen coordinates.
        setClippingEnabled(false);


        // Adapters start empty and report taps back to this class through the select listeners.
        leftAdapter = new DateBrandFilterLeftAdapter(context,null,this);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        leftRecyclerView.setAdapter(leftAdapter);
        leftRecyclerView.addItemDecoration(new FilterDividerItemDecoration());

        rightAdapter = new DateBrandFilterRightAdapter(context,null,this);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        rightRecyclerView.setAdapter(rightAdapter);
        rightRecyclerView.addItemDecoration(new FilterDividerItemDecoration());

        List<MerchandiseTotalNum> newTotalNumList = buildTotalNumList();

        List<MerchandiseTotalNum.MerchandiseNum> newDataList = findMerchandiseNumList(analysisType);
        // With types and rows both present, both columns are filled. With types only, the right
        // column is emptied with no selected reason. With no types, the adapters keep their
        // current data. Example: if the map holds only "2" and analysisType is "1", the left shows
        // type 2 and the right is empty.
        if(!SDKUtils.isEmpty(newTotalNumList) && !SDKUtils.isEmpty(newDataList)){
            leftAdapter.setData(newTotalNumList,analysisType);
            rightAdapter.setData(newDataList,reasonType);
        }else if(!SDKUtils.isEmpty(newTotalNumList)){
            leftAdapter.setData(newTotalNumList,analysisType);
            rightAdapter.setData(new ArrayList<MerchandiseTotalNum.MerchandiseNum>(),null);
        }


        // Tapping this layout closes the popup without changing any selection.
        filterListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Keeps a fixed order, "1" then "2", and writes each key into that object's analysisType so
     * onLeftSelected can read it back. Other keys are ignored. Returns null for a null or empty
     * map and an empty list if neither key has a value.
     */
    private List<MerchandiseTotalNum> buildTotalNumList(){

        if(totalNumMap == null || totalNumMap.isEmpty())
            return null;

        totalNumList = new ArrayList<>();

        if(totalNumMap.containsKey("1") && totalNumMap.get("1") != null){
            MerchandiseTotalNum totalNum = totalNumMap.get("1");
            totalNum.analysisType = "1";
            totalNumList.add(totalNum);
        }

        if(totalNumMap.containsKey("2") && totalNumMap.get("2") != null){
            MerchandiseTotalNum totalNum = totalNumMap.get("2");
            totalNum.analysisType = "2";
            totalNumList.add(totalNum);
        }
        return totalNumList;
    }

    /**
     * Returns null when the map is empty or has no entry for the type, and callers treat that like
     * an empty list.
     */
    private List<MerchandiseTotalNum.MerchandiseNum> findMerchandiseNumList(String analysisType){

        if(totalNumMap == null || totalNumMap.isEmpty())
            return null;

        MerchandiseTotalNum totalNum = totalNumMap.get(analysisType);
        if(totalNum != null){
            return totalNum.dataList;
        }

        return null;
    }

    @Override
    public void onLeftSelected(MerchandiseTotalNum item) {
        this.analysisType = item.analysisType;
        if(this.leftAdapter != null){
            this.leftAdapter.setSelectedType(analysisType);
        }
        this.selectedTotalNum = item;
        List<MerchandiseTotalNum.MerchandiseNum> newDataList = findMerchandiseNumList(analysisType);

        String reasonType = null;
        // Restores the reason last picked under this type; a type never picked gives null, so no
        // right row is highlighted.
        if(selectedReasons.containsKey(analysisType)){
            reasonType = selectedReasons.get(analysisType);
        }
        if(!SDKUtils.isEmpty(newDataList)){
            rightAdapter.setData(newDataList,reasonType);
        }else{
            // An empty list clears rows left over from the previous type.
            rightAdapter.setData(new ArrayList<MerchandiseTotalNum.MerchandiseNum>(),reasonType);
        }

    }

    @Override
    public void onRightSelected(MerchandiseTotalNum.MerchandiseNum item) {
        this.reasonType = item.reasonType;

        // Global state is updated before the listener runs, so the listener can read the new
        // values.
        DiagnosisDataHolder.getInstance().setScene(this.analysisType);
        DiagnosisDataHolder.getInstance().setSortType(this.reasonType);
        DiagnosisDataHolder.getInstance().setBrandFilter(item.totalNum);

        this.rightAdapter.setSelectedType(reasonType);
        // Remembered per type so returning to this type later reselects it.
        selectedReasons.put(this.analysisType,reasonType);
        if(this.listener != null){
            this.listener.onFilterSelected(this.analysisType,this.reasonType, selectedTotalNum,item);
        }
        dismiss();
    }

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the constructor, this leaves selectedTotalNum unchanged. If the new map yields no
     * types, both columns keep their old data.
     */
    public void refresh(String analysisType,String reasonType,Map<String, MerchandiseTotalNum> totalNumMap){
        this.totalNumMap = totalNumMap;
        this.analysisType = analysisType;
        this.reasonType = reasonType;
        selectedReasons.put(this.analysisType,reasonType);

        List<MerchandiseTotalNum> newTotalNumList = buildTotalNumList();

        List<MerchandiseTotalNum.MerchandiseNum> newDataList = findMerchandiseNumList(analysisType);
        if(!SDKUtils.isEmpty(newTotalNumList) && !SDKUtils.isEmpty(newDataList)){
            leftAdapter.setData(newTotalNumList,analysisType);
            rightAdapter.setData(newDataList,reasonType);
        }else if(!SDKUtils.isEmpty(newTotalNumList)){
            leftAdapter.setData(newTotalNumList,analysisType);
            rightAdapter.setData(new ArrayList<MerchandiseTotalNum.MerchandiseNum>(),null);
        }
    }

    /**
     * 显示popWindow窗口
     * @param contentWidth
     * @param view
     */
    public void showPopup(int contentWidth,View view){
        // A non-positive width keeps the MATCH_PARENT set in the constructor.
        if(contentWidth > 0){
            this.setWidth(contentWidth);
        }
		// From N on, the window is shown at an absolute position, the anchor's bottom edge,
		// instead of as a drop-down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配 android 7.0
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			int viewHeight = view.getHeight();
			// 适配 android 7.1
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				int windowHeight = SDKUtils.getDisplayHeight(context);
				// Space from the anchor's bottom to the display bottom. For example, display 1920,
				// y 300 and anchor height 100 give 1520; the larger of this and
				// getMaxAvailableHeight becomes the height.
				int popHeight = windowHeight - y - viewHeight;
				int maxAvailableHeight = getMaxAvailableHeight(view);
				int bottomOffsetHeight = 0;
				if (maxAvailableHeight > popHeight) {
					bottomOffsetHeight = maxAvailableHeight;
				} else {
					bottomOffsetHeight = popHeight;
				}
				this.setHeight(bottomOffsetHeight);
			}
			this.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + viewHeight);
		} else {
			// Before N, the popup is placed with plain drop-down anchoring under the view.
			this.showAsDropDown(view);

		}


    }
}
