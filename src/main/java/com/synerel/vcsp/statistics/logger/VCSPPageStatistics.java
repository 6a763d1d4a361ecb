package com.synerel.vcsp.statistics.logger;

/**
 * visit page statistics use this to record cp page.
 */
public class VCSPPageStatistics extends PageRecord2{

    /**
     * waitProperty holds the page event back until a property is supplied.
     */
    public VCSPPageStatistics(String action) {
        super(action);
    }

    public VCSPPageStatistics(String action, boolean waitProperty) {
        super(action, waitProperty);
    }
}
