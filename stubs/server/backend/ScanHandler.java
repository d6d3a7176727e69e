/*
 * Stands in for the mPOS backend's scanner endpoints (PRIOTICKET_COM api/*, and
 * api/get_postpaid_listing on BASE_URL): scanning and redeeming passes and orders, ticket
 * listings, group check-in, pre-assigned vouchers, linking prepaid city cards, post-paid and upsell
 * tickets, and deactivating passes, over the passes the stand-in issued at checkout.
 */
package backend;

import backend.BackendServer.J;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendState.Guest;
import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ScanHandler {
    private ScanHandler() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("api/scan_pass", ScanHandler::scanPass);
        routes.put("api/confirm_pass", ScanHandler::confirmPass);
        routes.put("api/confirm_pass_preassigned", ScanHandler::confirmPreAssigned);
        routes.put("api/activate_prepaid_bleep_pass", ScanHandler::activateBleepPasses);
        routes.put("api/check_bleep_pass_valid", ScanHandler::checkBleepPass);
        routes.put("api/get_ticket_details_with_extra_options", ScanHandler::groupCheckInDetails);
        routes.put("api/redeem_group_tickets", ScanHandler::redeemGroup);
        routes.put("api/confirm_group_chekin", ScanHandler::redeemGroup);
        routes.put("api/get_postpaid_listing", ScanHandler::postPaidListing);
        routes.put("api/confirm_postpaid_tickets", ScanHandler::confirmPostPaid);
        routes.put("api/get_extended_tickets_listing", ScanHandler::upsellListing);
        routes.put("api/choose_upsell_types", ScanHandler::upsellListing);
        routes.put("api/extended_linked_ticket", ScanHandler::extendedLinkedTicket);
        routes.put("api/order_details", ScanHandler::orderListing);
        routes.put("api/deactivate_visitor_pass", ScanHandler::deactivate);
    }

    private static BackendState st() {
        return BackendServer.state();
    }

    private static List<Line> lines(List<Unit> units) {
        Set<Line> set = new LinkedHashSet<>();
        for (Unit u : units) if (u.line.count(BackendState.CANCELLED) < u.line.units.size()) set.add(u.line);
        return new ArrayList<>(set);
    }

    private static List<Unit> unused(List<Unit> units) {
        List<Unit> out = new ArrayList<>();
        for (Unit u : units) if (u.state == BackendState.UNUSED) out.add(u);
        return out;
    }

    // ---- the sold product --------------------------------------------------------------------

    /** Sold as a voucher (the order was paid with a voucher, is_voucher): exchanged at the gate. */
    private static boolean voucher(Line l) {
        return J.b(l.order.request, "is_voucher");
    }

    /** A city card product (ticket details allow_city_card): each admission is linked to a card at the gate. */
    private static boolean cityCard(Line l) {
        return J.b(st().venue.ticketDetails(l.ticketId), "allow_city_card");
    }

    private static boolean unlinked(List<Unit> units) {
        for (Unit u : units) if (u.bleepPassNo.isEmpty()) return true;
        return false;
    }

    /**
     * Adds the sold product's flags to a scanner answer: prepaid (paid when sold, i.e. not a
     * post-paid pass), voucher, city card, and the receipt the product prints on a scan
     * (ticket details show_scanner_receipt).
     */
    private static JsonObject product(JsonObject answer, Line l) {
        int prepaid = l.order.prioPass ? 0 : 1;
        answer.addProperty("is_prepaid", prepaid);
        JsonObject d = answer.getAsJsonObject("data");
        d.addProperty("is_prepaid", prepaid);
        d.addProperty("is_voucher", voucher(l) ? 1 : 0);
        d.addProperty("citysightseen_card", cityCard(l) ? 1 : 0);
        JsonObject details = st().venue.ticketDetails(l.ticketId);
        // a countdown product (ticket details is_scan_countdown, countdown_interval): valid for that long once scanned
        if (J.b(details, "is_scan_countdown")) {
            d.addProperty("is_scan_countdown", 1);
            d.addProperty("countdown_interval", J.s(details, "countdown_interval"));
        }
        if (J.b(details, "show_scanner_receipt")) {
            d.addProperty("show_scanner_receipt", 1);
            d.add("receipt_details", receipt(l));
        }
        return answer;
    }

    /** A ticket listing with the product flags of each listed ticket. */
    private static JsonObject listing(List<Line> lines, boolean orderListing) {
        JsonObject answer = Views.ticketListing(lines, orderListing);
        boolean prepaid = false;
        JsonArray data = answer.getAsJsonArray("data");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject d = data.get(i).getAsJsonObject();
            d.addProperty("is_voucher", voucher(lines.get(i)) ? 1 : 0);
            d.addProperty("citysightseen_card", cityCard(lines.get(i)) ? 1 : 0);
            prepaid |= !lines.get(i).order.prioPass;
        }
        answer.addProperty("is_prepaid", prepaid ? 1 : 0);
        return answer;
    }

    /** The order receipt (SupplierOrderReceiptDetailModel) of a booked ticket. */
    private static JsonObject receipt(Line l) {
        Order o = l.order;
        JsonObject r = new JsonObject();
        r.addProperty("order_id", o.id);
        r.addProperty("booking_date_time", o.bookingDateTime);
        r.addProperty("total_amount", l.amount());
        r.addProperty("payment_method", o.paymentType);
        r.addProperty("distributor_name", o.distributorName);
        r.addProperty("supplier_name", l.museumName);
        r.addProperty("sold_by", o.cashierName);
        JsonObject t = new JsonObject();
        t.addProperty("ticket_id", l.ticketId);
        t.addProperty("title", l.title);
        t.addProperty("selected_date", l.selectedDate);
        t.addProperty("is_reservation", l.isReservation);
        t.addProperty("from_time", l.fromTime);
        t.addProperty("to_time", l.toTime);
        t.addProperty("slot_type", l.slotType);
        JsonArray types = new JsonArray();
        for (List<Unit> us : Views.byType(l.units).values()) {
            Unit u = us.get(0);
            JsonObject ty = new JsonObject();
            ty.addProperty("tps_id", u.tpsId);
            ty.addProperty("quantity", us.size() - Views.count(us, BackendState.CANCELLED));
            ty.addProperty("type", u.ticketType);
            ty.addProperty("ticket_type_label", u.label);
            ty.addProperty("age_group", u.ageGroup);
            ty.add("passes", J.strings(Views.passes(us, -1)));
            ty.addProperty("price", u.price);
            ty.addProperty("tax", u.tax);
            ty.addProperty("net_price", u.netPrice);
            types.add(ty);
        }
        t.add("types", types);
        r.add("tickets", t);
        return r;
    }

    /** A reservation whose slot ended less than this long ago is late: the cashier may still let it in. */
    static final long LATE_WINDOW_MS = 24L * 60 * 60 * 1000;

    /** When the reserved slot starts (from_time, else the day's start) or ends (to_time, else the day's end); null without a date. */
    private static Date slotTime(Line l, boolean end) {
        if (l.isReservation != 1 || l.selectedDate.isEmpty()) return null;
        String time = end ? (l.toTime.isEmpty() ? "23:59" : l.toTime) : (l.fromTime.isEmpty() ? "00:00" : l.fromTime);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(l.selectedDate + " " + time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Why a reservation can't be entered any more: its slot ended before the late window (null when it can). */
    private static JsonObject expired(Line l) {
        Date end = slotTime(l, true);
        if (end != null && end.getTime() < System.currentTimeMillis() - LATE_WINDOW_MS) {
            return BackendServer.status(12, "The reservation of " + l.selectedDate + " " + Views.timeslot(l) + " has expired");
        }
        return null;
    }

    /** How long ago ("h:mm") a late reservation's slot ended; null when it is not late. */
    private static String late(Line l) {
        Date end = slotTime(l, true);
        long since = end == null ? -1 : System.currentTimeMillis() - end.getTime();
        return since > 0 && since <= LATE_WINDOW_MS ? duration(since) : null;
    }

    private static boolean early(Line l) {
        Date start = slotTime(l, false);
        return start != null && start.getTime() > System.currentTimeMillis();
    }

    /** How long ("h:mm") until an early reservation's slot starts. */
    private static String untilStart(Line l) {
        Date start = slotTime(l, false);
        return start == null ? "" : duration(start.getTime() - System.currentTimeMillis());
    }

    private static String duration(long ms) {
        long minutes = Math.max(0, ms) / 60000;
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** Moves a line to the slot the request names (is_edited), if that slot has room. */
    private static JsonObject move(Line l, Req r, int n) {
        if (!J.b(r.body, "is_edited") || r.s("selected_date").isEmpty()) return null;
        String date = r.s("selected_date"), from = r.s("from_time"), to = r.s("to_time");
        if (date.equals(l.selectedDate) && from.equals(l.fromTime) && to.equals(l.toTime)) return null;
        JsonObject slot = st().venue.timeslot(l.capacityId(), date, from, to);
        if (slot != null && VenueData.left(slot) < n) return BackendServer.fail("Only " + Math.max(0, VenueData.left(slot)) + " places left in " + from + " - " + to);
        st().venue.addBookings(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, -n);
        st().venue.addBookings(l.capacityId(), date, from, to, n);
        l.selectedDate = date;
        l.fromTime = from;
        l.toTime = to;
        if (!r.s("slot_type").isEmpty()) l.slotType = r.s("slot_type");
        st().venue.writeBooking(l);
        return null;
    }

    /**
     * A scanned pass or order number: an order or a pass on several tickets gives the ticket
     * listing; a pass on one ticket is redeemed (after checks), or, for pre-assigned vouchers and
     * early reservations, described without redeeming.
     */
    static JsonObject scanPass(Req r) {
        String pass = r.s("pass_no");
        if (st().deactivatedPasses.contains(pass)) return BackendServer.fail("Pass " + pass + " is deactivated");
        List<Unit> units = st().unitsOfPass(pass);
        boolean orderScan = false;
        if (units.isEmpty() && st().order(pass) != null) {
            units = st().order(pass).units();
            orderScan = true;
        }
        if (units.isEmpty()) return BackendServer.fail("Pass " + pass + " is not valid");
        if (r.l("ticket_id") != 0) {
            List<Unit> ofTicket = new ArrayList<>();
            for (Unit u : units) if (u.line.ticketId == r.l("ticket_id")) ofTicket.add(u);
            if (ofTicket.isEmpty()) return BackendServer.fail("Pass " + pass + " is not valid for this ticket");
            units = ofTicket;
        }
        if (Views.count(units, BackendState.CANCELLED) == units.size()) {
            return BackendServer.status(12, "Order " + units.get(0).line.order.id + " is cancelled");
        }
        List<Line> lines = lines(units);
        if (!orderScan && r.l("ticket_id") == 0 && units.get(0).line.order.prioPass) return prioPassListing(pass, units);
        if (orderScan || lines.size() > 1) {
            JsonObject listing = listing(lines, orderScan);
            for (JsonElement d : listing.getAsJsonArray("data")) if (!orderScan) d.getAsJsonObject().addProperty("pass_no", pass);
            return listing;
        }
        Line l = lines.get(0);
        List<Unit> open = unused(units);
        if (open.isEmpty()) {
            String at = "";
            for (Unit u : units) if (u.usedAt.compareTo(at) > 0) at = u.usedAt;
            return BackendServer.status(12, "Pass " + pass + " was already redeemed at " + at);
        }
        JsonObject refused = expired(l);
        if (refused != null && !J.b(r.body, "is_edited")) return refused;
        if (J.b(r.body, "preassigned_voucher_group")) {
            JsonObject answer = product(Views.scannerResult(l, open, null), l);
            answer.addProperty("is_editable", l.isReservation);
            return answer;
        }
        // a city card voucher: its admissions are linked to cards first (activate_prepaid_bleep_pass)
        if (cityCard(l) && unlinked(open) && !J.b(r.body, "allow_entry")) {
            return product(Views.scannerResult(l, open, "Link a city card to each ticket"), l);
        }
        // a reservation voucher sold without a date: a slot is chosen first (is_edited)
        if (voucher(l) && l.isReservation == 1 && l.selectedDate.isEmpty() && !J.b(r.body, "is_edited")) {
            JsonObject answer = product(Views.scannerResult(l, open, "Choose a time slot"), l);
            answer.addProperty("is_editable", 1);
            return answer;
        }
        if (early(l) && !J.b(r.body, "allow_entry") && !J.b(r.body, "is_edited")) {
            JsonObject answer = product(Views.scannerResult(l, open, "The reservation is for " + l.selectedDate + " " + Views.timeslot(l)), l);
            answer.addProperty("is_early_reservation_entry", 1);
            answer.addProperty("is_editable", 1);
            answer.getAsJsonObject("data").addProperty("early_checkin_time", untilStart(l));
            return answer;
        }
        // a late reservation is described first; the cashier lets it in (allow_entry) or moves it (is_edited)
        String late = J.b(r.body, "is_edited") ? null : late(l);
        if (late != null && !J.b(r.body, "allow_entry")) {
            JsonObject answer = product(Views.scannerResult(l, open, "The reservation of " + l.selectedDate + " " + Views.timeslot(l) + " ended " + late + " ago"), l);
            answer.addProperty("is_early_reservation_entry", 2);
            answer.addProperty("is_editable", 1);
            answer.getAsJsonObject("data").addProperty("late_checkin_time", late);
            return answer;
        }
        // a booking the product checks in as a group (1) or one by one (2): its admissions are listed
        long groupListing = J.l(st().venue.ticketDetails(l.ticketId), "show_group_checkin_listing");
        if ((groupListing == 1 || groupListing == 2) && open.size() > 1 && !J.b(r.body, "allow_entry")) {
            JsonObject listing = listing(lines, false);
            listing.addProperty("show_group_checkin_listing", groupListing);
            listing.getAsJsonArray("data").get(0).getAsJsonObject().addProperty("pass_no", pass);
            return listing;
        }
        JsonObject moved = move(l, r, open.size());
        if (moved != null) return moved;
        List<Unit> done = st().redeem(open, r);
        JsonObject answer = product(Views.scannerResult(l, done, done.size() + " tickets redeemed"), l);
        if (late != null) {
            answer.addProperty("is_early_reservation_entry", 2);
            answer.getAsJsonObject("data").addProperty("late_checkin_time", late);
        }
        return answer;
    }

    /** A PrioPass (sold as a pass, is_prioticket): the pass, its order and its tickets per type. */
    private static JsonObject prioPassListing(String pass, List<Unit> units) {
        Order o = units.get(0).line.order;
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("is_prioticket", 1);
        answer.addProperty("hotel_name", o.distributorName);
        answer.addProperty("age", units.get(0).ageGroup);
        answer.addProperty("pass_no", pass);
        answer.addProperty("visitor_group_no", o.id);
        answer.addProperty("payment_method", o.paymentType);
        answer.addProperty("pre_booked_count", Views.count(units, BackendState.UNUSED));
        answer.addProperty("is_prepaid", 0);
        answer.addProperty("add_to_pass", 1);
        answer.addProperty("show_group_checkin_listing", 0);
        JsonArray data = new JsonArray();
        for (Line l : lines(units)) {
            List<Unit> mine = new ArrayList<>();
            for (Unit u : units) if (u.line == l) mine.add(u);
            for (List<Unit> us : Views.byType(mine).values()) {
                Unit u = us.get(0);
                List<String> open = new ArrayList<>();
                for (Unit x : us) if (x.state == BackendState.UNUSED) open.add(x.id);
                JsonObject t = new JsonObject();
                t.addProperty("ticket_id", l.ticketId);
                t.addProperty("tps_id", u.tpsId);
                t.addProperty("ticket_title", l.title);
                t.addProperty("ticket_type", u.ticketType);
                t.addProperty("ticket_type_label", u.label);
                t.addProperty("age_group", u.ageGroup);
                t.addProperty("booked_count", open.size());
                t.addProperty("arrival_status", early(l) ? 1 : expired(l) != null ? 2 : 0);
                t.addProperty("reservation_status", open.isEmpty() ? "redeemed" : "booked");
                t.addProperty("is_reservation", l.isReservation);
                t.addProperty("own_capacity_id", l.ownCapacityId);
                t.addProperty("shared_capacity_id", l.sharedCapacityId);
                JsonObject slot = l.isReservation == 1 ? st().venue.timeslot(l.capacityId(), l.selectedDate, l.fromTime, l.toTime) : null;
                t.addProperty("capacity_left", slot == null ? 0 : Math.max(0, VenueData.left(slot)));
                t.addProperty("capacity", 1);
                t.addProperty("pax", 0);
                t.addProperty("prepaid_ticket_ids", String.join(",", open));
                t.addProperty("price", u.price);
                t.addProperty("price_after_discount", u.price);
                t.addProperty("save_amount", 0);
                t.addProperty("from_time", l.fromTime);
                t.addProperty("to_time", l.toTime);
                t.addProperty("timeslot", Views.timeslot(l));
                data.add(t);
            }
        }
        answer.add("data", data);
        return answer;
    }

    /** Redeems a pass's tickets of one ticket (and type), after the listing or a voucher check. */
    static JsonObject confirmPass(Req r) {
        // the offline sync (SyncOfflineRedeemPasses) posts its stored pass under pas_no
        String pass = r.s("pass_no").isEmpty() ? r.s("pas_no") : r.s("pass_no");
        if (st().deactivatedPasses.contains(pass)) return BackendServer.fail("Pass " + pass + " is deactivated");
        List<Unit> units = st().unitsOfPass(r.s("child_pass_no"));
        if (units.isEmpty()) units = st().unitsOfPass(pass);
        if (units.isEmpty() && st().order(pass) != null) units = st().order(pass).units();
        List<Unit> chosen = new ArrayList<>();
        for (Unit u : units) {
            if (r.l("ticket_id") != 0 && u.line.ticketId != r.l("ticket_id")) continue;
            if (r.l("tps_id") != 0 && u.tpsId != r.l("tps_id")) continue;
            chosen.add(u);
        }
        if (chosen.isEmpty()) return BackendServer.fail("Pass " + pass + " is not valid");
        List<Unit> open = unused(chosen);
        if (open.isEmpty()) return BackendServer.fail("These tickets are already redeemed or cancelled");
        Line l = open.get(0).line;
        JsonObject refused = expired(l);
        if (refused != null && !J.b(r.body, "is_edited") && !J.b(r.body, "allow_reservation_entry")) return refused;
        JsonObject moved = move(l, r, open.size());
        if (moved != null) return moved;
        List<Unit> linked = linkBleepPasses(r.a("bleep_pass_no"), open);
        if (linked == null) return BackendServer.fail("A linked pass is already in use");
        List<Unit> done = st().redeem(open, r);
        return product(Views.scannerResult(l, done, done.size() + " tickets redeemed"), l);
    }

    /**
     * Links city-card (bleep) passes to unused tickets: {ticket_type, pass_no} entries go to a
     * ticket of that type, plain numbers to the next ticket. Null when a pass is taken.
     */
    private static List<Unit> linkBleepPasses(JsonArray bleeps, List<Unit> candidates) {
        List<Unit> linked = new ArrayList<>();
        for (JsonElement e : bleeps) {
            String number = e.isJsonObject() ? J.s(e.getAsJsonObject(), "pass_no") : J.str(e);
            long type = e.isJsonObject() ? J.l(e.getAsJsonObject(), "ticket_type") : 0;
            if (number.isEmpty()) continue;
            if (!st().unitsOfPass(number).isEmpty() || st().deactivatedPasses.contains(number)) return null;
            for (Unit u : candidates) {
                if (u.bleepPassNo.isEmpty() && !linked.contains(u) && (type == 0 || u.ticketType == type)) {
                    u.bleepPassNo = number;
                    linked.add(u);
                    break;
                }
            }
        }
        return linked;
    }

    /** Links the city cards scanned for a prepaid voucher to its tickets. */
    static JsonObject activateBleepPasses(Req r) {
        List<Unit> open = unused(st().unitsOfPass(r.s("pass_no")));
        if (open.isEmpty()) return BackendServer.fail("Pass " + r.s("pass_no") + " is not valid");
        JsonArray bleeps = r.a("bleep_pass_no");
        if (bleeps.size() == 0) return BackendServer.fail("No passes to activate");
        List<Unit> linked = linkBleepPasses(bleeps, open);
        if (linked == null) return BackendServer.fail("A pass is already in use");
        if (linked.size() < bleeps.size()) return BackendServer.fail("More passes than tickets of these types");
        return product(Views.scannerResult(open.get(0).line, linked, linked.size() + " passes activated"), open.get(0).line);
    }

    /** A city card about to be linked: free, and the guest it belongs to in the host app, if any. */
    static JsonObject checkBleepPass(Req r) {
        String pass = r.s("pass_no");
        if (pass.isEmpty()) return BackendServer.fail("No pass given");
        if (st().deactivatedPasses.contains(pass)) return BackendServer.fail("Pass " + pass + " is deactivated");
        if (!st().unitsOfPass(pass).isEmpty()) return BackendServer.fail("Pass " + pass + " is already in use");
        JsonObject answer = BackendServer.ok("Pass " + pass + " is free");
        for (Guest g : st().guests.values()) {
            if (pass.equals(g.pass())) {
                answer.add("guest_details", g.details);
                answer.add("related_orders", J.strings(g.relatedOrders));
            }
        }
        return answer;
    }

    private static Line lineOfScan(Req r) {
        List<Unit> units = st().unitsOfPass(r.s("pass_no"));
        Order o = st().order(r.s("visitor_group_no"));
        if (units.isEmpty() && o != null) units = o.units();
        for (Unit u : units) if (r.l("ticket_id") == 0 || u.line.ticketId == r.l("ticket_id")) return u.line;
        return null;
    }

    static JsonObject groupCheckInDetails(Req r) {
        Line l = lineOfScan(r);
        if (l == null) return BackendServer.fail("Booking not found");
        JsonObject answer = BackendServer.ok(null);
        answer.add("data", Views.groupCheckIn(l));
        return answer;
    }

    /** Redeems chosen admissions (prepaid ticket ids) of a booking, the whole group or one by one. */
    static JsonObject redeemGroup(Req r) {
        List<Unit> chosen = new ArrayList<>();
        for (JsonElement e : r.a("prepaid_ticket_ids")) {
            Unit u = st().unit(J.str(e));
            if (u == null || (!r.s("visitor_group_no").isEmpty() && !u.line.order.id.equals(r.s("visitor_group_no")))) {
                return BackendServer.fail("Ticket " + J.str(e) + " is not part of this booking");
            }
            chosen.add(u);
        }
        if (chosen.isEmpty()) return BackendServer.fail("No tickets chosen");
        List<Unit> open = unused(chosen);
        if (open.isEmpty()) return BackendServer.fail("These tickets are already redeemed or cancelled");
        Line l = open.get(0).line;
        JsonObject refused = expired(l);
        if (refused != null && !J.b(r.body, "is_edited")) return refused;
        JsonObject moved = move(l, r, open.size());
        if (moved != null) return moved;
        List<Unit> done = st().redeem(open, r);
        return product(Views.scannerResult(l, done, done.size() + " tickets redeemed"), l);
    }

    /** Pre-assigned vouchers confirmed together (pre_assigned_passes_detail): each is let in on the slot chosen for it. */
    static JsonObject confirmPreAssigned(Req r) {
        JsonObject answer = null;
        for (JsonElement e : r.a("pre_assigned_passes_detail")) {
            if (!e.isJsonObject()) continue;
            JsonObject voucher = e.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> k : r.body.entrySet()) if (!voucher.has(k.getKey())) voucher.add(k.getKey(), k.getValue());
            voucher.addProperty("is_edited", 1);
            answer = confirmPass(new Req(r.path, voucher, r.headers));
            if (J.l(answer, "status") != 1) return answer;
        }
        return answer == null ? BackendServer.fail("No vouchers given") : answer;
    }

    /** The tickets of a pass's order (post-paid pass listing). */
    static JsonObject postPaidListing(Req r) {
        Order o = st().order(r.s("visitor_group_no"));
        if (o == null) {
            Unit u = st().unit(J.str(r.a("prepaid_ticket_ids").size() > 0 ? r.a("prepaid_ticket_ids").get(0) : null));
            if (u != null) o = u.line.order;
        }
        if (o == null) return BackendServer.fail("Order " + r.s("visitor_group_no") + " not found");
        List<Line> ls = new ArrayList<>();
        for (Line l : o.lines) if (r.l("ticket_id") == 0 || l.ticketId == r.l("ticket_id")) ls.add(l);
        return listing(ls, false);
    }

    /**
     * Confirms post-paid tickets on a pass: listed admissions (prepaid ticket ids) are let in, and
     * ticket types with counts are added to the pass's order and let in.
     */
    static JsonObject confirmPostPaid(Req r) {
        Order o = st().order(r.s("visitor_group_no"));
        List<Unit> chosen = new ArrayList<>();
        for (JsonElement e : r.a("prepaid_ticket_ids")) {
            Unit u = st().unit(J.str(e));
            if (u == null || (o != null && u.line.order != o)) return BackendServer.fail("Ticket " + J.str(e) + " is not part of this booking");
            chosen.add(u);
            o = u.line.order;
        }
        if (o == null) return BackendServer.fail("Order " + r.s("visitor_group_no") + " not found");
        JsonArray types = r.a("ticket_types");
        // action 1 lets the booked tickets (prepaid ticket ids) in; otherwise the types are booked anew and let in
        if (types.size() > 0 && r.l("action") != 1) {
            Line base = o.lines.get(0);
            Line l = new Line(o, st().nextId());
            l.ticketId = r.l("ticket_id");
            JsonObject details = st().venue.ticketDetails(l.ticketId);
            l.title = J.s(details, "title").isEmpty() ? r.s("title") : J.s(details, "title");
            l.museumId = J.l(details, "museum_id");
            l.museumName = J.s(details, "venue_name");
            l.sharedCapacityId = J.l(details, "shared_capacity_id");
            l.ownCapacityId = J.l(details, "own_capacity_id");
            l.selectedDate = r.s("selected_date");
            l.fromTime = r.s("from_time");
            l.toTime = r.s("to_time");
            l.slotType = r.s("timeslot");
            l.isReservation = l.selectedDate.isEmpty() ? 0 : 1;
            l.passNo = base.passNo;
            for (JsonElement e : types) {
                if (!e.isJsonObject()) continue;
                JsonObject t = e.getAsJsonObject();
                for (long i = 0; i < J.l(t, "count"); i++) {
                    Unit u = new Unit(st().nextId(), l);
                    u.tpsId = J.l(t, "tps_id");
                    u.ticketType = J.l(t, "ticket_type");
                    u.label = J.s(t, "ticket_type_label").isEmpty() ? J.s(t, "ticket_type") : J.s(t, "ticket_type_label");
                    u.ageGroup = J.s(t, "age_group");
                    u.price = J.d(t, "price");
                    u.passNo = base.passNo;
                    l.units.add(u);
                }
            }
            if (l.units.isEmpty()) return BackendServer.fail("No tickets chosen");
            if (l.isReservation == 1) {
                JsonObject slot = st().venue.timeslot(l.capacityId(), l.selectedDate, l.fromTime, l.toTime);
                if (slot != null && VenueData.left(slot) < l.units.size()) return BackendServer.fail("Only " + Math.max(0, VenueData.left(slot)) + " places left");
                st().venue.addBookings(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, l.units.size());
            }
            o.lines.add(l);
            for (Unit u : l.units) o.total += u.price;
            chosen.clear();
            chosen.addAll(l.units);
            st().venue.writeBooking(l);
            st().venue.writeOrder(o);
        }
        if (chosen.isEmpty()) return BackendServer.fail("No tickets chosen");
        List<Unit> done = st().redeem(unused(chosen), r);
        if (done.isEmpty()) return BackendServer.fail("These tickets are already redeemed or cancelled");
        return BackendServer.ok(done.size() + " tickets confirmed");
    }

    /** The upsell tickets a scanned ticket offers (or the types of one of them), from the ticket details. */
    static JsonObject upsellListing(Req r) {
        String ids = r.s("upsell_ticket_ids");
        if (r.path.endsWith("choose_upsell_types") && r.l("ticket_id") != 0) ids = String.valueOf(r.l("ticket_id"));
        Line main = mainLine(r);
        if (ids.isEmpty() && main != null) ids = main.upsellTicketIds;
        JsonArray data = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject d = st().venue.ticketDetails(J.num(id.trim()));
            if (d.entrySet().isEmpty()) continue;
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", J.num(id.trim()));
            t.addProperty("title", J.s(d, "title"));
            t.addProperty("visitor_group_no", main == null ? r.s("visitor_group_no") : main.order.id);
            t.addProperty("pass_no", r.s("pass_no"));
            t.addProperty("main_ticket_id", main == null ? r.l("main_ticket_id") : main.ticketId);
            t.addProperty("is_reservation", J.l(d, "is_reservation"));
            t.addProperty("own_capacity_id", J.l(d, "own_capacity_id"));
            t.addProperty("shared_capacity_id", J.l(d, "shared_capacity_id"));
            t.addProperty("upsell_left_time", r.s("upsell_left_time"));
            JsonArray offered = new JsonArray();
            for (JsonElement e : J.a(d, "ticket_type_details")) {
                if (!e.isJsonObject()) continue;
                JsonObject x = e.getAsJsonObject();
                JsonObject ty = new JsonObject();
                ty.addProperty("tps_id", J.l(x, "tps_id") != 0 ? J.l(x, "tps_id") : J.l(x, "ticket_price_schedule_id"));
                ty.addProperty("ticket_type", J.l(x, "ticket_type") != 0 ? J.l(x, "ticket_type") : J.l(x, "type"));
                ty.addProperty("ticket_type_label", J.s(x, "ticket_type_label"));
                ty.addProperty("age_group", J.s(x, "age_range"));
                ty.addProperty("price", J.d(x, "price"));
                ty.addProperty("tax", J.d(d, "tax"));
                ty.addProperty("count", 0);
                offered.add(ty);
            }
            // city cards linked to the scanned ticket: each card is extended with the type of its admission
            JsonArray types = new JsonArray();
            for (Unit u : main == null ? new ArrayList<Unit>() : main.units) {
                if (u.bleepPassNo.isEmpty() || u.state == BackendState.CANCELLED || offered.size() == 0) continue;
                JsonObject ty = offered.get(0).getAsJsonObject().deepCopy();
                for (JsonElement e : offered) if (J.l(e.getAsJsonObject(), "ticket_type") == u.ticketType) ty = e.getAsJsonObject().deepCopy();
                ty.addProperty("main_tps_id", u.tpsId);
                ty.addProperty("bleep_pass_no", u.bleepPassNo);
                ty.addProperty("count", 1);
                types.add(ty);
            }
            t.add("types", types.size() > 0 ? types : offered);
            t.add("used_details", new JsonArray());
            t.add("unused_details", new JsonArray());
            data.add(t);
        }
        if (data.size() == 0) return BackendServer.fail("No upsell tickets for this ticket");
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("is_ticket_listing", 1);
        answer.addProperty("is_extended", 1);
        JsonObject mainDetails = new JsonObject();
        mainDetails.addProperty("main_ticket_id", main == null ? r.l("main_ticket_id") : main.ticketId);
        mainDetails.addProperty("main_tps_id", r.l("main_tps_id"));
        mainDetails.addProperty("pass_no", r.s("pass_no"));
        mainDetails.addProperty("upsell_ticket_ids", ids);
        mainDetails.addProperty("upsell_left_time", r.s("upsell_left_time"));
        mainDetails.addProperty("ticket_type", r.i("ticket_type"));
        answer.add("cluster_main_ticket_details", mainDetails);
        answer.add("data", data);
        return answer;
    }

    /** The scanned ticket an upsell extends: of the pass (or order), the main ticket's line, else the first. */
    private static Line mainLine(Req r) {
        List<Unit> units = st().unitsOfPass(r.s("pass_no"));
        Order o = st().order(r.s("visitor_group_no"));
        if (units.isEmpty() && o != null) units = o.units();
        for (Unit u : units) if (r.l("main_ticket_id") == 0 || u.line.ticketId == r.l("main_ticket_id")) return u.line;
        return null;
    }

    /**
     * Sells an upsell ticket onto a scanned pass (or, without one, onto the main ticket of the
     * order) and lets it in; a type naming a city card (bleep_pass_no) is linked to that card.
     */
    static JsonObject extendedLinkedTicket(Req r) {
        Line main = mainLine(r);
        if (main == null) return BackendServer.fail("Pass " + r.s("pass_no") + " is not valid");
        String pass = r.s("pass_no").isEmpty() ? main.passNo : r.s("pass_no");
        Order o = main.order;
        Line l = new Line(o, st().nextId());
        l.ticketId = r.l("ticket_id");
        JsonObject details = st().venue.ticketDetails(l.ticketId);
        l.title = r.s("title").isEmpty() ? J.s(details, "title") : r.s("title");
        l.museumId = J.l(details, "museum_id");
        l.museumName = J.s(details, "venue_name");
        l.passNo = pass;
        JsonArray types = r.a("ticket_types");
        if (types.size() == 0) {
            JsonObject one = new JsonObject();
            one.addProperty("tps_id", r.l("tps_id"));
            one.addProperty("ticket_type", r.l("ticket_type"));
            one.addProperty("price", r.d("price"));
            one.addProperty("tax", r.d("tax"));
            one.addProperty("count", 1);
            types.add(one);
        }
        for (JsonElement e : types) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            for (long i = 0; i < Math.max(1, J.l(t, "count")); i++) {
                Unit u = new Unit(st().nextId(), l);
                u.tpsId = J.l(t, "tps_id");
                u.ticketType = J.l(t, "ticket_type");
                u.label = J.s(t, "ticket_type_label");
                u.ageGroup = J.s(t, "age_group");
                u.price = J.d(t, "price");
                u.tax = J.d(t, "tax");
                u.passNo = pass;
                u.bleepPassNo = J.s(t, "bleep_pass_no");
                l.units.add(u);
            }
        }
        o.lines.add(l);
        for (Unit u : l.units) o.total += u.price;
        List<Unit> done = st().redeem(l.units, r);
        st().venue.writeBooking(l);
        st().venue.writeOrder(o);
        return product(Views.scannerResult(l, done, l.title + " added to pass " + pass), l);
    }

    static JsonObject orderListing(Req r) {
        Order o = st().order(r.s("visitor_group_no"));
        if (o == null && !st().unitsOfPass(r.s("pass_no")).isEmpty()) o = st().unitsOfPass(r.s("pass_no")).get(0).line.order;
        if (o == null) return BackendServer.fail("Order not found");
        return listing(lines(o.units()), true);
    }

    static JsonObject deactivate(Req r) {
        String pass = r.s("pass_no");
        boolean known = !st().unitsOfPass(pass).isEmpty();
        for (Guest g : st().guests.values()) known |= pass.equals(g.pass());
        if (pass.isEmpty() || !known) return BackendServer.fail("Pass " + pass + " is not valid");
        if (!st().deactivatedPasses.add(pass)) return BackendServer.fail("Pass " + pass + " is already deactivated");
        return BackendServer.ok("Pass " + pass + " deactivated");
    }
}
