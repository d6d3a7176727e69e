/*
 * Builds the sale request for the current checkout order, turns it into JSON with Gson and records
 * what the sale changes on the device. convertDataToJsonRequest reads the global order, cart, user
 * and preference state and fills a RequestModel with order-level fields. It then walks the cart
 * bookings and turns each one either into one Prepaid_Tickets entry for the whole booking or into
 * one entry per ticket, each tied to a pass number. Along the way it collects extra options, combi
 * sub-ticket details and, when offline, booking overview rows. Afterwards it queues offline
 * orders, updates the per-hour shift payment totals (online or through a sync queue) and stores
 * the passes and the request back on the order. Pass cursors, the pass-to-order map and the ticket
 * total live in fields, so they carry over between calls on one instance.
 */
package com.pos.mpos.printing.formats.syncingrequest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineListData;
import com.pos.mpos.printing.formats.syncingrequest.syncing.service.SyncData;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.ExtraOptionRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Shop_Products;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * One instance wraps the Activity it needs for preferences, string resources, the content
 * resolver, connectivity checks, the terminal lookup and starting services.
 * convertDataToJsonRequest is the entry point, and the private methods compute discount counts,
 * extra option data, slot bookings and display dates for it.
 */
public class JsonRequest {

    /**
     * 1000 × 60 × 10 gives 600,000 milliseconds, which is ten minutes.
     */
    public static final long CancelBookingTiming = 1000 * 60 * 10;
    /**
     * Supplies the three-digit random tail of every pass number built by genratePassNumber.
     * SecureRandom draws from the platform's cryptographic generator, so the tail is not a
     * predictable sequence.
     */
    private static final Random PASS_RANDOM = new SecureRandom();
    /**
     * Holds the payment method the request is built with. It is -1 until convertDataToJsonRequest
     * runs. After that it holds the order's chosen method, possibly replaced by a pass activation
     * method or turned into 4 for terminal "4". It is public, so callers can read the effective
     * method after building the request.
     */
    public int paymentMethodType = -1;
    Activity activity;
    /**
     * Maps ticket id to the extra options counted for that ticket. It is recreated at the start of
     * every request, filled booking by booking through prepairExtraOptionHashMap and sent as
     * extra_options_per_ticket.
     */
    HashMap<String, ArrayList<ExtraOptionRequest>> extraOptionRequest;
    /**
     * Starts at 1 and goes up by one on every genratePassNumber call.
     */
    int value = 1;
    /**
     * Cursor into the validated pass list, used when passes are handed out for ADD_TO_NEW_PRIOPASS
     * orders. It moves forward after each use but stops at the last index, so once the list runs
     * out the last pass is reused. With two passes and three tickets the indexes read are 0, 1, 1.
     * It is never reset between calls on the same instance.
     */
    int countPassList = 0;
    /**
     * A second cursor of the same kind as countPassList. It is used only for per-ticket items with
     * pass type 2 or 3 when isCombiPurchased holds, so it moves independently of countPassList
     * over the same list.
     */
    int perTicketPassesCount = 0;
    /**
     * Maps every pass number issued to its order data: saved order id, timestamp id, cashier, POS
     * point, time zone, date, amount, payment method, user and shift. Entries pile up across calls
     * on one instance, and a pass number put again replaces its earlier entry.
     */
    HashMap<String, PassesOrderId> orderIdHashMap = new HashMap<>();
    /**
     * Offline overview rows of the current request. The list is recreated at the start of each
     * convertDataToJsonRequest call, and the rows are saved to preferences near its end when the
     * sale is offline.
     */
    ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
    /**
     * Running count of tickets, raised while ticket rows are processed. It is never reset, so a
     * second call on the same instance starts from the first call's total, and that total is what
     * gets stored on the order.
     */
    private long totalTicketCount = 0;
    private boolean getJosnRequestOnly = false;

    /**
     * The activity is kept for the whole life of the object.
     */
    public JsonRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true for pass types 2 and 3, and false for type 1 or any other value. The cart loop
     * uses true to turn off ticket cancellation from the order screen for the whole order.
     */
    private boolean checkPurchasedBarcodeOrQrCode(Ticket ticket) {
        if (ticket.getDetails().getPass_type() == 1) {
            return false;
        } else {
            return ticket.getDetails().getPass_type() == 2 || ticket.getDetails().getPass_type() == 3;
        }
    }

    /**
     * Builds the full request and returns its JSON. A null offlineOrderSavedID makes a new random
     * order id for the current order; a given id is used as it is. In both cases the id's first 13
     * characters are parsed as epoch milliseconds for offline overview dates, so they must be
     * digits. isOffline decides whether overview rows and the offline queue are saved, and
     * reservation slot counts are changed only when it is false. isOrderConfirmedOrUnconfirmed
     * true sends is_confirmed "0" and skips the peak-hour payment update.
     */
    public String convertDataToJsonRequest(boolean isOffline, String offlineOrderSavedID, boolean isOrderConfirmedOrUnconfirmed) {
        if (offlineOrderSavedID == null) {
            // The newly generated id is written onto the current order before it is read back, so
            // the order and the request share the same id.
            OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
            offlineOrderSavedID = OrderHandler.getCurrentOrder().getOrderId();
        }
        // The start time is only logged; together with the end time logged before the return, it
        // shows how long the build took.
        String startTime = String.valueOf(System.currentTimeMillis());
        Log.e("check request start", startTime);
        // Despite its name, this holds the shopping cart's total price. It becomes
        // actual_amount_sale and is the amount stored with every pass in orderIdHashMap.
        double serviceCost = TicketManager.getShoppingCart().getTotalPrice();
        // Per booking reference, maps each combi sub ticket id to its slot and pass details. It is
        // filled in the loop and sent as subticket_details.
        HashMap<String, HashMap<String, RequestModel.ItemReference>> subticketDetailsHashMap = new HashMap<>();
        // Every pass number given to a prepaid entry, in cart order, including "SKIP"
        // placeholders. It is stored on the order as its ticket passes at the very end.
        List<String> subtickets = new ArrayList<>();
        // Per-booking data for printing, collected for every booking whatever its pass handling.
        // It is stored with the request in the offline queue.
        ArrayList<OfflineListData.BookingData> bookingDataList = new ArrayList<>();
        ArrayList<Booking.CombiBarCodes> combiBarcodes = new ArrayList<>();
        // Prices after discount, one per row for combined entries and one per ticket for single
        // entries. They are collected only for ADD_TO_EXISTING_PRIOPASS orders and attached to the
        // card payment details at the end.
        ArrayList<Double> prices = new ArrayList<>();
        ArrayList<Prepaid_Tickets> prepaidTicketsArrayList = new ArrayList<>();
        bookingOverviewListDataModels = new ArrayList<>();
        // May be null when no POS point was saved. The shift id and peak-hour blocks check for
        // null, but every pass entry and the POS point fields read it directly, so tickets can
        // only be processed with a POS point saved.
        SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // Because && binds tighter than ||, this is true when the cashier setting exists and its
        // scan-per-ticket flag equals TAG_SUCCESS, or whenever AppUtil.isHostApp() is true. It
        // decides the combi flag of ADD_TO_NEW_PRIOPASS tickets and which pass cursor per-ticket
        // items with pass types 2 and 3 use.
        boolean isCombiPurchased = UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS
                || AppUtil.isHostApp();

        paymentMethodType = OrderHandler.getPaymentMethod();
        // a pass activation method overrides the chosen payment method; terminal "4" turns card payments into type 4
        if (OrderHandler.getCurrentOrder().getValidatePass() != null) {
            if (OrderHandler.getCurrentOrder().getValidatePass().getActivation_method() != null
                    && !OrderHandler.getCurrentOrder().getValidatePass().getActivation_method().isEmpty()) {
                // Integer.parseInt throws on an activation method that is not a whole number, so
                // the string must hold digits only.
                paymentMethodType = Integer.parseInt(OrderHandler.getCurrentOrder().getValidatePass().getActivation_method());
            } else if (paymentMethodType == 1) {
                PaymentTerminal currentPaymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (currentPaymentTerminal != null && currentPaymentTerminal.getId().equalsIgnoreCase("4")) {
                    paymentMethodType = 4;
                }
            }
        } else if (paymentMethodType == 1) {
            PaymentTerminal currentPaymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
            if (currentPaymentTerminal != null && currentPaymentTerminal.getId().equalsIgnoreCase("4")) {
                paymentMethodType = 4;
            }
        }

        // The cart's combi discount total. Only a value above zero lets rows with their own combi
        // amount get discounted in the loop.
        double discountApplied = TicketManager.getShoppingCart().getCombiDiscount();
        // Read once. Only ADD_TO_EXISTING_PRIOPASS makes the loop record prices, and a null type
        // records none.
        TicketTypeChooser.TicketType ticketType = OrderHandler.getCurrentOrder().getTicketType();
        RequestModel requestModel = new RequestModel();
        // actual_amount_sale is the cart total before the service cost and combi discount
        // arithmetic used for total_amount further down.
        requestModel.setActual_amount_sale(serviceCost);
        requestModel.setExtra_note(OrderHandler.getCurrentOrder().getCustomer().getExtra_note());

        if (AppUtil.isHostApp()) {
            // Guest details are copied per scanned pass under the same keys as
            // OrderHandler.scannedPassWithGuestDetails, so the server can match each guest to a
            // pass.
            HashMap<String, HostAppGuestDetailsModel> hostAppGuestDetailsModelHashMap = new HashMap<>();
            for (Map.Entry<String, HostAppGuestOrderModel> stringHostAppGuestOrderModelEntry : OrderHandler.scannedPassWithGuestDetails.entrySet()) {
                hostAppGuestDetailsModelHashMap.put(stringHostAppGuestOrderModelEntry.getKey(), stringHostAppGuestOrderModelEntry.getValue().getGuest_details());
            }
            requestModel.setGuest_details(hostAppGuestDetailsModelHashMap);
        }

        // Method 9 sends the order's single split payment as a one-element list. Every other
        // method sends an empty list rather than null, so Gson still writes the field.
        if (paymentMethodType == 9) {
            ArrayList<SplitPayment> splitPayments = new ArrayList<>();
            splitPayments.add(OrderHandler.getCurrentOrder().getSplitPayment());
            requestModel.setSplit_payment(splitPayments);
        } else {
            requestModel.setSplit_payment(new ArrayList<>());
        }
        // The default supplier cashier falls back to 0 when the user, the distributor data or the
        // cashier setting is missing.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            requestModel.setDefault_supplier_cashier(UserManager.getUser().getDistributorData().getCashierSetting().getDefault_supplier_cashier());
        } else {
            requestModel.setDefault_supplier_cashier(0L);
        }
        // The visitor group number is the saved order id, the same id used for the offline
        // overview rows and in every PassesOrderId.
        requestModel.setVisitor_group_no("" + offlineOrderSavedID);
        // A new sale is always sent as not cancelled.
        requestModel.setIs_cancelled("0");
        // The shift id is set only when a POS point is selected, as in the peak-hour block below.
        if (selectedPosPoint != null) {
            requestModel.setShift_id(selectedPosPoint.getShiftId());
        }
        // Without a partner, all four partner and group fields go out as empty strings instead of
        // being left out.
        if (OrderHandler.getCurrentOrder().getPartner() == null) {
            requestModel.setDistributor_partner_id("");
            requestModel.setDistributor_partner_name("");
            requestModel.setGroup_id("");
            requestModel.setGroup_name("");
        } else {
            requestModel.setDistributor_partner_id(String.valueOf(OrderHandler.getCurrentOrder().getPartner().getPartner_id()));
            requestModel.setDistributor_partner_name(OrderHandler.getCurrentOrder().getPartner().getPartner_name());
            requestModel.setGroup_id(String.valueOf(OrderHandler.getCurrentOrder().getPartner().getGroup_id()));
            requestModel.setGroup_name(OrderHandler.getCurrentOrder().getPartner().getGroup_name());
        }
        // add_to_new_priopass is "1" only for ADD_TO_NEW_PRIOPASS, and is_existing_pass further
        // down is "1" only for ADD_TO_EXISTING_PRIOPASS, so at most one of them is set.
        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
            requestModel.setAdd_to_new_priopass("1");
        } else {
            requestModel.setAdd_to_new_priopass("0");
        }
        // The flag is inverted in the request: true sends is_confirmed "0" and false sends "1".
        if (isOrderConfirmedOrUnconfirmed) {
            requestModel.setIs_confirmed("0");
        } else {
            requestModel.setIs_confirmed("1");
        }
        // Reads static voucher-exception state kept on the scanner screen class. When it is set,
        // the scanned voucher is sent as the exception code, and an empty string is sent
        // otherwise.
        if (PrioScannerFragment.VoucherException.voucherException) {
            requestModel.setVoucher_exception_code(PrioScannerFragment.VoucherException.scannedVoucher);
        } else {
            requestModel.setVoucher_exception_code("");
        }

        // Card method 1 is mapped to a terminal-specific type. If card details exist with empty
        // encrypted data, or NI details exist, the current terminal's name picks
        // ADYEN_PAYMENT_DEBIT or NETWORK_INTERNATIONAL_DEBIT, and any other terminal gives 0. With
        // neither of those, ADYEN_PAYMENT_DEBIT is sent. Types 4 and NETWORK_INTERNATIONAL_DEBIT
        // pass through unchanged, and every other method sends 0.
        if (paymentMethodType == 1) {
            if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                    requestModel.setPayment_type(OrderHandler.ADYEN_PAYMENT_DEBIT);
                } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                    requestModel.setPayment_type(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                } else {
                    requestModel.setPayment_type(0);
                }
            } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                    requestModel.setPayment_type(OrderHandler.ADYEN_PAYMENT_DEBIT);
                } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                    requestModel.setPayment_type(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                } else {
                    requestModel.setPayment_type(0);
                }
            } else {
                requestModel.setPayment_type(OrderHandler.ADYEN_PAYMENT_DEBIT);
            }

        } else if (paymentMethodType == 4) {

            requestModel.setPayment_type(paymentMethodType);
        } else if (paymentMethodType == OrderHandler.NETWORK_INTERNATIONAL_DEBIT) {

            requestModel.setPayment_type(paymentMethodType);
        } else {
            requestModel.setPayment_type(0);
        }

        /**cashier discount*/
        if (TicketManager.getShoppingCart().isDiscountApplied()) {
            requestModel.setIs_discount_code(1);
            // Discount type 2 gets a fixed-amount label and any other type a percentage label. A
            // label "Staff" gives "Fixed Staff Discount" for type 2, and with a discount of 10.0
            // gives "Staff Discount 10.0%" for other types. An empty label falls back to the
            // generic cashier wording.
            if (TicketManager.getShoppingCart().getDiscountType() == 2) {
                if (!TicketManager.getShoppingCart().getCashierDiscountLabel().isEmpty()) {
                    requestModel.setDiscount_value("Fixed " + TicketManager.getShoppingCart().getCashierDiscountLabel() + " Discount");
                } else {
                    requestModel.setDiscount_value("Fixed Cashier Discount");
                }
            } else {
                if (!TicketManager.getShoppingCart().getCashierDiscountLabel().isEmpty()) {
                    requestModel.setDiscount_value(TicketManager.getShoppingCart().getCashierDiscountLabel() + " Discount " + TicketManager.getShoppingCart().getCashierDiscount() + "%");
                } else {
                    requestModel.setDiscount_value("Cashier Discount " + TicketManager.getShoppingCart().getCashierDiscount() + "%");
                }
            }
            // The amount sent is the raw cashier discount value, the same number the label shows.
            // It is read as a fixed amount or a percentage according to discount_type.
            requestModel.setDiscount_amount(TicketManager.getShoppingCart().getCashierDiscount());
            requestModel.setDiscount_type(TicketManager.getShoppingCart().getDiscountType());

        } else {

            // Without a cashier discount all four fields are still sent, with zero values and a
            // fixed label.
            requestModel.setIs_discount_code(0);
            requestModel.setDiscount_value("No Cashier Discount");
            requestModel.setDiscount_amount(0.0);
            requestModel.setDiscount_type(0);
        }

        // A second id: the current time in milliseconds as text. It is separate from the saved
        // order id and stored in every PassesOrderId built below.
        String orderId = String.valueOf(System.currentTimeMillis());
        // The booking time is sent in GMT, with the device's time zone id alongside it so the
        // server can place it locally.
        String currentDate = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();
        requestModel.setBooking_date_time(currentDate);
        requestModel.setTime_zone(LocaleUtil.getTimeZoneId());
        requestModel.setDevice_type("android");
        // Simple POS distributors send update_cashier_register "0"; every other POS type sends
        // "1".
        if (UserManager.getUser().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE) {
            requestModel.setUpdate_cashier_register("0");
        } else {
            requestModel.setUpdate_cashier_register("1");
        }
        requestModel.setChannel_type("10");
        // Only method 3 sends the customer reference as room number; all other methods send an
        // empty string.
        if (paymentMethodType == 3) {
            requestModel.setRoom_no(OrderHandler.getCurrentOrder().getCustomer().getReference());
        } else {

            requestModel.setRoom_no("");
        }
        // total_amount is the cart price plus the service cost minus the combi discount. The
        // service cost is included only when it is above zero. A cart of 50, a service cost of 2.5
        // and a combi discount of 5 give "47.5".
        if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
            double amountAllTickets = OrderHandler.getCurrentOrder().getItems().getCartPrice() + OrderHandler.getCurrentOrder().getItems().getServiceCost();
            double discount = OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice();

            requestModel.setTotal_amount("" + (amountAllTickets - discount));
        } else {
            double amountAllTickets = OrderHandler.getCurrentOrder().getItems().getCartPrice();
            double discount = OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice();

            requestModel.setTotal_amount("" + (amountAllTickets - discount));
        }

        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS) {
            requestModel.setIs_existing_pass("1");
        } else {
            requestModel.setIs_existing_pass("0");
        }
        requestModel.setUse_elo_system("1");

        // Methods 10 and 19 mark the sale as a voucher sale; all others send "0".
        if (paymentMethodType == 10 || paymentMethodType == 19) {
            requestModel.setIs_voucher("1");
        } else {
            requestModel.setIs_voucher("0");
        }


        RequestModel.DeviceDetails details = new RequestModel.DeviceDetails();
        // The machine id is the secure Android id with any dots removed. The model name and SDK
        // level come from Build.
        details.setMachine_id(Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
        details.setApp_version("20.0.6");
        details.setDevice_name(Build.MODEL);
        details.setOS_version(String.valueOf(Build.VERSION.SDK_INT));
        requestModel.setDevice_details(details);

        // The five POS point fields are filled when the user has any POS point settings. They are
        // then read from the selected POS point without a null check, so one must be saved.
        // Otherwise all five go out as empty strings.
        if (UserManager.getUser() != null && UserManager.getUser().getPosPointSettingList() != null && UserManager.getUser().getPosPointSettingList().size() > 0) {
            requestModel.setGet_pos_point_id("" + selectedPosPoint.getPosPointSettings().getPos_point_id());
            requestModel.setAuto_print_ticket("" + selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket());
            requestModel.setAuto_print_receipt("" + selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt());
            requestModel.setGet_location_code(selectedPosPoint.getPosPointSettings().getLocation_code());
            requestModel.setPos_point_name(selectedPosPoint.getPosPointSettings().getPos_point_name());
        } else {
            requestModel.setGet_pos_point_id("");
            requestModel.setAuto_print_ticket("");
            requestModel.setAuto_print_receipt("");
            requestModel.setGet_location_code("");
            requestModel.setPos_point_name("");
        }
        // Both payment detail objects are read once here and attached after the loop, when the
        // collected prices are added to the card details.
        AdyenDetails adyenDetails = OrderHandler.getCurrentOrder().getAdyenDetails();
        NIPaymentDetails niPaymentDetails = OrderHandler.getCurrentOrder().getNiPaymentDetails();

        //Customer Details
        if (!OrderHandler.getCurrentOrder().getCustomer().getGuideName().isEmpty()) {
            // The cashier reference prefers the guide: the name alone when there is no code, or
            // "name - code" when there is one, for example "X - 7". Without a guide name, the
            // customer reference is used.
            if (OrderHandler.getCurrentOrder().getCustomer().getGuideCode().isEmpty()) {
                requestModel.setCashier_reference_no(OrderHandler.getCurrentOrder().getCustomer().getGuideName());
            } else {

                requestModel.setCashier_reference_no(OrderHandler.getCurrentOrder().getCustomer().getGuideName() + " - " + OrderHandler.getCurrentOrder().getCustomer().getGuideCode());
            }
        } else {
            requestModel.setCashier_reference_no("" + OrderHandler.getCurrentOrder().getCustomer().getReference());
        }

        // Unlike the default supplier cashier above, the cashier code is read without null checks,
        // so the user's cashier setting must exist at this point.
        requestModel.setGet_cashier_code(UserManager.getUser().getDistributorData().getCashierSetting().getCashier_code());
        requestModel.setGet_id("" + UserManager.getUser().getCashierId());
        requestModel.setCashier_name("" + UserManager.getUser().getDisplayName());
        Distributor.DistributorDetail distributorDetail = UserManager.getUser().getDistributorDetail();

        // The distributor's id is sent as hotel_id, and the same id is repeated as hotel_id on
        // every prepaid entry.
        requestModel.setHotel_id("" + distributorDetail.getId());
        // The six offline barcode counters are always sent as "0" from this path.
        requestModel.setOffline_riplay_child_barcode_count("0");
        requestModel.setOffline_riplay_adult_barcode_count("0");
        requestModel.setOffline_rijksmuseum_child_barcode_count("0");
        requestModel.setOffline_rijksmuseum_adult_barcode_count("0");
        requestModel.setOffline_keukenhof_adult_barcode_count("0");
        requestModel.setOffline_keukenhof_child_barcode_count("0");
        requestModel.setOnline_type("1");
        requestModel.setPartner_name("");
        requestModel.setReseller_id(UserManager.getUser().getDistributorSettings().getReseller_id());
        // From here on the validated pass is read without a null check, so the order must carry
        // one even though the method-override block above allows it to be null. Its pass number
        // list is sent as pass_json.
        requestModel.setPass_json(OrderHandler.getCurrentOrder().getValidatePass().getPassNo());
        requestModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
        requestModel.setBooking_name((OrderHandler.getCurrentOrder().getCustomer().getName()));
        // The change is taken from the order's payment and sent as text.
        requestModel.setChange("" + OrderHandler.getCurrentOrder().getPayment().getChange());

        requestModel.setService_cost_amount("" + UserManager.getUser().getDistributorSettings().getService_cost_amount());
        requestModel.setService_cost_tax("" + UserManager.getUser().getDistributorSettings().getService_cost_tax());
        requestModel.setService_cost_type("" + UserManager.getUser().getDistributorSettings().getService_cost_type());

        // The server receives the effective method, after any activation override or terminal
        // mapping, not the order's original choice.
        requestModel.setPayment_method("" + paymentMethodType);
        // ADD_TO_EXISTING_PRIOPASS orders always send is_prioticket "1"; other orders copy the
        // validated pass's own value.
        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS) {
            requestModel.setIs_prioticket("1");
        } else {
            requestModel.setIs_prioticket(OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket());
        }

        // Recreated for every request, so options from an earlier call on the same instance are
        // not sent again.
        extraOptionRequest = new HashMap<>();
        // Counts the prepaid entries built: one per combined booking, or one per ticket otherwise.
        // It is sent as offline_pass_count.
        int prepaidTicketCount = 0;
        // Starts at 1 and drops to 0 for good once any booking is a third-party ticket or has pass
        // type 2 or 3. At the end, 0 blocks ticket cancellation from the order screen.
        int findItemRemovel = 1;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            // Each booking is taken by index from a fresh array of the cart map's values, so
            // bookings are handled in the map's value order.
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            OfflineListData.BookingData bookingDataToprint = new OfflineListData.BookingData();
            bookingDataToprint.setBookingDetails(booking.getBookingType().getBookingDetails());
            bookingDataToprint.setTicketExtraOptions(booking.getPer_ticket_extra_options());
            bookingDataToprint.setBookingId(booking.getDistributorReference());
            bookingDataToprint.setTicketId(booking.getTicket().getTicket_id());
            bookingDataToprint.setMuseumId(booking.getTicket().getDetails().getMuseum_id());
            bookingDataToprint.setResellerId(booking.getTicket().getDetails().getReseller_id());
            bookingDataList.add(bookingDataToprint);
            // A third-party ticket always sets the flag to 0. Otherwise the ternary sets 0 for
            // barcode or QR pass types and keeps the current value, so an earlier 0 is never
            // undone.
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                findItemRemovel = 0;
            } else {
                findItemRemovel = (checkPurchasedBarcodeOrQrCode(booking.getTicket()) ? 0 : findItemRemovel);
            }
            // Adds this booking's counted options to the request-wide map before any prepaid entry
            // is built; entries only record whether options exist.
            prepairExtraOptionHashMap(booking);
            // The combi barcodes of all bookings are merged into one flat list for the request.
            combiBarcodes.addAll(booking.getCombi_barcodes());

            // is_combi_ticket is decided in layers, each able to override the one before: first
            // the new-pass rule here, then sub type 1 forces 0, then a combi product's pass
            // allocation type sets it again. For example, a new-pass order with isCombiPurchased
            // false sets 1, but allocation type 3 then sets it back to 0.
            if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {

                if (isCombiPurchased) {
                    booking.getTicket().setIs_combi_ticket(0);
                } else {
                    booking.getTicket().setIs_combi_ticket(1);
                }
            }
            if (booking.getTicket().getDetails().getTicket_sub_type() == 1) {
                booking.getTicket().setIs_combi_ticket(0L);
            }

            // Set only for combi products with allocation types 2, 5 or 6. It forces one combined
            // entry whatever the other conditions say.
            boolean isCombiForcedByAllocation = false;

            if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                switch (booking.getTicket().getDetails().getPass_allocation_type()) {
                    case 1:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 2:
                        isCombiForcedByAllocation = true;
                        booking.getTicket().setIs_combi_ticket(1);
                        break;
                    case 3:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 4:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 5:
                        booking.getTicket().setIs_combi_ticket(1);

                        isCombiForcedByAllocation = true;
                        break;
                    case 6:
                        booking.getTicket().setIs_combi_ticket(1);

                        isCombiForcedByAllocation = true;
                        break;
                    case 7:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                }

            }
            // True builds one prepaid entry for the whole booking; false builds one per ticket. It
            // holds in three cases: for new-pass orders when isCombiPurchased is false; for
            // combi-flagged tickets with pass type 1 whose reservation kind allows combi tickets;
            // or when the allocation type forced it. For example, is_combi 1, pass type 1,
            // is_reservation 0 and booking combi allowed 1 give true.
            boolean isCheckCombiTicket = ((OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS && !isCombiPurchased)
                    || (booking.getTicket().getIs_combi_ticket() == 1L
                    && booking.getTicket().getDetails().getPass_type() == 1
                    && ((booking.getTicket().getDetails().getIs_reservation() == 1
                    && booking.getTicket().getDetails().getIs_combi_ticket_allowed() == 1)
                    || (booking.getTicket().getDetails().getIs_reservation() == 0
                    && booking.getTicket().getDetails().getIs_booking_combi_ticket_allowed() == 1)))
                    || isCombiForcedByAllocation);
            if (isCheckCombiTicket) {
                // one prepaid ticket with one pass for the whole booking
                Prepaid_Tickets prepaid_tickets = new Prepaid_Tickets();
                prepaid_tickets.setProduct_type(String.valueOf(booking.getTicket().getDetails().getProduct_type()));
                prepaid_tickets.setBooking_reference(booking.getDistributorReference());
                // The entry only records whether any extra option is counted; the options
                // themselves travel in extra_options_per_ticket.
                prepaid_tickets.setExtraOptions(checkExtraOptionExists(booking));
                prepaid_tickets.setPass_allocation_type(booking.getTicket().getDetails().getPass_allocation_type());
                prepaid_tickets.setReseller_id(booking.getTicket().getDetails().getReseller_id());
                prepaid_tickets.setCapacity_type(booking.getTicket().getDetails().getCapacity_type());
                // Bookings made online carry their unique booking id; offline ones send an empty
                // string.
                if (booking.isBookingNetworkStatusOnline()) {

                    prepaid_tickets.setBooking_id(booking.getBooking_Unique_id());
                } else {

                    prepaid_tickets.setBooking_id("");
                }
                // Combi products are always sent as cluster tickets; other products send the
                // ticket's own cluster flag.
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                    prepaid_tickets.setIs_cluster_ticket(1L);
                } else {
                    prepaid_tickets.setIs_cluster_ticket(booking.getTicket().getIs_cluster_ticket());
                }

                // The parent id is the booking's immediate cluster parent. Its title comes from
                // the ticket map if the parent is there, otherwise from the sub-cluster map,
                // otherwise it is empty.
                prepaid_tickets.setParent_product_id(String.valueOf(booking.getImmediateClusterParentID()));
                prepaid_tickets.setItem_reference(booking.getDistributorReference());
                Ticket clusterParentTicket = TicketManager.getTicketMap().get(booking.getImmediateClusterParentID());


                if (clusterParentTicket != null && clusterParentTicket.getDetails() != null) {

                    prepaid_tickets.setParent_product_title(clusterParentTicket.getDetails().getTitle());
                } else {

                    SubClusterTickets subClusterTickets = TicketManager.getSubClusterTicketsLinkedHashMap().get(booking.getImmediateClusterParentID());
                    if (subClusterTickets != null) {
                        prepaid_tickets.setParent_product_title(subClusterTickets.getTitle());
                    } else {
                        prepaid_tickets.setParent_product_title("");

                    }
                }

                // Third-party details and the reference id are sent only for third-party tickets;
                // others send an empty map and "0".
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    prepaid_tickets.setThird_party_details(booking.getTicket().getDetails().getThird_party_details());

                } else {
                    prepaid_tickets.setThird_party_details(new HashMap<>());
                }


                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    prepaid_tickets.setReference_id(booking.getReference_id());

                } else {
                    prepaid_tickets.setReference_id("0");
                }

                // A separate third_party flag drives is_iticket_product, independent of the
                // third_party_ticket flag checked above.
                if (booking.getTicket().getDetails().getThird_party() == 1) {
                    prepaid_tickets.setIs_iticket_product("1");
                } else {
                    prepaid_tickets.setIs_iticket_product("0");
                }

                // Only pass type 2 is marked as barcode; types 1 and 3 send "0".
                if (booking.getTicket().getDetails().getPass_type() == 2) {
                    prepaid_tickets.setIs_barcode("1");
                } else {
                    prepaid_tickets.setIs_barcode("0");
                }
                // toString is called on the venue name, so every ticket's details must carry one.
                prepaid_tickets.setCompany(booking.getTicket().getDetails().getVenue_name().toString());
                prepaid_tickets.setPick_up_location("");

                // Sends the combi flag as finally decided by the layered rules above.
                prepaid_tickets.setIs_combi_ticket("" + booking.getTicket().getIs_combi_ticket());

                // add_to_existing carries the validated pass's is_prioticket value, not the
                // order's ticket type.
                prepaid_tickets.setAdd_to_existing(OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket());
                prepaid_tickets.setPass_type("" + booking.getTicket().getDetails().getPass_type());
                // Set to "0" on the entry itself; per-row combi amounts go into each ticket type
                // below.
                prepaid_tickets.setCombi_discount_amount_per_ticket("0");
                prepaid_tickets.setHotel_name(UserManager.getUser().getDistributorDetail().getName());
                prepaid_tickets.setHotel_id("" + UserManager.getUser().getDistributorDetail().getId());
                prepaid_tickets.setMuseum_id("" + booking.getTicket().getDetails().getMuseum_id());
                prepaid_tickets.setTicket_id(booking.getTicket().getTicket_id().toString());
                // The entry's schedule id and its price fields come from the first ticket type
                // detail of the ticket, not from the booked rows, so a combined entry shows one
                // price for all rows.
                prepaid_tickets.setTicket_price_schedule_id("" + booking.getTicket().getDetails().getTicket_type_details().get(0).getTps_id());
                prepaid_tickets.setTitle(booking.getTicket().getDetails().getTitle());
                // "SKIP" is what the entry carries when the validated pass has is_prioticket "1":
                // the first validated pass goes onto the first row, but the entry gets "SKIP".
                // Third-party tickets use the booking's combi pass. ADD_TO_NEW_PRIOPASS orders
                // take the next validated pass through countPassList. Any other order gets a newly
                // generated pass.
                String passNumber = "SKIP";
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {

                    passNumber = booking.getCombiPass();
                    // Every pass choice is also written onto the first booking row, because the
                    // printing data and overview rows read passes from the rows.
                    booking.getBookingType().getBookingDetails().get(0).setPass_number(booking.getCombiPass());
                } else {
                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                        booking.getBookingType().getBookingDetails().get(0).setPass_number(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                    } else {
                        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                            passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                            // The cursor stops at the last index, so more combined bookings than
                            // validated passes all get the last pass.
                            if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                countPassList += 1;
                            }
                            booking.getBookingType().getBookingDetails().get(0).setPass_number(passNumber);
                        } else {
                            passNumber = genratePassNumber();
                            booking.getBookingType().getBookingDetails().get(0).setPass_number(passNumber);
                        }

                    }
                }
                prepaid_tickets.setPassNo(passNumber);
                // Every pass, "SKIP" included, is added to the order's pass list and to
                // orderIdHashMap. Repeated "SKIP" keys overwrite each other in the map.
                subtickets.add(passNumber);
                orderIdHashMap.put(passNumber, new PassesOrderId(
                        offlineOrderSavedID,
                        orderId,
                        UserManager.getUser().getCashierId(),
                        selectedPosPoint.getPosPointSettings().getPos_point_id(),
                        LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                        serviceCost,
                        paymentMethodType,
                        UserManager.getUser().getUserID(),
                        selectedPosPoint.getShiftId()));

                // The entry's age range and ticket type come from its first booking row.
                prepaid_tickets.setAgerange(booking.getBookingType().getBookingDetails().get(0).getAge_range() + "");
                prepaid_tickets.setTicket_type(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(0).getTicketType(), booking.getBookingType().getBookingDetails().get(0).getTicket_type_label()));
                prepaid_tickets.setOriginalPrice(booking.getTicket().getDetails().getTicket_type_details().get(0).getPrice() + "");
                prepaid_tickets.setPrice(booking.getTicket().getDetails().getTicket_type_details().get(0).getPrice() + "");
                prepaid_tickets.setTax(booking.getTicket().getDetails().getTax() + "");
                prepaid_tickets.setNet_price(booking.getTicket().getDetails().getTicket_type_details().get(0).getNet_price() + "");
                prepaid_tickets.setIs_reservation(booking.getTicket().getDetails().getIs_reservation() + "");
                prepaid_tickets.setSelected_date(booking.getSelectedDate() + "");
                // Slot type and times come from the last selected slot only for reservation
                // tickets; non-reservation entries send empty strings.
                if (booking.getTicket().getDetails().getIs_reservation() == 1) {

                    prepaid_tickets.setSlot_type(booking.getLastTimeSlotSelected().getType());
                    prepaid_tickets.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
                    prepaid_tickets.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
                } else {
                    prepaid_tickets.setSlot_type("");
                    prepaid_tickets.setFrom_time("");
                    prepaid_tickets.setTo_time("");
                }
                prepaid_tickets.setDescription(booking.getTicket().getDetails().getShort_description() + "");
                prepaid_tickets.setGuest_notification(booking.getTicket().getDetails().getGuest_notification());
                // The ticket types list gets one element per row with a count above 0, and
                // type_details collects the passes per schedule id for combi products.
                ArrayList<Ticket_Types> ticketTypes = new ArrayList<>();

                HashMap<String, RequestModel.TypeDetail> type_details = new HashMap<>();
                double bookingAmount = 0;

                // Per-booking accumulators: the total quantity, whether any counted row applies
                // service tax, and whether any row got a combi discount.
                long totalAllTicketQuantity = 0;
                boolean checkApplyTax = false;
                int isCombiDiscount = 0;
                // Rows with a count of 0 add no ticket type, price or passes, but still get the
                // pass number written at the end of the loop.
                for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                    if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                        // Adds the row's count once to the request-wide ticket total.
                        totalTicketCount += booking.getBookingType().getBookingDetails().get(j).getCount();
                        if (booking.getBookingType().getBookingDetails().get(j).getApply_service_tax() == 1) {
                            checkApplyTax = true;
                        }
                        double combiDiscountperTicket = 0;
                        // A row is discounted only when the cart has a combi discount, the ticket
                        // accepts combi discounts and the row has its own combi amount.
                        // getCombiDiscountPerTicket then returns the whole discount for the row,
                        // capped by the number of tickets in other bookings: 5 tickets here, 3
                        // elsewhere and 2.0 each give 6.0.
                        if (discountApplied > 0 && booking.getTicket().getIs_combi_discount() == 1 && booking.getBookingType().getBookingDetails().get(j).getCombi_discount() > 0) {
                            combiDiscountperTicket = getCombiDiscountPerTicket(booking.getDistributorReference(), booking.getBookingType().getBookingDetails().get(j).getCount(), booking.getBookingType().getBookingDetails().get(j).getCombi_discount());
                            isCombiDiscount = 1;
                        }
                        Ticket_Types ticketTypeRequest = new Ticket_Types();
                        ticketTypeRequest.setTicket_price_schedule_id("" + booking.getBookingType().getBookingDetails().get(j).getTps_id());
                        ticketTypeRequest.setType(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(j).getTicketType(), booking.getBookingType().getBookingDetails().get(j).getTicket_type_label()));
                        // The ticket type is parsed to a long from its text form, so it must be
                        // numeric.
                        ticketTypeRequest.setTicket_type(Long.parseLong(booking.getBookingType().getBookingDetails().get(j).getTicketType().toString()));
                        ticketTypeRequest.setAge_group("" + booking.getBookingType().getBookingDetails().get(j).getAge_range());
                        ticketTypeRequest.setCount("" + booking.getBookingType().getBookingDetails().get(j).getCount());


                        totalAllTicketQuantity += booking.getBookingType().getBookingDetails().get(j).getCount();
                        // Only ADD_TO_EXISTING_PRIOPASS orders collect prices; other types and a
                        // null type leave the list unchanged.
                        if (ticketType != null) {
                            switch (ticketType) {
                                case ADD_TO_EXISTING_PRIOPASS:
                                    Double price = booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount();
                                    prices.add(price);
                                    break;
                            }
                        }
                        ticketTypeRequest.setTotal_combi_discount(combiDiscountperTicket + "");
                        // The ticket type price takes the per-ticket combi amount off once: a
                        // price of 10 with a combi amount of 2 is sent as "8.0".
                        if (combiDiscountperTicket > 0) {
                            double pricebeforeDiscount = booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount();
                            double combiAmount = booking.getBookingType().getBookingDetails().get(j).getCombi_discount();
                            ticketTypeRequest.setPrice("" + (pricebeforeDiscount - combiAmount));
                        } else {

                            ticketTypeRequest.setPrice("" + booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount());
                        }

                        ticketTypeRequest.setNet_price("" + booking.getBookingType().getBookingDetails().get(j).getNet_price());
                        ticketTypeRequest.setTax("" + booking.getBookingType().getBookingDetails().get(j).getTax());
                        ticketTypeRequest.setOriginalPrice("" + booking.getBookingType().getBookingDetails().get(j).getOriginal_price());
                        // Sent as count times the per-ticket combi amount whenever the cart has
                        // any combi discount, including rows that got no discount above.
                        if (discountApplied > 0) {
                            ticketTypeRequest.setCombi_discount_amount_per_ticket("" + (booking.getBookingType().getBookingDetails().get(j).getCount() * booking.getBookingType().getBookingDetails().get(j).getCombi_discount()));
                        } else {

                            ticketTypeRequest.setCombi_discount_amount_per_ticket("0");
                        }
                        /**Cart Combi discount*/
                        prepaid_tickets.setCombi_discount_gross_amount("" + booking.getBookingType().getBookingDetails().get(j).getCombi_discount());

                        /**cashier Discount Details*/
                        ticketTypeRequest.setApply_service_tax("" + booking.getBookingType().getBookingDetails().get(j).getApply_service_tax());
                        ticketTypeRequest.setDiscounttype("" + booking.getBookingType().getBookingDetails().get(j).getDiscount_type());
                        // The cashier discount of the row travels as its discount type and gross
                        // amount, both taken directly from the row.
                        ticketTypeRequest.setGross_discount_amount("" + booking.getBookingType().getBookingDetails().get(j).getDiscount());

                        // isCombiDiscount stays 1 once an earlier row of the booking was
                        // discounted, so later rows also send their own combi amount as the gross
                        // amount.
                        if (isCombiDiscount == 1) {
                            ticketTypeRequest.setCombi_discount_gross_amount("" + booking.getBookingType().getBookingDetails().get(j).getCombi_discount());
                        } else {
                            ticketTypeRequest.setCombi_discount_gross_amount("" + 0);
                        }

                        // On a combined entry the cashier discount carries the row's full
                        // discounted count as its quantity.
                        if (booking.getBookingType().getBookingDetails().get(j).getDiscountcount() > 0) {
                            Ticket_Types.CashierDiscount cashierDiscount = new Ticket_Types.CashierDiscount();
                            cashierDiscount.setQuantity(booking.getBookingType().getBookingDetails().get(j).getDiscountcount());
                            ticketTypeRequest.setCashier_discount(cashierDiscount);
                        }
                        ticketTypeRequest.setStart_date(booking.getBookingType().getBookingDetails().get(j).getStart_date());
                        ticketTypeRequest.setEnd_date(booking.getBookingType().getBookingDetails().get(j).getEnd_date());
                        ticketTypeRequest.setPax(booking.getBookingType().getBookingDetails().get(j).getPax());
                        ticketTypeRequest.setCapacity(booking.getBookingType().getBookingDetails().get(j).getCapacity());
                        ticketTypes.add(ticketTypeRequest);

                        // Reservation rows add their count to the slot's bookings through
                        // updateBooking, which changes nothing when offline.
                        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                            long noReward = booking.getBookingType().getBookingDetails().get(j).getCount();
                            updateBooking(booking, isOffline, noReward);
                        }
                        // The row adds its count times (price after discount minus the row's total
                        // from getCombiDiscountPerTicket). With a price of 10, a count of 2 and a
                        // total of 4.0, it adds 2 × 6 = 12 to the booking amount.
                        double priceTotal = booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount() - combiDiscountperTicket;
                        bookingAmount = bookingAmount + (booking.getBookingType().getBookingDetails().get(j).getCount() * priceTotal);


                        // For combi products, the row's schedule id collects the entry's single
                        // pass once per ticket. Schedule 11 with a count of 3 holds the same pass
                        // three times. An existing key has its list copied and extended.
                        if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                            long tpsId = booking.getBookingType().getBookingDetails().get(j).getTps_id();
                            long ticket_type = Long.parseLong(booking.getBookingType().getBookingDetails().get(j).getTicketType().toString());
                            String agerange = booking.getBookingType().getBookingDetails().get(j).getAge_range();
                            String ticketTypeText = booking.getBookingType().getBookingDetails().get(j).getTicket_type_label();
                            if (type_details.containsKey(String.valueOf(tpsId))) {
                                RequestModel.TypeDetail typeDetail = type_details.get(String.valueOf(tpsId));
                                typeDetail.setTps_id(tpsId);
                                typeDetail.setTicket_type(ticket_type);
                                typeDetail.setAge_range(agerange);
                                typeDetail.setTicket_type_label(ticketTypeText);


                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());
                                for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getCount(); k++) {
                                    passesList.add(prepaid_tickets.getPassNo());
                                }
                                typeDetail.setPasses(passesList);
                                type_details.put(String.valueOf(tpsId), typeDetail);

                            } else {
                                RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                typeDetail.setTps_id(tpsId);
                                typeDetail.setTicket_type(ticket_type);
                                typeDetail.setAge_range(agerange);
                                typeDetail.setTicket_type_label(ticketTypeText);
                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());

                                for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getCount(); k++) {
                                    passesList.add(prepaid_tickets.getPassNo());
                                }
                                typeDetail.setPasses(passesList);
                                type_details.put(String.valueOf(tpsId), typeDetail);
                            }
                        }
                    }
                    // Every row, counted or not, gets its pass number: the first validated pass
                    // when is_prioticket is "1", otherwise the entry's pass number.
                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {

                        booking.getBookingType().getBookingDetails().get(j).setPass_number(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                    } else if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                        booking.getBookingType().getBookingDetails().get(j).setPass_number(passNumber);
                    } else {
                        booking.getBookingType().getBookingDetails().get(j).setPass_number(passNumber);
                    }

                }


                // Combi products with sub ticket models get one parent entry per sub ticket id. A
                // later model with an id already recorded is skipped, so the first one wins.
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && (booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0)) {

                    HashMap<String, RequestModel.ItemReference> parentDetails = new HashMap<>();
                    for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {

                        if (!parentDetails.containsKey(String.valueOf(combiTicketsModel.getTicketID()))) {

                            RequestModel.ItemReference parentBooking = new RequestModel.ItemReference();
                            // Reservation sub tickets send their selected date, formatted in the
                            // distributor's time zone, and their chosen slot; others send empty
                            // strings.
                            if (combiTicketsModel.getReservation() == 1) {

                                parentBooking.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()));
                                parentBooking.setTo_time(combiTicketsModel.getSelectedSlot().getTo_time());
                                parentBooking.setFrom_time(combiTicketsModel.getSelectedSlot().getFrom_time());
                                parentBooking.setSlot_type(combiTicketsModel.getSelectedSlot().getType());
                            } else {
                                parentBooking.setSelected_date("");
                                parentBooking.setTo_time("");
                                parentBooking.setFrom_time("");
                                parentBooking.setSlot_type("");
                            }

                            parentBooking.setTicket_id(combiTicketsModel.getTicketID());
                            // Supplier, title, pass type and notification are filled only when the
                            // ticket map holds the sub ticket; otherwise they stay unset.
                            Ticket parentTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                            if (parentTicket != null && parentTicket.getDetails() != null) {
                                parentBooking.setSupplier_name(parentTicket.getDetails().getVenue_name());
                                parentBooking.setTicket_title(parentTicket.getDetails().getTitle());
                                parentBooking.setPass_type(parentTicket.getDetails().getPass_type());
                                parentBooking.setGuest_notification(parentTicket.getDetails().getGuest_notification());
                            }
                            HashMap<String, RequestModel.TypeDetail> typeDetailsCombiPassParent = new HashMap<>();

                            // Allocation types 2 and 5 pass this booking's type_details map
                            // itself. Type 6 builds copies with one new pass. Any other type
                            // leaves the type details unset.
                            switch (booking.getTicket().getDetails().getPass_allocation_type()) {
                                case 2:

                                    parentBooking.setType_details(type_details);

                                    break;
                                case 5:

                                    parentBooking.setType_details(type_details);

                                    break;
                                case 6:
                                    // every sub ticket gets the same newly generated pass
                                    String passNo = genratePassNumber();
                                    for (Map.Entry<String, RequestModel.TypeDetail> entry : type_details.entrySet()) {
                                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                        List<String> passes = new ArrayList<>();
                                        for (String pass : entry.getValue().getPasses()) {
                                            passes.add(passNo);
                                        }
                                        RequestModel.TypeDetail typeDetail = entry.getValue();
                                        RequestModel.TypeDetail typeDetailTemp = new RequestModel.TypeDetail();
                                        typeDetailTemp.setTps_id(typeDetail.getTps_id());
                                        typeDetailTemp.setTicket_type(typeDetail.getTicket_type());
                                        typeDetailTemp.setAge_range(typeDetail.getAge_range());
                                        typeDetailTemp.setPasses(passes);
                                        typeDetailTemp.setTicket_type_label(typeDetail.getTicket_type_label());
                                        typeDetailsCombiPassParent.put(entry.getKey(), typeDetailTemp);

                                    }

                                    parentBooking.setType_details(typeDetailsCombiPassParent);


                                    break;
                            }


                            // The first model of each sub ticket id decides its parent entry;
                            // later duplicates are skipped by the check above.
                            parentDetails.put(String.valueOf(combiTicketsModel.getTicketID()), parentBooking);

                        }


                    }

                    // Keyed by booking reference, so a second booking with the same reference
                    // replaces the first one's map.
                    String sb = booking.getDistributorReference();
                    subticketDetailsHashMap.put(sb, parentDetails);
                }


                // Offline sales also build an overview row, which is saved under its sale day
                // after the JSON exists.
                if (isOffline) {
                    BookingOverviewListDataModel bookingOverviewListDataModel = new BookingOverviewListDataModel();
                    // The row amount is the discounted ticket total plus all counted extra options
                    // of the booking.
                    bookingOverviewListDataModel.setAmount(bookingAmount + checkExtraOptionAmount(booking));
                    bookingOverviewListDataModel.setQuantity(totalAllTicketQuantity);
                    // The booking time comes from the first 13 characters of the saved order id,
                    // read as epoch milliseconds and formatted with DEFAULT_DATE_TIME_FORMAT.
                    bookingOverviewListDataModel.setBooking_date_time(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_TIME_FORMAT));
                    bookingOverviewListDataModel.setReference(OrderHandler.getCurrentOrder().getCustomer().getReference());
                    bookingOverviewListDataModel.setBooking_name(OrderHandler.getCurrentOrder().getCustomer().getName());
                    // A new row starts with no cancelled tickets and status 1.
                    bookingOverviewListDataModel.setCancelled_tickets(0L);
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        bookingOverviewListDataModel.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
                        bookingOverviewListDataModel.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
                        bookingOverviewListDataModel.setIs_reservation(1L);
                        bookingOverviewListDataModel.setReservation_date(booking.getSelectedDate());
                    } else {
                        bookingOverviewListDataModel.setFrom_time("");
                        bookingOverviewListDataModel.setTo_time("");
                        bookingOverviewListDataModel.setIs_reservation(0L);
                        bookingOverviewListDataModel.setReservation_date("");
                    }
                    bookingOverviewListDataModel.setTicket_id(booking.getTicket().getTicket_id());
                    bookingOverviewListDataModel.setOffline(true);
                    bookingOverviewListDataModel.setTicket_title(booking.getTicket().getDetails().getTitle());
                    bookingOverviewListDataModel.setMuseum(booking.getTicket().getDetails().getVenue_name());
                    bookingOverviewListDataModel.setPayment_method(paymentMethodType);
                    bookingOverviewListDataModel.setOrder_id(offlineOrderSavedID);
                    bookingOverviewListDataModel.setStatus(1);
                    bookingOverviewListDataModel.setTimezone(1);
                    bookingOverviewListDataModel.setMuseum_id(booking.getTicket().getDetails().getMuseum_id());
                    bookingOverviewListDataModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
                    bookingOverviewListDataModel.setTimezone(1);
                    // The overview keeps the live row list and extra options of the booking,
                    // including the pass numbers written onto the rows above.
                    bookingOverviewListDataModel.setBookingDetails(booking.getBookingType().getBookingDetails());
                    bookingOverviewListDataModel.setTicketExtraOptions(booking.getPer_ticket_extra_options());
                    bookingOverviewListDataModels.add(bookingOverviewListDataModel);

                }

                // Quantity is the sum of the counted rows, and both combi discount flags are 1 if
                // any row was discounted.
                prepaid_tickets.setQuantity("" + totalAllTicketQuantity);
                prepaid_tickets.setIs_combi_discount("" + isCombiDiscount);
                prepaid_tickets.setIs_combi_discount_real("" + isCombiDiscount);
                // Service tax applies to the whole entry when any counted row applies it.
                if (checkApplyTax) {
                    prepaid_tickets.setApply_tax(1);
                } else {
                    prepaid_tickets.setApply_tax(0);
                }
                prepaid_tickets.setTicket_types(ticketTypes);
                prepaidTicketsArrayList.add(prepaid_tickets);

                prepaidTicketCount += 1;
            } else {
                // one prepaid ticket with its own pass per single ticket
                Booking booking1 = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                // The same booking is read again as booking1. Amounts and quantity are summed
                // across all of its tickets.
                double bookingAmount = 0;

                long totalAllTicketQuantity = 0;
                HashMap<String, RequestModel.TypeDetail> type_details = new HashMap<>();
                // Each row yields one prepaid entry per ticket, each with quantity "1" and its own
                // pass.
                for (int j = 0; j < booking1.getBookingType().getBookingDetails().size(); j++) {
                    double combiDiscountperTicket = 0;
                    boolean isCombiDiscount = false;
                    // Here the helper returns only how many tickets get the discount: the smaller
                    // of this row's count and the number of tickets in other bookings.
                    if (discountApplied > 0 && booking1.getTicket().getIs_combi_discount() == 1 && booking1.getBookingType().getBookingDetails().get(j).getCombi_discount() > 0) {
                        combiDiscountperTicket = calculateamountofCombiPerTicket(booking1.getDistributorReference(), booking1.getBookingType().getBookingDetails().get(j).getCount(), booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                        isCombiDiscount = true;
                    }

                    totalAllTicketQuantity = totalAllTicketQuantity + booking1.getBookingType().getBookingDetails().get(j).getCount();
                    // newCombiDiscount numbers the row's tickets from 1 so they can be compared
                    // with the discount count; cashierDiscountCount numbers them for the cashier
                    // discount limit.
                    double newCombiDiscount = 0;
                    long cashierDiscountCount = 0;
                    for (int k = 0; k < booking1.getBookingType().getBookingDetails().get(j).getCount(); k++) {
                        totalTicketCount += booking1.getBookingType().getBookingDetails().get(j).getCount();
                        if (booking1.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                            newCombiDiscount += 1;
                            Prepaid_Tickets prepaid_tickets = new Prepaid_Tickets();
                            // Item reference and booking reference are both the booking's
                            // distributor reference.
                            prepaid_tickets.setItem_reference(booking1.getDistributorReference());

                            prepaid_tickets.setProduct_type(String.valueOf(booking1.getTicket().getDetails().getProduct_type()));
                            prepaid_tickets.setBooking_reference(booking1.getDistributorReference());
                            prepaid_tickets.setExtraOptions(checkExtraOptionExists(booking1));
                            prepaid_tickets.setPass_allocation_type(booking1.getTicket().getDetails().getPass_allocation_type());
                            prepaid_tickets.setCapacity_type(booking1.getTicket().getDetails().getCapacity_type());
                            // Bookings made online carry their unique booking id; offline ones
                            // send an empty string.
                            if (booking1.isBookingNetworkStatusOnline()) {
                                prepaid_tickets.setBooking_id(booking1.getBooking_Unique_id());
                            } else {
                                prepaid_tickets.setBooking_id("");
                            }
                            // Combi products are always sent as cluster tickets here as well.
                            if (booking1.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                                prepaid_tickets.setIs_cluster_ticket(1L);
                            } else {
                                prepaid_tickets.setIs_cluster_ticket(booking1.getTicket().getIs_cluster_ticket());

                            }
                            prepaid_tickets.setReseller_id(booking1.getTicket().getDetails().getReseller_id());
                            prepaid_tickets.setParent_product_id(String.valueOf(booking1.getImmediateClusterParentID()));
                            // The parent title comes from the ticket map, then the sub-cluster
                            // map, then an empty string, as for combined entries.
                            Ticket clusterParentTicket = TicketManager.getTicketMap().get(booking1.getImmediateClusterParentID());
                            if (clusterParentTicket != null && clusterParentTicket.getDetails() != null) {

                                prepaid_tickets.setParent_product_title(clusterParentTicket.getDetails().getTitle());
                            } else {
                                SubClusterTickets subClusterTickets = TicketManager.getSubClusterTicketsLinkedHashMap().get(booking1.getImmediateClusterParentID());
                                if (subClusterTickets != null) {
                                    prepaid_tickets.setParent_product_title(subClusterTickets.getTitle());
                                } else {
                                    prepaid_tickets.setParent_product_title("");

                                }
                            }
                            if (booking1.getTicket().getDetails().getThird_party_ticket() == 1) {
                                prepaid_tickets.setThird_party_details(booking1.getTicket().getDetails().getThird_party_details());

                            } else {
                                prepaid_tickets.setThird_party_details(new HashMap<>());
                            }

                            if (booking1.getTicket().getDetails().getThird_party_ticket() == 1) {
                                prepaid_tickets.setReference_id(booking1.getReference_id());

                            } else {
                                prepaid_tickets.setReference_id("0");
                            }


                            if (booking1.getTicket().getDetails().getThird_party() == 1) {
                                prepaid_tickets.setIs_iticket_product("1");
                            } else {
                                prepaid_tickets.setIs_iticket_product("0");
                            }

                            if (booking1.getTicket().getDetails().getPass_type() == 2) {
                                prepaid_tickets.setIs_barcode("1");
                            } else {
                                prepaid_tickets.setIs_barcode("0");
                            }
                            prepaid_tickets.setCompany(booking1.getTicket().getDetails().getVenue_name().toString());
                            prepaid_tickets.setPick_up_location("");
                            prepaid_tickets.setPass_type("" + booking1.getTicket().getDetails().getPass_type());
                            // Per-ticket entries are always sent as non-combi, whatever the
                            // ticket's flag says.
                            prepaid_tickets.setIs_combi_ticket("0");

                            // Only the slot type is set here; the from and to times are filled
                            // further down.
                            if (booking1.getTicket().getDetails().getIs_reservation() == 1) {
                                prepaid_tickets.setSlot_type(booking1.getLastTimeSlotSelected().getType());
                            } else {
                                prepaid_tickets.setSlot_type("");
                            }

                            prepaid_tickets.setHotel_name(UserManager.getUser().getDistributorDetail().getName());
                            prepaid_tickets.setHotel_id("" + UserManager.getUser().getDistributorDetail().getId());
                            prepaid_tickets.setMuseum_id("" + booking1.getTicket().getDetails().getMuseum_id());
                            prepaid_tickets.setTicket_id(booking1.getTicket().getTicket_id().toString());
                            prepaid_tickets.setTicket_price_schedule_id("" + booking1.getBookingType().getBookingDetails().get(j).getTps_id());
                            prepaid_tickets.setTitle(booking1.getTicket().getDetails().getTitle());

                            // Third-party tickets take the k-th pass from the row's pass list, so
                            // that list must already hold at least count passes.
                            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                String passNumber = booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().get(k);
                                prepaid_tickets.setPassNo(passNumber);
                                subtickets.add(passNumber);
                                orderIdHashMap.put(passNumber, new PassesOrderId(
                                        offlineOrderSavedID,
                                        orderId,
                                        UserManager.getUser().getCashierId(),
                                        selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                        LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                        serviceCost,
                                        paymentMethodType,
                                        UserManager.getUser().getUserID(),
                                        selectedPosPoint.getShiftId()));
                            } else {

                                // Barcode and QR pass types (2 and 3) keep row passes by position:
                                // add(k, ...) inserts at index k and shifts any pass already
                                // there. An existing pass with is_prioticket "1" puts the first
                                // validated pass there, and the entry carries "SKIP". New-pass
                                // orders take the next validated pass, through
                                // perTicketPassesCount when isCombiPurchased holds and
                                // countPassList otherwise. Any other order reads the pass already
                                // stored at position k.
                                if (booking1.getTicket().getDetails().getPass_type() == 2 || booking1.getTicket().getDetails().getPass_type() == 3) {
                                    String passNumber;
                                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                                        booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(k, OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                                        orderIdHashMap.put(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0), new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                        // The validated pass is mapped in orderIdHashMap before
                                        // the placeholder is chosen, so the map holds the real
                                        // pass while the entry and the pass list get "SKIP".
                                        passNumber = "SKIP";
                                    } else if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                                        if (isCombiPurchased) {
                                            passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(perTicketPassesCount);
                                            booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(k, passNumber);
                                            // Like countPassList, this cursor stops at the last
                                            // index, so extra tickets reuse the last validated
                                            // pass.
                                            if (perTicketPassesCount < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                                perTicketPassesCount += 1;
                                            }
                                        } else {
                                            passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                                            booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(k, passNumber);
                                            if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                                countPassList += 1;
                                            }
                                        }
                                        orderIdHashMap.put(passNumber, new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                    } else {
                                        // For this case the row's pass list must already hold a
                                        // pass at position k, since nothing adds one here.
                                        passNumber = booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().get(k);
                                        orderIdHashMap.put(passNumber, new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));

                                    }

                                    prepaid_tickets.setPassNo(passNumber);
                                    subtickets.add(passNumber);

                                } else {
                                    // Other pass types append instead of inserting. They get the
                                    // first validated pass with "SKIP" on the entry, the next
                                    // validated pass for new-pass orders, or a newly generated
                                    // pass otherwise.
                                    String passNumber;
                                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                                        booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                                        orderIdHashMap.put(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0), new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                        passNumber = "SKIP";
                                    } else if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                                        passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                                        booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(passNumber);
                                        if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                            countPassList += 1;
                                        }
                                        orderIdHashMap.put(passNumber, new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                    } else {
                                        // Each ticket gets its own generated pass, which is
                                        // appended to the row's pass list so the printing data
                                        // carries it.
                                        passNumber = genratePassNumber();
                                        booking1.getBookingType().getBookingDetails().get(j).getPassNumberList().add(passNumber);
                                        orderIdHashMap.put(passNumber, new PassesOrderId(
                                                offlineOrderSavedID,
                                                orderId,
                                                UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT), currentDate,
                                                serviceCost,
                                                paymentMethodType,
                                                UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                    }
                                    prepaid_tickets.setPassNo(passNumber);
                                    subtickets.add(passNumber);
                                }


                            }


                            // The entry's tax is the ticket's tax, while its net price comes from
                            // the row.
                            prepaid_tickets.setTax("" + booking1.getTicket().getDetails().getTax());
                            prepaid_tickets.setNet_price("" + booking1.getBookingType().getBookingDetails().get(j).getNet_price());
                            prepaid_tickets.setIs_reservation("" + booking1.getTicket().getDetails().getIs_reservation());
                            // The selected date is sent as text even when it is null, through
                            // string concatenation.
                            prepaid_tickets.setSelected_date("" + booking1.getSelectedDate());
                            if (booking1.getTicket().getDetails().getIs_reservation() == 1) {
                                prepaid_tickets.setFrom_time(booking1.getLastTimeSlotSelected().getFrom_time());
                                prepaid_tickets.setTo_time(booking1.getLastTimeSlotSelected().getTo_time());
                            } else {
                                prepaid_tickets.setFrom_time("");
                                prepaid_tickets.setTo_time("");
                            }
                            prepaid_tickets.setDescription("" + booking1.getTicket().getDetails().getShort_description());
                            prepaid_tickets.setQuantity("1");
                            prepaid_tickets.setGuest_notification(booking1.getTicket().getDetails().getGuest_notification());

                            ArrayList<Ticket_Types> ticketTypes = new ArrayList<>();
                            Ticket_Types ticketTypeRequest = new Ticket_Types();
                            // Each entry holds exactly one ticket type element, with count "1".
                            ticketTypeRequest.setType(Ticket.getTicketTypeTextForServer(booking1.getBookingType().getBookingDetails().get(j).getTicketType(), booking1.getBookingType().getBookingDetails().get(j).getTicket_type_label()));

                            ticketTypeRequest.setTicket_type(Long.parseLong(booking1.getBookingType().getBookingDetails().get(j).getTicketType().toString()));
                            ticketTypeRequest.setAge_group("" + booking1.getBookingType().getBookingDetails().get(j).getAge_range());
                            // Age range and ticket type are also copied onto the entry itself from
                            // this row.
                            prepaid_tickets.setAgerange("" + booking1.getBookingType().getBookingDetails().get(j).getAge_range());
                            prepaid_tickets.setTicket_type(Ticket.getTicketTypeTextForServer(booking1.getBookingType().getBookingDetails().get(j).getTicketType(), booking1.getBookingType().getBookingDetails().get(j).getTicket_type_label()));

                            ticketTypeRequest.setTicket_price_schedule_id("" + booking1.getBookingType().getBookingDetails().get(j).getTps_id());
                            ticketTypeRequest.setCount("1");
                            if (ticketType != null) {
                                switch (ticketType) {
                                    case ADD_TO_EXISTING_PRIOPASS:
                                        Double price = booking1.getBookingType().getBookingDetails().get(j).getPrice_after_discount();
                                        prices.add(price);
                                        break;
                                }
                            }
                            ticketTypeRequest.setApply_service_tax("" + booking1.getBookingType().getBookingDetails().get(j).getApply_service_tax());
                            ticketTypeRequest.setDiscounttype("" + booking1.getBookingType().getBookingDetails().get(j).getDiscount_type());
                            ticketTypeRequest.setGross_discount_amount("" + booking1.getBookingType().getBookingDetails().get(j).getDiscount());

                            // only the first combiDiscountperTicket tickets get the combi discount
                            if (isCombiDiscount && newCombiDiscount <= combiDiscountperTicket) {
                                // With a count of 5 and 3 tickets in other bookings, tickets 1 to
                                // 3 take the combi amount off the price and add the reduced price
                                // to the booking amount, and tickets 4 and 5 add the full price
                                // after discount.
                                ticketTypeRequest.setTotal_combi_discount("" + booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                                ticketTypeRequest.setPrice("" + (booking1.getBookingType().getBookingDetails().get(j).getPrice_after_discount() - booking1.getBookingType().getBookingDetails().get(j).getCombi_discount()));
                                prepaid_tickets.setCombi_discount_amount_per_ticket("" + booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                                prepaid_tickets.setIs_combi_discount("1");
                                ticketTypeRequest.setCombi_discount_amount_per_ticket("" + booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                                prepaid_tickets.setIs_combi_discount_real("1");
                                ticketTypeRequest.setCombi_discount_gross_amount("" + booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                                prepaid_tickets.setCombi_discount_gross_amount("" + booking1.getBookingType().getBookingDetails().get(j).getCombi_discount());
                                bookingAmount += booking1.getBookingType().getBookingDetails().get(j).getPrice_after_discount() - booking1.getBookingType().getBookingDetails().get(j).getCombi_discount();
                            } else {
                                ticketTypeRequest.setTotal_combi_discount("0");
                                ticketTypeRequest.setPrice("" + booking1.getBookingType().getBookingDetails().get(j).getPrice_after_discount());
                                prepaid_tickets.setIs_combi_discount_real("0");
                                prepaid_tickets.setIs_combi_discount("0");
                                prepaid_tickets.setCombi_discount_amount_per_ticket("0");
                                ticketTypeRequest.setCombi_discount_amount_per_ticket("0");
                                ticketTypeRequest.setCombi_discount_gross_amount("0");
                                prepaid_tickets.setCombi_discount_gross_amount("0");
                                bookingAmount += booking1.getBookingType().getBookingDetails().get(j).getPrice_after_discount();
                            }


                            prepaid_tickets.setOriginalPrice("" + booking1.getBookingType().getBookingDetails().get(j).getOriginal_price());
                            ticketTypeRequest.setNet_price("" + booking1.getBookingType().getBookingDetails().get(j).getNet_price());
                            ticketTypeRequest.setTax("" + booking1.getBookingType().getBookingDetails().get(j).getTax());
                            ticketTypeRequest.setOriginalPrice("" + booking1.getBookingType().getBookingDetails().get(j).getOriginal_price());
                            ticketTypeRequest.setStart_date(booking1.getBookingType().getBookingDetails().get(j).getStart_date());
                            ticketTypeRequest.setEnd_date(booking1.getBookingType().getBookingDetails().get(j).getEnd_date());
                            ticketTypeRequest.setPax(booking1.getBookingType().getBookingDetails().get(j).getPax());
                            ticketTypeRequest.setCapacity(booking1.getBookingType().getBookingDetails().get(j).getCapacity());

                            // Only the first discountcount tickets of the row get a cashier
                            // discount of quantity 1. With a count of 4 and a discountcount of 2,
                            // tickets 1 and 2 get it and tickets 3 and 4 do not.
                            if (booking1.getBookingType().getBookingDetails().get(j).getDiscountcount() > 0) {
                                cashierDiscountCount += 1;
                                if (cashierDiscountCount <= booking1.getBookingType().getBookingDetails().get(j).getDiscountcount()) {

                                    Ticket_Types.CashierDiscount cashierDiscount = new Ticket_Types.CashierDiscount();
                                    cashierDiscount.setQuantity(1L);
                                    ticketTypeRequest.setCashier_discount(cashierDiscount);
                                }
                            }
                            ticketTypes.add(ticketTypeRequest);
                            // The entry price is the row's original price, while its ticket type
                            // carries the price after discount.
                            prepaid_tickets.setPrice("" + booking1.getBookingType().getBookingDetails().get(j).getOriginal_price());

                            // Service tax is taken from this row alone, since the entry holds a
                            // single ticket.
                            if (booking1.getBookingType().getBookingDetails().get(j).getApply_service_tax() == 1) {
                                prepaid_tickets.setApply_tax(1);
                            } else {
                                prepaid_tickets.setApply_tax(0);
                            }
                            prepaid_tickets.setTicket_types(ticketTypes);
                            prepaidTicketsArrayList.add(prepaid_tickets);

                            // For combi products each ticket adds its own pass under its schedule
                            // id, so the list gains one pass per ticket.
                            if (booking1.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                                long tpsId = booking1.getBookingType().getBookingDetails().get(j).getTps_id();
                                long ticket_type = Long.parseLong(booking1.getBookingType().getBookingDetails().get(j).getTicketType().toString());
                                String agerange = booking1.getBookingType().getBookingDetails().get(j).getAge_range();
                                String ticketTypeText = booking1.getBookingType().getBookingDetails().get(j).getTicket_type_label();

                                if (type_details.containsKey(String.valueOf(tpsId))) {
                                    RequestModel.TypeDetail typeDetail = type_details.get(String.valueOf(tpsId));
                                    typeDetail.setTps_id(tpsId);
                                    typeDetail.setTicket_type(ticket_type);
                                    typeDetail.setAge_range(agerange);
                                    typeDetail.setTicket_type_label(ticketTypeText);
                                    List<String> passesList = new ArrayList<>();
                                    passesList.addAll(typeDetail.getPasses());
                                    passesList.add(prepaid_tickets.getPassNo());
                                    typeDetail.setPasses(passesList);
                                    type_details.put(String.valueOf(tpsId), typeDetail);

                                } else {
                                    RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                    typeDetail.setTps_id(tpsId);
                                    typeDetail.setTicket_type(ticket_type);
                                    typeDetail.setAge_range(agerange);
                                    typeDetail.setTicket_type_label(ticketTypeText);
                                    List<String> passesList = new ArrayList<>();
                                    passesList.addAll(typeDetail.getPasses());
                                    passesList.add(prepaid_tickets.getPassNo());
                                    typeDetail.setPasses(passesList);
                                    type_details.put(String.valueOf(tpsId), typeDetail);
                                }


                            }
                            // One prepaid entry is counted per ticket processed.
                            prepaidTicketCount += 1;
                            // Reservation tickets add one booking each to their slot, which again
                            // happens only when online.
                            if (booking1.getTicket().getDetails().getIs_reservation() == 1) {
                                long noReward = 1;
                                updateBooking(booking1, isOffline, noReward);
                            }
                        }


                    }


                }

                // Sub ticket parents are recorded as for combined entries, but here allocation
                // types 1 and 3 pass type_details itself, while types 4 and 7 build copies with
                // new passes.
                if (booking1.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && (booking1.getCombiTicketsModels() != null && booking1.getCombiTicketsModels().size() > 0)) {

                    HashMap<String, RequestModel.ItemReference> parentDetails = new HashMap<>();
                    for (CombiTicketsModel combiTicketsModel : booking1.getCombiTicketsModels()) {

                        if (!parentDetails.containsKey(String.valueOf(combiTicketsModel.getTicketID()))) {

                            RequestModel.ItemReference parentBooking = new RequestModel.ItemReference();

                            // Reservation sub tickets send their selected date in the
                            // distributor's time zone and their slot; others send empty strings.
                            if (combiTicketsModel.getReservation() == 1) {
                                parentBooking.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()));
                                parentBooking.setTo_time(combiTicketsModel.getSelectedSlot().getTo_time());
                                parentBooking.setFrom_time(combiTicketsModel.getSelectedSlot().getFrom_time());
                                parentBooking.setSlot_type(combiTicketsModel.getSelectedSlot().getType());
                            } else {
                                parentBooking.setSelected_date("");
                                parentBooking.setTo_time("");
                                parentBooking.setFrom_time("");
                                parentBooking.setSlot_type("");
                            }

                            parentBooking.setTicket_id(combiTicketsModel.getTicketID());
                            Ticket parentTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                            if (parentTicket != null && parentTicket.getDetails() != null) {
                                parentBooking.setSupplier_name(parentTicket.getDetails().getVenue_name());
                                parentBooking.setTicket_title(parentTicket.getDetails().getTitle());
                                parentBooking.setPass_type(parentTicket.getDetails().getPass_type());
                                parentBooking.setGuest_notification(parentTicket.getDetails().getGuest_notification());
                            }
                            HashMap<String, RequestModel.TypeDetail> typeDetailsCombiPassParent = new HashMap<>();


                            switch (booking1.getTicket().getDetails().getPass_allocation_type()) {
                                case 1:
                                    parentBooking.setType_details(type_details);


                                    break;
                                case 3:
                                    parentBooking.setType_details(type_details);

                                    break;
                                case 4:
                                    // every pass of the sub tickets gets a newly generated pass
                                    for (Map.Entry<String, RequestModel.TypeDetail> entry : type_details.entrySet()) {
                                        // Each pass in the list gets its own new pass, so a list
                                        // of three gives three different generated passes.
                                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                        List<String> passes = new ArrayList<>();
                                        for (String pass : entry.getValue().getPasses()) {
                                            passes.add(genratePassNumber());
                                        }
                                        RequestModel.TypeDetail typeDetail = entry.getValue();
                                        RequestModel.TypeDetail typeDetailTemp = new RequestModel.TypeDetail();
                                        typeDetailTemp.setTps_id(typeDetail.getTps_id());
                                        typeDetailTemp.setTicket_type(typeDetail.getTicket_type());
                                        typeDetailTemp.setAge_range(typeDetail.getAge_range());
                                        typeDetailTemp.setTicket_type_label(typeDetail.getTicket_type_label());
                                        typeDetailTemp.setPasses(passes);
                                        typeDetailsCombiPassParent.put(entry.getKey(), typeDetailTemp);

                                    }
                                    parentBooking.setType_details(typeDetailsCombiPassParent);


                                    break;
                                // Type 7 copies the type details the same way as type 4, with a
                                // newly generated pass in place of each existing one.
                                case 7:
                                    for (Map.Entry<String, RequestModel.TypeDetail> entry : type_details.entrySet()) {
                                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                        List<String> passes = new ArrayList<>();
                                        for (String pass : entry.getValue().getPasses()) {
                                            passes.add(genratePassNumber());
                                        }
                                        RequestModel.TypeDetail typeDetail = entry.getValue();
                                        RequestModel.TypeDetail typeDetailTemp = new RequestModel.TypeDetail();
                                        typeDetailTemp.setTps_id(typeDetail.getTps_id());
                                        typeDetailTemp.setTicket_type(typeDetail.getTicket_type());
                                        typeDetailTemp.setAge_range(typeDetail.getAge_range());
                                        typeDetailTemp.setTicket_type_label(typeDetail.getTicket_type_label());
                                        typeDetailTemp.setPasses(passes);
                                        typeDetailsCombiPassParent.put(entry.getKey(), typeDetailTemp);

                                    }
                                    parentBooking.setType_details(typeDetailsCombiPassParent);


                                    break;
                            }


                            parentDetails.put(String.valueOf(combiTicketsModel.getTicketID()), parentBooking);

                        }


                    }

                    // Keyed by booking reference, so a second booking with the same reference
                    // replaces the first one's map.
                    String sb = booking1.getDistributorReference();
                    subticketDetailsHashMap.put(sb, parentDetails);
                }


                // The per-ticket branch builds the same overview row, from its own per-ticket
                // totals.
                if (isOffline) {
                    BookingOverviewListDataModel bookingOverviewListDataModel = new BookingOverviewListDataModel();
                    // bookingAmount here is the sum of the per-ticket prices, with discounted
                    // tickets net of the combi amount, plus counted extra options.
                    bookingOverviewListDataModel.setAmount(bookingAmount + checkExtraOptionAmount(booking1));
                    bookingOverviewListDataModel.setQuantity(totalAllTicketQuantity);
                    bookingOverviewListDataModel.setBooking_date_time(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_TIME_FORMAT));
                    bookingOverviewListDataModel.setReference(OrderHandler.getCurrentOrder().getCustomer().getReference());
                    bookingOverviewListDataModel.setBooking_name(OrderHandler.getCurrentOrder().getCustomer().getName());
                    bookingOverviewListDataModel.setCancelled_tickets(0L);
                    if (booking1.getTicket().getDetails().getIs_reservation() == 1) {
                        bookingOverviewListDataModel.setFrom_time(booking1.getLastTimeSlotSelected().getFrom_time());
                        bookingOverviewListDataModel.setTo_time(booking1.getLastTimeSlotSelected().getTo_time());
                        bookingOverviewListDataModel.setIs_reservation(1L);
                        bookingOverviewListDataModel.setReservation_date(booking1.getSelectedDate());
                    } else {
                        bookingOverviewListDataModel.setFrom_time("");
                        bookingOverviewListDataModel.setTo_time("");
                        bookingOverviewListDataModel.setIs_reservation(0L);
                        bookingOverviewListDataModel.setReservation_date("");
                    }
                    bookingOverviewListDataModel.setTicket_id(booking1.getTicket().getTicket_id());
                    bookingOverviewListDataModel.setOffline(true);
                    bookingOverviewListDataModel.setTicket_title(booking1.getTicket().getDetails().getTitle());
                    bookingOverviewListDataModel.setMuseum(booking1.getTicket().getDetails().getVenue_name());
                    bookingOverviewListDataModel.setPayment_method(paymentMethodType);
                    bookingOverviewListDataModel.setOrder_id(offlineOrderSavedID);
                    bookingOverviewListDataModel.setStatus(1);
                    bookingOverviewListDataModel.setTimezone(1);
                    bookingOverviewListDataModel.setMuseum_id(booking1.getTicket().getDetails().getMuseum_id());
                    bookingOverviewListDataModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
                    bookingOverviewListDataModel.setBookingDetails(booking1.getBookingType().getBookingDetails());
                    bookingOverviewListDataModel.setTicketExtraOptions(booking1.getPer_ticket_extra_options());

                    bookingOverviewListDataModels.add(bookingOverviewListDataModel);
                }


            }
            // Runs once per booking, inside the cart loop, reading and saving the offline booking
            // manager each time.
            if (isOffline) {
                OfflineBookingManager offlineBookingManager = Prefs.with(activity).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                if (offlineBookingManager == null) {
                    offlineBookingManager = new OfflineBookingManager();
                }
                // With shared capacity, the ticket from the ticket map is stored under its shared
                // capacity id, and also under its own capacity id when that is not 0. Otherwise it
                // is stored under the ticket id.
                if (VenueApp.IS_WITH_SHARED_CAPACITY) {


                    HashMap<Long, Ticket> ticketHashMap = offlineBookingManager.getLongTicketHashMap();
                    Ticket oldTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
                    ticketHashMap.put(booking.getTicket().getDetails().getShared_capacity_id(), oldTicket);
                    if (booking.getTicket().getDetails().getOwn_capacity_id() != 0) {
                        ticketHashMap.put(booking.getTicket().getDetails().getOwn_capacity_id(), oldTicket);
                    }

                    offlineBookingManager.setLongTicketHashMap(ticketHashMap);

                    Prefs.with(activity).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager),
                            offlineBookingManager);


                } else {

                    HashMap<Long, Ticket> ticketHashMap = offlineBookingManager.getLongTicketHashMap();
                    Ticket oldTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
                    ticketHashMap.put(booking.getTicket().getTicket_id(), oldTicket);
                    offlineBookingManager.setLongTicketHashMap(ticketHashMap);

                    Prefs.with(activity).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager),
                            offlineBookingManager);

                }
            }
        }


        // The same sub ticket map is set on both the request and the current order.
        requestModel.setSubticket_details(subticketDetailsHashMap);
        OrderHandler.getCurrentOrder().setSubticket_details(subticketDetailsHashMap);
        requestModel.setCombi_barcodes(combiBarcodes);
        // Adyen details are filled in only when the order has them.
        if (adyenDetails != null) {
            // The prices collected for existing-pass orders are put onto the card details object
            // sent with the request.
            adyenDetails.setPrices(prices);
        }
        requestModel.setAdyen_details(adyenDetails);
        requestModel.setNi_payment_details(niPaymentDetails);
        if (adyenDetails != null) {
            // The credit card cost is copied only when card details exist. The peak-hour amounts
            // below add requestModel.getCreditcard_cost() for card payments.
            requestModel.setCreditcard_cost(adyenDetails.getCreditcard_cost());
        }
        requestModel.setPrepaid_tickets(prepaidTicketsArrayList);
        // An empty Shop_Products object is sent, so no shop products are part of this request.
        requestModel.setShop_products(new Shop_Products());

        // Counts entries, not tickets: a combined booking of 3 tickets counts 1, a per-ticket
        // booking of 3 counts 3.
        requestModel.setOffline_pass_count("" + prepaidTicketCount);

        /** add extra option details*/
        requestModel.setExtra_options_per_ticket(extraOptionRequest);
        // The JSON is fixed here. The steps below only store it, update shift totals and queue the
        // order.
        String request = new Gson().toJson(requestModel);
        // 0 blocks ticket cancellation from the order screen, and 1 allows it.
        if (findItemRemovel == 0) {
            OrderHandler.getCurrentOrder().getItems().setCanCancelTicketFromOrderScreen(false);
        } else {
            OrderHandler.getCurrentOrder().getItems().setCanCancelTicketFromOrderScreen(true);
        }
        if (isOffline) {

            // Offline overview rows are grouped by sale day, taken from the saved order id in
            // DEFAULT_DATE_FORMAT. Each row keeps the full request JSON, and the rows are added to
            // the day's existing list or start a new one.
            OfflineBookingOverViewHandler offlineBookingOverViewHandler = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_ui_booking_overview_manager),
                    OfflineBookingOverViewHandler.class, null);
            if (offlineBookingOverViewHandler == null) {
                offlineBookingOverViewHandler = new OfflineBookingOverViewHandler();
            }
            for (int i = 0; i < bookingOverviewListDataModels.size(); i++) {
                bookingOverviewListDataModels.get(i).setJsoRequest(request);
            }
            if (offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().containsKey(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT))) {
                ArrayList<BookingOverviewListDataModel> dayBookingOverviewListDataModels = offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().get(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT));
                dayBookingOverviewListDataModels.addAll(bookingOverviewListDataModels);
                offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().put(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT), dayBookingOverviewListDataModels);
            } else {

                offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().put(getDateForBookingOverView(Long.parseLong(offlineOrderSavedID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT), bookingOverviewListDataModels);
            }
            Prefs.with(activity).save(activity.getString(R.string.pref_key_ui_booking_overview_manager),
                    offlineBookingOverViewHandler);
        }

        // Peak-hour totals are updated only when a POS point is selected and
        // isOrderConfirmedOrUnconfirmed is false.
        if (selectedPosPoint != null && !isOrderConfirmedOrUnconfirmed) {

            // A missing shift report leaves an empty map, so the first sale of an hour starts a
            // new list.
            HashMap<String, List<PaymentShiftModal>> peakHours = null;
            int indexExist = -1;
            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
            }
            if (peakHours == null) {
                peakHours = new HashMap<>();
            }
            // The key is the peak hour at the current position of ShiftConstants; this hour's list
            // is the one updated.
            String key = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
            double total = 0;
            // Starts as the payment method and becomes the terminal-specific debit type for card
            // payments on a known terminal. It is the type stored in the offline record.
            int peakHourPaymentType = paymentMethodType;
            List<PaymentShiftModal> peakHourPayments;
            // The hour's entries are copied field by field into new objects, and the changes below
            // are made to those copies.
            if (peakHours.containsKey(key)) {
                List<PaymentShiftModal> paymentShiftModals = peakHours.get(key);
                peakHourPayments = new ArrayList<>();
                for (PaymentShiftModal paymentShiftModal : paymentShiftModals) {
                    PaymentShiftModal paymentShiftModalCopy = new PaymentShiftModal();
                    paymentShiftModalCopy.setAmount(paymentShiftModal.getAmount());
                    paymentShiftModalCopy.setPaymentType(paymentShiftModal.getPaymentType());
                    paymentShiftModalCopy.setCommission(paymentShiftModal.getCommission());
                    paymentShiftModalCopy.setRefundedAmount(paymentShiftModal.getRefundedAmount());
                    paymentShiftModalCopy.setWebEndRefundedAmount(paymentShiftModal.getWebEndRefundedAmount());
                    paymentShiftModalCopy.setPayments(paymentShiftModal.getPayments());
                    peakHourPayments.add(paymentShiftModalCopy);
                }
            } else {
                peakHourPayments = new ArrayList<>();

            }
            // Finds the first entry of the matching payment type. For card method 1 the target
            // type comes from the terminal name, as in the request. With an unknown terminal it
            // compares against the method itself rather than 0.
            for (int i = 0; i < peakHourPayments.size(); i++) {
                PaymentShiftModal paymentShiftModal = peakHourPayments.get(i);
                if (paymentMethodType == 1) {
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            if (paymentShiftModal.getPaymentType() == OrderHandler.ADYEN_PAYMENT_DEBIT) {
                                indexExist = i;
                                break;
                            }
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            if (paymentShiftModal.getPaymentType() == OrderHandler.NETWORK_INTERNATIONAL_DEBIT) {
                                indexExist = i;
                                break;
                            }
                        } else {
                            if (paymentShiftModal.getPaymentType() == paymentMethodType) {
                                indexExist = i;
                                break;
                            }
                        }

                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            if (paymentShiftModal.getPaymentType() == OrderHandler.ADYEN_PAYMENT_DEBIT) {
                                indexExist = i;
                                break;
                            }
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            if (paymentShiftModal.getPaymentType() == OrderHandler.NETWORK_INTERNATIONAL_DEBIT) {
                                indexExist = i;
                                break;
                            }
                        } else {
                            if (paymentShiftModal.getPaymentType() == paymentMethodType) {
                                indexExist = i;
                                break;
                            }
                        }
                    } else {
                        if (paymentShiftModal.getPaymentType() == paymentMethodType) {
                            indexExist = i;
                            break;
                        }
                    }

                } else {
                    if (paymentShiftModal.getPaymentType() == paymentMethodType) {
                        indexExist = i;
                        break;
                    }
                }
            }

            // With no matching entry a new one is added. Card payments add the cart total plus the
            // credit card cost. Split payments get a nested map of cash, card and type 6 parts.
            // Other methods add the cart total.
            if (indexExist == -1) {
                if (paymentMethodType == 1) {
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);

                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.ADYEN_PAYMENT_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.ADYEN_PAYMENT_DEBIT;
                            peakHourPayments.add(paymentShiftModal);
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.NETWORK_INTERNATIONAL_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.NETWORK_INTERNATIONAL_DEBIT;
                            peakHourPayments.add(paymentShiftModal);
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPayments.add(paymentShiftModal);
                        }


                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);

                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.ADYEN_PAYMENT_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.ADYEN_PAYMENT_DEBIT;
                            peakHourPayments.add(paymentShiftModal);
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.NETWORK_INTERNATIONAL_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.NETWORK_INTERNATIONAL_DEBIT;
                            peakHourPayments.add(paymentShiftModal);
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPayments.add(paymentShiftModal);
                        }


                    } else {
                        PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                        total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        peakHourPayments.add(paymentShiftModal);
                    }

                } else if (paymentMethodType == 9) {
                    // The split entry's card part takes its type from the terminal name. With
                    // neither known terminal, no type is set on it here.
                    PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                    paymentShiftModal.setPaymentType(paymentMethodType);
                    HashMap<String, PaymentShiftModal> payments = new HashMap<>();

                    PaymentShiftModal cashpaymentShiftModal = new PaymentShiftModal();
                    cashpaymentShiftModal.setPaymentType(OrderHandler.CASH);
                    // Split amounts are parsed from strings with Double.parseDouble, so each part
                    // must hold a number; a missing or non-numeric part throws.
                    cashpaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                    payments.put(String.valueOf(cashpaymentShiftModal.getPaymentType()), cashpaymentShiftModal);

                    PaymentShiftModal cardPaymentShiftModal = new PaymentShiftModal();
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                        cardPaymentShiftModal.setPaymentType(OrderHandler.ADYEN_PAYMENT_DEBIT);
                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                        cardPaymentShiftModal.setPaymentType(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                    }
                    cardPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                    payments.put(String.valueOf(cardPaymentShiftModal.getPaymentType()), cardPaymentShiftModal);

                    PaymentShiftModal directBillPaymentShiftModal = new PaymentShiftModal();
                    directBillPaymentShiftModal.setPaymentType(6);
                    directBillPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                    // Parts are keyed by their payment type as text, so the card part shares a key
                    // with another part if their types match.
                    payments.put(String.valueOf(directBillPaymentShiftModal.getPaymentType()), directBillPaymentShiftModal);

                    paymentShiftModal.setPayments(payments);
                    // Split sales count the plain cart total, with no credit card cost.
                    total = TicketManager.getShoppingCart().getTotalPrice();
                    peakHourPayments.add(paymentShiftModal);
                } else {

                    PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice(), 0.0);
                    total = TicketManager.getShoppingCart().getTotalPrice();
                    peakHourPayments.add(paymentShiftModal);
                }


            } else {
                // updating the respective payment
                if (paymentMethodType == 1) {
                    // The matched entry's amount grows by the cart total plus the credit card
                    // cost, and its type is rewritten to the terminal type. An existing 100 with a
                    // cart of 20 and a cost of 0.5 becomes 120.5.
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);

                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.ADYEN_PAYMENT_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(OrderHandler.ADYEN_PAYMENT_DEBIT);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.ADYEN_PAYMENT_DEBIT;
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.NETWORK_INTERNATIONAL_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.NETWORK_INTERNATIONAL_DEBIT;
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(paymentMethodType);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();

                        }


                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.ADYEN_PAYMENT_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(OrderHandler.ADYEN_PAYMENT_DEBIT);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.ADYEN_PAYMENT_DEBIT;
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(OrderHandler.NETWORK_INTERNATIONAL_DEBIT, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            peakHourPaymentType = OrderHandler.NETWORK_INTERNATIONAL_DEBIT;
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0.0);
                            peakHourPayments.get(indexExist).setPaymentType(paymentMethodType);
                            peakHourPayments.get(indexExist).setAmount(paymentShiftModal.getAmount() + peakHourPayments.get(indexExist).getAmount());
                            peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                            peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                            total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        }
                    } else {
                        // With no terminal details the matched entry adds the cart total plus the
                        // credit card cost directly.
                        peakHourPayments.get(indexExist).setPaymentType(paymentMethodType);
                        peakHourPayments.get(indexExist).setAmount(peakHourPayments.get(indexExist).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                        peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                        peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                        total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                    }

                } else if (paymentMethodType == 9) {
                    // For split payments, each recorded part adds its share: type 2 adds the cash
                    // amount, types 5 and 28 add the card amount, and type 6 adds the direct
                    // amount.
                    peakHourPayments.get(indexExist).setPaymentType(paymentMethodType);
                    HashMap<String, PaymentShiftModal> payments = peakHourPayments.get(indexExist).getPayments();

                    for (Map.Entry<String, PaymentShiftModal> stringPaymentShiftModalEntry : payments.entrySet()) {

                        switch (stringPaymentShiftModalEntry.getValue().getPaymentType()) {
                            case 2: {
                                payments.get(stringPaymentShiftModalEntry.getKey()).setAmount((payments.get(stringPaymentShiftModalEntry.getKey()).getAmount()) + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                            }
                            break;
                            case 5: {
                                payments.get(stringPaymentShiftModalEntry.getKey()).setAmount((payments.get(stringPaymentShiftModalEntry.getKey()).getAmount()) + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                            }
                            break;
                            case 28: {
                                payments.get(stringPaymentShiftModalEntry.getKey()).setAmount((payments.get(stringPaymentShiftModalEntry.getKey()).getAmount()) + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                            }
                            break;
                            case 6: {
                                PaymentShiftModal paymentShiftModal = payments.get(stringPaymentShiftModalEntry.getKey());
                                paymentShiftModal.setAmount(payments.get(stringPaymentShiftModalEntry.getKey()).getAmount() + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                            }
                            break;
                        }
                    }

                    // Any split part that is not already recorded is added. A card amount is added
                    // only when no card type is recorded yet.
                    if (!payments.containsKey(String.valueOf(2))) {
                        // A missing cash part is added under key "2".
                        PaymentShiftModal cashpaymentShiftModal = new PaymentShiftModal();
                        cashpaymentShiftModal.setPaymentType(OrderHandler.CASH);
                        cashpaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                        payments.put(String.valueOf(2), cashpaymentShiftModal);
                    }
                    if (!payments.containsKey(String.valueOf(OrderHandler.ADYEN_PAYMENT_DEBIT)) && !payments.containsKey(String.valueOf(OrderHandler.NETWORK_INTERNATIONAL_DEBIT))) {
                        PaymentShiftModal cardPaymentShiftModal = new PaymentShiftModal();
                        cardPaymentShiftModal.setPaymentType(OrderHandler.ADYEN_PAYMENT_DEBIT);
                        cardPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                        payments.put(String.valueOf(OrderHandler.ADYEN_PAYMENT_DEBIT), cardPaymentShiftModal);
                    }
                    if (!payments.containsKey(String.valueOf(OrderHandler.NETWORK_INTERNATIONAL_DEBIT)) && !payments.containsKey(String.valueOf(OrderHandler.ADYEN_PAYMENT_DEBIT))) {
                        PaymentShiftModal cardPaymentShiftModal = new PaymentShiftModal();
                        cardPaymentShiftModal.setPaymentType(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                        cardPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                        payments.put(String.valueOf(OrderHandler.NETWORK_INTERNATIONAL_DEBIT), cardPaymentShiftModal);
                    }
                    if (!payments.containsKey(String.valueOf(6))) {
                        PaymentShiftModal directBillPaymentShiftModal = new PaymentShiftModal();
                        directBillPaymentShiftModal.setPaymentType(6);
                        directBillPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                        payments.put(String.valueOf(6), directBillPaymentShiftModal);
                    }
                    // The updated parts map is set back on the matched entry, and the split sale
                    // counts the plain cart total.
                    peakHourPayments.get(indexExist).setPayments(payments);
                    total = TicketManager.getShoppingCart().getTotalPrice();
                } else {

                    // Other methods add the cart total to the matched entry, with no credit card
                    // cost.
                    peakHourPayments.get(indexExist).setPaymentType(paymentMethodType);
                    peakHourPayments.get(indexExist).setAmount(peakHourPayments.get(indexExist).getAmount() + TicketManager.getShoppingCart().getTotalPrice());
                    peakHourPayments.get(indexExist).setRefundedAmount(peakHourPayments.get(indexExist).getRefundedAmount());
                    peakHourPayments.get(indexExist).setWebEndRefundedAmount(peakHourPayments.get(indexExist).getWebEndRefundedAmount());
                    total = TicketManager.getShoppingCart().getTotalPrice();

                }

            }

            // The shift report's time zone and last update time are refreshed whenever a report
            // exists, online or offline.
            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                UserManager.getUser().getCashierShiftReport().setTimeZone(LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT));
                UserManager.getUser().getCashierShiftReport().setLastUpdated(LocaleUtil.getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(System.currentTimeMillis()));
            }
            // Every hour is copied into new entry objects, then the current hour is replaced by
            // the updated list, so the report is given a new map object.
            HashMap<String, List<PaymentShiftModal>> peakHoursCopy = new HashMap<>();
            for (Map.Entry<String, List<PaymentShiftModal>> stringListEntry : peakHours.entrySet()) {
                String hourKey = stringListEntry.getKey();
                List<PaymentShiftModal> paymentShiftModals = stringListEntry.getValue();
                List<PaymentShiftModal> copiedPaymentShiftModals = new ArrayList<>();
                for (int i = 0; i < paymentShiftModals.size(); i++) {
                    PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                    paymentShiftModal.setAmount(paymentShiftModals.get(i).getAmount());
                    paymentShiftModal.setPaymentType(paymentShiftModals.get(i).getPaymentType());
                    paymentShiftModal.setCommission(paymentShiftModals.get(i).getCommission());
                    paymentShiftModal.setRefundedAmount(paymentShiftModals.get(i).getRefundedAmount());
                    paymentShiftModal.setWebEndRefundedAmount(paymentShiftModals.get(i).getWebEndRefundedAmount());
                    paymentShiftModal.setPayments(paymentShiftModals.get(i).getPayments());
                    copiedPaymentShiftModals.add(paymentShiftModal);
                }
                peakHoursCopy.put(hourKey, copiedPaymentShiftModals);

            }


            List<PaymentShiftModal> paymentShiftModals = new ArrayList<>();

            for (int i = 0; i < peakHourPayments.size(); i++) {
                PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                paymentShiftModal.setAmount(peakHourPayments.get(i).getAmount());
                paymentShiftModal.setPaymentType(peakHourPayments.get(i).getPaymentType());
                paymentShiftModal.setCommission(peakHourPayments.get(i).getCommission());
                paymentShiftModal.setRefundedAmount(peakHourPayments.get(i).getRefundedAmount());
                paymentShiftModal.setWebEndRefundedAmount(peakHourPayments.get(i).getWebEndRefundedAmount());
                paymentShiftModal.setPayments(peakHourPayments.get(i).getPayments());
                paymentShiftModals.add(paymentShiftModal);
            }


            peakHoursCopy.put(key, paymentShiftModals);

            // Online: the copied map becomes the report's peak hours, creating a report if there
            // is none. It is pushed through MyFireBaseRealTimeDatabase under user, cashier, GMT
            // date, POS point and shift.
            if (NetworkUtil.getConnectivityStatusString(activity)) {

                if (UserManager.getUser().getCashierShiftReport() == null) {
                    UserManager.getUser().setCashierShiftReport(new CashierShiftReport());
                }
                UserManager.getUser().getCashierShiftReport().setPeakHours(peakHoursCopy);

                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateShiftPeakHours(
                        UserManager.getUser().getUserID(),
                        UserManager.getUser().getCashierId(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                        String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                        String.valueOf(selectedPosPoint.getShiftId()),
                        peakHoursCopy
                );

            } else {
                // Offline: one record per sale, holding its amount and payment type, is queued in
                // preferences. Its path matches the keys of the online write, with the hour key
                // added.
                PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagement = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);

                if (peakHoursOfflineAmountManagement == null) {
                    peakHoursOfflineAmountManagement = new PeakHoursOfflineAmountManagement();
                }

                PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                peakHoursData.setAmount(total);
                peakHoursData.setDistributor_id(UserManager.getUser().getDistributorID());
                peakHoursData.setRefunded(false);
                peakHoursData.setCashier_id(UserManager.getUser().getCashierId());
                peakHoursData.setPaymentType(peakHourPaymentType);

                peakHoursData.setPath("users/" + UserManager.getUser().getUserID() + "/shiftreports/" + UserManager.getUser().getCashierId() + "/" + LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT() + "/" + String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()) + "/" + String.valueOf(selectedPosPoint.getShiftId()) + "/peakHours/" + key);
                // Split records also carry the index of the matched entry, or "" for a new one,
                // plus their parts. A card part is added only when the terminal is known.
                if (paymentMethodType == 9) {

                    if (indexExist == -1) {
                        peakHoursData.setIndex("");
                    } else {
                        peakHoursData.setIndex(String.valueOf(indexExist));
                    }
                    HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> payments = new HashMap<>();

                    PeakHoursOfflineAmountManagement.ManualSplitPayments cardPaymentShiftModal = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    cardPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                        cardPaymentShiftModal.setPaymentType(OrderHandler.ADYEN_PAYMENT_DEBIT);
                        payments.put(String.valueOf(OrderHandler.ADYEN_PAYMENT_DEBIT), cardPaymentShiftModal);
                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                        cardPaymentShiftModal.setPaymentType(OrderHandler.NETWORK_INTERNATIONAL_DEBIT);
                        payments.put(String.valueOf(OrderHandler.NETWORK_INTERNATIONAL_DEBIT), cardPaymentShiftModal);
                    }

                    PeakHoursOfflineAmountManagement.ManualSplitPayments cashpaymentShiftModal = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    cashpaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                    cashpaymentShiftModal.setPaymentType(OrderHandler.CASH);
                    payments.put(String.valueOf(2), cashpaymentShiftModal);


                    PeakHoursOfflineAmountManagement.ManualSplitPayments directBillPaymentShiftModal = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    directBillPaymentShiftModal.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                    directBillPaymentShiftModal.setPaymentType(6);
                    payments.put(String.valueOf(6), directBillPaymentShiftModal);

                    peakHoursData.setPayments(payments);
                }

                // The record is added to the saved queue, and the whole queue is written back
                // under the same preference key.
                peakHoursOfflineAmountManagement.getPeakHoursData().add(peakHoursData);
                Prefs.with(activity).save(activity.getString(R.string.pref_key_sync_firebase_peak_hours), peakHoursOfflineAmountManagement);

                // The sync service is started only if it is not already running.
                if (!isMyServiceRunning(SyncOfflinePeakHours.class, activity)) {
                    activity.startService(new Intent(activity, SyncOfflinePeakHours.class));
                }
            }

        }


        if (isOffline) {
            //offline case only
            ConfirmedOrderOfflineRequest confirmedOrderOfflineRequest = Prefs.with(activity).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);
            if (confirmedOrderOfflineRequest == null) {
                confirmedOrderOfflineRequest = new ConfirmedOrderOfflineRequest();
                LinkedList<OfflineListData> modal = new LinkedList<>();
                modal.add(new OfflineListData(UserManager.getUser().getDistributorID(), requestModel, bookingDataList));
                confirmedOrderOfflineRequest.setSavedOrderList(modal);
            } else {
                confirmedOrderOfflineRequest.getSavedOrderList().add(new OfflineListData(UserManager.getUser().getDistributorID(), requestModel, bookingDataList));
            }
            Prefs.with(activity).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);

            // The sync service starts only with a network connection and when it is not already
            // running; otherwise the order stays queued.
            boolean isConnected = NetworkUtil.getConnectivityStatusString(activity);

            if (!isMyServiceRunning(SyncData.class, activity) && isConnected) {
                //start service here
                activity.startService(new Intent(activity, SyncData.class));
            }


        }
        // The pass list, request model and running ticket total are stored on the order before the
        // JSON is returned.
        OrderHandler.getCurrentOrder().setTicketPasses(subtickets);
        OrderHandler.getCurrentOrder().setRequestModel(requestModel);
        OrderHandler.getCurrentOrder().setTotalTicketCount(totalTicketCount);
        String endTime = String.valueOf(System.currentTimeMillis());
        // The full JSON is logged at error level, together with the end time.
        Log.e("check request stop", endTime + ">>" + request);
        return request;
    }

    /**
     * Compares class names against the services ActivityManager reports as running. On newer
     * Android versions that list holds only the app's own services, which covers both services
     * started here.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns this row's combi discount as an amount. It counts the tickets in all other bookings
     * (by distributor reference, ignoring case), caps the row's count by that number, and
     * multiplies the result by the per-ticket discount. With 2 tickets elsewhere, 5 here and 1.5
     * each it returns 3.0; with no other tickets it returns 0.
     */
    private double getCombiDiscountPerTicket(String ticketRef, long noOfTicket, double combiDiscount) {
        long itemCount = 0;
        double price = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];

            if (!booking.getDistributorReference().equalsIgnoreCase(ticketRef)) {
                for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                    itemCount += booking.getBookingType().getBookingDetails().get(j).getCount();
                }
            }

        }

        if (itemCount < noOfTicket) {
            price = (double) itemCount;
        } else {
            price = noOfTicket;
        }

        return price * combiDiscount;
    }

    /**
     * Uses the same cap as getCombiDiscountPerTicket but returns how many tickets get the discount
     * instead of an amount. With 5 here and 3 elsewhere it returns 3.0.
     */
    private double calculateamountofCombiPerTicket(String ticketRef, long noOfTicket, double combiDiscount) {
        long itemCount = 0;
        double price = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];

            if (!booking.getDistributorReference().equalsIgnoreCase(ticketRef)) {
                for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                    itemCount += booking.getBookingType().getBookingDetails().get(j).getCount();
                }
            }

        }

        if (itemCount < noOfTicket) {
            price = (double) itemCount;
        } else {
            price = noOfTicket;
        }

        return price;
    }

    /**
     * A pass number is the current epoch millisecond count followed by a three-digit random
     * number, for example a 13-digit time with 417 appended. Setting the calendar's time zone does
     * not change getTimeInMillis, so the time part is zone-independent.
     */
    public String genratePassNumber() {

        value += 1;

        try {
            // The one-millisecond pause makes back-to-back calls read a later clock value, so
            // their time parts normally differ. An interrupt is only printed.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Calendar calendarPass = Calendar.getInstance();
        calendarPass.setTimeZone(LocaleUtil.getTimeZone(true));
        return calendarPass.getTimeInMillis() + String.valueOf(getRandom());
    }

    /**
     * Shifts every char up by 65 and uppercases the result. "12" (49, 50) becomes "RS", and "0"
     * becomes "Q".
     */
    public String toAscii(String input) {
        StringBuilder result = new StringBuilder();
        char[] chars = input.toCharArray();
        for (char aChar : chars) {
            result.append((char) (aChar + 65));
        }


        return result.toString().toUpperCase();
    }

    /**
     * nextInt(899) gives 0 to 898, so the result runs from 100 to 998 and always has three digits.
     */
    public int getRandom() {
        return PASS_RANDOM.nextInt(999 - 100) + 100;
    }

    /**
     * Adds noReward bookings to the matching slot of the stored ticket and sets its offline
     * bookings to 0. This happens only for reservation tickets and only when online. The ticket
     * must be in the ticket map, since its slots are read without a null check.
     */
    private void updateBooking(Booking booking, boolean isOffline, long noReward) {
        if (booking.getTicket().getDetails().getIs_reservation() == 1 && !isOffline) {


            Ticket ticket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            for (int i = 0; i < ticket.getTime_slots_all_days().size(); i++) {

                // The day is matched on the selected date, ignoring case, and only the first
                // matching day is searched.
                if (ticket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(booking.getSelectedDate())) {

                    for (int k = 0; k < ticket.getTime_slots_all_days().get(i).getTimeslots().size(); k++) {


                        // A selected slot containing "-" must match both the from and to times;
                        // one without "-" is matched on the to time alone. Only the first matching
                        // slot is updated.
                        if (booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getFrom_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).getTo_time())) {
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).setOffline_bookings(0L);
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).setBookings(ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).getBookings() + noReward);
                            break;
                        } else if (!booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getTo_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).getTo_time())) {

                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).setOffline_bookings(0L);
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).setBookings(ticket.getTime_slots_all_days().get(i).getTimeslots().get(k).getBookings() + noReward);
                            break;
                        }
                    }

                    break;
                }


            }

            // The same ticket object is put back under its id, so the map entry stays the updated
            // one.
            TicketManager.getTicketMap().put(booking.getTicket().getTicket_id(), ticket);



        }
    }

    /**
     * Appends this booking's counted extra options to the list for its ticket id, so two bookings
     * of the same ticket share one list. Per-ticket options are typed "2" with schedule id "0";
     * row options are typed "1" with the row's schedule id. A ticket with no counted options gets
     * no key.
     */
    private void prepairExtraOptionHashMap(Booking booking) {
        boolean isAdded;
        ArrayList<ExtraOptionRequest> extraList;
        if (extraOptionRequest.containsKey(String.valueOf(booking.getTicket().getTicket_id()))) {
            extraList = extraOptionRequest.get(String.valueOf(booking.getTicket().getTicket_id()));
        } else {
            extraList = new ArrayList<>();
        }
        isAdded = false;


        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    isAdded = true;
                    ExtraOptionRequest extraOption = new ExtraOptionRequest();
                    extraOption.setExtra_option_type("2");
                    extraOption.setMain_service_name(booking.getPer_ticket_extra_options().get(i).getMain_description());
                    extraOption.setDescription(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getDescription());
                    extraOption.setPrice(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice()));
                    extraOption.setNet_price(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getNet_price()));
                    extraOption.setTax(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getTax()));
                    extraOption.setQuantity(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount()));
                    extraOption.setType(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptional()));
                    extraOption.setTicket_id(String.valueOf(booking.getTicket().getTicket_id()));
                    extraOption.setExtra_option_id(String.valueOf(booking.getPer_ticket_extra_options().get(i).getExtra_option_id()));
                    extraOption.setTicket_price_schedule_id("0");
                    // Every option carries the booking's selected date, and the slot's times when
                    // the ticket takes reservations.
                    extraOption.setSelected_date(String.valueOf(booking.getSelectedDate()));
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        extraOption.setTo_time(String.valueOf(booking.getLastTimeSlotSelected().getTo_time()));
                        extraOption.setFrom_time(String.valueOf(booking.getLastTimeSlotSelected().getFrom_time()));
                        extraOption.setTimeslot(booking.getLastTimeSlotSelected().getType());
                    } else {

                        extraOption.setTo_time("");
                        extraOption.setFrom_time("");
                        extraOption.setTimeslot("");
                    }


                    extraList.add(extraOption);
                }
            }
        }


        // Row options are read from every row, whatever the row's own count.
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {

                    if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount() > 0) {
                        isAdded = true;
                        ExtraOptionRequest extraOption = new ExtraOptionRequest();
                        extraOption.setExtra_option_type("1");
                        extraOption.setMain_service_name(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getMain_description());
                        extraOption.setDescription(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getDescription());
                        extraOption.setPrice(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getPrice()));
                        extraOption.setNet_price(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getNet_price()));
                        extraOption.setTax(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getTax()));
                        extraOption.setQuantity(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount()));
                        extraOption.setType(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptional()));
                        extraOption.setTicket_id(String.valueOf(booking.getTicket().getTicket_id()));
                        extraOption.setExtra_option_id(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getExtra_option_id()));
                        extraOption.setTicket_price_schedule_id(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()));
                        extraOption.setSelected_date(String.valueOf(booking.getSelectedDate()));
                        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                            extraOption.setTo_time(String.valueOf(booking.getLastTimeSlotSelected().getTo_time()));
                            extraOption.setFrom_time(String.valueOf(booking.getLastTimeSlotSelected().getFrom_time()));
                            extraOption.setTimeslot(booking.getLastTimeSlotSelected().getType());
                        } else {

                            extraOption.setTo_time("");
                            extraOption.setFrom_time("");
                            extraOption.setTimeslot("");
                        }


                        extraList.add(extraOption);
                    }
                }
            }

        }
        // The list is put back only when this booking added something, so tickets without counted
        // options never appear in the map.
        if (isAdded) {
            extraOptionRequest.put(String.valueOf(booking.getTicket().getTicket_id()), extraList);
        }
    }

    /**
     * Formats the time in the zone from LocaleUtil.getTimeZone(true). The zone is set on the
     * passed DateFormat object itself, so it stays changed for other code that uses the same
     * object.
     */
    private String getDateForBookingOverView(long timeInMillis, DateFormat dateFormat) {
        dateFormat.setTimeZone(LocaleUtil.getTimeZone(true));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Returns true when any counted row has a counted option, or when any per-ticket option is
     * counted. The labeled break ends the row scan at the first match. The plain break further
     * down leaves only the inner loop, which does not change the result since the flag is only
     * ever set to true.
     */
    private boolean checkExtraOptionExists(Booking booking) {
        boolean isExtraExist = false;


        mainLoop:
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount() > 0) {
                            isExtraExist = true;
                            break mainLoop;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    isExtraExist = true;
                    break;
                }
            }
        }

        return isExtraExist;
    }

    /**
     * Sums count × price for every counted option, taking row options only from rows with a count
     * above 0. A row of 2 tickets with an option counted 3 at 1.5, plus a per-ticket option
     * counted 1 at 2.0, gives 6.5.
     */
    private double checkExtraOptionAmount(Booking booking) {
        double amount = 0;

        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount() > 0) {
                            amount += booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount() * booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getPrice();
                        }
                    }
                }
            }
        }


        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    amount += booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() *
                            booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice();
                }
            }
        }

        return amount;
    }
}
