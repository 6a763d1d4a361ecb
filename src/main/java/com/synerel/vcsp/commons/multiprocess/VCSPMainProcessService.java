/*
 * Main-process end of a Messenger-based remote call scheme. Each MSG_INVOKE_MSG request names a
 * registered service, a method, its parameter types and its arguments. The handler checks the
 * sender's permission, looks the service up in VCSPMultiProcessManager, calls the method by
 * reflection and sends the JSON result back through the request's replyTo messenger. Binding is
 * gated by the same permission.
 */
package com.synerel.vcsp.commons.multiprocess;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.synerel.vcsp.common.utils.VCSPMyLog;

import java.lang.reflect.Method;

public class VCSPMainProcessService extends Service {

    @SuppressLint("HandlerLeak")
    private Messenger messenger = new Messenger(new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == VCSPMultiProcessManager.MSG_INVOKE_MSG) {
                // Checks the permission by the sender's uid only (pid -1) and drops a denied
                // request without replying.
                if (VCSPMainProcessService.this.checkPermission("vcsp.permission.access_my_components", -1, msg.sendingUid) == PackageManager.PERMISSION_DENIED) {
                    VCSPMyLog.error(VCSPMainProcessService.class, "PERMISSION_DENIED");
                    return;
                }
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    try {
                        // These keys must match the ones VCSPMultiProcessManager.invoke writes.
                        Class parameterTypes[] = (Class[]) bundle.getSerializable("parameterTypes");
                        Object arguments[] = (Object[]) bundle.getSerializable("arguments");
                        String serviceName = bundle.getString("serviceName");
                        String methodName = bundle.getString("methodName");

                        // A request with no method name, or one for toString, gets no reply.
                        if (TextUtils.isEmpty(methodName) || "toString".equals(methodName)) {
                            return;
                        }

                        // serviceName is the class name the caller passed, so the object must have
                        // been registered under exactly that name in this process.
                        Object service = VCSPMultiProcessManager.getService(serviceName);
                        if (service == null) {
                            Log.e("rpc", serviceName + " not found");
                            return;
                        }

                        // getMethod finds only public methods with exactly these parameter types;
                        // if none exists it throws, and that failure, like any below, is printed
                        // and no reply is sent.
                        Method method = service.getClass().getMethod(methodName, parameterTypes);
                        Object result = method.invoke(service, arguments);

                        // reply to the caller
                        Messenger serviceMessenger = msg.replyTo;
                        Message message = Message.obtain();
                        message.what = VCSPMultiProcessManager.MSG_INVOKE_MSG;
                        Gson gson = new Gson();
                        // The reply reuses the request bundle, so it keeps the request keys
                        // alongside resultType, resultData and methodName.
                        Bundle replyData = msg.getData();
                        replyData.putSerializable("resultType", method.getReturnType());
                        // The return value is encoded as JSON with Gson, and the client decodes it
                        // into resultType.
                        replyData.putString("resultData", gson.toJson(result));
                        replyData.putString("methodName", methodName);
                        message.setData(replyData);
                        serviceMessenger.send(message);

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    });

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        if (checkCallingOrSelfPermission("vcsp.permission.access_my_components") == PackageManager.PERMISSION_DENIED) {
            VCSPMyLog.error(VCSPMainProcessService.class, "PERMISSION_DENIED");
            return null;
        } else {
            VCSPMyLog.debug(VCSPMainProcessService.class, "PERMISSION_GRANDED");
            return messenger.getBinder();
        }

    }
}
