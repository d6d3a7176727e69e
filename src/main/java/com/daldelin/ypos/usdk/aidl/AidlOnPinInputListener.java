/*
 * Defines a Binder callback interface with four notifications: onInput with two ints, onError with
 * an int code, onConfirm with a byte array and a boolean, and onCancel with no data. The receiving
 * side extends Stub and so gets each call in onTransact, which checks the token, reads the
 * arguments in the order the Proxy wrote them and calls the matching method. The sending side
 * obtains a Proxy from Stub.asInterface and calls it like a local object. Each Proxy call is
 * synchronous, so the sender waits until the receiver's method has returned and the reply with its
 * exception header has come back.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlOnPinInputListener extends IInterface {

    void onInput(int index, int pinLen) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onConfirm(byte[] data, boolean isNonePin) throws RemoteException;

    void onCancel() throws RemoteException;

    /**
     * Receiving side: an implementation extends this class and supplies the four callbacks, which
     * Binder delivers through onTransact.
     */
    abstract class Stub extends Binder implements AidlOnPinInputListener {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener";
        /**
         * The codes are listed here by name but numbered in the order the interface declares its
         * methods: onInput 1, onError 2, onConfirm 3, onCancel 4. The Proxy and onTransact must
         * agree on each one.
         */
        static final int TRANSACTION_onCancel = 4;
        static final int TRANSACTION_onConfirm = 3;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onInput = 1;

        public Stub() {
            // Registering under the descriptor lets asInterface return this listener itself when
            // it is in the same process as the sender.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process, the listener object itself is returned, so callbacks run directly
         * on the calling thread without a Parcel. Otherwise a Proxy is built around the binder.
         */
        public static AidlOnPinInputListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof AidlOnPinInputListener) ? ((AidlOnPinInputListener) iInterface) : new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case TRANSACTION_onInput: {
                    // enforceInterface throws SecurityException when the token names another
                    // interface, so mismatched requests never reach the callback.
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    // index is read before pinLen, mirroring the Proxy's write order.
                    int pinLen = data.readInt();
                    this.onInput(index, pinLen);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    this.onError(errorCode);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onConfirm: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length written by writeByteArray and then the
                    // bytes. A null array sent by the Proxy arrives as null, and an empty one
                    // arrives as a zero-length array.
                    byte[] pinData = data.createByteArray();
                    // The flag travels as an int, and any nonzero value reads as true.
                    boolean isNonePin = data.readInt() != 0;
                    this.onConfirm(pinData, isNonePin);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    reply.writeNoException();
                    return true;
                }

                // Replies with the descriptor without reading data, so no token check applies
                // here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Codes not handled here go to Binder.onTransact.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The stub is its own binder, and this is what a receiver hands to the sending process.
         */
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlOnPinInputListener {

            private IBinder mRemote;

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
            public void onInput(int index, int pinLen) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(pinLen);
                    mRemote.transact(TRANSACTION_onInput, data, result, 0);
                    // Consumes the exception header; an exception recorded by the receiver is
                    // rethrown here to the sender.
                    result.readException();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onError, data, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConfirm(byte[] data, boolean isNonePin) throws RemoteException {

                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray writes the length before the bytes, which createByteArray on
                    // the stub relies on. The bytes are copied into the parcel, so later changes
                    // to the caller's array do not reach the receiver.
                    request.writeByteArray(data);
                    request.writeInt(isNonePin ? 1 : 0);
                    mRemote.transact(TRANSACTION_onConfirm, request, result, 0);
                    result.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if transact
                    // throws or readException rethrows.
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public void onCancel() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCancel, data, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }
        }
    }

}
