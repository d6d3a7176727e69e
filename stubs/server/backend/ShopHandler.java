/*
 * Stands in for the mPOS backend's sales endpoints (BASE_URL): mpos/signIn, mpos/signOut,
 * mpos/checkout, mpos/send_mail, mpos/manual_payment, mpos/reserve_barcodes,
 * mpos/release_barcodes, mpos/reserve, mpos/validate_pass, mpos/check_priopass, mpos/activate_priopass,
 * mpos/refund_cc_payment and the third-party ticket calls. Answers come from the kept state.
 */
package backend;

import backend.BackendServer.J;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendState.Barcode;
import backend.BackendState.Block;
import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.ThirdPartyBooking;
import backend.BackendState.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.firebase.AuthAccounts;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopHandler {
    private ShopHandler() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("mpos/signIn", ShopHandler::signIn);
        routes.put("mpos/signOut", ShiftHandler::signOut);
        routes.put("mpos/checkout", ShopHandler::checkout);
        routes.put("mpos/send_mail", ShopHandler::sendMail);
        routes.put("mpos/manual_payment", ShopHandler::manualPayment);
        routes.put("mpos/reserve_barcodes", ShopHandler::reserveBarcodes);
        routes.put("mpos/release_barcodes", ShopHandler::releaseBarcodes);
        routes.put("mpos/reserve", ShopHandler::reserveCapacity);
        routes.put("mpos/validate_pass", ShopHandler::validatePass);
        routes.put("mpos/check_priopass", ShopHandler::checkPrioPass);
        routes.put("mpos/activate_priopass", ShopHandler::activatePrioPass);
        routes.put("mpos/refund_cc_payment", ShopHandler::refund);
        routes.put("mpos/third_party_tickets_availability", ShopHandler::thirdPartySlots);
        routes.put("mpos/reserve_third_party_tickets", ShopHandler::thirdPartyReserve);
        routes.put("mpos/cancel_third_party_tickets", ShopHandler::thirdPartyCancel);
        routes.put("mpos/confirm_third_party_tickets", ShopHandler::thirdPartyConfirm);
    }

    private static BackendState st() {
        return BackendServer.state();
    }

    // ---- sign in ---------------------------------------------------------------------------------

    /**
     * The sign-in fallback after Firebase's own e-mail sign-in failed: accepts a listed account
     * whose stored password is the MD5 hash of the one typed (older accounts), or the password
     * itself, and hands back a Firebase custom token for it.
     */
    static JsonObject signIn(Req r) {
        String user = r.s("username"), password = r.s("password");
        if (user.isEmpty() || password.isEmpty()) return BackendServer.fail("User name and password are required");
        AuthAccounts.Account account = AuthAccounts.findByEmail(user);
        if (account == null || !(account.password.equals(password) || account.password.equalsIgnoreCase(md5(password)))) {
            return BackendServer.fail("Invalid user name or password");
        }
        JsonObject answer = BackendServer.ok("Signed in");
        answer.addProperty("JWT_token", AuthAccounts.createCustomToken(account.uid));
        return answer;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }

    // ---- checkout ---------------------------------------------------------------------------------

    /** Takes an order: its bookings, passes and capacity; a resent order is acknowledged once. */
    static JsonObject checkout(Req r) {
        String id = r.s("visitor_group_no");
        if (id.isEmpty()) id = st().nextId();
        // Tickets added to an existing pass come under the pass's order number (is_existing_pass 1).
        Order existing = st().orders.get(id);
        boolean addOn = existing != null && "1".equals(r.s("is_existing_pass"));
        if (existing != null && !addOn) return placed(existing, "Order already received");
        JsonArray tickets = r.a("prepaid_tickets");
        if (tickets.size() == 0) return BackendServer.fail("The order has no tickets");

        Order o = addOn ? existing : new Order(id);
        int before = o.lines.size();
        if (!addOn) {
        o.request = r.body;
        o.distributorId = r.s("hotel_id");
        o.cashierId = r.s("get_id").isEmpty() ? r.cashierId() : r.s("get_id");
        o.cashierName = r.s("cashier_name");
        o.uid = r.uid();
        o.posPointId = r.s("get_pos_point_id");
        o.posPointName = r.s("pos_point_name");
        o.shiftId = r.s("shift_id");
        o.machineId = J.s(r.o("device_details"), "machine_id").isEmpty() ? r.machineId() : J.s(r.o("device_details"), "machine_id");
        // the method the app sent (payment_method, e.g. 2 cash); its payment_type names the card gateway
        o.paymentType = r.i("payment_method");
        o.paymentMethod = r.s("payment_method");
        o.total = r.d("total_amount");
        o.serviceCost = r.d("service_cost_amount");
        o.bookingName = r.s("booking_name");
        o.bookingEmail = r.s("booking_email");
        o.note = r.s("extra_note");
        o.clientReference = r.s("cashier_reference_no");
        o.bookingDateTime = r.s("booking_date_time").isEmpty() ? BackendState.now() : r.s("booking_date_time");
        o.timezone = r.s("time_zone");
        o.channelType = r.s("channel_type").isEmpty() ? "10" : r.s("channel_type");
        o.prioPass = "1".equals(r.s("is_prioticket")) || "1".equals(r.s("add_to_new_priopass"));
        } else {
            o.total += r.d("total_amount");
        }

        for (JsonElement e : tickets) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            Line l = lineFor(o, p);
            JsonArray types = J.a(p, "ticket_types");
            if (types.size() == 0) {
                addUnits(l, p, p, (int) Math.max(1, J.l(p, "quantity")));
            } else {
                for (JsonElement t : types) {
                    if (t.isJsonObject()) addUnits(l, p, t.getAsJsonObject(), (int) J.l(t.getAsJsonObject(), "count"));
                }
            }
        }
        if (o.units().isEmpty()) return BackendServer.fail("The order has no tickets");

        // Capacity: a reserved slot must hold the tickets (this device's blocks count as its own).
        List<Line> added = new ArrayList<>(o.lines.subList(before, o.lines.size()));
        for (Line l : added) {
            if (l.isReservation != 1 || l.selectedDate.isEmpty() || !l.thirdPartyBookingId.isEmpty()) continue;
            JsonObject slot = st().venue.timeslot(l.capacityId(), l.selectedDate, l.fromTime, l.toTime);
            if (slot == null) continue;
            long own = blocked(o.machineId, l.capacityId(), l.selectedDate, l.fromTime, l.toTime);
            if (slot.has("is_active") && !J.b(slot, "is_active")) {
                o.lines.removeAll(added);
                return BackendServer.fail("The time slot " + Views.timeslot(l) + " of " + l.title + " is closed");
            }
            if (VenueData.left(slot) + own < l.units.size()) {
                o.lines.removeAll(added);
                return BackendServer.fail("Not enough capacity left for " + l.title + " on " + l.selectedDate + " " + Views.timeslot(l));
            }
        }
        for (Line l : added) {
            if (l.isReservation == 1 && !l.selectedDate.isEmpty() && l.thirdPartyBookingId.isEmpty()) {
                long used = takeBlocks(o.machineId, l.capacityId(), l.selectedDate, l.fromTime, l.toTime, l.units.size());
                st().venue.addBlocked(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, -used);
                st().venue.addBookings(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, l.units.size());
            }
            for (Unit u : l.units) {
                Barcode b = st().barcodes.get(u.passNo);
                if (b != null) b.issued = true;
            }
        }
        st().orders.put(o.id, o);
        JsonObject guests = r.o("guest_details");
        for (String key : guests.keySet()) {
            if (guests.get(key).isJsonObject()) ManifestHandler.linkGuest(key, guests.getAsJsonObject(key), o);
        }
        String psp = J.s(r.o("adyen_details"), "pspReference");
        if (!psp.isEmpty() && !st().cardPayments.containsKey(psp)) st().cardPayments.put(psp, o.total);
        for (Line l : o.lines) st().venue.writeBooking(l);
        st().venue.writeOrder(o);
        return placed(o, "Order placed");
    }

    private static JsonObject placed(Order o, String message) {
        JsonObject answer = BackendServer.ok(message);
        answer.addProperty("reference_id", o.id);
        answer.addProperty("visitor_group_no", o.id);
        return answer;
    }

    /** The order's line for a prepaid ticket: same ticket, date and slot, else a new one. */
    private static Line lineFor(Order o, JsonObject p) {
        long ticketId = J.l(p, "ticket_id");
        String date = J.s(p, "selected_date"), from = J.s(p, "from_time"), to = J.s(p, "to_time");
        for (Line l : o.lines) {
            if (l.ticketId == ticketId && l.selectedDate.equals(date) && l.fromTime.equals(from) && l.toTime.equals(to)) return l;
        }
        Line l = new Line(o, J.s(p, "booking_id").isEmpty() ? st().nextId() : J.s(p, "booking_id"));
        l.ticketId = ticketId;
        l.title = J.s(p, "title");
        l.museumId = J.l(p, "museum_id");
        l.museumName = J.s(p, "company");
        l.selectedDate = date;
        l.fromTime = from;
        l.toTime = to;
        l.slotType = J.s(p, "slot_type");
        l.isReservation = (int) J.l(p, "is_reservation");
        l.productType = (int) J.l(p, "product_type");
        l.passNo = J.s(p, "passNo");
        if (o.distributorName.isEmpty()) o.distributorName = J.s(p, "hotel_name");
        JsonObject details = st().venue.ticketDetails(ticketId);
        l.sharedCapacityId = J.l(details, "shared_capacity_id");
        l.ownCapacityId = J.l(details, "own_capacity_id");
        l.upsellTicketIds = J.s(details, "upsell_ticket_ids");
        if (l.museumName.isEmpty()) l.museumName = J.s(details, "venue_name");
        if (l.title.isEmpty()) l.title = J.s(details, "title");
        if (st().thirdParty.containsKey(J.s(p, "booking_id"))) l.thirdPartyBookingId = J.s(p, "booking_id");
        o.lines.add(l);
        return l;
    }

    private static void addUnits(Line l, JsonObject p, JsonObject type, int count) {
        for (int i = 0; i < count; i++) {
            Unit u = new Unit(st().nextId(), l);
            u.tpsId = J.l(type, "ticket_price_schedule_id");
            u.ticketType = J.l(type, "ticket_type");
            u.label = J.s(type, "type").isEmpty() ? J.s(p, "ticket_type") : J.s(type, "type");
            u.ageGroup = J.s(type, "age_group").isEmpty() ? J.s(p, "agerange") : J.s(type, "age_group");
            u.price = J.d(type, "price");
            u.tax = J.d(type, "tax");
            u.netPrice = J.d(type, "net_price");
            u.passNo = J.s(p, "passNo");
            JsonArray spots = J.a(type, "spot_details");
            if (i < spots.size() && spots.get(i).isJsonObject()) u.seat = spots.get(i).getAsJsonObject();
            l.units.add(u);
        }
    }

    private static long blocked(String device, long capId, String date, String from, String to) {
        long n = 0;
        for (Block b : st().blocks) {
            if (b.deviceId.equals(device) && b.capacityId.equals(String.valueOf(capId)) && b.date.equals(date)
                    && b.fromTime.equals(from) && b.toTime.equals(to)) n += b.quantity;
        }
        return n;
    }

    /** Removes up to n of a device's blocked places on a slot; returns how many it had. */
    private static long takeBlocks(String device, long capId, String date, String from, String to, long n) {
        long taken = 0;
        for (Iterator<Block> it = st().blocks.iterator(); it.hasNext() && taken < n; ) {
            Block b = it.next();
            if (!(b.deviceId.equals(device) && b.capacityId.equals(String.valueOf(capId)) && b.date.equals(date)
                    && b.fromTime.equals(from) && b.toTime.equals(to))) continue;
            long t = Math.min(b.quantity, n - taken);
            b.quantity -= t;
            taken += t;
            if (b.quantity == 0) it.remove();
        }
        return taken;
    }

    // ---- mail, manual payment -----------------------------------------------------------------------

    static JsonObject sendMail(Req r) {
        String ref = r.s("reference_id").isEmpty() ? r.s("visitor_group_no") : r.s("reference_id");
        Order o = st().order(ref);
        if (o == null) return BackendServer.fail("Order " + ref + " not found");
        String email = r.s("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return BackendServer.fail("Invalid e-mail address");
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("order_id", o.id);
        mail.addProperty("subject", "Your tickets, order " + o.id);
        StringBuilder body = new StringBuilder();
        for (Line l : o.lines) {
            body.append(l.title).append(' ').append(l.selectedDate).append(' ').append(Views.timeslot(l).trim())
                    .append(": ").append(String.join(", ", Views.passes(l.units, BackendState.UNUSED))).append('\n');
        }
        mail.addProperty("body", body.toString());
        st().mails.add(mail);
        if (o.bookingEmail.isEmpty()) o.bookingEmail = email;
        return BackendServer.ok("Mail sent to " + email);
    }

    static JsonObject manualPayment(Req r) {
        double amount = r.d("manual_amount");
        if (amount == 0) return BackendServer.fail("Enter an amount");
        JsonObject p = r.body.deepCopy();
        p.addProperty("received_at", BackendState.now());
        st().manualPayments.add(p);
        return BackendServer.ok(String.format(Locale.US, "Manual payment of %.2f saved", amount));
    }

    // ---- barcodes --------------------------------------------------------------------------------------

    /** Releases the passes the cart gives back, then reserves new ones per ticket type. */
    static JsonObject reserveBarcodes(Req r) {
        release(r);
        String product = r.s("product_id");
        if (product.isEmpty()) return BackendServer.fail("No product given");
        JsonObject answer = BackendServer.ok(null);
        JsonObject items = r.o("items");
        String first = null;
        for (String tps : items.keySet()) {
            if (!items.get(tps).isJsonObject()) continue;
            JsonObject item = items.getAsJsonObject(tps);
            long count = J.l(item, "count");
            if (count <= 0) continue;
            JsonArray passes = new JsonArray();
            for (int i = 0; i < count; i++) {
                String pass = st().nextPass();
                st().barcodes.put(pass, new Barcode(pass, product, J.s(item, "category"), tps, r.machineId()));
                passes.add(pass);
                if (first == null) first = pass;
            }
            JsonObject out = new JsonObject();
            out.addProperty("category", J.s(item, "category").toLowerCase(Locale.US));
            out.add("passes", passes);
            answer.add(tps, out);
        }
        JsonArray combi = r.a("combi_barcodes");
        if (first != null && combi.size() > 0) {
            JsonArray out = new JsonArray();
            for (JsonElement c : combi) {
                String child = st().nextPass();
                st().barcodes.put(child, new Barcode(child, product, "combi", "", r.machineId()));
                JsonObject cb = new JsonObject();
                cb.addProperty("title", c.isJsonObject() ? J.s(c.getAsJsonObject(), "title") : J.str(c));
                cb.addProperty("parent", first);
                cb.addProperty("child", child);
                out.add(cb);
            }
            answer.add("combi_barcodes", out);
        }
        return answer;
    }

    static JsonObject releaseBarcodes(Req r) {
        int n = release(r);
        return BackendServer.ok(n + " barcodes released");
    }

    private static int release(Req r) {
        int n = 0;
        List<String> passes = new ArrayList<>();
        for (JsonElement e : r.a("release_passes")) passes.add(J.str(e));
        for (JsonElement e : r.a("release_combi_passes")) {
            if (e.isJsonObject()) {
                passes.add(J.s(e.getAsJsonObject(), "parent"));
                passes.add(J.s(e.getAsJsonObject(), "child"));
            } else {
                passes.add(J.str(e));
            }
        }
        for (String p : passes) {
            Barcode b = st().barcodes.get(p);
            if (b != null && !b.issued) {
                st().barcodes.remove(p);
                n++;
            }
        }
        return n;
    }

    // ---- capacity -----------------------------------------------------------------------------------

    /** Blocks and releases places of reserved slots for a device's cart. */
    static JsonObject reserveCapacity(Req r) {
        String device = r.s("device_id").isEmpty() ? r.machineId() : r.s("device_id");
        if (J.b(r.body, "is_fresh_request")) {
            for (Iterator<Block> it = st().blocks.iterator(); it.hasNext(); ) {
                Block b = it.next();
                if (!b.deviceId.equals(device)) continue;
                st().venue.addBlocked(J.num(b.capacityId), b.date, b.fromTime, b.toTime, -b.quantity);
                it.remove();
            }
        }
        for (JsonElement e : r.a("release")) {
            if (!e.isJsonObject()) continue;
            JsonObject x = e.getAsJsonObject();
            long cap = capacityOf(x);
            long freed = takeBlocks(device, cap, J.s(x, "selected_date"), J.s(x, "from_time"), J.s(x, "to_time"), J.l(x, "quantity"));
            st().venue.addBlocked(cap, J.s(x, "selected_date"), J.s(x, "from_time"), J.s(x, "to_time"), -freed);
        }
        JsonArray block = r.a("block");
        for (JsonElement e : block) {
            if (!e.isJsonObject()) continue;
            JsonObject x = e.getAsJsonObject();
            String refusal = refuseBlock(x);
            if (refusal != null) return BackendServer.fail(refusal);
        }
        for (JsonElement e : block) {
            if (!e.isJsonObject()) continue;
            JsonObject x = e.getAsJsonObject();
            long cap = capacityOf(x);
            st().blocks.add(new Block(device, String.valueOf(cap), J.s(x, "selected_date"), J.s(x, "from_time"),
                    J.s(x, "to_time"), J.s(x, "ticket_id"), J.l(x, "quantity")));
            st().venue.addBlocked(cap, J.s(x, "selected_date"), J.s(x, "from_time"), J.s(x, "to_time"), J.l(x, "quantity"));
        }
        return BackendServer.ok("Capacity updated");
    }

    private static long capacityOf(JsonObject x) {
        long shared = J.l(x, "shared_capacity_id"), own = J.l(x, "own_capacity_id");
        return shared != 0 ? shared : own != 0 ? own : J.l(x, "ticket_id");
    }

    private static String refuseBlock(JsonObject x) {
        String date = J.s(x, "selected_date"), from = J.s(x, "from_time"), to = J.s(x, "to_time");
        long q = J.l(x, "quantity");
        if (date.compareTo(BackendState.today()) < 0
                || (date.equals(BackendState.today()) && !to.isEmpty() && to.compareTo(BackendState.nowTime()) < 0)) {
            return "The time slot " + date + " " + from + " - " + to + " has expired";
        }
        JsonObject slot = st().venue.timeslot(capacityOf(x), date, from, to);
        long left;
        if (slot != null) {
            if (slot.has("is_active") && !J.b(slot, "is_active")) return "The time slot " + from + " - " + to + " is closed";
            left = VenueData.left(slot);
        } else {
            long total = J.l(x, "total_capacity");
            if (total <= 0) return null;
            long taken = 0;
            for (Block b : st().blocks) {
                if (b.capacityId.equals(String.valueOf(capacityOf(x))) && b.date.equals(date) && b.fromTime.equals(from) && b.toTime.equals(to)) taken += b.quantity;
            }
            for (Order o : st().orders.values()) {
                for (Line l : o.lines) {
                    if (l.capacityId() == capacityOf(x) && l.selectedDate.equals(date) && l.fromTime.equals(from) && l.toTime.equals(to)) {
                        taken += l.units.size() - l.count(BackendState.CANCELLED);
                    }
                }
            }
            left = total - taken;
        }
        return left < q ? (left <= 0 ? "The time slot " + from + " - " + to + " is sold out" : "Only " + left + " places left in " + from + " - " + to) : null;
    }

    // ---- passes ----------------------------------------------------------------------------------------

    /** An existing pass to add tickets to: known, not deactivated, not wholly cancelled. */
    static JsonObject validatePass(Req r) {
        String pass = r.s("passNo");
        List<Unit> units = st().unitsOfPass(pass);
        boolean live = false;
        for (Unit u : units) live |= u.state != BackendState.CANCELLED;
        if (pass.isEmpty() || !live || st().deactivatedPasses.contains(pass)) return BackendServer.fail("Pass " + pass + " is not valid");
        Order o = units.get(0).line.order;
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("is_prioticket", o.prioPass ? "1" : "0");
        answer.addProperty("parent_pass_no", units.get(0).passNo);
        answer.addProperty("visitor_group_no", o.id);
        answer.addProperty("payment_method", String.valueOf(o.paymentType));
        answer.addProperty("activation_method", o.prioPass ? "1" : "0");
        JsonObject adyen = o.request == null ? new JsonObject() : J.o(o.request, "adyen_details");
        answer.addProperty("pspReference", J.s(adyen, "pspReference"));
        answer.addProperty("shopperReference", J.s(adyen, "shopperReference"));
        answer.addProperty("merchantReference", J.s(adyen, "merchantReference"));
        answer.addProperty("merchantAccountCode", J.s(adyen, "merchantAccount"));
        answer.addProperty("shopperEmail", o.bookingEmail);
        JsonObject details = new JsonObject();
        details.addProperty("reference", o.clientReference);
        details.addProperty("name", o.bookingName);
        details.addProperty("age", units.get(0).ageGroup);
        details.addProperty("email", o.bookingEmail);
        answer.add("payment_details", details);
        return answer;
    }

    /** New passes to activate: each must be free (not on an order, not deactivated) and given once. */
    static JsonObject checkPrioPass(Req r) {
        JsonArray passes = r.a("passes");
        if (passes.size() == 0) return BackendServer.fail("No passes given");
        List<String> seen = new ArrayList<>();
        for (JsonElement e : passes) {
            String p = e.isJsonObject() ? J.s(e.getAsJsonObject(), "pass") : J.str(e);
            String problem = passProblem(p, seen);
            if (problem != null) return BackendServer.fail(problem);
            seen.add(p);
        }
        return BackendServer.ok(seen.size() + " passes can be activated");
    }

    /** Why a new pass can't be activated (empty, given twice, on an order, activated, deactivated), or null. */
    private static String passProblem(String p, List<String> seen) {
        if (p.isEmpty()) return "Empty pass number";
        if (seen.contains(p)) return "Pass " + p + " is given twice";
        if (!st().unitsOfPass(p).isEmpty() || st().activatedPasses.containsKey(p)) return "Pass " + p + " is already in use";
        if (st().deactivatedPasses.contains(p)) return "Pass " + p + " is deactivated";
        return null;
    }

    /**
     * Activates a guest's passes for their nights: the passes given (with_pass 1), each checked as
     * check_priopass does, or new ones made for each age (with_pass 0). Answers status "success"
     * with the passes and their ages.
     */
    static JsonObject activatePrioPass(Req r) {
        JsonArray details = r.a("pass_details");
        if (details.size() == 0) return BackendServer.fail("No passes to activate");
        if (r.s("user_name").isEmpty()) return BackendServer.fail("The guest's name is required");
        boolean withPass = r.i("with_pass") == 1;
        List<String> seen = new ArrayList<>();
        for (JsonElement e : details) {
            String p = J.s(e.getAsJsonObject(), "pass");
            String problem = withPass ? passProblem(p, seen) : null;
            if (problem != null) return BackendServer.fail(problem);
            seen.add(p);
        }
        JsonArray passes = new JsonArray();
        for (int i = 0; i < details.size(); i++) {
            String pass = withPass ? seen.get(i) : st().nextPass();
            JsonObject activation = r.body.deepCopy();
            activation.remove("pass_details");
            activation.addProperty("pass", pass);
            activation.addProperty("age", J.s(details.get(i).getAsJsonObject(), "age"));
            st().activatedPasses.put(pass, activation);
            JsonObject out = new JsonObject();
            out.addProperty("pass", pass);
            out.addProperty("age", J.s(activation, "age"));
            passes.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", passes.size() + " passes activated");
        answer.add("passes", passes);
        return answer;
    }

    /** Refunds a card payment the terminal approved, up to what is left of it. */
    static JsonObject refund(Req r) {
        String psp = r.s("psp_reference");
        Double paid = st().cardPayments.get(psp);
        if (psp.isEmpty() || paid == null) return BackendServer.fail("Unknown payment reference " + psp);
        double done = st().cardRefunds.containsKey(psp) ? st().cardRefunds.get(psp) : 0;
        double amount = r.body.has("refund_amount") ? r.d("refund_amount") : paid - done;
        if (amount <= 0) return BackendServer.fail("Nothing left to refund");
        if (amount > paid - done + 0.005) return BackendServer.fail(String.format(Locale.US, "Refund exceeds the %.2f left of the payment", paid - done));
        st().cardRefunds.put(psp, done + amount);
        return BackendServer.ok(String.format(Locale.US, "Refund of %.2f processed", amount));
    }

    // ---- third-party tickets ---------------------------------------------------------------------------

    private static long tpCapacity(long ticketId) {
        JsonObject d = st().venue.ticketDetails(ticketId);
        long shared = J.l(d, "shared_capacity_id"), own = J.l(d, "own_capacity_id");
        return shared != 0 ? shared : own != 0 ? own : ticketId;
    }

    /** The supplier's slots of a date: the venue's slots less what is booked and held. */
    static JsonObject thirdPartySlots(Req r) {
        long ticket = r.l("ticket_id");
        String date = r.s("selected_date");
        if (date.compareTo(BackendState.today()) < 0) return BackendServer.fail("No time slots on a past date");
        JsonObject day = st().venue.dateSlots(tpCapacity(ticket), date);
        List<JsonObject> slots = st().venue.timeslots(tpCapacity(ticket), date);
        if (day == null || slots.isEmpty()) return BackendServer.fail("No time slots available on " + date);
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("date", date);
        answer.addProperty("active", !day.has("active") || J.b(day, "active"));
        JsonArray out = new JsonArray();
        for (JsonObject s : slots) out.add(s.deepCopy());
        answer.add("timeslots", out);
        return answer;
    }

    static JsonObject thirdPartyReserve(Req r) {
        for (JsonElement e : r.a("cancel_booking_ids")) cancelThirdParty(J.str(e));
        long ticket = r.l("ticket_id");
        String date = r.s("selected_date"), time = r.s("selected_timeslot");
        JsonArray items = r.a("items");
        long q = 0;
        for (JsonElement e : items) if (e.isJsonObject()) q += J.l(e.getAsJsonObject(), "count");
        if (q <= 0) return BackendServer.fail("No tickets to reserve");
        JsonObject slot = null;
        for (JsonObject s : st().venue.timeslots(tpCapacity(ticket), date)) {
            if (J.s(s, "from_time").equals(time) || J.s(s, "to_time").equals(time)) slot = s;
        }
        if (slot == null) return BackendServer.fail("The time slot " + date + " " + time + " is not available");
        if (VenueData.left(slot) < q) return BackendServer.fail("Only " + Math.max(0, VenueData.left(slot)) + " places left at " + time);
        String bookingId = st().nextId();
        ThirdPartyBooking b = new ThirdPartyBooking(bookingId, "TP" + st().nextId(), String.valueOf(ticket), date, time, items);
        st().thirdParty.put(bookingId, b);
        st().venue.addBlocked(tpCapacity(ticket), date, J.s(slot, "from_time"), J.s(slot, "to_time"), q);
        JsonObject answer = BackendServer.ok("Tickets reserved");
        answer.addProperty("booking_id", bookingId);
        answer.addProperty("OrderId", b.orderId);
        JsonArray prices = new JsonArray();
        JsonObject details = st().venue.ticketDetails(ticket);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            String category = J.s(e.getAsJsonObject(), "category");
            double unit = priceOf(details, category);
            JsonObject tax = new JsonObject();
            tax.addProperty("BasedOnAmount", String.format(Locale.US, "%.2f", unit));
            tax.addProperty("TaxAmount", String.format(Locale.US, "%.2f", unit * J.d(details, "tax") / (100 + J.d(details, "tax"))));
            tax.addProperty("TaxCode", "VAT");
            tax.addProperty("TaxRate", String.format(Locale.US, "%.2f", J.d(details, "tax")));
            JsonObject taxes = new JsonObject();
            taxes.add("Tax", tax);
            JsonObject price = new JsonObject();
            price.addProperty("ArticleCode", J.s(e.getAsJsonObject(), "third_party_ticket_type_id"));
            price.addProperty("CategoryCode", category);
            price.add("DiscountCode", null);
            price.addProperty("PriceLevel", "1");
            price.addProperty("QuantityLimit", J.l(e.getAsJsonObject(), "count"));
            price.addProperty("UnitPrice", String.format(Locale.US, "%.2f", unit));
            price.add("Taxes", taxes);
            prices.add(price);
        }
        answer.add("Price", prices);
        return answer;
    }

    /** The price of a ticket type (by its label) in the ticket's details, or 0. */
    private static double priceOf(JsonObject details, String category) {
        JsonArray types = J.a(details, "ticket_type_details");
        for (JsonElement t : types) {
            if (!t.isJsonObject()) continue;
            JsonObject o = t.getAsJsonObject();
            for (String k : new String[]{"ticket_type_label", "type", "label"}) {
                if (J.s(o, k).equalsIgnoreCase(category)) return J.d(o, "price");
            }
        }
        return 0;
    }

    private static boolean cancelThirdParty(String bookingId) {
        ThirdPartyBooking b = st().thirdParty.get(bookingId);
        if (b == null || b.cancelled || b.confirmed) return false;
        b.cancelled = true;
        long cap = tpCapacity(J.num(b.ticketId));
        for (JsonObject s : st().venue.timeslots(cap, b.date)) {
            if (J.s(s, "from_time").equals(b.timeslot) || J.s(s, "to_time").equals(b.timeslot)) {
                st().venue.addBlocked(cap, b.date, J.s(s, "from_time"), J.s(s, "to_time"), -b.quantity());
                break;
            }
        }
        return true;
    }

    static JsonObject thirdPartyCancel(Req r) {
        JsonArray ids = r.a("booking_ids");
        if (ids.size() == 0) return BackendServer.fail("No bookings given");
        for (JsonElement e : ids) {
            if (!cancelThirdParty(J.str(e))) return BackendServer.fail("Booking " + J.str(e) + " can't be cancelled");
        }
        return BackendServer.ok("Reservation cancelled");
    }

    /** Confirms held third-party bookings after payment and issues their passes per category. */
    static JsonObject thirdPartyConfirm(Req r) {
        JsonArray in = r.a("bookings");
        if (in.size() == 0) return BackendServer.fail("No bookings given");
        for (JsonElement e : in) {
            ThirdPartyBooking b = e.isJsonObject() ? st().thirdParty.get(J.s(e.getAsJsonObject(), "booking_id")) : null;
            if (b == null || b.cancelled) return BackendServer.fail("Booking " + (e.isJsonObject() ? J.s(e.getAsJsonObject(), "booking_id") : "") + " is not reserved");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            ThirdPartyBooking b = st().thirdParty.get(J.s(e.getAsJsonObject(), "booking_id"));
            if (!b.confirmed) {
                b.confirmed = true;
                b.referenceId = st().nextId();
                long cap = tpCapacity(J.num(b.ticketId));
                for (JsonObject s : st().venue.timeslots(cap, b.date)) {
                    if (J.s(s, "from_time").equals(b.timeslot) || J.s(s, "to_time").equals(b.timeslot)) {
                        st().venue.addBlocked(cap, b.date, J.s(s, "from_time"), J.s(s, "to_time"), -b.quantity());
                        st().venue.addBookings(cap, b.date, J.s(s, "from_time"), J.s(s, "to_time"), b.quantity());
                        break;
                    }
                }
            }
            JsonObject passes = new JsonObject();
            for (JsonElement i : b.items) {
                if (!i.isJsonObject()) continue;
                String category = J.s(i.getAsJsonObject(), "category").toLowerCase(Locale.US);
                JsonArray list = passes.has(category) ? passes.getAsJsonArray(category) : new JsonArray();
                for (long k = 0; k < J.l(i.getAsJsonObject(), "count"); k++) {
                    String pass = st().nextPass();
                    st().barcodes.put(pass, new Barcode(pass, b.ticketId, category, "", ""));
                    list.add(pass);
                }
                passes.add(category, list);
            }
            JsonObject o = new JsonObject();
            o.addProperty("booking_id", b.bookingId);
            o.addProperty("reference_id", b.referenceId);
            o.add("passes", passes);
            o.addProperty("combi_pass", "");
            out.add(o);
        }
        JsonObject answer = BackendServer.ok("Bookings confirmed");
        answer.add("bookings", out);
        return answer;
    }
}
