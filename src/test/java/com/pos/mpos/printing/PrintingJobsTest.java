package com.pos.mpos.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.cpos.manualpayment.activity.ManualPaymentActivity;
import com.pos.mpos.cpos.manualpayment.activity.ShowManualPaymentReceiptActivity;
import com.google.zxing.BarcodeFormat;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.prioscanner.ScanSales;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.UserPref;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.shop.Shop;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Printing jobs run from the screens that print, on a Star SM-S230i paired over Bluetooth
 * (StarPrinter), a Boca on a socket and a Rongta on Wi-Fi; each test reads back what the printer
 * received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StarPrinter.Device.class, PrintingJobsTest.Spooler.class})
public class PrintingJobsTest {
    private AppHarness app;
    private StarPrinter star;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start().withServices();
        star = new StarPrinter();
        // the printer registry and its connections are per process: start from none
        Printers.getPrinters().clear();
        PrinterUtil.getPrintTask().removeAllErrorCodes();
        Spooler.jobs.clear();
    }

    @After
    public void tearDown() {
        star.close();
        app.close();
    }

    /** The printer chosen for a print type in the printer settings (LOCAL prefs). */
    private void choose(int key, String printerId) {
        app.idleUntil(() -> UserManager.getUser().getUserPreferences() != null, AppHarness.TIMEOUT_MS);
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putString(app.current().getString(key), printerId).commit();
    }

    @Test
    public void reprintsABookingOnTheStar() {
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 1, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        choose(R.string.pref_key_printer_ticket_selected, Printers.STARPRINTER);
        app.menu(R.id.navTransactions);
        app.clickText("#" + order);
        app.waitFor(BookingOverViewDetailActivity.class);
        app.waitForText("Ann Dekker");
        app.menu(1);
        String printed = star.text();
        for (String pass : Sales.passes(order)) assertTrue(pass, printed.contains(pass));
        assertTrue(printed.contains("Canal cruise"));
        assertTrue(printed.contains(Sales.day(0) + " (10:00 - 11:00)"));
        // leaving the booking ends the reprint
        app.back();
    }

    /** Sells cruise tickets (1 adult, 1 child) in the shop, paid cash, delivered by the option shown. */
    private BackendState.Order sell(Shop shop, int delivery) {
        shop.open();
        shop.cruise(1, "10:00", 1, 1);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        return shop.deliver(app.current().getString(delivery));
    }

    private static List<String> passes(BackendState.Order order) {
        List<String> passes = new ArrayList<>();
        for (BackendState.Unit unit : order.units()) passes.add(unit.passNo);
        return passes;
    }

    @Test
    public void printsTicketsOnTheBocaAndOnTheStar() throws Exception {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/general_settings/boca_ip").setValue("127.0.0.1");
        try (ServerSocket boca = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
            StringBuffer fgl = new StringBuffer();
            Thread reader = new Thread(() -> {
                try (Socket s = boca.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) fgl.append(line).append('\n');
                } catch (IOException ignored) {
                }
            });
            reader.start();
            Shop shop = new Shop(app).signedIn();
            // the registry lists the Boca of the POS point the shift started at
            Printers.getPrinters().clear();
            choose(R.string.pref_key_printer_ticket_selected, Printers.BOCAPRINTER);
            // the POS point prints tickets by itself
            BackendState.Order order = sell(shop, R.string.shop_print_tickets);
            app.idleUntil(() -> passes(order).stream().allMatch(p -> fgl.toString().contains(p)), AppHarness.TIMEOUT_MS);
            for (String pass : passes(order)) assertTrue(fgl.toString(), fgl.toString().contains(pass));
            assertTrue(fgl.toString(), fgl.toString().contains("Canal cruise"));
            assertTrue(fgl.toString(), fgl.toString().contains("<QRV2><QR9>{" + passes(order).get(0) + "}"));

            // again from the order-completed screen, on the Star
            choose(R.string.pref_key_printer_ticket_selected, Printers.STARPRINTER);
            app.click(R.id.bottomNavPrintTicket);
            app.clickText(app.current().getString(R.string.print_dialog_tickets));
            String printed = star.text();
            for (String pass : passes(order)) assertTrue(pass, printed.contains(pass));
            assertTrue(printed.contains("1 X Adult (18-99)"));
            assertTrue(printed.contains("1 X Child (4-17)"));
        }
    }

    /** The system print spooler: keeps the jobs handed to it (name and document), as they are queued. */
    @Implements(PrintManager.class)
    public static class Spooler {
        static final List<Object[]> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter document, PrintAttributes attributes) {
            jobs.add(new Object[]{name, document});
            return null;
        }
    }

    @Test
    public void printsTicketsOnTheA4Printer() throws Exception {
        Shop shop = new Shop(app).signedIn();
        choose(R.string.pref_key_printer_ticket_selected, Printers.A4PRINTER);
        // a museum ticket (no reservation): valid one year from the sale
        shop.open();
        shop.ticket(2002, Shop.MUSEUM);
        shop.count("Adult", 2);
        shop.addToCart();
        app.waitForText(app.current().getString(R.string.shopping_cart_title));
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.shop_email_tickets));
        app.click(R.id.bottomNavPrintTicket);
        app.clickText(app.current().getString(R.string.print_dialog_tickets));
        app.idleUntil(() -> !Spooler.jobs.isEmpty(), AppHarness.TIMEOUT_MS);
        assertEquals(1, Spooler.jobs.size());
        assertEquals(app.current().getString(R.string.app_name) + " Document", Spooler.jobs.get(0)[0]);
        // the spooler lays the document out on A4: one page per pass of the order
        PrintDocumentAdapter document = (PrintDocumentAdapter) Spooler.jobs.get(0)[1];
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "300 dpi", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintDocumentInfo[] laidOut = {null};
        document.onStart();
        document.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = info;
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                throw new AssertionError(error);
            }
        }, new Bundle());
        assertEquals(passes(order).size(), laidOut[0].getPageCount());
        // the last page drawn carried one of the order's passes (the format keeps that page's views)
        Object format = field(document, "this$0");
        String ref = ((TextView) field(format, "tvRefCode")).getText().toString();
        assertTrue(ref, passes(order).contains(ref));
        // the museum's highlights under their heading
        assertEquals(app.current().getString(R.string.pdf_highlights), ((TextView) field(format, "tvHighlightTitle")).getText().toString());
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        shown.setTimeZone(java.util.TimeZone.getTimeZone("Europe/Amsterdam")); // the seed distributor's zone
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals(shown.format(now.getTime()), ((TextView) field(format, "tvTicketDate")).getText().toString());
        now.add(java.util.Calendar.YEAR, 1);
        assertEquals(shown.format(now.getTime()), ((TextView) field(format, "tvValidDate")).getText().toString());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void printsTheOrderReceiptOnTheStar() throws Exception {
        Shop shop = new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.STARPRINTER);
        BackendState.Order order = sell(shop, R.string.shop_email_tickets);
        app.click(R.id.bottomNavPrintTicket);
        app.clickText(app.current().getString(R.string.print_dialog_receipt));
        String printed = star.text();
        assertTrue(printed.contains("Order date      " + LocaleUtil.getDistributorDateTime(order.id.substring(0, 13))));
        assertTrue(printed.contains("Canal cruise\n(Adult)"));
        assertTrue(printed.contains("Total                      27.00"));
        assertTrue(printed.contains("Cash (EUR)                 27.00"));
        assertTrue(printed.contains("Sold by:              Eva Jansen"));
    }

    /** A Rongta on Bluetooth that a screen other than the settings connects is not connected: its receipt job says so. */
    @Test
    public void rongtaOnBluetoothNotConnectedFailsTheReceipt() {
        new Shop(app).signedIn();
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putBoolean(app.current().getString(R.string.pref_key_printer_rongta_connectiontype_wifi), false).commit();
        Printer rongta = Printers.getPrinters().get(Printers.RONGTAPRINTER);
        List<String> outcome = new ArrayList<>();
        rongta.connect(app.current(), false, rongta.new ConnectCallBack() {
            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);
                outcome.add("connect failed");
            }
        });
        rongta.getPrinterTypes().get(Printer.PrinterType.RECEIPT).print(rongta.new PrintCallBack() {
            @Override
            public void onPrintFailed(ErrorCodes.PrintErrors error) {
                super.onPrintFailed(error);
                outcome.add("print failed");
            }

            @Override
            public void onPrintSuccess() {
                outcome.add("printed");
            }
        });
        assertEquals(java.util.Arrays.asList("connect failed", "print failed"), outcome);
    }

    /** Chooses a Rongta on Bluetooth for receipts and connects it from the settings, picking the paired printer; returns its driver. */
    private HsBluetoothPrintDriver connectRongtaOnBluetooth() {
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.RONGTAPRINTER);
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putBoolean(app.current().getString(R.string.pref_key_printer_rongta_connectiontype_wifi), false).commit();
        openPrinterSettings();
        action(R.string.settings_printer_connect);
        app.clickText("Star Micronics\n" + StarPrinter.ADDRESS);
        HsBluetoothPrintDriver driver = HsBluetoothPrintDriver.getInstance();
        app.idleUntil(() -> !driver.IsNoConnection(), AppHarness.TIMEOUT_MS);
        return driver;
    }

    /** Prints the receipt as a sale does; returns what the print job reports. */
    private List<Boolean> printReceipt() {
        List<Boolean> printed = new CopyOnWriteArrayList<>();
        PrinterUtil.print(app.current(), Printer.PrinterType.RECEIPT, printed::add);
        app.idleUntil(() -> !printed.isEmpty(), AppHarness.TIMEOUT_MS);
        return printed;
    }

    /** A Rongta on Bluetooth connected from the settings prints the receipt. */
    @Test
    public void rongtaOnBluetoothPrintsTheReceipt() {
        connectRongtaOnBluetooth();
        star.clear();
        assertEquals(java.util.Arrays.asList(true), printReceipt());
        assertTrue(star.text().length() > 0);
    }

    /** A Rongta on Bluetooth that goes out of reach as it prints: the receipt is not reported printed. */
    @Test
    public void rongtaOnBluetoothDroppingWhilePrintingFailsTheReceipt() throws Exception {
        HsBluetoothPrintDriver driver = connectRongtaOnBluetooth();
        // the printer's end of the connection closes
        java.lang.reflect.Field socket = HsBluetoothPrintDriver.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ShadowBluetoothSocket printerEnd = Shadow.extract(socket.get(driver));
        printerEnd.getOutputStreamSink().close();
        assertEquals(java.util.Arrays.asList(false), printReceipt());
    }

    /** A Rongta on Wi-Fi that has dropped the connection when it prints a sale's receipt: the receipt is not reported printed. */
    @Test
    public void rongtaOnWifiDroppingWhilePrintingFailsTheReceipt() throws Exception {
        sell(new Shop(app).signedIn(), R.string.shop_email_tickets);
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            local.edit().putString(app.current().getString(R.string.pref_key_printer_rongta_ip), "127.0.0.1")
                    .putString(app.current().getString(R.string.pref_key_printer_rongta_port), String.valueOf(printer.getLocalPort()))
                    .putString(app.current().getString(R.string.pref_key_printer_receipt_selected), Printers.RONGTAPRINTER).commit();
            Printer rongta = Printers.getPrinters().get(Printers.RONGTAPRINTER);
            rongta.connect(app.current(), true, rongta.new ConnectCallBack() {
            });
            // the printer takes the connection, then goes off
            printer.accept().close();
            app.idleUntil(rongta::isConnected, AppHarness.TIMEOUT_MS);
            assertEquals(java.util.Arrays.asList(false), printReceipt());
        }
    }

    /** Opens the printer page of the settings, as "Connect printer" at checkout does. */
    private void openPrinterSettings() {
        app.launch(new Intent(AppHarness.app(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PrinterFragment.class.getName()));
    }

    /** Taps a setting further down the list (the connection actions), as after scrolling to it. */
    private void action(int title) {
        ListView list = null;
        for (android.app.Fragment f : app.current().getFragmentManager().getFragments()) {
            if (f instanceof PrinterFragment) list = f.getView().findViewById(android.R.id.list);
        }
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && app.current().getString(title).contentEquals(((Preference) item).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                app.follow();
                return;
            }
        }
        throw new AssertionError("no setting " + app.current().getString(title));
    }

    /** Picks an entry of a list setting in its dialog. */
    private void pick(int title, String entry) {
        app.clickText(app.current().getString(title));
        app.clickText(entry);
    }

    /** Types a value into a text setting's dialog and confirms it. */
    private void enter(int title, String value) {
        app.clickText(app.current().getString(title));
        EditText field = Shop.first(app.dialog().getWindow().getDecorView(), EditText.class);
        field.setText(value);
        app.click(app.dialog().findViewById(android.R.id.button1));
    }

    /** The texts of the notifications posted. */
    private static String notices() {
        StringBuilder out = new StringBuilder();
        NotificationManager manager = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            out.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    @Test
    public void choosesAndConnectsPrintersInTheSettings() throws Exception {
        Shop shop = new Shop(app).signedIn();
        try (RongtaSocket rongta = new RongtaSocket()) {
            openPrinterSettings();
            enter(R.string.settings_printer_rongta_ip, "127.0.0.1");
            enter(R.string.settings_printer_rongta_port, String.valueOf(rongta.port()));
            pick(R.string.settings_printer_receipt, app.current().getString(R.string.printer_name_rongta));
            pick(R.string.settings_printer_shift, app.current().getString(R.string.printer_name_star_mini_2));
            SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            assertEquals(Printers.RONGTAPRINTER, local.getString(app.current().getString(R.string.pref_key_printer_receipt_selected), null));
            assertEquals(Printers.STARPRINTER, local.getString(app.current().getString(R.string.pref_key_printer_shift_selected), null));
            // a new choice connects the chosen printers: the Rongta at its address
            app.idleUntil(() -> rongta.connections() > 0, AppHarness.TIMEOUT_MS);
            assertTrue(rongta.connections() > 0);

            // "Connect printers" looks for the Star again and says it connected
            action(R.string.settings_printer_connect);
            String star230 = app.current().getString(R.string.printer_name_star_mini_2);
            app.idleUntil(() -> notices().contains(star230 + ": Connected to " + star230), AppHarness.TIMEOUT_MS);
            assertTrue(notices(), notices().contains(star230 + ": Connected to " + star230));
            assertTrue(star.statusRequests() > 0);

            // an order's receipt prints on the Rongta
            app.back();
            sell(shop, R.string.shop_email_tickets);
            app.click(R.id.bottomNavPrintTicket);
            app.clickText(app.current().getString(R.string.print_dialog_receipt));
            // one line for the adult, one for the child
            app.idleUntil(() -> rongta.text().split("Harbour Sightseeing:", -1).length - 1 == 2, AppHarness.TIMEOUT_MS);
            assertEquals(rongta.text(), 2, rongta.text().split("Harbour Sightseeing:", -1).length - 1);
            assertTrue(rongta.text(), rongta.text().contains("Order date: "));
        }
    }

    /** The Rongta's address changed in the settings: "Connect printers" connects it at its new address. */
    @Test
    public void rongtaOnWifiReconnectsAtItsNewAddress() throws Exception {
        new Shop(app).signedIn();
        Printer printer = Printers.getPrinters().get(Printers.RONGTAPRINTER);
        try (RongtaSocket rongta = new RongtaSocket(); RongtaSocket moved = new RongtaSocket()) {
            rongta.chooseFor(app.current(), R.string.pref_key_printer_receipt_selected);
            openPrinterSettings();
            action(R.string.settings_printer_connect);
            app.idleUntil(() -> rongta.connections() > 0 && printer.isConnected(), AppHarness.TIMEOUT_MS);
            moved.chooseFor(app.current(), R.string.pref_key_printer_receipt_selected);
            action(R.string.settings_printer_connect);
            app.idleUntil(() -> moved.connections() > 0, AppHarness.TIMEOUT_MS);
            assertEquals(1, moved.connections());
        }
    }

    @Test
    public void paperOutRaisesTheNotificationAndTheErrorList() {
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.STARPRINTER);
        openPrinterSettings();
        star.paperEmpty = true;
        action(R.string.settings_printer_test);
        assertEquals(app.current().getString(R.string.print_failed), app.lastToast());
        assertTrue(notices(), notices().contains(new ErrorCodes.PrintErrors(-30).getMessage()));
        assertTrue(String.valueOf(PrinterUtil.getPrintTask().getErrorCodes().stream().map(ErrorCodes::getErrorCode).collect(java.util.stream.Collectors.toList())), PrinterUtil.getPrintTask().getErrorCodes().stream().anyMatch(e -> e.getErrorCode() == -30));

        // paper in again: the next test page prints and the error is gone
        star.paperEmpty = false;
        action(R.string.settings_printer_test);
        assertEquals(app.current().getString(R.string.printer_test_print_done), app.lastToast());
        assertTrue(PrinterUtil.getPrintTask().getErrorCodes().isEmpty());
    }

    @Test
    public void printsTheCancelReceiptOfACancelledOrder() throws Exception {
        Shop shop = new Shop(app).signedIn();
        choose(R.string.pref_key_printer_cancel_receipt_selected, Printers.STARPRINTER);
        BackendState.Order order = sell(shop, R.string.shop_email_tickets);
        app.click(R.id.bottomNavCancelOrder);
        app.clickText(app.current().getString(R.string.alert_btn_positive));
        app.waitFor(OrderCancelledActivity.class);
        app.click(R.id.btnPrintReceipt);
        String printed = star.text();
        assertTrue(printed.contains("Cancelled passes"));
        for (String pass : passes(order)) assertTrue(pass, printed.contains(pass));
        assertTrue(printed.contains("Canal cruise:     1       18.00\n(Adult)"));
        assertTrue(printed.contains("Total                      27.00"));
        // chosen for cancel receipts, the Rongta prints it too
        try (RongtaSocket rongta = new RongtaSocket()) {
            rongta.chooseFor(app.current(), R.string.pref_key_printer_cancel_receipt_selected);
            app.click(R.id.btnPrintReceipt);
            app.idleUntil(() -> rongta.text().contains("Total"), AppHarness.TIMEOUT_MS);
            assertTrue(rongta.text(), rongta.text().contains("Order " + order.id));
            assertTrue(rongta.text(), rongta.text().contains("Total                                     27.00"));
        }
    }

    @Test
    public void printsTheManualPaymentReceipt() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/enable_inApp_pos").setValue(true);
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.STARPRINTER);
        app.menu(R.id.navManualPayment);
        app.waitFor(ManualPaymentActivity.class);
        app.type(R.id.edAmount, "25");
        app.type(R.id.edNote, "Float top-up");
        app.click(R.id.llCashIn);
        // the receipt prints as the screen opens, and once more from its button
        app.waitFor(ShowManualPaymentReceiptActivity.class);
        app.click(R.id.llPrintReceipt);
        String printed = star.text();
        assertEquals(2, printed.split("Float top-up", -1).length - 1);
        assertTrue(printed.contains("Manual           1         25.00"));
        assertTrue(printed.contains("Cash (EUR)                 25.00"));
        assertEquals(app.current().getString(R.string.printer_print_success), ((TextView) app.view(R.id.tvPrint)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printsTheTestPage() {
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.STARPRINTER);
        openPrinterSettings();
        action(R.string.settings_printer_test);
        assertEquals(app.current().getString(R.string.printer_test_print_done), app.lastToast());
        // the page is drawn (native graphics) and sent as a raster image
        assertTrue(String.valueOf(star.dots()), star.dots() > 0);
    }

    @Test
    public void printsTheSupplierReceiptOfAScan() {
        // the museum's tickets print a receipt when scanned
        FirebaseDatabase.getInstance().getReference("ticket/details/" + ScanSales.MUSEUM + "/show_scanner_receipt").setValue(1);
        String order = ScanSales.sell(app, ScanSales.admission(ScanSales.MUSEUM, "PASS-R6", true));
        ScannerDevice.prepare();
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_supplier_receipt_selected, Printers.STARPRINTER);
        // the distributor cashier scans for the museum's cashier
        app.clickText("Scan");
        app.clickText(AppHarness.SUPPLIER_CASHIER);
        ScannerDevice.show(app.current(PrioScanner.class), "PASS-R6", BarcodeFormat.QR_CODE);
        app.waitFor(PrioScannerConfirmedActivity.class);
        app.idleUntil(() -> star.text().contains(order), AppHarness.TIMEOUT_MS);
        String printed = star.text();
        assertTrue(printed.contains("Order #" + order));
        assertTrue(printed.contains("Maritime         1"));
        assertTrue(printed.contains("Museum\n(Adult)"));
    }

    @Test
    public void printsThePassActivationReceipt() {
        new Shop(app).signedIn();
        choose(R.string.pref_key_printer_receipt_selected, Printers.STARPRINTER);
        // the completed screen as the activation answer opens it, with the passes the server returned
        app.launch(new Intent(AppHarness.app(), ActivatePrioPassCompletedActivity.class).putExtra("activationData",
                "{\"user_name\":\"Jan Visser\",\"pass_details\":[{\"age\":\"18+\",\"pass\":\"PP2026120001\"},{\"age\":\"4-17\",\"pass\":\"PP2026120002\"}]}"));
        app.click(R.id.activatePrint);
        String printed = star.text();
        assertEquals(app.current().getString(R.string.printer_print_success), app.lastToast());
        assertTrue(printed.contains("Activation date"));
        assertTrue(printed.contains("Adult (18+)\n"));
        assertTrue(printed.contains("Child (4-17)\n"));
        // each pass as a QR code and in groups of four
        assertTrue(printed.contains("\u001b\u001dyD1\u0000\u000c\u0000PP2026120001"));
        assertTrue(printed.replace("\u001b\u001da1", "").contains("PP20 2612 0002 "));
    }
}
