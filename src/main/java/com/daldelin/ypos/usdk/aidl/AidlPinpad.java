/*
 * Declares the PIN pad calls a client makes on a device service, and the Binder machinery that
 * carries them between processes. A client turns an IBinder into an AidlPinpad through
 * Stub.asInterface. It gets the service object itself when that object is in the same process, and
 * a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * makes a blocking transact call with that method's code, then reads back an exception header and
 * the result. On the service side Stub.onTransact matches the code, reads the arguments in the
 * same order, calls the implementation and writes the reply.
 */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's PIN pad: key loading, PIN entry, MAC and data
 * encryption.
 */
public interface AidlPinpad extends IInterface {

    /**
     * Like the other boolean methods here, the result crosses Binder as an int: the Stub writes 1
     * or 0, and the Proxy reads any nonzero value as true.
     */
    boolean format() throws RemoteException;

    boolean loadEncMainKey(int mkIndex, String mainkey, String mainKeyCV) throws RemoteException;

    boolean loadTKKey(int mkIndex, String tk) throws RemoteException;

    /**
     * Five arguments travel in the fixed order mkIndex, keySystem, key, checkValue, checkMode. The
     * Proxy writes and the Stub reads them in that order, so a change on one side must be mirrored
     * on the other.
     */
    boolean loadWorkKey(int mkIndex, int keySystem, String key, String checkValue, int checkMode) throws RemoteException;

    boolean isLoadMainKey(int mkIndex) throws RemoteException;

    boolean resetMWKey(int mkIndex) throws RemoteException;

    /**
     * Byte-array results travel with their length, so a null array from the service reaches the
     * caller as null rather than as an empty array.
     */
    byte[] getRandom() throws RemoteException;

    int getLastError() throws RemoteException;

    String getErrorDescription(int errorcode) throws RemoteException;

    /**
     * When the call goes through the Proxy, the service receives a new array built by
     * createByteArray. A same-process caller given the Stub itself passes its own array.
     */
    void setPinLengthLimit(byte[] lenLimit) throws RemoteException;

    /**
     * Returns nothing, yet the Proxy still waits for the reply and calls readException, so a
     * failure on the service side is rethrown to the caller.
     */
    void inputOnlinePin(String caredNumber) throws RemoteException;

    void inputOfflinePin() throws RemoteException;

    String getCipherSN(int mkIndex, byte[] x931_11_Block) throws RemoteException;

    /**
     * calcMAC and encryptMagTrack both take mkIndex and a string and return a string, so their
     * marshalling is identical and only the transaction code tells them apart.
     */
    String calcMAC(int mkIndex, String macData) throws RemoteException;

    String encryptMagTrack(int mkIndex, String magTrack) throws RemoteException;

    byte[] encryptData(int mkIndex, int keySystem, byte[] clearData) throws RemoteException;

    byte[] decryptData(int mkIndex, int keySystem, byte[] encryptedData) throws RemoteException;

    /**
     * The listener crosses the process boundary as a binder reference rather than as data, so the
     * service side holds a handle to the caller's object.
     */
    void setOnPinInputListener(AidlOnPinInputListener listener) throws RemoteException;

    boolean sendKey(int key) throws RemoteException;

    abstract class Stub extends Binder implements AidlPinpad {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPinpad";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, 0 through 18. Proxy
         * sends and Stub matches these constants, so both ends must agree on every number;
         * renumbering one side makes a call land on a different method.
         */
        static final int TRANSACTION_format = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_loadEncMainKey = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loadTKKey = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_loadWorkKey = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isLoadMainKey = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_resetMWKey = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getRandom = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLastError = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getErrorDescription = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPinLengthLimit = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_inputOnlinePin = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_inputOfflinePin = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getCipherSN = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_calcMAC = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_encryptMagTrack = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_encryptData = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_decryptData = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setOnPinInputListener = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_sendKey = IBinder.FIRST_CALL_TRANSACTION + 18;

        /**
         * attachInterface records this object under DESCRIPTOR, which lets queryLocalInterface in
         * asInterface find it and skip parceling for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process and registered under DESCRIPTOR
         * is returned cast, so calls on it are direct Java calls. Any other binder is wrapped in a
         * new Proxy on every call.
         */
        public static AidlPinpad asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof AidlPinpad) ? (AidlPinpad) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every method case follows the same steps: check the interface token, read the arguments
         * in the exact order the Proxy wrote them, call the implementation, write the no-exception
         * header, then write any result. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the interface-descriptor query directly; unlike the method cases, it
                // does not call enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_format: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException when it is not DESCRIPTOR, so a parcel built for another
                    // interface never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = format();
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before reading any value. Writing them in the other order
                    // would make it read the result where it expects the header.
                    reply.writeNoException();
                    // true is written as 1 and false as 0; the Proxy's readInt() != 0 maps them
                    // back.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadEncMainKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in write order: the int, then mainkey, then mainKeyCV,
                    // matching loadEncMainKey in the Proxy.
                    int mkIndex = data.readInt();
                    String mainkey = data.readString();
                    String mainKeyCV = data.readString();
                    boolean result = loadEncMainKey(mkIndex, mainkey, mainKeyCV);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadTKKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    String tk = data.readString();
                    boolean result = loadTKKey(mkIndex, tk);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loadWorkKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads int, int, string, string, int. The Parcel carries no field names, so a
                    // swapped read would silently give keySystem the value meant for mkIndex.
                    int mkIndex = data.readInt();
                    int keySystem = data.readInt();
                    String key = data.readString();
                    String checkValue = data.readString();
                    int checkMode = data.readInt();
                    boolean result = loadWorkKey(mkIndex, keySystem, key, checkValue, checkMode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLoadMainKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    boolean result = isLoadMainKey(mkIndex);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetMWKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    boolean result = resetMWKey(mkIndex);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getRandom: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeByteArray writes the length before the bytes, and -1 for a null array,
                    // which createByteArray in the Proxy turns back into null.
                    byte[] result = getRandom();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                // Takes no arguments; after the token check, the reply carries only the header and
                // the int.
                case TRANSACTION_getLastError: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLastError();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getErrorDescription: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorcode = data.readInt();
                    String result = getErrorDescription(errorcode);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setPinLengthLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns a fresh array, or null when the Proxy sent null, so
                    // lenLimit can be null here.
                    byte[] lenLimit = data.createByteArray();
                    setPinLengthLimit(lenLimit);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_inputOnlinePin: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is handed on as received, including null.
                    String caredNumber = data.readString();
                    inputOnlinePin(caredNumber);
                    reply.writeNoException();
                    return true;
                }
                // Takes no arguments, so only the token is checked before the call.
                case TRANSACTION_inputOfflinePin: {
                    data.enforceInterface(DESCRIPTOR);
                    inputOfflinePin();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCipherSN: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    // mkIndex is read before the byte array because the Proxy wrote it first.
                    byte[] x931_11_Block = data.createByteArray();
                    String result = getCipherSN(mkIndex, x931_11_Block);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_calcMAC: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    String macData = data.readString();
                    String result = calcMAC(mkIndex, macData);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_encryptMagTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    String magTrack = data.readString();
                    String result = encryptMagTrack(mkIndex, magTrack);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_encryptData: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    int keySystem = data.readInt();
                    // encryptData and decryptData share the same layout of int, int, byte array
                    // and differ only in transaction code, so a wrong code would run the opposite
                    // operation on the same data.
                    byte[] clearData = data.createByteArray();
                    byte[] result = encryptData(mkIndex, keySystem, clearData);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_decryptData: {
                    data.enforceInterface(DESCRIPTOR);
                    int mkIndex = data.readInt();
                    int keySystem = data.readInt();
                    byte[] encryptedData = data.createByteArray();
                    byte[] result = decryptData(mkIndex, keySystem, encryptedData);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_setOnPinInputListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the listener's binder, and
                    // AidlOnPinInputListener.Stub.asInterface wraps it so the implementation
                    // receives an AidlOnPinInputListener rather than a raw IBinder.
                    AidlOnPinInputListener listener = AidlOnPinInputListener.Stub.asInterface(data.readStrongBinder());
                    setOnPinInputListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    boolean result = sendKey(key);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Any other code goes to Binder.onTransact, which returns false for codes it does
                // not handle.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of a service in another process. Each method obtains two pooled Parcels and
         * writes the token and arguments. It then calls transact with flags 0, so the caller
         * blocks until the service replies, reads the reply, and recycles both Parcels in finally
         * even when transact or readException throws.
         */
        private static class Proxy implements AidlPinpad {
            /**
             * The remote service's binder. Every call goes through it, and asBinder returns it so
             * the Proxy can itself be passed on in a Parcel.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answers from the constant without a remote call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean format() throws RemoteException {
                // Parcels come from a shared pool and must be returned with recycle exactly once;
                // the finally block does that on both the normal and the exception path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the reply is filled.
                    // transact throws RemoteException, such as DeadObjectException when the
                    // service process has died.
                    mRemote.transact(TRANSACTION_format, data, reply, 0);
                    // readException consumes the header the Stub wrote. If the service reported an
                    // exception, it rethrows it here before any result is read.
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadEncMainKey(int mkIndex, String mainkey, String mainKeyCV) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the Stub reads: the int, then mainkey, then mainKeyCV.
                    data.writeInt(mkIndex);
                    data.writeString(mainkey);
                    data.writeString(mainKeyCV);
                    mRemote.transact(TRANSACTION_loadEncMainKey, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadTKKey(int mkIndex, String tk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    data.writeString(tk);
                    mRemote.transact(TRANSACTION_loadTKKey, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean loadWorkKey(int mkIndex, int keySystem, String key, String checkValue, int checkMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Order must match the Stub's reads exactly. For example, writing checkMode
                    // before key would make the Stub read an int where it expects a string.
                    data.writeInt(mkIndex);
                    data.writeInt(keySystem);
                    data.writeString(key);
                    data.writeString(checkValue);
                    data.writeInt(checkMode);
                    mRemote.transact(TRANSACTION_loadWorkKey, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLoadMainKey(int mkIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    mRemote.transact(TRANSACTION_isLoadMainKey, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean resetMWKey(int mkIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    mRemote.transact(TRANSACTION_resetMWKey, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getRandom() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRandom, data, reply, 0);
                    reply.readException();
                    // createByteArray returns null when the service wrote a null array, so the
                    // result can be null.
                    byte[] result = reply.createByteArray();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLastError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastError, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getErrorDescription(int errorcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorcode);
                    mRemote.transact(TRANSACTION_getErrorDescription, data, reply, 0);
                    reply.readException();
                    // readString gives null when the service returned null.
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPinLengthLimit(byte[] lenLimit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null lenLimit is allowed on the wire; writeByteArray records it as length
                    // -1.
                    data.writeByteArray(lenLimit);
                    mRemote.transact(TRANSACTION_setPinLengthLimit, data, reply, 0);
                    // Nothing is returned, but readException still runs, so a failure in the
                    // service surfaces as an exception here instead of being lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void inputOnlinePin(String caredNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caredNumber);
                    mRemote.transact(TRANSACTION_inputOnlinePin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void inputOfflinePin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_inputOfflinePin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCipherSN(int mkIndex, byte[] x931_11_Block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    // The array is written after mkIndex and arrives at the Stub as a new array,
                    // or as null.
                    data.writeByteArray(x931_11_Block);
                    mRemote.transact(TRANSACTION_getCipherSN, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String calcMAC(int mkIndex, String macData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    data.writeString(macData);
                    mRemote.transact(TRANSACTION_calcMAC, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String encryptMagTrack(int mkIndex, String magTrack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    data.writeString(magTrack);
                    mRemote.transact(TRANSACTION_encryptMagTrack, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] encryptData(int mkIndex, int keySystem, byte[] clearData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    data.writeInt(keySystem);
                    data.writeByteArray(clearData);
                    mRemote.transact(TRANSACTION_encryptData, data, reply, 0);
                    reply.readException();
                    byte[] result = reply.createByteArray();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] decryptData(int mkIndex, int keySystem, byte[] encryptedData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mkIndex);
                    data.writeInt(keySystem);
                    data.writeByteArray(encryptedData);
                    // Same layout as encryptData; only the code TRANSACTION_decryptData routes it
                    // to the other implementation method.
                    mRemote.transact(TRANSACTION_decryptData, data, reply, 0);
                    reply.readException();
                    byte[] result = reply.createByteArray();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOnPinInputListener(AidlOnPinInputListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise the listener's own
                    // binder is written, so the service gets a reference to the caller's object,
                    // not a copy of its data.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setOnPinInputListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendKey(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key is sent as a single int, and the boolean result comes back as 1 or
                    // 0.
                    data.writeInt(key);
                    mRemote.transact(TRANSACTION_sendKey, data, reply, 0);
                    reply.readException();
                    // Nonzero means true, matching the Stub's 1 or 0 encoding.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
