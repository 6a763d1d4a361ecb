/*
 * Declares the routing contract: modules are registered under a name with a target class, a
 * callback, or both. Callers then pass a URL to invoke an action, to start an activity (plainly,
 * with a bundle, or for a result from a context, activity or fragment) or to start a service.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IUrlRouterHandler {

	public void registerModule(String module,Class<?> clazz);
	
	public void registerModule(String module,IUrlRouterCallAction call);
	
	public void registerModule(String module,IUrlRouterCallAction call,Class<?> intentClass);
	
	public Object callAction(Context context,String url,Intent intent);
	
	/**
	 * The varargs overload lets callers hand extra values along with the intent.
	 */
	public Object callAction(Context context,String url,Intent intent,Object...object);
	
	public boolean startActivity(Context context, String url,Intent intent);
	
	boolean startActivity(Context context, String url, Intent intent, Bundle bundle);
	
	public void startActivityForResult(Context context, String url,Intent intent,int requestCode);
	
	public void startActivityForResult(Activity context, String url,Intent intent,int requestCode);
	
	public void startActivityForResult(Fragment context, String url,Intent intent,int requestCode);
	
	public void startService(Context context, String url,Intent intent);
}
