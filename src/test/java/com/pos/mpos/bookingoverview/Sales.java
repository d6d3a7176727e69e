package com.pos.mpos.bookingoverview;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pos.mpos.testing.AppHarness;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test setup for the bookings jobs: orders sold through the backend's mpos/checkout (as the shop
 * posts them) by a seed cashier. The backend reads the venue from Firebase through main-looper
 * listeners, so the post runs on its own thread while the test idles the looper.
 */
public final class Sales {
    public static final long CRUISE = 2001, MUSEUM = 2002;
    public static final long CRUISE_ADULT = 20011, CRUISE_CHILD = 20012;

    private Sales() {
    }

    /** On the dashboard after signing in: starts the shift the POS point dialog offers (point 501). */
    public static void startShift(AppHarness app) {
        app.waitForText("Start shift");
        app.clickText("Start shift");
        android.content.Context ctx = AppHarness.app();
        // The shift counts as started only once the chosen POS point is saved in the prefs and no
        // dialog remains open.
        app.idleUntil(() -> com.pos.mpos.settings.Prefs.with(ctx).getObject(ctx.getString(com.pos.mpos.R.string.pref_screen_pos_settings_Selected),
                com.pos.mpos.settings.pospoints.modal.SelectedPosPoint.class, null) != null && app.dialog() == null, AppHarness.TIMEOUT_MS);
    }

    /** yyyy-MM-dd of today plus the given days. */
    public static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        // Locale.US keeps the digits ASCII whatever the device locale is. The default time zone
        // decides what today is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Now plus the given days, as the app sends booking_date_time. */
    public static String bookedAt(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /**
     * Sells cruise tickets (adults, children) on a date and slot by cashier 1001, booked at
     * bookedAt; returns the order id.
     */
    public static String sellCruise(AppHarness app, String bookedAt, String date, String from, String to, int adults, int children, String name, String email) {
        return sellCruise(app, bookedAt, date, from, to, adults, children, name, email, null);
    }

    /**
     * As above; the cart's barcodes are reserved first (mpos/reserve_barcodes), then each ticket
     * goes out as its own prepaid ticket with its pass, as the shop sends them. Seats, when
     * given, are the seats.io spots of the tickets in turn (adults first).
     */
    public static String sellCruise(AppHarness app, String bookedAt, String date, String from, String to, int adults, int children, String name, String email, JsonObject[] seats) {
        JsonObject reserve = new JsonObject();
        reserve.addProperty("product_id", CRUISE);
        reserve.addProperty("museum_id", 200);
        reserve.addProperty("machine_id", "test-device");
        JsonObject items = new JsonObject();
        items.add(String.valueOf(CRUISE_ADULT), item("ADULT", adults));
        items.add(String.valueOf(CRUISE_CHILD), item("CHILD", children));
        reserve.add("items", items);
        JsonObject barcodes = post(app, "mpos/reserve_barcodes", reserve);
        JsonObject body = order(bookedAt, name, email);
        int n = 0;
        for (int i = 0; i < adults + children; i++) {
            boolean adult = i < adults;
            String tps = String.valueOf(adult ? CRUISE_ADULT : CRUISE_CHILD);
            JsonObject t = new JsonObject();
            t.addProperty("ticket_id", CRUISE);
            t.addProperty("title", "Canal cruise");
            t.addProperty("museum_id", 200);
            t.addProperty("company", "Harbour Sightseeing");
            t.addProperty("selected_date", date);
            t.addProperty("from_time", from);
            t.addProperty("to_time", to);
            t.addProperty("slot_type", "time_interval");
            t.addProperty("is_reservation", 1);
            // Each type has its own list of passes. Adults take passes 0..adults-1 of the adult
            // list, and children start again at 0 of the child list. With 2 adults and 1 child,
            // ticket 2 takes child pass 0.
            t.addProperty("passNo", barcodes.getAsJsonObject(tps).getAsJsonArray("passes").get(adult ? i : i - adults).getAsString());
            JsonArray types = new JsonArray();
            // Net is the price less 9% tax: 18.00 / 1.09 = 16.51 and 9.00 / 1.09 = 8.26.
            JsonObject type = adult ? type(CRUISE_ADULT, 1, "Adult", "18-99", 1, 18.0, 16.51) : type(CRUISE_CHILD, 3, "Child", "4-17", 1, 9.0, 8.26);
            // Seats go to tickets in order. A short array, or a null entry, leaves those tickets
            // without a spot.
            if (seats != null && n < seats.length && seats[n] != null) {
                JsonArray spot = new JsonArray();
                spot.add(seats[n]);
                type.add("spot_details", spot);
            }
            n++;
            types.add(type);
            // Each prepaid ticket carries a single type with count 1.
            t.add("ticket_types", types);
            body.get("prepaid_tickets").getAsJsonArray().add(t);
        }
        // For example, 2 adults and 1 child give 2 × 18.00 + 9.00 = 45.00.
        body.addProperty("total_amount", adults * 18.0 + children * 9.0);
        return post(app, "mpos/checkout", body).get("visitor_group_no").getAsString();
    }

    private static JsonObject item(String category, int count) {
        JsonObject i = new JsonObject();
        i.addProperty("category", category);
        i.addProperty("count", count);
        return i;
    }

    /** The passes the backend issued for an order, unused first. */
    public static java.util.List<String> passes(String orderId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (backend.BackendState.Unit u : backend.BackendServer.state().orders.get(orderId).units()) out.add(u.passNo);
        return out;
    }

    /**
     * A sale the app kept offline (as JsonRequest stores it until SyncData sends it): one cruise
     * ticket by cashier 1001 today, under the day key the overview reads; returns its order id.
     */
    public static String offlineBooking(String name) {
        return offlineBooking(name, 0, "1001");
    }

    /** As above, kept plusDays from today by the given cashier; the day keys already kept stay. */
    public static String offlineBooking(String name, int plusDays, String cashierId) {
        // 86400000 ms make one day. The long literal keeps the product from overflowing int.
        long now = System.currentTimeMillis() + plusDays * 86400000L;
        // The id is the millisecond clock followed by the cashier id as text, e.g. 1234 and 1001
        // give "12341001". The test above searches by that cashier suffix.
        String id = now + cashierId;
        com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel b = new com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel();
        b.setOrder_id(id);
        b.setOffline(true);
        b.setBooking_name(name);
        b.setBooking_date_time(com.pos.mpos.utils.LocaleUtil.DEFAULT_DATE_TIME_FORMAT.format(new java.util.Date(now)));
        b.setTicket_id(CRUISE);
        b.setTicket_title("Canal cruise");
        b.setMuseum("Harbour Sightseeing");
        b.setReservation_date("");
        b.setFrom_time("");
        b.setTo_time("");
        b.setQuantity(1L);
        b.setAmount(18.0);
        b.setJsoRequest("{\"get_id\":\"" + cashierId + "\",\"visitor_group_no\":\"" + id + "\"}");
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The day key uses the app's time zone, the one the overview reads with, so a sale near
        // midnight lands on the same day as in the app.
        day.setTimeZone(com.pos.mpos.utils.LocaleUtil.getTimeZone(true));
        day.setTimeInMillis(now);
        String key = com.pos.mpos.utils.LocaleUtil.DEFAULT_DATE_FORMAT.format(day.getTime());
        android.content.Context ctx = AppHarness.app();
        // The kept store is loaded, or a new one is made, so offline bookings added earlier in the
        // test stay.
        com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler store = com.pos.mpos.settings.Prefs.with(ctx).getObject(ctx.getString(com.pos.mpos.R.string.pref_key_ui_booking_overview_manager),
                com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler.class, new com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler());
        // Several bookings on one day share a list.
        store.getStringBookingOverviewListDataModelHashMap().computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(b);
        // The store must be saved back for the overview to see the new booking.
        com.pos.mpos.settings.Prefs.with(ctx).save(ctx.getString(com.pos.mpos.R.string.pref_key_ui_booking_overview_manager), store);
        return id;
    }

    private static JsonObject order(String bookedAt, String name, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("hotel_id", "100");
        body.addProperty("hotel_name", "Harbour Sightseeing");
        body.addProperty("cashier_id", "1001");
        body.addProperty("get_id", "1001");
        body.addProperty("cashier_name", "Eva Jansen");
        body.addProperty("get_pos_point_id", "501");
        body.addProperty("pos_point_name", "Harbour kiosk");
        // paid in cash, as the app sends it (JsonRequest): the method code, and payment type 0
        body.addProperty("payment_type", 0);
        body.addProperty("payment_method", "2");
        body.addProperty("booking_name", name);
        body.addProperty("booking_email", email);
        body.addProperty("booking_date_time", bookedAt);
        body.addProperty("time_zone", "Europe/Amsterdam");
        body.add("prepaid_tickets", new JsonArray());
        // the guest whose details the cashier took (found by the host app)
        JsonObject guest = new JsonObject();
        guest.addProperty("name", name);
        guest.addProperty("email_id", email);
        JsonObject guests = new JsonObject();
        // Without an email the guest map stays empty.
        if (!email.isEmpty()) guests.add("", guest);
        body.add("guest_details", guests);
        return body;
    }

    private static JsonObject type(long tps, int ticketType, String label, String age, int count, double price, double net) {
        JsonObject ty = new JsonObject();
        ty.addProperty("ticket_price_schedule_id", tps);
        ty.addProperty("ticket_type", ticketType);
        ty.addProperty("type", label);
        ty.addProperty("age_group", age);
        ty.addProperty("count", count);
        ty.addProperty("price", price);
        ty.addProperty("tax", 9);
        ty.addProperty("net_price", net);
        return ty;
    }

    /** Posts a JSON body to the backend stand-in and returns its answer (status 1 required). */
    public static JsonObject post(AppHarness app, String path, JsonObject body) {
        AtomicReference<Object> answer = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(app.backendUrl() + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // On 4xx or 5xx the error body is read instead, so a refusal shows its answer in
                // the failure message.
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    in.transferTo(buf);
                }
                // An answer that is not a JSON object throws here, and the thrown error is stored
                // like any other failure.
                answer.set(JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception e) {
                // The exception is stored rather than lost, so the waiting test fails with it
                // instead of timing out.
                answer.set(e);
            }
        });
        t.start();
        // The main looper keeps running while the request thread works, so the backend's Firebase
        // listeners can answer.
        app.idleUntil(() -> answer.get() != null, AppHarness.TIMEOUT_MS);
        if (!(answer.get() instanceof JsonObject)) {
            throw new AssertionError(path + " failed: " + answer.get());
        }
        JsonObject o = (JsonObject) answer.get();
        // Any status other than 1, or none at all, counts as a refusal.
        if (!o.has("status") || o.get("status").getAsInt() != 1) {
            throw new AssertionError(path + " refused: " + o);
        }
        return o;
    }
}
