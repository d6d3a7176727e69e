/*
 * Serializable model of one date's time slots, with an active flag and a showing flag. The showing
 * field and its accessors carry Firebase's @Exclude, so the database mapper skips them, while
 * date, timeslots and active map normally. Reading timeslots sorts the stored list in place by
 * start time before returning it.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SlotsPerDate implements Serializable {
    private String date;
    private ArrayList<TimeSlot> timeslots = new ArrayList<TimeSlot>();
    /**
     * New instances start both active and showing.
     */
    private boolean active = true;
    @Exclude
    private boolean showing = true;

    public SlotsPerDate() {
    }

    @Exclude
    public boolean isShowing() {
        return showing;
    }

    @Exclude
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<TimeSlot> getTimeslots() {
        try {
            // sort by start time, compared as the number formed by "HH:mm" without the colon
            if (timeslots != null && timeslots.size() > 0)
                Collections.sort(timeslots, new Comparator<TimeSlot>() {
                    @Override
                    public int compare(TimeSlot lhs, TimeSlot rhs) {
                        StringBuffer lhsTime = new StringBuffer().append(lhs.getFrom_time());
                        StringBuffer rhsTime = new StringBuffer().append(rhs.getFrom_time());
                        // Each from_time must parse as an integer once its colons are removed,
                        // e.g. 09:30 becomes 930 and 13:05 becomes 1305. A null time appends as
                        // the text null, and that or any non-numeric time throws.
                        return Integer.valueOf(lhsTime.toString().replace(":", "")).compareTo(Integer.valueOf(rhsTime.toString().replace(":", "")));
                    }
                });
        } catch (Exception exp) {
            // Parse errors are printed and swallowed, so callers still get the list back, though
            // it may be unsorted.
            exp.printStackTrace();
        }

        return timeslots;
    }

    public void setTimeslots(ArrayList<TimeSlot> timeslots) {
        this.timeslots = timeslots;
    }
}
