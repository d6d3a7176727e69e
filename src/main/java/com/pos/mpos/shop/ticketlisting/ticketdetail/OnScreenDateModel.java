package com.pos.mpos.shop.ticketlisting.ticketdetail;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One day of a ticket's horizontal date strip: the day, and whether it can be picked (the ticket
 * has an available date there).
 */
public class OnScreenDateModel implements Serializable {

    /**
     * Both fields stay unset (null and false) until their setters are called. The
     * TicketDetailFragment date strip fills them for each day it shows.
     */
    private Calendar date;
    private boolean enabled;

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
