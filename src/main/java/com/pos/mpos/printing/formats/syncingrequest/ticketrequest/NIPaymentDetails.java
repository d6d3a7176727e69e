/*
 * Plain holder for one card payment result: authorization code, amount, masked card number, PSP
 * reference and shopper and merchant references. With the no-arg constructor every field starts
 * null. The amount is a boxed Double, so it can stay null instead of 0.0, and unboxing it into a
 * double while it is unset throws NullPointerException.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

public class NIPaymentDetails {

    private String auth_code;
    private Double amount;
    private String masked_pan;
    private String psp_reference;
    private String shopper_reference;
    private String merchant_reference;

    /**
     * Argument order matches field order; values are stored as given, nulls included.
     */
    public NIPaymentDetails(String auth_code, Double amount, String masked_pan, String psp_reference, String shopper_reference, String merchant_reference) {
        this.auth_code = auth_code;
        this.amount = amount;
        this.masked_pan = masked_pan;
        this.psp_reference = psp_reference;
        this.shopper_reference = shopper_reference;
        this.merchant_reference = merchant_reference;
    }

    public NIPaymentDetails() {

    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getMasked_pan() {
        return masked_pan;
    }

    public void setMasked_pan(String masked_pan) {
        this.masked_pan = masked_pan;
    }

    public String getPsp_reference() {
        return psp_reference;
    }

    public void setPsp_reference(String psp_reference) {
        this.psp_reference = psp_reference;
    }

    public String getShopper_reference() {
        return shopper_reference;
    }

    public void setShopper_reference(String shopper_reference) {
        this.shopper_reference = shopper_reference;
    }

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }
}
