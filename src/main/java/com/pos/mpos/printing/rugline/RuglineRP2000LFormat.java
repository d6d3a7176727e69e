/*
 * Turns the current order, its printer request model and cancellation details into print jobs for
 * a JSON-driven printer service. The outer static helpers build single JSON elements (text, image,
 * two-dimensional code) and either wrap them as {"spos":[...]} strings or send them straight to a
 * PrinterBinder. RuglineReceiptFormat lays out a sale receipt as tab-padded text on a 28-character
 * line from OrderHandler and TicketManager state. RuglineTicketFormat emits one JSON element list
 * per prepaid ticket with a barcode or QR code. RuglineCancelReceiptFormat lays out a cancellation
 * receipt padded with spaces on a 32-character line. The format classes read global order
 * singletons when their getters run, so the order or cancel detail must be set up first; JSON
 * failures are caught and only their stack traces are printed.
 */
package com.pos.mpos.printing.rugline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.PrinterBinder;
import com.tormerix.services.ServiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract holder with static helpers and three static nested format classes, so nothing here
 * needs an instance of it.
 */
public abstract class RuglineRP2000LFormat {

    /**
     * Builds one text element for the printer's JSON array. Content, size (strings such as the
     * RECEIPT_TEXT_SIZE_* values) and position ("left", "center", "right") come from the caller.
     * Offset, bold and italic are fixed at "0" and height at "-1". If a put throws, the stack
     * trace is printed and the partly filled object is still returned, so callers never receive
     * null.
     */
    static JSONObject getPrintObject(String content, String size, String position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content-type", "txt");
            jsonObject.put("content", content);
            jsonObject.put("size", size);
            jsonObject.put("position", position);
            jsonObject.put("offset", "0");
            jsonObject.put("bold", "0");
            jsonObject.put("italic", "0");
            jsonObject.put("height", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Wraps a single element into the top-level object the printer expects, a one-entry array
     * under "spos", and returns it as a JSON string. getHeader passes its one text element through
     * here. On failure the empty object "{}" is returned.
     */
    public static String convertToPrintData(JSONObject content) {
        JSONObject printData = new JSONObject();
        try {
            JSONArray contentArray = new JSONArray();
            contentArray.put(content);

            printData.put("spos", contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return printData.toString();
    }


    /**
     * Prints a drawable resource as an image. The JSON array holds one centred "jpg" element, and
     * the decoded Bitmap goes alongside it in a one-entry array to the given binder. The gray
     * level is set on the printer obtained from ServiceManager, not on printerBinder, right before
     * the job is sent. Exceptions are printed and swallowed, so if one occurs before print the
     * listener is not called by this code.
     */
    public static void printPic(int image, OnPrinterListener printerListener, PrinterBinder printerBinder) {

        JSONArray contentArray = new JSONArray();
        try {
            JSONObject imageObject = new JSONObject();
            imageObject.put("content-type", "jpg");
            imageObject.put("position", "center");

            contentArray.put(imageObject);
            // Decoding uses the application's resources, so image must be a drawable id of this
            // app; a null Bitmap from a failed decode is put into the array as it is.
            Bitmap logoImg = BitmapFactory.decodeResource(VenueApp.getAppContext().getResources(), image);

            Bitmap[] imgs = {logoImg};
            ServiceManager.getInstence().getPrinter().setPrintGray(1000);
            printerBinder.print(contentArray.toString(), imgs, printerListener);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prints message as a two-dimensional code in a job of its own: one "two-dimension" element
     * with the caller's size and position. Unlike getPrintObject it sets no offset, bold, italic
     * or height fields. printQRCodes calls it with size "8" and "center", and the caller learns
     * the outcome only through listener.
     */
    public static void twoDimension(String message, String size, String position, OnPrinterListener listener, PrinterBinder printerBinder) {
        JSONArray requestArray = new JSONArray();
        JSONObject request_json = null;

        try {
            request_json = new JSONObject();
            request_json.put("content-type", "two-dimension");
            request_json.put("content", message);
            request_json.put("size", size);
            request_json.put("position", position);
            requestArray.put(request_json);
            // No bitmaps are passed because the element carries no image.
            printerBinder.print(requestArray.toString(), null, listener);

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sale receipt laid out as plain text for a 28-character line. The three column widths 12 + 5
     * + 11 add up to NORMAL_TEXT_LENGTH, and tabs are appended as padding, each counted as one
     * character. Only getHeader and getOrderLines produce output; the other overrides return empty
     * strings.
     */
    public static class RuglineReceiptFormat extends PrinterFormat.ReceiptFormat {

        /**
         * Values for the JSON "position" field that getPrintObject puts into each element.
         */
        public static final String RECEIPT_POS_LEFT = "left";
        public static final String RECEIPT_POS_RIGHT = "right";
        public static final String RECEIPT_POS_CENTER = "center";

        /**
         * Sizes are strings because they go into the JSON "size" field as text; getHeader uses the
         * medium one.
         */
        public static final String RECEIPT_TEXT_SIZE_BIG = "3";
        public static final String RECEIPT_TEXT_SIZE_MEDIUM = "2";
        public static final String RECEIPT_TEXT_SIZE_SMALL = "1";

        /**
         * Gap at the start of the middle column before a count or VAT rate; its two characters
         * count toward CENTER_TEXT_LENGTH, which leaves three for the number and padding.
         */
        public static final String BTW_SPACE = "  ";

        /**
         * Column widths in characters for the name, count and price columns of one line. 12 + 5 +
         * 11 = 28 = NORMAL_TEXT_LENGTH, the width used for full-width lines such as totals.
         */
        public static final int CENTER_TEXT_LENGTH = 5;
        public static final int LEFT_TEXT_LENGTH = 12;
        public static final int RIGHT_TEXT_LENGTH = 11;
        public static final int NORMAL_TEXT_LENGTH = 28;

        /**
         * Appends title wrapped at LEFT_TEXT_LENGTH (12). It breaks at the last space within the
         * first 12 characters, or hard-cuts at 12 if there is none, then recurses on the
         * remainder; the last piece is padded with tabs. Example: "City Art Museum:" takes "City
         * Art Mus" and breaks at index 8. It appends "City Art" and a newline, then recurses on "
         * Museum:", which the trim turns into "Museum:". It returns the same buffer it was given.
         */
        public static StringBuffer appendTitle(String title, StringBuffer titleContainer) {
            // Trimming drops the leading space left by a cut at a blank, so every continuation
            // line starts with text.
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return titleContainer;
            }
            if (title.length() <= LEFT_TEXT_LENGTH) {
                titleContainer.append(title);
                // The padding target counts everything already in the buffer, including earlier
                // wrapped lines, so after a wrap the last piece may get few or no tabs.
                while (titleContainer.length() < NORMAL_TEXT_LENGTH) {
                    titleContainer.append("\t");
                }
            } else {
                String string = title.substring(0, LEFT_TEXT_LENGTH);
                int lastBlank = string.lastIndexOf(" ");
                // After the trim the first character is never a blank, so lastBlank is at least 1
                // here. Each recursion therefore gets a shorter string, and the recursion ends.
                if (lastBlank != -1) {
                    titleContainer.append(title.substring(0, lastBlank));
                    titleContainer.append("\n");
                    appendTitle(title.substring(lastBlank, title.length()), titleContainer);
                } else {
                    // No blank in the first 12 characters means a hard cut: a 20-letter word
                    // prints as 12 letters, a newline, then the last 8.
                    titleContainer.append(string);
                    titleContainer.append("\n");
                    appendTitle(title.substring(string.length(), title.length()), titleContainer);
                }
            }
            return titleContainer;
        }

        /**
         * Same wrapping as appendTitle but at the full 28-character width, so a subtitle of up to
         * 28 characters stays on one line and longer ones break at the last blank within the first
         * 28.
         */
        public static StringBuffer appendSubTitle(String title, StringBuffer titleContainer) {
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return titleContainer;
            }
            if (title.length() <= NORMAL_TEXT_LENGTH) {
                titleContainer.append(title);
                while (titleContainer.length() < NORMAL_TEXT_LENGTH) {
                    titleContainer.append("\t");
                }
            } else {
                String string = title.substring(0, NORMAL_TEXT_LENGTH);
                int lastBlank = string.lastIndexOf(" ");
                if (lastBlank != -1) {
                    titleContainer.append(title.substring(0, lastBlank));
                    titleContainer.append("\n");
                    appendSubTitle(title.substring(lastBlank, title.length()), titleContainer);
                } else {
                    titleContainer.append(string);
                    titleContainer.append("\n");
                    appendSubTitle(title.substring(string.length(), title.length()), titleContainer);
                }
            }
            return titleContainer;

        }

        /**
         * Sends a fixed receipt to the ServiceManager printer. The pin comes first, then fixed
         * text lines: a venue, entrance date and time, two priced lines and a dashed rule, all
         * medium size and left-aligned. The first feed-line call runs before the job is submitted,
         * because the array is only being built locally at that point. A second feed follows the
         * print call.
         */
        public static void printStatic(String pin, String receipt_data, OnPrinterListener printerListener) {
            try {

                JSONArray contentArray = new JSONArray();

                contentArray.put(getPrintObject(pin, "2", "left"));
                ServiceManager.getInstence().getPrinter().printBottomFeedLine(2);
                contentArray.put(getPrintObject(" ", "2", "left"));
                contentArray.put(getPrintObject("Sample Venue", "2", "left"));
                contentArray.put(getPrintObject("Entrance Date\t\t\t\t\t\t\t\tEntrance Time", "2", "left"));
                contentArray.put(getPrintObject("2017-04-06\t\t\t\t\t\t\t\t\t\t\t10:00-18:00", "2", "left"));
                contentArray.put(getPrintObject(" ", "2", "left"));
                contentArray.put(getPrintObject("Adult \t\t 3x \t\t\t\t\t\t\t \u20AC20,00", "2", "left"));
                contentArray.put(getPrintObject("Child \t\t\t 2x \t\t\t\t\t\t\t \u20AC10,00", "2", "left"));
                contentArray.put(getPrintObject("------------------------------------------------", "2", "left"));

                ServiceManager.getInstence().getPrinter().print(contentArray.toString(), null, printerListener);
                ServiceManager.getInstence().getPrinter().printBottomFeedLine(2);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Footer and cashier details are empty for this receipt; getOrderLines carries the whole
         * body, including totals, payment and change.
         */
        @Override
        public String getFooter() {
            return "";

        }

        @Override
        public String getHeader() {
            // One medium-size, left-aligned text element wrapped as a complete {"spos":[...]}
            // string, with the distributor name filled into the receipt_header resource. The
            // logged-in user and its distributor detail must be loaded before this is called, or
            // the call chain throws.
            return convertToPrintData(getPrintObject(VenueApp.getAppContext().getString(R.string.receipt_header, UserManager.getUser().getDistributorDetail().getName()), RECEIPT_TEXT_SIZE_MEDIUM, "left"));
        }


        @Override
        public String getCashierDetails() {
            return "";
        }

        /**
         * Builds the receipt body as one tab-padded string from every booking in the current
         * order's cart. Each ticket type with a count above zero gets a venue line (name, count,
         * unit price), an optional reservation line, the wrapped ticket title, the type label and
         * any per-age extra options. Per-ticket extra options follow each booking. Then come combi
         * and cashier discounts, service cost, total, one VAT line per tax rate, the payment line,
         * change, and the POWERED_BY and PRIOTICKET lines.
         */
        @Override
        public String getOrderLines() {
            // combiDiscount is the inherited field; it is overwritten from the shopping cart on
            // every call before the discount line reads it.
            combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();
            Double totalAmount = 0.0;

            // Maps a tax rate, as returned by getTax, to the VAT amount summed over all ticket
            // lines with that rate. A HashMap keeps no order, so the VAT lines at the end can come
            // out in any order.
            HashMap<Object, Double> taxMap = new HashMap<>();
            StringBuilder totalReceipt = new StringBuilder();
            StringBuffer headerConatainer = new StringBuffer();
            // The body opens with a line of 14 tabs and a blank line before the order date.
            while (headerConatainer.length() < 14) {
                headerConatainer.append("\t");
            }

            totalReceipt.append(headerConatainer.append("")).append("\n\n");

            // ORDER_DATE label, a tab, then the current date and time as LocaleUtil formats it.
            totalReceipt.append(new StringBuffer(ORDER_DATE).append("\t" + LocaleUtil.getCurrentDateTime()));
            totalReceipt.append("\n\n");
            // Bookings are taken by position from the cart map's values, so they print in that
            // map's iteration order. The values are turned into an array again on every pass.
            for (int bookingIndex = 0; bookingIndex < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); bookingIndex++) {
                Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[bookingIndex];
                // k indexes both the booking's details and the ticket's ticket_type_details. The
                // two lists must therefore be in the same order, and the second must be at least
                // as long. Otherwise prices and taxes come from the wrong type, or an index
                // exception leaves this method uncaught.
                for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                    Booking.BookingType.BookingDetails bookingDetails = booking.getBookingType().getBookingDetails().get(k);
                    // Types with a count of zero print nothing and add nothing to the VAT totals.
                    if (bookingDetails.getCount() > 0) {
                        // The venue name gets a trailing colon and fills the 12-character name
                        // column. Names of 12 or more characters are cut at the last blank in the
                        // first 12, or at 12, and the rest is wrapped onto following lines by
                        // appendTitle. Example: "Zoo:" (4 characters) takes the short branch and
                        // gets 8 tabs.
                        String venueName = booking.getTicket().getDetails().getVenue_name() + ":";
                        StringBuffer title_str = new StringBuffer();
                        String title;
                        if (venueName.length() < LEFT_TEXT_LENGTH) {
                            title_str.append(venueName);
                            title = venueName;
                        } else {
                            String string = venueName.substring(0, LEFT_TEXT_LENGTH);
                            int lastBlank = string.lastIndexOf(" ");
                            if (lastBlank != -1) {
                                title_str.append(venueName.substring(0, lastBlank));
                                title = venueName.substring(0, lastBlank);
                            } else {
                                title_str.append(string);
                                title = string;
                            }
                        }
                        while (title_str.length() < LEFT_TEXT_LENGTH) {
                            title_str.append("\t");
                        }
                        totalReceipt.append(title_str);
                        // Count column: two spaces and then the count, padded to 5. A count of 3
                        // gives "  3" plus 2 tabs; a count of 1000 or more makes the column wider
                        // than 5 and gets no padding.
                        StringBuffer count_str = new StringBuffer();
                        count_str.append(BTW_SPACE);
                        count_str.append(bookingDetails.getCount());
                        while (count_str.length() < CENTER_TEXT_LENGTH) {
                            count_str.append("\t");
                        }
                        totalReceipt.append(count_str);
                        StringBuffer price_str = new StringBuffer();
                        // The unit price is the price after discount of the k-th ticket type,
                        // right-aligned in 11 characters: a formatted price of 6 characters gets 5
                        // leading tabs.
                        String price = LocaleUtil.convertPriceFormatsPrint(booking.getTicket().getDetails().getTicket_type_details().get(k).getPrice_after_discount());
                        while (price_str.length() < RIGHT_TEXT_LENGTH - price.length()) {
                            price_str.append("\t");
                        }
                        totalReceipt.append(price_str.append(price));
                        totalReceipt.append("\n");
                        // Only when the venue name was cut does its remainder go through
                        // appendTitle, on lines below the priced line.
                        if (title.length() != venueName.length()) {
                            StringBuffer titleRest_str = new StringBuffer();
                            appendTitle(venueName.substring(title.length(), venueName.length()), titleRest_str);
                            totalReceipt.append(titleRest_str);
                            totalReceipt.append("\n");
                        }

                        // Reservation tickets get a "Res. : " line with the selected date
                        // reformatted for print. The selected date must parse with the distributor
                        // time-zone default format. Otherwise only the ParseException message is
                        // logged, and the line carries just the time slot, or is empty.
                        if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                            StringBuffer desc_str = new StringBuffer();
                            try {
                                Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate());
                                desc_str.append("Res. : ");
                                desc_str.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));

                            } catch (ParseException e) {
                                FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The selected time slot is added in parentheses whenever the ticket
                            // has time-slot data, whether or not the date parsed.
                            if (booking.getTicket().getTime_slots_all_days() != null) {
                                desc_str.append("(" + booking.getSelectedTimeSlot() + ")");
                            }
                            totalReceipt.append(desc_str);
                            totalReceipt.append("\n");
                        }

                        StringBuffer ticketTitle_str = new StringBuffer();
                        // The title comes from the translation manager for this ticket id, with
                        // the ticket's own details title also passed in. It is then wrapped at 12
                        // characters by appendTitle.
                        String ticketTitle = TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle());

                        appendTitle(ticketTitle, ticketTitle_str);
                        totalReceipt.append(ticketTitle_str);
                        totalReceipt.append("\n");
                        // Type label in parentheses, followed by a blank line that separates this
                        // ticket type from the next block.
                        StringBuffer typecontainer = new StringBuffer(
                                "(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(),
                                        bookingDetails.getTicket_type_label())
                                        + ")");
                        totalReceipt.append(typecontainer);
                        totalReceipt.append("\n");
                        totalReceipt.append("\n");

                        totalAmount += booking.getTicket().getDetails().getTicket_type_details().get(k).getDiscount() * bookingDetails.getCount();

                        // VAT per unit is price after discount minus net price after discount,
                        // multiplied by the count and added to this rate's entry. Example: 12.10
                        // and 10.00 with a count of 3 add 6.30 under that rate. A later type at
                        // the same rate adds its own amount to the same entry.
                        if (taxMap.containsKey(booking.getTicket().getDetails().getTicket_type_details().get(k).getTax())) {
                            double tax = booking.getTicket().getDetails().getTicket_type_details().get(k).getPrice_after_discount()
                                    - booking.getTicket().getDetails().getTicket_type_details().get(k).getNet_price_after_discount();
                            taxMap.put(booking.getTicket().getDetails().getTicket_type_details().get(k).getTax(),
                                    taxMap.get(booking.getTicket().getDetails().getTicket_type_details().get(k).getTax()) + bookingDetails.getCount() * tax);
                        } else {
                            taxMap.put(booking.getTicket().getDetails().getTicket_type_details().get(k).getTax(),
                                    bookingDetails.getCount()
                                            * (booking.getTicket().getDetails().getTicket_type_details().get(k).getPrice_after_discount()
                                            - booking.getTicket().getDetails().getTicket_type_details().get(k).getNet_price_after_discount()));
                        }

                        // Per-age extra options with a count above zero print in the same three
                        // columns as the venue line. Their prices are not added to taxMap.
                        for (int p = 0; p < bookingDetails.getExtra_options().size(); p++) {
                            for (int q = 0; q < bookingDetails.getExtra_options().get(p).getOptions().size(); q++) {
                                if (bookingDetails.getExtra_options().get(p).getOptions().get(q).getCount() > 0) {
                                    String optionName = bookingDetails.getExtra_options().get(p).getOptions().get(q).getDescription();
                                    StringBuffer optionTitle_str = new StringBuffer();
                                    String optionTitle;
                                    // Same 12-character cut as for the venue name; any remainder
                                    // is wrapped below by appendTitle.
                                    if (optionName.length() < LEFT_TEXT_LENGTH) {
                                        optionTitle_str.append(optionName);
                                        optionTitle = optionName;
                                    } else {
                                        String string = optionName.substring(0, LEFT_TEXT_LENGTH);
                                        int lastBlank = string.lastIndexOf(" ");
                                        if (lastBlank != -1) {
                                            optionTitle_str.append(optionName.substring(0, lastBlank));
                                            optionTitle = optionName.substring(0, lastBlank);
                                        } else {
                                            optionTitle_str.append(string);
                                            optionTitle = string;
                                        }
                                    }
                                    while (optionTitle_str.length() < LEFT_TEXT_LENGTH) {
                                        optionTitle_str.append("\t");
                                    }
                                    totalReceipt.append(optionTitle_str);
                                    StringBuffer optionCount_str = new StringBuffer();
                                    optionCount_str.append(BTW_SPACE);
                                    optionCount_str.append(bookingDetails.getExtra_options().get(p).getOptions().get(q).getCount());
                                    while (optionCount_str.length() < CENTER_TEXT_LENGTH) {
                                        optionCount_str.append("\t");
                                    }

                                    totalReceipt.append(optionCount_str);

                                    StringBuffer optionPrice_str = new StringBuffer();
                                    // The option's own price, right-aligned in 11 characters like
                                    // the ticket price.
                                    String optionPrice = LocaleUtil
                                            .convertPriceFormatsPrint(bookingDetails.getExtra_options().get(p).getOptions().get(q).getPrice());
                                    while (optionPrice_str.length() < RIGHT_TEXT_LENGTH - optionPrice.length()) {
                                        optionPrice_str.append("\t");
                                    }
                                    totalReceipt.append(optionPrice_str.append(optionPrice));
                                    totalReceipt.append("\n");
                                    if (optionTitle.length() != optionName.length()) {
                                        StringBuffer optionTitleRest_str = new StringBuffer();
                                        appendTitle(optionName.substring(optionTitle.length(), optionName.length()), optionTitleRest_str);
                                        totalReceipt.append(optionTitleRest_str);
                                        totalReceipt.append("\n");
                                    }

                                    // Unlike the ticket's type line, the option's type line also
                                    // carries the booking detail's age range.
                                    StringBuffer opttypecontainer = new StringBuffer(
                                            "(" + Ticket.getTicketTypeTextShortenedForPrint(bookingDetails.getTicketType(),
                                                    bookingDetails.getTicket_type_label()) + " " + bookingDetails.getAge_range() + ")");
                                    totalReceipt.append(opttypecontainer);
                                    totalReceipt.append("\n");
                                    totalReceipt.append("\n");
                                }

                            }
                        }

                    }
                }
                // Per-ticket extra options print once per booking after all its ticket types. They
                // have no type line and end with a blank line.
                for (int p = 0; p < booking.getPer_ticket_extra_options().size(); p++) {
                    for (int q = 0; q < booking.getPer_ticket_extra_options().get(p).getOptions().size(); q++) {
                        if (booking.getPer_ticket_extra_options().get(p).getOptions().get(q).getCount() > 0) {
                            String optionName = booking.getPer_ticket_extra_options().get(p).getOptions().get(q).getDescription();
                            StringBuffer optionTitle_str = new StringBuffer();
                            String optionTitle;
                            if (optionName.length() < LEFT_TEXT_LENGTH) {
                                optionTitle_str.append(optionName);
                                optionTitle = optionName;
                            } else {
                                String string = optionName.substring(0, LEFT_TEXT_LENGTH);
                                int lastBlank = string.lastIndexOf(" ");
                                if (lastBlank != -1) {
                                    optionTitle_str.append(optionName.substring(0, lastBlank));
                                    optionTitle = optionName.substring(0, lastBlank);
                                } else {
                                    optionTitle_str.append(string);
                                    optionTitle = string;
                                }
                            }
                            while (optionTitle_str.length() < LEFT_TEXT_LENGTH) {
                                optionTitle_str.append("\t");
                            }
                            totalReceipt.append(optionTitle_str);
                            StringBuffer optionCount_str = new StringBuffer();
                            optionCount_str.append(BTW_SPACE);
                            optionCount_str.append(booking.getPer_ticket_extra_options().get(p).getOptions().get(q).getCount());
                            while (optionCount_str.length() < CENTER_TEXT_LENGTH) {
                                optionCount_str.append("\t");
                            }

                            totalReceipt.append(optionCount_str);

                            StringBuffer optionPrice_str = new StringBuffer();
                            String optionPrice = LocaleUtil
                                    .convertPriceFormatsPrint(booking.getPer_ticket_extra_options().get(p).getOptions().get(q).getPrice());
                            while (optionPrice_str.length() < RIGHT_TEXT_LENGTH - optionPrice.length()) {
                                optionPrice_str.append("\t");
                            }
                            totalReceipt.append(optionPrice_str.append(optionPrice));
                            totalReceipt.append("\n");
                            if (optionTitle.length() != optionName.length()) {
                                StringBuffer optionTitleRest_str = new StringBuffer();
                                appendTitle(optionName.substring(optionTitle.length(), optionName.length()), optionTitleRest_str);
                                totalReceipt.append(optionTitleRest_str);
                                totalReceipt.append("\n");
                            }
                            totalReceipt.append("\n");
                        }

                    }
                }
            }
            // A non-zero combi discount prints as a full-width line with the amount negated, so a
            // discount of 5.00 shows as the formatted -5.00, right-aligned to column 28.
            if (combiDiscount != 0.0) {
                StringBuffer combiDiscountPrice = new StringBuffer();
                combiDiscountPrice.append(COMBI_DISCOUNT);
                String combiprice = LocaleUtil.convertPriceFormatsPrint(combiDiscount * -1);
                while (combiDiscountPrice.length() < NORMAL_TEXT_LENGTH - combiprice.length()) {
                    combiDiscountPrice.append("\t");
                }
                totalReceipt.append(combiDiscountPrice.append(combiprice));
                totalReceipt.append("\n");
            }
            // Shown only when the cashier discount is above zero. The printed amount is the
            // calculated cashier amount negated, and this line pads with spaces where the other
            // total lines use tabs.
            if (OrderHandler.getCurrentOrder().getItems().getCashierDiscount() > 0.0) {
                StringBuffer combiDiscountPrice = new StringBuffer();
                combiDiscountPrice.append(CASHIER_DISCOUNT);
                String combiprice = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCalculatedDiscountCashierAmount() * -1);
                while (combiDiscountPrice.length() < NORMAL_TEXT_LENGTH - combiprice.length()) {
                    combiDiscountPrice.append(" ");
                }
                totalReceipt.append(combiDiscountPrice.append(combiprice));
                totalReceipt.append("\n");
            }
            String totalPrice;
            // A service cost above zero gets its own line and is added into the total. Both
            // branches subtract the combi discount price from the cart price. Example: cart 50.00,
            // service 2.50 and combi discount 5.00 give 47.50.
            if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0.0) {
                StringBuffer serviceCostContainer = new StringBuffer();
                serviceCostContainer.append(SERVICE_COST);
                String servicePrice = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getServiceCost());
                while (serviceCostContainer.length() < NORMAL_TEXT_LENGTH - servicePrice.length()) {
                    serviceCostContainer.append("\t");
                }
                totalReceipt.append(serviceCostContainer.append(servicePrice));
                totalReceipt.append("\n");

                totalPrice = LocaleUtil.convertPriceFormatsPrint(
                        OrderHandler.getCurrentOrder().getItems().getCartPrice() + OrderHandler.getCurrentOrder().getItems().getServiceCost() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice());
            } else {
                totalPrice = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getItems().getCartPrice() - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice());
            }

            // TOTAL label with the total right-aligned to 28 characters, followed by a blank line
            // before the VAT block.
            StringBuffer totalContainer = new StringBuffer();
            totalContainer.append(TOTAL);
            while (totalContainer.length() < NORMAL_TEXT_LENGTH - totalPrice.length()) {
                totalContainer.append("\t");
            }
            totalReceipt.append(totalContainer.append(totalPrice));
            totalReceipt.append("\n\n");
            // One line per tax rate: the VAT label in the 12-character column, then two spaces,
            // the rate and "%" in the 5-character column, then the summed amount right-aligned in
            // 11. A key that prints as 21 gives "  21%", exactly 5 characters, so no tabs are
            // added.
            for (Map.Entry<Object, Double> e : taxMap.entrySet()) {
                final StringBuffer btwValue = new StringBuffer(VAT);
                while (btwValue.length() < LEFT_TEXT_LENGTH) {
                    btwValue.append("\t");
                }
                totalReceipt.append(btwValue);
                StringBuffer percentageContainer = new StringBuffer();
                percentageContainer.append(BTW_SPACE);
                percentageContainer.append(e.getKey() + "%");
                while (percentageContainer.length() < CENTER_TEXT_LENGTH) {
                    percentageContainer.append("\t");
                }
                totalReceipt.append(percentageContainer);
                StringBuffer btwamountContainer = new StringBuffer();
                String taxAmount = LocaleUtil.convertPriceFormatsPrint(e.getValue());
                while (btwamountContainer.length() < RIGHT_TEXT_LENGTH - taxAmount.length()) {
                    btwamountContainer.append("\t");
                }

                totalReceipt.append(btwamountContainer.append(taxAmount));
                totalReceipt.append("\n");
            }

            StringBuffer paymentMethodContainer = new StringBuffer();
            // Payment method 1 prints the card label, and any other value prints the cash label.
            // Both show the same total as the TOTAL line.
            if (OrderHandler.getPaymentMethod() == 1) {
                paymentMethodContainer.append("Creditcard(EUR)");
            } else {
                paymentMethodContainer.append("Cash Payment(EUR)");
            }

            while (paymentMethodContainer.length() < NORMAL_TEXT_LENGTH - totalPrice.length()) {
                paymentMethodContainer.append("\t");
            }
            totalReceipt.append(paymentMethodContainer.append(totalPrice)).append("\n\n");


            // Change comes from the current order's payment and is printed even when it is zero.
            String changeAmount = LocaleUtil.convertPriceFormatsPrint(OrderHandler.getCurrentOrder().getPayment().getChange());
            StringBuffer changeContainer = new StringBuffer();
            changeContainer.append(CHANGE);
            while (changeContainer.length() < NORMAL_TEXT_LENGTH - changeAmount.length()) {
                changeContainer.append("\t");
            }
            totalReceipt.append(changeContainer.append(changeAmount));
            totalReceipt.append("\n\n");

            StringBuffer poweredByContainer = new StringBuffer();
            // The loop runs while the length is <= (28 - label length) / 2, so a 10-character
            // POWERED_BY gets 10 tabs.
            while (poweredByContainer.length() <= (NORMAL_TEXT_LENGTH - POWERED_BY.length()) / 2) {
                poweredByContainer.append("\t");
            }
            totalReceipt.append(poweredByContainer.append(POWERED_BY)).append("\n");

            StringBuffer priotickerCountainer = new StringBuffer();
            // PRIOTICKET gets (28 - length) / 2 tabs, for example 9 for a 10-character label. A
            // label longer than 28 makes the target negative and gets none.
            while (priotickerCountainer.length() < (NORMAL_TEXT_LENGTH - PRIOTICKET.length()) / 2) {
                priotickerCountainer.append("\t");
            }

            totalReceipt.append(priotickerCountainer.append(PRIOTICKET)).append("\n\n");
            // The whole receipt text is written to the Crashlytics log on every call, before it is
            // returned.
            FirebaseCrashlytics.getInstance().log("6format" + totalReceipt);
            return totalReceipt.toString();
        }


        @Override
        public String getOrderDetails() {
            return "";
        }

    }

    /**
     * Ticket print format. getOrderLines returns a complete {"spos":[...]} job with one block per
     * prepaid ticket from the current order's request model. printQRCodes prints the same tickets
     * directly through a binder as separate text and QR jobs. Header, footer, cashier details and
     * order details are empty.
     */
    public static class RuglineTicketFormat extends PrinterFormat.TicketFormat {


        /**
         * Same wrapping as the receipt version, but it breaks within 16 characters and pads with
         * tabs until the buffer reaches 32. Example: "Canal Cruise Amsterdam" breaks at the blank
         * at index 12, giving "Canal Cruise" and a newline. "Amsterdam" follows, then 10 tabs,
         * because the buffer holds 13 + 9 = 22 characters.
         */
        public static StringBuffer appendTitle(String title, StringBuffer titleContainer) {
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return titleContainer;
            }
            if (title.length() <= 16) {
                titleContainer.append(title);
                while (titleContainer.length() < 32) {
                    titleContainer.append("\t");
                }
            } else {
                String string = title.substring(0, 16);
                int lastBlank = string.lastIndexOf(" ");
                if (lastBlank != -1) {
                    titleContainer.append(title.substring(0, lastBlank));
                    titleContainer.append("\n");
                    appendTitle(title.substring(lastBlank, title.length()), titleContainer);
                } else {
                    titleContainer.append(string);
                    titleContainer.append("\n");
                    appendTitle(title.substring(string.length(), title.length()), titleContainer);
                }
            }
            return titleContainer;
        }

        /**
         * Ticket jobs carry no cashier, footer or header section; everything printed comes from
         * getOrderLines.
         */
        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }


        /*
         * Method to get order lines
         */
        @Override
        public String getOrderLines() {
            // Builds one job for all prepaid tickets. Each ticket gets a blank line, a dashed
            // rule, the title and a blank line. Each of its ticket types adds a blank line and a
            // type line, then come a barcode or QR code of the pass number and the pass number as
            // text, all centred. An exception stops the loop, and "{}" is returned, because "spos"
            // is only put after the loop.
            JSONArray contentArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // jsonRequest is the inherited field; both this method and printQRCodes reload it from
            // the current order before reading it.
            jsonRequest = OrderHandler.getCurrentOrder().getRequestModel();

            try {


                for (int i = 0; i < jsonRequest.getPrepaid_tickets().size(); i++) {

                    final Prepaid_Tickets prepaid_tickets = jsonRequest.getPrepaid_tickets().get(i);


                    // Sizes here (2, 1, 3, 8) are put as JSON numbers, whereas getPrintObject puts
                    // sizes as strings.
                    JSONObject logoObject = new JSONObject();
                    logoObject.put("content-type", "txt");
                    logoObject.put("content", " ");
                    logoObject.put("size", 2);
                    logoObject.put("position", "center");
                    logoObject.put("offset", "0");
                    logoObject.put("bold", "0");
                    logoObject.put("italic", "0");
                    contentArray.put(logoObject);


                    logoObject = new JSONObject();
                    logoObject.put("content-type", "txt");
                    logoObject.put("content", "--------------");
                    logoObject.put("size", 1);
                    logoObject.put("position", "center");
                    logoObject.put("offset", "0");
                    logoObject.put("bold", "0");
                    logoObject.put("italic", "0");
                    contentArray.put(logoObject);


                    JSONObject pic_text = new JSONObject();
                    pic_text.put("content-type", "txt");
                    pic_text.put("content", prepaid_tickets.getTitle());
                    pic_text.put("size", 2);
                    pic_text.put("position", "center");
                    pic_text.put("offset", "0");
                    pic_text.put("bold", "0");
                    pic_text.put("italic", "0");

                    contentArray.put(pic_text);


                    JSONObject space_text = new JSONObject();
                    space_text.put("content-type", "txt");
                    space_text.put("content", " ");
                    space_text.put("size", 2);
                    space_text.put("position", "center");
                    space_text.put("offset", "0");
                    space_text.put("bold", "0");
                    space_text.put("italic", "0");

                    contentArray.put(space_text);

                    // temp holds the shortened label of this ticket's previous type line and
                    // starts empty for each ticket. A type line gets "(age group)" appended only
                    // when its label equals the previous one, ignoring case.
                    String temp = "";

                    for (int l = 0; l < jsonRequest.getPrepaid_tickets().get(i).getTicket_types().size(); l++) {

                        JSONObject space_text1 = new JSONObject();
                        space_text1.put("content-type", "txt");
                        space_text1.put("content", " ");
                        space_text1.put("size", 2);
                        space_text1.put("position", "center");
                        space_text1.put("offset", "0");
                        space_text1.put("bold", "0");
                        space_text1.put("italic", "0");

                        contentArray.put(space_text1);

                        // With a single ticket type the line shows only the label, plus the age
                        // group if it matched temp. With several types each line also ends with
                        // the type's count: for a label Adult and a count of 2 it reads "Adult 2",
                        // or "Adult(<age group>) 2" when the label repeats.
                        if (jsonRequest.getPrepaid_tickets().get(i).getTicket_types().size() == 1) {
                            if (temp.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()))) {
                                JSONObject type_text = new JSONObject();
                                type_text.put("content-type", "txt");
                                type_text.put("content", Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()) + "(" + jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getAge_group() + ")");

                                type_text.put("size", 2);
                                type_text.put("position", "center");
                                type_text.put("offset", "0");
                                type_text.put("bold", "0");
                                type_text.put("italic", "0");
                                contentArray.put(type_text);

                            } else {
                                JSONObject type_text = new JSONObject();
                                type_text.put("content-type", "txt");
                                type_text.put("content", Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()));

                                type_text.put("size", 2);
                                type_text.put("position", "center");
                                type_text.put("offset", "0");
                                type_text.put("bold", "0");
                                type_text.put("italic", "0");
                                contentArray.put(type_text);
                            }
                            temp = Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType());
                        } else {
                            if (temp.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()))) {
                                JSONObject type_text = new JSONObject();
                                type_text.put("content-type", "txt");
                                type_text.put("content", Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()) + "(" + jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getAge_group() + ") " + jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getCount());

                                type_text.put("size", 2);
                                type_text.put("position", "center");
                                type_text.put("offset", "0");
                                type_text.put("bold", "0");
                                type_text.put("italic", "0");
                                contentArray.put(type_text);

                            } else {
                                JSONObject type_text = new JSONObject();
                                type_text.put("content-type", "txt");
                                type_text.put("content", Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType()) + " " + jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getCount());

                                type_text.put("size", 2);
                                type_text.put("position", "center");
                                type_text.put("offset", "0");
                                type_text.put("bold", "0");
                                type_text.put("italic", "0");
                                contentArray.put(type_text);
                            }
                            temp = Ticket.getTicketTypeTextShortenedForPrint(jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getTicket_type(), jsonRequest.getPrepaid_tickets().get(i).getTicket_types().get(l).getType());

                        }

                    }

                    // An is_barcode of "1", in any case, selects a one-dimensional barcode with
                    // size 3 and height "3"; any other value prints a QR code of size 8. A null
                    // is_barcode throws and ends the job with "{}".
                    if (jsonRequest.getPrepaid_tickets().get(i).getIs_barcode().equalsIgnoreCase("1")) {
                        JSONObject barcode_text = new JSONObject();
                        barcode_text.put("content-type", "one-dimension");
                        barcode_text.put("size", 3);
                        barcode_text.put("height", "3");
                        barcode_text.put("content", prepaid_tickets.getPassNo());
                        barcode_text.put("position", "center");
                        contentArray.put(barcode_text);
                    } else {
                        JSONObject barcode_text = new JSONObject();
                        barcode_text.put("content-type", "two-dimension");
                        barcode_text.put("content", prepaid_tickets.getPassNo());
                        barcode_text.put("size", 8);
                        barcode_text.put("position", "center");
                        contentArray.put(barcode_text);
                    }

                    // The pass number is repeated as centred text under the code.
                    JSONObject barcode = new JSONObject();
                    barcode.put("content-type", "txt");
                    barcode.put("content", prepaid_tickets.getPassNo());
                    barcode.put("size", 2);
                    barcode.put("position", "center");
                    barcode.put("offset", "0");
                    barcode.put("bold", "0");
                    barcode.put("italic", "0");
                    contentArray.put(barcode);


                }

                jsonObject.put("spos", contentArray);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        /**
         * Prints each prepaid ticket through separate binder calls: the title and the print_line
         * string as plain text, then the pass number as a centred size-8 QR code via twoDimension.
         * Errors from each QR job are forwarded to onPrinterListener. Its onStart and onFinish are
         * never called from here.
         */
        public void printQRCodes(PrinterBinder printerBinder, OnPrinterListener onPrinterListener) {
            jsonRequest = OrderHandler.getCurrentOrder().getRequestModel();
            try {
                for (int i = 0; i < jsonRequest.getPrepaid_tickets().size(); i++) {
                    final Prepaid_Tickets printer_ticket_list = jsonRequest.getPrepaid_tickets().get(i);
                    printerBinder.printText(printer_ticket_list.getTitle());
                    printerBinder.printText(VenueApp.getAppContext().getString(R.string.print_line));

                    twoDimension(printer_ticket_list.getPassNo(), "8", "center", new OnPrinterListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {

                            // The pass-number text is sent only when the QR job reports
                            // completion. printer_ticket_list is captured per loop pass, so each
                            // callback prints its own ticket's number even if it fires after the
                            // loop has moved on.
                            printerBinder.printText(printer_ticket_list.getPassNo());
                        }

                        @Override
                        public void onError(int i, String s) {
                            onPrinterListener.onError(i, s);
                        }

                    }, printerBinder);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public String getOrderDetails() {
            return "";
        }

    }

    /**
     * Cancellation receipt as plain text on a 32-character line padded with spaces, built from
     * CancelReceiptManager's current detail. The columns are 16 for the name, 5 for the quantity
     * and 10 for the price. Only getOrderLines produces output.
     */
    public static class RuglineCancelReceiptFormat extends PrinterFormat.CancelReceiptFormat {

        /**
         * Wraps at 16 like the ticket version but pads with spaces up to a 32-character buffer,
         * matching the space-padded layout of this receipt.
         */
        public static StringBuffer appendTitle(String title, StringBuffer titleContainer) {
            title = title.trim();
            if (title == null || title.isEmpty()) {
                return titleContainer;
            }
            if (title.length() <= 16) {
                titleContainer.append(title);
                while (titleContainer.length() < 32) {
                    titleContainer.append(" ");
                }
            } else {
                String string = title.substring(0, 16);
                int lastBlank = string.lastIndexOf(" ");
                if (lastBlank != -1) {
                    titleContainer.append(title.substring(0, lastBlank));
                    titleContainer.append("\n");
                    appendTitle(title.substring(lastBlank, title.length()), titleContainer);
                } else {
                    titleContainer.append(string);
                    titleContainer.append("\n");
                    appendTitle(title.substring(string.length(), title.length()), titleContainer);
                }
            }
            return titleContainer;
        }

        @Override
        public String getCashierDetails() {
            return "";
        }

        @Override
        public String getFooter() {
            return "";
        }

        @Override
        public String getHeader() {
            return "";
        }

        @Override
        public String getOrderDetails() {
            return "";
        }

        /**
         * Returns an empty string when there is no cancel detail. Otherwise it writes a centred
         * order id and CANCELLED heading. Each cancelled ticket type with quantity above zero gets
         * an optional reservation line, a name/quantity/unit-price line, the type label and
         * per-age options. Per-ticket options and the guest manifest follow each ticket. Discounts
         * print only for a full-order cancel; the payment name and refunded total close the body.
         */
        @Override
        public String getOrderLines() {
            StringBuilder totalReceipt = new StringBuilder();

            CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
            if (cancelReceiptsDetail != null) {

                // combiDiscount, the inherited field, takes the cancel detail's value, replacing
                // whatever an earlier call left there.
                combiDiscount = cancelReceiptsDetail.getCombiDiscount();

                StringBuffer header = new StringBuffer();
                // Centres "ORDER id" on 32 characters. If that text is 11 characters long, (32 -
                // 11) / 2 = 10 spaces go first; text of 31 or more characters gets no indent.
                while (header.length() < (32 - (ORDER + " " + cancelReceiptsDetail.getOrderId()).length()) / 2) {
                    header.append(" ");
                }
                totalReceipt.append(header.append(ORDER + " " + cancelReceiptsDetail.getOrderId())).append("\n");

                StringBuffer pbtCancelletionDate = new StringBuffer();
                // CANCELLED is centred the same way on its own line.
                while (pbtCancelletionDate.length() < (32 - CANCELLED.length()) / 2) {
                    pbtCancelletionDate.append(" ");
                }
                totalReceipt.append(pbtCancelletionDate.append(CANCELLED));
                totalReceipt.append("\n");

                for (int i = 0; i < cancelReceiptsDetail.getTicketData().size(); i++) {
                    CancelReceiptsDetail.TicketData ticketData = cancelReceiptsDetail.getTicketData().get(i);
                    for (int k = 0; k < ticketData.getTicketTypeDetails().size(); k++) {
                        CancelReceiptsDetail.TicketData.TicketTypeDetails cancelTicketDetails = ticketData.getTicketTypeDetails().get(k);
                        if (cancelTicketDetails.getQuantity() > 0) {
                            // A reservation line is written only when a selected date is present.
                            // An empty date skips the whole line, time slot included.
                            if (!ticketData.getSelectedDate().isEmpty()) {
                                StringBuffer desc_str = new StringBuffer();

                                try {
                                    // If parsing fails, only the message is logged and the line
                                    // carries just the slot text, if any.
                                    Date reservationDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(ticketData.getSelectedDate());
                                    desc_str.append("Res. : ");
                                    desc_str.append(LocaleUtil.getFormattedReservationDateForPrint(reservationDate));
                                } catch (ParseException e) {
                                    FirebaseCrashlytics.getInstance().log("6ParseException" + e.getMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A full-day slot, as AppUtil decides it, prints the localized day
                                // word. A slot type other than "specific" with both times prints
                                // "(from - to)"; otherwise a non-empty to-time prints alone. So a
                                // "specific" slot from 10:00 to 11:00 that is not full-day prints
                                // "(11:00)".
                                if (AppUtil.isFullDayTypeSlot(ticketData.getSlot_type(), ticketData.getFromTime(), ticketData.getToTime())) {
                                    desc_str.append("(" + VenueApp.getAppContext().getString(R.string.day) + ")");
                                } else if (!ticketData.getSlot_type().equalsIgnoreCase("specific")
                                        && !ticketData.getFromTime().isEmpty() && !ticketData.getToTime().isEmpty()) {
                                    desc_str.append("(" + ticketData.getFromTime() + " - " + ticketData.getToTime() + ")");
                                } else if (!ticketData.getToTime().isEmpty()) {
                                    desc_str.append("(" + ticketData.getToTime() + ")");
                                }

                                totalReceipt.append(desc_str.append("\n"));
                            }

                            StringBuffer ticketTitleline = new StringBuffer();
                            // The title with a colon fills a 16-character column: under 16
                            // characters it is padded with spaces; otherwise it is cut at the last
                            // blank in the first 16, or at 16. str keeps the printed part so the
                            // rest can be wrapped below.
                            String ticketTitle = (ticketData.getTicketTitle() + ":");
                            String str = null;
                            if (ticketTitle.length() < 16) {
                                ticketTitleline.append(ticketTitle);
                                str = ticketTitle;
                            } else {
                                str = ticketTitle.substring(0, 16);
                                int lastBlank = str.lastIndexOf(" ");
                                if (lastBlank != -1) {
                                    ticketTitleline.append(ticketTitle.substring(0, lastBlank));
                                    str = ticketTitle.substring(0, lastBlank);
                                } else {
                                    ticketTitleline.append(str);
                                }
                            }
                            while (ticketTitleline.length() < 16) {
                                ticketTitleline.append(" ");
                            }
                            totalReceipt.append(ticketTitleline);

                            StringBuffer count_str = new StringBuffer();

                            // Quantity column of 5 characters: two spaces and then the quantity,
                            // so a quantity of 4 gives "  4" plus 2 spaces.
                            count_str.append("  ");
                            count_str.append(cancelTicketDetails.getQuantity());
                            while (count_str.length() < 5) {
                                count_str.append(" ");
                            }
                            totalReceipt.append(count_str);

                            StringBuffer price_str = new StringBuffer();

                            String price = LocaleUtil.convertPriceFormatsPrint(cancelTicketDetails.getUnitPrice());
                            while (price_str.length() < 10 - price.length()) {
                                price_str.append(" ");
                            }
                            totalReceipt.append(price_str.append(price));
                            totalReceipt.append("\n");
                            // The remainder of a cut title goes on the following lines via this
                            // class's appendTitle, padded with spaces.
                            if (str.length() != ticketTitle.length()) {
                                StringBuffer titleRest_str = new StringBuffer();
                                appendTitle(ticketTitle.substring(str.length(), ticketTitle.length()), titleRest_str);
                                totalReceipt.append(titleRest_str);
                                totalReceipt.append("\n");
                            }
                            // Type label in parentheses with no blank line after it, unlike the
                            // sale receipt.
                            StringBuffer typecontainer = new StringBuffer(
                                    "(" + Ticket.getTicketTypeTextShortenedForPrint(cancelTicketDetails.getTicketType(), cancelTicketDetails.getTicket_type_label()) + ")");
                            totalReceipt.append(typecontainer);
                            totalReceipt.append("\n");
                            // Per-age extra options with quantity above zero use the same 16/5/10
                            // columns. Each ends with a type line that adds the ticket type's age
                            // group.
                            for (int p = 0; p < cancelTicketDetails.getExtraOptionsPerAge().size(); p++) {
                                for (int q = 0; q < cancelTicketDetails.getExtraOptionsPerAge().get(p).getOptions().size(); q++) {

                                    if (cancelTicketDetails.getExtraOptionsPerAge().get(p).getOptions().get(q).getQuantity() > 0) {
                                        String optionName = cancelTicketDetails.getExtraOptionsPerAge().get(p).getOptions().get(q).getDescription();
                                        StringBuffer optionTitle_str = new StringBuffer();
                                        String optionTitle;
                                        if (optionName.length() < 16) {
                                            optionTitle_str.append(optionName);
                                            optionTitle = optionName;
                                        } else {
                                            optionTitle = optionName.substring(0, 16);
                                            int lastBlank = optionTitle.lastIndexOf(" ");
                                            if (lastBlank != -1) {
                                                optionTitle_str.append(optionName.substring(0, lastBlank));
                                                optionTitle = optionName.substring(0, lastBlank);
                                            } else {
                                                optionTitle_str.append(optionTitle);
                                            }
                                        }
                                        while (optionTitle_str.length() < 16) {
                                            optionTitle_str.append(" ");
                                        }
                                        totalReceipt.append(optionTitle_str);


                                        StringBuffer optionCount_str = new StringBuffer();

                                        optionCount_str.append("  ");
                                        optionCount_str.append(cancelTicketDetails.getExtraOptionsPerAge().get(p).getOptions().get(q).getQuantity());
                                        while (optionCount_str.length() < 5) {
                                            optionCount_str.append(" ");
                                        }
                                        totalReceipt.append(optionCount_str);


                                        StringBuffer optionPrice_str = new StringBuffer();

                                        String optionPrice = LocaleUtil.convertPriceFormatsPrint(cancelTicketDetails.getExtraOptionsPerAge().get(p).getOptions().get(q).getPrice());
                                        while (optionPrice_str.length() < 10 - optionPrice.length()) {
                                            optionPrice_str.append(" ");
                                        }
                                        totalReceipt.append(optionPrice_str.append(optionPrice));
                                        totalReceipt.append("\n");
                                        if (optionTitle.length() != optionName.length()) {
                                            StringBuffer optionTitleRest_str = new StringBuffer();
                                            appendTitle(optionName.substring(optionTitle.length(), optionName.length()), optionTitleRest_str);
                                            totalReceipt.append(optionTitleRest_str);
                                            totalReceipt.append("\n");
                                        }
                                        StringBuffer opttypecontainer = new StringBuffer("(" + Ticket.getTicketTypeTextShortenedForPrint(cancelTicketDetails.getTicketType(), cancelTicketDetails.getTicket_type_label())
                                                + " " + cancelTicketDetails.getAgeGroup() + ")");
                                        totalReceipt.append(opttypecontainer);
                                        totalReceipt.append("\n");

                                    }
                                }
                            }
                        }
                    }
                    // Per-ticket extra options are listed once per cancelled ticket after all its
                    // types. Each is followed by a blank line and has no type line.
                    for (int p = 0; p < ticketData.getExtraOptionsPerTicket().size(); p++) {
                        for (int q = 0; q < ticketData.getExtraOptionsPerTicket().get(p).getOptions().size(); q++) {
                            if (ticketData.getExtraOptionsPerTicket().get(p).getOptions().get(q).getQuantity() > 0) {
                                String optionName = ticketData.getExtraOptionsPerTicket().get(p).getOptions().get(q).getDescription();
                                StringBuffer optionTitle_str = new StringBuffer();
                                String optionTitle;
                                if (optionName.length() < 16) {
                                    optionTitle_str.append(optionName);
                                    optionTitle = optionName;
                                } else {
                                    optionTitle = optionName.substring(0, 16);
                                    int lastBlank = optionTitle.lastIndexOf(" ");
                                    if (lastBlank != -1) {
                                        optionTitle_str.append(optionName.substring(0, lastBlank));
                                        optionTitle = optionName.substring(0, lastBlank);
                                    } else {
                                        optionTitle_str.append(optionTitle);
                                    }
                                }
                                while (optionTitle_str.length() < 16) {
                                    optionTitle_str.append(" ");
                                }
                                totalReceipt.append(optionTitle_str);


                                StringBuffer optionCount_str = new StringBuffer();

                                optionCount_str.append("  ");
                                optionCount_str.append(ticketData.getExtraOptionsPerTicket().get(p).getOptions().get(q).getQuantity());
                                while (optionCount_str.length() < 5) {
                                    optionCount_str.append(" ");
                                }

                                totalReceipt.append(optionCount_str);


                                StringBuffer optionPrice_str = new StringBuffer();

                                String optionPrice = LocaleUtil.convertPriceFormatsPrint(ticketData.getExtraOptionsPerTicket().get(p).getOptions().get(q).getPrice());
                                while (optionPrice_str.length() < 10 - optionPrice.length()) {
                                    optionPrice_str.append(" ");
                                }
                                totalReceipt.append(optionPrice_str.append(optionPrice));
                                totalReceipt.append("\n");
                                if (optionTitle.length() != optionName.length()) {
                                    StringBuffer optionTitleRest_str = new StringBuffer();
                                    appendTitle(optionName.substring(optionTitle.length(), optionName.length()), optionTitleRest_str);
                                    totalReceipt.append(optionTitleRest_str);
                                    totalReceipt.append("\n");
                                }
                                totalReceipt.append("\n");

                            }
                        }
                    }
                    // A non-empty guest manifest string is printed as it is, framed by blank
                    // lines.
                    if (ticketData.getGuestManifest() != null && !ticketData.getGuestManifest().isEmpty()) {
                        totalReceipt.append("\n");
                        totalReceipt.append(ticketData.getGuestManifest());
                        totalReceipt.append("\n\n");
                    }
                }
                // Discount lines appear only when the whole order is cancelled; a partial cancel
                // shows neither.
                if (cancelReceiptsDetail.isFullOrderCancel()) {
                    if (combiDiscount != 0.0) {
                        // The combi discount is negated and right-aligned to 32, so 5.00 shows as
                        // the formatted -5.00.
                        StringBuffer combiDiscountPrice = new StringBuffer();
                        combiDiscountPrice.append(COMBI_DISCOUNT);
                        String combiprice = LocaleUtil.convertPriceFormatsPrint(combiDiscount * -1);
                        while (combiDiscountPrice.length() < 32 - combiprice.length()) {
                            combiDiscountPrice.append(" ");
                        }
                        totalReceipt.append(combiDiscountPrice.append(combiprice));
                        totalReceipt.append("\n");
                    }
                    // This is gated on the cancel detail's option discount, and the amount printed
                    // is that option discount, negated.
                    if (cancelReceiptsDetail.getOptionDiscount() > 0.0) {
                        StringBuffer optionDiscountPrice = new StringBuffer();
                        optionDiscountPrice.append(CASHIER_DISCOUNT);
                        String combiprice = LocaleUtil.convertPriceFormatsPrint(cancelReceiptsDetail.getOptionDiscount() * -1);
                        while (optionDiscountPrice.length() < 32 - combiprice.length()) {
                            optionDiscountPrice.append(" ");
                        }
                        totalReceipt.append(optionDiscountPrice.append(combiprice));
                        totalReceipt.append("\n");
                    }

                }
                // Payment label with the payment type's name right-aligned to 32. The name is
                // looked up twice, once for the padding and once for the text.
                StringBuffer paymentContainer = new StringBuffer();
                paymentContainer.append(Payment);
                while (paymentContainer.length() < 32 - OrderHandler.getPayMentName(cancelReceiptsDetail.getPaymentType()).length()) {
                    paymentContainer.append(" ");
                }

                totalReceipt.append(paymentContainer.append(OrderHandler.getPayMentName(cancelReceiptsDetail.getPaymentType()))).append("\n");

                // The total is the refunded amount from the cancel detail, right-aligned to 32 and
                // followed by a blank line.
                String totalPrice = LocaleUtil.convertPriceFormatsPrint(cancelReceiptsDetail.getTotalRendedAmount());
                StringBuffer totalConatiner = new StringBuffer();
                totalConatiner.append(TOTAL);
                while (totalConatiner.length() < 32 - totalPrice.length()) {
                    totalConatiner.append(" ");
                }
                totalReceipt.append(totalConatiner.append(totalPrice));
                totalReceipt.append("\n\n");
            }
            return totalReceipt.toString();
        }
    }

}
