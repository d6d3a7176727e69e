/*
 * Holds the choices made while a booking is being built: booking objects, per-ticket extra
 * options, combi barcodes and combi ticket models, the chosen date and time slot, and the last
 * time slot chosen. It has no logic. Each getter returns the held list itself, so a caller's
 * changes show up here, and each setter replaces the field as a whole.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.model;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;

import java.util.ArrayList;

public class TempOrder {
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter. It starts as an empty list.
     */
    ArrayList<Ticket.TicketExtraOptions> extraOptionsPerTicket = new ArrayList<>();
    private ArrayList<BookingObject> bookingList = new ArrayList<>();
    private String strbookingTicketTimeSlotType = "";
    private ArrayList<Booking.CombiBarCodes> combiBarCodes = new ArrayList<>();
    /**
     * Both start as null, unlike strbookingTicketTimeSlotType, which starts as an empty string.
     */
    private String selectedDate, selectedTimeSlot;
    private TimeSlot lastSelectedTimeSlot;
    /**
     * Starts as null until setCombiTicketsModels is called, unlike the other lists, which start
     * empty.
     */
    private ArrayList<CombiTicketsModel> combiTicketsModels;

    public ArrayList<CombiTicketsModel> getCombiTicketsModels() {
        return combiTicketsModels;
    }

    public void setCombiTicketsModels(ArrayList<CombiTicketsModel> combiTicketsModels) {
        this.combiTicketsModels = combiTicketsModels;
    }

    public TimeSlot getLastSelectedTimeSlot() {
        return lastSelectedTimeSlot;
    }

    public void setLastSelectedTimeSlot(TimeSlot lastSelectedTimeSlot) {
        this.lastSelectedTimeSlot = lastSelectedTimeSlot;
    }

    public ArrayList<Ticket.TicketExtraOptions> getExtraOptionsPerTicket() {
        return extraOptionsPerTicket;
    }

    public void setExtraOptionsPerTicket(ArrayList<Ticket.TicketExtraOptions> extraOptionsPerTicket) {
        this.extraOptionsPerTicket = extraOptionsPerTicket;
    }

    public ArrayList<Booking.CombiBarCodes> getCombiBarCodes() {
        return combiBarCodes;
    }

    public void setCombiBarCodes(ArrayList<Booking.CombiBarCodes> combiBarCodes) {
        this.combiBarCodes = combiBarCodes;
    }

    public String getStrbookingTicketTimeSlotType() {
        return strbookingTicketTimeSlotType;
    }

    public void setStrbookingTicketTimeSlotType(String strbookingTicketTimeSlotType) {
        this.strbookingTicketTimeSlotType = strbookingTicketTimeSlotType;
    }

    public ArrayList<BookingObject> getBookingList() {
        return bookingList;
    }

    public void setBookingList(ArrayList<BookingObject> bookingList) {
        this.bookingList = bookingList;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getSelectedTimeSlot() {
        return selectedTimeSlot;
    }

    public void setSelectedTimeSlot(String selectedTimeSlot) {
        this.selectedTimeSlot = selectedTimeSlot;
    }
}
