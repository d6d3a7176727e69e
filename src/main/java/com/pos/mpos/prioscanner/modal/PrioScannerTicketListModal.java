/*
 * Holds one ticket-listing result: top-level int flags, a message and a booking note, a list of
 * PrioTicketDetail entries, and an optional ClusterMainTicketDetails. Each PrioTicketDetail keeps
 * its PrioTickeTypeDetails rows in three lists (types, used_details, unused_details) beside its
 * order, slot, arrival and capacity fields. Every class is a mutable Serializable bean of getter
 * and setter pairs named after snake_case fields, and Firebase's Exclude annotation keeps one
 * per-row selection flag out of Firebase's object mapping. Two getters turn a null label into an
 * empty string; all other accessors store and return references as given, so lists obtained
 * through getters are the live lists inside the object.
 */
package com.pos.mpos.prioscanner.modal;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level holder; the nested static classes reach it through the data list and the
 * cluster_main_ticket_details field, and Java serialization writes them with it because each of
 * them is Serializable too.
 */
public class PrioScannerTicketListModal implements Serializable {
    /**
     * Two public int codes, 2 and 1; the class assigns them to no field itself, so which flag they
     * match depends on the code that compares against them.
     */
    public final static int ONE_BY_ONE = 2;
    public final static int GROUP_DETAIL = 1;
    /**
     * Stays null until setCluster_main_ticket_details is called, unlike data, so callers reading
     * it must handle null.
     */
    private ClusterMainTicketDetails cluster_main_ticket_details;
    /**
     * The = 0 initializer binds only to is_extended; show_cluster_extend_option also starts at 0,
     * because int fields default to 0.
     */
    private int show_cluster_extend_option, is_extended = 0;
    /**
     * Starts as an empty list, so getData on a new object returns an empty list rather than null;
     * setData can still replace it with null.
     */
    private ArrayList<PrioTicketDetail> data = new ArrayList<>();
    private int status;
    /**
     * These flags are plain ints defaulting to 0, and nothing here limits them to 0 or 1, so
     * callers decide how any other value is read.
     */
    private int is_ticket_listing;
    private int is_prepaid;
    private String message;
    private int show_group_checkin_listing;
    private int allow_re_entry;
    private int is_early_reservation_entry;
    private int allow_adjustment;
    private int redeem_cluster_tickets;
    private int is_editable;
    private int add_to_pass;
    /**
     * The only boolean flag at this level; its getter uses the is prefix, so it follows a
     * different accessor naming pattern from the int flags around it.
     */
    private boolean show_one_by_one_entry_allowed;
    private int checkin_action;
    private String booking_note;

    /**
     * Firebase's bean mapping takes property names from public accessors (getBooking_note gives
     * booking_note), so renaming a getter or setter anywhere in these classes changes the key
     * Firebase reads or writes, not only the Java API.
     */
    public String getBooking_note() {
        return booking_note;
    }

    public void setBooking_note(String booking_note) {
        this.booking_note = booking_note;
    }

    public int getCheckin_action() {
        return checkin_action;
    }

    public void setCheckin_action(int checkin_action) {
        this.checkin_action = checkin_action;
    }

    /**
     * Firebase strips the is prefix here, so this pairs with setShow_one_by_one_entry_allowed as
     * the property show_one_by_one_entry_allowed.
     */
    public boolean isShow_one_by_one_entry_allowed() {
        return show_one_by_one_entry_allowed;
    }

    public void setShow_one_by_one_entry_allowed(boolean show_one_by_one_entry_allowed) {
        this.show_one_by_one_entry_allowed = show_one_by_one_entry_allowed;
    }

    public int getAdd_to_pass() {
        return add_to_pass;
    }

    public void setAdd_to_pass(int add_to_pass) {
        this.add_to_pass = add_to_pass;
    }

    public int getIs_editable() {
        return is_editable;
    }

    public void setIs_editable(int is_editable) {
        this.is_editable = is_editable;
    }

    public int getRedeem_cluster_tickets() {
        return redeem_cluster_tickets;
    }

    public void setRedeem_cluster_tickets(int redeem_cluster_tickets) {
        this.redeem_cluster_tickets = redeem_cluster_tickets;
    }

    public int getAllow_adjustment() {
        return allow_adjustment;
    }

    public void setAllow_adjustment(int allow_adjustment) {
        this.allow_adjustment = allow_adjustment;
    }

    public int getIs_early_reservation_entry() {
        return is_early_reservation_entry;
    }

    public void setIs_early_reservation_entry(int is_early_reservation_entry) {
        this.is_early_reservation_entry = is_early_reservation_entry;
    }

    public int getAllow_re_entry() {
        return allow_re_entry;
    }

    public void setAllow_re_entry(int allow_re_entry) {
        this.allow_re_entry = allow_re_entry;
    }

    public int getShow_group_checkin_listing() {
        return show_group_checkin_listing;
    }

    public void setShow_group_checkin_listing(int show_group_checkin_listing) {
        this.show_group_checkin_listing = show_group_checkin_listing;
    }

    public ClusterMainTicketDetails getCluster_main_ticket_details() {
        return cluster_main_ticket_details;
    }

    /**
     * Declared among the methods rather than with the other fields; the explicit 0 matches the int
     * default, so it behaves exactly like the flags above.
     */
    private int is_order_listing = 0;

    public int getIs_order_listing() {
        return is_order_listing;
    }

    public void setIs_order_listing(int is_order_listing) {
        this.is_order_listing = is_order_listing;
    }
    public void setCluster_main_ticket_details(ClusterMainTicketDetails cluster_main_ticket_details) {
        this.cluster_main_ticket_details = cluster_main_ticket_details;
    }

    public int getShow_cluster_extend_option() {
        return show_cluster_extend_option;
    }

    public void setShow_cluster_extend_option(int show_cluster_extend_option) {
        this.show_cluster_extend_option = show_cluster_extend_option;
    }

    public int getIs_extended() {
        return is_extended;
    }

    public void setIs_extended(int is_extended) {
        this.is_extended = is_extended;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object's data.
     */
    public ArrayList<PrioTicketDetail> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes getData return null.
     */
    public void setData(ArrayList<PrioTicketDetail> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_ticket_listing() {
        return is_ticket_listing;
    }

    public void setIs_ticket_listing(int is_ticket_listing) {
        this.is_ticket_listing = is_ticket_listing;
    }

    public int getIs_prepaid() {
        return is_prepaid;
    }

    public void setIs_prepaid(int is_prepaid) {
        this.is_prepaid = is_prepaid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so instances carry no hidden reference to an outer
     * PrioScannerTicketListModal and can be serialized or passed around alone.
     */
    public static class PrioTicketDetail implements Serializable {
        /**
         * The three row lists start empty and have no access modifier, so other classes in this
         * package can also read or replace them directly without going through the getters.
         */
        ArrayList<PrioTickeTypeDetails> types = new ArrayList<>();
        ArrayList<PrioTickeTypeDetails> used_details = new ArrayList<>();
        ArrayList<PrioTickeTypeDetails> unused_details = new ArrayList<>();
        /**
         * Public string keys shared with callers; what matters is their text, so a value stored
         * under one key is found again only under exactly the same text.
         */
        public static String TAG_IS_PREPAID = "isPrepaid";
        public static String TAG_START_COUNT = "startCount";
        /**
         * Three distinct final codes, 0, 1 and 2; an int compared against them that was never set
         * holds its default 0 and so equals TAG_IS_ON_TIME.
         */
        public static final int TAG_IS_ON_TIME = 0, TAG_IS_EARLY = 1, TAG_IS_LATE = 2;
        /**
         * More shared string keys, declared together; changing any text makes values saved under
         * the old text unreachable under the new one.
         */
        public static String TAG_POS_SELECTED = "posSelected", TAG_PRIO_DETAIL = "prioTicketDetail", TAG_PASSES_ARRAY = "passesArray", TAG_SELECTED_SLOTS = "selectedSlot", TAG_PREVIOUS_PASS = "previousPass", TAG_RESERVATION_DATA = "reservationData", TAG_SLOTS_LIST = "slotadata", TAG_CITY_CARD_COUNT = "countOfCardNeedToBeActivated",
                TAG_SHOW_PRICE = "showprice";
        public static String TAG_POSTPAID_PROCESS = "postpaidprocess";
        private String title;
        private String visitor_group_no;
        private String selected_date;
        private String guest_notification;
        private String slot_type;
        /**
         * Capacity ids are longs and default to 0 until set.
         */
        private long
                own_capacity_id, shared_capacity_id;
        /**
         * is_scan_countdown is a long, unlike the int flags on this class, so callers read it
         * through getIs_scan_countdown as a long.
         */
        private long
                main_ticket_id, ticket_id, is_scan_countdown;
        /**
         * Only citysightseen_card and show_extend_button carry explicit 0 initializers; the other
         * ints start at 0 anyway as field defaults.
         */
        private int
                total_used, total_count, citysightseen_card = 0, show_extend_button = 0, arrival_status, is_reservation, is_cluster, add_to_pass,
                is_voucher;
        /**
         * These strings have no initializer and stay null until set; none of their getters replace
         * null.
         */
        private String
                timeslot, to_time, arrival_time, pos_point_name, cashier_name, hotel_name, order_date, email, reservation_date, address, pass_no;
        private String
                upsell_ticket_ids, upsell_left_time, from_time, countdown_interval;
        /**
         * Unlike the three detail lists, this list has no initializer, so getUnused_vouchers
         * returns null until setUnused_vouchers is called.
         */
        private ArrayList<String> unused_vouchers;
        /**
         * Tax for the whole detail entry, kept apart from the tax field each PrioTickeTypeDetails
         * row carries.
         */
        private double tax;

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public int getAdd_to_pass() {
            return add_to_pass;
        }

        public void setAdd_to_pass(int add_to_pass) {
            this.add_to_pass = add_to_pass;
        }

        public int getIs_cluster() {
            return is_cluster;
        }

        public void setIs_cluster(int is_cluster) {
            this.is_cluster = is_cluster;
        }

        public String getSelected_date() {
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
        }

        public String getSlot_type() {
            return slot_type;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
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

        public ArrayList<String> getUnused_vouchers() {
            return unused_vouchers;
        }

        public void setUnused_vouchers(ArrayList<String> unused_vouchers) {
            this.unused_vouchers = unused_vouchers;
        }

        public int getIs_voucher() {
            return is_voucher;
        }

        public void setIs_voucher(int is_voucher) {
            this.is_voucher = is_voucher;
        }

        /**
         * Returns the live list, so edits through it change this entry; the same holds for
         * getUnused_details and getTypes.
         */
        public ArrayList<PrioTickeTypeDetails> getUsed_details() {
            return used_details;
        }

        public void setUsed_details(ArrayList<PrioTickeTypeDetails> used_details) {
            this.used_details = used_details;
        }

        public ArrayList<PrioTickeTypeDetails> getUnused_details() {
            return unused_details;
        }

        public void setUnused_details(ArrayList<PrioTickeTypeDetails> unused_details) {
            this.unused_details = unused_details;
        }

        public String getArrival_time() {
            return arrival_time;
        }

        public void setArrival_time(String arrival_time) {
            this.arrival_time = arrival_time;
        }

        public int getArrival_status() {
            return arrival_status;
        }

        public void setArrival_status(int arrival_status) {
            this.arrival_status = arrival_status;
        }

        public int getIs_reservation() {
            return is_reservation;
        }

        public void setIs_reservation(int is_reservation) {
            this.is_reservation = is_reservation;
        }

        public String getReservation_date() {
            return reservation_date;
        }

        public void setReservation_date(String reservation_date) {
            this.reservation_date = reservation_date;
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

        public String getTimeslot() {
            return timeslot;
        }

        public void setTimeslot(String timeslot) {
            this.timeslot = timeslot;
        }


        public int getTotal_used() {
            return total_used;
        }

        public void setTotal_used(int total_used) {
            this.total_used = total_used;
        }

        public long getMain_ticket_id() {
            return main_ticket_id;
        }

        public void setMain_ticket_id(long main_ticket_id) {
            this.main_ticket_id = main_ticket_id;
        }

        public String getPos_point_name() {
            return pos_point_name;
        }

        public void setPos_point_name(String pos_point_name) {
            this.pos_point_name = pos_point_name;
        }

        public String getCashier_name() {
            return cashier_name;
        }

        public void setCashier_name(String cashier_name) {
            this.cashier_name = cashier_name;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public String getOrder_date() {
            return order_date;
        }

        public void setOrder_date(String order_date) {
            this.order_date = order_date;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUpsell_left_time() {
            return upsell_left_time;
        }

        public void setUpsell_left_time(String upsell_left_time) {
            this.upsell_left_time = upsell_left_time;
        }

        public int getShow_extend_button() {
            return show_extend_button;
        }

        public void setShow_extend_button(int show_extend_button) {
            this.show_extend_button = show_extend_button;
        }

        public String getUpsell_ticket_ids() {
            return upsell_ticket_ids;
        }

        public void setUpsell_ticket_ids(String upsell_ticket_ids) {
            this.upsell_ticket_ids = upsell_ticket_ids;
        }

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        public int getCitysightseen_card() {
            return citysightseen_card;
        }

        public void setCitysightseen_card(int citysightseen_card) {
            this.citysightseen_card = citysightseen_card;
        }

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public void setHotel_name(String hotel_name) {
            this.hotel_name = hotel_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVisitor_group_no() {
            return visitor_group_no;
        }

        public void setVisitor_group_no(String visitor_group_no) {
            this.visitor_group_no = visitor_group_no;
        }

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public long getIs_scan_countdown() {
            return is_scan_countdown;
        }

        public void setIs_scan_countdown(long is_scan_countdown) {
            this.is_scan_countdown = is_scan_countdown;
        }

        public String getCountdown_interval() {
            return countdown_interval;
        }

        public void setCountdown_interval(String countdown_interval) {
            this.countdown_interval = countdown_interval;
        }

        /**
         * Live reference to the types list, empty by default and never null unless setTypes is
         * given null.
         */
        public ArrayList<PrioTickeTypeDetails> getTypes() {
            return types;
        }

        public void setTypes(ArrayList<PrioTickeTypeDetails> types) {
            this.types = types;
        }

        /**
         * One ticket-type row; the defaults below mean a freshly built row is selected, counts one
         * ticket and has capacity one before any setter runs.
         */
        public static class PrioTickeTypeDetails implements Serializable {
            private long tps_id, clustering_id, main_tps_id;
            /**
             * Starts true, so a new row counts as selected until setSelected(false) is called.
             */
            private boolean isSelected = true;
            /**
             * capacity starts at 1 while pax stays at the long default 0.
             */
            private long capacity = 1, pax;
            private String start_date, end_date;

            /**
             * Defaults to 1, so a row built without setCount reports one ticket, for example in
             * count times price totals.
             */
            private int count = 1;
            private int used_count;
            /**
             * temp_count and used_count default to 0 and are independent of count; no method here
             * keeps them in step with it.
             */
            private int temp_count;
            private int ticket_type;
            private double price;
            private String age_group, bleep_pass_no, child_pass_no, ticket_type_label;
            private double tax;
            /**
             * Null until set; no getter turns it into an empty list.
             */
            private ArrayList<String> prepaid_ticket_id;
            /**
             * Annotated so Firebase's mapping skips this property when reading or writing; it is
             * not transient, so Java serialization still keeps it.
             */
            @Exclude
            private boolean isAdjustSelected = false;

            /**
             * Replaces a null label with an empty string and stores it, so this getter always
             * returns a non-null value; a later setTicket_type_label(null) brings back the null
             * until the next get.
             */
            public String getTicket_type_label() {
                if (ticket_type_label == null)
                    ticket_type_label = "";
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
             * Exclude is repeated on the getter and setter because Firebase finds properties
             * through public accessors as well as fields; without it the mapper would treat
             * adjustSelected as a normal property.
             */
            @Exclude
            public boolean isAdjustSelected() {
                return isAdjustSelected;
            }

            /**
             * Plain setter kept out of Firebase mapping, the same as the getter above.
             */
            @Exclude
            public void setAdjustSelected(boolean adjustSelected) {
                isAdjustSelected = adjustSelected;
            }

            public int getTemp_count() {
                return temp_count;
            }

            public void setTemp_count(int temp_count) {
                this.temp_count = temp_count;
            }

            public int getUsed_count() {
                return used_count;
            }

            public void setUsed_count(int used_count) {
                this.used_count = used_count;
            }

            public ArrayList<String> getPrepaid_ticket_id() {
                return prepaid_ticket_id;
            }

            public void setPrepaid_ticket_id(ArrayList<String> prepaid_ticket_id) {
                this.prepaid_ticket_id = prepaid_ticket_id;
            }

            /**
             * Same null-to-empty rule as getTicket_type_label: a null child_pass_no becomes an
             * empty string, is stored, and is returned.
             */
            public String getChild_pass_no() {
                if (child_pass_no == null)
                    child_pass_no = "";
                return child_pass_no;
            }

            public void setChild_pass_no(String child_pass_no) {
                this.child_pass_no = child_pass_no;
            }

            public long getClustering_id() {
                return clustering_id;
            }

            public void setClustering_id(long clustering_id) {
                this.clustering_id = clustering_id;
            }

            public long getMain_tps_id() {
                return main_tps_id;
            }

            public void setMain_tps_id(long main_tps_id) {
                this.main_tps_id = main_tps_id;
            }

            /**
             * Unlike child_pass_no, this value is returned as stored and can be null.
             */
            public String getBleep_pass_no() {
                return bleep_pass_no;
            }

            public void setBleep_pass_no(String bleep_pass_no) {
                this.bleep_pass_no = bleep_pass_no;
            }

            /**
             * By bean naming, Firebase maps isSelected and setSelected as the property selected,
             * not isSelected, even though the field is named isSelected.
             */
            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public long getTps_id() {
                return tps_id;
            }

            public void setTps_id(long tps_id) {
                this.tps_id = tps_id;
            }

            public int getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(int ticket_type) {
                this.ticket_type = ticket_type;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getAge_group() {
                return age_group;
            }

            public void setAge_group(String age_group) {
                this.age_group = age_group;
            }
        }
    }

    /**
     * A standalone Serializable record with the same kinds of fields as PrioTicketDetail
     * (main_ticket_id, pass_no, upsell_ticket_ids, upsell_left_time); nothing in this file copies
     * values between the two.
     */
    public static class ClusterMainTicketDetails implements Serializable {
        /**
         * Fields have no access modifier, so classes in this package can read or write them
         * without the accessors; Firebase mapping goes through the public accessors below.
         */
        long main_tps_id, main_ticket_id;
        String pass_no, upsell_ticket_ids, upsell_left_time;
        /**
         * Defaults to 0 until setTicket_type is called.
         */
        int ticket_type;

        public long getMain_tps_id() {
            return main_tps_id;
        }

        public void setMain_tps_id(long main_tps_id) {
            this.main_tps_id = main_tps_id;
        }

        public long getMain_ticket_id() {
            return main_ticket_id;
        }

        public void setMain_ticket_id(long main_ticket_id) {
            this.main_ticket_id = main_ticket_id;
        }

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        public String getUpsell_ticket_ids() {
            return upsell_ticket_ids;
        }

        public void setUpsell_ticket_ids(String upsell_ticket_ids) {
            this.upsell_ticket_ids = upsell_ticket_ids;
        }

        public String getUpsell_left_time() {
            return upsell_left_time;
        }

        public void setUpsell_left_time(String upsell_left_time) {
            this.upsell_left_time = upsell_left_time;
        }

        public int getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(int ticket_type) {
            this.ticket_type = ticket_type;
        }
    }
}
