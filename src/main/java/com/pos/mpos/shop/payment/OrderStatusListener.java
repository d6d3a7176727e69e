/*
 * Callbacks that a payment terminal reports outcomes to, with a shared decline dialog and two
 * concrete kinds. RefundListener and PaymentListener store their constructor's order in the shared
 * field and set its state for each outcome. They then defer to the base decline handling, which
 * reads that field when retry is pressed. PaymentListener also moves an approved sale on to
 * ticket-type selection. Its onCheckoutFinished places the order, either confirming third-party
 * tickets online or sending the order request through SellTicketActivity.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.CposPayBottomSheet;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Map;

public abstract class OrderStatusListener {
    public static final String TAG = OrderStatusListener.class.getSimpleName();
    /**
     * Assigned only in the two nested subclass constructors; the decline dialog's retry handler
     * reads it.
     */
    Order order;

    /**
     * Returns early for a null activity. Otherwise the message is the standard decline text plus
     * the reason on a new line when one is given. The Crashlytics line concatenates the reason
     * even when null, which appends the text null.
     */
    public void onPaymentDeclined(final AppCompatActivity activity, String reason, final Payment.PaymentMethod paymentMethod) {
        if (activity == null) return;
        String message = VenueApp.getAppContext().getString(R.string.payment_declined_message);
        if (reason != null)
            message += String.format("\n%s", reason);
        FirebaseCrashlytics.getInstance().log("6" + TAG + VenueApp.getAppContext().getString(R.string.payment_declined) + reason);
        CustomDialog dialog = CustomDialog.newInstance(VenueApp.getAppContext().getString(R.string.payment_declined), message,
                VenueApp.getAppContext().getString(R.string.alert_dialog_cancel),
                VenueApp.getAppContext().getString(R.string.payment_declined_try_again), false, new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        // Retry branches on the order's transaction flag. When set, payment
                        // restarts: a split payment reopens the in-app pay sheet only if the
                        // distributor enables in-app POS, and any other method first gets a fresh
                        // random order id. When not set, a refund starts with this listener cast
                        // to RefundListener.
                        if (order.isTransactionSuccess()) {
                            if (OrderHandler.getPaymentMethod() == OrderHandler.SPLIT_PAYMENT) {
                                if (UserManager.getUser().getDistributorSettings().isEnable_inApp_pos()) {
                                    BaseCheckoutBottomSheet checkoutDialogFragment = new CposPayBottomSheet();
                                    checkoutDialogFragment.show(activity.getSupportFragmentManager(), BaseCheckoutBottomSheet.TAG_CHECKOUT);
                                }

                            } else {
                                OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                                OrderHandler.getInstance().startPayment(paymentMethod, activity);
                            }

                        } else {
                            OrderHandler.getInstance().startRefund(activity, OrderHandler.getCurrentOrder(), (OrderStatusListener.RefundListener) OrderStatusListener.this);
                        }

                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {

                        // Looks up the same tag the dialog is shown under below, so the back stack
                        // is popped only when that dialog is registered.
                        Fragment fragment = activity.getFragmentManager().
                                findFragmentByTag(VenueApp.getAppContext().getString(R.string.tag_paymentdeclineddialog));
                        if (fragment != null) {
                            activity.getFragmentManager().popBackStack();
                        }
                        dialog.dismiss();
                    }
                }, activity, true, null);

        dialog.show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_paymentdeclineddialog));
    }

    public abstract void onPaymentApproved(final AppCompatActivity activity);

    /**
     * Approval only marks the order REFUNDED with no UI, so callers such as the cancel-order
     * dialog add their own follow-up after calling super.
     */
    public static abstract class RefundListener extends OrderStatusListener {
        public RefundListener(Order order) {
            this.order = order;
        }

        public void onPaymentApproved(final AppCompatActivity activity) {
            order.setOrderState(Order.OrderState.REFUNDED);
        }

        public void onPaymentDeclined(final AppCompatActivity activity, String s, Payment.PaymentMethod paymentMethod) {
            order.setOrderState(Order.OrderState.REFUND_FAILED);
            super.onPaymentDeclined(activity, s, paymentMethod);
        }

    }

    public static abstract class PaymentListener extends OrderStatusListener {
        public PaymentListener(Order order) {
            this.order = order;
        }

        @Override
        public void onPaymentApproved(final AppCompatActivity activity) {
            // After approval, the next screen depends on layout and POS point settings. With
            // settings present, SellTicketActivity checks ticket types online or offline according
            // to current connectivity. It receives null in multi-pane layouts and the new bottom
            // sheet otherwise. Without settings, the chooser is shown directly.
            order.setOrderState(Order.OrderState.APPROVED);
            OrderHandler.getCurrentOrder().getPayment().updatePayment();
            MyFireBaseAnalytics.sendPurchase(OrderHandler.getCurrentOrder());
            if (ThemeUtil.isMultiPane()) {
                if (UserManager.getUser().getPosPointSettingList() != null && UserManager.getUser().getPosPointSettingList().size() > 0) {
                    if (!NetworkUtil.getConnectivityStatusString(activity)) {
                        SellTicketActivity.checkTicketTypeOffline(activity, null);
                    } else {
                        SellTicketActivity.checkTicketType(activity, null);
                    }
                } else {
                    ChooseTicketTypeDialog newTicketDialog = ChooseTicketTypeDialog.newInstance();
                    newTicketDialog.show(activity.getFragmentManager(), null);
                }

            } else {

                BottomSheetDialogFragment newTicketBottomSheet = new ChooseTicketTypeBottomSheet();
                if (UserManager.getUser().getPosPointSettingList() != null && UserManager.getUser().getPosPointSettingList().size() > 0) {
                    if (!NetworkUtil.getConnectivityStatusString(activity)) {
                        SellTicketActivity.checkTicketTypeOffline(activity, newTicketBottomSheet);
                    } else {
                        SellTicketActivity.checkTicketType(activity, newTicketBottomSheet);
                    }
                } else {
                    newTicketBottomSheet.show(activity.getSupportFragmentManager(), "ChooseTicketTypeBottomSheet");
                }
            }
        }

        /**
         * Returns true and takes over navigation only when a pass list is given; the order is
         * marked APPROVED either way. Card and existing-pass payments keep their order id, and
         * other methods get a fresh random one before ADD_TO_EXISTING_PRIOPASS starts.
         */
        public boolean onPaymentValidAndPremium(final Activity activity, ArrayList<PrioPass> prioPassArrayList) {
            order.setOrderState(Order.OrderState.APPROVED);

            if (prioPassArrayList != null) {
                OrderHandler.getCurrentOrder().setPrioPasses(prioPassArrayList);
                if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                    OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                }
                SellTicketActivity.startOrderActivityWithTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS, NetworkUtil.getConnectivityStatusString(activity), activity);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPaymentDeclined(AppCompatActivity activity, String s, Payment.PaymentMethod paymentMethod) {
            order.setOrderState(Order.OrderState.DECLINED);
            super.onPaymentDeclined(activity, s, paymentMethod);
        }

        /**
         * The checkout-called flag makes this run once per checkout. It is set before any work and
         * reset only on the two offline refusals, so the user can retry. On the non-third-party
         * path the activity must be a SellTicketActivity.
         */
        public void onCheckoutFinished(final Activity activity) {
            order.setOrderState(Order.OrderState.APPROVED);
            if (!OrderHandler.isCheckoutCalled()) {
                OrderHandler.setCheckoutCalled(true);
                MyFireBaseAnalytics.sendTicketTypeSelected();
                boolean networkOnline = NetworkUtil.getConnectivityStatusString(activity);
                Map<String, Booking> bookingMap = TicketManager.getShoppingCart().getShoppingCartList();
                boolean hasThirdPartyTicket = false;
                // check whether the cart holds any third-party ticket
                for (Map.Entry<String, Booking> entry : bookingMap.entrySet()) {
                    Booking booking = entry.getValue();
                    // A booking counts as third-party when its details report third_party_ticket
                    // equal to 1; the first match ends the scan.
                    if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getThird_party_ticket() == 1 && booking.getTicket().getDetails().getPass_type() == 2)) {
                        hasThirdPartyTicket = true;
                        break;
                    }
                }
                if (hasThirdPartyTicket) {
                    // Third-party tickets are confirmed online through ApiHandler behind a
                    // full-screen progress dialog; offline, the sale is refused with a snackbar.
                    if (networkOnline) {
                        ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
                        progressBarDialog.showLoadingDialogFull(activity.getString(R.string.dialog_please_wait_confirming_tickets), activity.getString(R.string.progress_dialog_please_wait));
                        ApiHandler apiHandler = new ApiHandler(activity, OrderHandler.isCheckoutCalled(), OrderHandler.getInstance());
                        apiHandler.provideThirdPartyTicketsApiInstance(true).requestConfirmingThirdAprtyTickets(activity, activity.findViewById(R.id.mainContainer), progressBarDialog);
                    } else {
                        OrderHandler.setCheckoutCalled(false);
                        Snackbar.make(activity.findViewById(R.id.mainContainer), activity.getString(R.string.you_have_to_be_online_to_sell_ticket), Snackbar.LENGTH_SHORT).show();
                    }

                } else {
                    JsonRequest jsonRequest = new JsonRequest(activity);
                    if (OrderHandler.getPaymentMethod() != OrderHandler.CREDIT_DEBIT && OrderHandler.getPaymentMethod() != OrderHandler.EXISTING_PASS) {
                        OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                    }
                    // Online, the quantity check's result is ignored and the request is sent.
                    // Offline, it goes ahead only when getTotalQuantityPerTicket(false) returns
                    // true; otherwise a toast asks the user to go online.
                    if (networkOnline) {
                        TicketManager.getShoppingCart().getTotalQuantityPerTicket(networkOnline);
                        ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, false, activity);

                    } else {
                        if (TicketManager.getShoppingCart().getTotalQuantityPerTicket(networkOnline)) {
                            ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, networkOnline, activity);
                        } else {
                            OrderHandler.setCheckoutCalled(false);
                            Toast.makeText(activity, activity.getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
