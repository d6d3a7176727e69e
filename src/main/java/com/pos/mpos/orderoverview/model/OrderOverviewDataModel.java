package com.pos.mpos.orderoverview.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One order of the order overview: read from the database's orders_list (the order id is the
 * snapshot key and is set afterwards) or grouped from offline bookings. tickets is keyed by ticket
 * id and starts empty, so callers can add to it without a null check.
 */
public class OrderOverviewDataModel implements Serializable {

    private String orderId;
    /**
     * Setters accept null. Only getBooking_email and getNote fall back to "", so the date-time and
     * the name can still come back null.
     */
    private String booking_date_time = "";
    private String booking_email = "";
    private String booking_name = "";
    private String note = "";
    /**
     * Both fields default to 0 when the source leaves them out.
     */
    private int payment_method;
    private int status;
    private boolean offline;
    private HashMap<String, OrderTicketModel> tickets = new HashMap<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    public String getBooking_email() {
        return booking_email == null ? "" : booking_email;
    }

    public void setBooking_email(String booking_email) {
        this.booking_email = booking_email;
    }

    public String getBooking_name() {
        return booking_name;
    }

    public void setBooking_name(String booking_name) {
        this.booking_name = booking_name;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public HashMap<String, OrderTicketModel> getTickets() {
        // The map is recreated if setTickets or a deserializer stored null, so callers never get
        // null.
        if (tickets == null) {
            tickets = new HashMap<>();
        }
        return tickets;
    }

    public void setTickets(HashMap<String, OrderTicketModel> tickets) {
        // The map is kept by reference, so later changes by the caller show here.
        this.tickets = tickets;
    }
}
