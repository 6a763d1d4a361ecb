/*
 * Static helpers for the Cordova bridge. getAppBaseInfo turns a list of requested info keys into a
 * map of device, user and app values, and sends the device identifier only in encrypted form.
 * getModuleParams unpacks call arguments into key and value-list pairs. getSupportModule,
 * getModuleSupportApi and isHasEvent use reflection over constants classes to report which
 * modules, APIs and events are supported. pluginMap links module names to those constants classes;
 * it is seeded in a static block and can be extended through addPluginMap.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.security.sign.VCSPSecurityConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class VCSPCordovaUtils {

    /**
     * These public keys, along with the private BASEINFO_TYPE ones below, are the strings
     * getAppBaseInfo recognises in its request list.
     */
    public static final String BASEINFO_APP_DEBUG_MODE = "BASEINFO_APP_DEBUG_MODE";
    public static final String BASEINFO_APP_PREVIEW_MODE = "BASEINFO_APP_PREVIEW_MODE";
    public static final String BASEINFO_APP_PREVIEW_TIME = "BASEINFO_APP_PREVIEW_TIME";
    public static final String BASEINFO_APP_PAGE_ID = "BASEINFO_APP_PAGE_ID";

    /***
     * 用于获取基础信息
     */

    /***
     * 当前设备使用的平台
     * */
    private static final String BASEINFO_TYPE_PLATFROM = "BASEINFO_TYPE_PLATFROM";

    /***
     * 分辨率
     * */
    private static final String BASEINFO_TYPE_RESOLUTION = "BASEINFO_TYPE_RESOLUTION";

    /***
     * 设备型号
     * */
    private static final String BASEINFO_TYPE_MODEL = "BASEINFO_TYPE_MODEL";


    public static final String BASEINFO_TYPE_MANUFACTURER = "BASEINFO_TYPE_MANUFACTURER";


    public static final String BASEINFO_TYPE_MANUFACTURER_LVID = "BASEINFO_TYPE_MANUFACTURER_LVID";

    /***
     * 网络连接类型
     * */
    private static final String BASEINFO_TYPE_NETWORK = "BASEINFO_TYPE_NETWORK";

    /***
     * wifi
     * */
    private static final String BASEINFO_TYPE_WIFI = "BASEINFO_TYPE_WIFI";

    /***
     * 渠道
     * */
    private static final String BASEINFO_TYPE_CHANNEL = "BASEINFO_TYPE_CHANNEL";

    /***
     * 用户类型
     * */
    private static final String BASEINFO_TYPE_USERTYPE = "BASEINFO_TYPE_USERTYPE";

    /***
     * 用户名
     * */
    private static final String BASEINFO_TYPE_USERNAME = "BASEINFO_TYPE_USERNAME";

    /***
     * 用户id
     * */
    private static final String BASEINFO_TYPE_USERID = "BASEINFO_TYPE_USERID";

    /***
     * 用户token
     * */
    private static final String BASEINFO_TYPE_USERTOKEN = "BASEINFO_TYPE_USERTOKEN";

    /***
     * 设备IMEI,加密后传递
     * */
    public static final String BASEINFO_TYPE_VENDOR_UUID  = "BASEINFO_TYPE_VENDOR_UUID";

    /***
     * 手机是否有指纹权限
     * */
    private static final String BASEINFO_TYPE_CANUSETOUCHID = "BASEINFO_TYPE_CANUSETOUCHID";

    /***
     * 手机电量
     * */
    private static final String BASEINFO_TYPE_BATTERY = "BASEINFO_TYPE_BATTERY";

    /***
     * 重力感应
     * */
    private static final String BASEINFO_TYPE_ANGLE = "BASEINFO_TYPE_ANGLE";
    /***
     * 位置
     * */
    public static final String BASEINFO_TYPE_LOCATION = "BASEINFO_TYPE_LOCATION";

    /***
     * 磁盘占用百分比
     * */
    private static final String BASEINFO_TYPE_DISK_USAGE = "BASEINFO_TYPE_DISK_USAGE";

    /***
     * did
     * */
    private static final String BASEINFO_TYPE_DID  = "BASEINFO_TYPE_DID";
    
    
    /**
     * Maps each module name to a class whose public static String fields name the APIs that module
     * supports; the keys are what getSupportModule returns.
     */
    private static Map<String,Class> pluginMap = new HashMap<>();
    
    static {
    	    pluginMap.put("base", VCSPCordovaActionConstants.base.class);
    	    pluginMap.put("ui", VCSPCordovaActionConstants.ui.class);
    		pluginMap.put("security", VCSPCordovaActionConstants.security.class);
    }
    
    public static void addPluginMap(String module, Class cls) {
    	// Adding a name that already exists replaces that module's class; the HashMap is not
    	// synchronized.
    	pluginMap.put(module, cls);
    }
    
    /**
     * Each requested key is matched against the known constants, and keys that match none are
     * skipped. A repeated key simply writes the same entry again.
     */
    public static Map<String,String> getAppBaseInfo(Context context, List<String> baseInfoTypeList) {
        Map<String,String> result = new HashMap<String,String>();
        Map<String,String> securityMap = new HashMap<String,String>();
        
        // A list that VCSPSDKUtils.isNull rejects yields an empty map rather than an exception.
        if (VCSPSDKUtils.isNull(baseInfoTypeList)) {
            return result;
        }
        for (String baseInfoType : baseInfoTypeList) {
            if (BASEINFO_TYPE_PLATFROM.equals(baseInfoType)) {
                result.put(baseInfoType,"android");
            } else if (BASEINFO_TYPE_RESOLUTION.equals(baseInfoType)) {
                // Width and height are joined with "*", giving a value such as "1080*1920".
                result.put(baseInfoType,String.valueOf(VCSPCommonsConfig.getScreenWidth())+"*"+String.valueOf(VCSPCommonsConfig.getScreenHeight()));
            } else if (BASEINFO_TYPE_MODEL.equals(baseInfoType)) {
                result.put(baseInfoType,Build.MODEL);
            } else if (BASEINFO_TYPE_NETWORK.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPSDKUtils.getNetWorkType(context));
            } else if (BASEINFO_TYPE_CHANNEL.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getStandByID());
            } else if (BASEINFO_TYPE_USERTYPE.equals(baseInfoType)) {
                result.put(baseInfoType, VCSPCommonsConfig.getUserType());
            } else if (BASEINFO_TYPE_USERNAME.equals(baseInfoType)) {
                result.put(baseInfoType, VCSPCommonsConfig.getUserName());
            } else if (BASEINFO_TYPE_USERID.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getUserID());
            } else if (BASEINFO_TYPE_USERTOKEN.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getUserToken());
            } else if (BASEINFO_TYPE_VENDOR_UUID.equals(baseInfoType)) {
                // The identifier is kept out of result and only added below in encrypted form.
                String imei = (VCSPSDKUtils.getIMEI(context)); 
                securityMap.put(baseInfoType, imei);
            } else if (BASEINFO_TYPE_CANUSETOUCHID.equals(baseInfoType)) {
                // Always reported as "0"; no device check is made.
                result.put(baseInfoType,"0");
            } else if (BASEINFO_TYPE_BATTERY.equals(baseInfoType)) {
                result.put(baseInfoType,String.valueOf(VCSPSDKUtils.getBatteryLevel()));
            } else if (BASEINFO_TYPE_ANGLE.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getAngle());
            } else if (BASEINFO_TYPE_DISK_USAGE.equals(baseInfoType)) {
                try {
                    // The used percentage is 100 minus the free share, truncated to an int; for
                    // example, 25 of 100 free gives 100 - 25 = 75, and 1 of 3 free gives 100 - 33
                    // = 67.
                    result.put(baseInfoType,String.valueOf(100 - (int) ((float) VCSPSDKUtils.getRomAvailableSize() / VCSPSDKUtils
                                    .getRomTotalSize() * 100.0F)));
                } catch (Throwable e) {
                    // A Throwable from the size queries is caught, and the key is then left out of
                    // the map.
                    e.printStackTrace();
                }
                
            } else if (BASEINFO_TYPE_DID.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getDid());
            } else if (BASEINFO_TYPE_WIFI.equals(baseInfoType)) {
            	
            } else if (BASEINFO_TYPE_LOCATION.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getLocation());
            } else if (BASEINFO_TYPE_MANUFACTURER.equals(baseInfoType)) {
                String manufacturer = Build.MANUFACTURER;
                // The key is left out, not set empty, when the value is empty; the lvid branch
                // below does the same.
                if (!TextUtils.isEmpty(manufacturer)) {
                	result.put(baseInfoType,manufacturer);
                }
            } else if (BASEINFO_TYPE_MANUFACTURER_LVID.equals(baseInfoType)) {
                String lvid = VCSPCommonsConfig.getLvid();
                if (!TextUtils.isEmpty(lvid)) {
                	result.put(baseInfoType,lvid);
                }
            } else if (BASEINFO_APP_DEBUG_MODE.equals(baseInfoType)) {
                result.put(baseInfoType,String.valueOf(VCSPCommonsConfig.isDebug()));
            } else if (BASEINFO_APP_PREVIEW_MODE.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getEnablePreviewMode() ? "1" : "0");
            } else if (BASEINFO_APP_PREVIEW_TIME.equals(baseInfoType)) {
                // For example, preview on with a time of 30 gives "30", while preview off, or a
                // time of 0 or less, gives "0".
                result.put(baseInfoType,VCSPCommonsConfig.getEnablePreviewMode() && VCSPCommonsConfig.getPreviewTime() > 0
                        ? String.valueOf(VCSPCommonsConfig.getPreviewTime()) : "0");
            } else if (BASEINFO_APP_PAGE_ID.equals(baseInfoType)) {
                result.put(baseInfoType,VCSPCommonsConfig.getPageId());
            }
        }
        // Only the vendor UUID branch fills securityMap, so this block runs only when that key was
        // requested.
        if (!securityMap.isEmpty()) {
            String skey =  VCSPCommonsConfig.getSKey();
            Iterator<Map.Entry<String,String>> iterator = securityMap.entrySet().iterator();             
                    String str = "";
                    while(iterator.hasNext()) {
                        Map.Entry<String,String> entry = iterator.next(); 
                        // Builds a query string such as key=value& for each entry; the trailing
                        // '&' is cut below.
                        str = str + entry.getKey() + "=" + entry.getValue() + "&";  
                    }
                    str = str.length() > 0 ? str.substring(0, str.length() - 1) : str;
                    // The plain payload never goes into result; only skey, the version marker "0"
                    // and the encoded data do.
                    result.put("skey", skey);
                    result.put("eversion", String.valueOf(0));
                    result.put("edata", VCSPSecurityConfig.encodeStr(context, str, 0));
                }
        return result;
    }

    public static String getAppVersion() {
        return VCSPCommonsConfig.getAppVersion();
    }

    // 从JSONArray中获取相应的cordovaParam参数
    public static List<VCSPCordovaParam> getModuleParams(JSONArray args) throws JSONException {
        // Reads only the first element of args. It must be a JSONObject whose values are JSON
        // arrays of strings, so other shapes throw ClassCastException to the caller.
        List<VCSPCordovaParam> moduleParams = new ArrayList<VCSPCordovaParam>();
        // An empty array gives an empty list; a null args would fail on this call.
        if (args.length() == 0)
            return moduleParams;
        JSONObject jsonObject = (JSONObject) args.get(0);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            VCSPCordovaParam cordovaParam = new VCSPCordovaParam();
            String key = keys.next();
            cordovaParam.key = key;
            JSONArray jsonArray = (JSONArray) jsonObject.get(key);
            List<String> valueList = new ArrayList<String>();
            for (int i =0; i < jsonArray.length(); i++) {
                // The cast needs each element to be a string, so a number or a nested object
                // throws ClassCastException.
                String value = (String)jsonArray.get(i);
                valueList.add(value);
            }
            // Only valueList is filled here; the value field stays unset.
            cordovaParam.valueList = valueList;
            moduleParams.add(cordovaParam);
        }
        return moduleParams;
    }

    // 获取各个module能支持的api
    public static Map<String, List<String>> getModuleSupportApi(List<String> modules) {
    	// Builds a map from each registered module name to its API names, read from the public
    	// fields of its constants class; names with no class registered are left out.
    	Map<String, List<String> > moduleToApiMap = new HashMap<String, List<String> >();
    	for (String module : modules) {
    		if (pluginMap.get(module) == null) {
    			continue;
    		} 
    		List<String> apiList = new ArrayList<String>();
    		try {
    			Class c = pluginMap.get(module);
        		Field[] fields = c.getDeclaredFields();
        		for(Field field:fields){
            		if (Modifier.isPublic(field.getModifiers())) {
            			String name = field.getName();
            			// Passing the class as the instance works only for static fields, since
            			// Field.get ignores the object for those. A non-static or null public
            			// field throws, and the catch below keeps whatever the list held up to
            			// that point.
            			String value = field.get(c).toString();
            			VCSPMyLog.info(VCSPCordovaUtils.class,"该类的内部变量有:" + name + " 值是： " + value);
            			if (VCSPSDKUtils.notNull(field.get(c).toString())) {
            				apiList.add(field.get(c).toString());
            			}
            		}
            		
            	}
    		} catch(Exception e) {
    			VCSPMyLog.error(VCSPCordovaUtils.class, "checkSupportApi fail");
    		}
    		// The module gets an entry even when reflection failed part-way, so its list may be
    		// partial or empty.
    		moduleToApiMap.put(module, apiList);
    	}
    	return moduleToApiMap;
    }

    // 获取cordova插件能支持的模块
    public static List<String> getSupportModule() {
    	// Lists the module names registered in pluginMap in HashMap iteration order, which is
    	// unspecified.
    	List<String> supportModule = new ArrayList<String>();
    	try {
    		Map<String,Class> pluginMapTmp;
    		if ((pluginMapTmp = pluginMap) != null) {
    			for ( Map.Entry<String, Class> entry : pluginMapTmp.entrySet()) {
    				String key = entry.getKey();
    				VCSPMyLog.info(VCSPCordovaUtils.class,"对应的模块名称: " + key);
    				supportModule.add(entry.getKey());
    			}
    		} 
    	} catch (Exception e) {
    		VCSPMyLog.error(VCSPCordovaUtils.class, "getSupportModule fail");
    	}
    	return supportModule;
    }
    
    // 是否为支持的事件
    public static boolean isHasEvent(String eventType) {
    	// Returns true only when eventType equals the value of a public field in CordovaEvent;
    	// otherwise it returns false, including when reflection fails.
    	if (VCSPSDKUtils.isNull(eventType)) {
    		return false;
        }
        
    	try {
    		Class cls = CordovaEvent.class;
    		Field[] fields = cls.getDeclaredFields();
            for(Field field:fields){
            	if (Modifier.isPublic(field.getModifiers())) {
        			String name = field.getName();
        			String value = field.get(CordovaEvent.class).toString();
        			VCSPMyLog.info(VCSPCordovaUtils.class,"CordovaEvent的内部变量有:" + name + " 值是： " + value);
        			if (eventType.equals(field.get(CordovaEvent.class).toString())) {
                        return true;
                    }
        		}
        	}
    	} catch (Exception e) {
    		VCSPMyLog.error(VCSPCordovaUtils.class,"isHasEvent fail");
    	}
    	return false;
    }
    
    /**
     * Its public static String fields act as the list of supported event types for isHasEvent;
     * adding a field here adds a supported event.
     */
    public static class CordovaEvent {
    	public static final String event_type_open_camera_result = "event_type_open_camera_result";
    }
}
