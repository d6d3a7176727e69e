/*
 * Starts payment for an order in an external app through an implicit intent, with the amount taken
 * from the shared shopping cart and the order id sent as the receipt number.
 */
package com.pos.mpos.shop.payment.checkout.methods;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.ticketlisting.TicketManager;

public class NetworkInternationalPayment extends PaymentTerminal {

    @Override
    public void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentDeclinedInterface) {

    }


    @Override
    public void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener paymentListener) {
        try {
            Intent paymentIntent =
                    new Intent("com.globalblue.mpa.PAYMENT_SEND");
            paymentIntent.putExtra(
                    "amount", TicketManager.getShoppingCart().getTotalPrice());
            paymentIntent.putExtra(
                    "receiptno",order.getOrderId());

            paymentIntent.putExtra("demo", false);

            // The result comes back to the activity's onActivityResult under this request code;
            // paymentListener is not called here, so that handler must report the outcome.
            activity.startActivityForResult(paymentIntent, OrderHandler.PAYMENT_INTERNATIONAL_CODE);
        } catch (Exception e) {
            // Reached when startActivityForResult throws, for example when no installed app
            // answers the intent action; the payment is then simply not started.
            Toast.makeText(activity, "MPA app not found", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener) {

    }

}
