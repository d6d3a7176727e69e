package com.pos.mpos.settings.pospoints.modal;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

/**
 * The takings of one payment type in one peak hour of a shift, as the shift report in the
 * Realtime Database keeps them; a split payment (type 9) holds its parts per payment type.
 */
@IgnoreExtraProperties
public class PaymentShiftModal {
    private int paymentType;
    private double amount;
    private double refundedAmount;
    /**
     * Kept apart from refundedAmount, which holds the refunds made in the app.
     */
    private double webEndRefundedAmount;
    private double commission;
    /** The split payments of the entry; callers walk it on every entry, so it is never null. */
    private HashMap<String, PaymentShiftModal> payments = new HashMap<>();

    public PaymentShiftModal() {
        // for Firebase and Gson
    }

    /** One sale's takings: a new sale has nothing refunded yet, so callers pass 0 for refundedAmount. */
    public PaymentShiftModal(int paymentType, double amount, double refundedAmount) {
        // commission and webEndRefundedAmount start at 0.
        this.paymentType = paymentType;
        this.amount = amount;
        this.refundedAmount = refundedAmount;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRefundedAmount() {
        return refundedAmount;
    }

    public void setRefundedAmount(double refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    /**
     * Refunds made for this shift's sales outside the app (on the web).
     */
    public double getWebEndRefundedAmount() {
        return webEndRefundedAmount;
    }

    public void setWebEndRefundedAmount(double webEndRefundedAmount) {
        this.webEndRefundedAmount = webEndRefundedAmount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public HashMap<String, PaymentShiftModal> getPayments() {
        return payments;
    }

    /**
     * Pass a map, not null: callers walk payments on every entry.
     */
    public void setPayments(HashMap<String, PaymentShiftModal> payments) {
        this.payments = payments;
    }
}
