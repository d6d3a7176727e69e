/*
 * Holds the cashier's name, email and reference number for an order, either copied from a user or
 * set one field at a time; it is Serializable so it can be stored along with the order.
 */
package com.pos.mpos.shop.payment.model;

import com.pos.mpos.auth.model.User;

import java.io.Serializable;

/**
 * Models Cashier object for order
 */
public class Cashier implements Serializable {

    private String cashier_name;
    private String cashier_email;
    private String cashier_reference_no;

    public Cashier() {
    }

    /**
     * Copies display name, user name and user ID in that order. If user is null or a getter
     * throws, the stack trace is printed and construction still succeeds: fields set before the
     * failure keep their values and the rest stay null.
     */
    public Cashier(User user) {
        try {
            cashier_name = user.getDisplayName();
            cashier_email = user.getUserName();
            cashier_reference_no = user.getUserID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCashier_reference_no() {
        return cashier_reference_no;
    }

    public void setCashier_reference_no(String cashier_reference_no) {
        this.cashier_reference_no = cashier_reference_no;
    }

    public String getCashier_email() {
        return cashier_email;
    }

    public void setCashier_email(String cashier_email) {
        this.cashier_email = cashier_email;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

}
