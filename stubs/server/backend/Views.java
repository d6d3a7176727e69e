/*
 * Stands in for the mPOS backend's reply shapes: builds, from the orders the stand-in keeps, the
 * JSON the app parses with Gson (booking and order list items, booking details, scanner results,
 * ticket listings, group check-in details, cancel details, host-app itineraries).
 */
package backend;

import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Views {
    private Views() {
    }

    /** Units of a line grouped by ticket type (tps id), in booking order. */
    static Map<Long, List<Unit>> byType(List<Unit> units) {
        Map<Long, List<Unit>> m = new LinkedHashMap<>();
        for (Unit u : units) {
            List<Unit> l = m.get(u.tpsId);
            if (l == null) m.put(u.tpsId, l = new ArrayList<>());
            l.add(u);
        }
        return m;
    }

    static List<String> passes(List<Unit> units, int state) {
        List<String> out = new ArrayList<>();
        for (Unit u : units) {
            String p = u.bleepPassNo.isEmpty() ? u.passNo : u.bleepPassNo;
            if ((state < 0 || u.state == state) && !out.contains(p)) out.add(p);
        }
        return out;
    }

    static int count(List<Unit> units, int state) {
        int n = 0;
        for (Unit u : units) if (u.state == state) n++;
        return n;
    }

    static String timeslot(Line l) {
        return l.fromTime.isEmpty() ? l.toTime : l.fromTime + " - " + l.toTime;
    }

    /** List status of bookings and orders: 2 confirmed, 3 partly refunded, 4 cancelled. */
    static int listStatus(List<Unit> units) {
        int cancelled = count(units, BackendState.CANCELLED);
        return cancelled == 0 ? 2 : cancelled == units.size() ? 4 : 3;
    }

    // ---- Firebase lists -------------------------------------------------------------------------

    /** BookingOverviewListDataModel: one booked ticket of an order. */
    static JsonObject bookingListItem(Line l) {
        Order o = l.order;
        JsonObject b = new JsonObject();
        b.addProperty("order_id", o.id);
        b.addProperty("booking_push_key", l.bookingPushKey);
        b.addProperty("ticket_id", l.ticketId);
        b.addProperty("ticket_title", l.title);
        b.addProperty("museum", l.museumName);
        b.addProperty("museum_id", l.museumId);
        b.addProperty("booking_date_time", o.bookingDateTime);
        b.addProperty("reservation_date", l.selectedDate);
        b.addProperty("from_time", l.fromTime);
        b.addProperty("to_time", l.toTime);
        b.addProperty("payment_method", o.paymentType);
        b.addProperty("quantity", l.units.size() - l.count(BackendState.CANCELLED));
        b.addProperty("amount", l.amount());
        b.addProperty("status", listStatus(l.units));
        b.addProperty("cancelled_tickets", l.count(BackendState.CANCELLED));
        b.addProperty("product_type", l.productType);
        b.addProperty("is_voucher", 0);
        b.addProperty("is_reservation", l.isReservation);
        b.addProperty("channel_type", BackendServer.J.num(o.channelType));
        b.addProperty("passes", String.join(",", passes(l.units, -1)));
        b.addProperty("booking_name", o.bookingName);
        b.addProperty("booking_email", o.bookingEmail);
        b.addProperty("reference", o.clientReference);
        b.addProperty("timezone", 1);
        b.addProperty("offline", false);
        return b;
    }

    /** OrderOverviewDataModel with tickets → types. */
    static JsonObject orderListItem(Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("booking_date_time", o.bookingDateTime);
        r.addProperty("booking_email", o.bookingEmail);
        r.addProperty("booking_name", o.bookingName);
        r.addProperty("note", o.note);
        r.addProperty("payment_method", o.paymentType);
        r.addProperty("status", listStatus(o.units()));
        JsonObject tickets = new JsonObject();
        for (Line l : o.lines) {
            JsonObject t = tickets.has(String.valueOf(l.ticketId)) ? tickets.getAsJsonObject(String.valueOf(l.ticketId)) : new JsonObject();
            t.addProperty("museum_id", l.museumId);
            t.addProperty("museum_name", l.museumName);
            t.addProperty("ticket_id", l.ticketId);
            t.addProperty("title", l.title);
            JsonObject types = t.has("types") ? t.getAsJsonObject("types") : new JsonObject();
            for (Map.Entry<Long, List<Unit>> e : byType(l.units).entrySet()) {
                Unit u = e.getValue().get(0);
                JsonObject ty = new JsonObject();
                ty.addProperty("age_group", u.ageGroup);
                ty.addProperty("quantity", e.getValue().size() - count(e.getValue(), BackendState.CANCELLED));
                ty.addProperty("tps_id", u.tpsId);
                ty.addProperty("type", u.label);
                types.add(String.valueOf(u.tpsId), ty);
            }
            t.add("types", types);
            tickets.add(String.valueOf(l.ticketId), t);
        }
        r.add("tickets", tickets);
        return r;
    }

    // ---- booking details (firebase/order_details) ----------------------------------------------

    static JsonObject passNumber(List<Unit> units) {
        JsonObject p = new JsonObject();
        p.add("used_passes", BackendServer.J.strings(passes(units, BackendState.USED)));
        p.add("unused_passes", BackendServer.J.strings(passes(units, BackendState.UNUSED)));
        p.add("refunded_passes", BackendServer.J.strings(passes(units, BackendState.CANCELLED)));
        return p;
    }

    /** BookingOverviewDetailModel of one booked ticket. */
    static JsonObject bookingDetail(Line l) {
        Order o = l.order;
        JsonObject r = BackendServer.ok(null);
        r.addProperty("is_voucher", 0);
        r.addProperty("hotel_name", o.distributorName);
        r.addProperty("hotel_id", o.distributorId);
        r.addProperty("cashier_id", BackendServer.J.num(o.cashierId));
        r.addProperty("cashier_name", o.cashierName);
        r.addProperty("supplier_name", l.museumName);
        r.addProperty("sold_by", o.cashierName);
        r.addProperty("channel_type", BackendServer.J.num(o.channelType));
        r.addProperty("allow_reprint", 1);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.id);
        d.addProperty("ticket_id", l.ticketId);
        d.addProperty("ticket_title", l.title);
        d.addProperty("supplier_id", l.museumId);
        d.addProperty("supplier_name", l.museumName);
        d.addProperty("selected_date", l.selectedDate);
        d.addProperty("from_time", l.fromTime);
        d.addProperty("to_time", l.toTime);
        d.addProperty("timeslot_type", l.slotType);
        d.addProperty("is_reservation", l.isReservation);
        d.addProperty("shared_capacity_id", l.sharedCapacityId);
        d.addProperty("own_capacity_id", l.ownCapacityId);
        d.addProperty("booking_name", o.bookingName);
        d.addProperty("booking_email", o.bookingEmail);
        d.addProperty("order_email", o.bookingEmail);
        d.addProperty("note", o.note);
        d.addProperty("client_reference", o.clientReference);
        d.addProperty("booking_date_time", o.bookingDateTime);
        d.addProperty("order_status", o.status());
        d.addProperty("is_cancelled", l.count(BackendState.CANCELLED) == l.units.size() ? 1 : 0);
        d.addProperty("can_cancelled", l.count(BackendState.UNUSED) > 0 ? 1 : 0);
        d.addProperty("payment_type", o.paymentType);
        d.addProperty("payment_method", o.paymentType);
        d.addProperty("total_amount", l.amount());
        d.addProperty("pos_point_id", BackendServer.J.num(o.posPointId));
        d.addProperty("shift_id", BackendServer.J.num(o.shiftId));
        d.addProperty("timezone", o.timezone);
        d.addProperty("channel_name", "");
        d.addProperty("is_third_party", l.thirdPartyBookingId.isEmpty() ? 0 : 1);
        d.addProperty("prepaid_ticket_id", l.units.isEmpty() ? "" : l.units.get(0).id);
        d.add("passNo", passNumber(l.units));
        JsonArray booked = new JsonArray();
        for (List<Unit> us : byType(l.units).values()) {
            Unit u = us.get(0);
            JsonObject t = new JsonObject();
            t.addProperty("ticket_type", u.ticketType);
            t.addProperty("ticket_type_label", u.label);
            t.addProperty("age_group", u.ageGroup);
            t.addProperty("tps_id", String.valueOf(u.tpsId));
            t.addProperty("quantity", us.size() - count(us, BackendState.CANCELLED));
            t.addProperty("used_count", count(us, BackendState.USED));
            t.addProperty("price", u.price);
            t.addProperty("unit_price", u.price);
            t.addProperty("original_price", u.price);
            t.addProperty("net_price", u.netPrice);
            t.addProperty("capacity", 1);
            t.addProperty("pax", 0);
            t.add("extra_options", new JsonArray());
            t.add("passNo", passNumber(us));
            JsonArray spots = new JsonArray();
            for (Unit s : us) if (s.seat != null) spots.add(s.seat);
            if (spots.size() > 0) t.add("spot_details", spots);
            booked.add(t);
        }
        d.add("booked_tickets", booked);
        d.add("per_ticket_extra_option", new JsonArray());
        r.add("order_details", d);
        return r;
    }

    // ---- scanner replies ------------------------------------------------------------------------

    /** TypesCount entries of units (count per type). */
    static JsonArray typesCount(List<Unit> units) {
        JsonArray a = new JsonArray();
        for (List<Unit> us : byType(units).values()) {
            Unit u = us.get(0);
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", u.line.ticketId);
            t.addProperty("tps_id", u.tpsId);
            t.addProperty("ticket_type", u.ticketType);
            t.addProperty("ticket_type_label", u.label);
            t.addProperty("age_group", u.ageGroup);
            t.addProperty("title", u.line.title);
            t.addProperty("price", u.price);
            t.addProperty("tax", u.tax);
            t.addProperty("count", us.size());
            t.addProperty("capacity", 1);
            a.add(t);
        }
        return a;
    }

    /**
     * ScannerModalWithoutTicketsListingModal for units just handled (redeemed, activated): the
     * data block describes the line and the units.
     */
    static JsonObject scannerResult(Line l, List<Unit> units, String message) {
        JsonObject r = BackendServer.ok(message);
        r.addProperty("is_ticket_listing", 0);
        r.addProperty("is_prioticket", 0);
        r.addProperty("is_prepaid", 0);
        r.addProperty("is_early_reservation_entry", 0);
        r.addProperty("is_editable", 0);
        r.addProperty("add_to_pass", 0);
        r.addProperty("booking_note", l.order.note);
        JsonObject d = new JsonObject();
        Unit first = units.isEmpty() ? (l.units.isEmpty() ? null : l.units.get(0)) : units.get(0);
        double total = 0;
        for (Unit u : units) total += u.price;
        d.addProperty("ticket_id", l.ticketId);
        d.addProperty("pass_no", first == null ? l.passNo : (first.bleepPassNo.isEmpty() ? first.passNo : first.bleepPassNo));
        d.addProperty("title", l.title);
        d.addProperty("hotel_name", l.order.distributorName);
        d.addProperty("supplier_name", l.museumName);
        d.addProperty("supplier_id", l.museumId);
        d.addProperty("visitor_group_no", l.order.id);
        d.addProperty("ticket_type", first == null ? 1 : first.ticketType);
        d.addProperty("ticket_type_label", first == null ? "" : first.label);
        d.addProperty("age_group", first == null ? "" : first.ageGroup);
        // one type, or 0 for several: the app sends it back (confirm_pass) and all types are meant
        d.addProperty("tps_id", first == null || byType(units).size() > 1 ? 0 : first.tpsId);
        d.addProperty("price", first == null ? 0 : first.price);
        d.addProperty("tax", first == null ? 0 : first.tax);
        d.addProperty("total_amount", total);
        d.addProperty("count", units.size());
        d.add("types_count", typesCount(units));
        d.addProperty("is_reservation", l.isReservation);
        d.addProperty("selected_date", l.selectedDate);
        d.addProperty("from_time", l.fromTime);
        d.addProperty("to_time", l.toTime);
        d.addProperty("slot_type", l.slotType);
        d.addProperty("shared_capacity_id", l.sharedCapacityId);
        d.addProperty("own_capacity_id", l.ownCapacityId);
        d.addProperty("is_redeem", first != null && first.state == BackendState.USED ? 1 : 0);
        d.addProperty("scanned_at", first == null ? "" : first.usedAt);
        d.addProperty("is_scan_countdown", 0);
        d.addProperty("countdown_interval", "");
        d.addProperty("is_late", 0);
        d.addProperty("is_voucher", 0);
        d.addProperty("is_prepaid", 0);
        d.addProperty("citysightseen_card", 0);
        d.addProperty("show_extend_button", l.upsellTicketIds.isEmpty() ? 0 : 1);
        d.addProperty("upsell_ticket_ids", l.upsellTicketIds);
        d.addProperty("upsell_left_time", "");
        d.addProperty("show_group_checkin_button", l.count(BackendState.UNUSED) > 0 ? 1 : 0);
        d.addProperty("show_scanner_receipt", 0);
        d.addProperty("pos_point_id", BackendServer.J.num(l.order.posPointId));
        d.addProperty("pos_point_name", l.order.posPointName);
        d.addProperty("cashier_name", l.order.cashierName);
        d.addProperty("email", l.order.bookingEmail);
        d.addProperty("payment_type", l.order.paymentType);
        d.addProperty("order_date", l.order.bookingDateTime);
        d.addProperty("channel_type", BackendServer.J.num(l.order.channelType));
        d.addProperty("guest_notification", "");
        d.add("unused_vouchers", new JsonArray());
        r.add("data", d);
        return r;
    }

    /** One PrioTicketDetail (a booked ticket of a listing) with its types. */
    static JsonObject prioTicketDetail(Line l) {
        JsonObject d = new JsonObject();
        d.addProperty("title", l.title);
        d.addProperty("visitor_group_no", l.order.id);
        d.addProperty("selected_date", l.selectedDate);
        d.addProperty("reservation_date", l.selectedDate);
        d.addProperty("from_time", l.fromTime);
        d.addProperty("to_time", l.toTime);
        d.addProperty("timeslot", timeslot(l));
        d.addProperty("slot_type", l.slotType);
        d.addProperty("own_capacity_id", l.ownCapacityId);
        d.addProperty("shared_capacity_id", l.sharedCapacityId);
        d.addProperty("ticket_id", l.ticketId);
        d.addProperty("main_ticket_id", l.ticketId);
        d.addProperty("is_scan_countdown", 0);
        d.addProperty("countdown_interval", "");
        d.addProperty("total_used", l.count(BackendState.USED));
        d.addProperty("total_count", l.units.size() - l.count(BackendState.CANCELLED));
        d.addProperty("is_reservation", l.isReservation);
        d.addProperty("is_voucher", 0);
        d.addProperty("add_to_pass", 0);
        d.addProperty("pass_no", l.passNo);
        d.addProperty("hotel_name", l.order.distributorName);
        d.addProperty("pos_point_name", l.order.posPointName);
        d.addProperty("cashier_name", l.order.cashierName);
        d.addProperty("order_date", l.order.bookingDateTime);
        d.addProperty("email", l.order.bookingEmail);
        d.addProperty("upsell_ticket_ids", l.upsellTicketIds);
        d.addProperty("show_extend_button", l.upsellTicketIds.isEmpty() ? 0 : 1);
        JsonArray types = new JsonArray(), used = new JsonArray(), unused = new JsonArray();
        for (List<Unit> us : byType(l.units).values()) {
            JsonObject t = typeDetail(us, -1);
            t.addProperty("count", us.size() - count(us, BackendState.CANCELLED));
            types.add(t);
            if (count(us, BackendState.USED) > 0) used.add(typeDetail(us, BackendState.USED));
            if (count(us, BackendState.UNUSED) > 0) unused.add(typeDetail(us, BackendState.UNUSED));
        }
        d.add("types", types);
        d.add("used_details", used);
        d.add("unused_details", unused);
        return d;
    }

    /** PrioTickeTypeDetails of the units of one type in a state (-1 = all not cancelled). */
    static JsonObject typeDetail(List<Unit> us, int state) {
        Unit u = us.get(0);
        JsonObject t = new JsonObject();
        t.addProperty("tps_id", u.tpsId);
        t.addProperty("ticket_type", u.ticketType);
        t.addProperty("ticket_type_label", u.label);
        t.addProperty("age_group", u.ageGroup);
        t.addProperty("price", u.price);
        t.addProperty("tax", u.tax);
        t.addProperty("used_count", count(us, BackendState.USED));
        t.addProperty("child_pass_no", "");
        JsonArray ids = new JsonArray();
        int n = 0;
        for (Unit x : us) {
            if (state < 0 ? x.state != BackendState.CANCELLED : x.state == state) {
                ids.add(x.id);
                n++;
            }
        }
        t.addProperty("count", n);
        t.add("prepaid_ticket_id", ids);
        return t;
    }

    /** PrioScannerTicketListModal over booked tickets. */
    static JsonObject ticketListing(List<Line> lines, boolean orderListing) {
        JsonObject r = BackendServer.ok(null);
        r.addProperty("is_ticket_listing", 1);
        r.addProperty("is_prepaid", 0);
        r.addProperty("is_order_listing", orderListing ? 1 : 0);
        r.addProperty("is_extended", 0);
        r.addProperty("show_group_checkin_listing", 0);
        r.addProperty("booking_note", lines.isEmpty() ? "" : lines.get(0).order.note);
        JsonArray data = new JsonArray();
        for (Line l : lines) data.add(prioTicketDetail(l));
        r.add("data", data);
        return r;
    }

    /** PrioGroupCheckInDetails of a booked ticket: its unused and its used admissions. */
    static JsonObject groupCheckIn(Line l) {
        JsonObject d = new JsonObject();
        d.addProperty("isResrvation", l.isReservation);
        d.addProperty("booked_from_time", l.fromTime);
        d.addProperty("booked_to_time", l.toTime);
        d.addProperty("timeslot", timeslot(l));
        d.addProperty("ticketId", l.ticketId);
        d.addProperty("isprepaid", 0);
        d.addProperty("is_pre_booked_ticket", 1);
        d.addProperty("used_tickets", l.count(BackendState.USED));
        d.addProperty("total_tickets", l.units.size() - l.count(BackendState.CANCELLED));
        d.addProperty("extra_options_exists", 0);
        d.addProperty("visitorGroupNo", l.order.id.matches("\\d{1,18}") ? Long.parseLong(l.order.id) : 0);
        JsonArray unused = new JsonArray(), used = new JsonArray();
        double total = 0;
        for (Unit u : l.units) {
            if (u.state == BackendState.CANCELLED) continue;
            JsonObject t = new JsonObject();
            t.addProperty("prepaid_ticket_id", u.id);
            t.addProperty("shortDesc", u.label);
            t.addProperty("ticket_type_label", u.label);
            t.addProperty("price", u.price);
            t.addProperty("total_price", u.price);
            t.addProperty("scanned_at", u.usedAt);
            t.addProperty("tickets_reserved", 1);
            t.addProperty("ticketType", u.ticketType);
            t.addProperty("from_time", l.fromTime);
            t.addProperty("to_time", l.toTime);
            t.addProperty("selected_date", l.selectedDate);
            t.addProperty("timeslot", timeslot(l));
            t.addProperty("ticketpriceschedule_id", u.tpsId);
            t.addProperty("timezone", l.order.timezone);
            (u.state == BackendState.USED ? used : unused).add(t);
            total += u.price;
        }
        d.add("ticket_details", unused);
        d.add("confirmed_ticket_details", used);
        JsonObject od = new JsonObject();
        od.addProperty("ticket_title", l.title);
        od.addProperty("hotelName", l.order.distributorName);
        od.addProperty("total_price", total);
        od.addProperty("total_reserved", unused.size() + used.size());
        d.add("order_details", od);
        return d;
    }

    /** CancelledTicketPasses per type of the units just cancelled. */
    static JsonArray cancelledTickets(List<Unit> cancelled) {
        JsonArray a = new JsonArray();
        for (List<Unit> us : byType(cancelled).values()) {
            Unit u = us.get(0);
            JsonObject t = new JsonObject();
            t.addProperty("tps_id", u.tpsId);
            t.addProperty("quantity", us.size());
            t.addProperty("ticket_type", u.ticketType);
            t.add("pass_no", BackendServer.J.strings(passes(us, -1)));
            t.addProperty("cashier_discount", 0);
            t.addProperty("price", u.price);
            a.add(t);
        }
        return a;
    }

    /** The shift-report entry a refund must be booked on (the shift the order was sold in). */
    static JsonArray shiftReportArray(Order o, double amount) {
        JsonObject s = new JsonObject();
        s.addProperty("user_role", 0);
        s.addProperty("cashier_id", BackendServer.J.num(o.cashierId));
        s.addProperty("firebase_user_id", o.uid);
        s.addProperty("shift_id", BackendServer.J.num(o.shiftId));
        s.addProperty("pos_point_id", BackendServer.J.num(o.posPointId));
        s.addProperty("booking_date", o.bookingDateTime);
        s.addProperty("amount", amount);
        s.add("payments", new JsonArray());
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    /** HostAppTicketsModel of a booked ticket. */
    static JsonObject hostAppTicket(Line l) {
        JsonObject t = new JsonObject();
        t.addProperty("ticket_title", l.title);
        t.addProperty("ticket_id", l.ticketId);
        t.addProperty("own_capacity_id", l.ownCapacityId);
        t.addProperty("shared_capacity_id", l.sharedCapacityId);
        t.addProperty("passes", String.join(",", passes(l.units, -1)));
        t.addProperty("product_type", l.productType);
        t.addProperty("reservation", l.isReservation);
        t.addProperty("channel_type", BackendServer.J.num(l.order.channelType));
        int unused = l.count(BackendState.UNUSED), used = l.count(BackendState.USED);
        boolean expired = l.isReservation == 1 && !l.selectedDate.isEmpty() && l.selectedDate.compareTo(BackendState.today()) < 0;
        int status = unused > 0 ? (expired ? 4 : 3) : used > 0 ? 1 : 2;
        t.addProperty("ticket_status", status);
        t.addProperty("activated", l.units.isEmpty() || l.units.get(0).bleepPassNo.isEmpty() ? 0 : 1);
        String firstUsed = "", lastUsed = "";
        for (Unit u : l.units) {
            if (u.usedAt.isEmpty()) continue;
            if (firstUsed.isEmpty() || u.usedAt.compareTo(firstUsed) < 0) firstUsed = u.usedAt;
            if (u.usedAt.compareTo(lastUsed) > 0) lastUsed = u.usedAt;
        }
        t.addProperty("first_used", firstUsed);
        t.addProperty("last_used", lastUsed);
        JsonObject b = new JsonObject();
        b.addProperty("visitor_group_no", l.order.id);
        b.addProperty("prepaid_ticket_id", l.units.isEmpty() ? "" : l.units.get(0).id);
        b.addProperty("slot_type", l.slotType);
        b.addProperty("reservation_date", l.selectedDate);
        b.addProperty("from_time", l.fromTime);
        b.addProperty("to_time", l.toTime);
        b.addProperty("primary_name", l.order.bookingName);
        b.addProperty("primary_email", l.order.bookingEmail);
        b.addProperty("booking_date_time", l.order.bookingDateTime);
        b.addProperty("sales_by_cashier_name", l.order.cashierName);
        JsonArray types = new JsonArray();
        for (List<Unit> us : byType(l.units).values()) {
            Unit u = us.get(0);
            JsonObject ty = new JsonObject();
            ty.addProperty("ticket_type_label", u.label);
            ty.addProperty("ticket_type", u.ticketType);
            ty.addProperty("tps_id", u.tpsId);
            ty.addProperty("unit_price", u.price);
            ty.addProperty("quantity", us.size() - count(us, BackendState.CANCELLED));
            types.add(ty);
        }
        b.add("ticket_types", types);
        t.add("booking_details", b);
        return t;
    }
}
