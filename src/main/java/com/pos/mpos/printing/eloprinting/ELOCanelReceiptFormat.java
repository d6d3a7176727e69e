/*
 * Builds the plain-text body of a cancellation receipt from the CancelReceiptsDetail that
 * CancelReceiptManager holds, in fixed-width columns sized by ELOFormat.NORMAL_TEXT_LENGTH.
 * getOrderLines does all the layout: a centred heading with the current time, then one block per
 * ticket type, extra option and guest manifest, then discounts, payment, total and the cancelled
 * pass numbers. appendTitle wraps names too long for the 16-character title column onto extra
 * lines. The header, order details, cashier details and footer methods return empty strings, so
 * the receipt text comes only from getOrderLines. Each call to getOrderLines also overwrites the
 * inherited combiDiscount field.
 */
package com.pos.mpos.printing.eloprinting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import java.util.List;

/**
 * Fills only the order-lines part of the cancel receipt. Every row it writes uses a 16-character
 * title column, a 5-character quantity column and a 10-character right-aligned price column, 31
 * characters in all.
 */
public class ELOCanelReceiptFormat extends PrinterFormat.CancelReceiptFormat {

    /**
     * Wraps title into chunks of at most 16 characters, each followed by a newline, and appends
     * them to order_lines. It breaks at the last space inside the first 16 characters, or cuts
     * hard at 16 if there is none. Example: "Combination Museum Pass Extra" gives "Combination",
     * then "Museum Pass", then "Extra". A hard cut turns "ABCDEFGHIJKLMNOPQRS" into
     * "ABCDEFGHIJKLMNOP" and "QRS". An empty or all-space title appends nothing. The same buffer
     * is returned.
     */
    public static StringBuffer appendTitle(String title, StringBuffer order_lines) {
        // Trimming here also strips the space left at the front of each remainder by the recursive
        // calls. With no leading space, lastIndexOf never returns 0, so every recursion makes
        // progress.
        title = title.trim();
        if (title != null && !title.isEmpty()) {
            // The final chunk ends the recursion. The padding loop measures the whole buffer,
            // earlier wrapped lines included, and not just this last chunk.
            if (title.length() <= 16) {
                order_lines.append(title);
                while (order_lines.length() < ELOFormat.NORMAL_TEXT_LENGTH) {
                    order_lines.append(" ");
                }
            } else {
                String title_temp = title.substring(0, 16);
                int last_space = title_temp.lastIndexOf(" ");
                if (last_space != -1) {
                    order_lines.append(title.substring(0, last_space));
                    order_lines.append("\n");
                    // The remainder starts at the space itself. The trim in the recursive call
                    // removes it.
                    appendTitle(title.substring(last_space, title.length()), order_lines);
                } else {
                    order_lines.append(title_temp);
                    order_lines.append("\n");
                    // With no space to break at, the remainder starts right after the 16
                    // characters already written.
                    appendTitle(title.substring(title_temp.length(), title.length()), order_lines);
                }
            }
        }
        return order_lines;
    }

    @Override
    public String getHeader() {
        return "";
    }

    /**
     * Returns an empty string when CancelReceiptManager has no detail. Otherwise it returns every
     * section in a fixed order: heading, ticket blocks, discounts, payment, total and passes.
     */
    @Override
    public String getOrderLines() {

        StringBuilder order_details = new StringBuilder();

        // The detail is read from static state, so the caller must have filled
        // CancelReceiptManager before printing.
        CancelReceiptsDetail cancelReceiptsDetail =
                CancelReceiptManager.getCancelReceiptsDetail();

        if (cancelReceiptsDetail != null) {

            // Stored on the inherited field so the full-order discount line further down can read
            // it.
            combiDiscount = cancelReceiptsDetail.getCombiDiscount();
            StringBuffer tempStringBuffer;

            tempStringBuffer = new StringBuffer();

            // Left padding of half the free width centres CANCELLED on the first line.
            while (tempStringBuffer.length() < ((ELOFormat.NORMAL_TEXT_LENGTH - CANCELLED.length()) / 2)) {
                tempStringBuffer.append(" ");
            }

            tempStringBuffer.append(CANCELLED);
            tempStringBuffer.append("\n");
            // The time printed is the moment of formatting, not the time the cancellation
            // happened.
            String date_formated =
                    LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
            while (tempStringBuffer.length() < ((ELOFormat.NORMAL_TEXT_LENGTH - date_formated.length()) / 2)) {
                tempStringBuffer.append(" ");
            }
            order_details.append(tempStringBuffer.append(date_formated));
            order_details.append("\n\n");

            int tempIndexTicket, tempIndexTicketDetail, _indext;
            // Each TicketData yields its ticket-type rows first, then its per-ticket extra
            // options, then its guest manifest.
            for (tempIndexTicket = 0; tempIndexTicket < cancelReceiptsDetail.getTicketData().size(); tempIndexTicket++) {
                CancelReceiptsDetail.TicketData tempTicketData = cancelReceiptsDetail.getTicketData().get(tempIndexTicket);
                for (tempIndexTicketDetail = 0; tempIndexTicketDetail < tempTicketData.getTicketTypeDetails().size(); tempIndexTicketDetail++) {
                    CancelReceiptsDetail.TicketData.TicketTypeDetails tempTicketTypeDetails = tempTicketData.getTicketTypeDetails().get(tempIndexTicketDetail);

                    // Ticket types with zero or negative quantity are skipped whole, together with
                    // their reservation line and per-age extras.
                    if (tempTicketTypeDetails.getQuantity() > 0) {

                        // The reservation line is written again before every ticket type of the
                        // same ticket that has a quantity.
                        if (!tempTicketData.getSelectedDate().isEmpty()) {
                            StringBuffer reservation_date = new StringBuffer();
                            try {
                                // The "Res. : " prefix is appended only after a successful parse.
                                // If parsing fails, the line holds just the slot suffix, or is
                                // empty apart from its newline.
                                Date date =
                                        LocaleUtil.
                                                getDefaultDateFormatWithDistributorTimeZone().
                                                parse(tempTicketData.getSelectedDate());
                                reservation_date.append("Res. : ");
                                reservation_date = reservation_date.append
                                        (LocaleUtil.getFormattedReservationDateForPrint(date));


                            } catch (ParseException e) {
                                // A parse failure is logged to Crashlytics and printing carries on
                                // without the date.
                                FirebaseCrashlytics.getInstance()
                                        .log("6ParseException" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The three suffix cases are chosen in order. A full-day slot prints
                            // the localized day word. A non-"specific" slot with both times prints
                            // "(from - to)", for example "(10:00 - 12:00)". Any other slot prints
                            // only "(to)" when the end time is present, and nothing otherwise.
                            if (AppUtil.isFullDayTypeSlot(tempTicketData.getSlot_type(),
                                    tempTicketData.getFromTime(), tempTicketData.getToTime())) {
                                reservation_date.append('(' + VenueApp.getAppContext().getString(R.string.day) + ')');
                            } else if (!tempTicketData.getSlot_type().equalsIgnoreCase("specific") &&
                                    !tempTicketData.getFromTime().isEmpty() &&
                                    !tempTicketData.getToTime().isEmpty()) {
                                reservation_date.append('(' +
                                        tempTicketData.getFromTime() + " - " +
                                        tempTicketData.getToTime() + ')');
                            } else if (!tempTicketData.getToTime().isEmpty()) {
                                reservation_date.append('(' + tempTicketData.getToTime() + ')');
                            }
                            order_details.append(reservation_date.append("\n"));
                        }


                        // The ticket id must be numeric. Long.parseLong throws
                        // NumberFormatException otherwise, and nothing in this method catches it.
                        // The translated title gets a trailing colon before it is measured.
                        String temp_tilte_price =
                                TranslationManager.
                                        getDefaultTicketKeyTranslationForPrint
                                                (Long.parseLong(tempTicketData.getTicketId()),
                                                        TranslationManager.TranslationTicketKeys.
                                                                TICKET_TITLE, tempTicketData.getTicketTitle()) + ":";
                        StringBuffer temp_string_buffer = new StringBuffer();
                        String temp_first_title;
                        // The test is < 16 here, while appendTitle uses <= 16. A title of exactly
                        // 16 characters still goes through the split branch, which keeps the whole
                        // title when its 16 characters hold no space.
                        if (temp_tilte_price.length() < 16) {
                            temp_string_buffer.append(temp_tilte_price);
                            temp_first_title = temp_tilte_price;
                        } else {
                            // Example: "Museum Entrance Ticket:" has its last space inside the
                            // first 16 characters at index 15. The first row shows "Museum
                            // Entrance", and appendTitle later prints "Ticket:" on its own line.
                            String temp = temp_tilte_price.substring(0, 16);
                            int last_space = temp.lastIndexOf(" ");
                            if (last_space != -1) {
                                temp_string_buffer.append(temp_tilte_price.substring(0, last_space));
                                temp_first_title = temp_tilte_price.substring(0, last_space);
                            } else {
                                temp_string_buffer.append(temp);
                                temp_first_title = temp;
                            }
                        }

                        // Pads the title column to exactly 16 characters so the quantity column
                        // lines up.
                        while (temp_string_buffer.length() < 16) {
                            temp_string_buffer.append(" ");
                        }

                        order_details = order_details.append(temp_string_buffer);


                        temp_string_buffer = new StringBuffer();
                        // The quantity column is two spaces and the number, padded to 5. Quantity
                        // 2 gives "  2  ". Quantity 150 fills it exactly. Four or more digits push
                        // the price column to the right.
                        temp_string_buffer.append("  ");
                        temp_string_buffer.append(tempTicketTypeDetails.getQuantity());

                        while (temp_string_buffer.length() < 5) {
                            temp_string_buffer.append(" ");
                        }
                        order_details = order_details.append(temp_string_buffer);

                        temp_string_buffer = new StringBuffer();
                        String price_text = LocaleUtil.convertPriceFormatsPrint
                                (tempTicketTypeDetails.getUnitPrice());
                        // Right-aligns the price in 10 characters. A formatted price of "12.50"
                        // gets 5 leading spaces. A price longer than 10 characters gets no
                        // padding.
                        while (temp_string_buffer.length() < 10 - price_text.length()) {
                            temp_string_buffer.append(" ");
                        }

                        // This newline ends the row. Any wrapped rest of the title goes on the
                        // lines below it.
                        order_details = order_details.append(temp_string_buffer.append(price_text)).append("\n");

                        // The lengths differ only when the title was split. The leftover text is
                        // then wrapped by appendTitle under the row.
                        if (temp_first_title.length() != temp_tilte_price.length()) {
                            temp_string_buffer = new StringBuffer();
                            appendTitle(temp_tilte_price.substring(temp_first_title.length(), temp_tilte_price.length()), temp_string_buffer);
                            order_details.append(temp_string_buffer.append("\n"));
                        }
                        // Each ticket-type block ends with the shortened type name in brackets.
                        temp_string_buffer = new StringBuffer("(" +
                                Ticket.getTicketTypeTextShortenedForPrint(tempTicketTypeDetails.getTicketType(),
                                        tempTicketTypeDetails.getTicket_type_label()) + ")");
                        order_details.append(temp_string_buffer);
                        order_details.append("\n");

                        // Per-age extra options use the same three-column layout as the ticket
                        // row. Each is followed by the ticket type and age group in brackets, for
                        // example "(Adult 18+)".
                        for (int j = 0; j < tempTicketTypeDetails.getExtraOptionsPerAge().size(); j++) {
                            for (int k = 0; k < tempTicketTypeDetails.getExtraOptionsPerAge().get(j).getOptions().size(); k++) {

                                // Options with zero quantity are left off the receipt.
                                if (tempTicketTypeDetails.getExtraOptionsPerAge().get(j).getOptions().get(k).getQuantity() > 0) {
                                    String temp1 = tempTicketTypeDetails.getExtraOptionsPerAge().get(j).getOptions().get(k).getDescription();

                                    temp_string_buffer = new StringBuffer();

                                    // Same split rule as the ticket title, but on the raw option
                                    // description, with no translation and no colon.
                                    if (temp1.length() < 16) {
                                        temp_string_buffer.append(temp1);
                                        temp_first_title = temp1;
                                    } else {
                                        String temp = temp1.substring(0, 16);
                                        int last_space = temp.lastIndexOf(" ");
                                        if (last_space != -1) {
                                            temp_string_buffer.append(temp1.substring(0, last_space));
                                            temp_first_title = temp1.substring(0, last_space);
                                        } else {
                                            temp_string_buffer.append(temp);
                                            temp_first_title = temp;
                                        }
                                    }

                                    while (temp_string_buffer.length() < 16) {
                                        temp_string_buffer.append(" ");
                                    }

                                    order_details = order_details.append(temp_string_buffer);


                                    temp_string_buffer = new StringBuffer();
                                    temp_string_buffer.append("  ");
                                    temp_string_buffer.append(tempTicketTypeDetails.getExtraOptionsPerAge().get(j).getOptions().get(k).getQuantity());

                                    while (temp_string_buffer.length() < 5) {
                                        temp_string_buffer.append(" ");
                                    }
                                    order_details = order_details.append(temp_string_buffer);

                                    temp_string_buffer = new StringBuffer();
                                    price_text = LocaleUtil.convertPriceFormatsPrint
                                            (tempTicketTypeDetails.getExtraOptionsPerAge().get(j).getOptions().get(k).getPrice());
                                    while (temp_string_buffer.length() < 10 - price_text.length()) {
                                        temp_string_buffer.append(" ");
                                    }

                                    order_details = order_details.append(temp_string_buffer.append(price_text)).append("\n");

                                    if (temp_first_title.length() != temp1.length()) {
                                        temp_string_buffer = new StringBuffer();
                                        appendTitle(temp1.substring(temp_first_title.length(), temp1.length()), temp_string_buffer);
                                        order_details.append(temp_string_buffer.append("\n"));
                                    }

                                    temp_string_buffer = new StringBuffer("(" +
                                            Ticket.getTicketTypeTextShortenedForPrint(tempTicketTypeDetails.getTicketType(),
                                                    tempTicketTypeDetails.getTicket_type_label()) + " " + tempTicketTypeDetails.getAgeGroup() + ")");

                                    order_details.append(temp_string_buffer);
                                    order_details.append("\n");
                                }
                            }
                        }
                    }
                }

                // Per-ticket extra options are printed once per TicketData, after all its ticket
                // types, whatever their quantities. They carry no type line, and each is followed
                // by a blank line.
                for (_indext = 0; _indext < tempTicketData.getExtraOptionsPerTicket().size(); _indext++) {

                    for (int j = 0; j < tempTicketData.getExtraOptionsPerTicket().get(_indext).getOptions().size(); j++) {
                        if (tempTicketData.getExtraOptionsPerTicket().get(_indext).getOptions().get(j)
                                .getQuantity() > 0) {
                            String temp1 = tempTicketData.getExtraOptionsPerTicket().get(_indext).
                                    getOptions().get(j).getDescription();

                            tempStringBuffer = new StringBuffer();

                            String temp_first_title;
                            if (temp1.length() < 16) {
                                tempStringBuffer.append(temp1);
                                temp_first_title = temp1;
                            } else {
                                String temp = temp1.substring(0, 16);
                                int last_space = temp.lastIndexOf(" ");
                                if (last_space != -1) {
                                    tempStringBuffer.append(temp1.substring(0, last_space));
                                    temp_first_title = temp1.substring(0, last_space);
                                } else {
                                    tempStringBuffer.append(temp);
                                    temp_first_title = temp;
                                }
                            }

                            while (tempStringBuffer.length() < 16) {
                                tempStringBuffer.append(" ");
                            }

                            order_details = order_details.append(tempStringBuffer);


                            tempStringBuffer = new StringBuffer();
                            tempStringBuffer.append("  ");
                            tempStringBuffer.append(tempTicketData.getExtraOptionsPerTicket().get(_indext).getOptions().get(j).getQuantity());

                            while (tempStringBuffer.length() < 5) {
                                tempStringBuffer.append(" ");
                            }
                            order_details = order_details.append(tempStringBuffer);

                            tempStringBuffer = new StringBuffer();
                            String price_text = LocaleUtil.convertPriceFormatsPrint
                                    (tempTicketData.getExtraOptionsPerTicket().get(_indext).getOptions().get(j).getPrice());
                            while (tempStringBuffer.length() < 10 - price_text.length()) {
                                tempStringBuffer.append(" ");
                            }
                            order_details = order_details.append(tempStringBuffer.append(price_text)).append("\n");

                            if (temp_first_title.length() != temp1.length()) {
                                tempStringBuffer = new StringBuffer();
                                appendTitle(temp1.substring(temp_first_title.length(), temp1.length()), tempStringBuffer);
                                order_details.append(tempStringBuffer.append("\n"));
                            }
                            // This blank line separates consecutive per-ticket options.
                            order_details.append("\n");
                        }

                    }
                }


                // The manifest text is printed as given, framed by blank lines.
                if (tempTicketData.getGuestManifest() != null && !tempTicketData.getGuestManifest().isEmpty()) {
                    order_details.append("\n");
                    order_details.append(tempTicketData.getGuestManifest());
                    order_details.append("\n\n");
                }
            }

            // Discount lines appear only when the whole order was cancelled. A combi discount of
            // any non-zero sign qualifies.
            if (cancelReceiptsDetail.isFullOrderCancel() && combiDiscount != 0) {
                String temp_price_text = "";
                tempStringBuffer = new StringBuffer();
                tempStringBuffer.append(COMBI_DISCOUNT);

                // The discount is shown negated. A combi discount of 3.0 is formatted from -3.0
                // and right-aligned against the line width.
                double adj_Combidiscount = combiDiscount * -1;
                temp_price_text = LocaleUtil.convertPriceFormatsPrint(adj_Combidiscount);

                while (tempStringBuffer.length() < ELOFormat.NORMAL_TEXT_LENGTH - temp_price_text.length()) {
                    tempStringBuffer.append(" ");
                }


                order_details = order_details.append(tempStringBuffer.append(temp_price_text));
                order_details.append("\n");
            }


            // The cashier discount line needs a strictly positive option discount, unlike the
            // combi discount check above.
            if (cancelReceiptsDetail.isFullOrderCancel() && cancelReceiptsDetail.getOptionDiscount() > 0) {
                String temp_price_text = "";

                tempStringBuffer = new StringBuffer();
                tempStringBuffer.append(CASHIER_DISCOUNT);

                // The amount is negated before formatting, so a discount of 5.0 prints as a
                // deduction of 5.0, right-aligned like the combi line.
                double adj_CashdeskDiscount = cancelReceiptsDetail.getOptionDiscount() * -1;
                temp_price_text = LocaleUtil.convertPriceFormatsPrint(adj_CashdeskDiscount);

                while (tempStringBuffer.length() < ELOFormat.NORMAL_TEXT_LENGTH - temp_price_text.length()) {
                    tempStringBuffer.append(" ");
                }

                order_details = order_details.append(tempStringBuffer.append(temp_price_text));
                order_details.append("\n");
            }

            // The payment line is the label, a space and the payment method name from
            // OrderHandler, without column alignment.
            tempStringBuffer = new StringBuffer();
            tempStringBuffer.append(Payment);
            tempStringBuffer.append(" ");

            // Payment type 9 is printed under the name of payment type 2
            if (cancelReceiptsDetail.getPaymentType() == 9) {
                tempStringBuffer.append(OrderHandler.getPayMentName(2));
            } else {
                tempStringBuffer.append(OrderHandler.getPayMentName(cancelReceiptsDetail.getPaymentType()));
            }

            order_details = order_details.append(tempStringBuffer);
            order_details.append("\n");


            // Total Amount.
            String temp_price_text = LocaleUtil.convertPriceFormatsPrint(cancelReceiptsDetail.getTotalRendedAmount());

            // The total is the rendered amount, right-aligned so that it ends at the line width.
            tempStringBuffer = new StringBuffer();
            tempStringBuffer.append(TOTAL);

            while (tempStringBuffer.length() < ELOFormat.NORMAL_TEXT_LENGTH - temp_price_text.length()) {
                tempStringBuffer.append(" ");
            }

            order_details = order_details.append(tempStringBuffer.append(temp_price_text));

            order_details.append("\n\n");

            // Pass numbers come from the cancelled-pass groups when any exist. The order's own
            // pass list is used only when there are no such groups.
            if (cancelReceiptsDetail.getCancelledTicketPasses() != null && cancelReceiptsDetail.getCancelledTicketPasses().size() > 0) {
                tempStringBuffer = new StringBuffer();
                // A 32-dash rule separates the pass list from the totals.
                tempStringBuffer.append("--------------------------------");

                tempStringBuffer.append("\n");

                while (tempStringBuffer.length() < ((ELOFormat.NORMAL_TEXT_LENGTH - CANCELLED_PASSES.length()) / 2)) {
                    tempStringBuffer.append(" ");
                }

                order_details.append(tempStringBuffer.append(CANCELLED_PASSES));

                order_details.append("\n\n");

                // Remembers the pass numbers already printed so a pass listed under several groups
                // appears once, at its first occurrence.
                List<String> temp_cancelledPassNo = new ArrayList<>();

                for (int i = 0; i < cancelReceiptsDetail.getCancelledTicketPasses().size(); i++) {
                    for (int j = 0; j < cancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().size(); j++) {
                        // String equality decides duplicates, so a pass number that differs only
                        // in case or spacing prints again.
                        if (!temp_cancelledPassNo.contains(cancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j))) {
                            order_details.append(new StringBuffer().append(cancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j)));
                            order_details.append("\n");
                            temp_cancelledPassNo.add(cancelReceiptsDetail.getCancelledTicketPasses().get(i).getPass_no().get(j));
                        }
                    }
                }
            } else if (cancelReceiptsDetail.getOrderTicketPasses() != null && cancelReceiptsDetail.getOrderTicketPasses().size() > 0) {
                // Same heading and layout as the cancelled-pass branch, applied to the flat list
                // of the order's passes.
                tempStringBuffer = new StringBuffer();

                tempStringBuffer.append("--------------------------------");

                tempStringBuffer.append("\n");

                while (tempStringBuffer.length() < ((ELOFormat.NORMAL_TEXT_LENGTH - CANCELLED_PASSES.length()) / 2)) {
                    tempStringBuffer.append(" ");
                }

                order_details.append(tempStringBuffer.append(CANCELLED_PASSES));

                order_details.append("\n\n");

                List<String> temp_cancelledPassNo = new ArrayList<>();

                for (int i = 0; i < cancelReceiptsDetail.getOrderTicketPasses().size(); i++) {
                    // Keeps the first occurrence of each pass number and skips repeats.
                    if (!temp_cancelledPassNo.contains(cancelReceiptsDetail.getOrderTicketPasses().get(i))) {
                        order_details.append(new StringBuffer().append(cancelReceiptsDetail.getOrderTicketPasses().get(i)));
                        order_details.append("\n");
                        temp_cancelledPassNo.add(cancelReceiptsDetail.getOrderTicketPasses().get(i));
                    }
                }
            }
        }

        return order_details.toString();
    }

    /**
     * Left empty, so this format prints no separate order details section.
     */
    @Override
    public String getOrderDetails() {
        return "";
    }

    @Override
    public String getCashierDetails() {
        return "";
    }

    /**
     * No footer text is added by this format.
     */
    @Override
    public String getFooter() {
        return "";
    }
}
