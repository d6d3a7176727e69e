package com.pos.mpos.bookingoverview.cancelbooking;

/**
 * Codes that record where a cancellation was started from. Each value is distinct, from 1 to 7, so
 * a new code needs a number that is not yet used.
 */
public interface CancelApiConstants {

    int CANCELLED_FROM_ORDER_OVERVIEW = 1; //Cancelled from order overview where the booking can be cancelled
    int CANCELLED_FROM_ORDER_OVERVIEW_PARTIALLY_COMPLETE_ORDER = 2; //Cancelled from order overview where some of the bookings or products have been made as a complete order
    int CANCELLED_FROM_ORDER_OVERVIEW_PARTIALLY_TICKET_ORDER = 3; //Cancelled from order overview where some of the bookings or product have been scanned as ticket
    int CANCELLED_FROM_SCAN_PARTIALLY_COMPLETE = 4; //cancelled from scan detail where some of the bookings or products have been made as a complete order
    int CANCELLED_FROM_SCAN_PARTIALLY_TICKET = 5; //cancelled from scan detail where some of the bookings or product have been scanned as ticket
    int CANCELLED_FROM_ORDER_COMPLETE_SCREEN = 6; //cancelled from order complete
    int CANCELLED_FROM_ORDER_OVERVIEW_CITY_CARD = 7;  //cancelled from order overview with city card
}
