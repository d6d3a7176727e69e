/*
 * Holds the scan report for a shift: status, total price, ticket total and the list of redeemed
 * tickets, each with its own list of ticket type lines. RedeemTickets and TicketTypeDetails are
 * static nested classes that implement Serializable. EndBalanceTabScanTicketListAdapter shows one
 * RedeemTickets per row and passes its type lines to EndBalanceTabScanTicketTypeListAdapter, and
 * ShiftManager can hold the redeemed list for other screens.
 */
package com.pos.mpos.settings.pospoints.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class EndShiftScanReportModal {
    private long status;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    private double total_price;

    public double getTotal_tickets() {
        return total_tickets;
    }

    public void setTotal_tickets(double total_tickets) {
        this.total_tickets = total_tickets;
    }

    private double total_tickets;

    public ArrayList<RedeemTickets> getRedeemed_tickets() {
        return redeemed_tickets;
    }

    public void setRedeemed_tickets(ArrayList<RedeemTickets> redeemed_tickets) {
        this.redeemed_tickets = redeemed_tickets;
    }

    /**
     * Null until it is set; the ticket list adapter calls size() on the list it receives, so pass
     * it an empty list rather than null.
     */
    private ArrayList<RedeemTickets> redeemed_tickets;


    /**
     * One redeemed ticket: its id, title and channel, with the quantities of each ticket type held
     * below it.
     */
    public static class RedeemTickets implements Serializable {
        long ticket_id;

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public ArrayList<TicketTypeDetails> getTicket_type_details() {
            return ticket_type_details;
        }

        public void setTicket_type_details(ArrayList<TicketTypeDetails> ticket_type_details) {
            this.ticket_type_details = ticket_type_details;
        }

        String title, channel_type;
        ArrayList<TicketTypeDetails> ticket_type_details;
    }

    /**
     * One line under a redeemed ticket: the quantity of one ticket type for an age group, with its
     * label, tps_id and price.
     */
    public static class TicketTypeDetails implements Serializable {
        long tps_id;
        String age_group, ticket_type_label;
        long quantity, ticket_type;

        public String getTicket_type_label() {
            // A null label is replaced with an empty string and stored, so later reads and
            // Ticket.getTicketTypeText never get null; setTicket_type_label(null) undoes this
            // until the next read.
            if (ticket_type_label == null) {
                ticket_type_label = "";
            }
            return ticket_type_label;
        }

        public void setTicket_type_label(String ticket_type_label) {
            this.ticket_type_label = ticket_type_label;
        }

        public long getTps_id() {
            return tps_id;
        }

        public void setTps_id(long tps_id) {
            this.tps_id = tps_id;
        }

        public String getAge_group() {
            return age_group;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public long getTicket_type() {
            return ticket_type;
        }

        public void setTicket_type(long ticket_type) {
            this.ticket_type = ticket_type;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        double price;

    }
}
