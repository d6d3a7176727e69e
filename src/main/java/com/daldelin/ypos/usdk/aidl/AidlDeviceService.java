/*
 * Defines a Binder interface through which a client reaches separate service binders: nine getters
 * each return a raw IBinder, and DeviceLogin and DeviceLogout take and return nothing. A client
 * turns the service binder into this type with Stub.asInterface, which gives back the local object
 * when it lives in the same process and a Proxy otherwise. Each Proxy method writes the interface
 * token into a pooled Parcel, sends it under its transaction code, checks the reply for an
 * exception and reads the result. Stub.onTransact undoes this on the service side by checking the
 * token, calling the matching abstract method and writing the reply. Both sides share the
 * descriptor string and the transaction codes, so a change to either must be made on both sides.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    /**
     * Returns an untyped binder; to call it, the caller must wrap it with the asInterface of
     * whatever interface the service attached to that binder.
     */
    IBinder getBeeper() throws RemoteException;

    IBinder getPBOC() throws RemoteException;

    IBinder getPinpad() throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    IBinder getDeviceInfo() throws RemoteException;

    IBinder getScan() throws RemoteException;

    IBinder getLed() throws RemoteException;

    IBinder getTMS() throws RemoteException;

    /**
     * The only data crossing the process boundary is the interface token and, on the way back, the
     * exception header.
     */
    void DeviceLogin() throws RemoteException;

    void DeviceLogout() throws RemoteException;

    IBinder getNFCCard() throws RemoteException;

    /**
     * Service side: an implementation extends this class and supplies the eleven methods, and
     * Binder delivers each incoming call to onTransact.
     */
    abstract class Stub extends Binder implements AidlDeviceService {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlDeviceService";
        /**
         * A Proxy method and its onTransact case must use the same number; for example, getLed
         * sends 7 and onTransact routes 7 to getLed. The values follow the order in which the
         * interface declares its methods, from 1 for getBeeper to 11 for getNFCCard, not the order
         * of these fields.
         */
        static final int TRANSACTION_DeviceLogin = 9;
        static final int TRANSACTION_DeviceLogout = 10;
        static final int TRANSACTION_getBeeper = 1;
        static final int TRANSACTION_getDeviceInfo = 5;
        static final int TRANSACTION_getLed = 7;
        static final int TRANSACTION_getNFCCard = 11;
        static final int TRANSACTION_getPBOC = 2;
        static final int TRANSACTION_getPinpad = 3;
        static final int TRANSACTION_getPrinter = 4;
        static final int TRANSACTION_getScan = 6;
        static final int TRANSACTION_getTMS = 8;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface returns the
            // object itself. Without this, asInterface would wrap even a same-process stub in a
            // Proxy and send every call through transact.
            this.attachInterface(this, "com.daldelin.ypos.usdk.aidl.AidlDeviceService");
        }

        /**
         * A null binder stays null. A local stub registered under the same descriptor is cast and
         * used directly, with no Parcel. Any other binder, such as one from another process, is
         * wrapped in a new Proxy.
         */
        public static AidlDeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
            // The instanceof check guards the cast in case some other interface was attached under
            // the same descriptor string.
            return (iInterface != null && iInterface instanceof AidlDeviceService) ? (AidlDeviceService) iInterface : new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Each case first calls enforceInterface, which reads the token the Proxy wrote and
            // throws SecurityException if it names a different interface. This refuses a call
            // meant for another interface that happens to share a code.
            switch (code) {
                case TRANSACTION_getBeeper: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getBeeper();
                    // writeNoException must come before the result because the Proxy calls
                    // readException first and only then reads the binder; reversing these writes
                    // would misalign the reply.
                    reply.writeNoException();
                    // A null binder from the implementation is written as null and comes back as
                    // null from readStrongBinder in the Proxy.
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getPBOC: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getPBOC();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getPinpad: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getPinpad();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getPrinter: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getPrinter();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getDeviceInfo: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getDeviceInfo();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getScan: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getScan();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getLed: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getLed();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                case TRANSACTION_getTMS: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getTMS();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                // The void calls write only the exception header, matching a Proxy that reads
                // nothing after readException.
                case TRANSACTION_DeviceLogin: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    this.DeviceLogin();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_DeviceLogout: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    this.DeviceLogout();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getNFCCard: {
                    data.enforceInterface("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    IBinder result = this.getNFCCard();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }

                // Answers a request for the interface name with the descriptor string. This case
                // reads nothing from data, so no token is checked.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    return true;
                }

                // Codes not listed here go to Binder.onTransact, which returns false for codes it
                // does not handle.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlDeviceService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.daldelin.ypos.usdk.aidl.AidlDeviceService";
            }

            @Override
            public IBinder getBeeper() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact throws RemoteException or readException rethrows.
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    // The token must be written first, since onTransact calls enforceInterface
                    // before reading anything else.
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    // Flags 0 make this a synchronous call: transact blocks until the service side
                    // has filled in result.
                    mRemote.transact(TRANSACTION_getBeeper, data, result, 0);
                    // Consumes the header written by writeNoException, or rethrows here an
                    // exception that the service side recorded in its place.
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getPBOC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getPBOC, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getPinpad() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getPinpad, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getPrinter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getPrinter, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getDeviceInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getDeviceInfo, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getScan, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getLed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getLed, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getTMS() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_getTMS, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DeviceLogin() throws RemoteException {
                // Follows the same sequence as the getters, but nothing follows the exception
                // header, so a failure can only surface as an exception from readException.
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_DeviceLogin, data, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public void DeviceLogout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    mRemote.transact(TRANSACTION_DeviceLogout, data, result, 0);
                    result.readException();
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getNFCCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.daldelin.ypos.usdk.aidl.AidlDeviceService");
                    // Code 11 reaches the getNFCCard case in onTransact; the binder read back is
                    // whatever that case wrote, including null.
                    mRemote.transact(TRANSACTION_getNFCCard, data, result, 0);
                    result.readException();
                    IBinder binder = result.readStrongBinder();
                    return binder;
                } finally {
                    result.recycle();
                    data.recycle();
                }
            }
        }
    }
}
