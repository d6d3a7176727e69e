/*
 * Builds English 2-inch text receipts for a Star printer by appending commands and fixed-width
 * text to an ICommandBuilder. Each append method picks a character encoding and code page first
 * (the cancel receipt does so only when it has order lines). It then chooses one receipt by
 * checking static state held by other screens and managers in a fixed order: manual payment, pass
 * activation, booking reprint, supplier receipt, pre-assigned tickets, extended tickets or the
 * current order. Item lines use a 32-column grid: a 15-character name, a 5-character quantity and
 * an 11-character price. They are gathered in a StringBuilder and sent in one raw append; total,
 * tax, payment and staff rows follow through private helpers and ApiFunctions.appendBoldRow. Tax
 * amounts are summed per rate into a HashMap during the item loop and printed afterwards by
 * addTax.
 */
package com.pos.mpos.printing.star;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.cpos.manualpayment.activity.ManuallyPaymentPrint;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.eloprinting.ELOCanelReceiptFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EnglishReceiptsImpl extends ILocalizeReceipts {
    public EnglishReceiptsImpl() {
        super();

        // Sets only the inherited language tag and Star character code. Encoding and code page for
        // the actual bytes are chosen separately in each append method.
        mLanguageCode = "En";
        mCharacterCode = StarIoExt.CharacterCode.Standard;
    }

    /**
     * Shared mutable static. The current-order receipt overwrites it from the shopping cart, and
     * the extended supplier receipt overwrites it from the extended ticket details. Its value
     * therefore only describes the receipt whose code assigned it last.
     */
    public static double combiDiscount = 0;
    /**
     * Column widths of a 32-character line: name 15 + quantity 5 + price 11 = 31, and the padding
     * loops add the last column so prices end at column 32. Example: a 20-character
     * name-plus-quantity prefix with price "12.50" gets 7 spaces, and 20 + 7 + 5 = 32.
     */
    public static final int LEFT_TEXT_LENGTH = 15;
    public static final int RIGHT_TEXT_LENGTH = 11;
    public static final int CENTER_TEXT_LENGTH = 5;
    public static final int NORMAL_TEXT_LENGTH = 32;
    /**
     * Two spaces placed before every quantity and tax-rate cell, so the number starts two columns
     * into the 5-wide centre column. A quantity of 3 becomes "  3" and is padded to "  3  ".
     */
    public static final String VAT_SPACE = "  ";
    /**
     * Labels are resolved from app resources once, when the class is first loaded.
     * VenueApp.getAppContext() must already be available then, and because they are static final,
     * a later locale change does not update them.
     */
    public static final String ORDER_DATE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_order_date);
    public static final String ACTIVATION_DATE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_act_date);
    public static final String HEADER1 = "";
    public static final String HEADER2 = "";
    public static final String DISCOUNT = VenueApp.getAppContext().getString(R.string.printer_format_receipt_discount);
    public static final String SUB_TOTAL = VenueApp.getAppContext().getString(R.string.printer_format_receipt_subtotal);
    /**
     * Tax label taken from the logged-in user's distributor tax settings when every link in the
     * chain is non-null, otherwise "IVA". It is evaluated once at class load, so the user logged
     * in at that moment decides it for the rest of the process.
     */
    public static final String VAT = UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null &&
            UserManager.getUser().getDistributorData().getDistributorSettings() != null &&
            UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates() != null &&
            UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() != null ?
            UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name(): "IVA";
    public static final String SERVICE_COST = VenueApp.getAppContext().getString(R.string.printer_format_receipt_service_cost);
    public static final String COMBI_DISCOUNT = VenueApp.getAppContext().getString(R.string.printer_format_receipt_combi_discount);
    public static final String TOTAL = VenueApp.getAppContext().getString(R.string.printer_format_receipt_total);
    public static final String CHANGE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_change);
    public static final String POWERED_BY = VenueApp.getAppContext().getString(R.string.printer_format_receipt_powered_by);
    public static final String PRIOTICKET = VenueApp.getAppContext().getString(R.string.prioticket);

    /**
     * Mutable statics for raster output: text size, print width in dots, and regular and bold
     * monospace typefaces. The two raster methods in this class build their own local font size,
     * width and typeface instead.
     */
    public static int TSp100textSize = 22;
    public static int Tsp100printWidth = 576;
    public static Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    public static Typeface typefaceBold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

    /**
     * Appends a drive command for peripheral channel 1 to the same builder. It executes in order
     * with the content already appended to that builder.
     */
    public static void openDrawer(ICommandBuilder builder) {
        builder.appendPeripheral(ICommandBuilder.PeripheralChannel.No1);
    }

    /**
     * Appends the trimmed title to the given buffer and returns that same buffer. It is used to
     * print the leftover part of a wrapped name. For "National Museum:" the first line takes
     * "National", and this method receives " Museum:" and appends "Museum:". A blank remainder
     * appends nothing, so no line of spaces is produced.
     */
    public static StringBuffer appendTitle(String title, StringBuffer data) {
        title = title.trim();
        // only append, if the eventual title/second line is not empty
        if (!title.isEmpty()) {
            // create the string for the second line of the title
            data.append(title);
        }
        return data;
    }

    /**
     * Prints a two-line centred footer: POWERED_BY in bold, then PRIOTICKET without a trailing
     * newline. Example with a 10-character text: (32 - 10) / 2 = 11. The first loop uses <= and
     * stops at 12 spaces, while the second uses < and stops at 11, so the first line sits one
     * column further right for equal lengths.
     */
    private static void addPoweredBy(@NonNull ICommandBuilder builder, @NonNull Charset characterSet) {
        StringBuffer dataPowered = new StringBuffer();
        // pad with spaces to center the line
        while (dataPowered.length() <= (NORMAL_TEXT_LENGTH - POWERED_BY.length()) / 2) {
            dataPowered.append(" ");
        }
        dataPowered.append(POWERED_BY);

        // Only the first footer line is emphasised; emphasis is switched off before the newline so
        // the second line prints normally.
        builder.appendEmphasis(true);
        builder.appendRaw(dataPowered.toString().getBytes(characterSet));
        builder.appendEmphasis(false);
        builder.appendRaw("\n".getBytes());

        StringBuffer dataPrioTicket = new StringBuffer();
        // pad with spaces to center the line
        while (dataPrioTicket.length() < (NORMAL_TEXT_LENGTH - PRIOTICKET.length()) / 2) {
            dataPrioTicket.append(" ");
        }
        dataPrioTicket.append(PRIOTICKET);
        // No newline follows this line, so whatever the caller appends next continues right after
        // it.
        builder.appendRaw(dataPrioTicket.toString().getBytes(characterSet));
    }

    /**
     * Used by the pre-assigned receipts. Sold-by, attended-by and location are each printed only
     * when non-null, in that order. A travel-date row always follows, showing the current device
     * date and time from LocaleUtil rather than any order date.
     */
    private static void addPurchaseDetails(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String attendedBy, String location, String soldBy) {
        if (null != soldBy)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        if (null != attendedBy) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), attendedBy, characterSet);
        }

        if (null != location) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);
        }
        ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.getCurrentDateTime(), characterSet);
    }

    /**
     * Staff and date rows for the current-order receipt. Sold-by and location are skipped when
     * null, and attended-by is always printed using the cashier-type rule below.
     */
    private static void addPurchaseDetailsForOrders(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String soldBy, String location) {
        if (null != soldBy) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        }
        // Attended-by depends on the cashier type. A non-supplier cashier prints the user's
        // display name. A supplier cashier prints the supplier cashier record's first and last
        // name joined by one space. When that record is absent, soldBy is repeated.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getDisplayName(), characterSet);
        } else if (UserManager.getUser().getSupplierCashier() != null) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname(), characterSet);
        } else {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), soldBy, characterSet);
        }
        if (null != location) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);
        }

        // The travel date is derived from the first 13 characters of the current order id by
        // LocaleUtil.getDistributorDateTime, so the order id needs at least 13 characters. On a
        // ParseException only this row is dropped and the rest of the receipt still prints.
        try {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.getDistributorDateTime(OrderHandler.getCurrentOrder().getOrderId().substring(0, 13)), characterSet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same sold-by, attended-by and location rules as addPurchaseDetailsForOrders, but the travel
     * date is the current time, so no current order is needed. The extended supplier receipt uses
     * this variant, passing the cashier name and POS point name from its details.
     */
    private static void addPurchaseDetails(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String soldBy, String location) {
        if (null != soldBy) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        }
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getDisplayName(), characterSet);
        } else if (UserManager.getUser().getSupplierCashier() != null) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname(), characterSet);
        } else {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), soldBy, characterSet);
        }
        if (null != location) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);
        }
        ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.getCurrentDateTime(), characterSet);

    }

    /**
     * Reprint variant. Sold-by and attended-by come from the caller as stored on the booking
     * overview, not from the logged-in user. The travel date is the first reprint model's
     * booking_date_time converted from GMT to local time, so orderRePrintModelList must hold at
     * least one element.
     */
    private static void addPurchaseDetailsInRePrint(@NonNull ICommandBuilder builder, @NonNull Charset
            characterSet, String soldBy, String attendedBy, String location) {
        if (null != soldBy)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        if (null != attendedBy)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), attendedBy, characterSet);

        if (null != location)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);

        ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(0).getBooking_date_time(), false), characterSet);

    }

    /**
     * Prints up to four centred lines: the company name in bold, then address, email and VAT
     * number, skipping any that are null or empty. A blank line follows only the VAT number.
     * Centre alignment is set here and not reset, so it stays in effect for whatever the caller
     * appends next until another alignment command.
     */
    private static void addCompanyDetails(@NonNull ICommandBuilder builder, @NonNull Charset characterSet,
                                          String companyNameData,
                                          String addressData,
                                          String email,
                                          String vatData) {
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
        if (companyNameData != null && !companyNameData.isEmpty()) {
            builder.appendEmphasis(companyNameData.getBytes(characterSet));
            builder.appendRaw("\n".getBytes());
        }
        if (addressData != null && !addressData.isEmpty()) {
            builder.appendRaw(addressData.getBytes(characterSet));
            builder.appendRaw("\n".getBytes());
        }
        if (email != null && !email.isEmpty()) {
            builder.appendRaw(email.getBytes(characterSet));
            builder.appendRaw("\n".getBytes());
        }
        if (vatData != null && !vatData.isEmpty()) {
            builder.appendRaw(vatData.getBytes(characterSet));
            builder.appendRaw("\n\n".getBytes());
        }
    }

    /**
     * Prints two bold rows. The first is the payment method name with the distributor currency
     * code in parentheses, with totalData at the right. Example: "Cash (EUR)" (10) with "12.50"
     * (5) is padded to 27, so the amount ends at column 32. The second loop adds nothing once the
     * first has run. If the label is already longer than 32 minus the amount, neither loop pads.
     */
    private static void addTotals(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String totalData, int payMode, double cashGiven) {
        StringBuffer total = new StringBuffer();
        total.append(String.format("%s (%s)", OrderHandler.getPayMentName(payMode), LocaleUtil.getDistributorCurrencyCode()));
        while (total.length() < NORMAL_TEXT_LENGTH - totalData.length()) {
            total.append(" ");
        }
        while (total.length() + totalData.length() < NORMAL_TEXT_LENGTH) {
            total.append(" ");
        }
        ApiFunctions.appendBoldRow(builder, total.toString(), totalData, characterSet);
        builder.appendRaw("\n".getBytes());
        // cashGiven is formatted and printed as the change amount. The reprint, manual-payment and
        // extended receipts pass 0 here; only the current-order receipt passes the payment's
        // change.
        String change = LocaleUtil.convertPriceFormatsPrint(cashGiven);
        StringBuffer changeData = new StringBuffer();
        changeData.append(CHANGE);
        while (changeData.length() < NORMAL_TEXT_LENGTH - change.length()) {
            changeData.append(" ");
        }
        while (changeData.length() + change.length() < NORMAL_TEXT_LENGTH) {
            changeData.append(" ");
        }
        ApiFunctions.appendBoldRow(builder, changeData.toString(), change, characterSet);
        builder.appendRaw("\n".getBytes());
    }

    /**
     * Prints one line per tax rate in taxMap, in HashMap iteration order, so rates are not sorted.
     * The label is the supplier receipt's tax name whenever SupplierReceiptManager holds a model,
     * whichever receipt is being printed, and VAT otherwise. The label is bold and padded to 15,
     * followed by the rate cell and, only when isPriceEnable is true, the summed tax amount.
     */
    private static void addTax(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, HashMap<Double, Double> taxMap, boolean isPriceEnable) {
        for (Map.Entry entry : taxMap.entrySet()) {
            StringBuffer vatdata = new StringBuffer();
            StringBuffer vatPercentage = new StringBuffer();
            if(SupplierReceiptManager.getSupplierOrderReceiptDetailModel()!= null) {
                vatPercentage.append(SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTax_name().trim());
            }else{
                vatPercentage.append(VAT.trim());            }
            while (vatPercentage.length() < LEFT_TEXT_LENGTH) {
                vatPercentage.append(" ");
            }
            builder.appendEmphasis(true);
            builder.appendRaw(vatPercentage.toString().getBytes(characterSet));
            vatdata.append(vatPercentage);
            builder.appendEmphasis(false);

            StringBuffer vatString = new StringBuffer();
            vatString.append(VAT_SPACE);
            // The Double key prints with its decimal part, e.g. 9.0 gives "  9.0%" (6 characters).
            // Every Double.toString result has at least three characters, so the cell is never
            // shorter than 6 and the padding loop below adds no spaces for these keys.
            vatString.append(entry.getKey() + "%");
            /* If it's text is less than size its filled with space */
            while (vatString.length() < CENTER_TEXT_LENGTH) {
                vatString.append(" ");
            }

            builder.appendRaw(vatString.toString().getBytes(characterSet));
            vatdata.append(vatString);
            if (isPriceEnable) {
                StringBuffer rightPrice = new StringBuffer();
                String price = LocaleUtil.convertPriceFormatsPrint((Double) entry.getValue());
                // Right-aligns the tax amount. Example: rate cell "  9.0%" makes vatdata 21
                // characters, and price "2.10" gets 7 spaces from the first loop (11 - 4). Then 7
                // + 4 + 21 = 32, so the second loop stops and the amount ends at column 32.
                while (rightPrice.length() < (RIGHT_TEXT_LENGTH - price.trim().length())) {
                    rightPrice.append(" ");
                }
                while (rightPrice.length() + price.length() + vatdata.length() < NORMAL_TEXT_LENGTH) {
                    rightPrice.append(" ");
                }
                rightPrice.append(price);
                builder.appendRaw(rightPrice.toString().getBytes(characterSet));
            }
            builder.appendRaw("\n".getBytes(characterSet));
        }
    }

    /**
     * Returns a bitmap of fixed sample text, not of any order. The text is rendered by the
     * inherited createBitmapFromText in 25-point monospace within a width of 576.
     */
    @Override
    public Bitmap create3inchRasterReceiptImage() {
        String textToPrint = "        Star Clothing Boutique\n" +
                "             123 Star Road\n" +
                "           City, State 12345\n" +
                "\n" +
                "Date:MM/DD/YYYY          Time:HH:MM PM\n" +
                "--------------------------------------\n" +
                "SALE\n" +
                "SKU            Description       Total\n" +
                "300678566      PLAIN T-SHIRT     10.99\n" +
                "300692003      BLACK DENIM       29.99\n" +
                "300651148      BLUE DENIM        29.99\n" +
                "300642980      STRIPED DRESS     49.99\n" +
                "30063847       BLACK BOOTS       35.99\n" +
                "\n" +
                "Subtotal                        156.95\n" +
                "Tax                               0.00\n" +
                "--------------------------------------\n" +
                "Total                          $156.95\n" +
                "--------------------------------------\n" +
                "\n" +
                "Charge\n" +
                "156.95\n" +
                "Visa XXXX-XXXX-XXXX-0123\n" +
                "Refunds and Exchanges\n" +
                "Within 30 days with receipt\n" +
                "And tags attached\n";

        int fontSize = 25;
        int maxWidth = 576;
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        return createBitmapFromText(textToPrint, fontSize, maxWidth, typeface);
    }

    /**
     * Reprints a past booking entirely from BookingOverViewDetailActivity.orderRePrintModelList
     * and bookingOverviewDetailModel; the list must be non-empty. Element 0 supplies the order id,
     * booking date, payment method and POS point name. Item lines for every model are collected in
     * data and sent with one appendRaw. Service cost, total, tax rows, payment rows, staff rows,
     * receipt text and footer follow as separate builder commands.
     */
    private void rePrintOrder(ICommandBuilder builder, @NonNull Charset
            characterSet) {
        // The logo is added only when the distributor has one, and PrinterFunctions.addLogo
        // receives the first model's order id.
        if (UserManager.getUser().getDistributorLogo() != null) {
            PrinterFunctions.addLogo(builder, BookingOverViewDetailActivity.orderRePrintModelList.get(0).getOrder_id());
        }
        if (UserManager.getUser().getDistributorData().getPrintSettings().isShowCompanyDetails())
            addCompanyDetails(builder, characterSet,
                    UserManager.getUser().getDistributorDetail().getName(),
                    UserManager.getUser().getDistributorDetail().getAddress(),
                    UserManager.getUser().getDistributorDetail().getEmail(),
                    UserManager.getUser().getDistributorDetail().getBtw());
        // The order date comes from the stored booking_date_time converted from GMT, not from the
        // current time, so a reprint shows the original booking moment.
        ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(0).getBooking_date_time(), false), characterSet);
        StringBuilder data = new StringBuilder();
        StringBuffer header = new StringBuffer();
        // The header line is 16 spaces, then HEADER1, then a newline, so item lines start below
        // the bold order-date row.
        while (header.length() < LEFT_TEXT_LENGTH + 1) {
            header.append(" ");
        }
        header.append(HEADER1);
        data.append(header);
        data.append("\n");
        HashMap<Double, Double> taxMap = new HashMap<Double, Double>();

        // Running sums over all reprint models. totalPrice comes from ticket and extra-option
        // lines, net of refunds. The other three come from per-model fields. All four are combined
        // into the printed total after the loop.
        double totalPrice = 0;
        double totalServiceCost = 0;
        double totalCombiDiscount = 0;
        double totalCashierDiscount = 0;

        for (int i = 0; i < BookingOverViewDetailActivity.orderRePrintModelList.size(); i++) {
            OrderRePrintModel orderPrintInfoModel = BookingOverViewDetailActivity.orderRePrintModelList.get(i);
            ArrayList<OrderRePrintModel.TicketType> typeArrayList = new ArrayList<>();
            // Ticket types arrive as map values whose order is not fixed. They are copied into a
            // list and sorted by type name so that repeated reprints list them in the same order.
            for (OrderRePrintModel.TicketType ticketType : orderPrintInfoModel.getTicket_types().values()) {
                typeArrayList.add(ticketType);
            }
            for (OrderRePrintModel.TicketType ticketType : sortTicketTypes(typeArrayList)) {
                // Museum name plus a colon forms the first column of each ticket line and is
                // repeated for every ticket type of the model.
                String venueName = orderPrintInfoModel.getMuseum() + ":";

                StringBuffer buffer = new StringBuffer();
                StringBuffer ticketBuffer = new StringBuffer();
                String secondLineTicketTitle;
                /* If it's text is less than 15 size its filled with space */
                if (venueName.length() < LEFT_TEXT_LENGTH) {
                    ticketBuffer.append(venueName);
                    secondLineTicketTitle = venueName;
                } else {
                    // Names of 15 or more characters are cut at the last space within their first
                    // 15 characters. Example: "National Museum:" (16) gives "National Museum",
                    // whose last space is at index 8, so "National" is printed here and "Museum:"
                    // on the next line. With no space in those 15, all 15 characters print here
                    // and the rest follows on the next line.
                    secondLineTicketTitle = venueName.substring(0, LEFT_TEXT_LENGTH);
                    int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                    if (lastIndexOfSpace != -1) {
                        ticketBuffer.append(venueName.substring(0, lastIndexOfSpace));
                        secondLineTicketTitle = venueName.substring(0, lastIndexOfSpace);
                    } else {
                        ticketBuffer.append(secondLineTicketTitle);
                    }
                }
                // Pads the name cell to exactly 15 so the quantity always starts at column 16. The
                // cell is never longer than 15 here because of the cut above.
                while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                    ticketBuffer.append(" ");
                }
                data.append(ticketBuffer);
                buffer.append(ticketBuffer);

                StringBuffer ticketQuantityBuffer = new StringBuffer();
                ticketQuantityBuffer.append(VAT_SPACE);
                // The printed quantity is sold minus refunded. Example: 3 sold with 1 refunded
                // prints "  2  ". The same net figure drives the tax map and totalPrice below.
                ticketQuantityBuffer.append(ticketType.getQuantity() - ticketType.getRefund_quantity());
                while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                    ticketQuantityBuffer.append(" ");
                }
                data.append(ticketQuantityBuffer);
                buffer.append(ticketQuantityBuffer);
                String price = LocaleUtil.convertPriceFormatsPrint(ticketType.getPrice());

                StringBuffer priceBuffer = new StringBuffer();
                // Right-aligns the unit price at column 32. First it pads to 11 minus the trimmed
                // price length, then it keeps adding while prefix, padding and price are under 32.
                // Example: prefix 20 and "12.50" get 6 spaces, 6 + 5 + 20 = 31, so one more is
                // added and the line is 32.
                while (priceBuffer.length() < (RIGHT_TEXT_LENGTH - price.trim().length())) {
                    priceBuffer.append(" ");
                }
                while (priceBuffer.length() + price.length() + buffer.length() < NORMAL_TEXT_LENGTH) {
                    priceBuffer.append(" ");
                }
                data.append(priceBuffer);
                data.append(price);
                data.append("\n");

                // secondLineTicketTitle equals venueName exactly when no cut happened. Otherwise
                // the substring from its length onward is the part not yet printed, which goes on
                // its own line below the priced line.
                if (!secondLineTicketTitle.equals(venueName)) {
                    buffer = new StringBuffer();
                    buffer = appendTitle(venueName.substring(secondLineTicketTitle.length(), venueName.length()), buffer);
                    data.append(buffer);
                    data.append("\n");
                }

                /* Reservation Date n Time Slot*/
                if (orderPrintInfoModel.getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    // Only reservation tickets get a reservation line. If the date does not parse,
                    // "Res. : " and the date are both skipped, but the slot text below is still
                    // appended. The line may then show only the parenthesised slot.
                    StringBuffer reservationBuffer = new StringBuffer();
                    try {
                        Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(orderPrintInfoModel.getReservation_date());
                        reservationBuffer.append("Res. : ");
                        reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                    } catch (ParseException e) {
                        FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Slot text is chosen in order. A full-day slot (by AppUtil.isFullDayTypeSlot)
                    // prints the localised day word. A non-null slot type other than "specific"
                    // prints "(from - to)". Otherwise a non-empty to_time prints alone, e.g.
                    // "(14:00)". A null slot type that is not full day falls through to the
                    // to_time branch.
                    if (AppUtil.isFullDayTypeSlot(orderPrintInfoModel.getSlot_type(), orderPrintInfoModel.getFrom_time(), orderPrintInfoModel.getTo_time())) {
                        reservationBuffer.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                    } else if (orderPrintInfoModel.getSlot_type() != null && !orderPrintInfoModel.getSlot_type().equalsIgnoreCase("specific")) {
                        reservationBuffer.append("(" + orderPrintInfoModel.getFrom_time() + " - " + orderPrintInfoModel.getTo_time() + ")");
                    } else if (!orderPrintInfoModel.getTo_time().isEmpty()) {
                        reservationBuffer.append("(" + orderPrintInfoModel.getTo_time() + ")");
                    }
                    data.append(reservationBuffer);
                    data.append("\n");
                }
                StringBuffer title = new StringBuffer();
                // The ticket title is printed on its own line below the item, followed by the
                // ticket type in parentheses. It is looked up through TranslationManager by ticket
                // id and title key, with the stored ticket_title also passed in.
                title = appendTitle(TranslationManager.getDefaultTicketKeyTranslationForPrint(orderPrintInfoModel.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, orderPrintInfoModel.getTicket_title()), title);
                data.append(title);
                data.append("\n");
                StringBuffer type = new StringBuffer("(" + ticketType.getType() + ")");
                data.append(type);
                data.append("\n");
                // The tax map value per rate is net quantity × (gross price - net price). Example:
                // rate 9.0, price 10.90, net 10.00, 2 sold and none refunded adds 1.80 to the 9.0
                // entry. A later type with the same rate adds to that same entry instead of
                // creating a new line.
                if (taxMap.containsKey(ticketType.getTax())) {
                    double price_diff = (ticketType.getPrice() - ticketType.getNet_price());
                    double quantity = taxMap.get(ticketType.getTax());
                    quantity += (ticketType.getQuantity() - ticketType.getRefund_quantity()) * price_diff;

                    taxMap.put(ticketType.getTax(), quantity);
                } else {
                    double price_diff = (ticketType.getPrice() - ticketType.getNet_price());
                    taxMap.put(ticketType.getTax(), (ticketType.getQuantity() - ticketType.getRefund_quantity()) * price_diff);
                }
                // Per-age-group extra options print only when their net quantity is positive. The
                // description is cut like the venue name and followed by the quantity. The price
                // is padded only to 11 minus its length, with no fill to 32, so these lines are 15
                // + 5 + 11 = 31 characters.
                if (ticketType.getPer_age_group_extra_options() != null && ticketType.getPer_age_group_extra_options().size() > 0) {
                    for (OrderRePrintModel.ExtraOption extraOption : ticketType.getPer_age_group_extra_options()) {
                        if ((extraOption.getQuantity() - extraOption.getRefund_quantity()) > 0) {
                            String extraOptions = extraOption.getDescription();
                            StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                            String extraOptionsSecondTitle;
                            if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(extraOptions);
                                extraOptionsSecondTitle = extraOptions;
                            } else {
                                extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                                int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                                if (lastIndexOfExtraOptionSpace != -1) {
                                    extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                    extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                                } else {
                                    extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                                }
                            }
                            while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(" ");
                            }
                            data.append(extraOptionsTicketBuffer);
                            StringBuffer buffer1 = new StringBuffer();

                            StringBuffer quantityBuffer = new StringBuffer();
                            quantityBuffer.append(VAT_SPACE);
                            quantityBuffer.append(extraOption.getQuantity() - extraOption.getRefund_quantity());
                            while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                                quantityBuffer.append(" ");
                            }
                            data.append(quantityBuffer);

                            String price1 = LocaleUtil.convertPriceFormatsPrint(extraOption.getPrice());
                            StringBuffer priceBuffer1 = new StringBuffer();
                            // Unlike the ticket line, the price length is not trimmed here and
                            // there is no second fill loop. Example: "3.50" gets 7 spaces.
                            while (priceBuffer1.length() < (RIGHT_TEXT_LENGTH - price1.length())) {
                                priceBuffer1.append(" ");
                            }
                            data.append(priceBuffer1);
                            data.append(price1);
                            data.append("\n");
                            if (!extraOptionsSecondTitle.equals(extraOptions)) {
                                buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                                data.append(buffer1);
                                data.append("\n");
                            }
                            // Each printed extra option is followed by the parent ticket type and
                            // age group in parentheses, so options for different age groups can be
                            // told apart.
                            StringBuffer typeBuffer = new StringBuffer("(" + ticketType.getType() + " " + ticketType.getAge_group() + ")");
                            data.append(typeBuffer);
                            data.append("\n");
                        }
                        // Added for every option, inside the loop but outside the
                        // positive-quantity check. An option with zero net quantity adds nothing,
                        // so the sum matches the options that were printed as long as net
                        // quantities are not negative.
                        totalPrice += ((extraOption.getQuantity() - extraOption.getRefund_quantity()) * extraOption.getPrice());
                    }
                }
                // The ticket line adds net quantity × unit price to the total. The printed price
                // is the unit price, not this product. Example: 2 at 12.50 prints 12.50 and adds
                // 25.00.
                totalPrice += ((ticketType.getQuantity() - ticketType.getRefund_quantity()) * ticketType.getPrice());
            }
            // Per-ticket extra options of the model are printed after all its ticket types. They
            // use the same layout as the age-group options, but a blank line follows instead of a
            // type line.
            if (orderPrintInfoModel.getPer_ticket_extra_options() != null && orderPrintInfoModel.getPer_ticket_extra_options().size() > 0) {
                for (OrderRePrintModel.ExtraOption bookingExtraOptions : orderPrintInfoModel.getPer_ticket_extra_options()) {
                    if ((bookingExtraOptions.getQuantity() - bookingExtraOptions.getRefund_quantity()) > 0) {
                        String extraOptions = bookingExtraOptions.getDescription();
                        StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                        String extraOptionsSecondTitle;
                        if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                            extraOptionsTicketBuffer.append(extraOptions);
                            extraOptionsSecondTitle = extraOptions;
                        } else {
                            extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                            int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                            if (lastIndexOfExtraOptionSpace != -1) {
                                extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                            } else {
                                extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                            }
                        }
                        while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                            extraOptionsTicketBuffer.append(" ");
                        }
                        data.append(extraOptionsTicketBuffer);
                        StringBuffer buffer1 = new StringBuffer();

                        StringBuffer quantityBuffer = new StringBuffer();
                        quantityBuffer.append(VAT_SPACE);
                        quantityBuffer.append(bookingExtraOptions.getQuantity() - bookingExtraOptions.getRefund_quantity());
                        while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                            quantityBuffer.append(" ");
                        }
                        data.append(quantityBuffer);

                        String price1 = LocaleUtil.convertPriceFormatsPrint(bookingExtraOptions.getPrice());
                        StringBuffer priceBuffer1 = new StringBuffer();
                        while (priceBuffer1.length() < (RIGHT_TEXT_LENGTH - price1.length())) {
                            priceBuffer1.append(" ");
                        }
                        data.append(priceBuffer1);
                        data.append(price1);
                        data.append("\n");
                        if (!extraOptionsSecondTitle.equals(extraOptions)) {
                            buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                            data.append(buffer1);
                            data.append("\n");
                        }
                        data.append("\n");
                        totalPrice += ((bookingExtraOptions.getQuantity() - bookingExtraOptions.getRefund_quantity()) * bookingExtraOptions.getPrice());
                    }
                }
            }
            // Service cost, combi discount and discount-code amount are summed across all models.
            // The discount-code sum is printed under the cashier-discount label.
            totalServiceCost += orderPrintInfoModel.getService_cost_amount();
            totalCombiDiscount += orderPrintInfoModel.getTotal_combi_discount();
            totalCashierDiscount += orderPrintInfoModel.getDiscount_code_amount();
            // Set to 1 when any sub-ticket has a selected date. It decides both the separator
            // after the guest notification and whether the sub-ticket block prints.
            int isPresentReservation = 0;
            if (orderPrintInfoModel.getSubticket_details() != null && orderPrintInfoModel.getSubticket_details().size() > 0) {
                for (Map.Entry<String, RequestModel.ItemReference> entry : orderPrintInfoModel.getSubticket_details().entrySet()) {
                    RequestModel.ItemReference subtickets = entry.getValue();
                    if (subtickets.getSelected_date() != null && !subtickets.getSelected_date().isEmpty()) {
                        isPresentReservation = 1;
                        break;
                    }
                }
            }

            if (orderPrintInfoModel.getGuest_notification() != null && !orderPrintInfoModel.getGuest_notification().isEmpty()) {
                data.append("\n");
                data.append(orderPrintInfoModel.getGuest_notification());
                data.append("\n");
                // The 32-dash separator closes the item only when no dated sub-ticket exists,
                // because the sub-ticket block ends with its own dashed line.
                if (isPresentReservation == 0) {
                    data.append("--------------------------------");
                    data.append("\n\n");
                }
            }
            // Whether sub-tickets print is read from the first entry of the reseller credit
            // details in map iteration order. A print_subtickets value of 0 turns them off, and no
            // reseller settings or an empty map also turn them off.
            boolean isSubTicketsEnabled = UserManager.getResellerSettings() != null && UserManager.getResellerSettings().getResellerCreditDetails().size() > 0 && UserManager.getResellerSettings().getResellerCreditDetails().values().iterator().next().getReceipt_settings().getPrint_subtickets() != 0;
            // The sub-ticket block needs sub-ticket details, the reseller setting and at least one
            // dated sub-ticket. Undated sub-tickets are skipped inside the loop.
            if (orderPrintInfoModel.getSubticket_details() != null && orderPrintInfoModel.getSubticket_details().size() > 0 && isSubTicketsEnabled && (isPresentReservation != 0)) {
                data.append("\n");
                for (Map.Entry<String, RequestModel.ItemReference> entry : orderPrintInfoModel.getSubticket_details().entrySet()) {
                    RequestModel.ItemReference subtickets = entry.getValue();
                    if (subtickets.getSelected_date() != null && !subtickets.getSelected_date().isEmpty()) {
                        data.append("           --------            ");
                        data.append("\n");
                        data.append(subtickets.getSupplier_name());
                        data.append("\n");
                        StringBuffer reservationBuffer = new StringBuffer();
                        try {
                            // Same parse rule as the main reservation line: an unparsable selected
                            // date leaves out "Res. : " and the date, but the slot text is still
                            // added.
                            Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(subtickets.getSelected_date());
                            reservationBuffer.append("Res. : ");
                            reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                        } catch (ParseException e) {
                            FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The slot text comes from ItemReference.toString with from time, to time,
                        // slot type and the localised day word. A null result adds no parentheses.
                        String time_slot = subtickets.toString(subtickets.getFrom_time(), subtickets.getTo_time(), subtickets.getSlot_type(), VenueApp.getAppContext().getString(R.string.day));
                        if (time_slot != null) {
                            reservationBuffer.append("(" + time_slot + ")");
                        }
                        data.append(reservationBuffer);
                        data.append("\n");
                        data.append("\n");
                        String subttitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(subtickets.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, subtickets.getTicket_title());
                        data.append(subttitle);
                        data.append("\n");
                        if (subtickets.getGuest_notification() != null && !subtickets.getGuest_notification().isEmpty()) {
                            data.append("\n");
                            data.append(subtickets.getGuest_notification());
                            data.append("\n");
                        }
                    }
                }
                data.append("\n");
                data.append("- - - - - - - - - - - - - - - - ");
                data.append("\n");
            }
        }

        // The combi discount is printed negated, so a sum of 2.00 shows as the formatted -2.00,
        // right-aligned at column 32. The line appears only when the sum is non-zero.
        if (totalCombiDiscount != 0) {
            StringBuffer discountData = new StringBuffer();
            discountData.append(COMBI_DISCOUNT);
            String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(totalCombiDiscount * -1);
            while (discountData.length() < NORMAL_TEXT_LENGTH - TotalDiscount.length()) {
                discountData.append(" ");
            }
            while (discountData.length() + TotalDiscount.length() < NORMAL_TEXT_LENGTH) {
                discountData.append(" ");
            }
            data.append(discountData);
            data.append(TotalDiscount);
            data.append("\n");
        }

        // The cashier-discount line appears only for a positive discount-code sum and is printed
        // negated. Only one padding loop is used, which reaches column 32 as long as the label is
        // shorter than 32 minus the amount.
        if (totalCashierDiscount > 0) {
            StringBuffer discountData = new StringBuffer();
            discountData.append(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
            String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(totalCashierDiscount * -1);
            while (discountData.length() < NORMAL_TEXT_LENGTH - TotalDiscount.length()) {
                discountData.append(" ");
            }
            data.append(discountData);
            data.append(TotalDiscount);
            data.append("\n");
        }

        Typeface typeBold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // All item, sub-ticket and discount lines so far are sent in one raw append with the
        // chosen encoding. Everything after this goes to the builder as separate rows.
        builder.appendRaw(data.toString().getBytes(characterSet));
        String price;
        if (totalServiceCost > 0) {
            StringBuffer data1 = new StringBuffer();
            data1.append(SERVICE_COST);
            String TotalServiceCost = LocaleUtil.convertPriceFormatsPrint(totalServiceCost);
            while (data1.length() < NORMAL_TEXT_LENGTH - TotalServiceCost.length()) {
                data1.append(" ");
            }
            while (data1.length() + TotalServiceCost.length() < NORMAL_TEXT_LENGTH) {
                data1.append(" ");
            }
            ApiFunctions.appendBoldRow(builder, data1.toString(), TotalServiceCost, characterSet);

            // Total = totalPrice + service cost - combi discount - discount-code amount. Example:
            // tickets 30.00, service cost 1.50, combi 2.00 and no discount code gives 29.50. The
            // same formatted string is passed to addTotals as the paid amount.
            price = LocaleUtil.convertPriceFormatsPrint(totalPrice + 0 + totalServiceCost - totalCombiDiscount - totalCashierDiscount);
        } else {
            // Without a positive service cost, no service-cost row is printed and the total is
            // totalPrice minus both discounts.
            price = LocaleUtil.convertPriceFormatsPrint(totalPrice + 0 - totalCombiDiscount - totalCashierDiscount);
        }
        StringBuffer data1 = new StringBuffer();
        data1.append(TOTAL);
        while (data1.length() < NORMAL_TEXT_LENGTH - price.length()) {
            data1.append(" ");
        }
        while (data1.length() + price.length() < NORMAL_TEXT_LENGTH) {
            data1.append(" ");
        }
        ApiFunctions.appendBoldRow(builder, data1.toString(), price, characterSet);
        builder.appendRaw("\n".getBytes());
        // Tax rows follow the total. Amounts are shown only when the distributor print setting
        // isShowVatAmount is on; otherwise only labels and rates appear.
        addTax(builder, characterSet, taxMap, (UserManager.getUser().getDistributorData().getPrintSettings().isShowVatAmount()));
        // The payment name comes from the first model's payment_method cast to int. The change row
        // of a reprint is always printed as 0.
        addTotals(builder, characterSet, price, (int) BookingOverViewDetailActivity.orderRePrintModelList.get(0).getPayment_method(), 0);
        builder.appendRaw("\n".getBytes());
        addPurchaseDetailsInRePrint(builder, characterSet, BookingOverViewDetailActivity.bookingOverviewDetailModel.getSold_by(), BookingOverViewDetailActivity.bookingOverviewDetailModel.getAttended_by(), BookingOverViewDetailActivity.orderRePrintModelList.get(0).getPos_point_name());
        builder.appendRaw("\n".getBytes());

        // The distributor's free receipt text is appended with builder.append and
        // String.getBytes(), i.e. the platform default charset (UTF-8 on Android), not the receipt
        // encoding chosen above.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
            builder.append(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt().getBytes());
        }
        if (UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {
            builder.appendRaw("\n".getBytes());
            addPoweredBy(builder, characterSet);
        }
        // Logs only the item section held in data; the rows sent straight to the builder are not
        // included.
        Log.d("format", "" + data);

    }

    /**
     * Sorts the given list in place by type string and returns the same list. An
     * IllegalArgumentException from Collections.sort, which it throws when it detects an
     * inconsistent comparator, is printed, and the list is returned in whatever order the sort
     * left it.
     */
    public static ArrayList<OrderRePrintModel.TicketType> sortTicketTypes(ArrayList<OrderRePrintModel.TicketType> typeArrayList) {
        try {
            Collections.sort(typeArrayList, new Comparator<OrderRePrintModel.TicketType>() {
                @Override
                public int compare(OrderRePrintModel.TicketType first, OrderRePrintModel.TicketType second) {
                    return first.getType().compareTo(second.getType());
                }
            });
        } catch (IllegalArgumentException ile) {
            ile.printStackTrace();
        }
        return typeArrayList;
    }

    /**
     * Same sold-by, attended-by and location rules as addPurchaseDetailsForOrders. The travel date
     * is read from the first 13 characters of the manual payment's visitor_group_no, which must
     * have at least 13 characters. A ParseException drops only that row.
     */
    private static void addPurchaseDetailsManualPayment(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String soldBy, String location) {
        if (null != soldBy) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        }
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() != LoginPrioDataModal.SUPPLIER_CASHIER) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getDisplayName(), characterSet);
        } else if (UserManager.getUser().getSupplierCashier() != null) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname(), characterSet);
        } else {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), soldBy, characterSet);
        }
        if (null != location) {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);
        }

        try {
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.getDistributorDateTime(ManuallyPaymentPrint.mManualPaymentModel.getVisitor_group_no().substring(0, 13)), characterSet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receipt for the manual payment held in ManuallyPaymentPrint.mManualPaymentModel. It has one
     * item line labelled with the localised manual-payment text and quantity 1, then the payment's
     * note and the tax rate without an amount. Total, payment rows, staff rows and the footer
     * follow. Logo and order date are both keyed by visitor_group_no.
     */
    private void append2InchTextReceiptManualPayment(@NonNull ICommandBuilder builder, @NonNull Charset characterSet) {
        if (UserManager.getUser().getDistributorLogo() != null) {
            PrinterFunctions.addLogo(builder, ManuallyPaymentPrint.mManualPaymentModel.getVisitor_group_no());
        }
        if (UserManager.getUser().getDistributorData().getPrintSettings().isShowCompanyDetails())
            addCompanyDetails(builder, characterSet,
                    UserManager.getUser().getDistributorDetail().getName(),
                    UserManager.getUser().getDistributorDetail().getAddress(),
                    UserManager.getUser().getDistributorDetail().getEmail(),
                    UserManager.getUser().getDistributorDetail().getBtw());
        try {
            ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.getDistributorDateTime(ManuallyPaymentPrint.mManualPaymentModel.getVisitor_group_no().substring(0, 13)), characterSet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        StringBuilder data = new StringBuilder();
        data.append("\n");

            // The label is cut with the same 15-character rule as venue names, so a long localised
            // text continues on the next line.
            String venueName = VenueApp.getAppContext().getString(R.string.manual_payment) + ":";

            StringBuffer buffer = new StringBuffer();
            StringBuffer ticketBuffer = new StringBuffer();
            String secondLineTicketTitle;
                /* If it's text is less than 15 size its filled with space */
            if (venueName.length() < LEFT_TEXT_LENGTH) {
                ticketBuffer.append(venueName);
                secondLineTicketTitle = venueName;
            } else {
                secondLineTicketTitle = venueName.substring(0, LEFT_TEXT_LENGTH);
                int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                if (lastIndexOfSpace != -1) {
                    ticketBuffer.append(venueName.substring(0, lastIndexOfSpace));
                    secondLineTicketTitle = venueName.substring(0, lastIndexOfSpace);
                } else {
                    ticketBuffer.append(secondLineTicketTitle);
                }
            }
            while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                ticketBuffer.append(" ");
            }
            data.append(ticketBuffer);

            StringBuffer ticketQuantityBuffer = new StringBuffer();
            ticketQuantityBuffer.append(VAT_SPACE);
            // The quantity is fixed at 1, and the price cell shows the whole manual amount.
            ticketQuantityBuffer.append(1);
            while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                ticketQuantityBuffer.append(" ");
            }
            data.append(ticketQuantityBuffer);
            double manual_amount = ManuallyPaymentPrint.mManualPaymentModel.getManual_amount();
            String price = LocaleUtil.convertPriceFormatsPrint(manual_amount);

            StringBuffer priceBuffer = new StringBuffer();
            // This loop uses <=, so it adds one more space than the other item lines. Example:
            // "25.00" gets 7 spaces (11 - 5 + 1), and the line is 15 + 5 + 7 + 5 = 32 characters.
            while (priceBuffer.length() <= (RIGHT_TEXT_LENGTH - price.trim().length())) {
                priceBuffer.append(" ");
            }
            data.append(priceBuffer);
            data.append(price);
            data.append("\n");

            if (!secondLineTicketTitle.equals(venueName)) {
                buffer = appendTitle(venueName.substring(secondLineTicketTitle.length(), venueName.length()), buffer);
                data.append(buffer);
                data.append("\n");
            }

            data.append("\n");
            data.append(ManuallyPaymentPrint.mManualPaymentModel.getManual_note());
            data.append("\n\n");

            // A tax line with the label and the distributor's single tax rate is added only when
            // tax rates are configured. No tax amount is computed for a manual payment.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null &&
                    UserManager.getUser().getDistributorData().getDistributorSettings() != null &&
                    UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates() != null) {
                StringBuffer vatPercentage = new StringBuffer();
                vatPercentage.append(VAT.trim());
                while (vatPercentage.length() < LEFT_TEXT_LENGTH) {
                    vatPercentage.append(" ");
                }
                data.append(vatPercentage.toString());

                StringBuffer vatString = new StringBuffer();
                vatString.append(VAT_SPACE);
                vatString.append(UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax() + "%");
                /* If it's text is less than size its filled with space */
                while (vatString.length() < CENTER_TEXT_LENGTH) {
                    vatString.append(" ");
                }

                data.append(vatString.toString());
                data.append("\n");
            }

        // The total equals the manual amount, with no service cost, discount or surcharge added.
        String TotalServicePrice = LocaleUtil.convertPriceFormatsPrint(manual_amount);

            StringBuffer data1 = new StringBuffer();
            data1.append(TOTAL);
            while (data1.length() < NORMAL_TEXT_LENGTH - TotalServicePrice.length()) {
                data1.append(" ");
            }
            while (data1.length() + TotalServicePrice.length() < NORMAL_TEXT_LENGTH) {
                data1.append(" ");
            }
            // the whole receipt body is printed as the label of the bold total row
            data.append(data1);
            ApiFunctions.appendBoldRow(builder, data.toString(), TotalServicePrice, characterSet);
            builder.appendRaw("\n".getBytes());

            // The payment method is the model's payment_type, and the change row prints 0.
            addTotals(builder, characterSet, TotalServicePrice, ManuallyPaymentPrint.mManualPaymentModel.getPayment_type(), 0);
            // Attended-by follows the cashier-type rule in addPurchaseDetailsManualPayment.
            // Location is the selected POS point name read from Prefs.
            addPurchaseDetailsManualPayment(builder, characterSet, UserManager.getUser().getDisplayName(), Prefs.with(VenueApp.getAppContext()).getObject("" + VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null).getPosPointSettings().getPos_point_name());
            if (UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {
                builder.appendRaw("\n".getBytes());
                addPoweredBy(builder, characterSet);
            }
            Log.e("format", "" + data);
        }

    /**
     * Entry point for the sales receipt. After choosing the encoding, it prints exactly one
     * receipt, checking in order: a manual payment model, pass activation data, a non-empty
     * reprint list, and otherwise the current order in OrderHandler. These are static fields set
     * elsewhere, so the first non-null one wins; a manual payment model that is still set takes
     * precedence over the current order.
     */
    @Override
    public void append2inchTextReceiptData(ICommandBuilder builder, boolean isPrintImage) {
        Charset encoding;
        // For image printing, a default language key containing "ar" anywhere selects ISO-8859-6
        // with code page CP864, and any other key selects UTF-8. Text printing uses US-ASCII with
        // CP998, and String.getBytes replaces characters outside ASCII with '?'. The code-page
        // command is appended before any text so the printer reads the following bytes with it.
        if (isPrintImage) {
            if (TranslationManager.getDefaultLanguageKey().contains("ar")) {
                encoding = Charset.forName("ISO-8859-6");
                builder.appendCodePage(ICommandBuilder.CodePageType.CP864);
            } else {
                encoding = Charset.forName("UTF-8");
                builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
            }
        } else {
            encoding = Charset.forName("US-ASCII");
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }

        // A manual payment model being present is checked first and excludes every other receipt
        // type.
        if (ManuallyPaymentPrint.mManualPaymentModel != null) {
            append2InchTextReceiptManualPayment(builder, encoding);
        } else if (ActivatePrioPassCompletedActivity.collectiveActivatePassData != null) {
            if (UserManager.getUser().getDistributorData().getPrintSettings().isShowCompanyDetails())
                addCompanyDetails(builder, encoding,
                        UserManager.getUser().getDistributorDetail().getName(),
                        UserManager.getUser().getDistributorDetail().getAddress(),
                        UserManager.getUser().getDistributorDetail().getEmail(),
                        UserManager.getUser().getDistributorDetail().getBtw());

            // The pass activation receipt takes its data from
            // ActivatePrioPassCompletedActivity.collectiveActivatePassData. The activation date is
            // the current time, followed by one centred block per pass, each opened by a 32-dash
            // line.
            ApiFunctions.appendBoldRow(builder, ACTIVATION_DATE, LocaleUtil.getCurrentDateTime(), encoding);

            for (int i = 0; i < ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().size(); i++) {
                builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
                builder.append("--------------------------------\n".getBytes());
                builder.appendEmphasis(true);
                String ticketTitle = "";
                // A pass whose age equals the localised ticketAge string, ignoring case, gets the
                // ticketType label. Every other age gets the child label. The age itself is shown
                // in parentheses after either label.
                if (ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().get(i).getAge().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.ticketAge))) {
                    ticketTitle = VenueApp.getAppContext().getResources().getString(R.string.ticketType) + " (" + ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().get(i).getAge() + ")";
                } else {
                    ticketTitle = VenueApp.getAppContext().getResources().getString(R.string.ticket_type_child) + " (" + ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().get(i).getAge() + ")";
                }
                builder.append((ticketTitle + "\n").getBytes());
                builder.appendEmphasis(false);
                builder.append("\n".getBytes());
                // The pass string is printed as a QR code using model 2, error-correction level H
                // and cell size 40, centred, followed by a 32-unit feed before the readable
                // number.
                builder.appendQrCodeWithAlignment(ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().get(i).getPass().getBytes(), ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.H, 40, ICommandBuilder.AlignmentPosition.Center);
                builder.appendUnitFeed(32);
                builder.appendEmphasis(true);
                String ticketNo = ActivatePrioPassCompletedActivity.collectiveActivatePassData.getPass_details().get(i).getPass();
                // The pass number is printed in bold groups of four, each followed by a space.
                // Example: the 10-character "ABCDEFGHIJ" gives "ABCD EFGH IJ ". Math.min keeps the
                // last, shorter group inside the string.
                for (int j = 0; j < ticketNo.length(); j += 4) {
                    builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
                    builder.append((ticketNo.substring(j, Math.min(j + 4, ticketNo.length())) + " ").getBytes());
                }
                builder.appendEmphasis(false);
                builder.append("\n".getBytes());
            }

            builder.appendRaw("\n".getBytes());
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), UserManager.getUser().getDisplayName(), encoding);
            // Location is the selected POS point name from Prefs, null-checked at each step. An
            // empty or missing name skips the location row.
            SelectedPosPoint mSelectedPosModal = Prefs.with(VenueApp.getAppContext()).getObject("" + VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            String location = "";
            if (mSelectedPosModal != null && mSelectedPosModal.getPosPointSettings() != null && mSelectedPosModal.getPosPointSettings().getPos_point_name() != null)
                location = mSelectedPosModal.getPosPointSettings().getPos_point_name();

            if (null != location && !location.isEmpty()) {
                builder.appendRaw("\n".getBytes());
                ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, encoding);
            }

            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
                builder.appendRaw("\n".getBytes());
                builder.append(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt().getBytes());
            }

            if (UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {
                builder.appendRaw("\n".getBytes());
                addPoweredBy(builder, encoding);
            }
        } else if (BookingOverViewDetailActivity.orderRePrintModelList != null && BookingOverViewDetailActivity.orderRePrintModelList.size() > 0) {
            // Reprint is chosen only when the list has at least one element, which rePrintOrder
            // relies on for its element-0 reads.
            rePrintOrder(builder, encoding);
        } else {

            // Receipt for the order currently held by OrderHandler. Its order id keys the logo and
            // supplies the order date from its first 13 characters.
            if (UserManager.getUser().getDistributorLogo() != null) {
                PrinterFunctions.addLogo(builder, OrderHandler.getCurrentOrder().getOrderId());
            }

            if (UserManager.getUser().getDistributorData().getPrintSettings().isShowCompanyDetails())
                addCompanyDetails(builder, encoding,
                        UserManager.getUser().getDistributorDetail().getName(),
                        UserManager.getUser().getDistributorDetail().getAddress(),
                        UserManager.getUser().getDistributorDetail().getEmail(),
                        UserManager.getUser().getDistributorDetail().getBtw());
            try {
                ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.getDistributorDateTime(OrderHandler.getCurrentOrder().getOrderId().substring(0, 13)), encoding);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            StringBuilder data = new StringBuilder();
            StringBuffer header = new StringBuffer();
            while (header.length() < LEFT_TEXT_LENGTH + 1) {
                header.append(" ");
            }
            header.append(HEADER1);
            data.append(header);
            data.append("\n");
            Double totalDiscount = 0.0;
            HashMap<Double, Double> taxMap = new HashMap<Double, Double>();


            // add a loop in order to print separate tickets
            for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                // The cart entry is taken by index from values().toArray(), which is rebuilt on
                // every pass. The print order follows the map's value order.
                Booking bookingItem = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                // Booking details are matched by index x to the ticket's ticket_type_details
                // below. Both lists must be in the same order, and the second must be at least as
                // long.
                for (int x = 0; x < bookingItem.getBookingType().getBookingDetails().size(); x++) {
                    Booking.BookingType.BookingDetails bookingDetails = bookingItem.getBookingType().getBookingDetails().get(x);
                    // Types with a zero count are skipped entirely, including their price line,
                    // tax contribution and age-group extra options.
                    if (bookingDetails.getCount() > 0) {
                        String venueName = bookingItem.getTicket().getDetails().getVenue_name() + ":";

                        StringBuffer buffer = new StringBuffer();
                        StringBuffer ticketBuffer = new StringBuffer();
                        String secondLineTicketTitle;
                /* If it's text is less than 15 size its filled with space */
                        if (venueName.length() < LEFT_TEXT_LENGTH) {
                            ticketBuffer.append(venueName);
                            secondLineTicketTitle = venueName;
                        } else {
                            secondLineTicketTitle = venueName.substring(0, LEFT_TEXT_LENGTH);
                            int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                            if (lastIndexOfSpace != -1) {
                                ticketBuffer.append(venueName.substring(0, lastIndexOfSpace));
                                secondLineTicketTitle = venueName.substring(0, lastIndexOfSpace);
                            } else {
                                ticketBuffer.append(secondLineTicketTitle);
                            }
                        }
                        while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                            ticketBuffer.append(" ");
                        }
                        data.append(ticketBuffer);
                        buffer.append(ticketBuffer);

                        StringBuffer ticketQuantityBuffer = new StringBuffer();
                        ticketQuantityBuffer.append(VAT_SPACE);
                        ticketQuantityBuffer.append(bookingDetails.getCount());
                        while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                            ticketQuantityBuffer.append(" ");
                        }
                        data.append(ticketQuantityBuffer);
                        buffer.append(ticketQuantityBuffer);

                        // The unit price after discount is printed, and the quantity is the
                        // booking detail count. The total below comes from the cart price, not
                        // from these lines.
                        double TotalPrice = bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getPrice_after_discount();
                        String price = LocaleUtil.convertPriceFormatsPrint(TotalPrice);
                        StringBuffer priceBuffer = new StringBuffer();
                        while (priceBuffer.length() < (RIGHT_TEXT_LENGTH - price.trim().length())) {
                            priceBuffer.append(" ");
                        }
                        while (priceBuffer.length() + price.length() + buffer.length() < NORMAL_TEXT_LENGTH) {
                            priceBuffer.append(" ");
                        }
                        data.append(priceBuffer);
                        data.append(price);
                        data.append("\n");

                        if (!secondLineTicketTitle.equals(venueName)) {
                            buffer = new StringBuffer();
                            buffer = appendTitle(venueName.substring(secondLineTicketTitle.length(), venueName.length()), buffer);
                            data.append(buffer);
                            data.append("\n");
                        }
                        /* Reservation Date n Time Slot*/
                        if (bookingItem.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                            // The reservation line uses the booking's selected date. The time slot
                            // is added only when the ticket has time_slots_all_days, using the
                            // booking's selected slot text as is. An unparsable date leaves just
                            // the slot.
                            StringBuffer reservationBuffer = new StringBuffer();
                            try {
                                Date date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(bookingItem.getSelectedDate());
                                reservationBuffer.append("Res. : ");
                                reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(date));
                            } catch (ParseException e) {
                                FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bookingItem.getTicket().getTime_slots_all_days() != null) {
                                reservationBuffer.append("(" + bookingItem.getSelectedTimeSlot() + ")");
                            }
                            data.append(reservationBuffer);
                            data.append("\n");
                        }
                        StringBuffer title = new StringBuffer();
                        title = appendTitle(TranslationManager.getDefaultTicketKeyTranslationForPrint(bookingItem.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, bookingItem.getTicket().getDetails().getTitle()), title);
                        data.append(title);
                        data.append("\n");
                        // The type label comes from Ticket.getTicketTypeTextShortenedForPrint,
                        // using the ticket type and its custom label. The same helper is used for
                        // the age-group line of the extra options.
                        String ticketTypeText = Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label());
                        StringBuffer type = new StringBuffer("(" + ticketTypeText + ")");
                        data.append(type);
                        data.append("\n");
                        totalDiscount += bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getDiscount() * bookingDetails.getCount();
                        // Tax per rate = count × (price after discount - net price after
                        // discount), keyed by the ticket type's tax rate. Example: 3 tickets at
                        // 12.10 with net 10.00 add 6.30 to that rate's entry.
                        if (taxMap.containsKey(bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getTax())) {
                            double price_diff = (bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getPrice_after_discount() - bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getNet_price_after_discount());
                            double quantity = taxMap.get(bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getTax());
                            quantity += bookingDetails.getCount() * price_diff;

                            taxMap.put(bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getTax(), quantity);
                        } else {
                            double price_diff = (bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getPrice_after_discount() - bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getNet_price_after_discount());
                            taxMap.put(bookingItem.getTicket().getDetails().getTicket_type_details().get(x).getTax(), bookingDetails.getCount() * price_diff);
                        }
                        // Extra options per age group with a positive count are laid out like the
                        // reprint extras, with the price padded only to 11 minus its length. They
                        // are followed by the type label with age range and a blank line. The
                        // outer price variable is reused, but the ticket line has already been
                        // appended, so it is unaffected.
                        for (int i1 = 0; i1 < bookingDetails.getExtra_options().size(); i1++) {
                            for (int j = 0; j < bookingDetails.getExtra_options().get(i1).getOptions().size(); j++) {
                                if (bookingDetails.getExtra_options().get(i1).getOptions().get(j).getCount() > 0) {
                                    String extraOptions = bookingDetails.getExtra_options().get(i1).getOptions().get(j).getDescription();
                                    StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                                    String extraOptionsSecondTitle;
                                    /* If it's text is less than 15 size its filled with space */
                                    if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                                        extraOptionsTicketBuffer.append(extraOptions);
                                        extraOptionsSecondTitle = extraOptions;
                                    } else {
                                        extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                                        int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                                        if (lastIndexOfExtraOptionSpace != -1) {
                                            extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                            extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                                        } else {
                                            extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                                        }
                                    }
                                    while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                                        extraOptionsTicketBuffer.append(" ");
                                    }
                                    data.append(extraOptionsTicketBuffer);
                                    StringBuffer buffer1 = new StringBuffer();

                                    StringBuffer quantityBuffer = new StringBuffer();
                                    quantityBuffer.append(VAT_SPACE);
                                    quantityBuffer.append(bookingDetails.getExtra_options().get(i1).getOptions().get(j).getCount());
                                    while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                                        quantityBuffer.append(" ");
                                    }
                                    data.append(quantityBuffer);

                                    price = LocaleUtil.convertPriceFormatsPrint(bookingDetails.getExtra_options().get(i1).getOptions().get(j).getPrice());
                                    StringBuffer priceBuffer1 = new StringBuffer();
                                    while (priceBuffer1.length() < (RIGHT_TEXT_LENGTH - price.length())) {
                                        priceBuffer1.append(" ");
                                    }
                                    data.append(priceBuffer1);
                                    data.append(price);
                                    data.append("\n");
                                    if (!extraOptionsSecondTitle.equals(extraOptions)) {
                                        buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                                        data.append(buffer1);
                                        data.append("\n");
                                    }
                                    StringBuffer typeBuffer = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()) + " " + bookingDetails.getAge_range() + ")");
                                    data.append(typeBuffer);
                                    data.append("\n\n");
                                }
                            }
                        }

                    }
                }

                // Per-ticket extra options of the booking are printed once, after all its ticket
                // types, in the same layout and each followed by a blank line.
                for (int i1 = 0; i1 < bookingItem.getPer_ticket_extra_options().size(); i1++) {
                    for (int j = 0; j < bookingItem.getPer_ticket_extra_options().get(i1).getOptions().size(); j++) {
                        if (bookingItem.getPer_ticket_extra_options().get(i1).getOptions().get(j).getCount() > 0) {
                            String extraOptions = bookingItem.getPer_ticket_extra_options().get(i1).getOptions().get(j).getDescription();
                            StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                            String extraOptionsSecondTitle;
                                    /* If it's text is less than 15 size its filled with space */
                            if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(extraOptions);
                                extraOptionsSecondTitle = extraOptions;
                            } else {
                                extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                                int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                                if (lastIndexOfExtraOptionSpace != -1) {
                                    extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                    extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                                } else {
                                    extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                                }
                            }
                            while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(" ");
                            }
                            data.append(extraOptionsTicketBuffer);
                            StringBuffer buffer1 = new StringBuffer();

                            StringBuffer quantityBuffer = new StringBuffer();
                            quantityBuffer.append(VAT_SPACE);
                            quantityBuffer.append(bookingItem.getPer_ticket_extra_options().get(i1).getOptions().get(j).getCount());
                            while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                                quantityBuffer.append(" ");
                            }
                            data.append(quantityBuffer);

                            String price1 = LocaleUtil.convertPriceFormatsPrint(bookingItem.getPer_ticket_extra_options().get(i1).getOptions().get(j).getPrice());
                            StringBuffer priceBuffer1 = new StringBuffer();

                            while (priceBuffer1.length() < (RIGHT_TEXT_LENGTH - price1.length())) {
                                priceBuffer1.append(" ");
                            }

                            data.append(priceBuffer1);
                            data.append(price1);
                            data.append("\n");
                            if (!extraOptionsSecondTitle.equals(extraOptions)) {
                                buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                                data.append(buffer1);
                                data.append("\n");
                            }
                            data.append("\n");
                        }
                    }
                }

                // True when any combi sub-ticket has reservation == 1. As in the reprint, it
                // suppresses the dashed line after the guest notification and is required for the
                // combi block to print.
                boolean isPresentReservation = false;
                if (bookingItem.getCombiTicketsModels() != null && bookingItem.getCombiTicketsModels().size() > 0) {
                    for (CombiTicketsModel combiTicketsModel : bookingItem.getCombiTicketsModels()) {
                        if (combiTicketsModel.getReservation() == 1) {
                            isPresentReservation = true;
                            break;
                        }
                    }
                }


                // The guest notification of the main ticket is printed between blank lines
                // directly after its items and extras.
                if (bookingItem.getTicket().getDetails().getGuest_notification() != null && !bookingItem.getTicket().getDetails().getGuest_notification().isEmpty()) {
                    data.append("\n");
                    data.append(bookingItem.getTicket().getDetails().getGuest_notification());
                    data.append("\n");
                    if (!isPresentReservation) {
                        data.append("--------------------------------");
                        data.append("\n\n");
                    }
                }
                // The combi block is enabled per booking by the reseller credit details entry
                // keyed by this ticket's reseller id as a string. A missing entry or a
                // print_subtickets value of 0 turns it off.
                boolean isCombiTicketEnabled =  UserManager.getResellerSettings() != null &&
                        UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(bookingItem.getTicket().getDetails().getReseller_id())) &&
                        UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(bookingItem.getTicket().getDetails().getReseller_id())).getReceipt_settings().getPrint_subtickets() != 0;
                if (bookingItem.getCombiTicketsModels() != null && bookingItem.getCombiTicketsModels().size() > 0 && isCombiTicketEnabled && isPresentReservation) {
                    data.append("\n");
                    for (CombiTicketsModel combiTicketsModel : bookingItem.getCombiTicketsModels()) {
                        if (combiTicketsModel.getReservation() == 1) {
                            data.append("           --------            ");
                            data.append("\n");
                            // Each reserved combi sub-ticket is looked up by id in TicketManager's
                            // ticket map for its venue, title and guest notification, so that map
                            // must contain it.
                            Ticket combiTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                            data.append(combiTicket.getDetails().getVenue_name());
                            data.append("\n");
                            StringBuffer reservationBuffer = new StringBuffer();
                            try {
                                // The selected calendar is formatted with the
                                // distributor-time-zone date format and parsed back. The Date
                                // printed therefore holds only what that format keeps of the
                                // calendar value.
                                Date date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()));
                                reservationBuffer.append("Res. : ");
                                reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(date));
                            } catch (ParseException e) {
                                FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (combiTicketsModel.getSelectedSlot() != null) {
                                reservationBuffer.append("(" + combiTicketsModel.getSelectedSlot().toString() + ")");
                            }
                            data.append(reservationBuffer);
                            data.append("\n");
                            data.append("\n");
                            String combiTicketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(combiTicket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, combiTicket.getDetails().getTitle());
                            data.append(combiTicketTitle);
                            data.append("\n");
                            if (combiTicket.getDetails().getGuest_notification() != null && !combiTicket.getDetails().getGuest_notification().isEmpty()) {
                                data.append("\n");
                                data.append(combiTicket.getDetails().getGuest_notification());
                                data.append("\n");
                            }
                        }
                    }
                    data.append("\n");
                    data.append("- - - - - - - - - - - - - - - - ");
                    data.append("\n");
                }
            }


            // The combi-discount line uses the shopping cart's value, stored in the static
            // combiDiscount. The total below subtracts getCombiDiscountPrice() from the order
            // items instead, so the two come from different getters.
            combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();
            if (combiDiscount != 0) {
                StringBuffer discountData = new StringBuffer();
                discountData.append(COMBI_DISCOUNT);
                double discount = combiDiscount * -1;
                String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(discount);
                int padString = NORMAL_TEXT_LENGTH - TotalDiscount.length();
                while (discountData.length() < padString) {
                    discountData.append(" ");
                }
                while (discountData.length() + TotalDiscount.length() < NORMAL_TEXT_LENGTH) {
                    discountData.append(" ");
                }
                data.append(discountData);
                data.append(TotalDiscount);
                data.append("\n");
            }

            // The cashier-discount line appears when getCashierDiscount() is positive, and it
            // shows getCalculatedDiscountCashierAmount() negated, the same amount the total
            // subtracts.
            if (OrderHandler.getCurrentOrder().getItems().getCashierDiscount() > 0) {
                StringBuffer discountData = new StringBuffer();
                discountData.append(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
                double cashierdisc = OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount() * -1;
                String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(cashierdisc);
                while (discountData.length() < NORMAL_TEXT_LENGTH - TotalDiscount.length()) {
                    discountData.append(" ");
                }
                data.append(discountData);
                data.append(TotalDiscount);
                data.append("\n");
            }
            Typeface typeBold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            builder.appendRaw(data.toString().getBytes(encoding));
            String price;
            // Order total = cart price + card surcharge + service cost - combi discount price -
            // calculated cashier discount. The surcharge counts only when card details report a
            // positive creditcard_cost. Example: cart 40.00, surcharge 0.80, no service cost,
            // combi 5.00 and cashier 2.00 gives 33.80.
            double TransPrice = OrderHandler.getCurrentOrder().getItems().getCartPrice();
            double creditCardSurcharge = 0.0;
            if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost() > 0.0) {
                creditCardSurcharge = OrderHandler.getCurrentOrder().getAdyenDetails().getCreditcard_cost();
            }
            // The service-cost row is printed in bold before the total, and only when the service
            // cost is positive.
            if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
                StringBuffer data1 = new StringBuffer();
                data1.append(SERVICE_COST);
                double TotalServiceCount = OrderHandler.getCurrentOrder().getItems().getServiceCost();
                String TotalServicePrice = LocaleUtil.convertPriceFormatsPrint(TotalServiceCount);
                int padServiceString = NORMAL_TEXT_LENGTH - TotalServicePrice.length();
                while (data1.length() < padServiceString) {
                    data1.append(" ");
                }
                while (data1.length() + TotalServicePrice.length() < NORMAL_TEXT_LENGTH) {
                    data1.append(" ");
                }

                ApiFunctions.appendBoldRow(builder, data1.toString(), TotalServicePrice, encoding);

                price = LocaleUtil.convertPriceFormatsPrint(TransPrice + creditCardSurcharge + OrderHandler.getCurrentOrder().getItems().getServiceCost() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
            } else {
                price = LocaleUtil.convertPriceFormatsPrint(TransPrice+ creditCardSurcharge - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
            }
            StringBuffer data1 = new StringBuffer();
            data1.append(TOTAL);
            while (data1.length() < NORMAL_TEXT_LENGTH - price.length()) {
                data1.append(" ");
            }
            while (data1.length() + price.length() < NORMAL_TEXT_LENGTH) {
                data1.append(" ");
            }

            ApiFunctions.appendBoldRow(builder, data1.toString(), price, encoding);
            builder.appendRaw("\n".getBytes());
            addTax(builder, encoding, taxMap, (UserManager.getUser().getDistributorData().getPrintSettings().isShowVatAmount()));
            // The payment method comes from OrderHandler, and the change is the current payment's
            // change. This is the only receipt here whose change row can be non-zero.
            addTotals(builder, encoding, price, OrderHandler.getPaymentMethod(), OrderHandler.getCurrentOrder().getPayment().getChange());
            // Sold-by is the user's display name, and attended-by and the travel date follow
            // addPurchaseDetailsForOrders. Location is the selected POS point name from Prefs.
            addPurchaseDetailsForOrders(builder, encoding, UserManager.getUser().getDisplayName(), Prefs.with(VenueApp.getAppContext()).getObject("" + VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null).getPosPointSettings().getPos_point_name());

            if (UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {
                builder.appendRaw("\n".getBytes());
                addPoweredBy(builder, encoding);
            }
            Log.d("format", "" + data);
        }
    }

    /**
     * Shift report. After choosing the encoding the same way as the sales receipt, the whole text
     * comes from CssShiftReportPrintOrEmail.createShiftReceipt. That call also receives the
     * builder and the 32-column width, and its text is sent in one raw append.
     */
    @Override
    public void append2inchTextShiftData(ICommandBuilder builder, boolean isPrintImage) {
        Charset encoding;
        if (isPrintImage) {
            if (TranslationManager.getDefaultLanguageKey().contains("ar")) {
                encoding = Charset.forName("ISO-8859-6");
                builder.appendCodePage(ICommandBuilder.CodePageType.CP864);
            } else {
                encoding = Charset.forName("UTF-8");
                builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
            }
        } else {
            encoding = Charset.forName("US-ASCII");
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }
        String shiftText = CssShiftReportPrintOrEmail.createShiftReceipt(builder, (double) NORMAL_TEXT_LENGTH, " ", false);
        builder.appendRaw(shiftText.getBytes(encoding));
    }

    /**
     * Only selects the encoding and code page, using the same rule as the sales receipt. No
     * receipt text is appended here.
     */
    @Override
    public void append2inchTextPaymentReceiptData(ICommandBuilder builder, boolean isPrintImage) {
        Charset encoding;
        if (isPrintImage) {
            if (TranslationManager.getDefaultLanguageKey().contains("ar")) {
                encoding = Charset.forName("ISO-8859-6");
                builder.appendCodePage(ICommandBuilder.CodePageType.CP864);
            } else {
                encoding = Charset.forName("UTF-8");
                builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
            }
        } else {
            encoding = Charset.forName("US-ASCII");
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }
    }


    /**
     * Cancel receipt whose order lines come pre-formatted from
     * ELOCanelReceiptFormat.getOrderLines(). Encoding and code page are chosen only when those
     * lines are non-empty, so encoding stays null otherwise and no lines are printed. A logo is
     * added when CancelReceiptManager holds details; the lines then print left-aligned, followed
     * by the distributor receipt text.
     */
    @Override
    public void append2inchTextCancelReceiptData(ICommandBuilder builder, boolean isPrintImage) {
        Charset encoding = null;
        ELOCanelReceiptFormat eloCanelReceiptFormat = new ELOCanelReceiptFormat();
        String temp = eloCanelReceiptFormat.getOrderLines();
        // The code-page command is sent only together with text that needs it, so an empty cancel
        // receipt changes no code page.
        if (!temp.isEmpty()) {
            if (isPrintImage) {
                if (TranslationManager.getDefaultLanguageKey().contains("ar")) {
                    encoding = Charset.forName("ISO-8859-6");
                    builder.appendCodePage(ICommandBuilder.CodePageType.CP864);
                } else {
                    encoding = Charset.forName("UTF-8");
                    builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
                }
            } else {
                encoding = Charset.forName("US-ASCII");
                builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
            }
        }
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        if (cancelReceiptsDetail != null) {
            // The logo is keyed by the cancelled order's id and is skipped when
            // CancelReceiptManager has no details.
            PrinterFunctions.addLogo(builder, cancelReceiptsDetail.getOrderId());
        }

        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
        if (!temp.toString().isEmpty())
            builder.appendRaw(temp.toString().getBytes(encoding));

        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
            builder.append("\n".getBytes(encoding));
            builder.append(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt().getBytes());
        }
    }

    /**
     * Sorts in place by the shortened printable type label, so custom labels decide the order
     * rather than raw type values. It returns the same list, and an IllegalArgumentException from
     * the sort is only printed.
     */
    public static ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> sortSupplierTicketTypes(ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> sormTypes) {
        try {
            Collections.sort(sormTypes, new Comparator<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM>() {
                @Override
                public int compare(SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM first, SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM second) {
                    String firstLabel = Ticket.getTicketTypeTextShortenedForPrint(first.getType(), first.getTicket_type_label());
                    String secondLabel = Ticket.getTicketTypeTextShortenedForPrint(second.getType(), second.getTicket_type_label());
                    return firstLabel.compareTo(secondLabel);
                }
            });
        } catch (IllegalArgumentException ile) {
            ile.printStackTrace();
        }
        return sormTypes;
    }


    /**
     * Reprints a supplier order from SupplierReceiptManager.supplierOrderReceiptDetailModel, which
     * must be set. It lists ticket types with quantities, extra options and the guest
     * notification, without prices, totals or tax rows. Staff rows and the optional footer follow.
     */
    private void supplierOrderReceiptRePrintOrder(ICommandBuilder builder, @NonNull Charset
            characterSet) {
        // The logo is added unconditionally, keyed by the supplier order id, unlike the sales
        // receipts that first check for a distributor logo.
        PrinterFunctions.addLogo(builder, SupplierReceiptManager.supplierOrderReceiptDetailModel.getOrder_id());
        ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(SupplierReceiptManager.supplierOrderReceiptDetailModel.getBooking_date_time(), false), characterSet);
        StringBuilder data = new StringBuilder();
        StringBuffer header = new StringBuffer();
        while (header.length() < LEFT_TEXT_LENGTH + 1) {
            header.append(" ");
        }
        header.append(HEADER1);
        data.append(header);
        data.append("\n");
        HashMap<Double, Double> taxMap = new HashMap<Double, Double>();

            SupplierOrderReceiptDetailModel.TicketSORM ticketSORM = SupplierReceiptManager.supplierOrderReceiptDetailModel.getTickets();
            ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> typeArrayList = new ArrayList<>();
            for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM ticketType : ticketSORM.getTypes()) {
                typeArrayList.add(ticketType);
            }
           for(SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM ticketType : sortSupplierTicketTypes(typeArrayList)) {
               // The reservation line comes from the ticket, not the type, so it is repeated above
               // each type. Both slot-type checks guard against a null slot type, and only the
               // last branch prints to_time alone.
               if(ticketSORM.is_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                   StringBuffer reservationBuffer = new StringBuffer();
                   try {
                       Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(ticketSORM.getSelected_date());
                       reservationBuffer.append("Res. : ");
                       reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                   } catch (ParseException e) {
                       FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   if (ticketSORM.getSlot_type() != null && AppUtil.isFullDayTypeSlot(ticketSORM.getSlot_type(), ticketSORM.getFrom_time(), ticketSORM.getTo_time())) {
                       reservationBuffer.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                   } else if (ticketSORM.getSlot_type()!= null && !ticketSORM.getSlot_type().equalsIgnoreCase("specific")) {
                       reservationBuffer.append("(" + ticketSORM.getFrom_time() + " - " + ticketSORM.getTo_time() + ")");
                   } else if (!ticketSORM.getTo_time().isEmpty()) {
                       reservationBuffer.append("(" + ticketSORM.getTo_time() + ")");
                   }
                   data.append(reservationBuffer);
                   data.append("\n");
               }

                    // Holds the translated ticket title, not a venue name; it fills the
                    // 15-character name column and is cut by the same rule.
                    String venueName = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketSORM.getTicket_id(),
                            TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                            ticketSORM.getTitle());

                    StringBuffer buffer = new StringBuffer();
                    StringBuffer ticketBuffer = new StringBuffer();
                    String secondLineTicketTitle;
                    /* If it's text is less than 15 size its filled with space */
                    if (venueName.length() < LEFT_TEXT_LENGTH) {
                        ticketBuffer.append(venueName);
                        secondLineTicketTitle = venueName;
                    } else {
                        secondLineTicketTitle = venueName.substring(0, LEFT_TEXT_LENGTH);
                        int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                        if (lastIndexOfSpace != -1) {
                            ticketBuffer.append(venueName.substring(0, lastIndexOfSpace));
                            secondLineTicketTitle = venueName.substring(0, lastIndexOfSpace);
                        } else {
                            ticketBuffer.append(secondLineTicketTitle);
                        }
                    }
                    while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                        ticketBuffer.append(" ");
                    }
                    data.append(ticketBuffer);

                    StringBuffer ticketQuantityBuffer = new StringBuffer();
                    ticketQuantityBuffer.append(VAT_SPACE);
                    // The quantity is printed as sold, without subtracting refunds, and the line
                    // ends right after the quantity column with no price.
                    ticketQuantityBuffer.append(ticketType.getQuantity());
                    while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                        ticketQuantityBuffer.append(" ");
                    }
                    data.append(ticketQuantityBuffer);
                    data.append("\n");



                if (!secondLineTicketTitle.equals(venueName)) {
                    buffer = appendTitle(venueName.substring(secondLineTicketTitle.length(), venueName.length()), buffer);
                    data.append(buffer);
                    data.append("\n");
                }

                //Type name append here

               String ticketTypeText = Ticket.getTicketTypeTextShortenedForPrint(ticketType.getType(),ticketType.getTicket_type_label());
                StringBuffer type = new StringBuffer("(" + ticketTypeText + ")");
                data.append(type);
                data.append("\n\n");

                // Tax per rate = quantity × (price - net price). Refunds are not subtracted here,
                // unlike in the sales reprint.
                if (taxMap.containsKey(ticketType.getTax())) {
                    double price_diff = (ticketType.getPrice() - ticketType.getNet_price());
                    double quantity = taxMap.get(ticketType.getTax());
                    quantity += (ticketType.getQuantity()) * price_diff;
                    taxMap.put(ticketType.getTax(), quantity);
                } else {
                    double price_diff = (ticketType.getPrice() - ticketType.getNet_price());
                    taxMap.put(ticketType.getTax(), (ticketType.getQuantity()) * price_diff);
                }

                // Age-group extra options with a positive net quantity print name and quantity
                // only, then the type label with age group and a blank line.
                if (ticketType.getPer_age_group_extra_options() != null && ticketType.getPer_age_group_extra_options().size() > 0) {
                    for (SupplierOrderReceiptDetailModel.TicketSORM.ExtraOptionSORM extraOption : ticketType.getPer_age_group_extra_options()) {
                        if ((extraOption.getQuantity() - extraOption.getRefund_quantity()) > 0) {
                            String extraOptions = extraOption.getDescription();
                            StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                            String extraOptionsSecondTitle;
                            if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(extraOptions);
                                extraOptionsSecondTitle = extraOptions;
                            } else {
                                extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                                int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                                if (lastIndexOfExtraOptionSpace != -1) {
                                    extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                    extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                                } else {
                                    extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                                }
                        }
                        while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                            extraOptionsTicketBuffer.append(" ");
                        }
                        data.append(extraOptionsTicketBuffer);
                        StringBuffer buffer1 = new StringBuffer();

                        StringBuffer quantityBuffer = new StringBuffer();
                        quantityBuffer.append(VAT_SPACE);
                        quantityBuffer.append(extraOption.getQuantity() - extraOption.getRefund_quantity());
                        while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                            quantityBuffer.append(" ");
                        }
                        data.append(quantityBuffer);
                        data.append("\n");
                        if (!extraOptionsSecondTitle.equals(extraOptions)) {
                            buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                            data.append(buffer1);
                            data.append("\n");
                        }
                        StringBuffer typeBuffer = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(ticketType.getType(),ticketType.getTicket_type_label()) + " " + ticketType.getAge_group() + ")");
                        data.append(typeBuffer);
                        data.append("\n\n");

                    }

                }

        }
        }
            // Per-ticket extras of the single supplier ticket print once, after all types, with
            // name and net quantity only.
            if (ticketSORM.getPer_ticket_extra_options() != null && ticketSORM.getPer_ticket_extra_options().size() > 0) {
                    for (SupplierOrderReceiptDetailModel.TicketSORM.ExtraOptionSORM bookingExtraOptions : ticketSORM. getPer_ticket_extra_options()) {
                        if ((bookingExtraOptions.getQuantity() - bookingExtraOptions.getRefund_quantity()) > 0) {
                            String extraOptions = bookingExtraOptions.getDescription();
                            StringBuffer extraOptionsTicketBuffer = new StringBuffer();
                            String extraOptionsSecondTitle;
                            if (extraOptions.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(extraOptions);
                                extraOptionsSecondTitle = extraOptions;
                            } else {
                                extraOptionsSecondTitle = extraOptions.substring(0, LEFT_TEXT_LENGTH);
                                int lastIndexOfExtraOptionSpace = extraOptionsSecondTitle.lastIndexOf(" ");
                                if (lastIndexOfExtraOptionSpace != -1) {
                                    extraOptionsTicketBuffer.append(extraOptions.substring(0, lastIndexOfExtraOptionSpace));
                                    extraOptionsSecondTitle = extraOptions.substring(0, lastIndexOfExtraOptionSpace);
                                } else {
                                    extraOptionsTicketBuffer.append(extraOptionsSecondTitle);
                                }
                            }
                            while (extraOptionsTicketBuffer.length() < LEFT_TEXT_LENGTH) {
                                extraOptionsTicketBuffer.append(" ");
                            }
                            data.append(extraOptionsTicketBuffer);
                            StringBuffer buffer1 = new StringBuffer();

                            StringBuffer quantityBuffer = new StringBuffer();
                            quantityBuffer.append(VAT_SPACE);
                            quantityBuffer.append(bookingExtraOptions.getQuantity() - bookingExtraOptions.getRefund_quantity());
                            while (quantityBuffer.length() < CENTER_TEXT_LENGTH) {
                                quantityBuffer.append(" ");
                            }
                            data.append(quantityBuffer);
                            data.append("\n");
                            if (!extraOptionsSecondTitle.equals(extraOptions)) {
                                buffer1 = appendTitle(extraOptions.substring(extraOptionsSecondTitle.length(), extraOptions.length()), buffer1);
                                data.append(buffer1);
                                data.append("\n");
                            }
                            data.append("\n");
                        }
                    }
                }
            // The guest notification is always followed by the 32-dash line, since supplier
            // receipts have no sub-ticket block.
            if (ticketSORM.getGuest_notification() != null && !ticketSORM.getGuest_notification().isEmpty()) {
                data.append("\n");
                data.append(ticketSORM.getGuest_notification());
                data.append("\n");
                data.append("--------------------------------");
                data.append("\n\n");
            }

        SupplierReceiptManager.supplierOrderReceiptDetailModel.getTotal_combi_discount();
        Typeface typeBold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        builder.appendRaw(data.toString().getBytes(characterSet));
        SupplierReceiptManager.supplierOrderReceiptDetailModel.getTotal_service_cost();
        // The POS point name comes from Prefs and falls back to an empty string.
        // addSupplierPurchaseDetails only skips null, so a location row is still printed with an
        // empty value.
        SelectedPosPoint mSelectedPosModal = Prefs.with(VenueApp.getAppContext()).getObject("" + VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        String location = mSelectedPosModal != null && mSelectedPosModal.getPosPointSettings() != null
                && mSelectedPosModal.getPosPointSettings().getPos_point_name() != null
                ? mSelectedPosModal.getPosPointSettings().getPos_point_name() : "";
        // Sold-by is taken from the supplier order, and attended-by is the logged-in user's
        // display name.
        addSupplierPurchaseDetails(builder, characterSet, SupplierReceiptManager.supplierOrderReceiptDetailModel.getSold_by(), UserManager.getUser().getDisplayName(), location);
    if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                        && UserManager.getUser().getDistributorData().getPrintSettings() != null
                        && UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {
                    builder.appendRaw("\n".getBytes());
                    addPoweredBy(builder, characterSet);
                }
        Log.d("format", "" + data);

    }
    /**
     * Prints each non-null value in the order sold-by, attended-by, location. The travel date is
     * the supplier order's booking_date_time converted from GMT to local time, not the current
     * time.
     */
    private static void addSupplierPurchaseDetails(@NonNull ICommandBuilder builder, @NonNull Charset characterSet, String soldBy, String attendedBy, String location) {
        if (null != soldBy)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy, characterSet);
        if (null != attendedBy)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), attendedBy, characterSet);

        if (null != location)
            ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location, characterSet);

        ApiFunctions.appendBoldRow(builder, String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(SupplierReceiptManager.supplierOrderReceiptDetailModel.getBooking_date_time(), false), characterSet);

    }
    /**
     * Supplier-side receipt, with branches in this order. A stored supplier order receipt is
     * reprinted. Otherwise, if PreAssignedManager holds models, one block per order id of
     * pre-assigned tickets is printed. Otherwise SupplierReceiptManager.getExtendedTicketDetails()
     * drives an upgrade receipt, and nothing beyond the code page is printed when it is null.
     */
    @Override
    public void append2inchTextSupplierExtendReceiptData(ICommandBuilder builder, boolean isPrintImage) {
        Charset encoding;
        if (isPrintImage) {
            if (TranslationManager.getDefaultLanguageKey().contains("ar")) {
                encoding = Charset.forName("ISO-8859-6");
                builder.appendCodePage(ICommandBuilder.CodePageType.CP864);
            } else {
                encoding = Charset.forName("UTF-8");
                builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
            }
        } else {
            encoding = Charset.forName("US-ASCII");
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }

       // A stored supplier order model takes precedence; while SupplierReceiptManager holds one,
       // neither pre-assigned nor extended receipts are printed.
       if(SupplierReceiptManager.getSupplierOrderReceiptDetailModel()!= null){
           supplierOrderReceiptRePrintOrder(builder, encoding);
       }
       else if(PreAssignedManager.getPreAssignedModels().size()>0) {
            ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal = PreAssignedManager.getScannerModalWithoutTicketsListingModal();
            // The company name falls back to an empty string, which addCompanyDetails skips.
            // Address and email come from the scanner listing data, which must be present. No VAT
            // line is printed.
            addCompanyDetails(builder,encoding,
                    UserManager.getUser() != null && UserManager.getUser().getDistributorDetail() != null &&
                            UserManager.getUser().getDistributorDetail().getName() != null?
                            UserManager.getUser().getDistributorDetail().getName():"",
                            scannerModalWithoutTicketsListingModal.getData().getAddress(),
                            scannerModalWithoutTicketsListingModal.getData().getEmail(),null);

        ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.getCurrentDateTime(), encoding);

        // Receipt data groups pre-assigned models by order id. Each group gets its own item lines,
        // staff rows, order-id text and QR code, in map iteration order.
        Map<String/*Order Id*/, ArrayList<PreAssignedModel>> receiptData = PreAssignedManager.getReceiptData();
        for (Map.Entry<String, ArrayList<PreAssignedModel>> entry : receiptData.entrySet()) {
            String orderId = entry.getKey();
            ArrayList<PreAssignedModel> preAssignedModels = entry.getValue();
            StringBuilder body = new StringBuilder();

            for (int i = 0; i < preAssignedModels.size(); i++) {
                // The title is resolved twice through TranslationManager: the default ticket title
                // is used as the value passed with the translation lookup.
                String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(preAssignedModels.get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, TranslationManager.getDefaultTicketTitle(preAssignedModels.get(i).getTicket_id(),preAssignedModels.get(i).getTicketTitle()));
                StringBuffer buffer = new StringBuffer();
                String secondLineTitle;
                if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                    buffer.append(ticketTitle);
                    secondLineTitle = ticketTitle;
                } else {
                    secondLineTitle = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                    int lastIndexOfSpace = secondLineTitle.lastIndexOf(" ");
                    if (lastIndexOfSpace != -1) {
                        buffer.append(ticketTitle.substring(0, lastIndexOfSpace));
                        secondLineTitle = ticketTitle.substring(0, lastIndexOfSpace);
                    } else {
                        buffer.append(secondLineTitle);
                    }
                }
                while (buffer.length() < LEFT_TEXT_LENGTH) {
                    buffer.append(" ");
                }
                body.append(buffer);

                StringBuffer ticketQuantityBuffer = new StringBuffer();
                ticketQuantityBuffer.append(VAT_SPACE);
                ticketQuantityBuffer.append("1");
                while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                    ticketQuantityBuffer.append(" ");
                }
                // body.length() counts all text already in body for this order group. For the
                // first ticket, 15 + 5 = 20 < 22, so a sixth space is added. For later tickets
                // body already holds earlier lines, the sum is at least 22, and nothing is added.
                if (ticketQuantityBuffer.length() + body.length() < 22) {
                    ticketQuantityBuffer.append(" ");
                }
                body.append(ticketQuantityBuffer);

                // Here the leftover title is preceded by a newline inside buffer, and appendTitle
                // adds the trimmed remainder after it, so the quantity ends the first line and the
                // remainder takes the next. Without a cut, only the line break is added.
                if (!secondLineTitle.equals(ticketTitle)) {
                    buffer = new StringBuffer();
                    buffer.append("\n");
                    buffer = appendTitle(ticketTitle.substring(secondLineTitle.length(), ticketTitle.length()), buffer);
                    body.append(buffer);
                    body.append("\n");
                } else {
                    body.append("\n");
                }

                StringBuffer typeGroup = new StringBuffer();
                // The type label comes from the first bleep pass of the model, so that list must
                // hold at least one entry.
                String ticketTypeText = Ticket.getTicketTypeTextShortenedForPrint(preAssignedModels.get(i).getBleep_pass_no().get(0).getTicket_type(), preAssignedModels.get(i).getBleep_pass_no().get(0).getTicket_type_label());
                typeGroup.append("(" + ticketTypeText + ")" );

                body.append(typeGroup);
                body.append("\n");

                // For reservations, the first timeslot of slotsPerDate decides the slot text. Full
                // day gives the day word, type "specific" gives to_time only, and any other type
                // gives "from- to". The whole line is preceded by a blank line.
                if (preAssignedModels.get(i).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    StringBuffer reservationBuffer = new StringBuffer();
                    reservationBuffer.append("\n");
                    try {
                        Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(preAssignedModels.get(i).getSlotsPerDate().getDate());
                        reservationBuffer.append("Res. : ");
                        reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                    } catch (ParseException e) {
                        FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (AppUtil.isFullDayTypeSlot(preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getType(), preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getFrom_time(), preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time())) {
                       reservationBuffer.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                    } else if (preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getType().equalsIgnoreCase("specific")) {
                        reservationBuffer.append("(" + preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time() + ")");
                    } else {
                        reservationBuffer.append("(" + preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getFrom_time() + "- " + preAssignedModels.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time() + ")");
                    }
                    body.append(reservationBuffer);
                    body.append("\n");
                }
                // The guest notification comes from the shared scanner listing data, so it is
                // repeated after every pre-assigned ticket, each time followed by a dashed line.
                if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData() != null && scannerModalWithoutTicketsListingModal.getData().getGuest_notification()!= null && !scannerModalWithoutTicketsListingModal.getData().getGuest_notification().isEmpty()) {
                    body.append("\n");
                    body.append(scannerModalWithoutTicketsListingModal.getData().getGuest_notification());
                    body.append("\n");
                    body.append("--------------------------------");
                    body.append("\n\n");
                }
            }
            if (!body.toString().isEmpty()) {
                builder.appendRaw(body.toString().getBytes(encoding));
            }
            builder.appendRaw("\n".getBytes());
            // Any exception while reading these values, such as a missing POS point or scanner
            // data, is printed. It skips the staff rows and the two blank lines, but the order id
            // and QR code below still print.
            try {
                addPurchaseDetails(builder, encoding, UserManager.getUser().getDisplayName(), Prefs.with(VenueApp.getAppContext()).getObject("" + VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null).getPosPointSettings().getPos_point_name(), scannerModalWithoutTicketsListingModal.getData().getSold_by());
                builder.appendRaw("\n".getBytes());
                builder.appendRaw("\n".getBytes());
            }catch (Exception e) {
               e.printStackTrace();
            }

            // The order id is printed through PrinterFunctions.addOrderId and as a QR code (model
            // 2, level H, cell 40). Emphasis is switched on afterwards and stays on for whatever
            // is appended next.
            if (orderId != null && !orderId.isEmpty()) {
                PrinterFunctions.addOrderId(builder, orderId);
                builder.appendRaw("\n".getBytes());
                builder.appendQrCodeWithAlignment(orderId.getBytes(), ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.H, 40, ICommandBuilder.AlignmentPosition.Center);
                builder.appendUnitFeed(32);
                builder.appendEmphasis(true);
                builder.appendRaw("\n".getBytes());
            }
        }
        // The distributor receipt text is printed once, after all order groups, in the platform
        // default charset.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
            builder.append(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt().getBytes());
        }
       }
        else{

        // Upgrade receipt built from extendedTicketDetails. Tax amounts here are computed from a
        // percentage of the price, not from gross minus net prices as in the sales receipts.
        SupplierReceiptManager.ExtendedTicketDetails extendedTicketDetails = SupplierReceiptManager.getExtendedTicketDetails();
        HashMap<Double, Double> taxMap = new HashMap<Double, Double>();

        if (extendedTicketDetails != null) {
            addCompanyDetails(builder, encoding,
                    extendedTicketDetails.getDistributorName(),
                    extendedTicketDetails.getAddress(),
                    extendedTicketDetails.getEmail(), null);
            ApiFunctions.appendBoldRow(builder, ORDER_DATE, LocaleUtil.getCurrentDateTime(), encoding);
            StringBuilder data = new StringBuilder();
            StringBuffer header = new StringBuffer();
            // The upgrade_to header and two newlines are printed bold only when isExtended();
            // otherwise no header appears.
            header.append(VenueApp.getAppContext().getString(R.string.upgrade_to));
            header.append("\n");
            header.append("\n");
            if (extendedTicketDetails.isExtended()) {
                builder.appendEmphasis(header.toString().getBytes());
            }
            double finalAmountPrice = 0.0;
            // Multiple-type case: each TypesCount adds count × price to finalAmountPrice and gets
            // its own item line. The reservation line, taken from the shared details, is repeated
            // before each type when a selected date exists.
            if (extendedTicketDetails.isContainMultipleTypes()) {
                if (extendedTicketDetails.getTicketTypeDetails() != null && extendedTicketDetails.getTicketTypeDetails().size() > 0) {
                    for (int i = 0; i < extendedTicketDetails.getTicketTypeDetails().size(); i++) {
                        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = extendedTicketDetails.getTicketTypeDetails().get(i);
                        finalAmountPrice += typesCount.getCount() * typesCount.getPrice();
                        if (!extendedTicketDetails.getSelected_date().isEmpty()) {
                            StringBuffer reservationBuffer = new StringBuffer();
                            try {
                                Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(extendedTicketDetails.getSelected_date());
                                reservationBuffer.append("Res. : ");
                                reservationBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                            } catch (ParseException e) {
                                FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (AppUtil.isFullDayTypeSlot(extendedTicketDetails.getSlot_type(), extendedTicketDetails.getFrom_time(),
                                    extendedTicketDetails.getTo_time())) {
                                reservationBuffer.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                            } else if (!extendedTicketDetails.getSlot_type().equalsIgnoreCase("specific")) {
                                reservationBuffer.append("(" + extendedTicketDetails.getFrom_time() + " - " + extendedTicketDetails.getTo_time() + ")");
                            } else if (!extendedTicketDetails.getTo_time().isEmpty()) {
                                reservationBuffer.append("(" + extendedTicketDetails.getTo_time() + ")");
                            }
                            data.append(reservationBuffer);
                            data.append("\n");
                        }
                        StringBuffer buffer = new StringBuffer();
                        StringBuffer ticketBuffer = new StringBuffer();
                        String secondLineTicketTitle;
                        String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(typesCount.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, typesCount.getTitle());
                        if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                            ticketBuffer.append(ticketTitle);
                            secondLineTicketTitle = ticketTitle;
                        } else {
                            secondLineTicketTitle = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                            int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                            if (lastIndexOfSpace != -1) {
                                ticketBuffer.append(ticketTitle.substring(0, lastIndexOfSpace));
                                secondLineTicketTitle = ticketTitle.substring(0, lastIndexOfSpace);
                            } else {
                                ticketBuffer.append(secondLineTicketTitle);
                            }
                        }
                        while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                            ticketBuffer.append(" ");
                        }

                        data.append(ticketBuffer);

                        StringBuffer ticketQuantityBuffer = new StringBuffer();
                        ticketQuantityBuffer.append(VAT_SPACE);
                        ticketQuantityBuffer.append(typesCount.getCount());
                        while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                            ticketQuantityBuffer.append(" ");
                        }
                        // data.length() counts everything already in data. For the first type
                        // without a reservation line, 15 + 5 = 20 < 22 adds a sixth space. After
                        // earlier lines or a reservation line, the sum is at least 22 and nothing
                        // is added.
                        if (ticketQuantityBuffer.length() + data.length() < 22) {
                            ticketQuantityBuffer.append(" ");
                        }
                        data.append(ticketQuantityBuffer);

                        double ticketPrice = typesCount.getPrice();
                        // The unit price is shown only for extended receipts, padded to 11 minus
                        // its length. Example: "10.00" gets 6 spaces. Non-extended receipts print
                        // quantities only.
                        if (extendedTicketDetails.isExtended()) {
                            StringBuffer pricebuffer = new StringBuffer();
                            String priceForTax = LocaleUtil.convertPriceFormatsPrint(ticketPrice);
                            while (pricebuffer.length() < (RIGHT_TEXT_LENGTH - priceForTax.length())) {
                                pricebuffer.append(" ");
                            }
                            data.append(pricebuffer);
                            data.append(priceForTax);
                        }
                        if (!secondLineTicketTitle.equals(ticketTitle)) {
                            buffer = new StringBuffer();
                            buffer.append("\n");
                            buffer = appendTitle(ticketTitle.substring(secondLineTicketTitle.length(), ticketTitle.length()), buffer);
                            data.append(buffer);
                            data.append("\n");
                        } else {
                            data.append("\n");
                        }

                        StringBuffer typeGroup = new StringBuffer();
                        String ticketTypeText = Ticket.getTicketTypeTextShortenedForPrint(typesCount.getTicket_type(),typesCount.getTicket_type_label());
                        typeGroup.append("(" + ticketTypeText + ")" );

                        data.append(typeGroup);
                        data.append("\n\n");
                        /* Tax amount per tax rate for the supplier receipt */
                        if (taxMap.containsKey(typesCount.getTax())) {
                            // Tax = count × unit price × rate / 100, summed per rate. Example: 2 ×
                            // 10.00 at 9.0 adds 1.80 to the 9.0 entry.
                            double price_diff = (typesCount.getCount() * ticketPrice * typesCount.getTax()) / 100;
                            double quantity = taxMap.get(typesCount.getTax());
                            quantity += price_diff;
                            taxMap.put(typesCount.getTax(), quantity);
                        } else {
                            taxMap.put(typesCount.getTax(), (typesCount.getCount() * ticketPrice * typesCount.getTax()) / 100);
                        }

                    }
                }
            } else {
                // Single-type case: one line with the ticket title, quantity 1 and, when extended,
                // the details' price.
                StringBuffer buffer = new StringBuffer();
                StringBuffer ticketBuffer = new StringBuffer();
                String secondLineTicketTitle;
                String ticketTitle = extendedTicketDetails.getTicketTitle();
                if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                    ticketBuffer.append(ticketTitle);
                    secondLineTicketTitle = ticketTitle;
                } else {
                    secondLineTicketTitle = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                    int lastIndexOfSpace = secondLineTicketTitle.lastIndexOf(" ");
                    if (lastIndexOfSpace != -1) {
                        ticketBuffer.append(ticketTitle.substring(0, lastIndexOfSpace));
                        secondLineTicketTitle = ticketTitle.substring(0, lastIndexOfSpace);
                    } else {
                        ticketBuffer.append(secondLineTicketTitle);
                    }
                }
                while (ticketBuffer.length() < LEFT_TEXT_LENGTH) {
                    ticketBuffer.append(" ");
                }
                data.append(ticketBuffer);


                StringBuffer ticketQuantityBuffer = new StringBuffer();
                ticketQuantityBuffer.append(VAT_SPACE);
                // The quantity is fixed at 1 in the single-type case, whatever the ticket count.
                ticketQuantityBuffer.append(1);
                while (ticketQuantityBuffer.length() < CENTER_TEXT_LENGTH) {
                    ticketQuantityBuffer.append(" ");
                }
                if (ticketQuantityBuffer.length() + data.length() < 22) {
                    ticketQuantityBuffer.append(" ");
                }
                data.append(ticketQuantityBuffer);

                if (extendedTicketDetails.isExtended()) {
                    StringBuffer pricebuffer = new StringBuffer();
                    String priceForTax = LocaleUtil.convertPriceFormatsPrint(extendedTicketDetails.getPrice());
                    while (pricebuffer.length() < (RIGHT_TEXT_LENGTH - priceForTax.length())) {
                        pricebuffer.append(" ");
                    }
                    data.append(pricebuffer);
                    data.append(priceForTax);
                }
                if (!secondLineTicketTitle.equals(ticketTitle)) {
                    buffer = new StringBuffer();
                    buffer.append("\n");
                    buffer = appendTitle(ticketTitle.substring(secondLineTicketTitle.length(), ticketTitle.length()), buffer);
                    data.append(buffer);
                    data.append("\n");
                } else {
                    data.append("\n");
                }

                StringBuffer typeGroup = new StringBuffer();
                String ticketTypeText = Ticket.getTicketTypeTextShortenedForPrint(extendedTicketDetails.getTicketType(),extendedTicketDetails.getTicketTypeText());
                typeGroup.append("(" + ticketTypeText + ")" );

                data.append(typeGroup);
                data.append("\n\n");
                /* Tax amount per tax rate for the supplier receipt */
                taxMap.put(extendedTicketDetails.getBtw(), (extendedTicketDetails.getBtw() * extendedTicketDetails.getPrice()) / 100);
                // For a single type, the btw rate serves as both key and percentage: btw × price /
                // 100, e.g. 21 × 5.00 / 100 = 1.05. The final amount is the single price, not a
                // count-based sum.
                finalAmountPrice = extendedTicketDetails.getPrice();
            }
            if (extendedTicketDetails.getGuest_notification() != null && !extendedTicketDetails.getGuest_notification().isEmpty()) {
                data.append("\n");
                data.append(extendedTicketDetails.getGuest_notification());
                data.append("\n");
                data.append("--------------------------------");
                data.append("\n\n");
            }
            if (extendedTicketDetails.isExtended()) {
                // Assigns the static combiDiscount from the extended details and prints it negated
                // only when non-zero. The assignment happens even when it is zero, so the total
                // below uses this receipt's value and not one left by an earlier sales receipt.
                if ((combiDiscount = extendedTicketDetails.getCombi_discount()) != 0) {
                    StringBuffer discountData = new StringBuffer();
                    discountData.append(COMBI_DISCOUNT);
                    double discount = combiDiscount * -1;
                    String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(discount);
                    int padString = NORMAL_TEXT_LENGTH - TotalDiscount.length();
                    while (discountData.length() < padString) {
                        discountData.append(" ");
                    }
                    while (discountData.length() + TotalDiscount.length() < NORMAL_TEXT_LENGTH) {
                        discountData.append(" ");
                    }
                    data.append(discountData);
                    data.append(TotalDiscount);
                    data.append("\n");
                }

                // The option discount is printed under the cashier-discount label, negated, using
                // a single padding loop.
                if (extendedTicketDetails.getOption_discount() > 0) {
                    StringBuffer discountData = new StringBuffer();
                    discountData.append(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
                    double cashierdisc = extendedTicketDetails.getOption_discount() * -1;
                    String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(cashierdisc);
                    while (discountData.length() < NORMAL_TEXT_LENGTH - TotalDiscount.length()) {
                        discountData.append(" ");
                    }
                    data.append(discountData);
                    data.append(TotalDiscount);
                    data.append("\n");
                }
                // The service cost is printed positive and right-aligned at column 32, after the
                // discounts.
                if (extendedTicketDetails.getService_cost() > 0) {
                    StringBuffer discountData = new StringBuffer();
                    discountData.append(SERVICE_COST);
                    double cashierdisc = extendedTicketDetails.getService_cost();
                    String TotalDiscount = LocaleUtil.convertPriceFormatsPrint(cashierdisc);
                    int padString = NORMAL_TEXT_LENGTH - TotalDiscount.length();
                    while (discountData.length() < padString) {
                        discountData.append(" ");
                    }
                    while (discountData.length() + TotalDiscount.length() < NORMAL_TEXT_LENGTH) {
                        discountData.append(" ");
                    }
                    data.append(discountData);
                    data.append(TotalDiscount);
                    data.append("\n");
                }
                // Total = (finalAmountPrice + service cost) - (combi discount + option discount).
                // Example: 2 × 10.00, service 1.00, combi 2.00 and no option discount gives 19.00.
                String TotalPrice = LocaleUtil.convertPriceFormatsPrint((finalAmountPrice + extendedTicketDetails.getService_cost()) - (combiDiscount + extendedTicketDetails.getOption_discount()));
                if (!data.toString().isEmpty())
                    builder.appendRaw(data.toString().getBytes(encoding));
                StringBuffer data1 = new StringBuffer();
                data1.append(TOTAL);
                while (data1.length() < NORMAL_TEXT_LENGTH - TotalPrice.length()) {
                    data1.append(" ");
                }
                while (data1.length() + TotalPrice.length() < NORMAL_TEXT_LENGTH) {
                    data1.append(" ");
                }
                ApiFunctions.appendBoldRow(builder, data1.toString(), TotalPrice, encoding);
                builder.appendRaw("\n".getBytes());
                // Tax rows are printed with isPriceEnable false, so only labels and rates appear.
                // The change row shows 0.
                addTax(builder, encoding, taxMap, false);
                addTotals(builder, encoding, TotalPrice, extendedTicketDetails.getPayment_method(), 0);

            } else {
                // Without an extension, only the item section and a blank line print: no total,
                // tax or payment rows.
                if (!data.toString().isEmpty())
                    builder.appendRaw(data.toString().getBytes(encoding));
                builder.appendRaw("\n".getBytes());
            }

            // Uses the four-argument addPurchaseDetails, so attended-by follows the logged-in
            // user's cashier type and the travel date is the current time.
            addPurchaseDetails(builder, encoding, extendedTicketDetails.getCashierName(), extendedTicketDetails.getPosPointName());
            builder.appendRaw("\n".getBytes());
            // When add_to_pass is 0 and upsell passes exist, each pass prints as centred text plus
            // a QR code. Otherwise the order id and its QR code print if present. The two outputs
            // never appear together.
            if (extendedTicketDetails.getAdd_to_pass() == 0 && extendedTicketDetails.getUpsellBleepPasses() != null && extendedTicketDetails.getUpsellBleepPasses().size() > 0) {
                   for (int i = 0; i < extendedTicketDetails.getUpsellBleepPasses().size(); i++) {
                       builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
                       builder.appendRaw(extendedTicketDetails.getUpsellBleepPasses().get(i).getBytes(encoding));
                       builder.appendRaw("\n".getBytes());
                       builder.appendQrCodeWithAlignment(extendedTicketDetails.getUpsellBleepPasses().get(i).getBytes(), ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.H, 40, ICommandBuilder.AlignmentPosition.Center);
                       builder.appendUnitFeed(32);
                       builder.appendEmphasis(true);
                       builder.appendRaw("\n".getBytes());
                   }
           }
           else if (extendedTicketDetails.getOrderID() != null && !extendedTicketDetails.getOrderID().isEmpty()) {
                   PrinterFunctions.addOrderId(builder, extendedTicketDetails.getOrderID());
                   builder.appendRaw("\n".getBytes());
                   builder.appendQrCodeWithAlignment(extendedTicketDetails.getOrderID().getBytes(), ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.H, 40, ICommandBuilder.AlignmentPosition.Center);
                   builder.appendUnitFeed(32);
                   builder.appendEmphasis(true);
                   builder.appendRaw("\n".getBytes());
           }


            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
                builder.append(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt().getBytes());
            }
        }
      }
    }

    /**
     * Returns a bitmap of fixed sample text at font size 22 within a width of 384. The typeface is
     * null, so the choice is left to createBitmapFromText.
     */
    @Override
    public Bitmap create2inchRasterReceiptImage() {
        String textToPrint = "   Star Clothing Boutique\n" +
                "        123 Star Road\n" +
                "      City, State 12345\n" +
                "\n" +
                "Date:MM/DD/YYYY Time:HH:MM PM\n" +
                "-----------------------------\n" +
                "SALE\n" +
                "SKU       Description   Total\n" +
                "300678566 PLAIN T-SHIRT 10.99\n" +
                "300692003 BLACK DENIM   29.99\n" +
                "300651148 BLUE DENIM    29.99\n" +
                "300642980 STRIPED DRESS 49.99\n" +
                "30063847  BLACK BOOTS   35.99\n" +
                "\n" +
                "Subtotal               156.95\n" +
                "Tax                      0.00\n" +
                "-----------------------------\n" +
                "Total                 $156.95\n" +
                "-----------------------------\n" +
                "\n" +
                "Charge\n" +
                "156.95\n" +
                "Visa XXXX-XXXX-XXXX-0123\n" +
                "Refunds and Exchanges\n" +
                "Within 30 days with receipt\n" +
                "And tags attached\n";

        int fontSize = 22;
        int maxWidth = 384;
        Typeface typeface = null;

        return createBitmapFromText(textToPrint, fontSize, maxWidth, typeface);
    }
}
