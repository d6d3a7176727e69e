package com.pos.mpos.bookingoverview.model;

import com.google.firebase.database.Exclude;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of the booking overview: a booking (one ticket of an order) as the database keeps it under
 * bookings_list, as the online search returns it, or as an offline sale stores it in Prefs. Offline
 * rows also carry the order request (jsoRequest) and the booked types and extra options, which the
 * database never holds.
 */
public class BookingOverviewListDataModel implements Serializable {
    /**
     * Order (visitor group) number.
     */
    private String order_id;
    /**
     * Key of this booking under bookings_list; set from the snapshot, not stored in the value.
     */
    private String booking_push_key;
    private long ticket_id;
    private String ticket_title;
    /**
     * Supplier (venue) name shown on the row.
     */
    private String museum;
    private long museum_id;
    /**
     * GMT date and time of the booking in LocaleUtil.DEFAULT_DATE_TIME_FORMAT.
     */
    private String booking_date_time;
    /**
     * yyyy-MM-dd of a reservation; empty or "0" when the ticket has no date.
     */
    private String reservation_date = "";
    /**
     * from_time and to_time start empty, like reservation_date, so a ticket without a slot keeps
     * empty strings rather than null.
     */
    private String from_time = "";
    private String to_time = "";
    private long is_reservation;
    private int payment_method;
    private long quantity;
    private double amount;
    private double total_combi_discount;
    private double discount_code_amount;
    /**
     * 1 processing, 2 confirmed, 3 (partly) refunded, 4 cancelled.
     */
    private int status;
    private long cancelled_tickets;
    private int product_type;
    private long is_voucher;
    private int channel_type;
    /**
     * Comma separated pass numbers of the booking.
     */
    private String passes = "";
    private String booking_name = "";
    private String booking_email = "";
    /**
     * Has no default and stays null until set, unlike the name and email above.
     */
    private String reference;
    private int timezone;
    /**
     * Set for rows an offline sale stored in Prefs; those are the rows that carry jsoRequest,
     * bookingDetails and ticketExtraOptions.
     */
    private boolean offline;
    private String jsoRequest;
    private List<Booking.BookingType.BookingDetails> bookingDetails = new ArrayList<>();
    private ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBooking_push_key() {
        return booking_push_key;
    }

    public void setBooking_push_key(String booking_push_key) {
        this.booking_push_key = booking_push_key;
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

    public String getMuseum() {
        return museum;
    }

    public void setMuseum(String museum) {
        this.museum = museum;
    }

    public long getMuseum_id() {
        return museum_id;
    }

    public void setMuseum_id(long museum_id) {
        this.museum_id = museum_id;
    }

    public String getBooking_date_time() {
        return booking_date_time;
    }

    public void setBooking_date_time(String booking_date_time) {
        this.booking_date_time = booking_date_time;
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

    public long getIs_reservation() {
        return is_reservation;
    }

    public void setIs_reservation(long is_reservation) {
        this.is_reservation = is_reservation;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCancelled_tickets() {
        return cancelled_tickets;
    }

    public void setCancelled_tickets(long cancelled_tickets) {
        this.cancelled_tickets = cancelled_tickets;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public long getIs_voucher() {
        return is_voucher;
    }

    public void setIs_voucher(long is_voucher) {
        this.is_voucher = is_voucher;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    /**
     * An empty value split on "," still gives a one-element array holding an empty string, so a
     * row without passes counts one entry unless blanks are dropped.
     */
    public String getPasses() {
        return passes;
    }

    public void setPasses(String passes) {
        this.passes = passes;
    }

    public String getBooking_name() {
        return booking_name;
    }

    public void setBooking_name(String booking_name) {
        this.booking_name = booking_name;
    }

    public String getBooking_email() {
        return booking_email;
    }

    public void setBooking_email(String booking_email) {
        this.booking_email = booking_email;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * The JSON order request of an offline sale; its cashier id tells whose booking it is.
     */
    @Exclude
    public String getJsoRequest() {
        return jsoRequest;
    }

    @Exclude
    public void setJsoRequest(String jsoRequest) {
        this.jsoRequest = jsoRequest;
    }

    @Exclude
    public List<Booking.BookingType.BookingDetails> getBookingDetails() {
        // Replaces a null left by setBookingDetails(null) or by a reader that writes null, so
        // callers can loop or add without a check.
        if (bookingDetails == null) {
            bookingDetails = new ArrayList<>();
        }
        return bookingDetails;
    }

    @Exclude
    public void setBookingDetails(List<Booking.BookingType.BookingDetails> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    @Exclude
    public ArrayList<Ticket.TicketExtraOptions> getTicketExtraOptions() {
        // Returns what was set, null included; unlike getBookingDetails there is no fallback list.
        return ticketExtraOptions;
    }

    @Exclude
    public void setTicketExtraOptions(ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions) {
        this.ticketExtraOptions = ticketExtraOptions;
    }

    /**
     * Parses a booking date time written in LocaleUtil.DEFAULT_DATE_TIME_FORMAT, for sorting the
     * rows newest first. A missing or unreadable value gives the epoch, so such rows sort last.
     */
    public Date getBookingDateTime(String bookingDateTime) {
        // Reads only the argument, never this row's booking_date_time, so the caller chooses which
        // value is parsed.
        if (bookingDateTime == null || bookingDateTime.isEmpty()) {
            return new Date(0);
        }
        try {
            // A copy, because the shared format is not thread safe and searches sort off the main thread.
            return ((DateFormat) LocaleUtil.DEFAULT_DATE_TIME_FORMAT.clone()).parse(bookingDateTime);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
