/*
 * Mutable record of one booked ticket-type line in the shopping cart. It stores the age range, the
 * type labels, the ticket count and price, the cashier discount amount and discount count, the pax
 * capacity and two ids. It also keeps a list of pass numbers and a list of extra options. The
 * class does no arithmetic, so totals and discounts are worked out by callers from these raw
 * values.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.model;

import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;
import java.util.LinkedList;

public class BookingObject {

    /**
     * These two lists and the third-party id have no access modifier, so classes in the same
     * package can read or replace them without the accessors.
     */
    LinkedList<String> passNumberList = new LinkedList<String>();
    ArrayList<Ticket.TicketExtraOptions> extraOptions = new ArrayList<>();
    /**
     * A long field that starts at 0 until its setter is called.
     */
    long third_party_ticket_type_id;
    private String age_range;
    private String ticketType;
    /**
     * The explicit 0 is the same as Java's default for a long.
     */
    private long tps_id = 0;
    private long count;
    private double price;
    private double cashierDiscountAmount;
    private long discountCount;
    private long paxCapacityCount;
    private String ticketTypeText;

    /**
     * Leaves every field at its initializer: empty lists, zero numbers and null strings.
     */
    public BookingObject() {
    }

    /**
     * Sets only the age range, type, count and price; the other numbers stay 0, the remaining
     * strings stay null, and both lists start empty.
     */
    public BookingObject(String age_range, String ticketType, long count, double price, LinkedList<String> passNumberList) {
        this.passNumberList = new LinkedList<String>();
        this.age_range = age_range;
        this.ticketType = ticketType;
        this.count = count;
        this.price = price;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public long getThird_party_ticket_type_id() {
        return third_party_ticket_type_id;
    }

    public void setThird_party_ticket_type_id(long third_party_ticket_type_id) {
        this.third_party_ticket_type_id = third_party_ticket_type_id;
    }

    public long getPaxCapacityCount() {
        return paxCapacityCount;
    }

    public void setPaxCapacityCount(long paxCapacityCount) {
        this.paxCapacityCount = paxCapacityCount;
    }

    public double getCashierDiscountAmount() {
        return cashierDiscountAmount;
    }

    public void setCashierDiscountAmount(double cashierDiscountAmount) {
        this.cashierDiscountAmount = cashierDiscountAmount;
    }

    public long getDiscountCount() {
        return discountCount;
    }

    public void setDiscountCount(long discountCount) {
        this.discountCount = discountCount;
    }

    /**
     * Returns the stored list, so changes made through it show up in this booking.
     */
    public ArrayList<Ticket.TicketExtraOptions> getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(ArrayList<Ticket.TicketExtraOptions> extraOptions) {
        this.extraOptions = extraOptions;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public LinkedList<String> getPassNumberList() {
        return passNumberList;
    }

    /**
     * Stores the caller's list reference as is; passing null makes later getters return null.
     */
    public void setPassNumberList(LinkedList<String> passNumberList) {
        this.passNumberList = passNumberList;
    }

    public String getAge_range() {
        return age_range;
    }

    public void setAge_range(String age_range) {
        this.age_range = age_range;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public long getCount() {
        return count;
    }

    /**
     * Nothing here relates count to discountCount or paxCapacityCount; any such limits are
     * enforced by callers.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
