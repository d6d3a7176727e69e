/*
 * Serializable refund record for a shift report. It holds a user role, a cashier id, a
 * firebase_user_id, a shift id, a POS point id, a booking date, an amount and a list of split
 * payment parts. The nested SplitManualPayments type pairs an amount with a payment type, and
 * PassesOrderId reuses it for its own payments list. All members are plain accessors with no
 * validation, so any values, including negatives or null, are stored as given.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class ShiftReportRefundData implements Serializable {

    /**
     * user_role and cashier_id have no initializer and default to 0, and firebase_user_id defaults
     * to null.
     */
    private long user_role;
    private long cashier_id;
    private String firebase_user_id;
    /**
     * Explicit defaults: a record whose setters never run reports shift 0, POS point 0, booking
     * date "" and amount 0.
     */
    private long shift_id = 0;
    private long pos_point_id = 0;
    private String booking_date = "";
    private double amount = 0;
    /**
     * Holds elements of the nested SplitManualPayments type, which implements
     * Serializable. A non-empty list is therefore serialized along with this record.
     */
    ArrayList<SplitManualPayments> payments =new ArrayList<>();


    public ArrayList<SplitManualPayments> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<SplitManualPayments> payments) {
        this.payments = payments;
    }

    public long getUser_role() {
        return user_role;
    }

    public void setUser_role(long user_role) {
        this.user_role = user_role;
    }

    public long getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(long cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getFirebase_user_id() {
        return firebase_user_id;
    }

    public void setFirebase_user_id(String firebase_user_id) {
        this.firebase_user_id = firebase_user_id;
    }

    public long getShift_id() {
        return shift_id;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    public long getPos_point_id() {
        return pos_point_id;
    }

    public void setPos_point_id(long pos_point_id) {
        this.pos_point_id = pos_point_id;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Static nested class, so it can be created without a ShiftReportRefundData instance. It
     * implements Serializable on its own, which lets it travel inside both this record and
     * PassesOrderId. amount is a double and payment_type an int, and both default to zero.
     */
    public static class SplitManualPayments implements Serializable {
        double amount;
        int payment_type;

        public int getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

}
