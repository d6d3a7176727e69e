/*
 * Serializable holder for the data of an end-of-shift logout: machine, FCM token, user, shift and
 * POS point identifiers, start and end times, a note, several cash amounts, a per-key cash count
 * map and a nested ManualPayment with cash in, cash out and card totals. The class only stores
 * values through plain getters and setters and computes or checks nothing. Strings start empty,
 * numbers zero, the boolean false, and the map and manual_payment stay null until set.
 */
package com.pos.mpos.cpos.endshift.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization writes every non-transient field, so the nested ManualPayment also implements
 * Serializable, and the map must be of a serializable kind for writing to succeed.
 */
public class LogoutModel implements Serializable {

    /**
     * These strings start as "" rather than null, so their getters return "" until a setter stores
     * another value, which may be null.
     */
    private String machine_id="", fcm_token="", user_id="";
    /**
     * Held as long rather than boolean, and the class does not limit which values they take.
     */
    private long  is_endshift, shift_id, pos_point_id , enable_cash_count;
    /**
     * Amounts are stored unrounded as given; cash_count_total is never derived here from the
     * cash_count map, so callers must keep the two consistent.
     */
    private double  start_amount, sale_by_cash, refunded_cash_amount, safety_deposit_total_amount, other_deposit, next_shift_deposit, cash_count_total;
    /**
     * Unlike the other amounts this one is a long, so it holds no fractional part.
     */
    private long cash_balance_open_for_next_cashier;
    private String start_time="", end_time="",note="";

    /**
     * Null until setCash_count is called; the getter hands back the stored map itself, so changes
     * by a caller show up in this model.
     */
    private Map<String, Double> cash_count;

    public ManualPayment getManual_payment() {
        return manual_payment;
    }

    public void setManual_payment(ManualPayment manual_payment) {
        this.manual_payment = manual_payment;

    }

    /**
     * Null until set, so callers reading it must allow for a missing manual payment block.
     */
    private ManualPayment manual_payment;

    public long getIs_endshift() {
        return is_endshift;
    }

    public void setIs_endshift(long is_endshift) {
        this.is_endshift = is_endshift;
    }

    /**
     * Defaults to false.
     */
    private boolean enable_inApp_pos;
    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public double getStart_amount() {
        return start_amount;
    }

    public void setStart_amount(double start_amount) {
        this.start_amount = start_amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public double getSale_by_cash() {
        return sale_by_cash;
    }

    public void setSale_by_cash(double sale_by_cash) {
        this.sale_by_cash = sale_by_cash;
    }

    public double getRefunded_cash_amount() {
        return refunded_cash_amount;
    }

    public void setRefunded_cash_amount(double refunded_cash_amount) {
        this.refunded_cash_amount = refunded_cash_amount;
    }

    public double getSafety_deposit_total_amount() {
        return safety_deposit_total_amount;
    }

    public void setSafety_deposit_total_amount(double safety_deposit_total_amount) {
        this.safety_deposit_total_amount = safety_deposit_total_amount;
    }

    public double getOther_deposit() {
        return other_deposit;
    }

    public void setOther_deposit(double other_deposit) {
        this.other_deposit = other_deposit;
    }

    public double getNext_shift_deposit() {
        return next_shift_deposit;
    }

    public void setNext_shift_deposit(double next_shift_deposit) {
        this.next_shift_deposit = next_shift_deposit;
    }

    public double getCash_count_total() {
        return cash_count_total;
    }

    public void setCash_count_total(double cash_count_total) {
        this.cash_count_total = cash_count_total;
    }

    public long getEnable_cash_count() {
        return enable_cash_count;
    }

    public void setEnable_cash_count(long enable_cash_count) {
        this.enable_cash_count = enable_cash_count;
    }

    public long getCash_balance_open_for_next_cashier() {
        return cash_balance_open_for_next_cashier;
    }

    public void setCash_balance_open_for_next_cashier(long cash_balance_open_for_next_cashier) {
        this.cash_balance_open_for_next_cashier = cash_balance_open_for_next_cashier;
    }

    public Map<String, Double> getCash_count() {
        return cash_count;
    }

    public void setCash_count(Map<String, Double> cash_count) {
        this.cash_count = cash_count;
    }

    public boolean isEnable_inApp_pos() {
        return enable_inApp_pos;
    }

    public void setEnable_inApp_pos(boolean enable_inApp_pos) {
        this.enable_inApp_pos = enable_inApp_pos;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Static nested class, so it needs no enclosing LogoutModel and serializes on its own; all
     * three totals default to 0.
     */
    public static class ManualPayment implements Serializable {

        private double cash_in, cash_out,card;

        public double getCash_in() {
            return cash_in;
        }

        public void setCash_in(double cash_in) {
            this.cash_in = cash_in;
        }

        public double getCash_out() {
            return cash_out;
        }

        public void setCash_out(double cash_out) {
            this.cash_out = cash_out;
        }

        public double getCard() {
            return card;
        }

        public void setCard(double card) {
            this.card = card;
        }
    }
}
