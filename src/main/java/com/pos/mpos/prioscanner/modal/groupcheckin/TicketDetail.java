/*
 * Describes one entry of the ticket_details array of a group check-in, which Gson fills from the
 * JSON key given in each @SerializedName. It shares most keys with ConfirmedTicketDetail but adds
 * a display label and a type index, lacks the combi discount amount, and types total_price as a
 * double. The other values stay as the server's raw Strings and are read and changed through plain
 * accessors. Absent keys leave Strings null and numbers 0.
 */
package com.pos.mpos.prioscanner.modal.groupcheckin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketDetail implements Serializable {

    @SerializedName("prepaid_ticket_id")
    @Expose
    private String prepaidTicketId;
    @SerializedName("shortDesc")
    @Expose
    private String shortDesc;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("scanned_at")
    @Expose
    private String scannedAt;
    @SerializedName("tickets_reserved")
    @Expose
    private String ticketsReserved;
    /**
     * As a double, total_price accepts both 12 and 12.5 from the JSON. Binary floating point can
     * show sums such as 0.1 + 0.2 as 0.30000000000000004, so rounding is left to whoever formats
     * the value.
     */
    @SerializedName("total_price")
    @Expose
    private double totalPrice;
    @SerializedName("ticketType")
    @Expose
    private String ticketType;
    /**
     * The Java name differs from the JSON key ticket_type_label. Renaming the field is harmless,
     * but the annotation string must keep matching the key.
     */
    @SerializedName("ticket_type_label")
    @Expose
    private String ticketTypeText;
    /**
     * This field is a long, so the JSON must hold an integer here, and a missing key reads as 0,
     * which cannot be told apart from a real index of 0.
     */
    @SerializedName("ticketTypeIndex")
    @Expose
    private long ticketTypeIndex;
    @SerializedName("from_time")
    @Expose
    private String fromTime;
    @SerializedName("to_time")
    @Expose
    private String toTime;
    @SerializedName("selected_date")
    @Expose
    private String selectedDate;
    @SerializedName("timeslot")
    @Expose
    private String timeslot;
    @SerializedName("ticketpriceschedule_id")
    @Expose
    private String ticketpricescheduleId;
    /**
     * agefrom and ageto are Strings, so they must be parsed before ages are compared, because as
     * text "9" sorts after "18".
     */
    @SerializedName("agefrom")
    @Expose
    private String agefrom;
    @SerializedName("ageto")
    @Expose
    private String ageto;
    /**
     * timezone, from_time, to_time and selected_date are kept as separate raw Strings, and
     * combining them into a point in time is left to the code that reads them.
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;



    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public long getTicketTypeIndex() {
        return ticketTypeIndex;
    }

    public void setTicketTypeIndex(long ticketTypeIndex) {
        this.ticketTypeIndex = ticketTypeIndex;
    }

    public String getPrepaidTicketId() {
        return prepaidTicketId;
    }

    public void setPrepaidTicketId(String prepaidTicketId) {
        this.prepaidTicketId = prepaidTicketId;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScannedAt() {
        return scannedAt;
    }

    public void setScannedAt(String scannedAt) {
        this.scannedAt = scannedAt;
    }

    public String getTicketsReserved() {
        return ticketsReserved;
    }

    public void setTicketsReserved(String ticketsReserved) {
        this.ticketsReserved = ticketsReserved;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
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

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getTimeslot() {
        return timeslot;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }

    public String getTicketpricescheduleId() {
        return ticketpricescheduleId;
    }

    public void setTicketpricescheduleId(String ticketpricescheduleId) {
        this.ticketpricescheduleId = ticketpricescheduleId;
    }

    public String getAgefrom() {
        return agefrom;
    }

    public void setAgefrom(String agefrom) {
        this.agefrom = agefrom;
    }

    public String getAgeto() {
        return ageto;
    }

    public void setAgeto(String ageto) {
        this.ageto = ageto;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
