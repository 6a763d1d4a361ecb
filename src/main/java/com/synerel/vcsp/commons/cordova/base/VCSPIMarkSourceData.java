/*
 * Callback interface with one method, markSourceData, taking no arguments.
 */
package com.synerel.vcsp.commons.cordova.base;

/**
 * 标记上报数据
 */

public interface VCSPIMarkSourceData
{
    void markSourceData();
}
