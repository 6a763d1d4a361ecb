/*
 * Runs the app's shared network and image tasks and reports each result to a listener. Every
 * public load, compress or upload method passes a numeric task id and its arguments to asyncTask.
 * onConnection maps that id to a CommonService or BitmapUtils call and returns the result, and
 * onProcessData and onException map the same id to one of the listener fields. Listeners are set
 * separately, and the results of any listener left null are silently dropped. Methods that show
 * the shared progress dialog rely on the matching branch in onProcessData or onException to
 * dismiss it.
 */
package app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.model.SetSaleRemind;
import com.synerel.vosapp.commons.logic.model.UploadImageResponse;
import com.synerel.vosapp.commons.logic.service.CommonInfoWithLatestData;
import com.synerel.vosapp.commons.logic.service.CommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommonPresenter extends BaseTaskPresenter {

    private final Context context;

    /**
     * Receives the outcome of task 107.
     */
    private LatestDateListener latestDateListener;

    /**
     * Receives the outcome of task 100.
     */
    private DataListener dataListener;

    /**
     * Receives the outcome of task 111.
     */
    private ItemsListener itemsListener;

    /**
     * Receives the outcome of task 1112.
     */
    private SaleRemindListener saleRemindListener;

    /**
     * Receives the outcome of task 1114.
     */
    private ObjectListener objectListener;

    /**
     * Receives the compressed paths from task 108.
     */
    private UrlListListener urlListener;

    /**
     * Shared by tasks 104 and 110, so the listener cannot tell which of the two tasks a callback
     * belongs to.
     */
    private ListListener listListener;

    /**
     * Shared by tasks 109 and 1113; in both cases the second list holds image URLs.
     */
    private PairListener pairListener;

    public CommonPresenter(Context context) {
        this.context = context;
    }

    /**
     * With no parameters an empty list is still passed, so task 100 always receives a List.
     */
    public void loadUrls(String... parameters) {
        List<String> list = new ArrayList<>();
        if (PreCondictionChecker.isNotEmpty(parameters)) {
            list.addAll(Arrays.asList(parameters));
        }
        asyncTask(100, list);
    }

    /**
     * Runs task 104 with needIp set to flag; loadConfig runs the same task with needIp false.
     */
    public void loadConfigWithFlag(boolean flag) {
        asyncTask(104, flag);
    }

    public void loadConfig() {
        asyncTask(104);
    }

    public void loadSaleData() {
        SimpleProgressDialog.show(this.context);
        asyncTask(110);
    }

    public void loadTabList() {
        SimpleProgressDialog.show(this.context);
        asyncTask(111);
    }

    public void loadLatestDate(String aid) {
        asyncTask(107, aid);
    }

    public void loadSaleRemind() {
        asyncTask(1112);
    }

    public void setSaleRemindListener(SaleRemindListener listener) {
        this.saleRemindListener = listener;
    }

    public void requestWithParams(HashMap params) {
        asyncTask(1114, params);
    }

    public void setObjectListener(ObjectListener listener) {
        this.objectListener = listener;
    }

    /**
     * The list of compressed file paths goes to urlListener; onException has no branch for task
     * 108, so a failure reaches no listener.
     */
    public void compressImages(List urls) {
        asyncTask(108, urls);
    }

    /**
     * Uploads each local path one by one. pairListener receives an empty first list and the
     * uploaded image URLs, or two empty lists if any upload fails.
     */
    public void uploadImageUrls(List urls) {
        SimpleProgressDialog.show(context);
        asyncTask(109, urls);
    }

    /**
     * Works like uploadImageUrls but goes through uploadFile, and the first list carries the
     * returned file ids in upload order.
     */
    public void uploadImagesWithIds(List urls) {
        SimpleProgressDialog.show(context);
        asyncTask(1113, urls);
    }

    public void setUrlListener(UrlListListener urlListener) {
        this.urlListener = urlListener;
    }

    public void setListListener(ListListener listener) {
        this.listListener = listener;
    }

    public void setPairListener(PairListener listener) {
        this.pairListener = listener;
    }

    public void setItemsListener(ItemsListener listener) {
        this.itemsListener = listener;
    }

    @Override
    public Object onConnection(int taskId, Object... param) throws Exception {
        // 符合公共条件的接口放在这里
        if (taskId == 104) {
            boolean needIp = false;
            // loadConfig passes no arguments, so the length check leaves needIp false. When an
            // argument is passed, it must be a Boolean.
            if (param.length > 0) {
                needIp = (boolean) param[0];
            }
            return CommonService.queryBrands(context, needIp);

        } else if (taskId == 100) {
            List<String> parameters = new ArrayList<>();
            if (param != null && param.length >= 1) {
                Object object = param[0];
                // A first argument that is not a List is ignored, and an empty list is sent
                // instead.
                if (object instanceof List) {
                    parameters.addAll(((List) object));
                }
            }
            return CommonService.queryHomeCommonTools(context, parameters);
        }else if (taskId == 106) {
            // Compresses the single path and uploads the first file produced. If compression
            // yields nothing, the branch falls through to return null.
            String path = ((String) param[0]);
            List<String> paths = new ArrayList<>();
            paths.add(path);
            List files = BitmapUtils.compressBmpToDataDirs(context, paths, null, "/vos/images", 1024, 1024, 1024);
            if (PreCondictionChecker.isNotEmpty(files)) {
                return CommonService.uploadImage(context, new File((String) files.get(0)));
            }
        }else if (taskId == 107) {
            return CommonService.queryCommonInfo(context, (String) param[0]);

        }else if (taskId == 108) {
            List<String> urls = (List<String>) param[0];
            return BitmapUtils.compressBmpToDataDirs(context, urls, null, "/vos/images", 1024, 1024, 1024);
        }else if (taskId == 109) {
            List<String> urls = (List<String>) param[0];
            List<String> imagePaths = new ArrayList<>();
            // The first failed response discards the URLs collected so far and stops, so the
            // result is either every URL in input order or an empty list.
            for (String url : urls) {
                File file = new File(url);
                ApiResponseObj resp =  CommonService.uploadImage(context,file);
                if(resp.isSuccess()){
                    UploadImageResponse response = (UploadImageResponse) resp.data;
                    imagePaths.add(response.imageUrl);
                }else{
                    imagePaths = new ArrayList<>();
                    break;
                }
            }
            return imagePaths;

        }else if (taskId == 1113) {
            List<String> urls = (List<String>) param[0];
            List<String> imagePaths = new ArrayList<>();
            List<String> fileIds = new ArrayList<>();
            // Both lists grow in step, so fileIds.get(k) and imagePaths.get(k) belong to the same
            // file. Any failure returns a pair of empty lists instead.
            for (String url : urls) {
                File file = new File(url);
                ApiResponseObj resp =  CommonService.uploadFile(context,file);
                if(resp.isSuccess()){
                    UploadImageResponse response = (UploadImageResponse) resp.data;
                    imagePaths.add(response.imageUrl);
                    fileIds.add(response.fileId);
                }else{
                    return new Pair<>(new ArrayList<String>(), new ArrayList<String>());
                }
            }
            return new Pair<>(fileIds,imagePaths);

        }else if (taskId == 110) {
            return CommonService.queryOperateBrandList(context);

        }else if (taskId == 111) {
            return CommonService.queryOperateCategoryList(context);

        }else if (taskId == 1112) {
            return CommonService.queryVestConfig(context);

        }else if (taskId == 1114) {
            return CommonService.appealSubmit(context, (HashMap) param[0]);

        }

        // Unknown ids, and task 106 when compression returns nothing, end here with null.
        return null;
    }


    @Override
    public void onException(int taskId, Exception e, Object... param) {
        // The dialog is dismissed for every failed task, including tasks that never showed it.
        SimpleProgressDialog.dismiss();
        if (taskId == 100) {
            if (dataListener != null) {
                dataListener.onDataFailed(e, "error");
            }
        } else if (taskId == 104 || taskId == 110) {
            if (listListener != null) {
                listListener.onListFailed(null, context.getString(R.string.network_error));
            }

        } else if (taskId == 107) {
            if (latestDateListener != null) {
                latestDateListener.onLoadFailed();
            }
        } else if (taskId == 106) {
        }else if (taskId == 109) {
            // Exceptions during an upload report two empty lists, the same shape as an upload the
            // server rejected.
            if (pairListener != null) {
                pairListener.onPairLoaded(new ArrayList(),new ArrayList());
            }
        }else if (taskId == 1113) {
            if (pairListener != null) {
                pairListener.onPairLoaded(new ArrayList(),new ArrayList());
            }
        }else if (taskId == 1112) {
            if (saleRemindListener != null) {
                saleRemindListener.onSaleRemindFailed(e, context.getString(R.string.network_error));
            }
        }else if (taskId == 111) {
            if (itemsListener != null) {
                itemsListener.onItemsFailed(e, context.getString(R.string.network_error));
            }
        }else if (taskId == 1114) {
            if (objectListener != null) {
                objectListener.onObjectFailed(null, "error");
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... params) {
        if (taskId == 100) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj resp = (ApiResponseObj) data;
            if (resp != null && resp.isSuccess()) {
                if (dataListener != null) {
                    dataListener.onDataLoaded((List) resp.data);
                }
            } else {
                if (dataListener != null) {
                    dataListener.onDataFailed(null, "error");
                }
            }
        } else if (taskId == 104 || taskId == 110) {
            // A null response gives a null message, and a failed response passes the server's msg
            // unchanged.
            SimpleProgressDialog.dismiss();
            ApiResponseObj resp = (ApiResponseObj) data;
            if (resp != null && resp.isSuccess()) {
                if (listListener != null) {
                    listListener.onListLoaded((List) resp.data);
                }
            } else {
                if (listListener != null) {
                    listListener.onListFailed(null, resp == null ? null : resp.msg);
                }

            }

        } else if (taskId == 107) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj resp = (ApiResponseObj) data;
            // On success with null data, no callback is made.
            if (resp.isSuccess()) {
                if (latestDateListener != null && resp.data != null) {
                    String latestDate = ((CommonInfoWithLatestData) resp.data).latestDate;
                    latestDateListener.onLatestDateLoaded(latestDate);
                }

            } else {
                if (latestDateListener != null) {
                    latestDateListener.onLoadFailed();
                }
            }
        } else if (taskId == 106) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj resp = (ApiResponseObj) data;
            if(resp.isSuccess()){

            }

        }else if (taskId == 108) {
            SimpleProgressDialog.dismiss();
            if (urlListener != null) {
                urlListener.onUrlsLoaded((List) data);
            }

        }else if (taskId == 109) {
            SimpleProgressDialog.dismiss();
            if (pairListener != null) {
                // Task 109 produces no file ids, so the first list is always empty here.
                pairListener.onPairLoaded(new ArrayList(),(List) data);
            }

        }else if (taskId == 1113) {
            SimpleProgressDialog.dismiss();
            Pair<List<String>,List<String>> resp = (Pair<List<String>,List<String>>)data;
            if (pairListener != null) {
                pairListener.onPairLoaded(resp.first,resp.second);
            }
        }else if (taskId == 111) {
            SimpleProgressDialog.dismiss();
            if (itemsListener != null) {
                ApiResponseObj resp = (ApiResponseObj) data;
                if (resp != null && resp.isSuccess()) {
                    List items = (List) resp.data;
                    itemsListener.onItemsLoaded(items);
                } else {
                    // Falls back to "error" when there is no response or its message is empty.
                    itemsListener.onItemsFailed(null, resp == null || TextUtils.isEmpty(resp.msg) ? "error" : resp.msg);
                }

            }
        }else if (taskId == 1112) {
            // Tasks 1112 and 1114 show no dialog, so their branches do not dismiss it.
            ApiResponseObj resp = (ApiResponseObj) data;
            if (resp != null && resp.isSuccess()) {
                if (saleRemindListener != null) {
                    saleRemindListener.onSaleRemindLoaded((SetSaleRemind) resp.data);
                }

            } else {
                if (saleRemindListener != null) {
                    saleRemindListener.onSaleRemindFailed(null, resp == null || TextUtils.isEmpty(resp.msg) ? "error" : resp.msg);
                }
            }
        }else if (taskId == 1114) {
            ApiResponseObj resp = (ApiResponseObj) data;
            if (resp != null && resp.isSuccess()) {
                if (objectListener != null) {
                    objectListener.onObjectLoaded(resp.data);
                }
            } else {
                if (objectListener != null) {
                    objectListener.onObjectFailed(null, resp == null || TextUtils.isEmpty(resp.msg) ? "error" : resp.msg);
                }

            }
        }
    }

    /**
     * onDataFailed receives an exception only when it is called from onException; a failed
     * response passes null.
     */
    public interface DataListener {
        void onDataLoaded(List result);

        void onDataFailed(Exception e, String msg);
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public void setLatestDateListener(LatestDateListener listener) {
        this.latestDateListener = listener;
    }

    public interface LatestDateListener {
        void onLoadFailed();

        void onLatestDateLoaded(String latestDate);
    }

    public interface ItemsListener {
        void onItemsLoaded(List result);

        void onItemsFailed(Exception e, String msg);
    }

    public interface SaleRemindListener {
        void onSaleRemindLoaded(SetSaleRemind result);

        void onSaleRemindFailed(Exception e, String msg);
    }

    public interface ObjectListener {
        void onObjectLoaded(Object result);

        void onObjectFailed(Exception e, String msg);
    }

    public interface UrlListListener {
        void onUrlsLoaded(List result);
    }

    public interface ListListener {
        void onListLoaded(List result);

        void onListFailed(Exception e, String msg);
    }

    /**
     * res1 holds file ids (always empty for task 109) and res2 holds image URLs; for task 1113 the
     * two lists are index-aligned.
     */
    public interface PairListener {
        void onPairLoaded(List res1,List res2);
    }
}
