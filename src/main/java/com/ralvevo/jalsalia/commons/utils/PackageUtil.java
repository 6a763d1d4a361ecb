/*
 * Looks up package info through PackageManager, turning any lookup exception into null so callers
 * test for presence with a null check.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {
	
	/** 判断App是否安装 */
	public static boolean isAppInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName)!=null;
	}	
	
	/** 获取指定App的版本信息 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		return getPackageInfo(context, packageName,0);
	}	
	
	/** 获取指定App的版本信息 */
	public static PackageInfo getPackageInfo(Context context, String packageName,int flag) {
		try {
			return context.getPackageManager().getPackageInfo(packageName,flag);
		} catch (Exception e) {}
		return null;
	}	
	
}
