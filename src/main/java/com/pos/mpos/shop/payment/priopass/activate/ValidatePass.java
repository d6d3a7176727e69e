/*
 * Holds the data of a pass validation request as a serializable bean: pass numbers, visitor group,
 * payment and activation method, payment reference strings, and an optional nested PayMentDetails
 * with reference, name, age and email. Every String field starts as an empty string, so getters
 * return "" rather than null until a setter stores null. Two getters go further and normalise
 * their value when read.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidatePass implements Serializable {

    private String is_prioticket = "";
    private String parent_pass_no = "";
    private String visitor_group_no = "";
    private String payment_method = "";
    private String activation_method = "";

    private String pspReference = "";
    private String shopperReference = "";
    private String merchantReference = "";
    private String merchantAccountCode = "";
    private String shopperEmail = "";
    /**
     * Has no initializer, so it stays null until setPayment_details is called; callers of
     * getPayment_details must handle null.
     */
    PayMentDetails payment_details;
    /**
     * Starts as an empty list. setPassNo stores the caller's list reference rather than a copy, so
     * later changes to that list show up here.
     */
    private ArrayList<String> passNo = new ArrayList<>();

    public ArrayList<String> getPassNo() {
        return passNo;
    }

    public void setPassNo(ArrayList<String> passNo) {
        this.passNo = passNo;
    }

    public String getIs_prioticket() {
        // An unset flag (empty string) is read as "0" and written back to the field, so the first
        // call changes stored state. Any non-empty value, such as "1", is returned unchanged.
        if(is_prioticket.isEmpty()){
            is_prioticket = "0";
        }
        return is_prioticket;
    }

    public void setIs_prioticket(String is_prioticket) {
        this.is_prioticket = is_prioticket;
    }

    public String getParent_pass_no() {
        return parent_pass_no;
    }

    public void setParent_pass_no(String parent_pass_no) {
        this.parent_pass_no = parent_pass_no;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getActivation_method() {
        return activation_method;
    }

    public void setActivation_method(String activation_method) {
        this.activation_method = activation_method;
    }

    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }

    public String getShopperReference() {
        return shopperReference;
    }

    public void setShopperReference(String shopperReference) {
        this.shopperReference = shopperReference;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getMerchantAccountCode() {
        return merchantAccountCode;
    }

    public void setMerchantAccountCode(String merchantAccountCode) {
        this.merchantAccountCode = merchantAccountCode;
    }

    public String getShopperEmail() {
        return shopperEmail;
    }

    public void setShopperEmail(String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }

    public PayMentDetails getPayment_details() {
        return payment_details;
    }

    public void setPayment_details(PayMentDetails payment_details) {
        this.payment_details = payment_details;
    }

    /**
     * Static nested, so it can be created without an outer ValidatePass. It must be Serializable
     * itself because the outer object holds one in a field.
     */
    public static class PayMentDetails implements Serializable {

        private String reference = "";
        private String name = "";
        private String age = "";

        private String email = "";

        public String getEmail() {
            // Only null is replaced, by "" stored back into the field; the other getters here
            // return their field as is.
            if (email == null) {
                email = "";
            }
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

    }
}
