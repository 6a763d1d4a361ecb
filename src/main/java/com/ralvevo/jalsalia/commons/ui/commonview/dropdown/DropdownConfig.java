package com.ralvevo.jalsalia.commons.ui.commonview.dropdown;

/**
 * 下拉刷新配置
 */
public class DropdownConfig {

    /**
     * 动效类型：垂直向上
     */
    public static String ANIMATION_TYPE_VERTICALLY_UPWARD = "VERTICALLY_UPWARD";

    /**
     * 目标方法：动效
     */
    public static String TARGET_METHOD_ANIMATION = "40";


    /***********************下拉刷新*****************************/

    /**
     * 编码
     */
    public String code;

    /**
     * 名称
     */
    public String name;

    /**
     * 背景图
     */
    public String dropBackgroundPicture;

    /**
     * 动效动图
     */
    public String dropAnimationPicture;

    /**
     * 持续下拉刷新文案
     */
    public String refreshTipDocument;

    /**
     * 释放进入刷新文案
     */
    public String releaseTipDocument;

    /**
     * 动效弹窗背景图
     */
    public String popupBackgroundPicture;

    /**
     * 行为编码见【目标方法】枚举值
     */
    public String targetMethod;

    /**
     * 目标参数说明见【目标参数】
     */
    public String targetParam;

    /**
     * 处理动效类型 {@link #ANIMATION_TYPE_VERTICALLY_UPWARD}
     */
    public String animationType;

    /**
     * 引导用户的图片地址(小图)
     */
    public String dropGuidePic;

    /**
     * 下拉提示文案
     */
    public String dropTipDocument;

    /**
     * 默认显示mall的图片
     */
    public String defaultPicture;
}
