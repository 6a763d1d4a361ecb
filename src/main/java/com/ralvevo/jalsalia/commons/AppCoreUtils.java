package com.ralvevo.jalsalia.commons;

import com.synerel.vcsp.common.so.VCSPAppCoreUtils;

/**
 * cpu架构信息与接口判断：与VCSPAppCoreUtils是同一套工具，这里沿用它
 */
public class AppCoreUtils extends VCSPAppCoreUtils {
}
