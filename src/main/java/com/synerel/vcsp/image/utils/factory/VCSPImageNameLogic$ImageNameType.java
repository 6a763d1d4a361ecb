package com.synerel.vcsp.image.utils.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片链接策略类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VCSPImageNameLogic$ImageNameType {
}
