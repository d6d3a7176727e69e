/*
 * Stands in for the mPOS backend's booking endpoints (PRIOTICKET_COM): firebase/listing (search
 * bookings), firebase/order_details, firebase/update_note, firebase/update (reschedule),
 * firebase/cancel, firebase/cancel_citycard, firebase/cancel_order,
 * firebase/partially_cancel_order and firebase/order_details_on_cancel, over the orders the
 * stand-in took at checkout.
 */
package backend;

import backend.BackendServer.J;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BookingHandler {
    private BookingHandler() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("firebase/listing", BookingHandler::listing);
        routes.put("firebase/order_details", BookingHandler::orderDetails);
        routes.put("firebase/update_note", BookingHandler::updateNote);
        routes.put("firebase/update", BookingHandler::reschedule);
        routes.put("firebase/cancel", BookingHandler::cancelBooking);
        routes.put("firebase/cancel_citycard", BookingHandler::cancelBooking);
        routes.put("firebase/cancel_order", BookingHandler::cancelOrder);
        routes.put("firebase/partially_cancel_order", BookingHandler::partiallyCancel);
        routes.put("firebase/order_details_on_cancel", BookingHandler::detailsOnCancel);
    }

    private static BackendState st() {
        return BackendServer.state();
    }

    /** Bookings of the distributor in a date range, or matching a search, a page at a time. */
    static JsonObject listing(Req r) {
        String hotel = r.s("hotel_id"), cashier = r.s("cashier_id"), search = r.s("search").toLowerCase(Locale.US);
        String from = r.s("from_date"), to = r.s("to_date");
        List<Line> found = new ArrayList<>();
        for (Order o : st().orders.values()) {
            if (!hotel.isEmpty() && !hotel.equals(o.distributorId)) continue;
            if (search.isEmpty() && !cashier.isEmpty() && !cashier.equals(o.cashierId)) continue;
            String day = o.bookingDateTime.length() >= 10 ? o.bookingDateTime.substring(0, 10) : o.bookingDateTime;
            if (search.isEmpty() && ((!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0)
                    || (!to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0))) continue;
            for (Line l : o.lines) {
                if (search.isEmpty() || matches(l, search)) found.add(l);
            }
        }
        // "offset" is the app's page number (from 1), "limit" the page size
        int limit = r.i("limit") > 0 ? r.i("limit") : found.size(), offset = (Math.max(1, r.i("offset")) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) list.add(Views.bookingListItem(found.get(i)));
        JsonObject answer = BackendServer.ok(list.size() == 0 ? "No bookings found" : null);
        answer.add("bookings_list", list);
        answer.addProperty("total_count", found.size());
        return answer;
    }

    private static boolean matches(Line l, String search) {
        Order o = l.order;
        if (o.id.toLowerCase(Locale.US).contains(search) || o.bookingName.toLowerCase(Locale.US).contains(search)
                || o.bookingEmail.toLowerCase(Locale.US).contains(search) || o.clientReference.toLowerCase(Locale.US).contains(search)
                || l.title.toLowerCase(Locale.US).contains(search)) return true;
        for (Unit u : l.units) if (search.equals(u.passNo.toLowerCase(Locale.US)) || search.equals(u.bleepPassNo.toLowerCase(Locale.US))) return true;
        return false;
    }

    private static Line lineOf(Req r) {
        if (!r.s("booking_id").isEmpty()) {
            Unit u = st().unit(r.s("booking_id"));
            if (u != null) return u.line;
        }
        return st().line(r.s("order_id"), r.l("ticket_id"), r.s("selected_date"), r.s("from_time"), r.s("to_time"));
    }

    static JsonObject orderDetails(Req r) {
        Line l = lineOf(r);
        if (l == null && !r.s("pass_no").isEmpty()) {
            List<Unit> units = st().unitsOfPass(r.s("pass_no"));
            if (!units.isEmpty()) l = units.get(0).line;
        }
        return l == null ? BackendServer.fail("Booking " + r.s("order_id") + " not found") : Views.bookingDetail(l);
    }

    static JsonObject updateNote(Req r) {
        Order o = st().order(r.s("order_id"));
        if (o == null) return BackendServer.fail("Order " + r.s("order_id") + " not found");
        String email = r.s("booking_email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return BackendServer.fail("Invalid e-mail address");
        o.note = r.s("user_note");
        o.bookingName = r.s("booking_name");
        o.bookingEmail = email;
        o.clientReference = r.s("client_reference");
        for (Line l : o.lines) st().venue.writeBooking(l);
        st().venue.writeOrder(o);
        return BackendServer.ok("Booking details updated");
    }

    /** Moves a booking's tickets to another date and slot, if none was redeemed and the slot has room. */
    static JsonObject reschedule(Req r) {
        Line l = lineOf(r);
        if (l == null) return BackendServer.fail("Booking " + r.s("order_id") + " not found");
        String date = r.s("selected_date"), from = r.s("from_time"), to = r.s("to_time");
        if (l.count(BackendState.USED) > 0) return BackendServer.fail("The booking has redeemed tickets and can't be moved");
        int n = l.count(BackendState.UNUSED);
        if (n == 0) return BackendServer.fail("The booking is cancelled");
        if (date.compareTo(BackendState.today()) < 0) return BackendServer.fail("The date " + date + " has passed");
        JsonObject slot = st().venue.timeslot(l.capacityId(), date, from, to);
        boolean same = date.equals(l.selectedDate) && from.equals(l.fromTime) && to.equals(l.toTime);
        if (slot != null && !same) {
            if (slot.has("is_active") && !J.b(slot, "is_active")) return BackendServer.fail("The time slot " + from + " - " + to + " is closed");
            if (VenueData.left(slot) < n) return BackendServer.fail("Only " + Math.max(0, VenueData.left(slot)) + " places left in " + from + " - " + to);
        }
        if (!same) {
            st().venue.addBookings(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, -n);
            st().venue.addBookings(l.capacityId(), date, from, to, n);
        }
        l.selectedDate = date;
        l.fromTime = from;
        l.toTime = to;
        if (!r.s("timeslot").isEmpty()) l.slotType = r.s("timeslot");
        st().venue.writeBooking(l);
        JsonObject answer = BackendServer.ok("Booking moved to " + date + " " + Views.timeslot(l));
        JsonObject details = new JsonObject();
        details.addProperty("reservation_date", date);
        details.addProperty("from_time", from);
        details.addProperty("to_time", to);
        details.addProperty("timeslot", Views.timeslot(l));
        details.addProperty("arrival_status", 0);
        details.addProperty("arrival_message", "");
        answer.add("ticket_details", details);
        answer.addProperty("slotType", l.slotType);
        return answer;
    }

    /** "10 min", "2 hours", "1 day" → minutes; "" or unreadable → no limit (-1). */
    static long limitMinutes(String limit) {
        Matcher m = Pattern.compile("(\\d+)\\s*([a-zA-Z]*)").matcher(limit);
        if (!m.find()) return -1;
        long n = Long.parseLong(m.group(1));
        String unit = m.group(2).toLowerCase(Locale.US);
        return unit.startsWith("h") ? n * 60 : unit.startsWith("d") ? n * 1440 : n;
    }

    /** Minutes since the order was booked. */
    static long ageMinutes(Order o) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(o.bookingDateTime).getTime()) / 60000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Why an order's units can't be cancelled (null when they can), with the status code the app maps. */
    private static JsonObject refusal(Order o, List<Unit> units, String cancelTimeLimit) {
        if (o == null || units.isEmpty()) return BackendServer.status(0, "Order not found");
        if (Views.count(units, BackendState.CANCELLED) == units.size()) return BackendServer.status(2, "The order is already cancelled");
        if (Views.count(units, BackendState.UNUSED) == 0) return BackendServer.status(7, "The tickets are already redeemed");
        long limit = limitMinutes(cancelTimeLimit);
        if (limit >= 0 && ageMinutes(o) > limit) return BackendServer.status(3, "The cancel time limit of " + cancelTimeLimit + " has passed");
        return null;
    }

    private static JsonObject cancelled(Order o, List<Unit> done, double refund, String message) {
        JsonObject answer = BackendServer.ok(message);
        answer.addProperty("order_id", o.id);
        answer.addProperty("payment_type", o.paymentType);
        answer.addProperty("total_amount", refund);
        answer.addProperty("shift_id", J.num(o.shiftId));
        answer.addProperty("pos_point_id", J.num(o.posPointId));
        answer.add("cancelled_tickets", Views.cancelledTickets(done));
        answer.add("shift_report_array", Views.shiftReportArray(o, refund));
        return answer;
    }

    /** Cancels every unused ticket of an order and reports the refund. */
    static JsonObject cancelOrder(Req r) {
        Order o = st().order(r.s("order_id"));
        List<Unit> units = o == null ? new ArrayList<Unit>() : o.units();
        JsonObject refused = refusal(o, units, r.s("cancel_time_limit"));
        if (refused != null) return refused;
        List<Unit> done = new ArrayList<>();
        for (Unit u : units) if (u.state == BackendState.UNUSED) done.add(u);
        double refund = st().cancel(done);
        return cancelled(o, done, refund, "Order " + o.id + " cancelled");
    }

    /** Cancels a number of unused tickets per type of one booking. */
    static JsonObject partiallyCancel(Req r) {
        Line l = lineOf(r);
        if (l == null) return BackendServer.fail("Booking " + r.s("order_id") + " not found");
        JsonObject refused = refusal(l.order, l.units, r.s("cancel_time_limit"));
        if (refused != null) return refused;
        JsonArray wanted = r.a("cancel_tickets");
        if (wanted.size() == 0) return BackendServer.fail("No tickets chosen to cancel");
        List<Unit> done = new ArrayList<>();
        for (JsonElement e : wanted) {
            if (!e.isJsonObject()) continue;
            long tps = J.l(e.getAsJsonObject(), "tps_id"), q = J.l(e.getAsJsonObject(), "cancel_quantity");
            List<Unit> free = new ArrayList<>();
            for (Unit u : l.units) if (u.tpsId == tps && u.state == BackendState.UNUSED) free.add(u);
            if (free.size() < q) return BackendServer.fail("Only " + free.size() + " unused tickets of this type are left");
            done.addAll(free.subList(0, (int) q));
        }
        double refund = st().cancel(done);
        return cancelled(l.order, done, refund, done.size() + " tickets cancelled");
    }

    /** Cancels the unused tickets of one booking (booking overview). */
    static JsonObject cancelBooking(Req r) {
        Line l = lineOf(r);
        if (l == null) return BackendServer.fail("Booking " + r.s("order_id") + " not found");
        JsonObject refused = refusal(l.order, l.units, r.s("cancel_time_limit"));
        if (refused != null) return refused;
        List<Unit> done = new ArrayList<>();
        for (Unit u : l.units) if (u.state == BackendState.UNUSED) done.add(u);
        double refund = st().cancel(done);
        return cancelled(l.order, done, refund, done.size() + " tickets cancelled");
    }

    /** The order behind a scanned pass, with what of it can still be cancelled. */
    static JsonObject detailsOnCancel(Req r) {
        List<Unit> units = st().unitsOfPass(r.s("pass_no"));
        Order o = units.isEmpty() ? st().order(r.s("pass_no")) : units.get(0).line.order;
        if (o != null && units.isEmpty()) units = o.units();
        JsonObject refused = refusal(o, units, r.s("cancel_time_limit"));
        if (refused != null) return refused;
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("can_cancel_order", Views.count(o.units(), BackendState.USED) == 0 ? 1 : 0);
        answer.addProperty("cashier_id", J.num(o.cashierId));
        answer.addProperty("supplier_name", o.lines.get(0).museumName);
        JsonObject details = new JsonObject();
        details.addProperty("order_id", o.id);
        details.addProperty("booking_date_time", o.bookingDateTime);
        details.addProperty("booking_name", o.bookingName);
        details.addProperty("booking_email", o.bookingEmail);
        details.addProperty("payment_type", o.paymentType);
        details.addProperty("total_amount", o.total - o.refunded);
        details.addProperty("total_combi_discount_on_order", 0);
        details.addProperty("discount_code_amount", 0);
        details.addProperty("timezone", o.timezone);
        details.addProperty("payment_method", o.paymentType);
        details.addProperty("note", o.note);
        details.addProperty("client_reference", o.clientReference);
        JsonArray tickets = new JsonArray();
        for (Line l : o.lines) {
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", String.valueOf(l.ticketId));
            t.addProperty("title", l.title);
            t.addProperty("supplier_name", l.museumName);
            t.addProperty("booking_date_time", o.bookingDateTime);
            t.addProperty("can_cancelled", l.count(BackendState.UNUSED) > 0 ? 1 : 0);
            t.addProperty("order_status", o.status());
            t.addProperty("pass_type", 0);
            t.addProperty("selected_date", l.selectedDate);
            t.addProperty("from_time", l.fromTime);
            t.addProperty("to_time", l.toTime);
            t.addProperty("timeslot_type", l.slotType);
            t.addProperty("is_reservation", l.isReservation);
            t.addProperty("is_third_party", l.thirdPartyBookingId.isEmpty() ? 0 : 1);
            t.addProperty("is_combi_ticket", 0);
            t.addProperty("total_combi_discount_on_ticket", 0);
            t.addProperty("timezone", o.timezone);
            t.add("per_ticket_extra_option", new JsonArray());
            JsonArray types = new JsonArray();
            for (List<Unit> us : Views.byType(l.units).values()) {
                Unit u = us.get(0);
                JsonObject ty = new JsonObject();
                ty.addProperty("tps_id", u.tpsId);
                ty.addProperty("ticket_type", u.ticketType);
                ty.addProperty("ticket_type_label", u.label);
                ty.addProperty("age_group", u.ageGroup);
                ty.addProperty("unit_price", u.price);
                ty.addProperty("price", u.price);
                ty.addProperty("original_price", u.price);
                ty.addProperty("net_price", u.netPrice);
                ty.addProperty("quantity", us.size());
                ty.addProperty("cancelled_tickets", Views.count(us, BackendState.CANCELLED));
                ty.addProperty("used", Views.count(us, BackendState.USED));
                ty.add("clustering_ids", new JsonArray());
                ty.add("extra_options", new JsonArray());
                JsonObject passes = new JsonObject();
                passes.add("used_passes", J.strings(Views.passes(us, BackendState.USED)));
                passes.add("unused_passes", J.strings(Views.passes(us, BackendState.UNUSED)));
                ty.add("passNo", passes);
                types.add(ty);
            }
            t.add("ticket_type_details", types);
            tickets.add(t);
        }
        details.add("tickets", tickets);
        answer.add("order_details", details);
        return answer;
    }
}
