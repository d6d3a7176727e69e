/*
 * Serializable holder for card payment data: encrypted card data, shopper and merchant references,
 * email, total amount, PSP reference, card type, card cost and a price list. The full constructor
 * sets eight of these fields; creditcard_cost and prices keep 0.0 and an empty list unless set
 * later.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.io.Serializable;
import java.util.ArrayList;

public class AdyenDetails implements Serializable {
    /**
     * The "" defaults survive only with the no-arg constructor, because the full constructor
     * overwrites each field with its argument, which may be null.
     */
    String adyen_encrypted_data = "", shopperReference = "", merchantAccount = "", merchantReference = "",
            shopperEmail = "";
    double total_amount = 0.00;
    String pspReference = "";
    String cardType="";
    private double creditcard_cost;
    /**
     * Each instance starts with its own empty list; setPrices replaces the reference without
     * copying, so null can be stored.
     */
    private ArrayList<Double> prices=new ArrayList<>();

    public AdyenDetails(String adyen_encrypted_data, String shopperReference, String merchantAccount, String merchantReference, String shopperEmail, double total_amount, String pspReference, String cardType) {
        this.adyen_encrypted_data = adyen_encrypted_data;
        this.shopperReference = shopperReference;
        this.merchantAccount = merchantAccount;
        this.merchantReference = merchantReference;
        this.shopperEmail = shopperEmail;
        this.total_amount = total_amount;
        this.pspReference = pspReference;
        this.cardType = cardType;
    }

    public AdyenDetails() {

    }

    public ArrayList<Double> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<Double> prices) {
        this.prices = prices;
    }

    public double getCreditcard_cost() {
        return creditcard_cost;
    }

    public void setCreditcard_cost(double creditcard_cost) {
        this.creditcard_cost = creditcard_cost;
    }

    public String getMerchantAccount() {
        return merchantAccount;
    }

    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    public String getAdyen_encrypted_data() {
        return adyen_encrypted_data;
    }

    public void setAdyen_encrypted_data(String adyen_encrypted_data) {
        this.adyen_encrypted_data = adyen_encrypted_data;
    }

    public String getShopperReference() {
        return shopperReference;
    }

    public void setShopperReference(String shopperReference) {
        this.shopperReference = shopperReference;
    }

    /**
     * Reads the same merchantAccount field as getMerchantAccount, so both getter and setter pairs
     * share one value and a write through either is seen by both.
     */
    public String getMerchantAccountCode() {
        return merchantAccount;
    }

    public void setMerchantAccountCode(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }


    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getShopperEmail() {
        return shopperEmail;
    }

    public void setShopperEmail(String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }


    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }


}
