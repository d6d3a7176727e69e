/*
 * Gson fills this class from the order part of the cancel-order response. Every field carries
 * @Expose, so the mapping is the same whether or not the Gson instance excludes unannotated
 * fields. The class has only the implicit no-argument constructor, so Gson runs the field
 * initializers, and a key missing from the JSON leaves the initial value in place.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the order inside the cancel-order details (order_details of
 * firebase/order_details_on_cancel): order data and the booked tickets that can still be cancelled.
 * The text fields start empty, since the screens show or hide their rows with isEmpty().
 */
public class OrderDetails_ implements Serializable {

    /**
     * orderId, bookingDateTime and timezone have no initial value, so they stay null when their
     * keys are absent; check them before calling string methods on them.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("booking_date_time")
    @Expose
    private String bookingDateTime;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * A boxed Integer that starts at 0, so a missing key reads as 0. getPaymentMethod returns the
     * Integer itself, and unboxing it into an int throws a NullPointerException if it was ever set
     * to null.
     */
    @SerializedName("payment_method")
    @Expose
    private Integer paymentMethod = 0;
    @SerializedName("channel_name")
    @Expose
    private String channelName = "";
    @SerializedName("note")
    @Expose
    private String note = "";
    @SerializedName("merchant_reference")
    @Expose
    private String merchantReference = "";
    @SerializedName("client_reference")
    @Expose
    private String clientReference = "";
    @SerializedName("booking_name")
    @Expose
    private String bookingName = "";
    @SerializedName("booking_email")
    @Expose
    private String bookingEmail = "";
    /**
     * These primitive doubles are 0.0 when their keys are absent, so a zero discount and a missing
     * one look the same.
     */
    @SerializedName("total_combi_discount_on_order")
    @Expose
    private double total_combi_discount_on_order;
    @SerializedName("discount_code_amount")
    @Expose
    private double discountCodeAmount;
    /**
     * Starts as an empty list, so an order without a tickets key can still be iterated. getTickets
     * hands out this list itself, so changes made through it change this order.
     */
    @SerializedName("tickets")
    @Expose
    private List<Ticket> tickets = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookingDateTime() {
        return bookingDateTime;
    }

    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getClientReference() {
        return clientReference;
    }

    public void setClientReference(String clientReference) {
        this.clientReference = clientReference;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getBookingEmail() {
        return bookingEmail;
    }

    public void setBookingEmail(String bookingEmail) {
        this.bookingEmail = bookingEmail;
    }

    public double getTotal_combi_discount_on_order() {
        return total_combi_discount_on_order;
    }

    public void setTotal_combi_discount_on_order(double total_combi_discount_on_order) {
        this.total_combi_discount_on_order = total_combi_discount_on_order;
    }

    public double getDiscountCodeAmount() {
        return discountCodeAmount;
    }

    public void setDiscountCodeAmount(double discountCodeAmount) {
        this.discountCodeAmount = discountCodeAmount;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Stores the caller's list as is, so later changes to that list show up here.
     */
    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }
}
