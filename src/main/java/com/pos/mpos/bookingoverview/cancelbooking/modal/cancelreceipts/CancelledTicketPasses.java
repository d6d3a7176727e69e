/*
 * Serializable record of one cancelled line. It holds tps_id, ticket_type, a quantity, a list of
 * pass_no strings, a cashier discount and a price. The pass_no list has no initializer and is null
 * until set. Quantity is an int here but a long in TicketTypeDetails, so copying from that type
 * needs a narrowing cast.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts;

import java.io.Serializable;
import java.util.ArrayList;

public class CancelledTicketPasses implements Serializable {
    private long tps_id;
    private int quantity;
    private long ticket_type;
    private ArrayList<String> pass_no;
    private double cashier_discount;
    private double price;

    public double getCashier_discount() {
        return cashier_discount;
    }

    public void setCashier_discount(double cashier_discount) {
        this.cashier_discount = cashier_discount;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(long ticket_type) {
        this.ticket_type = ticket_type;
    }

    public ArrayList<String> getPass_no() {
        return pass_no;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getPass_no.
     */
    public void setPass_no(ArrayList<String> pass_no) {
        this.pass_no = pass_no;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
