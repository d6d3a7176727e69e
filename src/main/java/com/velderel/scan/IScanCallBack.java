/*
 * Defines a one-method Binder callback that carries a scan result as a String, with the usual Stub
 * and Proxy pair. A receiver subclasses Stub and implements doScanResult, and a sender turns an
 * IBinder into an IScanCallBack with asInterface. Within one process asInterface returns the Stub
 * itself, so calls are direct. Across processes it wraps the binder in Proxy, which writes the
 * string into a Parcel under the DESCRIPTOR token, and Stub.onTransact reads it back and calls
 * doScanResult.
 */
package com.velderel.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScanCallBack extends IInterface {
    void doScanResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IScanCallBack {

        private static final String DESCRIPTOR = "com.velderel.scan.IScanCallBack";

        static final int TRANSACTION_doScanResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IScanCallBack) {
                return (IScanCallBack) iInterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_doScanResult: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR; the reads
                    // here must follow the order in which Proxy writes, token first and then the
                    // result string.
                    data.enforceInterface(DESCRIPTOR);
                    doScanResult(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two handled above fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IScanCallBack {
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void doScanResult(String result) throws RemoteException {
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();
                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    mData.writeString(result);
                    // Flags 0 makes the call synchronous, so this blocks until the receiver's
                    // onTransact returns; readException then rethrows any exception the receiver
                    // wrote into the reply.
                    mRemote.transact(TRANSACTION_doScanResult, mData, mReply, 0);
                    mReply.readException();
                } finally {
                    // Recycling happens in finally so that both parcels go back to the pool even
                    // when transact or readException throws.
                    mReply.recycle();
                    mData.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
