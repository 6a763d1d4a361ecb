/*
 * Binder interface that moves a single WebViewTransportModel between processes: getTransportData
 * pulls one from the serving side and transportData pushes one to it. In the serving process, Stub
 * receives each transaction and dispatches it by code to the matching method. In the calling
 * process, Proxy writes the arguments into a Parcel, makes a blocking transact call, and reads
 * back the reply. _Parcel writes a presence flag before each model so that null can cross the
 * boundary. Default is a no-op implementation whose getTransportData and asBinder both return
 * null.
 */
package com.ralvevo.jalsalia.commons.h5process.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWebViewTransportService extends android.os.IInterface
{
public static final java.lang.String DESCRIPTOR = "com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService";
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService
{
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService interface,
 * generating a proxy if needed.
 */
public static com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// If the binder lives in this process, the query returns the Stub itself, so calls go straight to
// it with no marshalling; a remote binder gets wrapped in a new Proxy.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService))) {
return ((com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService)iin);
}
return new Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// Only app-defined codes carry the token written by writeInterfaceToken in Proxy. System codes
// such as INTERFACE_TRANSACTION skip the check, and a mismatched token throws before any method
// runs.
if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
data.enforceInterface(DESCRIPTOR);
}
switch (code)
{
case android.os.IBinder.INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_getTransportData:
{
com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel _result = this.getTransportData();
// writeNoException must come before the payload, because Proxy calls readException first and only
// then reads the model.
reply.writeNoException();
_Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
return true;
}
case TRANSACTION_transportData:
{
com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel _arg0;
_arg0 = _Parcel.readTypedObject(data, com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel.CREATOR);
this.transportData(_arg0);
reply.writeNoException();
return true;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
//这里需要注意的是getTransportData以后的方法，因为getTransportData是索引1，这里是从别的进程拿数据，所以是1
//transportData是索引2，是向别的进程放数据。
@Override public com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel getTransportData() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A flag of 0 makes this a two-way call, so the thread blocks until the remote onTransact returns.
mRemote.transact(Stub.TRANSACTION_getTransportData, _data, _reply, 0);
_reply.readException();
_result = _Parcel.readTypedObject(_reply, com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel.CREATOR);
}
finally {
// Recycling inside finally returns both Parcels to the pool even when transact or readException
// throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void transportData(com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel transportModel) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeTypedObject(_data, transportModel, 0);
mRemote.transact(Stub.TRANSACTION_transportData, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Stub and Proxy both use these codes, and peers in both processes must agree on them.
 * getTransportData is offset 0 and transportData is offset 1, so swapping them would route each
 * call to the other method.
 */
static final int TRANSACTION_getTransportData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_transportData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
}
public com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel getTransportData() throws android.os.RemoteException;
public void transportData(com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel transportModel) throws android.os.RemoteException;
class _Parcel {
static private <T> T readTypedObject(
android.os.Parcel parcel,
android.os.Parcelable.Creator<T> c) {
// The leading int is the presence flag from writeTypedObject. For example, writeTypedObject(null)
// writes 0, and this read sees 0 and returns null without calling the creator.
if (parcel.readInt() != 0) {
return c.createFromParcel(parcel);
} else {
return null;
}
}

static private <T extends android.os.Parcelable> void writeTypedObject(
android.os.Parcel parcel, T value,
int parcelableFlags) {
if (value != null) {
// A flag of 1 is followed by the model's own fields, so the reader must consume the int before
// calling createFromParcel.
parcel.writeInt(1);
value.writeToParcel(parcel, parcelableFlags);
} else {
parcel.writeInt(0);
}
}
}
class Default implements IWebViewTransportService {

    @Override
    public WebViewTransportModel getTransportData() throws RemoteException {
        return null;
    }

    @Override
    public void transportData(WebViewTransportModel transportModel) throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
}
