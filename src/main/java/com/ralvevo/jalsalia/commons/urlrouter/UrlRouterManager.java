/*
 * Keeps a process-wide table from URL keys (the URL without its query) to router entries, and
 * resolves URLs against it to start activities or services, or to call registered action handlers.
 * Modules fill the table through the registerModule and registerEntry methods; route and the
 * startActivity, callAction and service methods then look up an entry. Before any lookup,
 * makesurePluginIsLoader asks Modularization, or a bundle installer, to load the owning module.
 * Hits are sampled to a monitor on a background task, and misses fire an event unless the current
 * activity's name contains "LodingActivity". The map is concurrent, so registration and lookup may
 * run on different threads.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.config.BundleConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.monitor.CpUserMonitor;
import com.ralvevo.jalsalia.commons.modularization.Modularization;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;

import bolts.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class UrlRouterManager implements IUrlRouterHandler {
	
	private static final Random random = new Random();

	/**
	 * Created eagerly with the class, so getInstance needs no locking.
	 */
	private static UrlRouterManager instance = new UrlRouterManager();

	/**
	 * Keys are the URL without query (see getRouterKeyByUrl), so entries should be registered
	 * under query-free keys to be found by the lookup methods.
	 */
	private ConcurrentHashMap<String, UrlRouterEntry> routerMap = new ConcurrentHashMap<String, UrlRouterEntry>();

	public static UrlRouterManager getInstance() {
		return instance;
	}

	public void destroy() {
		routerMap.clear();
	}

	/**
	 * Checks loading without triggering a load (flag false) and returns Object.class when loading
	 * fails. A missing entry or a non-action entry (action != 1) is reported first; a missing
	 * entry then makes the dereference throw, and the catch returns Object.class.
	 */
	public Class getActionClassByUrl(String url) {
		try {
			MyLog.info(UrlRouterManager.class, "getClassByUrl url = " + url);
			String routerKey = getRouterKeyByUrl(url);
			if (!makesurePluginIsLoader(CommonsConfig.getInstance().getApp(),
					routerKey, null, false)) {
				return Object.class;
			}
			if (routerMap.get(routerKey) == null
					|| routerMap.get(routerKey).call == null
					|| routerMap.get(routerKey).action != 1) {
				sendUnusualReport(routerKey);
			}
			IUrlRouterCallAction action = routerMap.get(routerKey).call;
			if (action == null) {
				return Object.class;
			}
			return action.getClass();
		} catch (Exception e) {
			MyLog.error(getClass(), "cannot find class");
			return Object.class;
		}
	}

	/**
	 * 通过url获取对应的页面class
	 */
	public Class getClassByUrl(String url) {
		try {
			MyLog.info(UrlRouterManager.class, "getClassByUrl url = " + url);
			String routerKey = getRouterKeyByUrl(url);
			if (!makesurePluginIsLoader(CommonsConfig.getInstance().getApp(),
					routerKey, null, false)) {
				return Object.class;
			}
			// Reported when neither an activity class nor an intent class is set; the activity
			// class is preferred below, with the intent class as fallback.
			if (routerMap.get(routerKey) == null
					|| (routerMap.get(routerKey).activityClass == null && routerMap
							.get(routerKey).intentClass == null)) {
				sendUnusualReport(routerKey);
			}
			Class classz = routerMap.get(routerKey).activityClass;
			if (classz == null) {
				classz = routerMap.get(routerKey).intentClass;
			}
			return classz;
		} catch (Exception e) {
			MyLog.error(getClass(), "cannot find class");
			return Object.class;
		}
	}

	/**
	 * Skips the loading step entirely; a missing key ends in the catch and yields Object.class.
	 */
	public Class getClassByUrlNoCheckPlugin(String url) {
		try {
			String routerKey = getRouterKeyByUrl(url);
			if (routerMap.get(routerKey) == null
					|| routerMap.get(routerKey).activityClass == null) {
				sendUnusualReport(routerKey);
			}
			return routerMap.get(routerKey).activityClass;
		} catch (Exception e) {
			MyLog.error(getClass(), "cannot find class");
			return Object.class;
		}
	}

	/**
	 * Returns the live map itself, so callers' changes affect routing.
	 */
	public Map<String, UrlRouterEntry> getRouterMap() {
		return routerMap;
	}

	public UrlRouterEntry getUrlRouterEntryByKey(String key) {
		if (key != null && routerMap != null) {
			return routerMap.get(key);
		}
		return null;
	}

	public void registerEntry(String url, UrlRouterEntry urlRouterEntry) {
		try {
			routerMap.put(url, urlRouterEntry);
		} catch (Exception e) {
			MyLog.error(UrlRouterManager.class, e);
		}
	}

	@Override
	public void registerModule(String url, Class<?> activity) {
		try {
			routerMap.put(url, new UrlRouterEntry(url, activity,
					0, null));
		} catch (Exception e) {
			MyLog.error(UrlRouterManager.class, e);
		}
	}

	public void removeModule(String url) {
		routerMap.remove(url);
	}

	/**
	 * Maps any URL containing "workbench/" to a bundle name, else the empty string, which
	 * makesurePluginIsLoader treats as "nothing to install".
	 */
	public String resolveBundleNames(String url) {
		try {
			if (url.indexOf("workbench/") > -1) {
				return "com.synerel.vosapp.workbench";
			}
		} catch (Exception e) {
			MyLog.error(getClass(), e.toString());
		}
		return "";

	}

	/**
	 * 路由执行方法，通过路由表查找
	 *
	 * */
	public Object route(RouterParam param) {
		try {

			// If the context is missing, the URL is null or loading fails, the loader is queried
			// again only to decide whether to fire the not-loaded event; every such case returns
			// null.
			if (param.isContextNull() || param.url == null || !makesurePluginIsLoader(param.getContext(), param.url, param.intent)) {
				boolean isLoaded = makesurePluginIsLoader(param.getContext(), param.url, param.intent);
				if (!isLoaded){
					CpProperty op = new CpProperty();
					op.put("url", param.url);
					CpEvent.trig("active_te_module_not_loaded", op);
				}
				return null;
			}

			// The query is stripped for the lookup, but getRouterIntent below still reads it from
			// the full URL when no intent was supplied.
			UrlRouterEntry uRouterEntry = routerMap.get(getRouterKeyByUrl(param.url));
			if (uRouterEntry != null) {
				sendHitRouterCp(param.getContext(), param.url);
				// Activity entries win over call entries. The launcher is chosen in the order
				// activity, fragment, context; a non-Activity context uses startActivity, so the
				// request code is dropped there.
				if (uRouterEntry.activityClass != null) {
					Intent intent = getRouterIntent(param.url, param.intent);
					if (intent != null) {
						intent.setClass(param.getContext(), uRouterEntry.activityClass);
					}
					if (param.activity != null) {
						param.activity.startActivityForResult(intent, param.requestCode, param.bundle);
						return true;
					}else if(param.fragment != null){
						param.fragment.startActivityForResult(intent, param.requestCode, param.bundle);
						return true;
					}else if(param.context != null){
						if (param.context instanceof Activity) {
							((Activity) param.context).startActivityForResult(intent,param.requestCode, param.bundle);
						} else {
							param.context.startActivity(intent, param.bundle);
						}
						return true;
					}
					// Reached only when activity, fragment and context are all null, which
					// isContextNull above already rules out.
					return false;
				} else if (uRouterEntry.call != null) {
					Intent intent = getRouterIntent(param.url, param.intent);

					// The first matching type in the order V4, V3, V2 wins, and each gets a wider
					// argument list; any other handler gets only context and intent. The handler's
					// return value is passed back as is.
					if (uRouterEntry.call instanceof IUrlRouterCallActionV4) {
						IUrlRouterCallActionV4 call = (IUrlRouterCallActionV4) uRouterEntry.call;
						return call.callAction(param.getContext(), intent, uRouterEntry.intentClass, param.url, param.requestCode, param.bundle, param.parm);
					}else if(uRouterEntry.call instanceof  IUrlRouterCallActionV3){
						IUrlRouterCallActionV3 call = (IUrlRouterCallActionV3) uRouterEntry.call;
						return call.callAction(param.getContext(), intent, param.requestCode, param.parm);
					}else if(uRouterEntry.call instanceof  IUrlRouterCallActionV2){
						IUrlRouterCallActionV2 call = (IUrlRouterCallActionV2) uRouterEntry.call;
						return call.callAction(param.getContext(), intent, param.parm);
					}else{
						return uRouterEntry.call.callAction(param.getContext(), intent);
					}
				}

			} else {
				sendUnusualReport(param.url);
				return null;
			}
		} catch (Exception e) {
			MyLog.error(UrlRouterManager.class, e);
		}
		return null;

	}

	@Override
	public boolean startActivity(Context context, String url, Intent intent) {
		return startActivity(context,url,intent,null);
	}

	@Override
	public boolean startActivity(Context context, String url, Intent intent,Bundle bundle) {
		// The loading-page URL first sends the exit-app broadcast, then routes as usual.
		if ("vosrouter://main/loading_page".equals(url)){
			ReceiverRegisterCompat.sendNotExportedBroadcast(context,"com.ralvevo.jalsalia.exitapp");
		}
		Object res = route(RouterParam.build()
				.setContext(context)
				.setUrl(url)
				.setIntent(intent)
				.setBundle(bundle));
		boolean reulst = false;
		// True only when route returned Boolean true; null, false or a non-Boolean handler result
		// all give false.
		if(res !=null && res instanceof Boolean){
			reulst = (boolean) res;
		}
		return reulst;
	}

	@Override
	public void startActivityForResult(Activity activity, String url, Intent intent, int requestCode) {
		route(RouterParam.build()
				.setActivity(activity)
				.setUrl(url)
				.setIntent(intent)
				.setRequestCode(requestCode));
	}

	@Override
	public void startActivityForResult(Fragment fragment, String url, Intent intent, int requestCode){
		route(RouterParam.build()
		.setFragment(fragment)
		.setUrl(url)
		.setIntent(intent)
		.setRequestCode(requestCode));
	}

	@Override
	public void startActivityForResult(Context context, String url, Intent intent, int requestCode) {
		route(RouterParam.build()
				.setContext(context)
				.setUrl(url)
				.setIntent(intent)
				.setRequestCode(requestCode));
	}

	@Override
	public void startService(Context context, String url, Intent intent) {
		// Uses the entry's activityClass as the service class; entries registered with a call
		// action have none and are reported instead.
		if (!makesurePluginIsLoader(context, url, intent)) {
			return;
		}
		if (context != null && url != null) {
			UrlRouterEntry uRouterEntry = routerMap
					.get(getRouterKeyByUrl(url));
			if (uRouterEntry != null) {
				if (uRouterEntry.activityClass == null) {
					sendUnusualReport(url);
					return;
				}
				intent = getRouterIntent(url, intent);
				if (intent != null) {
					intent.setClass(context,
							uRouterEntry.activityClass);
				}
				context.startService(intent);
			} else {
				sendUnusualReport(url);
			}
		}
	}

	public void stopService(Context context, String url, Intent intent) {
		if (!makesurePluginIsLoader(context, url, intent)) {
			return;
		}
		if (context != null && url != null) {
			UrlRouterEntry uRouterEntry = routerMap
					.get(getRouterKeyByUrl(url));
			if (uRouterEntry != null) {
				if (uRouterEntry.activityClass == null) {
					sendUnusualReport(url);
					return;
				}
				intent = getRouterIntent(url, intent);
				if (intent != null) {
					intent.setClass(context,
							uRouterEntry.activityClass);
				}
				context.stopService(intent);
			} else {
				sendUnusualReport(url);
			}
		}
	}

	public void unregisterEntry(String url) {
		routerMap.remove(url);
	}

	private boolean makesurePluginIsLoader(Context context, String url) {
		return makesurePluginIsLoader(context, url, null, true);
	}

	private boolean makesurePluginIsLoader(Context context, String url,
			Intent intent) {
		return makesurePluginIsLoader(context, url, intent, true);
	}

	/**
	 * Order: remote-plugin check, then Modularization, then the bundle installer. With
	 * is_need_load_plugin false, a missing remote plugin is not fetched, only reported as not
	 * loaded. Any exception gives false, and an empty or "host" bundle name counts as loaded.
	 */
	private boolean makesurePluginIsLoader(Context context, String url,
			Intent intent, boolean is_need_load_plugin) {
		// 处理插件
		if (isRemotePluginButNotExist(url)) {
			if (is_need_load_plugin) {
				routerRemotePluginModule(context, url, intent);
			}
			return false;
		}

		try{
			// A true answer ends the check; false falls through to the bundle-name path.
			if(Modularization.INSTANCE.makesureModuleOfThisRouteIsLoaded(url)){
				return true;
			}

		}catch (Exception e){
			MyLog.error(UrlRouterManager.class, "makesureModuleOfThisRouteIsLoaded", e);
			return false;
		}

		String bundleName = resolveBundleNames(url);
		try {
			if (!TextUtils.isEmpty(bundleName) && !"host".equals(bundleName)) {
				MyLog.info(getClass(), bundleName +" bundle finish=======" + url);
				BundleConfig.getInstance().installBundle(bundleName, context);
			}
			return true;
		} catch (Exception e) {
			MyLog.error(getClass(), e.toString());
		}
		return false;
	}

	/***
	 * this method is not implement
	 */
	public void init() {

	}

	public boolean isRemotePluginButNotExist(String url) {
		return false;
	}

	private static final String KEY_ROUTER_ACTION_NAME = "ROUTER_ACTION_NAME";

	/**
	 * Hands the original URL to the remote loader action in an extra; a fresh intent is made when
	 * none is given.
	 */
	private boolean routerRemotePluginModule(Context context, String url,
			Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		if (isRemotePluginButNotExist(url)) {
			intent.putExtra(KEY_ROUTER_ACTION_NAME, url);
			callAction(context,
					"vosrouter://host/action/remote_plugin_loader",
					intent);
			return true;
		}
		return false;
	}

	@Override
	public void registerModule(String url, IUrlRouterCallAction urlRouterCallAction) {
		try {
			routerMap.put(url, new UrlRouterEntry(url, null,
					1, urlRouterCallAction));
		} catch (Exception e) {
			MyLog.error(UrlRouterManager.class, e);
		}
	}

	@Override
	public void registerModule(String url, IUrlRouterCallAction urlRouterCallAction, Class<?> intentClazz) {
		try {
			routerMap.put(url, new UrlRouterEntry(url, null,
					intentClazz, 1, urlRouterCallAction));
		} catch (Exception e) {
			MyLog.error(UrlRouterManager.class, e);
		}
	}
	
	/**
	 * Values stay URL-encoded because getEncodedQuery is used. Example: query "a=1&b=&c=2=3" puts
	 * a="1", skips "b=" (split gives one part), and puts c="2", dropping "=3".
	 */
	private void parseUrlToIntent(Intent intent, String actionUrl) {
		try {
			Uri mUri = Uri.parse(actionUrl);
			if (mUri != null) {
				String query = mUri.getEncodedQuery();
				if (query != null) {
					String[] kvs = query.split("&");
					for (String kv : kvs) {
						String[] k_v = kv.split("=");
						if (k_v != null && k_v.length >= 2) {
							intent.putExtra(k_v[0], k_v[1]);
						}
					}
				}
			}
		} catch (Exception e) {
			// url解析错误
			Log.i("VosRouter", "url parse error");
		}
	}

	private String getRouterKeyByUrl(String url) {
		if (url != null && url.contains("?")) {
			String[] keys = url.split("\\?");
			if (keys != null && keys.length == 2) {
				return keys[0];
			}
		}
		return url;
	}
	
	/**
	 * A caller-supplied intent is used as is and the URL query is ignored; only a null seed is
	 * built from the query.
	 */
	private Intent getRouterIntent(String url, Intent seedIntent) {
		// intent 由url构造，非seedInent
		if (seedIntent == null) {
			seedIntent = new Intent();
			parseUrlToIntent(seedIntent, url);
		}
		return seedIntent;
	}
	
	/**
	 * Sampled by isHitCpSend, so only about one hit in ten is uploaded.
	 */
	private void sendHitRouterCp(final Context context, final String url) {
		if (isHitCpSend()) {
			// The monitor upload is handed to Task.callInBackground as a Callable. Failures are logged inside it and
			// never reach the router.
			Task.callInBackground(new Callable<Object>() {
				
				@Override
				public Object call() throws Exception {
					try {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("url", url);
						CpUserMonitor.monitor(context, "m_router_url",
								hashMap, null);
					} catch (Throwable e) {
						MyLog.error(UrlRouterManager.class, e);
					}
					
					return null;
				}
			});
		}
	};
	
	
	public static boolean isHitCpSend() {
		boolean res = false;
		try {
			// nextInt may be negative; the remainder is then in -9..0, and only multiples of ten
			// (for example -30 or 40) give 0, about one call in ten.
			if (random.nextInt() % 10 == 0) {
				res = true;
			}
		} catch (Throwable e) {
			MyLog.error(UrlRouterManager.class, e);
		}
		return res;
	}
	
	private void sendUnusualReport(String urlkey) {
		try {
			//当前页面为LodingActivity时不做上报
			if(CommonsConfig.getInstance().getCurrentActivityName().contains("LodingActivity")){
				return;
			}
			CpProperty prop = new CpProperty();
			prop.put("url", urlkey);
			CpEvent.trig("active_te_module_not_loaded2", prop);
		} catch (Exception e) {
			MyLog.error(getClass(), e.toString());
		}
	}

	/**
	 * Builder for route. requestCode defaults to -1, and parm is forwarded only to V2, V3 and V4
	 * call handlers.
	 */
	public static class RouterParam{
		private String url;
		private Object[] parm;
		private Context context;
		private Intent intent;
		private Bundle bundle;
		private Activity activity;
		private int requestCode = -1;
		private Fragment fragment;


		public static RouterParam build(){
			return new RouterParam();
		}
		public RouterParam setUrl(String url){
			this.url = url;
			return this;
		}
		public RouterParam setParam(Object... parm){
			this.parm = parm;
			return this;
		}

		public RouterParam setContext(Context context){
			this.context = context;
			return this;
		}
		public RouterParam setIntent(Intent intent){
			this.intent = intent;
			return this;
		}
		public RouterParam setBundle(Bundle bundle){
			this.bundle = bundle;
			return this;
		}
		public RouterParam setActivity(Activity activity){
			this.activity = activity;
			return this;
		}
		public RouterParam setRequestCode(int requestCode){
			this.requestCode = requestCode;
			return this;
		}

		public RouterParam setFragment(Fragment fragment){
			this.fragment = fragment;
			return this;
		}

		/**
		 * Same priority as route's launcher choice: activity, then the fragment's context, then
		 * the plain context.
		 */
		public Context getContext(){
			if (activity != null){
				return activity;
			}
			if(fragment != null){
				return fragment.getContext();
			}
			return context;
		}

		/**
		 * A set activity or fragment counts as a context even if the plain context is null.
		 */
		public boolean isContextNull(){
			if (activity != null){
				return false;
			}
			if (fragment != null){
				return false;
			}
			return context == null;
		}

	}

	@Override
	public Object callAction(Context context, String url, Intent inIntent, Object... objects) {
		// Loading is checked before the null-URL test, so makesurePluginIsLoader sees a null URL
		// too.
		if (!makesurePluginIsLoader(context, url, inIntent)) {
			return null;
		}
		if (url == null)
			return null;
		UrlRouterEntry uRouterEntry = routerMap.get(getRouterKeyByUrl(url));
		if (uRouterEntry != null && uRouterEntry.call != null) {
			
			sendHitRouterCp(context, url);
			
			Intent intent = getRouterIntent(url, inIntent);
			// Only V2 handlers receive the extra objects; any other call entry is counted as a hit
			// but returns null without being called.
			if (uRouterEntry.call instanceof IUrlRouterCallActionV2) {
				IUrlRouterCallActionV2 call = (IUrlRouterCallActionV2) uRouterEntry.call;
				return call.callAction(context, intent, objects);
			}
		} else{
			sendUnusualReport(url);
		}
		return null;
	}

	/**
	 * Returns true once a call entry is found and invoked, whatever the handler returns; V4
	 * handlers get request code -1 and a null bundle.
	 */
	public boolean callActionResult(Context context, String url, Intent intent) {
		if(url == null || !makesurePluginIsLoader(context, url, intent)){
			return false;
		}
		UrlRouterEntry uRouterEntry = routerMap.get(getRouterKeyByUrl(url));
		if (uRouterEntry != null && uRouterEntry.call != null) {
			sendHitRouterCp(context, url);
			Intent routerIntent = getRouterIntent(url, intent);
			
			if (uRouterEntry.call instanceof IUrlRouterCallActionV4) {
				IUrlRouterCallActionV4 call = (IUrlRouterCallActionV4) uRouterEntry.call;
				call.callAction(context, routerIntent, uRouterEntry.intentClass, url, -1, null);
			}else{
				uRouterEntry.call.callAction(context, routerIntent);
			}
			return true;
		} else{
			sendUnusualReport(url);
		}
		return false;
	}

	@Override
	public Object callAction(Context context, String url, Intent intent) {
		if (!makesurePluginIsLoader(context, url, intent)) {
			return null;
		}
		if (url == null)
			return null;
		UrlRouterEntry uRouterEntry = routerMap.get(getRouterKeyByUrl(url));
		if (uRouterEntry != null && uRouterEntry.call != null) {
			sendHitRouterCp(context, url);
			intent = getRouterIntent(url, intent);
			
			// Always uses the base two-argument call, even for V2, V3 or V4 handlers.
			return uRouterEntry.call.callAction(context, intent);
		} else{
			sendUnusualReport(url);
		}
		return null;
	}

}
