/*
 * Models the top-level result of a group check-in lookup as Gson maps it from JSON: scalar flags
 * and counts, the booked time window, and nested objects for the tickets, extra options, confirmed
 * tickets and order summary. Gson fills every field by its @SerializedName key, so in one pass the
 * nested lists and objects arrive as TicketDetail, ExtraOptions, ConfirmedTicketDetail and
 * OrderDetails instances. These nested model types also implement Serializable, so the whole graph
 * can travel with Java serialization. When a key is missing, numeric fields default to 0 and
 * object or list fields to null.
 */
package com.pos.mpos.prioscanner.modal.groupcheckin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrioGroupCheckInDetails implements Serializable {

    /**
     * The key is spelled "isResrvation" in the JSON and must stay that way in the annotation, and
     * the field and its accessors keep the same spelling.
     */
    @SerializedName("isResrvation")
    @Expose
    private long isResrvation;
    @SerializedName("booked_from_time")
    @Expose
    private String bookedFromTime;
    @SerializedName("booked_to_time")
    @Expose
    private String bookedToTime;
    @SerializedName("timeslot")
    @Expose
    private String timeslot;

    @SerializedName("reservation_time_notification_value")
    @Expose
    private String reservationTimeNotificationValue;
    @SerializedName("reservation_time_notification_text")
    @Expose
    private String reservationTimeNotificationText;

    /**
     * This flag-style field is a long, like isResrvation, isprepaid, is_pre_booked_ticket and
     * extra_options_exists, so the JSON must send numbers and true/false would fail to parse. What
     * each number means is decided by the code that reads these fields.
     */
    @SerializedName("is_currently_active")
    @Expose
    private long isCurrentlyActive;
    @SerializedName("action")
    @Expose
    private long action;
    @SerializedName("ticketId")
    @Expose
    private long ticketId;
    @SerializedName("isprepaid")
    @Expose
    private long isprepaid;
    @SerializedName("is_pre_booked_ticket")
    @Expose
    private long isPreBookedTicket;
    /**
     * used_tickets and total_tickets are separate counts from the server, and nothing here keeps
     * usedTickets at or below totalTickets. Any remaining count, for example 5 total minus 2 used
     * giving 3, must be computed and checked by the caller.
     */
    @SerializedName("used_tickets")
    @Expose
    private long usedTickets;
    @SerializedName("total_tickets")
    @Expose
    private long totalTickets;
    @SerializedName("extra_options_exists")
    @Expose
    private long extraOptionsExists;
    @SerializedName("visitorGroupNo")
    @Expose
    private long visitorGroupNo;
    /**
     * This field is declared as ArrayList rather than List, so the setter only accepts an
     * ArrayList. Gson still fills it from the JSON array by creating an ArrayList for this type.
     */
    @SerializedName("ticket_details")
    @Expose
    private ArrayList<TicketDetail> ticketDetails = null;
    @SerializedName("extra_options")
    @Expose
    private ExtraOptions extraOptions;
    /**
     * The = null initializers only state the default. When ticket_details or
     * confirmed_ticket_details is absent, the list stays null rather than empty, so callers must
     * check for null before iterating.
     */
    @SerializedName("confirmed_ticket_details")
    @Expose
    private List<ConfirmedTicketDetail> confirmedTicketDetails = null;


    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;


    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    public long getIsPreBookedTicket() {
        return isPreBookedTicket;
    }

    public void setIsPreBookedTicket(long isPreBookedTicket) {
        this.isPreBookedTicket = isPreBookedTicket;
    }

    public long getAction() {
        return action;
    }

    public void setAction(long action) {
        this.action = action;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public long getIsprepaid() {
        return isprepaid;
    }

    public void setIsprepaid(long isprepaid) {
        this.isprepaid = isprepaid;
    }

    public long getExtraOptionsExists() {
        return extraOptionsExists;
    }

    public void setExtraOptionsExists(long extraOptionsExists) {
        this.extraOptionsExists = extraOptionsExists;
    }

    public long getVisitorGroupNo() {
        return visitorGroupNo;
    }

    public void setVisitorGroupNo(long visitorGroupNo) {
        this.visitorGroupNo = visitorGroupNo;
    }

    /**
     * Returns the stored list itself, so any change made through it alters this object's state.
     */
    public ArrayList<TicketDetail> getTicketDetails() {
        return ticketDetails;
    }

    public void setTicketDetails(ArrayList<TicketDetail> ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

    public ExtraOptions getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(ExtraOptions extraOptions) {
        this.extraOptions = extraOptions;
    }

    public List<ConfirmedTicketDetail> getConfirmedTicketDetails() {
        return confirmedTicketDetails;
    }

    public void setConfirmedTicketDetails(List<ConfirmedTicketDetail> confirmedTicketDetails) {
        this.confirmedTicketDetails = confirmedTicketDetails;
    }


    public long getIsCurrentlyActive() {
        return isCurrentlyActive;
    }

    public void setIsCurrentlyActive(long isCurrentlyActive) {
        this.isCurrentlyActive = isCurrentlyActive;
    }

    public String getReservationTimeNotificationValue() {
        return reservationTimeNotificationValue;
    }

    public void setReservationTimeNotificationValue(String reservationTimeNotificationValue) {
        this.reservationTimeNotificationValue = reservationTimeNotificationValue;
    }

    public String getReservationTimeNotificationText() {
        return reservationTimeNotificationText;
    }

    public void setReservationTimeNotificationText(String reservationTimeNotificationText) {
        this.reservationTimeNotificationText = reservationTimeNotificationText;
    }

    public long getIsResrvation() {
        return isResrvation;
    }

    public void setIsResrvation(long isResrvation) {
        this.isResrvation = isResrvation;
    }

    public String getBookedFromTime() {
        return bookedFromTime;
    }

    public void setBookedFromTime(String bookedFromTime) {
        this.bookedFromTime = bookedFromTime;
    }

    public String getBookedToTime() {
        return bookedToTime;
    }

    public void setBookedToTime(String bookedToTime) {
        this.bookedToTime = bookedToTime;
    }

    public String getTimeslot() {
        return timeslot;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }

    public long getUsedTickets() {
        return usedTickets;
    }

    public void setUsedTickets(long usedTickets) {
        this.usedTickets = usedTickets;
    }

    public long getTotalTickets() {
        return totalTickets;
    }

    public void setTotalTickets(long totalTickets) {
        this.totalTickets = totalTickets;
    }
}
