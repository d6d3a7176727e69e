/*
 * Binder contract for driving the device service's PBOC (EMV) kernel. startTransfer takes a
 * timeout int, an optional Intent and a listener binder. The remaining calls cover application
 * choice, pin-pad confirm or cancel, card and certificate confirmation, online results, RID and
 * AID updates, the TLV query, and the merchant, terminal and amount settings. The Proxy flattens
 * each call into a parcel in argument order, and the Stub reads it back in that same order before
 * calling the service's method. A change to argument order, argument types or the code list must
 * therefore be made on both sides together.
 */
package com.daldelin.ypos.usdk.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device service's PBOC (EMV) kernel: the transaction flow, its
 * confirmations and online result, the AID / CA key tables and the merchant data.
 */
public interface AidlPBOC extends IInterface {

    /**
     * The Intent is optional. The listener is sent as a binder, so the service's process can call
     * into the caller's listener object.
     */
    void startTransfer(int globelTimeout, Intent intent, AidlPBOCListener listener) throws RemoteException;

    void stopTransfer() throws RemoteException;

    void selectApplication(int index) throws RemoteException;

    /**
     * The pin block is sent as a byte array. A null array arrives as null rather than as an empty
     * array.
     */
    void comfirmPinpad(byte[] pinBlock) throws RemoteException;

    void cancelPinpad() throws RemoteException;

    void confirmCardInfo() throws RemoteException;

    void confirmCerInfo() throws RemoteException;

    /**
     * The Intent crosses by value, so changes the service makes to it are not sent back. Only the
     * Syn variant's output argument is sent back.
     */
    void inputOnlineProcessResult(Intent intent) throws RemoteException;

    /**
     * Returns an int and fills output in place from the reply. Only input is sent to the service,
     * so anything the caller put in output is never seen there.
     */
    int inputOnlineProcessResultSyn(Intent output, Intent input) throws RemoteException;

    /**
     * updateRID and updateAID each send an index and a string, and each gets back a boolean.
     */
    boolean updateRID(int index, String RID) throws RemoteException;

    boolean updateAID(int index, String AIDConfig) throws RemoteException;

    /**
     * Sends the whole array of strings in one call and receives a single string back.
     */
    String getAppTLVList(String[] TLVList) throws RemoteException;

    void setMerchantName(String merName) throws RemoteException;

    void setMerchantId(String merId) throws RemoteException;

    void setTerminalId(String termId) throws RemoteException;

    /**
     * Sent as a plain int. This layer applies no unit or range check.
     */
    void setAmount(int amountAuthorised) throws RemoteException;

    abstract class Stub extends Binder implements AidlPBOC {

        private static final String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPBOC";
        /**
         * There are sixteen calls, with codes FIRST_CALL_TRANSACTION + 0 to + 15 (1 to 16) in
         * declaration order. For example, startTransfer is 1, inputOnlineProcessResultSyn is 1 + 8
         * = 9, and setAmount is 1 + 15 = 16.
         */
        static final int TRANSACTION_startTransfer = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopTransfer = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_selectApplication = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_comfirmPinpad = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancelPinpad = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_confirmCardInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_confirmCerInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_inputOnlineProcessResult = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_inputOnlineProcessResultSyn = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_updateRID = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateAID = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getAppTLVList = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setMerchantName = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setMerchantId = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setTerminalId = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setAmount = IBinder.FIRST_CALL_TRANSACTION + 15;

        /**
         * attachInterface lets queryLocalInterface return this object to callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the Stub itself for a same-process binder, and a new Proxy
         * otherwise.
         */
        public static AidlPBOC asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof AidlPBOC) ? (AidlPBOC) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answered without an interface-token check, so any peer can ask which
                    // contract this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startTransfer: {
                    // Each case first checks the token the Proxy wrote. A mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the timeout int, the
                    // Intent marker and Intent, then the listener binder.
                    int globelTimeout = data.readInt();
                    // A marker int of 0 means the Proxy sent no Intent, so the service receives
                    // null. Any other value is followed by the Intent itself.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The incoming binder is turned back into an AidlPBOCListener through that
                    // interface's Stub.asInterface.
                    AidlPBOCListener listener = AidlPBOCListener.Stub.asInterface(data.readStrongBinder());
                    startTransfer(globelTimeout, intent, listener);
                    // Written once startTransfer returns normally. The Proxy's readException
                    // consumes this header.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    stopTransfer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_selectApplication: {
                    data.enforceInterface(DESCRIPTOR);
                    // The index is passed on exactly as sent, with no range check in this layer.
                    int index = data.readInt();
                    selectApplication(index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_comfirmPinpad: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null when the Proxy wrote a null array; otherwise it
                    // returns a new array of the written length.
                    byte[] pinBlock = data.createByteArray();
                    comfirmPinpad(pinBlock);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelPinpad: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelPinpad();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_confirmCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    confirmCardInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_confirmCerInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    confirmCerInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_inputOnlineProcessResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same null-marker layout as the Intent in startTransfer.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    inputOnlineProcessResult(intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_inputOnlineProcessResultSyn: {
                    data.enforceInterface(DESCRIPTOR);
                    // A fresh Intent for the service to write into. It is sent back in the reply
                    // after the call.
                    Intent output = new Intent();
                    Intent input = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // Only input comes from the request parcel. The output the service fills here
                    // is what the caller later sees.
                    int result = inputOnlineProcessResultSyn(output, input);
                    reply.writeNoException();
                    // After the header, the reply holds the int result, then a marker int, then
                    // the output Intent. The Proxy reads them in exactly this order.
                    reply.writeInt(result);
                    if (output != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Intent as a value being written
                        // back as a result.
                        output.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_updateRID: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    String RID = data.readString();
                    // The boolean answer goes back as 1 or 0, after the no-exception header.
                    boolean result = updateRID(index, RID);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateAID: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    String AIDConfig = data.readString();
                    boolean result = updateAID(index, AIDConfig);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAppTLVList: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArray rebuilds the array the Proxy wrote, or returns null if it
                    // wrote a null array.
                    String[] TLVList = data.createStringArray();
                    String result = getAppTLVList(TLVList);
                    reply.writeNoException();
                    // The single result string follows the header and may come back as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setMerchantName: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each of the three merchant and terminal setters carries one string and
                    // returns nothing but the header.
                    String merName = data.readString();
                    setMerchantName(merName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMerchantId: {
                    data.enforceInterface(DESCRIPTOR);
                    String merId = data.readString();
                    setMerchantId(merId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTerminalId: {
                    data.enforceInterface(DESCRIPTOR);
                    String termId = data.readString();
                    setTerminalId(termId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAmount: {
                    data.enforceInterface(DESCRIPTOR);
                    // The amount arrives as a plain int and is passed on unchanged.
                    int amountAuthorised = data.readInt();
                    setAmount(amountAuthorised);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling-side wrapper. Each method writes the token and its arguments, makes one two-way
         * transact, reads the header and any result, and then recycles both parcels.
         */
        private static class Proxy implements AidlPBOC {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startTransfer(int globelTimeout, Intent intent, AidlPBOCListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token is written before any argument, because the Stub reads it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(globelTimeout);
                    if (intent != null) {
                        data.writeInt(1);
                        // Flag 0 writes the Intent as an argument, not as a return value.
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null listener is written as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The calling thread blocks until the service's startTransfer has returned.
                    // readException then rethrows any exception the service reported.
                    mRemote.transact(TRANSACTION_startTransfer, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled in finally, so they return to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTransfer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopTransfer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void selectApplication(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The index is written as a single int, which the Stub reads back with
                    // readInt.
                    data.writeInt(index);
                    mRemote.transact(TRANSACTION_selectApplication, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void comfirmPinpad(byte[] pinBlock) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray writes a length of -1 for a null array, which the Stub reads
                    // back as null.
                    data.writeByteArray(pinBlock);
                    mRemote.transact(TRANSACTION_comfirmPinpad, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelPinpad() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Calls without arguments, such as this one, send only the interface token.
                    mRemote.transact(TRANSACTION_cancelPinpad, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void confirmCardInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_confirmCardInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void confirmCerInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_confirmCerInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void inputOnlineProcessResult(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null Intent is sent as a single 0 marker and nothing else.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_inputOnlineProcessResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int inputOnlineProcessResultSyn(Intent output, Intent input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only input is written, and output never travels to the service.
                    if (input != null) {
                        data.writeInt(1);
                        input.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_inputOnlineProcessResultSyn, data, reply, 0);
                    reply.readException();
                    // The int result comes first, followed by the marker that says whether an
                    // Intent follows.
                    int result = reply.readInt();
                    if (reply.readInt() != 0) {
                        // readFromParcel overwrites the caller's output Intent in place, so the
                        // Intent passed as output is the one that receives the service's data.
                        output.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateRID(int index, String RID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeString(RID);
                    mRemote.transact(TRANSACTION_updateRID, data, reply, 0);
                    reply.readException();
                    // Any non-zero int is read as true.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateAID(int index, String AIDConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeString(AIDConfig);
                    mRemote.transact(TRANSACTION_updateAID, data, reply, 0);
                    reply.readException();
                    // Same decoding as updateRID: 1 comes back as true and 0 as false.
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppTLVList(String[] TLVList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringArray writes the element count and then each string. A null array
                    // is sent as null.
                    data.writeStringArray(TLVList);
                    mRemote.transact(TRANSACTION_getAppTLVList, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMerchantName(String merName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as one string. A null name reaches the service as null.
                    data.writeString(merName);
                    mRemote.transact(TRANSACTION_setMerchantName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMerchantId(String merId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(merId);
                    mRemote.transact(TRANSACTION_setMerchantId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTerminalId(String termId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(termId);
                    mRemote.transact(TRANSACTION_setTerminalId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAmount(int amountAuthorised) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as one int and read back unchanged by the Stub.
                    data.writeInt(amountAuthorised);
                    mRemote.transact(TRANSACTION_setAmount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
