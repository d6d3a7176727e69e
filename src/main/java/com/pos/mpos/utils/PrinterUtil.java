package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ties print jobs to printers: which printer the user chose for each print type, the auto print
 * after checkout, connecting the chosen printers, the progress dialog shown meanwhile, and the
 * shared print task that records what was printed and which printer errors are pending.
 */
public class PrinterUtil {

    private static final String TAG = "PrinterUtil";
    /**
     * The print types a user chooses a printer for, in the order they are connected.
     */
    private static final int[] SELECTABLE_TYPES = {Printer.PrinterType.TICKET, Printer.PrinterType.RECEIPT,
            Printer.PrinterType.SHIFT, Printer.PrinterType.CANCEL_RECEIPT, Printer.PrinterType.SUPPLIER_RECEIPT};
    /**
     * Connection notices use this id plus the printer id, so a later success replaces a failure.
     */
    private static final int CONNECT_NOTIFICATION_ID = 51730000;

    /**
     * One task is shared by every order; AutoPrint.start resets it for each auto print run.
     */
    private static final PrintTask printTask = new PrintTask();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one dialog at a time, since showProgressBar dismisses the one before.
     */
    private static ProgressBarDialog progressBarDialog;

    public static PrintTask getPrintTask() {
        return printTask;
    }

    /**
     * The LOCAL preference key holding the printer id for a print type. Test and payment receipts
     * go to the receipt printer.
     */
    private static String getPrinterPrefKey(Context context, int type) {
        switch (type) {
            case Printer.PrinterType.TICKET:
                return context.getString(R.string.pref_key_printer_ticket_selected);
            case Printer.PrinterType.SHIFT:
                return context.getString(R.string.pref_key_printer_shift_selected);
            case Printer.PrinterType.CANCEL_RECEIPT:
                return context.getString(R.string.pref_key_printer_cancel_receipt_selected);
            case Printer.PrinterType.SUPPLIER_RECEIPT:
                return context.getString(R.string.pref_key_printer_supplier_receipt_selected);
            default:
                return context.getString(R.string.pref_key_printer_receipt_selected);
        }
    }

    private static SharedPreferences getLocalPreferences() {
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            // The LOCAL entry is stored as a SharedPreferences object. With no signed-in user
            // there is no stored choice, and the default printer is used.
            return (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        }
        return null;
    }

    /**
     * The printer the user chose for a print type. When none is stored, or the stored id is not
     * an enabled printer on this device, it is the default printer; where several printers are
     * flagged default, the one registered last.
     */
    public static Printer getSupportingPrinter(Context context, int type) {
        LinkedHashMap<String, Printer> printers = Printers.getPrinters();
        Printer printer = null;
        SharedPreferences preferences = getLocalPreferences();
        if (preferences != null) {
            String printerId = preferences.getString(getPrinterPrefKey(context, type), null);
            if (printerId != null) {
                printer = printers.get(printerId);
            }
        }
        // A stored printer that has been disabled counts as no choice.
        if (printer == null || !printer.isEnabled()) {
            printer = null;
            // The loop does not stop at the first match, so the last enabled default in
            // registration order wins.
            for (Printer candidate : printers.values()) {
                if (candidate.isDefaultPrinter() && candidate.isEnabled()) {
                    printer = candidate;
                }
            }
        }
        return printer;
    }

    private static boolean isUsable(Printer printer) {
        // A printer whose model is NONE is never used, even when it is the stored choice or the
        // default.
        return printer != null && !Printer.PrinterModel.NONE.equals(printer.getPrinterModel());
    }

    /**
     * Decides from the selected POS point's printer settings whether this order prints by itself,
     * and if so starts printing: tickets (for an order delivered as printed tickets) and the
     * receipt, each only when its auto print flag is on and a usable printer is chosen for it.
     * The print run ends on OrderCompletedActivity, whatever the outcome.
     */
    public static AutoPrint checkAutoPrint(Activity activity) {
        boolean printTicket = false;
        boolean printReceipt = false;
        // With no stored POS point or no printer settings, nothing prints by itself and the
        // returned AutoPrint reports false.
        SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null
                && selectedPosPoint.getPosPointSettings().getPrinter_settings() != null) {
            boolean ticketOrder = OrderHandler.getCurrentOrder() != null
                    && OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.PRINT_TICKET;
            printTicket = ticketOrder
                    && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1
                    && isUsable(getSupportingPrinter(activity, Printer.PrinterType.TICKET));
            printReceipt = selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1
                    && isUsable(getSupportingPrinter(activity, Printer.PrinterType.RECEIPT));
        }
        AutoPrint autoPrint = new AutoPrint(printTicket, printReceipt);
        // When nothing prints, no run starts and the order-completed screen is not opened here.
        if (autoPrint.isShouldAutoPrint()) {
            autoPrint.start(activity);
        }
        return autoPrint;
    }

    /**
     * Connects every printer chosen for a print type, each once. notificationSettings decides
     * which outcomes are posted as notifications; otherPrinter asks each printer to look for a
     * different device instead of the one it used last.
     */
    public static void connectToCurrentPrinters(final Activity activity, final NotificationSettings notificationSettings, boolean otherPrinter) {
        // A set, so a printer chosen for several print types is connected once, as long as the
        // same printer object comes back for each type.
        LinkedHashSet<Printer> currentPrinters = new LinkedHashSet<>();
        for (int type : SELECTABLE_TYPES) {
            Printer printer = getSupportingPrinter(activity, type);
            if (isUsable(printer)) {
                currentPrinters.add(printer);
            }
        }
        for (final Printer printer : currentPrinters) {
            // Example: printer id "3" gives 51730003. Ids that are not numbers all map to 51730000
            // and share one notice.
            final int notificationId = CONNECT_NOTIFICATION_ID + parseId(printer.getId());
            printer.connect(activity, otherPrinter, printer.new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    // Removes an earlier failure notice for this printer even when successes are
                    // not posted.
                    NotificationUtil.cancelNotification(VenueApp.getAppContext(), notificationId);
                    if (notificationSettings.isNotifyOnSuccess()) {
                        NotificationUtil.createNotification(VenueApp.getAppContext(),
                                NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                                printer.getName(),
                                String.format(VenueApp.getAppContext().getString(R.string.printer_connected_to), printer.getName()),
                                null, notificationId, R.drawable.ic_print_holo_light, null);
                    }
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                    super.onConnectFailed(error);
                    if (notificationSettings.isNotifyOnFailure()) {
                        String message = error != null && error.getMessage() != null ? error.getMessage()
                                : VenueApp.getAppContext().getString(R.string.unable_to_connect);
                        NotificationUtil.createNotification(VenueApp.getAppContext(),
                                NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                                printer.getName(),
                                message,
                                null, notificationId, R.drawable.ic_print_holo_light, null);
                    }
                }
            });
        }
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // Non-numeric ids give 0; see the notification id in connectToCurrentPrinters.
            return 0;
        }
    }

    /**
     * Prints one print type on the printer chosen for it: connects it (reusing an open
     * connection), prints, and records a printed ticket or receipt in the print task. Connect and
     * print failures are recorded in the print task too. The listener hears the outcome on the
     * main thread.
     */
    public static void print(final Activity activity, final int type, final PrintListener listener) {
        final Printer printer = getSupportingPrinter(activity, type);
        if (!isUsable(printer)) {
            Log.w(TAG, "No printer chosen for print type " + type);
            // A pending UNAVAILABLE error keeps printSuccessful false for this order.
            printTask.addErrorCode(new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNAVAILABLE));
            deliver(listener, false);
            return;
        }
        printer.connect(activity, false, printer.new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                IPrinter job = printer.getPrinterTypes().get(type);
                job.print(printer.new PrintCallBack() {
                    @Override
                    public void onPrintSuccess() {
                        super.onPrintSuccess();
                        // Only tickets and receipts mark the task as printed; other types just
                        // report success.
                        if (type == Printer.PrinterType.TICKET) {
                            printTask.setTicketPrinted(true);
                        } else if (type == Printer.PrinterType.RECEIPT) {
                            printTask.setReceiptPrinted(true);
                        }
                        deliver(listener, true);
                    }

                    @Override
                    public void onPrintFailed(ErrorCodes.PrintErrors error) {
                        super.onPrintFailed(error);
                        deliver(listener, false);
                    }
                });
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);
                printTask.addErrorCode(error);
                deliver(listener, false);
            }
        });
    }

    private static void deliver(final PrintListener listener, final boolean printed) {
        // A null listener is allowed; the outcome is then only recorded in the task.
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onPrintFinished(printed);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showProgressBar(Activity activity) {
        // Closes any earlier dialog first, so only one is ever tracked.
        dismissProgressBar();
        progressBarDialog = new ProgressBarDialog(activity);
        progressBarDialog.showLoadingDialogFull(null, activity.getString(R.string.printer_progress_printing));
    }

    public static void dismissProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        // Cleared even when not showing, so the activity it belongs to is not held.
        progressBarDialog = null;
    }

    /**
     * Outcome of one print run.
     */
    public interface PrintListener {
        void onPrintFinished(boolean printed);
    }

    /**
     * Which connection outcomes connectToCurrentPrinters posts as notifications: by default only
     * failures.
     */
    public static class NotificationSettings {
        private boolean notifyOnSuccess = false;
        private boolean notifyOnFailure = true;

        public boolean isNotifyOnSuccess() {
            return notifyOnSuccess;
        }

        public void setNotifyOnSuccess(boolean notifyOnSuccess) {
            this.notifyOnSuccess = notifyOnSuccess;
        }

        public boolean isNotifyOnFailure() {
            return notifyOnFailure;
        }

        public void setNotifyOnFailure(boolean notifyOnFailure) {
            this.notifyOnFailure = notifyOnFailure;
        }
    }

    /**
     * The auto print decision for one order, and the print run it starts: tickets first, then the
     * receipt, then the order-completed screen.
     */
    public static class AutoPrint {
        private final boolean printTicket;
        private final boolean printReceipt;

        AutoPrint(boolean printTicket, boolean printReceipt) {
            this.printTicket = printTicket;
            this.printReceipt = printReceipt;
        }

        public boolean isShouldAutoPrint() {
            return printTicket || printReceipt;
        }

        private void start(final Activity activity) {
            // A new order starts with nothing printed and no pending print errors.
            printTask.setRePrint(false);
            printTask.setTicketPrinted(false);
            printTask.setReceiptPrinted(false);
            printTask.removeAllErrorCodes();
            // One dialog spans both the ticket and receipt steps; finish dismisses it.
            showProgressBar(activity);
            if (printTicket) {
                print(activity, Printer.PrinterType.TICKET, new PrintListener() {
                    @Override
                    public void onPrintFinished(boolean printed) {
                        // The receipt step follows whatever the ticket outcome was.
                        printReceiptThenFinish(activity);
                    }
                });
            } else {
                printReceiptThenFinish(activity);
            }
        }

        private void printReceiptThenFinish(final Activity activity) {
            if (printReceipt) {
                print(activity, Printer.PrinterType.RECEIPT, new PrintListener() {
                    @Override
                    public void onPrintFinished(boolean printed) {
                        finish(activity);
                    }
                });
            } else {
                finish(activity);
            }
        }

        /**
         * Opens the order-completed screen for the current order, as checkout does when nothing
         * is printed by itself.
         */
        private void finish(Activity activity) {
            dismissProgressBar();
            Intent intent = new Intent(activity, OrderCompletedActivity.class);
            Bundle extras = new Bundle();
            // An empty order id is passed when there is no current order.
            extras.putString("orderId", OrderHandler.getCurrentOrder() != null ? OrderHandler.getCurrentOrder().getOrderId() : "");
            // Whether the order counts as online is judged by connectivity at the moment printing
            // ends.
            extras.putBoolean("isOnlineOrder", NetworkUtil.getConnectivityStatusString(activity));
            intent.putExtras(extras);
            activity.startActivity(intent);
            // Closing the current activity keeps back from returning to it.
            activity.finish();
        }
    }

    /**
     * What has been printed for the current order and which printer errors are pending. Listeners
     * hear of every change on the main thread.
     */
    public static class PrintTask {
        /**
         * Keyed by error code, so one error per code is pending. A repeat replaces the earlier one
         * and keeps its place in the order.
         */
        private final LinkedHashMap<Integer, ErrorCodes> errorCodes = new LinkedHashMap<>();
        /**
         * Copy-on-write, so a listener may add or remove listeners while being told, and iteration
         * needs no lock.
         */
        private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private boolean rePrint;
        private boolean ticketPrinted;
        private boolean receiptPrinted;

        public void addErrorCode(final ErrorCodes errorCode) {
            if (errorCode == null) {
                return;
            }
            // Locked because callers may be on any thread, as runOnMain allows. Listeners are told
            // after the lock is released, on the main thread.
            synchronized (errorCodes) {
                errorCodes.put(errorCode.getErrorCode(), errorCode);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ErrorListener listener : errorListeners) {
                        listener.onErrorCodeAdded(errorCode);
                    }
                }
            });
        }

        /**
         * Removes a pending error; listeners hear of it only when it was pending.
         */
        public void removeErrorCode(final int errorCode) {
            ErrorCodes removed;
            synchronized (errorCodes) {
                removed = errorCodes.remove(errorCode);
            }
            if (removed != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (ErrorListener listener : errorListeners) {
                            listener.onErrorCodeRemoved(errorCode);
                        }
                    }
                });
            }
        }

        public void removeAllErrorCodes() {
            synchronized (errorCodes) {
                errorCodes.clear();
            }
            // Listeners are told even when nothing was pending.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ErrorListener listener : errorListeners) {
                        listener.onErrorCodesCleared();
                    }
                }
            });
        }

        public Collection<ErrorCodes> getErrorCodes() {
            synchronized (errorCodes) {
                // A copy, so callers can iterate without holding the lock.
                return new ArrayList<>(errorCodes.values());
            }
        }

        public void addErrorListener(ErrorListener listener) {
            // The same listener is kept only once.
            if (!errorListeners.contains(listener)) {
                errorListeners.add(listener);
            }
        }

        public void removeErrorListener(ErrorListener listener) {
            errorListeners.remove(listener);
        }

        /**
         * True when a ticket or a receipt has been printed and no printer error is pending.
         */
        public boolean printSuccessful() {
            // The reprint flag plays no part here. Any pending error makes this false even after a
            // successful print.
            return (ticketPrinted || receiptPrinted) && getErrorCodes().isEmpty();
        }

        public boolean isRePrint() {
            return rePrint;
        }

        public void setRePrint(boolean rePrint) {
            this.rePrint = rePrint;
        }

        public boolean isTicketPrinted() {
            return ticketPrinted;
        }

        public void setTicketPrinted(boolean ticketPrinted) {
            this.ticketPrinted = ticketPrinted;
        }

        public boolean isReceiptPrinted() {
            return receiptPrinted;
        }

        public void setReceiptPrinted(boolean receiptPrinted) {
            this.receiptPrinted = receiptPrinted;
        }

        public interface ErrorListener {
            void onErrorCodeAdded(ErrorCodes errorCode);

            void onErrorCodeRemoved(Integer errorCode);

            void onErrorCodesCleared();
        }
    }
}
