/*
 * Binder contract for the device service's beeper, with a single call that takes a duration, a
 * frequency and a voice value as ints. Proxy writes the three ints in that order on the calling
 * side and waits for the reply header. Stub reads them back in the same order on the service side
 * and calls beep. Parcels carry no argument names, so changing the order on only one side would
 * silently swap the values.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's beeper.
 */
public interface AidlBeeper extends IInterface {

    /**
     * The three values travel as ints in exactly this order. This layer applies no range checks to
     * them.
     */
    void beep(int msec, int frequency, int voice) throws RemoteException;

    abstract class Stub extends Binder implements AidlBeeper {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlBeeper";
        /**
         * FIRST_CALL_TRANSACTION + 0, that is code 1, is the only call code this stub serves.
         */
        static final int TRANSACTION_beep = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlBeeper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Returns the local Stub when the binder lives in this process; otherwise it returns a
            // Proxy that parcels each beep call.
            return (iInterface instanceof AidlBeeper) ? (AidlBeeper) iInterface : new Proxy(binder);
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
                case TRANSACTION_beep: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads mirror the Proxy's writes: msec first, then frequency, then voice.
                    int msec = data.readInt();
                    int frequency = data.readInt();
                    int voice = data.readInt();
                    beep(msec, frequency, voice);
                    // The no-exception header is written only once beep has returned.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlBeeper {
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
            public void beep(int msec, int frequency, int voice) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msec);
                    data.writeInt(frequency);
                    data.writeInt(voice);
                    // Flags 0 make the caller block until the service's beep has returned.
                    // readException then rethrows any exception the service reported.
                    mRemote.transact(TRANSACTION_beep, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even if the call fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
