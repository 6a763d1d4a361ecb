/*
 * Records one page view for the logger. A CpPage collects a page name, an origin string and a
 * property object, and enter stamps it with a start time and page_id, publishes that id to
 * LogConfig and CommonsConfig, and pushes it unless syncProperty asked it to wait; in that case
 * property triggers the push. Pushing stores the page in lastRecord, builds an LPageParam with
 * app, user and session fields plus the last clicked activity, drops any hold binding and hands
 * the param to DataStrategy.Record. Origins are set directly on the page or cached in LogConfig's
 * originMatcher by the static origin overloads and consumed by getOrigin. cp_holder and sourceFrom
 * are static and shared by all pages.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LPageParam;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CpPage implements Serializable {

	public String page;
	public String page_id;
	/**
	 * Starts empty, so getCommonPropertyMap reports an empty refer_page_id until setRefer_page_id
	 * is called.
	 */
	private String refer_page_id = "";
	public Object pageProperty;
	SourceContext sourceContext;
	Object lastSource;

	/** @see #getOrigin() 获取数据 */
	private String org = null;
	/** @see #syncProperty() */
	private boolean wait_property = false;
	private boolean ignore_source = false;

	public String start_time;

	private Object tag;
	private CpNode node;
	/**
	 * Maps a hold tag to the page bound to it, using the tag's own equals and hashCode; entries
	 * leave only through release or retrieve.
	 */
	private static Map<Object, CpPage> cp_holder = new HashMap<Object, CpPage>(); // 静态持有

	/** @see #build() 是否是回退页面 */
	private boolean isBackPage;

	/**
	 * Set by push before build, so it changes even when build yields nothing; getPagePMap reads
	 * its property.
	 */
	public static CpPage lastRecord;

	SourcePage sourcePage = new SourcePage();

	private String latestClickActivity = "";

	private String latestClickActivityParams = "";

	private CpOption option;

	/**
	 * When the context is an INode, its node is kept and tagged with the page name, so enter and
	 * rename can later add the page_id to it.
	 */
	public CpPage(Context context, String page) {
		this.page = page;
		SourcePage.setProperty(sourcePage, 0, page);
		if (context instanceof INode) {
			node = ((INode) context).getNode();
			node.put(R.id.node_page, page);
		}
	}

	public CpPage(String page) {
		this(null, page);
	}

	/**
	 * Ensures a CpProperty carries the common params. A null property is replaced by a new
	 * CpProperty stored in this.pageProperty, and any other non-CpProperty type is sent unchanged.
	 * An existing commonParams map is reused, with its common keys overwritten.
	 */
	private void appendCommonProperties(Object pageProperty) {
		if (pageProperty == null) {
			pageProperty = new CpProperty();
			this.pageProperty = pageProperty;
		}
		if (pageProperty instanceof CpProperty == false) {
			return ;
		}

		CpProperty property = (CpProperty) pageProperty;
		property.commonParams = getCommonPropertyMap(property.commonParams);
	}

	public static void enter(CpPage page) {
		if (page == null) return;
		// Resolves org first so build sees it; an origin already set on the page is kept.
		page.getOrigin();
		// 设置入口时间/id/标签
		page.start_time = Long.toString(TimeUtils.getSystemTimestamp());
		// For page "home" and start_time "1234" the id is "home_1234".
		page.page_id = page.page + '_' + page.start_time;
		if (page.node != null) {
			page.node.put(R.id.node_page_id, page.page_id);
			page.node.put(R.id.node_page, page.page);
		}
		LogConfig.self().page_id = page.page_id;
		LogConfig.self().page = page.page;
		CommonsConfig.getInstance().setPage_id(page.page_id);
		// 立即推送
		CpPageReferManager.setPreCpPage(page);
		// With syncProperty set, the push waits for property, although CpPageReferManager already
		// receives the page here.
		if (!page.wait_property) {
			page.push();
		}
	}

	/**
	 * Turns an empty string into null, so an empty property is sent as missing; the Object
	 * overload passes non-strings through unchanged.
	 */
	private static String formalValue(String value) {
		if ( value == null || value.length() <= 0) {
			return null;
		}
		return value;
	}

	private static Object formalValue(Object j_object) {
		if (j_object instanceof String) {
			return formalValue((String) j_object);
		}
		return j_object;
	}

	/**
	 * Replaces each missing part with N; for example, ("", 3, null, "x", "ok") yields
	 * "N-3-N-x-ok".
	 */
	public static String getPageOriginName(String page_name, int origin_name, String page_id, String source, String opstatus) {
		if (TextUtils.isEmpty(page_name)) {
			page_name = "N";
		}
		if (TextUtils.isEmpty(page_id)) {
			page_id = "N";
		}
		if (TextUtils.isEmpty(source)) {
			source = "N";
		}
		if (TextUtils.isEmpty(opstatus)) {
			opstatus = "N";
		}
		return String.format("%s-%d-%s-%s-%s", page_name, origin_name, page_id, source, opstatus);
	}

	/**
	 * Builds a map of t plus p, where p is lastRecord's property parsed as JSON. On any failure,
	 * including when no page has been pushed yet, the error is logged and only t is returned.
	 */
	public static Map<String, Object> getPagePMap(String t) {
		Map<String, Object> params_map = new HashMap<String, Object>();
		params_map.put("t", t);
		try {
			params_map.put("p", JsonUtils.parseJson(lastRecord.pageProperty.toString()));
		} catch (Exception e) {
			MyLog.error(CpPage.class, e);
		}
		return params_map;
	}

	/**
	 * Process-wide value shared by every page; this class only stores and returns it.
	 */
	private static Object sourceFrom;
	public static Object getSource() {
		return sourceFrom;
	}
	public static void setSource(Object from) {
		sourceFrom = from;
	}

	/**
	 * 和其他对象绑定，直到其他对象注销再一起推出
	 * @param page
	 * @param tag 对象引用指针即可，不是必须实现equals方法的
	 */
	public static void hold(CpPage page, Object tag) {
		if (tag != null && page != null) {
			CpPage old = cp_holder.put(tag, page);
			// Clearing the displaced page's tag stops its later release from removing the new
			// page's entry.
			if (old != null) {
				old.tag = null;
			}
			page.tag = tag;
		}
	}

	public static void ignoreSource(CpPage pape) {
		if (pape != null) {
			pape.ignore_source = true;
		}
	}

	/**
	 * 来源数据
	 * @param page
	 * @param org_class
	 * @param data
     */
	public static void origin(CpPage page, int org_class, Object ...data) {
		// The first origin wins, so a page that already has org keeps it. With org_class 5 and
		// data "a", 7 the result is "5_a_7".
		if (page == null || page.org != null) return;
		StringBuilder builder = new StringBuilder(String.valueOf(org_class));
		for (Object one : data) {
			builder.append('_');
			builder.append(String.valueOf(one));
		}
		page.org = builder.toString();
	}

	public static void origin(CpPage page, String org) {
		if (page == null || page.org != null) return;
		page.org = org;
	}

	public void setOrigin(String org) {
		this.org = org;
	}

	public void setOrigin(int org_class, Object... data) {
		// 以页面名作为匹配名缓存来源
		origin(org_class, page, data);
	}

	/**
	 * Unlike origin(CpPage, int, ...), this overwrites any org already set.
	 */
	public static void setOrigin(CpPage page, int org_class, Object ...data) {
		if (page == null)
			return;
		StringBuilder builder = new StringBuilder(String.valueOf(org_class));
		for (Object one : data) {
			builder.append('_');
			builder.append(String.valueOf(one));
		}
		page.org = builder.toString();
	}

	/**
	 * 匹配缓存来源渠道数据
	 * @param org_class
	 * @param origin_match_name
	 * @param data
	 */
	public static void origin(int org_class, String origin_match_name, Object ...data) {
		StringBuilder builder = new StringBuilder(String.valueOf(String.valueOf(org_class)));
		if (data != null) {
			for (Object one : data) {
				builder.append('_');
				builder.append(String.valueOf(one));
			}
		}
		// Without an originMatcher the built string is discarded; null data gives only the class,
		// so 2 becomes "2".
		if (LogConfig.self().originMatcher != null) {
			LogConfig.self().originMatcher.put(origin_match_name, builder.toString());
		}
	}

	/**
	 * 匹配缓存来源渠道数据
	 * @param org_class
	 * @param  origin_match_name
	 * @param data
	 */
	public static void origin(String org_class, String origin_match_name, Object ...data) {
		StringBuilder builder = new StringBuilder(org_class);
		if (data != null) {
			for (Object one : data) {
				builder.append('_');
				builder.append(String.valueOf(one));
			}
		}
		if (LogConfig.self().originMatcher != null) {
			LogConfig.self().originMatcher.put(origin_match_name, builder.toString());
		}
	}

	/**
	 * 以 default 为匹配名缓存来源渠道数据
	 * @param org_class
	 */
	public static void origin(int org_class) {
		// Same as originDf with no data, so the default entry holds only the class number.
		origin(org_class, "default", new Object[0]);
	}

	public static void originDf(int org_class, Object ...data) {
		origin(org_class, "default", data);
	}

	public static void property(CpPage page, Object o) {
		if (page == null)
			return;
		page.pageProperty = o;
		// Pushes only while the wait flag from syncProperty is set, and clears it, so this path
		// sends a page once; otherwise the property is only stored for a later build.
		if (page.wait_property) {
			page.wait_property = false;
			page.push();
		}
	}

	private void push() {
		CpPage.lastRecord = this;
		LPageParam param = build();
		// build returns null only when page is null; then the hold binding stays and nothing is
		// sent.
		if (param == null) {
			return ;
		}
		// 释放资源
		release();
		// 发送
		summit(param);
	}

	/**
	 * Removes this page's hold entry after sending, so cp_holder stops keeping it.
	 */
	private void release() {
		if (tag != null) {
			cp_holder.remove(tag);
			tag = null;
		}
	}

	public static void rename(CpPage page, String name) {
		if (page == null) return;
		// 设置参数昵称
		SourcePage.setProperty(page.sourcePage, 0, name);
		// 修改昵称
		page.page = name;
		// Reuses the start_time from enter, so the renamed id keeps the same time suffix.
		page.page_id = page.page + '_' + page.start_time;
		if (page.node != null) {
			page.node.put(R.id.node_page_id, page.page_id);
			page.node.put(R.id.node_page, page.page);
		}
	}

	/**
	 * 取出被持有的CpPage
	 * @param tags 对象引用指针即可，不是必须实现equals方法的
	 * @return
	 */
	public static CpPage retrieve(Object... tags) {
		// Removes the entry for every given tag and clears each page's tag, but returns only the
		// first page found. Null tags are skipped, and null is returned when none match.
		if (tags == null || tags.length <= 0) {
			return null;
		}
		CpPage retrieved = null;
		for (int i = 0; i < tags.length; i++) {
			Object tag = tags[i];
			if (tag == null) continue ;
			CpPage item = cp_holder.remove(tag);
			if (item == null) continue ;
			item.tag = null;
			if (retrieved == null) {
				retrieved = item;
			}
		}
		return retrieved;
	}

	/**
	 * The option is copied into the LPageParam on the next build.
	 */
	public static void sendOption(CpPage page, CpOption option) {
		if (page == null) return;
		page.option = option;
	}

	/**
	 * 组装本次cppage发送的数据
	 * @return
	 */
	public LPageParam build() {
		LPageParam param = null;
		if (page != null) {
			param = new LPageParam();
			param.page = page;
			// Must run before formalValue so that a null property is replaced by a CpProperty
			// holding the common params.
			appendCommonProperties(pageProperty);
			param.page_propety = formalValue(pageProperty); // property 是对象型数据
			// String.valueOf gives "null" when no origin was resolved.
			param.page_origin = String.valueOf(org);
			param.activity_starttime = this.start_time;
			param.page_id = this.page_id;
			param.mid = CommonsConfig.getInstance().getMid();
			param.service = "mobile.page.logger";
			param.vipruid = CommonsConfig.getInstance().getUserId();
			param.app_name = CommonsConfig.getInstance().getAppName();
			param.app_version = CommonsConfig.getInstance().getApp_version();
			param.setOption(this.option);
			param.session_id = CommonsConfig.getInstance().getSession_id(); // session

			// A pending click is attached to this page and then cleared in CpEvent, so the next
			// page does not repeat it.
			String latest_activity = CpEvent.getLatestClickActivity();
			if (latest_activity != null) {
				latestClickActivity = latest_activity;
				latestClickActivityParams = CpEvent.getLatestClickActivityParams();
				param.activity = latestClickActivity;
				param.activity_param = latestClickActivityParams;
				Log.i("LATEST_ACTIVITY", "cppage:" + param.page + ", latest_activity: " + latestClickActivity);
				CpEvent.setLatestClickActivity("");
				CpEvent.setLatestClickActivityParams("");
			}
		}

		// Set after the common params are written, so the first build reports is_back_page 0 and
		// any later build of the same page reports 1.
		isBackPage = true;
		return param;
	}

	private static void summit(LPageParam param) {
		// 汇报数据
		DataStrategy.Record(param);
	}

	/**
	 * 只在尚未绑定时保存 SourceContext
	 *
	 * @param sc
	 */
	public void bindSourceContext(SourceContext sc) {
		if (sourceContext == null) sourceContext = sc;
	}

	/**
	 * 尚无来源时，先按页面名、再按 default 从 originMatcher 取出来源，都没有则为 -99
	 */
	public void getOrigin() {
		if (org == null) {
			if (LogConfig.self().originMatcher == null) {
				org = "-99";
			} else {
				// remove consumes the cached entry, so each origin is given to one page only.
				String origin = LogConfig.self().originMatcher.remove(page);
				if (origin == null) {
					origin = LogConfig.self().originMatcher.remove("default");
				}
				if (origin != null) org = origin;
				else org = "-99";
			}
		}
	}

	public String getOrgString(){
		return org;
	}

	public String getPage() {
		return this.page;
	}

	public Object getProperty() {
		return pageProperty;
	}

	public String getRefer_page_id() {
		return refer_page_id;
	}
	
	public void setRefer_page_id(String refer_page_id) {
		this.refer_page_id = refer_page_id;
	}

	public Object getSourceForCpclick() {
		return lastSource;
	}

	/**
	 * Reuses the given map or creates one and overwrites the common keys. oa_account is written
	 * only when preferences hold a non-empty value; otherwise any earlier value under that key
	 * stays.
	 */
	public HashMap<String, String> getCommonPropertyMap(HashMap<String, String> params) {
		if (params == null) {
			params = new HashMap<>();
		}
		params.put("is_back_page", isBackPage ? "1" : "0");
		params.put("refer_page_id", getRefer_page_id());
	    params.put("selected_vendor_code", CommonsConfig.getInstance().getVendorCode());
		params.put("selected_brand_store_sn", CommonsConfig.getInstance().getBrandStoreSn());
		String oa_account = PreferencesUtils.getValue(PreferencesUtils.OA_ACCOUNT, String.class);
		if (!TextUtils.isEmpty(oa_account)) {
			params.put("oa_account", oa_account);
		}
		return params;
	}

	/**
	 * 延缓cppage保存来源数据的时机，同时使得cppage可以合并属性数据，
	 * 然后以最后的时机进行推出。
	 * 例子：利用syncProperty延迟cppage，使得它能等待fragment传递值，一起推送。
	 * @return
	 */
	public CpPage syncProperty() {
		wait_property = true;
		return this;
	}

	@Override
	public String toString() {
		return "CpPage{page='" + page + "', page_id='" + page_id + "', refer_page_id='" + refer_page_id + "'}";
	}
}
