/*
 * Serializable model of one bookable time slot: start and end times as strings, capacity,
 * bookings, blocks, adjustment values, a type and ids. Fields marked @Exclude (selected,
 * offline_bookings, isEnable) are skipped by the Firebase mapper. isTimeSlotAvailable decides
 * whether a given slot can be booked on a day from its capacity, its active flag and, when past
 * bookings are disallowed, whether its end time has already passed today. The two toString forms
 * build the label shown for the slot.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.util.Calendar;

public class TimeSlot implements Serializable {
    private int ID;
    private long blocks;
    private long bookings;
    private String from_time;
    private String to_time;
    public boolean is_active;
    private long total_capacity;
    private String type;
    private int extra_timeslot;
    private int adjustment_type;
    private long adjustment;
    private String slot_id;
    private long timeslot_id;
    private long blocked;
    @Exclude
    private boolean selected;
    @Exclude
    private long offline_bookings;
    @Exclude
    private boolean isEnable;

    public long getBlocked() {
        return blocked;
    }

    public void setBlocked(long blocked) {
        this.blocked = blocked;
    }

    public int getExtra_timeslot() {
        return extra_timeslot;
    }

    public void setExtra_timeslot(int extra_timeslot) {
        this.extra_timeslot = extra_timeslot;
    }

    public int getAdjustment_type() {
        return adjustment_type;
    }

    public void setAdjustment_type(int adjustment_type) {
        this.adjustment_type = adjustment_type;
    }

    public long getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(long adjustment) {
        this.adjustment = adjustment;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public void setSlot_id(String slot_id) {
        this.slot_id = slot_id;
    }

    public TimeSlot() {
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public long getTimeslot_id() {
        return timeslot_id;
    }

    public void setTimeslot_id(long timeslot_id) {
        this.timeslot_id = timeslot_id;
    }

    @Exclude
    public boolean isSelected() {
        return selected;
    }

    @Exclude
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Exclude
    public boolean isTimeSlotAvailable(TimeSlot _timeSlot, Calendar selectedDay, long totalBooking) {
        boolean isAvailable = false;
        boolean isTimeValid = true;
        long capacity = _timeSlot.getTotal_capacity();
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        String hms;
        String toTime = _timeSlot.getTo_time();
        String fromTime = _timeSlot.getFrom_time();


        // When past booking is disallowed, the slot stays valid only if its end time is now or
        // later. A to_time without a colon leaves it invalid unless the day check below resets it.
        if (!UserManager.allowPastBooking()) {
            isTimeValid = false;
            if (toTime.contains(":")) {
                hms = toTime;
                String[] hms_arr = hms.split(":");
                int hours = Integer.parseInt(hms_arr[0].trim());
                int mins = Integer.parseInt(hms_arr[1].trim());

                // Hours are compared first and minutes only when the hours are equal: at 14:20, an
                // end time of 14:20 or 15:00 passes and 14:10 fails.
                if (hours == h ? mins >= m : hours > h) {
                    isTimeValid = true;
                }
                // An end time of 00:00 fails the test above except at exactly midnight, so the
                // start time is checked instead; e.g. a 23:00 to 00:00 slot passes at 22:50.
                if (!isTimeValid && toTime.equalsIgnoreCase("00:00")) {
                    hms = fromTime;
                    hms_arr = hms.split(":");
                    hours = Integer.parseInt(hms_arr[0].trim());
                    mins = Integer.parseInt(hms_arr[1].trim());
                    if (hours == h ? mins >= m : hours > h) {
                        isTimeValid = true;
                    }
                }
            }
        } else {
            isTimeValid = true;
        }

        // the time-of-day check only applies to today
        if (!LocaleUtil.isSameDay(selectedDay, now)) {
            isTimeValid = true;
        }


        // Example: capacity 50 is available for totalBooking 50 but not 51, and capacity 0 is
        // never available, whatever totalBooking is.
        if (capacity >= totalBooking && capacity != 0 && isTimeValid && _timeSlot.is_active()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    public long getOffline_bookings() {

        // Values below -1 are reset to 0 and stored back, so -1 passes through unchanged while -2
        // reads as 0.
        if (this.offline_bookings < (-1)) {
            this.offline_bookings = 0;
        }
        return offline_bookings;
    }

    public void setOffline_bookings(long off_tickets) {
        this.offline_bookings = off_tickets;
    }

    public long getBlocks() {
        return blocks;
    }

    public void setBlocks(long blocks) {
        this.blocks = blocks;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getBookings() {
        return bookings;
    }

    public void setBookings(long bookings) {
        this.bookings = bookings;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public long getTotal_capacity() {
        return total_capacity;
    }

    public void setTotal_capacity(long total_capacity) {
        this.total_capacity = total_capacity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // A slot of type specific, matched case-insensitively, is labelled with its end time only;
        // any other or null type gives from - to, e.g. 10:00 - 11:00.
        if (getType() != null && getType().equalsIgnoreCase("specific"))
            return getTo_time();
        else
            return getFrom_time() + " - " + getTo_time();
    }

    public String toString(String _allDayText) {
        // A full-day slot, as judged by AppUtil.isFullDayTypeSlot, shows the caller's all-day
        // text; otherwise the label follows the same rules as toString(). A null type skips the
        // full-day check.
        if (getType() != null && AppUtil.isFullDayTypeSlot(getType(), getFrom_time(), getTo_time())) {
            return _allDayText;
        } else {
            if (getType() != null && getType().equalsIgnoreCase("specific"))
                return getTo_time();
            else
                return getFrom_time() + " - " + getTo_time();
        }
    }
}
