/*
 * Payment part of a terminal request: it pairs the sale data, which holds the transaction id, with
 * the payment transaction, which holds the requested amounts, under the JSON keys "SaleData" and
 * "PaymentTransaction".
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentRequest {

    /**
     * Either field may be left null, and Gson then leaves its key out of the output by default.
     */
    @SerializedName("SaleData")
    @Expose
    private SaleData saleData;
    @SerializedName("PaymentTransaction")
    @Expose
    private PaymentTransaction paymentTransaction;


    public SaleData getSaleData() {
        return saleData;
    }

    public void setSaleData(SaleData saleData) {
        this.saleData = saleData;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    public void setPaymentTransaction(PaymentTransaction paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }

}
