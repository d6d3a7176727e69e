/*
 * Builds full service URLs by joining a prefix and a fixed relative path. There are three
 * prefixes: BASE_URL, which stays null until setBaseUrl runs; PRIOTICKET_COM, which has a default
 * that setPrioticketCom can replace; and GUEST_MANIFEST_URL, which only getBookingsEmptyId uses.
 * Every getter concatenates at call time, so changing a prefix changes all later results, and a
 * setter must run before any getter that reads the prefix it sets. ADYEN_PAYMENT_TERMINAL is the
 * one full URL that is returned without a prefix.
 */
package com.pos.mpos.common;

public class Endpoints {

    /**
     * Read by most getters, directly or through getBaseUrl(); while it is null, Java string
     * concatenation yields "null" followed by the path, e.g. "nullmpos/signIn", so it must be set
     * first.
     */
    private static String BASE_URL;
    /**
     * The only prefix for getBookingsEmptyId, null until setGuestManifestUrl is called.
     */
    private static String GUEST_MANIFEST_URL;
    /**
     * Default prefix for the booking overview, scanner and cancel getters; it ends in "/" because
     * no path here starts with one, so a replacement passed to setPrioticketCom needs the same
     * trailing slash.
     */
    private static String PRIOTICKET_COM = "https://mposapi.ticketing.example/" ;
    /**
     * Public and mutable; it has no getter and is never joined with a path in this class.
     */
    public static String SUPPORT_PRIOTICKET_COM = "https://support.ticketing.example/" ;
    private static String AUTHORIZE_CARD = "mpos/authorise_creditcard";

    private static String RELEASE_BARCODES = "mpos/release_barcodes";
    private static String RESERVE_BARCODES = "mpos/reserve_barcodes";
    private static String VALIDATE_QRCODE = "mpos/validate_qrcode";
    private static String VALIDATE_PASS = "mpos/validate_pass";
    private static String CHECK_PRIOPASS = "mpos/check_priopass";
    private static String ACTIVATE_PASS = "mpos/activate_priopass";
    private static String SEND_MAIL = "mpos/send_mail";
    private static String SIGN_IN = "mpos/signIn";
    private static String LOG_OUT = "mpos/signOut";
    /**
     * Public, like several path constants below: reading the field gives only the relative path,
     * while getPosCheckout() gives the full URL, and assigning to the field changes what that
     * getter returns.
     */
    public static String POS_CHECKOUT = "mpos/checkout";
    private static String REFUND_CREDIT_CARD_AMOUNT = "mpos/refund_cc_payment";

    private static String THIRD_PARTY_TICKET_SLOTS_AVAILABILITY = "mpos/third_party_tickets_availability";
    /**
     * A complete URL, unlike the relative paths around it; getAdyenPaymentTerminal returns it as
     * is, and setAdyenPaymentTerminal can swap it.
     */
    private static String ADYEN_PAYMENT_TERMINAL = "https://terminal-api-live.adyen.com/sync";
    private static String THIRD_PARTY_TICKET_RESERVATION = "mpos/reserve_third_party_tickets";
    private static String THIRD_PARTY_TICKET_CANCEL_RESERVATION = "mpos/cancel_third_party_tickets";
    private static String THIRD_PARTY_TICKET_CONFIRM = "mpos/confirm_third_party_tickets";

    private static String UPDATE_CASHIER_REGISTER = "mpos/update_cashier_register_v1";
    private static String SCAN_REPORT = "firebase/shift_report_for_redeem";
    private static String SALES_REPORT = "firebase/sales_report_v4";

    private static String PEAK_HOURS_UPDATION = "mpos/update_shift_report";

    private static String GET_POST_PAID_LISTING_API = "api/get_postpaid_listing";

    /**
     * The BOOKING_OVERVIEW paths are joined with PRIOTICKET_COM, not BASE_URL.
     */
    public static String BOOKING_OVERVIEW_DETAILS_API = "firebase/order_details";
    public static String BOOKING_OVERVIEW_UPDATE_NOTES = "firebase/update_note";
    public static String BOOKING_OVERVIEW_CANCEL_TICKET = "firebase/cancel";
    public static String BOOKING_OVERVIEW_CONFIRM_DAY_TIME_UPDATE = "firebase/update";
    public static String BOOKING_OVERVIEW_CANCEL_CITY_CARD = "firebase/cancel_citycard";
    private static String BOOKING_OVERVIEW_FETCH_LISTING = "firebase/listing";
    private static String MANUAL_PAYMENT = "mpos/manual_payment";

    private static String RESERVE_CAPACITY_API = "mpos/reserve";
    private static String CANCEL_BOOKING = "firebase/cancel_order";
    private static String PARTIALLY_CANCEl_ORDER = "firebase/partially_cancel_order";
    private static String ORDER_DETAILS_ON_CANCEL = "firebase/order_details_on_cancel";

    // Prioscanner
    public static String PRIOSCANNER_MERCHANT_LOGIN = "api/merchantlogin";
    /**
     * Each PRIOSCANNER path is joined with PRIOTICKET_COM by its getter.
     */
    public static String PRIOSCANNER_SCAN_PASS = "api/scan_pass";
    public static String PRIOSCANNER_CONFIRMED_PASS = "api/confirm_pass";
    public static String PRIOSCANNER_CONFIRMED_PASS_PREASSIGNED = "api/confirm_pass_preassigned";
    public static String PRIOSCANNER_ACTIVATE_PREPAID_BLEEP_PASS = "api/activate_prepaid_bleep_pass";
    public static String PRIOSCANNER_CONFIRMED_GROUP_CHECk_IN = "api/confirm_group_chekin";
    public static String PRIOSCANNER_TICKET_DETAILS_WITH_EXTRA_OPTIONS = "api/get_ticket_details_with_extra_options";
    public static String PRIOSCANNER_REDEEM_GROUP_TICKETS = "api/redeem_group_tickets";
    public static String PRIOSCANNER_CONFIRM_POST_PAID_TICKETS = "api/confirm_postpaid_tickets";
    public static String PRIOSCANNER_EXTENDED_TICKET_LISTING = "api/get_extended_tickets_listing";
    public static String PRIOSCANNER_EXTENDED_LINKED_TICKET = "api/extended_linked_ticket";
    public static String PRIOSCANNER_ORDER_DETAIL = "api/order_details";
    public static String PRIOSCANNER_CHOOSE_UPSELL_TYPES = "api/choose_upsell_types";
    public static String PRIOSCANNER_DEACTIVATE_VISITOR_PASS = "api/deactivate_visitor_pass";

    // Hotel Dashboard api
    private static String HOTEL_DASHBOARD = "hotel/dashboard/";
    /**
     * Contains the literal token hotel_id_value and a trailing space, and getBookingsEmptyId
     * returns both unchanged; nothing in this class substitutes real values.
     */
    private static String BOOKINGS_EMPTY_ID = "manifest/get_guest_manifest_view/hotel_id_value ";
    /**
     * Also returned with the literal tokens hotel_id_value and machine_id_value in place, but
     * joined to BASE_URL rather than GUEST_MANIFEST_URL.
     */
    private static String TRANSACTIONS_EMPTY_ID = "overview/view_orders_tab/hotel_id_value/7/machine_id_value";

    // Guest Manifest
    private static String GM_UPDATE_TIMESLOT = "guest_manifest/update_timeslots";
    private static String GM_GET_TIMESLOT = "guest_manifest/get_timeslots";
    private static String GM_GET_TIMESLOT_BOOKINGS = "guest_manifest/get_timeslot_bookings";
    private static String HOSTAPP_UPDATE_GUEST_DETAILS = "host_app/update_guest_details";
    private static String HOSTAPP_GUEST_DETAILS = "host_app/guest_details";
    private static String HOSTAPP_SEARCH = "host_app/search";
    private static String HOSTAPP_REMOVE_PASS = "host_app/remove_pass";
    private static String HOSTAPP_ACTIVATE = "host_app/activate";

    private static String CHECK_BLEEP_PASS_VALID = "api/check_bleep_pass_valid";

    /**
     * Joins the base prefix and the path with nothing between them, e.g. a base "X/" gives
     * "X/guest_manifest/update_timeslots"; a base without the trailing slash would run the two
     * together.
     */
    public static String getGmUpdateTimeslot() {
        return getBaseUrl() + GM_UPDATE_TIMESLOT;
    }

    public static String getHostappSearch() {
        return getBaseUrl() + HOSTAPP_SEARCH;
    }

    public static String getHostappGuestDetails() {
        return getBaseUrl() + HOSTAPP_GUEST_DETAILS;
    }

    public static String getGmGetTimeslot() {
        return getBaseUrl() + GM_GET_TIMESLOT;
    }

    public static String getHostappRemovePass() {
        return getBaseUrl() + HOSTAPP_REMOVE_PASS;
    }

    public static String getHostappActivate() {
        return getBaseUrl() + HOSTAPP_ACTIVATE;
    }

    public static String getGmGetTimeslotBookings() {
        return getBaseUrl() + GM_GET_TIMESLOT_BOOKINGS;
    }

    /**
     * Replaces the relative path, not the full URL: getGmGetTimeslotBookings still prepends the
     * base, so passing a full URL here would put two prefixes in the result.
     */
    public static void setGmGetTimeslotBookings(String gmGetTimeslotBookings) {
        GM_GET_TIMESLOT_BOOKINGS = gmGetTimeslotBookings;
    }


    /**
     * Returns the stored URL with no prefix, so setBaseUrl and setPrioticketCom have no effect on
     * it.
     */
    public static String getAdyenPaymentTerminal() {
        return ADYEN_PAYMENT_TERMINAL;
    }

    public static void setAdyenPaymentTerminal(String adyenPaymentTerminal) {
        ADYEN_PAYMENT_TERMINAL = adyenPaymentTerminal;
    }

    public static String getGetPostPaidListingApi() {
        return getBaseUrl() + GET_POST_PAID_LISTING_API;
    }

    public static String getHostAppAUpdateGuestDetails() {
        return getBaseUrl() + HOSTAPP_UPDATE_GUEST_DETAILS;
    }

    public static String getCheckPriopass() {
        return getBaseUrl() + CHECK_PRIOPASS;
    }

    public static String getSignIn() {
        return getBaseUrl() + SIGN_IN;
    }

    public static String getGuestManifestUrl() {
        return GUEST_MANIFEST_URL;
    }

    public static void setGuestManifestUrl(String guestManifestUrl) {
        GUEST_MANIFEST_URL = guestManifestUrl;
    }

    /**
     * Returns null until setBaseUrl is called, and every getter built on it passes that null into
     * its string.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Takes effect on the next call of any base-prefixed getter, since none of them caches a
     * result.
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static String getPrioticketCom() {
        return PRIOTICKET_COM;
    }

    /**
     * Changes the prefix of every PRIOTICKET_COM-based getter from the next call on, and the
     * default is gone for the rest of the process.
     */
    public static void setPrioticketCom(String prioticketCom) {
        PRIOTICKET_COM = prioticketCom;
    }

    public static String getReserveBarcodes() {
        return getBaseUrl() + RESERVE_BARCODES;
    }

    public static String getReleaseBarcodes() {
        return getBaseUrl() + RELEASE_BARCODES;
    }

    public static String getSendMail() {
        return getBaseUrl() + SEND_MAIL;
    }

    public static String getAuthorizeCard() {
        return getBaseUrl() + AUTHORIZE_CARD;
    }

    public static String getValidatePass() {
        return getBaseUrl() + VALIDATE_PASS;
    }

    public static String getValidateQrcode() {
        return getBaseUrl() + VALIDATE_QRCODE;
    }

    public static String getActivatePass() {
        return getBaseUrl() + ACTIVATE_PASS;
    }

    /**
     * The only getter on GUEST_MANIFEST_URL; while that field is unset, the result starts with
     * "null".
     */
    public static  String getBookingsEmptyId() {
        return getGuestManifestUrl() + BOOKINGS_EMPTY_ID;
    }

    public static String getTransactionsEmptyId() {
        return getBaseUrl() + TRANSACTIONS_EMPTY_ID;
    }

    /**
     * HOTEL_DASHBOARD ends in "/", so the returned URL ends in "/" as well.
     */
    public static String getHotelDashboard() {
        return getBaseUrl() + HOTEL_DASHBOARD;
    }

    public static String getPosCheckout() {
        return getBaseUrl() + POS_CHECKOUT;
    }

    public static String getThirdPartyTicketSlotsAvailability() {
        return getBaseUrl() + THIRD_PARTY_TICKET_SLOTS_AVAILABILITY;
    }

    public static String getThirdPartyTicketReservation() {
        return getBaseUrl() + THIRD_PARTY_TICKET_RESERVATION;
    }

    public static String getThirdPartyTicketCancelReservation() {
        return getBaseUrl() + THIRD_PARTY_TICKET_CANCEL_RESERVATION;
    }

    public static String getThirdPartyTicketConfirm() {
        return getBaseUrl() + THIRD_PARTY_TICKET_CONFIRM;
    }

    public static String getRefundCreditCardAmount() {
        return getBaseUrl() + REFUND_CREDIT_CARD_AMOUNT;
    }

    public static String getUpdateCashierRegister() {
        return getBaseUrl() + UPDATE_CASHIER_REGISTER;
    }

    /**
     * Reads the PRIOTICKET_COM field directly, which gives the same value as getPrioticketCom().
     */
    public static String getBookingOverviewDetailsApi() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_DETAILS_API;
    }

    public static String getBookingOverviewUpdateNotes() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_UPDATE_NOTES;
    }

    public static String getBookingOverviewCancelTicket() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_CANCEL_TICKET;
    }

    public static String getBookingOverviewCancelCityCard() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_CANCEL_CITY_CARD;
    }

    public static String getBookingOverviewFetchListing() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_FETCH_LISTING;
    }

    public static String getReserveCapacityApi() {
        return getBaseUrl() + RESERVE_CAPACITY_API;
    }

    public static String getBookingOverviewConfirmDayTimeUpdate() {
        return PRIOTICKET_COM + BOOKING_OVERVIEW_CONFIRM_DAY_TIME_UPDATE;
    }

    public static String getManualPayment() {
        return getBaseUrl() + MANUAL_PAYMENT;
    }

    public static String getPrioscannerMerchantLogin() {
        return PRIOTICKET_COM + PRIOSCANNER_MERCHANT_LOGIN;
    }

    public static String getPrioscannerScanPass() {
        return PRIOTICKET_COM + PRIOSCANNER_SCAN_PASS;
    }

    public static String getPrioscannerConfirmedPass() {
        return PRIOTICKET_COM + PRIOSCANNER_CONFIRMED_PASS;
    }

    public static String getPrioscannerConfirmedPassPreAssigned() {
        return PRIOTICKET_COM + PRIOSCANNER_CONFIRMED_PASS_PREASSIGNED;
    }

    public static String getPrioscannerPrepaidActivatePrepaidBleepPass() {
        return PRIOTICKET_COM + PRIOSCANNER_ACTIVATE_PREPAID_BLEEP_PASS;
    }

    /**
     * The name mirrors the constant, but the method returns the full URL, not the relative path.
     */
    public static String getPRIOSCANNER_CONFIRMED_GROUP_CHECk_IN() {
        return PRIOTICKET_COM + PRIOSCANNER_CONFIRMED_GROUP_CHECk_IN;
    }

    public static String getPrioscannerTicketDetailsWithExtraOptions() {
        return PRIOTICKET_COM + PRIOSCANNER_TICKET_DETAILS_WITH_EXTRA_OPTIONS;
    }

    public static String getPrioscannerRedeemGroupTickets() {
        return PRIOTICKET_COM + PRIOSCANNER_REDEEM_GROUP_TICKETS;
    }

    public static String getPrioscannerConfirmPostPaidTickets() {
        return PRIOTICKET_COM + PRIOSCANNER_CONFIRM_POST_PAID_TICKETS;
    }

    public static String getExtendedTicketListing() {
        return PRIOTICKET_COM + PRIOSCANNER_EXTENDED_TICKET_LISTING;
    }

    public static String getExtendedLinkdedTicket() {
        return PRIOTICKET_COM + PRIOSCANNER_EXTENDED_LINKED_TICKET;
    }

    public static String getPrioOrderDetails() {
        return PRIOTICKET_COM + PRIOSCANNER_ORDER_DETAIL;
    }

    public static String getPrioUpsellTypes() {
        return PRIOTICKET_COM + PRIOSCANNER_CHOOSE_UPSELL_TYPES;
    }

    public static String getCancelBooking() {
        return PRIOTICKET_COM + CANCEL_BOOKING;
    }

    public static String getPARTIALLY_CANCEl_ORDER() {
        return PRIOTICKET_COM + PARTIALLY_CANCEl_ORDER;
    }

    public static String getOrderDetailsOnCancel() {
        return PRIOTICKET_COM + ORDER_DETAILS_ON_CANCEL;
    }

    public static String getPrioscannerDeactivateVisitorPass() {
        return PRIOTICKET_COM + PRIOSCANNER_DEACTIVATE_VISITOR_PASS;
    }

    /**
     * Uses BASE_URL directly instead of getBaseUrl(); the result is the same, including the "null"
     * prefix while the field is unset.
     */
    public static String getSalesReport() {
        return BASE_URL + SALES_REPORT;
    }

    public static String getScanReport() {
        return BASE_URL + SCAN_REPORT;
    }

    public static String getSyncPeakHours () {
        return BASE_URL + PEAK_HOURS_UPDATION;
    }

    public static String getUserLogout () {
        return BASE_URL + LOG_OUT;
    }

    /**
     * Although this path starts with api/ like the PRIOSCANNER paths and is joined to
     * PRIOTICKET_COM, GET_POST_PAID_LISTING_API, also an api/ path, is joined to the base prefix
     * instead.
     */
    public static String getBleepPassValid() {
        return PRIOTICKET_COM + CHECK_BLEEP_PASS_VALID;
    }

}
