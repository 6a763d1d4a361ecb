/*
 * Interface for looking up feature switches by string name, which return either boolean flags or
 * integer values.
 */
package com.ralvevo.jalsalia.commons.utils;

public interface ISwitch {
    /** 可动态控制的功能开关 */
    boolean getOperateSwitch(String name);

    /** 可动态控制的功能开关，获取整型数值 */
    int getOperateIntegerSwitch(String name);

    /*** 可动态控制的中间态功能开关*/
    boolean getMiddleSwitch(String name);
}
