package com.pos.mpos.shop.payment.checkout.model;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.model.Order;

/**
 * A card payment terminal the cashier can pick in the settings (PaymentTerminals lists them by
 * provider id). Each kind takes a payment for an order, refunds one, and takes a manual payment.
 */
public abstract class PaymentTerminal {

    /** The kind of terminal, which picks the checkout screen's look and flow. */
    public enum TerminalType {
        ADYEN, RPP2000, NETWORK_INTERNATIONAL, SUMUP
    }

    /**
     * None of these is set by this class; they stay null until the setters are called.
     */
    private String id;
    private String name;
    /**
     * Set apart from the subclass, so nothing here keeps it in step with the class that takes the
     * payments, yet the checkout screen goes by this value.
     */
    private TerminalType terminalType;

    /** Takes the order's card amount; the outcome goes to paymentListener. */
    public abstract void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener paymentListener);

    /** Refunds the card payment of the order; the outcome goes to refundListener. */
    public abstract void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener);

    /** Takes a manual (cash-in/out or card) payment; a decline goes to paymentDeclinedInterface. */
    public abstract void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentDeclinedInterface);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
}
