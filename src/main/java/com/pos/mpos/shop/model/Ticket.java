/*
 * Models a ticket as Firebase maps it from the database, with nested types for its details, ticket
 * types, extra option groups and single options. Beyond plain fields it offers static helpers.
 * Some turn a ticket type code and an optional label into text for the screen, for a printed line
 * or for the server. Another looks up the time slots of one date as the distributor's calendar
 * counts it. A last one copies the allow-city-card flag from fresh details into the shopping
 * cart's bookings. Fields marked @Exclude are runtime state that Firebase neither reads nor
 * writes.
 */
package com.pos.mpos.shop.model;

import com.google.firebase.database.Exclude;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ticket of the distributor's catalogue. The listing node holds the top-level fields; the
 * details ({@link Details}) and the time slots per date are read separately and set on the same
 * object by TicketManager. Field names are the database keys.
 */
public class Ticket implements Serializable {

    /** Longest ticket type text shown in list rows and buttons. */
    private static final int SHORT_TEXT_LENGTH = 18;
    /** Longest ticket type text printed on a ticket or receipt line. */
    private static final int PRINT_TEXT_LENGTH = 12;

    /**
     * Boxed, so a listing node without the key leaves it null rather than 0.
     */
    private Long ticket_id;
    /**
     * Details holds its own venue_name; the two are separate fields and nothing here keeps them in
     * step.
     */
    private String venue_name;
    /**
     * These flags are read as whole numbers; an absent key leaves 0.
     */
    private long is_combi_ticket;
    private long is_combi_discount;
    private long is_cluster_ticket;
    /**
     * The sold counts are kept as read from the listing node; nothing here updates them.
     */
    private long per_day_sold_count;
    private long ticket_sold_count;
    /**
     * Has no initializer, so it stays null when the node has no translation_ids key; callers must
     * check before reading.
     */
    private HashMap<String, Long> translation_ids;
    /** Whether the ticket shows in the listing; tickets sold only inside a combi or cluster don't. */
    private boolean list = true;
    /**
     * Null until the details are set; code such as updateAllowCityCartInShoppingCart checks it
     * before use.
     */
    private Details details;

    /**
     * Returns the boxed id, which may be null; compare it with equals, as
     * updateAllowCityCartInShoppingCart does, not with ==.
     */
    public Long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(Long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public long getIs_combi_ticket() {
        return is_combi_ticket;
    }

    public void setIs_combi_ticket(long is_combi_ticket) {
        this.is_combi_ticket = is_combi_ticket;
    }

    public long getIs_combi_discount() {
        return is_combi_discount;
    }

    public void setIs_combi_discount(long is_combi_discount) {
        this.is_combi_discount = is_combi_discount;
    }

    public long getIs_cluster_ticket() {
        return is_cluster_ticket;
    }

    public void setIs_cluster_ticket(long is_cluster_ticket) {
        this.is_cluster_ticket = is_cluster_ticket;
    }

    public long getPer_day_sold_count() {
        return per_day_sold_count;
    }

    public void setPer_day_sold_count(long per_day_sold_count) {
        this.per_day_sold_count = per_day_sold_count;
    }

    public long getTicket_sold_count() {
        return ticket_sold_count;
    }

    public void setTicket_sold_count(long ticket_sold_count) {
        this.ticket_sold_count = ticket_sold_count;
    }

    public HashMap<String, Long> getTranslation_ids() {
        return translation_ids;
    }

    public void setTranslation_ids(HashMap<String, Long> translation_ids) {
        this.translation_ids = translation_ids;
    }

    /**
     * Firebase maps this is-prefixed getter to the property list, paired with setList.
     */
    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * Replaces the whole details object; a caller holding the old one keeps seeing its values.
     */
    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * Firebase skips this field on read and write, so it starts as the empty list and is filled
     * only through setTime_slots_all_days.
     */
    @Exclude
    private List<SlotsPerDate> time_slots_all_days = new ArrayList<>();

    /**
     * Firebase needs this public no-argument constructor to build the object before setting its
     * properties.
     */
    public Ticket() {
        //Needed for Firebase
    }

    @Exclude
    public List<SlotsPerDate> getTime_slots_all_days() {
        return time_slots_all_days;
    }

    @Exclude
    public void setTime_slots_all_days(List<SlotsPerDate> time_slots_all_days) {
        this.time_slots_all_days = time_slots_all_days;
    }

    /**
     * The slots of the given day, matched on the date key the availabilities use (the
     * distributor's default date format). A day without an entry gives an empty SlotsPerDate, so
     * callers always get a list.
     */
    @Exclude
    public SlotsPerDate getTimeSlotsPerDays(Date date) {
        // Formats the date in the distributor's time zone, not the device's, so the key names the
        // distributor's calendar day; an instant at 23:30 GMT with the distributor at GMT+2 gives
        // the next day's key.
        String dateKey = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(date);
        // The setter accepts null, so the list is checked before the loop.
        if (time_slots_all_days != null) {
            for (SlotsPerDate slotsPerDate : time_slots_all_days) {
                // Null entries are skipped and the date key is compared without regard to case; if
                // a date occurs twice, the first match wins.
                if (slotsPerDate != null && dateKey.equalsIgnoreCase(slotsPerDate.getDate())) {
                    return slotsPerDate;
                }
            }
        }
        // The empty result is not added to time_slots_all_days, so each miss builds a new object
        // and changes made to it are not kept on the ticket.
        SlotsPerDate emptyDay = new SlotsPerDate();
        emptyDay.setDate(dateKey);
        return emptyDay;
    }

    /**
     * Copies the allow-city-card flag of freshly loaded details onto every cart booking of the
     * same ticket, so the cart's city card check works on the current setting.
     */
    public static void updateAllowCityCartInShoppingCart(Details details) {
        // Details without an id can match no booking, and without a cart there is nothing to
        // update, so either case ends the call early.
        if (details == null || details.getTicket_id() == null || TicketManager.getShoppingCart() == null) {
            return;
        }
        // Walks every booking in the cart map, whatever its key, and changes only the Details
        // object each booking holds; the details passed in are not stored anywhere.
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            // Ids are Long objects, so equals compares their values; the id of the passed details
            // is non-null here because of the check above.
            if (booking.getTicket() != null && details.getTicket_id().equals(booking.getTicket().getTicket_id())) {
                // A booking whose ticket has no details yet is left alone.
                if (booking.getTicket().getDetails() != null) {
                    booking.getTicket().getDetails().setAllow_city_card(details.isAllow_city_card());
                }
            }
        }
    }

    /**
     * Text of a ticket type for the screen: the supplier's label when the type has one, otherwise
     * the name of the type code (see Booking.BookingType.BookingDetails for the codes).
     */
    public static String getTicketTypeText(long ticketType, String ticketTypeLabel) {
        // A label of only spaces counts as none; a label such as "  Senior " comes back as
        // "Senior".
        if (ticketTypeLabel != null && !ticketTypeLabel.trim().isEmpty()) {
            return ticketTypeLabel.trim();
        }
        // typeName gives 0 for a code it does not know, and 0 is never a valid resource id, so
        // such a code shows as an empty string.
        int name = typeName(ticketType);
        // getString resolves through the application context's resources, so the name follows the
        // app's current configuration.
        return name == 0 ? "" : VenueApp.getAppContext().getString(name);
    }

    /**
     * Text codes go through typeCode, so " 2 " behaves like 2, and text that is no number behaves
     * like the EMPTY code.
     */
    public static String getTicketTypeText(CharSequence ticketType, String ticketTypeLabel) {
        return getTicketTypeText(typeCode(ticketType), ticketTypeLabel);
    }

    /** As getTicketTypeText, cut to fit a list row. */
    public static String getTicketTypeTextShortened(long ticketType, String ticketTypeLabel) {
        // With 18 and a one-character ellipsis, a 25-character text keeps its first 17 characters,
        // trimmed, and then gets the ellipsis; a text of 18 characters or fewer comes back
        // unchanged.
        return shorten(getTicketTypeText(ticketType, ticketTypeLabel), SHORT_TEXT_LENGTH, "\u2026");
    }

    public static String getTicketTypeTextShortened(CharSequence ticketType, String ticketTypeLabel) {
        return getTicketTypeTextShortened(typeCode(ticketType), ticketTypeLabel);
    }

    /** As getTicketTypeText, cut to fit a printed line; ends in a plain dot, which every printer has. */
    public static String getTicketTypeTextShortenedForPrint(long ticketType, String ticketTypeLabel) {
        // With 12 and ".", the text "Accompanying adult" becomes "Accompanyin.", and "Senior 65+
        // guests" becomes "Senior 65+." because the cut text loses its trailing space.
        return shorten(getTicketTypeText(ticketType, ticketTypeLabel), PRINT_TEXT_LENGTH, ".");
    }

    public static String getTicketTypeTextShortenedForPrint(CharSequence ticketType, String ticketTypeLabel) {
        return getTicketTypeTextShortenedForPrint(typeCode(ticketType), ticketTypeLabel);
    }

    /**
     * Text of a ticket type as the server knows it (the category of a reservation, the key of the
     * passes per type): the label when there is one, otherwise the untranslated name of the code.
     */
    public static String getTicketTypeTextForServer(long ticketType, String ticketTypeLabel) {
        // The same label rule as getTicketTypeText: a trimmed, non-blank label wins over the code.
        if (ticketTypeLabel != null && !ticketTypeLabel.trim().isEmpty()) {
            return ticketTypeLabel.trim();
        }
        int name = serverName(ticketType);
        // Unlike the screen text, an unknown code is not blank here: code 7 with no label gives
        // "7" instead of an empty string.
        return name == 0 ? String.valueOf(ticketType) : VenueApp.getAppContext().getString(name);
    }

    public static String getTicketTypeTextForServer(CharSequence ticketType, String ticketTypeLabel) {
        return getTicketTypeTextForServer(typeCode(ticketType), ticketTypeLabel);
    }

    /** The code of a type stored as text ("1"); text that is no number counts as no type. */
    private static long typeCode(CharSequence ticketType) {
        // A null type takes the EMPTY code, as unparsable text does below.
        if (ticketType == null) {
            return Booking.BookingType.BookingDetails.EMPTY;
        }
        try {
            // Trims before parsing, so " 3" gives 3; "3.0", "adult" or a number beyond the long
            // range throw NumberFormatException and fall back to EMPTY.
            return Long.parseLong(ticketType.toString().trim());
        } catch (NumberFormatException e) {
            return Booking.BookingType.BookingDetails.EMPTY;
        }
    }

    /**
     * Only ADULT, CHILD, STUDENT and DISABLED have a display name; every other code maps to 0,
     * which callers read as no name.
     */
    private static int typeName(long ticketType) {
        if (ticketType == Booking.BookingType.BookingDetails.ADULT) {
            return R.string.ticket_type_adult;
        } else if (ticketType == Booking.BookingType.BookingDetails.CHILD) {
            return R.string.ticket_type_child;
        } else if (ticketType == Booking.BookingType.BookingDetails.STUDENT) {
            return R.string.ticket_type_student;
        } else if (ticketType == Booking.BookingType.BookingDetails.DISABLED) {
            return R.string.ticket_type_disabled;
        }
        return 0;
    }

    /**
     * Mirrors typeName for the same four codes but returns the _for_server strings, so screen text
     * and server text come from separate resources.
     */
    private static int serverName(long ticketType) {
        if (ticketType == Booking.BookingType.BookingDetails.ADULT) {
            return R.string.ticket_type_adult_for_server;
        } else if (ticketType == Booking.BookingType.BookingDetails.CHILD) {
            return R.string.ticket_type_child_for_server;
        } else if (ticketType == Booking.BookingType.BookingDetails.STUDENT) {
            return R.string.ticket_type_student_for_server;
        } else if (ticketType == Booking.BookingType.BookingDetails.DISABLED) {
            return R.string.ticket_type_disabled_for_server;
        }
        return 0;
    }

    /**
     * Needs non-null text and a maxLength at least as long as the ellipsis, or substring throws.
     * Both callers pass text from getTicketTypeText, which never returns null, with limits of 18
     * and 12 and one-character ellipses. The result can be shorter than maxLength when the cut
     * ends in spaces.
     */
    private static String shorten(String text, int maxLength, String ellipsis) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - ellipsis.length()).trim() + ellipsis;
    }

    /**
     * Details of a ticket (database node ticket/details/&lt;ticket_id&gt;): texts, prices per type,
     * capacity and booking rules, combi and cluster structure, extra options.
     */
    public static class Details implements Serializable {
        /** product_type values. */
        public static final int NORMAL_TICKET = 0;
        public static final int COMBI_TICKET = 1;
        public static final int CLUSTER_TICKET = 2;
        /** capacity_type of a ticket whose slots have a limited capacity. */
        public static final int LIMITED_CAPACITY = 1;

        /**
         * Boxed, so details read without the key give null; updateAllowCityCartInShoppingCart then
         * leaves the cart untouched.
         */
        private Long ticket_id;
        private String title;
        private String venue_name;
        private long museum_id;
        private long reseller_id;
        /**
         * Boxed like ticket_id: a missing category gives null, not 0.
         */
        private Long category_id;
        private String short_description;
        private String long_description;
        /**
         * The collection fields start empty, and Firebase sets only the keys present in the node,
         * so a missing key leaves an empty list rather than null.
         */
        private ArrayList<String> highlights = new ArrayList<>();
        private ArrayList<TicketLocation> ticket_location = new ArrayList<>();
        private String latitude;
        private String longitude;
        /**
         * The ticket-level price is a long, while each TicketTypeDetails holds its own price as a
         * double.
         */
        private long price;
        private double tax;
        /**
         * Compared with NORMAL_TICKET, COMBI_TICKET and CLUSTER_TICKET above.
         */
        private int product_type;
        private long ticket_class;
        private long ticket_sub_type;
        private long pass_type;
        private int pass_allocation_type;
        private long is_reservation;
        private int capacity_type;
        private long own_capacity_id;
        private long shared_capacity_id;
        private ArrayList<Long> shared_ticket_ids = new ArrayList<>();
        private long alert_capacity_count;
        private long offline_capacity_count;
        /**
         * The smallest and largest booking sizes are kept as read; nothing here checks min against
         * max.
         */
        private long book_size_min;
        private long book_size_max;
        private long is_combi_ticket_allowed;
        private long is_booking_combi_ticket_allowed;
        /**
         * Ids of further tickets, as longs; empty when the node has no such key.
         */
        private ArrayList<Long> cluster_tickets = new ArrayList<>();
        private long third_party;
        private long third_party_ticket;
        /**
         * Values are whatever Firebase yields for the stored data (String, Long, Double, Boolean,
         * a nested Map or a List), so readers must check the type before casting.
         */
        private Map<String, Object> third_party_details = new HashMap<>();
        private boolean allow_city_card;
        private String guest_notification;
        /**
         * A number, not a boolean; an absent key reads as 0.
         */
        private long deleted;
        private ArrayList<TicketTypeDetails> ticket_type_details = new ArrayList<>();
        private ArrayList<TicketExtraOptions> per_ticket_extra_options = new ArrayList<>();

        public Long getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(Long ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVenue_name() {
            return venue_name;
        }

        public void setVenue_name(String venue_name) {
            this.venue_name = venue_name;
        }

        public long getMuseum_id() {
            return museum_id;
        }

        public void setMuseum_id(long museum_id) {
            this.museum_id = museum_id;
        }

        public long getReseller_id() {
            return reseller_id;
        }

        public void setReseller_id(long reseller_id) {
            this.reseller_id = reseller_id;
        }

        public Long getCategory_id() {
            return category_id;
        }

        public void setCategory_id(Long category_id) {
            this.category_id = category_id;
        }

        public String getShort_description() {
            return short_description;
        }

        public void setShort_description(String short_description) {
            this.short_description = short_description;
        }

        public String getLong_description() {
            return long_description;
        }

        public void setLong_description(String long_description) {
            this.long_description = long_description;
        }

        public ArrayList<String> getHighlights() {
            return highlights;
        }

        public void setHighlights(ArrayList<String> highlights) {
            this.highlights = highlights;
        }

        public ArrayList<TicketLocation> getTicket_location() {
            return ticket_location;
        }

        public void setTicket_location(ArrayList<TicketLocation> ticket_location) {
            this.ticket_location = ticket_location;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public int getProduct_type() {
            return product_type;
        }

        public void setProduct_type(int product_type) {
            this.product_type = product_type;
        }

        public long getTicket_class() {
            return ticket_class;
        }

        public void setTicket_class(long ticket_class) {
            this.ticket_class = ticket_class;
        }

        public long getTicket_sub_type() {
            return ticket_sub_type;
        }

        public void setTicket_sub_type(long ticket_sub_type) {
            this.ticket_sub_type = ticket_sub_type;
        }

        public long getPass_type() {
            return pass_type;
        }

        public void setPass_type(long pass_type) {
            this.pass_type = pass_type;
        }

        public int getPass_allocation_type() {
            return pass_allocation_type;
        }

        public void setPass_allocation_type(int pass_allocation_type) {
            this.pass_allocation_type = pass_allocation_type;
        }

        public long getIs_reservation() {
            return is_reservation;
        }

        public void setIs_reservation(long is_reservation) {
            this.is_reservation = is_reservation;
        }

        /**
         * Read as an int and compared with LIMITED_CAPACITY; an absent key leaves 0, which is not
         * that value.
         */
        public int getCapacity_type() {
            return capacity_type;
        }

        public void setCapacity_type(int capacity_type) {
            this.capacity_type = capacity_type;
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

        public ArrayList<Long> getShared_ticket_ids() {
            return shared_ticket_ids;
        }

        public void setShared_ticket_ids(ArrayList<Long> shared_ticket_ids) {
            this.shared_ticket_ids = shared_ticket_ids;
        }

        public long getAlert_capacity_count() {
            return alert_capacity_count;
        }

        public void setAlert_capacity_count(long alert_capacity_count) {
            this.alert_capacity_count = alert_capacity_count;
        }

        public long getOffline_capacity_count() {
            return offline_capacity_count;
        }

        public void setOffline_capacity_count(long offline_capacity_count) {
            this.offline_capacity_count = offline_capacity_count;
        }

        public long getBook_size_min() {
            return book_size_min;
        }

        public void setBook_size_min(long book_size_min) {
            this.book_size_min = book_size_min;
        }

        public long getBook_size_max() {
            return book_size_max;
        }

        public void setBook_size_max(long book_size_max) {
            this.book_size_max = book_size_max;
        }

        public long getIs_combi_ticket_allowed() {
            return is_combi_ticket_allowed;
        }

        public void setIs_combi_ticket_allowed(long is_combi_ticket_allowed) {
            this.is_combi_ticket_allowed = is_combi_ticket_allowed;
        }

        public long getIs_booking_combi_ticket_allowed() {
            return is_booking_combi_ticket_allowed;
        }

        public void setIs_booking_combi_ticket_allowed(long is_booking_combi_ticket_allowed) {
            this.is_booking_combi_ticket_allowed = is_booking_combi_ticket_allowed;
        }

        public ArrayList<Long> getCluster_tickets() {
            return cluster_tickets;
        }

        public void setCluster_tickets(ArrayList<Long> cluster_tickets) {
            this.cluster_tickets = cluster_tickets;
        }

        public long getThird_party() {
            return third_party;
        }

        public void setThird_party(long third_party) {
            this.third_party = third_party;
        }

        public long getThird_party_ticket() {
            return third_party_ticket;
        }

        public void setThird_party_ticket(long third_party_ticket) {
            this.third_party_ticket = third_party_ticket;
        }

        /**
         * Returns the live map, not a copy, so changes made through it alter these details.
         */
        public Map<String, Object> getThird_party_details() {
            return third_party_details;
        }

        public void setThird_party_details(Map<String, Object> third_party_details) {
            this.third_party_details = third_party_details;
        }

        /**
         * Firebase maps this is-prefixed getter to allow_city_card;
         * updateAllowCityCartInShoppingCart reads it from the fresh details and writes it into
         * each matching cart booking through setAllow_city_card.
         */
        public boolean isAllow_city_card() {
            return allow_city_card;
        }

        public void setAllow_city_card(boolean allow_city_card) {
            this.allow_city_card = allow_city_card;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public long getDeleted() {
            return deleted;
        }

        public void setDeleted(long deleted) {
            this.deleted = deleted;
        }

        /**
         * Returns the list itself, so callers that add or remove rows change these details.
         */
        public ArrayList<TicketTypeDetails> getTicket_type_details() {
            return ticket_type_details;
        }

        public void setTicket_type_details(ArrayList<TicketTypeDetails> ticket_type_details) {
            this.ticket_type_details = ticket_type_details;
        }

        public ArrayList<TicketExtraOptions> getPer_ticket_extra_options() {
            return per_ticket_extra_options;
        }

        public void setPer_ticket_extra_options(ArrayList<TicketExtraOptions> per_ticket_extra_options) {
            this.per_ticket_extra_options = per_ticket_extra_options;
        }

        /**
         * Firebase needs this public no-argument constructor for the nested details object too.
         */
        public Details() {
            //Needed for Firebase
        }

        /** One address of the ticket's venue. */
        public static class TicketLocation implements Serializable {
            private String target_location;

            public String getTarget_location() {
                return target_location;
            }

            public void setTarget_location(String target_location) {
                this.target_location = target_location;
            }
        }

        /** One ticket type (adult, child …) with its price, capacity and validity. */
        public static class TicketTypeDetails implements Serializable {
            /**
             * Kept as read; getAge_range may reshape it for adults, while getActualAge_range
             * returns it unchanged.
             */
            private String age_range;
            private long tps_id;
            /**
             * The type code that getAge_range checks against ADULT and that
             * Ticket.getTicketTypeText turns into a name.
             */
            private long type;
            /**
             * When it is not blank, this label is the text the ticket type helpers return instead
             * of the code's name.
             */
            private String ticket_type_label;
            private long third_party_ticket_type_id;
            /**
             * pax and the group counts are ints, so Firebase reads whole numbers into them; an
             * absent key gives 0.
             */
            private int pax;
            private int capacity;
            private int min_group_count;
            private int max_group_count;
            private double price;
            private double discount;
            private long discount_type;
            private double price_after_discount;
            private double net_price;
            private double net_price_after_discount;
            private double tax;
            private long apply_service_tax;
            private double combi_discount;
            /**
             * Unlike combi_discount, this amount is held as text, so it must be parsed before it
             * can be added to anything.
             */
            private String combi_discount_gross_amount;
            private long display_price;
            /**
             * The start and end dates are held as text as stored; nothing here parses or checks
             * them.
             */
            private String start_date;
            private String end_date;
            private int day;
            /**
             * Extra option groups of this ticket type, kept beside the per-ticket groups on
             * Details; starts empty.
             */
            private ArrayList<TicketExtraOptions> extra_options = new ArrayList<>();

            public long getTps_id() {
                return tps_id;
            }

            public void setTps_id(long tps_id) {
                this.tps_id = tps_id;
            }

            public long getType() {
                return type;
            }

            public void setType(long type) {
                this.type = type;
            }

            public String getTicket_type_label() {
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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public long getDiscount_type() {
                return discount_type;
            }

            public void setDiscount_type(long discount_type) {
                this.discount_type = discount_type;
            }

            public double getPrice_after_discount() {
                return price_after_discount;
            }

            public void setPrice_after_discount(double price_after_discount) {
                this.price_after_discount = price_after_discount;
            }

            public double getNet_price() {
                return net_price;
            }

            public void setNet_price(double net_price) {
                this.net_price = net_price;
            }

            public double getNet_price_after_discount() {
                return net_price_after_discount;
            }

            public void setNet_price_after_discount(double net_price_after_discount) {
                this.net_price_after_discount = net_price_after_discount;
            }

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }

            public long getApply_service_tax() {
                return apply_service_tax;
            }

            public void setApply_service_tax(long apply_service_tax) {
                this.apply_service_tax = apply_service_tax;
            }

            public double getCombi_discount() {
                return combi_discount;
            }

            public void setCombi_discount(double combi_discount) {
                this.combi_discount = combi_discount;
            }

            public String getCombi_discount_gross_amount() {
                return combi_discount_gross_amount;
            }

            public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
                this.combi_discount_gross_amount = combi_discount_gross_amount;
            }

            public long getDisplay_price() {
                return display_price;
            }

            public void setDisplay_price(long display_price) {
                this.display_price = display_price;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public ArrayList<TicketExtraOptions> getExtra_options() {
                return extra_options;
            }

            public void setExtra_options(ArrayList<TicketExtraOptions> extra_options) {
                this.extra_options = extra_options;
            }

            /**
             * The age range for the screen: an adult range such as "18-64" shows as "18+", any
             * other range as stored.
             */
            public String getAge_range() {
                // Only an adult range that contains a dash is reshaped: the part before the first
                // dash, trimmed, plus "+", so "18 - " also gives "18+". A child range such as
                // "4-11", or a null range, comes back unchanged.
                if (age_range != null && age_range.contains("-") && type == Booking.BookingType.BookingDetails.ADULT) {
                    return age_range.split("-")[0].trim() + "+";
                }
                return age_range;
            }

            public void setAge_range(String age_range) {
                this.age_range = age_range;
            }

            /** The age range as stored, such as "18-64". */
            @Exclude
            public String getActualAge_range() {
                return age_range;
            }
        }
    }

    /** A group of extra options (per ticket or per ticket type) and the rule for choosing them. */
    public static class TicketExtraOptions implements Serializable {
        /** optional value of a group the customer must choose from. */
        public static final int MANDATORY_EXTRA_OPTIONS = 0;
        /** single values: one option per ticket, or every option once per ticket. */
        public static final int SINGLE_TYPE = 1;
        public static final int MULTIPLE_SELECT_EXTRA_OPTIONS = 2;
        /** ERROR values of a group whose chosen counts break its rule (0: no error). */
        public static final int OPTIONS_MUST_EQUAL_TO_TICKETS = 1;
        public static final int OPTIONS_MUST_EQUAL_TO_MULTIPLE = 2;

        /**
         * A text id, unlike the numeric ids of tickets.
         */
        private String extra_option_id;
        private String main_description;
        /**
         * Compared with SINGLE_TYPE and MULTIPLE_SELECT_EXTRA_OPTIONS.
         */
        private int single;
        private int optional;
        /**
         * Starts empty, so a group without options gives an empty list.
         */
        private ArrayList<ExtraOptions> options = new ArrayList<>();

        public String getExtra_option_id() {
            return extra_option_id;
        }

        public void setExtra_option_id(String extra_option_id) {
            this.extra_option_id = extra_option_id;
        }

        public String getMain_description() {
            return main_description;
        }

        public void setMain_description(String main_description) {
            this.main_description = main_description;
        }

        public int getSingle() {
            return single;
        }

        public void setSingle(int single) {
            this.single = single;
        }

        public int getOptional() {
            return optional;
        }

        public void setOptional(int optional) {
            this.optional = optional;
        }

        public ArrayList<ExtraOptions> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<ExtraOptions> options) {
            this.options = options;
        }

        /**
         * Runtime state, never read from or written to the database; it starts at 0 (no error) and
         * holds whatever value setERROR last received.
         */
        @Exclude
        private int ERROR;

        @Exclude
        public int getERROR() {
            return ERROR;
        }

        @Exclude
        public void setERROR(int ERROR) {
            this.ERROR = ERROR;
        }

        /** One option of a group with its price; count is how many were chosen. */
        public static class ExtraOptions implements Serializable {
            /**
             * Stored as text; null when the node lacks the key.
             */
            private String third_party_option_id;
            private String description;
            /**
             * Price, net price and tax are kept as read; nothing here derives one from the others.
             */
            private double price;
            private double net_price;
            private double tax;
            /**
             * How many of this option are chosen; it starts at 0 and, unlike ERROR, is not
             * excluded, so Firebase reads a count key if the node has one.
             */
            private long count;

            public String getThird_party_option_id() {
                return third_party_option_id;
            }

            public void setThird_party_option_id(String third_party_option_id) {
                this.third_party_option_id = third_party_option_id;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getNet_price() {
                return net_price;
            }

            public void setNet_price(double net_price) {
                this.net_price = net_price;
            }

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }

            public long getCount() {
                return count;
            }

            public void setCount(long count) {
                this.count = count;
            }
        }
    }
}
