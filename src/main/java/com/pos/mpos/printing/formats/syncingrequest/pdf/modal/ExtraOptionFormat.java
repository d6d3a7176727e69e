/*
 * Data holder that pairs one extra option with its ticket type and age range for the print list.
 */
package com.pos.mpos.printing.formats.syncingrequest.pdf.modal;

import com.pos.mpos.shop.model.Ticket;

public class ExtraOptionFormat {
    /**
     * Empty by default, which makes PrintExtraOptionAdapter hide the type and age views.
     */
    String ticketType = "";
    String ageRange = "";
    /**
     * No default; the adapter reads description, count and price from it, so it must be set before
     * binding.
     */
    Ticket.TicketExtraOptions.ExtraOptions extraOptions;

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public Ticket.TicketExtraOptions.ExtraOptions getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(Ticket.TicketExtraOptions.ExtraOptions extraOptions) {
        this.extraOptions = extraOptions;
    }
}
