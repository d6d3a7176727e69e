/*
 * Holds the values of one collective pass activation as plain fields, each with a getter and a
 * setter, plus a nested PassDetails type for the per-pass age and code that
 * ActivatePassListAdapter shows. The accessors do no checking or copying. String fields start
 * null, int fields start 0, and the pass list stays null until setPass_details is called.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import java.util.ArrayList;

public class CollectiveActivatePassData {
    /**
     * Each accessor repeats its field name as written, for example getChannel_type for
     * channel_type, so renaming a field means renaming its getter and setter with it.
     */
    private String channel_type;
    private int pass_activation_via;
    /**
     * with_pass and pass_activation_via are plain ints with no range check; any value set is kept
     * as given.
     */
    private int with_pass;
    private String hotel_name;
    private String user_id;
    private String host_name;
    private String distributor_type;
    /**
     * guests and nights start at 0, and nothing here ties guests to the number of entries in
     * pass_details.
     */
    private int guests;
    private String reference;
    private ArrayList<PassDetails> pass_details;
    private int nights;
    private String user_room_no;
    private String user_name;
    private String visitor_group_no;
    /**
     * cardType is the only field not written with underscores, so its accessors are getCardType
     * and setCardType.
     */
    private String cardType;
    private int payment_method_type;
    private String receipt_email;
    private String shopper_reference;
    private String merchant_account;
    private String merchant_reference;
    private String shopper_email;
    /**
     * Stored and returned as an opaque string; this class never reads or changes its content.
     */
    private String adyen_encrypted_data;

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public int getPass_activation_via() {
        return pass_activation_via;
    }

    public void setPass_activation_via(int pass_activation_via) {
        this.pass_activation_via = pass_activation_via;
    }

    public int getWith_pass() {
        return with_pass;
    }

    public void setWith_pass(int with_pass) {
        this.with_pass = with_pass;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getDistributor_type() {
        return distributor_type;
    }

    public void setDistributor_type(String distributor_type) {
        this.distributor_type = distributor_type;
    }

    public int getGuests() {
        return guests;
    }

    public void setGuests(int guests) {
        this.guests = guests;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Returns the stored list itself, or null before setPass_details is called. Callers that
     * iterate or modify it act on the shared list.
     */
    public ArrayList<PassDetails> getPass_details() {
        return pass_details;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes by the caller show up
     * through the getter.
     */
    public void setPass_details(ArrayList<PassDetails> pass_details) {
        this.pass_details = pass_details;
    }

    public int getNights() {
        return nights;
    }

    public void setNights(int nights) {
        this.nights = nights;
    }

    public String getUser_room_no() {
        return user_room_no;
    }

    public void setUser_room_no(String user_room_no) {
        this.user_room_no = user_room_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * payment_method_type reads 0 until it is set, the same as every other int field here.
     */
    public int getPayment_method_type() {
        return payment_method_type;
    }

    public void setPayment_method_type(int payment_method_type) {
        this.payment_method_type = payment_method_type;
    }

    public String getReceipt_email() {
        return receipt_email;
    }

    public void setReceipt_email(String receipt_email) {
        this.receipt_email = receipt_email;
    }

    public String getShopper_reference() {
        return shopper_reference;
    }

    public void setShopper_reference(String shopper_reference) {
        this.shopper_reference = shopper_reference;
    }

    public String getMerchant_account() {
        return merchant_account;
    }

    public void setMerchant_account(String merchant_account) {
        this.merchant_account = merchant_account;
    }

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }

    public String getShopper_email() {
        return shopper_email;
    }

    public void setShopper_email(String shopper_email) {
        this.shopper_email = shopper_email;
    }

    public String getAdyen_encrypted_data() {
        return adyen_encrypted_data;
    }

    public void setAdyen_encrypted_data(String adyen_encrypted_data) {
        this.adyen_encrypted_data = adyen_encrypted_data;
    }


    public static class PassDetails {
        /**
         * age and pass start as empty strings, so the adapter's equalsIgnoreCase and setText calls
         * work on a new object. Only setAge(null) or setPass(null) brings null back.
         */
        private String age = "";
        private String pass = "";

        public String getAge() {
            return age;
        }

        /**
         * The age text is compared ignoring case by the adapter. A value matching the ticketAge
         * string picks the ticket type label, and anything else picks the child label.
         */
        public void setAge(String age) {
            this.age = age;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        /**
         * PRIOPASS is 1 and PRIOTICKET is 2. Both are static, so one value is shared by every
         * PassDetails and is read through the class name.
         */
        public static int PRIOPASS = 1;
        public static int PRIOTICKET = 2;
    }
}
