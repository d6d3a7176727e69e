package com.pos.mpos.settings.pospoints.cssendshift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** S6: the end-of-shift report from the drawer, printed, e-mailed, then the cashier logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CSSEndBalanceDialogTest {
    private AppHarness app;
    private ServerSocket printer;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        // a Wi-Fi receipt printer on this machine
        printer = new ServerSocket(0);
        Thread reader = new Thread(() -> {
            while (!printer.isClosed()) {
                try (Socket socket = printer.accept(); InputStream in = socket.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (printed) {
                            printed.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // a connection ended, or the printer is switched off when the test ends
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void tearDown() throws IOException {
        printer.close();
        app.close();
    }

    @Test
    public void reportIsPrintedMailedAndTheCashierLogsOut() throws Exception {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        // the cashier's shift report goes to the Rongta Wi-Fi printer (Settings, Printer)
        SharedPreferences local = (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putString(main.getString(R.string.pref_key_printer_shift_selected), "4")
                .putBoolean(main.getString(R.string.pref_key_printer_rongta_connectiontype_wifi), true)
                .putString(main.getString(R.string.pref_key_printer_rongta_ip), "127.0.0.1")
                .putString(main.getString(R.string.pref_key_printer_rongta_port), String.valueOf(printer.getLocalPort())).commit();
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);
        // the shift's sales (two museum tickets in cash, one cruise by card), one of them scanned
        String museum = sell(2, 2002, "Maritime Museum", 15);
        sell(1, 2001, "Canal cruise", 18);
        post("api/confirm_pass", "{\"pass_no\":\"" + museum + "\",\"shift_id\":\"1\",\"cashier_id\":\"1001\"}");

        app.menu(R.id.navLogout);
        app.waitForText("Harbour kiosk #1");
        app.waitForText(main.getString(R.string.end_shift_grand_total));
        String report = app.visibleText();
        assertTrue(report, report.contains("48"));
        assertTrue(report, report.contains("Canal cruise"));
        app.clickText(main.getString(R.string.end_shift_tab_scans));
        app.waitForText("Maritime Museum");
        Dialog dialog = app.dialog();

        app.click(dialog.findViewById(R.id.btnPrint));
        app.idleUntil(() -> text(printed).contains("Canal cruise"), 5000);
        System.out.println("DEBUGPRINT toast=" + app.lastToast() + " driver=" + com.RT_Printer.WIFI.WifiPrintDriver.getCurrent() + " sent=" + (com.RT_Printer.WIFI.WifiPrintDriver.getCurrent() == null ? null : new String(com.RT_Printer.WIFI.WifiPrintDriver.getCurrent().getSentBytes())) + " printers=" + com.pos.mpos.printing.Printers.getPrinters().keySet() + " port=" + com.pos.mpos.printing.Printers.getPrinters().get("4").getPortNumber() + "/" + printer.getLocalPort());
        assertTrue(text(printed), text(printed).contains("Eva Jansen"));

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
    }

    /** Sells tickets in the cashier's shift at the Harbour kiosk (the shop's checkout, as set-up). */
    private String sell(int count, long ticketId, String title, double price) throws IOException {
        JSONObject answer = post("mpos/checkout", "{\"hotel_id\":\"100\",\"get_id\":\"1001\",\"cashier_name\":\"Eva Jansen\","
                + "\"get_pos_point_id\":\"501\",\"pos_point_name\":\"Harbour kiosk\",\"shift_id\":\"1\",\"payment_type\":" + (ticketId == 2002 ? 2 : 1)
                + ",\"total_amount\":" + count * price + ",\"prepaid_tickets\":[{\"ticket_id\":" + ticketId + ",\"title\":\"" + title
                + "\",\"ticket_types\":[{\"count\":" + count + ",\"price\":" + price + ",\"type\":\"Adult\",\"ticket_type\":1}]}]}");
        return answer.optString("visitor_group_no");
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

    private static String text(ByteArrayOutputStream bytes) {
        synchronized (bytes) {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
