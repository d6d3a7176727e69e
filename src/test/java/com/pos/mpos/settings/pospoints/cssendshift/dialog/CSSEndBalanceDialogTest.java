package com.pos.mpos.settings.pospoints.cssendshift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.printing.RongtaSocket;
import com.pos.mpos.printing.StarPrinter;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import backend.BackendServer;
import backend.BackendState;

/** The end-of-shift report from the drawer, printed, e-mailed, then the cashier logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StarPrinter.Device.class)
public class CSSEndBalanceDialogTest {
    private AppHarness app;
    private StarPrinter star;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        // a Star receipt printer paired over Bluetooth
        star = new StarPrinter();
    }

    @After
    public void tearDown() {
        star.close();
        app.close();
    }

    @Test
    public void reportIsPrintedMailedAndTheCashierLogsOut() throws Exception {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        // the cashier's shift report goes to the Star printer (Settings, Printer)
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putString(main.getString(R.string.pref_key_printer_shift_selected), Printers.STARPRINTER).commit();
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);
        // the shift's sales (two museum tickets in cash, one cruise by card), one of them scanned
        String museum = sell(2, 2002, "Maritime Museum", 15);
        sell(1, 2001, "Canal cruise", 18);
        post("api/confirm_pass", "{\"pass_no\":\"" + museum + "\",\"shift_id\":\"1\",\"cashier_id\":\"1001\"}");
        // and the takings per hour the checkout books into the shift's report in the database
        FirebaseDatabase.getInstance().getReference("users/uid-cashier-1001/shiftreports/1001/"
                + LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT() + "/501/1/peakHours/10:00 - 11:00")
                .setValue(Arrays.asList(payment(2, 30), payment(1, 18)));

        app.menu(R.id.navLogout);
        app.waitForText("Harbour kiosk #1");
        app.waitForText("Canal cruise"); // the report's answer has come (its captions show before it)
        String report = app.visibleText();
        assertTrue(report, report.contains("48"));
        assertTrue(report, report.contains("Canal cruise"));
        // the takings per payment method, by the method the app sent
        assertTrue(report, Arrays.asList(report.split("\n")).contains(main.getString(R.string.cash)));
        app.clickText(main.getString(R.string.end_shift_tab_scans));
        app.waitForText("Maritime Museum");
        Dialog dialog = app.dialog();
        // the report also prints for a cashier who has no takings per hour in the database yet
        CashierShiftReport takings = UserManager.getUser().getCashierShiftReport();
        UserManager.getUser().setCashierShiftReport(null);

        app.click(dialog.findViewById(R.id.btnPrint));
        app.idleUntil(() -> star.text().contains("Canal cruise"), AppHarness.TIMEOUT_MS);
        UserManager.getUser().setCashierShiftReport(takings);
        assertTrue(star.text(), star.text().contains("Eva Jansen"));
        assertTrue(star.text(), star.text().contains("Canal cruise"));
        // chosen for shift reports, the Rongta on Wi-Fi prints the report too
        try (RongtaSocket rongta = new RongtaSocket()) {
            rongta.chooseFor(main, R.string.pref_key_printer_shift_selected);
            app.click(dialog.findViewById(R.id.btnPrint));
            app.idleUntil(() -> rongta.text().contains("Canal cruise"), AppHarness.TIMEOUT_MS);
            assertTrue(rongta.text(), rongta.text().contains("Eva Jansen"));
            assertTrue(rongta.text(), rongta.text().contains("Canal cruise"));
            // a second Print prints the report once, not the first one before it (each job ends with a cut)
            String cut = "\u001DVB\u0000";
            app.click(dialog.findViewById(R.id.btnPrint));
            app.idleUntil(() -> rongta.text().split(cut, -1).length == 3, AppHarness.TIMEOUT_MS);
            String second = rongta.text().substring(rongta.text().indexOf(cut) + cut.length());
            assertEquals(second, 1, second.split(main.getString(R.string.print_shift_grand_total), -1).length - 1);
        }

        // a cashier whose name is longer than a line of the PDF mails it too
        UserManager.getUser().setDisplayName("Eva Jansen-van der Berg, Harbour kiosk and Maritime Museum desk");
        app.click(dialog.findViewById(R.id.btnEmail));
        Intent chooser = app.otherIntents().get(app.otherIntents().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/pdf", mail.getType());
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = main.getContentResolver().openInputStream(pdf)) {
            byte[] head = new byte[5];
            assertEquals(5, in.read(head));
            assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
        }

        app.click(dialog.findViewById(R.id.btnlogout));
        app.waitFor(LoginActivity.class);
        assertNull(UserManager.getUser());
        // the backend ended the shift with its takings
        BackendState.Shift shift = BackendServer.state().shifts.get("1@501");
        assertFalse(shift.open);
        assertEquals(30.0, shift.closingData.get("sale_by_cash").getAsDouble(), 0.001);
        assertEquals(18.0, shift.closingData.get("sale_by_card").getAsDouble(), 0.001);
    }

    /**
     * Sells tickets in the cashier's shift at the Harbour kiosk (the shop's checkout, as set-up),
     * paid as the app sends it: the museum in cash, the cruise by card.
     */
    private String sell(int count, long ticketId, String title, double price) throws IOException {
        JSONObject answer = post("mpos/checkout", "{\"hotel_id\":\"100\",\"get_id\":\"1001\",\"cashier_name\":\"Eva Jansen\","
                + "\"get_pos_point_id\":\"501\",\"pos_point_name\":\"Harbour kiosk\",\"shift_id\":\"1\","
                + (ticketId == 2002 ? "\"payment_type\":0,\"payment_method\":\"2\"" : "\"payment_type\":5,\"payment_method\":\"1\"")
                + ",\"total_amount\":" + count * price + ",\"prepaid_tickets\":[{\"ticket_id\":" + ticketId + ",\"title\":\"" + title
                + "\",\"ticket_types\":[{\"count\":" + count + ",\"price\":" + price + ",\"type\":\"Adult\",\"ticket_type\":1}]}]}");
        return answer.optString("visitor_group_no");
    }

    private static Map<String, Object> payment(int type, double amount) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("paymentType", type);
        payment.put("amount", amount);
        return payment;
    }

    private JSONObject post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backendUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toString(), 1, answer.optInt("status"));
            return answer;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
