/*
 * Turns the current sale, a cancellation and a shift report into plain text for printing, laid out
 * on 47-character rows. Each nested format overrides five section getters from PrinterFormat. The
 * sale and cancel formats put their whole body in getOrderLines and return empty strings for the
 * other four sections. The ticket format returns empty strings for all five, and the shift format
 * hands its order lines to the shift-report builder. Item rows split the width into a 31-character
 * name, a 5-character count and an 11-character right-aligned amount, while label rows pad a label
 * against an amount across all 47. Data is read from static managers (cart, current order,
 * payment, cancel detail, logged-in user) at call time, so those must be filled before a format is
 * asked for its text.
 */
package com.pos.mpos.printing.rongta;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the column widths shared by the nested formats; being abstract it is never instantiated,
 * and its nested classes carry all of the behaviour.
 */
public abstract class RongtaFormat {

    /**
     * Width of a full row. Label rows pad the label until label plus amount reach 47, and
     * appendTitle pads its last piece until the buffer reaches 47.
     */
    public static final int NORMAL_TEXT_LENGTH = 47;
    public static final int TITLE_TEXT_LENGTH = 32;

    /**
     * Item rows are three columns, left 31 + center 5 + right 11 = 47, matching
     * NORMAL_TEXT_LENGTH. The center and right columns are only padded, never cut, so a longer
     * count or amount makes the row wider than 47.
     */
    public static final int CENTER_TEXT_LENGTH = 5;
    public static final int LEFT_TEXT_LENGTH = 31;
    public static final int RIGHT_TEXT_LENGTH = 11;

    /**
     * Formats a sale receipt from the shopping cart and the current order. All printed content
     * comes from getOrderLines, which also refreshes the combiDiscount field on every call.
     */
    public static class RongtaReceiptFormat extends PrinterFormat.ReceiptFormat {


        /**
         * Evaluated once, when the class is first loaded, so a user logged in later or a tax name
         * that changes afterwards is not picked up. Receipt lines read taxName() at print time.
         */
        public static final String VAT = taxName();

        /**
         * Walks user, then distributor data, then settings, then tax rates, then tax name, and
         * returns "IVA" as soon as any link or the name itself is null. UserManager is read again
         * on every call, so a call made at print time sees the user logged in at that moment.
         */
        private static String taxName() {
            return UserManager.getUser() != null
                    && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() != null ?
                    UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name()
                    : "IVA";
        }
        public static final String HEADER1 = "";
        public static final String POWERED_BY = "Powered by:";
        /**
         * Lead of the count column. Three spaces plus a one-digit count make four characters,
         * padded to the five of CENTER_TEXT_LENGTH. A three-digit count makes six and pushes the
         * amount one column right.
         */
        public static final String BTW_SPACE = "   ";
        public static final String ORDER_DATE = "Order date:";
        public static final String SUB_TOTAL = "Subtotal";
        public static final String DISCOUNT = "Discount";
        public static final String COMBI_DISCOUNT = "Combi Discount";

        public static final String SERVICE_COST = "Service Cost";
        public static final String TOTAL = "Total";
        public static final String HEADER2 = "";
        public static final String CHANGE = "Change";
        /**
         * Per-instance copy of the cart's combi discount. It is overwritten at the start of each
         * getOrderLines call, and only a nonzero value prints a discount row.
         */
        private double combiDiscount = 0.0;


        /**
         * Returns an empty string because the printer gets the whole sale receipt, order date and
         * powered-by lines included, from getOrderLines alone.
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
         * Builds the receipt body in one pass. First come the header and order date. Then each
         * booking in the order gets one block per ticket type with a positive count, followed by
         * its per-age and per-ticket extra options. After that come the discount and service rows,
         * the total, one tax row per rate, the payment row, the change and the powered-by lines.
         * It reads both TicketManager's cart and OrderHandler's current order, so both must
         * describe the same sale.
         */
        @Override
        public String getOrderLines() {

            // The cart's combi discount decides whether the combi row prints. The total further
            // down subtracts the order items' getCombiDiscountPrice instead, which is a separate
            // value.
            combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();

            StringBuilder lines = new StringBuilder();
            StringBuffer center;
            StringBuffer spaceBefore;

            center = new StringBuffer();
            // Pads to 23 spaces before HEADER1, which is empty, so the first printed row is 23
            // blank characters followed by a blank line.
            while (center.length() < (10 + 13)) {
                center.append(" ");
            }
            lines.append(center.append(HEADER1));
            lines.append("\n\n");

            // The order date is the current date-time from LocaleUtil, read when the receipt is
            // built, not a date kept on the order.
            lines.append(new StringBuffer(ORDER_DATE).append(" " + LocaleUtil.getCurrentDateTime()));
            lines.append("\n\n");

            String combitotal = null;
            Double groupDiscount = 0.0;
            // Tax totals keyed by the tax rate cut to an int. Each entry sums count × (price after
            // discount − net price after discount) over the ticket types with that rate, and each
            // entry becomes one row after the total.
            HashMap<Integer, Double> vatDiscount = new HashMap<Integer, Double>();
            // Fetches the j-th booking by turning the cart's values into an array on each pass.
            // Bookings therefore print in the iteration order of that collection.
            for (int j = 0; j < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                // The same index i picks the booking detail and the ticket's ticket_type_details
                // entry. The two lists must be in the same order, and the details list may not be
                // longer than the type list, or get(i) throws.
                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                    Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(i);
                    if (bookingDetails.getCount() > 0) {
                        // The left column text is the venue name plus a colon, and it is wrapped
                        // when it is 31 or more characters long.
                        String venaueName = booking.getTicket().getDetails().getVenue_name() + ":";

                        StringBuffer line = new StringBuffer();
                        String lastW = venaueName;
                        // Example: "Royal Palace Museum of Modern Art:" has 34 characters. Its
                        // first 31 end in "Modern A", and the last space there is at index 29, so
                        // this row shows "Royal Palace Museum of Modern" padded to 31 and lastW
                        // keeps that prefix. A name of exactly 31 characters with no space is
                        // printed whole; lastW then equals it, so no second row follows.
                        if (venaueName.length() < LEFT_TEXT_LENGTH) {
                            line.append(venaueName);
                        } else {
                            lastW = venaueName.substring(0, LEFT_TEXT_LENGTH);
                            int spaceIndex = lastW.lastIndexOf(" ");
                            if (spaceIndex != -1) {
                                line.append(venaueName.substring(0, spaceIndex));
                                lastW = venaueName.substring(0, spaceIndex);
                            } else {
                                line.append(lastW);
                            }
                        }

                        while (line.length() < LEFT_TEXT_LENGTH) {
                            line.append(" ");
                        }

                        lines.append(line);

                        line = new StringBuffer();
                        line.append(BTW_SPACE);
                        line.append(bookingDetails.getCount());
                        while (line.length() < CENTER_TEXT_LENGTH) {
                            line.append(" ");
                        }

                        lines.append(line);

                        line = new StringBuffer();
                        // The unit price after discount for this ticket type is right-aligned in
                        // the 11-character column by padding 11 minus its length. A five-character
                        // price gets six spaces.
                        String unitAmount = LocaleUtil.convertPriceFormatsPrint(booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount());

                        while (line.length() < (RIGHT_TEXT_LENGTH - unitAmount.length())) {
                            line.append(" ");
                        }

                        line.append(unitAmount);

                        lines.append(line);
                        lines.append("\n");

                        // When only a prefix fit, the rest of the name goes on its own row through
                        // appendTitle. In the example, the remainder " Art:" is trimmed to "Art:"
                        // and padded.
                        if (!lastW.equals(venaueName)) {
                            StringBuffer wrappedLine = new StringBuffer();
                            appendTitle(venaueName.substring(lastW.length(), venaueName.length()), wrappedLine);
                            lines.append(wrappedLine);
                            lines.append("\n");
                        }

                        // Reservation tickets get a row with the selected date. If the date fails
                        // to parse, the "Res. : " prefix and the date are left out, yet the slot
                        // and the row itself are still appended, so the row can be blank.
                        if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                            StringBuffer lineDate = new StringBuffer();
                            Date reservationDate;
                            try {
                                // The selected date string must match the default date format in
                                // the distributor's time zone for the parse to succeed.
                                reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate());
                                lineDate.append("Res. : ");
                                lineDate.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));

                            } catch (ParseException e) {
                                // Only a parse failure is logged to Crashlytics. Any other
                                // exception is printed as a stack trace, and the row keeps
                                // whatever had been appended before it.
                                FirebaseCrashlytics.getInstance().log("6" + "ParseException" + e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                            // The selected time slot is added in parentheses whenever the ticket
                            // has all-day time slots set, even if the date did not parse.
                            if (booking.getTicket().getTime_slots_all_days() != null) {
                                lineDate.append("(" + booking.getSelectedTimeSlot() + ")");

                            }

                            lines.append(lineDate);
                            lines.append("\n");

                        }


                        line = new StringBuffer();
                        // The ticket title, translated for print, goes through appendTitle so it
                        // wraps at 31 characters and fills full rows.
                        appendTitle(TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()), line);
                        lines.append(line);
                        lines.append("\n");

                        // The short ticket type label goes in parentheses, followed by a blank row
                        // that separates this block from the next.
                        lines.append(new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()) + ")"));
                        lines.append("\n\n");

                        groupDiscount += booking.getTicket().getDetails().getTicket_type_details().get(i).getDiscount() * bookingDetails.getCount();

                        // Worked case: price after discount 12.10, net 10.00, count 2 and tax 21.0
                        // add 4.20 under key 21. A tax of 5.5 is stored under key 5 and shares a
                        // row with a 5 rate.
                        if (vatDiscount.containsKey((int) booking.getTicket().getDetails().getTicket_type_details().get(i).getTax())) {

                            double vatDiscounts = booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount() - booking.getTicket().getDetails().getTicket_type_details().get(i).getNet_price_after_discount();
                            vatDiscount.put((int) booking.getTicket().getDetails().getTicket_type_details().get(i).getTax(), vatDiscount.get((int) booking.getTicket().getDetails().getTicket_type_details().get(i).getTax()) + bookingDetails.getCount() * vatDiscounts);

                        } else {
                            vatDiscount.put((int) booking.getTicket().getDetails().getTicket_type_details().get(i).getTax(), bookingDetails.getCount() * (booking.getTicket().getDetails().getTicket_type_details().get(i).getPrice_after_discount() - booking.getTicket().getDetails().getTicket_type_details().get(i).getNet_price_after_discount()));

                        }
                        // Per-age extra options of this ticket type. Each option with a positive
                        // count gets the same three-column row and wrapping as the ticket, then
                        // the type label together with the age range.
                        for (int k = 0; k < bookingDetails.getExtra_options().size(); k++) {
                            for (int m = 0; m < bookingDetails.getExtra_options().get(k).getOptions().size(); m++) {
                                if (bookingDetails.getExtra_options().get(k).getOptions().get(m).getCount() > 0) {
                                    String text = bookingDetails.getExtra_options().get(k).getOptions().get(m).getDescription();

                                    line = new StringBuffer();

                                    lastW = text;
                                    if (text.length() < LEFT_TEXT_LENGTH) {
                                        line.append(text);
                                    } else {
                                        lastW = text.substring(0, LEFT_TEXT_LENGTH);
                                        int spaceIndex = lastW.lastIndexOf(" ");
                                        if (spaceIndex != -1) {
                                            line.append(text.substring(0, spaceIndex));
                                            lastW = text.substring(0, spaceIndex);
                                        } else {
                                            line.append(lastW);
                                        }
                                    }

                                    while (line.length() < LEFT_TEXT_LENGTH) {
                                        line.append(" ");
                                    }

                                    lines.append(line);

                                    line = new StringBuffer();
                                    line.append(BTW_SPACE);
                                    line.append(bookingDetails.getExtra_options().get(k).getOptions().get(m).getCount());
                                    while (line.length() < CENTER_TEXT_LENGTH) {
                                        line.append(" ");
                                    }

                                    lines.append(line);

                                    line = new StringBuffer();
                                    String unitPrice = LocaleUtil.convertPriceFormatsPrint(bookingDetails.getExtra_options().get(k).getOptions().get(m).getPrice());

                                    while (line.length() < RIGHT_TEXT_LENGTH - unitPrice.length()) {
                                        line.append(" ");
                                    }

                                    line.append(unitPrice);

                                    lines.append(line);
                                    lines.append("\n");

                                    if (!lastW.equals(text)) {
                                        StringBuffer wrappedLine = new StringBuffer();
                                        appendTitle(text.substring(lastW.length(), text.length()), wrappedLine);
                                        lines.append(wrappedLine);
                                        lines.append("\n");
                                    }
                                    lines.append(new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(), bookingDetails.getTicket_type_label()) + " " + bookingDetails.getAge_range() + ")"));
                                    lines.append("\n\n");

                                }
                            }
                        }
                    }
                }

                // Per-ticket extra options print after all ticket types of the booking. They use
                // the same row layout but have no label row, only a blank line after each option.
                for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                    for (int m = 0; m < booking.getPer_ticket_extra_options().get(k).getOptions().size(); m++) {
                        if (booking.getPer_ticket_extra_options().get(k).getOptions().get(m).getCount() > 0) {
                            String text = booking.getPer_ticket_extra_options().get(k).getOptions().get(m).getDescription();

                            StringBuffer line = new StringBuffer();
                            String lastW = text;
                            if (text.length() < LEFT_TEXT_LENGTH) {
                                line.append(text);
                            } else {
                                lastW = text.substring(0, LEFT_TEXT_LENGTH);
                                int spaceIndex = lastW.lastIndexOf(" ");
                                if (spaceIndex != -1) {
                                    line.append(text.substring(0, spaceIndex));
                                    lastW = text.substring(0, spaceIndex);
                                } else {
                                    line.append(lastW);
                                }
                            }

                            while (line.length() < LEFT_TEXT_LENGTH) {
                                line.append(" ");
                            }

                            lines.append(line);

                            line = new StringBuffer();
                            line.append(BTW_SPACE);
                            line.append(booking.getPer_ticket_extra_options().get(k).getOptions().get(m).getCount());
                            while (line.length() < CENTER_TEXT_LENGTH) {
                                line.append(" ");
                            }

                            lines.append(line);

                            line = new StringBuffer();
                            String unitPrice = LocaleUtil.convertPriceFormatsPrint(booking.getPer_ticket_extra_options().get(k).getOptions().get(m).getPrice());

                            while (line.length() < RIGHT_TEXT_LENGTH - unitPrice.length()) {
                                line.append(" ");
                            }

                            line.append(unitPrice);

                            lines.append(line);
                            lines.append("\n");

                            if (!lastW.equals(text)) {
                                StringBuffer wrappedLine = new StringBuffer();
                                appendTitle(text.substring(lastW.length(), text.length()), wrappedLine);
                                lines.append(wrappedLine);
                                lines.append("\n");
                            }
                            lines.append("\n");

                        }
                    }
                }


            }
            // A nonzero combi discount is negated before formatting and right-aligned across the
            // full 47. The label is padded until label plus amount fill the row.
            if (combiDiscount != 0.0) {
                StringBuffer discountLine = new StringBuffer();
                discountLine.append(COMBI_DISCOUNT);


                String discountAmount = LocaleUtil.convertPriceFormatsPrint(combiDiscount * -1);
                while (discountLine.length() < NORMAL_TEXT_LENGTH - discountAmount.length()) {
                    discountLine.append(" ");
                }
                lines.append(discountLine.append(discountAmount));
                lines.append("\n");
            }
            // When cashier have discount
            if (OrderHandler.getCurrentOrder().getItems().getCashierDiscount() > 0) {
                StringBuffer discountLine = new StringBuffer();
                discountLine.append(CASHIER_DISCOUNT);


                String discountAmount = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount() * -1);
                while (discountLine.length() < NORMAL_TEXT_LENGTH - discountAmount.length()) {
                    discountLine.append(" ");
                }
                lines.append(discountLine.append(discountAmount));
                lines.append("\n");
            }


            // A positive service cost adds a row and is added into the total. In both branches the
            // total is cart price minus the order items' combi discount price minus the calculated
            // cashier discount. Example: cart 50.00, service 2.00, combi 5.00 and cashier 3.00
            // give 44.00.
            if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {

                StringBuffer discountLine = new StringBuffer();
                discountLine.append(SERVICE_COST);


                String discountAmount = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getServiceCost());
                while (discountLine.length() < NORMAL_TEXT_LENGTH - discountAmount.length()) {
                    discountLine.append(" ");
                }
                lines.append(discountLine.append(discountAmount));
                lines.append("\n");
                combitotal=LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCartPrice()+OrderHandler.getCurrentOrder().getItems().getServiceCost()-OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice()-OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());

            }else{
                combitotal=LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCartPrice()-OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice()-OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());

            }
            // The total row and the payment row below both print combitotal, padded by its length
            // so it ends at the right edge.
            StringBuffer vatLines = new StringBuffer();
            vatLines.append(TOTAL);
            while (vatLines.length() < NORMAL_TEXT_LENGTH - combitotal.length()) {
                vatLines.append(" ");
            }
            lines.append(vatLines.append(combitotal));
            lines.append("\n\n");

            // One row per tax rate, in HashMap iteration order, which is not defined as sorted.
            // The label calls taxName() now rather than using VAT, so it reflects the user logged
            // in at print time.
            for (Map.Entry<Integer, Double> discountVATDiscount : vatDiscount.entrySet()) {
                StringBuffer line = new StringBuffer(taxName());
                while (line.length() < LEFT_TEXT_LENGTH) {
                    line.append(" ");
                }

                lines.append(line);

                line = new StringBuffer();
                line.append(BTW_SPACE);
                // The center column holds the rate with a percent sign. For example "   21%" is
                // six characters, already past the five-character column, which shifts the amount
                // one column right.
                line.append(discountVATDiscount.getKey() + "%");
                while (line.length() < CENTER_TEXT_LENGTH) {
                    line.append(" ");
                }

                lines.append(line);

                line = new StringBuffer();
                String unitPrice = LocaleUtil.convertPriceFormatsPrint(discountVATDiscount.getValue());

                while (line.length() < RIGHT_TEXT_LENGTH - unitPrice.length()) {
                    line.append(" ");
                }

                line.append(unitPrice);

                lines.append(line);
                lines.append("\n");

            }

            StringBuffer vatLine = new StringBuffer();
            // Payment method 1 prints the card label; any other value prints the cash label. The
            // EUR in both labels is fixed text.
            if (OrderHandler.getPaymentMethod() == 1) {
                vatLine.append("Creditcard(EUR)");
            } else {
                vatLine.append("Cash Payment(EUR)");

            }
            while (vatLine.length() < NORMAL_TEXT_LENGTH - combitotal.length()) {
                vatLine.append(" ");
            }
            lines.append(vatLine.append(combitotal));
            lines.append("\n\n");

            // The change comes from the current order's payment, so a payment must be attached to
            // the order before printing.
            String totalAmount = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getPayment().getChange());
            StringBuffer totalPay = new StringBuffer();
            totalPay.append(CHANGE);
            while (totalPay.length() < NORMAL_TEXT_LENGTH - totalAmount.length()) {
                totalPay.append(" ");
            }
            lines.append(totalPay.append(totalAmount));
            lines.append("\n\n");

            spaceBefore = new StringBuffer();
            // The condition is <=, so 19 spaces precede "Powered by:".
            while (spaceBefore.length() <= 18) {
                spaceBefore.append(" ");
            }
            lines.append(spaceBefore.append(POWERED_BY));
            lines.append("\n");

            spaceBefore = new StringBuffer();
            // Centers PRIOTICKET using integer division. A text of 11 characters gets (47 − 11) /
            // 2 = 18 leading spaces; a text of 47 characters or more gets none.
            while (spaceBefore.length() < (NORMAL_TEXT_LENGTH - PRIOTICKET.length()) / 2) {
                spaceBefore.append(" ");
            }
            lines.append(spaceBefore.append(PRIOTICKET));
            lines.append("\n\n");
            // The whole receipt text is written to the Crashlytics log before it is returned.
            FirebaseCrashlytics.getInstance().log("6"+"format"+lines);
            return lines.toString();

        }

        /**
         * Returns an empty string, so this receipt has no separate cashier section.
         */
        @Override
        public String getCashierDetails() {
            return "";
        }

        /**
         * Returns an empty string; the powered-by lines at the end of getOrderLines close the
         * receipt instead.
         */
        @Override
        public String getFooter() {
            return "";
        }

        // Wraps the title at word boundaries and pads the last line to the full width
        StringBuffer appendTitle(String title, StringBuffer line) {
            // Trimming drops the leading space that the recursive calls below pass on. It also
            // turns an all-blank title into an empty one, which adds nothing.
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return line;
            }
            // A piece of up to 31 characters ends the recursion. The padding loop measures the
            // whole buffer, so when earlier wrapped rows are already in it, the last row gets
            // fewer spaces or none.
            if (title.length() <= LEFT_TEXT_LENGTH) {
                line.append(title);
                while (line.length() < NORMAL_TEXT_LENGTH) {
                    line.append(" ");
                }

                return line;
            }

            // Longer text breaks at the last space within its first 31 characters, or hard at 31
            // when there is no space, and the method recurses on the rest. Example: a 40-character
            // title with spaces at 20 and 35 breaks at 20 and leaves 19 characters after trimming,
            // which end the recursion. Progress is certain because, after trimming, a found space
            // is never at index 0.
            String lastWord = title.substring(0, LEFT_TEXT_LENGTH);
            int spaceIndex = lastWord.lastIndexOf(" ");
            if (spaceIndex != -1) {
                line.append(title.substring(0, spaceIndex));
                line.append("\n");
                appendTitle(title.substring(spaceIndex, title.length()), line);

            } else {
                line.append(lastWord);
                line.append("\n");
                appendTitle(title.substring(lastWord.length(), title.length()), line);
            }
            return line;
        }


    }

    /**
     * Formats a cancellation receipt from CancelReceiptManager's current cancel detail. When there
     * is no cancel detail, getOrderLines returns an empty string.
     */
    public static class RongtaCancelReceiptFormat extends PrinterFormat.CancelReceiptFormat {

        // Wraps the title at word boundaries and pads the last line to the full width
        public static StringBuffer appendTitle(String title, StringBuffer line) {
            // Static twin of the sale receipt's appendTitle with the same rules. Trimmed text of
            // up to 31 characters ends the recursion and is padded until the buffer holds 47
            // characters. Longer text breaks at the last space in its first 31 characters, or hard
            // at 31, and recurses on the rest.
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return line;
            }
            if (title.length() <= RongtaFormat.LEFT_TEXT_LENGTH) {
                line.append(title);
                while (line.length() < RongtaFormat.NORMAL_TEXT_LENGTH) {
                    line.append(" ");
                }

                return line;
            }

            String lastWord = title.substring(0, RongtaFormat.LEFT_TEXT_LENGTH);
            int spaceIndex = lastWord.lastIndexOf(" ");
            if (spaceIndex != -1) {
                line.append(title.substring(0, spaceIndex));
                line.append("\n");
                appendTitle(title.substring(spaceIndex, title.length()), line);

            } else {
                line.append(lastWord);
                line.append("\n");
                appendTitle(title.substring(lastWord.length(), title.length()), line);
            }
            return line;
        }

        /**
         * Like the sale receipt, the header is empty; the centered order number is printed by
         * getOrderLines.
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
         * Builds the cancellation body. First come the centered order number and cancelled
         * heading. Then each ticket gets a block per ticket type with a positive quantity, with
         * its per-age options, followed by the per-ticket options and the guest manifest. On a
         * full cancel the combi and option discount rows follow, and the payment name and total
         * close the body.
         */
        @Override
        public String getOrderLines() {
            StringBuilder lines = new StringBuilder();
            StringBuffer center;
            CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();


            if (cancelReceiptsDetail != null) {
                // Copies the cancel detail's combi discount into the inherited combiDiscount
                // field, which decides the combi row below.
                combiDiscount = cancelReceiptsDetail.getCombiDiscount();
                center = new StringBuffer();
                // Centering pads (47 − text length) / 2 spaces; for example, a 15-character order
                // text gets 16.
                while (center.length() < (NORMAL_TEXT_LENGTH - (ORDER + " " + cancelReceiptsDetail.getOrderId()).length()) / 2) {
                    center.append(" ");
                }
                lines.append(center.append(ORDER + " " + cancelReceiptsDetail.getOrderId()));
                lines.append("\n");

                center = new StringBuffer();
                while (center.length() < (NORMAL_TEXT_LENGTH - CANCELLED.length()) / 2) {
                    center.append(" ");
                }
                lines.append(center.append(CANCELLED));
                lines.append("\n");


                for (int i = 0; i < cancelReceiptsDetail.getTicketData().size(); i++) {
                    CancelReceiptsDetail.TicketData ticketData = cancelReceiptsDetail.getTicketData().get(i);
                    for (int a = 0; a < ticketData.getTicketTypeDetails().size(); a++) {
                        CancelReceiptsDetail.TicketData.TicketTypeDetails ticketType = ticketData.getTicketTypeDetails().get(a);
                        if (ticketType.getQuantity() > 0) {
                            // Unlike the sale receipt, the reservation row comes before the ticket
                            // name and is printed whenever a selected date is present.
                            if (!ticketData.getSelectedDate().isEmpty()) {
                                StringBuffer lineDate = new StringBuffer();
                                Date reservationDate = null;
                                try {
                                    reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(ticketData.getSelectedDate());
                                    lineDate.append("Res. : ");
                                    lineDate.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));


                                } catch (ParseException e) {
                                    // Only a parse failure is logged. Other exceptions are printed
                                    // as a stack trace, and the slot suffix below is still added.
                                    FirebaseCrashlytics.getInstance().log("6" + "ParseException" + e.getMessage());
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }
                                // Slot suffix: a full-day slot prints the localized day word. A
                                // "specific" slot, or one missing its from or to time, prints only
                                // the to time, and nothing if that is empty too. Any other slot
                                // prints "from - to".
                                if (AppUtil.isFullDayTypeSlot(ticketData.getSlot_type(), ticketData.getFromTime(), ticketData.getToTime())) {
                                    lineDate.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                                } else if (ticketData.getSlot_type().equalsIgnoreCase("specific") || ticketData.getFromTime().isEmpty() || ticketData.getToTime().isEmpty()) {
                                    // If slot type is Specific OR from/to not available then display just to_time.
                                    if (!ticketData.getToTime().isEmpty()) {
                                        lineDate.append("(" + ticketData.getToTime() + ")");
                                    }
                                } else {
                                    lineDate.append("(" + ticketData.getFromTime() + " - " + ticketData.getToTime() + ")");
                                }
                                lines.append(lineDate);
                                lines.append("\n");
                            }


                            // Here the left column is the translated ticket title, not a venue
                            // name. The ticket id is parsed with Long.parseLong, so a non-numeric
                            // id throws NumberFormatException out of this method.
                            String venaueName = TranslationManager.getDefaultTicketKeyTranslationForPrint(Long.parseLong(ticketData.getTicketId()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketData.getTicketTitle()) + ":";

                            StringBuffer line = new StringBuffer();
                            String lastW = venaueName;
                            if (venaueName.length() < LEFT_TEXT_LENGTH) {
                                line.append(venaueName);
                            } else {
                                lastW = venaueName.substring(0, LEFT_TEXT_LENGTH);
                                int spaceIndex = lastW.lastIndexOf(" ");
                                if (spaceIndex != -1) {
                                    line.append(venaueName.substring(0, spaceIndex));
                                    lastW = venaueName.substring(0, spaceIndex);
                                } else {
                                    line.append(lastW);
                                }
                            }
                            while (line.length() < LEFT_TEXT_LENGTH) {
                                line.append(" ");
                            }
                            lines.append(line);

                            line = new StringBuffer();
                            // Uses two leading spaces instead of BTW_SPACE's three, so quantities
                            // sit one column further left than on the sale receipt. A one-digit
                            // quantity gives three characters, padded to five.
                            line.append("  ");
                            line.append(ticketType.getQuantity());
                            while (line.length() < CENTER_TEXT_LENGTH) {
                                line.append(" ");
                            }

                            lines.append(line);

                            line = new StringBuffer();
                            String unitAmount = LocaleUtil.convertPriceFormatsPrint(ticketType.getUnitPrice());

                            while (line.length() < (RIGHT_TEXT_LENGTH - unitAmount.length())) {
                                line.append(" ");
                            }

                            line.append(unitAmount);

                            lines.append(line);
                            lines.append("\n");

                            if (!lastW.equals(venaueName)) {
                                StringBuffer wrappedLine = new StringBuffer();
                                appendTitle(venaueName.substring(lastW.length(), venaueName.length()), wrappedLine);
                                lines.append(wrappedLine);
                                lines.append("\n");
                            }

                            // The type label is followed by a single newline, so blocks here are
                            // not separated by a blank row as they are on the sale receipt.
                            lines.append(new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(ticketType.getTicketType(), ticketType.getTicket_type_label()) + ")"));
                            lines.append("\n");

                            // Per-age options with a positive quantity get the same row layout and
                            // wrapping, then the type label together with the age group.
                            for (int k = 0; k < ticketType.getExtraOptionsPerAge().size(); k++) {
                                for (int l = 0; l < ticketType.getExtraOptionsPerAge().get(k).getOptions().size(); l++) {
                                    if (ticketType.getExtraOptionsPerAge().get(k).getOptions().get(l).getQuantity() > 0) {
                                        String text = ticketType.getExtraOptionsPerAge().get(k).getOptions().get(l).getDescription();

                                        line = new StringBuffer();
                                        lastW = text;
                                        if (text.length() < LEFT_TEXT_LENGTH) {
                                            line.append(text);
                                        } else {
                                            lastW = text.substring(0, LEFT_TEXT_LENGTH);
                                            int spaceIndex = lastW.lastIndexOf(" ");
                                            if (spaceIndex != -1) {
                                                line.append(text.substring(0, spaceIndex));
                                                lastW = text.substring(0, spaceIndex);
                                            } else {
                                                line.append(lastW);
                                            }
                                        }

                                        while (line.length() < LEFT_TEXT_LENGTH) {
                                            line.append(" ");
                                        }

                                        lines.append(line);

                                        line = new StringBuffer();
                                        line.append("  ");
                                        line.append(ticketType.getExtraOptionsPerAge().get(k).getOptions().get(l).getQuantity());
                                        while (line.length() < CENTER_TEXT_LENGTH) {
                                            line.append(" ");
                                        }

                                        lines.append(line);

                                        line = new StringBuffer();
                                        String unitPrice = LocaleUtil.convertPriceFormatsPrint(ticketType.getExtraOptionsPerAge().get(k).getOptions().get(l).getPrice());

                                        while (line.length() < RIGHT_TEXT_LENGTH - unitPrice.length()) {
                                            line.append(" ");
                                        }

                                        line.append(unitPrice);

                                        lines.append(line);
                                        lines.append("\n");

                                        if (!lastW.equals(text)) {
                                            StringBuffer wrappedLine = new StringBuffer();
                                            appendTitle(text.substring(lastW.length(), text.length()), wrappedLine);
                                            lines.append(wrappedLine);
                                            lines.append("\n");
                                        }

                                        lines.append(new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(ticketType.getTicketType(), ticketType.getTicket_type_label()) + " " + ticketType.getAgeGroup() + ")"));
                                        lines.append("\n");
                                    }
                                }
                            }

                        }
                    }

                    // Per-ticket options print after every ticket type of that ticket, each
                    // followed by a blank row.
                    for (int k = 0; k < ticketData.getExtraOptionsPerTicket().size(); k++) {
                        for (int m = 0; m < ticketData.getExtraOptionsPerTicket().get(k).getOptions().size(); m++) {
                            if (ticketData.getExtraOptionsPerTicket().get(k).getOptions().get(m).getQuantity() > 0) {
                                String text = ticketData.getExtraOptionsPerTicket().get(k).getOptions().get(m).getDescription();

                                StringBuffer line = new StringBuffer();
                                String lastW = text;
                                if (text.length() < LEFT_TEXT_LENGTH) {
                                    line.append(text);
                                } else {
                                    lastW = text.substring(0, LEFT_TEXT_LENGTH);
                                    int spaceIndex = lastW.lastIndexOf(" ");
                                    if (spaceIndex != -1) {
                                        line.append(text.substring(0, spaceIndex));
                                        lastW = text.substring(0, spaceIndex);
                                    } else {
                                        line.append(lastW);
                                    }
                                }

                                while (line.length() < LEFT_TEXT_LENGTH) {
                                    line.append(" ");
                                }

                                lines.append(line);

                                line = new StringBuffer();
                                line.append("  ");
                                line.append(ticketData.getExtraOptionsPerTicket().get(k).getOptions().get(m).getQuantity());
                                while (line.length() < CENTER_TEXT_LENGTH) {
                                    line.append(" ");
                                }

                                lines.append(line);

                                line = new StringBuffer();
                                String unitPrice = LocaleUtil.convertPriceFormatsPrint(ticketData.getExtraOptionsPerTicket().get(k).getOptions().get(m).getPrice());

                                while (line.length() < RIGHT_TEXT_LENGTH - unitPrice.length()) {
                                    line.append(" ");
                                }

                                line.append(unitPrice);

                                lines.append(line);
                                lines.append("\n");

                                if (!lastW.equals(text)) {
                                    StringBuffer wrappedLine = new StringBuffer();
                                    appendTitle(text.substring(lastW.length(), text.length()), wrappedLine);
                                    lines.append(wrappedLine);
                                    lines.append("\n");
                                }
                                lines.append("\n");
                            }
                        }
                    }
                    // The guest manifest text is appended as it is, between blank rows, after that
                    // ticket's lines.
                    if (ticketData.getGuestManifest() != null && !ticketData.getGuestManifest().isEmpty()) {
                        lines.append("\n");
                        lines.append(ticketData.getGuestManifest());
                        lines.append("\n\n");
                    }
                }

                // The combi row prints only for a full-order cancel with a nonzero discount,
                // negated before formatting.
                if (cancelReceiptsDetail.isFullOrderCancel() && combiDiscount != 0) {
                    StringBuffer discountLine = new StringBuffer();
                    discountLine.append(COMBI_DISCOUNT);


                    String discountAmount = LocaleUtil.convertPriceFormatsPrint(combiDiscount*-1);
                    while (discountLine.length() < NORMAL_TEXT_LENGTH - discountAmount.length()) {
                        discountLine.append(" ");
                    }
                    lines.append(discountLine.append(discountAmount));
                    lines.append("\n");
                }

                // The condition checks the cancel detail's option discount, and the amount printed
                // is that same value from the cancel detail.
                if (cancelReceiptsDetail.isFullOrderCancel() && cancelReceiptsDetail.getOptionDiscount() > 0) {
                    StringBuffer discountLine = new StringBuffer();
                    discountLine.append(CASHIER_DISCOUNT);


                    String discountAmount = LocaleUtil.convertPriceFormatsPrint(cancelReceiptsDetail.getOptionDiscount()*-1);
                    while (discountLine.length() < NORMAL_TEXT_LENGTH - discountAmount.length()) {
                        discountLine.append(" ");
                    }
                    lines.append(discountLine.append(discountAmount));
                    lines.append("\n");
                }



                // The payment name for the cancel detail's payment type is right-aligned. It is
                // looked up twice: once to size the padding and once to print.
                StringBuffer paymentline = new StringBuffer();
                paymentline.append(Payment);
                while (paymentline.length() < NORMAL_TEXT_LENGTH - OrderHandler.getPayMentName(cancelReceiptsDetail.getPaymentType()).length()) {
                    paymentline.append(" ");
                }
                lines.append(paymentline.append(OrderHandler.getPayMentName(cancelReceiptsDetail.getPaymentType())));
                lines.append("\n");

                // The total row prints the cancel detail's getTotalRendedAmount, right-aligned
                // across 47.
                String totalAmount = LocaleUtil.convertPriceFormatsPrint(cancelReceiptsDetail.getTotalRendedAmount());


                StringBuffer totalPay = new StringBuffer();
                totalPay.append(TOTAL);
                while (totalPay.length() < NORMAL_TEXT_LENGTH - totalAmount.length()) {
                    totalPay.append(" ");
                }
                lines.append(totalPay.append(totalAmount));
                lines.append("\n\n");
            }
            return lines.toString();
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }
    }

    /**
     * Ticket format whose five sections all return empty strings.
     */
    public static class   RongtaTicketFormat extends PrinterFormat.TicketFormat{

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderDetails() {
            return "";
        }

        @Override
        public String getOrderLines() {
            return "";
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }
    }
    /**
     * Shift format whose only printed text is the order lines built by CssShiftReportPrintOrEmail.
     */
    public static class RongtaShiftFormat extends PrinterFormat.ShiftFormat {

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderDetails() {
            return "";
        }

        @Override
        public String getOrderLines() {
            // Passes NORMAL_TEXT_LENGTH, the same 47 used for full rows here, along with null, a
            // single space and false. The returned text is printed unchanged.
            return CssShiftReportPrintOrEmail.createShiftReceipt(null, NORMAL_TEXT_LENGTH, " ", false);
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }
    }
}
