package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One date node of a ticket's availabilities (ticket/availabilities/&lt;id&gt;/&lt;date&gt;): whether the
 * date can be sold at all, and its time slots. A date without the active key stays sellable.
 */
public class EnableDisableDateModel implements Serializable {

    private boolean active = true;
    /**
     * A date node without timeslots keeps this empty list, so callers can loop without a null
     * check unless setTimeslots(null) was called.
     */
    private ArrayList<TimeSlot> timeslots = new ArrayList<>();

    public EnableDisableDateModel() {
        //Needed for Firebase
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<TimeSlot> getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(ArrayList<TimeSlot> timeslots) {
        this.timeslots = timeslots;
    }
}
