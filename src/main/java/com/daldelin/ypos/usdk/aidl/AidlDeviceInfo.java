/*
 * Binder contract for reading the device's identity strings and its feature flags from the device
 * service. None of the calls takes an argument: the Proxy sends only the interface token under the
 * call's code. The Stub checks the token, runs the matching getter, and writes a no-exception
 * header followed by the value. Strings travel as parcel strings. Each boolean travels as an int
 * of 1 or 0, which the Proxy reads back as true for any non-zero value. The two sides agree only
 * through the descriptor and the position of each call in the code list, so that list must match
 * on both ends.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's device information: identity and supported features.
 */
public interface AidlDeviceInfo extends IInterface {

    /**
     * The seven string getters take codes FIRST_CALL_TRANSACTION + 0 to + 6, that is 1 to 7. A
     * null string sent by the service is read back as null.
     */
    String getBrand() throws RemoteException;

    String getModel() throws RemoteException;

    String getVName() throws RemoteException;

    String getVID() throws RemoteException;

    String getSN() throws RemoteException;

    String getKSN() throws RemoteException;

    String getCSN() throws RemoteException;

    /**
     * The seven feature checks that follow use codes 8 to 14, and each answer crosses the binder
     * as an int.
     */
    boolean isSupportLed() throws RemoteException;

    boolean isSupportBeep() throws RemoteException;

    boolean isSupportMagCard() throws RemoteException;

    boolean isSupportIcCard() throws RemoteException;

    boolean isSupportRFCard() throws RemoteException;

    boolean isSupportOffLine() throws RemoteException;

    boolean isSupportPrint() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceInfo {

        /**
         * Sent as the interface token on every call and compared by enforceInterface on arrival,
         * so both processes must carry the identical string.
         */
        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlDeviceInfo";
        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus the call's position. For example, getBrand
         * is 1 + 0 = 1, getCSN is 1 + 6 = 7, and isSupportPrint is 1 + 13 = 14.
         */
        static final int TRANSACTION_getBrand = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getModel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getVName = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getVID = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSN = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getKSN = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCSN = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isSupportLed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isSupportBeep = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isSupportMagCard = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isSupportIcCard = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isSupportRFCard = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isSupportOffLine = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isSupportPrint = IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface on it
         * returns the object directly within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the Stub itself with no
         * parcelling, and any other binder is wrapped in a new Proxy on each call.
         */
        public static AidlDeviceInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof AidlDeviceInfo) ? (AidlDeviceInfo) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without an interface-token check, so a remote peer can ask which
                // contract this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getBrand: {
                    // Throws SecurityException if the leading token names another interface,
                    // before the getter runs.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getBrand();
                    // The no-exception header must come before the value, because the Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    // A null result is written as a null string and comes back to the Proxy as
                    // null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getModel: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getModel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVID: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVID();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSN: {
                    data.enforceInterface(DESCRIPTOR);
                    // getSN, getKSN and getCSN use the same string layout as getBrand, under codes
                    // 5, 6 and 7.
                    String result = getSN();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getKSN: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getKSN();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCSN: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCSN();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isSupportLed: {
                    data.enforceInterface(DESCRIPTOR);
                    // From here on each getter returns a boolean, which is sent as an int.
                    boolean result = isSupportLed();
                    reply.writeNoException();
                    // true is written as 1 and false as 0. The Proxy treats any non-zero int as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportBeep: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportBeep();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportMagCard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportMagCard();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportIcCard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportIcCard();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportRFCard: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportRFCard();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportOffLine: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportOffLine();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSupportPrint: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSupportPrint();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handling, which answers the standard system
                    // transactions and returns false for everything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side wrapper. Each method turns its call into one two-way transact on the remote
         * binder and reads the answer from the reply.
         */
        private static class Proxy implements AidlDeviceInfo {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so the binder itself can be
                // passed on or compared.
                return mRemote;
            }

            /**
             * Answered from the local constant, without a round trip to the service.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getBrand() throws RemoteException {
                // Parcels come from the pool: data carries the request and reply receives the
                // answer. Both are released in the finally block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so the calling thread waits here until the
                    // service has written the reply.
                    mRemote.transact(TRANSACTION_getBrand, data, reply, 0);
                    // Rethrows an exception the service reported in the reply header. On success
                    // it consumes that header, so readString then sees the value.
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    // Recycled in finally so the parcels return to the pool even when transact
                    // throws RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same request shape as getBrand: only the token, under code 2.
                    mRemote.transact(TRANSACTION_getModel, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 3; the layout is the same as for the other string getters.
                    mRemote.transact(TRANSACTION_getVName, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4; the reply holds the header, then the string.
                    mRemote.transact(TRANSACTION_getVID, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSN() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 5, the first of the three getters that share this layout to the end of
                    // the string block.
                    mRemote.transact(TRANSACTION_getSN, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getKSN() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 6.
                    mRemote.transact(TRANSACTION_getKSN, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCSN() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 7, the last of the string queries.
                    mRemote.transact(TRANSACTION_getCSN, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportLed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 8, the first boolean query. The request is still only the token.
                    mRemote.transact(TRANSACTION_isSupportLed, data, reply, 0);
                    reply.readException();
                    // Any non-zero int reads as true, which matches the Stub writing 1 for true
                    // and 0 for false.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportBeep() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportBeep, data, reply, 0);
                    reply.readException();
                    // Code 9; the answer is decoded the same way as for isSupportLed.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportMagCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportMagCard, data, reply, 0);
                    reply.readException();
                    // Code 10.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportIcCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportIcCard, data, reply, 0);
                    reply.readException();
                    // Code 11; an int of 0 means false.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportRFCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportRFCard, data, reply, 0);
                    reply.readException();
                    // Code 12.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportOffLine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportOffLine, data, reply, 0);
                    reply.readException();
                    // Code 13.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportPrint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14, the highest call code this interface defines.
                    mRemote.transact(TRANSACTION_isSupportPrint, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    // The value is read before finally recycles the reply, so returning it stays
                    // valid after the parcel is reused.
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
