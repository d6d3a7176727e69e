/*
 * Serializable carrier of the data the slot dialog reads: ids, the slot chosen so far as a date
 * and from/to strings, and one TicketType per ticket type. It holds values only; nothing here
 * checks that the times fit the date or that capacities add up. The nested type is Serializable as
 * well, which Java serialization needs for the list elements when the outer object is written.
 */
package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the reservation slot dialog needs to offer slots for a ticket: the ticket and its capacity
 * ids, the slot chosen so far, the pre-assigned record it belongs to (0 for none) and the ticket
 * types whose pax must fit into the slot.
 */
public class ReservationSlotsExtraDataModel implements Serializable {
    /**
     * The ids are plain longs with no checks; any id that is never set reads as 0.
     */
    private long ticketId;
    private long sharedCapacityId;
    private long ownCapacityId;
    /**
     * Date and times are kept as given strings and are null until set; nothing here parses them.
     */
    private String selectedDate;
    private String fromTime;
    private String toTime;
    private long preAssignedId;
    /**
     * Starts as an empty list; setTicketTypes stores the list passed in, which may be null.
     */
    private ArrayList<TicketType> ticketTypes = new ArrayList<>();

    public ReservationSlotsExtraDataModel() {
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public long getSharedCapacityId() {
        return sharedCapacityId;
    }

    public void setSharedCapacityId(long sharedCapacityId) {
        this.sharedCapacityId = sharedCapacityId;
    }

    public long getOwnCapacityId() {
        return ownCapacityId;
    }

    public void setOwnCapacityId(long ownCapacityId) {
        this.ownCapacityId = ownCapacityId;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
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

    public long getPreAssignedId() {
        return preAssignedId;
    }

    public void setPreAssignedId(long preAssignedId) {
        this.preAssignedId = preAssignedId;
    }

    public ArrayList<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(ArrayList<TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    /**
     * One ticket type of the booking: its count and, per ticket, the pax it takes and the capacity
     * it uses.
     */
    public static class TicketType implements Serializable {
        private long tpsId;
        /**
         * Dates are unparsed strings, null until set.
         */
        private String startDate;
        private String endDate;
        private long pax;
        /**
         * Defaults to 1, the only non-zero default in the class: a TicketType whose capacity is
         * never set reports 1, while its pax and count report 0.
         */
        private long capacity = 1;
        private long count;

        public TicketType() {
        }

        public long getTpsId() {
            return tpsId;
        }

        public void setTpsId(long tpsId) {
            this.tpsId = tpsId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public long getPax() {
            return pax;
        }

        public void setPax(long pax) {
            this.pax = pax;
        }

        public long getCapacity() {
            return capacity;
        }

        public void setCapacity(long capacity) {
            this.capacity = capacity;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
