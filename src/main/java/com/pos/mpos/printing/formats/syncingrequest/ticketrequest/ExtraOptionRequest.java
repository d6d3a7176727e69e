/*
 * Holds one extra option for the checkout request. It has setters only and nothing in the class
 * reads the fields back. The fields use the same snake_case names as the other request classes in
 * this package.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * One chosen extra option of a ticket in the checkout request (extra_options_per_ticket), keyed
 * there by ticket id. Values are kept as the strings they were set from.
 */
public class ExtraOptionRequest {

    /**
     * Every field is null until set. Ids, amounts, quantity and dates are all strings, so this
     * class does no number or date parsing or formatting.
     */
    private String extra_option_id;
    private String extra_option_type;
    private String type;
    private String main_service_name;
    private String description;
    private String price;
    private String net_price;
    private String tax;
    /**
     * Unlike CashierDiscount in Ticket_Types, which counts in a long, quantity is a string here,
     * and an unset quantity is null rather than 0.
     */
    private String quantity;
    private String ticket_id;
    private String ticket_price_schedule_id;
    private String selected_date;
    /**
     * from_time, to_time and timeslot are stored as given; this class applies no format and no
     * ordering between them.
     */
    private String from_time;
    private String to_time;
    private String timeslot;

    public void setExtra_option_id(String extra_option_id) {
        this.extra_option_id = extra_option_id;
    }

    public void setExtra_option_type(String extra_option_type) {
        this.extra_option_type = extra_option_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMain_service_name(String main_service_name) {
        this.main_service_name = main_service_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
        this.ticket_price_schedule_id = ticket_price_schedule_id;
    }

    public void setSelected_date(String selected_date) {
        this.selected_date = selected_date;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }
}
