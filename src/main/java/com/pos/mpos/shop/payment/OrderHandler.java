/*
 * Runs checkout for the current shopping cart. initNewPayment builds an order from the cart.
 * startPayment records the chosen payment method on it. proceedWithPayment then either opens the
 * matching checkout screen or approves the order at once through the order's payment listener. All
 * state is held in static fields shared by every caller: the current order, a list of started
 * orders, the last numeric payment code and the checkout flags. initNewPayment must therefore run
 * before startPayment, and finishOrder clears the current order afterwards. The class also starts
 * refunds, maps numeric payment codes to labels, and checks credit limits by adding the amounts of
 * orders saved offline in preferences to the current cart.
 */
package com.pos.mpos.shop.payment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.BuildConfig;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineListData;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.payment.checkout.PartnerDialog;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.CposPayBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.DebitCardBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.DirectPayBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.HotelBillBottomSheet;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.DebitCardAdyenFragment;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.DirectPayFragment;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.HotelBillFragment;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.utils.UpdateCheckOutCalled;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * A single lazily created instance serves as the listener for order submission and checkout
 * callbacks. Of these callbacks only isNotCalled changes any state.
 */
public class OrderHandler implements MyFireBaseFireStore.OrderDatabase.OrderSubmitListener,
        UpdateCheckOutCalled {
    public final static String TAG = "OrderHandler";
    /**
     * initNewPayment appends each new order here. finishOrder leaves the list as it is, so orders
     * stay after they are finished.
     */
    private static ArrayList<Order> allOrders = new ArrayList<>();

    /**
     * This is null until initNewPayment runs and again after finishOrder. startPayment and
     * proceedWithPayment dereference it without a null check, so an order must be started before
     * either is called.
     */
    private static Order currentOrder;
    /**
     * These are numeric payment codes used by setPaymentMethod and getPayMentName. The saved-order
     * filters compare them as strings, so VOUCHER is matched as "10" and INVOICE as "19". Some
     * codes share a value: CREDIT_DEBIT and THIRD_PARTY_TICKET are both 1, and CHANNEL_TYPE and
     * VOUCHER are both 10. getPayMentName therefore labels 1 as card and 10 as voucher.
     */
    public final static int EXISTING_PASS = 0;
    public final static int CREDIT_DEBIT = 1;
    public final static int THIRD_PARTY_TICKET = 1;
    public final static int CASH = 2;
    public final static int HOTEL_BILL = 3;
    public final static int SUM_UP_PAYMENT = 4;
    public final static int ADYEN_PAYMENT_DEBIT = 5;
    public final static int MOBILE_PIN = 6;
    public final static int MANUAL_PAYMENT = 8;
    public final static int CHANNEL_TYPE = 10;
    public final static int VOUCHER = 10;
    public final static int INDIRECT_CARD = 12;
    public final static int INVOICE = 19;
    public final static int SPLIT_PAYMENT = 9;
    public final static int PAYMENT_INTERNATIONAL_CODE = 9839;
    /**
     * Last code chosen in proceedWithPayment. startRefund reads the method of the order it is
     * given instead.
     */
    private static int PAYMENT_METHOD;
    public static final int CARD_TAB = 20;
    public static final int CASH_OUT = 15;
    public static final int DEBIT_CARD_TAB = 21;
    public static final int NETWORK_INTERNATIONAL_DEBIT = 28;
    public static final int CANCEL_TAB = 22;
    /**
     * This is the lowest cart total accepted by the debit card case of proceedWithPayment. A
     * smaller total shows a snackbar and opens no screen. The field is not final, so it can be
     * changed at run time.
     */
    public static int MINIMUM_DEBIT_AMOUNT = 1;

    /**
     * setCheckoutCalled sets this flag, and the isNotCalled callback resets it to false.
     */
    private static boolean isCheckoutCalled = false;
    private static boolean isMethodCalled = false;

    /**
     * finishOrder clears this map, so its entries last for one order only.
     */
    public static HashMap<String, HostAppGuestOrderModel> scannedPassWithGuestDetails = new HashMap<>();

    public static String tempPassKey = "newlyAdded";

    private OrderHandler() {
    }

    /**
     * The instance is created on the first call and reused after that. There is no locking around
     * the creation.
     */
    public static OrderHandler getInstance() {
        if (ourInstance == null)
            ourInstance = new OrderHandler();
        return ourInstance;
    }

    private static OrderHandler ourInstance;

    public static boolean isIsMethodCalled() {
        return isMethodCalled;
    }

    public static void setIsMethodCalled(boolean isMethodCalled) {
        OrderHandler.isMethodCalled = isMethodCalled;
    }

    public static Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * The merchant reference is the distributor name, a plus sign and the current time in the
     * merchant-reference date format. Outside LIVE mode, a plus sign and the server mode's enum
     * name are appended. For example, name "Museum" and formatted time T give "Museum+T" on LIVE.
     * The user must have distributor details, or the call fails before the order is stored.
     */
    public static Order initNewPayment(ShoppingCart shoppingCart) {
        currentOrder = new Order(shoppingCart);
        currentOrder.setMerchantReference(UserManager.getUser().getDistributorDetail().getName()
                + "+"
                + LocaleUtil.getDateFormatForMerchantReference().format(new Date())
                + ((BuildConfig.SERVER_MODE.equals(VenueApp.ServerMode.LIVE)) ? "" : "+" + BuildConfig.SERVER_MODE.name()));
        allOrders.add(currentOrder);
        return currentOrder;
    }

    /**
     * Only the current order and the scanned-pass map are reset; allOrders and the recorded
     * payment method keep their values.
     */
    public static void finishOrder() {

        currentOrder = null;
        scannedPassWithGuestDetails.clear();
    }

    public static ArrayList<Order> getAllOrders() {
        return allOrders;
    }

    /**
     * nextInt(89) returns 0 to 88, so adding 10 gives a two-digit number from 10 to 98. The suffix
     * therefore always adds exactly two characters. For example, a millisecond value 1234567 and a
     * draw of 5 give 15, so the id is "123456715".
     */
    public static String generateRandomOrderId() {
        Random random = new Random();
        int num = random.nextInt(89) + 10;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(LocaleUtil.getTimeZone(true));

        return String.valueOf(calendar.getTimeInMillis()) + num;
    }

    public static int getPaymentMethod() {
        return PAYMENT_METHOD;
    }

    public static void setPaymentMethod(int paymentMethod) {
        OrderHandler.PAYMENT_METHOD = paymentMethod;
    }

    public static boolean isCheckoutCalled() {
        return isCheckoutCalled;
    }

    public static void setCheckoutCalled(boolean checkoutCalled) {
        isCheckoutCalled = checkoutCalled;
    }

    @Override
    public void onOrderApproved(Order order) {

    }

    @Override
    public void onOrderSubmitted() {

    }

    @Override
    public void isCalled() {

    }

    /**
     * This is the only callback of this listener that acts. It resets the shared checkout flag so
     * that a later checkout can run.
     */
    @Override
    public void isNotCalled() {
        OrderHandler.setCheckoutCalled(false);
    }

    /**
     * Marks the order as not successful before any refund work. A refund API call is made only for
     * card payments (card debit or credit on the order, or split payment with a card part above 0)
     * on an Adyen terminal while online. Every other case is approved at once through the listener.
     */
    public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener listener){
        order.setRefundListener(listener);
        order.setTransactionSuccess(false);
        // In the split case the card amount is read from the order passed in. Double.parseDouble
        // throws if the card amount string is not numeric.
        Payment.PaymentMethod refundMethod = order.getPayment().getMethod();
        if (refundMethod == Payment.PaymentMethod.CARD_DEBIT || refundMethod == Payment.PaymentMethod.CARD_CREDIT
                || (refundMethod == Payment.PaymentMethod.SPLIT_PAYMENT
                && Double.parseDouble(order.getSplitPayment().getCard_amount()) > 0)) {

            // The terminal is looked up only for card refunds. A missing terminal, or one whose
            // name differs from the adyenpayment_name string when compared ignoring case, takes
            // the else branch and is approved without a refund call.
            PaymentTerminal terminal = PaymentTerminalUtil
                    .getCurrentPaymentTerminal(activity);

            if ((terminal != null)
                    && terminal.getName().equalsIgnoreCase
                    (activity.getString(R.string.adyenpayment_name))) {
                if (NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext())) {
                    // The loading dialog is created here and handed to the refund request together
                    // with the order and the listener, which then carry the outcome of the refund.
                    ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
                    progressBarDialog.showLoadingDialogFull(activity.getString(R.string.dialog_refunding_payment),
                            activity.getString(R.string.progress_dialog_please_wait));

                    new ApiHandler(activity).provideRefundApi().requestRefundAmount(progressBarDialog,
                            null, null, false
                            , false, null, null, activity, order, listener);
                } else {
                    // With an Adyen terminal and no network, only this toast appears. The listener
                    // is not called, so the refund is neither sent nor approved, and the order
                    // stays marked as not successful.
                    Toast.makeText(activity, activity.getString(R.string.online_alert), Toast.LENGTH_SHORT).show();
                }


            } else {
                listener.onPaymentApproved(activity);

            }
        } else {
            listener.onPaymentApproved(activity);
        }
    }
    /**
     * This overload replays the method already set on the current order's payment. It runs the
     * same flow as choosing that method again.
     */
    public void startPayment(
                             AppCompatActivity activity) {
        startPayment(currentOrder.getPayment().getMethod(),
                 activity);
    }

    public void startPayment(Payment.PaymentMethod paymentMethod,
                             AppCompatActivity activity) {
          // The order is marked successful before any screen opens. startRefund later sets this
          // flag back to false.
          getCurrentOrder().setTransactionSuccess(true);
        getCurrentOrder().getPayment().setMethod(paymentMethod);
        // For split payments, half the total is due first. For example, a total of 25.50 gives
        // 12.75. Dividing by 2 always gives a finite decimal, so BigDecimal.divide without a
        // rounding mode does not throw here. The half passes through a double before it is wrapped
        // in a new BigDecimal.
        if (getCurrentOrder().getPayment().isSplitPayment()) {
            getCurrentOrder().getPayment().setCurrentAmountToBePaid(new BigDecimal(getCurrentOrder().getPayment().getTotal().
                    divide(new BigDecimal(2)).doubleValue()));
            proceedWithPayment(
                    activity);
        } else {
            proceedWithPayment(activity);
        }

    }

    /**
     * This returns true only when cashier settings exist and their show-guide flag equals
     * LoginPrioDataModal.TAG_SUCCESS. In-app POS cases use it to choose the CposPay sheet over
     * immediate approval.
     */
    private boolean showGuides() {
        return UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() == LoginPrioDataModal.TAG_SUCCESS;
    }

    /**
     * The current order's enum method picks the flow. Each case records a numeric code through
     * setPaymentMethod, using this class's int constants and not the enum, and then does one of
     * three things. It shows a bottom sheet or dialog, adds a fragment replace to the shared
     * transaction, or calls the order's payment listener with onPaymentApproved. A case that
     * breaks reaches the commit at the end, while a case that returns skips it.
     */
    private void proceedWithPayment(
                                    final AppCompatActivity activity) {
        boolean isMultiPane = ThemeUtil.isMultiPane();
        // In a single-pane SellTicketActivity, an open FAB sheet is hidden before any checkout
        // screen is shown.
        if (activity instanceof SellTicketActivity && !isMultiPane) {
            SellTicketActivity sellTicketActivity = (SellTicketActivity) activity;
            if (sellTicketActivity.getMaterialSheetFab() != null
                    && sellTicketActivity.getMaterialSheetFab().isSheetVisible()) {
                sellTicketActivity.getMaterialSheetFab().hideSheet();
            }
        }
        getCurrentOrder().getItems().prepareTicketTypeList();
        FragmentManager fragmentManager = activity.getFragmentManager();
        // One transaction is begun for the whole call. Cases only add replace steps to it, and the
        // commit happens after the switch. currentFragment lets multi-pane cases skip a replace
        // when a fragment of the same class already fills mainContainer.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.mainContainer);

        // The begin-checkout event is sent before the method is examined. Cases that stop early,
        // such as a card total below the minimum, still record it.
        MyFireBaseAnalytics.sendBeginCheckout(currentOrder);


        // noguides is not simply the opposite of showGuides, because it is also true when the
        // guide list is null or empty. With the show-guide flag on but no guides, showGuides
        // returns true and noguides is also true.
        boolean noguides = UserManager.getUser().getDistributorData().getCashierSetting() == null ||
                UserManager.getUser().getDistributorData().getCashierSetting().getShow_guide_reference() != LoginPrioDataModal.TAG_SUCCESS
                || UserManager.getUser().getDistributorData().getGuides() == null ||
                UserManager.getUser().getDistributorData().getGuides().size() <= 0;


        // Split payment details are cleared on every call, before the method is known, including
        // for the SPLIT_PAYMENT case itself.
        getCurrentOrder().setSplitPayment(null);
        switch (currentOrder.getPayment().getMethod()) {

            // The split payment screen exists only with in-app POS. Without in-app POS nothing is
            // shown, but the break still commits the transaction.
            case SPLIT_PAYMENT:
                setPaymentMethod(SPLIT_PAYMENT);
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos())
                    new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                break;
            case HOTEL_BILL:
                setPaymentMethod(HOTEL_BILL);
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                    if(showGuides())
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    else
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    break;
                }

                // Returning when a HotelBillFragment is already shown also skips the back stack
                // entry and the commit.
                if (isMultiPane) {
                    if (currentFragment instanceof HotelBillFragment)
                        return;
                    fragmentTransaction.replace(R.id.mainContainer, new HotelBillFragment(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                } else {
                    HotelBillBottomSheet hotelBillBottomSheet = new HotelBillBottomSheet();
                    hotelBillBottomSheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                }

                break;
            case INVOICE:
                setPaymentMethod(INVOICE);
                // A partner picked in the scanner's voucher exception flow is copied onto the
                // order before any screen decision is made.
                if(PrioScannerFragment.VoucherException.voucherException && getCurrentOrder() != null) {
                    getCurrentOrder().setPartner(PrioScannerFragment.VoucherException.selectedPartner);
                }
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {


                    if(showGuides())
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    else
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    break;
                }

                // Without guides, invoice orders need no input and are approved at once.
                if(noguides) {
                    getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    break;
                }else
                    if (!NetworkUtil.getConnectivityStatusString(activity)) {
                        if (UserManager.getUser().getDistributorData().getDistributorSettings().isBooking_details_popup()) {
                            if (isMultiPane) {
                                if (currentFragment instanceof DirectPayFragment)
                                    return;
                                Fragment directPayFragment = new DirectPayFragment();
                                fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                                break;
                            }
                            DirectPayBottomSheet directPayBottomSheet = new DirectPayBottomSheet();
                            directPayBottomSheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                            break;
                        }
                    }
                    else {
                        // When online and guides exist, the DirectPay screen always opens, as a
                        // fragment in multi-pane layout or as a bottom sheet otherwise.
                        if (isMultiPane) {
                            if (currentFragment instanceof DirectPayFragment)
                                return;
                            Fragment indirectPayFragment = new DirectPayFragment();
                            fragmentTransaction.replace(R.id.mainContainer, indirectPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                            break;
                        }
                        DirectPayBottomSheet directPayBottomSheet = new DirectPayBottomSheet();
                        directPayBottomSheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        break;
                    }

                // This is reached only when offline with the booking-details popup switched off.
                getCurrentOrder().getPaymentListener().onPaymentApproved(activity);

                break;
            case VOUCHER:
                setPaymentMethod(VOUCHER);
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                    if(showGuides())
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    else
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    break;
                }

                // When supplier partners exist, PartnerDialog opens with the same arguments in
                // both layouts, passing this handler and noguides. None of the DirectPay logic
                // below runs in that case.
                if (UserManager.getUser().getDistributorData().getSupplierPartners() != null && UserManager.getUser().getDistributorData().getSupplierPartners().size() > 0)
                {
                    if (isMultiPane) {
                        PartnerDialog partnerDialog = new PartnerDialog();
                        partnerDialog.showPartnerDialog(this, activity,
                             noguides,false,null,"");
                        break;
                    } else {
                        PartnerDialog partnerDialog = new PartnerDialog();
                        partnerDialog.showPartnerDialog(this, activity,
                         noguides,false,null,"");
                        break;
                    }
                }

                // This follows the same rules as the invoice case: without guides, approve;
                // offline with the popup on, or online, open DirectPay; offline with the popup
                // off, approve below.
                if(noguides) {
                    getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    break;
                }else
                if (!NetworkUtil.getConnectivityStatusString(activity)) {
                    if (UserManager.getUser().getDistributorData().getDistributorSettings().isBooking_details_popup()) {
                        if (isMultiPane) {
                            if (currentFragment instanceof DirectPayFragment)
                                return;
                            Fragment directPayFragment = new DirectPayFragment();
                            fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                            break;
                        }
                        DirectPayBottomSheet directPayBottomSheet = new DirectPayBottomSheet();
                        directPayBottomSheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        break;
                    }
                }
                else {
                    if (isMultiPane) {
                        if (currentFragment instanceof DirectPayFragment)
                            return;
                        Fragment indirectPayFragment = new DirectPayFragment();
                        fragmentTransaction.replace(R.id.mainContainer, indirectPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        break;
                    }
                    DirectPayBottomSheet directPayBottomSheet = new DirectPayBottomSheet();
                    directPayBottomSheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    break;
                }

                getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                break;
            // The else below belongs to the outer in-app POS check, because the inner if already
            // has its own else. Without in-app POS, the shared directOrIndirectPayment logic
            // decides.
            case INDIRECT_CARD:
                setPaymentMethod(INDIRECT_CARD);
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos())
                    if(showGuides())
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    else
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);

                else {
                    directOrIndirectPayment(null, noguides, fragmentTransaction, currentFragment, isMultiPane, activity);
                }
                break;
            // Direct pay is recorded with the CASH code.
            case DIRECT_PAY:
                setPaymentMethod(CASH);
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos())
                    if(showGuides())
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                    else
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);


                else {
                    directOrIndirectPayment(null, noguides, fragmentTransaction,
                            currentFragment, isMultiPane, activity);
                }

                break;
            case CARD_CREDIT:
                // A credit card total below 1 stops here with a snackbar, and the return skips the
                // commit. Otherwise the case records CREDIT_DEBIT and shows a toast but opens no
                // screen.
                if (TicketManager.getShoppingCart().getTotalPrice() < 1) {
                    Snackbar.make(activity.findViewById(R.id.mainContainer)
                            , activity.getString(R.string.you_can_select_other_payment_option_to_do_this_price)
                            , Snackbar.LENGTH_SHORT).show();
                    return;
                }
                setPaymentMethod(OrderHandler.CREDIT_DEBIT);
                Toast.makeText(VenueApp.getAppContext(), "NOT AVAILABLE!", Toast.LENGTH_SHORT).show();
                break;

            // The existing-pass dialog opens in every layout and under every setting, with no
            // guide or network check.
            case EXISTING_PRIOPASS:
                setPaymentMethod(EXISTING_PASS);
                showAddToExistingPassDialog(activity);
                break;
            case CARD_DEBIT:
                // For example, a cart total of 0.50 with the minimum at 1 shows the snackbar and
                // returns before any screen or commit.
                if (TicketManager.getShoppingCart().getTotalPrice() < MINIMUM_DEBIT_AMOUNT) {
                    Snackbar.make(activity.findViewById(R.id.mainContainer)
                            , activity.getString(R.string.you_can_select_other_payment_option_to_do_this_price)
                            , Snackbar.LENGTH_SHORT).show();
                    return;
                }
                setPaymentMethod(CREDIT_DEBIT);
                // With in-app POS, the guide sheet takes priority over the debit card sheet.
                // Multi-pane layout is not consulted on this path.
                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                    // check if guide
                    if (showGuides()) {
                        new CposPayBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    } else {
                        new DebitCardBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    }
                    break;
                }
                else if (isMultiPane) {
                    // Only the multi-pane layout without in-app POS uses the fragment replace,
                    // with an open transition, so the commit below shows DebitCardAdyenFragment.
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.replace(R.id.mainContainer, new DebitCardAdyenFragment(),
                            BaseCheckoutBottomSheet.TAG_CHECKOUT);
                } else {
                    new DebitCardBottomSheet().show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                }

                break;
            default:
                return;
        }
        // Every case that breaks reaches these lines, so the transaction gets a back stack entry
        // and is committed whether or not a case added a replace to it. commitAllowingStateLoss
        // still commits when the activity has already saved its state.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * The DirectPay screen is a fragment added to the caller's transaction in multi-pane layout,
     * or a bottom sheet otherwise. Two cases approve at once instead: offline with the
     * booking-details popup off, and online without guides while the network check still passes.
     * The caller commits any replace made here.
     */
    private void directOrIndirectPayment(BottomSheetDialogFragment directPayBottomSheet, boolean noguides, FragmentTransaction fragmentTransaction, Fragment currentFragment, boolean isMultiPane, AppCompatActivity activity) {
        if (!NetworkUtil.getConnectivityStatusString(activity))
        {
            if (UserManager.getUser().getDistributorData().getDistributorSettings().isBooking_details_popup()) {
                if (noguides) {
                    // This branch is entered only after a failed connectivity check. Approval
                    // happens here only if the network has come back between the two checks.
                    if(NetworkUtil.getConnectivityStatusString(activity)) {
                        getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                        return;
                    }
                    if (isMultiPane) {
                        if (!(currentFragment instanceof DirectPayFragment)) {
                            Fragment directPayFragment = new DirectPayFragment();
                            fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        }
                    } else {
                        DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                        directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                    }

                } else {
                    // In this offline branch, both the simple POS type and any other type open the
                    // same DirectPay screen.
                    if (UserManager.getUser().getDistributorData().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE) {
                        if (isMultiPane) {
                            if (!(currentFragment instanceof DirectPayFragment)) {
                                Fragment directPayFragment = new DirectPayFragment();
                                fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                            }
                        } else {
                            DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                            directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                        }

                    } else {
                        if (isMultiPane) {
                            if (!(currentFragment instanceof DirectPayFragment)) {
                                Fragment directPayFragment = new DirectPayFragment();
                                fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                            }
                        } else {
                            DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                            directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                        }

                    }

                }
            } else {
                getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
            }


        } else {
            // When online without guides, the second connectivity check normally passes and the
            // order is approved. The DirectPay screen opens only if the network drops between the
            // two checks.
            if (noguides) {
                if(NetworkUtil.getConnectivityStatusString(activity)) {
                    getCurrentOrder().getPaymentListener().onPaymentApproved(activity);
                    return;
                }
                if (isMultiPane) {
                    if (!(currentFragment instanceof DirectPayFragment)) {
                        Fragment indirectPayFragment = new DirectPayFragment();
                        fragmentTransaction.replace(R.id.mainContainer, indirectPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                    }

                } else {
                    DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                    directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                }
            } else {
                // As in the offline branch, either POS type leads to the same DirectPay screen
                // here.
                if (UserManager.getUser().getDistributorData().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE) {
                    if (isMultiPane) {
                        if (!(currentFragment instanceof DirectPayFragment)) {
                            Fragment directPayFragment = new DirectPayFragment();
                            fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        }
                    } else {
                        DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                        directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                    }

                } else {
                    if (isMultiPane) {
                        if (!(currentFragment instanceof DirectPayFragment)) {
                            Fragment directPayFragment = new DirectPayFragment();
                            fragmentTransaction.replace(R.id.mainContainer, directPayFragment, BaseCheckoutBottomSheet.TAG_CHECKOUT);
                        }
                    } else {
                        DirectPayBottomSheet directPaySheet = new DirectPayBottomSheet();
                        directPaySheet.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);

                    }

                }
            }
        }
    }

    /**
     * The label comes from app string resources. CASH and CASH_OUT both map to the cash label.
     * ADYEN_PAYMENT_DEBIT, NETWORK_INTERNATIONAL_DEBIT and SUM_UP_PAYMENT each map to their own
     * debit card label.
     */
    public static String getPayMentName(int paymentMethodName) {
        String paymentMethod;
        switch (paymentMethodName) {
            case OrderHandler.MANUAL_PAYMENT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.manual_payment);
                break;
            case OrderHandler.CREDIT_DEBIT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.card);
                break;
            case OrderHandler.HOTEL_BILL:
                paymentMethod = VenueApp.getAppContext().getString(R.string.direct);
                break;
            case OrderHandler.ADYEN_PAYMENT_DEBIT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.debit_card_adyen);
                break;
            case OrderHandler.NETWORK_INTERNATIONAL_DEBIT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.debit_card_ni);
                break;
            case OrderHandler.CASH:
                paymentMethod = VenueApp.getAppContext().getString(R.string.cash);
                break;
            case OrderHandler.INDIRECT_CARD:
                paymentMethod = VenueApp.getAppContext().getString(R.string.indirect_card);
                break;
            case OrderHandler.CASH_OUT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.cash);
                break;
            case OrderHandler.INVOICE:
                paymentMethod = VenueApp.getAppContext().getString(R.string.title_invoice);
                break;
            case OrderHandler.SUM_UP_PAYMENT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.debit_card_sum_up);
                break;
            case OrderHandler.VOUCHER:
                paymentMethod = VenueApp.getAppContext().getString(R.string.voucher);
                break;
            case OrderHandler.SPLIT_PAYMENT:
                paymentMethod = VenueApp.getAppContext().getString(R.string.split_payment);
                break;
            default:
                // Any code without a case, such as EXISTING_PASS (0) or MOBILE_PIN (6), gives an
                // empty string.
                paymentMethod = "";
        }
        return paymentMethod;
    }

    /**
     * Returns false when no credit limit details exist. Otherwise it is true only when used and
     * trigger are above 0, price is 0 or more and used >= trigger + pending + price. For example, used
     * 1000, trigger 500, pending 300 and price 150 give 1000 >= 950, which is true. A toast is
     * shown only when canCheckOut is set.
     */
    public static boolean checkDistributorAmountExceed(boolean canCheckOut, Context context,final double price){

        User user = UserManager.getUser();
        // A missing user, missing distributor settings or missing credit limit details all mean
        // the limit is treated as not reached.
        if (! (user != null && UserManager.getUser().getDistributorSettings() != null
                && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null)){
            return false;

        }else{
            double trigger_amount = UserManager.getUser().getDistributorSettings().getCredit_limit_details().getTrigger_amount();
            double used_limit = UserManager.getUser().getDistributorSettings().getCredit_limit_details().getUsed_limit();
            // The pending amount comes from getAmountForDistributor, which already includes the
            // whole cart total. The price argument is therefore added on top of the cart.
            if (used_limit > 0
                    && trigger_amount > 0
                    && price >= 0
                    && used_limit >= (trigger_amount + OrderHandler.getAmountForDistributor(context) + price)) {
                if (canCheckOut)
                    Toast.makeText(context, context.getString(R.string.limit_exceeded_distributor), Toast.LENGTH_LONG).show();
                return true;
            }
            return false;
        }
    }

    public static boolean checkAllSupplierAmountExceed(Context context) {
        // check limit for each suppliers on shopping cart
        ArrayList<String> exceedSuppliersName = new ArrayList<>();
        // A null or empty cart skips the loop and returns false without a toast.
        if (TicketManager.getShoppingCart() != null
                && TicketManager.getShoppingCart().getShoppingCartList() != null
                && TicketManager.getShoppingCart().getShoppingCartList().size()>0){
            for(Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()){
                // Each booking is checked against its own reseller with no added amount. A name is
                // collected for every booking that fails, so two failing bookings of one reseller
                // list their venue name twice.
                if (OrderHandler.checkSupplierAmountExceed(false, context, 0, booking.getTicket().getDetails().getReseller_id())){
                    exceedSuppliersName.add(booking.getTicket().getDetails().getVenue_name());
                }
            }
        }
        // check for list of suppliers (if empty then return false else true
        if (exceedSuppliersName.size() == 0) return false;
        // The failing venue names are joined with commas and placed between the limit-exceeded
        // text and the proceed-and-contact-admin text in one long toast.
        Toast.makeText(context, context.getString(R.string.limit_exceeded) + TextUtils.join(",", exceedSuppliersName) + context.getString(R.string.proceed_with_payment_and_contact_admin), Toast.LENGTH_LONG).show();

        return true;
    }

    public static boolean checkSupplierAmountExceed(boolean canCheckOut, Context context, final double newAddedAmount, long resellerId){
        boolean isHigherthanTriggerLimit = false;
        Distributor.ResellerSettings resellerSettings = UserManager.getResellerSettings();
        // The reseller's credit details are looked up by the id written as a decimal string. A
        // reseller without an entry is treated as within its limit.
        if (! (resellerSettings != null
                && UserManager.getResellerSettings().getResellerCreditDetails() .containsKey(String.valueOf(resellerId)))){
            return false;

        }else{
            Distributor.ResellerSettings.Settings settings = UserManager.getResellerSettings().getResellerCreditDetails().get(
                    String.valueOf(resellerId));
            double trigger_amount = settings.getCredit_limit_details().getTrigger_amount();
            double used_limit = settings.getCredit_limit_details().getUsed_limit();
            // For example, used 800, trigger 400, a pending reseller amount of 300 and
            // newAddedAmount 50 give 800 >= 750, so the result is true. A negative newAddedAmount
            // always gives false.
            if (used_limit > 0
                    && trigger_amount > 0
                    && newAddedAmount >= 0
                    && used_limit >= (trigger_amount + OrderHandler.getResellerAmount(context, resellerId) + newAddedAmount)) {
                if (canCheckOut)
                    Toast.makeText(context, context.getString(R.string.limit_exceeded_admin), Toast.LENGTH_LONG).show();
                isHigherthanTriggerLimit = true;
            }
        }
        return isHigherthanTriggerLimit;
    }

    /**
     * This method will calculate reseller amount from already stored amount plus newly added amount
     */
    public static double getResellerAmount(Context context, long newAddedResellerId) {
        // check already presented amount of other suppliers and add with newly added same reseller id
        double oldAmount = 0;

        // Saved offline orders are read from preferences under the ConfirmedOrderOfflineRequest
        // key, with null when nothing is stored.
        ConfirmedOrderOfflineRequest offlineRequest = Prefs.with(context).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);

        if (offlineRequest == null || offlineRequest.getSavedOrderList() == null || offlineRequest.getSavedOrderList().size() <= 0) {
            oldAmount = 0;
        }else {
            for (OfflineListData offlineListData : offlineRequest.getSavedOrderList()) {

                offlineListData.getRequestModel();

                if (offlineListData.getRequestModel() == null) {
                    continue;
                }
                // voucher and invoice orders are skipped
                if (offlineListData.getRequestModel().getPayment_method().equalsIgnoreCase(String.valueOf(VOUCHER)) || offlineListData.getRequestModel().getPayment_method().equalsIgnoreCase(String.valueOf(INVOICE))) {
                    continue;
                }

                if (offlineListData.getBookingData() == null || offlineListData.getBookingData().size() <= 0) {
                    continue;
                }

                for (OfflineListData.BookingData bookingData : offlineListData.getBookingData()) {
                    // Only bookings whose reseller id equals the one asked for are counted from
                    // the saved orders.
                    if (!(bookingData.getResellerId() == newAddedResellerId)) {
                        continue;
                    }
                    // Per booking, each type adds count times price after discount plus its extra
                    // option counts times prices, and the cashier discount per type is summed
                    // apart. For example, 2 at 15 plus one option at 5 with a discount of 3 adds
                    // 32.
                    double normalAddedPrice = 0;
                    double discountedPrice = 0;
                    for (int bookingTypePos = 0; bookingTypePos < bookingData.getBookingDetails().size(); bookingTypePos++) {
                        normalAddedPrice = normalAddedPrice + bookingData.getBookingDetails().get(bookingTypePos).getCount() * bookingData.getBookingDetails().get(bookingTypePos).getPrice_after_discount();
                        discountedPrice = discountedPrice + bookingData.getBookingDetails().get(bookingTypePos).getCashierDiscountPerTypeAmount();

                        // extra options
                        for (int optionsTypePos = 0; optionsTypePos < bookingData.getBookingDetails().get(bookingTypePos).getExtra_options().size(); optionsTypePos++) {
                            for (int optionItemPos = 0; optionItemPos < bookingData.getBookingDetails().get(bookingTypePos).getExtra_options().get(optionsTypePos).getOptions().size(); optionItemPos++) {
                                normalAddedPrice = normalAddedPrice + (bookingData.getBookingDetails().get(bookingTypePos).getExtra_options().get(optionsTypePos).getOptions().get(optionItemPos).getCount() * bookingData.getBookingDetails().get(bookingTypePos).getExtra_options().get(
                                        optionsTypePos).getOptions().get(optionItemPos).getPrice());
                            }
                        }
                    }

                    // per ticket
                    // extra options
                    for (int optionsTypePos = 0; optionsTypePos < bookingData.getTicketExtraOptions().size(); optionsTypePos++) {
                        for (int optionItemPos = 0; optionItemPos < bookingData.getTicketExtraOptions().get(optionsTypePos).getOptions().size(); optionItemPos++) {
                            normalAddedPrice = normalAddedPrice + (bookingData.getTicketExtraOptions().get(optionsTypePos).getOptions().get(optionItemPos).getCount() * bookingData.getTicketExtraOptions().get(optionsTypePos).getOptions().get(optionItemPos).getPrice());
                        }
                    }
                    // The booking's net value, list price minus cashier discount, is added to the
                    // running saved-order total.
                    oldAmount = oldAmount + (normalAddedPrice - discountedPrice);
                }
            }
        }

        double normalAddedPrice = 0;
        double discountedPrice = 0;

        // With a null or empty cart, only the saved offline amount is returned.
        if (!(TicketManager.getShoppingCart() != null
                && TicketManager.getShoppingCart().getShoppingCartList() != null
                && TicketManager.getShoppingCart().getShoppingCartList().size()>0)){
            return oldAmount; // if no any amount added than calculate only oldAmount
        }
        // Unlike the saved-order loop, this loop adds every booking in the cart, whatever its
        // reseller, using the same per-type and per-ticket pricing.
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            double perTypetotalPrice = 0;
            double perTypetotalDiscount = 0;

            // for each booking type
            for (int bookingTypePos = 0; bookingTypePos < booking.getBookingType().getBookingDetails().size(); bookingTypePos++) {
                perTypetotalPrice = perTypetotalPrice + booking.getBookingType().getBookingDetails().get(bookingTypePos).getCount() * booking.getBookingType().getBookingDetails().get(bookingTypePos).getPrice_after_discount();
                perTypetotalDiscount = perTypetotalDiscount + booking.getBookingType().getBookingDetails().get(bookingTypePos).getCashierDiscountPerTypeAmount();

                // extra options
                for (int optionsTypePos = 0; optionsTypePos < booking.getBookingType().getBookingDetails().get(bookingTypePos).getExtra_options().size(); optionsTypePos++) {
                    for (int optionItemPos = 0; optionItemPos < booking.getBookingType().getBookingDetails().get(bookingTypePos).getExtra_options().get(optionsTypePos).getOptions().size(); optionItemPos++) {
                        perTypetotalPrice = perTypetotalPrice + (booking.getBookingType().getBookingDetails().get(bookingTypePos).getExtra_options().get(optionsTypePos).getOptions().get(optionItemPos).getCount() * booking.getBookingType().getBookingDetails().get(bookingTypePos).getExtra_options().get(
                                optionsTypePos).getOptions().get(optionItemPos).getPrice());
                    }
                }
            }

            // per ticket
            // extra options
            for (int optionsTypePos = 0; optionsTypePos < booking.getPer_ticket_extra_options().size(); optionsTypePos++) {
                for (int optionItemPos = 0; optionItemPos < booking.getPer_ticket_extra_options().get(optionsTypePos).getOptions().size(); optionItemPos++) {
                    perTypetotalPrice = perTypetotalPrice + (booking.getPer_ticket_extra_options().get(optionsTypePos).getOptions().get(optionItemPos).getCount() * booking.getPer_ticket_extra_options().get(optionsTypePos).getOptions().get(optionItemPos).getPrice());
                }
            }

            normalAddedPrice = normalAddedPrice + perTypetotalPrice;
            discountedPrice = discountedPrice + perTypetotalDiscount;

        }

        // The result is the saved offline amount plus the cart's net value, list price minus
        // cashier discounts.
        return oldAmount + (normalAddedPrice - discountedPrice);
    }

    public static double getAmountForDistributor(Context context) {
        double total = 0;
        // This uses the same preference key as getResellerAmount, but it sums each saved order's
        // actual sale amount instead of pricing its bookings.
        ConfirmedOrderOfflineRequest offlineRequest = Prefs.with(context).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);
        if (offlineRequest != null
                && offlineRequest.getSavedOrderList() != null
                && offlineRequest.getSavedOrderList().size()>0){
            // calculate each offline mode added orders
            for (OfflineListData offlineListData : offlineRequest.getSavedOrderList()) {
                // voucher and invoice orders are skipped
                if (offlineListData.getRequestModel() == null) {
                    continue;
                }
                // The payment method is stored as text, so it is compared with the codes written
                // as strings, "10" for VOUCHER and "19" for INVOICE.
                if (offlineListData.getRequestModel().getPayment_method().equalsIgnoreCase(String.valueOf(VOUCHER)) || offlineListData.getRequestModel().getPayment_method().equalsIgnoreCase(String.valueOf(INVOICE))) {
                    continue;
                }
                total = total + offlineListData.getRequestModel().getActual_amount_sale();

            }
        }

        // Any exception while reading the cart, such as a null cart, is caught and printed. The
        // saved offline total is then returned without a cart amount.
        try {
            total = total+TicketManager.getShoppingCart().getTotalPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    // Open Add existing PRIO Pass Dialog
    private void showAddToExistingPassDialog(AppCompatActivity activity) {
        // The PrioPassHandler singleton fills both handler arguments of the dialog. The dialog is
        // shown through the platform fragment manager under the tag_add_to_existing_pass_dialog
        // string.
        DialogFragment addToPassDialog = AddToPassDialogFragment.newInstance(PrioPassHandler.getInstance(), PrioPassHandler.getInstance(), false, new ArrayList<>());
        addToPassDialog.show(activity.getFragmentManager(), activity.getString(R.string.tag_add_to_existing_pass_dialog));
    }
}
