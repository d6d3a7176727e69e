/*
 * Carries calls between a client and the scan server over a binder. Stub.asInterface wraps the
 * server's IBinder. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends them under a fixed transaction code, then reads back any remote exception and the result.
 * On the server, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the implementation and writes the reply. Both sides must agree on every code and on the order
 * and type of every write and read.
 */
package com.velderel.scan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import com.velderel.scan.IScanCallBack;
import java.util.List;

/**
 * Binder interface of the scan server (Zebra SE4710): scanner set-up and reading, and the scan
 * settings kept in ScanConfig.
 */
public interface IScanServer extends IInterface {

    /**
     * May return null; the reply carries a 1 or 0 flag before the object so the proxy can tell a
     * result from null.
     */
    ScannerInfo initScanner() throws RemoteException;

    /**
     * The event may be null; it travels as a presence flag followed, when present, by the event's
     * own parcel.
     */
    boolean scanProcess(KeyEvent event) throws RemoteException;

    /**
     * The callback travels as a binder reference rather than a copy, so the server calls back into
     * the caller's process; a null callback is sent as a null binder.
     */
    void startRead(IScanCallBack callback) throws RemoteException;

    void stopRead() throws RemoteException;

    /**
     * The proxy builds a new list from the reply on each call; a null list written by the server
     * comes back as null.
     */
    List<String> getSymbologies() throws RemoteException;

    /**
     * Each boolean setter sends one int, 1 or 0, and returns nothing.
     */
    void setScanSwitchLeft(boolean switchLeft) throws RemoteException;

    void setScanSwitchRight(boolean switchRight) throws RemoteException;

    void setScanSwitchMiddle(boolean switchMiddle) throws RemoteException;

    /**
     * Integer modes are passed through unchanged; the interface itself puts no bounds on the
     * value.
     */
    void setScanOperatingMode(int mode) throws RemoteException;

    void setScanSound(boolean sound) throws RemoteException;

    void setScanVibrate(boolean vibrate) throws RemoteException;

    void setBarcodeReceiveModel(int mode) throws RemoteException;

    /**
     * The delay travels as a float; the interface fixes no unit for it.
     */
    void setScanDelay(float delay) throws RemoteException;

    void setBarcodeSeparator(int separator) throws RemoteException;

    void setBarcodePrefixState(boolean state) throws RemoteException;

    /**
     * Prefix and suffix strings may be null, and a null is delivered to the server as null.
     */
    void setBarcodePrefix(String prefix) throws RemoteException;

    void setBarcodeSuffixState(boolean state) throws RemoteException;

    void setBarcodeSuffix(String suffix) throws RemoteException;

    abstract class Stub extends Binder implements IScanServer {

        /**
         * Written first in every request and checked by enforceInterface, so a request carrying
         * another token is rejected with an exception before any argument is read.
         */
        private static final String DESCRIPTOR = "com.velderel.scan.aidl.IScanServer";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, 0 to 17 for the 18
         * methods; a proxy and stub built with a different order would run the wrong method and
         * misread its arguments.
         */
        static final int TRANSACTION_initScanner = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_scanProcess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRead = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopRead = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSymbologies = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setScanSwitchLeft = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setScanSwitchRight = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setScanSwitchMiddle = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setScanOperatingMode = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setScanSound = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setScanVibrate = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setBarcodeReceiveModel = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setScanDelay = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setBarcodeSeparator = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setBarcodePrefixState = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setBarcodePrefix = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setBarcodeSuffixState = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setBarcodeSuffix = IBinder.FIRST_CALL_TRANSACTION + 17;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the server's own process the local object comes back and calls are plain method calls
         * with no parceling; from another process a Proxy wraps the binder; a null binder gives
         * null.
         */
        public static IScanServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IScanServer) ? (IScanServer) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, while Proxy hands back the remote one it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query is answered before any token check, and the
                // descriptor is its whole reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initScanner: {
                    data.enforceInterface(DESCRIPTOR);
                    ScannerInfo result = initScanner();
                    // writeNoException goes before the result because the proxy reads the
                    // exception header first and only then the value.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_scanProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the 1 or 0 presence flag the proxy writes ahead of the event; with 0
                    // the implementation gets null.
                    KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;
                    boolean result = scanProcess(event);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and each reading side
                    // treats any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startRead: {
                    data.enforceInterface(DESCRIPTOR);
                    // Gives a proxy that calls back into the client, or the client's local object
                    // when both share a process, or null when no callback was sent.
                    IScanCallBack callback = IScanCallBack.Stub.asInterface(data.readStrongBinder());
                    startRead(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRead: {
                    data.enforceInterface(DESCRIPTOR);
                    stopRead();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSymbologies: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getSymbologies();
                    reply.writeNoException();
                    // writeStringList accepts null and writes a marker that the proxy's
                    // createStringArrayList reads back as null.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_setScanSwitchLeft: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each setter case reads exactly one value after the token check and replies
                    // with only the no-exception header.
                    boolean switchLeft = data.readInt() != 0;
                    setScanSwitchLeft(switchLeft);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanSwitchRight: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean switchRight = data.readInt() != 0;
                    setScanSwitchRight(switchRight);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanSwitchMiddle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean switchMiddle = data.readInt() != 0;
                    setScanSwitchMiddle(switchMiddle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanOperatingMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int mode = data.readInt();
                    setScanOperatingMode(mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanSound: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean sound = data.readInt() != 0;
                    setScanSound(sound);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanVibrate: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean vibrate = data.readInt() != 0;
                    setScanVibrate(vibrate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodeReceiveModel: {
                    data.enforceInterface(DESCRIPTOR);
                    int mode = data.readInt();
                    setBarcodeReceiveModel(mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScanDelay: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read type must match the proxy's writeFloat; reading an int here would
                    // misinterpret the float's bits.
                    float delay = data.readFloat();
                    setScanDelay(delay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodeSeparator: {
                    data.enforceInterface(DESCRIPTOR);
                    int separator = data.readInt();
                    setBarcodeSeparator(separator);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodePrefixState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean state = data.readInt() != 0;
                    setBarcodePrefixState(state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodePrefix: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the proxy wrote a null prefix, and that null is
                    // passed on unchanged.
                    String prefix = data.readString();
                    setBarcodePrefix(prefix);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodeSuffixState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean state = data.readInt() != 0;
                    setBarcodeSuffixState(state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBarcodeSuffix: {
                    data.enforceInterface(DESCRIPTOR);
                    String suffix = data.readString();
                    setBarcodeSuffix(suffix);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here go to Binder.onTransact, which answers the
                    // framework's own transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Runs in the caller's process and turns each interface call into one transact on the
         * remote binder, with arguments and results copied through Parcels.
         */
        private static class Proxy implements IScanServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IScanServer; it gives the same token the stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ScannerInfo initScanner() throws RemoteException {
                // Both parcels come from a pool and go back through recycle in finally, so they
                // are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the calling thread waits until the server
                    // has written the whole reply.
                    mRemote.transact(TRANSACTION_initScanner, data, reply, 0);
                    // Rethrows, on the caller's side, an exception the server wrote into the
                    // reply, before any result is read.
                    reply.readException();
                    // A 1 means a ScannerInfo follows in the reply; a 0 means the server returned
                    // null.
                    ScannerInfo result = reply.readInt() != 0 ? ScannerInfo.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean scanProcess(KeyEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null event is sent as a single 0; otherwise a 1 is followed by the event's
                    // fields, matching the stub's read.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_scanProcess, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRead(IScanCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The stub turns a null binder back into a null callback through
                    // IScanCallBack.Stub.asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_startRead, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRead() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token; readException still surfaces any failure the server
                    // reported.
                    mRemote.transact(TRANSACTION_stopRead, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getSymbologies() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSymbologies, data, reply, 0);
                    reply.readException();
                    // A new list is built on each call, so changing it does not affect the
                    // server's copy.
                    List<String> result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanSwitchLeft(boolean switchLeft) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 or 0; with no result to read, readException is the
                    // only check that the server accepted the call.
                    data.writeInt(switchLeft ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScanSwitchLeft, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanSwitchRight(boolean switchRight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as the left switch; only the transaction code tells the server
                    // which switch is meant.
                    data.writeInt(switchRight ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScanSwitchRight, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanSwitchMiddle(boolean switchMiddle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(switchMiddle ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScanSwitchMiddle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanOperatingMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The mode is sent as a raw int, and the server alone decides which values it
                    // accepts.
                    data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setScanOperatingMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanSound(boolean sound) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sound ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScanSound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanVibrate(boolean vibrate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same 1 or 0 encoding as the other boolean setters.
                    data.writeInt(vibrate ? 1 : 0);
                    mRemote.transact(TRANSACTION_setScanVibrate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodeReceiveModel(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The value goes through as written, with no check on this side.
                    data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setBarcodeReceiveModel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanDelay(float delay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a float, and the stub reads it back with readFloat in the same
                    // position.
                    data.writeFloat(delay);
                    mRemote.transact(TRANSACTION_setScanDelay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodeSeparator(int separator) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The separator is sent as an int, with no conversion on this side.
                    data.writeInt(separator);
                    mRemote.transact(TRANSACTION_setBarcodeSeparator, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodePrefixState(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(TRANSACTION_setBarcodePrefixState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodePrefix(String prefix) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the stub's readString gives null back.
                    data.writeString(prefix);
                    mRemote.transact(TRANSACTION_setBarcodePrefix, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodeSuffixState(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The state is sent as 1 or 0; the suffix text itself travels in a separate
                    // transaction.
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(TRANSACTION_setBarcodeSuffixState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBarcodeSuffix(String suffix) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Last of the setters, using code FIRST_CALL_TRANSACTION + 17; the string
                    // follows the token exactly as the stub reads it.
                    data.writeString(suffix);
                    mRemote.transact(TRANSACTION_setBarcodeSuffix, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
