/*
 * Holds one entry of the confirmed_ticket_details array of a group check-in, which Gson fills from
 * the JSON keys named in each @SerializedName and which is read back through plain getters and
 * setters. Every value, including prices, counts and times, is kept as the String the server sent,
 * so any arithmetic or date handling falls to the caller. A key that is absent from the JSON
 * leaves its field null. Implementing Serializable lets a whole check-in result, which holds a
 * list of these, be written out with Java serialization.
 */
package com.pos.mpos.prioscanner.modal.groupcheckin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmedTicketDetail implements Serializable {
    @SerializedName("prepaid_ticket_id")
    @Expose
    private String prepaidTicketId;
    @SerializedName("shortDesc")
    @Expose
    private String shortDesc;
    /**
     * price, total_price and tickets_reserved are Strings here, unlike in TicketDetail where
     * total_price is a double. Gson reads both quoted and unquoted JSON values into them, so
     * callers must parse them, for example Double.parseDouble on "12.50", and must handle null and
     * non-numeric text.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("scanned_at")
    @Expose
    private String scannedAt;
    @SerializedName("tickets_reserved")
    @Expose
    private String ticketsReserved;
    @SerializedName("total_price")
    @Expose
    private String totalPrice;
    /**
     * This field has no counterpart in TicketDetail and is the one key that only confirmed entries
     * carry.
     */
    @SerializedName("total_combi_discount_amount")
    @Expose
    private String totalCombiDiscountAmount;
    @SerializedName("ticketType")
    @Expose
    private String ticketType;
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
    @SerializedName("agefrom")
    @Expose
    private String agefrom;
    @SerializedName("ageto")
    @Expose
    private String ageto;
    @SerializedName("timezone")
    @Expose
    private String timezone;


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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalCombiDiscountAmount() {
        return totalCombiDiscountAmount;
    }

    public void setTotalCombiDiscountAmount(String totalCombiDiscountAmount) {
        this.totalCombiDiscountAmount = totalCombiDiscountAmount;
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
