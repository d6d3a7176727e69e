/*
 * Serializable request model describing capacity to release and capacity to block, tagged with a
 * channel type, a device id and a fresh-request flag. Each entry in the release and block lists is
 * a nested BookingDetailsModel carrying a booking's date, time window, quantity, slot type and
 * capacity ids. Instances are collected in OfflineBlockReleaseModel lists. Values are only stored
 * and returned; no field is checked or converted.
 */
package com.pos.mpos.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReserveCapacityRequestModel implements Serializable {
    private String channel_type;
    private String device_id;
    /**
     * Defaults to false until set; the getter is named isIs_fresh_request because the field name
     * already begins with is_.
     */
    private boolean is_fresh_request;
    /**
     * Both lists start empty, so callers can add entries without a null check, but setRelease and
     * setBlock accept null.
     */
    private ArrayList<BookingDetailsModel> release = new ArrayList<>();
    private ArrayList<BookingDetailsModel> block = new ArrayList<>();


    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public boolean isIs_fresh_request() {
        return is_fresh_request;
    }

    public void setIs_fresh_request(boolean is_fresh_request) {
        this.is_fresh_request = is_fresh_request;
    }

    public ArrayList<BookingDetailsModel> getRelease() {
        return release;
    }

    public void setRelease(ArrayList<BookingDetailsModel> release) {
        this.release = release;
    }

    public ArrayList<BookingDetailsModel> getBlock() {
        return block;
    }

    public void setBlock(ArrayList<BookingDetailsModel> block) {
        this.block = block;
    }


    /**
     * One booking entry. The same type is used in both the release and block lists, so the list an
     * entry sits in, not any field of it, decides which action applies.
     */
    public static class BookingDetailsModel implements Serializable {
        /**
         * Numeric fields default to 0 when never set, which cannot be told apart from an explicit
         * 0.
         */
        private long ticket_id;

        public long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(long ticket_id) {
            this.ticket_id = ticket_id;
        }

        private String booking_id;
        /**
         * The date and the times are plain strings with no format check here.
         */
        private String selected_date;
        private String from_time;
        private String to_time;
        private long quantity;
        private String slot_type;
        /**
         * Own and shared capacity ids are separate long fields, and either may be left at 0.
         */
        private long own_capacity_id;
        private long shared_capacity_id;
        private long total_capacity;
        private String museum_id;

        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getSelected_date() {
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
        }

        public String getFrom_time() {
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public String getTo_time() {
            return to_time;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time;
        }

        public long getQuantity() {
            return quantity;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public String getSlot_type() {
            return slot_type;
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        public long getOwn_capacity_id() {
            return own_capacity_id;
        }

        public void setOwn_capacity_id(long own_capacity_id) {
            this.own_capacity_id = own_capacity_id;
        }

        public long getShared_capacity_id() {
            return shared_capacity_id;
        }

        public void setShared_capacity_id(long shared_capacity_id) {
            this.shared_capacity_id = shared_capacity_id;
        }

        public long getTotal_capacity() {
            return total_capacity;
        }

        public void setTotal_capacity(long total_capacity) {
            this.total_capacity = total_capacity;
        }

        public String getMuseum_id() {
            return museum_id;
        }

        public void setMuseum_id(String museum_id) {
            this.museum_id = museum_id;
        }
    }
}
