/*
 * Middle layer of the terminal message: it sits under "SaleToPOIRequest" in the root object and
 * holds the header and the payment request. A full request therefore nests as root, then this
 * object, then MessageHeader and PaymentRequest, with PaymentRequest holding SaleData and
 * PaymentTransaction. Each level must be set for its keys to appear in the JSON.
 */
package com.pos.mpos.shop.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleToPOIRequest {

    @SerializedName("MessageHeader")
    @Expose
    private MessageHeader messageHeader;
    @SerializedName("PaymentRequest")
    @Expose
    private PaymentRequest paymentRequest;

    public MessageHeader getMessageHeader() {
        return messageHeader;
    }

    public void setMessageHeader(MessageHeader messageHeader) {
        this.messageHeader = messageHeader;
    }

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }


}
