/*
 * Product id with page number, page size and store for a paged query.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ProductParams {

    public String productid;

    public int pageNo;

    public int pageSize;

    public String storeId;

}
