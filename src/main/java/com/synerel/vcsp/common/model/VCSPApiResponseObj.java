/*
 * Generic API response that adds a typed data payload to the shared base response fields.
 */
package com.synerel.vcsp.common.model;

public class VCSPApiResponseObj<T> extends VCSPBaseApiResponse{
    public T data;
}
