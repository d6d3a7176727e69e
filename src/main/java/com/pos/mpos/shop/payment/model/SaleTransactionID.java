/*
 * Plain Gson holder for the sale's id and time, written under capitalised keys; with a default
 * Gson, null fields are left out.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Identifies the sale on the terminal, serialized under "TransactionID" and "TimeStamp".
 */
public class SaleTransactionID {

    @SerializedName("TransactionID")
    @Expose
    private String transactionID;

    /**
     * The time stamp is a plain string; nothing here formats or checks it.
     */
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

}
