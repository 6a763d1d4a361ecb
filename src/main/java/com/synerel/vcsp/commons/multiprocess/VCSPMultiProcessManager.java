/*
 * Static entry point of the call scheme. It holds the registry of callable objects that
 * VCSPMainProcessService looks up, and it builds request messages for a connected
 * VCSPMultiProcessHelper. Services register in the main process; callers connect, wait for
 * onConnect, and then invoke with a class and a method name.
 */
package com.synerel.vcsp.commons.multiprocess;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class VCSPMultiProcessManager {

    /**
     * Holds only weak references, so a registered object must be kept alive elsewhere, or
     * getService returns null once it is collected.
     */
    private static ConcurrentHashMap<String, WeakReference<Object>> rpcMap = new ConcurrentHashMap<>();
    /**
     * Used as the what code of both requests and replies.
     */
    public static int MSG_INVOKE_MSG = 1;

    private VCSPMultiProcessManager() {
        throw new UnsupportedOperationException("unsupport init MultiProcessManager");
    }

    /**
     * Each call creates a new helper and a new binding; the listener is set right after
     * bindService, and the connection callback arrives later, not during bindService.
     */
    public static void connect(Context context, VCSPIConnectListener iConnectListener) {
        VCSPMultiProcessHelper multiProcessHelper = new VCSPMultiProcessHelper(context);
        multiProcessHelper.startAndBindService();
        multiProcessHelper.setIConnectListener(iConnectListener);

    }

    public static void register(Object service) {
        // Keys by the concrete class name, so invoke must pass that same class; to reach an object
        // through an interface, register it with the two-argument form under the interface's name.
        rpcMap.put(service.getClass().getName(), new WeakReference<>(service));
    }

    public static void register(String servicename, Object service) {
        rpcMap.put(servicename, new WeakReference<>(service));
    }

    public static Object getService(String serviceName) {
        // Null when nothing is registered under the name or the object has been collected.
        return rpcMap.get(serviceName) != null ? rpcMap.get(serviceName).get() : null;
    }


    public static <T> void invoke(VCSPMultiProcessHelper rpcHelp, Class clas, String methodName, VCSPIInvokeListener<T> iRpcInvokeListener, Object... parameter) {
        try {
            Method[] methods = clas.getMethods();
            // Uses the first public method with the given name, so among overloads the choice
            // depends on the order getMethods returns; with no match, nothing is sent and no
            // listener is stored.
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(methodName)) {
                    Method method = methods[i];
                    rpcHelp.addRpcInvokeListener(method.getName(), iRpcInvokeListener);
                    Messenger serverMessenger = rpcHelp.getServerMessenger();

                    // request to the server
                    Message message = Message.obtain();
                    message.what = MSG_INVOKE_MSG;
                    message.replyTo = rpcHelp.getClientMessenger();
                    Bundle bundle = new Bundle();
                    bundle.putString("serviceName", clas.getName());
                    bundle.putString("methodName", method.getName());
                    bundle.putSerializable("parameterTypes", method.getParameterTypes());
                    // The varargs array travels as one Serializable, so every argument must be
                    // serializable for the request to reach the other process.
                    bundle.putSerializable("arguments", parameter);
                    message.setData(bundle);

                    // Before the connection exists the server messenger is null, so the send
                    // throws, the catch only prints the stack trace, and the listener stays
                    // stored.
                    serverMessenger.send(message);
                    return;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
