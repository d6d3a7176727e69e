/*
 * Callback binder for one print job, passed from the caller to the printer service inside
 * AidlPrinter.print. The caller extends Stub and implements onStart, onFinish and onError. The
 * service wraps the binder it receives with Stub.asInterface and gets a Proxy. The Proxy's methods
 * marshal any arguments into a Parcel and send them to the caller's process, where onTransact
 * unpacks them. Each callback is a synchronous transaction, so the service waits until the
 * caller's handler returns.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of one print job: started, finished, or failed with an error code and message.
 */
public interface AidlPrinterListener extends IInterface {

    void onStart() throws RemoteException;

    void onFinish() throws RemoteException;

    void onError(int errorCode, String msg) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinterListener {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPrinterListener";
        /**
         * Numbered from FIRST_CALL_TRANSACTION in declaration order. The Proxy sends, and
         * onTransact dispatches on, these same values.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Makes this Stub findable through queryLocalInterface, so a listener used inside its
            // own process is called directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinterListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Without a local object under DESCRIPTOR the binder belongs to another process, and
            // it is wrapped in a Proxy.
            return (iInterface instanceof AidlPrinterListener) ? (AidlPrinterListener) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without checking a token, since such queries carry
                // none.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart: {
                    // Fails the transaction if the first item in data is not this interface's
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // errorCode is read before msg, matching the write order in Proxy.onError.
                    // Swapping either side would misread the Parcel.
                    int errorCode = data.readInt();
                    String msg = data.readString();
                    // When invoked remotely this runs on a binder thread of the caller's process,
                    // so the implementation must not assume the main thread.
                    onError(errorCode, msg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlPrinterListener {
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
            public void onStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token. Flags 0 keeps the service blocked until
                    // onStart returns in the caller.
                    mRemote.transact(TRANSACTION_onStart, data, reply, 0);
                    // Turns an exception that the other side recorded in reply into a thrown
                    // exception here.
                    reply.readException();
                } finally {
                    // Recycled in finally so both Parcels return to the pool on every path,
                    // including a failed transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    // msg may be null, and writeString carries the null through to the receiving
                    // side.
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
