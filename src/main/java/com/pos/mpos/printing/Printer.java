/*
 * Base class for the app's printers. It holds connection settings and state flags and maps each
 * print type to an IPrinter job. Callers use the final connect with a callback, which checks the
 * connected and connecting flags to decide whether to start the subclass's connect. The subclass
 * then reports through connectCallBack, whose default methods update those flags. Print jobs
 * report through PrintCallBack, whose default failure handler logs the error and records it on the
 * shared print task.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Printer {

    /**
     * Per-type formats kept in insertion order. The Map setter replaces this map with the caller's
     * own map rather than merging into it.
     */
    public Map<Integer, PrinterFormat> printerFormats = new LinkedHashMap<>();
    /**
     * These defaults let a subclass report before any connect call has supplied a callback.
     * Neither abstract class has abstract methods, so an empty body keeps the default behaviour.
     */
    public ConnectCallBack connectCallBack = new ConnectCallBack() {

    };
    public PrintCallBack printCallBack = new PrintCallBack() {
    };
    public static final String TAG = "Printer";
    public static boolean TESTPRINT = false;
    /**
     * checkWifiRequirements compares this with NetworkUtil's connectivity status, so both must use
     * the same numbering.
     */
    private int connectionType = ConnectionType.TYPE_DUMMY;

    /**
     * Field initializers, including printerTypes further down, run before this body, so the map
     * already exists here. Registering every PrinterType means a print request for an unsupported
     * type fails through its callback. Subclass constructors run afterwards and replace the types
     * they support.
     */
    public Printer() {
        addPrinterType(PrinterType.TEST, new NotImplemented());
        addPrinterType(PrinterType.RECEIPT, new NotImplemented());
        addPrinterType(PrinterType.TICKET, new NotImplemented());
        addPrinterType(PrinterType.CANCEL_RECEIPT, new NotImplemented());
        addPrinterType(PrinterType.SHIFT, new NotImplemented());
        addPrinterType(PrinterType.TEST, new NotImplemented());
        addPrinterType(PrinterType.PAYMENT_RECEIPT, new NotImplemented());
        addPrinterType(PrinterType.SUPPLIER_RECEIPT, new NotImplemented());
    }

    private int timeout;
    public boolean connected = false;
    private boolean connecting;

    private String id;
    private String name;
    private int portNumber;
    private int printerType;
    private boolean defaultPrinter;
    private String portAddress;
    private boolean enabled = false;

    private PrinterModel printerModel;
    /**
     * getPrinterTypes returns this live map, so a caller's puts change this printer.
     * setPrinterTypes replaces it and drops the NotImplemented defaults.
     */
    private HashMap<Integer, IPrinter> printerTypes = new HashMap<>();

    public PrinterFormat getPrinterFormat(int printerType) {
        return printerFormats.get(printerType);
    }

    public void setPrinterFormats(int type, PrinterFormat printerFormat) {
        printerFormats.put(type, printerFormat);
    }

    public void setPrinterFormats(Map<Integer, PrinterFormat> printerFormats) {
        this.printerFormats = printerFormats;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Subclasses open the real connection here and must end with connectCallBack.onConnectSuccess
     * or onConnectFailed, because those clear the connecting flag. Otherwise every later connect
     * call treats the attempt as still running.
     */
    protected abstract void connect(Activity context, boolean cancellable);

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public final void connect(Activity context, boolean cancellable, ConnectCallBack callback) {
        // Replaces the stored callback unless an attempt is still running, so the subclass reports
        // to this caller and a running attempt keeps reporting to its own caller.
        if (!isConnecting() || isConnected()) {
            this.connectCallBack = callback;
        }
        getConnectionType();
        // An attempt starts when no attempt is running and the printer is disconnected. It also
        // starts when no attempt is running and cancellable is true, which forces a reconnect.
        // Example: connected, not connecting, cancellable false gives false, so the caller gets
        // onConnectSuccess below with no new attempt.
        boolean connect = (!isConnected() && !isConnecting()) || (!isConnecting() && cancellable);

        if (connect) {
            setConnecting(true);
            connect(context, cancellable);
        } else {
            if (isConnecting()) {
                Log.w(TAG, "CONNECTINGGG when already being connected!");

                if (isConnected()) {
                    // A connecting flag left set while the printer is connected is cleared, and
                    // the caller is told the printer is connected.
                    setConnecting(false);
                    callback.onConnectSuccess();
                } else {
                    // An attempt is still running, so no second attempt is started.
                    Log.w(TAG, new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.ALREADY_CONNECTING).getMessage());
                }
            } else {
                if (isConnected()) {
                    Log.i(TAG, "Already connected");
                    callback.onConnectSuccess();
                }
            }
        }
    }

    /**
     * Returns true only when the connectivity status equals this printer's connection type and
     * NetworkUtil.sameNetwork accepts the device IP and the port address under mask 255.255.255.0.
     * Each failure reports its own code through connectCallBack and returns false.
     */
    private boolean checkWifiRequirements(Activity context) {

        int status = NetworkUtil.getConnectivityStatus(context);
        if (getConnectionType() != status) {
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.WIFI_NOT_ENABLED));
        } else {
            try {
                String ip = NetworkUtil.getCurrentIP(context);
                if (!NetworkUtil.sameNetwork(ip, getPortAddress(), "255.255.255.0")) {
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.WRONG_NETWORK));
                } else {
                    return true;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // UNKNOWN_ERROR is a base code. Passing the exception text skips the table lookup.
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.getLocalizedMessage()));
            }
        }
        return false;
    }

    /**
     * An inner class rather than a static one, so each instance updates the printer that created
     * it. Overrides should call super so the connected and connecting flags and the print task's
     * DISCONNECTED entry stay consistent.
     */
    public abstract class ConnectCallBack {
        public void onConnectSuccess() {
            Log.i(TAG, "Printer connected successfully!");
            setConnected(true);
            setConnecting(false);
            PrinterUtil.getPrintTask().removeErrorCode(ErrorCodes.ErrorCode.DISCONNECTED);
        }

        public void onConnectFailed(ErrorCodes.ConnectErrors error) {
            // Only logs to Crashlytics and clears the flags. Unlike print failures, no error is
            // added to the print task.
            FirebaseCrashlytics.getInstance().log(Log.ERROR + TAG + String.format("%s %s \n%s", VenueApp.getAppContext().getString(R.string.unable_to_connect), getName(), error.getMessage()));
            setConnected(false);
            setConnecting(false);
        }
    }

    public interface PrintStatus {
        void onPrintFailed(ErrorCodes.PrintErrors error);

        void onPrintSuccess();
    }

    public abstract class PrintCallBack implements PrintStatus {

        public void onPrintSuccess() {
        }

        public void onPrintFailed(ErrorCodes.PrintErrors error) {
            FirebaseCrashlytics.getInstance().log(Log.ERROR + TAG + String.format("%s %s \n%s", VenueApp.getAppContext().getString(R.string.print_failed), getName(), error.getMessage()));
            // Records the error on the shared print task. onConnectSuccess later removes only the
            // DISCONNECTED code.
            PrinterUtil.getPrintTask().addErrorCode(error);
            try {
                // The throw and catch only wrap the message in an exception for recordException. A
                // missing message falls back to the fixed text.
                if (error != null && error.getMessage() != null)
                    throw new Exception(error.getMessage());
                else
                    throw new Exception("Print connect failed");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public interface StatusListener {
        void onStatusChanged();
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(PrinterModel printerModel) {
        this.printerModel = printerModel;
    }

    public HashMap<Integer, IPrinter> getPrinterTypes() {
        return printerTypes;
    }

    public void setPrinterTypes(HashMap<Integer, IPrinter> printerTypes) {
        this.printerTypes = printerTypes;
    }

    public void addPrinterType(int type, IPrinter printer) {
        printerTypes.put(type, printer);
    }

    public enum PrinterModel {
        RONGTA, A4, VERIFONE, ELO, SM230i, TSP100III, BOCA, RP2000L, RP6000, BBVA, NONE
    }

    /**
     * Keys of printerTypes. getPrinterFormat looks up formats by the same int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrinterType {
        int TICKET = 1;
        int RECEIPT = 2;
        int SHIFT = 3;
        int CANCEL_RECEIPT = 4;
        int TEST = 5;
        int PAYMENT_RECEIPT = 6;
        int SUPPLIER_RECEIPT = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionType {
        int TYPE_CELLULAR = 0;
        int TYPE_WIFI = 1;
        int TYPE_BLUETOOTH = 7;
        int TYPE_USB = 18;
        int TYPE_ETHERNET = 9;
        int TYPE_DUMMY = 8;
        int TYPE_INTEGRATED = 19;
    }

    private static class NotImplemented implements IPrinter {
        public void print(PrintCallBack callback) {
            Log.d(TAG, "This printer does not support this type!");
            // The message is given explicitly because TYPE_NOT_IMPLEMENTED has no entry in the
            // shared text table.
            callback.onPrintFailed(new ErrorCodes.PrintErrors(ErrorCodes.PrintErrors.ErrorCode.TYPE_NOT_IMPLEMENTED, "This printer does not support this type!"));
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
