/*
 * Holds the result of a pass scan as plain data in four classes. The outer object carries a status
 * code, a message and int flags, and it also holds an optional ClusterMainTicketDetails. The pass,
 * price, order and slot fields sit in ScannerPassDetails, which holds a list of TypesCount rows.
 * Apart from storing and returning values, three getters replace a null field and two helper
 * methods work only on their argument. All four classes implement Serializable and declare no
 * serialVersionUID, so the JVM derives one from each class's members, and adding or removing a
 * member changes it.
 */
package com.pos.mpos.prioscanner.modal;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outer result object for one scan. The string keys and int result codes live here as statics so
 * other code can share them. The instance fields describe a single response and are independent of
 * those statics.
 */
public class ScannerModalWithoutTicketsListingModal implements Serializable {

    /**
     * String keys shared by name. They are static but not final, so they are not compile-time
     * constants: they cannot be used as switch case labels, and assigning a new value changes it
     * for every reader. Every key string below is distinct and comparison is case-sensitive, so a
     * new key must not repeat an existing string exactly.
     */
    public static String TAG_CUSTOM_MESSAGE = "custommessage";
    public static String TAG_GROUP_CHECk_IN = "TAG_GROUP_CHECk_IN";
    public static String TAG_IS_ONLINE = "isOnline";
    public static String TAG_ORDER_ID = "orderid";
    public static String TAG_TICKET_SUB_TYPE = "ticketsubtype";
    public static String TAG_EXTENDED = "TAG_EXTENDED";
    public static String TAG_CHANNEL_TYPE = "TAG_CHANNEL_TYPE";
    public static String TAG_UPSELL_TICKET_ID = "upsellTicketID";
    public static String TAG_TITLE = "Title";
    public static String TAG_VISITOR_GROUP_NO = "TAG_VISITOR_GROUP_NO";
    public static String TAG_PASS_NUMBER = "passnumber";
    public static String TAG_CONFIRMED_TICKET = "TAG_CONFIRMED_TICKET";
    public static String TAG_TICKET_PRICE = "ticketPrice";
    public static String TAG_UPSELL_LEFT_TIME = "upselllefttime";
    public static String TAG_COMING_FROM = "comingfrom";
    public static String TAG_TICKET_TYPE_TEXT = "ticketTypeText";
    public static String TAG_TICKET_TIME = "ticketTime";
    public static String TAG_TICKET_TYPE = "ticketType";
    public static String TAG_TICKET_TITLE = "tickeTitle";
    public static String TAG_TICKET_QUANTITY = "ticketQuantity";
    public static String TAG_SHOW_UPSELL_BUTTON = "showupsellbutton";
    public static String TAG_SHOW_OBJECT = "object";
    public static String TAG_SHOW_GROUP_CHECK_IN = "showgroupcheckin";
    public static String TAG_SHOWRECEIPT = "TAG_SHOWRECEIPT";
    public static String TAG_DETAILS_OBJECT = "detailsobject";
    public static String TAG_TPS_ID = "tpsid";
    public static String TAG_TICKET_ID = "ticketid";
    public static String TAG_POSITION = "position";

    /**
     * Result codes as final int constants, so unlike the keys above they can be used as switch
     * case labels. Codes 1 to 12 are consecutive and 18 follows with nothing defined for 13 to 17.
     * ScannerPassDetails stores ticket_type as a long, and Java cannot switch on a long, so that
     * value needs an int cast, such as convertLongToInt, before it can be matched against these
     * codes.
     */
    public static final int TICKET_TYPE_VALID = 1;
    public static final int TICKET_TYPE_VALID_WITH_TIME = 2;
    public static final int TICKET_TYPE_EXPIRED_WITH_TIME = 3;
    public static final int TICKET_TYPE_NOT_VALID = 4;
    /**
     * Codes 5 to 11 share the numeric space with the ticket-type codes above, so a value such as 5
     * carries only the meaning the reading code gives it.
     */
    public static final int ORDER_ALREADY_CANCELLED = 5;
    public static final int ORDER_TIME_EXPIRED = 6;
    public static final int ORDER_ALREADY_REDEEM = 7;
    public static final int CANT_CANCEL_BY_THIS_USER = 8;
    public static final int NOT_VALID_ANYMORE = 9;
    public static final int VOUCHER_CANT_BE_CANCELED = 10;
    public static final int CANT_BE_CANCELED = 11;
    /**
     * Goes with the free-text message field. A reader choosing this code would show message rather
     * than a fixed text.
     */
    public static final int CUSTOM_MESSAGE = 12;
    public static final int TICKET_TYPE_NOT_VALID_WITH_VOUCHERS = 18;


    /**
     * Pass details for this response. The field starts as null and getData never creates one, so
     * callers must check for null before reading nested values.
     */
    private ScannerPassDetails data;

    /**
     * Present only when filled in. Like data it stays null by default and its getter does not
     * create it.
     */
    private ClusterMainTicketDetails cluster_main_ticket_details;

    /**
     * Plain int with a default of 0, and 0 is not among the codes declared above. An unset status
     * can therefore be told apart from any named result.
     */
    private int status;

    /**
     * These flags are ints rather than booleans, so any value is accepted. Missing input leaves
     * them at 0.
     */
    private int is_editable;

    private int is_ticket_listing;
    private int is_cluster;
    private int is_early_reservation_entry;
    private int show_cluster_extend_option;
    /**
     * Free-text message that may be null. It is independent of status, and nothing here ties it to
     * CUSTOM_MESSAGE.
     */
    private String message;

    /**
     * Separate from ScannerPassDetails.is_prepaid: setting one leaves the other unchanged.
     */
    private int is_prepaid;
    private int checkin_action;
    private String booking_note;

    private int add_to_pass;
    /**
     * Firebase's Exclude annotation marks this field to be skipped by the Firebase Database object
     * mapper. It is not transient, so Java serialization still writes the list.
     */
    @Exclude
    private ArrayList<String> upsellBleepPasses = new ArrayList<>();


    /**
     * No-argument constructor that sets nothing itself. Object fields stay null and int fields
     * stay 0, except upsellBleepPasses, which its initializer sets to an empty list.
     */
    public ScannerModalWithoutTicketsListingModal() {
    }


    /**
     * Separate record for a cluster's main ticket. Its pass_no, upsell_ticket_ids and
     * upsell_left_time are independent copies of the same-named ScannerPassDetails fields. The
     * fields are package-private, so code in this package can set them without the setters.
     */
    public static class ClusterMainTicketDetails implements Serializable {

        /**
         * Its long ids stay 0 until set, so a 0 here can mean either that no value was given or
         * that the value really was 0.
         */
        long main_tps_id;
        long main_ticket_id;
        String pass_no;
        /**
         * Kept as one String, not a list. Any splitting into separate ids happens outside this
         * class.
         */
        String upsell_ticket_ids;
        String upsell_left_time;
        /**
         * Stored as an int here but as a long in ScannerPassDetails and TypesCount. Copying a
         * value across from those needs a cast, which keeps only the low 32 bits.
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
     * Returns the list the object holds rather than a copy. Changes made through the returned list
     * change this object. It is an empty list until the setter replaces it, and the setter may
     * replace it with null.
     */
    public ArrayList<String> getUpsellBleepPasses() {
        return upsellBleepPasses;
    }

    /**
     * Stores the reference it is given without copying it. Later changes the caller makes to that
     * list show up here.
     */
    public void setUpsellBleepPasses(ArrayList<String> upsellBleepPasses) {
        this.upsellBleepPasses = upsellBleepPasses;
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

    public int getIs_cluster() {
        return is_cluster;
    }

    public void setIs_cluster(int is_cluster) {
        this.is_cluster = is_cluster;
    }

    public int getIs_early_reservation_entry() {
        return is_early_reservation_entry;
    }

    public void setIs_early_reservation_entry(int is_early_reservation_entry) {
        this.is_early_reservation_entry = is_early_reservation_entry;
    }

    /**
     * May return null because the field is never created on demand.
     */
    public ClusterMainTicketDetails getCluster_main_ticket_details() {
        return cluster_main_ticket_details;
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
     * Returns null when no details were set. Unlike getTypes_count this getter does not create an
     * object.
     */
    public ScannerPassDetails getData() {
        return data;
    }

    public void setData(ScannerPassDetails data) {
        this.data = data;
    }


    /**
     * Flat holder for one pass: ids, pricing, order, cashier, time slot and capacity fields. Most
     * members are private with a getter and setter. A few are package-private (unused_vouchers,
     * capacity, pax, channel_type, already_used), so same-package code can read or write those
     * directly.
     */
    public static class ScannerPassDetails implements Serializable {

        /**
         * Explicit initializers give 0, 1, 0 and 1 to citysightseen_card, ticket_type,
         * show_extend_button and capacity when an object is built with new. Java deserialization
         * does not run field initializers, so a field missing from an older stream is left at 0
         * instead of 1.
         */
        private int citysightseen_card = 0;
        private long ticket_id;
        private String pass_no;
        /**
         * Defaults to 1, which is TICKET_TYPE_VALID in the outer constants. A new object therefore
         * reads as type 1 until a setter changes it.
         */
        private long ticket_type = 1;
        private String age_group;
        private String title;

        /**
         * Amounts are stored as double, so sums may not be exact: 0.1 + 0.2 gives
         * 0.30000000000000004. Round or compare with a tolerance when showing or matching totals.
         */
        private double price;
        private double group_price;
        private String visitor_group_no;
        private long tps_id;

        /**
         * Times and dates in this class are kept as raw Strings. Nothing here parses or checks
         * their format, so a bad value passes through unchanged.
         */
        private String late_checkin_time;

        private int is_prepaid;
        private int action;
        private int is_cash_pass;
        private int count;

        private String sold_by;
        private int show_extend_button = 0;
        private String upsell_left_time;
        private String upsell_ticket_ids;
        /**
         * Package-private with no lazy default, so getUnused_vouchers returns null until something
         * sets it.
         */
        ArrayList<String> unused_vouchers;
        /**
         * Created empty on first access through getTypes_count, so reading it through that getter
         * never yields null.
         */
        private ArrayList<TypesCount> types_count;

        private int is_combi_ticket;

        private int is_voucher;
        private String countdown_interval;
        private int is_scan_countdown;
        private int is_late;
        private String guest_notification;

        private String scanned_at;
        private int show_group_checkin_button;
        private double total_amount;

        private double combi_discount;
        /**
         * A long, not an int. getShowScannerReceipt compares a passed-in long against 1, and that
         * value can come from this field.
         */
        private long show_scanner_receipt;
        private double service_cost;
        private double option_discount;
        private String email;
        private String pos_point_name;
        private String cashier_name;
        private String address;
        private int payment_type;
        private long pos_point_id;
        private long supplier_id;
        private String supplier_name;
        private String order_date;
        private String firebase_uid;
        private int multi_redeem;
        private String selected_date;
        private long shared_capacity_id;
        private String from_time;
        private String to_time;
        private String slot_type;

        private String early_checkin_time;
        private long shift_id;
        private long cashier_id;
        private String hotel_name;
        private int is_pre_booked_ticket;
        private String child_pass_no;
        private long own_capacity_id;
        private String start_date;
        private String end_date;
        private double tax;
        private int is_redeem;
        private String ticket_type_label;
        /**
         * Defaults to 1, the same as TypesCount.capacity. pax beside it defaults to 0.
         */
        long capacity = 1;

        long pax;
        int channel_type;
        private int is_reservation;
        /**
         * Java serialization of this object with a non-null receipt_details works only if
         * SupplierOrderReceiptDetailModel is itself Serializable.
         */
        private SupplierOrderReceiptDetailModel receipt_details;

        private int extra_options_exists;

        public int getMulti_redeem() {
            return multi_redeem;
        }

        public void setMulti_redeem(int multi_redeem) {
            this.multi_redeem = multi_redeem;
        }

        public String getLate_checkin_time() {
            return late_checkin_time;
        }

        public void setLate_checkin_time(String late_checkin_time) {
            this.late_checkin_time = late_checkin_time;
        }

        /**
         * Turns a null label into "" and stores it. Once this getter has been called the field
         * holds "" rather than null, so later reads never see null unless
         * setTicket_type_label(null) is called again.
         */
        public String getTicket_type_label() {
            if (ticket_type_label == null) {
                ticket_type_label = "";
            }
            return ticket_type_label;
        }

        /**
         * Accepts null. The next call to getTicket_type_label turns a null back into "".
         */
        public void setTicket_type_label(String ticket_type_label) {
            this.ticket_type_label = ticket_type_label;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public SupplierOrderReceiptDetailModel getReceipt_details() {
            return receipt_details;
        }

        public void setReceipt_details(SupplierOrderReceiptDetailModel receipt_details) {
            this.receipt_details = receipt_details;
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
         * Returns 1 for an object built with new and never set. The initializer supplies that
         * value, not this getter.
         */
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

        public int getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(int channel_type) {
            this.channel_type = channel_type;
        }

        public String getChild_pass_no() {
            return child_pass_no;
        }

        public void setChild_pass_no(String child_pass_no) {
            this.child_pass_no = child_pass_no;
        }

        public int getIs_redeem() {
            return is_redeem;
        }

        public void setIs_redeem(int is_redeem) {
            this.is_redeem = is_redeem;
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

        public int getIs_reservation() {
            return is_reservation;
        }

        public void setIs_reservation(int is_reservation) {
            this.is_reservation = is_reservation;
        }

        public String getSold_by() {
            return sold_by;
        }

        public void setSold_by(String sold_by) {
            this.sold_by = sold_by;
        }

        /**
         * May return null, because this field has no lazy default the way types_count does.
         */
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

        public long getSupplier_id() {
            return supplier_id;
        }

        public void setSupplier_id(long supplier_id) {
            this.supplier_id = supplier_id;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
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

        public String getSlot_type() {
            return slot_type;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        public String getEarly_checkin_time() {
            return early_checkin_time;
        }

        public void setEarly_checkin_time(String early_checkin_time) {
            this.early_checkin_time = early_checkin_time;
        }

        public long getCashier_id() {
            return cashier_id;
        }

        public void setCashier_id(long cashier_id) {
            this.cashier_id = cashier_id;
        }

        public String getFirebase_uid() {
            return firebase_uid;
        }

        public void setFirebase_uid(String firebase_uid) {
            this.firebase_uid = firebase_uid;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public double getCombi_discount() {
            return combi_discount;
        }

        public void setCombi_discount(double combi_discount) {
            this.combi_discount = combi_discount;
        }

        /**
         * Returns the stored number as-is. Pass it to getShowScannerReceipt to get a boolean.
         */
        public long getShow_scanner_receipt() {
            return show_scanner_receipt;
        }

        public void setShow_scanner_receipt(long show_scanner_receipt) {
            this.show_scanner_receipt = show_scanner_receipt;
        }

        public double getService_cost() {
            return service_cost;
        }

        public void setService_cost(double service_cost) {
            this.service_cost = service_cost;
        }

        public double getOption_discount() {
            return option_discount;
        }

        public void setOption_discount(double option_discount) {
            this.option_discount = option_discount;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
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

        public int getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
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

        /**
         * Creates and stores an empty list on the first call when the field is null, then returns
         * the same list each time. Items added to the result persist: on a fresh object,
         * getTypes_count().add(x) followed by getTypes_count().size() gives 1.
         */
        public ArrayList<TypesCount> getTypes_count() {
            if (types_count == null) {
                types_count = new ArrayList<>();
            }
            return types_count;
        }

        /**
         * Can set null again. The next getTypes_count call then replaces it with a new empty list.
         */
        public void setTypes_count(ArrayList<TypesCount> types_count) {
            this.types_count = types_count;
        }

        public int getIs_combi_ticket() {
            return is_combi_ticket;
        }

        public void setIs_combi_ticket(int is_combi_ticket) {
            this.is_combi_ticket = is_combi_ticket;
        }

        public int getCitysightseen_card() {
            return citysightseen_card;
        }

        public void setCitysightseen_card(int citysightseen_card) {
            this.citysightseen_card = citysightseen_card;
        }

        /**
         * Reads the package-private already_used field declared after these accessors. Java allows
         * a field to be used before its declaration inside methods.
         */
        public int getAlready_used() {
            return already_used;
        }

        public void setAlready_used(int already_used) {
            this.already_used = already_used;
        }

        /**
         * Defaults to 0 and is only changed by setAlready_used or by direct writes from this
         * package.
         */
        int already_used;

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        /**
         * Returns a long because the field is a long. To compare it with the outer int codes in a
         * switch, narrow it first, for example with convertLongToInt.
         */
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getGroup_price() {
            return group_price;
        }

        public void setGroup_price(double group_price) {
            this.group_price = group_price;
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

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public int getIs_prepaid() {
            return is_prepaid;
        }

        public void setIs_prepaid(int is_prepaid) {
            this.is_prepaid = is_prepaid;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getIs_cash_pass() {
            return is_cash_pass;
        }

        public void setIs_cash_pass(int is_cash_pass) {
            this.is_cash_pass = is_cash_pass;
        }

        public int getIs_pre_booked_ticket() {
            return is_pre_booked_ticket;
        }

        public void setIs_pre_booked_ticket(int is_pre_booked_ticket) {
            this.is_pre_booked_ticket = is_pre_booked_ticket;
        }

        public int getExtra_options_exists() {
            return extra_options_exists;
        }

        public void setExtra_options_exists(int extra_options_exists) {
            this.extra_options_exists = extra_options_exists;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIs_scan_countdown() {
            return is_scan_countdown;
        }

        public void setIs_scan_countdown(int is_scan_countdown) {
            this.is_scan_countdown = is_scan_countdown;
        }

        public int getIs_late() {
            return is_late;
        }

        public void setIs_late(int is_late) {
            this.is_late = is_late;
        }

        public String getCountdown_interval() {
            return countdown_interval;
        }

        public void setCountdown_interval(String countdown_interval) {
            this.countdown_interval = countdown_interval;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public void setHotel_name(String hotel_name) {
            this.hotel_name = hotel_name;
        }

        public int getShow_group_checkin_button() {
            return show_group_checkin_button;
        }

        public void setShow_group_checkin_button(int show_group_checkin_button) {
            this.show_group_checkin_button = show_group_checkin_button;
        }

        public String getScanned_at() {
            return scanned_at;
        }

        public void setScanned_at(String scanned_at) {
            this.scanned_at = scanned_at;
        }

        /**
         * Narrowing cast that keeps the low 32 bits of its argument and reads no field of this
         * object. For example, 4 gives 4, 2147483648 gives -2147483648, and 4294967297 (2^32 + 1)
         * gives 1. Values outside the int range therefore come back changed without any error.
         */
        public int convertLongToInt(long val) {
            return (int) val;
        }

        /**
         * Returns true only when the argument equals exactly 1, so 0, 2 and -1 all give false. It
         * ignores the show_scanner_receipt field, so callers must pass that value in, for example
         * getShowScannerReceipt(getShow_scanner_receipt()). Because it takes a parameter, it is
         * not a bean-style getter and reflection mappers that look for no-argument getters do not
         * treat it as a property.
         */
        public boolean getShowScannerReceipt(long val) {
            return val == 1;
        }

        /**
         * One row in the per-type breakdown held in types_count. Most fields are package-private,
         * so same-package code can bypass the setters, including the null-to-"" handling of
         * getTicket_type_label.
         */
        public static class TypesCount implements Serializable {

            /**
             * day is an int with a default of 0. Nothing here limits its range.
             */
            int day;
            long ticket_id;
            /**
             * Starts at 1 for rows built with new, like ScannerPassDetails.capacity. pax defaults
             * to 0.
             */
            long capacity = 1;
            long pax;

            private String start_date;
            private String end_date;
            long tps_id;
            long clustering_id;
            double tax;
            String title;
            double price;
            /**
             * Both ticket_type and count are long here. ScannerPassDetails keeps count as an int,
             * so copying a row count into it needs a cast.
             */
            long ticket_type;
            long count;
            private String ticket_type_label;

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            /**
             * Same behaviour as ScannerPassDetails.getTicket_type_label: a null field becomes ""
             * and is stored, so later calls return "".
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

            public long getTicket_id() {
                return ticket_id;
            }

            public void setTicket_id(long ticket_id) {
                this.ticket_id = ticket_id;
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

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public long getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(long ticket_type) {
                this.ticket_type = ticket_type;
            }

            /**
             * Returns the raw long with no checks. A negative or zero count is passed back
             * unchanged.
             */
            public long getCount() {
                return count;
            }

            public void setCount(long count) {
                this.count = count;
            }
        }

    }


}
