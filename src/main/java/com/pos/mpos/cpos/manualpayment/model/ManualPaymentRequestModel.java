/*
 * Serializable holder for one manual payment request: visitor group, note, POS point, channel,
 * location, cashier, hotel, date, payment type, amount, tax and optional AdyenDetails. It has only
 * plain getters and setters with no checks. It is the type that ManualPaymentOfflineManager queues
 * and that PaymentDeclinedInterface.onPaymentAccepted receives.
 */
package com.pos.mpos.cpos.manualpayment.model;

import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;

import java.io.Serializable;

public class ManualPaymentRequestModel implements Serializable {

    /**
     * Static, so it is not part of the serialized state; it is also not final, so any code can
     * reassign it.
     */
    public static String MANUAL_PAYMENT_TAG="manual_payment_tag";
    /**
     * These strings start as "", so their getters never return null unless a setter stores null.
     */
    private String visitor_group_no = "", manual_note = "", pos_point_name = "", channel_name = "",
            location_code = "", cashier_code = "", hotel_id="", date = "";
    /**
     * Both ids default to 0 until set.
     */
    private long channel_id, pos_point_id;
    /**
     * Stored as a plain int; the class defines no allowed values.
     */
    private int payment_type;
    /**
     * No relation between amount and tax is enforced or computed here.
     */
    private double manual_amount, tax_value;
    /**
     * tax_name and channel_type start as null while cashierId starts as "", so callers must treat
     * them differently; cashierId is a separate field from cashier_code.
     */
    private String tax_name, channel_type, cashierId = "";
    /**
     * Null until set; when it is set, serializing this model fails with NotSerializableException
     * unless AdyenDetails is serializable.
     */
    private AdyenDetails adyen_details;

    public String getTax_name() {
        return tax_name;
    }

    public void setTax_name(String tax_name) {
        this.tax_name = tax_name;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public AdyenDetails getAdyen_details() {
        return adyen_details;
    }

    public void setAdyen_details(AdyenDetails adyen_details) {
        this.adyen_details = adyen_details;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public String getManual_note() {
        return manual_note;
    }

    public void setManual_note(String manual_note) {
        this.manual_note = manual_note;
    }

    public long getPos_point_id() {
        return pos_point_id;
    }

    public void setPos_point_id(long pos_point_id) {
        this.pos_point_id = pos_point_id;
    }

    public String getPos_point_name() {
        return pos_point_name;
    }

    public void setPos_point_name(String pos_point_name) {
        this.pos_point_name = pos_point_name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public String getCashier_code() {
        return cashier_code;
    }

    public void setCashier_code(String cashier_code) {
        this.cashier_code = cashier_code;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }


    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public double getManual_amount() {
        return manual_amount;
    }

    public void setManual_amount(double manual_amount) {
        this.manual_amount = manual_amount;
    }

    public double getTax_value() {
        return tax_value;
    }

    public void setTax_value(double tax_value) {
        this.tax_value = tax_value;
    }

    /**
     * Held as a string; no date format is parsed or checked.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
