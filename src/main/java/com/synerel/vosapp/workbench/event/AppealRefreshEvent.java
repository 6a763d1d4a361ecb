package com.synerel.vosapp.workbench.event;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.workbench.model.SubmitAppealResult;

/**
 * Posted when an appeal was submitted, so the lists and detail pages reload; result holds the
 * status the appeal moved to, when the submit returned one.
 */
public class AppealRefreshEvent extends KeepProguardModel {
    public SubmitAppealResult result;
}
