/*
 * Stores how one payment is split, as six package-visible strings: a split_payment value, the
 * total, and cash, card, direct and coupon amounts, each with a getter and setter.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so changing its fields changes the derived id and stops
 * earlier serialized copies from being read back. RequestModel keeps a list of these.
 */
public class SplitPayment implements Serializable {
    String split_payment;

    public String getSplit_payment() {
        return split_payment;
    }

    public void setSplit_payment(String split_payment) {
        this.split_payment = split_payment;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getCard_amount() {
        return card_amount;
    }

    public void setCard_amount(String card_amount) {
        this.card_amount = card_amount;
    }

    public String getDirect_amount() {
        return direct_amount;
    }

    public void setDirect_amount(String direct_amount) {
        this.direct_amount = direct_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }
    /**
     * Amounts stay as text; any parsing, totalling or rounding happens in the code that fills or
     * reads them.
     */
    String total_amount;
    String cash_amount;
    String card_amount;
    String direct_amount;
    String coupon_amount;

}
