/*
 * Stands in for the mPOS backend's shift endpoints (BASE_URL): mpos/update_cashier_register_v1
 * (start and end a shift at a POS point), mpos/signOut (log out, ending the shift),
 * mpos/update_shift_report (book an amount into a shift report's peak hours in the Firebase
 * database), firebase/sales_report_v4 and firebase/shift_report_for_redeem (a shift's sales and
 * redemptions, computed from the orders the stand-in took). It keeps the cashier's shift record
 * that the app listens to in the Firebase database (users/{uid}/selected_shifts).
 */
package backend;

import backend.BackendServer.J;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.Shift;
import backend.BackendState.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShiftHandler {
    private ShiftHandler() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("mpos/update_cashier_register_v1", ShiftHandler::cashierRegister);
        routes.put("mpos/update_shift_report", ShiftHandler::updateShiftReport);
        routes.put("firebase/sales_report_v4", ShiftHandler::salesReport);
        routes.put("firebase/shift_report_for_redeem", ShiftHandler::redeemReport);
    }

    private static BackendState st() {
        return BackendServer.state();
    }

    /** A shift is kept per POS point: changing the point ends the shift there and starts it at the new one. */
    private static String key(String shiftId, String posPointId) {
        return shiftId + "@" + posPointId;
    }

    /**
     * Starts ("start_end_shift" 1) and ends (0) shifts; an ended shift can't start or end again,
     * except shift 0 (an in-app POS shift, no scheduled one): starting it at a point where it has
     * ended starts a new shift there.
     */
    static JsonObject cashierRegister(Req r) {
        JsonArray data = r.a("shifts_data");
        if (data.size() == 0) return BackendServer.fail("No shift data");
        for (JsonElement e : data) {
            if (!e.isJsonObject()) continue;
            JsonObject s = e.getAsJsonObject();
            String id = J.s(s, "shift_id");
            if (id.isEmpty()) return BackendServer.fail("A shift needs an id");
            Shift known = st().shifts.get(key(id, J.s(s, "pos_point_id")));
            if (known != null && !known.open && !inAppPosStart(s)) return BackendServer.fail("Shift " + id + " is already closed");
        }
        String message = "";
        for (JsonElement e : data) {
            if (!e.isJsonObject()) continue;
            JsonObject s = e.getAsJsonObject();
            String id = J.s(s, "shift_id");
            Shift shift = st().shifts.get(key(id, J.s(s, "pos_point_id")));
            if (shift == null || !shift.open && inAppPosStart(s)) {
                shift = new Shift(id);
                st().shifts.put(key(id, J.s(s, "pos_point_id")), shift);
            }
            shift.cashierId = J.s(s, "cashier_id");
            shift.cashierName = J.s(s, "cashier_name");
            shift.posPointId = J.s(s, "pos_point_id");
            shift.posPointName = J.s(s, "pos_point_name");
            shift.startAmount = J.d(s, "start_amount");
            if (!J.s(s, "start_time").isEmpty()) shift.startTime = J.s(s, "start_time");
            if ("1".equals(J.s(s, "start_end_shift"))) {
                shift.open = true;
                record(r, shift, true);
                message = "Shift started at " + shift.posPointName;
            } else {
                close(shift, s, J.s(s, "end_time"));
                record(r, shift, false);
                message = "Shift ended at " + shift.posPointName;
            }
        }
        return BackendServer.ok(message);
    }

    private static boolean inAppPosStart(JsonObject data) {
        return "0".equals(J.s(data, "shift_id")) && "1".equals(J.s(data, "start_end_shift"));
    }

    private static void close(Shift shift, JsonObject data, String endTime) {
        shift.open = false;
        shift.endTime = endTime.isEmpty() ? BackendState.now() : endTime;
        shift.closingData = data.deepCopy();
    }

    /**
     * The cashier's shift record (User.UserSelectedShifts) under the uid of the request's ID token:
     * a started shift becomes the selectedShift; an ended one leaves it, when it is that shift,
     * and joins closedShifts.
     */
    private static void record(Req r, Shift shift, boolean started) {
        if (r.uid().isEmpty()) return;
        String path = "users/" + r.uid() + "/selected_shifts";
        JsonElement old = st().venue.get(path);
        JsonObject record = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
        long id = J.num(shift.shiftId), posPointId = J.num(shift.posPointId);
        if (started) {
            JsonObject selected = new JsonObject();
            selected.addProperty("shiftId", id);
            selected.addProperty("posPointId", posPointId);
            selected.addProperty("startAmount", shift.startAmount);
            selected.addProperty("startTime", shift.startTime);
            record.add("selectedShift", selected);
        } else {
            JsonObject selected = J.o(record, "selectedShift");
            if (J.l(selected, "shiftId") == id && J.l(selected, "posPointId") == posPointId) {
                record.remove("selectedShift");
            }
            JsonArray closed = J.a(record, "closedShifts");
            boolean listed = false;
            for (JsonElement e : closed) listed |= e.getAsLong() == id;
            if (!listed) closed.add(id);
            record.add("closedShifts", closed);
        }
        st().venue.set(path, record);
    }

    /** Logs a device out; with is_endshift it ends the shift as well. */
    static JsonObject signOut(Req r) {
        if (J.b(r.body, "is_endshift") && !r.s("shift_id").isEmpty()) {
            Shift shift = st().shifts.get(key(r.s("shift_id"), r.s("pos_point_id")));
            if (shift == null) {
                shift = new Shift(r.s("shift_id"));
                shift.cashierId = r.cashierId();
                shift.posPointId = r.s("pos_point_id");
                st().shifts.put(key(shift.shiftId, shift.posPointId), shift);
            }
            if (shift.open) {
                close(shift, r.body, r.s("end_time"));
                record(r, shift, false);
            }
        }
        return BackendServer.ok("Signed out");
    }

    /** Books an amount on a payment type of a shift report's peak hour (offline sync). */
    static JsonObject updateShiftReport(Req r) {
        String path = r.s("path");
        if (!path.matches("users/[^/]+/shiftreports/[^/]+/[^/]+/[^/]+/[^/]+/peakHours/[^/]+")) {
            return BackendServer.fail("Not a shift report path: " + path);
        }
        if (!"paymentType".equals(r.s("search_key"))) return BackendServer.fail("Unknown search key " + r.s("search_key"));
        st().venue.addToPaymentList(path, (int) J.num(r.s("search_value")), r.d("amount"), J.b(r.body, "is_refunded"), r.o("payments"));
        return BackendServer.ok("Shift report updated");
    }

    private static List<Order> ordersOf(Req r) {
        List<Order> out = new ArrayList<>();
        String shift = r.s("shift_id"), cashier = r.s("cashier_id");
        for (Order o : st().orders.values()) {
            if (!shift.isEmpty() && !shift.equals(o.shiftId)) continue;
            if (shift.isEmpty() && !cashier.isEmpty() && !cashier.equals(o.cashierId)) continue;
            out.add(o);
        }
        return out;
    }

    /** Per ticket: quantity and amount of the units in a state, as the report's ticket entries. */
    private static JsonArray tickets(List<Unit> units) {
        Map<Long, List<Unit>> perTicket = new LinkedHashMap<>();
        for (Unit u : units) {
            List<Unit> l = perTicket.get(u.line.ticketId);
            if (l == null) perTicket.put(u.line.ticketId, l = new ArrayList<>());
            l.add(u);
        }
        JsonArray out = new JsonArray();
        for (List<Unit> us : perTicket.values()) {
            JsonObject t = new JsonObject();
            double total = 0;
            JsonArray types = new JsonArray();
            for (List<Unit> ty : Views.byType(us).values()) {
                Unit u = ty.get(0);
                double sum = 0;
                for (Unit x : ty) sum += x.price;
                total += sum;
                JsonObject d = new JsonObject();
                d.addProperty("tps_id", u.tpsId);
                d.addProperty("ticket_type", u.ticketType);
                d.addProperty("ticket_type_label", u.label);
                d.addProperty("age_group", u.ageGroup);
                d.addProperty("quantity", ty.size());
                d.addProperty("refund_quantity", 0);
                d.addProperty("price", u.price);
                d.addProperty("total_amount", sum);
                types.add(d);
            }
            t.addProperty("ticket_id", us.get(0).line.ticketId);
            t.addProperty("title", us.get(0).line.title);
            t.addProperty("channel_type", us.get(0).line.order.channelType);
            t.addProperty("quantity", us.size());
            t.addProperty("total_amount", total);
            t.add("ticket_type_details", types);
            out.add(t);
        }
        return out;
    }

    /** The sales of a shift (EndShiftNewModal): totals per POS point and per payment method, refunds. */
    static JsonObject salesReport(Req r) {
        List<Order> orders = ordersOf(r);
        if (orders.isEmpty()) return BackendServer.status(2, "No sales in this shift");
        List<Unit> sold = new ArrayList<>();
        double total = 0, refunded = 0, service = 0;
        Map<String, double[]> perPos = new LinkedHashMap<>();
        Map<String, String> posNames = new LinkedHashMap<>();
        Map<Integer, double[]> perPayment = new LinkedHashMap<>();
        Map<Integer, List<Unit>> unitsPerPayment = new LinkedHashMap<>();
        Map<String, Double> refundsPerCashier = new LinkedHashMap<>();
        for (Order o : orders) {
            double amount = 0, back = 0;
            for (Unit u : o.units()) {
                amount += u.price;
                if (u.state == BackendState.CANCELLED) back += u.price;
                else sold.add(u);
            }
            total += amount;
            refunded += back;
            service += o.serviceCost;
            double[] pos = perPos.get(o.posPointId);
            if (pos == null) perPos.put(o.posPointId, pos = new double[2]);
            posNames.put(o.posPointId, o.posPointName);
            pos[0] += amount;
            pos[1] += back;
            double[] pay = perPayment.get(o.paymentType);
            if (pay == null) {
                perPayment.put(o.paymentType, pay = new double[2]);
                unitsPerPayment.put(o.paymentType, new ArrayList<Unit>());
            }
            pay[0] += amount;
            pay[1] += back;
            for (Unit u : o.units()) if (u.state != BackendState.CANCELLED) unitsPerPayment.get(o.paymentType).add(u);
            if (back > 0) {
                Double c = refundsPerCashier.get(o.cashierId);
                refundsPerCashier.put(o.cashierId, (c == null ? 0 : c) + back);
            }
        }
        JsonObject answer = BackendServer.ok(null);
        answer.addProperty("total_amount", total);
        answer.addProperty("total_refunded_amount", refunded);
        answer.addProperty("total_option_discount", 0);
        answer.addProperty("total_combi_discount", 0);
        answer.addProperty("service_cost", service);
        JsonObject shift = new JsonObject();
        shift.addProperty("total_amount", total);
        shift.addProperty("refunded_amount", refunded);
        shift.add("tickets", tickets(sold));
        answer.add("shift_details", shift);
        JsonArray pos = new JsonArray();
        for (Map.Entry<String, double[]> e : perPos.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("pos_point_id", J.num(e.getKey()));
            p.addProperty("pos_point_name", posNames.get(e.getKey()));
            p.addProperty("total_amount", e.getValue()[0]);
            p.addProperty("commission", 0);
            p.addProperty("refunded_amount", e.getValue()[1]);
            List<Unit> here = new ArrayList<>();
            for (Unit u : sold) if (u.line.order.posPointId.equals(e.getKey())) here.add(u);
            p.add("tickets", tickets(here));
            pos.add(p);
        }
        answer.add("pos_level_shift_details", pos);
        JsonArray payments = new JsonArray();
        for (Map.Entry<Integer, double[]> e : perPayment.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("payment_method", e.getKey());
            p.addProperty("total_amount", e.getValue()[0]);
            p.addProperty("refunded_amount", e.getValue()[1]);
            JsonObject category = new JsonObject();
            category.addProperty("category_id", 0);
            category.addProperty("category_name", "");
            category.add("tickets", tickets(unitsPerPayment.get(e.getKey())));
            JsonArray categories = new JsonArray();
            categories.add(category);
            p.add("categories", categories);
            payments.add(p);
        }
        answer.add("payment_level_shift_details", payments);
        JsonArray refunds = new JsonArray();
        for (Map.Entry<String, Double> e : refundsPerCashier.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("cashier_id", J.num(e.getKey()));
            x.addProperty("user_role", 0);
            x.addProperty("cancelled_amount", e.getValue());
            refunds.add(x);
        }
        answer.add("refunded_amounts_array", refunds);
        answer.add("scan_report", new JsonArray());
        answer.add("scanned_citycards_details", new JsonArray());
        return answer;
    }

    /** The redemptions of a shift (EndShiftScanReportModal), per ticket and type. */
    static JsonObject redeemReport(Req r) {
        String shift = r.s("shift_id"), cashier = r.cashierId();
        List<Unit> used = new ArrayList<>();
        for (Order o : st().orders.values()) {
            for (Line l : o.lines) {
                for (Unit u : l.units) {
                    if (u.state != BackendState.USED) continue;
                    if (!shift.isEmpty() ? shift.equals(u.usedShiftId) : cashier.isEmpty() || cashier.equals(u.usedCashierId)) used.add(u);
                }
            }
        }
        if (used.isEmpty()) return BackendServer.status(2, "No redemptions in this shift");
        JsonObject answer = BackendServer.ok(null);
        double price = 0;
        for (Unit u : used) price += u.price;
        answer.addProperty("total_price", price);
        answer.addProperty("total_tickets", used.size());
        answer.add("redeemed_tickets", tickets(used));
        return answer;
    }
}
