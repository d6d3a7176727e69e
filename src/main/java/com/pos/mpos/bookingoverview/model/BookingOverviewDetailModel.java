/*
 * Holds one booking's details for a booking overview: top-level voucher, hotel, cashier,
 * activation and channel data, plus one OrderDetails object with the order's amounts, flags, time
 * slot and references. OrderDetails holds a list of BookedTickets, and its sub_tickets list holds
 * further OrderDetails, so an order forms a tree of any depth. Every type is a mutable bean that
 * implements Serializable, with no logic beyond plain accessors. A few getters replace a null
 * field with an empty string or list and store it back, and one helper maps a numeric flag to a
 * boolean. Under Gson's default naming the JSON keys are the field names as written, so renaming a
 * field changes its key, except for discountCodeAmount, whose key is pinned by @SerializedName.
 */
package com.pos.mpos.bookingoverview.model;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pos.mpos.hostapp.model.SeatDetailsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Top-level record of a booking; the fields below sit beside the nested order and are read and
 * written only through their plain getters and setters.
 */
public class BookingOverviewDetailModel implements Serializable {

    /**
     * Static and not final, so a single value is shared by every instance and any assignment
     * changes it for all readers; Java serialization and Gson's defaults skip static fields, so it
     * never travels with a booking.
     */
    public static int RESERVED_TICKET = 1;
    /**
     * Package-private, unlike its neighbours, but still serialized like the others; it stays null
     * until set or filled from data, and getOrder_details does not replace a null.
     */
    OrderDetails order_details;
    /**
     * Flags in these models are numbers (long here, int elsewhere), not booleans, so callers
     * compare them against a value themselves; convertLongToBooleon in OrderDetails treats only 1
     * as true.
     */
    private long is_voucher;
    private String hotel_name;
    private String hotel_id;
    /**
     * Two fields share one declaration; each has its own getter and setter and its own key.
     */
    private String activated_at, activated_by_name;
    private long activated_by_id;
    private long cashier_id;
    private String cashier_name;
    private int add_to_pass;
    private String voucher_partner;
    private String voucher_category;
    private String supplier_name;
    private String sold_by;
    private String attended_by;
    private String group_name;
    /**
     * Numeric codes whose meaning is not defined in this class; they are stored and returned
     * unchanged.
     */
    private int channel_type;
    private int allow_reprint;

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public String getActivated_at() {
        return activated_at;
    }

    public void setActivated_at(String activated_at) {
        this.activated_at = activated_at;
    }

    public long getActivated_by_id() {
        return activated_by_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setActivated_by_id(long activated_by_id) {
        this.activated_by_id = activated_by_id;
    }

    public String getActivated_by_name() {
        return activated_by_name;
    }

    public void setActivated_by_name(String activated_by_name) {
        this.activated_by_name = activated_by_name;
    }

    public long getIs_voucher() {
        return is_voucher;
    }

    public void setIs_voucher(long is_voucher) {
        this.is_voucher = is_voucher;
    }

    public long getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(long cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public String getVoucher_partner() {
        return voucher_partner;
    }

    public void setVoucher_partner(String voucher_partner) {
        this.voucher_partner = voucher_partner;
    }

    public String getVoucher_category() {
        return voucher_category;
    }

    public void setVoucher_category(String voucher_category) {
        this.voucher_category = voucher_category;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    /**
     * Returns the stored reference itself, so changes made through it change this booking; the
     * result may be null.
     */
    public OrderDetails getOrder_details() {
        return order_details;
    }

    public void setOrder_details(OrderDetails order_details) {
        this.order_details = order_details;
    }

    public String getSold_by() {
        return sold_by;
    }

    public void setSold_by(String sold_by) {
        this.sold_by = sold_by;
    }

    public String getAttended_by() {
        return attended_by;
    }

    public void setAttended_by(String attended_by) {
        this.attended_by = attended_by;
    }

    public int getAllow_reprint() {
        return allow_reprint;
    }

    public void setAllow_reprint(int allow_reprint) {
        this.allow_reprint = allow_reprint;
    }

    /**
     * Static nested, so it can be created without a BookedOverviewDetail instance, unlike the
     * inner classes it declares, which each need an enclosing instance.
     */
    public static class OrderDetails implements Serializable {

        /**
         * Numeric flag with no lazy default; an absent value reads as 0.
         */
        private int is_citycard;
        private String guest_notification;
        /**
         * Elements are CityCards, an inner class, so each one is tied to an enclosing
         * OrderDetails; the list itself may be null, since getCity_cards has no default.
         */
        private ArrayList<CityCards> city_cards;
        private String bleep_pass_nos;
        private ArrayList<String> bleep_passes;
        private int is_upsell, is_discount_code;
        private long is_reservation;
        private String discount_code_value;
        private long shared_capacity_id;
        private long own_capacity_id;
        /**
         * Each sub-ticket is a full OrderDetails and may have its own sub_tickets, so code walking
         * an order must handle nesting and a null list at any level.
         */
        private ArrayList<OrderDetails> sub_tickets;
        private int can_cancelled;
        private int payment_type, payment_method;
        private double total_amount;
        private long pos_point_id, shift_id;
        private String timezone;
        private String merchant_reference;
        /**
         * Loosely typed map: values keep whatever type the source produced, and with Gson's
         * default strategy JSON numbers stored as Object become Double, so readers must cast with
         * care.
         */
        private Map<String, Object> third_party_details;
        private int is_third_party;
        private long is_cancelled;
        /**
         * These initial empty strings apply only when the constructor runs; a null set later, or
         * an explicit null in incoming data, replaces them. getBooking_email guards against that
         * null, while getBooking_name returns whatever is stored.
         */
        private String booking_email = "", booking_name = "";
        private ArrayList<ActivatedPasses> activated_passes;
        private int list_price_on_ticket;
        private int is_combi_ticket;
        /**
         * The second field starts with an upper-case letter, so under Gson's default naming its
         * key is "Combi_discount_amount_per_ticket", while its accessors use a lower-case name.
         */
        private double combi_discount_amount, Combi_discount_amount_per_ticket;
        private double total_combi_discount, gross_discount_amount;
        /**
         * Uses the same ExtraOptions type as BookedTickets, so order-level and per-ticket extras
         * have the same shape.
         */
        private ArrayList<BookedTickets.ExtraOptions> per_ticket_extra_option;
        private String note;
        private String order_id;
        private String order_status, channel_name, client_reference, booking_date_time, from_time, to_time, timeslot_type;
        private long supplier_id;
        /**
         * Order-level pass numbers; BookedTickets has a field of the same type for per-ticket-type
         * pass numbers.
         */
        private BookedTickets.PassNumber passNo;
        @Expose
        @SerializedName("discount_code_amount")
        private double discountCodeAmount;
        private String supplier_name;
        private String selected_date;

        private long ticket_id;
        private String ticket_title;
        private String ticket_location;
        private String order_email;
        private long pass_type;
        private ArrayList<BookedTickets> booked_tickets;

        private String prepaid_ticket_id;

        /**
         * Starts at -1 instead of 0, so a status never assigned, or missing from data read by a
         * Gson instance that ran the constructor, stays apart from a real status of 0.
         */
        private int ticket_status = -1;

        /**
         * Returns the raw status; -1 means it was never assigned.
         */
        public int getTicket_status() {
            return ticket_status;
        }

        public void setTicket_status(int ticket_status) {
            this.ticket_status = ticket_status;
        }

        public String getPrepaid_ticket_id() {
            return prepaid_ticket_id;
        }

        public void setPrepaid_ticket_id(String prepaid_ticket_id) {
            this.prepaid_ticket_id = prepaid_ticket_id;
        }

        public long getSupplier_id() {
            return supplier_id;
        }

        public void setSupplier_id(long supplier_id) {
            this.supplier_id = supplier_id;
        }

        public BookedTickets.PassNumber getPassNo() {
            return passNo;
        }

        public void setPassNo(BookedTickets.PassNumber passNo) {
            this.passNo = passNo;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        /**
         * Returns the stored list or null; nothing here fills in an empty list.
         */
        public ArrayList<OrderDetails> getSub_tickets() {
            return sub_tickets;
        }

        public void setSub_tickets(ArrayList<OrderDetails> sub_tickets) {
            this.sub_tickets = sub_tickets;
        }

        /**
         * Turns a null note into "" and stores it, so after the first call the field is non-null
         * and later serialization writes "" rather than leaving it out.
         */
        public String getGuest_notification() {
            if (guest_notification == null) {
                guest_notification = "";
            }
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public int getIs_citycard() {
            return is_citycard;
        }

        public void setIs_citycard(int is_citycard) {
            this.is_citycard = is_citycard;
        }

        /**
         * No lazy default, unlike getPer_ticket_extra_option, so a missing list comes back as
         * null.
         */
        public ArrayList<CityCards> getCity_cards() {
            return city_cards;
        }

        public void setCity_cards(ArrayList<CityCards> city_cards) {
            this.city_cards = city_cards;
        }

        public String getBleep_pass_nos() {
            return bleep_pass_nos;
        }

        public void setBleep_pass_nos(String bleep_pass_nos) {
            this.bleep_pass_nos = bleep_pass_nos;
        }

        public ArrayList<String> getBleep_passes() {
            return bleep_passes;
        }

        public void setBleep_passes(ArrayList<String> bleep_passes) {
            this.bleep_passes = bleep_passes;
        }

        public int getIs_upsell() {
            return is_upsell;
        }

        public void setIs_upsell(int is_upsell) {
            this.is_upsell = is_upsell;
        }

        public int getIs_discount_code() {
            return is_discount_code;
        }

        public void setIs_discount_code(int is_discount_code) {
            this.is_discount_code = is_discount_code;
        }

        public String getDiscount_code_value() {
            return discount_code_value;
        }

        public void setDiscount_code_value(String discount_code_value) {
            this.discount_code_value = discount_code_value;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public void setShared_capacity_id(long shared_capacity_id) {
            this.shared_capacity_id = shared_capacity_id;
        }

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public void setOwn_capacity_id(long own_capacity_id) {
            this.own_capacity_id = own_capacity_id;
        }

        public double getDiscountCodeAmount() {
            return discountCodeAmount;
        }

        public void setDiscountCodeAmount(double discountCodeAmount) {
            this.discountCodeAmount = discountCodeAmount;
        }

        public int getCan_cancelled() {
            return can_cancelled;
        }

        public void setCan_cancelled(int can_cancelled) {
            this.can_cancelled = can_cancelled;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
        }

        /**
         * Amounts are double, so sums of several tickets can carry binary rounding error; no
         * rounding is applied here.
         */
        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public long getPos_point_id() {
            return pos_point_id;
        }

        public void setPos_point_id(long pos_point_id) {
            this.pos_point_id = pos_point_id;
        }

        public long getShift_id() {
            return shift_id;
        }

        public void setShift_id(long shift_id) {
            this.shift_id = shift_id;
        }

        /**
         * Same lazy rule as getGuest_notification: null becomes "" and is written back, so later
         * callers and serializers see an empty string.
         */
        public String getTimezone() {
            if (timezone == null) {
                timezone = "";
            }
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getMerchant_reference() {
            return merchant_reference;
        }

        public void setMerchant_reference(String merchant_reference) {
            this.merchant_reference = merchant_reference;
        }

        public int getIs_third_party() {
            return is_third_party;
        }

        public void setIs_third_party(int is_third_party) {
            this.is_third_party = is_third_party;
        }

        /**
         * Returns the stored map itself, so edits through it change this order; the result may be
         * null.
         */
        public Map<String, Object> getThird_party_details() {
            return third_party_details;
        }

        public void setThird_party_details(Map<String, Object> third_party_details) {
            this.third_party_details = third_party_details;
        }

        /**
         * Stored as a long flag, although can_cancelled is an int.
         */
        public long getIs_cancelled() {
            return is_cancelled;
        }

        public void setIs_cancelled(long is_cancelled) {
            this.is_cancelled = is_cancelled;
        }

        public String getBooking_name() {
            return booking_name;
        }

        public void setBooking_name(String booking_name) {
            this.booking_name = booking_name;
        }

        public ArrayList<ActivatedPasses> getActivated_passes() {
            return activated_passes;
        }

        public void setActivated_passes(ArrayList<ActivatedPasses> activated_passes) {
            this.activated_passes = activated_passes;
        }

        public int getList_price_on_ticket() {
            return list_price_on_ticket;
        }

        public void setList_price_on_ticket(int list_price_on_ticket) {
            this.list_price_on_ticket = list_price_on_ticket;
        }

        public long getIs_reservation() {
            return is_reservation;
        }

        public void setIs_reservation(long is_reservation) {
            this.is_reservation = is_reservation;
        }

        /**
         * Guards against null even though the field starts as "", because a setter call or
         * incoming data can still store null; the "" is written back into the field.
         */
        public String getBooking_email() {
            if (booking_email == null) {
                booking_email = "";
            }
            return booking_email;
        }

        public void setBooking_email(String booking_email) {
            this.booking_email = booking_email;
        }

        public int getIs_combi_ticket() {
            return is_combi_ticket;
        }

        public void setIs_combi_ticket(int is_combi_ticket) {
            this.is_combi_ticket = is_combi_ticket;
        }

        public double getCombi_discount_amount() {
            return combi_discount_amount;
        }

        public void setCombi_discount_amount(double combi_discount_amount) {
            this.combi_discount_amount = combi_discount_amount;
        }

        /**
         * Accessor for the field whose name starts with an upper-case letter; the getter and
         * setter names use lower case.
         */
        public double getCombi_discount_amount_per_ticket() {
            return Combi_discount_amount_per_ticket;
        }

        /**
         * No "this." is needed because the parameter's lower-case name differs from the field's
         * upper-case name; the assignment still writes the field.
         */
        public void setCombi_discount_amount_per_ticket(double combi_discount_amount_per_ticket) {
            Combi_discount_amount_per_ticket = combi_discount_amount_per_ticket;
        }

        public double getTotal_combi_discount() {
            return total_combi_discount;
        }

        public void setTotal_combi_discount(double total_combi_discount) {
            this.total_combi_discount = total_combi_discount;
        }

        public double getGross_discount_amount() {
            return gross_discount_amount;
        }

        public void setGross_discount_amount(double gross_discount_amount) {
            this.gross_discount_amount = gross_discount_amount;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * Creates and stores an empty list on the first call when the field is null, so callers
         * can iterate or add without a null check. Items added to the returned list become part of
         * this order.
         */
        public ArrayList<BookedTickets.ExtraOptions> getPer_ticket_extra_option() {
            if (per_ticket_extra_option == null) {
                per_ticket_extra_option = new ArrayList<>();
            }
            return per_ticket_extra_option;
        }

        public void setPer_ticket_extra_option(ArrayList<BookedTickets.ExtraOptions> per_ticket_extra_option) {
            this.per_ticket_extra_option = per_ticket_extra_option;
        }

        /**
         * Order ids are strings, while ticket_id and supplier_id are numeric.
         */
        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getClient_reference() {
            return client_reference;
        }

        public void setClient_reference(String client_reference) {
            this.client_reference = client_reference;
        }

        public int getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(int payment_method) {
            this.payment_method = payment_method;
        }

        /**
         * Date and time values are kept as unparsed strings; nothing here checks their format or
         * pairs them with timezone.
         */
        public String getBooking_date_time() {
            return booking_date_time;
        }

        public void setBooking_date_time(String booking_date_time) {
            this.booking_date_time = booking_date_time;
        }

        public String getSelected_date() {
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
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

        public String getTimeslot_type() {
            return timeslot_type;
        }

        public void setTimeslot_type(String timeslot_type) {
            this.timeslot_type = timeslot_type;
        }

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTicket_title() {
            return ticket_title;
        }

        public void setTicket_title(String ticket_title) {
            this.ticket_title = ticket_title;
        }

        public String getTicket_location() {
            return ticket_location;
        }

        public void setTicket_location(String ticket_location) {
            this.ticket_location = ticket_location;
        }

        public String getOrder_email() {
            return order_email;
        }

        public void setOrder_email(String order_email) {
            this.order_email = order_email;
        }

        public long getPass_type() {
            return pass_type;
        }

        public void setPass_type(long pass_type) {
            this.pass_type = pass_type;
        }

        /**
         * Returns the stored list or null; each element describes one ticket type with its own
         * quantity, prices and pass numbers.
         */
        public ArrayList<BookedTickets> getBooked_tickets() {
            return booked_tickets;
        }

        public void setBooked_tickets(ArrayList<BookedTickets> booked_tickets) {
            this.booked_tickets = booked_tickets;
        }

        @Exclude
        public boolean convertLongToBooleon(int value) {
            return value == 1;
        }

        /**
         * Static nested, so instances need no enclosing OrderDetails, but its PassNumber and
         * ExtraOptions members are inner classes that each need a BookedTickets instance.
         */
        public static class BookedTickets implements Serializable {
            private long ticket_type;
            private String ticket_type_label;
            private long capacity;
            private long quantity;
            private double price;
            private double original_price;
            private long pax;
            private String start_date;
            private String end_date;
            private ArrayList<String> clustering_ids;
            /**
             * Per-ticket extras; getExtra_options returns null when none are stored, unlike the
             * order-level getter, which creates an empty list.
             */
            private ArrayList<ExtraOptions> extra_options;
            private double net_price;
            private String age_group;
            private int used_count;
            private double unit_price;
            private PassNumber passNo;
            private String tps_id;
            /**
             * Seat or spot entries reuse the host-app SeatDetailsModel, so that class must also be
             * Serializable for Java serialization of a BookedTickets to succeed.
             */
            private ArrayList<SeatDetailsModel> spot_details;

            private int day;

            public ArrayList<SeatDetailsModel> getSpot_details() {
                return spot_details;
            }

            public void setSpot_details(ArrayList<SeatDetailsModel> spot_details) {
                this.spot_details = spot_details;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            /**
             * Null becomes "" and is stored back, so labels can be shown or joined without a null
             * check.
             */
            public String getTicket_type_label() {
                if (ticket_type_label == null) {
                    ticket_type_label = "";
                }
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public long getCapacity() {
                return capacity;
            }

            public void setCapacity(long capacity) {
                this.capacity = capacity;
            }

            public long getPax() {
                return pax;
            }

            public void setPax(long pax) {
                this.pax = pax;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            /**
             * Creates and stores an empty list when none is present, so additions through the
             * returned list persist in this ticket.
             */
            public ArrayList<String> getClustering_ids() {
                if (clustering_ids == null) {
                    clustering_ids = new ArrayList<>();
                }
                return clustering_ids;
            }

            public void setClustering_ids(ArrayList<String> clustering_ids) {
                this.clustering_ids = clustering_ids;
            }

            public int getUsed_count() {
                return used_count;
            }

            public void setUsed_count(int used_count) {
                this.used_count = used_count;
            }

            public ArrayList<ExtraOptions> getExtra_options() {
                return extra_options;
            }

            public void setExtra_options(ArrayList<ExtraOptions> extra_options) {
                this.extra_options = extra_options;
            }

            public String getTps_id() {
                return tps_id;
            }

            public void setTps_id(String tps_id) {
                this.tps_id = tps_id;
            }

            public long getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(long ticket_type) {
                this.ticket_type = ticket_type;
            }

            public String getAge_group() {
                return age_group;
            }

            public void setAge_group(String age_group) {
                this.age_group = age_group;
            }

            public double getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(double unit_price) {
                this.unit_price = unit_price;
            }

            public long getQuantity() {
                return quantity;
            }

            public void setQuantity(long quantity) {
                this.quantity = quantity;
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

            public double getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(double original_price) {
                this.original_price = original_price;
            }

            public PassNumber getPassNo() {
                return passNo;
            }

            public void setPassNo(PassNumber passNo) {
                this.passNo = passNo;
            }

            /**
             * Inner, not static: an instance can only be made as bookedTickets.new PassNumber(),
             * and it keeps a hidden reference to that BookedTickets, which Java serialization
             * writes along with it, even when the pass numbers hang off OrderDetails.passNo.
             */
            public class PassNumber implements Serializable {
                /**
                 * These initializers run only through the constructor. Gson fills inner classes
                 * that lack a no-arg constructor without calling one, so these lists can then be
                 * null unless the data supplies them.
                 */
                ArrayList<String> used_passes = new ArrayList<>();
                ArrayList<String> unused_passes = new ArrayList<>();
                ArrayList<String> refunded_passes = new ArrayList<>();

                /**
                 * Creates and stores an empty list when the field is null, covering the case where
                 * the initializer did not run or null was set.
                 */
                public ArrayList<String> getUsed_passes() {
                    if (used_passes == null) {
                        used_passes = new ArrayList<>();
                    }
                    return used_passes;
                }

                public void setUsed_passes(ArrayList<String> used_passes) {
                    this.used_passes = used_passes;
                }

                /**
                 * Returns the field as stored, so it can be null when the initializer was skipped
                 * or null was set.
                 */
                public ArrayList<String> getUnused_passes() {
                    return unused_passes;
                }

                public void setUnused_passes(ArrayList<String> unused_passes) {
                    this.unused_passes = unused_passes;
                }

                public ArrayList<String> getRefunded_passes() {
                    return refunded_passes;
                }

                public void setRefunded_passes(ArrayList<String> refunded_passes) {
                    this.refunded_passes = refunded_passes;
                }
            }

            /**
             * Inner class of BookedTickets, so each instance needs an enclosing ticket.
             * refund_quantity is stored separately from quantity, and nothing in this class keeps
             * one within the other.
             */
            public class ExtraOptions implements Serializable {
                private String name;
                private long quantity;
                private double price;
                private double tax;
                private long refund_quantity;

                /**
                 * Returns the stored count as is; any remaining-quantity figure is worked out by
                 * the caller, for example 3 ordered minus 1 refunded leaves 2.
                 */
                public long getRefund_quantity() {
                    return refund_quantity;
                }

                public void setRefund_quantity(long refund_quantity) {
                    this.refund_quantity = refund_quantity;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public long getQuantity() {
                    return quantity;
                }

                public void setQuantity(long quantity) {
                    this.quantity = quantity;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public double getTax() {
                    return tax;
                }

                public void setTax(double tax) {
                    this.tax = tax;
                }
            }
        }

        /**
         * Inner class of OrderDetails, so each card is tied to the order that created it and is
         * serialized with it.
         */
        public class CityCards implements Serializable {
            String city_card_no;
            /**
             * The initial empty list applies only when the constructor runs; getDetails has no
             * null guard.
             */
            ArrayList<Details> details = new ArrayList<>();

            public ArrayList<Details> getDetails() {
                return details;
            }

            public void setDetails(ArrayList<Details> details) {
                this.details = details;
            }

            public String getCity_card_no() {
                return city_card_no;
            }

            public void setCity_card_no(String city_card_no) {
                this.city_card_no = city_card_no;
            }

            /**
             * Inner class of CityCards, so creating one needs a CityCards, which in turn needs an
             * OrderDetails; Java serialization of a Details writes that whole chain.
             */
            public class Details implements Serializable {
                String title;
                String redeem_time;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getRedeem_time() {
                    return redeem_time;
                }

                public void setRedeem_time(String redeem_time) {
                    this.redeem_time = redeem_time;
                }
            }
        }

        /**
         * Inner class of OrderDetails; unlike PassNumber, its passNo is a single string, and age
         * is a free-form string.
         */
        public class ActivatedPasses implements Serializable {
            String passNo;
            String age;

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
        }

        /**
         * Typed view of third-party data with defaults 0 and "". OrderDetails declares
         * third_party_details as a Map, so data mapped onto that field lands in the map, not in an
         * instance of this class.
         */
        public class ThirdPartyDetails implements Serializable {

            /**
             * These defaults apply only when the constructor runs; as an inner class it needs an
             * OrderDetails to construct.
             */
            private long third_party = 0;
            private String iticket_product_id = "";
            private String iticket_location_code = "";

            public long getThird_party() {
                return third_party;
            }

            public void setThird_party(long third_party) {
                this.third_party = third_party;
            }

            public String getIticket_product_id() {
                return iticket_product_id;
            }

            public void setIticket_product_id(String iticket_product_id) {
                this.iticket_product_id = iticket_product_id;
            }

            public String getIticket_location_code() {
                return iticket_location_code;
            }

            public void setIticket_location_code(String iticket_location_code) {
                this.iticket_location_code = iticket_location_code;
            }
        }
    }

}
