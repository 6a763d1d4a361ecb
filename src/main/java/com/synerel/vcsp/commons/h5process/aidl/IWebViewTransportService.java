/*
 * Passes a WebViewTransportModel between processes through a two-method Binder interface. A caller
 * wraps an IBinder with Stub.asInterface and gets either the local object or a Proxy. The Proxy
 * writes the interface token and arguments into a Parcel, calls transact with a method code and
 * reads the reply. On the receiving side, Stub.onTransact checks the token, dispatches by code to
 * the concrete getTransportData or transportData, and writes the result. A null model travels as a
 * 0 flag and a non-null one as 1 followed by its fields, so both sides must keep that order.
 */
package com.synerel.vcsp.commons.h5process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IWebViewTransportService extends IInterface {

    WebViewTransportModel getTransportData() throws RemoteException;
    void transportData(WebViewTransportModel data) throws RemoteException;

    abstract class Stub extends Binder implements IWebViewTransportService
    {
        /**
         * The token written by the Proxy must equal this value, because enforceInterface in
         * onTransact fails on a parcel carrying a different token.
         */
        private static final String DESCRIPTOR = "com.synerel.vcsp.commons.h5process.aidl.IWebViewTransportService";
        /**
         * Proxy and onTransact share these codes, so changing one side alone would send calls to
         * the wrong method.
         */
        static final int TRANSACTION_getTransportData = 1;
        static final int TRANSACTION_transportData = 2;

        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object for same-process callers, which skips parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebViewTransportService asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            // A binder from the same process yields the stub itself, while a remote one is wrapped
            // in a new Proxy on every call.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof IWebViewTransportService))) {
                return (IWebViewTransportService)localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public static IWebViewTransportService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IWebViewTransportService impl) {
            // Only the first non-null implementation is kept; later calls return false and leave
            // it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        private static class Proxy implements IWebViewTransportService {

            private IBinder mRemote;
            /**
             * Static and therefore shared by every Proxy; it is consulted only when transact
             * returns false.
             */
            public static IWebViewTransportService sDefaultImpl;
            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public WebViewTransportModel getTransportData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _result = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply parcel.
                    boolean _status = mRemote.transact(TRANSACTION_getTransportData, _data, _result, 0);
                    // 远端未处理该调用时交给默认实现
                    if (!_status &&getDefaultImpl() != null) {
                        return getDefaultImpl().getTransportData();
                    }
                    // This must come before readInt, because onTransact writes the no-exception
                    // marker ahead of the null flag. Any exception the remote side wrote is
                    // rethrown here.
                    _result.readException();
                    // A reply flag of 0 yields null, while a flag of 1 followed by a string
                    // rebuilds a model holding that string.
                    return (_result.readInt() != 0) ?
                            WebViewTransportModel.CREATOR.createFromParcel(_result) : null;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _result.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transportData(WebViewTransportModel data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 prefix lets a null argument cross; onTransact reads the same int
                    // before deciding whether to rebuild a model.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_transportData, _data, _reply, 0);
                    // 远端未处理该调用时交给默认实现
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().transportData(data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The reply layout is the no-exception marker, then the null flag, then the model,
                // mirroring what the Proxy reads.
                case TRANSACTION_getTransportData: {
                    data.enforceInterface(DESCRIPTOR);
                    WebViewTransportModel _result = this.getTransportData();

                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // The return-value flag is passed for form only, since
                        // WebViewTransportModel.writeToParcel ignores its flags.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);

                    }
                    return true;
                }
                case TRANSACTION_transportData: {
                    data.enforceInterface(DESCRIPTOR);
                    WebViewTransportModel _data = null;
                    if (0 != data.readInt()) {
                        _data = WebViewTransportModel.CREATOR.createFromParcel(data);
                    }
                    this.transportData(_data);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


    }


    /**
     * A no-op implementation that returns a null model and a null binder, suitable for passing to
     * setDefaultImpl.
     */
    class Default implements IWebViewTransportService {
        @Override
        public WebViewTransportModel getTransportData() throws RemoteException {
            return null;
        }

        @Override
        public void transportData(WebViewTransportModel data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
