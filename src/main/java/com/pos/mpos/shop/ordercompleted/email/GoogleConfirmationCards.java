/*
 * Builds an HTML email body that starts with a JSON-LD script holding one schema.org
 * EventReservation per cart booking, followed by a short readable paragraph. generateEmailBody is
 * the only public entry point. createMarkupScript loops over the shopping cart and joins getTicket
 * blocks, each starting with the reservation fields from getHeader, and createMarkupText adds the
 * paragraph. Values taken from the order are escaped for JSON or HTML before they are inserted.
 */
package com.pos.mpos.shop.ordercompleted.email;

import android.text.TextUtils;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.translation.TranslationManager;

import org.json.JSONObject;

public class GoogleConfirmationCards {

    private static String jsonValue(Object value) {
        // null becomes the JSON literal null. Any other value is turned into a string and quoted,
        // so 42 becomes "42" and an embedded quote is escaped with a backslash.
        return value == null ? "null" : JSONObject.quote(String.valueOf(value));
    }

    private static String htmlText(Object value) {
        // String.valueOf turns null into the text null before HTML-encoding.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String getHeader(Order order) {
        // Returns object members with no surrounding braces and a trailing comma, so getTicket can
        // insert it straight after its opening brace.
        return "\"@context\": \"http://schema.org\",\n" +
                "    \"@type\": \"EventReservation\",\n" +
                "    \"reservationNumber\": " + jsonValue(order.getMerchantReference()) + ",\n" +
                "    \"reservationStatus\": \"http://schema.org/Confirmed\",\n" +
                "    \"underName\": {\n" +
                "      \"@type\": \"Person\",\n" +
                "      \"name\": " + jsonValue(order.getCustomer().getName()) + "\n" +
                "    },";
    }


    private static String getTicket(Booking booking, String header, boolean isLast) {
        // Only the reservation fields, the event name, the start and the venue name come from the
        // order. The address, seat, row, section, token and number are fixed literals.
        String ticket = "{\n" +
                header +
                "    \"reservationFor\": {\n" +
                "      \"@type\": \"Event\",\n" +
                "      \"name\": " + jsonValue(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(booking.getTicket().getDetails().getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle())) + ",\n" +
                "      \"startDate\": " + jsonValue(String.valueOf(booking.getSelectedDate()) + booking.getSelectedTimeSlot()) + ",\n" +
                "      \"location\": {\n" +
                "        \"@type\": \"Place\",\n" +
                "        \"name\": " + jsonValue(booking.getTicket().getVenue_name()) + ",\n" +
                "        \"address\": {\n" +
                "          \"@type\": \"PostalAddress\",\n" +
                "          \"streetAddress\": \"24 Willie Mays Plaza\",\n" +
                "          \"addressLocality\": \"San Francisco\",\n" +
                "          \"addressRegion\": \"CA\",\n" +
                "          \"postalCode\": \"94107\",\n" +
                "          \"addressCountry\": \"US\"\n" +
                "        }\n" +
                "      }\n" +
                "    },\n" +
                "    \"venueSeat\": \"12\",\n" +
                "    \"venueRow\": \"A\",\n" +
                "    \"venueSection\": \"101\",\n" +
                "    \"ticketToken\": \"qrCode:AB34\",\n" +
                "    \"ticketNumber\": \"abc123\"\n" +
                "  }";
        // Every object except the last gets a trailing comma, so the joined blocks form a valid
        // JSON array.
        if (!isLast) {
            ticket = ticket + ",";
        }
        return ticket;
    }

    public static String generateEmailBody(Order order) {
        String body = "<html>\n" +
                "  <body>";

        body += createMarkupScript(order);
        body += createMarkupText(order);

        body += "</body>\n" +
                "</html>";

        return body;
    }

    private static String createMarkupText(Order order) {
        return "<p>\n" +
                "      BOOKING DETAILS<br/>\n" +
                "      Reservation number: " + htmlText(order.getMerchantReference()) + "<br/>\n" +
                "      Order for: " + htmlText(order.getCustomer().getName()) + "<br/>\n" +
                "      Event: Google I/O 2013<br/>\n" +
                "      Start time: May 15th 2013 8:00am PST<br/>\n" +
                "      Venue: Moscone Center, 800 Howard St., San Francisco, CA 94103<br/>\n" +
                "    </p>";
    }

    private static String createMarkupScript(Order order) {
        String header = "<script type=\"application/ld+json\">\n" +
                "[";
        int i = 0;
        // i counts the bookings, and only the one where i equals the cart size is marked last.
        // With three bookings, the third gets no comma. An empty cart yields [].
        for (Booking booking : order.getItems().getShoppingCartList().values()) {
            i++;
            if (i == order.getItems().getShoppingCartList().values().size()) {
                header += getTicket(booking, getHeader(order), true);
            } else {
                header += getTicket(booking, getHeader(order), false);
            }
        }
        header += "]\n" +
                "</script>";

        return header;
    }
}
