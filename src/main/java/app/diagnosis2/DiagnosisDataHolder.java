/*
 * Keeps the diagnosis screen's state in one process-wide, lazily created instance: scene, brand
 * list, keyword, brand filter, selected brand, merchandise list result, per-key total numbers,
 * page number and sort type. Callers reach it only through getInstance and then read or write the
 * fields through plain accessors. Nothing is validated, copied or synchronized apart from creating
 * the instance, so a value set by one caller is what every later caller reads.
 */
package app.diagnosis2;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import java.util.List;
import java.util.Map;

public class DiagnosisDataHolder {
    private String scene;
    private List<BrandInfo> brandList;
    private String keyword;
    private String brandFilter;
    private String selectedBrand;
    private MerchandiseListResult listResult;
    private Map<String, MerchandiseTotalNum> totalNumMap;
    /**
     * Starts at 0 until setPageNo is called; the holder itself never advances or resets it.
     */
    private int pageNo = 0;
    private String sortType;

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile DiagnosisDataHolder instance;

    /**
     * Reads the volatile field once into a local. If it is null, the method locks on the class and
     * checks again, so two racing threads still end up with a single instance. Later calls return
     * without locking.
     */
    public static DiagnosisDataHolder getInstance() {
        DiagnosisDataHolder result = instance;
        if (result == null) {
            synchronized (DiagnosisDataHolder.class) {
                result = instance;
                if (result == null) {
                    instance = result = new DiagnosisDataHolder();
                }
            }
        }
        return result;
    }

    public String getScene() {
        return scene;
    }

    public List<BrandInfo> getBrandList() {
        return brandList;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getBrandFilter() {
        return brandFilter;
    }

    public String getSelectedBrand() {
        return selectedBrand;
    }

    public MerchandiseListResult getListResult() {
        return listResult;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it are seen by every other user
     * of the holder.
     */
    public Map<String, MerchandiseTotalNum> getTotalNumMap() {
        return totalNumMap;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getSortType() {
        return sortType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setBrandList(List<BrandInfo> brandList) {
        this.brandList = brandList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setBrandFilter(String brandFilter) {
        this.brandFilter = brandFilter;
    }

    public void setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    public void setListResult(MerchandiseListResult listResult) {
        this.listResult = listResult;
    }

    public void setTotalNumMap(Map<String, MerchandiseTotalNum> totalNumMap) {
        this.totalNumMap = totalNumMap;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
