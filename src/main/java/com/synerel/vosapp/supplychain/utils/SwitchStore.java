/*
 * Switches the app's current store and refreshes the brand list through the backend. With the
 * listener constructor, it loads the saved store list and sends a StoreInfoRequest through
 * switchStore or switchStoreById. On success, applyStore records the store in preferences and
 * shared config, clears brand data, notifies the listener and posts SwitchStoreSuccessEvent. With
 * the callback constructor, requestStoreList posts to the brand-list endpoint, and
 * handleBrandResponse saves the parsed BrandInfo list and reports through the callback. Each
 * constructor sets only one receiver of results, so the other flow's notifications are skipped
 * while the rest of its work still runs.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.SwitchStoreSuccessEvent;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.supplychain.http.HttpCallback;
import com.synerel.vosapp.supplychain.http.VosHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.synerel.vosapp.commons.logic.service.ApiUrls;
import com.synerel.vosapp.supplychain.service.StoreInfoRequest;

public class SwitchStore {
    private final Context context;
    private SwitchStore.SwitchResultListener listener;
    private SwitchStore.SwitchStoreCallback callback;
    /**
     * Stores parsed from the saved INFO_LIST. Only the listener constructor sets it, and
     * findInfoById searches it.
     */
    private List infoList;
    /**
     * Id of the target store, set before each request so onStoreListResult can look it up.
     */
    private String storeId;
    /**
     * onError reaches only the callback. onSuccess hands over the body as is; handleBrandResponse
     * turns invalid JSON into onFailure.
     */
    private final HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void onError(String str, int i) {
            if (callback != null) {
                callback.onFailure();
            }

        }

        @Override
        public void onSuccess(String str) {
            handleBrandResponse(str);
        }
    };

    /**
     * Linear scan that keeps the last entry whose id equals the given one. Returns null when
     * infoList is null or holds no match. Every entry needs a non-null id for the comparison.
     */
    private BasicInfo findInfoById(String id) {
        BasicInfo result = null;

        for(int i = 0; infoList != null && i < infoList.size(); ++i) {
            if (((BasicInfo)infoList.get(i)).id.equals(id)) {
                result = (BasicInfo)infoList.get(i);
            }
        }

        return result;
    }

    /**
     * The progress dialog is dismissed before branching. A null response and a non-success
     * response both report failure.
     */
    private void onSwitchResult(BasicInfo basicInfo, ApiResponseObj response) {
        SimpleProgressDialog.dismiss();
        if(response == null) {
            if (listener != null) {
                listener.onSwitchFailure();
            }
        } else if (response.isSuccess()){
            applyStore(basicInfo);
        } else {
            if (listener != null) {
                listener.onSwitchFailure();
            }
        }
    }

    /**
     * Unlike onSwitchResult, the store details come from the saved list. A successful response for
     * an id not in infoList still ends in onSwitchFailure.
     */
    private void onStoreListResult(ApiResponseObj response) {
        SimpleProgressDialog.dismiss();
        if(response == null) {
            if (listener != null) {
                listener.onSwitchFailure();
            }
        } else if (response.isSuccess()) {
            BasicInfo basicInfo = findInfoById(storeId);
            if (basicInfo != null) {
                applyStore(basicInfo);
            } else if (listener != null) {
                listener.onSwitchFailure();
            }
        } else {
            if (listener != null) {
                listener.onSwitchFailure();
            }
        }
    }

    public void requestStoreList(){
        HashMap<String, String> hashMap = new HashMap();
        // The body sent is the string form of an empty HashMap, which is "{}".
        VosHttpClient.post2(ApiUrls.BRAND_LIST, hashMap, hashMap.toString(), true, "json",httpCallback);
    }

    private void handleBrandResponse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            // Only a JSON code of 200 counts as success. The data field is parsed as a list of
            // BrandInfo and written back to JSON before saving.
            if (code == 200) {
                Gson gson = new Gson();
                List data = gson.fromJson(obj.getString("data"), new TypeToken<List<BrandInfo>>() {
                }.getType());
                if (data != null) {
                    ModelUtils.saveModelList(context, PreferencesUtils.BRAND_INFO_LIST, gson.toJson(data));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            } else if (callback != null) {
                callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void applyStore(BasicInfo basicInfo) {
        // Saves the new current store, then resets the brand list to an empty array and the
        // current brand to an empty object. This leaves no brand data from the previous store.
        String currentInfoStr = (new Gson()).toJson(basicInfo);
        ModelUtils.saveModel(context, PreferencesUtils.CURRENT_INFO, currentInfoStr);
        ModelUtils.saveModelList(context, PreferencesUtils.BRAND_INFO_LIST, "[]");
        ModelUtils.saveModel(context, PreferencesUtils.CURRENT_BRAND_INFO, "{}");

        if(listener != null) {
            listener.onSwitchSuccess();
            // The switch is tracked only when a listener is set.
            EventTracker.track("vos_switch_store", new JSONObject());
        }
        // The shared config's vendor code is set to the store id and the brand store serial is
        // cleared before the event is posted, so subscribers see the new values.
        CommonsConfig.getInstance().setVendorCode(basicInfo.id);
        CommonsConfig.getInstance().setBrandStoreSn((String)null);
        VipEventbus.getDefault().post(new SwitchStoreSuccessEvent());

        // USER_STORE_ID holds a JSON map from user id to chosen store id, and the current user's
        // entry is added or replaced. For example, {"u1":"s9"} becomes {"u1":"s3"} after switching
        // u1 to s3. A null parse result starts a new map.
        String storeInfo = PreferencesUtils.getValue(PreferencesUtils.USER_STORE_ID,String.class);
        if(TextUtils.isEmpty(storeInfo)) {
            Map<String,String> map = new HashMap<>();
            map.put(PreferencesUtils.getValue(PreferencesUtils.USER_ID,String.class),basicInfo.id);
            PreferencesUtils.putValue(PreferencesUtils.USER_STORE_ID, JsonUtils.toJson(map));
        } else {
            Map<String,String> map = (Map<String,String>) JsonUtils.parseJson2Obj(storeInfo,new TypeToken<Map<String, String>>(){}.getType());
            if(map == null) {
                map = new HashMap<>();
            }
            map.put(PreferencesUtils.getValue(PreferencesUtils.USER_ID,String.class),basicInfo.id);
            PreferencesUtils.putValue(PreferencesUtils.USER_STORE_ID, JsonUtils.toJson(map));
        }

    }

    public void switchStore(BasicInfo basicInfo) {
        storeId = basicInfo.id;
        // switchStore hands the chosen BasicInfo straight to applyStore. switchStoreById has only
        // an id and must find the details in infoList.
        new StoreInfoRequest(context, response-> onSwitchResult(basicInfo,response)).request(basicInfo.id,basicInfo.type);
    }

    public void switchStoreById(String storeId,String storeType) {
        this.storeId = storeId;
        new StoreInfoRequest(context, response-> onStoreListResult(response)).request(storeId,storeType);
    }

    public SwitchStore(Context context, SwitchStore.SwitchResultListener listener) {
        this.context = context;
        this.listener = listener;
        // Gson returns null for a missing or empty saved string, which leaves infoList null;
        // findInfoById treats that as no match.
        String infoListStr = PreferencesUtils.getValue(context, PreferencesUtils.INFO_LIST, String.class);

        infoList = (new Gson()).fromJson(infoListStr, new TypeToken<List<BasicInfo>>() {
        }.getType());
    }

    /**
     * infoList stays null here, so a switch by id through this instance never finds a store.
     */
    public SwitchStore(Context context, SwitchStore.SwitchStoreCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface SwitchStoreCallback {
        void onSuccess();

        void onFailure();
    }

    public interface SwitchResultListener {
        void onSwitchSuccess();

        void onSwitchFailure();
    }
}
