/*
 * Binder plumbing for a listener object. Stub is the receiving side, which a local object extends.
 * asInterface turns an IBinder into either that local object or a Proxy that wraps the remote
 * binder. The Stub answers only the interface-descriptor query itself and passes every other
 * transaction code to Binder's default handling.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to AidlPBOC.startTransfer for the events of a PBOC (EMV) transaction.
 */
public interface AidlPBOCListener extends IInterface {

    abstract class Stub extends Binder implements AidlPBOCListener {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPBOCListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlPBOCListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface finds the Stub that
            // attachInterface registered, so a same-process caller gets the object itself and no
            // parceling happens.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof AidlPBOCListener) ? (AidlPBOCListener) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a remote side confirm which interface this binder implements by replying
                // with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlPBOCListener {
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
        }
    }
}
