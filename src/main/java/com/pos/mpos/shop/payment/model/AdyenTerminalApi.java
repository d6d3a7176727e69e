/*
 * Root of a terminal payment message: Gson writes its single field under the top-level
 * "SaleToPOIRequest" key, which holds the header and the payment request.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK Integration for Adyen Terminal api
 */
public class AdyenTerminalApi {

    @SerializedName("SaleToPOIRequest")
    @Expose
    private SaleToPOIRequest saleToPOIRequest;

    public SaleToPOIRequest getSaleToPOIRequest() {
        return saleToPOIRequest;
    }

    public void setSaleToPOIRequest(SaleToPOIRequest saleToPOIRequest) {
        this.saleToPOIRequest = saleToPOIRequest;
    }

}
