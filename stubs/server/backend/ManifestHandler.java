/*
 * Stands in for the mPOS backend's guest-manifest and host-app endpoints (BASE_URL):
 * guest_manifest/get_timeslots, guest_manifest/get_timeslot_bookings,
 * guest_manifest/update_timeslots (slot capacity in the Firebase database), and host_app/search,
 * host_app/activate, host_app/guest_details, host_app/update_guest_details, host_app/remove_pass
 * over the guests and orders the stand-in keeps.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ManifestHandler {
    private ManifestHandler() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("guest_manifest/get_timeslots", ManifestHandler::timeslots);
        routes.put("guest_manifest/get_timeslot_bookings", ManifestHandler::slotBookings);
        routes.put("guest_manifest/update_timeslots", ManifestHandler::updateTimeslot);
        routes.put("host_app/search", ManifestHandler::search);
        routes.put("host_app/activate", ManifestHandler::activate);
        routes.put("host_app/guest_details", ManifestHandler::guestDetails);
        routes.put("host_app/update_guest_details", ManifestHandler::updateGuestDetails);
        routes.put("host_app/remove_pass", ManifestHandler::removePass);
    }

    private static BackendState st() {
        return BackendServer.state();
    }

    // ---- guest manifest ------------------------------------------------------------------------

    /** The slots of a capacity for each date of a range (at most 92 days) that has any. */
    static JsonObject timeslots(Req r) {
        long cap = r.l("shared_capacity_id");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonArray data = new JsonArray();
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(f.parse(r.s("from_date")));
            String to = r.s("to_date").isEmpty() ? r.s("from_date") : r.s("to_date");
            for (int i = 0; i < 92 && f.format(day.getTime()).compareTo(to) <= 0; i++, day.add(Calendar.DATE, 1)) {
                String date = f.format(day.getTime());
                JsonObject slots = st().venue.dateSlots(cap, date);
                if (slots == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("date", date);
                d.addProperty("active", !slots.has("active") || J.b(slots, "active"));
                JsonArray list = new JsonArray();
                for (JsonObject s : st().venue.timeslots(cap, date)) list.add(s.deepCopy());
                d.add("timeslots", list);
                data.add(d);
            }
        } catch (java.text.ParseException e) {
            return BackendServer.fail("Invalid date " + r.s("from_date"));
        }
        if (data.size() == 0) return BackendServer.fail("No time slots between " + r.s("from_date") + " and " + r.s("to_date"));
        JsonObject answer = BackendServer.ok(null);
        answer.add("data", data);
        return answer;
    }

    /** The bookings in one slot of a capacity, per ticket (GMBookingDetailsResponseModel). */
    static JsonObject slotBookings(Req r) {
        long cap = J.num(r.s("shared_capacity_id"));
        String date = r.s("selected_date"), from = r.s("from_time"), to = r.s("to_time");
        Map<Long, List<Line>> perTicket = new LinkedHashMap<>();
        int notes = 0, total = 0;
        for (Order o : st().orders.values()) {
            for (Line l : o.lines) {
                if (!(l.sharedCapacityId == cap || l.ownCapacityId == cap || l.capacityId() == cap)) continue;
                if (!date.equals(l.selectedDate) || (!from.isEmpty() && !from.equals(l.fromTime)) || (!to.isEmpty() && !to.equals(l.toTime))) continue;
                if (l.count(BackendState.CANCELLED) == l.units.size()) continue;
                List<Line> ls = perTicket.get(l.ticketId);
                if (ls == null) perTicket.put(l.ticketId, ls = new ArrayList<>());
                ls.add(l);
                if (!o.note.isEmpty()) notes++;
            }
        }
        JsonArray data = new JsonArray();
        for (List<Line> ls : perTicket.values()) {
            Line first = ls.get(0);
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", first.ticketId);
            t.addProperty("ticket_title", first.title);
            t.addProperty("shared_capacity_id", first.sharedCapacityId);
            t.addProperty("own_capacity_id", first.ownCapacityId);
            t.addProperty("museum_id", first.museumId);
            JsonArray bookings = new JsonArray();
            Map<Long, JsonObject> types = new LinkedHashMap<>();
            int count = 0;
            for (Line l : ls) {
                int n = l.units.size() - l.count(BackendState.CANCELLED);
                count += n;
                Order o = l.order;
                JsonObject b = new JsonObject();
                b.addProperty("booking_count", n);
                b.addProperty("guest", n);
                b.addProperty("channel_type", J.num(o.channelType));
                b.addProperty("visitor_group_no", o.id);
                b.addProperty("note", o.note);
                b.addProperty("booking_name", o.bookingName);
                b.addProperty("guest_name", o.bookingName);
                b.addProperty("email", o.bookingEmail);
                b.addProperty("status", o.status());
                b.addProperty("booking_id", l.bookingId);
                b.addProperty("reference", o.clientReference);
                b.addProperty("distributor_name", o.distributorName);
                b.addProperty("hotel_id", o.distributorId);
                b.addProperty("pass_no", String.join(",", Views.passes(l.units, -1)));
                b.addProperty("product_type", String.valueOf(l.productType));
                b.addProperty("selected_date", l.selectedDate);
                b.addProperty("from_time", l.fromTime);
                b.addProperty("to_time", l.toTime);
                b.addProperty("booking_date_time", o.bookingDateTime);
                b.addProperty("can_redeem", l.count(BackendState.UNUSED) > 0 ? "1" : "0");
                bookings.add(b);
                for (List<Unit> us : Views.byType(l.units).values()) {
                    Unit u = us.get(0);
                    JsonObject ty = types.get(u.tpsId);
                    if (ty == null) {
                        ty = new JsonObject();
                        ty.addProperty("tps_id", u.tpsId);
                        ty.addProperty("ticket_type", u.ticketType);
                        ty.addProperty("ticket_type_label", u.label);
                        ty.addProperty("count", 0);
                        types.put(u.tpsId, ty);
                    }
                    ty.addProperty("count", J.l(ty, "count") + us.size() - Views.count(us, BackendState.CANCELLED));
                }
            }
            t.add("booking_list", bookings);
            t.addProperty("total_count", count);
            JsonArray ts = new JsonArray();
            for (JsonObject ty : types.values()) ts.add(ty);
            t.add("ticket_types", ts);
            data.add(t);
            total += count;
        }
        JsonObject answer = BackendServer.ok(data.size() == 0 ? "No bookings in this time slot" : null);
        answer.addProperty("note_count", notes);
        answer.add("data", data);
        answer.addProperty("selectedDate", date);
        answer.addProperty("fromTime", from);
        answer.addProperty("toTime", to);
        answer.addProperty("totalBookingCount", total);
        answer.addProperty("total_count", total);
        return answer;
    }

    /** Opens or closes a slot and sets its capacity adjustment; it can't drop below what is booked. */
    static JsonObject updateTimeslot(Req r) {
        long cap = r.l("shared_capacity_id");
        String date = r.s("date"), from = r.s("from_time"), to = r.s("to_time");
        JsonObject slot = st().venue.timeslot(cap, date, from, to);
        if (slot == null) return BackendServer.fail("Time slot " + date + " " + from + " - " + to + " not found");
        long adjustment = r.l("adjustment");
        int type = r.i("adjustment_type");
        long capacity = J.l(slot, "total_capacity") + (type == 2 ? -adjustment : type == 1 ? adjustment : 0);
        if (capacity < J.l(slot, "bookings") + J.l(slot, "blocked")) {
            return BackendServer.fail("The capacity can't go below the " + (J.l(slot, "bookings") + J.l(slot, "blocked")) + " places already taken");
        }
        st().venue.adjust(cap, date, from, to, r.i("active") == 1, adjustment, type);
        return BackendServer.ok("Time slot updated");
    }

    // ---- host app -----------------------------------------------------------------------------

    /** Links guest details sent with an order (or a host-app call) to a guest, by e-mail, else by key. */
    static Guest linkGuest(String key, JsonObject details, Order o) {
        Guest g = find(details);
        if (g == null) {
            g = new Guest(key.isEmpty() ? st().nextId() : key);
            while (st().guests.containsKey(g.id)) g = new Guest(st().nextId());
            st().guests.put(g.id, g);
        }
        for (String k : details.keySet()) {
            JsonElement v = details.get(k);
            if (!v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty())) g.details.add(k, v);
        }
        if (o != null) {
            g.relatedOrders.add(o.id);
            for (Line l : o.lines) g.bookingIds.add(l.bookingId);
        }
        return g;
    }

    private static Guest find(JsonObject details) {
        if (details == null) return null;
        for (String k : new String[]{"email_id", "activated_pass_no", "passport_no", "phone_number"}) {
            String v = J.s(details, k);
            if (v.isEmpty()) continue;
            for (Guest g : st().guests.values()) if (v.equalsIgnoreCase(J.s(g.details, k))) return g;
        }
        return null;
    }

    private static boolean matches(Guest g, String key, String value) {
        String v = value.trim();
        if (key.contains("visitor_group") || key.contains("order")) return g.relatedOrders.contains(v);
        if (key.contains("pass")) {
            if (v.equals(g.pass())) return true;
            for (String id : g.relatedOrders) {
                Order o = st().order(id);
                if (o != null) for (Unit u : o.units()) if (v.equals(u.passNo) || v.equals(u.bleepPassNo)) return true;
            }
            return false;
        }
        if (key.contains("phone")) return !v.isEmpty() && J.s(g.details, "phone_number").replaceAll("[^0-9]", "").endsWith(v.replaceAll("[^0-9]", ""));
        String field = key.equals("email") ? "email_id" : key;
        return J.s(g.details, field).toLowerCase(Locale.US).contains(v.toLowerCase(Locale.US)) && !v.isEmpty();
    }

    /** Guests matching a search key; orders without a guest give one from their booking name. */
    static JsonObject search(Req r) {
        String key = r.s("search_key"), value = r.s("search_value");
        if (value.isEmpty()) return BackendServer.fail("Enter something to search for");
        List<Guest> found = new ArrayList<>();
        for (Guest g : st().guests.values()) if (matches(g, key, value)) found.add(g);
        if (found.isEmpty() && (key.contains("pass") || key.contains("visitor_group") || key.contains("order"))) {
            Order o = st().order(value);
            if (o == null && !st().unitsOfPass(value).isEmpty()) o = st().unitsOfPass(value).get(0).line.order;
            if (o != null) {
                JsonObject details = new JsonObject();
                details.addProperty("name", o.bookingName);
                details.addProperty("email_id", o.bookingEmail);
                found.add(linkGuest("", details, o));
            }
        }
        if (found.isEmpty()) return BackendServer.fail("No guest found for " + value);
        JsonObject answer = BackendServer.ok(null);
        if (r.i("show_orders") == 1) {
            answer.addProperty("guest_listing", 0);
            answer.add("data", guestOrders(found.get(0)));
        } else {
            answer.addProperty("guest_listing", 1);
            JsonArray list = new JsonArray();
            for (Guest g : found) list.add(g.details);
            answer.add("data", list);
        }
        return answer;
    }

    /** HostAppGuestOrderModel: a guest with the itineraries of the orders linked to it. */
    static JsonObject guestOrders(Guest g) {
        JsonObject d = new JsonObject();
        d.addProperty("status", 1);
        d.add("guest_details", details(g));
        JsonArray related = new JsonArray();
        for (Guest other : st().guests.values()) {
            if (other == g) continue;
            for (String id : other.relatedOrders) {
                if (g.relatedOrders.contains(id)) {
                    related.add(details(other));
                    break;
                }
            }
        }
        d.add("related_guests", related);
        d.add("related_orders", J.strings(g.relatedOrders));
        JsonObject itineraries = new JsonObject();
        for (String id : g.relatedOrders) {
            Order o = st().order(id);
            if (o == null) continue;
            for (Line l : o.lines) {
                String date = l.selectedDate.isEmpty() ? o.bookingDateTime.substring(0, Math.min(10, o.bookingDateTime.length())) : l.selectedDate;
                JsonArray day = itineraries.has(date) ? itineraries.getAsJsonArray(date) : new JsonArray();
                day.add(Views.hostAppTicket(l));
                itineraries.add(date, day);
            }
        }
        d.add("guest_itineraries", itineraries);
        d.add("related_booking_ids", J.strings(g.bookingIds));
        return d;
    }

    private static JsonObject details(Guest g) {
        JsonObject d = g.details.deepCopy();
        d.add("related_booking_ids", J.strings(g.bookingIds));
        return d;
    }

    /** Activates a pass for a guest (allow_activation 1) or redeems the chosen tickets (0). */
    static JsonObject activate(Req r) {
        JsonObject details = r.o("guest_details");
        Guest g = find(details);
        List<Unit> chosen = new ArrayList<>();
        for (JsonElement e : r.a("add_to_pass")) {
            if (!e.isJsonObject()) continue;
            Unit u = st().unit(J.s(e.getAsJsonObject(), "prepaid_ticket_id"));
            Order o = st().order(J.s(e.getAsJsonObject(), "visitor_group_no"));
            if (u != null) chosen.addAll(u.line.units);
            else if (o != null) {
                for (Line l : o.lines) if (l.ticketId == J.l(e.getAsJsonObject(), "ticket_id")) chosen.addAll(l.units);
            }
        }
        String pass = r.s("bleep_pass_no");
        JsonObject answer;
        if (r.body.has("allow_activation") && r.i("allow_activation") == 0) {
            if (chosen.isEmpty()) return BackendServer.fail("No ticket chosen");
            List<Unit> open = new ArrayList<>();
            for (Unit u : chosen) if (u.state == BackendState.UNUSED) open.add(u);
            if (open.isEmpty()) return BackendServer.fail("The ticket is already redeemed or cancelled");
            Line l = open.get(0).line;
            if (l.isReservation == 1 && !l.selectedDate.isEmpty() && l.selectedDate.compareTo(BackendState.today()) < 0) {
                return BackendServer.fail("The reservation of " + l.selectedDate + " has expired");
            }
            List<Unit> done = st().redeem(open, r);
            answer = BackendServer.ok(done.size() + " tickets redeemed");
            answer.addProperty("redemption_status", 2);
        } else {
            if (pass.isEmpty()) return BackendServer.fail("No pass given");
            if (st().deactivatedPasses.contains(pass)) return BackendServer.fail("Pass " + pass + " is deactivated");
            for (Guest other : st().guests.values()) {
                if (other != g && pass.equals(other.pass())) return BackendServer.fail("Pass " + pass + " belongs to another guest");
            }
            for (Unit u : st().unitsOfPass(pass)) {
                if (!chosen.contains(u) && (g == null || !g.relatedOrders.contains(u.line.order.id))) {
                    return BackendServer.fail("Pass " + pass + " is already in use");
                }
            }
            g = linkGuest("", details, null);
            g.details.addProperty("activated_pass_no", pass);
            g.details.addProperty("activation_time", BackendState.now());
            g.details.addProperty("activated_by_cashier_id", J.num(r.cashierId()));
            for (Unit u : chosen) {
                if (u.state != BackendState.CANCELLED) u.bleepPassNo = pass;
                g.relatedOrders.add(u.line.order.id);
                g.bookingIds.add(u.line.bookingId);
            }
            answer = BackendServer.ok("Pass " + pass + " activated");
            answer.addProperty("redemption_status", 1);
        }
        if (g == null) g = linkGuest("", details, null);
        for (JsonElement e : r.a("related_orders")) if (st().order(J.str(e)) != null) g.relatedOrders.add(J.str(e));
        answer.add("guest_details", details(g));
        JsonArray related = guestOrders(g).getAsJsonArray("related_guests");
        answer.add("related_guests", related);
        return answer;
    }

    /** Saves a guest's details and the orders they belong to. */
    static JsonObject guestDetails(Req r) {
        JsonObject details = r.o("guest_details");
        if (details.entrySet().isEmpty()) return BackendServer.fail("No guest details");
        Guest g = linkGuest("", details, null);
        for (JsonElement e : r.a("related_orders")) {
            Order o = st().order(J.str(e));
            if (o == null) return BackendServer.fail("Order " + J.str(e) + " not found");
            g.relatedOrders.add(o.id);
            for (Line l : o.lines) g.bookingIds.add(l.bookingId);
        }
        JsonObject answer = BackendServer.ok("Guest details saved");
        answer.add("guest_details", details(g));
        return answer;
    }

    static JsonObject updateGuestDetails(Req r) {
        Guest g = find(r.o("guest_details"));
        if (g == null) return BackendServer.fail("Guest not found");
        JsonObject updated = r.o("updated_guest_details");
        for (String k : updated.keySet()) g.details.add(k, updated.get(k));
        JsonObject answer = BackendServer.ok("Guest details updated");
        answer.add("guest_details", details(g));
        return answer;
    }

    /** Unlinks a guest's pass from bookings (all when none are named); deactivate_pass retires it. */
    static JsonObject removePass(Req r) {
        String pass = r.s("bleep_pass_no");
        Guest owner = null;
        for (Guest g : st().guests.values()) if (pass.equals(g.pass())) owner = g;
        List<Unit> linked = st().unitsOfPass(pass);
        if (pass.isEmpty() || (owner == null && linked.isEmpty())) return BackendServer.fail("Pass " + pass + " is not linked");
        JsonArray ids = r.a("booking_ids");
        int n = 0;
        for (Unit u : linked) {
            boolean named = ids.size() == 0;
            for (JsonElement e : ids) named |= J.str(e).equals(u.line.bookingId) || J.str(e).equals(u.id);
            if (named && pass.equals(u.bleepPassNo)) {
                u.bleepPassNo = "";
                n++;
            }
        }
        if (owner != null && (ids.size() == 0 || r.l("deactivate_pass") == 1)) owner.details.addProperty("activated_pass_no", "");
        if (r.l("deactivate_pass") == 1) st().deactivatedPasses.add(pass);
        return BackendServer.ok("Pass " + pass + " removed from " + n + " tickets");
    }
}
