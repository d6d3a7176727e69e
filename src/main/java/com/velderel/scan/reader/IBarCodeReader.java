/*
 * Defines the scanner operations as a Binder interface, with the usual pair of classes that carry
 * them across processes. Stub receives a transaction, checks its interface token, calls the
 * matching method on the local implementation and writes the outcome to the reply, while Proxy
 * does the reverse on the caller's side. Both sides must use the same transaction codes and the
 * same order of reads and writes for every call. asInterface returns the local object when the
 * binder lives in the same process and wraps the binder in a Proxy otherwise.
 */
package com.velderel.scan.reader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velderel.scan.IScanCallBack;

import java.util.List;

/**
 * 自带扫描头对外API
 */
public interface IBarCodeReader extends IInterface {
    /**
     * Every method declares RemoteException because, through a Proxy, each call is a Binder
     * transaction that can fail on the far side.
     */
    public List<String> getSymbologies() throws RemoteException;

    public boolean open() throws RemoteException;

    public void startRead(IScanCallBack iScanCallBack) throws RemoteException;

    public void stopRead() throws RemoteException;

    public boolean close() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IBarCodeReader {
        /**
         * The descriptor is the interface token each Proxy call writes and Stub checks with
         * enforceInterface, so a parcel meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.velderel.scan.reader.IBarCodeReader";

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION; changing one on
         * only one side would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_getSymbologies = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_open = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startRead = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopRead = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // attachInterface registers this object under the descriptor, which is what lets
            // queryLocalInterface find it in asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBarCodeReader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object means the caller is in the same process, so calls go straight to it
            // without parcels; otherwise each call is marshalled by a new Proxy.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && (iIn instanceof IBarCodeReader)) {
                return (IBarCodeReader) iIn;
            } else {
                return new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor and needs no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSymbologies: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _stringResult = getSymbologies();
                    reply.writeNoException();
                    reply.writeStringList(_stringResult);
                    return true;
                }
                case TRANSACTION_open: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = open();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, and Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startRead: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an IScanCallBack
                    // before startRead is called.
                    IScanCallBack _arg0 = IScanCallBack.Stub
                            .asInterface(data.readStrongBinder());
                    startRead(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRead: {
                    data.enforceInterface(DESCRIPTOR);
                    stopRead();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = close();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBarCodeReader {
            /**
             * Binder of the remote Stub; every call is sent through its transact.
             */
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
            public List<String> getSymbologies() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _symResult;
                try {
                    // Each call writes the token and arguments, waits for transact to return,
                    // rethrows any exception the other side wrote via readException, then reads
                    // the result; both parcels are recycled in finally even when that throws.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSymbologies, _data,_reply, 0);
                    _reply.readException();
                    // createStringArrayList reads back the list the Stub side wrote with
                    // writeStringList.
                    _symResult = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _symResult;
            }

            @Override
            public boolean open() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startRead(IScanCallBack iScanCallBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder rather than dereferenced.
                    _data.writeStrongBinder((((iScanCallBack != null)) ? (iScanCallBack.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            @Override
            public void stopRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            @Override
            public boolean close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
