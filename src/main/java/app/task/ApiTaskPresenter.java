/*
 * Posts one JSON body to a caller-chosen URL through BaseTaskPresenter's async machinery and
 * reports the parsed ApiResponseObj to a ResultCallback. submit queues the task under a private
 * request code. onConnection makes the network call for that code, then onProcessData or
 * onException delivers the outcome. Other codes go straight to the superclass.
 */
package app.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;

public class ApiTaskPresenter extends BaseTaskPresenter {

    private final int requestCode=0x00010012;
    private final ResultCallback callback;
    private final Context context;

    public ApiTaskPresenter(Context mContext, ResultCallback callback){
        super();
        this.context=mContext;
        this.callback=callback;
    }

    public void submit(String url,String jsonParams) {
        // url and jsonParams arrive in onConnection as params[0] and params[1], so this order must
        // match the casts there.
        asyncTask(requestCode, url,jsonParams);
    }

    @Override
    public Object onConnection(int requestCode, Object... params) throws Exception {
        if (requestCode == this.requestCode) {
            UrlFactory urlFactory = new UrlFactory(true);
            urlFactory.setService((String) params[0]);
            urlFactory.setBody((String) params[1]);
            return ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>() {
            }.getType());
        }
        return super.onConnection(requestCode, params);
    }

    @Override
    public void onException(int requestCode, Exception e, Object... params) {
        super.onException(requestCode, e, params);
        if (requestCode==this.requestCode&&this.callback!=null){
            // A failure reaches the callback as a null result after the superclass has handled the
            // exception, so a null is how callers tell failure from a reply.
            this.callback.onResult(null);
        }
    }

    @Override
    public void onProcessData(int requestCode, Object object, Object... params) throws Exception {
        if (requestCode==this.requestCode){
            ApiResponseObj apiResult= (ApiResponseObj) object;
            if (callback!=null){
                // The callback runs before the superclass sees the data, and the cast assumes
                // onConnection returned an ApiResponseObj for this code.
                this.callback.onResult(apiResult);
            }
        }
        super.onProcessData(requestCode, object, params);
    }

    public interface ResultCallback{
        void onResult(ApiResponseObj<Object> apiResult);
    }
}
