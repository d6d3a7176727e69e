/*
 * Binder glue for the terminal management service, covering the system clock, device
 * authentication, app installs and the device check. As with the printer and scanner interfaces,
 * Stub.asInterface yields the local object or a Proxy. The Proxy writes the interface token and
 * arguments into a Parcel and transacts with a fixed code. Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the implementation. authDevice is the only call here
 * that returns data: onTransact writes a presence flag and then the Bundle into reply, and the
 * Proxy reads them back after checking for a remote exception.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's terminal management: system clock, device
 * authentication, app installs and the device check.
 */
public interface AidlTMS extends IInterface {

    void setSystemClock(String time) throws RemoteException;

    /**
     * Returns null when the service's authDevice returns null, because the reply then carries a 0
     * flag in place of a Bundle.
     */
    Bundle authDevice(String challenge) throws RemoteException;

    /**
     * The three strings are passed as they are, nulls included, and callBack may be null.
     */
    void installApp(String bizType, String appName, String version, AidlAppInstallListener callBack) throws RemoteException;

    void checkDevice() throws RemoteException;

    abstract class Stub extends Binder implements AidlTMS {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlTMS";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Inserting a method shifts
         * every code after it on both sides.
         */
        static final int TRANSACTION_setSystemClock = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_authDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_installApp = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkDevice = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers under DESCRIPTOR so same-process callers get this object from asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlTMS asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Any binder without a local AidlTMS under DESCRIPTOR is treated as remote and wrapped
            // in a Proxy.
            return (iInterface instanceof AidlTMS) ? (AidlTMS) iInterface : new Proxy(binder);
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
                case TRANSACTION_setSystemClock: {
                    // Checks the token that Proxy.setSystemClock wrote ahead of the time string.
                    data.enforceInterface(DESCRIPTOR);
                    String time = data.readString();
                    setSystemClock(time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_authDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String challenge = data.readString();
                    Bundle result = authDevice(challenge);
                    // writeNoException must come first, because the Proxy calls readException
                    // before it reads the result. The flag and the Bundle follow it.
                    reply.writeNoException();
                    if (result != null) {
                        // The value 1 means a Bundle follows. The Proxy reads this int before
                        // deciding whether to call Bundle.CREATOR.
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as being written as a
                        // method's return value.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        // A 0 with nothing after it stands for a null result.
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_installApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order bizType, appName, version, matching Proxy.installApp. All
                    // three are Strings, so a swapped order would not fail here but would pass the
                    // wrong values.
                    String bizType = data.readString();
                    String appName = data.readString();
                    String version = data.readString();
                    // A null binder from the caller leaves callBack null for installApp.
                    AidlAppInstallListener callBack = AidlAppInstallListener.Stub.asInterface(data.readStrongBinder());
                    installApp(bizType, appName, version, callBack);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    // checkDevice takes no arguments and returns nothing, so only the token is
                    // checked.
                    checkDevice();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlTMS {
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
            public void setSystemClock(String time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(time);
                    mRemote.transact(TRANSACTION_setSystemClock, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle authDevice(String challenge) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(challenge);
                    mRemote.transact(TRANSACTION_authDevice, data, reply, 0);
                    reply.readException();
                    // Example: a reply holding the no-exception header, then 1, then a Bundle
                    // yields that Bundle. A reply holding the header and then 0 yields null
                    // without any further reads.
                    Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                    // The return value is computed before finally runs, so the Bundle is fully
                    // read out of reply before reply is recycled.
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void installApp(String bizType, String appName, String version, AidlAppInstallListener callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bizType);
                    data.writeString(appName);
                    data.writeString(version);
                    // Sends the callback's binder, or a null binder when callBack is null.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Blocks until the service's installApp returns.
                    mRemote.transact(TRANSACTION_installApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, and readException surfaces any failure the
                    // service recorded.
                    mRemote.transact(TRANSACTION_checkDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
