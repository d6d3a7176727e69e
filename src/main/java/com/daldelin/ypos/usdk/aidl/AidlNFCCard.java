/*
 * Defines a Binder interface with three calls, getICCardNo, getNFCCardNo and getSwipeCardNo, each
 * of which sends one int channel and returns one String. Stub.asInterface gives the local object
 * in the same process and otherwise a Proxy around the remote binder. Each Proxy method writes the
 * token and the channel, sends its code synchronously, checks the exception header and reads the
 * String. Stub.onTransact reads the same two values, calls the matching method and writes the
 * String back.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlNFCCard extends IInterface {

    String getICCardNo(int channel) throws RemoteException;

    String getNFCCardNo(int channel) throws RemoteException;

    String getSwipeCardNo(int channel) throws RemoteException;

    /**
     * Service side: an implementation extends this class and supplies the three card calls.
     */
    abstract class Stub extends Binder implements AidlNFCCard {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlNFCCard";
        /**
         * These codes must match between each Proxy method and its case in onTransact; renumbering
         * one side alone would make calls arrive at the wrong method.
         */
        static final int TRANSACTION_getICCardNo = 1;
        static final int TRANSACTION_getNFCCardNo = 2;
        static final int TRANSACTION_getSwipeCardNo = 3;

        public Stub() {
            // Registering under the descriptor lets asInterface hand back this object unwrapped to
            // callers in the same process.
            this.attachInterface(this, "com.daldelin.ypos.usdk.aidl.AidlNFCCard");
        }

        public static AidlNFCCard asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.daldelin.ypos.usdk.aidl.AidlNFCCard");
                // The instanceof check guards the cast against a different interface attached
                // under the same descriptor string.
                return (iInterface != null && iInterface instanceof AidlNFCCard) ? (AidlNFCCard) iInterface : new Proxy(binder);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Declared once for all three cases; each call of onTransact assigns it in only one
            // branch before writing it.
            String result;

            switch (code) {
                case TRANSACTION_getICCardNo: {
                    // enforceInterface throws SecurityException when the token written by the
                    // caller names another interface, so nothing is read or called for a
                    // mismatched request.
                    data.enforceInterface(DESCRIPTOR);
                    // The channel is read after the token because the Proxy writes them in that
                    // order. It is passed to the implementation unchecked.
                    int channel = data.readInt();
                    result = this.getICCardNo(channel);
                    reply.writeNoException();
                    // writeString accepts null, so an implementation that returns null reaches the
                    // caller as null from readString.
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getNFCCardNo: {
                    data.enforceInterface(DESCRIPTOR);
                    int channel = data.readInt();
                    result = this.getNFCCardNo(channel);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getSwipeCardNo: {
                    data.enforceInterface(DESCRIPTOR);
                    int channel = data.readInt();
                    result = this.getSwipeCardNo(channel);
                    reply.writeNoException();
                    reply.writeString(result);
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

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlNFCCard {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder lets this proxy be passed on across Binder as the
                // service's own binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getICCardNo(int channel) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(channel);
                    mRemote.transact(TRANSACTION_getICCardNo, data, result, 0);
                    result.readException();
                    return result.readString();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getNFCCardNo(int channel) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(channel);
                    mRemote.transact(TRANSACTION_getNFCCardNo, data, result, 0);
                    result.readException();
                    return result.readString();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSwipeCardNo(int channel) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(channel);
                    mRemote.transact(TRANSACTION_getSwipeCardNo, data, result, 0);
                    result.readException();
                    return result.readString();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }
        }
    }
}
