/*
 * A plain serializable holder with no parsing, checks or arithmetic of its own: the code that
 * builds a reprint fills it through the setters, and the printing code reads it back through the
 * getters. Order-level data sits on the outer class, and each booked type is a TicketType in
 * ticket_types. ExtraOption objects appear both in per_ticket_extra_options and inside each
 * TicketType. Collections and most text fields start empty, but order_id, booking_date_time,
 * museum, ticket_title, reservation_date, slot_type and guest_notification start null. Getters
 * return the stored collections themselves, not copies.
 */
package com.pos.mpos.bookingoverview.model;

import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a reprint of a past order prints for one booked ticket: order header data, the ticket and its
 * reservation, the booked types with their passes (ticket_types, keyed by tps id), extra options and,
 * for combi tickets, the sub tickets. Quantities are as booked; refund_quantity says how many of them
 * were refunded, so the receipt prints quantity - refund_quantity.
 */
public class OrderRePrintModel implements Serializable {

    private String order_id;
    private String booking_date_time;
    /**
     * payment_method is a long here but an int in BookingOverviewListDataModel, so mapping between
     * the two needs a cast one way.
     */
    private long payment_method;
    private String pos_point_name = "";
    private String museum;
    /**
     * A boxed Long with no initial value: it is null until set, and assigning getTicket_id() to a
     * primitive long before then throws a NullPointerException.
     */
    private Long ticket_id;
    private String ticket_title;
    /**
     * is_combi_ticket and pass_allocation_type are plain ints that stay 0 when never set, so an
     * unfilled model reads as 0 for both.
     */
    private int is_combi_ticket;
    private int pass_allocation_type;
    private long is_reservation;
    /**
     * from_time and to_time start empty, but reservation_date and slot_type start null, so a
     * ticket without a reservation may carry null here rather than an empty string.
     */
    private String reservation_date;
    private String slot_type;
    private String from_time = "";
    private String to_time = "";
    private long pass_type;
    private String guest_notification;
    /**
     * Money values are stored as doubles exactly as given; nothing in this class rounds or sums
     * them.
     */
    private double service_cost_amount;
    private double total_combi_discount;
    private double discount_code_amount;
    /**
     * Starts empty, so a ticket whose sub tickets are never set yields an empty map rather than
     * null.
     */
    private HashMap<String, RequestModel.ItemReference> subticket_details = new HashMap<>();
    private List<ExtraOption> per_ticket_extra_options = new ArrayList<>();
    /**
     * A HashMap, so iterating it gives the ticket types in no fixed order; code that needs a
     * stable print order has to sort the entries itself. Two types put under the same tps id key
     * replace each other.
     */
    private HashMap<String, TicketType> ticket_types = new HashMap<>();

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    public long getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(long payment_method) {
        this.payment_method = payment_method;
    }

    public String getPos_point_name() {
        return pos_point_name;
    }

    public void setPos_point_name(String pos_point_name) {
        this.pos_point_name = pos_point_name;
    }

    public String getMuseum() {
        return museum;
    }

    public void setMuseum(String museum) {
        this.museum = museum;
    }

    public Long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(Long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public int getIs_combi_ticket() {
        return is_combi_ticket;
    }

    public void setIs_combi_ticket(int is_combi_ticket) {
        this.is_combi_ticket = is_combi_ticket;
    }

    public int getPass_allocation_type() {
        return pass_allocation_type;
    }

    public void setPass_allocation_type(int pass_allocation_type) {
        this.pass_allocation_type = pass_allocation_type;
    }

    public long getIs_reservation() {
        return is_reservation;
    }

    public void setIs_reservation(long is_reservation) {
        this.is_reservation = is_reservation;
    }

    public String getReservation_date() {
        return reservation_date;
    }

    public void setReservation_date(String reservation_date) {
        this.reservation_date = reservation_date;
    }

    public String getSlot_type() {
        return slot_type;
    }

    public void setSlot_type(String slot_type) {
        this.slot_type = slot_type;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public long getPass_type() {
        return pass_type;
    }

    public void setPass_type(long pass_type) {
        this.pass_type = pass_type;
    }

    public String getGuest_notification() {
        return guest_notification;
    }

    public void setGuest_notification(String guest_notification) {
        this.guest_notification = guest_notification;
    }

    public double getService_cost_amount() {
        return service_cost_amount;
    }

    public void setService_cost_amount(double service_cost_amount) {
        this.service_cost_amount = service_cost_amount;
    }

    public double getTotal_combi_discount() {
        return total_combi_discount;
    }

    public void setTotal_combi_discount(double total_combi_discount) {
        this.total_combi_discount = total_combi_discount;
    }

    public double getDiscount_code_amount() {
        return discount_code_amount;
    }

    public void setDiscount_code_amount(double discount_code_amount) {
        this.discount_code_amount = discount_code_amount;
    }

    public HashMap<String, RequestModel.ItemReference> getSubticket_details() {
        return subticket_details;
    }

    public void setSubticket_details(HashMap<String, RequestModel.ItemReference> subticket_details) {
        this.subticket_details = subticket_details;
    }

    public List<ExtraOption> getPer_ticket_extra_options() {
        return per_ticket_extra_options;
    }

    public void setPer_ticket_extra_options(List<ExtraOption> per_ticket_extra_options) {
        this.per_ticket_extra_options = per_ticket_extra_options;
    }

    public HashMap<String, TicketType> getTicket_types() {
        // Returns the map itself, so entries put through it change this model.
        return ticket_types;
    }

    public void setTicket_types(HashMap<String, TicketType> ticket_types) {
        this.ticket_types = ticket_types;
    }

    /**
     * One booked ticket type.
     */
    public static class TicketType implements Serializable {
        /**
         * type and age_group start empty, so label text can be joined without null checks.
         */
        private String type = "";
        private String age_group = "";
        private long tps_id;
        private long quantity;
        /**
         * The part of quantity that was refunded. For example, quantity 3 and refund_quantity 1
         * print 2, and equal values print 0. This class does not check that refund_quantity stays
         * at or below quantity.
         */
        private long refund_quantity;
        /**
         * price, net_price and tax are kept side by side as given; this class does not work out
         * one from the others.
         */
        private double price;
        private double net_price;
        private double tax;
        /**
         * Starts as an empty list of pass strings; setPasses stores the caller's list itself.
         */
        private List<String> passes = new ArrayList<>();
        /**
         * Uses the same ExtraOption class as the per-ticket list, so per-age-group and per-ticket
         * options carry the same fields.
         */
        private List<ExtraOption> per_age_group_extra_options = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAge_group() {
            return age_group;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getRefund_quantity() {
            return refund_quantity;
        }

        public void setRefund_quantity(long refund_quantity) {
            this.refund_quantity = refund_quantity;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getNet_price() {
            return net_price;
        }

        public void setNet_price(double net_price) {
            this.net_price = net_price;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public List<String> getPasses() {
            return passes;
        }

        public void setPasses(List<String> passes) {
            this.passes = passes;
        }

        public List<ExtraOption> getPer_age_group_extra_options() {
            return per_age_group_extra_options;
        }

        public void setPer_age_group_extra_options(List<ExtraOption> per_age_group_extra_options) {
            this.per_age_group_extra_options = per_age_group_extra_options;
        }
    }

    /**
     * One booked extra option, per ticket or per age group.
     */
    public static class ExtraOption implements Serializable {
        /**
         * Holds only price, with no net_price or tax fields, unlike TicketType.
         */
        private String description = "";
        private long quantity;
        /**
         * Follows the same rule as in TicketType: quantity 2 with refund_quantity 2 leaves 0 of
         * this option on the receipt.
         */
        private long refund_quantity;
        private double price;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getRefund_quantity() {
            return refund_quantity;
        }

        public void setRefund_quantity(long refund_quantity) {
            this.refund_quantity = refund_quantity;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
