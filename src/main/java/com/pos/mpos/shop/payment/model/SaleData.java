/*
 * Carries the sale's transaction id under the "SaleTransactionID" key. That is the only field it
 * serializes, and it stays null until set.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleData {

    @SerializedName("SaleTransactionID")
    @Expose
    private SaleTransactionID saleTransactionID;



    public SaleTransactionID getSaleTransactionID() {
        return saleTransactionID;
    }

    public void setSaleTransactionID(SaleTransactionID saleTransactionID) {
        this.saleTransactionID = saleTransactionID;
    }

}
