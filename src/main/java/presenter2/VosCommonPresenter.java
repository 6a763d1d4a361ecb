/*
 * Runs image, category, brand, config and form tasks through BaseTaskPresenter. Each public load
 * or upload method queues a task id with its arguments, and some of them first show a progress
 * dialog. onConnection maps the id to a VosApi or BitmapUtils call, onProcessData routes the
 * result to the listener for that id, and onException reports failures, also to a listener. Each
 * listener is a single field set by its setter, and a null listener drops the result. Routing does
 * not always follow the names: TASK_CATEGORY results go to homeToolsListener, and
 * TASK_LOAD_HOME_TOOLS results go to brandListener.
 */
package presenter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.model.HomeCommonTools;
import com.synerel.vosapp.commons.logic.model.SetSaleRemind;
import com.synerel.vosapp.commons.logic.model.UploadImageResponse;
import com.synerel.vosapp.commons.logic.service.CommonInfoWithLatestData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.api.VosApi;

public class VosCommonPresenter extends BaseTaskPresenter {

    /**
     * Used for the API calls, the progress dialog, image compression and the network error string.
     */
    private final Context context;

    public VosCommonPresenter(Context context) {
        this.context = context;
    }

    public void setHomeToolsListener(HomeToolsCallback homeToolsListener) {
        this.homeToolsListener = homeToolsListener;
    }

    private HomeToolsCallback homeToolsListener;

    public interface HomeToolsCallback {
        public void onSuccess(List<HomeCommonTools> data);

        public void onError(Exception e, String msg);
    }

    /**
     * The result reaches brandListener, not homeToolsListener, because onProcessData and
     * onException handle this id together with TASK_BRAND.
     */
    public void loadHomeTools() {
        asyncTask(TASK_LOAD_HOME_TOOLS);
    }

    /**
     * isRetryQuery travels as the task parameter and is read in onConnection; loadHomeTools passes
     * none, so the flag defaults to false.
     */
    public void loadHomeToolsCached(boolean isRetryQuery) {
        asyncTask(TASK_LOAD_HOME_TOOLS, isRetryQuery);
    }

    private BrandCallback brandListener;

    public interface BrandCallback {
        public void onBrandsLoaded(List<BrandInfo> data);

        public void onBrandsFailed(Exception e, String msg);
    }

    public void setBrandListener(BrandCallback brandListener) {
        this.brandListener = brandListener;
    }

    public void loadBrands() {
        // The dialog opened here is closed in onProcessData on a result or in onException on a
        // failure.
        SimpleProgressDialog.show(context);
        asyncTask(TASK_BRAND);
    }

    private SimpleCallback simpleListener;

    public interface SimpleCallback {
        public void onSuccess(String latestDate);

        public void onEmpty();
    }

    public void setSimpleListener(SimpleCallback simpleListener) {
        this.simpleListener = simpleListener;
    }

    /**
     * The parent category id becomes param[0]. latestDate from the response goes to onSuccess, and
     * a failed response or an exception calls onEmpty.
     */
    public void fetchLatestDate(String parentCatId) {
        asyncTask(TASK_LOAD_LATEST_DATE, parentCatId);
    }

    private CategoryCallback categoryListener;

    public interface CategoryCallback {
        public void onSuccess(List<CategoryInfo> data);

        public void onError(Exception e, String msg);
    }

    public void setCategoryListener(CategoryCallback categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void fetchCategories(String... ids) {
        List<String> paramList = new ArrayList<>();
        // When ids passes the isNotEmpty check it is copied into the list, otherwise an empty list
        // is sent, so onConnection receives a List in either case. The result goes to
        // homeToolsListener.
        if (PreCondictionChecker.isNotEmpty(ids)) {
            paramList.addAll(Arrays.asList(ids));
        }
        asyncTask(TASK_CATEGORY, paramList);
    }

    public void loadCategoryTree() {
        // The category list goes to categoryListener once the dialog closes.
        SimpleProgressDialog.show(context);
        asyncTask(TASK_CATEGORY_TREE);
    }

    private SaleRemindCallback saleRemindListener;

    public void setSaleRemindListener(SaleRemindCallback saleRemindListener) {
        this.saleRemindListener = saleRemindListener;
    }

    public interface SaleRemindCallback {

        public void onSuccess(SetSaleRemind saleRemind);

        public void onError(Exception e, String msg);
    }

    /**
     * The result goes to saleRemindListener, an exception to its onError; no progress dialog is
     * shown.
     */
    public void loadSaleRemind() {
        asyncTask(TASK_VEST_CONFIG);
    }

    private UrlCallback urlListener;

    public interface UrlCallback {
        public void onSuccess(String url);

        public void onError(Exception e, String msg);
    }

    public void setUrlListener(UrlCallback urlListener) {
        this.urlListener = urlListener;
    }

    /**
     * A single path is sent; onConnection compresses the image before uploading it, and the
     * resulting imageUrl goes to urlListener.
     */
    public void uploadImage(String image) {
        SimpleProgressDialog.show(context);
        asyncTask(TASK_UPLOAD_IMAGE, image);
    }

    private PathsCallback pathsListener;

    public interface PathsCallback {
        public void onSuccess(List<String> uris);
    }

    public void setPathsListener(PathsCallback uriListener) {
        this.pathsListener = uriListener;
    }

    /**
     * No dialog is opened here, though onProcessData calls dismiss anyway; pathsListener receives
     * the list of compressed file paths.
     */
    public void compressImages(List<String> filePaths) {
        asyncTask(TASK_COMPRESS_IMAGE, filePaths);
    }

    private ImageListCallback imageListListener;

    public interface ImageListCallback {
        public void onSuccess(List<String> fileIds, List<String> imageUrls);
    }

    public void setImageListListener(ImageListCallback imageListListener) {
        this.imageListListener = imageListListener;
    }

    /**
     * The URLs come back through imageListListener, and its fileIds list is always empty for this
     * task.
     */
    public void uploadImages(List<String> filePaths) {
        SimpleProgressDialog.show(context);
        asyncTask(TASK_UPLOAD_IMAGES, filePaths);
    }

    /**
     * Uses a different upload call and reports fileIds and URLs as two lists that share indices.
     */
    public void uploadImagesWithIds(List<String> paths) {
        SimpleProgressDialog.show(context);
        asyncTask(TASK_UPLOAD_IMAGES_WITH_IDS, paths);
    }

    private SubmitCallback submitListener;

    public interface SubmitCallback {
        public void onSuccess(Object data);

        public void onError(Exception e, String msg);
    }

    public void setSubmitListener(SubmitCallback submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * The params map is passed as-is to submitAppeal, and the outcome goes to submitListener.
     */
    public void submitForm(HashMap<String, Object> params) {
        asyncTask(TASK_SUBMIT, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        if (what == TASK_LOAD_HOME_TOOLS) {
            // Stays false when loadHomeTools queued the task without a parameter.
            boolean isRetryQuery = false;
            if (param.length > 0) {
                isRetryQuery = (boolean) param[0];
            }
            return VosApi.queryExceptBrands(this.context, isRetryQuery);
        } else if (what == TASK_CATEGORY) {
            List<String> paramList = new ArrayList<>();
            // Anything other than a List in param[0] results in an empty list, not an exception.
            if (param != null && param.length >= 1 && param[0] instanceof List) {
                paramList.addAll((List) param[0]);
            }
            return VosApi.queryCommonTools(this.context, paramList);
        } else if (what == TASK_UPLOAD_IMAGE) {
            String filePath = (String) param[0];
            List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            // The single path is wrapped in a list, because the compressor works on lists; it uses
            // the same directory and size arguments as TASK_COMPRESS_IMAGE.
            List<String> compressedPaths = BitmapUtils.compressBmpToDataDirs(this.context, filePaths, null, IMAGE_PATH, 1024, 1024, 1024);
            // If compression yields nothing, execution falls through to return null, and
            // onProcessData then reports an error with the message "error".
            if (PreCondictionChecker.isNotEmpty(compressedPaths)) {
                return VosApi.uploadImage(this.context, new File(compressedPaths.get(0)));
            }
        } else if (what == TASK_LOAD_LATEST_DATE) {
            return VosApi.queryCommonInfo(this.context, (String) param[0]);
        } else if (what == TASK_COMPRESS_IMAGE) {
            List<String> filePaths = (List<String>) param[0];
            return BitmapUtils.compressBmpToDataDirs(context, filePaths, null, IMAGE_PATH, 1024, 1024, 1024);
        } else if (what == TASK_UPLOAD_IMAGES) {
            List<String> filePaths = (List<String>) param[0];
            List<String> imageUrls = new ArrayList<>();
            // Uploads run one after another. The first failed response throws away the URLs
            // already collected and stops the loop, so the result is all or nothing. For example,
            // if the second of three paths fails, an empty list is returned and the third is never
            // tried.
            for (String path : filePaths) {
                ApiResponseObj<UploadImageResponse> result = VosApi.uploadImage(context, new File(path));
                if (result.isSuccess()) {
                    imageUrls.add(result.data.imageUrl);
                } else {
                    imageUrls = new ArrayList<>();
                    break;
                }
            }
            return imageUrls;
        } else if (what == TASK_UPLOAD_IMAGES_WITH_IDS) {
            List<String> filePaths = (List<String>) param[0];
            List<String> imageUrls = new ArrayList<>();
            List<String> fileIds = new ArrayList<>();
            for (String path : filePaths) {
                // uploadFile is used here instead of uploadImage, and both lists grow together, so
                // fileIds.get(i) matches imageUrls.get(i).
                ApiResponseObj<UploadImageResponse> result = VosApi.uploadFile(context, new File(path));
                if (result.isSuccess()) {
                    imageUrls.add(result.data.imageUrl);
                    fileIds.add(result.data.fileId);
                } else {
                    // Same all-or-nothing rule as TASK_UPLOAD_IMAGES: any failure returns two
                    // empty lists.
                    return new Pair<>(new ArrayList<String>(), new ArrayList<String>());
                }
            }
            return new Pair<>(fileIds, imageUrls);
        } else if (what == TASK_BRAND) {
            return VosApi.queryBrandList(this.context);
        } else if (what == TASK_CATEGORY_TREE) {
            return VosApi.queryCategoryList(this.context);
        } else if (what == TASK_VEST_CONFIG) {
            return VosApi.queryVestConfig(this.context);
        } else if (what == TASK_SUBMIT) {
            return VosApi.submitAppeal(this.context, (HashMap<String, Object>) param[0]);
        }
        // Reached for unknown ids, and for TASK_UPLOAD_IMAGE when compression produced no file.
        return null;
    }

    @Override
    public void onException(int id, Exception e, Object... param) {
        // Called for every id, including tasks that never opened a dialog.
        SimpleProgressDialog.dismiss();
        // TASK_CATEGORY failures go to homeToolsListener, matching where its successes are routed.
        if (id == TASK_CATEGORY) {
            if (homeToolsListener != null) {
                homeToolsListener.onError(e, "error");
            }
        } else if (id == TASK_LOAD_HOME_TOOLS || id == TASK_BRAND) {
            if (brandListener != null) {
                brandListener.onBrandsFailed(null, context.getString(R.string.network_error));
            }
        } else if (id == TASK_UPLOAD_IMAGE) {
            if (urlListener != null) {
                urlListener.onError(e, "error");
            }
        } else if (id == TASK_LOAD_LATEST_DATE) {
            if (simpleListener != null) {
                simpleListener.onEmpty();
            }
        } else if (id == TASK_UPLOAD_IMAGES) {
            // A failed upload is reported through onSuccess with two empty lists, so callers must
            // treat empty lists as a failure.
            if (imageListListener != null) {
                imageListListener.onSuccess(new ArrayList<>(), new ArrayList<>());
            }
        } else if (id == TASK_UPLOAD_IMAGES_WITH_IDS) {
            if (imageListListener != null) {
                imageListListener.onSuccess(new ArrayList<>(), new ArrayList<>());
            }
        } else if (id == TASK_CATEGORY_TREE) {
            if (categoryListener != null) {
                categoryListener.onError(e, context.getString(R.string.network_error));
            }
        } else if (id == TASK_VEST_CONFIG) {
            if (saleRemindListener != null) {
                saleRemindListener.onError(e, context.getString(R.string.network_error));
            }
        } else if (id == TASK_SUBMIT) {
            if (submitListener != null) {
                // The exception is not forwarded; submitListener receives null and the message
                // "error".
                submitListener.onError(null, "error");
            }
        }
    }

    @Override
    public void onProcessData(int id, Object responseObj, Object... param) throws Exception {
        if (id == TASK_CATEGORY) {
            SimpleProgressDialog.dismiss();
            // Cast to a HomeCommonTools list, and the result is routed to homeToolsListener even
            // though the task was queued by fetchCategories.
            ApiResponseObj<List<HomeCommonTools>> data = (ApiResponseObj<List<HomeCommonTools>>) responseObj;
            if (data != null && data.isSuccess()) {
                if (homeToolsListener != null) {
                    homeToolsListener.onSuccess(data.data);
                }
            } else {
                if (homeToolsListener != null) {
                    homeToolsListener.onError(null, "error");
                }
            }
        } else if (id == TASK_BRAND || id == TASK_LOAD_HOME_TOOLS) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<List<BrandInfo>> data = (ApiResponseObj<List<BrandInfo>>) responseObj;
            if (data != null && data.isSuccess()) {
                if (brandListener != null) {
                    brandListener.onBrandsLoaded(data.data);
                }
            } else {
                if (brandListener != null) {
                    // A failed response passes its msg, which may itself be null, and a null
                    // response passes null.
                    brandListener.onBrandsFailed(null, data == null ? null : data.msg);
                }
            }
        } else if (id == TASK_UPLOAD_IMAGE) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<UploadImageResponse> rsp = (ApiResponseObj<UploadImageResponse>) responseObj;
            if (rsp != null && rsp.isSuccess()) {
                // A successful response with null data calls neither onSuccess nor onError.
                if (urlListener != null && rsp.data != null) {
                    urlListener.onSuccess(rsp.data.imageUrl);
                }
            } else {
                if (urlListener != null) {
                    urlListener.onError(null, rsp == null ? "error" : rsp.msg);
                }
            }
        } else if (id == TASK_LOAD_LATEST_DATE) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<CommonInfoWithLatestData> rsp = (ApiResponseObj<CommonInfoWithLatestData>) responseObj;
            if (rsp.isSuccess()) {
                // As with image upload, a successful response with null data calls neither
                // callback.
                if (simpleListener != null && rsp.data != null) {
                    simpleListener.onSuccess(rsp.data.latestDate);
                }
            } else {
                if (simpleListener != null) {
                    simpleListener.onEmpty();
                }
            }
        } else if (id == TASK_COMPRESS_IMAGE) {
            SimpleProgressDialog.dismiss();
            if (pathsListener != null) {
                // Passes the compressed path list straight through, and it may be empty.
                pathsListener.onSuccess((List<String>) responseObj);
            }
        } else if (id == TASK_UPLOAD_IMAGES) {
            SimpleProgressDialog.dismiss();
            if (imageListListener != null) {
                // fileIds is always an empty list here, because this task returns only URLs; an
                // empty URL list marks a failed upload.
                imageListListener.onSuccess(new ArrayList<>(), (List<String>) responseObj);
            }
        } else if (id == TASK_UPLOAD_IMAGES_WITH_IDS) {
            SimpleProgressDialog.dismiss();
            Pair<List<String>, List<String>> result = (Pair<List<String>, List<String>>) responseObj;
            if (imageListListener != null) {
                // Both lists are empty when any upload failed, and otherwise they are the same
                // length.
                imageListListener.onSuccess(result.first, result.second);
            }
        } else if (id == TASK_CATEGORY_TREE) {
            SimpleProgressDialog.dismiss();
            if (categoryListener != null) {
                // The response is cast and inspected only when a listener is set.
                ApiResponseObj<List<CategoryInfo>> rsp = (ApiResponseObj<List<CategoryInfo>>) responseObj;
                if (rsp != null && rsp.isSuccess()) {
                    categoryListener.onSuccess(rsp.data);
                } else {
                    // Falls back to "error" when the response is null or its message is empty.
                    categoryListener.onError(null, rsp == null || TextUtils.isEmpty(rsp.msg) ? "error" : rsp.msg);
                }
            }
        } else if (id == TASK_VEST_CONFIG) {
            ApiResponseObj<SetSaleRemind> rsp = (ApiResponseObj<SetSaleRemind>) responseObj;
            if (rsp != null && rsp.isSuccess()) {
                if (saleRemindListener != null) {
                    saleRemindListener.onSuccess(rsp.data);
                }
            } else {
                if (saleRemindListener != null) {
                    // Same fallback to "error" as the category tree branch.
                    saleRemindListener.onError(null, rsp == null || TextUtils.isEmpty(rsp.msg) ? "error" : rsp.msg);
                }
            }
        } else if (id == TASK_SUBMIT) {
            ApiResponseObj<Object> rsp = (ApiResponseObj<Object>) responseObj;
            if (rsp != null && rsp.isSuccess()) {
                if (submitListener != null) {
                    submitListener.onSuccess(rsp.data);
                }
            } else {
                if (submitListener != null) {
                    // Same fallback to "error"; the submitted data is passed on only on success.
                    submitListener.onError(null, rsp == null || TextUtils.isEmpty(rsp.msg) ? "error" : rsp.msg);
                }
            }
        }
    }

    /**
     * Target directory passed to BitmapUtils for compressed images, both for single uploads and
     * for TASK_COMPRESS_IMAGE.
     */
    private static final String IMAGE_PATH = "/vos/images";

    /**
     * The branches pick a task by equality, so the ids must stay distinct; they are not in numeric
     * order, since 100 to 111 sit alongside 1112 to 1114.
     */
    private static final int TASK_LOAD_HOME_TOOLS = 104;
    private static final int TASK_CATEGORY = 100;
    private static final int TASK_BRAND = 110;
    private static final int TASK_UPLOAD_IMAGE = 106;
    private static final int TASK_LOAD_LATEST_DATE = 107;
    private static final int TASK_COMPRESS_IMAGE = 108;
    private static final int TASK_UPLOAD_IMAGES = 109;
    private static final int TASK_UPLOAD_IMAGES_WITH_IDS = 1113;
    private static final int TASK_CATEGORY_TREE = 111;
    private static final int TASK_VEST_CONFIG = 1112;
    private static final int TASK_SUBMIT = 1114;
}
