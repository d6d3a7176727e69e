/*
 * Stands in for the mPOS backend's access to the venue's Firebase Realtime Database: the real
 * backend reads ticket details and availabilities there and writes bookings lists, orders lists,
 * slot bookings/blocks/adjustments and shift-report peak hours into it. All of that access is in
 * this one class; the paths are those the app reads (ticket/availabilities/{id}/{date},
 * distributor/bookings_list/..., users/{uid}/shiftreports/...).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads and writes the venue's data by database path ("a/b/c") through the Firebase Realtime
 * Database API. Writes land at once; a read registers a single-value listener, whose answer comes
 * on the app's main looper (a test idles it while it waits for the app's request), and waits for
 * it up to READ_TIMEOUT_MS; when the looper doesn't run in time the last value this class saw at
 * the path is used. Values read during one request are kept for the rest of it.
 */
public final class VenueData {

    /** Root of the distributor's lists (FirebaseConstants.DISTRIBUTOR). */
    public static String DISTRIBUTOR_ROOT = "distributor";
    /** Date key of bookings_list/orders_list nodes (the app's LocaleUtil.ORDER_OVERVIEW, in GMT). */
    public static String LIST_DATE_FORMAT = "yyyy_MM_dd";
    public static long READ_TIMEOUT_MS = 3000;

    /** Values seen (read or written) by path; cleared per request except as a fallback. */
    private final Map<String, JsonElement> seen = new HashMap<>();
    private final Map<String, JsonElement> thisRequest = new HashMap<>();

    /** Starts a request: values read from now on are fetched again. */
    synchronized void beginRequest() {
        thisRequest.clear();
    }

    // ---- raw access --------------------------------------------------------------------------

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value at a path, or null. */
    public synchronized JsonElement get(String path) {
        String p = normal(path);
        for (Map.Entry<String, JsonElement> e : thisRequest.entrySet()) {
            if (p.equals(e.getKey()) || p.startsWith(e.getKey() + "/")) {
                return descend(e.getValue(), p.substring(e.getKey().length()));
            }
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Object> box = new AtomicReference<>();
        ref(p).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                box.set(snapshot.getValue());
                latch.countDown();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                latch.countDown();
            }
        });
        JsonElement value;
        try {
            value = latch.await(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    ? (box.get() == null ? null : BackendServer.GSON.toJsonTree(box.get())) : seen.get(p);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            value = seen.get(p);
        }
        remember(p, value);
        return value;
    }

    /** Writes (or with null removes) the value at a path. */
    public synchronized void set(String path, JsonElement value) {
        String p = normal(path);
        ref(p).setValue(value == null ? null : BackendServer.GSON.fromJson(value, Object.class));
        // a write below a value kept for this request changes that value too
        for (Map.Entry<String, JsonElement> e : thisRequest.entrySet()) {
            if (p.startsWith(e.getKey() + "/") && e.getValue() != null && e.getValue().isJsonObject()) {
                put(e.getValue(), p.substring(e.getKey().length() + 1), value);
            }
        }
        remember(p, value);
    }

    /** Adds a child under a new time-ordered key and returns the key. */
    public synchronized String push(String path, JsonElement value) {
        String key = ref(normal(path)).push().getKey();
        set(normal(path) + "/" + key, value);
        return key;
    }

    private void remember(String p, JsonElement value) {
        thisRequest.put(p, value);
        seen.put(p, value);
    }

    private static String normal(String path) {
        StringBuilder b = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(s);
        }
        return b.toString();
    }

    private static JsonElement descend(JsonElement node, String rest) {
        for (String seg : rest.split("/")) {
            if (seg.isEmpty()) continue;
            if (node != null && node.isJsonObject()) node = node.getAsJsonObject().get(seg);
            else if (node != null && node.isJsonArray() && seg.matches("\\d+") && Integer.parseInt(seg) < node.getAsJsonArray().size()) {
                node = node.getAsJsonArray().get(Integer.parseInt(seg));
            } else return null;
        }
        return node;
    }

    private static void put(JsonElement node, String rest, JsonElement value) {
        String[] segs = rest.split("/");
        for (int i = 0; i < segs.length - 1; i++) {
            JsonElement next = node.isJsonObject() ? node.getAsJsonObject().get(segs[i]) : null;
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                if (node.isJsonObject()) node.getAsJsonObject().add(segs[i], next);
            }
            node = next;
        }
        if (!node.isJsonObject()) return;
        if (value == null) node.getAsJsonObject().remove(segs[segs.length - 1]);
        else node.getAsJsonObject().add(segs[segs.length - 1], value);
    }

    // ---- availabilities ----------------------------------------------------------------------

    static String availabilityPath(long capacityId, String date) {
        return "ticket/availabilities/" + capacityId + "/" + date;
    }

    /** The {active, timeslots[]} node of a capacity (or ticket) on a date, or null. */
    public JsonObject dateSlots(long capacityId, String date) {
        JsonElement e = get(availabilityPath(capacityId, date));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The time slots of a date in order (stored as a list or as a keyed map). */
    public List<JsonObject> timeslots(long capacityId, String date) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject day = dateSlots(capacityId, date);
        JsonElement slots = day == null ? null : day.get("timeslots");
        if (slots != null && slots.isJsonArray()) {
            for (JsonElement s : slots.getAsJsonArray()) if (s.isJsonObject()) out.add(s.getAsJsonObject());
        } else if (slots != null && slots.isJsonObject()) {
            for (String k : slots.getAsJsonObject().keySet()) {
                JsonElement s = slots.getAsJsonObject().get(k);
                if (s.isJsonObject()) out.add(s.getAsJsonObject());
            }
        }
        return out;
    }

    /** The slot with these times (a whole-day slot matches on to_time alone), or null. */
    public JsonObject timeslot(long capacityId, String date, String from, String to) {
        for (JsonObject s : timeslots(capacityId, date)) {
            String f = BackendServer.J.s(s, "from_time"), t = BackendServer.J.s(s, "to_time");
            if ((from.isEmpty() || from.equals(f)) && (to.isEmpty() || to.equals(t))) return s;
        }
        return null;
    }

    /** Capacity left in a slot: total (with its signed adjustment) minus bookings and blocks. */
    public static long left(JsonObject slot) {
        long total = BackendServer.J.l(slot, "total_capacity");
        long adj = BackendServer.J.l(slot, "adjustment");
        if (BackendServer.J.l(slot, "adjustment_type") == 2) adj = -adj;
        else if (BackendServer.J.l(slot, "adjustment_type") != 1) adj = 0;
        return total + adj - BackendServer.J.l(slot, "bookings") - BackendServer.J.l(slot, "blocked");
    }

    public synchronized void addBookings(long capacityId, String date, String from, String to, long delta) {
        change(capacityId, date, from, to, "bookings", delta);
    }

    public synchronized void addBlocked(long capacityId, String date, String from, String to, long delta) {
        change(capacityId, date, from, to, "blocked", delta);
    }

    private void change(long capacityId, String date, String from, String to, String field, long delta) {
        JsonObject slot = timeslot(capacityId, date, from, to);
        if (slot == null || delta == 0) return;
        slot.addProperty(field, Math.max(0, BackendServer.J.l(slot, field) + delta));
        writeSlots(capacityId, date);
    }

    /** Sets a slot's active flag and capacity adjustment (guest manifest). False when no such slot. */
    public synchronized boolean adjust(long capacityId, String date, String from, String to, boolean active, long adjustment, int type) {
        JsonObject slot = timeslot(capacityId, date, from, to);
        if (slot == null) return false;
        slot.addProperty("is_active", active);
        slot.addProperty("adjustment", adjustment);
        slot.addProperty("adjustment_type", type);
        writeSlots(capacityId, date);
        return true;
    }

    private void writeSlots(long capacityId, String date) {
        JsonObject day = dateSlots(capacityId, date);
        if (day != null) set(availabilityPath(capacityId, date), day);
    }

    /** ticket/details/{ticketId}, or an empty object. */
    public JsonObject ticketDetails(long ticketId) {
        JsonElement e = get("ticket/details/" + ticketId);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---- lists the app shows ------------------------------------------------------------------

    static String listDate(String bookingDateTime) {
        SimpleDateFormat f = new SimpleDateFormat(LIST_DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return f.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(bookingDateTime));
        } catch (Exception e) {
            return f.format(new java.util.Date());
        }
    }

    /** Writes (or rewrites) a booking's entry of distributor/bookings_list/{distributor}/{cashier}/{date}. */
    public void writeBooking(BackendState.Line l) {
        BackendState.Order o = l.order;
        if (o.distributorId.isEmpty() || o.cashierId.isEmpty()) return;
        if (l.dateKey.isEmpty()) l.dateKey = listDate(o.bookingDateTime);
        String base = DISTRIBUTOR_ROOT + "/bookings_list/" + o.distributorId + "/" + o.cashierId + "/" + l.dateKey;
        JsonObject b = Views.bookingListItem(l);
        if (l.bookingPushKey.isEmpty()) {
            l.bookingPushKey = push(base, b);
            b.addProperty("booking_push_key", l.bookingPushKey);
        }
        set(base + "/" + l.bookingPushKey, b);
    }

    /** Writes an order's entry of distributor/orders_list/{distributor}/{cashier}/{date}/{orderId}. */
    public void writeOrder(BackendState.Order o) {
        if (o.distributorId.isEmpty() || o.cashierId.isEmpty()) return;
        set(DISTRIBUTOR_ROOT + "/orders_list/" + o.distributorId + "/" + o.cashierId + "/" + listDate(o.bookingDateTime) + "/" + o.id,
                Views.orderListItem(o));
    }

    /**
     * Adds an amount to the entry of one payment type in a shift report's list (peakHours/{hour}),
     * or appends an entry; refunds go to refundedAmount; split payments are kept by payment type.
     */
    public synchronized void addToPaymentList(String path, int paymentType, double amount, boolean refunded, JsonObject payments) {
        JsonElement e = get(path);
        JsonArray list = new JsonArray();
        if (e != null && e.isJsonArray()) list = e.getAsJsonArray();
        else if (e != null && e.isJsonObject()) for (String k : e.getAsJsonObject().keySet()) list.add(e.getAsJsonObject().get(k));
        JsonObject entry = null;
        for (JsonElement x : list) {
            if (x.isJsonObject() && BackendServer.J.l(x.getAsJsonObject(), "paymentType") == paymentType) entry = x.getAsJsonObject();
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("paymentType", paymentType);
            entry.addProperty("amount", 0.0);
            entry.addProperty("refundedAmount", 0.0);
            entry.addProperty("commission", 0.0);
            list.add(entry);
        }
        String field = refunded ? "refundedAmount" : "amount";
        entry.add(field, new JsonPrimitive(BackendServer.J.d(entry, field) + amount));
        if (payments != null && payments.size() > 0) entry.add("payments", payments);
        set(path, list);
    }
}
