/*
 * Sets up the checkout payment buttons for a SellTicketActivity. setPaymentMethods hides all five
 * buttons, then shows each one the distributor's payment options allow. Direct pay for cash is
 * shown even offline; credit, debit, bill and add-to-pass appear only online. Every shown button
 * gets a wrapper listener that first runs the caller's listener, then maps the clicked view id to
 * a payment method and starts it on the OrderHandler singleton.
 */
package com.pos.mpos.shop.ticketlisting;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.utils.NetworkUtil;

public class Common {


    /**
     * Two id sets are recognised: the bottom-sheet ids and the inline button ids, both mapped to
     * the same payment methods. The caller's listener always runs first, even for an id in neither
     * set, which then shows a generic error toast.
     */
    private static View.OnClickListener getOnClickListener(final SellTicketActivity fragmentActivity, final View.OnClickListener onClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                switch (view.getId()) {
                    case R.id.sheetPayCardCredit:
                        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_CREDIT, fragmentActivity);
                        break;
                    case R.id.sheetPayCardDebit:
                        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_DEBIT, fragmentActivity);
                        break;
                    case R.id.sheetDirectPay:
                        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, fragmentActivity);
                        break;
                    case R.id.sheetPayHotelBill:
                        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.HOTEL_BILL, fragmentActivity);
                        break;
                    case R.id.sheetAddToPass:
                        // disable add to pass, if there are barcode tickets or third party tickets in shopping cart:
                        if (!TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            // When the cart holds such tickets nothing more happens: no payment,
                            // no message, only the caller's listener has run.
                            OrderHandler.getInstance().startPayment(Payment.PaymentMethod.EXISTING_PRIOPASS, fragmentActivity);
                            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                        }
                        break;
                    default:
                        // Handles the inline pay buttons; ids not matched here reach the error
                        // toast.
                        switch (view.getId()) {
                            case R.id.payCredit:
                                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_CREDIT, fragmentActivity);
                                break;
                            case R.id.payDebitCard:
                                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.CARD_DEBIT, fragmentActivity);
                                break;
                            case R.id.payDirect:
                                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, fragmentActivity);
                                break;
                            case R.id.payHotelBill:
                                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.HOTEL_BILL, fragmentActivity);
                                break;
                            case R.id.payAddToPass:
                                // disable add to pass, if there are barcode tickets or third party tickets in shopping cart:
                                if (!TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                                    OrderHandler.getInstance().startPayment(Payment.PaymentMethod.EXISTING_PRIOPASS, fragmentActivity);
                                    OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                                }
                                break;
                            default:
                                Toast.makeText(fragmentActivity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        break;
                }

            }
        };
    }

    public static void setPaymentMethods(SellTicketActivity fragmentActivity, View.OnClickListener onClickListener,
            Button addToPassButton, Button creditButton, Button directPayButton, Button hotelBillButton,
            Button debitButton) {

        // Everything is hidden first, so a repeated call reflects the current options and
        // connectivity rather than an earlier call's state.
        addToPassButton.setVisibility(View.GONE);
        creditButton.setVisibility(View.GONE);
        directPayButton.setVisibility(View.GONE);
        hotelBillButton.setVisibility(View.GONE);
        debitButton.setVisibility(View.GONE);


        // Reset on each call because the offline branch below may have changed the label before.
        // Offline then online therefore shows the normal label again.
        directPayButton.setText(R.string.direct_pay);

        Distributor.DistributorSettings.PaymentOptions paymentOptions = UserManager.getUser().getDistributorSettings().getPayment_options();
        // true when offline
        boolean condition = !NetworkUtil.getConnectivityStatusString(fragmentActivity);

        // Cash is the only option shown offline, with the offline label. For example, cash=true
        // and credit_card=true while offline shows just direct pay.
        if (paymentOptions.isCash()) {
            directPayButton.setOnClickListener(getOnClickListener(fragmentActivity, onClickListener));
            directPayButton.setVisibility(View.VISIBLE);
            if (condition) {
                directPayButton.setText(VenueApp.getAppContext().getString(R.string.direct_pay_offline));
            }
        }
        // Online only. Both credit and debit depend on the credit_card option and bill on the bill
        // option; add-to-pass is shown whatever the options.
        if (!condition) {
            if (paymentOptions.isCredit_card()) {
                creditButton.setOnClickListener(getOnClickListener(fragmentActivity, onClickListener));
                creditButton.setVisibility(View.VISIBLE);
            }

            if (paymentOptions.isBill()) {
                hotelBillButton.setOnClickListener(getOnClickListener(fragmentActivity, onClickListener));
                hotelBillButton.setVisibility(View.VISIBLE);
            }
            if (paymentOptions.isCredit_card()) {
                debitButton.setOnClickListener(getOnClickListener(fragmentActivity, onClickListener));
                debitButton.setVisibility(View.VISIBLE);
            }
            // No option flag gates add-to-pass; whether it proceeds is decided at click time from
            // the cart contents.
            addToPassButton.setVisibility(View.VISIBLE);
            addToPassButton.setOnClickListener(getOnClickListener(fragmentActivity, onClickListener));
        }

    }
}
