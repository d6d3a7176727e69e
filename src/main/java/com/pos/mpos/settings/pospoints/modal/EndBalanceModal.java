/*
 * Plain holder for one payment line of an end-of-shift balance: payment name and type, amount,
 * whether it is a discount, and refund status with a refunded quantity. Defaults are an empty
 * name, zero amount and quantity, both flags false, and a paymentType of 0 until it is set.
 */
package com.pos.mpos.settings.pospoints.modal;

public class EndBalanceModal {
    boolean isRefunded = false;

    public boolean isDiscountType() {
        return isDiscountType;
    }

    public void setDiscountType(boolean isDiscountType) {
        this.isDiscountType = isDiscountType;
    }

    boolean isDiscountType = false;
    int paymentType;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isRefunded() {
        return isRefunded;
    }

    public void setRefunded(boolean refunded) {
        isRefunded = refunded;
    }

    public long getRefundedQuantity() {
        return refundedQuantity;
    }

    public void setRefundedQuantity(long refundedQuantity) {
        this.refundedQuantity = refundedQuantity;
    }

    private String paymentName = "";
    private double amount = 0;
    private long refundedQuantity = 0;

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }


}
