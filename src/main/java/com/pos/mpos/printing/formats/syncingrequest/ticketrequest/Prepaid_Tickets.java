/*
 * Mutable bean describing one prepaid ticket line: ids, title, time slot, pricing, combi-discount
 * and reseller data, plus a list of Ticket_Types. Most values, prices, quantities and flags
 * included, are kept as strings that callers must parse; only capacity_type, reseller_id,
 * is_cluster_ticket, apply_tax, pass_allocation_type and the extra-options flag are numeric or
 * boolean. Two getters change what they return: getIs_barcode stores "0" in place of null, and
 * getPassNo strips newline characters. Every other accessor is a direct field read or write.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.util.ArrayList;
import java.util.Map;

public class Prepaid_Tickets {


    /**
     * These ids are strings here, while reseller_id further down is a long, so the same kind of id
     * can need converting between the two forms.
     */
    private String ticket_id;
    private String museum_id;
    private String ticket_price_schedule_id;
    /**
     * Free-form map of third-party values; the setter stores the caller's map itself, so changes
     * made to it afterwards are visible here.
     */
    private Map<String, Object> third_party_details;

    private String title;
    private String company;
    /**
     * Quantity is text, so a value such as "2" has to be parsed before any arithmetic, and a null
     * or non-numeric value must be handled by the caller.
     */
    private String quantity;
    private String agerange;
    private String from_time;
    private String to_time;
    private String description;
    private String guest_notification;
    private String is_reservation;
    private String selected_date;
    private String passNo;
    private String booking_id;
    /**
     * Primitive fields like this one read as 0 when never set, unlike the string fields, which
     * stay null.
     */
    private long capacity_type;
    private String ticket_type;
    private String product_type;


    /**
     * Price, net price and tax are strings, so this class applies no rounding, currency or number
     * format to them.
     */
    private String price;
    private String net_price;
    private String tax;
    private String booking_reference;

    private String hotel_id;
    private String hotel_name;
    /**
     * Exposed through getOriginalPrice and setOriginalPrice, without the underscore the other
     * accessors keep.
     */
    private String original_price;
    private String pass_type;
    private String reference_id;
    /**
     * Never read back as null: getIs_barcode turns null into "0".
     */
    private String is_barcode;
    private String is_combi_ticket;
    private String combi_discount_amount_per_ticket;
    private String is_combi_discount_real;
    private String is_combi_discount;
    private String combi_discount_gross_amount;
    private String parent_product_id;
    private String parent_product_title;
    private String is_iticket_product;
    private String pick_up_location;
    private String item_reference;
    private String add_to_existing;
    private String slot_type;
    /**
     * Numeric, unlike the string ids above; 0 both when unset and when set to 0.
     */
    private long reseller_id;
    private long is_cluster_ticket;
    private int apply_tax;
    /**
     * The only package-private field besides the defaulted boolean form; its accessors are
     * isExtraOptions and setExtraOptions, and it starts as false.
     */
    boolean isExtraOptions=false;
    private int pass_allocation_type;
    /**
     * Null until setTicket_types is called; the getter returns the stored list itself, so callers
     * that add to it change this object.
     */
    private ArrayList<Ticket_Types> ticket_types;

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public long getCapacity_type() {
        return capacity_type;
    }

    public void setCapacity_type(long capacity_type) {
        this.capacity_type = capacity_type;
    }

    public long getReseller_id() {
        return reseller_id;
    }

    public void setReseller_id(long reseller_id) {
        this.reseller_id = reseller_id;
    }


    public int getPass_allocation_type() {
        return pass_allocation_type;
    }

    public void setPass_allocation_type(int pass_allocation_type) {
        this.pass_allocation_type = pass_allocation_type;
    }

    public String getItem_reference() {
        return item_reference;
    }

    public void setItem_reference(String item_reference) {
        this.item_reference = item_reference;
    }

    public String getParent_product_title() {
        return parent_product_title;
    }

    public void setParent_product_title(String parent_product_title) {
        this.parent_product_title = parent_product_title;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getParent_product_id() {
        return parent_product_id;
    }

    public void setParent_product_id(String parent_product_id) {
        this.parent_product_id = parent_product_id;
    }

    public long getIs_cluster_ticket() {
        return is_cluster_ticket;
    }

    public void setIs_cluster_ticket(long is_cluster_ticket) {
        this.is_cluster_ticket = is_cluster_ticket;
    }

    public int getApply_tax() {
        return apply_tax;
    }

    public void setApply_tax(int apply_tax) {
        this.apply_tax = apply_tax;
    }




    public boolean isExtraOptions() {
        return isExtraOptions;
    }

    public void setExtraOptions(boolean extraOptions) {
        isExtraOptions = extraOptions;
    }

    public String getBooking_reference() {
        return booking_reference;
    }

    public void setBooking_reference(String booking_reference) {
        this.booking_reference = booking_reference;
    }

    public String getIs_iticket_product() {
        return is_iticket_product;
    }

    public void setIs_iticket_product(String is_iticket_product) {
        this.is_iticket_product = is_iticket_product;
    }

    public String getPick_up_location() {
        return pick_up_location;
    }

    public void setPick_up_location(String pick_up_location) {
        this.pick_up_location = pick_up_location;
    }

    public String getSlot_type() {
        return slot_type;
    }

    public void setSlot_type(String slot_type) {
        this.slot_type = slot_type;
    }

    public String getAdd_to_existing() {
        return add_to_existing;
    }

    public void setAdd_to_existing(String add_to_existing) {
        this.add_to_existing = add_to_existing;
    }

    public String getPass_type() {
        return pass_type;
    }

    public void setPass_type(String pass_type) {
        this.pass_type = pass_type;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getIs_barcode() {
        // Lazy default: the first read of a null value writes "0" into the field, so after one
        // call the field holds "0" even though the setter was never used; an empty string is not
        // null and is returned unchanged.
        if (is_barcode == null) {
            is_barcode = "0";
        }
        return is_barcode;
    }

    public Map<String, Object> getThird_party_details() {
        return third_party_details;
    }

    public void setThird_party_details(Map<String, Object> third_party_details) {
        this.third_party_details = third_party_details;
    }

    /**
     * Setting null here is undone on the next getIs_barcode call, which stores and returns "0"
     * again.
     */
    public void setIs_barcode(String is_barcode) {
        this.is_barcode = is_barcode;
    }

    public String getIs_combi_ticket() {
        return is_combi_ticket;
    }

    public void setIs_combi_ticket(String is_combi_ticket) {
        this.is_combi_ticket = is_combi_ticket;
    }

    public String getCombi_discount_amount_per_ticket() {
        return combi_discount_amount_per_ticket;
    }

    public void setCombi_discount_amount_per_ticket(String combi_discount_amount_per_ticket) {
        this.combi_discount_amount_per_ticket = combi_discount_amount_per_ticket;
    }

    public String getIs_combi_discount_real() {
        return is_combi_discount_real;
    }

    public void setIs_combi_discount_real(String is_combi_discount_real) {
        this.is_combi_discount_real = is_combi_discount_real;
    }

    public String getIs_combi_discount() {
        return is_combi_discount;
    }

    public void setIs_combi_discount(String is_combi_discount) {
        this.is_combi_discount = is_combi_discount;
    }

    public String getCombi_discount_gross_amount() {
        return combi_discount_gross_amount;
    }

    public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
        this.combi_discount_gross_amount = combi_discount_gross_amount;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }



    public String getMuseum_id() {
        return museum_id;
    }

    public void setMuseum_id(String museum_id) {
        this.museum_id = museum_id;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTicket_price_schedule_id() {
        return ticket_price_schedule_id;
    }

    public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
        this.ticket_price_schedule_id = ticket_price_schedule_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAgerange() {
        return agerange;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getPassNo() {
        // Null and empty values skip the replacement and are returned as they are.
        if (passNo != null) {
            if (!passNo.isEmpty()) {
                // Removes only line-feed characters, for example "AB\nC\n" becomes "ABC"; carriage
                // returns and spaces remain, and the stored field itself is left unchanged.
                return passNo.replaceAll("\n", "");
            }
        }
        return passNo;
    }

    /**
     * Stores the raw value, newlines included; they are stripped only when the value is read
     * through getPassNo.
     */
    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }


    public String getOriginalPrice() {
        return original_price;
    }

    /**
     * Writes original_price; the name differs from the field's underscore form, so both names
     * matter when searching for uses.
     */
    public void setOriginalPrice(String original_price) {
        this.original_price = original_price;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getNet_price() {
        return net_price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public String getIs_reservation() {
        return is_reservation;
    }

    public void setIs_reservation(String is_reservation) {
        this.is_reservation = is_reservation;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getGuest_notification() {
        return guest_notification;
    }

    public void setGuest_notification(String guest_notification) {
        this.guest_notification = guest_notification;
    }


    public ArrayList<Ticket_Types> getTicket_types() {
        return ticket_types;
    }

    /**
     * Stores the caller's list reference as given, null included.
     */
    public void setTicket_types(ArrayList<Ticket_Types> ticket_types) {
        this.ticket_types = ticket_types;
    }



}
