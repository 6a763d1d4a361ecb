/*
 * Helpers for the logging pipeline. They rebuild a CpPage from Intent extras and enter it, split
 * batch log lists at a size limit, and read send options (batch, real-time, HTTP method, domain
 * flag) from CpOption objects or their JSON. They also classify throwables as network failures and
 * turn empty values into placeholders. A lazily created single instance holds four plain int
 * counters of page and event params, raised by statisticsSingle and statisticsBatch. The save
 * methods add those counters into the stored "page_time" and "activity_time" totals once a counter
 * reaches the threshold or when forced.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvevo.jalsalia.commons.api.exception.BadRouteException;
import com.ralvevo.jalsalia.commons.api.exception.CartNoGoodsException;
import com.ralvevo.jalsalia.commons.api.exception.ErrorLoginIDException;
import com.ralvevo.jalsalia.commons.api.exception.ErrorPasswordException;
import com.ralvevo.jalsalia.commons.api.exception.FavourableErrorException;
import com.ralvevo.jalsalia.commons.api.exception.LoginFaildException;
import com.ralvevo.jalsalia.commons.api.exception.NetworkErrorException;
import com.ralvevo.jalsalia.commons.api.exception.NetworkLimitException;
import com.ralvevo.jalsalia.commons.api.exception.NoDataException;
import com.ralvevo.jalsalia.commons.api.exception.NoGoodsException;
import com.ralvevo.jalsalia.commons.api.exception.NoSizeException;
import com.ralvevo.jalsalia.commons.api.exception.NoStockException;
import com.ralvevo.jalsalia.commons.api.exception.NotConnectionException;
import com.ralvevo.jalsalia.commons.api.exception.NotForSaleException;
import com.ralvevo.jalsalia.commons.api.exception.NotSellingException;
import com.ralvevo.jalsalia.commons.api.exception.OutOfBoundException;
import com.ralvevo.jalsalia.commons.api.exception.OverLimitException;
import com.ralvevo.jalsalia.commons.api.exception.RequireParameterMissException;
import com.ralvevo.jalsalia.commons.api.exception.ServerErrorlException;
import com.ralvevo.jalsalia.commons.api.exception.UserNotExistsException;
import com.ralvevo.jalsalia.commons.api.exception.UserNotFoundeException;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.batch.LogInfo;
import com.ralvevo.jalsalia.commons.logger.param.LBaseParam;
import com.ralvevo.jalsalia.commons.logger.param.LEventParam;
import com.ralvevo.jalsalia.commons.logger.param.LPageParam;
import com.ralvevo.jalsalia.commons.logger.param.PushParam;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

public class LogUtils {
	private static LogUtils self;
	/**
	 * Count at which a counter is added into preferences by the save methods.
	 */
	private final int MAX_STATISTICS = 50;
	/**
	 * Single counters count params passed one at a time, batch counters count params inside lists,
	 * and each goes back to zero after it is saved.
	 */
	private int single_page_times = 0;
	private int single_active_times = 0;
	private int batch_page_times = 0;
	private int batch_active_times = 0;

	private LogUtils() {
	};

	/**
	 * Returns null when the intent is null or lacks "cp_page_name", so callers must check before
	 * use.
	 */
	public static CpPage createCpPageFromIntent(Context context, Intent intent) {
		String pageName = intent == null ? null : intent.getStringExtra("cp_page_name");
		CpPage cpPage = null;
		if (pageName != null) {
			cpPage = new CpPage(context, pageName);
			// -1 is the fallback given to getIntExtra, so an origin of -1 is treated as absent and
			// never set.
			int origin = intent.getIntExtra("cp_page_origin", -1);
			if (origin != -1) {
				cpPage.setOrigin(origin);
			} 
			// The extra must be a HashMap of strings for this cast, and a non-empty map here takes
			// precedence over the string form below.
			@SuppressWarnings("unchecked")
			HashMap<String, String> propertyValues = (HashMap<String, String>) intent.getSerializableExtra("cp_properties");
			if (propertyValues != null && !propertyValues.isEmpty()) {
				CpProperty property = new CpProperty();
				for (String key : propertyValues.keySet()) {
					property.put(key, propertyValues.get(key));
				}
				CpPage.property(cpPage, property);
			} else {
				// Only reached when the map extra is null or empty.
				String propertyString = intent.getStringExtra("cp_page_propety");
				if (propertyString != null) {
					CpPage.property(cpPage, propertyString); // 如果propertyString为空不会覆盖之前的属性。
				}
			}
		}
		return cpPage;
	}

	/**
	 * Splits the list into its first top items and the rest. Example: 5 items with top 3 gives pre
	 * = items 0..2 and rest = items 3..4. For a null list, or when size is at most top, the same
	 * list object comes back first with null second. A non-empty list with top 0 or less gives an
	 * empty pre and all items in rest.
	 */
	public static Pair<List<LogInfo>, List<LogInfo>> getTopBatchLogs(List<LogInfo> list, int top) {
		if (list == null) {
			return new Pair<List<LogInfo>, List<LogInfo>>(list, null);
		} else {
			if (list.size() > top) {
				List<LogInfo> pre = new ArrayList<LogInfo>();
				List<LogInfo> rest = new ArrayList<LogInfo>();
				for (int i = 0; i < list.size(); i++) {
					if (i < top) {
						pre.add(list.get(i));
					} else {
						rest.add(list.get(i));
					}
				}
				return new Pair<List<LogInfo>, List<LogInfo>>(pre, rest);
			} else {
				return new Pair<List<LogInfo>, List<LogInfo>>(list, null);
			}
		}
	}

	/**
	 * Null and any object other than CpOption give false.
	 */
	public static boolean isBatch(Object clazz) {
		boolean batch = false;
		if (clazz instanceof CpOption) {
			batch = ((CpOption) clazz).isBatch;
		}
		return batch;
	}

	/**
	 * Transport failures listed first count as network errors, and the listed business exceptions
	 * never do. A JalsaLiaException not matched earlier counts only when its code is not "1" and
	 * the device reports no network. Any other throwable, including null, gives false.
	 */
	public static boolean isNetworkExp(Throwable e) {
		if (e instanceof NetworkErrorException) {
			return true;
		} else if (e instanceof NotConnectionException) {
			return true;
		} else if (e instanceof NetworkLimitException) {
			return true;
		} else if (e instanceof SocketTimeoutException) {
			return true;
		} else if (e instanceof ConnectException) {
			return true;
		} else if (e instanceof ProtocolException) {
			return true;
		} else if (e instanceof NoRouteToHostException) {
			return true;
		} else if (e instanceof UnknownHostException) {
			return true;
		} else if (e instanceof SSLHandshakeException) {
			return true;
		} else if (e instanceof NoDataException) {
			return false;
		} else if (e instanceof UserNotFoundeException) {
			return false;
		} else if (e instanceof OverLimitException) {
			return false;
		} else if (e instanceof NotSellingException) {
			return false;
		} else if (e instanceof UserNotExistsException) {
			return false;
		} else if (e instanceof ServerErrorlException) {
			return false;
		} else if (e instanceof RequireParameterMissException) {
			return false;
		} else if (e instanceof FavourableErrorException) {
			return false;
		} else if (e instanceof CartNoGoodsException) {
			return false;
		} else if (e instanceof NotForSaleException) {
			return false;
		} else if (e instanceof NoStockException) {
			return false;
		} else if (e instanceof NoSizeException) {
			return false;
		} else if (e instanceof NoGoodsException) {
			return false;
		} else if (e instanceof LoginFaildException) {
			return false;
		} else if (e instanceof ErrorPasswordException) {
			return false;
		} else if (e instanceof ErrorLoginIDException) {
			return false;
		} else if (e instanceof BadRouteException) {
			return false;
		} else if (e instanceof OutOfBoundException) {
			return false;
		} else if (e instanceof JalsaLiaException) {
			if ("1".equals(((JalsaLiaException) e).code)) {
				return false;
			} else {
				// Connectivity is read at call time, so the same exception can be classified
				// differently as the network changes.
				return !SDKUtils.isNetworkAvailable(CommonsConfig.getInstance().getContext());
			}
		}
		return false;
	}

	/**
	 * Null or empty text, a parse exception, or a null parse result all leave the answer false,
	 * and exceptions are swallowed.
	 */
	public static boolean isNewDomain(String newDomain) {
		boolean isNewDomain = false;
		if (!TextUtils.isEmpty(newDomain)) {
			CpOption cpOption;
			try {
				cpOption = JsonUtils.parseJson2Obj(newDomain, CpOption.class);
				if (cpOption != null) {
					isNewDomain = cpOption.isNewDomain;
				}
			} catch (Exception e) {
			}
		}
		return isNewDomain;
	}

	public static String parseValue(String value) {
		// Null or empty becomes "n".
		return TextUtils.isEmpty(value) ? "n" : value;
	}

	public static String parseValue(Integer value) {
		// Null and -99 both become "n"; for example 5 gives "5" and -99 gives "n".
		return value == null ? "n" : -99 == value ? "n" : String.valueOf(value);
	}

	/**
	 * Creates the shared instance on first call and returns the same one after.
	 */
	public static LogUtils self() {
		if (self == null) {
			self = new LogUtils();
		}
		return self;
	}

	public static boolean sendCpFromIntent(Context context, Intent intent) {
		CpPage cpPage = createCpPageFromIntent(context, intent);
		boolean sent = cpPage != null;
		if (sent) {
			// A page is entered only when the intent carried a page name.
			CpPage.enter(cpPage);
		}
		return sent;
	}

	public static String valueOf(String value) {
		// Null or empty becomes "-99".
		return valueOf(value, "-99");
	}

	public static String valueOf(String value, String defaultValue) {
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	/**
	 * For LBaseParam or PushParam, returns the option's toString only when the option is a
	 * CpOption, otherwise null. Any other object, null included, throws IllegalArgumentException.
	 */
	public String getExtraOption(Object log) {
		String extra = null;
		if (log instanceof LBaseParam) {
			LBaseParam bp = (LBaseParam) log;
			Object option = bp.getOption();
			if (option instanceof CpOption) {
				extra = option.toString();
			}
		} else if (log instanceof PushParam) {
			PushParam pp = (PushParam) log;
			Object option = pp.getOption();
			if (option instanceof CpOption) {
				extra = option.toString();
			}
		} else {
			throw new IllegalArgumentException("log object has not method called \"getOption\".");
		}
		return extra;
	}

	/**
	 * Parses the option text as JSON and returns its httpMethod; empty text, parse failure or a
	 * null result give 0.
	 */
	public int getSendMethod(String extraOption) {
		int method = 0;
		if (!TextUtils.isEmpty(extraOption)) {
			CpOption cpOption;
			try {
				cpOption = JsonUtils.parseJson2Obj(extraOption, CpOption.class);
				if (cpOption != null) {
					method = cpOption.httpMethod;
				}
			} catch (Exception e) {
			}
		}

		return method;
	}

	/**
	 * Unlike getExtraOption, a PushParam or any other type gives false here instead of throwing.
	 */
	public boolean isRealTime(Object log) {
		boolean isRealTime = false;
		if (log instanceof LBaseParam) {
			LBaseParam bp = (LBaseParam) log;
			Object option = bp.getOption();
			if (option instanceof CpOption) {
				isRealTime = ((CpOption) option).realTime;
			}
		}
		return isRealTime;
	}

	/**
	 * Both save methods write the same two keys, so single and batch counts add into one total.
	 * Example: stored page_time 120 and batch_page_times 50 stores 170 and resets the counter to
	 * 0. With force set, counters below 50 are added too.
	 */
	public void saveBatchStatistics(Context context,boolean force) {
		if (batch_page_times >= MAX_STATISTICS || force) {
			long current = CommonPreferencesUtils.getValueByKey("page_time", Long.class);
			CommonPreferencesUtils.addConfigInfo("page_time", current + batch_page_times);
			batch_page_times = 0;
		}
		
		// The event counter is checked on its own, so it can be saved while the page counter is
		// not.
		if (batch_active_times >= MAX_STATISTICS || force) {
			long current = CommonPreferencesUtils.getValueByKey("activity_time", Long.class);
			CommonPreferencesUtils.addConfigInfo("activity_time", current + batch_active_times);
			batch_active_times = 0;
		}
	}
	
	public void saveSingleStatistics(Context context,boolean force) {
		if (single_page_times >= MAX_STATISTICS || force) {
			long current = CommonPreferencesUtils.getValueByKey("page_time", Long.class);
			CommonPreferencesUtils.addConfigInfo("page_time", current + single_page_times);
			single_page_times = 0;
		}
		
		if (single_active_times >= MAX_STATISTICS || force) {
			long current = CommonPreferencesUtils.getValueByKey("activity_time", Long.class);
			CommonPreferencesUtils.addConfigInfo("activity_time", current + single_active_times);
			single_active_times = 0;
		}
	}
	
	public void statisticsBatch(List<Object> list){
		// A null list is ignored, and objects that are neither page nor event params are not
		// counted.
		if (list != null) {
			for (Object obj : list) {
				if (obj instanceof LPageParam) {
					batch_page_times++;
				} else if (obj instanceof LEventParam) {
					batch_active_times++;
				}
			}
		}
	}
	
	public void statisticsSingle(Object obj) {
		// Objects that are neither page nor event params leave both counters unchanged.
		if (obj instanceof LPageParam) {
			single_page_times++;
		} else if (obj instanceof LEventParam) {
			single_active_times++;
		}
	}
}
