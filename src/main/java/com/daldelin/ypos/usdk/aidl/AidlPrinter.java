/*
 * Binder glue for the printer service. A caller turns an IBinder into an AidlPrinter with
 * Stub.asInterface. It gets the service object itself when that object lives in the same process,
 * and a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a
 * Parcel and sends them with a fixed transaction code. The service's Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls the matching abstract method. Proxy
 * and Stub must agree on both codes and argument order, so any change has to be made on both
 * sides.
 */
package com.daldelin.ypos.usdk.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface of the device service's thermal printer: prints a JSON job with its bitmaps,
 * sets the extra paper feed after a job and the print darkness.
 */
public interface AidlPrinter extends IInterface {

    void print(String json, List<Bitmap> bitmapList, AidlPrinterListener listener) throws RemoteException;

    void printBottomFeedLine(int count) throws RemoteException;

    void setGray(int gray) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPrinter";
        /**
         * Codes run from FIRST_CALL_TRANSACTION in declaration order. onTransact dispatches on
         * these values alone, so a peer using other numbers would reach the wrong method.
         */
        static final int TRANSACTION_print = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_printBottomFeedLine = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setGray = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so in-process callers skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder has no local interface under DESCRIPTOR, so its calls go through a
            // Proxy that marshals them.
            return (iInterface instanceof AidlPrinter) ? (AidlPrinter) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query carries no interface token, so this case does not call
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_print: {
                    // Rejects a Parcel whose leading token is not DESCRIPTOR, which the Proxy
                    // always writes first.
                    data.enforceInterface(DESCRIPTOR);
                    String json = data.readString();
                    // A null list written by the Proxy comes back as null here, and an empty list
                    // comes back as an empty list.
                    List<Bitmap> bitmapList = data.createTypedArrayList(Bitmap.CREATOR);
                    // A null binder yields a null listener, so the print implementation must cope
                    // with having no callback.
                    AidlPrinterListener listener = AidlPrinterListener.Stub.asInterface(data.readStrongBinder());
                    print(json, bitmapList, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printBottomFeedLine: {
                    data.enforceInterface(DESCRIPTOR);
                    int count = data.readInt();
                    printBottomFeedLine(count);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGray: {
                    data.enforceInterface(DESCRIPTOR);
                    int gray = data.readInt();
                    setGray(gray);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlPrinter {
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
            public void print(String json, List<Bitmap> bitmapList, AidlPrinterListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    data.writeTypedList(bitmapList);
                    // Only the listener's binder crosses processes. A null listener is sent as a
                    // null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call synchronous: it blocks until the service's onTransact
                    // returns and fills reply.
                    mRemote.transact(TRANSACTION_print, data, reply, 0);
                    // Rethrows any exception the service recorded in reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws,
                    // and neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printBottomFeedLine(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    mRemote.transact(TRANSACTION_printBottomFeedLine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setGray(int gray) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(gray);
                    mRemote.transact(TRANSACTION_setGray, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
