/*
 * Holds one pre-assigned pass record for the scanner. It carries ticket, pass, capacity and
 * reservation identifiers, int flags, a start and end date, slot data, ticket types and a list of
 * per-pass detail entries. Every value is stored through a setter and read back through a getter,
 * and none is derived from another. Some getters replace a null field with an empty default and
 * store it, so that field stays non-null after the first read. Lists are stored and returned by
 * reference, so a caller that edits a returned list edits this model.
 */
package com.pos.mpos.prioscanner.modal.preassigned;

import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.shop.model.SlotsPerDate;

import java.util.ArrayList;

public class PreAssignedModel {

    /**
     * Fields with no access modifier, like this one, can also be read and written directly by any
     * class in this package, bypassing the accessors.
     */
    long tps_id;
    private long own_capacity_id;
    private long shared_capacity_id;
    /**
     * Both stay null until set; only visitor_group_no gets a null guard in its getter, so
     * getChild_pass_no can still return null.
     */
    private String visitor_group_no, child_pass_no;

    public String getGuest_notification() {
        return guest_notification;
    }

    public void setGuest_notification(String guest_notification) {
        this.guest_notification = guest_notification;
    }

    String guest_notification;
    String pass_no;
    /**
     * Has no initializer and its getter does no null check, so it reads as null until
     * setBleep_pass_no is called.
     */
    ArrayList<BleepPassDetails> bleep_pass_no;
    int add_to_pass;
    /**
     * PrioScannerPreAssigned compares this value on the first model in the manager's list with
     * LoginPrioDataModal.TAG_SUCCESS to decide CALENDAR_OPTION_MENU.
     */
    private int is_reservation;
    SlotsPerDate slotsPerDate;
    long ticket_id;
    int is_scan_countdown, is_prepaid;
    String countdown_interval;
    String ticketTitle;
    /**
     * Starts as an empty list, but setUnusedVouchers accepts null; the getter then recreates an
     * empty list on the next read.
     */
    ArrayList<String> unusedVouchers = new ArrayList<>();
    long preAssignedId;
    String startDate, endDate;

    public boolean isCityCard() {
        return isCityCard;
    }

    public void setCityCard(boolean cityCard) {
        isCityCard = cityCard;
    }

    boolean isCityCard;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Starts empty, but setTicketTypes can store null, and getTicketTypes returns it without a
     * guard.
     */
    ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes = new ArrayList<>();

    public ArrayList<ReservationSlotsExtraDataModel.TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    public long getPreAssignedId() {
        return preAssignedId;
    }

    public void setPreAssignedId(long preAssignedId) {
        this.preAssignedId = preAssignedId;
    }

    public SlotsPerDate getSlotsPerDate() {
        return slotsPerDate;
    }

    public void setSlotsPerDate(SlotsPerDate slotsPerDate) {
        this.slotsPerDate = slotsPerDate;
    }

    public int getIs_reservation() {
        return is_reservation;
    }

    public void setIs_reservation(int is_reservation) {
        this.is_reservation = is_reservation;
    }

    public long getOwn_capacity_id() {
        return own_capacity_id;
    }

    public void setOwn_capacity_id(long own_capacity_id) {
        this.own_capacity_id = own_capacity_id;
    }

    public long getShared_capacity_id() {
        return shared_capacity_id;
    }

    public void setShared_capacity_id(long shared_capacity_id) {
        this.shared_capacity_id = shared_capacity_id;
    }

    public String getVisitor_group_no() {
        // The empty default is written back to the field, so later reads return the same string. A
        // later setVisitor_group_no(null) clears it again until the next read.
        if (visitor_group_no == null)
            visitor_group_no = "";
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    public String getChild_pass_no() {
        return child_pass_no;
    }

    public void setChild_pass_no(String child_pass_no) {
        this.child_pass_no = child_pass_no;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public ArrayList<String> getUnusedVouchers() {
        // For example, after setUnusedVouchers(null), the next call stores a new empty list and
        // returns it. Items added to that list then stay on the model.
        if (unusedVouchers == null)
            unusedVouchers = new ArrayList<>();
        return unusedVouchers;
    }

    public void setUnusedVouchers(ArrayList<String> unusedVouchers) {
        this.unusedVouchers = unusedVouchers;
    }

    public String getPass_no() {
        return pass_no;
    }

    public void setPass_no(String pass_no) {
        this.pass_no = pass_no;
    }

    public ArrayList<BleepPassDetails> getBleep_pass_no() {
        return bleep_pass_no;
    }

    public void setBleep_pass_no(ArrayList<BleepPassDetails> bleep_pass_no) {
        this.bleep_pass_no = bleep_pass_no;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getTps_id() {
        return tps_id;
    }

    public void setTps_id(long tps_id) {
        this.tps_id = tps_id;
    }

    public int getIs_scan_countdown() {
        return is_scan_countdown;
    }

    public void setIs_scan_countdown(int is_scan_countdown) {
        this.is_scan_countdown = is_scan_countdown;
    }

    public String getCountdown_interval() {
        return countdown_interval;
    }

    public void setCountdown_interval(String countdown_interval) {
        this.countdown_interval = countdown_interval;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public void setIs_prepaid(int is_prepaid) {
        this.is_prepaid = is_prepaid;
    }

    /**
     * One entry of bleep_pass_no. Each entry has its own pass number, tps_id and ticket type,
     * separate from the outer model's pass_no and tps_id.
     */
    public static class BleepPassDetails {

        String pass_no, ticket_type_label;
        long ticket_type, tps_id, clustering_id;

        public String getTicket_type_label() {
            // A null label becomes an empty string and is stored, so callers can build display
            // text from it without a null check.
            if (ticket_type_label == null)
                ticket_type_label = "";
            return ticket_type_label;
        }

        public void setTicket_type_label(String ticket_type_label) {
            this.ticket_type_label = ticket_type_label;
        }

        public long getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(long ticket_type) {
            this.ticket_type = ticket_type;
        }

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public long getClustering_id() {
            return clustering_id;
        }

        public void setClustering_id(long clustering_id) {
            this.clustering_id = clustering_id;
        }

    }
}
