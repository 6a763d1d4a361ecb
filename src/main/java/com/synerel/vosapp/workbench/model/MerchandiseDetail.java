/*
 * Detail of one merchandise appeal: who appealed and when, the audit outcome and tip, merchandise
 * and competitor links, images, status, chosen reason type and proof images.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;

public class MerchandiseDetail extends KeepProguardModel implements Serializable {

    public String buttonControl;
    public String appealBy;
    public String appealReason;
    public String appealTime;
    public String auditBy;
    public String auditContent;
    public String auditTime;
    public String brandName;
    public String merchandiseName;
    public String merchandiseNo;
    public String merchandiseUrl;
    public String proofOpponMerchandiseUrl;//对手商品链接
    public String auditTipMsg;
    /**
     * This type resolves to the nested AppealStatus below, with code and msg, not the top-level
     * AppealStatus class, because the nested name takes precedence inside this class.
     */
    public AppealStatus status; /*申诉状态*/
    public String merchandiseImg;//商品图片
    public String             dt;//时间跟进
    public AppealReasonType appealReasonType;
    public List<String> appealProofImg;

    public static class AppealStatus extends KeepProguardModel implements Serializable{

        public String code;
        public String msg;
    }
}
