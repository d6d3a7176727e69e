/*
 * Builds the receipt text for a 32-column printer from the order currently held by OrderHandler;
 * only getOrderLines produces content, and the other sections return empty strings. Each booked
 * ticket type and each counted extra option becomes a row made of a 16-character label cell, a
 * 5-character count cell and a 10-character right-aligned price cell. Labels too long for their
 * cell continue on later lines through appendTitle. Tax is summed per rate while the rows are
 * built, and is printed after the discount, service and total lines, followed by the payment,
 * change and footer lines.
 */
package com.pos.mpos.printing.eloprinting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ELOFormat extends PrinterFormat.ReceiptFormat {

    /**
     * Full line width: summary lines pad the label until label plus amount reaches this, so a
     * 6-character amount fills columns 27 to 32.
     */
    public static final int NORMAL_TEXT_LENGTH = 32;
    /**
     * Width of the label cell in item rows, and the wrap limit in appendTitle: longer text is
     * broken at the last space inside its first 16 characters.
     */
    public static final int LEFT_TEXT_LENGTH = 16;
    /**
     * Width of the price cell; the price is padded on the left to fill it, and a price longer than
     * 10 characters gets no padding and widens the row.
     */
    public static final int RIGHT_TEXT_LENGTH = 10;
    /**
     * Width of the count cell including the two spaces of BTW_SPACE, so a count of 3 becomes "  3
     * "; a count of 1000 or more overflows it.
     */
    public static final int CENTER_TEXT_LENGTH = 5;
    /**
     * Padding target in appendTitle, compared with the whole buffer's length, not the current
     * line's.
     */
    public static final int TITLE_TEXT_LENGTH = 32;

    /**
     * Two-space prefix of the count and rate cells; the VAT label cell is shortened by its length.
     */
    public static final String BTW_SPACE = "  ";


    /**
     * Appends text to stringBuffer wrapped at 16 characters, recursing on the rest after each
     * break, and returns the same buffer. The text is trimmed first, so blank text appends
     * nothing. Padding on the last piece only fills the whole buffer up to 32 characters. For
     * "Guided Canal Tour with Drinks" the first 16 characters end in "Tou" and the last space is
     * at 12, so "Guided Canal" and a newline go in (13 characters), then "Tour with Drinks" (16)
     * is appended and padded with 3 spaces.
     */
    public static StringBuffer appendTitle(String text , StringBuffer stringBuffer) {
        String trimmedText = text.trim();
        if (trimmedText != null && !trimmedText.isEmpty()) {
            if (trimmedText.length() <= LEFT_TEXT_LENGTH) {
                stringBuffer.append(trimmedText);
                while(stringBuffer.length() < TITLE_TEXT_LENGTH) {
                    stringBuffer.append(" ");
                }
                return stringBuffer;
            }
            String subStringString = trimmedText.substring(0, LEFT_TEXT_LENGTH);
            // The text after the space is trimmed by the recursive call; each call consumes at
            // least one character, so the recursion ends.
            int spaceIndex = subStringString.lastIndexOf(" ");
            if (spaceIndex != -1) {
                stringBuffer.append(trimmedText.substring(0, spaceIndex));
                stringBuffer.append("\n");
                appendTitle(trimmedText.substring(spaceIndex, trimmedText.length()), stringBuffer);
            }
            else {
                // No space within the first 16 characters means a hard cut: "Internationalization"
                // prints as "Internationaliza" and then "tion".
                stringBuffer.append(subStringString);
                stringBuffer.append("\n");
                appendTitle(trimmedText.substring(subStringString.length(), trimmedText.length()), stringBuffer);
            }

        }
        return stringBuffer;
    }


    /**
     * Header, order details, footer and cashier details are empty for this printer; all printed
     * content comes from getOrderLines.
     */
    @Override
    public String getHeader() {
        return "";
    }

    @Override
    public String getOrderDetails() {
        return "";
    }

    /**
     * Assembles the item rows and summary lines in one pass over the current order's shopping cart
     * list and returns them as one string. It reads static state from OrderHandler and
     * TicketManager and overwrites the inherited combiDiscount field.
     */
    @Override
    public String getOrderLines() {

        // With no current order nothing is printed; every later step reads from that order.
        if(OrderHandler.getCurrentOrder() == null) {
            return "";
        }

        // The combi discount row below prints this cart value, while the total subtracts the order
        // items' combi discount price instead.
        combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();

        StringBuilder bookingString = new StringBuilder();
        // Spacer line of 16 spaces and a blank line ahead of the date.
        StringBuffer emptyLine = new StringBuffer("");
        while(emptyLine.length() < LEFT_TEXT_LENGTH) {
            emptyLine.append(" ");
        }
        bookingString.append(emptyLine);
        bookingString.append("\n\n");

        StringBuffer date = new StringBuffer(ORDER_DATE);
        date.append(" " + LocaleUtil.getCurrentDateTime());
        bookingString.append(date);
        bookingString.append("\n\n");

        Double totalTickets = 0.0;
        // Tax amount per tax rate: each counted ticket type adds (price after discount − net price
        // after discount) × count under its rate, e.g. price 12.10, net 10.00, count 2 at rate 21
        // adds 4.20 to key 21.0.
        HashMap<Double, Double> tax = new HashMap<>();

        // Bookings are visited in the iteration order of the cart list's values, and each
        // booking's rows stay together: its ticket types first, then its per-ticket extras.
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];

            // The j-th booking detail is priced and taxed from the j-th entry of the ticket's
            // ticket_type_details, so both lists must line up by index and the second must be at
            // least as long, or get(j) throws.
            for(int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++ ) {
                Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(j);

                // Ticket types with a zero count print nothing, not even their extra options.
                if (bookingDetails.getCount() > 0) {
                    StringBuffer formattedTitleFirstRow = new StringBuffer();
                    String title = booking.getTicket().getDetails().getVenue_name() + ":";

                        String subTitle = title;
                        // Venue titles shorter than 16 characters fill the label cell whole;
                        // longer ones are cut at the last space in the first 16 characters, or
                        // hard at 16, and subTitle keeps what was printed so the rest can follow.
                        // E.g. "City History Museum:" prints "City History" padded to 16, and
                        // "Museum:" follows on its own line after the price row.
                        if (title.length() < LEFT_TEXT_LENGTH) {
                            formattedTitleFirstRow.append(title);
                        } else {
                            subTitle = title.substring(0, LEFT_TEXT_LENGTH);
                            int spaceIndex = subTitle.lastIndexOf(" ");
                            if (spaceIndex != -1) {
                                formattedTitleFirstRow.append(title.substring(0, spaceIndex));
                                subTitle = title.substring(0, spaceIndex);
                            } else {
                                formattedTitleFirstRow.append(subTitle);
                            }

                        }
                        while (formattedTitleFirstRow.length() < LEFT_TEXT_LENGTH) {
                            formattedTitleFirstRow.append(" ");
                        }

                    bookingString.append(formattedTitleFirstRow);

                    StringBuffer btwLine = new StringBuffer();
                    btwLine.append(BTW_SPACE);
                    btwLine.append(bookingDetails.getCount());
                    while (btwLine.length() < CENTER_TEXT_LENGTH) {
                        btwLine.append(" ");
                    }
                    bookingString.append(btwLine);

                    // Price cell: the price after discount of this ticket type, padded on the
                    // left, so a 5-character price string gets 5 spaces and the row is 16 + 5 + 10
                    // = 31 characters.
                    StringBuffer priceStringBuffer = new StringBuffer();
                    String priceString = LocaleUtil.convertPriceFormatsPrint(booking.getTicket().getDetails().getTicket_type_details().get(j).getPrice_after_discount());
                    while (priceStringBuffer.length() < RIGHT_TEXT_LENGTH - priceString.length()) {
                        priceStringBuffer.append(" ");
                    }
                    priceStringBuffer.append(priceString);
                    bookingString.append(priceStringBuffer);
                    bookingString.append("\n");

                        // Reservation tickets get an extra line with the selected date, plus the
                        // selected time slot in parentheses when the ticket has all-day time
                        // slots.
                        if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                            StringBuffer timeStringBuffer = new StringBuffer();
                            try {
                                // If the selected date can't be parsed, "Res. : " and the date are
                                // both left out, but the time slot and newline are still appended.
                                Date dateTime = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate());
                                timeStringBuffer.append("Res. : ");
                                timeStringBuffer.append(LocaleUtil.getFormattedReservationDateForPrint(dateTime));
                            } catch (ParseException e) {
                                FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if(booking.getTicket().getTime_slots_all_days() != null) {
                                timeStringBuffer.append("(" + booking.getSelectedTimeSlot() + ")");
                            }

                            bookingString.append(timeStringBuffer.append("\n"));
                        }

                    // The rest of a wrapped venue title goes under the price row and any
                    // reservation line, wrapped and padded by appendTitle.
                    if (!subTitle.equals(title)) {
                        StringBuffer formattedTitleSecondRow = new StringBuffer();
                        appendTitle(title.substring(subTitle.length(), title.length()), formattedTitleSecondRow);
                        bookingString.append(formattedTitleSecondRow.append("\n"));
                    }

                    StringBuffer formattedTitleThirdRow = new StringBuffer();
                    // The ticket title comes from TranslationManager for this ticket id and the
                    // title key, with the details title also passed in; appendTitle wraps it to
                    // 16-character lines.
                    appendTitle(TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()), formattedTitleThirdRow);
                    bookingString.append(formattedTitleThirdRow.append("\n"));


                    // The ticket type in parentheses and a blank line close this ticket type's
                    // block.
                    StringBuffer productTicketType = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()) + ")");
                    bookingString.append(productTicketType);

                    bookingString.append("\n\n");

                    totalTickets = totalTickets + booking.getTicket().getDetails().getTicket_type_details().get(j).getDiscount() * bookingDetails.getCount();

                    // Adds this type's tax to any amount already held for the same rate, or starts
                    // the entry; both branches compute the same per-unit tax, and rates equal as
                    // Double share one line.
                    if (tax.containsKey(booking.getTicket().getDetails().getTicket_type_details().get(j).getTax())) {
                        double taxNew = booking.getTicket().getDetails().getTicket_type_details().get(j).getPrice_after_discount() - booking.getTicket().getDetails().getTicket_type_details().get(j).getNet_price_after_discount();
                        tax.put(booking.getTicket().getDetails().getTicket_type_details().get(j).getTax(), tax.get(booking.getTicket().getDetails().getTicket_type_details().get(j).getTax()) + (bookingDetails.getCount() * taxNew));
                    } else {
                        tax.put(booking.getTicket().getDetails().getTicket_type_details().get(j).getTax(), bookingDetails.getCount() * (booking.getTicket().getDetails().getTicket_type_details().get(j).getPrice_after_discount() - booking.getTicket().getDetails().getTicket_type_details().get(j).getNet_price_after_discount()) );
                    }

                    // Extra options chosen for this ticket type print in the same three cells with
                    // their own price, a wrapped remainder of the description, and a line with the
                    // ticket type and age range; they add nothing to the tax map.
                    for(int k = 0; k < bookingDetails.getExtra_options().size(); k++) {

                        for(int l = 0; l < bookingDetails.getExtra_options().get(k).getOptions().size(); l++) {
                            if(bookingDetails.getExtra_options().get(k).getOptions().get(l).getCount() > 0) {
                                String text = bookingDetails.getExtra_options().get(k).getOptions().get(l).getDescription();

                                StringBuffer formattedLine = new StringBuffer();
                                String subText = text;
                                if (text.length() < LEFT_TEXT_LENGTH) {
                                    formattedLine.append(text);
                                } else {
                                    subText = text.substring(0, LEFT_TEXT_LENGTH);
                                    int spaceIndex = subText.lastIndexOf(" ");
                                    if (spaceIndex != -1) {
                                        formattedLine.append(text.substring(0, spaceIndex));
                                        subText = text.substring(0, spaceIndex);
                                    } else {
                                        formattedLine.append(subText);
                                    }

                                }
                                while (formattedLine.length() < LEFT_TEXT_LENGTH) {
                                    formattedLine.append(" ");
                                }

                                bookingString.append(formattedLine);

                                StringBuffer amounts = new StringBuffer();

                                amounts.append(BTW_SPACE);
                                amounts.append(bookingDetails.getExtra_options().get(k).getOptions().get(l).getCount());
                                while (amounts.length() < CENTER_TEXT_LENGTH) {
                                    amounts.append(" ");
                                }
                                bookingString.append(amounts);

                                StringBuffer prices = new StringBuffer();
                                String price = LocaleUtil.convertPriceFormatsPrint(bookingDetails.getExtra_options().get(k).getOptions().get(l).getPrice());
                                while (prices.length() < RIGHT_TEXT_LENGTH - price.length()) {
                                    prices.append(" ");
                                }
                                prices.append(price);
                                bookingString.append(prices);

                                bookingString.append("\n");

                                if (!subText.equals(text)) {
                                    StringBuffer name = new StringBuffer();
                                    appendTitle(text.substring(subText.length(), text.length()), name);
                                    bookingString.append(name.append("\n"));
                                }

                                StringBuffer productTicketTypeExtras = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()) + " " + bookingDetails.getAge_range() + ")");
                                bookingString.append(productTicketTypeExtras);
                                bookingString.append("\n\n");
                            }
                        }
                    }
                }
            }

            // Extras booked per ticket print after all of the booking's ticket types, in the same
            // layout but followed only by a blank line.
            for(int j = 0; j < booking.getPer_ticket_extra_options().size(); j++) {
                for(int k = 0; k < booking.getPer_ticket_extra_options().get(j).getOptions().size(); k++) {
                    if(booking.getPer_ticket_extra_options().get(j).getOptions().get(k).getCount() > 0) {
                        String description = booking.getPer_ticket_extra_options().get(j).getOptions().get(k).getDescription();

                        StringBuffer formattedLine = new StringBuffer();
                        String subText = description;
                        if (description.length() < LEFT_TEXT_LENGTH) {
                            formattedLine.append(description);
                        } else {
                            subText = description.substring(0, LEFT_TEXT_LENGTH);
                            int spaceIndex = subText.lastIndexOf(" ");
                            if (spaceIndex != -1) {
                                formattedLine.append(description.substring(0, spaceIndex));
                                subText = description.substring(0, spaceIndex);
                            } else {
                                formattedLine.append(subText);
                            }

                        }
                        while (formattedLine.length() < LEFT_TEXT_LENGTH) {
                            formattedLine.append(" ");
                        }

                        bookingString.append(formattedLine);

                        StringBuffer amounts = new StringBuffer();
                        amounts.append(BTW_SPACE);
                        amounts.append(booking.getPer_ticket_extra_options().get(j).getOptions().get(k).getCount());
                        while (amounts.length() < CENTER_TEXT_LENGTH) {
                            amounts.append(" ");
                        }
                        bookingString.append(amounts);

                        StringBuffer price = new StringBuffer();
                        String priceString = LocaleUtil.convertPriceFormatsPrint(booking.getPer_ticket_extra_options().get(j).getOptions().get(k).getPrice());
                        while (price.length() < RIGHT_TEXT_LENGTH - priceString.length()) {
                            price.append(" ");
                        }
                        price.append(priceString);
                        bookingString.append(price);
                        bookingString.append("\n");

                        if (!subText.equals(description)) {
                            StringBuffer name = new StringBuffer();
                            appendTitle(description.substring(subText.length(), description.length()), name);
                            bookingString.append(name.append("\n"));
                        }

                        bookingString.append("\n");
                    }
                }
            }
        }

        // Any non-zero combi discount, negative included, prints a row with the value negated,
        // e.g. 5.0 is printed as -5.0, right-aligned to 32 columns.
        if(combiDiscount != 0) {
            StringBuffer combi = new StringBuffer();
            combi.append(COMBI_DISCOUNT);
            String combiDiscountString = LocaleUtil.convertPriceFormatsPrint(-1 * combiDiscount);
            while (combi.length() < NORMAL_TEXT_LENGTH - combiDiscountString.length()) {
                combi.append(" ");
            }
            bookingString.append(combi.append(combiDiscountString));
            bookingString.append("\n");
        }

        // The row appears only when the cashier discount is positive, but the amount shown is the
        // calculated cashier discount amount.
        if(OrderHandler.getCurrentOrder().getItems().getCashierDiscount() > 0) {
            StringBuffer cashier = new StringBuffer();
            cashier.append(CASHIER_DISCOUNT);
            String cashierDiscount = LocaleUtil.convertPriceFormatsPrint(-1 * OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
            while (cashier.length() < NORMAL_TEXT_LENGTH - cashierDiscount.length()) {
                cashier.append(" ");
            }
            bookingString.append(cashier.append(cashierDiscount));
            bookingString.append("\n");
        }

        StringBuffer total = new StringBuffer();
        total.append(TOTAL);
        String totalString;
        // A service cost row appears only when the cost is positive, and only then is it added
        // into the total.
        if(OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
            StringBuffer serviceStringBuffer = new StringBuffer();
            serviceStringBuffer.append(SERVICE_COST);
            String serviceStringString = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getServiceCost());
            while (serviceStringBuffer.length() < NORMAL_TEXT_LENGTH - serviceStringString.length()) {
                serviceStringBuffer.append(" ");
            }
            bookingString.append(serviceStringBuffer.append(serviceStringString));
            bookingString.append("\n");

            // Total = cart price + service cost − combi discount price − calculated cashier
            // discount, e.g. 50.00 + 1.50 − 5.00 − 2.00 = 44.50; the same string is reused on the
            // payment line.
            totalString = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCartPrice() + OrderHandler.getCurrentOrder().getItems().getServiceCost() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
        }
        else {
            totalString = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCartPrice() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice() - OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
        }

        // If label plus amount already reaches 32 characters, no padding is added and the line
        // runs longer.
        while (total.length() < NORMAL_TEXT_LENGTH - totalString.length()) {
            total.append(" ");
        }
        bookingString.append(total.append(totalString));
        bookingString.append("\n\n");

        // One line per distinct tax rate, in HashMap iteration order, so the VAT lines are not
        // sorted by rate.
        for (Map.Entry<Double, Double> entry : tax.entrySet()) {
            StringBuffer btw = new StringBuffer(VAT);
            while (btw.length() < LEFT_TEXT_LENGTH - BTW_SPACE.length()) {
                btw.append(" ");
            }

            bookingString.append(btw);
            StringBuffer amounts = new StringBuffer();
            amounts.append(BTW_SPACE);
            // The rate is printed with Double's toString, so 21 shows as "21.0%". With the
            // leading spaces that is 7 characters, so the label cell above is shortened to match.
            amounts.append(entry.getKey()  + "%");
            while (amounts.length() < CENTER_TEXT_LENGTH) {
                amounts.append(" ");
            }

            bookingString.append(amounts);
            StringBuffer taxStringBuffer = new StringBuffer();
            String taxString = LocaleUtil.convertPriceFormatsPrint(entry.getValue());
            while (taxStringBuffer.length() < RIGHT_TEXT_LENGTH - taxString.length()) {
                taxStringBuffer.append(" ");
            }
            bookingString.append(taxStringBuffer.append(taxString));
            bookingString.append("\n");
        }

        // The payment line repeats the total, right-aligned like the summary lines, under a label
        // that always names EUR.
        StringBuffer payment = new StringBuffer();
        // payment method 1 is a card payment
        if(OrderHandler.getPaymentMethod() == 1) {
            payment.append("Creditcard(EUR)");
        }
        else {
            payment.append("Cash Payment(EUR)");
        }
        while (payment.length() < NORMAL_TEXT_LENGTH - totalString.length()) {
            payment.append(" ");
        }
        bookingString.append(payment.append(totalString));
        bookingString.append("\n\n");


        // Change comes from the order's payment and is printed in every case, zero included.
        String return_amount = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getPayment().getChange());

        StringBuffer returnAmount = new StringBuffer();
        returnAmount.append(CHANGE);
        while(returnAmount.length() < NORMAL_TEXT_LENGTH - return_amount.length()) {
            returnAmount.append(" ");
        }
        bookingString.append(returnAmount.append(return_amount));
        bookingString.append("\n\n");

        StringBuffer poweredBy = new StringBuffer();
        // Centering uses (32 − length) / 2 with integer division; this loop uses <= and so adds
        // one space more than the loop below, e.g. a 10-character text gets 12 spaces here and 11
        // there.
        while (poweredBy.length() <= (NORMAL_TEXT_LENGTH - POWERED_BY.length()) / 2) {
            poweredBy.append(" ");
        }
        bookingString.append(poweredBy.append(POWERED_BY));
        bookingString.append("\n");

        StringBuffer priosoftware = new StringBuffer();
        while (priosoftware.length() < (NORMAL_TEXT_LENGTH - PRIOTICKET.length()) / 2) {
            priosoftware.append(" ");
        }
        bookingString.append(priosoftware.append(PRIOTICKET));
        bookingString.append("\n\n");



        // The whole receipt text goes to the Crashlytics log before it is returned.
        FirebaseCrashlytics.getInstance().log("6format" + bookingString);
        return bookingString.toString();
    }

    @Override
    public String getFooter() {
        return "";
    }

    @Override
    public String getCashierDetails() {
        return "";
    }
}
