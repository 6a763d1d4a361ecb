/*
 * Merchandise detail extended with a list of appeal reason types.
 */
package com.synerel.vosapp.workbench.model;

import java.util.List;

public class AppealReason extends MerchandiseDetail {
    public List<AppealReasonType> appealReasonTypes;

}
