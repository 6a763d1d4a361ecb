/*
 * Splits the header list of a merchandise list result: the first entry becomes the corner header
 * and the rest become column headers. A null result or a failed emptiness check gives an empty
 * list or null.
 */
package app.diagnosis.table;

import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 从商品列表结果中取表头：第一项为角落表头，其余为列表头
 */
public class MerchandiseHeaders {

    private final MerchandiseListResult result;

    public MerchandiseHeaders(MerchandiseListResult result) {
        this.result = result;
    }

    public List<String> getColumnHeaders () {
        if (result == null || !PreCondictionChecker.isNotEmpty(result.columnHeaderList)) {
            return new ArrayList<>();
        }
        List<String> result = this.result.columnHeaderList;
        // subList returns a view backed by columnHeaderList, not a copy. For [Name, Sales, Stock]
        // it returns [Sales, Stock].
        return result.subList(1, result.size());
    }

    public String getCornerHeader () {
        if (result == null || !PreCondictionChecker.isNotEmpty(result.columnHeaderList)) {
            return null;
        }
        return result.columnHeaderList.get(0);
    }
}
