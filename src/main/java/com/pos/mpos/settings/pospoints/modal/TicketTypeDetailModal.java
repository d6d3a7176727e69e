/*
 * Maps one ticket type row of a ticket in the shift sales report from JSON with Gson: the type
 * code and its label, the age group, the sold and refunded counts, the amount, and the extra
 * options bought per age group. TicketDetailModal keeps a list of these for each ticket.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ticket type (age group) of a ticket sold in a shift: how many were sold and refunded, for
 * what, and its extra options per age group.
 */
public class TicketTypeDetailModal implements Serializable {

    /**
     * The numeric type code; together with ticketTypeText it can go to
     * Ticket.getTicketTypeText(ticketType, ticketTypeText), which shows the label when it is not
     * blank and the name of the code otherwise.
     */
    @SerializedName("ticket_type")
    @Expose
    private long ticketType;
    /**
     * Read from ticket_type_label; the Java name differs from the JSON key.
     */
    @SerializedName("ticket_type_label")
    @Expose
    private String ticketTypeText;
    @SerializedName("age_group")
    @Expose
    private String ageGroup;
    @SerializedName("quantity")
    @Expose
    private long quantity;
    @SerializedName("refund_quantity")
    @Expose
    private long refundQuantity;
    @SerializedName("total_amount")
    @Expose
    private double totalPrice;
    /**
     * Starts empty, so a row without per_age_group_extra_options still gives an empty list.
     */
    @SerializedName("per_age_group_extra_options")
    @Expose
    private ArrayList<PerTicketExtraOptionModal> perAgeGroupExtraOptions = new ArrayList<>();

    public long getTicketType() {
        return ticketType;
    }

    public void setTicketType(long ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(long refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<PerTicketExtraOptionModal> getPerAgeGroupExtraOptions() {
        return perAgeGroupExtraOptions;
    }

    public void setPerAgeGroupExtraOptions(ArrayList<PerTicketExtraOptionModal> perAgeGroupExtraOptions) {
        this.perAgeGroupExtraOptions = perAgeGroupExtraOptions;
    }
}
