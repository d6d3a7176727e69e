/*
 * Builds a supplier receipt as text and as a list of bitmaps for printing. getOrderLines picks one
 * source: a supplier order being reprinted, preassigned passes grouped by order, or
 * extended-ticket details. The helper methods append padded text rows to the static
 * strReceiptFormat buffer. That text is turned into images by
 * BbvaReceiptFormat.createBitmapFromText, and QR codes come from
 * BbvaTicketFormat.generateQRCode_general; all of them are collected in the static bitmaps list.
 * Both buffers are shared static state and are reset only at the start of getOrderLines, so
 * callers must read bitmaps after that call and before the next one.
 */
package com.pos.mpos.printing.bbva;

import android.graphics.Bitmap;
import android.text.Layout;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Only getOrderLines produces receipt content; the other ShiftFormat overrides return null. Rows
 * follow a fixed-width grid: a 13-character title column, a 5-character count column and an
 * 11-character amount column, inside a 30-character line.
 */
public class BbvaSuppliertFormat extends PrinterFormat.ShiftFormat {
    public static final String HEADER1 = "";
    public static final String HEADER2 = "";
    /**
     * Passed as the text size to every createBitmapFromText call in this class.
     */
    public static final int TEXT_SIZE = 20;
    public static final int BOLD_TEXT_SIZE = 20;
    /**
     * Two-space prefix that opens both the count column and the tax-rate column, so digits sit
     * clear of the padded title.
     */
    public static final String VAT_SPACE = "  ";
    /**
     * Full row width in characters. appendBoldRow and the label/amount rows right-align their
     * values against it.
     */
    public static final int NORMAL_TEXT_LENGTH = 30;
    /**
     * Width of the count column, including the two-space VAT_SPACE prefix.
     */
    public static final int CENTER_TEXT_LENGTH = 5;
    /**
     * Width of the title column. Longer titles are split at the last space inside the first 13
     * characters and the rest goes on the next line.
     */
    public static final int LEFT_TEXT_LENGTH = 13;
    /**
     * Width the price and tax amounts are right-aligned into, after the title and count columns.
     */
    public static final int RIGHT_TEXT_LENGTH = 11;
    /**
     * These labels are read from resources once, when the class is initialised, so they keep the
     * language that was active at that moment.
     */
    public static final String ORDER_DATE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_order_date);
    public static final String ACTIVATION_DATE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_act_date);
    public static final String DISCOUNT = VenueApp.getAppContext().getString(R.string.printer_format_receipt_discount);
    public static final String SUB_TOTAL = VenueApp.getAppContext().getString(R.string.printer_format_receipt_subtotal);
    /**
     * Resolved once at class initialisation from the logged-in user's distributor tax settings. If
     * no user or tax name is available at that moment, it stays "IVA" for the life of the class,
     * even after a later login.
     */
    public static final String VAT = UserManager.getUser() != null
            && UserManager.getUser().getDistributorData() != null
            && UserManager.getUser().getDistributorData().getDistributorSettings() != null
            && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates() != null
            && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() != null
            ? UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() : "IVA";
    public static final String SERVICE_COST = VenueApp.getAppContext().getString(R.string.printer_format_receipt_service_cost);
    public static final String COMBI_DISCOUNT = VenueApp.getAppContext().getString(R.string.printer_format_receipt_combi_discount);
    public static final String TOTAL = VenueApp.getAppContext().getString(R.string.printer_format_receipt_total);
    public static final String CHANGE = VenueApp.getAppContext().getString(R.string.printer_format_receipt_change);
    public static final String POWERED_BY = VenueApp.getAppContext().getString(R.string.printer_format_receipt_powered_by);
    public static final String PRIOTICKET = VenueApp.getAppContext().getString(R.string.prioticket);
    /**
     * Static so the combi discount read in the extended-ticket branch can be used again in the
     * total calculation. It is only set when an extended ticket is printed.
     */
    public static double combiDiscount = 0.0;
    /**
     * Output of the last getOrderLines call: header, per-order text, order-ID and QR images, in
     * print order. It is cleared at the start of every getOrderLines call.
     */
    public static final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Pads the key with spaces so that key plus value reach 30 characters and the value ends at
     * the right edge, then adds a newline. Example: key "Total" and value "12,50" give size 25, so
     * "Total" gets 20 spaces before "12,50". If key plus value already exceed 30 characters,
     * nothing is padded or cut. The row is plain text; every bitmap here is drawn in the bold
     * typeface anyway.
     */
    public static void appendBoldRow(String key, String value) {
        int size = NORMAL_TEXT_LENGTH - value.length();
        StringBuilder keySB = new StringBuilder(key);
        while(keySB.length() < size){
            keySB.append(" ");
        }
        while((keySB.length() + value.length()) < NORMAL_TEXT_LENGTH){
            keySB.append(" ");
        }
        // The trailing newline makes each call one complete line, so callers need not add their
        // own.
        String valueMerged = keySB.toString()+value+'\n';
        strReceiptFormat.append(valueMerged);
    }

    /**
     * Trims the text and appends it only if something is left, then returns the same buffer. It is
     * used for the rest of a wrapped title; trimming drops the space left at the split point, so "
     * Entry" prints as "Entry".
     */
    public static StringBuffer appendTitle(String title, StringBuffer sb){
        title = title.trim();
        if(!title.isEmpty()) {
            sb.append(title);
        }
        return sb;
    }

    /**
     * Shared text buffer that every helper appends to. getOrderLines replaces it with a new
     * instance instead of clearing it, and the preassigned branch replaces it again for each
     * order, so helpers always write into whichever instance is current.
     */
    public static StringBuilder strReceiptFormat = new StringBuilder();

    /**
     * Writes up to four heading lines, skipping any that are null or empty. Each one ends with a
     * newline, and the last one gets a blank line after it. Callers pass the email as the third
     * argument and null as the fourth.
     */
    private static void addCompanyDetails(String companyName, String companyAddress, String blank, String additionalNote) {
        if (companyName != null && !companyName.isEmpty()) {
            strReceiptFormat.append(companyName);
            strReceiptFormat.append("\n");
        }
        if (companyAddress != null && !companyAddress.isEmpty()) {
            strReceiptFormat.append(companyAddress);
            strReceiptFormat.append("\n");
        }
        if (blank != null && !blank.isEmpty()) {
            strReceiptFormat.append(blank);
            strReceiptFormat.append("\n");
        }
        if (additionalNote != null && !additionalNote.isEmpty()) {
            strReceiptFormat.append(additionalNote);
            strReceiptFormat.append("\n\n");
        }
    }

    /**
     * Always null; all receipt content comes from getOrderLines.
     */
    @Override
    public String getOrderDetails() {
        return null;
    }

    /**
     * Always null; the heading is written inside getOrderLines by addCompanyDetails.
     */
    @Override
    public String getHeader() {
        return null;
    }

    /**
     * Chooses the receipt source in fixed priority: a supplier order to reprint wins, then any
     * preassigned models, then the extended-ticket details. Each branch fills strReceiptFormat and
     * adds bitmaps in print order. If none of the three sources is present, it returns an empty
     * string and leaves bitmaps empty.
     */
    @Override
    public String getOrderLines() {
        // Both shared outputs are reset before any branch runs, so content from an earlier receipt
        // cannot leak into this one.
        bitmaps.clear();
        strReceiptFormat = new StringBuilder();

        // Reprint path: supplierOrderReceiptRePrintOrder writes the whole receipt into the buffer,
        // and it is then drawn as a single bitmap.
        if(SupplierReceiptManager.getSupplierOrderReceiptDetailModel()!=null) {
            supplierOrderReceiptRePrintOrder();
            Bitmap mlImageForPrint = BbvaReceiptFormat.createBitmapFromText(strReceiptFormat.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            bitmaps.add(mlImageForPrint);
            return strReceiptFormat.toString();
        }else if(PreAssignedManager.getPreAssignedModels().size() > 0){

            // Preassigned path. The heading and order date become one bitmap. Each order then gets
            // its own text bitmap, followed by an order-summary bitmap and a QR code when it has
            // an ID. The distributor's receipt text comes last.
            final ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal = PreAssignedManager.getScannerModalWithoutTicketsListingModal();
            // Falls back to an empty name when any part of the user or distributor chain is
            // missing, and addCompanyDetails then skips that line.
            String distName = UserManager.getUser() != null && UserManager.getUser().getDistributorDetail() != null
                    && UserManager.getUser().getDistributorDetail().getName() != null ? UserManager.getUser().getDistributorDetail().getName() : ""  ;
            addCompanyDetails(distName, scannerModalWithoutTicketsListingModal.getData().getAddress(), scannerModalWithoutTicketsListingModal.getData().getEmail(),  null);
            // The date printed is the current time at printing, not a stored booking time.
            appendBoldRow(ORDER_DATE, LocaleUtil.getCurrentDateTime());
            // The heading is drawn on its own before the loop, because the buffer is replaced for
            // every order below and would otherwise lose it.
            Bitmap mlImageForPrint = BbvaReceiptFormat.createBitmapFromText(strReceiptFormat.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            bitmaps.add(mlImageForPrint);

            // Each map entry is one order: the key is the order ID and the value is its list of
            // PreAssignedModel. Orders print in whatever order the map iterates.
            for(Map.Entry m:PreAssignedManager.getReceiptData().entrySet()){
                String orderID = (String) m.getKey();
                ArrayList<PreAssignedModel> types= (ArrayList<PreAssignedModel>) m.getValue();
                // A fresh buffer per order means each order's bitmap holds only its own lines.
                strReceiptFormat = new StringBuilder();
                StringBuilder strSummary = new StringBuilder();

                // Every preassigned model is printed as its own line with a count of 1, with no
                // price column.
                for(int i=0;i<types.size();i++) {
                    // Uses the translated title, falling back to the default title built from the
                    // model's own title.
                    String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(types.get(i).getTicket_id(),
                            TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                            TranslationManager.getDefaultTicketTitle(types.get(i).getTicket_id(), types.get(i).getTicketTitle()));
                    StringBuffer stringBufferForTitle = new StringBuffer();

                    String sendValue;
                    // Fits the title into the 13-character column. Shorter titles stay whole.
                    // Otherwise the first 13 characters are cut back to their last space; for
                    // "City Museum Entry" that gives "City Museum", and " Entry" goes to the next
                    // line. With no space in those 13 characters, the title is cut hard at 13. A
                    // title of exactly 13 characters also takes this path, so "Museum Ticket"
                    // splits into "Museum" and "Ticket".
                    if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                        stringBufferForTitle.append(ticketTitle);
                        sendValue = ticketTitle;
                    } else {
                        sendValue = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                        if (sendValue.lastIndexOf(" ") != -1) {
                            stringBufferForTitle.append(ticketTitle.substring(0, sendValue.lastIndexOf(" ")));
                            sendValue = ticketTitle.substring(0, sendValue.lastIndexOf(" "));
                        } else {
                            stringBufferForTitle.append(sendValue);
                        }
                    }
                    // Pads the title column to exactly 13 characters so the count starts at the
                    // same position on every line.
                    while (stringBufferForTitle.length() < LEFT_TEXT_LENGTH) {
                        stringBufferForTitle.append(" ");
                    }
                    strSummary.append(stringBufferForTitle);

                    // Builds the count cell as "  1" and pads it to 5 characters.
                    StringBuffer stringBufferForCount = new StringBuffer();
                    stringBufferForCount.append(VAT_SPACE);
                    stringBufferForCount.append(1);
                    while (stringBufferForCount.length() < CENTER_TEXT_LENGTH) {
                        stringBufferForCount.append(" ");
                    }
                    // strSummary holds every earlier line of this order, so the sum is under 22
                    // only for the first item: 13 + 5 = 18 earns one extra space. For later items
                    // the sum is already past 22, so nothing is added.
                    if ((strSummary.length() + stringBufferForCount.length()) < LEFT_TEXT_LENGTH + CENTER_TEXT_LENGTH + 4) {
                        stringBufferForCount.append(" ");
                    }
                    strSummary.append(stringBufferForCount);

                    // A shorter sendValue means the title was split, so the remainder is printed
                    // trimmed on the following line.
                    if (sendValue.length() != ticketTitle.length()) {
                        StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                        stringBufferForRemainingTitle.append("\n");
                        appendTitle(ticketTitle.substring(sendValue.length()), stringBufferForRemainingTitle);
                        strSummary.append(stringBufferForRemainingTitle.append("\n"));
                    } else {
                        strSummary.append("\n");
                    }
                    // The type label is read from the first bleep pass of the model, so each model
                    // must carry at least one pass.
                    StringBuffer ticketType = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(types.get(i).getBleep_pass_no().get(0).getTicket_type(), types.get(i).getBleep_pass_no().get(0).getTicket_type_label()) + ")");
                    strSummary.append(ticketType);
                    strSummary.append("\n");

                    // A reservation line is added only when the model is flagged with TAG_SUCCESS.
                    if (types.get(i).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                        StringBuffer resDateFormatted = new StringBuffer();
                        resDateFormatted.append("\n");

                        // If the date cannot be parsed, the ParseException is swallowed and the
                        // line keeps only the slot part, without "Res. : ". Any other exception is
                        // printed the same way.
                        try {
                            Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(types.get(i).getSlotsPerDate().getDate());
                            resDateFormatted.append("Res. : ");
                            resDateFormatted.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                        } catch (ParseException ignored) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the first timeslot is used. A full-day slot prints the localised
                        // "day" word, a "specific" slot prints only its end time, and any other
                        // slot prints "from- to".
                        if(AppUtil.isFullDayTypeSlot(types.get(i).getSlotsPerDate().getTimeslots().get(0).getType(),types.get(i).getSlotsPerDate().getTimeslots().get(0).getFrom_time(),types.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time())) {
                            resDateFormatted.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                        }else if(types.get(i).getSlotsPerDate().getTimeslots().get(0).getType().equalsIgnoreCase("specific")){
                            resDateFormatted.append("(" + types.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time() + ")");
                        }else{
                            resDateFormatted.append("(" + types.get(i).getSlotsPerDate().getTimeslots().get(0).getFrom_time() + "- " + types.get(i).getSlotsPerDate().getTimeslots().get(0).getTo_time() + ")");
                        }
                        strSummary.append(resDateFormatted.append("\n"));
                    }
                    // This check runs inside the per-model loop, so the notification and its
                    // dashed rule follow each ticket of the order.
                    if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getData() != null && scannerModalWithoutTicketsListingModal.getData().getGuest_notification() != null && !scannerModalWithoutTicketsListingModal.getData().getGuest_notification().isEmpty()) {
                        strSummary.append("\n");
                        strSummary.append(scannerModalWithoutTicketsListingModal.getData().getGuest_notification());
                        strSummary.append("\n");
                        strSummary.append("--------------------------------");
                        strSummary.append("\n\n");
                    }
                }
                // strSummary only reaches the buffer after the loop, so the whole order's lines
                // are added in one step.
                if(!strSummary.toString().isEmpty()) {
                    strReceiptFormat.append(strSummary);
                }
                strReceiptFormat.append("\n");
                // Adds the sold-by, attended-by, location and date rows. Any exception while
                // gathering these values, such as a null user or a missing POS point setting, is
                // printed and the rows are skipped, while the ticket lines already written stay in
                // place.
                try {
                    addPurchaseDetails(UserManager.getUser().getDisplayName(),
                            Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null).getPosPointSettings().getPos_point_name(),
                            scannerModalWithoutTicketsListingModal.getData().getSold_by());
                    strReceiptFormat.append("\n");
                    strReceiptFormat.append("\n");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The order's text, including purchase details, is drawn as one bitmap before its
                // ID and QR images.
                Bitmap mlImage1 = BbvaReceiptFormat.createBitmapFromText(strReceiptFormat.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                bitmaps.add(mlImage1);
                // Only orders with a non-empty ID get the summary line and the QR code; the QR
                // encodes the ID string as it is.
                if(orderID!=null && !orderID.isEmpty()){
                    if (orderID != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(String.format("%s:", VenueApp.getAppContext().getString(R.string.order_summary)));
                        stringBuffer.append(orderID);
                        stringBuffer.append("\n");
                        stringBuffer.append("--------------------------------\n");
                        Bitmap mlImage = BbvaReceiptFormat.createBitmapFromText(stringBuffer.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                        bitmaps.add(mlImage);
                    }
                    Bitmap qrmage = BbvaTicketFormat.generateQRCode_general(orderID);
                    bitmaps.add(qrmage);
                }
            }

            // The distributor's receipt text is added once, after all orders, as its own bitmap.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
                final Bitmap mlImage = BbvaReceiptFormat.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                bitmaps.add(mlImage);
            }
            // Because the buffer is replaced per order, this returns the text of the last order
            // only, or the heading text when the map had no entries.
            return strReceiptFormat.toString();
        }

        // Extended-ticket path. If there are no details, nothing is written and the method returns
        // an empty string.
        SupplierReceiptManager.ExtendedTicketDetails extendedTicketDetails = SupplierReceiptManager.getExtendedTicketDetails();
        // Maps a tax rate in percent to the tax summed over every line at that rate. It feeds
        // addTax, which prints one line per distinct rate.
        HashMap<Double, Double> hashTaxAmount = new HashMap<>();
        if (extendedTicketDetails != null) {
            addCompanyDetails(extendedTicketDetails.getDistributorName(), extendedTicketDetails.getAddress(), extendedTicketDetails.getEmail(), null);
            appendBoldRow(ORDER_DATE, LocaleUtil.getCurrentDateTime());
            StringBuilder strSummary = new StringBuilder();
            // Sum of count × price over all type lines. It is the base for the printed total.
            double totalAmount = 0.0;

            StringBuffer strComplete = new StringBuffer();
            // For an upgrade, the heading goes straight into the receipt buffer, ahead of every
            // summary line.
            if (extendedTicketDetails.isExtended()) {
                strComplete.append(VenueApp.getAppContext().getString(R.string.upgrade_to));
                strComplete.append("\n");
                strComplete.append("\n");
                strReceiptFormat.append(strComplete);
            }

            // One block is printed for each ticket type count. An empty or null list adds no lines
            // and leaves totalAmount at 0.
            if (extendedTicketDetails.isContainMultipleTypes()) {
                if (extendedTicketDetails.getTicketTypeDetails() != null && extendedTicketDetails.getTicketTypeDetails().size() > 0) {
                    for (int i = 0; i < extendedTicketDetails.getTicketTypeDetails().size(); i++) {
                        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCountModal = extendedTicketDetails.getTicketTypeDetails().get(i);
                        // Example: count 2 at price 15.0 adds 30.0.
                        totalAmount += (typesCountModal.getCount() * typesCountModal.getPrice());
                        // All types share the order's selected date, so this reservation line is
                        // repeated before each type's title. A parse failure drops the "Res. : "
                        // date part, as in the preassigned branch.
                        if (!extendedTicketDetails.getSelected_date().isEmpty()) {
                            StringBuffer resDateFormatted = new StringBuffer();
                            try {
                                Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(extendedTicketDetails.getSelected_date());
                                resDateFormatted.append("Res. : ");
                                resDateFormatted.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                            } catch (ParseException ignored) {
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Slot branches go in a different order here: a full-day slot prints
                            // the "day" word, any slot other than "specific" prints "from - to",
                            // and a "specific" slot prints its end time only when that is not
                            // empty.
                            if(AppUtil.isFullDayTypeSlot(extendedTicketDetails.getSlot_type(),extendedTicketDetails.getFrom_time(),extendedTicketDetails.getTo_time())) {
                                resDateFormatted.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                            }else if(!extendedTicketDetails.getSlot_type().equalsIgnoreCase("specific")){
                                resDateFormatted.append("(" + extendedTicketDetails.getFrom_time() + " - " + extendedTicketDetails.getTo_time() + ")");
                            }else{
                                if(!extendedTicketDetails.getTo_time().isEmpty()) {
                                    resDateFormatted.append("(" + extendedTicketDetails.getTo_time() + ")");
                                }
                            }
                            strSummary.append(resDateFormatted.append("\n"));
                        }

                        // The type's own title is the fallback when no translation exists.
                        String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(typesCountModal.getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                                typesCountModal.getTitle());
                        StringBuffer stringBufferForTitle = new StringBuffer();

                        String sendValue;
                        if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                            stringBufferForTitle.append(ticketTitle);
                            sendValue = ticketTitle;
                        } else {
                            sendValue = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                            if (sendValue.lastIndexOf(" ") != -1) {
                                stringBufferForTitle.append(ticketTitle.substring(0, sendValue.lastIndexOf(" ")));
                                sendValue = ticketTitle.substring(0, sendValue.lastIndexOf(" "));
                            } else {
                                stringBufferForTitle.append(sendValue);
                            }
                        }
                        while (stringBufferForTitle.length() < LEFT_TEXT_LENGTH) {
                            stringBufferForTitle.append(" ");
                        }
                        strSummary.append(stringBufferForTitle);

                        // The count cell shows the real count of this type. The extra-space rule
                        // below is the same as in the preassigned branch, except that a
                        // reservation line written earlier in strSummary already pushes the sum
                        // past 22.
                        StringBuffer stringBufferForCount = new StringBuffer();
                        stringBufferForCount.append(VAT_SPACE);
                        stringBufferForCount.append(typesCountModal.getCount());
                        while (stringBufferForCount.length() < CENTER_TEXT_LENGTH) {
                            stringBufferForCount.append(" ");
                        }
                        if ((strSummary.length() + stringBufferForCount.length()) < LEFT_TEXT_LENGTH + CENTER_TEXT_LENGTH + 4) {
                            stringBufferForCount.append(" ");
                        }
                        strSummary.append(stringBufferForCount);

                        // The unit price appears only for upgrades, right-aligned in 11
                        // characters. A 5-character amount gets 6 leading spaces.
                        double value = typesCountModal.getPrice();
                        if (extendedTicketDetails.isExtended()) {
                            StringBuffer stringBufferForAmount = new StringBuffer();
                            String amount = LocaleUtil.convertPriceFormatsPrint(value);
                            while (stringBufferForAmount.length() < RIGHT_TEXT_LENGTH - amount.length()) {
                                stringBufferForAmount.append(" ");
                            }
                            stringBufferForAmount.append(amount);
                            strSummary.append(stringBufferForAmount);
                        }

                        // When the title was split, the price has already been written on the
                        // first title line, before the remainder.
                        if (sendValue.length() != ticketTitle.length()) {
                            StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                            stringBufferForRemainingTitle.append("\n");
                            appendTitle(ticketTitle.substring(sendValue.length()), stringBufferForRemainingTitle);
                            strSummary.append(stringBufferForRemainingTitle.append("\n"));
                        } else {
                            strSummary.append("\n");
                        }
                        StringBuffer ticketType = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(typesCountModal.getTicket_type(), typesCountModal.getTicket_type_label()) + ")");
                        strSummary.append(ticketType);
                        strSummary.append("\n\n");

                        // Tax is taken as a percentage on top of count × price and added to any
                        // total already held for that rate. Example: 2 × 15.0 at 21.0% gives 6.3,
                        // stored under key 21.0.
                        if(hashTaxAmount.containsKey(typesCountModal.getTax())){
                            double taxAmount = ((typesCountModal.getCount() * typesCountModal.getPrice()) * typesCountModal.getTax()) / 100.0;
                            double totalTaxAmount = hashTaxAmount.get(typesCountModal.getTax()) + taxAmount;
                            hashTaxAmount.put(typesCountModal.getTax(), totalTaxAmount);
                        }else{
                            hashTaxAmount.put(typesCountModal.getTax(), ((typesCountModal.getCount() * typesCountModal.getPrice()) * typesCountModal.getTax()) / 100.0);
                        }
                    }
                }
            } else {
                // Single-type path. The title is printed untranslated, the count is fixed at 1,
                // and the price comes from the details themselves.
                String ticketTitle = extendedTicketDetails.getTicketTitle();

                StringBuffer stringBufferForTitle = new StringBuffer();

                String sendValue;
                if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                    stringBufferForTitle.append(ticketTitle);
                    sendValue = ticketTitle;
                } else {
                    sendValue = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                    if (sendValue.lastIndexOf(" ") != -1) {
                        stringBufferForTitle.append(ticketTitle.substring(0, sendValue.lastIndexOf(" ")));
                        sendValue = ticketTitle.substring(0, sendValue.lastIndexOf(" "));
                    } else {
                        stringBufferForTitle.append(sendValue);
                    }
                }
                while (stringBufferForTitle.length() < LEFT_TEXT_LENGTH) {
                    stringBufferForTitle.append(" ");
                }
                strSummary.append(stringBufferForTitle);

                StringBuffer stringBufferForCount = new StringBuffer();
                stringBufferForCount.append(VAT_SPACE);
                stringBufferForCount.append(1);
                while (stringBufferForCount.length() < CENTER_TEXT_LENGTH) {
                    stringBufferForCount.append(" ");
                }
                if ((strSummary.length() + stringBufferForCount.length()) < LEFT_TEXT_LENGTH + CENTER_TEXT_LENGTH + 4) {
                    stringBufferForCount.append(" ");
                }
                strSummary.append(stringBufferForCount);

                if (extendedTicketDetails.isExtended()) {
                    StringBuffer stringBufferForAmount = new StringBuffer();
                    String amount = LocaleUtil.convertPriceFormatsPrint(extendedTicketDetails.getPrice());
                    while (stringBufferForAmount.length() < RIGHT_TEXT_LENGTH - amount.length()) {
                        stringBufferForAmount.append(" ");
                    }
                    stringBufferForAmount.append(amount);
                    strSummary.append(stringBufferForAmount);
                }

                if (sendValue.length() != ticketTitle.length()) {
                    StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                    stringBufferForRemainingTitle.append("\n");
                    appendTitle(ticketTitle.substring(sendValue.length()), stringBufferForRemainingTitle);
                    strSummary.append(stringBufferForRemainingTitle.append("\n"));
                } else {
                    strSummary.append("\n");
                }
                StringBuffer ticketType = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(extendedTicketDetails.getTicketType(), extendedTicketDetails.getTicketTypeText()) + ")");
                strSummary.append(ticketType);
                strSummary.append("\n\n");
                // The one price is the whole base amount. Its tax uses the btw rate: a price of
                // 20.0 at 10.0% stores 2.0 under key 10.0.
                totalAmount = extendedTicketDetails.getPrice();
                hashTaxAmount.put(extendedTicketDetails.getBtw(),(totalAmount* extendedTicketDetails.getBtw())/100.0);
            }
            // The guest notification is written once, after all type lines.
            if (extendedTicketDetails.getGuest_notification() != null && !extendedTicketDetails.getGuest_notification().isEmpty()) {
                strSummary.append("\n");
                strSummary.append(extendedTicketDetails.getGuest_notification());
                strSummary.append("\n");
                strSummary.append("--------------------------------");
                strSummary.append("\n\n");
            }
            // For an upgrade, the combi discount, cashier discount and service cost rows go into
            // strSummary. The total, tax rates and payment rows go straight into the receipt
            // buffer.
            if (extendedTicketDetails.isExtended()){
                // Kept in the static field so the total below can subtract it. It is shown
                // negated, so a 5.0 discount is formatted from -5.0.
                combiDiscount = extendedTicketDetails.getCombi_discount();
                if(combiDiscount!=0) {
                    StringBuffer stringBufferForAmount = new StringBuffer();
                    stringBufferForAmount.append(COMBI_DISCOUNT);
                    String amount = LocaleUtil.convertPriceFormatsPrint(combiDiscount * -1);
                    int i = NORMAL_TEXT_LENGTH - amount.length();
                    while (stringBufferForAmount.length() < i) {
                        stringBufferForAmount.append(" ");
                    }
                    while ((stringBufferForAmount.length() + amount.length()) < NORMAL_TEXT_LENGTH) {
                        stringBufferForAmount.append(" ");
                    }
                    strSummary.append(stringBufferForAmount.append(amount));
                    strSummary.append("\n");
                }

                // A cashier discount row is written only for a positive amount, also shown
                // negated. Its label comes from BbvaCancelTicketFormat.
                if (extendedTicketDetails.getOption_discount() > 0) {
                    StringBuffer stringBufferForAmount = new StringBuffer();
                    stringBufferForAmount.append(BbvaCancelTicketFormat.CASHIER_DISCOUNT);
                    String amount = LocaleUtil.convertPriceFormatsPrint(extendedTicketDetails.getOption_discount() * -1);
                    int i = NORMAL_TEXT_LENGTH - amount.length();
                    while (stringBufferForAmount.length() < i) {
                        stringBufferForAmount.append(" ");
                    }
                    strSummary.append(stringBufferForAmount.append(amount));
                    strSummary.append("\n");
                }

                // A service cost row is added only when the cost is above zero.
                if (extendedTicketDetails.getService_cost() > 0) {
                    StringBuffer stringBufferForAmount = new StringBuffer();
                    stringBufferForAmount.append(SERVICE_COST);
                    String amount = LocaleUtil.convertPriceFormatsPrint(extendedTicketDetails.getService_cost());
                    int i = NORMAL_TEXT_LENGTH - amount.length();
                    while (stringBufferForAmount.length() < i)
                        stringBufferForAmount.append(" ");

                    while ((stringBufferForAmount.length() + amount.length()) < NORMAL_TEXT_LENGTH) {
                        stringBufferForAmount.append(" ");
                    }
                    strSummary.append(stringBufferForAmount).append("\n");
                }

                // subTotal holds only the service cost. The total is totalAmount + service cost −
                // (combi discount + cashier discount). Example: 30.0 + 1.5 − (5.0 + 2.0) = 24.5.
                double subTotal = extendedTicketDetails.getService_cost();
                String amount = LocaleUtil.convertPriceFormatsPrint(totalAmount + subTotal - (combiDiscount + extendedTicketDetails.getOption_discount()));
                StringBuffer stringBufferForAmount = new StringBuffer();
                stringBufferForAmount.append(TOTAL);
                // Pads the TOTAL label to 30 minus the amount's width. appendBoldRow then finds
                // the row already full and adds no more spaces. With a 5-character amount the
                // label becomes 25 characters long.
                int i = NORMAL_TEXT_LENGTH - amount.length();
                while (stringBufferForAmount.length() < i) {
                    stringBufferForAmount.append(" ");
                }
                while ((stringBufferForAmount.length() + amount.length()) < NORMAL_TEXT_LENGTH) {
                    stringBufferForAmount.append(" ");
                }
                appendBoldRow(stringBufferForAmount.toString(), amount);

                strReceiptFormat.append("\n");
                // One tax line is written for each distinct rate collected above.
                addTax(hashTaxAmount, false);
                // The payment row repeats the total next to the payment method name, and the
                // change row is always formatted from 0.0.
                addTotals(amount, extendedTicketDetails.getPayment_method(), 0.0);
            } else {
                if (!strSummary.toString().isEmpty()) {
                    strReceiptFormat.append(strSummary);
                }
                strReceiptFormat.append("\n");
            }
            // The purchase rows go in before drawing, so they end up in the same bitmap as the
            // ticket lines.
            addPurchaseDetails(extendedTicketDetails.getCashierName(), extendedTicketDetails.getCashierName(), extendedTicketDetails.getPosPointName());
            strReceiptFormat.append("\n");

            // Everything written so far becomes one bitmap. The later images only carry IDs, QR
            // codes and the distributor text.
            final Bitmap mlImage = BbvaReceiptFormat.createBitmapFromText(strReceiptFormat.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            bitmaps.add(mlImage);

            // When add_to_pass is 0 and upsell passes exist, each pass code gets a text bitmap and
            // a QR code, and the order ID is not printed. Otherwise the order summary and its QR
            // code appear only when the order ID is non-empty.
            if(extendedTicketDetails.getAdd_to_pass()==0 && extendedTicketDetails.getUpsellBleepPasses()!=null && extendedTicketDetails.getUpsellBleepPasses().size() > 0){
                for(int i=0;i<extendedTicketDetails.getUpsellBleepPasses().size();i++) {
                    StringBuffer orderIDBF = new StringBuffer();
                    orderIDBF.append(extendedTicketDetails.getUpsellBleepPasses().get(i));
                    orderIDBF.append("\n");
                    final Bitmap mlImage1 = BbvaReceiptFormat.createBitmapFromText(orderIDBF.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                    bitmaps.add(mlImage1);
                    Bitmap qrmage = BbvaTicketFormat.generateQRCode_general(extendedTicketDetails.getUpsellBleepPasses().get(i));
                    bitmaps.add(qrmage);
                }
            }else{
                if(extendedTicketDetails.getOrderID()!=null && !extendedTicketDetails.getOrderID().isEmpty()) {
                    StringBuffer orderIDBF = new StringBuffer();
                    orderIDBF.append(String.format("%s:", VenueApp.getAppContext().getString(R.string.order_summary)));
                    orderIDBF.append(extendedTicketDetails.getOrderID());
                    orderIDBF.append("\n");
                    orderIDBF.append("--------------------------------\n");
                    final Bitmap mlImage1 = BbvaReceiptFormat.createBitmapFromText(orderIDBF.toString(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                    bitmaps.add(mlImage1);
                    Bitmap qrmage = BbvaTicketFormat.generateQRCode_general(extendedTicketDetails.getOrderID());
                    bitmaps.add(qrmage);
                }
            }

            // The distributor's receipt text, when present, is always the last image.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
                final Bitmap mlImage1 = BbvaReceiptFormat.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(), TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                bitmaps.add(mlImage1);
            }
        }
        // Returns the full text of this receipt; it is empty when no extended details were
        // available.
        return strReceiptFormat.toString();
    }

    // Tax amounts are only printed when showAmount is set
    private static void addTax(HashMap<Double, Double> hashTaxAmount, boolean showAmount){
        // Each rate prints as the tax label padded to 13 characters, then VAT_SPACE and the rate
        // with "%". A key of 21.0 gives "  21.0%". That is 7 characters, longer than the
        // 5-character column, so no padding is added.
        for(Map.Entry m:hashTaxAmount.entrySet()){
            StringBuffer strPrice = new StringBuffer();

            StringBuffer stringBufferForTotal = new StringBuffer();
            // A supplier order being reprinted provides its own tax name. Without one, the VAT
            // name fixed at class load is used.
            if(SupplierReceiptManager.getSupplierOrderReceiptDetailModel()!=null) {
                stringBufferForTotal.append(SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTax_name().trim());
            }else {
                stringBufferForTotal.append(VAT.trim());
            }
            while (stringBufferForTotal.length() < LEFT_TEXT_LENGTH) {
                stringBufferForTotal.append(" ");
            }
            strReceiptFormat.append(stringBufferForTotal);
            // strPrice copies the label and rate cells only so that the amount padding can take
            // their width into account.
            strPrice.append(stringBufferForTotal);

            StringBuffer stringBufferForTotalTax = new StringBuffer();
            stringBufferForTotalTax.append(VAT_SPACE);
            stringBufferForTotalTax.append((m.getKey()) + "%");
            while (stringBufferForTotalTax.length() < CENTER_TEXT_LENGTH) {
                stringBufferForTotalTax.append(" ");
            }
            strReceiptFormat.append(stringBufferForTotalTax);
            strPrice.append(stringBufferForTotalTax);

            if(showAmount){
                StringBuffer stringBufferForTax = new StringBuffer();
                String amount = LocaleUtil.convertPriceFormatsPrint((Double) m.getValue());
                // Right-aligns the amount in 11 characters, then makes sure the whole row reaches
                // 30. Example: label 13 + rate 7 = 20 and amount "6,30" give 7 spaces first; 7 + 4
                // + 20 = 31 is already past 30, so the row ends at 31 characters.
                int i = RIGHT_TEXT_LENGTH - amount.trim().length();
                while (stringBufferForTax.length() < i) {
                    stringBufferForTax.append(" ");
                }
                while ((stringBufferForTax.length() + amount.length() + strPrice.length()) < NORMAL_TEXT_LENGTH) {
                    stringBufferForTax.append(" ");
                }
                stringBufferForTax.append(amount);
                strReceiptFormat.append(stringBufferForTax);
            }
            // Every rate line ends here, whether or not an amount was written.
            strReceiptFormat.append("\n");
        }
    }

    /**
     * Writes the payment row, labelled "method name (currency code)" and followed by the total,
     * then a change row for changeReturned. The labels are pre-padded to 30 minus the amount's
     * width, so appendBoldRow adds nothing further. A blank line follows each row.
     */
    private static void addTotals(String totalNet, int payment_method, double changeReturned) {
        StringBuffer stringBufferForTotal = new StringBuffer();
        stringBufferForTotal.append(String.format("%s (%s)",OrderHandler.getPayMentName(payment_method),LocaleUtil.getDistributorCurrencyCode()));
        String amount = totalNet;
        int i = NORMAL_TEXT_LENGTH - amount.length();
        while (stringBufferForTotal.length() < i) {
            stringBufferForTotal.append(" ");
        }
        while ((stringBufferForTotal.length() +amount.length())<NORMAL_TEXT_LENGTH) {
            stringBufferForTotal.append(" ");
        }
        appendBoldRow(stringBufferForTotal.toString(), amount);
        strReceiptFormat.append("\n");

        // The only caller passes 0.0, so this row shows zero formatted in the distributor's style.
        String returnChange = LocaleUtil.convertPriceFormatsPrint(changeReturned);
        StringBuffer stringBufferForReturnChange = new StringBuffer();
        stringBufferForReturnChange.append(CHANGE);
        i = NORMAL_TEXT_LENGTH - returnChange.length();
        while (stringBufferForReturnChange.length() < i) {
            stringBufferForReturnChange.append(" ");
        }
        while ((stringBufferForReturnChange.length() +returnChange.length())<NORMAL_TEXT_LENGTH) {
            stringBufferForReturnChange.append(" ");
        }
        appendBoldRow(stringBufferForReturnChange.toString(), returnChange);
        strReceiptFormat.append("\n");
    }

    /**
     * Writes the reprint receipt from the static
     * SupplierReceiptManager.supplierOrderReceiptDetailModel, which must be non-null;
     * getOrderLines checks that before calling. The booking date, stored in GMT, is shown in local
     * time.
     */
    private void supplierOrderReceiptRePrintOrder() {
        appendBoldRow(ORDER_DATE, LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(SupplierReceiptManager.supplierOrderReceiptDetailModel.getBooking_date_time(),false));

        // Writes a row of 15 spaces and a newline, which leaves a blank gap below the date.
        StringBuffer orderID = new StringBuffer();
        while (orderID.length() < 15) {
            orderID.append(" ");
        }
        orderID.append("");
        strReceiptFormat.append(orderID);

        strReceiptFormat.append("\n");

        HashMap<Double, Double> hashTaxAmount = new HashMap<>();
        // Copies the booking's types into a list so that
        // EnglishReceiptsImpl.sortSupplierTicketTypes can set the print order.
        SupplierOrderReceiptDetailModel.TicketSORM booking = SupplierReceiptManager.supplierOrderReceiptDetailModel.getTickets();
        ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> types = new ArrayList<>();
        for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM bookingTicketListModal : booking.getTypes()) {
            types.add(bookingTicketListModal);
        }
        for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM bookingTicketListModal : EnglishReceiptsImpl.sortSupplierTicketTypes(types)) {
            // The reservation fields belong to the booking rather than the type, so the same
            // reservation line is written before every type.
            if(booking.is_reservation()==LoginPrioDataModal.TAG_SUCCESS) {
                StringBuffer resDateFormatted = new StringBuffer();
                try {
                    Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelected_date());
                    resDateFormatted.append("Res. : ");
                    resDateFormatted.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                } catch (ParseException ignored) {
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // With a null slot type, both of the first two checks fail and the else branch
                // prints the end time when it is not empty.
                if(booking.getSlot_type()!=null && AppUtil.isFullDayTypeSlot(booking.getSlot_type(),booking.getFrom_time(),booking.getTo_time())) {
                    resDateFormatted.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                }else if(booking.getSlot_type()!=null && !booking.getSlot_type().equalsIgnoreCase("specific")){
                    resDateFormatted.append("(" + booking.getFrom_time() + " - " + booking.getTo_time() + ")");
                }else{
                    if(!booking.getTo_time().isEmpty()) {
                        resDateFormatted.append("(" + booking.getTo_time() + ")");
                    }
                }
                resDateFormatted.append("\n");
                strReceiptFormat.append(resDateFormatted);
            }
            // The title comes from the booking, so every type line repeats the same translated
            // ticket title.
            String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTitle());

            StringBuffer stringBufferForTitle = new StringBuffer();

            String sendValue;
            if (ticketTitle.length() < LEFT_TEXT_LENGTH) {
                stringBufferForTitle.append(ticketTitle);
                sendValue = ticketTitle;
            } else {
                sendValue = ticketTitle.substring(0, LEFT_TEXT_LENGTH);
                if(sendValue.lastIndexOf(" ")!=-1){
                    stringBufferForTitle.append(ticketTitle.substring(0, sendValue.lastIndexOf(" ")));
                    sendValue = ticketTitle.substring(0, sendValue.lastIndexOf(" "));
                }else {
                    stringBufferForTitle.append(sendValue);
                }
            }
            while (stringBufferForTitle.length() < LEFT_TEXT_LENGTH) {
                stringBufferForTitle.append(" ");
            }
            strReceiptFormat.append(stringBufferForTitle);

            // Shows the quantity of this type. No price is printed, and the line ends right after
            // the count.
            StringBuffer stringBufferForCount = new StringBuffer();
            stringBufferForCount.append(VAT_SPACE);
            stringBufferForCount.append(bookingTicketListModal.getQuantity());
            while (stringBufferForCount.length() < CENTER_TEXT_LENGTH) {
                stringBufferForCount.append(" ");
            }
            strReceiptFormat.append(stringBufferForCount);
            strReceiptFormat.append("\n");

            // The remainder of a split title gets no leading newline here, because the count line
            // already ended with one.
            if (sendValue.length() != ticketTitle.length()) {
                StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                appendTitle(ticketTitle.substring(sendValue.length()), stringBufferForRemainingTitle);
                strReceiptFormat.append(stringBufferForRemainingTitle.append("\n"));
            }
            StringBuffer ticketType = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingTicketListModal.getType(), bookingTicketListModal.getTicket_type_label()) + ")");
            strReceiptFormat.append(ticketType);
            strReceiptFormat.append("\n\n");

            // Tax per rate is quantity × (price − net price), so prices are taken as
            // tax-inclusive. Example: price 12.1, net 10.0 and quantity 3 add about 6.3 under that
            // type's rate.
            if(hashTaxAmount.containsKey(bookingTicketListModal.getTax())){
                double baseAmount = bookingTicketListModal.getPrice() - bookingTicketListModal.getNet_price();
                double taxAmount = (bookingTicketListModal.getQuantity()* baseAmount);
                double totalTaxAmount = hashTaxAmount.get(bookingTicketListModal.getTax()) + taxAmount;
                hashTaxAmount.put(bookingTicketListModal.getTax(),totalTaxAmount);
            }else {
                double baseAmount = bookingTicketListModal.getPrice() - bookingTicketListModal.getNet_price();
                hashTaxAmount.put(bookingTicketListModal.getTax(),(bookingTicketListModal.getQuantity()* baseAmount));
            }
            // Age-group extras print under their type only when quantity minus refunded quantity
            // is positive. Quantity 3 with 1 refunded prints a count of 2, and a fully refunded
            // extra is skipped.
            if (bookingTicketListModal.getPer_age_group_extra_options() != null && bookingTicketListModal.getPer_age_group_extra_options().size() > 0) {
                for (SupplierOrderReceiptDetailModel.TicketSORM.ExtraOptionSORM extraOptionModal : bookingTicketListModal.getPer_age_group_extra_options()) {
                    if ((extraOptionModal.getQuantity() - extraOptionModal.getRefund_quantity()) > 0) {
                        String extraOptionTitle = extraOptionModal.getDescription();

                        StringBuffer stringBufferForTitle1 = new StringBuffer();

                        String sendValue1;
                        if (extraOptionTitle.length() < LEFT_TEXT_LENGTH) {
                            stringBufferForTitle1.append(extraOptionTitle);
                            sendValue1 = extraOptionTitle;
                        } else {
                            sendValue1 = extraOptionTitle.substring(0, LEFT_TEXT_LENGTH);
                            if(sendValue1.lastIndexOf(" ")!=-1){
                                stringBufferForTitle1.append(extraOptionTitle.substring(0, sendValue1.lastIndexOf(" ")));
                                sendValue1 = extraOptionTitle.substring(0, sendValue1.lastIndexOf(" "));
                            }else {
                                stringBufferForTitle1.append(sendValue1);
                            }
                        }
                        while (stringBufferForTitle1.length() < LEFT_TEXT_LENGTH) {
                            stringBufferForTitle1.append(" ");
                        }
                        strReceiptFormat.append(stringBufferForTitle1);

                        StringBuffer stringBufferForCount1 = new StringBuffer();
                        stringBufferForCount1.append(VAT_SPACE);
                        stringBufferForCount1.append((extraOptionModal.getQuantity() - extraOptionModal.getRefund_quantity()));
                        while (stringBufferForCount1.length() < CENTER_TEXT_LENGTH) {
                            stringBufferForCount1.append(" ");
                        }
                        strReceiptFormat.append(stringBufferForCount1);
                        strReceiptFormat.append("\n");

                        if (sendValue1.length() != extraOptionTitle.length()) {
                            StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                            appendTitle(extraOptionTitle.substring(sendValue1.length()), stringBufferForRemainingTitle);
                            strReceiptFormat.append(stringBufferForRemainingTitle.append("\n"));
                        }
                        // The type label is followed by the type's age group, so each extra shows
                        // which group it belongs to.
                        StringBuffer ticketType1 = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingTicketListModal.getType(), bookingTicketListModal.getTicket_type_label()) + " " + bookingTicketListModal.getAge_group() + ")");
                        strReceiptFormat.append(ticketType1);
                        strReceiptFormat.append("\n\n");
                    }
                }
            }
        }

        // Per-ticket extras are printed once, after all types, with the same refund rule but no
        // type line.
        if (booking.getPer_ticket_extra_options() != null && booking.getPer_ticket_extra_options().size() > 0) {
            for (SupplierOrderReceiptDetailModel.TicketSORM.ExtraOptionSORM extraOptionModal : booking.getPer_ticket_extra_options()) {
                if ((extraOptionModal.getQuantity() - extraOptionModal.getRefund_quantity()) > 0) {
                    String extraOptionTitle = extraOptionModal.getDescription();

                    StringBuffer stringBufferForTitle1 = new StringBuffer();

                    String sendValue1;
                    if (extraOptionTitle.length() < LEFT_TEXT_LENGTH) {
                        stringBufferForTitle1.append(extraOptionTitle);
                        sendValue1 = extraOptionTitle;
                    } else {
                        sendValue1 = extraOptionTitle.substring(0, LEFT_TEXT_LENGTH);
                        if(sendValue1.lastIndexOf(" ")!=-1){
                            stringBufferForTitle1.append(extraOptionTitle.substring(0, sendValue1.lastIndexOf(" ")));
                            sendValue1 = extraOptionTitle.substring(0, sendValue1.lastIndexOf(" "));
                        }else {
                            stringBufferForTitle1.append(sendValue1);
                        }
                    }
                    while (stringBufferForTitle1.length() < LEFT_TEXT_LENGTH) {
                        stringBufferForTitle1.append(" ");
                    }
                    strReceiptFormat.append(stringBufferForTitle1);

                    StringBuffer stringBufferForCount1 = new StringBuffer();
                    stringBufferForCount1.append(VAT_SPACE);
                    stringBufferForCount1.append((extraOptionModal.getQuantity() - extraOptionModal.getRefund_quantity()));
                    while (stringBufferForCount1.length() < CENTER_TEXT_LENGTH) {
                        stringBufferForCount1.append(" ");
                    }
                    strReceiptFormat.append(stringBufferForCount1);
                    strReceiptFormat.append("\n");

                    if (sendValue1.length() != extraOptionTitle.length()) {
                        StringBuffer stringBufferForRemainingTitle = new StringBuffer();
                        appendTitle(extraOptionTitle.substring(sendValue1.length()), stringBufferForRemainingTitle);
                        strReceiptFormat.append(stringBufferForRemainingTitle.append("\n"));
                    }
                    strReceiptFormat.append("\n");
                }
            }
        }

        if (booking.getGuest_notification() != null && !booking.getGuest_notification().isEmpty()) {
            strReceiptFormat.append("\n");
            strReceiptFormat.append(booking.getGuest_notification());
            strReceiptFormat.append("\n");
            strReceiptFormat.append("--------------------------------");
            strReceiptFormat.append("\n\n");
        }

        SupplierReceiptManager.supplierOrderReceiptDetailModel.getTotal_combi_discount();
        SupplierReceiptManager.supplierOrderReceiptDetailModel.getTotal_service_cost();

        // Location is the stored POS point name. It is an empty string if the setting, its POS
        // point settings or the name is missing.
        SelectedPosPoint locationObject =Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        String locationName = locationObject!=null && locationObject.getPosPointSettings()!= null && locationObject.getPosPointSettings().getPos_point_name()!=null ?locationObject.getPosPointSettings().getPos_point_name():"";
        // Sold-by comes from the order, attended-by from the current user, and the travel date
        // from the order's booking time.
        addSupplierPurchaseDetails(SupplierReceiptManager.supplierOrderReceiptDetailModel.getSold_by(), UserManager.getUser().getDisplayName(),locationName );

        // The two-line powered-by footer is written only when the distributor's print settings
        // enable it.
        if( UserManager.getUser()!=null && UserManager.getUser().getDistributorData()!=null && UserManager.getUser().getDistributorData().getPrintSettings()!=null  && UserManager.getUser().getDistributorData().getPrintSettings().isShowPoweredBy()) {

            strReceiptFormat.append("\n");

            StringBuffer centeredLine = new StringBuffer();

            // Centres each label within 30 characters. The first loop uses <=, so a 10-character
            // label gets 11 spaces, while the second uses < and gets 10. A label longer than 30
            // characters gets no spaces.
            while (centeredLine.length() <= (NORMAL_TEXT_LENGTH - POWERED_BY.length()) / 2) {
                centeredLine.append(" ");
            }
            centeredLine.append(POWERED_BY);
            strReceiptFormat.append(centeredLine);
            strReceiptFormat.append("\n");
            centeredLine = new StringBuffer();
            while (centeredLine.length() < (NORMAL_TEXT_LENGTH - PRIOTICKET.length()) / 2) {
                centeredLine.append(" ");
            }
            centeredLine.append(PRIOTICKET);
            strReceiptFormat.append(centeredLine);
        }

        // Logs the finished reprint text at debug level.
        Log.d("format","" +strReceiptFormat);
    }

    /**
     * Writes sold-by, attended-by and location rows, each only when its value is non-null. The
     * travel-date row is always written, using the reprint order's booking time shown in local
     * time.
     */
    private static void addSupplierPurchaseDetails(String soldBy, String attendedName, String location) {

        if(soldBy!=null){
            // Each label is formatted as "name: " and then right-aligned against its value by
            // appendBoldRow.
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy);
        }

        if(attendedName!=null){
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), attendedName);
        }

        if(location!=null){
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location);
        }

        appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(SupplierReceiptManager.supplierOrderReceiptDetailModel.getBooking_date_time(),false));
    }

    /**
     * The parameters are ordered attended name, location, sold-by, but the rows print as sold-by,
     * attended-by, location. Null values are skipped, and the travel-date row always shows the
     * current time.
     */
    private static void addPurchaseDetails(String attendedName, String location, String soldBy) {

        if(soldBy!=null){
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_sold_by)), soldBy);
        }

        if(attendedName!=null){
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)), attendedName);
        }

        if(location!=null){
            appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)), location);
        }

        appendBoldRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_travel_date)), LocaleUtil.getCurrentDateTime());
    }

    /**
     * Always null; cashier rows are written by the purchase-detail helpers inside getOrderLines.
     */
    @Override
    public String getCashierDetails() {
        return null;
    }

    /**
     * Always null; footer content such as the distributor text is added as bitmaps inside
     * getOrderLines.
     */
    @Override
    public String getFooter() {
        return null;
    }
}
