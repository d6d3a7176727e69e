/*
 * Gson fills a nested tree from the terminal's JSON, matching the capitalised keys through
 * @SerializedName, and @Expose marks each field for Gson setups that only handle exposed fields. A
 * reader follows one of two paths: SaleToPOIResponse, PaymentResponse, Response for a processed
 * payment, or SaleToPOIRequest, EventNotification for a refused request. Keys missing from the
 * JSON leave their fields null, so each level has to be checked before going down to the next.
 */
package com.pos.mpos.shop.payment.model.AdyenTerminalResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the terminal API to a payment request, read with Gson. A processed payment comes back
 * as SaleToPOIResponse with the payment's Response (Result, ErrorCondition, AdditionalResponse as
 * a query string); a request the terminal could not take comes back as a SaleToPOIRequest holding
 * an EventNotification whose EventDetails says why.
 */
public class AdyenTerminalResponse {

    /**
     * Null when the reply has the refused-request shape, so check it before calling
     * getPaymentResponse.
     */
    @SerializedName("SaleToPOIResponse")
    @Expose
    private SaleToPOIResponse saleToPOIResponse;

    /**
     * Null for a processed payment; only the refused shape fills it.
     */
    @SerializedName("SaleToPOIRequest")
    @Expose
    private SaleToPOIRequest saleToPOIRequest;

    public SaleToPOIResponse getSaleToPOIResponse() {
        return saleToPOIResponse;
    }

    public void setSaleToPOIResponse(SaleToPOIResponse saleToPOIResponse) {
        this.saleToPOIResponse = saleToPOIResponse;
    }

    public SaleToPOIRequest getSaleToPOIRequest() {
        return saleToPOIRequest;
    }

    public void setSaleToPOIRequest(SaleToPOIRequest saleToPOIRequest) {
        this.saleToPOIRequest = saleToPOIRequest;
    }

    /**
     * Holds only PaymentResponse, because the JSON nests the Response one level deeper than this
     * wrapper.
     */
    public static class SaleToPOIResponse {
        @SerializedName("PaymentResponse")
        @Expose
        private PaymentResponse paymentResponse;

        public PaymentResponse getPaymentResponse() {
            return paymentResponse;
        }

        public void setPaymentResponse(PaymentResponse paymentResponse) {
            this.paymentResponse = paymentResponse;
        }
    }

    public static class PaymentResponse {
        @SerializedName("Response")
        @Expose
        private Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }

    /**
     * These are plain strings kept as received; AdditionalResponse is not split into its pairs
     * here.
     */
    public static class Response {
        /** "Success" or "Failure". */
        @SerializedName("Result")
        @Expose
        private String result;

        /**
         * Left null when the JSON carries no ErrorCondition key.
         */
        @SerializedName("ErrorCondition")
        @Expose
        private String errorCondition;

        /** URL-encoded key=value pairs (pspReference, applicationPreferredName …). */
        @SerializedName("AdditionalResponse")
        @Expose
        private String additionalResponse;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getErrorCondition() {
            return errorCondition;
        }

        public void setErrorCondition(String errorCondition) {
            this.errorCondition = errorCondition;
        }

        public String getAdditionalResponse() {
            return additionalResponse;
        }

        public void setAdditionalResponse(String additionalResponse) {
            this.additionalResponse = additionalResponse;
        }
    }

    public static class SaleToPOIRequest {
        @SerializedName("EventNotification")
        @Expose
        private EventNotification eventNotification;

        public EventNotification getEventNotification() {
            return eventNotification;
        }

        public void setEventNotification(EventNotification eventNotification) {
            this.eventNotification = eventNotification;
        }
    }

    /**
     * EventDetails is kept as one raw string and is not parsed here.
     */
    public static class EventNotification {
        @SerializedName("EventDetails")
        @Expose
        private String eventDetails;

        public String getEventDetails() {
            return eventDetails;
        }

        public void setEventDetails(String eventDetails) {
            this.eventDetails = eventDetails;
        }
    }
}
