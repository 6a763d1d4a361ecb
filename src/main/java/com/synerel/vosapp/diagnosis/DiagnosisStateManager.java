/*
 * Keeps one diagnosis selection for the whole process, so the tab and the landscape activity read
 * and write the same fields. DiagnosisHorizontalActivity writes the analysis type, reason type and
 * total count, and it clears the cached merchandise list before it replaces its table. Several
 * accessors are aliases: three date getters and two date setters share one field, and two
 * getter/setter pairs share the count map, so a write through any of these names is seen through
 * the others. Nothing is saved anywhere, and each field starts as null or zero.
 */
package com.synerel.vosapp.diagnosis;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.List;
import java.util.Map;

/**
 * The diagnosis selection shared by the diagnosis tab and its horizontal table page: date,
 * analysis and reason type, goods count, the counts per analysis type, the brand list and the last
 * merchandise list. The selected date is the current date, and the goods count is the total of
 * the selected reason.
 */
public class DiagnosisStateManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final DiagnosisStateManager instance = new DiagnosisStateManager();

    /**
     * getCurrentDate, getSelectedDate and getDate all read this field, and setSelectedDate writes
     * it, so there is no separate selected date.
     */
    private String currentDate;
    private String maxDate;
    private String analysisType;
    private String reasonType;
    /**
     * Kept as the text the caller passed; getGoodsCount returns it unchanged and gives null until
     * setTotalNum is first called.
     */
    private String totalNum;
    private int selectedReasonPosition;
    /**
     * Read and written through both getTotalNumMap and getMerchandiseTotalNumMap. The map is
     * stored by reference, so later changes the caller makes to it show here.
     */
    private Map<String, MerchandiseTotalNum> totalNumMap;
    private List<BrandInfo> brandList;
    /**
     * DiagnosisHorizontalActivity sets this to null before it swaps in a new table fragment.
     */
    private MerchandiseListResult merchandiseListResult;
    private RecyclerView recyclerView;

    public static DiagnosisStateManager getInstance() {
        return instance;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getSelectedDate() {
        return currentDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.currentDate = selectedDate;
    }

    public String getDate() {
        return currentDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(String analysisType) {
        this.analysisType = analysisType;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getGoodsCount() {
        return totalNum;
    }

    public void setSelectedReasonPosition(int selectedReasonPosition) {
        this.selectedReasonPosition = selectedReasonPosition;
    }

    public Map<String, MerchandiseTotalNum> getTotalNumMap() {
        return totalNumMap;
    }

    public void setTotalNumMap(Map<String, MerchandiseTotalNum> totalNumMap) {
        this.totalNumMap = totalNumMap;
    }

    public Map<String, MerchandiseTotalNum> getMerchandiseTotalNumMap() {
        return totalNumMap;
    }

    public void setMerchandiseTotalNumMap(Map<String, MerchandiseTotalNum> totalNumMap) {
        this.totalNumMap = totalNumMap;
    }

    public List<BrandInfo> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandInfo> brandList) {
        this.brandList = brandList;
    }

    public MerchandiseListResult getMerchandiseListResult() {
        return merchandiseListResult;
    }

    public void setMerchandiseListResult(MerchandiseListResult merchandiseListResult) {
        this.merchandiseListResult = merchandiseListResult;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
