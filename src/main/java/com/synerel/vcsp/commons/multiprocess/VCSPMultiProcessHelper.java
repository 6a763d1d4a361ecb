/*
 * Client side of the Messenger call scheme, with one instance per connection. startAndBindService
 * binds VCSPMainProcessService by explicit component. When the connection arrives, the helper
 * stores the server messenger and passes itself to the connect listener.
 * VCSPMultiProcessManager.invoke then sends requests through getServerMessenger, using
 * getClientMessenger as replyTo. The client handler decodes each reply and hands it to the
 * listener stored for that method name.
 */
package com.synerel.vcsp.commons.multiprocess;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class VCSPMultiProcessHelper {

    private static final String BIND_SERVICE_ACTION = "android.intent.action.VCSPMainProcessService";

    private Context mcontext;
    /**
     * Null until the service connects, and null again after a disconnect.
     */
    private Messenger mServerMessenger;
    private static final String BIND_MESSENGER_SERVICE_COMPONENT_NAME_CLS = "com.synerel.vcsp.commons.multiprocess.VCSPMainProcessService";
    /**
     * Replies are matched to listeners only by method name, so a second call to the same method
     * replaces the first listener, and a reply still pending from the first call goes to the
     * second listener.
     */
    private HashMap<String, VCSPIInvokeListener> rpcInvokeListenerHashMap = new HashMap<>();
    /**
     * Holds the most recently decoded result, and every reply overwrites it.
     */
    protected Object result;
    private VCSPIConnectListener iRpcListener;

    @SuppressLint("HandlerLeak")
    private Messenger mClientMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VCSPMultiProcessManager.MSG_INVOKE_MSG) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    try {
                        Class type = (Class) bundle.getSerializable("resultType");
                        String data = bundle.getString("resultData");
                        String methodName = bundle.getString("methodName");
                        Gson gson = new Gson();

                        // An empty resultData yields null; otherwise, for example, resultData "3"
                        // with resultType int decodes to 3.
                        if (!TextUtils.isEmpty(data)) {
                            result = gson.fromJson(data, type);
                        } else {
                            result = null;
                        }

                        VCSPIInvokeListener iRpcInvokeListener = rpcInvokeListenerHashMap.get(methodName);

                        if (iRpcInvokeListener != null) {
                            iRpcInvokeListener.onResult(VCSPMultiProcessHelper.this.result);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    });

    public VCSPMultiProcessHelper(Context context) {
        // Keeps the application context, so the binding is not tied to the component that created
        // the helper.
        mcontext = context.getApplicationContext();
    }


    public void setIConnectListener(VCSPIConnectListener iRpcListener) {
        this.iRpcListener = iRpcListener;
    }

    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stores the server messenger before notifying the listener, so invoke calls made
            // inside onConnect can already send.
            mServerMessenger = new Messenger(iBinder);
            if (iRpcListener != null) {
                iRpcListener.onConnect(VCSPMultiProcessHelper.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mServerMessenger = null;
        }
    };
    public Messenger getServerMessenger() {
        return mServerMessenger;
    }

    public Messenger getClientMessenger() {
        return mClientMessenger;
    }

    public void addRpcInvokeListener(String methodName, VCSPIInvokeListener iRpcInvokeListener) {
        rpcInvokeListenerHashMap.put(methodName, iRpcInvokeListener);
    }

    private void unBindService() {
        mcontext.unbindService(serviceConnection);
    }

    /**
     * Only starts the service; without binding, no server messenger is obtained.
     */
    public void startService() {
        Intent intent = new Intent();
        intent.setAction(BIND_SERVICE_ACTION);
        intent.setComponent(new ComponentName(mcontext, BIND_MESSENGER_SERVICE_COMPONENT_NAME_CLS));
        mcontext.startService(intent);
    }

    public void startAndBindService() {
        Intent intent = new Intent();
        intent.setAction(BIND_SERVICE_ACTION);
        intent.setComponent(new ComponentName(mcontext, BIND_MESSENGER_SERVICE_COMPONENT_NAME_CLS));
        // BIND_AUTO_CREATE creates the service if needed, and the connection callback arrives
        // later, not during this call.
        mcontext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
