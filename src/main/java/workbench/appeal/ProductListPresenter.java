/*
 * Drives a product list screen through numbered background tasks: querying goods, loading search
 * keyword types and changing the listing state of selected products. Public methods queue a task
 * with its arguments, and onConnection turns the id into the matching API call. onProcessData or
 * onException then reports back to the view callback or the search listener. The state update is
 * the involved path: per-product server results are split into successes and failures, matched to
 * the selected products, applied to them, and grouped by error message before the view is told.
 * Both result and exception handling close the progress dialog first.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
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
import com.synerel.vosapp.workbench.model.SearchType;
import com.synerel.vosapp.workbench.model.UpdateProductState;
import workbench.api.AppealApi;
import workbench.api.GoodsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductListPresenter extends BaseTaskPresenter {

    private final Context context;

    public interface ProductListView {
        void onGoodsListLoaded(GoodsList goodsList);

        void onUpdateError(Exception e, String errorMsg);

        void onGoodsListError(Exception e, String errorMsg);

        void onProductStatesUpdated(List<UpdateProductState> successList,
                                    List<UpdateProductState> failList,
                                    LinkedHashMap<String, List<NomarlProductIndoList>> selectMap, String merchandiseState, boolean retry, Map<String, NomarlProductIndoList> result);
    }

    public interface SearchTypeCallback {
        void onSearchTypesLoaded(List<SearchType> list);
    }


    private ProductListView viewCallback;
    private SearchTypeCallback searchListener;

    public ProductListPresenter(Context context, ProductListView viewCallback) {
        this.context = context;
        this.viewCallback = viewCallback;
    }

    /**
     * 加载商品列表
     *
     * @param params 查询参数
     */
    public void loadGoodsList(Map<String, Object> params) {
        // 101 is the goods query id. The map is forwarded as it stands, and the request step sends
        // null to the API if the first argument is not a Map.
        asyncTask(101, params);
    }

    /**
     * 加载搜索类型
     */
    public void loadSearchTypes() {
        // Of the public loads, only this one opens the progress dialog; the result and exception
        // handlers close it.
        SimpleProgressDialog.show(context);
        asyncTask(103);
    }

    /**
     * 设置搜索类型回调监听
     *
     * @param listener 回调监听
     */
    public void setSearchListener(SearchTypeCallback listener) {
        this.searchListener = listener;
    }

    /**
     * 更新商品 状态
     *
     * @param params 入参
     * @param select 选中项
     */
    public void updateProductStates(Map<String, Object> params, List<NomarlProductIndoList> select, boolean retry) {
        // The three arguments are read back by position in both onConnection and onProcessData:
        // the request map at 0, the selected products at 1 and the retry flag at 2. Their order
        // must not change.
        asyncTask(104, params, select, retry);
    }

    @Override
    public Object onConnection(int tastId, Object... params) throws Exception {
        switch (tastId) {
            case 101:
                Map<String, Object> paramMap = null;
                if (params != null && params.length >= 1 && params[0] instanceof Map) {
                    paramMap = (Map<String, Object>) params[0];
                }
                return GoodsApi.queryGoodsList(context, paramMap);
            case 102: // 初始化申诉原因配置
                return AppealApi.getInitAppealConfig(context);
            case 103: // 获取搜索类型
                return GoodsApi.getSearchKeywordTypes(context);
            case 104: // 更新商品
                Map<String, Object> updateParams = null;
                // All three task arguments must be present even though only the map is sent; with
                // fewer, the API receives a null map.
                if (params != null && params.length >= 3 && params[0] instanceof Map) {
                    updateParams = (Map<String, Object>) params[0];
                }
                return GoodsApi.updateProductState(context, updateParams);
            default:
                return null;
        }
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        // There is no case 103 below, so a failed search type load only closes the dialog and the
        // listener hears nothing.
        SimpleProgressDialog.dismiss();
        switch (taskId) {
            case 101: // 加载商品列表
                if (viewCallback != null) {
                    viewCallback.onGoodsListError(null, "error");
                }
                break;
            case 104:
                if (viewCallback != null) {
                    viewCallback.onUpdateError(null, "error");
                }
                break;
        }
    }

    @Override
    public void onProcessData(int taskId, Object object, Object... params) throws Exception {
        SimpleProgressDialog.dismiss();
        switch (taskId) {
            case 101: // 加载商品列表
                ApiResponseObj<GoodsList> goodsResult = (ApiResponseObj<GoodsList>) object;
                if (goodsResult != null && goodsResult.isSuccess()) {
                    if (viewCallback != null) {
                        viewCallback.onGoodsListLoaded(goodsResult.data);
                    }
                } else {
                    if (viewCallback != null) {
                        viewCallback.onGoodsListError(null, "error");
                    }
                }
                break;
            case 103: // 加载搜索类型
                SimpleProgressDialog.dismiss();
                ApiResponseObj<List<SearchType>> searchResult = (ApiResponseObj<List<SearchType>>) object;
                if (searchResult != null && searchResult.isSuccess()) {
                    List<SearchType> types = searchResult.data;
                    // A successful response with null data is dropped without telling the
                    // listener.
                    if (searchListener != null && types != null) {
                        searchListener.onSearchTypesLoaded(types);
                    }
                }
                break;
            case 102: // 申诉原因
                BaseApiResponse configResult = (ApiResponseObj) object;
                if (configResult != null) {
                    configResult.isSuccess();
                }
                break;
            case 104: // 更新商品
                SimpleProgressDialog.dismiss();
                ApiResponseObj<Map<String, UpdateProductState>> updateResult = (ApiResponseObj<Map<String, UpdateProductState>>) object;
                if (updateResult != null && updateResult.isSuccess() && updateResult.data != null) {
                    // 更新上架状态
                    try {
                        // Serialises the response data to JSON and reads it back as a
                        // LinkedHashMap keyed by product id. This yields typed UpdateProductState
                        // values and keeps the server's entry order for the success and failure
                        // lists.
                        JSONObject jsonObject = new JSONObject(JsonUtils.parseObj2Json(updateResult.data));
                        Map<String, UpdateProductState> map = (LinkedHashMap<String, UpdateProductState>) JsonUtils.parseJson2Obj(jsonObject.toString(), new TypeToken<LinkedHashMap<String, UpdateProductState>>() {
                        }.getType());
                        Map<String, Object> updateParams = null;
                        List<NomarlProductIndoList> indolists = null;
                        boolean retry = false;
                        // Recovers the selected products and retry flag passed to
                        // updateProductStates. params[2] is unboxed from Boolean, so it must be
                        // present.
                        if (params != null && params.length >= 3 && params[1] instanceof List) {
                            updateParams = (Map<String, Object>) params[0];
                            indolists = (List<NomarlProductIndoList>) params[1];
                            retry = (Boolean) params[2];
                        }
                        // 更新成功 失败
                        if (map != null && map.size() != 0) {
                            List<UpdateProductState> success = new ArrayList<>();
                            List<UpdateProductState> fail = new ArrayList<>();
                            LinkedHashMap<String, List<NomarlProductIndoList>> failMap = new LinkedHashMap<>();
                            Iterator<Map.Entry<String, UpdateProductState>> iterator = map.entrySet().iterator();
                            // 分离接口调用成功和失败
                            Map<String, NomarlProductIndoList> result = new HashMap<>();
                            // The stored account info decides which product field the server ids
                            // match. merchandiseNo is used unless the type is "store" or no info
                            // is stored; in those two cases prodSpuId is used.
                            BasicInfo model = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
                            while (iterator.hasNext()) {
                                Map.Entry<String, UpdateProductState> entry = iterator.next();
                                Map.Entry<String, UpdateProductState> updateProductState = entry;
                                // Copies the map key into the value's id, so later lookups and the
                                // lists handed to the view carry the product id.
                                entry.getValue().id = entry.getKey();
                                // Only the exact code string "200" counts as success; any other
                                // code, including null, goes to the failure list.
                                if ("200".equals(updateProductState.getValue().code)) {
                                    success.add(updateProductState.getValue());
                                } else {
                                    fail.add(updateProductState.getValue());
                                }
                            }
                            // 结构化所有商品 以商品 id 放入map
                            for (NomarlProductIndoList goodsItem : indolists) {
                                if (model != null && !"store".equals(model.type)) {
                                    result.put(goodsItem.merchandiseNo, goodsItem);
                                } else {
                                    result.put(goodsItem.prodSpuId, goodsItem);
                                }
                            }

                            // 成功的 修改商品状态
                            if (success.size() > 0) {
                                Iterator<UpdateProductState> productStateIterator = success.iterator();
                                while (productStateIterator.hasNext()) {
                                    UpdateProductState item = productStateIterator.next();
                                    // Applies the state requested in the update map to the matched
                                    // product in place. A success id with no matching selected
                                    // product is removed from the list. Example: the server
                                    // returns A and X with "200" but only A was selected; A gets
                                    // the new state and X is dropped.
                                    NomarlProductIndoList nomarlProductIndoList = result.get(item.id);
                                    if (nomarlProductIndoList != null) {
                                        nomarlProductIndoList.state = (String) updateParams.get("state");
                                    } else {
                                        productStateIterator.remove();
                                    }
                                }
                            }

                            // 失败的 按相同错误信息分组
                            if (fail.size() > 0) {
                                // Groups failed products by message in first-seen order. Example:
                                // if B and C fail with message m and D fails with n, failMap
                                // becomes {m: [B, C], n: [D]}. A failure whose id matches no
                                // selected product adds nothing to failMap but stays in fail.
                                for (UpdateProductState fp : fail) {
                                    NomarlProductIndoList nomarlProductIndoList = result.get(fp.id);
                                    if (failMap.containsKey(fp.message)) {
                                        List<NomarlProductIndoList> ps = failMap.get(fp.message);
                                        if (ps == null) {
                                            ps = new ArrayList<>();
                                        }
                                        if (nomarlProductIndoList != null) {
                                            ps.add(nomarlProductIndoList);
                                            failMap.put(fp.message, ps);
                                        }
                                    } else {
                                        // 生成新的
                                        List<NomarlProductIndoList> ps = new ArrayList<>();
                                        if (nomarlProductIndoList != null) {
                                            ps.add(nomarlProductIndoList);
                                            failMap.put(fp.message, ps);
                                        }
                                    }
                                }
                            }

                            // When no failure matched a selected product, the fail list and
                            // failMap are both passed as null. The view then sees a fully
                            // successful update, even if unmatched failures exist.
                            if (failMap.isEmpty()) {
                                if (viewCallback != null) {
                                    viewCallback.onProductStatesUpdated(success, null, null, (String) updateParams.get("state"), retry, result);
                                }
                            } else {
                                if (viewCallback != null) {
                                    viewCallback.onProductStatesUpdated(success, fail, failMap, (String) updateParams.get("state"), retry, result);
                                }
                            }
                        } else {
                            // An empty result map is shown as a network error toast, and the view
                            // is not called.
                            ToastManager.show(context, context.getString(R.string.network_error));
                        }
                    } catch (Exception e) {
                        // Any exception in this processing, such as a failed cast of the task
                        // arguments, is only printed; the view gets no callback.
                        e.printStackTrace();
                    }
                } else {
                    // A non-success response, or one with null data, is reported as an update
                    // error.
                    if (viewCallback != null) {
                        viewCallback.onUpdateError(null, "error");
                    }
                }
                break;
        }

    }
}
