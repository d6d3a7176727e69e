/*
 * Drives a Star network printer. The constructor registers one IPrinter per PrinterType, and each
 * builds command bytes with PrinterFunctions under the StarGraphic emulation and sends them
 * through print(byte[], PrintCallBack). connect uses the port and model saved in the user's LOCAL
 * SharedPreferences, or else searches TCP ports and lets the user pick when several answer.
 * useManager chooses between a long-lived StarIoExtManager and StarIOPort handles opened and
 * released per call. checkErrorsManually feeds polled status into the manager's listener, so both
 * paths share one scheme of error codes and notifications.
 */
package com.pos.mpos.printing.star;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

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

public class TSP100 extends Printer implements IConnectionCallback, Serializable {
    public static final int NORMAL_TEXT_LENGTH = 43;
    /**
     * Fixed notification IDs let each listener event cancel the notification its opposite event
     * created, such as cover close cancelling the cover-open notification.
     */
    private static int coverOpenNotificationID = 88282203;
    private static int paperEmptyNotificationID = 69281810;
    private static int disconnectNotificationID = 69281810;

    private String modelName;

    private String portName;

    private ProgressBarDialog progressBarDialog;

    public static final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override
        public void onStatus(boolean result, Communication.Result communicateResult) {
            communicateResult.ordinal();
        }
    };

    private StarIoExtManager starIoExtManager;
    /**
     * Starts false, so connect, print and isConnected take the StarIOPort path unless something
     * sets it; when true, print borrows the manager's port and never releases it.
     */
    boolean useManager = false;
    /**
     * Turns printer state changes into print-task error codes and user notifications. Offline,
     * paper empty and cover open each add a code (-1, -30, -457) and post a notification under a
     * fixed ID. Online, paper ready and cover close remove the same code and cancel that
     * notification. The StarIoExtManager calls it when useManager is set, and checkErrorsManually
     * calls it directly after every polled status.
     */
    private StarIoExtManagerListener starIoExtManagerListener = new StarIoExtManagerListener() {

        @Override
        public void onPrinterImpossible() {
            super.onPrinterImpossible();
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onPrinterImpossible");
        }

        @Override
        public void onPrinterOnline() {
            super.onPrinterOnline();
            Log.i(TAG, "onPrinterOnline");
            PrinterUtil.getPrintTask().removeErrorCode(-1);
            NotificationUtil.cancelNotification(VenueApp.getAppContext(), disconnectNotificationID);
        }

        @Override
        public void onPrinterOffline() {
            super.onPrinterOffline();
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onPrinterOffline");
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-1));
            NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID, getName(), new ErrorCodes.PrintErrors(-1).getMessage(), null, disconnectNotificationID, R.drawable.ic_print_holo_light, null);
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
            super.onPrinterPaperNearEmpty();
            Log.w(TAG, "onPrinterPaperNearEmpty");
            // Paper near empty passes no notification ID and adds no error code, so it only warns,
            // and nothing here cancels it.
            NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID, getName(), "The printer paper is running low!", null, null, R.drawable.ic_print_holo_light, null);

        }

        @Override
        public void onPrinterPaperEmpty() {
            super.onPrinterPaperEmpty();
            NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID, getName(), new ErrorCodes.PrintErrors(-30).getMessage(), null, paperEmptyNotificationID, R.drawable.ic_print_holo_light, null);
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-30));
        }

        @Override
        public void onPrinterCoverOpen() {
            super.onPrinterCoverOpen();
            Log.w(TAG, "onPrinterCoverOpen");
            NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID, getName(), new ErrorCodes.PrintErrors(-457).getMessage(), null, coverOpenNotificationID, R.drawable.ic_print_holo_light, null);
            PrinterUtil.getPrintTask().addErrorCode(new ErrorCodes.PrintErrors(-457));
        }

        @Override
        public void onPrinterCoverClose() {
            super.onPrinterCoverClose();
            Log.i(TAG, "onPrinterCoverClose");
            NotificationUtil.cancelNotification(VenueApp.getAppContext(), coverOpenNotificationID);
            PrinterUtil.getPrintTask().removeErrorCode(-457);
        }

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
        public void onStatusUpdate(String message) {
            super.onStatusUpdate(message);
            FirebaseCrashlytics.getInstance().log("6" + TAG + "onStatusUpdate: " + message);
        }
    };

    @Override
    public boolean isConnected() {
        // Logs the manager's status whenever a manager exists, even when useManager is false and
        // the answer comes from super.isConnected.
        if(starIoExtManager != null) Log.i(TAG, starIoExtManager.getPrinterOnlineStatus().toString());
        if(useManager) {
            return starIoExtManager != null && starIoExtManager.getPrinterOnlineStatus().equals(StarIoExtManager.PrinterStatus.Online);
        } else {
            return super.isConnected();
        }
    }

    /**
     * The timeout set here later reaches both StarIOPort.getPort and the StarIoExtManager through
     * getTimeout.
     */
    public TSP100() {
        setPortNumber(9100);
        setTimeout(6000);
        setConnectionType(1);
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.TICKET, new Ticket());
        addPrinterType(PrinterType.CANCEL_RECEIPT, new CancelReceipt());
        addPrinterType(PrinterType.SHIFT, new Shift());
        addPrinterType(PrinterType.TEST, new TEST());
        addPrinterType(PrinterType.PAYMENT_RECEIPT, new PaymentReceipt());
        addPrinterType(PrinterType.SUPPLIER_RECEIPT, new SupplierReceipt());
    }

    /**
     * The inner IPrinter classes differ only in the PrinterFunctions builder they call. Each
     * passes getEmulation, the result of ILocalizeReceipts.createLocalizeReceipts() and true, then
     * sends the bytes through the outer print method.
     */
    private class Receipt implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextReceiptData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    private class Ticket implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextTicketData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    private class CancelReceipt implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextCancelReceiptData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    private class Shift implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextShiftData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    private class TEST implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            // TEST is the only type that builds raster data, using the app resources and the
            // argument 384.
            TSP100.this.print(PrinterFunctions.createScaleRasterReceiptData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), VenueApp.getAppContext().getResources(), 384, true), printCallBack);
        }
    }

    private class PaymentReceipt implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextPaymentReceiptData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    private class SupplierReceipt implements IPrinter {
        @Override
        public void print(final PrintCallBack printCallBack) {
            TSP100.this.print(PrinterFunctions.createTextSupplierExtendedReceiptData(getEmulation(), ILocalizeReceipts.createLocalizeReceipts(), true), printCallBack);
        }
    }

    /**
     * Sends one complete job and reports the outcome to printCallBack. All error codes are cleared
     * first, so only this job's status remains. The write sits in a checked block, so
     * endCheckedBlock returns the printer status after the data. Only the first of offline, cover
     * open and paper empty is reported, in that order, but checkErrorsManually still sets or
     * clears all three. Example: a job ending with the cover open and the paper out reports -457,
     * while both -457 and -30 end up on the print task.
     */
    public void print(byte[] data, Printer.PrintCallBack printCallBack) {
        StarIOPort port = null;
        PrinterUtil.getPrintTask().removeAllErrorCodes();
        try {
            if (useManager) {
                port = starIoExtManager.getPort();
            } else {
                // The per-job port uses portName, which connect or the selection dialog sets, so
                // one of them must have run before the first print.
                port = StarIOPort.getPort(portName, getPortSettings(), getTimeout(), VenueApp.getAppContext());
            }
            port.beginCheckedBlock();

            port.writePort(data, 0, data.length);


            StarPrinterStatus status = port.endCheckedBlock();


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
            // Any port exception, whether from opening, writing or reading status, is reported as
            // -1, the same code the listener uses for offline.
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
        } finally {
            try {
                // The port is released even after a failure, unless the manager owns it. If the
                // release throws, onPrintFailed can run a second time after a success or failure
                // has already been reported.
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
     * Turns a polled status into listener calls, so the StarIOPort path raises and clears the same
     * codes and notifications as the manager. Each of the three flags calls either its set or its
     * clear handler, so a healthy status also removes stale codes. cutterError is recorded in the
     * JSON snapshot but calls no handler. The snapshot is logged to Crashlytics after the try, so
     * it is logged even when a put throws.
     */
    private void checkErrorsManually(StarPrinterStatus status) {
        JSONObject s = new JSONObject();
        try {
            s.put("offline", status.offline);
            if(status.offline) {
                starIoExtManagerListener.onPrinterOffline();
            } else {
                starIoExtManagerListener.onPrinterOnline();
            }
            s.put("coverOpen", status.coverOpen);
            if(status.coverOpen) {
                starIoExtManagerListener.onPrinterCoverOpen();
            } else {
                starIoExtManagerListener.onPrinterCoverClose();
            }
            s.put("cutterError", status.cutterError);
            s.put("receiptPaperEmpty", status.receiptPaperEmpty);
            if(status.receiptPaperEmpty) {
                starIoExtManagerListener.onPrinterPaperEmpty();
            } else {
                starIoExtManagerListener.onPrinterPaperReady();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        FirebaseCrashlytics.getInstance().log("6" + TAG + s.toString());
    }

    /**
     * Resolves which printer to use, then connects. The result arrives on connectCallBack, either
     * directly from connectUsingStarIOPort or through onConnected when the manager is used. A
     * saved port and model are used only when both are present and forceSearch is false; otherwise
     * the TCP search runs.
     */
    @Override
    public void connect(final Activity activity, boolean forceSearch) {

        PrinterUtil.getPrintTask().removeAllErrorCodes();

        // If the user or the LOCAL preferences are missing, portName and modelName keep the values
        // from an earlier connect.
        if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            portName = ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).getString("current_star_printer_port_name", null);
            modelName = ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).getString("current_star_printer_model_name", null);
        }

        if (portName != null && modelName != null && !forceSearch) {
            if (useManager) {
                connectUsingStarManager(activity, portName, getPortSettings());
            } else {
                connectUsingStarIOPort(activity, portName, getPortSettings());
            }
        } else {
            try {

                List<PortInfo> TCPPortList;
                TCPPortList = StarIOPort.searchPrinter("TCP:");

                Log.i(TAG, new Gson().toJson(TCPPortList));

                // When no printer answers, the attempt ends with code -2 and the not-found
                // message.
                if (TCPPortList.isEmpty()) {
                    Log.d(TAG, activity.getString(R.string.printer_star_error_not_found));
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2, activity.getString(R.string.printer_star_error_not_found)));
                    return;
                }

                // With several printers the choice goes to the dialog, which connects later on
                // click. A single printer is used at once and, unlike a dialog choice, is not
                // saved to preferences.
                if (TCPPortList.size() > 1) {
                    showSelectPrinterDialog(activity, TCPPortList, forceSearch);
                } else {
                    portName = TCPPortList.get(0).getPortName();
                    modelName = TCPPortList.get(0).getModelName();

                    if (useManager) {
                        connectUsingStarManager(activity, portName, getPortSettings());
                    } else {
                        connectUsingStarIOPort(activity, portName, getPortSettings());
                    }
                }
            } catch (StarIOPortException e) {
                e.printStackTrace();
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
            }
        }
    }

    /**
     * The progress bar is dismissed so the list dialog is visible, then shown again on click for
     * the connect that follows. Items are port names in the same order as printers, so which maps
     * straight back to the chosen PortInfo. The choice is saved before connecting, so the next
     * connect without forceSearch reuses it.
     */
    private void showSelectPrinterDialog(final Activity activity, final List<PortInfo> printers, boolean forceSearch) {
        PrinterUtil.dismissProgressBar();
        final CustomDialog newFragment = CustomDialog.newInstance(activity.getString(R.string.printer_star_bluetooth_select), null, null, null, false, null, activity, false, null);

        String[] printerStrings = new String[printers.size()];
        for (int i = 0; i < printers.size(); i++) {
            printerStrings[i] = printers.get(i).getPortName();
        }

        newFragment.getBuilder().setItems(printerStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrinterUtil.showProgressBar(activity);
                portName = printers.get(which).getPortName();
                modelName = printers.get(which).getModelName();
                if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                    ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit().putString("current_star_printer_port_name", portName).apply();
                    ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit().putString("current_star_printer_model_name", modelName).apply();
                }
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
     * setName stores the port name, which the listener later shows in notifications through
     * getName. The old manager is disconnected with empty callbacks, so its disconnect does not
     * reach this printer's onDisconnected. This object is the connect callback, so the outcome
     * comes back through onConnected. Callers in this class ignore the returned manager.
     */
    private StarIoExtManager connectUsingStarManager(Context context, String portName, String portSettings) {
        Log.i(TAG, "Star connect process started!");
        setName(portName);
        // Disconnects any previous manager before replacing it.
        if (starIoExtManager != null) {
            starIoExtManager.disconnect(new IConnectionCallback() {
                @Override
                public void onConnected(IConnectionCallback.ConnectResult connectResult) {
                }

                @Override
                public void onDisconnected() {
                }
            });
        }
        starIoExtManager = new StarIoExtManager(StarIoExtManager.Type.Standard, portName, portSettings, getTimeout(), VenueApp.getAppContext());
        starIoExtManager.setListener(starIoExtManagerListener);
        starIoExtManager.connect(this);
        return starIoExtManager;
    }

    /**
     * Checks that the printer can be reached by opening a port, reading one status and releasing
     * the port, so no connection is held afterwards. Returns true only when the status was read.
     */
    private boolean connectUsingStarIOPort(Activity activity, String portName, String portSettings) {
        StarIOPort port = null;
        boolean success = false;
        try {
            port = StarIOPort.getPort(portName, portSettings, getTimeout(), activity);
            StarPrinterStatus status = port.retreiveStatus();
            checkErrorsManually(status);
            // A readable status counts as success, whether or not the printer has an ETB counter.
            // checkErrorsManually has already raised any cover or paper errors by this point.
            success = true;

        } catch (StarIOPortException e) {
            e.printStackTrace();
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
        } finally {
            // The result is reported only after the port has been released
            try {
                StarIOPort.releasePort(port);
                if (success) {
                    connectCallBack.onConnectSuccess();
                } else {
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
                }
            } catch (StarIOPortException e) {
                e.printStackTrace();
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
            }
        }
        return success;
    }

    /**
     * Receives the StarIoExtManager connect result. Success and AlreadyConnected both count as
     * connected; any other result reaches neither callback.
     */
    @Override
    public void onConnected(IConnectionCallback.ConnectResult connectResult) {
        switch (connectResult) {
            case Success:
            case AlreadyConnected:
                connectCallBack.onConnectSuccess();
                break;
            case Failure:
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
                break;
        }
    }

    /**
     * Clears the connected and connecting flags, then reports the loss as connect failure -1.
     */
    @Override
    public void onDisconnected() {
        setConnected(false);
        setConnecting(false);
        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-1));
    }

    /**
     * Every print type in this class builds its data for StarGraphic.
     */
    public StarIoExt.Emulation getEmulation() {
        return StarIoExt.Emulation.StarGraphic;
    }

    /**
     * Passed unchanged as the port settings to StarIOPort.getPort and the StarIoExtManager.
     */
    public String getPortSettings() {
        return "";
    }
}
