/*
 * Maps one ticket of the shift sales report from JSON with Gson: the ticket's id, title and total,
 * then one TicketTypeDetailModal per ticket type and one PerTicketExtraOptionModal per extra
 * option of the whole ticket. Options bought per age group sit inside each TicketTypeDetailModal
 * instead, so a full walk of a ticket must read both lists.
 */
package com.pos.mpos.settings.pospoints.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ticket sold in a shift, in the sales report: its ticket types and its per-ticket extra
 * options.
 */
public class TicketDetailModal implements Serializable {

    @SerializedName("ticket_id")
    @Expose
    private long ticketId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Taken as sent; nothing here adds it up from the type rows.
     */
    @SerializedName("total_amount")
    @Expose
    private double totalAmount;
    /**
     * Both lists start empty, so a report whose JSON lacks the key still gives a list to iterate;
     * passing null to a setter takes that away.
     */
    @SerializedName("ticket_type_details")
    @Expose
    private ArrayList<TicketTypeDetailModal> ticketTypeDetails = new ArrayList<>();
    @SerializedName("per_ticket_extra_options")
    @Expose
    private ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions = new ArrayList<>();

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<TicketTypeDetailModal> getTicketTypeDetails() {
        return ticketTypeDetails;
    }

    public void setTicketTypeDetails(ArrayList<TicketTypeDetailModal> ticketTypeDetails) {
        this.ticketTypeDetails = ticketTypeDetails;
    }

    public ArrayList<PerTicketExtraOptionModal> getPerTicketExtraOptions() {
        return perTicketExtraOptions;
    }

    public void setPerTicketExtraOptions(ArrayList<PerTicketExtraOptionModal> perTicketExtraOptions) {
        this.perTicketExtraOptions = perTicketExtraOptions;
    }
}
