/*
 * Models one ticket sale in progress: the ticket, the chosen date and slot, per-ticket-type counts
 * with cloned extra options, combi ticket data, and the replies to reserve, book and cancel calls.
 * BookingType, its BookingDetails and Reservation are non-static inner classes that read the
 * enclosing booking's ticket, reference and selected slot, so the ticket must be set before they
 * are built. Price, quantity and combi methods pair each BookingDetails with the ticket's type at
 * the same index. reserve, setReserveResponse, setCancelResponse and setBookingResponse move the
 * reserved and booked flags, which the cancel methods check before sending Firebase Analytics
 * events or Crashlytics logs.
 */
package com.pos.mpos.shop.model;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.thirdparty.Price;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@IgnoreExtraProperties
@SuppressWarnings("unused")
public class Booking implements Serializable {

    /**
     * Stays null until setCombiTicketsModels is called, so anything reading getCombiTicketsModels
     * must handle null, as checkCombiTicketDateMatchedWithOldBookings does.
     */
    ArrayList<CombiTicketsModel> combiTicketsModels;

    private long immediateClusterParentID;
    private TimeSlot lastTimeSlotSelected;

    public ArrayList<CombiTicketsModel> getCombiTicketsModels() {
        return combiTicketsModels;
    }
    /**
     * Builds a new CombiTicketsModel per entry, in input order, copying slot, calendars, slots,
     * ticket ID, selected calendar, date listing and reservation through the setters, and forces
     * expanded to false on every copy. Null or empty input yields an empty list, never null. The
     * booking's own fields are neither read nor changed.
     */
    public ArrayList<CombiTicketsModel> deepCloneCombiModel(final ArrayList<CombiTicketsModel> cartModels) {
        final ArrayList<CombiTicketsModel> cartObjects = new ArrayList<>();
        if (cartModels != null) {
            if (cartModels.size() > 0) {
                for (int k = 0; k < cartModels.size(); k++) {
                    CombiTicketsModel cartModel = cartModels.get(k);
                    CombiTicketsModel cartObj = new CombiTicketsModel();
                    cartObj.setSelectedSlot(cartModel.getSelectedSlot());
                    cartObj.setCalendars(cartModel.getCalendars());
                    cartObj.setSlots(cartModel.getSlots());
                    cartObj.setTicketID(cartModel.getTicketID());
                    cartObj.setSelectedCalendar(cartModel.getSelectedCalendar());
                    cartObj.setOnScreenDateModelListing(cartModel.getOnScreenDateModelListing());
                    cartObj.setExpanded(false);
                    cartObj.setReservation(cartModel.getReservation());
                    cartObjects.add(cartObj);
                }
            }

        }
        return cartObjects;
    }
    public void setCombiTicketsModels(ArrayList<CombiTicketsModel> combiTicketsModels) {
        this.combiTicketsModels = combiTicketsModels;
    }

    public long getImmediateClusterParentID() {
        return immediateClusterParentID;
    }

    public void setImmediateClusterParentID(long immediateClusterParentID) {
        this.immediateClusterParentID = immediateClusterParentID;
    }

    public TimeSlot getLastTimeSlotSelected() {
        return lastTimeSlotSelected;
    }

    public void setLastTimeSlotSelected(TimeSlot lastTimeSlotSelected) {
        this.lastTimeSlotSelected = lastTimeSlotSelected;
    }
    /**
     * Filled by the two-argument constructor with a copy of the ticket's per-ticket extra options;
     * with the other constructors it stays an empty list until set.
     */
    @Exclude
    private ArrayList<Ticket.TicketExtraOptions> per_ticket_extra_options = new ArrayList<>();


    /**
     * Running total of count times price written by getExtraOptionsDeepCloning. Each call zeroes
     * it first, so it holds only the latest call's sum; the BookingDetails constructor calls that
     * method once per ticket type, so after construction it reflects the last ticket type copied.
     */
    @Exclude
    private double tempExtraOptionAmount;

    /**
     * Builds fresh TicketExtraOptions and ExtraOptions objects field by field, with ERROR reset to
     * 0, and adds count times price of every option into tempExtraOptionAmount after zeroing it.
     * Example: options with count 2 at 3.5 and count 1 at 4.0 leave the total at 11.0. A null
     * list, or a null options list inside an entry, throws NullPointerException.
     */
    @Exclude
    public ArrayList<Ticket.TicketExtraOptions> getExtraOptionsDeepCloning(ArrayList<Ticket.TicketExtraOptions> option) {

        ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions = new ArrayList<>(option.size());
        tempExtraOptionAmount = 0.0;
        for (int i = 0; i < option.size(); i++)
        {
            Ticket.TicketExtraOptions extraOptions = new Ticket.TicketExtraOptions();
            extraOptions.setERROR(0);
            extraOptions.setMain_description(option.get(i).getMain_description());
            extraOptions.setSingle(option.get(i).getSingle());
            extraOptions.setOptional(option.get(i).getOptional());
            extraOptions.setExtra_option_id(option.get(i).getExtra_option_id());
            ArrayList<Ticket.TicketExtraOptions.ExtraOptions> options = new ArrayList<>();

            for (int j = 0; j < option.get(i).getOptions().size(); j++)
            {
                Ticket.TicketExtraOptions.ExtraOptions opt = new Ticket.TicketExtraOptions.ExtraOptions();
                opt.setCount(option.get(i).getOptions().get(j).getCount());
                opt.setDescription(option.get(i).getOptions().get(j).getDescription());
                opt.setTax(option.get(i).getOptions().get(j).getTax());
                opt.setNet_price(option.get(i).getOptions().get(j).getNet_price());
                opt.setPrice(option.get(i).getOptions().get(j).getPrice());
                opt.setThird_party_option_id(option.get(i).getOptions().get(j).getThird_party_option_id());
                // An option with count 0 adds nothing, so only chosen options raise the total.
                tempExtraOptionAmount = tempExtraOptionAmount +(opt.getCount()*opt.getPrice());
                options.add(opt);
            }

            extraOptions.setOptions(options);
            ticketExtraOptions.add(extraOptions);
        }

        return ticketExtraOptions;
    }

    @Exclude
    private String booking_id = "";

    @Exclude
    private String booking_Unique_id = "";

    @Exclude
    private boolean bookingNetworkStatusOnline;

    private String reference_id = "";

    @Exclude
    private String thirdPartyReserveOrderId = "";

    @Exclude
    private List<Price> thirdPartyReservePrices;

    @Exclude
    private ArrayList<CombiBarCodes> combi_barcodes = new ArrayList<>();

    private String combiPass = "";

    /**
     * Read through getStrbookingTicketTimeSlotType, which is also what BookingType.getTypeSelcted
     * returns.
     */
    private String strbookingTicketTimeSlotType = "";


    public String getBooking_Unique_id() {
        return booking_Unique_id;
    }

    public void setBooking_Unique_id(String booking_Unique_id) {
        this.booking_Unique_id = booking_Unique_id;
    }

    public boolean isBookingNetworkStatusOnline() {
        return bookingNetworkStatusOnline;
    }

    public void setBookingNetworkStatusOnline(boolean bookingNetworkStatusOnline) {
        this.bookingNetworkStatusOnline = bookingNetworkStatusOnline;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }


    public String getThirdPartyReserveOrderId() {
        return thirdPartyReserveOrderId;
    }

    public void setThirdPartyReserveOrderId(String thirdPartyReserveOrderId) {
        this.thirdPartyReserveOrderId = thirdPartyReserveOrderId;
    }

    public List<Price> getThirdPartyReservePrices() {
        return thirdPartyReservePrices;
    }

    public void setThirdPartyReservePrices(List<Price> thirdPartyReservePrices) {
        this.thirdPartyReservePrices = thirdPartyReservePrices;
    }

    public ArrayList<CombiBarCodes> getCombi_barcodes() {
        return combi_barcodes;
    }

    public void setCombi_barcodes(ArrayList<CombiBarCodes> combi_barcodes) {
        this.combi_barcodes = combi_barcodes;
    }

    public String getCombiPass() {
        return combiPass;
    }

    public void setCombiPass(String combiPass) {
        this.combiPass = combiPass;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    /**
     * Replaces a null value with an empty string and keeps it, so callers never receive null.
     */
    public String getStrbookingTicketTimeSlotType() {

        if(strbookingTicketTimeSlotType==null)
            strbookingTicketTimeSlotType="";

        return strbookingTicketTimeSlotType;
    }

    /**
     * Compares the combi entries of the given booking, not this one, with cartModels. Returns
     * false at the first pair sharing a ticket ID whose selected days differ, or whose days agree
     * while both selected slots are set and their text differs ignoring case. Returns true when
     * either list is null or empty, when no IDs match, or when a matching pair lacks a calendar on
     * either side. A null booking argument throws NullPointerException.
     */
    public boolean checkCombiTicketDateMatchedWithOldBookings(Booking booking,ArrayList<CombiTicketsModel> cartModels) {

        ArrayList<CombiTicketsModel>presentComboBookings = null;
        boolean combiTicketsSlotMatchedOrNot = true;
        presentComboBookings = booking.getCombiTicketsModels();
        if(presentComboBookings!=null && booking.getCombiTicketsModels().size()>0 && cartModels!=null && cartModels.size()>0)
        {
            // The label lets the first mismatch end both loops at once instead of only the inner
            // one.
            outerloop:
            for(CombiTicketsModel model : booking.getCombiTicketsModels())
            {
                for(CombiTicketsModel cartModel : cartModels)
                {
                    // Same ticket: a different date, or the same date with a different slot, does not match
                    if(model.getTicketID()==cartModel.getTicketID()) {

                        if (model.getSelectedCalendar() != null && cartModel.getSelectedCalendar() != null) {
                            // Days are compared as text formatted in the distributor time zone, so
                            // two calendars on the same day in that zone count as equal even if
                            // their times differ.
                            if ((!LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(model.getSelectedCalendar().getTime()).equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cartModel.getSelectedCalendar().getTime())))
                                    || (LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(model.getSelectedCalendar().getTime()).equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cartModel.getSelectedCalendar().getTime()))
                                    && model.getSelectedSlot() != null && cartModel.getSelectedSlot() != null
                                    && !model.getSelectedSlot().toString().equalsIgnoreCase(cartModel.getSelectedSlot().toString()))) {
                                combiTicketsSlotMatchedOrNot = false;
                                break outerloop;
                            }
                        }

                    }
                }
            }
        }
        return combiTicketsSlotMatchedOrNot;
    }

    public void setStrbookingTicketTimeSlotType(String strbookingTicketTimeSlotType) {
        this.strbookingTicketTimeSlotType = strbookingTicketTimeSlotType;
    }

    /**
     * Common view over the reserve, book and cancel replies. Each reference getter parses a string
     * field with Long.valueOf, so a null or non-numeric field throws NumberFormatException when
     * read.
     */
    public interface IDataResponse {
        String getStatus();

        Long getDistributorReference();

        Long getReference();
    }

    /**
     * Transient, so Java serialization, as used by the analytics Bundle in send, skips the ticket,
     * and a booking rebuilt that way has a null ticket.
     */
    @Exclude
    private transient Ticket ticket;

    @Exclude
    private transient CancelResponse cancelResponse;

    @Exclude
    public CancelResponse getCancelResponse() {
        return cancelResponse;
    }

    /**
     * Storing a booking-level cancel reply also clears reserved, so isReserved turns false and a
     * later reserve() builds a new Reservation.
     */
    @Exclude
    public void setCancelResponse(CancelResponse cancelResponse) {
        setReserved(false);
        this.cancelResponse = cancelResponse;
    }


    /**
     * Booking-level cancel reply; distinct from Reservation.CancelResponse, whose getReference
     * parses a reservation reference instead of a booking reference.
     */
    public class CancelResponse implements IDataResponse, Serializable {
        String booking_status;
        String distributor_reference;
        String booking_reference;
        String cancellation_date_time;

        public String getCancellation_date_time() {
            return cancellation_date_time;
        }

        @Override
        public String getStatus() {
            return booking_status;
        }

        @Override
        public Long getDistributorReference() {
            return Long.valueOf(distributor_reference);
        }

        @Override
        public Long getReference() {
            return Long.valueOf(booking_reference);
        }
    }

    /**
     * Reply to a confirmed booking, stored through setBookingResponse, which also marks the
     * booking as booked; its nested classes carry venue, code type, group code and per-ticket
     * name, type and code.
     */
    public class BookingResponse implements IDataResponse, Serializable {
        String booking_status;
        String distributor_reference;
        String booking_reference;
        List<BookingDetails> booking_details;

        public List<BookingDetails> getBooking_details() {
            return booking_details;
        }

        class BookingDetails implements Serializable {
            List<TicketDetails> ticket_details;
            String venue_name;
            String code_type;
            String group_code;

            public String getVenue_name() {
                return venue_name;
            }

            public String getCode_type() {
                return code_type;
            }

            public String getGroup_code() {
                return group_code;
            }

            public List<TicketDetails> getTicket_details() {
                return ticket_details;
            }

            class TicketDetails implements Serializable {
                String ticket_name;
                String ticket_type;
                String ticket_code;

                public String getTicket_name() {
                    return ticket_name;
                }

                public String getTicket_type() {
                    return ticket_type;
                }

                public String getTicket_code() {
                    return ticket_code;
                }
            }
        }

        @Override
        public String getStatus() {
            return booking_status;
        }

        @Override
        public Long getDistributorReference() {
            return Long.valueOf(distributor_reference);
        }

        @Override
        public Long getReference() {
            return Long.valueOf(booking_reference);
        }
    }

    /**
     * Leaves ticket, bookingType and distributorReference null; price, quantity, combi and reserve
     * methods dereference bookingType or ticket and throw NullPointerException until both are set.
     */
    public Booking() {
        //Needed for Firebase
    }

    /**
     * The ticket must be assigned before new BookingType(), whose constructor reads the enclosing
     * ticket's id and type list to build one BookingDetails per ticket type.
     */
    public Booking(Ticket ticket) {
        this.ticket = ticket;
        // nextInt(1000000) yields 0 to 999999, so adding 1000000 gives a seven-digit reference
        // from 1000000 to 1999999; two bookings can draw the same number.
        distributorReference = Integer.toString(new Random().nextInt(1000000) + 1000000);
        bookingType = new BookingType();
    }

    /**
     * Does what the one-argument constructor does and also keeps the context, a time-based id and
     * a copy of the ticket's per-ticket extra options.
     */
    public Booking(Ticket ticket, Context context) {
        this.ticket = ticket;
        this.context = context;
        distributorReference = Integer.toString(new Random().nextInt(1000000) + 1000000);
        // Millisecond clock value as text, so bookings created within the same millisecond share
        // this id.
        booking_Unique_id = String.valueOf(System.currentTimeMillis());
        // Needs ticket.getDetails() and its per-ticket option list to be non-null, else
        // NullPointerException. It runs before BookingType is built, whose BookingDetails
        // constructors call the same copy method again and overwrite tempExtraOptionAmount.
        per_ticket_extra_options = getExtraOptionsDeepCloning(ticket.getDetails().getPer_ticket_extra_options());

        bookingType = new BookingType();
    }

    @Exclude
    private transient Reservation reservation;
    /**
     * Set true only by Reservation.setReserveResponse and false only by setCancelResponse; being
     * transient, it starts false after Java deserialization.
     */
    @Exclude
    private transient boolean reserved;


    /**
     * Returns the stored BookingResponse typed as IDataResponse; null until setBookingResponse
     * runs.
     */
    @Exclude
    public IDataResponse getBookingResponse() {
        return bookingResponse;
    }

    /**
     * Storing the reply is the only place booked becomes true, which is what lets cancelBooking
     * log a cancel event.
     */
    @Exclude
    public void setBookingResponse(BookingResponse bookingResponse) {
        this.bookingResponse = bookingResponse;
        booked = true;
    }

    @Exclude
    private transient BookingResponse bookingResponse;

    /**
     * Puts this booking into a Bundle as a Serializable and logs a Booking_Start analytics event;
     * transient fields such as ticket, reservation and responses are not part of the serialized
     * form.
     */
    public void send() {

        Bundle params = new Bundle();
        params.putSerializable("booking", this);
        VenueApp.getmFirebaseAnalytics().logEvent("Booking_Start", params);
    }

    /**
     * Logs Reservation_Cancel only while reserved, otherwise writes a Crashlytics log and a
     * non-fatal exception. It does not clear reserved; that happens in setCancelResponse once a
     * reply is stored. Any exception thrown while logging is caught and dropped.
     */
    public void cancelReservation() {

        try {
            if (!isReserved()) {
                FirebaseCrashlytics.getInstance().log("0BookingNo reservation made (Cancel Reservation)");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Unable to cancel reservation"));
            } else {
                Bundle params = new Bundle();
                params.putSerializable("reservation", reservation);
                VenueApp.getmFirebaseAnalytics().logEvent("Reservation_Cancel", params);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Creates a Reservation only when not yet reserved. reserved turns true only when a
     * ReserveResponse is stored, so calling reserve twice before that replaces the Reservation
     * with a fresh snapshot and logs the start event again. Needs bookingType and ticket to be
     * set.
     */
    public void reserve() {
        if (!isReserved()) {
            // The Reservation constructor copies the current reference, ticket id, slot bounds and
            // details list, so the slot choice should be final before this call.
            reservation = new Reservation();
            Bundle params = new Bundle();
            params.putSerializable("reservation", reservation);
            VenueApp.getmFirebaseAnalytics().logEvent("Reservation_Start", params);
        } else {
            FirebaseCrashlytics.getInstance().log("0BookingBooking already reserved");
        }
    }

    /**
     * Logs Booking_Cancel only after setBookingResponse has set booked. booked is transient and
     * nothing here resets it, so a booking rebuilt by Java deserialization reports not booked.
     */
    public void cancelBooking() {
        if (booked) {
            Bundle params = new Bundle();
            params.putSerializable("Booking_Cancel", this);
            VenueApp.getmFirebaseAnalytics().logEvent("Booking_Cancel", params);
        } else {
            FirebaseCrashlytics.getInstance().log("0BookingNo booking made (Cancel Booking)");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Unable to cancel booking"));
        }
    }

    public boolean isReserved() {
        return reserved;
    }

    /**
     * Private, yet called from the inner Reservation class, which may use the outer class's
     * private members.
     */
    private void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    @Exclude
    private transient boolean booked;

    @Exclude
    public Ticket getTicket() {
        return ticket;
    }

    @Exclude
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Exclude
    public BookingType getBookingType() {
        return bookingType;
    }

    @Exclude
    public void setBookingType(BookingType bookingType) {
        this.bookingType = bookingType;
    }

    /**
     * Replaces null with an empty string and keeps it, so callers never receive null.
     */
    public String getSelectedDate() {
        if (selectedDate == null) {
            selectedDate = "";
        }
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Never returns null; BookingType's date getters split this text on '-' to find the slot's
     * start and end.
     */
    public String getSelectedTimeSlot() {
        if (selectedTimeSlot == null) {
            selectedTimeSlot = "";
        }
        return selectedTimeSlot;
    }

    public void setSelectedTimeSlot(String selectedTimeSlot) {
        this.selectedTimeSlot = selectedTimeSlot;
    }

    private String selectedDate;
    private String selectedTimeSlot;

    /**
     * Fixed at "501" and written by Gson as distributor_id; getDistributorID and Reservation parse
     * it to a number.
     */
    @SerializedName("distributor_id")
    private final String distributorID = "501";
    /**
     * Set by the ticket constructors as a seven-digit number string; Reservation copies it and
     * getCombiTicketPriceList embeds it in its keys.
     */
    @SerializedName("distributor_reference")
    private String distributorReference;


    /**
     * Excluded from Firebase but named booking_type for Gson; built by the ticket constructors and
     * null after the no-argument constructor.
     */
    @Exclude
    @SerializedName("booking_type")
    private BookingType bookingType;
    @SerializedName("booking_name")
    private String bookingName;
    @SerializedName("booking_email")
    private String bookingEmail;
    @SerializedName("contact")
    private Contact contact;
    @SerializedName("notes")
    private List<String> notes;
    @SerializedName("language")
    private String language;

    /**
     * Non-static inner class, so each Reservation belongs to one Booking and its constructor reads
     * that booking's fields at the moment of creation.
     */
    public class Reservation implements Serializable {

        public IDataResponse getReserveResponse() {
            return reserveResponse;
        }

        /**
         * Receiving a reservation reply is what marks the outer booking reserved.
         */
        public void setReserveResponse(ReserveResponse reserveResponse) {
            setReserved(true);
            this.reserveResponse = reserveResponse;
        }

        ReserveResponse reserveResponse;

        public CancelResponse getCancelResponse() {
            return cancelResponse;
        }

        /**
         * Inside Reservation the nested Reservation.CancelResponse shadows Booking.CancelResponse,
         * so this stores the reservation-level reply; unlike Booking.setCancelResponse it leaves
         * reserved unchanged.
         */
        public void setCancelResponse(CancelResponse cancelResponse) {
            this.cancelResponse = cancelResponse;
        }

        CancelResponse cancelResponse;

        final Long ticket_id;
        final String from_date_time;
        final String to_date_time;

        private final String distributor_id;
        final String distributor_reference;

        @SerializedName("booking_details")
        final List<BookingType.BookingDetails> bookingDetails;

        //Constructor
        Reservation() {
            // bookingDetails is the same list object BookingType holds, so later count changes on
            // the booking show through this reservation; the other fields are values fixed now.
            distributor_id = distributorID;
            bookingDetails = bookingType.getBookingDetails();
            ticket_id = ticket.getTicket_id();
            // Start and end come from BookingType's getters, which derive them from the selected
            // time slot text when it contains '-'.
            from_date_time = bookingType.getFrom_date_time();
            to_date_time = bookingType.getTo_date_time();
            distributor_reference = distributorReference;
        }

        /**
         * Parses the copied reference; a null reference, as after the no-argument constructor,
         * throws NumberFormatException.
         */
        public long getDistributor_reference() {
            return Long.valueOf(distributor_reference);
        }

        public Long getTicket_id() {
            return ticket_id;
        }

        public String getFrom_date_time() {
            return from_date_time;
        }

        public String getTo_date_time() {
            return to_date_time;
        }

        public List<BookingType.BookingDetails> getBookingDetails() {
            return bookingDetails;
        }

        public long getDistributor_id() {
            return Long.valueOf(distributor_id);
        }

        /**
         * Reply to a reserve call; getReference parses reservation_reference rather than a booking
         * reference.
         */
        public class ReserveResponse implements IDataResponse, Serializable {
            String booking_status;
            String distributor_reference;
            String reservation_reference;

            @Override
            public String getStatus() {
                return booking_status;
            }

            @Override
            public Long getDistributorReference() {
                return Long.valueOf(distributor_reference);
            }

            @Override
            public Long getReference() {
                return Long.valueOf(reservation_reference);
            }
        }

        /**
         * Matches Booking.CancelResponse field for field except that the reference comes from
         * reservation_reference.
         */
        public class CancelResponse implements IDataResponse, Serializable {
            String booking_status;
            String distributor_reference;
            String reservation_reference;
            String cancellation_date_time;

            public String getCancellation_date_time() {
                return cancellation_date_time;
            }

            @Override
            public String getStatus() {
                return booking_status;
            }

            @Override
            public Long getDistributorReference() {
                return Long.valueOf(distributor_reference);
            }

            @Override
            public Long getReference() {
                return Long.valueOf(reservation_reference);
            }
        }
    }

    public String getDistributorReference() {
        return distributorReference;
    }

    public void setDistributorReference(String distributorReference) {
        this.distributorReference = distributorReference;
    }

    /**
     * Sums, for each detail i, the price after discount of the ticket's type at index i times the
     * detail's count, plus count times price of every chosen extra option of that detail. Example:
     * type price 10.0 with count 2 and one option of count 1 at 3.0 gives 23.0. It expects
     * bookingDetails in the ticket's type order, as addBookingDetails builds it; a detail list
     * longer than the type list throws IndexOutOfBoundsException.
     */
    public double getBookingPrice() {
        double price = 0.0;

        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {
            // The base price is read from the ticket's type details, not from the detail's own
            // price_after_discount field.
            double basic_price = ticket.getDetails().getTicket_type_details().get(i).getPrice_after_discount() * bookingType.getBookingDetails().get(i).getCount();
            for (int k = 0; k < bookingType.getBookingDetails().get(i).getExtra_options().size(); k++) {
                for (int j = 0; j < bookingType.getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); j++) {
                    // Options with a count of 0 or less are skipped, so they never lower the
                    // total.
                    if (bookingType.getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(j).getCount() > 0)
                        basic_price += bookingType.getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(j).getCount() * bookingType.getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(j).getPrice();
                }
            }
            price += basic_price;
        }
        return price;
    }

    /**
     * Shared by both quantity getters, each of which recomputes it from zero, so a value from
     * setTotalQuantity lasts only until the next getter call.
     */
    private long totalQuantity = 0;

    /**
     * Plain sum of counts. Example: counts 2, 0 and 1 give 3; an empty detail list gives 0.
     */
    public long getTotalQuantity() {
        totalQuantity = 0;
        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {
            totalQuantity += bookingType.getBookingDetails().get(i).getCount();
        }
        return totalQuantity;
    }

    /**
     * Weights each count by the detail's capacity. Example: count 2 at capacity 1 plus count 1 at
     * capacity 4 gives 6; a capacity of 0 drops that type.
     */
    public long getTotalQuantityWithPaxAndCapacity() {
        totalQuantity = 0;
        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {
            totalQuantity += bookingType.getBookingDetails().get(i).getCount() * bookingType.getBookingDetails().get(i).getCapacity();
        }
        return totalQuantity;
    }


    public void setTotalQuantity(long totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /**
     * Returns true as soon as any single detail has apply_service_tax equal to 1, and false when
     * none does or the list is empty.
     */
    public boolean checkWhetherServiceCostApplyorNot() {
        boolean isAllTicketsHaveServiceCostPaid = false;
        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {
            if (bookingType.getBookingDetails().get(i).getApply_service_tax() == 1) {
                isAllTicketsHaveServiceCostPaid = true;
            }
        }
        return isAllTicketsHaveServiceCostPaid;
    }


    /**
     * Sums count times combi discount of the ticket types whose tps id differs from the one in the given key.
     */

    public double getCombiPrice(String productCost, final Booking booking) {
        double totalCombiPrice = 0.0;

        // The key's leading number is read as a tps id: the text before "@prio" when present, else
        // the text before "@referrence". A non-numeric prefix throws NumberFormatException.
        long ticket_id = 0;
        if (productCost.contains("@prio")) {
            String[] data = productCost.split("@prio");
            ticket_id = Long.parseLong(data[0]);
        } else {
            String[] data = productCost.split("@referrence");
            ticket_id = Long.parseLong(data[0]);

        }
        // Walks the booking details and the ticket's type list in parallel by index, so both must
        // share order and length.
        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {
            double combiPriceAccordingtoCount = 0;

            // The reference part between "@referrence" and "@discount" is compared with the given
            // booking's reference; in either outcome a type contributes count times combi discount
            // only when its tps id differs from the key's. A key without "@referrence" throws
            // ArrayIndexOutOfBoundsException.
            if (!productCost.split("@discount")[0].split("@referrence")[1].equalsIgnoreCase(booking.getDistributorReference()) && !(ticket_id == ticket.getDetails().getTicket_type_details().get(i).getTps_id())) {
                combiPriceAccordingtoCount = bookingType.getBookingDetails().get(i).getCount() * bookingType.getBookingDetails().get(i).getCombi_discount();
            } else if (productCost.split("@discount")[0].split("@referrence")[1].equalsIgnoreCase(booking.getDistributorReference()) && !(ticket_id == ticket.getDetails().getTicket_type_details().get(i).getTps_id())) {
                combiPriceAccordingtoCount = bookingType.getBookingDetails().get(i).getCount() * bookingType.getBookingDetails().get(i).getCombi_discount();
            }
            totalCombiPrice += combiPriceAccordingtoCount;
        }
        return totalCombiPrice;
    }

    public LinkedHashMap<String, Long> getCombiTicketPriceList(final Booking booking) {

        LinkedHashMap<String, Long> priceList = new LinkedHashMap<>();
        for (int i = 0; i < bookingType.getBookingDetails().size(); i++) {

            if (ticket.getDetails().getTicket_type_details().get(i).getCombi_discount() > 0 && bookingType.getBookingDetails().get(i).getCount()>0) {

                // The discount is a double joined by string concatenation, so 2 appears as "2.0";
                // getCombiPrice reads these keys back by splitting on the same markers.
                if (priceList.get(ticket.getDetails().getTicket_type_details().get(i).getTps_id() + "@referrence" + booking.getDistributorReference()+"@discount"+ticket.getDetails().getTicket_type_details().get(i).getCombi_discount()) == null)
                    priceList.put(ticket.getDetails().getTicket_type_details().get(i).getTps_id() + "@referrence" + booking.getDistributorReference()+"@discount"+ticket.getDetails().getTicket_type_details().get(i).getCombi_discount(), bookingType.getBookingDetails().get(i).getCount());
                else
                    priceList.put(ticket.getDetails().getTicket_type_details().get(i).getTps_id() + "@prio" + "@referrence" + booking.getDistributorReference()+"@discount"+ticket.getDetails().getTicket_type_details().get(i).getCombi_discount(), bookingType.getBookingDetails().get(i).getCount());

            }

        }
        return priceList;
    }

    /**
     * Stored only by the two-argument constructor and null otherwise.
     */
    Context context;

    /**
     * Null until reserve() runs; transient, so also null after Java deserialization.
     */
    @Exclude
    public Reservation getReservation() {
        return reservation;
    }

    /**
     * Parses the fixed distributor id into a Long on each call.
     */
    public Long getDistributorID() {
        return Long.valueOf(distributorID);
    }


    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getBookingEmail() {
        return bookingEmail;
    }

    public void setBookingEmail(String bookingEmail) {
        this.bookingEmail = bookingEmail;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    class Contact implements Serializable {
        String phonenumber;

        Address address;

        public void setPhonenumber(String phonenumber) {
            this.phonenumber = phonenumber;
        }

        public void setAddress(Address address) {
            this.address = address;
        }
    }

    class Address implements Serializable {
        String postal_code;
        String street;
        String city;

        public void setPostal_code(String postal_code) {
            this.postal_code = postal_code;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Inner class, so creating one needs an enclosing Booking with a non-null ticket; it holds the
     * ticket id, slot bounds and one BookingDetails per ticket type.
     */
    public class BookingType implements Serializable {
        private String typeSelcted;

        /**
         * Normalizes typeSelcted to an empty string, but the value returned is the enclosing
         * booking's strbookingTicketTimeSlotType, so setTypeSelcted and setTimeSlot do not change
         * what this returns.
         */
        public String getTypeSelcted() {

            if (typeSelcted == null)
                typeSelcted = "";
            return Booking.this.getStrbookingTicketTimeSlotType();
        }

        public void setTypeSelcted(String typeSelcted) {
            this.typeSelcted = typeSelcted;
        }

        @SerializedName("ticket_id")
        private Long ticketID;
        private String from_date_time;
        private String to_date_time;

        @SerializedName("booking_details")
        List<BookingDetails> bookingDetails;

        /**
         * bookingDetails has to exist before addBookingDetails appends to it, hence this order.
         */
        public BookingType() {
            ticketID = ticket.getTicket_id();
            bookingDetails = new ArrayList<>();
            addBookingDetails();
        }

        public Long getTicketID() {
            return ticketID;
        }

        public void setTicketID(Long ticketID) {
            this.ticketID = ticketID;
        }

        /**
         * When the enclosing booking's selected slot contains '-', returns the trimmed text before
         * the first '-' and ignores from_date_time; otherwise returns from_date_time, turned from
         * null into an empty string. Example: "10:00 - 11:00" gives "10:00".
         */
        public String getFrom_date_time() {

            if (from_date_time == null)
                from_date_time = "";

            String date = Booking.this.getSelectedTimeSlot();
            if (date.contains("-")) {
                String[] dateArray = date.split("-");
                return dateArray[0].trim();
            }
            return from_date_time;
        }

        public void setFrom_date_time(String from_date_time) {
            this.from_date_time = from_date_time;
        }

        /**
         * With '-' in the selected slot, returns the trimmed second part, "11:00" for "10:00 -
         * 11:00"; otherwise returns the whole selected slot trimmed, so to_date_time is only
         * normalized here and never returned.
         */
        public String getTo_date_time() {

            if (to_date_time == null)
                to_date_time = "";

            String date = Booking.this.getSelectedTimeSlot();
            if (date.contains("-")) {
                String[] dateArray = date.split("-");
                return dateArray[1].trim();
            }
            return date.trim();

        }

        public void setTo_date_time(String to_date_time) {
            this.to_date_time = to_date_time;
        }

        /**
         * Appends one BookingDetails per ticket type in the ticket's order with count 0;
         * getBookingPrice, getCombiPrice and getCombiTicketPriceList rely on this order to pair
         * details with types by index. A NullPointerException, such as from a null type list or
         * null extra options, stops the loop and keeps the details built so far.
         */
        void addBookingDetails() {
            try {
                for (Ticket.Details.TicketTypeDetails ticketTypeDetails : ticket.getDetails().getTicket_type_details()) {
                    // Arguments map by position: net_price receives the net price after discount,
                    // price receives the price after discount, original_price receives the type's
                    // price, and ticketType is the type rendered as text.
                    bookingDetails.add(new BookingDetails(ticketTypeDetails.getThird_party_ticket_type_id(),
                            ticketTypeDetails.getPax(), ticketTypeDetails.getCapacity(),
                            String.valueOf(ticketTypeDetails.getType()),
                            ticketTypeDetails.getActualAge_range(),
                            0,ticketTypeDetails.getCombi_discount_gross_amount(),
                            ticketTypeDetails.getNet_price_after_discount(),
                            ticketTypeDetails.getPrice_after_discount(),
                            ticketTypeDetails.getDiscount(),
                            ticketTypeDetails.getCombi_discount(),
                            ticketTypeDetails.getTps_id(),
                            ticketTypeDetails.getNet_price_after_discount(),
                            ticketTypeDetails.getApply_service_tax(),
                            ticketTypeDetails.getPrice_after_discount(),
                            ticketTypeDetails.getTax(),
                            ticketTypeDetails.getPrice(),
                            ticketTypeDetails.getDiscount_type(),
                            ticketTypeDetails.getExtra_options(),
                            ticketTypeDetails.getStart_date(),
                            ticketTypeDetails.getEnd_date(),
                            ticketTypeDetails.getMin_group_count(),
                            ticketTypeDetails.getMax_group_count(),
                            ticketTypeDetails.getTicket_type_label(),ticketTypeDetails.getDay()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the enclosing booking's selected slot text, not a TimeSlot object.
         */
        public String getTimeSlot() {
            return selectedTimeSlot;
        }

        /**
         * Copies the slot's from time, to time and type into this BookingType; the date getters
         * still prefer the outer selected slot text when it contains '-'.
         */
        public void setTimeSlot(TimeSlot timeSlot) {
            this.from_date_time = timeSlot.getFrom_time();
            this.to_date_time = timeSlot.getTo_time();
            setTypeSelcted(timeSlot.getType());
        }

        public List<BookingDetails> getBookingDetails() {
            return bookingDetails;
        }

        public void setBookingDetails(List<BookingDetails> bookingDetails) {
            this.bookingDetails = bookingDetails;
        }

        /**
         * Inner class of BookingType, so each detail is tied to one BookingType and through it to
         * one Booking, whose copy method fills extra_options.
         */
        public class BookingDetails implements Serializable {
            /**
             * These static final primitives are compile-time constants, which Java allows even
             * inside an inner class.
             */
            public static final transient long ADULT = 1L;
            public static final transient long EMPTY = 2L;
            public static final transient long CHILD = 3L;
            public static final transient long STUDENT = 4L;
            public static final transient long DISABLED = 5L;
            /**
             * Starts at 0 and neither constructor assigns it, so it changes only through setCount
             * and addCount.
             */
            long count;
            @Exclude
            private String pass_number;
            @Exclude
            LinkedList<String> passNumberList = new LinkedList<>();

            private double cashierDiscountPerTypeAmount = 0.0;

            private double onHowMuchTicketDicountAvailable = 0.0;


            /**
             * Written by this class's getExtraOptionsDeepCloning; the constructor uses the outer
             * Booking's copy method instead, so this stays 0 until that method or the setter runs.
             */
            @Exclude
            private double tempTotalExtraCost = 0;

            @Exclude
            public double getTempTotalExtraCost() {
                return tempTotalExtraCost;
            }

            @Exclude
            public void setTempTotalExtraCost(double tempTotalExtraCost) {
                this.tempTotalExtraCost = tempTotalExtraCost;
            }

            private ArrayList<Ticket.TicketExtraOptions> extra_options = new ArrayList<>();
            int pax;
            int capacity;
            long third_party_ticket_type_id;
            long discountcount;

            public int getDay() {
                return day;
            }

            private int day;

            public void setDay(int day) {
                this.day = day;
            }

            String ticket_type_label;

            /**
             * Replaces null with an empty string and keeps it.
             */
            public String getTicket_type_label() {
                if(ticket_type_label==null)
                    ticket_type_label = "";
                return ticket_type_label;
            }

            public void setTicket_type_label(String ticket_type_label) {
                this.ticket_type_label = ticket_type_label;
            }

            public long getThird_party_ticket_type_id() {
                return third_party_ticket_type_id;
            }

            public void setThird_party_ticket_type_id(long third_party_ticket_type_id) {
                this.third_party_ticket_type_id = third_party_ticket_type_id;
            }

            private int min_group_count;
            private int max_group_count;

            public int getMin_group_count() {
                return min_group_count;
            }

            public void setMin_group_count(int min_group_count) {
                this.min_group_count = min_group_count;
            }

            public int getMax_group_count() {
                return max_group_count;
            }

            public void setMax_group_count(int max_group_count) {
                this.max_group_count = max_group_count;
            }

            private String start_date;
            private String end_date;

            public String getStart_date() {

                if (start_date == null)
                    start_date = "";

                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {

                if (end_date == null)
                    end_date = "";

                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public int getPax() {
                return pax;
            }

            public void setPax(int pax) {
                this.pax = pax;
            }

            public int getCapacity() {
                return capacity;
            }

            public void setCapacity(int capacity) {
                this.capacity = capacity;
            }


            public double getCashierDiscountPerTypeAmount() {
                return cashierDiscountPerTypeAmount;
            }

            public void setCashierDiscountPerTypeAmount(double cashierDiscountPerTypeAmount) {
                this.cashierDiscountPerTypeAmount = cashierDiscountPerTypeAmount;
            }


            /**
             * Never returns null: a null list is replaced with an empty one and kept.
             */
            public ArrayList<Ticket.TicketExtraOptions> getExtra_options() {
                if (extra_options == null) {
                    extra_options = new ArrayList<>();
                }
                return extra_options;
            }

            public void setExtra_options(ArrayList<Ticket.TicketExtraOptions> extra_options) {
                this.extra_options = extra_options;
            }


            public long getDiscountcount() {
                return discountcount;
            }

            public void setDiscountcount(long discountcount) {
                this.discountcount = discountcount;
            }

            /**
             * Same copy as Booking.getExtraOptionsDeepCloning, but the count times price total
             * goes into tempTotalExtraCost after resetting it to 0; a null argument throws
             * NullPointerException.
             */
            @Exclude
            public ArrayList<Ticket.TicketExtraOptions> getExtraOptionsDeepCloning(ArrayList<Ticket.TicketExtraOptions> option) {

                ArrayList<Ticket.TicketExtraOptions> ticketExtraOptions = new ArrayList<>(option.size());
                tempTotalExtraCost = 0.0;
                for (int i = 0; i < option.size(); i++)
                {
                    Ticket.TicketExtraOptions extraOptions = new Ticket.TicketExtraOptions();
                    extraOptions.setERROR(0);
                    extraOptions.setMain_description(option.get(i).getMain_description());
                    extraOptions.setSingle(option.get(i).getSingle());
                    extraOptions.setOptional(option.get(i).getOptional());
                    extraOptions.setExtra_option_id(option.get(i).getExtra_option_id());
                    ArrayList<Ticket.TicketExtraOptions.ExtraOptions> options = new ArrayList<>();

                    for (int j = 0; j < option.get(i).getOptions().size(); j++)
                    {
                        Ticket.TicketExtraOptions.ExtraOptions opt = new Ticket.TicketExtraOptions.ExtraOptions();
                        opt.setCount(option.get(i).getOptions().get(j).getCount());
                        opt.setDescription(option.get(i).getOptions().get(j).getDescription());
                        opt.setTax(option.get(i).getOptions().get(j).getTax());
                        opt.setNet_price(option.get(i).getOptions().get(j).getNet_price());
                        opt.setPrice(option.get(i).getOptions().get(j).getPrice());
                        opt.setThird_party_option_id(option.get(i).getOptions().get(j).getThird_party_option_id());
                        tempTotalExtraCost = tempTotalExtraCost +(opt.getCount()*opt.getPrice());
                        options.add(opt);
                    }

                    extraOptions.setOptions(options);
                    ticketExtraOptions.add(extraOptions);
                }

                return ticketExtraOptions;
            }

            public double getOnHowMuchTicketDicountAvailable() {
                return onHowMuchTicketDicountAvailable;
            }

            public void setOnHowMuchTicketDicountAvailable(double onHowMuchTicketDicountAvailable) {
                this.onHowMuchTicketDicountAvailable = onHowMuchTicketDicountAvailable;
            }

            public long getDiscount_type() {
                return discount_type;
            }

            public void setDiscount_type(long discount_type) {
                this.discount_type = discount_type;
            }

            private double tax;

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }

            public double getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(double original_price) {
                this.original_price = original_price;
            }

            private double original_price;
            private long discount_type;

            public String getPass_number() {
                return pass_number;
            }

            public void setPass_number(String pass_number) {
                this.pass_number = pass_number;
            }

            public String getAge_range() {
                return age_range;
            }

            public long getApply_service_tax() {
                return apply_service_tax;
            }

            public void setApply_service_tax(long apply_service_tax) {
                this.apply_service_tax = apply_service_tax;
            }

            private long apply_service_tax;
            private double net_price;

            long tps_id;

            public double getNet_price() {
                return net_price;
            }

            public void setNet_price(double net_price) {
                this.net_price = net_price;
            }

            public long getTps_id() {
                return tps_id;
            }

            public void setTps_id(long tps_id) {
                this.tps_id = tps_id;
            }

            String combi_discount_gross_amount;
            double net_price_after_discount;
            double price_after_discount;
            double discount;
            double combi_discount;

            public String getCombi_discount_gross_amount() {
                return combi_discount_gross_amount;
            }

            public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
                this.combi_discount_gross_amount = combi_discount_gross_amount;
            }

            public double getNet_price_after_discount() {
                return net_price_after_discount;
            }

            public void setNet_price_after_discount(double net_price_after_discount) {
                this.net_price_after_discount = net_price_after_discount;
            }

            public double getPrice_after_discount() {
                return price_after_discount;
            }

            public void setPrice_after_discount(double price_after_discount) {
                this.price_after_discount = price_after_discount;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public double getCombi_discount() {
                return combi_discount;
            }

            public void setCombi_discount(double combi_discount) {
                this.combi_discount = combi_discount;
            }

            @SerializedName("ticket_type")
            String ticketType;
            /**
             * Final and transient: set once by either constructor, skipped by Java serialization,
             * and read by getAge_range and getTicketAge.
             */
            final transient String age_range;
            double price;

            /**
             * Copies the given values. extra_options goes through
             * Booking.this.getExtraOptionsDeepCloning, so the detail gets new option objects, the
             * outer tempExtraOptionAmount is reset to this list's total, and a null list throws
             * NullPointerException.
             */
            public BookingDetails(long third_party_ticket_type_id, int pax, int capacity, String ticketType, String age_range,
                                  long count, String combi_discount_gross_amount, double net_price_after_discount,
                                  double price_after_discount, double discount, double combi_discount, long tps_id,
                                  double net_price, long apply_service_tax, double price, double tax, double original_price, long discount_type, ArrayList<Ticket.TicketExtraOptions> extra_options,
                                  String start_date, String end_date, int min_group_count, int max_group_count, String ticket_type_label,int day) {
                this.third_party_ticket_type_id = third_party_ticket_type_id;
                this.pax = pax;
                this.capacity = capacity;
                this.ticketType = ticketType;
                this.age_range = age_range;
                this.combi_discount_gross_amount = combi_discount_gross_amount;
                this.net_price_after_discount = net_price_after_discount;
                this.price_after_discount = price_after_discount;
                this.discount = discount;
                this.combi_discount = combi_discount;
                this.tps_id = tps_id;
                this.net_price = net_price;
                this.apply_service_tax = apply_service_tax;
                this.price = price;
                this.tax = tax;
                this.start_date = start_date;
                this.end_date = end_date;
                this.original_price = original_price;
                this.discount_type = discount_type;
                this.extra_options = Booking.this.getExtraOptionsDeepCloning(extra_options);
                this.min_group_count = min_group_count;
                this.max_group_count = max_group_count;

                this.ticket_type_label = ticket_type_label;
                this.day = day;
            }


            /**
             * Sets only ticket type, age range and price; other fields keep their defaults and
             * extra_options stays the empty initial list.
             */
            public BookingDetails(String ticketType, String age_range, long count,double price){
                this.ticketType = ticketType;
                this.age_range = age_range;
                this.price = price;
            }

            public CharSequence getTicketType() {
                return ticketType;
            }

            public void setTicketType(String ticketType) {
                this.ticketType = ticketType;
            }

            public LinkedList<String> getPassNumberList() {
                return passNumberList;
            }

            public void setPassNumberList(LinkedList<String> passNumberList) {
                this.passNumberList = passNumberList;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public long getCount() {
                return count;
            }

            public void setCount(long count) {
                this.count = count;
            }

            /**
             * Adds i to the current count with no bounds check; a negative i lowers it and can
             * take it below zero.
             */
            public void addCount(long i) {
                this.count = getCount() + i;
            }

            /**
             * Splits age_range on '-' into two integers; when the shortened type text equals the
             * adult label it returns the minimum followed by "+", so "18-64" gives "18+",
             * otherwise the range unchanged. Text without '-' passes through, non-numeric parts
             * throw NumberFormatException and a null age_range throws NullPointerException.
             */
            public CharSequence getTicketAge() {
                String range = age_range;
                if (age_range.contains("-")) {
                    String[] ageValue = age_range.split("-");
                    int minAgeRange = Integer.parseInt(ageValue[0]);
                    int maxAgeRange = Integer.parseInt(ageValue[1]);

                    // Adult tickets show only the minimum age
                    if (Ticket.getTicketTypeTextShortened(ticketType,ticket_type_label).equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticket_type_adult))) {
                        range = minAgeRange + "+";
                    }
                }
                return range;
            }


        }
    }


    /**
     * Total from the latest getExtraOptionsDeepCloning call on this Booking, including calls made
     * while building BookingDetails.
     */
    @Exclude
    public double getTempExtraOptionAmount() {
        return tempExtraOptionAmount;
    }

    @Exclude
    public void setTempExtraOptionAmount(double tempExtraOptionAmount) {
        this.tempExtraOptionAmount = tempExtraOptionAmount;
    }

    public ArrayList<Ticket.TicketExtraOptions> getPer_ticket_extra_options() {
        return per_ticket_extra_options;
    }

    public void setPer_ticket_extra_options(ArrayList<Ticket.TicketExtraOptions> per_ticket_extra_options) {
        this.per_ticket_extra_options = per_ticket_extra_options;
    }


    /**
     * Static nested class, so unlike the inner classes it can be created without a Booking; title,
     * parent and child start as empty strings.
     */
    public static class CombiBarCodes implements Serializable {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        String title = "";
        String parent = "";

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public String getChild() {
            return child;
        }

        public void setChild(String child) {
            this.child = child;
        }

        String child = "";

    }

}
