/*
 * Gson writes this amount and its currency under capitalised keys. BigDecimal keeps the exact
 * decimal amount, so 12.50 stays 12.50 rather than becoming a binary fraction.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * The amount a terminal payment asks for, serialized under "Currency" and "RequestedAmount".
 */
public class AmountsReq {

    @SerializedName("Currency")
    @Expose
    private String currency;

    /**
     * With a default Gson, a null amount is left out of the JSON.
     */
    @SerializedName("RequestedAmount")
    @Expose
    private BigDecimal requestedAmount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(BigDecimal requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

}
