/*
 * Lets a model give a single string that represents it.
 */
package com.synerel.vosapp.supplychain.chat.model;

public interface IStringAssemble {
    /**
     * 获取字符串参数
     */
    String getString();
}
