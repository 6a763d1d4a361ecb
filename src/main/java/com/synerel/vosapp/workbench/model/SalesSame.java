/*
 * Result of a duplicate sales customer name check, with a code and a prompt message.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SalesSame extends KeepProguardModel {

    /**
     * 销售客户重名模块
     */
    public String code;//销售名重名code
    public String message;//重名提示语

}
