/*
 * Drives a Bluetooth receipt printer through the StarIO library, using one of two connection
 * styles chosen by useManager. One style is a long-lived StarIoExtManager that reports status to a
 * listener; the other opens a short-lived StarIOPort for each status read and each print job.
 * connect() first makes sure of Bluetooth permission and an enabled adapter, then reuses the port
 * and model names saved in local user preferences or searches for "BT:" printers, and passes the
 * chosen port to one of the two connect helpers. Each print-type inner class builds bytes with
 * PrinterFunctions for the subclass's emulation and hands them to print(). Printer status, from
 * listener events or from checkErrorsManually, is mirrored into the shared print task's error
 * codes and into notifications.
 */
package com.pos.mpos.printing.star;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.NotificationUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.IConnectionCallback;
import com.starmicronics.starioextension.StarIoExt;
import com.starmicronics.starioextension.StarIoExtManager;
import com.starmicronics.starioextension.StarIoExtManagerListener;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IConnectionCallback so that a manager started by connectUsingStarManager reports its
 * result through onConnected and onDisconnected, which forward it to the connectCallBack inherited
 * from Printer.
 */
public abstract class Star extends Printer implements IConnectionCallback, Serializable {
    /**
     * REQUEST_ENABLE_BT: Bluetooth enable request code.
     */
    public final static int REQUEST_ENABLE_BT = 1643;
    public static final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override
        public void onStatus(boolean result, Communication.Result communicateResult) {
            switch (communicateResult) {
                default:
                    break;
            }
        }
    };
    /**
     * While false, connect() switches a disabled adapter on directly instead of starting the
     * system enable request and failing with -15.
     */
    private static boolean askForBluetoothPermission = false;
    /**
     * Fixed IDs let a recovery event cancel the notification that its fault event posted, e.g.
     * onPrinterCoverClose cancels the notification that onPrinterCoverOpen created under
     * coverOpenNotificationID.
     */
    private static int coverOpenNotificationID = 88282203;
    private static int paperEmptyNotificationID = 69281810;
    private static int disconnectNotificationID = 69281810;
    /**
     * Selects the connection style for connect, print and isConnected; it starts false, so the
     * StarIOPort path is taken unless it is set elsewhere.
     */
    boolean useManager = false;
    /**
     * Filled from saved preferences, from the first search result or from the dialog choice;
     * print() opens this port whenever useManager is false.
     */
    private String portName = null;
    private String modelName = null;
    private ProgressBarDialog progressBarDialog;
    /**
     * Created only in connectUsingStarManager and null until then, so in manager mode isConnected
     * returns false before any connect.
     */
    private StarIoExtManager starIoExtManager;
    /**
     * Each fault event adds an error code to the print task and posts a notification under a fixed
     * ID, and the matching recovery event removes that code and cancels the notification.
     * checkErrorsManually calls these methods directly, so they also run in StarIOPort mode where
     * no manager exists.
     */
    private StarIoExtManagerListener starIoExtManagerListener = new StarIoExtManagerListener() {
        @Override
        public void onPrinterOnline() {
            super.onPrinterOnline();
            Log.i(TAG, "onPrinterOnline");
            // Removes the same -1 code that onPrinterOffline adds, so coming back online clears
            // the offline error.
            PrinterUtil.getPrintTask().removeErrorCode(-1);
            NotificationUtil.cancelNotification(VenueApp.getAppContext(), disconnectNotificationID);
        }

        @Override
        public void onPrinterOffline() {
            super.onPrinterOffline();
            // Offline is logged to Crashlytics rather than to logcat, as are the status updates
            // and impossible events below.
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onPrinterOffline");
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-1));
            NotificationUtil.createNotification(VenueApp.getAppContext(),
                    NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    getName(),
                    new ErrorCodes.PrintErrors(-1).getMessage(),
                    null, disconnectNotificationID, R.drawable.ic_print_holo_light, null);
        }

        @Override
        public void onPrinterPaperReady() {
            super.onPrinterPaperReady();
            Log.i(TAG, "onPrinterPaperReady");
            NotificationUtil.cancelNotification(VenueApp.getAppContext(), paperEmptyNotificationID);
            PrinterUtil.getPrintTask().removeErrorCode(-30);
        }

        @Override
        public void onPrinterPaperNearEmpty() {
            // Unlike paper empty, this adds no error code and passes a null ID rather than
            // paperEmptyNotificationID.
            super.onPrinterPaperNearEmpty();
            Log.w(TAG, "onPrinterPaperNearEmpty");
            NotificationUtil.createNotification(VenueApp.getAppContext(),
                    NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    getName(),
                    "The printer paper is running low!",
                    null, null, R.drawable.ic_print_holo_light, null);
        }

        @Override
        public void onPrinterPaperEmpty() {
            super.onPrinterPaperEmpty();
            NotificationUtil.createNotification(VenueApp.getAppContext(),
                    NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    getName(),
                    new ErrorCodes.PrintErrors(-30).getMessage(),
                    null, paperEmptyNotificationID, R.drawable.ic_print_holo_light, null);
            // The error code is added after the notification; cover open below adds its code in
            // the same order.
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-30));
        }

        @Override
        public void onPrinterCoverOpen() {
            super.onPrinterCoverOpen();
            Log.w(TAG, "onPrinterCoverOpen");
            NotificationUtil.createNotification(VenueApp.getAppContext(),
                    NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    getName(),
                    new ErrorCodes.PrintErrors(-457).getMessage(),
                    null, coverOpenNotificationID, R.drawable.ic_print_holo_light, null);
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-457));
        }

        @Override
        public void onPrinterCoverClose() {
            super.onPrinterCoverClose();
            Log.i(TAG, "onPrinterCoverClose");
            NotificationUtil.cancelNotification(VenueApp.getAppContext(), coverOpenNotificationID);
            PrinterUtil.getPrintTask().removeErrorCode(-457);
        }

        // The cash drawer, barcode reader and accessory events below only defer to the base
        // listener and change no state here.
        @Override
        public void onCashDrawerOpen() {
            super.onCashDrawerOpen();
        }

        @Override
        public void onCashDrawerClose() {
            super.onCashDrawerClose();
        }

        @Override
        public void onBarcodeReaderImpossible() {
            super.onBarcodeReaderImpossible();
        }

        @Override
        public void onBarcodeReaderConnect() {
            super.onBarcodeReaderConnect();
        }

        @Override
        public void onBarcodeReaderDisconnect() {
            super.onBarcodeReaderDisconnect();
        }

        @Override
        public void onBarcodeDataReceive(byte[] data) {
            super.onBarcodeDataReceive(data);
        }

        @Override
        public void onAccessoryConnectSuccess() {
            super.onAccessoryConnectSuccess();
        }

        @Override
        public void onAccessoryConnectFailure() {
            super.onAccessoryConnectFailure();
        }

        @Override
        public void onAccessoryDisconnect() {
            super.onAccessoryDisconnect();
        }

        @Override
        public void onStatusUpdate(String status) {
            super.onStatusUpdate(status);
            // The raw status string goes only to the Crashlytics log; no error code or
            // notification depends on it.
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onStatusUpdate: " + status);
        }

        @Override
        public void onPrinterImpossible() {
            super.onPrinterImpossible();
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onPrinterImpossible");
        }
    };

    /**
     * Sets the port number, timeout and connection type kept by Printer, then registers one
     * IPrinter handler per PrinterType. The timeout is later passed to every getPort call and to
     * the manager.
     */
    public Star() {
        setPortNumber(9100);
        setTimeout(6000);
        setConnectionType(7);
        addPrinterType(PrinterType.RECEIPT, new Star.Receipt());
        addPrinterType(PrinterType.TICKET, new Star.Ticket());
        addPrinterType(PrinterType.CANCEL_RECEIPT, new Star.CancelReceipt());
        addPrinterType(PrinterType.SHIFT, new Star.Shift());
        addPrinterType(PrinterType.TEST, new Star.TEST());
        addPrinterType(PrinterType.PAYMENT_RECEIPT, new Star.PaymentReceipt());
        addPrinterType(PrinterType.SUPPLIER_RECEIPT, new Star.SupplierReceipt());
    }

    /**
     * In manager mode, connected means the manager reports Online; otherwise the state kept by
     * Printer is returned. The online status is logged whenever a manager exists, whichever mode
     * is active.
     */
    @Override
    public boolean isConnected() {
        if (starIoExtManager != null) {
            Log.i(TAG, starIoExtManager.getPrinterOnlineStatus().toString());
        }
        if (useManager) {
            return starIoExtManager != null && starIoExtManager.getPrinterOnlineStatus().equals(StarIoExtManager.PrinterStatus.Online);
        } else {
            return super.isConnected();
        }
    }

    /**
     * Clears all error codes first so that only this job's faults remain; checkErrorsManually then
     * re-adds any that the final status shows.
     */
    public void print(byte[] dataSource, PrintCallBack printCallBack) {
        PrinterUtil.getPrintTask().removeAllErrorCodes();
        StarIOPort port = null;
        try {
            if (useManager) {
                // The manager owns this port. It is not released in the finally block below.
                port = this.starIoExtManager.getPort();
            } else {
                port = StarIOPort.getPort(portName, getPortSettings(), getTimeout(), VenueApp.getAppContext());
            }

            // Success is decided by the status returned from endCheckedBlock, not by the write; a
            // write or block call that throws falls to the catch and reports -1.
            port.beginCheckedBlock();

            port.writePort(dataSource, 0, dataSource.length);

            StarPrinterStatus status = port.endCheckedBlock();

            // Offline is checked before cover open and cover open before paper empty, so a printer
            // with its cover open and no paper reports only -457 to the callback, while
            // checkErrorsManually still updates all three codes and notifications.
            if (status.offline || status.coverOpen || status.receiptPaperEmpty) {
                if (status.offline) {
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                } else if (status.coverOpen) {
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-457));
                } else if (status.receiptPaperEmpty) {
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-30));
                }
                checkErrorsManually(status);
            } else {
                Log.d(TAG, "Print success!");
                printCallBack.onPrintSuccess();
            }
        } catch (StarIOPortException e) {
            e.printStackTrace();
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
        } finally {
            // A failure to release the port reports -999 after an outcome has already been sent,
            // so one job can produce two callbacks.
            try {
                if (!useManager) {
                    StarIOPort.releasePort(port);
                }
            } catch (StarIOPortException e) {
                e.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
            }
        }
    }

    /**
     * checking if something is wrong with the printer (paper empty, or cover open)
     *
     * @param status contain information about the printer
     */
    private void checkErrorsManually(StarPrinterStatus status) {
        // Each flag is written to a JSON log and replayed into the listener as the matching fault
        // or recovery event, so a clean status clears codes and notifications left by earlier
        // faults. cutterError is logged only.
        JSONObject printerLog = new JSONObject();
        try {
            printerLog.put("offline", status.offline);
            if (status.offline) {
                starIoExtManagerListener.onPrinterOffline();
            } else {
                starIoExtManagerListener.onPrinterOnline();
            }

            printerLog.put("coverOpen", status.coverOpen);
            if (status.coverOpen) {
                starIoExtManagerListener.onPrinterCoverOpen();
            } else {
                starIoExtManagerListener.onPrinterCoverClose();
            }

            printerLog.put("cutterError", status.cutterError);

            printerLog.put("receiptPaperEmpty", status.receiptPaperEmpty);
            if (status.receiptPaperEmpty) {
                starIoExtManagerListener.onPrinterPaperEmpty();
            } else {
                starIoExtManagerListener.onPrinterPaperReady();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent after the try so that a JSON failure still logs the fields added up to that point.
        FirebaseCrashlytics.getInstance().log("6" + TAG + printerLog.toString());
    }

    /**
     * Lists the found printers by port name. The tapped entry becomes the current printer, is
     * saved to local preferences under the same keys that connect() reads, and is then connected
     * in the mode useManager selects.
     */
    private void showSelectPrinterDialog(Activity activity, List<PortInfo> printers, boolean otherFlag) {
        PrinterUtil.dismissProgressBar();
        CustomDialog newFragment =
                CustomDialog.newInstance(activity.getString(R.string.printer_star_bluetooth_select), null, null, null, false, null, activity, false, null);
        // Built in list order, so the index a tap gives back also indexes printers.
        String[] BTPrinters = new String[printers.size()];
        for (int i = 0; i < printers.size(); i++) {
            BTPrinters[i] = printers.get(i).getPortName();
        }
        newFragment.getBuilder().setItems(BTPrinters, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrinterUtil.showProgressBar(activity);
                // Both names are saved, because connect() reuses a saved printer only when both
                // keys are present.
                portName = printers.get(which).getPortName();
                modelName = printers.get(which).getModelName();
                ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit().putString("current_star_printer_port_name", portName).apply();
                ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit().putString("current_star_printer_model_name", modelName).apply();
                newFragment.dismiss();
                if (useManager) {
                    connectUsingStarManager(activity, portName, getPortSettings());
                } else {
                    connectUsingStarIOPort(activity, portName, getPortSettings());
                }

            }
        });
        newFragment.show(activity.getFragmentManager(), TAG);
    }

    /**
     * Uses the port name as the printer name, so later notifications carry it as their title. The
     * result arrives asynchronously in onConnected because this object is the connect callback;
     * the returned manager may not be connected yet.
     */
    private StarIoExtManager connectUsingStarManager(Context context, String portName, String portSettings) {
        Log.i(TAG, "Star connect process started!");
        setName(portName);
        // Disconnects any previous manager before replacing it.
        if (starIoExtManager != null) {
            // The callback given to the old manager is empty, so its disconnect never reaches
            // onDisconnected here and reports no failure.
            starIoExtManager.disconnect(new IConnectionCallback() {
                @Override
                public void onConnected(ConnectResult connectResult) {
                }

                @Override
                public void onDisconnected() {
                }
            });
        }
        starIoExtManager = new StarIoExtManager(StarIoExtManager.Type.Standard, portName, portSettings, getTimeout(), VenueApp.getAppContext());
        // The listener is attached before connect so that status events raised while connecting
        // reach it.
        starIoExtManager.setListener(starIoExtManagerListener);
        starIoExtManager.connect(this);
        return starIoExtManager;
    }

    /**
     * Opens the port only to read status, replays that status into the listener, then releases the
     * port. The connect callback is called in the finally, after the release. When getPort or
     * retreiveStatus throws, onConnectFailed is called in the catch and again in the finally.
     */
    private boolean connectUsingStarIOPort(Activity activity, String portName, String portSettings) {
        StarIOPort p = null;
        boolean isConnected = false;
        try {
            p = StarIOPort.getPort(portName, portSettings, getTimeout(), activity);
            final StarPrinterStatus status = p.retreiveStatus();
            checkErrorsManually(status);
            // Success here depends only on reading the status. Offline, cover or paper flags set by
            // checkErrorsManually do not stop onConnectSuccess.
            isConnected = true;
        } catch (StarIOPortException e) {
            e.printStackTrace();
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
        } finally {
            try {
                StarIOPort.releasePort(p);
                if (isConnected) {
                    connectCallBack.onConnectSuccess();
                } else {
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
                }
            } catch (StarIOPortException e) {
                e.printStackTrace();
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
            }
        }
        return isConnected;
    }

    /**
     * On Android 12 and later, a denied BLUETOOTH_SCAN permission fails the connect with -15 and
     * requests the Bluetooth permissions under REQUEST_ENABLE_BT; this call then returns, and
     * nothing here retries after the grant.
     */
    @Override
    public void connect(final Activity activity, final boolean otherPrinter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-15));
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN}, REQUEST_ENABLE_BT);
                return;
            }
        }
        // Cleared only after the permission check, so an early return there leaves earlier codes
        // in place.
        PrinterUtil.getPrintTask().removeAllErrorCodes();

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            // With the flag set, the user is asked through the system request and this attempt
            // fails with -15; the result comes back to the activity under REQUEST_ENABLE_BT.
            if (askForBluetoothPermission) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-15));
                return;
            }
            bluetoothAdapter.enable();
            // wait until the adapter has finished turning on
            while (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
            }
            // Logged and shown only when this method switched the adapter on itself.
            Log.i(TAG, activity.getString(R.string.bluetooth_enabled_message));
            NotificationUtil.createNotification(VenueApp.getAppContext(),
                    NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    getName(),
                    activity.getString(R.string.bluetooth_enabled_message),
                    null, null, R.drawable.ic_bluetooth_holo_light, null);
        }

        // Whenever local preferences exist, the saved names overwrite portName and modelName even
        // when nothing is saved, so a name left by an earlier search becomes null if no key was
        // stored.
        if (UserManager.getUser() != null
                && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            portName = ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).getString("current_star_printer_port_name", null);
            modelName = ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).getString("current_star_printer_model_name", null);
        }
        // Reuse needs both names and otherPrinter false. For example, a saved port with no saved
        // model still runs a search, and so does any call with otherPrinter true.
        if (portName != null && modelName != null && !otherPrinter) {
            if (useManager) {
                connectUsingStarManager(activity, portName, getPortSettings());
            } else {
                connectUsingStarIOPort(activity, portName, getPortSettings());
            }
        } else {
            try {
                // Searches only Bluetooth ports and takes the first result without asking the
                // user; unlike the dialog path, this choice is not saved to preferences.
                List<PortInfo> records = StarIOPort.searchPrinter("BT:");
                Log.i(TAG, new Gson().toJson(records));
                if (!records.isEmpty()) {
                    portName = records.get(0).getPortName();
                    modelName = records.get(0).getModelName();
                    if (useManager) {
                        connectUsingStarManager(activity, portName, getPortSettings());
                    } else {
                        connectUsingStarIOPort(activity, portName, getPortSettings());
                    }
                } else {
                    Log.d(TAG, activity.getString(R.string.printer_star_error_not_found));
                    // -2 carries the not-found string as its message, unlike the other connect
                    // errors, which pass only a code.
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2, activity.getString(R.string.printer_star_error_not_found)));
                }
            } catch (StarIOPortException e) {
                e.printStackTrace();
                // A search that throws reports -999 rather than the -1 used for port failures.
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
            }
        }
    }

    /**
     * Success and AlreadyConnected both count as connected, Failure reports -1, and any other
     * result is ignored without a callback.
     */
    @Override
    public void onConnected(ConnectResult connectResult) {
        switch (connectResult) {
            case Success:
            case AlreadyConnected:
                connectCallBack.onConnectSuccess();
                break;
            case Failure:
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
                break;
            default:
                break;
        }
    }

    /**
     * Clears both the connected and connecting flags before reporting, so a drop is treated as a
     * failed connection.
     */
    @Override
    public void onDisconnected() {
        setConnected(false);
        setConnecting(false);
        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
    }

    /**
     * Subclass port settings, passed to every getPort call and to the manager.
     */
    public abstract String getPortSettings();

    /**
     * Emulation chosen by the subclass; each print handler builds its bytes for it.
     */
    public abstract StarIoExt.Emulation getEmulation();

    /**
     * Unlike the text handlers, builds scaled raster receipt data from the app's resources.
     */
    private class TEST implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createScaleRasterReceiptData(Star.this.getEmulation(), localizeReceipts, VenueApp.getAppContext().getResources(), 384, true), callback);
        }
    }

    /**
     * Each handler makes a fresh ILocalizeReceipts per job and differs only in the
     * PrinterFunctions builder it calls before passing the bytes to the outer print().
     */
    private class Receipt implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextReceiptData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

    /**
     * Text ticket data, sent through the same checked print path as receipts.
     */
    private class Ticket implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextTicketData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

    /**
     * Text data for a cancelled receipt.
     */
    private class CancelReceipt implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextCancelReceiptData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

    /**
     * Text data for a shift printout.
     */
    private class Shift implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextShiftData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

    /**
     * Text data for a payment receipt.
     */
    private class PaymentReceipt implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextPaymentReceiptData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

    /**
     * Uses the extended supplier receipt builder.
     */
    private class SupplierReceipt implements IPrinter {
        @Override
        public void print(PrintCallBack callback) {
            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts();
            Star.this.print(PrinterFunctions.createTextSupplierExtendedReceiptData(Star.this.getEmulation(), localizeReceipts, true), callback);
        }
    }

}
