/*
 * Serializable value object that pairs a distributor id and a RequestModel with a list of
 * per-ticket BookingData entries, and can render a request as JSON through Gson. The nested
 * BookingData carries the ids, booking details and extra options for one ticket. None of the
 * setters or the constructor copies the lists they receive, so later changes the caller makes to
 * those lists show up here.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.modal;

import com.google.gson.Gson;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineListData implements Serializable {

    ArrayList<BookingData> bookingData;
    RequestModel requestModel;
    String distributorId;

    public ArrayList<BookingData> getBookingData() {
        return bookingData;
    }

    public void setBookingData(ArrayList<BookingData> bookingData) {
        this.bookingData = bookingData;
    }

    public RequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(RequestModel requestModel) {
        this.requestModel = requestModel;
    }

    /**
     * The argument order differs from the field order: distributor id first, then the request,
     * then the booking list.
     */
    public OfflineListData(String distributorId, RequestModel requestModel, ArrayList<BookingData> bookingData) {
        this.bookingData = bookingData;
        this.distributorId = distributorId;
        this.requestModel = requestModel;
    }

    /**
     * Serializes the model passed in, not the stored requestModel field, so a caller wanting this
     * entry's own request must pass getRequestModel(); a null argument produces Gson's "null"
     * text.
     */
    public String getJsonRequest(RequestModel requestModel) {
        return new Gson().toJson(requestModel);
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    /**
     * Static nested, so it needs no outer instance; Java serialization of it also needs every
     * Booking and Ticket element it holds to be serializable at runtime.
     */
    public static class BookingData implements Serializable {
        /**
         * The three ids are primitive longs and read as 0 when never set, while bookingId and both
         * lists stay null.
         */
        long ticketId;
        long resellerId;
        long museumId;
        String bookingId;
        List<Booking.BookingType.BookingDetails> bookingDetails;
        ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions;

        public long getResellerId() {
            return resellerId;
        }

        public void setResellerId(long resellerId) {
            this.resellerId = resellerId;
        }

        public long getTicketId() {
            return ticketId;
        }

        public void setTicketId(long ticketId) {
            this.ticketId = ticketId;
        }

        public long getMuseumId() {
            return museumId;
        }

        public void setMuseumId(long museumId) {
            this.museumId = museumId;
        }

        public String getBookingId() {
            return bookingId;
        }

        public void setBookingId(String bookingId) {
            this.bookingId = bookingId;
        }

        public List<Booking.BookingType.BookingDetails> getBookingDetails() {
            return bookingDetails;
        }

        public void setBookingDetails(List<Booking.BookingType.BookingDetails> bookingDetails) {
            this.bookingDetails = bookingDetails;
        }
        public ArrayList<Ticket.TicketExtraOptions> getTicketExtraOptions() {
            return ticketExtraOptions;
        }

        public void setTicketExtraOptions(ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions) {
            this.ticketExtraOptions = ticketExtraOptions;
        }
    }
}
