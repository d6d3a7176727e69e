/*
 * Error values for printing and connecting, each a numeric code with a message. The code-to-text
 * table is a single static SparseArray shared by the base class and both subclasses. Each class's
 * static block adds its own texts when that class is first initialized. The one-argument
 * constructors look the text up in the table, and the two-argument ones use the given text
 * instead.
 */
package com.pos.mpos.printing;

import android.util.SparseArray;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCodes {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        int DISCONNECTED = -1;
        int UNAVAILABLE = -2;
        int UNKNOWN_ERROR = -999;
    }

    /**
     * A code with no entry yields a null message from the one-argument constructor. For example,
     * -456 (TYPE_NOT_IMPLEMENTED) is never registered. Subclass entries appear only once that
     * subclass has been loaded.
     */
    static SparseArray<String> errorMessages = new SparseArray<>();
    private String message;
    private int errorCode;

    static {
        // Texts are read once through the app context when the class is loaded, so they keep the
        // locale that was active at that moment.
        errorMessages.put(ErrorCode.UNAVAILABLE, VenueApp.getAppContext().getString(R.string.error_code_unavailable));
        errorMessages.put(ErrorCode.UNKNOWN_ERROR, VenueApp.getAppContext().getString(R.string.error_code_unknown_error));
        errorMessages.put(ErrorCode.DISCONNECTED, VenueApp.getAppContext().getString(R.string.error_code_printer_disconnected));
    }

    public ErrorCodes(int errorCode) {
        this.message = errorMessages.get(errorCode);
        this.errorCode = errorCode;
    }

    public ErrorCodes(int errorCode, String extraMessage) {
        this.message = extraMessage;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static class ConnectErrors extends ErrorCodes {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
            /**
             * Only five of these codes receive a text below. The others give a null message unless
             * a text is passed in.
             */
            int PERMISSION_DENIED = -10;
            int WRONG_NETWORK = -11;
            int DEVICE_NOT_CONNECTED = -14;
            int BLUETOOTH_NOT_ENABLED = -15;
            int WIFI_NOT_ENABLED = -13;
            int OVERRIDDEN_BY_SET = -16;
            int NETWORK_ERROR = -18;
            int OPERATION_FAILED = -12;
            int ALREADY_CONNECTING = -20;
            int USER_CODE_EXCEPTION = -17;
            int UNABLE_TO_CONNECT = -19;

        }

        static {
            errorMessages.put(ErrorCode.WRONG_NETWORK, VenueApp.getAppContext().getString(R.string.error_code_wrong_network));
            errorMessages.put(ErrorCode.WIFI_NOT_ENABLED, VenueApp.getAppContext().getString(R.string.error_code_wifi_not_enabled));
            errorMessages.put(ErrorCode.BLUETOOTH_NOT_ENABLED, VenueApp.getAppContext().getString(R.string.error_code_bluetooth_not_enabled));
            errorMessages.put(ErrorCode.NETWORK_ERROR, VenueApp.getAppContext().getString(R.string.error_code_network_error));
            errorMessages.put(ErrorCode.ALREADY_CONNECTING, VenueApp.getAppContext().getString(R.string.error_code_printing_already_connecting));
        }

        public ConnectErrors(int errorCode) {
            super(errorCode);
        }

        public ConnectErrors(int errorCode, String message) {
            super(errorCode, message);
        }
    }

    public static class PrintErrors extends ErrorCodes{
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
            int PAPER_OUT = -30;
            int COVER_OPEN = -457;
            /**
             * No text is registered for this code, so its callers pass the message explicitly.
             */
            int TYPE_NOT_IMPLEMENTED = -456;

        }

        static {
            errorMessages.put(ErrorCode.PAPER_OUT, VenueApp.getAppContext().getString(R.string.printer_out_of_paper));
            errorMessages.put(ErrorCode.COVER_OPEN, VenueApp.getAppContext().getString(R.string.printer_cover_open));
        }

        public PrintErrors(int errorCode) {
            super(errorCode);
        }
        public PrintErrors(int errorCode, String message) {
            super(errorCode, message);
        }
    }

}
