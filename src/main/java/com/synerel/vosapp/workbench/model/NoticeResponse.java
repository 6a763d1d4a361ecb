/*
 * A page of notices, with the total count held as an int.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class NoticeResponse extends KeepProguardModel {

    public int total;

    public List<NoticeInfoBean> dataList;
}
