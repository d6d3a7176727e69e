/*
 * Shows the screen for a finished order and lets the cashier cancel it, print or reprint it, email
 * it, or view passes added to it, with each screen shown as a fragment in mainContainer. All order
 * data comes from OrderHandler's current order. onCreate finishes at once when there is no current
 * order, because every later step reads it. onCreate's setup order matters: views, extras and the
 * toolbar must exist before the bottom navigation is wired, and that wiring reads the printer task
 * and point-of-sale settings to decide whether the drawer stays locked and whether the print item
 * is relabelled as reprint. Leaving the screen by back press runs HandleBooking.processBooking and
 * OrderHandler.finishOrder, and so does onDestroy.
 */
package com.pos.mpos.shop.ordercompleted;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pos.mpos.R;
import com.pos.mpos.api.cancelorder.CancelOrderApi;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.OrderPrintDialogFragment;
import com.pos.mpos.printing.eloprinting.ELOFormat;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassConfirmDialog;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassCompletedFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.ordercompleted.cancelorders.modal.CancelledOrders;
import com.pos.mpos.shop.ordercompleted.cancelorders.modal.OfflineCancelOrderManagement;
import com.pos.mpos.shop.ordercompleted.email.EmailHandler;
import com.pos.mpos.shop.ordercompleted.email.OrderEmailInputDialogFragment;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the listeners for the email input dialog, pass scanning and the add-to-pass dialog,
 * so those dialogs report back here and the activity collects scanned passes in addedPassList.
 */
public class OrderCompletedActivity extends SuperActivity implements OrderEmailInputDialogFragment.EmailInputDialogListener
        , PrioPassScanFragment.AddPassListener, AddToPassDialogFragment.AddToPassDialogListener {

    private static final String TAG = OrderCompletedActivity.class.getSimpleName();

    private ApiHandler apiHandler;
    private ImageView animView;
    private BottomNavigationView bottomNavigationView;
    /**
     * Milliseconds that finishPrintAnimation waits before swapping in the success or failure
     * drawable.
     */
    private static final long PRINTING_ANIM_DELAY = 2000;
    /**
     * Extras of the launching intent; they are handed unchanged as arguments to both
     * OrderCompletedFragment and AddToPassCompletedFragment, and setOrderId reads the "orderId"
     * key from them.
     */
    private Bundle bundle;
    private EmailHandler emailHandler;
    private long randomOrderID;
    private File orderPDF;
    /**
     * Starts as the current order's customer email. onDialogSendMail replaces it, and
     * startActionOnTicketType opens the email dialog for an email ticket only when it is null or
     * empty.
     */
    private String toEmailAddress;
    /**
     * Passes scanned in the add-to-new-pass flow. showAddToNewPassDialog and clearScannedPasses
     * empty it, and onCompleteAddingNewPassesManually copies it into the order.
     */
    private ArrayList<PrioPass> addedPassList = new ArrayList<>();
    /**
     * Stays "" unless the extras carry "orderId". The cancel request, the offline cancel record
     * and the print and email dialogs all use this value.
     */
    private String orderId = "";
    private boolean isOnlineOrder = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAppOffline(View view) {

    }

    /**
     * Reports connectivity changes with a snackbar anchored to the main container; onDisconnect
     * shows the same snackbar with the offline state.
     */
    @Override
    public void onConnected() {
        showConnectionStatusSnackbar(findViewById(R.id.mainContainer), true, false);
    }

    @Override
    public void onDisconnect() {
        showConnectionStatusSnackbar(findViewById(R.id.mainContainer), false, false);
    }

    /**
     * Once distributor settings arrive, refreshes the order fragment only if it is the one
     * currently shown in mainContainer. Other fragments are left alone.
     */
    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings mDistributorSettings) {
        super.onDistributorSettingsLoaded(mDistributorSettings);
        if (mDistributorSettings != null && getFragmentManager() != null) {

            Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);

            if (fragment != null && fragment instanceof OrderCompletedFragment) {
                OrderCompletedFragment orderCompletedFragment = (OrderCompletedFragment) fragment;
                if (orderCompletedFragment != null) {
                    orderCompletedFragment.refreshData();
                }
            }

        }
    }

    /**
     * Assigned in initActionBar. setColors, disableDrawer, enableDrawer and setToolbarVisibility
     * all dereference it, so initActionBar has to run before them.
     */
    Toolbar toolbar;

    /**
     * Runs on every destroy, including the finish() calls in cancelByAPI and onBackPressed, so the
     * booking is processed and the order finished before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        HandleBooking.processBooking();
        OrderHandler.finishOrder();
        super.onDestroy();
    }

    /**
     * The theme is set before super.onCreate so it applies to the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        setContentView(R.layout.shop_payment_activity_order_completed);

        // Every later step reads the current order, so the activity closes without building any UI
        // when there is none.
        if (OrderHandler.getCurrentOrder() == null) {
            finish();
            return;
        }

        Prefs.with(this).save(getString(R.string.pref_key_is_order_completed), true);

        apiHandler = new ApiHandler(this, false);
        emailHandler = new EmailHandler(this);
        // Order of steps: initView fills animView and bottomNavigationView; initBundle fills
        // bundle, which setOrderId needs; initActionBar sets toolbar, which the drawer changes in
        // setNavigationClickListener use. startActionOnTicketType runs last because it may select
        // a navigation item and depends on the listener being in place.
        initView();
        initBundle();
        initActionBar();
        setNavigationClickListener();
        setColors();
        setOrderId();
        initOrderCompletedFragment();
        startActionOnTicketType();
    }

    public void startPrintAnimation() {
        animView.setVisibility(View.VISIBLE);
    }

    /**
     * Both outcomes are posted on animView, so the swap runs on the UI thread after
     * PRINTING_ANIM_DELAY, even when a printer callback calls this method from elsewhere.
     */
    public void finishPrintAnimation(boolean printSuccessful) {
        if (printSuccessful) {
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swapAnimation(R.drawable.avd_order_print_succeeded);
                }
            }, PRINTING_ANIM_DELAY);
        } else {
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swapAnimation(R.drawable.vd_print_failed);
                }
            }, PRINTING_ANIM_DELAY);
        }
    }

    /**
     * Makes runAddToPassCompletedAnim play only once per activity instance.
     */
    private boolean addToPassAnimFinished = false;

    public void runAddToPassCompletedAnim() {
        if (!addToPassAnimFinished) {
            animView.setVisibility(View.VISIBLE);
            swapAnimation(R.drawable.avd_order_print_succeeded);
            ((Animatable) animView.getDrawable()).start();
            addToPassAnimFinished = true;
        }
    }

    /**
     * One try block covers three reads, so a NullPointerException stops the rest. If the customer
     * is null, toEmailAddress stays null and isOnlineOrder stays false. If there are no extras,
     * bundle is null and isOnlineOrder stays false.
     */
    private void initBundle() {
        try {
            bundle = getIntent().getExtras();
            toEmailAddress = OrderHandler.getCurrentOrder().getCustomer().getEmail();
            isOnlineOrder = bundle.getBoolean("isOnlineOrder");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        animView = (ImageView) findViewById(R.id.orderAnimation);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.orderBottomNavigation);
    }

    private void setColors() {

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                ThemeUtil.getCustomTheme(this).getColors().getColorPrimary(),
                getResources().getColor(R.color.grey_500),

        };

        ColorStateList myList = new ColorStateList(states, colors);
        // The toolbar background is taken from the custom theme's primary dark color rather than
        // from the XML theme.
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors()
                .getColorPrimaryDark());
    }

    /**
     * The drawable must be Animatable. Otherwise the cast throws, the exception is printed, and
     * the new drawable stays on screen without animating.
     */
    private void swapAnimation(int drawable) {
        try {
            animView.setImageDrawable(getResources().getDrawable(drawable));
            ((Animatable) animView.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads bundle without a null check, so initBundle must have set it.
     */
    private void setOrderId() {
        if (bundle.containsKey("orderId")) {
            orderId = bundle.getString("orderId");
            bundle.putString("orderId", bundle.getString("orderId"));
        }
    }


    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /**
     * Drawer setup is skipped when the base activity has no drawer, and the toolbar still becomes
     * the support action bar.
     */
    private void initActionBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.order_completed));
        setSupportActionBar(toolbar);

        if (getDrawer() != null) {
            getDrawer().initNavDrawer(toolbar, true);
            getDrawer().initNavDrawerDistributorBased(UserManager.getUser().getDistributorDetail());
        }
    }


    /**
     * Online, the cancel request goes to CancelOrderApi. Offline, card-debit orders are refused
     * with a toast. Any other offline order is cancelled locally: the location's ticket count is
     * adjusted, receipt data is prepared, a CancelledOrders record is appended to the list stored
     * in preferences, and OrderCancelledActivity opens. The offline path needs a stored selected
     * POS point, because its settings are dereferenced directly.
     */
    private void cancelByAPI() {

        if (NetworkUtil.getConnectivityStatusString(this)) {
            ApiHandler apiHandler = new ApiHandler(this);
            CancelOrderApi api = apiHandler.provideCancelOrderApi();
            api.cancelOrderFromCompleteScreen(orderId, this);
        } else {
            if (OrderHandler.getCurrentOrder().getPayment().getMethod().equals(Payment.PaymentMethod.CARD_DEBIT)) {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                return;
            }


            SelectedPosPoint mSelectedPosPointModal = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            //update the ticket count booked on the location
            LocationUtil.getInstance().MangeTicketCountBookingOnLocation(OrderHandler.getCurrentOrder().getTotalTicketCount(), mSelectedPosPointModal.getPosPointSettings().getPos_point_id(), mSelectedPosPointModal.getShiftId());

            //Setting data for receipt
            CancelOrderApi.setCancelReceiptDataFromOrderComplete();

            //As we are offline we just store the cancelled order in prefs
            OfflineCancelOrderManagement preModal = Prefs.with(this).getObject(getString(R.string.pref_key_save_cancel_order_management), OfflineCancelOrderManagement.class, null);
            // The first offline cancel finds nothing stored and starts a new container, which the
            // save below then persists.
            if (preModal == null) {
                preModal = new OfflineCancelOrderManagement();
            }


            ArrayList<CancelledOrders> mListCancelledOrders = preModal.getCancelledOrders();

            RequestModel modal = OrderHandler.getCurrentOrder().getRequestModel();
            // The record combines the order id, cashier and distributor ids, the cashier's role
            // and display name, and the booking date-time from the order's request model.
            mListCancelledOrders.add(new CancelledOrders(orderId, UserManager.getUser().getCashierId(), UserManager.getUser().getDistributorID()
                    , UserManager.getUser().getDistributorData().getCashierSetting().getUser_role(), UserManager.getUser().getDisplayName(), modal.getBooking_date_time()));
            preModal.setCancelledOrders(mListCancelledOrders);

            //commit new list to shared prefs
            Prefs.with(this).save(getString(R.string.pref_key_save_cancel_order_management), preModal);

            // The extras tell the next screen which order it shows, that it was cancelled offline,
            // and which screen it came from.
            Intent intent = new Intent(this, OrderCancelledActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, orderId);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_IS_ONLINE, false);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, "OrderCompletedActivity");
            startActivity(intent);
            // finish() leads to onDestroy, which processes the booking and finishes the current
            // order.
            finish();


        }


    }


    /**
     * Besides handling taps, this prunes the menu and sets the drawer lock from the print state. A
     * tap returning false leaves the previous item highlighted, so cancel, print and email act as
     * one-shot actions, while Order and Scanned Passes stay selected.
     */
    private void setNavigationClickListener() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);


                switch (item.getItemId()) {


                    // The confirmation cannot be dismissed by tapping outside. Only the positive
                    // button runs cancelByAPI.
                    case R.id.bottomNavCancelOrder:

                        final AlertDialog.Builder builder = new AlertDialog.Builder(OrderCompletedActivity.this);
                        builder.setMessage(getString(R.string.are_you_sure_to_cancel_order))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        cancelByAPI();
                                    }
                                })
                                .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();

                        break;
                    // When another fragment is showing, one pop is queued for each back stack
                    // entry; with 2 entries, 2 pops are queued. A fresh order fragment then
                    // replaces whatever is in the container.
                    case R.id.bottomNavOrder:
                        if (!(fragment instanceof OrderCompletedFragment))
                            for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
                                getFragmentManager().popBackStack();
                            }
                        initOrderCompletedFragment();
                        return true;
                    // An ELOFormat is built and its order lines are requested before the print
                    // dialog opens for orderId.
                    case R.id.bottomNavPrintTicket:

                        // Set for printing
                        ELOFormat mELOPrintFormat = new ELOFormat();

                        // getting lines for print
                        mELOPrintFormat.getOrderLines();

                        showPrintDialog();
                        break;
                    case R.id.bottomNavEmail:
                        showEmailDialog();
                        break;
                    // The pass fragment is shown only when it is not already visible and the order
                    // has passes. The method returns true in both cases, so the item stays
                    // highlighted.
                    case R.id.bottomNavScannedPasses:
                        if (!(fragment instanceof AddToPassCompletedFragment)) {
                            if (OrderHandler.getCurrentOrder().getPrioPasses() != null) {
                                initAddToPrioPassCompletedFragment();
                            }
                        }
                        return true;
                    default:
                        return false;
                }

                return false;
            }
        });
        // An order without passes loses the Scanned Passes item. setOnNewPassValidated adds it
        // back later.
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() == null) {
                bottomNavigationView.getMenu().removeItem(R.id.bottomNavScannedPasses);
            }
        }
		// The print task tells whether anything was printed, covering auto print on/off for ticket and receipt
		
		if (PrinterUtil.getPrintTask().printSuccessful() && (UserManager.getUser() !=null )&& (UserManager.getUser().getDistributorData()!=null) && 
				UserManager.getUser().getDistributorData().getPrintSettings() != null && !UserManager.getUser().getDistributorData().getPrintSettings().isAllowReprint()) {

			// When something has already printed and the distributor forbids reprints, the print
			// item is removed. removePrintOption(true) then sets the drawer from the auto-print
			// settings.
			bottomNavigationView.getMenu().removeItem(R.id.bottomNavPrintTicket);
			removePrintOption(true);
		
        } else {
			// The drawer stays locked until the auto-printed output exists. With ticket and
			// receipt both on, it waits for printSuccessful. With ticket only, it waits for
			// isTicketPrinted, and with receipt only for isReceiptPrinted. With neither on, or no
			// stored POS point, it unlocks at once. For example, ticket=1 and receipt=0 with the
			// ticket printed: the drawer unlocks, the printed flags reset, and Print becomes
			// Reprint.
			SelectedPosPoint mSelectedPosPointModal = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);


            if (mSelectedPosPointModal != null && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {

                if (!PrinterUtil.getPrintTask().printSuccessful()) {
                    disableDrawer();
                } else {
                    enableDrawer();
                    // After unlocking, the printed flags are cleared and the task is marked as a
                    // reprint before the item is relabelled. This sequence repeats in every unlock
                    // branch here and in removePrintOption.
                    PrinterUtil.getPrintTask().setTicketPrinted(false);
                    PrinterUtil.getPrintTask().setReceiptPrinted(false);
                    PrinterUtil.getPrintTask().setRePrint(true);
                    changeToReprint();
                }

            } else if (mSelectedPosPointModal != null && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0) {
                if (!PrinterUtil.getPrintTask().isTicketPrinted()) {
                    disableDrawer();
                } else {
                    enableDrawer();
                    PrinterUtil.getPrintTask().setTicketPrinted(false);
                    PrinterUtil.getPrintTask().setReceiptPrinted(false);
                    PrinterUtil.getPrintTask().setRePrint(true);
                    changeToReprint();
                }

            } else if (mSelectedPosPointModal != null && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                if (!PrinterUtil.getPrintTask().isReceiptPrinted()) {
                    disableDrawer();
                } else {
                    enableDrawer();
                    PrinterUtil.getPrintTask().setTicketPrinted(false);
                    PrinterUtil.getPrintTask().setReceiptPrinted(false);
                    PrinterUtil.getPrintTask().setRePrint(true);
                    changeToReprint();
                }
            } else {
                enableDrawer();
                PrinterUtil.getPrintTask().setTicketPrinted(false);
                PrinterUtil.getPrintTask().setReceiptPrinted(false);
                PrinterUtil.getPrintTask().setRePrint(true);
                changeToReprint();

            }
        }
        // disable email button when offline
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            bottomNavigationView.getMenu().removeItem(R.id.bottomNavEmail);
        }


        // Unlike the lookup above, this one has no null check, so a selected POS point must
        // already be stored. A printer-settings email flag of 0 hides email.
        SelectedPosPoint mSelectedPosPointModal = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        //Remove Email option based on the printer settings of the pos point
        if (mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
            bottomNavigationView.getMenu().removeItem(R.id.bottomNavEmail);
        }

        // The order's items decide whether cancelling from this screen is allowed at all.
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getItems() != null) {
                if (!OrderHandler.getCurrentOrder().getItems().isCanCancelTicketFromOrderScreen()) {
                    bottomNavigationView.getMenu().removeItem(R.id.bottomNavCancelOrder);
                }
            }
        }

        //These payment methods don't allow cancelling the order
        if (OrderHandler.getPaymentMethod() == OrderHandler.VOUCHER || OrderHandler.getPaymentMethod() == OrderHandler.INVOICE)
            bottomNavigationView.getMenu().removeItem(R.id.bottomNavCancelOrder);


        //Removing the Print button in the host app
        if (AppUtil.isHostApp()) {
            bottomNavigationView.getMenu().removeItem(R.id.bottomNavPrintTicket);
        }

    }

    /**
     * Items are matched by their displayed title rather than by id, so only an item still titled
     * with the print_short string is renamed. Calling this again changes nothing.
     */
    private void changeToReprint(){

        for (int i = 0; i<bottomNavigationView.getMenu().size(); i++) {
            MenuItem menuItem = bottomNavigationView.getMenu().getItem(i);

            if (menuItem.getTitle().equals(getString(R.string.print_short))) {
                menuItem.setTitle(getString(R.string.reprint));
            }
        }
    }

    /**
     * true: decide by auto-print settings, keeping the drawer locked for printed tickets when
     * auto-print is fully off. false: unlock at once, drop the print item when reprint is not
     * allowed, and enable Start Next Sale on a visible pass-completed fragment. Posted to the UI
     * thread so print callbacks may call it from other threads.
     */
    public void removePrintOption(final boolean isAnyConditionNeedToCheck){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (isAnyConditionNeedToCheck) {
					SelectedPosPoint mSelectedPosPointModal = Prefs.with(OrderCompletedActivity.this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

					if(mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0) {
						if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.PRINT_TICKET) {
							disableDrawer();
						} else { //need for change in wording
							enableDrawer();
							PrinterUtil.getPrintTask().setTicketPrinted(false);
							PrinterUtil.getPrintTask().setReceiptPrinted(false);
							PrinterUtil.getPrintTask().setRePrint(true);
							changeToReprint();
						}
					} else {
						enableDrawer();
						PrinterUtil.getPrintTask().setTicketPrinted(false);
						PrinterUtil.getPrintTask().setReceiptPrinted(false);
						PrinterUtil.getPrintTask().setRePrint(true);
						changeToReprint();
					}


			     } else {

				if (UserManager.getUser().getDistributorData().getPrintSettings() != null && !UserManager.getUser().getDistributorData().getPrintSettings().isAllowReprint()) {
					bottomNavigationView.getMenu().removeItem(R.id.bottomNavPrintTicket);
				}
			
			// The tag used here is AddToPassCompletedFragment's simple class name, which is the
			// tag initAddToPrioPassCompletedFragment gives it when it is committed.
			AddToPassCompletedFragment passCompletedFragment = ((AddToPassCompletedFragment) getFragmentManager().findFragmentByTag("AddToPassCompletedFragment"));

					if(passCompletedFragment!=null && passCompletedFragment.isVisible()){
				passCompletedFragment.setEnableStartNextSale();
			}
				enableDrawer();
			PrinterUtil.getPrintTask().setTicketPrinted(false);
			PrinterUtil.getPrintTask().setReceiptPrinted(false);
			PrinterUtil.getPrintTask().setRePrint(true);
				changeToReprint();

				}
			}
		});
    }

    /**
     * Locks the drawer closed and removes the hamburger icon. Nothing happens when the activity
     * has no drawer.
     */
    private void disableDrawer() {
        if (getDrawer() != null){
            getDrawer().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(null);
        }

    }




    /**
     * A pending voucher exception keeps the drawer locked and the icon hidden even here. Without
     * one, the drawer unlocks and the menu icon returns.
     */
    private void enableDrawer() {
        if (getDrawer() != null){
            if(PrioScannerFragment.VoucherException.voucherException) {

                if (getDrawer() != null && getDrawer().getDrawerLayout() != null)
                    getDrawer().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                toolbar.setNavigationIcon(null);
            } else {
                if (getDrawer() != null && getDrawer().getDrawerLayout()!=null)
                    getDrawer().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                toolbar.setNavigationIcon(R.drawable.ic_menu_drawer);
            }
        }
        
        // Found by the tag "OrderCompletedFragment" set in initOrderCompletedFragment. Its Start
        // Next Sale button is enabled even when there is no drawer, but only while the fragment is
        // visible.
        OrderCompletedFragment fragmentttt = (OrderCompletedFragment) getFragmentManager().findFragmentByTag("OrderCompletedFragment");

		if(fragmentttt!=null && fragmentttt.isVisible()){
			fragmentttt.startNextSale.setEnabled(true);
        }
		
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    public void showPrintDialog() {

        OrderPrintDialogFragment.newInstance(orderId).show(getFragmentManager(), getString(R.string.tag_orderprintdialogfragment));
    }

    /**
     * The pass fragment receives the same extras and is added to the back stack, so back or the
     * Order item returns to the order view. Its tag is its simple class name.
     */
    private void initAddToPrioPassCompletedFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AddToPassCompletedFragment addToPassCompletedFragment = new AddToPassCompletedFragment();
        addToPassCompletedFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.mainContainer, addToPassCompletedFragment, addToPassCompletedFragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * PRINT_TICKET opens the print dialog only when both auto-prints are off, since otherwise
     * printing has already started automatically. EMAIL_TICKET asks for an address only when the
     * order has none. Both pass types select Scanned Passes, which runs the navigation listener to
     * show the pass fragment.
     */
    private void startActionOnTicketType() {
        if (OrderHandler.getCurrentOrder() != null) {
            TicketTypeChooser.TicketType ticketType = OrderHandler.getCurrentOrder().getTicketType();
            if (ticketType != null) {
                switch (ticketType) {
                    case PRINT_TICKET:

                        SelectedPosPoint mSelectedPosPointModal = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

                        if (mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 && mSelectedPosPointModal.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0) {
                            showPrintDialog();
                        }

                        break;
                    case EMAIL_TICKET:
                        if (toEmailAddress == null || toEmailAddress.isEmpty()) {
                            showEmailDialog();
                        }
                        break;
                    case ADD_TO_NEW_PRIOPASS:
                        bottomNavigationView.setSelectedItemId(R.id.bottomNavScannedPasses);
                        break;
                    case ADD_TO_EXISTING_PRIOPASS:
                        bottomNavigationView.setSelectedItemId(R.id.bottomNavScannedPasses);
                        break;
                }
            }
        }
    }

    /**
     * Not added to the back stack, so it is the base screen that onBackPressed treats as "empty".
     * commitAllowingStateLoss lets it be committed even after the activity state has been saved.
     */
    private void initOrderCompletedFragment() {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        OrderCompletedFragment orderCompletedFragment = new OrderCompletedFragment();
        orderCompletedFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.mainContainer, orderCompletedFragment, "OrderCompletedFragment");

        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showEmailDialog() {
        OrderEmailInputDialogFragment.newInstance(orderId).show(getFragmentManager(), getString(R.string.tag_orderemailinputdialog));
    }


    /**
     * backstack and count come from the same manager and hold the same value. On the base screen,
     * back does nothing until printSuccessful is true. After that it finishes the order and moves
     * to PrioScanner when a voucher exception is pending, clearing that exception first, or
     * otherwise to SellTicketActivity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();

        int backstack = getFragmentManager().getBackStackEntryCount();

        int count = fm.getBackStackEntryCount();
        if (count == 0 && backstack == 0) {
            if (PrinterUtil.getPrintTask().printSuccessful()) {
                HandleBooking.processBooking();
                OrderHandler.finishOrder();

                //Checking if from prioscan -> we need to start PrioScanner experience
                if (PrioScannerFragment.VoucherException.voucherException) {
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    startActivity(new Intent(this, PrioScanner.class));
                    finish();
                    return;
                }

                startActivity(new Intent(this, SellTicketActivity.class));
                finish();
            }
        } else {
            // Detect a CompletedFragment, manually back stack
            Fragment fragment = fm.findFragmentById(R.id.mainContainer);
            // Leaving the pass fragment pops it and checks the Order item by hand, because a pop
            // does not notify the bottom navigation.
            if (fragment instanceof AddToPassCompletedFragment) {

                fm.popBackStack();

                bottomNavigationView.getMenu().findItem(R.id.bottomNavOrder).setChecked(true);

            } else {
                if (count > 0) {
                    fm.popBackStack();
                } else if (backstack > 0) {
                    getFragmentManager().popBackStack();
                }

                // Other fragments may have hidden the bottom navigation, so it is shown again
                // after any pop that is not from the pass fragment.
                bottomNavigationView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDialogSendMail(String address) {
        toEmailAddress = address;
    }

    @Override
    public void onCashierLoaded(Distributor.CashierSetting mCashierSetting) {
        super.onCashierLoaded(mCashierSetting);

        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null) {
            mCashierSetting = UserManager.getUser().getDistributorData().getCashierSetting();


        }

    }

    /**
     * Any earlier scans are discarded first. The dialog starts with isPassOnHolder true and an
     * empty list, cannot be cancelled, and reports through this activity's listener methods.
     */
    public void showAddToNewPassDialog() {
        if (addedPassList != null && addedPassList.size() > 0)
            addedPassList.clear();
        boolean isPassOnHolder = true;
        DialogFragment addToPassDialogFragment = AddToPassDialogFragment.newInstance(this, this, isPassOnHolder, new ArrayList<>());
        addToPassDialogFragment.setCancelable(false);
        addToPassDialogFragment.show(getFragmentManager(), getString(R.string.tag_add_to_new_pass_dialog));
    }

    /**
     * This confirm dialog is an androidx DialogFragment, so it goes to the support fragment
     * manager, while the other dialogs here use the platform manager.
     */
    public void showAddToNewPassConfirmDialog() {
        androidx.fragment.app.DialogFragment addToNewPassConfirmDialog = AddToNewPassConfirmDialog.newInstance(addedPassList);
        addToNewPassConfirmDialog.setCancelable(false);
        addToNewPassConfirmDialog.show(getSupportFragmentManager(), getString(R.string.tag_add_to_new_pass_scanned_dialog));
    }

    @Override
    public void onPrioPassAdded(String code) {
    }

    @Override
    public void onNewPrioPassAdded(String code) {
        // Each recorded pass carries the current order's payment method. The overload below also
        // stores the holder's first and last name.
        addedPassList.add(new PrioPass(code, OrderHandler.getCurrentOrder().getPayment().getMethod()));
    }

    @Override
    public void onNewPrioPassAdded(String code, String firstName, String lastName) {
        addedPassList.add(new PrioPass(code, firstName, lastName, OrderHandler.getCurrentOrder().getPayment().getMethod()));
    }

    @Override
    public boolean onCompleteAddingNewPasses(AppCompatActivity mActivity) {
        // Pops at most one entry per added pass and stops at an entry named "CART". The name is
        // read from the same platform manager that the pops go to.
        for (int i = 0; i < addedPassList.size(); i++) {
            // pop back stack entries until the cart entry is reached
            int count = getFragmentManager().getBackStackEntryCount();
            // Equivalent to count > 0. When the stack is empty, a pop is still requested.
            if (count - 1 != -1) {
                String canRemove = getFragmentManager().getBackStackEntryAt(count - 1).getName();
                if (canRemove != null && canRemove.equalsIgnoreCase("CART")) {
                    break;
                }
                getFragmentManager().popBackStack();

            } else {
                getFragmentManager().popBackStack();
            }

        }

        // The confirm dialog opens after the pops whether or not the "CART" entry was reached.
        showAddToNewPassConfirmDialog();
        return true;
    }

    @Override
    public boolean onCompleteAddingPasses(AppCompatActivity mCurrentActivity, boolean isFreshScan) {
        return false;
    }

    @Override
    public void onCompleteAddingNewPassesManually(AppCompatActivity mActivity) {

        // The order keeps its own copy of addedPassList, so a later clearScannedPasses or
        // new dialog leaves the order's passes as they are.
        OrderHandler.getCurrentOrder().setPrioPasses(new ArrayList<>(addedPassList));
    }

    @Override
    public void clearScannedPasses() {
        addedPassList.clear();
    }

    /**
     * Does nothing when the order is paid with an existing pass. For other payments except
     * credit/debit, the order id becomes the current millisecond count written as a decimal
     * string. Online, only the per-ticket quantity check runs. Offline, a JSON request is built
     * for that order id if the cart can be sold offline; otherwise a toast says to go online. Any
     * exception is printed and the dialog is left as it is.
     */
    @Override
    public void onDialogPositiveClick(AddToPassDialogFragment dialog) {
        if (OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {

            try {
                boolean isConnected = NetworkUtil.getConnectivityStatusString(this);
                JsonRequest jsonRequestCreator = new JsonRequest(this);
                long time = System.currentTimeMillis();
                if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                    OrderHandler.getCurrentOrder().setOrderId(time + "");
                }

                if (isConnected) {

                    TicketManager.getShoppingCart().getTotalQuantityPerTicket(isConnected);

                } else {
                    boolean canSellOffline = TicketManager.getShoppingCart().getTotalQuantityPerTicket(isConnected);

                    if (canSellOffline) {
                        jsonRequestCreator.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                    } else {
                        Toast.makeText(this, getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * The dialog is created non-cancelable, so it is made cancelable before its underlying dialog
     * is cancelled.
     */
    @Override
    public void onDialogNegativeClick(AddToPassDialogFragment dialog) {
        dialog.setCancelable(true);
        dialog.getDialog().cancel();
    }

    /**
     * Adds the Scanned Passes item at order 1 in the navigation group, since
     * setNavigationClickListener may have removed it, then selects it. Selecting it runs the
     * listener, which shows the pass fragment when the order has passes.
     */
    public void setOnNewPassValidated() {
        // add navigation item
        bottomNavigationView.getMenu().add(R.id.orderBottomNav, R.id.bottomNavScannedPasses, 1, R.string.scanned_passes);
        bottomNavigationView.getMenu().findItem(R.id.bottomNavScannedPasses).setIcon(R.drawable.ic_vector_ticket_holo_light);
        bottomNavigationView.setSelectedItemId(R.id.bottomNavScannedPasses);
    }

}
