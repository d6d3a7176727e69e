/*
 * Binder glue for the barcode scanner service. Stub.asInterface hands back the in-process service
 * object, or a Proxy over a remote binder. The Proxy marshals startScan and stopScan into Parcels,
 * which Stub.onTransact unpacks and forwards to the implementation. startScan carries a long
 * timeout and an AidlBarcodeCallBack binder. The service side turns that binder back into a
 * callable interface with the callback's own asInterface.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's barcode scanner: a scan with a timeout (ms) and its
 * callback, and stopping it.
 */
public interface AidlScan extends IInterface {

    void startScan(long timeout, AidlBarcodeCallBack callBack) throws RemoteException;

    void stopScan() throws RemoteException;

    abstract class Stub extends Binder implements AidlScan {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlScan";
        /**
         * Codes follow declaration order. Proxy and onTransact must use the same values for each
         * method.
         */
        static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Lets asInterface return this object itself to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlScan asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gets a Proxy, which packs each call into a Parcel.
            return (iInterface instanceof AidlScan) ? (AidlScan) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startScan: {
                    data.enforceInterface(DESCRIPTOR);
                    // timeout is read as a long to match Proxy.writeLong. Reading an int here
                    // would misalign the callback binder that follows.
                    long timeout = data.readLong();
                    // A null callback from the caller arrives as a null binder and leaves callBack
                    // null.
                    AidlBarcodeCallBack callBack = AidlBarcodeCallBack.Stub.asInterface(data.readStrongBinder());
                    startScan(timeout, callBack);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    // stopScan carries only the interface token, with no arguments.
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlScan {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startScan(long timeout, AidlBarcodeCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeout);
                    // The callback's binder, not the object, crosses processes. When the caller
                    // passes its own Stub, the service receives a Proxy that leads back to it.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Blocks until the service's startScan returns and writes reply.
                    mRemote.transact(TRANSACTION_startScan, data, reply, 0);
                    // Rethrows an exception the service recorded for startScan.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopScan, data, reply, 0);
                    // Synchronous like startScan. It returns once the service's stopScan has run.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
