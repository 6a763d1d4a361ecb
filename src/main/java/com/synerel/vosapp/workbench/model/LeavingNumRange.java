/*
 * A stock range filter with min and max bounds and a no-stock flag, with value equality over all
 * three.
 */
package com.synerel.vosapp.workbench.model;

import java.util.Objects;

public class LeavingNumRange {
    public boolean isSelectNoStock;
    public long min;
    public long max;

    /**
     * True only in the untouched state: both bounds 0 and no-stock not selected. For example, min
     * 0 and max 5 gives false.
     */
    public boolean isNoChange(){
        return min==0 && max==0 && (!isSelectNoStock);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument passes the cast and then fails on field access, and another type fails
        // the cast. Both exceptions end in false.
        try {
            LeavingNumRange objRange = (LeavingNumRange)obj;
            return min==objRange.min && max==objRange.max && isSelectNoStock==objRange.isSelectNoStock;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal ranges share a hash.
        return Objects.hash(min,max,isSelectNoStock);
    }
}
