/*
 * Builds Android Bundles of event parameters from the app's orders, bookings, tickets, scan
 * results, users and POS points, and logs them through the Firebase Analytics instance held by
 * VenueApp. Each public method is a static call that gathers values from its arguments and from
 * shared global state (the current user in UserManager, the distributor currency in LocaleUtil,
 * the POS point saved in Prefs), then calls logEvent. Most public methods log exactly one event.
 * getFullBundle only returns a starter bundle, and sendPurchase chains the private order and
 * booking senders to log several. Event names come either from string resources or from literal
 * names matching Firebase's standard events. Parameter keys mix standard keys such as item_id and
 * affiliation with custom keys read from resources.
 */
package com.pos.mpos.database.firebase;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.groupcheckin.PrioGroupCheckInDetails;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.Objects;

/**
 * Holds only static members, and each sender fetches the Analytics instance from
 * VenueApp.getmFirebaseAnalytics() on every call, so nothing is cached between events.
 */
public class MyFireBaseAnalytics {
    private static final String TAG = "MyFireBaseAnalytics";
    public static final String PASS_STATUS_CONFIRMED = "confirmed";
    public static final String PASS_STATUS_EXTENDED = "extended";
    public static final String PASS_STATUS_REDEEMED = "redeemed";


    /**
     * Logs the enum constant name of the current order's ticket type. It needs OrderHandler to
     * hold a current order with a ticket type set, and a user whose distributor detail is present.
     * None of these is null-checked here.
     */
    public static void sendTicketTypeSelected() {
        Bundle bundle = new Bundle();
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("item_name", OrderHandler.getCurrentOrder().getTicketType().name());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_ticket_type_selected), bundle);
    }


    /**
     * Maps a cancelled order onto the standard refund event. The order id fills both item_id and
     * transaction_id, and quantity is the size of the order's ticket list, so three tickets give
     * quantity 3.
     */
    public static void sendCancelOrder(CancelOrderDetails data) {
        Bundle bundle = new Bundle();
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("item_id", data.getOrderDetails().getOrderId());
        bundle.putString("start_date", data.getOrderDetails().getBookingDateTime());
        bundle.putString("item_name", data.getOrderDetails().getBookingName());
        bundle.putLong("quantity", data.getOrderDetails().getTickets().size());
        bundle.putString("transaction_id", data.getOrderDetails().getOrderId());
        bundle.putString("method", data.getOrderDetails().getPaymentMethod().toString());
        VenueApp.getmFirebaseAnalytics().logEvent("refund", bundle);
    }


    /**
     * Reads the POS point saved in Prefs under the resource key, defaulting to null. A scan logged
     * before any point is chosen therefore carries only the pass number, time zone and device
     * time.
     */
    public static void sendPassScannedEvent(String passNo) {
        //``Event Scanned``: Item Id, Shift Id, pos point name, pos point id
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", passNo);
        // The if has no braces, so it guards only the shift id put on the next line.
        if (selectedPosPoint!=null)
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_shift_id), String.valueOf(selectedPosPoint.getShiftId()));
        // Name and id are guarded separately, so a point whose settings exist but whose name is
        // null still reports its id.
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null && selectedPosPoint.getPosPointSettings().getPos_point_name() != null)
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_pos_point_name), selectedPosPoint.getPosPointSettings().getPos_point_name());
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null)
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_pos_point_id), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()));

        // Both time values are taken at the moment of logging, not from any scan result.
        bundle.putString("timeZone", LocaleUtil.getTimeZoneId());
        bundle.putString("deviceTime", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_scanned), bundle);
    }


    /**
     * Starter bundle with the two values many events share, affiliation and currency. It logs
     * nothing; the caller adds its own keys and calls logEvent.
     */
    public static Bundle getFullBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());

        return bundle;
    }


    public static void sendAddToPass(PrioScannerTicketListModal data) {
        // Only the first element of the data list is used, cast to PrioTicketDetail. An empty list
        // throws IndexOutOfBoundsException, and an element of another type throws
        // ClassCastException, before anything is logged.
        PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail = (PrioScannerTicketListModal.PrioTicketDetail) data.getData().get(0);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", prioTicketDetail.getPass_no());
        bundle.putString("location", prioTicketDetail.getHotel_name());
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());

        // The pass number is sent twice, as item_id and as coupon.
        bundle.putString("coupon", prioTicketDetail.getPass_no());
        bundle.putString("item_name", prioTicketDetail.getTitle());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), prioTicketDetail.getTicket_id());
        bundle.putLong("quantity", prioTicketDetail.getTotal_count());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_add_to_pass), bundle);
    }


    public static void sendRedeem(PrioScannerTicketListModal data) {
        // Uses the same first-element cast as sendAddToPass, with the same failure cases.
        PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail = (PrioScannerTicketListModal.PrioTicketDetail) data.getData().get(0);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", prioTicketDetail.getPass_no());
        // Here affiliation is the hotel name from the ticket detail, not the distributor name, so
        // this variant reads no user from UserManager.
        bundle.putString("affiliation", prioTicketDetail.getHotel_name());
        bundle.putString("item_name", prioTicketDetail.getTitle());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), prioTicketDetail.getTicket_id());
        bundle.putLong("quantity", prioTicketDetail.getTotal_count());
        // The scanned_at key is added only when is_scan_countdown equals TAG_SUCCESS; otherwise
        // the key is absent from the event.
        if (prioTicketDetail.getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS)
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_scanned_at), prioTicketDetail.getUpsell_left_time());
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_order_id), prioTicketDetail.getVisitor_group_no());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_redeem), bundle);
    }


    /**
     * Redeem event for a group check-in. The pass number comes from the passNO argument rather
     * than from data, and passStatusArrivedCheckedIn is logged verbatim as pass_status.
     */
    public static void sendRedeem(PrioGroupCheckInDetails data, String passStatusArrivedCheckedIn, String passNO) {

        Bundle bundle = new Bundle();
        bundle.putString("item_id", passNO);
        bundle.putString("affiliation", data.getOrderDetails().getHotelName());
        bundle.putString("item_name", data.getOrderDetails().getTicketTitle());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), data.getTicketId());
        // Quantity sums ticketsReserved over all ticket details, parsing each string. For example,
        // values "2" and "3" give 5, and an empty list gives 0. A non-numeric value throws
        // NumberFormatException before the event is logged.
        int count = 0;
        for (TicketDetail ticketDetail : data.getTicketDetails()) {
            count = count + Integer.parseInt(ticketDetail.getTicketsReserved());
        }
        bundle.putLong("quantity", count);
        // The visitor group number is turned into a string with String.valueOf before it is stored
        // under the order id key.
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_order_id), String.valueOf(data.getVisitorGroupNo()));

        // The ids sent depend on cashier type, and with no user none of them is sent. A
        // non-supplier cashier reports distributor_id and its cashier id as
        // distributor_cashier_id. It also adds the distributor settings' own supplier id and the
        // linked supplier cashier's user id, each only when that object exists. A supplier cashier
        // reports only its supplier id, plus its cashier id as supplier_cashier_id.
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (UserManager.getUser().getDistributorSettings() != null)
                    bundle.putString("supplier_id", String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()));
                bundle.putString("distributor_id", UserManager.getUser().getDistributorID());
                bundle.putString("distributor_cashier_id", UserManager.getUser().getCashierId());
                if (UserManager.getUser().getSupplierCashier() != null)
                    bundle.putString("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
            } else {
                bundle.putString("supplier_id", UserManager.getUser().getSupplierId());
                bundle.putString("supplier_cashier_id", UserManager.getUser().getCashierId());
            }
        }
        bundle.putString("pass_status", passStatusArrivedCheckedIn);
        // The scanned_time value is taken when the event is logged, not read from data.
        bundle.putString("scanned_time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());

        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_redeem), bundle);
    }

    /**
     * Single-pass redeem built from a scan result without a ticket list. Quantity is the count
     * held in data, and the checkout method is the numeric payment type stored as a long.
     */
    public static void sendRedeem(ScannerModalWithoutTicketsListingModal data, String passStatusArrivedCheckedIn) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", data.getData().getPass_no());
        bundle.putString("affiliation", data.getData().getHotel_name());
        bundle.putString("item_name", data.getData().getTitle());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), data.getData().getTicket_id());
        bundle.putLong("quantity", data.getData().getCount());
        if (data.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS)
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_scanned_at), data.getData().getScanned_at());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_checkout_method), data.getData().getPayment_type());
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_order_id), data.getData().getVisitor_group_no());


        // Uses the same cashier-type branching as the group redeem above, so the id keys sent
        // follow the same rules.
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (UserManager.getUser().getDistributorSettings() != null)
                    bundle.putString("supplier_id", String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()));
                bundle.putString("distributor_id", UserManager.getUser().getDistributorID());
                bundle.putString("distributor_cashier_id", UserManager.getUser().getCashierId());
                if (UserManager.getUser().getSupplierCashier() != null)
                    bundle.putString("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
            } else {
                bundle.putString("supplier_id", UserManager.getUser().getSupplierId());
                bundle.putString("supplier_cashier_id", UserManager.getUser().getCashierId());
            }
        }
        bundle.putString("pass_status", passStatusArrivedCheckedIn);
        bundle.putString("scanned_time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());

        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_redeem), bundle);

    }

    /**
     * Sends only the pass number, pass status, scan time and the user's ids. No ticket, quantity
     * or order fields are added.
     */
    public static void sendRedeemWithMessage(String passNO, String passStatusArrivedCheckedIn) {
        /*
         * item_id, supplier_id, distributor_id, distributor_cashier_id,
         * supplier_cashier_id, pass_status, scanned_time */
        Bundle bundle = new Bundle();
        bundle.putString("item_id", passNO);

    // Uses the same cashier-type branching as the other redeem senders.
    if (UserManager.getUser() != null) {
        if (UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
            if (UserManager.getUser().getDistributorSettings() != null)
                bundle.putString("supplier_id", String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()));
            bundle.putString("distributor_id", UserManager.getUser().getDistributorID());
            bundle.putString("distributor_cashier_id", UserManager.getUser().getCashierId());
            if (UserManager.getUser().getSupplierCashier() != null)
                bundle.putString("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
        } else {
            bundle.putString("supplier_id", UserManager.getUser().getSupplierId());
            bundle.putString("supplier_cashier_id", UserManager.getUser().getCashierId());
        }
    }
    bundle.putString("pass_status", passStatusArrivedCheckedIn);
    bundle.putString("scanned_time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
    VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_redeem), bundle);
    }

    /**
     * Unlike the redeem variants, quantity comes from the qty argument rather than from data's
     * count. Each string field is guarded, so a null value leaves its key out instead of storing a
     * null string.
     */
    public static void sendActivate(ScannerModalWithoutTicketsListingModal data, int qty) {
        Bundle bundle = new Bundle();
        if (data.getData().getPass_no() != null)
            bundle.putString("item_id", data.getData().getPass_no());
        if (data.getData().getHotel_name() != null)
            bundle.putString("affiliation", data.getData().getHotel_name());
        if (data.getData().getTitle() != null)
            bundle.putString("item_name", data.getData().getTitle());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), data.getData().getTicket_id());
        bundle.putLong("quantity", qty);
        if (data.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS)
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_scanned_at), data.getData().getScanned_at());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_checkout_method), data.getData().getPayment_type());
        // The order id is guarded in the same way as the fields above, so a missing visitor group
        // number omits the key.
        if (data.getData().getVisitor_group_no()!=null)
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_order_id), data.getData().getVisitor_group_no());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_activate), bundle);

    }

    /**
     * Returns a booking parameter set without logging it, naming the item after the booking rather
     * than the ticket title.
     */
    private static Bundle getBasicBookingBundle(Booking booking) {
        Bundle bundle=new Bundle();
        /*Booking id, ticket id, item name, affiliation, item category, item id, value, currency, destination, start_date*/
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_booking_id), booking.getBooking_id());
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), booking.getTicket().getTicket_id());
        bundle.putString("item_name", booking.getBookingName());
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("item_category", TicketManager.getCategoryName(booking.getTicket().getDetails().getCategory_id()));
        bundle.putString("item_id", booking.getTicket().getTicket_id().toString());
        bundle.putDouble("value", booking.getBookingPrice());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
        // Destination joins latitude and longitude with a hyphen. For example, 52.37 and 4.89 give
        // "52.37-4.89", while a negative longitude such as -0.12 gives "51.5--0.12".
        bundle.putString("destination",
                String.format("%s-%s", booking.getTicket().getDetails().getLatitude(), booking.getTicket().getDetails().getLongitude()));
        bundle.putString("start_date", LocaleUtil.DEFAULT_DATE_FORMAT.format(booking.getSelectedDate()));

        return bundle;
    }

    /**
     * Checkout method is the payment method's enum name, so the order must already hold a payment
     * with a method chosen.
     */
    public static void sendBeginCheckout(Order order) {
        /*``Event Begin checkout``: affiliation (name)
         checkout_method (payment method) */
        Bundle bundle = new Bundle();
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_checkout_method), order.getPayment().getMethod().name());
        VenueApp.getmFirebaseAnalytics().logEvent("begin_checkout", bundle);
    }

    /**
     * Reuses item_id for the login method and item_name for the error message. isSuccessful goes
     * under the login status key and isAlreadyLoggedIn under the MD5 status key.
     */
    public static void sendLogin(String method, String loginErrorMessage, boolean isSuccessful, boolean isAlreadyLoggedIn, User user) {
        /*``Event login``: method, error message (if any), login status, MD5 status, distributor id, supplier id*/
        Bundle bundle = new Bundle();
        bundle.putString("item_id", method);
        bundle.putString("item_name", loginErrorMessage);
        bundle.putBoolean(VenueApp.getAppContext().getString(R.string.param_login_status), isSuccessful);
        bundle.putBoolean(VenueApp.getAppContext().getString(R.string.param_MD5_status), isAlreadyLoggedIn);
        // Ids are added only for a non-null user and only when non-empty. A failed login with no
        // user still logs the method, message and both flags.
        if (user != null) {
            if (user.getDistributorID() != null && !user.getDistributorID().isEmpty())

                bundle.putString("distributor_id", user.getDistributorID());

            if (user.getSupplierId() != null && !user.getSupplierId().isEmpty())
                bundle.putString("supplier_id", user.getSupplierId());
        }
        VenueApp.getmFirebaseAnalytics().logEvent("login", bundle);

    }

    /**
     * Walks the shopping cart map's values in the map's iteration order. For each cart entry it
     * logs a booking event, then a ticket-purchase event, so a cart of two bookings yields four
     * events here.
     */
    private static void sendBookings(Order order) {
        for (Booking booking : order.getItems().getShoppingCartList().values()) {
            Bundle bundle = new Bundle();
            bundle.putLong(VenueApp.getAppContext().getString(R.string.param_ticket_id), booking.getTicket().getTicket_id());
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_order_id), order.getOrderId());
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_booking_id), booking.getBooking_id());
            bundle.putString("transaction_id", order.getOrderId());
            // The category map lookup is cast straight to TicketCategory; a category id missing
            // from the map yields null, and item_category is then left out of the event.
            TicketCategory category = (TicketCategory) TicketManager.getCategoryMap().get(booking.getTicket().getDetails().getCategory_id());
            if (category != null)
                bundle.putString("item_category", category.getCategory_name());
            // price is the ticket's detail price stored as a long, while value is the booking's
            // total stored as a double.
            bundle.putLong("price", booking.getTicket().getDetails().getPrice());
            bundle.putString("method", order.getPayment().getMethod().toString());
            // item_id and item_name both hold the booking name here, whereas sendTicketPurchase
            // uses the ticket id as item_id.
            bundle.putString("item_id", booking.getBookingName());
            bundle.putString("item_name", booking.getBookingName());
            bundle.putDouble("value", booking.getBookingPrice());
            bundle.putLong("quantity", booking.getTotalQuantity());
            bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
            bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
            bundle.putString("destination",
                    String.format("%s-%s", booking.getTicket().getDetails().getLatitude(), booking.getTicket().getDetails().getLongitude()));
            // start_date is set only for a non-empty selected date. The string is parsed with
            // DEFAULT_DATE_FORMAT and logged as Date.toString(). A string that fails to parse
            // leaves the key out, but the event is still logged.
            if (booking.getSelectedDate() != null && !Objects.equals(booking.getSelectedDate(), "")) {
                try {
                    bundle.putString("start_date", LocaleUtil.DEFAULT_DATE_FORMAT.parse(booking.getSelectedDate()).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_booking), bundle);


            // The ticket purchase for this booking is logged right after its booking event, so the
            // two event types alternate per cart entry.
            sendTicketPurchase(booking);
        }
    }

    /**
     * Per-booking purchase event keyed by the ticket id and titled with the ticket title. Quantity
     * and value come from the booking totals.
     */
    private static void sendTicketPurchase(Booking booking) {
        Ticket ticket = booking.getTicket();
        /*``Event Ticket Purchased``: item_id/ticket id, Booking Id, item name, affiliation, quantity, value/price, currency*/
        Bundle bundle = new Bundle();
        bundle.putString("item_id", ticket.getTicket_id().toString());
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_booking_id), booking.getBooking_id());
        bundle.putString("item_name", ticket.getDetails().getTitle());
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putLong("quantity", booking.getTotalQuantity());
        bundle.putDouble("value", booking.getBookingPrice());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());

        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_ticket_purchase), bundle);
    }

    public static void sendShiftEvent(SelectedPosPoint selectedPosPoint) {
    /*``Event Shift``:Item Id cashier/user id, item name cashier name, shift id, pos point id, pos point name*/
        Bundle bundle = new Bundle();
        // The try block stops at the first failing call but keeps the keys already put. With null
        // POS settings, item_id, item_name and shift id are sent, but neither POS point key is.
        // The event below is logged even if every put failed, leaving an empty bundle.
        try {
            bundle.putString("item_id", UserManager.getUser().getCashierId());
            bundle.putString("item_name", UserManager.getUser().getDisplayName());
            bundle.putLong(VenueApp.getAppContext().getString(R.string.param_shift_id), selectedPosPoint.getShiftId());
            bundle.putLong(VenueApp.getAppContext().getString(R.string.param_pos_point_id), selectedPosPoint.getPosPointSettings().getPos_point_id());
            bundle.putString(VenueApp.getAppContext().getString(R.string.param_pos_point_name), selectedPosPoint.getPosPointSettings().getPos_point_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_shift), bundle);
    }

    /**
     * Standard search event. The origin key carries the user id, so UserManager must hold a user
     * when this runs.
     */
    public static void sendSearch(String s) {
        /*``Event Search``: Search Term(the term), Affiliation ( name), Origin (user id)*/
        Bundle bundle = new Bundle();
        bundle.putString("search_term", s);
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("origin", UserManager.getUser().getUserID());
        VenueApp.getmFirebaseAnalytics().logEvent("search", bundle);

    }

    /**
     * Order-level purchase event. Value is the payment total converted to double, and quantity is
     * the order's unique item count.
     */
    private static void sendOrder(Order order) {
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", order.getOrderId());
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_merchant_reference), order.getMerchantReference());
        bundle.putString("method", order.getPayment().getMethod().name());
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putDouble("value", order.getPayment().getTotal().doubleValue());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
        bundle.putString("method", order.getPayment().getMethod().toString());
        bundle.putString("item_id", order.getOrderId());
        bundle.putLong("quantity", order.getItems().getUniqueItemCount());
        VenueApp.getmFirebaseAnalytics().logEvent("purchase", bundle);
    }

    /**
     * Logs the order-level purchase first, then the booking and ticket-purchase events for each
     * cart entry. A cart of two bookings produces five events in total.
     */
    public static void sendPurchase(Order order) {
        sendOrder(order);
        sendBookings(order);
    }


    /**
     * Takes the item name from the ticket title and handles start_date the same way as the booking
     * event, so a null or empty date omits the key.
     */
    public static void sendAddToCart(Booking booking) {
        /*``Event Add To Cart``: Item id/ticket id, item name, item category, value/price, currency
                booking id, affiliation, destination, start date
*/
        Bundle bundle = new Bundle();

        bundle.putString(VenueApp.getAppContext().getString(R.string.param_booking_id), booking.getBooking_id());
        bundle.putString("affiliation", UserManager.getUser().getDistributorDetail().getName());
        bundle.putString("item_name", booking.getTicket().getDetails().getTitle());
        bundle.putString("item_category", TicketManager.getCategoryName(booking.getTicket().getDetails().getCategory_id()));
        bundle.putString("item_id", booking.getTicket().getTicket_id().toString());
        bundle.putDouble("value", booking.getBookingPrice());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
        bundle.putString("destination",
                String.format("%s-%s", booking.getTicket().getDetails().getLatitude(), booking.getTicket().getDetails().getLongitude()));
        if (booking.getSelectedDate() != null && !Objects.equals(booking.getSelectedDate(), "")) {
            try {
                bundle.putString("start_date", LocaleUtil.DEFAULT_DATE_FORMAT.parse(booking.getSelectedDate()).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        VenueApp.getmFirebaseAnalytics().logEvent("add_to_cart", bundle);
    }

    /**
     * Only the booking id and the distributor reference are sent, with the distributor reference
     * stored under item_name.
     */
    public static void sendRemovedFromShoppingCart(Booking booking) {
        Bundle bundle = new Bundle();
        bundle.putString(VenueApp.getAppContext().getString(R.string.param_booking_id), booking.getBooking_id());
        bundle.putString("item_name", booking.getDistributorReference());
        VenueApp.getmFirebaseAnalytics().logEvent("remove_from_cart", bundle);
    }

    /**
     * Location-view event built from a ticket alone. Price is stored as a long, and the item
     * category name is looked up through TicketManager.
     */
    public static void sendViewMap(Ticket ticket) {
        Bundle bundle = new Bundle();
        bundle.putLong(VenueApp.getAppContext().getString(R.string.param_order_id), ticket.getTicket_id());
        bundle.putString("item_id", ticket.getTicket_id().toString());
        bundle.putString("item_name", ticket.getDetails().getTitle());
        bundle.putString("item_category", TicketManager.getCategoryName(ticket.getDetails().getCategory_id()));
        bundle.putLong("price", ticket.getDetails().getPrice());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
        VenueApp.getmFirebaseAnalytics().logEvent(VenueApp.getAppContext().getString(R.string.event_viewing_location), bundle);

    }


    /**
     * Standard view_item event. Price is stored as a double here, unlike the long used by
     * sendViewMap for the same ticket detail value.
     */
    public static void sendViewTicket(Ticket ticket) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", ticket.getTicket_id().toString());
        bundle.putString("item_name", ticket.getDetails().getTitle());
        bundle.putString("item_category", TicketManager.getCategoryName(ticket.getDetails().getCategory_id()));
        bundle.putDouble("price", ticket.getDetails().getPrice());
        bundle.putString("currency", LocaleUtil.getDistributorCurrencyCode());
        VenueApp.getmFirebaseAnalytics().logEvent("view_item", bundle);
    }

}
