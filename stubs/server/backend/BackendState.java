/*
 * Stands in for the mPOS backend's own storage: the orders and bookings it took at checkout, the
 * barcodes and passes it reserved and issued, device capacity blocks, third-party reservations,
 * redemptions, cancellations and refunds, shifts, card payments, host-app guests and sent mails.
 * The venue's data it shares with the app (availabilities, bookings lists, shift reports) lives in
 * the Firebase database and is reached through VenueData.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Everything the stand-in remembers between requests; tests may read it and seed it. */
public final class BackendState {

    public static final int UNUSED = 0, USED = 1, CANCELLED = 2;

    public final VenueData venue = new VenueData();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Barcodes reserved for carts (pass number → barcode), until checkout issues or a cart releases them. */
    public final Map<String, Barcode> barcodes = new LinkedHashMap<>();
    /** Capacity blocked by devices while tickets sit in a cart (mpos/reserve). */
    public final List<Block> blocks = new ArrayList<>();
    public final Map<String, ThirdPartyBooking> thirdParty = new LinkedHashMap<>();
    public final Map<String, Shift> shifts = new LinkedHashMap<>();
    public final List<JsonObject> manualPayments = new ArrayList<>();
    public final List<JsonObject> mails = new ArrayList<>();
    /** Card payments approved by the terminal stand-in: psp reference → amount; and refunds made. */
    public final Map<String, Double> cardPayments = new LinkedHashMap<>();
    public final Map<String, Double> cardRefunds = new LinkedHashMap<>();
    public final Map<String, Guest> guests = new LinkedHashMap<>();
    public final Set<String> deactivatedPasses = new HashSet<>();
    /** Passes activated by mpos/activate_priopass: pass number → its activation (guest, nights, age). */
    public final Map<String, JsonObject> activatedPasses = new LinkedHashMap<>();

    private long seq = 100000;

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** A new pass number: 12 digits. */
    synchronized String nextPass() {
        return String.format(Locale.US, "%012d", 300000000000L + (++seq));
    }

    // ---- model ---------------------------------------------------------------------------

    /** An order taken at checkout (visitor group). */
    public static final class Order {
        public final String id;
        public JsonObject request;
        public String distributorId = "", distributorName = "", cashierId = "", cashierName = "", uid = "";
        public String posPointId = "", posPointName = "", shiftId = "", machineId = "";
        public int paymentType;
        public String paymentMethod = "";
        public double total, serviceCost, refunded;
        public String bookingName = "", bookingEmail = "", note = "", clientReference = "";
        public String bookingDateTime = "", timezone = "", channelType = "10";
        public boolean prioPass;
        public final List<Line> lines = new ArrayList<>();

        Order(String id) {
            this.id = id;
        }

        public List<Unit> units() {
            List<Unit> all = new ArrayList<>();
            for (Line l : lines) all.addAll(l.units);
            return all;
        }

        public boolean cancelled() {
            for (Unit u : units()) if (u.state != CANCELLED) return false;
            return !lines.isEmpty();
        }

        String status() {
            int c = 0, used = 0;
            List<Unit> all = units();
            for (Unit u : all) {
                if (u.state == CANCELLED) c++;
                if (u.state == USED) used++;
            }
            if (c == all.size() && c > 0) return "cancelled";
            if (c > 0) return "partially_cancelled";
            return used == all.size() && used > 0 ? "redeemed" : "confirmed";
        }
    }

    /** One booked ticket of an order: a ticket on a date and slot, with its units. */
    public static final class Line {
        public final Order order;
        public final String bookingId;
        public long ticketId, museumId, sharedCapacityId, ownCapacityId;
        public String title = "", museumName = "", selectedDate = "", fromTime = "", toTime = "", slotType = "";
        public String passNo = "", bookingPushKey = "", dateKey = "", upsellTicketIds = "", thirdPartyBookingId = "";
        public int isReservation, productType;
        public final List<Unit> units = new ArrayList<>();

        Line(Order order, String bookingId) {
            this.order = order;
            this.bookingId = bookingId;
        }

        /** The capacity the line's bookings count against: shared first, else own, else the ticket. */
        long capacityId() {
            return sharedCapacityId != 0 ? sharedCapacityId : ownCapacityId != 0 ? ownCapacityId : ticketId;
        }

        int count(int state) {
            int n = 0;
            for (Unit u : units) if (u.state == state) n++;
            return n;
        }

        double amount() {
            double a = 0;
            for (Unit u : units) if (u.state != CANCELLED) a += u.price;
            return a;
        }
    }

    /** One admission (prepaid ticket): a ticket type, a pass number and a state. */
    public static final class Unit {
        public final String id;
        public final Line line;
        public long tpsId, ticketType;
        public String label = "", ageGroup = "", passNo = "", bleepPassNo = "", usedAt = "", cancelledAt = "";
        /** The shift and cashier that redeemed the unit. */
        public String usedShiftId = "", usedCashierId = "";
        public double price, tax, netPrice;
        public int state = UNUSED;
        /** The seats.io spot of the unit (section, row, number, event_key, secret_key), or null. */
        public JsonObject seat;

        Unit(String id, Line line) {
            this.id = id;
            this.line = line;
        }
    }

    public static final class Barcode {
        public final String pass, productId, category, tpsId, machineId;
        public boolean issued;

        Barcode(String pass, String productId, String category, String tpsId, String machineId) {
            this.pass = pass;
            this.productId = productId;
            this.category = category;
            this.tpsId = tpsId;
            this.machineId = machineId;
        }
    }

    public static final class Block {
        public final String deviceId, capacityId, date, fromTime, toTime, ticketId;
        public long quantity;

        Block(String deviceId, String capacityId, String date, String fromTime, String toTime, String ticketId, long quantity) {
            this.deviceId = deviceId;
            this.capacityId = capacityId;
            this.date = date;
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.ticketId = ticketId;
            this.quantity = quantity;
        }
    }

    public static final class ThirdPartyBooking {
        public final String bookingId, orderId, ticketId, date, timeslot;
        public final JsonArray items;
        public boolean confirmed, cancelled;
        public String referenceId = "";

        ThirdPartyBooking(String bookingId, String orderId, String ticketId, String date, String timeslot, JsonArray items) {
            this.bookingId = bookingId;
            this.orderId = orderId;
            this.ticketId = ticketId;
            this.date = date;
            this.timeslot = timeslot;
            this.items = items;
        }

        long quantity() {
            long n = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isJsonObject()) n += BackendServer.J.l(items.get(i).getAsJsonObject(), "count");
            }
            return n;
        }
    }

    /** A cashier's shift at a POS point, from update_cashier_register_v1 and signOut. */
    public static final class Shift {
        public final String shiftId;
        public String cashierId = "", cashierName = "", posPointId = "", posPointName = "";
        public String startTime = "", endTime = "";
        public double startAmount;
        public boolean open = true;
        public JsonObject closingData = new JsonObject();

        Shift(String shiftId) {
            this.shiftId = shiftId;
        }
    }

    /** A host-app guest: the details the app sent, the orders and bookings linked, the pass. */
    public static final class Guest {
        public final String id;
        public JsonObject details = new JsonObject();
        public final Set<String> relatedOrders = new java.util.LinkedHashSet<>();
        public final Set<String> bookingIds = new java.util.LinkedHashSet<>();

        Guest(String id) {
            this.id = id;
        }

        String pass() {
            return BackendServer.J.s(details, "activated_pass_no");
        }
    }

    // ---- look-ups -------------------------------------------------------------------------

    Order order(String id) {
        return id == null ? null : orders.get(id.trim());
    }

    Unit unit(String prepaidTicketId) {
        for (Order o : orders.values()) {
            for (Unit u : o.units()) if (u.id.equals(prepaidTicketId)) return u;
        }
        return null;
    }

    /** Units carrying a pass number (the pass itself, a linked bleep pass, or the booking's pass). */
    List<Unit> unitsOfPass(String pass) {
        List<Unit> out = new ArrayList<>();
        if (pass == null || pass.trim().isEmpty()) return out;
        String p = pass.trim();
        for (Order o : orders.values()) {
            for (Line l : o.lines) {
                for (Unit u : l.units) {
                    if (p.equals(u.passNo) || p.equals(u.bleepPassNo) || p.equals(l.passNo)) out.add(u);
                }
            }
        }
        return out;
    }

    Line line(String orderId, long ticketId, String date, String from, String to) {
        Order o = order(orderId);
        if (o == null) return null;
        Line any = null;
        for (Line l : o.lines) {
            if (l.ticketId != ticketId) continue;
            if (any == null) any = l;
            if ((date.isEmpty() || date.equals(l.selectedDate)) && (from.isEmpty() || from.equals(l.fromTime))
                    && (to.isEmpty() || to.equals(l.toTime))) return l;
        }
        return any;
    }

    // ---- changes ---------------------------------------------------------------------------

    /** Marks units used now by a shift's cashier; returns the ones that were unused. */
    List<Unit> redeem(List<Unit> units, BackendServer.Req by) {
        List<Unit> done = new ArrayList<>();
        String now = now();
        for (Unit u : units) {
            if (u.state == UNUSED) {
                u.state = USED;
                u.usedAt = now;
                u.usedShiftId = by.s("shift_id");
                u.usedCashierId = by.cashierId();
                done.add(u);
            }
        }
        return done;
    }

    /** Cancels unused units, gives their capacity back and updates the bookings list. */
    double cancel(List<Unit> units) {
        double refund = 0;
        String now = now();
        Map<Line, Integer> perLine = new LinkedHashMap<>();
        for (Unit u : units) {
            if (u.state != UNUSED) continue;
            u.state = CANCELLED;
            u.cancelledAt = now;
            refund += u.price;
            Integer c = perLine.get(u.line);
            perLine.put(u.line, c == null ? 1 : c + 1);
        }
        for (Map.Entry<Line, Integer> e : perLine.entrySet()) {
            Line l = e.getKey();
            if (l.isReservation == 1) venue.addBookings(l.capacityId(), l.selectedDate, l.fromTime, l.toTime, -e.getValue());
            venue.writeBooking(l);
        }
        if (!perLine.isEmpty()) {
            Order o = perLine.keySet().iterator().next().order;
            o.refunded += refund;
            venue.writeOrder(o);
        }
        return refund;
    }

    // ---- time ------------------------------------------------------------------------------

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String nowTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
