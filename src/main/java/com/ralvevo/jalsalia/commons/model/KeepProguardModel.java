package com.ralvevo.jalsalia.commons.model;

/**
 * 数据模型的基类，子类不被混淆
 */
public class KeepProguardModel implements IKeepProguard {
}
