/*
 * Runs the ticket-selling screen, where one container (mainContainer) swaps between ticket
 * listing, detail, search, shopping cart, checkout and pass-scanning fragments, and back presses
 * unwind that stack according to the top fragment's tag. Static helpers pick how a paid order's
 * tickets are delivered (print, email or a new pass) from the selected POS point's printer
 * settings, then hand off to OrderCompletedActivity. The offline path first queues or uploads a
 * voucher-exception image and then builds the JSON request on a background task. Order and cart
 * state live in OrderHandler and TicketManager statics that the fragments share, and results from
 * external payment and card-scan activities come back through onActivityResult to the current
 * order's payment listener. Lifecycle order matters: isCartOpen is restored before setView, the
 * receiver registered in onCreate is unregistered in onDestroy, and a card result that was not
 * approved is reported only in onPostResume.
 */
package com.pos.mpos.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.StorageReference;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.common.imagepicker.utils.FileUtils;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.rongta.RongtaPrinter;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToExistingPassScanFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassScanFragment;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.callback.PrinterCallBack;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.BaseCheckoutFragment;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassFragment;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassScanFragment;
import com.pos.mpos.shop.payment.priopass.activate.EnterDetailsFragment;
import com.pos.mpos.shop.ticketlisting.BaseTicketFragment;
import com.pos.mpos.shop.ticketlisting.ClusterTicketListingDialog;
import com.pos.mpos.shop.ticketlisting.SearchOptionsDialogFragment;
import com.pos.mpos.shop.ticketlisting.TicketListingBaseFragment;
import com.pos.mpos.shop.ticketlisting.TicketListingFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.search.SearchFragment;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * Receives TicketDetailFragment and SearchOptionsDialogFragment callbacks;
 * onProductAddedToShoppingCart and onListingOptionsChanged below are how those fragments hand
 * control back to this screen.
 */
public final class SellTicketActivity extends SuperActivity implements TicketDetailFragment.TicketDetailListener, SearchOptionsDialogFragment.ListingOptionsListener {

    private static final String TAG = SellTicketActivity.class.getSimpleName();


    /**
     * This value is both the fragment tag and the back-stack name of the detail page, so the tag
     * switch in onDistributorSettingsLoaded and the CART unwinding in onBackPressed both match on
     * it.
     */
    public static final String TAG_TICKETDETAIL = "TicketDetailFragment";
    private static final int RIGHT_DRAWER_GRAVITY = 8388613;

    static int NOTIFICATION_TERMINAL_ID = 4352342;
    /**
     * Milliseconds the loading dialog stays up in ticketLoadingDialog before its timer closes it;
     * once areTicketsLoaded is set, the delay drops to 0.
     */
    private static final int LOAD_TICKET_DIALOG_DURATION = 2000;
    /**
     * Static so that code outside this instance can flag a change; the next onResume rebuilds the
     * view with setView and resets it to false, so each time it is set causes one rebuild.
     */
    public static boolean ticketSizeChanged = false;
    Toolbar toolbar;
    public CoordinatorLayout shopClayout;
    public MaterialSheetFab materialSheetFab;
    public AppBarLayout appbar;
    /**
     * Static, so it outlives this activity instance: once a loading dialog has been closed by its
     * timer, later ticketLoadingDialog calls in the same process close with no delay.
     */
    public static boolean areTicketsLoaded = false;
    ProgressBarDialog loadTicketDialog;
    private DrawerLayout mDrawerLayout;
    ClusterTicketListingDialog clusterTicketListingDialog;
    private FloatingSearchView mSearchView;
    private TabLayout mTabCategories;
    private FrameLayout shopContainer;
    private TextView versionName;
    /**
     * Read from the launching intent in setView; when both are true, startActivatePass is handled
     * and startScanVoucher is ignored.
     */
    private boolean startActivatePass, startScanVoucher;
    /**
     * Inner-class instance bound to this activity; it drives the cart pane used when
     * ThemeUtil.isMultiPane() is true.
     */
    private MultiPane multiPane = new MultiPane();
    /**
     * Set in onActivityResult when the 5821 result is not APPROVED; onPostResume reports the
     * decline and clears it, so the payment listener runs only once the activity has resumed.
     */
    private boolean mReturningWithResult = false;

    /**
     * Becomes true when MultiPane.openCart runs; saved in onSaveInstanceState and read back in
     * onCreate before setView uses it to decide whether the cart comes back.
     */
    private boolean isCartOpen = false;

    public ProgressBarDialog offlineProgressBarDialog;

    /**
     * Keeps the most recently started offline task so onDestroy can cancel it.
     */
    PrepareOfflineJsoRequest prepareOfflineJsoRequest;

    /**
     * Static and shared by all instances; set through setPrinterCallBack and invoked when
     * onActivityResult receives request code 141, if it is not null.
     */
    private static PrinterCallBack printerCallBack;

    public static PrinterCallBack getPrinterCallBack() {
        return printerCallBack;
    }

    public static void setPrinterCallBack(PrinterCallBack printerCallBack) {
        SellTicketActivity.printerCallBack = printerCallBack;
    }


    /**
     * Leaves checkout for OrderCompletedActivity, passing the current order's id and the online
     * flag. In the host app it always opens that screen and finishes the caller. Otherwise the
     * pass and print types open it only when PrinterUtil reports auto-print off, EMAIL_TICKET
     * always opens it, and any other ticket type opens nothing here.
     */
    public static void startOrderActivityWithTicketType(TicketTypeChooser.TicketType ticketType, boolean isOnlineOrder, Activity context) {

        Log.e("dismiss progress bar", "step 2" + System.currentTimeMillis());
        // Both OrderHandler flags are cleared before any branch, so they are reset even when no
        // activity is started below.
        OrderHandler.setIsMethodCalled(false);
        OrderHandler.setCheckoutCalled(false);
        // Reads the current order's total ticket count; OrderHandler.getCurrentOrder() must be
        // non-null here, as it is read again for the order id.
        LocationUtil.getInstance().registerBookingOnLocation(OrderHandler.getCurrentOrder().getTotalTicketCount(), 1);
        Intent intent = new Intent(context, OrderCompletedActivity.class);
        Bundle extras = new Bundle();
        extras.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
        extras.putBoolean("isOnlineOrder", isOnlineOrder);
        intent.putExtras(extras);
        if (AppUtil.isHostApp()) {
            context.startActivity(intent);
            context.finish();
            return;
        }
        // The two pass cases and PRINT_TICKET fall through into EMAIL_TICKET when auto-print is
        // off; with auto-print on they break, leaving this activity open and starting nothing.
        // Example: PRINT_TICKET with auto-print off starts OrderCompletedActivity and finishes the
        // caller, the same as EMAIL_TICKET.
        switch (ticketType) {
            case ADD_TO_EXISTING_PRIOPASS:
            case ADD_TO_NEW_PRIOPASS:
            case PRINT_TICKET:
                if (PrinterUtil.checkAutoPrint(context).isShouldAutoPrint()) {
                    break;
                }
            case EMAIL_TICKET:
                context.startActivity(intent);
                context.finish();
                break;
        }
    }

    /**
     * popBackStack only queues a pop, so the count read in the loop test stays the same while the
     * loop runs; one pop is queued for each entry present at the start, and the pops run later on
     * the main thread.
     */
    public static void clearFragmentBackStack(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    /**
     * Offline delivery choice: the host app always goes to a new pass; otherwise tickets print
     * directly when a usable ticket printer is configured, and the cashier picks a delivery type
     * when none is. A non-null button is shown as a bottom sheet on the support fragment manager;
     * null falls back to ChooseTicketTypeDialog on the platform manager.
     */
    public static void checkTicketTypeOffline(AppCompatActivity activity, BottomSheetDialogFragment button) {
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            SharedPreferences userPrefs = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            // Reads which printer is selected for tickets from the LOCAL user preferences, falling
            // back to the key ticket_3 when nothing is stored.
            String ticket_id = userPrefs.getString(activity.getString(R.string.pref_key_printer_ticket_selected), "ticket_3");
            Printer ticketPrinter = Printers.getPrinters().get(ticket_id);
            // No printers at all, a key with no printer behind it, or a printer whose model is
            // NONE all count as no usable printer and send the cashier to the chooser.
            if (Printers.getPrinters().size() == 0 || ticketPrinter == null || Printer.PrinterModel.NONE.equals(ticketPrinter.getPrinterModel())) {
                if (button != null) {
                    button.show(activity.getSupportFragmentManager(), button.getTag());
                } else {
                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                }
            } else {
                // The ticket type is set before onCheckoutFinished so the listener already sees
                // PRINT_TICKET.
                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
            }
        }
    }

    /**
     * Online delivery choice driven by the selected POS point's printer settings: print (ticket or
     * receipt auto-print), email and scan. With every flag 0 the chooser is shown; a single
     * enabled channel is applied directly; two or more show the chooser, except print plus scan
     * with email off and email plus scan with print off, which go to a new pass when the cart
     * allows it. A selected POS point must already be stored in Prefs, since the object is
     * dereferenced at once.
     */
    public static void checkTicketType(AppCompatActivity activity, BottomSheetDialogFragment button) {
        // Counts enabled delivery channels; ticket and receipt auto-print together count as one
        // print channel, so the count ranges from 0 to 3.
        int countAA = 0;
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            SelectedPosPoint selectedPosPointObj = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // All four flags at 0 means nothing is preselected, so the cashier must choose.
            if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0
                    && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0
                    && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0
                    && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                if (button != null) {
                    button.show(activity.getSupportFragmentManager(), button.getTag());
                } else {
                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                }
            } else {
                // Example: auto_print_ticket 1, auto_print_receipt 1, email 0, scan 1 gives
                // countAA 2 (print counted once, scan once), which takes the first branch under
                // countAA > 1.
                if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1
                        || selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                    countAA++;
                }
                if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                    countAA++;
                }
                if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                    countAA++;
                }
                if (countAA > 1) {
                    // Print plus scan with email off: a new pass is used only if the cart holds no
                    // barcode or third-party tickets and the city-card check does not return
                    // ALLTICKETSWITHOUTCITYCARD; otherwise the chooser is shown.
                    if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0
                            && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // Barcode or third-party tickets cannot go on a pass here, so the cashier
                        // is told only e-tickets are available and picks another delivery type.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                            // A cart for which the city-card check returns
                            // ALLTICKETSWITHOUTCITYCARD also falls back to the chooser instead of
                            // a pass.
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else {
                            // This is the only outcome of the check that starts the pass flow; the
                            // order is marked ADD_TO_NEW_PRIOPASS after the dialog is shown.
                            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                        }
                    } else if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 1
                            && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1
                            && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0
                            && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0) {
                        // Email and scan on with both print flags off runs the same three-way cart
                        // check as the branch above.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else {
                            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                        }
                    } else {
                        // Any other mix of two or more channels, such as print plus email or all
                        // three, leaves the choice to the cashier.
                        if (button != null) {
                            button.show(activity.getSupportFragmentManager(), button.getTag());
                        } else {
                            ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                        }
                    }
                } else {
                    // Exactly one channel enabled: print and email are applied directly and
                    // checkout finishes; scan alone still runs the cart checks before a new pass
                    // is offered.
                    if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1
                            || selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
                    } else if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.EMAIL_TICKET);
                        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
                    } else if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // Example: only scan at 1 with a third-party ticket in the cart shows the
                        // e-ticket toast and the chooser instead of the pass dialog.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                            if (button != null) {
                                button.show(activity.getSupportFragmentManager(), button.getTag());
                            } else {
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            }
                        } else {
                            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs the offline order request, first saving the voucher-exception photo when one is
     * pending. Without a connection the image is queued in Prefs as base64 and the request runs at
     * once; with a connection the image is uploaded first and the request runs only after the
     * upload completes.
     */
    public void OfflineOrderRequest(JsonRequest jsonRequest, boolean status, Activity activity) {
        if (PrioScannerFragment.VoucherException.voucherException) {
            // The storage path is images/scan_exceptions/ followed by distributor id, cashier id
            // and order id, so each order has one image location; the same path is stored with the
            // queued copy.
            String imagePath = "images/scan_exceptions/" + UserManager.getUser().getDistributorID() + "/" + UserManager.getUser().getCashierId() + "/" +
                    OrderHandler.getCurrentOrder().getOrderId();
            StorageReference voucherExceptionRef = MyFireBaseStorage.getMainRef().child(imagePath);

            // NetworkUtil.getConnectivityStatusString returning false is treated as offline.
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                // Loads the existing queue so this entry is appended rather than replacing earlier
                // unsent images; a missing list or missing detail list is created first.
                VoucherExceptionOfflineList voucherExceptionOfflineList = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);

                if (voucherExceptionOfflineList == null) {
                    voucherExceptionOfflineList = new VoucherExceptionOfflineList();
                }
                if (voucherExceptionOfflineList.getVoucherExceptionOfflineDetails() == null) {
                    voucherExceptionOfflineList.setVoucherExceptionOfflineDetails(new ArrayList<VoucherExceptionOfflineList.VoucherExceptionOfflineDetails>());
                }
                VoucherExceptionOfflineList.VoucherExceptionOfflineDetails voucherExceptionOfflineDetails = new VoucherExceptionOfflineList.VoucherExceptionOfflineDetails();
                // The bitmap is kept as base64 text because the queue is stored through Prefs.
                String base64Data = FileUtils.encodeTobase64(PrioScannerFragment.VoucherException.bitmap);
                voucherExceptionOfflineDetails.setBase64(base64Data);
                voucherExceptionOfflineDetails.setStoragePath(imagePath);
                voucherExceptionOfflineList.getVoucherExceptionOfflineDetails().add(voucherExceptionOfflineDetails);
                // The queue is saved before the request task starts, so the queued image is stored
                // even if the task is later cancelled.
                Prefs.with(activity).save(activity.getString(R.string.pref_key_sync_upload_voucher_exceptions), voucherExceptionOfflineList);
                prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
                prepareOfflineJsoRequest.execute();
            } else {
                // A full-screen progress dialog covers the upload; both callbacks dismiss it.
                final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
                progressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_uploading_file));

                MyFireBaseStorage.uploadFile(voucherExceptionRef, PrioScannerFragment.VoucherException.bitmap, new MyFireBaseStorage.StorageListener() {
                    @Override
                    public void onUploadCompleted(Uri uri) {
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        // Only a completed upload leads on to building the order request.
                        prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
                        prepareOfflineJsoRequest.execute();
                    }

                    // Handled here as the upload failure: the dialog closes and an error toast
                    // appears, and no order request is prepared on this path.
                    @Override
                    public void onDownloadCompleted(Object object) {
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        //TODO handle error
                        Toast.makeText(SellTicketActivity.this, getString(R.string.error_in_uploading_file), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // No pending voucher exception, so the request runs straight away with nothing to
            // upload.
            prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
            prepareOfflineJsoRequest.execute();
        }

    }


    /**
     * initialises the TicketManager and clears the cancel receipt details
     */
    private void initManagers() {
        // Called from onCreate only when the user and distributor data already exist; otherwise
        // onDistributorLoaded runs it once the distributor arrives.
        TicketManager.fetchAllTicketData(this);
        CancelReceiptManager.clearReceiptDetails();
    }

    public MultiPane getMultiPane() {
        return multiPane;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before initToolBar and setView, which look up views by id.
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.shop_activity, this);

        // Restored before setView, which reads isCartOpen to decide whether the cart comes back
        // after recreation.
        if (savedInstanceState != null) {
            isCartOpen = savedInstanceState.getBoolean("isCartOpen", false);
        }

        initVersionName();
        initToolBar();
        setOnBackStackChangedListener();
        setView();

        // In multi-pane mode a non-empty cart is shown straight away by pushing a cart fragment
        // over the listing.
        if (ThemeUtil.isMultiPane() && !TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            multiPane.openCart();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Any non-null OpenCartDialog extra leads to openCartWithItems.
            String openCartDialog = intent.getStringExtra("OpenCartDialog");
            if (openCartDialog != null && openCartDialog.equals(intent.getStringExtra("OpenCartDialog")))
                openCartWithItems();
        }

        // Ticket loading and deep links need distributor data; when it is not there yet,
        // onDistributorLoaded runs the same two steps later.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null) {
            initManagers();
            checkDeepLink();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPosPointReceiver,
                new IntentFilter("pos_point_loaded"));
        // From Build.VERSION_CODES.S on, a denied BLUETOOTH_SCAN triggers a request for all four
        // Bluetooth permissions with request code 1643, the same code onActivityResult checks
        // before connecting printers.
        if (UserManager.getUser() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
                    , Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 1643);
        }
    }

    /**
     * Fires on the local pos_point_loaded broadcast: shows the POS point dialog and, when the cart
     * fragment is the visible main fragment, rebuilds its tabs so they match the newly loaded
     * point.
     */
    private BroadcastReceiver mPosPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
            showPosPointDialog();
            Fragment shoppingCartFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            if (shoppingCartFragment != null && shoppingCartFragment instanceof ShoppingCartFragment && shoppingCartFragment.isVisible()) {
                ((ShoppingCartFragment) shoppingCartFragment).clearAndSetTabLayouts();
            }
        }
    };

    /**
     * Shows a full-screen loading dialog and closes it after LOAD_TICKET_DIALOG_DURATION the first
     * time, or with no delay once areTicketsLoaded is true. Example: the first call waits 2000 ms,
     * and that dismissal sets the flag, so a second call closes on the next pass of the message
     * loop.
     */
    public void ticketLoadingDialog() {
        loadTicketDialog = new ProgressBarDialog(this);
        loadTicketDialog.showLoadingDialogFull(getString(R.string.loading_tickets), getString(R.string.progress_dialog_please_wait));
        int dialogDuration = LOAD_TICKET_DIALOG_DURATION;

        if (areTicketsLoaded) {
            dialogDuration = 0;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // areTicketsLoaded is set only when this timer closes a dialog that is still
                // showing; if the dialog was closed some other way first, the flag stays false.
                if (loadTicketDialog.isProgressDialogShowing()) {
                    areTicketsLoaded = true;
                    loadTicketDialog.dismissDialog();
                }
            }
        }, dialogDuration);
    }

    @Override
    public void onResume() {

        // A completed order flagged in the app-wide Prefs is processed and finished before
        // super.onResume, so it is settled before the screen resumes.
        if (Prefs.with(VenueApp.getAppContext()).getBoolean(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed), false)) {
            HandleBooking.processBooking();
            OrderHandler.finishOrder();
        }

        super.onResume();

        // One-shot rebuild requested through the static flag.
        if (ticketSizeChanged) {
            setView();
            ticketSizeChanged = false;
        }
        // While a voucher exception is in progress the navigation drawer is locked closed.
        if (PrioScannerFragment.VoucherException.voucherException && getDrawer() != null) {
            getDrawer().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (offlineProgressBarDialog != null && offlineProgressBarDialog.isProgressDialogShowing()) {
            offlineProgressBarDialog.dismissDialog();
        }
        // A task still running is cancelled, so its onPostExecute, which starts
        // OrderCompletedActivity, does not run after this activity is destroyed.
        if (prepareOfflineJsoRequest != null) {
            prepareOfflineJsoRequest.cancel(true);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPosPointReceiver);
        // The static last-tab tag and the listing's search query are reset so a new instance of
        // this screen starts on the default tab with no search text.
        TicketListingBaseFragment.lastSelectedTabTag = null;
        Fragment tabautocompletetextinueFragment = getFragmentManager().findFragmentByTag("TICKETLISTING");

        if (tabautocompletetextinueFragment != null && tabautocompletetextinueFragment instanceof TicketListingFragment) {
            TicketListingFragment ticketListingFragment = (TicketListingFragment) tabautocompletetextinueFragment;

            if (ticketListingFragment != null && !ticketListingFragment.getTicketCategoriesList().isEmpty() && ticketListingFragment.searchManager != null) {
                ticketListingFragment.searchManager.setLastQuery("");
            }

        }
        PrinterUtil.dismissProgressBar();
        super.onDestroy();
    }

    /**
     * A component in the app detected that it is offline.
     */
    @Override
    public void onAppOffline(View coordinatorLayout) {
        // With a view supplied, the snackbar goes on the main fragment's own coordinator layout
        // when it has one, else on the given view; with null it goes on shopClayout. On the first
        // path the main container fragment is cast to BaseTicketFragment.
        if (coordinatorLayout != null) {
            BaseTicketFragment baseTicketFragment = (BaseTicketFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
            if (baseTicketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(baseTicketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(coordinatorLayout, false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    private void checkDeepLink() {
        Bundle extras = getIntent().getExtras();
        // Deep link: an openTicket long extra opens that ticket through openTicketDetail, so the
        // same suspension and cluster checks apply as for a tap.
        if (extras != null && extras.containsKey("openTicket")) {
            openTicketDetail(extras.getLong("openTicket"));
        }
    }

    /**
     * opens the Shopping cart
     */
    public void openCartWithItems() {
        // Create a new Fragment to be placed in the activity layout
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();

        // Replaces the main fragment with a new cart and records the step as CART, so back returns
        // to the previous screen.
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, shoppingCartFragment,
                "CART");
        fragmentTransaction
                .addToBackStack("CART");
        fragmentTransaction.commit();
    }

    /**
     * Called when the user wants to see the Ticket details. Opens the detail page, or the cluster ticket listing for cluster tickets.
     */
    public void openTicketDetail(Long ticketId) {
        // credit limit check
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {

            // A suspended distributor account blocks every ticket: a non-cancelable alert is shown
            // and nothing opens.
            new AlertDialog.Builder(this).setMessage(getString(R.string.alert_dialog_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int i) {
                    alertDialog.dismiss();
                }
            }).show();

            return;
        }


        Log.e("Ticket Detail Page", "Opened");
        // A ticket missing from TicketManager, or without details, ends with the not-loaded toast
        // at the bottom of this method.
        Ticket tmpTicket = TicketManager.getTicketMap().get(ticketId);
        if (tmpTicket != null && tmpTicket.getDetails() != null) {
            // Reseller credit settings are keyed by the reseller id as a String; a reseller marked
            // suspended blocks the ticket with its own alert.
            if (UserManager.getResellerSettings() != null && UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(tmpTicket.getDetails().getReseller_id()))) {

                Distributor.ResellerSettings.Settings resellerSettings = UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(tmpTicket.getDetails().getReseller_id()));
                if (resellerSettings.getCredit_limit_details().getSuspend_account() == 1) {

                    new AlertDialog.Builder(this).setMessage(getString(R.string.alert_dialog_reseller_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int i) {
                            alertDialog.dismiss();
                        }
                    }).show();

                    return;
                }
            }

            // Cluster tickets with at least one child id open the cluster listing instead of the
            // detail page, but only if every child can be resolved.
            if (tmpTicket.getDetails().getCluster_tickets() != null && tmpTicket.getDetails().getCluster_tickets().size() > 0 && tmpTicket.getDetails().getProduct_type() == Ticket.Details.CLUSTER_TICKET) {
                ArrayList<SubClusterTickets> subClusterTickets = new ArrayList<>();
                boolean hasDeletedTick = false;
                for (int i = 0; i < tmpTicket.getDetails().getCluster_tickets().size(); i++) {
                    // Each child is looked up first in the sub-cluster map; failing that it is
                    // rebuilt from the ticket map, taking the parent ticket's title.
                    SubClusterTickets subClusterEntry = TicketManager.getSubClusterTicketsLinkedHashMap().
                            get(tmpTicket.getDetails().getCluster_tickets().get(i));
                    if (subClusterEntry != null) {
                        subClusterTickets.add(subClusterEntry);
                    } else {
                        Ticket subClusterTick = TicketManager.getTicketMap().get(tmpTicket.getDetails().getCluster_tickets().get(i));
                        if (subClusterTick != null && subClusterTick.getDetails() != null) {

                            SubClusterTickets tempTickets = new SubClusterTickets();
                            tempTickets.setCluster_tickets(subClusterTick.getDetails().getCluster_tickets());
                            tempTickets.setKey(subClusterTick.getTicket_id());
                            tempTickets.setTitle(tmpTicket.getDetails().getTitle());

                            // Deleted children are left out and flagged, so the list can end up
                            // shorter than the child id list.
                            if (subClusterTick.getDetails().getDeleted() == 1) {
                                hasDeletedTick = true;
                            } else {
                                subClusterTickets.add(tempTickets);
                            }
                        }
                    }
                }
                // Opens the listing only when every child resolved. Example: 3 child ids with one
                // deleted gives 2 entries, so the sub-ticket not-loaded toast shows; with all 3
                // deleted the list is empty and the not-available toast shows instead.
                if (subClusterTickets.size() == tmpTicket.getDetails().getCluster_tickets().size()) {
                    // Any open cluster dialog is dismissed first so two are not stacked.
                    if (clusterTicketListingDialog != null && clusterTicketListingDialog.getDialog() != null) {
                        clusterTicketListingDialog.getDialog().dismiss();
                    }
                    clusterTicketListingDialog = new ClusterTicketListingDialog();
                    clusterTicketListingDialog.showSplitPaymentDialog(SellTicketActivity.this, ticketId);
                } else if (hasDeletedTick && subClusterTickets.size() == 0) {
                    Toast.makeText(this, getString(R.string.ticket_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.sub_ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Plain tickets open directly with 0 as the cluster parent.
                openDetailPage(ticketId, 0);
            }
        } else {
            Toast.makeText(this, getString(R.string.ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pushes TicketDetailFragment for ticketId, passing parentId as the cluster parent. It repeats
     * the distributor and reseller suspension checks of openTicketDetail, so callers that come
     * here directly are held to them too, and it refuses tickets marked deleted.
     */
    public void openDetailPage(long ticketId, long parentId) {

        // credit limit check
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null &&
                UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {

            new AlertDialog.Builder(this).setMessage(getString(R.string.alert_dialog_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int i) {
                    alertDialog.dismiss();
                }
            }).show();

            return;
        }


        Ticket tmpTicket = TicketManager.getTicketMap().get(ticketId);
        if (tmpTicket != null && tmpTicket.getDetails() != null && tmpTicket.getDetails().getDeleted() == 1) {
            Toast.makeText(this, getString(R.string.ticket_not_available), Toast.LENGTH_SHORT).show();
        } else if (tmpTicket != null && tmpTicket.getDetails() != null) {
            if (UserManager.getResellerSettings() != null && UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(tmpTicket.getDetails().getReseller_id()))) {

                Distributor.ResellerSettings.Settings resellerSettings = UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(tmpTicket.getDetails().getReseller_id()));
                if (resellerSettings.getCredit_limit_details().getSuspend_account() == 1) {

                    new AlertDialog.Builder(this).setMessage(getString(R.string.alert_dialog_reseller_suspend_message)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int i) {
                            alertDialog.dismiss();
                        }
                    }).show();

                    return;
                }
            }

            // if the distributor limit is not exceeded, check the supplier limit
            if (!OrderHandler.checkDistributorAmountExceed(true, SellTicketActivity.this, 0.0)) {
                // The supplier limit check runs only when the distributor check reports no excess;
                // neither result stops the detail page from opening below.
                OrderHandler.checkSupplierAmountExceed(true, SellTicketActivity.this, 0, tmpTicket.getDetails().getReseller_id());
            }


            // selectedTicket and selectedClusterParent are the argument keys the detail fragment
            // receives.
            Bundle extras = new Bundle();
            extras.putLong("selectedTicket", ticketId);
            extras.putLong("selectedClusterParent", parentId);

            TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
            ticketDetailFragment.setArguments(extras);

            FragmentTransaction fr = getFragmentManager().beginTransaction();
            fr.replace(R.id.mainContainer, ticketDetailFragment, TAG_TICKETDETAIL);
            fr.addToBackStack(TAG_TICKETDETAIL);
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // state has been saved, where commit would throw; the step can then be lost if the
            // activity is recreated.
            fr.commitAllowingStateLoss();
        } else {
            Toast.makeText(this, getString(R.string.ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the two steps onCreate skips while distributor data is missing, then rebuilds the
     * drawer for this distributor.
     */
    @Override
    public void onDistributorLoaded(Distributor distributor) {
        super.onDistributorLoaded(distributor);
        initManagers();
        checkDeepLink();

        if (getDrawer() != null) {
            //TODO find a more elegant solution than this
            getDrawer().initNavDrawerDistributorBased(distributor.getDistributorDetail());
        }
    }

    // TODO implement observer pattern
    @Override
    public void onUserSettingsChanged(Map<String, ?> userPref, Context context) {
        // Settings changes rebuild the drawer with the shop item selected; getDrawer() must be
        // non-null here.
        super.onUserSettingsChanged(userPref, context);

        getDrawer().initNavDrawer(R.id.navShop);
    }

    /**
     * Installs the toolbar as the action bar but hides it; the floating search view and category
     * tabs serve as the header, tinted with the custom theme's primary dark colour. The drawer is
     * set up only for a logged-in user.
     */
    void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (UserManager.getUser() != null) {
            getDrawer().initNavDrawer(R.id.navShop);
        }
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mTabCategories = (TabLayout) findViewById(R.id.tabCategories);
        mTabCategories.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        appbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
    }

    public FloatingSearchView getSearchView() {
        return mSearchView;
    }

    public TabLayout getTabCategories() {
        return mTabCategories;
    }

    private void setOnBackStackChangedListener() {
        // The up arrow shows whenever any fragment is on the back stack and hides at the root;
        // this needs the action bar installed by initToolBar, which onCreate runs first.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setHomeButtonEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before setView.
        outState.putBoolean("isCartOpen", isCartOpen);
    }

    /**
     * Builds the main container: adds the ticket listing on a fresh start, restores the cart and
     * any interrupted checkout after recreation, then honours an activate-pass or scan-voucher
     * request from the intent.
     */
    private void setView() {
        if (getDrawer() != null) {
            mDrawerLayout = getDrawer().getDrawerLayout();
        }


        shopClayout = (CoordinatorLayout) findViewById(R.id.shopClayout);
        shopContainer = (FrameLayout) findViewById(R.id.mainContainer);

        // The extras are read on every setView call, including the rebuild triggered from
        // onResume.
        startActivatePass = getIntent().getBooleanExtra("startActivatePass", false);
        startScanVoucher = getIntent().getBooleanExtra("startScanVoucher", false);

        // After recreation the FragmentManager has already restored the main fragment, so the
        // listing is added only when nothing is there. mainFragment keeps its value from before
        // the commit, so on a fresh start the checks below see null.
        Fragment mainFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (mainFragment == null) {
            FragmentTransaction fr = getFragmentManager().beginTransaction();
            // Add fragment to existing layout
            Fragment fragment = new TicketListingFragment();
            if (ThemeUtil.isMultiPane()) {
                // The TICKETLISTING tag is what onBackPressed, onDestroy and
                // onDistributorSettingsLoaded look for.
                fr.replace(R.id.mainContainer, fragment, "TICKETLISTING");
                fr.commit();

                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                    multiPane.closeCart();
                }

                setOnCartClayoutVisibleListener();
            } else {
                fr.replace(R.id.mainContainer, fragment, "TICKETLISTING");
                fr.commit();
            }
        }

        // The cart is restored when it was on top, or when the listing is on top but isCartOpen
        // was saved as true.
        if (mainFragment instanceof ShoppingCartFragment) {
            retainShoppingCartFragment();
        } else if (mainFragment instanceof TicketListingFragment && isCartOpen) {
            retainShoppingCartFragment();
        }

        retainCheckoutBottomSheetFragment(this, mainFragment);

        // Activate-pass goes on the back stack over the listing, so back returns to it.
        if (startActivatePass) {
            FragmentTransaction fr = getFragmentManager().beginTransaction();
            // Add fragment to existing layout
            Fragment fragment = new ActivatePrioPassFragment();
            fr.replace(R.id.mainContainer, fragment, getString(R.string.tag_activatepriopassfragment));
            fr.addToBackStack(null);
            fr.commit();
        } else if (startScanVoucher) {

            // Without a supplier cashier the select-user activity opens instead of the scanner.
            if (UserManager.getUser().getSupplierCashier() == null) {
                Intent intent = new Intent(SellTicketActivity.this, PrioScannerSelectUserActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SellTicketActivity.this, PrioScanner.class);
                startActivity(intent);
            }
        }
    }

    /**
     * In multi-pane mode the restored top entry is popped and the cart is pushed again through
     * openCart, which also resizes the pane and sets isCartOpen.
     */
    void retainShoppingCartFragment() {
        getSupportActionBar().setHomeButtonEnabled(getFragmentManager().getBackStackEntryCount() > 0); // Required to show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(getFragmentManager().getBackStackEntryCount() > 0);
        // A close icon replaces the up arrow while the cart is shown.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_holo_dark);

        if (ThemeUtil.isMultiPane()) {
            getFragmentManager().popBackStack();

            multiPane.openCart();
        }
    }

    /**
     * An interrupted checkout is restarted rather than restored: a support-library
     * BaseCheckoutBottomSheet is removed and payment begins again, while a platform
     * BaseCheckoutFragment gets a cart pushed beneath the new run when the cart is not on top.
     * Both lookups use the tag BaseCheckoutBottomSheet.
     */
    void retainCheckoutBottomSheetFragment(SellTicketActivity activity, Fragment mainFragment) {
        final androidx.fragment.app.Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("BaseCheckoutBottomSheet");
        final Fragment oldFragmentNormal = getFragmentManager().findFragmentByTag("BaseCheckoutBottomSheet");

        if (oldFragment instanceof BaseCheckoutBottomSheet) {
            // Restart the checkout
            if (mainFragment instanceof ShoppingCartFragment) {
                // With the cart on top, its entry is popped before the sheet is removed and
                // payment restarts.
                getFragmentManager().popBackStack();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(oldFragment)
                    .commit();
            OrderHandler.getInstance().startPayment(activity);
        } else if (oldFragmentNormal instanceof BaseCheckoutFragment) {
            // Restart the checkout on top of the shopping cart
            if (!(mainFragment instanceof ShoppingCartFragment)) {
                // When the cart is not on top, a new cart is pushed as CART before payment
                // restarts.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.mainContainer, new ShoppingCartFragment(),
                        "CART");
                fragmentTransaction.addToBackStack("CART");
                fragmentTransaction.commit();
            }
            OrderHandler.getInstance().startPayment(activity);
        }
    }

    /**
     * Builds the cancel-order dialog listener. Confirming a card payment, or a split payment whose
     * card part is above 0, needs an online refund; any other method just closes the dialog. flag
     * decides whether full-screen mode is left after an approved refund.
     */
    public CustomDialog.CustomDialogListener getCustomDialogListener(boolean flag) {
        final boolean clearFlag = flag;
        return new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // Example: a split payment with card_amount 0.00 parses to 0, so no refund runs
                // and the dialog simply closes.
                if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT
                        || (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT && Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0)) {
                    // Refunds need a connection; offline, a toast is shown and the dialog stays
                    // open.
                    if (NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext())) {
                        ProgressBarDialog progressBarDialog = new ProgressBarDialog(SellTicketActivity.this);
                        progressBarDialog.showLoadingDialogFull(getString(R.string.dialog_refunding_payment), getString(R.string.progress_dialog_please_wait));
                        OrderHandler.getInstance().startRefund(SellTicketActivity.this, OrderHandler.getCurrentOrder(), new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                            @Override
                            public void onPaymentApproved(final AppCompatActivity activity) {
                                super.onPaymentApproved(activity);
                                if (progressBarDialog.isProgressDialogShowing()) {
                                    progressBarDialog.dismissDialog();
                                }
                                if (dialog != null) {
                                    dialog.setCancelable(true);
                                    dialog.dismiss();
                                }
                                // popBackStackImmediate runs the pop now, so the tag read on the
                                // next line belongs to the fragment that is on top afterwards; a
                                // second pop follows when that is still a pass-scan screen.
                                getFragmentManager().popBackStackImmediate();
                                String mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                if (mainTag.equalsIgnoreCase("AddToPassScan") || mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                if (clearFlag) {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                            }

                            @Override
                            public void onPaymentDeclined(AppCompatActivity activity, String error, Payment.PaymentMethod paymentMethod) {
                                super.onPaymentDeclined(activity, error, paymentMethod);
                                if (progressBarDialog.isProgressDialogShowing()) {
                                    progressBarDialog.dismissDialog();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(SellTicketActivity.this, getString(R.string.online_alert), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-card payments need no refund, so confirming only closes the dialog.
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
    }

    /**
     * @param settings Distributor.DistributorSettings which have been loaded at this point.
     */
    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings settings) {
        // Refreshes whichever main fragment is showing so prices follow the new distributor
        // settings: cart and detail also update their totals, the listing only redraws. Any
        // exception during the refresh is printed and ignored.
        super.onDistributorSettingsLoaded(settings);
        if (settings != null) {
            try {
                if (getFragmentManager() != null) {
                    Fragment mainFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
                    if (mainFragment != null) {
                        String tag = mainFragment.getTag();
                        if (tag != null) {
                            // Dispatch is by fragment tag, so these casts rely on each tag
                            // belonging to one fragment type.
                            switch (tag) {
                                case "CART":
                                    ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) mainFragment;
                                    if (shoppingCartFragment != null && shoppingCartFragment.adapter != null) {
                                        shoppingCartFragment.adapter.notifyDataSetChanged();
                                        shoppingCartFragment.refreshTotalPrice();
                                    }
                                    break;
                                case "TICKETLISTING":
                                    TicketListingFragment ticketListingFragment = (TicketListingFragment) mainFragment;
                                    if (ticketListingFragment != null && ticketListingFragment.adapter != null) {
                                        ticketListingFragment.adapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    if (tag.equalsIgnoreCase(TAG_TICKETDETAIL)) {
                                        TicketDetailFragment ticketDetailFragment = (TicketDetailFragment) mainFragment;
                                        if (ticketDetailFragment != null && ticketDetailFragment.adapter != null) {
                                            ticketDetailFragment.adapter.notifyDataSetChanged();
                                            ticketDetailFragment.addTotalPrice(0.0, 0.0);
                                        }
                                    }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCodeRetrieved(final String code, NFCUtil.CodeType codeType) {
        // A code read by NFC goes to the scan fragment on top via actionPerformed; the tag picks
        // candidate screens and the instance type picks the cast, so a matching tag on another
        // fragment type is ignored. A null code and any other screen do nothing.
        super.onCodeRetrieved(code, codeType);

        if (code != null) {
            Fragment popToFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            if (popToFragment != null) {
                String tag = popToFragment.getTag();
                if (tag != null) {
                    switch (tag) {
                        case "AddToExistingPassScanFragment":
                        case "ScanningPass":
                        case "AddToNewPassScanFragment":
                        case "activateScanPass":
                        case "AddToPassScan":
                            if (popToFragment instanceof AddToExistingPassScanFragment) {
                                ((AddToExistingPassScanFragment) popToFragment).actionPerformed(code);
                            }else if(popToFragment instanceof AddToNewPassScanFragment){
                                ((AddToNewPassScanFragment) popToFragment).actionPerformed(code);

                            }else if(popToFragment instanceof ActivatePrioPassScanFragment){
                                ((ActivatePrioPassScanFragment) popToFragment).actionPerformed(code);

                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the main fragment's tag; cases that return consume the press, while a
        // listing with no categories and any unmatched tag fall through to the stack-count logic
        // at the end.
        int count = getFragmentManager().getBackStackEntryCount();
        final Fragment fragmentByTag = getFragmentManager().findFragmentById(R.id.mainContainer);
        //Handle back for ticketlisting
        String tag = fragmentByTag.getTag();
        if (tag != null) {
            switch (tag) {
                case "TICKETLISTING":

                    final TicketListingFragment ticketListingFragment = (TicketListingFragment) fragmentByTag;

                    // On the listing, back first returns to the first category tab and clears any
                    // search text instead of leaving the screen.
                    if (!ticketListingFragment.getTicketCategoriesList().isEmpty()) {
                        mTabCategories.getTabAt(0).select();
                        if (!ticketListingFragment.searchManager.getSearchQuery().equals("")) {
                            ticketListingFragment.searchManager.clearSearchQueries();
                        }
                        return;
                    }
                    break;
                case "SEARCH":
                    // The search screen pops itself and resets its tab to the first one.
                    final SearchFragment searchFragment = (SearchFragment) fragmentByTag;
                    getFragmentManager().popBackStack();
                    searchFragment.selectTab(0);
                    return;
                case "CART":
                    // From the cart, an open fab sheet is closed first. Otherwise, with more than
                    // one entry, two pops run and then up to two more while the top is a cart or
                    // detail page. Example: entries detail, cart, detail, cart: two pops leave
                    // cart on top, one more leaves detail, and the last leaves the listing.
                    if (materialSheetFab != null && materialSheetFab.isSheetVisible()) {
                        materialSheetFab.hideSheet();
                    } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                        for (int i = 0; i < 2; i++) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("CART")) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase(SellTicketActivity.TAG_TICKETDETAIL)) {
                            getFragmentManager().popBackStackImmediate();
                        }
                    } else {
                        // With one entry a single pop runs.
                        getFragmentManager().popBackStackImmediate();
                    }
                    return;
                case "activateScanPass": {
                    // The activate-pass scan undoes its last scan before the screen is popped.
                    ActivatePrioPassScanFragment activatePrioPassScanFragment = (ActivatePrioPassScanFragment) fragmentByTag;
                    activatePrioPassScanFragment.previousScanOnBackPress();
                    getFragmentManager().popBackStack();
                    return;
                }
                case "AddToExistingPassScanFragment": {
                    // Leaving the existing-pass scan reopens the add-to-existing-pass dialog so
                    // the cashier can choose again.
                    getFragmentManager().popBackStack();
                    PrioPassHandler.getInstance().showAddToExistingPassDialog(this);
                    return;
                }
                case "AddToNewPassScanFragment": {
                    // By Java operator precedence this condition reads as (POS point, its settings
                    // and cashier settings present and scan_per_ticket equal to TAG_SUCCESS) or
                    // host app. Every branch of this case returns, so control never reaches the
                    // next case.
                    SelectedPosPoint selectedPosPointObj = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    String mainTag = "";
                    if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                            && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS || AppUtil.isHostApp()) {
                        // With a card payment, leaving the scan means cancelling the order, so a
                        // confirmation dialog with the refund listener, which clears full-screen
                        // on success, is shown instead of popping.
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {
                            if (ThemeUtil.isMultiPane()) {
                                CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);
                                CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                                dialog.show(getFragmentManager(), null);
                                return;
                            } else {
                                CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);
                                CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                                dialog.show(getFragmentManager(), null);
                                return;
                            }
                        } else {
                            // Receipt auto-print with scan and nothing else: the scan screen is
                            // popped, again if a second copy is on top, and full-screen is cleared
                            // with no chooser.
                            if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1
                                    && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                getFragmentManager().popBackStackImmediate();
                                mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                return;
                            } else if (ThemeUtil.isMultiPane()) {
                                // In multi-pane the chooser dialog opens after the pops, marked
                                // comingFrom FromScan when scanning is enabled.
                                if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                    getFragmentManager().popBackStackImmediate();
                                    mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                    if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("comingFrom", "FromScan");
                                    ChooseTicketTypeDialog.newInstance(bundle).show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    return;
                                } else {
                                    getFragmentManager().popBackStackImmediate();
                                    mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                    if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    ChooseTicketTypeDialog.newInstance().show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    return;
                                }
                            } else {
                                // Single pane uses the bottom-sheet chooser, which the host app
                                // skips; the FromScan marker is added only when scanning is on.
                                getFragmentManager().popBackStackImmediate();
                                mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                if (!AppUtil.isHostApp()) {
                                    Bundle bundle = new Bundle();
                                    if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                        bundle.putString("comingFrom", "FromScan");
                                    }
                                    mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                    BottomSheetDialogFragment chooseTicketTypeBottomSheet = new ChooseTicketTypeBottomSheet();
                                    chooseTicketTypeBottomSheet.setArguments(bundle);
                                    chooseTicketTypeBottomSheet.show(getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());

                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                return;
                            }
                        }
                    }
                    // Outside per-ticket scanning: card payments still confirm a cancel,
                    // receipt-plus-scan setups just pop, and every other setup pops and reopens
                    // the new-pass dialog.
                    if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {
                        if (ThemeUtil.isMultiPane()) {
                            CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);

                            CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                            dialog.show(getFragmentManager(), null);
                            return;
                        } else {
                            CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);

                            CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                            dialog.show(getFragmentManager(), null);
                            return;
                        }
                    } else {
                        if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1
                                && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                            getFragmentManager().popBackStackImmediate();
                            mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                            if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            return;
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                            if (mainTag.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            PrioPassHandler.getInstance().showAddToNewPassDialog(this);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            return;
                        }
                    }
                }
                case "AddToPassScan" : {
                    SelectedPosPoint selectedPosPointObj = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    String mainTag = "";
                    // Same structure as the AddToNewPassScanFragment case, with the repeat pop
                    // keyed on the AddToPassScan tag.
                    if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                            && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS || AppUtil.isHostApp()) {
                        if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {
                            if (ThemeUtil.isMultiPane()) {
                                CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);
                                CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                                dialog.show(getFragmentManager(), null);

                                return;
                            } else {
                                CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(true);
                                CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                                dialog.show(getFragmentManager(), null);

                                return;
                            }
                        } else {
                            if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1
                                    && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                getFragmentManager().popBackStackImmediate();
                                mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                return;
                            } else if (ThemeUtil.isMultiPane()) {
                                if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                    getFragmentManager().popBackStackImmediate();
                                    mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                    if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("comingFrom", "FromScan");
                                    ChooseTicketTypeDialog.newInstance(bundle).show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    return;
                                } else {
                                    getFragmentManager().popBackStackImmediate();
                                    mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                    if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    ChooseTicketTypeDialog.newInstance().show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    return;
                                }
                            } else {
                                getFragmentManager().popBackStackImmediate();
                                mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                if (!AppUtil.isHostApp()) {
                                    Bundle bundle = new Bundle();
                                    if (selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                        bundle.putString("comingFrom", "FromScan");
                                    }
                                    BottomSheetDialogFragment chooseTicketTypeBottomSheet = new ChooseTicketTypeBottomSheet();
                                    chooseTicketTypeBottomSheet.setArguments(bundle);
                                    chooseTicketTypeBottomSheet.show(getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                return;
                            }
                        }
                    }
                    // Here the cancel dialog gets getCustomDialogListener(false), so an approved
                    // refund leaves full-screen mode unchanged, and the pops below do not clear it
                    // either.
                    if (OrderHandler.getPaymentMethod() == OrderHandler.CREDIT_DEBIT) {
                        if (ThemeUtil.isMultiPane()) {
                            CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(false);

                            CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                            dialog.show(getFragmentManager(), null);
                            return;
                        } else {
                            CustomDialog.CustomDialogListener customDialogListener = getCustomDialogListener(false);

                            CustomDialog dialog = CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title), getString(R.string.dialog_cancel_order_message), getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false, customDialogListener, this, true, null);
                            dialog.show(getFragmentManager(), null);
                            return;
                        }
                    } else {
                        if (selectedPosPointObj != null && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getScan() == 1
                                && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && selectedPosPointObj.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                            getFragmentManager().popBackStackImmediate();
                            mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                            if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            return;
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            mainTag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                            if (mainTag.equalsIgnoreCase("AddToPassScan")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            PrioPassHandler.getInstance().showAddToNewPassDialog(this);
                            return;
                        }
                    }
                }
                case "ScanningPass": {
                    // The ScanningPass fragment is cast to AddToNewPassScanFragment; its last scan
                    // is undone only when it is visible and the order is going to a new pass.
                    AddToNewPassScanFragment addToPassScanFragment = (AddToNewPassScanFragment) fragmentByTag;
                    if (addToPassScanFragment.isVisible() && OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                        addToPassScanFragment.previousScanOnBackPress();
                    }
                    getFragmentManager().popBackStack();
                    return;
                }
            }
            if (count == 0) {
                // At the root with a voucher exception open, back settles the booking, clears the
                // exception data and returns to PrioScanner instead of leaving normally.
                if (PrioScannerFragment.VoucherException.voucherException) {
                    HandleBooking.processBooking();
                    OrderHandler.finishOrder();
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    startActivity(new Intent(SellTicketActivity.this, PrioScanner.class));
                    finish();
                } else
                    super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            // A main fragment without a tag follows the same root-or-pop rule.
            if (count == 0) {
                if (PrioScannerFragment.VoucherException.voucherException) {
                    HandleBooking.processBooking();
                    OrderHandler.finishOrder();
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    startActivity(new Intent(SellTicketActivity.this, PrioScanner.class));
                    finish();
                } else
                    super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    public MaterialSheetFab getMaterialSheetFab() {
        return materialSheetFab;
    }

    public void setMaterialSheetFab(MaterialSheetFab materialSheetFab) {
        this.materialSheetFab = materialSheetFab;
    }

    @Override
    public void onProductAddedToShoppingCart(Booking booking,
                                             boolean openShoppingCartFragment) {
        // During a voucher exception, adding a product skips the cart and starts an INVOICE
        // payment for the whole cart, unless the cart holds barcode or third-party tickets.
        if (PrioScannerFragment.VoucherException.voucherException) {
            if (!TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                OrderHandler.initNewPayment(TicketManager.getShoppingCart());
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INVOICE, this);
            } else {
                Toast.makeText(this, getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
            }
        } else if (openShoppingCartFragment) {
            if (ThemeUtil.isMultiPane()) {
                // In multi-pane, the pop runs before the cart commit.
                getFragmentManager().popBackStackImmediate();
                // The first time, openCart pushes the cart and resizes the pane; once the pane is
                // open, a new cart fragment is simply pushed.
                if (!isCartOpen) {
                    multiPane.openCart();
                } else {
                    // Create a new Fragment to be placed in the activity layout
                    ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();

                    FragmentTransaction f = getFragmentManager()
                            .beginTransaction();
                    f.replace(R.id.mainContainer, shoppingCartFragment,
                            "CART");
                    f.addToBackStack("CART");
                    f.commit();
                }
            } else {
                // Create a new Fragment to be placed in the activity layout
                ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();

                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                //Transition animation
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                fragmentTransaction.replace(R.id.mainContainer, shoppingCartFragment,
                        "CART");
                fragmentTransaction.addToBackStack("CART");
                fragmentTransaction.commit();
            }
        }
    }


    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }


    @Override
    public void onConnected() {
        // Connection status goes on the main fragment's own coordinator layout if it has one, else
        // on shopClayout; onDisconnect below picks the view the same way.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof BaseTicketFragment) {
            BaseTicketFragment baseTicketFragment = (BaseTicketFragment) fragment;
            if (baseTicketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(baseTicketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    @Override
    public void onDisconnect() {

        Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof BaseTicketFragment) {
            BaseTicketFragment baseTicketFragment = (BaseTicketFragment) fragment;
            if (baseTicketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(baseTicketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch by request code; each handled case returns, and other codes do nothing beyond
        // the super call.
        switch (requestCode) {
            case RongtaPrinter.Bluetooth.REQUEST_CONNECT_DEVICE:
            case RongtaPrinter.Bluetooth.REQUEST_ENABLE_BT:
                // Both printer Bluetooth request codes are handed to RongtaPrinter with this
                // activity as context.
                RongtaPrinter.onResult(requestCode, resultCode, data, this);
                return;
            case 141:
                // The static callback, when set, is told the result of code 141 arrived.
                if (printerCallBack != null) {
                    printerCallBack.onPrinterConnectedOrDisconnected();
                }
                return;
            case OrderHandler.PAYMENT_INTERNATIONAL_CODE:
                if (data != null) {
                    if (data.hasExtra("approved")) {
                        // Missing extras fall back to false, empty strings and 0.
                        Boolean approved = data.getExtras().getBoolean("approved", false);
                        String authcode = data.getExtras().getString("authcode", "");
                        Double amount = data.getExtras().getDouble("amount", 0);
                        String maskedpan = data.getExtras().getString("maskedpan", "");
                        String receiptno = data.getExtras().getString("receiptno", "");
                        String receiptpath = data.getExtras().getString("receiptpath", "");
                        Integer reference = data.getExtras().getInt("reference", 0);

                        // Only an approved result is recorded and reported; anything else is
                        // dropped here with no listener call.
                        if (approved) {
                            Toast.makeText(this, "Transaction complete " + "\n approved:" + approved + "\n reference:" + reference + "\n authcode: " + authcode + "\n" + "amount:" + amount + "\n" +
                                    "card: " + maskedpan + "\n" + "receiptno: " + receiptno, Toast.LENGTH_LONG).show();
                            // reference is stored as text, so 42 becomes "42".
                            NIPaymentDetails nID = new NIPaymentDetails(authcode, amount, maskedpan,
                                    receiptno, receiptpath, reference.toString());
                            OrderHandler.getCurrentOrder().setNiPaymentDetails(nID);
                            OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(this);
                        }
                    }
                }
                return;
            case 1221:
                // A card-scan result fills the details form only when EnterDetailsFragment is
                // visible; otherwise it is dropped.
                EnterDetailsFragment enterDetailsFragment = (EnterDetailsFragment) getFragmentManager().findFragmentByTag("EnterDetailsFragment");
                if (enterDetailsFragment != null && enterDetailsFragment.isVisible()) {
                    if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                            CreditCard result = data.getParcelableExtra("io.card.payment.scanResult");
                            enterDetailsFragment.setCreditDetails(result);
                        }
                    }
                }
                return;
            case 5821:
                // Only a result extra of APPROVED counts as success; any other or missing result
                // marks the payment as declined for onPostResume.
                if (data != null && data.getExtras() != null && data.getExtras().getString("result") != null
                        && "APPROVED".equals(data.getExtras().getString("result"))) {
                    Bundle extras = data.getExtras();

                    Toast.makeText(this, getString(R.string.adyenpayment_approved), Toast.LENGTH_SHORT).show();
                    String merchant_account = extras.getString("merchantAccount", "");
                    // An empty merchantAccount extra falls back to the merchant account in the
                    // distributor's settings.
                    if (merchant_account.isEmpty()) {
                        merchant_account = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();
                    }
                    AdyenDetails adyenDetails = new AdyenDetails(
                            "",
                            extras.getString("shopperReference", ""),
                            merchant_account,
                            extras.getString("merchantReference", ""),
                            extras.getString("shopperEmail", ""),
                            // A split payment (method 9) charged only its card part
                            OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT ? Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) : OrderHandler.getCurrentOrder().getItems().getTotalPrice(),
                            extras.getString("pspReference"),
                            extras.getString("cardType"));
                    // Card cost is fixed at 0 for this result.
                    adyenDetails.setCreditcard_cost(0);
                    OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetails);
                    // The order id is taken from shopperReference with shopp_ removed, so
                    // shopp_12345 becomes 12345.
                    OrderHandler.getCurrentOrder().setOrderId(extras.getString("shopperReference", "").replace("shopp_", ""));
                    OrderHandler.getCurrentOrder().getPaymentListener()
                            .onPaymentApproved(this);

                } else {
                    // The decline is only flagged here; onActivityResult runs before the activity
                    // resumes, so onPostResume reports it.
                    mReturningWithResult = true;
                }
                return;
            case 1643:
                // RESULT_OK connects the current printers; any other result is only logged.
                if (resultCode == RESULT_OK) {
                    PrinterUtil.connectToCurrentPrinters(this, new PrinterUtil.NotificationSettings(), false);
                } else {
                    Log.d(TAG, "BT not enabled");
                }
            default:

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A pending decline reaches the current order's listener as a CARD_DEBIT decline with no
        // error text; the flag is cleared in every case.
        if (mReturningWithResult) {
            if (OrderHandler.getCurrentOrder() != null) {
                OrderHandler.getCurrentOrder().getPaymentListener().onPaymentDeclined(SellTicketActivity.this,
                        null, Payment.PaymentMethod.CARD_DEBIT);
            }
        }
        // Reset the boolean flag back to false for next time.
        mReturningWithResult = false;
    }

    /**
     * nextInt(999) yields 0 to 998 inclusive; the value is also logged to Crashlytics after the
     * 6random prefix, so 417 logs 6random417.
     */
    public int getRandom() {
        Random rand = new Random();
        int n = rand.nextInt(999);
        FirebaseCrashlytics.getInstance().log("6random" + n);
        return n;
    }

    @Override
    public void onListingOptionsChanged() {
        // Looks up the listing by the tag from R.string.tag_ticketlisting_fragment and redraws its
        // whole adapter.
        TicketListingFragment ticketListingFragment = (TicketListingFragment) getFragmentManager().findFragmentByTag(getString(R.string.tag_ticketlisting_fragment));
        ticketListingFragment.updateWholeAdapter();
    }


    @Override
    public void onCashierLoaded(Distributor.CashierSetting cashierSettings) {
        super.onCashierLoaded(cashierSettings);

        // After cashier settings load, the drawer is rebuilt around the toolbar with this class's
        // name as the selected item, and the screen closes when allow_sell_tickets is not
        // TAG_SUCCESS.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (getDrawer() != null && toolbar != null) {
                getDrawer().initNavDrawer(R.id.navHome, toolbar);
                getDrawer().setNavItem(getClass().getSimpleName());
            }

            if (UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets() != LoginPrioDataModal.TAG_SUCCESS) {
                finish();
            }
        }
    }

    /**
     * Handles the cart pane in multi-pane mode; it shares isCartOpen, shopClayout, shopContainer
     * and mSearchView with the activity.
     */
    public class MultiPane {

        /**
         * Keeps the floating search view as wide as the main container after each layout pass.
         */
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Update Search View to match container width
                mSearchView.setLayoutParams(new LinearLayout.LayoutParams(shopContainer.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        };

        public void toggleCart() {
        }

        public void closeCart() {
        }

        /**
         * Pushes a new cart as CART, then gives shopClayout a weight-based width; its parent must
         * be a LinearLayout for the layout-params cast to hold.
         */
        public void openCart() {
            // Create a new Fragment to be placed in the activity layout
            ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();

            FragmentTransaction f = getFragmentManager().beginTransaction();
            f.replace(R.id.mainContainer, shoppingCartFragment, "CART");
            f.addToBackStack("CART");
            f.commit();


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shopClayout.getLayoutParams();
            // Width 0 with weight 5 lets the LinearLayout size the pane by weight rather than by
            // measured width.
            layoutParams.width = 0;
            layoutParams.weight = 5.0f;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            shopClayout.setLayoutParams(layoutParams);
            // Registered on the container's tree observer so the search width follows the
            // container once the pane is resized.
            shopContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            isCartOpen = true;
        }
    }

    void setOnCartClayoutVisibleListener() {
    }

    /**
     * Builds the offline order JSON off the main thread, then continues to the order-completed
     * flow. It keeps its own progress dialog field, separate from the activity's
     * offlineProgressBarDialog.
     */
    private class PrepareOfflineJsoRequest extends AsyncTask<Void, Void, Void> {
        JsonRequest jsonRequest;
        boolean status;
        private ProgressBarDialog offlineProgressBarDialog;
        Activity activity;

        public PrepareOfflineJsoRequest(JsonRequest jsonRequest, boolean status, Activity activity) {
            this.jsonRequest = jsonRequest;
            this.status = status;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is shown only while the activity is alive and this task has none showing.
            if (!activity.isDestroyed() && (offlineProgressBarDialog == null || offlineProgressBarDialog != null && !offlineProgressBarDialog.isProgressDialogShowing())) {
                offlineProgressBarDialog = new ProgressBarDialog(activity);
                offlineProgressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_please_wait));

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread with the current order's id;
            // OrderHandler.getCurrentOrder() must be set when the task runs.
            jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back on the main thread, the checkout flag is cleared and, when the order has a
            // ticket type, the order screen starts with status as the isOnlineOrder extra.
            OrderHandler.setCheckoutCalled(false);
            Log.e("show progress bar", "1" + System.currentTimeMillis());
            if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getTicketType() != null) {
                startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), status, activity);
            }
            // The dialog is closed after the hand-off, including when no ticket type was set.
            if (offlineProgressBarDialog != null && offlineProgressBarDialog.isProgressDialogShowing()) {
                offlineProgressBarDialog.dismissDialog();
                Log.e("dismiss progress bar", "1" + System.currentTimeMillis());
            }
        }
    }
}
