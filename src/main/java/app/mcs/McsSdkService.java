/*
 * Binder interface with a single call that sends a Bundle to another process. The stub's
 * asInterface returns the local object when the binder lives in this process, and otherwise wraps
 * the binder in a proxy. The proxy writes the interface token, a presence flag and the bundle into
 * a Parcel, then calls transact with code 1. If transact reports that the call was not handled and
 * a default implementation is set, the proxy passes the bundle to that implementation instead.
 */
package app.mcs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * @description McsSdkService
 */
public interface McsSdkService extends IInterface {
    void sendBundle(Bundle bundle) throws RemoteException;

    /**
     * McsSdkServiceStub
     */
    public abstract static class McsSdkServiceStub extends Binder implements McsSdkService {
        /**
         * Returns the local implementation if present, otherwise a proxy for the binder.
         */
        public static McsSdkService asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if ((obj == null)) {
                return null;
            }
            // The lookup matches on the descriptor string, which must equal the token the proxy
            // writes.
            android.os.IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (((iin != null) && (iin instanceof McsSdkService))) {
                return ((McsSdkService)iin);
            }
            return new McsSdkServiceProxy(obj);
        }

        public static McsSdkService getDefaultImpl() {
            return McsSdkServiceProxy.defaultImpl;
        }

        /**
         * McsSdkServiceProxy
         */
        private static class McsSdkServiceProxy implements McsSdkService {
            /**
             * Static fallback shared by all proxies; it is used only when transact returns false.
             */
            public static McsSdkService defaultImpl;
            private IBinder remote;

            McsSdkServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    if ((bundle != null)) {
                        // The leading 1 or 0 tells the receiver whether a bundle follows, so a
                        // null bundle can still be sent.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean res;
                    // transaction code of sendBundle
                    res = remote.transact(1, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then is the default implementation tried.
                    if (!res && (getDefaultImpl() != null)) {
                        getDefaultImpl().sendBundle(bundle);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // after the fallback.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
