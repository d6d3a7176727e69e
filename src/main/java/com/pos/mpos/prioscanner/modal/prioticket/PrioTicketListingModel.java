/*
 * Gson maps the reply's JSON keys onto these fields through their @SerializedName annotations, so
 * renaming a Java field does not affect parsing, but changing a key string does. The flags arrive
 * as ints (is_prioticket, is_prepaid, add_to_pass, show_group_checkin_listing) and read 0 when the
 * key is absent. The class holds values only; each entry of the ticket list is a PrioTicketModel.
 */
package com.pos.mpos.prioscanner.modal.prioticket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * scan_pass reply for a pass that holds several tickets (is_prioticket = 1): the pass, its order
 * (visitor group), the guest it was sold to, how many tickets were booked before, and the ticket list.
 */
public class PrioTicketListingModel implements Serializable {

    /**
     * A plain int, so a reply without a status key reads as 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("is_prioticket")
    private int isPrioticket;
    /**
     * Starts as an empty list, so a reply without data gives an empty list; a data key sent as an
     * explicit JSON null leaves the field null.
     */
    @SerializedName("data")
    private ArrayList<PrioTicketModel> data = new ArrayList<>();
    @SerializedName("hotel_name")
    private String hotelName;
    @SerializedName("age")
    private String age;
    @SerializedName("pass_no")
    private String passNo;
    @SerializedName("visitor_group_no")
    private String visitorGroupNo;
    /**
     * Boxed with a 0 default: a missing key keeps 0, while an explicit JSON null sets the field to
     * null.
     */
    @SerializedName("payment_method")
    private Long paymentMethod = 0L;
    /**
     * Same boxing and default as paymentMethod.
     */
    @SerializedName("pre_booked_count")
    private Long preBookedCount = 0L;
    /**
     * Snake-case field names here match their keys, and the getters and setters keep the same
     * underscores.
     */
    @SerializedName("is_prepaid")
    private int is_prepaid;
    @SerializedName("add_to_pass")
    private int add_to_pass;
    @SerializedName("show_group_checkin_listing")
    private int show_group_checkin_listing;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsPrioticket() {
        return isPrioticket;
    }

    public void setIsPrioticket(int isPrioticket) {
        this.isPrioticket = isPrioticket;
    }

    public ArrayList<PrioTicketModel> getData() {
        return data;
    }

    public void setData(ArrayList<PrioTicketModel> data) {
        this.data = data;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPassNo() {
        return passNo;
    }

    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public String getVisitorGroupNo() {
        return visitorGroupNo;
    }

    public void setVisitorGroupNo(String visitorGroupNo) {
        this.visitorGroupNo = visitorGroupNo;
    }

    public Long getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Long paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Long getPreBookedCount() {
        return preBookedCount;
    }

    public void setPreBookedCount(Long preBookedCount) {
        this.preBookedCount = preBookedCount;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public void setIs_prepaid(int is_prepaid) {
        this.is_prepaid = is_prepaid;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public int getShow_group_checkin_listing() {
        return show_group_checkin_listing;
    }

    public void setShow_group_checkin_listing(int show_group_checkin_listing) {
        this.show_group_checkin_listing = show_group_checkin_listing;
    }
}
