/*
 * Loads a goods list and a list of search keyword types, and changes the state of a batch of
 * products, reporting through OperatorCallback and SelectionCallback. The public methods queue
 * tasks 101, 103 and 104 via asyncTask, and onConnection calls the matching GoodsOperatorService
 * method. For task 104 the response becomes a per-product result map, which is matched back to the
 * product objects the caller passed in. Their state fields are updated in place, and failures are
 * grouped by server message before onUpdateResult runs. Only loadOperatorList shows the progress
 * dialog, but every result and exception dismisses it.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.GoodsList;
import com.synerel.vosapp.workbench.model.NomarlProductIndoList;
import com.synerel.vosapp.workbench.model.UpdateProductState;
import com.synerel.vosapp.workbench.service.GoodsOperatorService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsOperatorPresenter extends BaseTaskPresenter {
    private final Context context;
    private OperatorCallback callback;
    /**
     * Set only through setSelectionCallback; it receives the task 103 list and nothing else.
     */
    private SelectionCallback selectionCallback;

    public GoodsOperatorPresenter(Context context, OperatorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadGoods(Map params) {
        asyncTask(101, params);
    }

    /**
     * Task 103 has no case in onException, so a failed load only dismisses the dialog and calls no
     * listener.
     */
    public void loadOperatorList() {
        SimpleProgressDialog.show(context);
        asyncTask(103);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * onProcessData reads these three values back from parms by position: params must hold the new
     * value under "state", goodsList supplies the product objects to update, and isStore is only
     * passed through to onUpdateResult.
     */
    public void updateProductState(Map params, List goodsList, boolean isStore) {
        asyncTask(104, params, goodsList, isStore);
    }

    @Override
    public Object onConnection(int taskId, Object... parms) throws Exception {
        Map params;
        switch (taskId) {
            case 101:
                params = null;
                if (parms != null && parms.length >= 1 && parms[0] instanceof Map) {
                    params = (Map) parms[0];
                }
                return GoodsOperatorService.queryGoodsList(context, params);
            case 103:
                return GoodsOperatorService.querySearchKeywordTypes(context);
            case 104:
                params = null;
                // Requires all three update arguments; with fewer of them, or a non-Map first one,
                // the service is called with null params.
                if (parms != null && parms.length >= 3 && parms[0] instanceof Map) {
                    params = (Map) parms[0];
                }
                return GoodsOperatorService.updateProductState(context, params);
            default:
                return null;
        }
    }

    @Override
    public void onException(int taskId, Exception e, Object... parms) {
        SimpleProgressDialog.dismiss();
        switch (taskId) {
            case 101:
                if (callback != null) {
                    callback.onGoodsError(null, "error");
                    break;
                }
                break;
            case 104:
                if (callback != null) {
                    callback.onUpdateError(null, "error");
                    break;
                }
                break;
        }
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... parms) {
        SimpleProgressDialog.dismiss();
        ApiResponseObj response;
        if (taskId == 101) {
            response = (ApiResponseObj) data;
            if (response == null || !response.isSuccess()) {
                if (callback != null) {
                    callback.onGoodsError(null, "error");
                    return;
                }
                return;
            }

            if (callback != null) {
                callback.onGoodsLoaded((GoodsList) response.data);
            }
        } else if (taskId == 103) {
            SimpleProgressDialog.dismiss();
            response = (ApiResponseObj) data;
            if (response == null || !response.isSuccess()) {
                return;
            }

            // The list is passed on untyped; a success with null data reaches no listener.
            List list = (List) response.data;
            if (selectionCallback != null && list != null) {
                selectionCallback.onListLoaded(list);
            }
        } else if (taskId == 104) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj respone = (ApiResponseObj) data;
            if (respone == null || !respone.isSuccess() || respone.data == null) {
                if (callback != null) {
                    callback.onUpdateError(null, "error");
                }
                return;
            }

            try {
                // Round-trips data through JSON text so it can be re-read as a LinkedHashMap of
                // UpdateProductState, which the TypeToken below describes.
                String jsonStr = JsonUtils.parseObj2Json(respone.data);
                JSONObject object = new JSONObject(jsonStr);
                jsonStr = object.toString();
                Type type = new TypeToken<LinkedHashMap<String, UpdateProductState>>() {
                }.getType();
                LinkedHashMap<String, UpdateProductState> resultMap = (LinkedHashMap) JsonUtils.parseJson2Obj(jsonStr, type);
                boolean isStore = false;
                Map params = null;
                List<NomarlProductIndoList> goodsList = null;
                if (parms != null && parms.length >= 3 && parms[1] instanceof List) {
                    params = (Map) parms[0];
                    goodsList = (List) parms[1];
                    isStore = (Boolean) parms[2];
                }

                if (resultMap != null && resultMap.size() != 0) {
                    List<UpdateProductState> successList = new ArrayList<>();
                    List<UpdateProductState> failList = new ArrayList<>();
                    LinkedHashMap<String, List<NomarlProductIndoList>> result = new LinkedHashMap();
                    Map<String, NomarlProductIndoList> cacheMap = new HashMap<>();

                    // The result map is keyed by product id; split it by response code.
                    for (Map.Entry<String, UpdateProductState> entrySet : resultMap.entrySet()) {
                        // Copies the map key into each state so that later cacheMap lookups can
                        // use state.id.
                        entrySet.getValue().id = entrySet.getKey();
                        if ("200".equals(entrySet.getValue().code)) {
                            successList.add(entrySet.getValue());
                        } else {
                            failList.add(entrySet.getValue());
                        }
                    }

                    // Store accounts identify products by SPU id, others by merchandise number.
                    BasicInfo basicInfo = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
                    Iterator iterator;
                    NomarlProductIndoList product;
                    // Products that share a key collapse to the last one in goodsList, so only
                    // that object is updated or reported.
                    for (iterator = goodsList.iterator(); iterator.hasNext(); ) {
                        product = (NomarlProductIndoList) iterator.next();
                        // A missing BasicInfo is treated like a store account.
                        if (basicInfo == null || "store".equals(basicInfo.type)) {
                            cacheMap.put(product.prodSpuId, product);
                        } else {
                            cacheMap.put(product.merchandiseNo, product);
                        }
                    }

                    // Successful ids are applied to the caller's product objects in place; ids
                    // with no matching product are removed, so successList ends up holding only
                    // products the caller supplied.
                    if (successList.size() > 0) {
                        iterator = successList.iterator();
                        while (iterator.hasNext()) {
                            UpdateProductState state = (UpdateProductState) iterator.next();
                            product = cacheMap.get(state.id);
                            if (product != null) {
                                product.state = (String) params.get("state");
                            } else {
                                iterator.remove();
                            }
                        }
                    }

                    // Group the failed products by their error message.
                    List list;
                    // Example: failures A and B with message "out of stock", and C with "price too
                    // low" where C is not in goodsList, give result {"out of stock": [A, B]},
                    // while failList still holds all three. A message becomes a key only once a
                    // matching product exists.
                    if (failList.size() > 0) {
                        for (UpdateProductState state : failList) {
                            product = cacheMap.get(state.id);
                            if (result.containsKey(state.message)) {
                                list = (List) result.get(state.message);
                                if (list == null) {
                                    list = new ArrayList();
                                }

                                if (product != null) {
                                    list.add(product);
                                    result.put(state.message, list);
                                }
                            } else {
                                list = new ArrayList();
                                if (product != null) {
                                    list.add(product);
                                    result.put(state.message, list);
                                }
                            }
                        }
                    }

                    // When no failure matched a supplied product, failList and failMap are both
                    // passed as null, even if the server reported failures, so listeners must
                    // null-check them.
                    if (!result.isEmpty()) {
                        if (callback != null) {
                            callback.onUpdateResult(successList, failList, result, (String) params.get("state"), isStore, cacheMap);
                        }
                    } else if (callback != null) {
                        callback.onUpdateResult(successList, null, null, (String) params.get("state"), isStore, cacheMap);
                    }
                } else {
                    // An empty result map is shown as a network error toast and no listener is
                    // called.
                    ToastManager.show(context, context.getString(R.string.network_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface OperatorCallback {
        void onGoodsLoaded(GoodsList goodsList);

        void onGoodsError(Exception e, String message);

        /**
         * successList has already been applied to the objects in cacheMap, whose keys are SPU ids
         * for store accounts and merchandise numbers otherwise; failList and failMap may be null.
         */
        void onUpdateResult(List<UpdateProductState> successList, List failList, LinkedHashMap<String, List<NomarlProductIndoList>> failMap, String operatorState, boolean isStore, Map<String, NomarlProductIndoList> cacheMap);

        void onUpdateError(Exception e, String message);
    }

    public interface SelectionCallback {
        void onListLoaded(List list);
    }
}
