/*
 * Holds the data for one ticket request as a serializable bean: cashier, partner and point-of-sale
 * identifiers, booking contact, payment and discount figures, print flags, offline counts and
 * per-ticket item details, each behind a plain getter and setter. Most values, amounts and flags
 * included, are strings that nothing here parses or checks, so their format is set by the code
 * that fills the object. subticket_details maps strings to maps of ItemReference, each
 * ItemReference holds TypeDetail entries with pass strings, and DeviceDetails describes the
 * device. Getters return the live collections, so callers can fill them in place.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class's fields and
 * methods. Adding, removing or renaming a member changes that id, and an older serialized
 * RequestModel can then no longer be read back. Field names are also the names serialization
 * writes, so renaming one changes the stored form.
 */
public class RequestModel implements Serializable {
    /**
     * Several fields begin with get_ (get_id, get_cashier_code, get_location_code,
     * get_pos_point_id). That prefix is part of the stored name, which is why their accessors read
     * getGet_id and so on.
     */
    private String cashier_reference_no;
    private Shop_Products shop_products;
    private String auto_print_receipt;
    private String get_id;
    private String auto_print_ticket;
    private AdyenDetails adyen_details;
    private String get_cashier_code;
    private String cashier_name;
    /**
     * change is a string, while actual_amount_sale, discount_amount and creditcard_cost are
     * doubles, so callers convert between the two forms themselves.
     */
    private String change;
    /**
     * Primitive numeric fields such as default_supplier_cashier and reseller_id start at 0, so an
     * id that was never set reads the same as a stored 0.
     */
    private long default_supplier_cashier;
    private String room_no;
    private String extra_note;
    private String is_prioticket;
    private String is_existing_pass;
    private String add_to_new_priopass;
    private String booking_name;
    private String booking_email;
    private String get_location_code;
    private String group_id;
    private String group_name;
    private String online_type;
    private String partner_name;
    private String hotel_id;
    private long reseller_id;
    /**
     * This is the only public field. Other code can read or write pos_point_name directly as well
     * as through getPos_point_name and setPos_point_name, and both routes hit the same value.
     */
    public String pos_point_name;
    private String get_pos_point_id;
    private String visitor_group_no;
    private String payment_method;
    private String is_confirmed;
    private NIPaymentDetails ni_payment_details;
    /**
     * Starts as an empty map, but after setGuest_details(null) the getter returns null, since
     * unlike getSubticket_details it has no null guard.
     */
    private HashMap<String, HostAppGuestDetailsModel> guest_details = new HashMap<>();
    /**
     * Package-visible and null until setSplit_payment runs, so readers of getSplit_payment must
     * allow for null.
     */
    ArrayList<SplitPayment> split_payment;
    private String is_voucher;
    private String offline_keukenhof_adult_barcode_count;
    private String offline_keukenhof_child_barcode_count;
    private String offline_pass_count;
    private String offline_rijksmuseum_adult_barcode_count;
    private String offline_rijksmuseum_child_barcode_count;
    private String offline_riplay_adult_barcode_count;
    private String offline_riplay_child_barcode_count;
    private String selected_user;
    private String service_cost_amount;
    private String service_cost_tax;
    private String show_guest_notification;
    private String show_logo;
    private String template_version;
    private String total_amount;
    private String use_elo_system;
    /**
     * Starts empty; setPrepaid_tickets replaces the list reference rather than copying its
     * entries.
     */
    private ArrayList<Prepaid_Tickets> prepaid_tickets = new ArrayList<>();

    public String getExtra_note() {
        return extra_note;
    }

    public void setExtra_note(String extra_note) {
        this.extra_note = extra_note;
    }

    public String getIs_confirmed() {
        return is_confirmed;
    }

    public void setIs_confirmed(String is_confirmed) {
        this.is_confirmed = is_confirmed;
    }

    public NIPaymentDetails getNi_payment_details() {
        return ni_payment_details;
    }

    public void setNi_payment_details(NIPaymentDetails ni_payment_details) {
        this.ni_payment_details = ni_payment_details;
    }

    /**
     * Returns the map itself, so guests put into it are kept in this model without a setter call.
     */
    public HashMap<String, HostAppGuestDetailsModel> getGuest_details() {
        return guest_details;
    }

    public void setGuest_details(HashMap<String, HostAppGuestDetailsModel> guest_details) {
        this.guest_details = guest_details;
    }

    public long getReseller_id() {
        return reseller_id;
    }

    public void setReseller_id(long reseller_id) {
        this.reseller_id = reseller_id;
    }

    /**
     * Never returns null. If the field was nulled by setSubticket_details(null) or by a direct
     * write to the package-visible field, a new empty map is created and stored, so later calls
     * and any entries added through the result share that map.
     */
    public HashMap<String, HashMap<String, ItemReference>> getSubticket_details() {
        if(subticket_details==null){
            subticket_details = new HashMap<>();
        }
        return subticket_details;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up here too.
     */
    public void setSubticket_details(HashMap<String, HashMap<String, ItemReference>> subticket_details) {
        this.subticket_details = subticket_details;
    }

    public double getActual_amount_sale() {
        return actual_amount_sale;
    }

    public void setActual_amount_sale(double actual_amount_sale) {
        this.actual_amount_sale = actual_amount_sale;
    }


    public ArrayList<SplitPayment> getSplit_payment() {
        return split_payment;
    }

    public void setSplit_payment(ArrayList<SplitPayment> split_payment) {
        this.split_payment = split_payment;
    }

    public String getVoucher_exception_code() {
        return voucher_exception_code;
    }

    public void setVoucher_exception_code(String voucher_exception_code) {
        this.voucher_exception_code = voucher_exception_code;
    }

    /**
     * Starts as an empty string rather than null, so calls such as
     * getVoucher_exception_code().equals(...) do not throw until some caller stores null.
     */
    private String voucher_exception_code = "";
    public long getDefault_supplier_cashier() {
        return default_supplier_cashier;
    }

    public void setDefault_supplier_cashier(long default_supplier_cashier) {
        this.default_supplier_cashier = default_supplier_cashier;
    }
    /**
     * Starts empty like voucher_exception_code, while the other string flags such as is_confirmed
     * and is_voucher start null.
     */
    private String is_cancelled ="";
    /**
     * Two levels of string keys lead to an ItemReference. Nothing here fixes what the keys hold,
     * so the code that writes entries and the code that reads them must agree on the keys.
     */
    HashMap<String, HashMap<String, ItemReference>> subticket_details = new HashMap<>();

    /**
     * discount_type and payment_type are ints defaulting to 0, so a value that was never set reads
     * the same as a stored 0.
     */
    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    /**
     * actual_amount_sale is a double while total_amount is a string; setting one does not update
     * the other.
     */
    private double actual_amount_sale;
    private int discount_type;

    /**
     * Starts empty and holds plain strings; getPass_json returns this list itself.
     */
    private ArrayList<String> pass_json = new ArrayList<>();

    public boolean isIs_network_issue() {
        return is_network_issue;
    }

    public void setIs_network_issue(boolean is_network_issue) {
        this.is_network_issue = is_network_issue;
    }

    /**
     * Defaults to false; its getter is named isIs_network_issue because the field name already
     * begins with is_.
     */
    private boolean is_network_issue;
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    public String getIs_cancelled() {
        return is_cancelled;
    }

    public void setIs_cancelled(String is_cancelled) {
        this.is_cancelled = is_cancelled;
    }

    private String distributor_partner_id;

    public String getDistributor_partner_id() {
        return distributor_partner_id;
    }

    public void setDistributor_partner_id(String distributor_partner_id) {
        this.distributor_partner_id = distributor_partner_id;
    }

    public String getDistributor_partner_name() {
        return distributor_partner_name;
    }

    public void setDistributor_partner_name(String distributor_partner_name) {
        this.distributor_partner_name = distributor_partner_name;
    }

    private String distributor_partner_name;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * device_type is a separate string from device_details, so setting one leaves the other
     * unchanged.
     */
    private String device_type;

    /**
     * Null until setDevice_details is called; no default DeviceDetails is created.
     */
    private DeviceDetails device_details;

    public DeviceDetails getDevice_details() {
        return device_details;
    }

    public void setDevice_details(DeviceDetails device_details) {
        this.device_details = device_details;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getAdd_to_new_priopass() {
        return add_to_new_priopass;
    }

    public void setAdd_to_new_priopass(String add_to_new_priopass) {
        this.add_to_new_priopass = add_to_new_priopass;
    }

    private long shift_id;
    private int payment_type;
    public long getShift_id() {
        return shift_id;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

public int getPayment_type() {
    return payment_type;
}

public void setPayment_type(int payment_type) {
    this.payment_type = payment_type;
}

    /**
     * An int flag, unlike is_prioticket, is_voucher and the other string-typed is_ fields, so it
     * is read and written as a number.
     */
    private int is_discount_code;

    public int getIs_discount_code() {
        return is_discount_code;
    }

    public void setIs_discount_code(int is_discount_code) {
        this.is_discount_code = is_discount_code;
    }

    /**
     * discount_value is text while discount_amount is a double; the class does not derive one from
     * the other.
     */
    private String discount_value;
    private double discount_amount;

    public String getDiscount_value() {
        return discount_value;
    }

    public void setDiscount_value(String discount_value) {
        this.discount_value = discount_value;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getUpdate_cashier_register() {
        return update_cashier_register;
    }

    public void setUpdate_cashier_register(String update_cashier_register) {
        this.update_cashier_register = update_cashier_register;
    }

    private String update_cashier_register;

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    private String time_zone;
    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
    }

    private String booking_date_time;

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    private String channel_type;

    /**
     * Returns the live map; entries put into the result are kept without calling the setter.
     */
    public HashMap<String, ArrayList<ExtraOptionRequest>> getExtra_options_per_ticket() {
        return extra_options_per_ticket;
    }

    public void setExtra_options_per_ticket(HashMap<String, ArrayList<ExtraOptionRequest>> extra_options_per_ticket) {
        this.extra_options_per_ticket = extra_options_per_ticket;
    }

    /**
     * Keyed by string, with a list of ExtraOptionRequest per key, and starts empty. The setter
     * requires a HashMap, not just any Map.
     */
    private HashMap<String, ArrayList<ExtraOptionRequest>>extra_options_per_ticket = new HashMap<>();

    public ArrayList<Booking.CombiBarCodes> getCombi_barcodes() {
        return combi_barcodes;
    }

    public void setCombi_barcodes(ArrayList<Booking.CombiBarCodes> combi_barcodes) {
        this.combi_barcodes = combi_barcodes;
    }

    /**
     * Unlike the other lists, combi_barcodes has no initializer and stays null until
     * setCombi_barcodes is called.
     */
    private ArrayList<Booking.CombiBarCodes> combi_barcodes;

    public String getIs_prioticket() {
        return is_prioticket;
    }

    public void setIs_prioticket(String is_prioticket) {
        this.is_prioticket = is_prioticket;
    }

    public String getIs_existing_pass() {
        return is_existing_pass;
    }

    public void setIs_existing_pass(String is_existing_pass) {
        this.is_existing_pass = is_existing_pass;
    }

    /**
     * Defaults to 0.0, so a cost that was never set reads as zero.
     */
    private double creditcard_cost;

    public double getCreditcard_cost() {
        return creditcard_cost;
    }

    public void setCreditcard_cost(double creditcard_cost) {
        this.creditcard_cost = creditcard_cost;
    }

    /**
     * Returns the list itself, so added pass strings are kept without a setter call.
     */
    public ArrayList<String> getPass_json() {
        return pass_json;
    }

    public void setPass_json(ArrayList<String> pass_json) {
        this.pass_json = pass_json;
    }

    public String getBooking_email() {
        return booking_email;
    }

    public void setBooking_email(String booking_email) {
        this.booking_email = booking_email;
    }

    public String getBooking_name() {
        return booking_name;
    }

    public void setBooking_name(String booking_name) {
        this.booking_name = booking_name;
    }

    public String getService_cost_tax() {
        return service_cost_tax;
    }

    public void setService_cost_tax(String service_cost_tax) {
        this.service_cost_tax = service_cost_tax;
    }

    public String getService_cost_amount() {
        return service_cost_amount;
    }

    public void setService_cost_amount(String service_cost_amount) {
        this.service_cost_amount = service_cost_amount;
    }

    public String getService_cost_type() {
        return service_cost_type;
    }

    public void setService_cost_type(String service_cost_type) {
        this.service_cost_type = service_cost_type;
    }
    /**
     * service_cost_type, service_cost_amount and service_cost_tax are all strings set
     * independently; nothing here combines them.
     */
    private String service_cost_type;

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public AdyenDetails getAdyen_details() {
        return adyen_details;
    }

    public void setAdyen_details(AdyenDetails adyen_details) {
        this.adyen_details = adyen_details;
    }

    public String getOnline_type() {
        return online_type;
    }

    public void setOnline_type(String online_type) {
        this.online_type = online_type;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public void setVisitor_group_no(String visitor_group_no) {
        this.visitor_group_no = visitor_group_no;
    }

    /**
     * Stored as text, so any arithmetic on it needs parsing by the caller.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getUse_elo_system() {
        return use_elo_system;
    }

    public void setUse_elo_system(String use_elo_system) {
        this.use_elo_system = use_elo_system;
    }

    public String getIs_voucher() {
        return is_voucher;
    }

    public void setIs_voucher(String is_voucher) {
        this.is_voucher = is_voucher;
    }

    public String getGet_pos_point_id() {
        return get_pos_point_id;
    }

    public void setGet_pos_point_id(String get_pos_point_id) {
        this.get_pos_point_id = get_pos_point_id;
    }

    /**
     * Returns the same value as reading the public pos_point_name field.
     */
    public String getPos_point_name() {
        return pos_point_name;
    }

    public void setPos_point_name(String pos_point_name) {
        this.pos_point_name = pos_point_name;
    }

    public String getAuto_print_ticket() {
        return auto_print_ticket;
    }

    public void setAuto_print_ticket(String auto_print_ticket) {
        this.auto_print_ticket = auto_print_ticket;
    }

    public String getAuto_print_receipt() {
        return auto_print_receipt;
    }

    public void setAuto_print_receipt(String auto_print_receipt) {
        this.auto_print_receipt = auto_print_receipt;
    }

    public String getCashier_reference_no() {
        return cashier_reference_no;
    }

    public void setCashier_reference_no(String cashier_reference_no) {
        this.cashier_reference_no = cashier_reference_no;
    }

    public String getGet_location_code() {
        return get_location_code;
    }

    public void setGet_location_code(String get_location_code) {
        this.get_location_code = get_location_code;
    }

    public String getGet_cashier_code() {
        return get_cashier_code;
    }

    public void setGet_cashier_code(String get_cashier_code) {
        this.get_cashier_code = get_cashier_code;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public String getGet_id() {
        return get_id;
    }

    public void setGet_id(String get_id) {
        this.get_id = get_id;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    /**
     * Each offline count is a string, not an int, so parsing and range checks fall to whoever sets
     * or reads it.
     */
    public String getOffline_riplay_child_barcode_count() {
        return offline_riplay_child_barcode_count;
    }

    public void setOffline_riplay_child_barcode_count(String offline_riplay_child_barcode_count) {
        this.offline_riplay_child_barcode_count = offline_riplay_child_barcode_count;
    }

    public String getOffline_riplay_adult_barcode_count() {
        return offline_riplay_adult_barcode_count;
    }

    public void setOffline_riplay_adult_barcode_count(String offline_riplay_adult_barcode_count) {
        this.offline_riplay_adult_barcode_count = offline_riplay_adult_barcode_count;
    }

    public String getOffline_rijksmuseum_child_barcode_count() {
        return offline_rijksmuseum_child_barcode_count;
    }

    public void setOffline_rijksmuseum_child_barcode_count(String offline_rijksmuseum_child_barcode_count) {
        this.offline_rijksmuseum_child_barcode_count = offline_rijksmuseum_child_barcode_count;
    }

    public String getOffline_rijksmuseum_adult_barcode_count() {
        return offline_rijksmuseum_adult_barcode_count;
    }

    public void setOffline_rijksmuseum_adult_barcode_count(String offline_rijksmuseum_adult_barcode_count) {
        this.offline_rijksmuseum_adult_barcode_count = offline_rijksmuseum_adult_barcode_count;
    }

    public String getOffline_keukenhof_adult_barcode_count() {
        return offline_keukenhof_adult_barcode_count;
    }

    public void setOffline_keukenhof_adult_barcode_count(String offline_keukenhof_adult_barcode_count) {
        this.offline_keukenhof_adult_barcode_count = offline_keukenhof_adult_barcode_count;
    }

    public String getOffline_keukenhof_child_barcode_count() {
        return offline_keukenhof_child_barcode_count;
    }

    public void setOffline_keukenhof_child_barcode_count(String offline_keukenhof_child_barcode_count) {
        this.offline_keukenhof_child_barcode_count = offline_keukenhof_child_barcode_count;
    }

    public String getOffline_pass_count() {
        return offline_pass_count;
    }

    public void setOffline_pass_count(String offline_pass_count) {
        this.offline_pass_count = offline_pass_count;
    }

    public String getShow_guest_notification() {
        return show_guest_notification;
    }

    public void setShow_guest_notification(String show_guest_notification) {
        this.show_guest_notification = show_guest_notification;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getSelected_user() {
        return selected_user;
    }

    public void setSelected_user(String selected_user) {
        this.selected_user = selected_user;
    }

    public String getTemplate_version() {
        return template_version;
    }

    public void setTemplate_version(String template_version) {
        this.template_version = template_version;
    }

    public String getShow_logo() {
        return show_logo;
    }

    public void setShow_logo(String show_logo) {
        this.show_logo = show_logo;
    }

    /**
     * Returns the live list; adding tickets through the result changes this model.
     */
    public ArrayList<Prepaid_Tickets> getPrepaid_tickets() {
        return prepaid_tickets;
    }

    public void setPrepaid_tickets(ArrayList<Prepaid_Tickets> prepaid_tickets) {
        this.prepaid_tickets = prepaid_tickets;
    }

    /**
     * Null until set; no empty Shop_Products is created by default.
     */
    public Shop_Products getShop_products() {
        return shop_products;
    }

    public void setShop_products(Shop_Products shop_products) {
        this.shop_products = shop_products;
    }

    /**
     * A plain holder of four device strings (app version, OS version, device name and machine id),
     * all null until set. Being static, it needs no RequestModel instance to create.
     */
    public static class DeviceDetails {
        private String app_version;
        private String OS_version;
        private String device_name;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getOS_version() {
            return OS_version;
        }

        public void setOS_version(String OS_version) {
            this.OS_version = OS_version;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        private String machine_id;
    }

    /**
     * Describes one booked item: ticket id, selected date, slot type and times, a pass type and a
     * map of TypeDetail entries. Its two toString methods take arguments, so they overload rather
     * than override Object.toString. String concatenation of an ItemReference therefore still
     * prints the default form.
     */
    public static class ItemReference implements Serializable {

        public long getPass_type() {
            return pass_type;
        }

        public void setPass_type(long pass_type) {
            this.pass_type = pass_type;
        }

        private long pass_type;
        // "specific" slots show only the end time, others show the range
        public String toString(String start_time, String end_time, String type) {
            // A null or empty type falls through to the range. For example, start "10:00", end
            // "11:00" with type "Specific" returns "11:00" because case is ignored, while type
            // null returns "10:00-11:00"; a null time is joined as the text null.
            if(type!=null && !type.isEmpty() && type.equalsIgnoreCase("specific")){
                return end_time;
            }else{
                return  start_time + "-" + end_time;
            }

        }

        /**
         * Checks for a full-day slot first, using this object's stored slot_type rather than the
         * type argument, and returns full_day_text as given when AppUtil.isFullDayTypeSlot answers
         * true. Only otherwise does the type argument choose end time or range, exactly as in the
         * three-argument form, so the two checks can disagree if slot_type and type differ.
         */
        public String toString(String start_time, String end_time, String type,String full_day_text) {
            if (AppUtil.isFullDayTypeSlot(slot_type, start_time, end_time))
                return full_day_text;
            // This branch repeats the three-argument overload, so a change to the display rule
            // must be made in both places.
            if(type!=null && !type.isEmpty() && type.equalsIgnoreCase("specific")){
                return end_time;
            }else{
                return  start_time + "-" + end_time;
            }

        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        private String guest_notification;

        public String getTicket_title() {
            return ticket_title;
        }

        public void setTicket_title(String ticket_title) {
            this.ticket_title = ticket_title;
        }

        private String ticket_title;


        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        private String supplier_name;

        public String getSlot_type() {
            return slot_type;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        /**
         * Boxed Long, so it can be null; unboxing it into a long throws NullPointerException.
         */
        public Long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(Long ticket_id) {
            this.ticket_id = ticket_id;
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

        /**
         * Returns the live map with no null guard, so after setType_details(null) this returns
         * null, unlike TypeDetail.getPasses.
         */
        public HashMap<String, TypeDetail> getType_details() {
            return type_details;
        }

        public void setType_details(HashMap<String, TypeDetail> type_details) {
            this.type_details = type_details;
        }

        private Long ticket_id;
        private String selected_date;
        private String slot_type;
        private String from_time;
        private String to_time;
        /**
         * Starts empty; it is keyed by string, and the key's meaning is fixed by the code that
         * fills it.
         */
        private HashMap<String, TypeDetail> type_details= new HashMap<>();
    }

    /**
     * One ticket type within an ItemReference: a numeric ticket_type, its label and age range, an
     * optional boxed tps_id and a list of pass strings.
     */
    public static class TypeDetail implements Serializable {
        private long ticket_type;

        public String getTicket_type_label() {
            return ticket_type_label;
        }

        public void setTicket_type_label(String ticket_type_label) {
            this.ticket_type_label = ticket_type_label;
        }

        private String ticket_type_label;

        public String getAge_range() {
            return age_range;
        }

        public void setAge_range(String age_range) {
            this.age_range = age_range;
        }

        private String age_range;

        public long getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(long ticket_type) {
            this.ticket_type = ticket_type;
        }
        /**
         * Boxed Long that may be null; callers unboxing it must check first.
         */
        public Long getTps_id() {
            return tps_id;
        }

        public void setTps_id(Long tps_id) {
            this.tps_id = tps_id;
        }

        private Long tps_id;

        /**
         * Never returns null. A null list, left by setPasses(null), is swapped for a new ArrayList
         * and stored, so passes added to the result are kept.
         */
        public List<String> getPasses() {
            if(passes==null){
                passes = new ArrayList<>();
            }
            return passes;
        }

        /**
         * Keeps the given List as is. If that list is unmodifiable, such as one from List.of,
         * adding through getPasses throws UnsupportedOperationException.
         */
        public void setPasses(List<String> passes) {
            this.passes = passes;
        }

        private List<String> passes = new ArrayList<>();

    }

}
