/*
 * Binder contract a scan uses to report back: the decoded text through onScanResult, then the end
 * of the scan through onFinish. Stub decodes incoming transactions on the receiving side and calls
 * the subclass's methods. Proxy packs the same two calls into parcels for a remote binder. Both
 * sides depend on the shared descriptor and on the transaction codes below, which follow the order
 * the interface declares the calls.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a scan: the decoded text, then the end of the scan (also on timeout).
 */
public interface AidlBarcodeCallBack extends IInterface {

    void onScanResult(String result) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements AidlBarcodeCallBack {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlBarcodeCallBack";
        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the call's position, so onScanResult is 1
         * and onFinish is 2. Both ends must use the same numbering.
         */
        static final int TRANSACTION_onScanResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub itself, with no parcelling. Remote binders are wrapped
         * in a Proxy, and a null binder gives null.
         */
        public static AidlBarcodeCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof AidlBarcodeCallBack) ? (AidlBarcodeCallBack) iInterface : new Proxy(binder);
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
                case TRANSACTION_onScanResult: {
                    // Checks the token the Proxy wrote first, and throws SecurityException if it
                    // names another interface, before the string is read.
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    onScanResult(result);
                    // Written only after onScanResult has returned normally. The Proxy's
                    // readException consumes this header.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlBarcodeCallBack {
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
            public void onScanResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before the
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flags 0 make this a two-way call, so the calling thread waits until the
                    // receiver's onScanResult has run and the reply is written.
                    mRemote.transact(TRANSACTION_onScanResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // onFinish carries no arguments, only the interface token.
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
