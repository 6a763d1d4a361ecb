/*
 * Splits a result's column header list so its first entry becomes the table's corner text and the
 * remaining entries become the column headers; a null result or an empty header list yields an
 * empty header list and null corner text.
 */
package app.diagnosis.table;

import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.synerel.vosapp.diagnosis.model.MerchandiseListResult;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseHeaderHelper {

    private final MerchandiseListResult result;

    public MerchandiseHeaderHelper(MerchandiseListResult result) {
        this.result = result;
    }

    public List getColumnHeaderItems() {
        List<String> results = new ArrayList<>();
        List<String> columnHeaders = null;
        if (result != null && PreCondictionChecker.isNotEmpty(result.columnHeaderList)) {
            // Example: headers ["Goods", "Sales", "Stock"] give column headers ["Sales", "Stock"]
            // and corner text "Goods"; subList returns a view backed by result.columnHeaderList.
            columnHeaders = result.columnHeaderList.subList(1, result.columnHeaderList.size());
        }
        return columnHeaders == null ? results : columnHeaders;
    }

    public String getCornerText() {
        String cornerText = null;
        if (result != null && PreCondictionChecker.isNotEmpty(result.columnHeaderList)) {
            cornerText = result.columnHeaderList.get(0);
        }
        return cornerText;
    }
}
