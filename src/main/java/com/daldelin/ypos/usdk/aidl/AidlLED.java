/*
 * Defines a Binder interface with one call, enableLedIndex, that takes an int index and a flash
 * flag and returns a boolean. Stub.asInterface picks the local object or a Proxy. The Proxy packs
 * the two arguments as ints into a Parcel, and Stub.onTransact unpacks them in the same order,
 * calls the implementation and writes the boolean back as an int.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlLED extends IInterface {

    boolean enableLedIndex(int ledIndex, boolean bFlash) throws RemoteException;

    abstract class Stub extends Binder implements AidlLED {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlLED";
        static final int TRANSACTION_enableLedIndex = 1;

        public Stub() {
            this.attachInterface(this, "com.daldelin.ypos.usdk.aidl.AidlLED");
        }

        public static AidlLED asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.daldelin.ypos.usdk.aidl.AidlLED");
                // A same-process stub is used directly. Any other binder gets a Proxy that
                // marshals each call.
                return (iInterface != null && iInterface instanceof AidlLED) ? (AidlLED) iInterface : new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // For this code the stub replies with its descriptor and reads nothing from data, so
            // this branch is checked before the one that calls enforceInterface.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_enableLedIndex) {
                data.enforceInterface(DESCRIPTOR);
                int ledIndex = data.readInt();
                // Booleans travel as ints, and any nonzero value reads as true; the Proxy sends
                // only 1 or 0.
                boolean flag = data.readInt() != 0;
                boolean result = this.enableLedIndex(ledIndex, flag);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);

                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlLED {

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
            public boolean enableLedIndex(int ledIndex, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel result = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(ledIndex);
                    data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableLedIndex, data, result, 0);
                    result.readException();
                    // The reply is the exception header followed by one int, and any nonzero int
                    // becomes true.
                    return result.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    result.recycle();
                    data.recycle();
                }
            }
        }
    }
}
