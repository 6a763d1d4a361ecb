/*
 * Runs one OkHttp request asynchronously and turns its outcome into a NetworkUtils result handed
 * to an IRequestResult. requestService optionally shows a spinner dialog and enqueues the request
 * on the shared 15-second client. The OkHttp callback then fills one NetworkUtils with a code, a
 * text and a flag. Each outcome is posted as a Message to MyHandler on the main looper, which
 * closes the dialog and dispatches on arg1 to onSuccess or onFailure; a 401 is posted with a flag
 * neither branch handles, so no callback runs. removeWork cancels the stored call and drops queued
 * messages.
 */
package com.cytetor.share.network;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cytetor.share.ilayer.IRequestResult;
import com.cytetor.share.pojo.NetworkFlag;
import com.cytetor.share.pojo.NetworkUtils;
import com.jaltelio.image.ioffice_flutter_plugin.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BaseCommunictaion {

    /**
     * 超时15秒
     */
    protected static final int timeout = 15;

    /**
     * May be null; handleReuslt then drops every result.
     */
    private IRequestResult callResult;

    /**
     * When true, requestService shows a spinner and MyHandler closes it before dispatching.
     */
    private boolean isDialog;

    /**
     * Used for the dialog, which needs an Activity, and for the error strings in exceptionHandle.
     */
    protected Context ctx;

    private ProgressDialog mProgressDialog;

    /**
     * Holds only the most recent enqueued call; a second requestService overwrites it, so
     * removeWork can cancel only that one.
     */
    private Call call;

    /**
     * 默认为主线程返回，该功能只要在异步线程更新UI使用
     */
    private boolean isResultMain = true;

    protected String tag = "BaseCommunictaion";

    /**
     * Values carried in Message.arg1; handleReuslt maps 1 to onSuccess and 2 to onFailure.
     */
    private int successFlag = 1;
    private int failFlag = 2;
    /**
     * 401时使用，无需在提示框提示异常
     */
    private int loginFlag = 3;

    /**
     * Bound to the main looper, so results are delivered on the UI thread whichever thread
     * constructed this object.
     */
    private MyHandler myHandler = new MyHandler(Looper.getMainLooper());

    public BaseCommunictaion(IRequestResult callResult, Context ctx,
                             boolean isDialog) {
        this.callResult = callResult;
        this.ctx = ctx;
        this.isDialog = isDialog;
    }

    class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Closing happens before the flag is checked, so the dialog goes away for a 401 too.
            if (isDialog && isResultMain) {
                closeDialog();
            }
            try {
                // For a 401 message, object stays null and arg1 is 3, which neither branch of
                // handleReuslt matches, so no callback runs.
                NetworkUtils object = null;
                /*
                 * 401时不传递结果对象
                 * */
                if (msg.arg1 != loginFlag) {
                    if (msg.obj != null && (msg.obj instanceof NetworkUtils)) {
                        object = (NetworkUtils) msg.obj;
                    }
                }
                handleReuslt(msg.arg1, object);
            } catch (Exception e) {
                // Exceptions thrown by the caller's onSuccess or onFailure land here and are only
                // logged.
                Log.e(tag, e.getMessage());
            }
        }
    }

    /**
     * 回调函数获取结果
     *
     * @param flag
     * @param networkUtils
     */
    private void handleReuslt(int flag, NetworkUtils networkUtils) {
        if (callResult != null) {
            //返回成功结果
            if (flag == successFlag) {
                callResult.onSuccess(networkUtils);
            }
            //返回错误信息
            else if (flag == failFlag) {
                callResult.onFailure(networkUtils);
            }
        }
    }

    public void removeWork() {
        // Cancelling first and then clearing the queue drops results already posted; a message
        // posted after the clear, such as a failure the cancelled call reports later, is still
        // delivered.
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        destroyHandler();
    }

    /**
     * 销毁所有消息
     */
    private void destroyHandler() {
        if (myHandler != null) {
            try {
                // A null token removes every pending message and callback on this handler.
                myHandler.removeCallbacksAndMessages(null);
                myHandler.removeCallbacks(null);
            } catch (Exception e) {
            }
        }
    }

    private void closeDialog() {
        try {
            // Only an Activity context can have shown the dialog, because showProgressDialog
            // creates one only then.
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                // When the Activity is finishing, the dialog is neither dismissed nor cleared.
                if (activity.isFinishing()) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if (!activity.isFinishing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private ProgressDialog getProgressDialog(Context ctx,
                                             boolean isCanCanle) {
        // Touching outside always cancels the dialog, while back-button cancellation follows
        // isCanCanle; showProgressDialog replaces the default text.
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(ctx.getString(R.string.loading));
        progressDialog.setCancelable(isCanCanle);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * 加载等待菊花
     */
    private void showProgressDialog(String message) {
        // A new dialog replaces the reference on each call, and message overrides the default loading
        // text.
        if (ctx != null && ctx instanceof Activity) {
            try {
                mProgressDialog = getProgressDialog(ctx, true);
                mProgressDialog.setMessage(message);
                Activity activity = ((Activity) ctx);
                if (!mProgressDialog.isShowing() && !activity.isFinishing()) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                //可能出现非正常界面，出现异常退出
            }
        }
    }

    /**
     * Returns true if either mobile or wifi is connected. A missing network type counts as not
     * connected. Any exception yields true, so doubt is treated as online.
     */
    public boolean judgeNetWork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return true;
    }

    private void responseclose(Response response) {
        // Close failures are logged rather than thrown.
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
            }
        }
    }

    private void callCanceled(Call call) {
        try {
            if (call != null) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    protected void requestService(Request request) {
        // The dialog appears only for Activity contexts; HttpGetRequest passes false, so it shows
        // none.
        if (isDialog) {
            showProgressDialog("努力加载中...");
        }
        // One NetworkUtils is shared by the callback and whichever handler path fills it.
        final NetworkUtils utils = new NetworkUtils();
        try {
            // The call is stored before enqueueing so removeWork can cancel it while it is in
            // flight.
            call = SingleOkHttp.getClient(timeout).newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    exceptionHandle(utils,call,e,request);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //response判空
                    if (response != null) {
                        utils.setCode(response.code());
                        // Success needs a body, a 2xx status and exactly 200, so a 201 or 204 goes
                        // to businessFailHandle with text ending in 服务器出错=201.
                        if (response.body() != null && response.isSuccessful() && (response.code() == 200)) {
                            String responseStr;
                            try {
                                // Reading the body can fail mid-stream; that IOException is
                                // handled like a transport failure, and the code already recorded
                                // is kept.
                                responseStr = response.body().string();
                            } catch (IOException e) {
                                exceptionHandle(utils, call, e, request);
                                return;
                            }
                            utils.setResultInfo(responseStr);
                            utils.setNetworkFlag(NetworkFlag.ok);
                            // The success case leaves code 200, the body text and NetworkFlag.ok
                            // in utils.
                            sendMessage(successFlag, utils);
                        } else if (response.code() == 401) {
                            Log.i(tag, response.code() + " = " + request.url().uri().toString());
                            responseclose(response);
                            // The response is closed here because this branch never reads the
                            // body.
                            sendMessageHandler(loginFlag, null);
                        } else {
                            businessFailHandle(utils, "失败提示： 服务器出错=" + response.code(),call,response,request);
                        }
                    } else {
                        businessFailHandle(utils, "失败提示： 服务出错arg0== null",call,response,request);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when newCall or enqueue throws synchronously; the code is left unset.
            utils.setResultInfo("网络异常，请重试");
            utils.setNetworkFlag(NetworkFlag.error);
            sendMessage(failFlag, utils);
            Log.e(tag, e.getMessage());
        }
    }

    private void exceptionHandle(NetworkUtils utils,Call call,IOException e,Request request){
        // An IOException with a message is classified first by type and then by text, in order, so
        // a SocketTimeoutException counts as a timeout even if its message mentions Canceled. The
        // code is overwritten only in the no-message branch.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            String mes = e.getMessage();
            // error is the default; only the timeout and Canceled cases replace it, so a handshake
            // failure still reports error.
            utils.setNetworkFlag(NetworkFlag.error);
            if (e instanceof UnknownHostException
                    || e instanceof ConnectException) {
                utils.setResultInfo(ctx.getString(R.string.hostname_no_associated));
            } else if (e instanceof SocketTimeoutException) {
                utils.setNetworkFlag(NetworkFlag.timeout);
                if (ctx != null) {
                    utils.setResultInfo(ctx.getString(R.string.network_timeout));
                }
            } else if (!TextUtils.isEmpty(mes) && mes.contains("Canceled")) {
                utils.setNetworkFlag(NetworkFlag.Canceled);
                utils.setResultInfo("用户取消");
            } else if (!TextUtils.isEmpty(mes) && (mes.indexOf("Handshake failed") > -1 || mes.indexOf("SSL handshake") > -1)) {
                utils.setResultInfo("HTPPS证书认证失败，请联系管理员");
            } else {
                utils.setResultInfo("网络异常，请重试");
            }
            Log.i(tag, "错误信息 = " + mes + " url = " + request.url().uri().toString());
        } else {
            // Without a message, both the flag and the code are set to the NetworkFlag constant,
            // so callers see the code as timeout or error.
            if (e != null && e instanceof SocketTimeoutException) {
                utils.setResultInfo(ctx.getString(R.string.network_timeout));
                utils.setNetworkFlag(NetworkFlag.timeout);
                utils.setCode(NetworkFlag.timeout);
            } else {
                utils.setResultInfo("网络异常，请重试");
                utils.setNetworkFlag(NetworkFlag.error);
                utils.setCode(NetworkFlag.error);
            }
            Log.i(tag, "错误信息 = " + utils.getResultInfo() + " url = " + request.url().uri().toString());
        }
        // The call is cancelled before the failure is posted, whatever the cause.
        callCanceled(call);
        sendMessage(failFlag, utils);
    }

    /**
     * failInfo carries the status, for example "服务器出错=500", into resultInfo. The failure is sent before
     * the call and response are released.
     */
    private void businessFailHandle(NetworkUtils utils, String failInfo, Call call, Response response, Request request) {
        utils.setResultInfo(failInfo);
        utils.setNetworkFlag(NetworkFlag.error);
        sendMessage(failFlag, utils);
        callCanceled(call);
        responseclose(response);
        Log.i(tag, failInfo + request.url().uri().toString());
    }

    /**
     * 主线程进行UI更新
     */
    private void sendMessage(int flag, NetworkUtils utils) {
        if (isResultMain) {
            //如果调用界面UI更新，则需要在主线程操作
            sendMessageHandler(flag, utils);
        } else {
            //异步操作在异步调用线程操作
            handleReuslt(flag, utils);
        }
    }


    private void sendMessageHandler(int flag, NetworkUtils utils) {
        // obtainMessage reuses a pooled Message whose target is myHandler, so sendToTarget queues
        // it on the main looper.
        Message m = myHandler.obtainMessage();
        m.arg1 = flag;
        m.obj = utils;
        m.sendToTarget();
    }
}
