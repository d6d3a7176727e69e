/*
 * Builds the plain-text body of a cancellation receipt from the detail held statically by
 * CancelReceiptManager. Only getOrderLines produces text; the other section methods return null.
 * The body fits a 30-character width. It starts with a cancellation banner and the print time.
 * Each ticket then gets a reservation line and rows with a 13-character label column, a
 * 5-character quantity column and an 11-character right-aligned price column, with label overflow
 * wrapped by appendTitle. After the tickets come discounts for full cancels, payment, the total
 * and the deduplicated pass numbers. getOrderLines also overwrites the shared static combiDiscount
 * on each call.
 */
package com.pos.mpos.printing.bbva;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * Format for BBVA Cancel Ticket Receipt
 */
public class BbvaCancelTicketFormat extends PrinterFormat.CancelReceiptFormat {

    public static final String HEADER1 = "";
    public static final String HEADER2 = "";
    public static final String BTW_SPACE = "  ";
    /**
     * These labels are resolved from the application context once, when the class is initialised,
     * so the context must exist by then and the text stays in that locale afterwards.
     */
    public static final String ORDER = VenueApp.getAppContext().getString(R.string.order);
    public static final String TOTAL = VenueApp.getAppContext().getString(R.string.printer_format_receipt_total);
    public static final String COMBI_DISCOUNT = VenueApp.getAppContext().getString(R.string.printer_format_receipt_combi_discount);
    public static final String CANCELLED = VenueApp.getAppContext().getString(R.string.cancelled);
    public static final String CASHIER_DISCOUNT = VenueApp.getAppContext().getString(R.string.cashierDiscountAmount);
    public static final String Payment = VenueApp.getAppContext().getString(R.string.payment);
    public static final String CANCELLED_PASSES = VenueApp.getAppContext().getString(R.string.cancelled_passes);
    /**
     * Shared by all instances; getOrderLines replaces it with the current detail's combi discount
     * before the totals section reads it, and the value stays set between calls.
     */
    public static double combiDiscount = 0.0;


    /**
     * Returns null, as do the cashier, order-detail and footer sections; the whole receipt body
     * comes from getOrderLines.
     */
    @Override
    public String getHeader() {
        return null;
    }

    @Override
    public String getCashierDetails() {
        return null;
    }

    @Override
    public String getOrderDetails() {
        return null;
    }

    @Override
    public String getOrderLines() {
        // The detail is read from a static holder, so it must be set before printing; when it is
        // null the method returns an empty string.
        CancelReceiptsDetail mCancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        StringBuilder result = new StringBuilder();
        if (mCancelReceiptsDetail != null) {
            combiDiscount = mCancelReceiptsDetail.getCombiDiscount();

            StringBuffer header = new StringBuffer();

            // Pads the banner so the label sits near the middle of 30 columns, e.g. a 9-character
            // label gets (30 - 9) / 2 = 10 leading spaces.
            while (header.length() < ((30 - CANCELLED.length()) / 2)) {
                header.append(" ");
            }
            header.append(CANCELLED);

            header.append("\n");

            // The timestamp is the moment of printing in the distributor date-time format, not a
            // time taken from the receipt detail.
            String dateTime = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
            while (header.length() < ((30 - dateTime.length()) / 2)) {
                header.append(" ");
            }
            header.append(dateTime);
            result.append(header);

            result.append("\n\n");
            // Each ticket contributes rows only for ticket types with a positive quantity; its
            // per-ticket extras and guest manifest follow whatever those quantities are.
            for (int i = 0; i < mCancelReceiptsDetail.getTicketData().size(); i++) {

                CancelReceiptsDetail.TicketData ticketData = mCancelReceiptsDetail.getTicketData().get(i);

                for (int j = 0; j < ticketData.getTicketTypeDetails().size(); j++) {


                    CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = ticketData.getTicketTypeDetails().get(j);

                    if (ticketTypeDetails.getQuantity() > 0) {

                        // The reservation line is written once per ticket type with a positive
                        // quantity, so a ticket with two such types repeats it.
                        if (!ticketData.getSelectedDate().isEmpty()) {

                            StringBuffer resDate = new StringBuffer();

                            try {

                                // If the stored date cannot be parsed, the ParseException is
                                // swallowed and only the slot suffix below is written, without the
                                // "Res. :" prefix.
                                Date date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(ticketData.getSelectedDate());
                                resDate.append("Res. : ");
                                resDate.append(LocaleUtil.getFormattedReservationDateForPrint(date));

                            } catch (ParseException e) {
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            // Suffix rules, checked in order: a full-day slot prints the
                            // translated day word; a non-specific slot with both times prints
                            // (from - to); otherwise a non-empty end time alone is printed, e.g.
                            // (14:00).
                            if (AppUtil.isFullDayTypeSlot(ticketData.getSlot_type(), ticketData.getFromTime(), ticketData.getToTime())) {
                                resDate.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                            } else if (!ticketData.getSlot_type().equalsIgnoreCase("specific") && !ticketData.getFromTime().isEmpty() && !ticketData.getToTime().isEmpty()) {

                                resDate.append("(" + ticketData.getFromTime() + " - " + ticketData.getToTime() + ")");
                            } else if (!ticketData.getToTime().isEmpty()) {
                                resDate.append("(" + ticketData.getToTime() + ")");
                            }


                            result.append(resDate.append("\n"));
                        }


                        // The ticket id must be numeric; otherwise Long.parseLong throws
                        // NumberFormatException, which escapes getOrderLines. The added colon
                        // counts toward the 13-character limit below.
                        String title = TranslationManager.getDefaultTicketKeyTranslationForPrint(Long.parseLong(ticketData.getTicketId()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketData.getTicketTitle()) + ":";


                        StringBuffer ticketTypename = new StringBuffer();

                        String temp;
                        // Titles shorter than 13 characters are used whole. Longer ones keep their
                        // first 13 characters cut back to the last space, or a hard 13-character
                        // cut when there is no space, and temp records the printed part. Example:
                        // "Museum Entrance Ticket:" (23 chars) starts with "Museum Entran", whose
                        // last space is at index 6, so "Museum" is printed and " Entrance Ticket:"
                        // remains.
                        if (title.length() < 13) {
                            temp = title;
                            ticketTypename.append(title);
                        } else  {
                            temp = title.substring(0, 13);
                            int lastIndex = temp.lastIndexOf(" ");
                            if (lastIndex != -1) {
                                ticketTypename.append(title.substring(0, lastIndex));
                                temp = title.substring(0, lastIndex);
                            } else {
                                ticketTypename.append(temp);
                            }
                        }

                        // Pads the label column to exactly 13 characters; a cut title never
                        // exceeds 13, so the columns after it stay aligned.
                        while (ticketTypename.length() < 13) {
                            ticketTypename.append(" ");
                        }

                        result.append(ticketTypename);

                        StringBuffer ticketQuantity = new StringBuffer();

                        // The quantity column is two spaces plus the number, padded to 5, e.g.
                        // quantity 3 gives "  3  "; a quantity of four or more digits widens it.
                        ticketQuantity.append(BTW_SPACE);
                        ticketQuantity.append(ticketTypeDetails.getQuantity());
                        while (ticketQuantity.length() < 5) {
                            ticketQuantity.append(" ");
                        }
                        result.append(ticketQuantity);


                        StringBuffer ticketUnitPrice = new StringBuffer();


                        String unitPrice = LocaleUtil.convertPriceFormatsPrint(ticketTypeDetails.getUnitPrice());
                        // Right-aligns the price in 11 characters, e.g. a 5-character price gets 6
                        // leading spaces; a price of 11 or more characters gets none. Label,
                        // quantity and price together take 29 characters.
                        while (ticketUnitPrice.length() < (11 - unitPrice.length())) {
                            ticketUnitPrice.append(" ");
                        }
                        ticketUnitPrice.append(unitPrice);
                        result.append(ticketUnitPrice).append("\n");

                        // When the title was cut, appendTitle prints the remainder on the
                        // following lines; for the example above it writes "Entrance", a line
                        // break, then "Ticket:" padded with spaces.
                        if (temp.length() != title.length()) {
                            StringBuffer remaining = new StringBuffer();
                            int end = title.length();
                            appendTitle(title.substring(temp.length(), end), remaining);
                            result.append(remaining.append("\n"));
                        }


                        StringBuffer ticketTypeText = new StringBuffer();
                        ticketTypeText.append("(");
                        // The shortened ticket type text is printed in parentheses on its own line
                        // below each ticket-type row.
                        ticketTypeText.append(Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetails.getTicketType() , ticketTypeDetails.getTicket_type_label()));
                        ticketTypeText.append(")");

                        result.append(ticketTypeText);

                        result.append("\n");


                    // Per-age extra options are listed under their ticket type only while that
                    // type has a positive quantity, and only options with a positive quantity
                    // print.
                    for (int index = 0; index < ticketTypeDetails.getExtraOptionsPerAge().size(); index++) {

                        for (int optionsIndex = 0; optionsIndex < ticketTypeDetails.getExtraOptionsPerAge().get(index).getOptions().size(); optionsIndex++) {


                            if (ticketTypeDetails.getExtraOptionsPerAge().get(index).getOptions().get(optionsIndex).getQuantity() > 0) {

                            StringBuffer label = new StringBuffer();
                            String labelVal =  ticketTypeDetails.getExtraOptionsPerAge().get(index).getOptions().get(optionsIndex).getDescription();

                            // Option descriptions use the same 13-character cut-at-last-space rule
                            // as titles, with optTemp holding the printed part.
                            String optTemp;
                            if (labelVal.length() < 13) {
                                optTemp = labelVal;
                                label.append(labelVal);

                            } else  {
                                optTemp = labelVal.substring(0, 13);
                                int lastIndex = optTemp.lastIndexOf(" ");

                                if (lastIndex != -1) {
                                    label.append(labelVal.substring(0, lastIndex));
                                    optTemp = labelVal.substring(0, lastIndex);
                                } else {
                                    label.append(optTemp);
                                }
                            }
                            while (label.length() < 13) {
                                label.append(" ");
                            }
                                result.append(label);

                                StringBuffer qty = new StringBuffer();
                            qty.append(BTW_SPACE);
                            qty.append(ticketTypeDetails.getExtraOptionsPerAge().get(index).getOptions().get(optionsIndex).getQuantity());


                            while (qty.length() < 5) {
                                qty.append(" ");
                            }
                            result.append(qty);

                            StringBuffer optionPrice = new StringBuffer();


                            String price = LocaleUtil.convertPriceFormatsPrint(ticketTypeDetails.getExtraOptionsPerAge().get(index).getOptions().get(optionsIndex).getPrice());
                            while (optionPrice.length() < (11 - price.length()) ) {
                                optionPrice.append(" ");
                            }
                            optionPrice.append(price);
                            result.append(optionPrice).append("\n");

                            if (optTemp.length() != labelVal.length()) {

                                StringBuffer remaining = new StringBuffer();
                                int end = labelVal.length();

                                appendTitle(labelVal.substring(optTemp.length(), end), remaining);
                                result.append(remaining.append("\n"));
                        }



                        // Unlike the ticket row, each per-age option row is followed by the ticket
                        // type text together with the age group.
                        StringBuffer optionText = new StringBuffer();
                        optionText.append("(");
                        optionText.append(Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetails.getTicketType() , ticketTypeDetails.getTicket_type_label()));
                        optionText.append(" ").append(ticketTypeDetails.getAgeGroup());
                        optionText.append(")");

                        result.append(optionText);

                        result.append("\n");
                            }
                        }
                    }
                    }
                }



                // Per-ticket extra options use the same columns and wrapping but print no type
                // line; each printed option is followed by a blank line instead.
                for (int index = 0; index < ticketData.getExtraOptionsPerTicket().size(); index++) {


                    for (int optionsIndex = 0; optionsIndex < ticketData.getExtraOptionsPerTicket().get(index).getOptions().size(); optionsIndex++) {

                        if (ticketData.getExtraOptionsPerTicket().get(index).getOptions().get(optionsIndex).getQuantity() > 0) {
                            String labelVal = ticketData.getExtraOptionsPerTicket().get(index).getOptions().get(optionsIndex).getDescription();


                            StringBuffer label = new StringBuffer();
                            String optTemp;
                            if (labelVal.length() < 13) {
                                optTemp = labelVal;
                                label.append(labelVal);

                            } else  {
                                optTemp = labelVal.substring(0, 13);
                                int lastIndex = optTemp.lastIndexOf(" ");

                                if (lastIndex != -1) {
                                    label.append(labelVal.substring(0, lastIndex));
                                    optTemp = labelVal.substring(0, lastIndex);
                                } else {
                                    label.append(optTemp);
                                }
                            }
                            while (label.length() < 13) {
                                label.append(" ");
                            }

                            result.append(label);


                            StringBuffer qty = new StringBuffer();
                            qty.append(BTW_SPACE);
                            qty.append(ticketData.getExtraOptionsPerTicket().get(index).getOptions().get(optionsIndex).getQuantity());


                            while (qty.length() < 5) {
                                qty.append(" ");
                            }
                            result.append(qty);

                            StringBuffer optionPrice = new StringBuffer();


                            String price = LocaleUtil.convertPriceFormatsPrint(ticketData.getExtraOptionsPerTicket().get(index).getOptions().get(optionsIndex).getPrice());
                            while (optionPrice.length() < (11 - price.length())) {
                                optionPrice.append(" ");
                            }
                            optionPrice.append(price);
                            result.append(optionPrice).append("\n");
                            if (optTemp.length() != labelVal.length()) {

                                StringBuffer remaining = new StringBuffer();
                                int end = labelVal.length();

                                appendTitle(labelVal.substring(optTemp.length(), end), remaining);
                                result.append(remaining.append("\n"));
                            }

                                result.append("\n");
                            }

                    }

                }

                // The guest manifest is copied as is, between blank lines, when present and
                // non-empty.
                if ((ticketData.getGuestManifest() != null) && !ticketData.getGuestManifest().isEmpty()) {
                    result.append("\n");
                    result.append(ticketData.getGuestManifest());
                    result.append("\n\n");
                }
            }

            // Combi and cashier discount lines appear only when the whole order is cancelled; the
            // payment and total lines follow in every case.
            if (mCancelReceiptsDetail.isFullOrderCancel()) {

            // Any non-zero combi discount, positive or negative, prints negated and right-aligned
            // to column 30, e.g. a 6-character price follows the label padded to 24 characters.
            if (combiDiscount != 0.0) {
                StringBuffer combiDisFormat = new StringBuffer();
                combiDisFormat.append(COMBI_DISCOUNT);

                String combiDiscountPrice = LocaleUtil.convertPriceFormatsPrint(combiDiscount * -1.0);
                while (combiDisFormat.length() < (30 - combiDiscountPrice.length())) {
                    combiDisFormat.append(" ");
                }
                combiDisFormat.append(combiDiscountPrice);

                result.append(combiDisFormat);
                result.append("\n");
            }

                // The cashier discount prints only when positive, negated and right-aligned to
                // column 30 like the combi discount.
                if (mCancelReceiptsDetail.getOptionDiscount() > 0) {
                    StringBuffer cashierDis = new StringBuffer();

                    cashierDis.append(CASHIER_DISCOUNT);
                    String cashDisUnitPrice = LocaleUtil.convertPriceFormatsPrint(mCancelReceiptsDetail.getOptionDiscount() * -1.0);
                    while (cashierDis.length() < (30 - cashDisUnitPrice.length())) {
                        cashierDis.append(" ");
                    }

                    cashierDis.append(cashDisUnitPrice);
                    result.append(cashierDis);
                    result.append("\n");
                }

            }




            StringBuffer paymentStBuffer = new StringBuffer();

            // The payment line is the label, a space and the payment type name looked up through
            // OrderHandler.
            paymentStBuffer.append(Payment);
            paymentStBuffer.append(" ");
            // Payment type 9 is printed with the name of payment type 2
            if (mCancelReceiptsDetail.getPaymentType() == 9) {
                paymentStBuffer.append(OrderHandler.getPayMentName(2));
            } else {
                paymentStBuffer.append(OrderHandler.getPayMentName(mCancelReceiptsDetail.getPaymentType()));
            }
            result.append(paymentStBuffer);

            result.append("\n");


            // The total uses the same 30-column right alignment, e.g. a 5-character amount follows
            // the label padded to 25 characters; a label of that length or longer gets no padding.
            String totalFormat = LocaleUtil.convertPriceFormatsPrint(mCancelReceiptsDetail.getTotalRendedAmount());
            StringBuffer buff = new StringBuffer();
            buff.append(TOTAL);

            while (buff.length() < (30 - totalFormat.length())) {
                buff.append(" ");
            }
            buff.append(totalFormat);

            result.append(buff);
            result.append("\n\n");


            // Pass numbers come from the cancelled passes when any exist, otherwise from the
            // order's passes; either list prints under the same cancelled-passes heading.
            if ((mCancelReceiptsDetail.getCancelledTicketPasses() != null) && (mCancelReceiptsDetail.getCancelledTicketPasses().size() > 0)) {

                StringBuffer passesHeader = new StringBuffer();
                passesHeader.append("--------------------------------");
                passesHeader.append("\n");
                while (passesHeader.length() < ((30 - CANCELLED_PASSES.length()) / 2)) {
                    passesHeader.append(" ");
                }
                result.append(passesHeader.append(CANCELLED_PASSES));
                result.append("\n\n");


                // temp keeps the pass numbers already printed, so a number repeated within or
                // across passes prints once, in first-seen order; each check scans the whole list.
                ArrayList<String> temp = new ArrayList<>();
                for (int i = 0; i < mCancelReceiptsDetail.getCancelledTicketPasses().size(); i++) {

                    for (int j = 0; j < mCancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().size(); j++) {

                        if (!temp.contains(mCancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j))) {
                            result.append(new StringBuffer().append(mCancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j)));
                            result.append("\n");
                            temp.add(mCancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j));
                        }
                    }
                }
            } else if ((mCancelReceiptsDetail.getOrderTicketPasses() != null) && (mCancelReceiptsDetail.getOrderTicketPasses().size() > 0)) {

                StringBuffer passesHeader = new StringBuffer();
                passesHeader.append("--------------------------------");
                passesHeader.append("\n");
                while (passesHeader.length() < ((30 - CANCELLED_PASSES.length()) / 2)) {
                    passesHeader.append(" ");
                }
                result.append(passesHeader.append(CANCELLED_PASSES));
                result.append("\n\n");


                // Same first-seen deduplication, applied to the flat list of order pass numbers.
                ArrayList<String> temp = new ArrayList<>();
                for (int i = 0; i < mCancelReceiptsDetail.getOrderTicketPasses().size(); i++) {

                        if (!temp.contains(mCancelReceiptsDetail.getOrderTicketPasses().get(i))) {
                            result.append(new StringBuffer().append(mCancelReceiptsDetail.getOrderTicketPasses().get(i)));
                            result.append("\n");
                            temp.add(mCancelReceiptsDetail.getOrderTicketPasses().get(i));
                        }
                    }
                }
            }

        return result.toString();
    }


    @Override
    public String getFooter() {
        return null;
    }


    /**
     * Appends the title wrapped at word boundaries within 13 characters per line.
     */
    public static StringBuffer appendTitle(String title, StringBuffer result) {

            // Trims first, so the leading space left by a cut at a space is dropped before the
            // length is measured.
            String val = title.trim();

            if ((val == null) || (val.isEmpty())) {
                return result;
            }


            // Text of at most 13 characters ends the recursion: it is appended and the whole
            // buffer, not just this line, is padded with spaces until it holds 30 characters.
            if (val.length() <= 13) {
                result.append(val);

                while (result.length() < 30) {
                    result.append(" ");
                }
                return result;
            } else  {
                StringBuffer temp = new StringBuffer();
                String head = val.substring(0, 13);

                // Longer text is split at the last space within its first 13 characters, or
                // hard-cut at 13 when there is none; the piece goes on its own line and the rest
                // recurses. Example: "Entrance Ticket:" splits at index 8 into "Entrance" and "
                // Ticket:".
                int lastIndex = head.lastIndexOf(" ");

                if (lastIndex != -1) {
                    temp.append(val.substring(0, lastIndex));

                        result.append(temp);
                        result.append("\n");

                    appendTitle(val.substring(lastIndex, val.length()),result);
                } else {
                    result.append(head);
                    result.append("\n");
                    appendTitle(val.substring(head.length(), val.length()),result);
                }
            }

        // Returns the same buffer it was given, so callers can use either the argument or the
        // result.
        return result;
    }
}
