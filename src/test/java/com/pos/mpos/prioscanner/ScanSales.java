package com.pos.mpos.prioscanner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.testing.AppHarness;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Setup of the scanner tests: orders the shop sold through the backend's mpos/checkout (cashier
 * 1001 at POS point 501), each admission on a pass number of its own. The backend reads the venue
 * from Firebase through main-looper listeners, so the post runs on its own thread while the test
 * idles the looper (Sales.post).
 */
public final class ScanSales {
    /**
     * Ticket ids; also the base of the price schedule ids in admission().
     */
    public static final long CRUISE = 2001, MUSEUM = 2002, CITY_CARD = 2003;

    private ScanSales() {
    }

    /** One admission: ticket, type and the pass it is printed on. */
    public static JsonObject admission(long ticketId, String pass, boolean adult) {
        JsonObject t = new JsonObject();
        // Any id but CRUISE gets the museum prices and schedule ids, the city card included.
        boolean cruise = ticketId == CRUISE;
        t.addProperty("ticket_id", ticketId);
        t.addProperty("title", cruise ? "Canal cruise" : ticketId == MUSEUM ? "Maritime Museum" : "Harbour City Card");
        t.addProperty("museum_id", 200);
        t.addProperty("company", "Harbour Sightseeing");
        t.addProperty("hotel_name", "Harbour Sightseeing");
        t.addProperty("passNo", pass);
        JsonArray types = new JsonArray();
        JsonObject ty = new JsonObject();
        // Museum adult: 2002 * 10 + 1 = 20021; cruise child: 2001 * 10 + 2 = 20012.
        ty.addProperty("ticket_price_schedule_id", (cruise ? CRUISE : MUSEUM) * 10 + (adult ? 1 : 2));
        ty.addProperty("ticket_type", adult ? 1 : 3);
        ty.addProperty("type", adult ? "Adult" : "Child");
        ty.addProperty("age_group", adult ? "18-99" : "4-17");
        // One person per admission; the sale's total reads only this first type.
        ty.addProperty("count", 1);
        double price = cruise ? (adult ? 18.0 : 9.0) : (adult ? 15.0 : 7.5);
        ty.addProperty("price", price);
        ty.addProperty("tax", 9);
        types.add(ty);
        t.add("ticket_types", types);
        return t;
    }

    /** A cruise admission on a slot of a day (a reservation). */
    public static JsonObject cruise(String pass, boolean adult, String date, String from, String to) {
        JsonObject t = admission(CRUISE, pass, adult);
        // An empty date, from and to sell the cruise without a slot (vouchers, countdown).
        t.addProperty("selected_date", date);
        t.addProperty("from_time", from);
        t.addProperty("to_time", to);
        t.addProperty("slot_type", "time_interval");
        t.addProperty("is_reservation", 1);
        return t;
    }

    /** Sells the admissions as one order; returns the order id (visitor group number). */
    public static String sell(AppHarness app, JsonObject... admissions) {
        return sell(app, false, admissions);
    }

    /** Sells the admissions as one order paid with a voucher (exchanged at the gate). */
    public static String sellVouchers(AppHarness app, JsonObject... admissions) {
        return sell(app, true, admissions);
    }

    /**
     * The venue publishes a city card product (ticket 2003, a copy of the museum ticket): each
     * admission is linked to a card at the gate, a receipt prints when it is scanned, and the
     * museum entry is offered as its upsell.
     */
    public static void publishCityCard(AppHarness app) {
        DatabaseReference museum = FirebaseDatabase.getInstance().getReference("ticket/details/" + MUSEUM);
        AtomicReference<Object> details = new AtomicReference<>();
        museum.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                details.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
                details.set(error);
            }
        });
        // The read answers on the main looper, so the test idles until it does. A cancelled read
        // stores the error, which ends the wait and then fails the cast below; a missing museum
        // entry leaves null, so the wait runs out and the copy throws.
        app.idleUntil(() -> details.get() != null, AppHarness.TIMEOUT_MS);
        @SuppressWarnings("unchecked")
        Map<String, Object> card = new HashMap<>((Map<String, Object>) details.get());
        card.put("ticket_id", CITY_CARD);
        card.put("title", "Harbour City Card");
        card.put("allow_city_card", true);
        card.put("show_scanner_receipt", 1);
        card.put("upsell_ticket_ids", String.valueOf(MUSEUM));
        FirebaseDatabase.getInstance().getReference("ticket/details/" + CITY_CARD).setValue(card);
        // Lets the write reach the app's listeners before the test goes on.
        app.idle();
    }

    /** Sells the admissions on a new PrioPass (post-paid: tickets are booked on the pass and paid when used). */
    public static String sellPass(AppHarness app, JsonObject... admissions) {
        return sell(app, false, true, admissions);
    }

    /** The venue changes one setting of a published product (ticket/details/{id}/{key}). */
    public static void publish(AppHarness app, long ticketId, String key, Object value) {
        FirebaseDatabase.getInstance().getReference("ticket/details/" + ticketId + "/" + key).setValue(value);
        // Idles so the app sees the new setting before the next step.
        app.idle();
    }

    /** A cruise admission whose slot ended the given minutes ago. */
    public static JsonObject cruiseEnded(String pass, int minutesAgo) {
        // At 14:30 with 50 minutes: end 13:40, start 12:40, today's date. The date is taken from
        // the end, so a slot ending just after midnight starts on the day before.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, -minutesAgo);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.HOUR_OF_DAY, -1);
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        return cruise(pass, true, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()), time.format(start.getTime()), time.format(end.getTime()));
    }

    private static String sell(AppHarness app, boolean voucher, JsonObject... admissions) {
        return sell(app, voucher, false, admissions);
    }

    private static String sell(AppHarness app, boolean voucher, boolean prioPass, JsonObject... admissions) {
        JsonObject body = new JsonObject();
        body.addProperty("is_voucher", voucher ? "1" : "0");
        body.addProperty("is_prioticket", prioPass ? "1" : "0");
        body.addProperty("hotel_id", "100");
        body.addProperty("cashier_id", "1001");
        body.addProperty("cashier_name", "Eva Jansen");
        body.addProperty("get_pos_point_id", "501");
        body.addProperty("pos_point_name", "Harbour kiosk");
        body.addProperty("payment_type", 0);
        body.addProperty("payment_method", "2");
        body.addProperty("booking_name", "Ann Visitor");
        body.addProperty("booking_email", "ann@visitor.example");
        body.addProperty("time_zone", "Europe/Amsterdam");
        JsonArray tickets = new JsonArray();
        // One price per admission: a museum adult and a cruise child give 15.0 + 9.0 = 24.0.
        double total = 0;
        for (JsonObject a : admissions) {
            tickets.add(a);
            total += a.getAsJsonArray("ticket_types").get(0).getAsJsonObject().get("price").getAsDouble();
        }
        body.add("prepaid_tickets", tickets);
        body.addProperty("total_amount", total);
        // visitor_group_no is the order id the order tests scan.
        return Sales.post(app, "mpos/checkout", body).get("visitor_group_no").getAsString();
    }
}
