/*
 * Gson-mapped ticket entry of an order. It holds booking and time-slot strings, status and flag
 * integers, and a list of TicketTypeDetail lines carrying prices and passes. It also has
 * per-ticket extra options and third-party data kept as a loose map. Dates, times and the timezone
 * arrive and stay as strings, and nothing here parses them. Two upsell ints sit outside the
 * annotated JSON mapping, and getOrderStatus is the only accessor that changes state.
 */
package com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Ticket implements Serializable {
    /**
     * Static, so neither Gson nor Java serialization writes it; it is shared by all tickets and is
     * not part of any one ticket's state.
     */
    @Exclude
    public static final int UPSELL_TICKET = 3;
    public int getUpsell_performed() {
        return upsell_performed;
    }

    public void setUpsell_performed(int upsell_performed) {
        this.upsell_performed = upsell_performed;
    }

    private int upsell_performed;
    public int getIs_upsell() {
        return is_upsell;
    }

    public void setIs_upsell(int is_upsell) {
        this.is_upsell = is_upsell;
    }

    private int is_upsell;
    /**
     * Null, not empty, when ticket_type_details is missing, so guard before looping.
     */
    @SerializedName("ticket_type_details")
    @Expose
    private List<TicketTypeDetail> ticketTypeDetails = null;
    @SerializedName("supplier_name")
    @Expose
    private String supplierName = null;
    @SerializedName("booking_date_time")
    @Expose
    private String bookingDateTime;
    /**
     * The Integer flags here (canCancelled, passType, isThirdParty, isCombiTicket, isReservation,
     * totalCombiDiscount) are null when their keys are absent, so compare with equals or
     * null-check before unboxing.
     */
    @SerializedName("can_cancelled")
    @Expose
    private Integer canCancelled;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("pass_type")
    @Expose
    private Integer passType;
    @SerializedName("selected_date")
    @Expose
    private String selectedDate;
    @SerializedName("from_time")
    @Expose
    private String fromTime;
    @SerializedName("to_time")
    @Expose
    private String toTime;
    @SerializedName("timeslot_type")
    @Expose
    private String timeslotType;
    @SerializedName("guest_notification")
    @Expose
    private String guestNotification;
    @SerializedName("is_third_party")
    @Expose
    private Integer isThirdParty;
    /**
     * Gson fills an Object-valued map with its default types: a JSON number becomes Double (5
     * reads back as 5.0), an object becomes a nested map and an array becomes a list, so cast
     * values to match.
     */
    @SerializedName("third_party_details")
    @Expose
    private Map<String,Object> thirdPartyDetails;
    @SerializedName("is_combi_ticket")
    @Expose
    private Integer isCombiTicket;
    @SerializedName("ticket_location")
    @Expose
    private String ticketLocation;
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @Expose
    @SerializedName("total_combi_discount_on_ticket")
    private Integer totalCombiDiscount;
    @Expose
    @SerializedName("is_reservation")
    private Integer isReservation;
    /**
     * Null when per_ticket_extra_option is absent.
     */
    @Expose
    @SerializedName("per_ticket_extra_option")
    private List<ExtraOptions> perTicketExtraOption= null;

    public String getGuestNotification() {
        return guestNotification;
    }

    public void setGuestNotification(String guestNotification) {
        this.guestNotification = guestNotification;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getBookingDateTime() {
        return bookingDateTime;
    }

    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public Integer getCanCancelled() {
        return canCancelled;
    }

    public void setCanCancelled(Integer canCancelled) {
        this.canCancelled = canCancelled;
    }

    /**
     * Replaces a null status with "" and stores it, so after the first call the field stays "".
     * Gson, which drops null fields by default, will then write "order_status":"" instead of
     * leaving it out.
     */
    public String getOrderStatus() {
        if(orderStatus == null)
            orderStatus = "";
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getPassType() {
        return passType;
    }

    public void setPassType(Integer passType) {
        this.passType = passType;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTimeslotType() {
        return timeslotType;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }

    public Integer getIsThirdParty() {
        return isThirdParty;
    }

    public void setIsThirdParty(Integer isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    /**
     * Returns the live map, so changes a caller makes show up in this ticket.
     */
    public Map<String,Object> getThirdPartyDetails() {
        return thirdPartyDetails;
    }

    public void setThirdPartyDetails(Map<String,Object> thirdPartyDetails) {
        this.thirdPartyDetails = thirdPartyDetails;
    }

    public String getTicketLocation() {
        return ticketLocation;
    }

    public void setTicketLocation(String ticketLocation) {
        this.ticketLocation = ticketLocation;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIsCombiTicket() {
        return isCombiTicket;
    }

    public void setIsCombiTicket(Integer isCombiTicket) {
        this.isCombiTicket = isCombiTicket;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Integer getTotalCombiDiscount() {
        return totalCombiDiscount;
    }

    public void setTotalCombiDiscount(Integer totalCombiDiscount) {
        this.totalCombiDiscount = totalCombiDiscount;
    }

    public List<TicketTypeDetail> getTicketTypeDetails() {
        return ticketTypeDetails;
    }

    public void setTicketTypeDetails(List<TicketTypeDetail> ticketTypeDetails) {
        this.ticketTypeDetails = ticketTypeDetails;
    }

    public Integer getIsReservation() {
        return isReservation;
    }

    public void setIsReservation(Integer isReservation) {
        this.isReservation = isReservation;
    }

    public List<ExtraOptions> getPerTicketExtraOption() {
        return perTicketExtraOption;
    }

    public void setPerTicketExtraOption(List<ExtraOptions> perTicketExtraOption) {
        this.perTicketExtraOption = perTicketExtraOption;
    }
}
