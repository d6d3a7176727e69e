/*
 * Declares the three entry points a payment method offers: manual payment, order payment and
 * refund. Each receives the hosting activity plus a listener through which the outcome or a
 * decline is reported.
 */
package com.pos.mpos.shop.payment.checkout.methods;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.model.Order;

public interface Payment {
    void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel model, PaymentDeclinedInterface declinedListener);
    void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener paymentListener);
    void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener);


}
