/*
 * A full-screen popup with two lists that filters diagnosis results. The left list holds the
 * analysis types "1" and "2" taken from totalNumMap, and the right list holds the reason entries
 * of the selected type. A left-list click swaps the right list and re-highlights the reason last
 * picked for that type, using selectedReasons. A right-list click writes the choice to
 * DiagnosisStateManager, tells the listener and closes the popup. refresh reloads both lists from
 * a new map, and showAtAnchor opens the popup just below an anchor view.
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
import com.synerel.vosapp.diagnosis.adapter.DateBrandFilterLeftAdapter.LeftFilterListener;
import com.synerel.vosapp.diagnosis.adapter.DateBrandFilterRightAdapter;
import com.synerel.vosapp.diagnosis.adapter.DateBrandFilterRightAdapter.RightFilterListener;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum.MerchandiseNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.synerel.vosapp.diagnosis.DiagnosisStateManager;

public class FilterPopupWindow extends PopupWindow implements LeftFilterListener, RightFilterListener{
    private RecyclerView recyclerLeft, recyclerRight;
    private DateBrandFilterLeftAdapter leftAdapter;
    private DateBrandFilterRightAdapter rightAdapter;
    private Context context;
    /**
     * Keys are the analysis types "1" and "2", values are MerchandiseTotalNum; the map is raw, so
     * every read is cast.
     */
    private Map totalNumMap;
    private String analysisType;
    private String reasonType;
    private List merchandiseList;
    /**
     * Holds the last chosen reason for each analysis type, so switching back to a type on the left
     * restores its highlight on the right.
     */
    private Map selectedReasons = new HashMap();;

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    private OnFilterSelectListener listener;
    private LinearLayout filterList;
    /**
     * The entry last selected on the left; it is passed to the listener with the chosen reason,
     * and refresh leaves it unchanged.
     */
    private MerchandiseTotalNum currentTotal;

    public interface OnFilterSelectListener {
        void onSelect(String analysisType, String reasonType, MerchandiseTotalNum totalNum , MerchandiseNum num);
    }

    public FilterPopupWindow(Context context, Map totalNumMap, String analysisType, String reasonType,MerchandiseTotalNum currentTotal) {
        this.currentTotal=currentTotal;
        this.totalNumMap=totalNumMap;
        this.context = context;
        this.analysisType = analysisType;
        this.reasonType = reasonType;
        // Seeds the memory so the initial reason is highlighted again after the user switches to
        // another type and back.
        selectedReasons.put(analysisType, reasonType);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_filter_popwindow, null);
        recyclerLeft = view.findViewById(R.id.recyclew_left);
        recyclerRight = view.findViewById(R.id.recyclew_right);
        filterList = view.findViewById(R.id.fl_filter_list);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);  // 允许点击外部消失
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable()); // 透明背景
        // Turning clipping off lets the window extend past the screen edges when it is positioned.
        setClippingEnabled(false);

        // Both adapters start with null data and report clicks back through this class's two
        // onSelect overloads.
        leftAdapter = new DateBrandFilterLeftAdapter(context, null,this);
        recyclerLeft.setLayoutManager(new LinearLayoutManager(context));
        recyclerLeft.setAdapter(leftAdapter);
        recyclerLeft.addItemDecoration(new FilterDividerItemDecoration());
        rightAdapter = new DateBrandFilterRightAdapter(context, null, this);
        recyclerRight.setLayoutManager(new LinearLayoutManager(context));
        recyclerRight.setAdapter(rightAdapter);
        recyclerRight.addItemDecoration(new FilterDividerItemDecoration());
        List<MerchandiseTotalNum> merchandiseList = buildAnalysisTypeList();
        List<MerchandiseNum> dataList = getDataList(analysisType);
        // There are three outcomes: with types and reasons, both lists are filled; with types but
        // no reasons for analysisType, the right list is emptied; with no types, both adapters
        // keep their initial null data.
        if (SDKUtils.isEmpty(merchandiseList) || SDKUtils.isEmpty(dataList)) {
            if (!SDKUtils.isEmpty(merchandiseList)) {
                leftAdapter.updateData(merchandiseList, analysisType);
                rightAdapter.updateData(new ArrayList<>(), null);
            }
        } else {
            leftAdapter.updateData(merchandiseList, analysisType);
            rightAdapter.updateData(dataList, reasonType);
        }
        // Tapping this container closes the popup without making a selection.
        filterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Builds the left list in the fixed order "1" then "2" and skips missing or null entries. It
     * stamps each entry with its key so onSelect can read the type back from the entry. It returns
     * null for a null or empty map, and an empty list when neither key is present.
     */
    private List<MerchandiseTotalNum> buildAnalysisTypeList() {
        if (totalNumMap == null || totalNumMap.isEmpty()) {
            return null;
        }
        merchandiseList = new ArrayList();
        if (totalNumMap.containsKey("1") && totalNumMap.get("1") != null) {
            MerchandiseTotalNum total = (MerchandiseTotalNum) totalNumMap.get("1");
            total.analysisType = "1";
            merchandiseList.add(total);
        }
        if (totalNumMap.containsKey("2") && totalNumMap.get("2") != null) {
            MerchandiseTotalNum total = (MerchandiseTotalNum) totalNumMap.get("2");
            total.analysisType = "2";
            merchandiseList.add(total);
        }
        return merchandiseList;
    }
    /**
     * Returns the reason list of the entry for analysisType, or null when the map is empty or the
     * key is missing; the list itself may also be null.
     */
    private List<MerchandiseNum> getDataList(String analysisType) {
        if (totalNumMap == null || totalNumMap.isEmpty()) {
            return null;
        }
        MerchandiseTotalNum totalNum = (MerchandiseTotalNum) totalNumMap.get(analysisType);
        if (totalNum != null) {
            return totalNum.dataList;
        } else {
            return null;
        }
    }

    @Override
    public void onSelect(MerchandiseTotalNum total) {
        analysisType = total.analysisType;
        if (leftAdapter != null) {
            leftAdapter.setSelectedKey(analysisType);
        }
        currentTotal = total;
        List<MerchandiseNum> dataList = getDataList(analysisType);
        String addedReasonType;
        // Uses the reason chosen earlier for this type, or null if none has been chosen yet.
        if(selectedReasons.containsKey(analysisType)){
            addedReasonType = (String) selectedReasons.get(analysisType);
        }else {
            addedReasonType=null;
        }
        // A missing or empty reason list becomes an empty list, so the right side is cleared
        // rather than left showing the previous type.
        if (!SDKUtils.isEmpty(dataList)) {
            rightAdapter.updateData(dataList, addedReasonType);
        } else {
            rightAdapter.updateData(new ArrayList<>(),  addedReasonType);
        }

    }
    @Override
    public void onSelect(MerchandiseNum et) {
        reasonType = et.reasonType;
        // The shared state is updated before the listener runs, so the listener can already read
        // the new choice from DiagnosisStateManager.
        DiagnosisStateManager.getInstance().setAnalysisType(analysisType);
        DiagnosisStateManager.getInstance().setReasonType(reasonType);
        DiagnosisStateManager.getInstance().setTotalNum(et.totalNum);
        rightAdapter.setSelectedKey(et.reasonType);
        selectedReasons.put(analysisType, reasonType);
        if (listener != null) {
            listener.onSelect(analysisType, reasonType, currentTotal, et);
        }
        // Each reason pick closes the popup.
        dismiss();
    }
    /**
     * Same loading rules as the constructor, except that both lists are emptied when there are
     * no types. currentTotal keeps its earlier value.
     */
    public void refresh(String analysisType, String reasonType, Map totalNumMap){
        // buildAnalysisTypeList stamps analysisType on the entries of the new map as well.
        this.totalNumMap=totalNumMap;
        this.analysisType=analysisType;
        this.reasonType=reasonType;
        // Reasons remembered for other types survive a refresh.
        selectedReasons.put(analysisType, reasonType);
        List<MerchandiseTotalNum> merchandiseList = buildAnalysisTypeList();
        List<MerchandiseNum> dataList = getDataList(analysisType);
        if (SDKUtils.isEmpty(merchandiseList) || SDKUtils.isEmpty(dataList)) {
            if (!SDKUtils.isEmpty(merchandiseList)) {
                leftAdapter.updateData(merchandiseList, analysisType);
                rightAdapter.updateData(new ArrayList<>(), null);
            } else {
                // Unlike the constructor, no types clears both lists.
                leftAdapter.updateData(new ArrayList<>(), analysisType);
                rightAdapter.updateData(new ArrayList<>(), null);
            }
        } else {
            leftAdapter.updateData(merchandiseList, analysisType);
            rightAdapter.updateData(dataList, reasonType);
        }
    }
    /**
     * A positive widthX replaces the MATCH_PARENT width; zero or a negative value keeps it. The
     * popup opens at x = 0, directly under the anchor.
     */
    public void showAtAnchor(int widthX, View anchorView) {
        if (widthX > 0) {
            setWidth(widthX);
        }

        int api = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int y = location[1];
        int anchorViewHeight = anchorView.getHeight();
        // On API 25 and up, the height becomes the larger of getMaxAvailableHeight and the space
        // from the anchor's bottom to the display bottom. For example, a 2000 display with an
        // anchor at y 300 and height 100 gives h = 1600, which beats a maximum of 1550. Below API
        // 25, MATCH_PARENT is kept.
        if (api >= 25) {
            int displayHeight = SDKUtils.getDisplayHeight(context);
            int h = displayHeight - y - anchorViewHeight;
            int maxAvailableHeight = getMaxAvailableHeight(anchorView);
            int newHeight = maxAvailableHeight > h ? maxAvailableHeight : h;
            setHeight(newHeight);
        }

        // y plus the anchor height is the anchor's bottom edge in screen coordinates.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, y + anchorViewHeight);
    }

}
