/*
 * Robolectric tests that sell printed cruise tickets end to end on two terminal models and check
 * what reached each model's printer, plus how the RP6000 connects and how an RP2000L signature is
 * saved, uploaded and printed. Each test calls start first, because the app is created lazily and
 * reads the terminal model when it starts. The RP6000 tests put their own binder behind the SDK
 * service's component name through the shadow application. The RP2000L tests read the list of
 * printed jobs, taking its size before the sale so that only the new job is checked.
 */
package com.pos.mpos.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;

import com.daldelin.ypos.usdk.MyService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.daldelin.ypos.usdk.data.PrinterPara;
import com.google.firebase.storage.FirebaseStorage;
import com.pos.mpos.R;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.shop.Shop;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.RP2000L.SignatureActivity;
import com.pos.mpos.testing.AppHarness;
import com.pos.sdk.printer.PosPrinter;
import com.tormerix.widgets.HandWriteView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

/**
 * Printing tickets on the Rugline terminals' built-in printers: the RP6000 through its bound SDK
 * service, the RP2000L through the tormerix device library. The app starts on the terminal model,
 * so it is created only once the model is set.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RuglinePrintingJobsTest {
    /**
     * A fresh folder for each test; its root is handed to the app as the online.device.dir
     * property, and the RP6000 print test reads online-printer.bin from it.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();
    /**
     * Set only by start; tearDown calls close on it, so each test must call start before anything
     * else.
     */
    private AppHarness app;

    /**
     * The model and the device directory are both set before the harness starts, because the app
     * is created there and depends on the model from its start.
     */
    private Shop start(String model) throws Exception {
        ShadowBuild.setModel(model);
        System.setProperty("online.device.dir", device.getRoot().getAbsolutePath());
        app = AppHarness.start().withServices();
        return new Shop(app).signedIn();
    }

    @After
    public void tearDown() {
        app.close();
        // Cleared so that a later test in the same JVM does not see this test's deleted folder.
        System.clearProperty("online.device.dir");
        // run as root, the RP6000 service's power switch writes a plain file where its device node would be
        new File("/dev/mtk_pos_power_ctrl").delete();
    }

    /** Picks the printer for tickets on the printer page of the settings, then goes back. */
    private void chooseForTickets(int printerName) {
        // Opens the settings directly on the printer fragment through EXTRA_SHOW_FRAGMENT, picks
        // the ticket-printer entry and then the named printer, and goes back to the shop.
        app.launch(new Intent(AppHarness.app(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PrinterFragment.class.getName()));
        app.clickText(app.current().getString(R.string.settings_printer_ticket));
        app.clickText(app.current().getString(printerName));
        app.back();
    }

    /** Sells cruise tickets (1 adult, 1 child), paid cash, delivered as printed tickets (the POS point prints them by itself). */
    private List<String> sellPrintedTickets(Shop shop) {
        shop.open();
        shop.cruise(1, "10:00", 1, 1);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.shop_print_tickets));
        List<String> passes = new ArrayList<>();
        // The pass numbers keep the order of the order's units; the RP6000 test compares lists, so
        // the printed codes must come in this same order.
        for (BackendState.Unit unit : order.units()) passes.add(unit.passNo);
        return passes;
    }

    /** The printer reported the tickets printed: the order-completed screen offers to reprint them. */
    private void printedReported() {
        BottomNavigationView nav = app.view(R.id.orderBottomNavigation);
        // The bottom navigation item reading the reprint title is the only sign checked that the
        // printer reported success.
        assertEquals(app.current().getString(R.string.reprint), nav.getMenu().findItem(R.id.bottomNavPrintTicket).getTitle().toString());
    }

    @Test
    public void rp6000PrintsTicketsThroughTheTerminalService() throws Exception {
        Shop shop = start("RP6000");
        // the terminal's SDK service; its printer keeps the JSON of each job it prints
        List<String> jobs = new ArrayList<>();
        // A real SDK service built by Robolectric; its binder serves every device the stub below
        // does not record.
        AidlDeviceService sdk = AidlDeviceService.Stub.asInterface(Robolectric.buildService(MyService.class).create().get().onBind(new Intent()));
        // Every call is forwarded to the real service except getPrinter. That method returns a
        // fresh PrinterPara which records each job's JSON and then calls super, so the real
        // printing and the listener callback to the app still run.
        AidlDeviceService.Stub terminal = new AidlDeviceService.Stub() {
            public IBinder getPrinter() {
                return new PrinterPara(AppHarness.app()) {
                    @Override
                    public void print(String json, List<Bitmap> bitmaps, AidlPrinterListener listener) throws RemoteException {
                        jobs.add(json);
                        super.print(json, bitmaps, listener);
                    }
                };
            }
            public IBinder getBeeper() throws RemoteException { return sdk.getBeeper(); }
            public IBinder getPBOC() throws RemoteException { return sdk.getPBOC(); }
            public IBinder getPinpad() throws RemoteException { return sdk.getPinpad(); }
            public IBinder getDeviceInfo() throws RemoteException { return sdk.getDeviceInfo(); }
            public IBinder getScan() throws RemoteException { return sdk.getScan(); }
            public IBinder getLed() throws RemoteException { return sdk.getLed(); }
            public IBinder getTMS() throws RemoteException { return sdk.getTMS(); }
            public IBinder getNFCCard() throws RemoteException { return sdk.getNFCCard(); }
            public void DeviceLogin() throws RemoteException { sdk.DeviceLogin(); }
            public void DeviceLogout() throws RemoteException { sdk.DeviceLogout(); }
        };
        // Any bind to this component now returns the recording stub instead of the plain service.
        shadowOf(AppHarness.app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"), terminal);
        chooseForTickets(R.string.printer_name_rp6000);
        List<String> passes = sellPrintedTickets(shop);

        // Both tickets of the sale must arrive as one job, not one job per ticket.
        assertTrue(jobs.toString(), jobs.size() == 1);
        JSONArray entries = new JSONArray(jobs.get(0));
        List<String> codes = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // The job is a JSON array of entries with content-type and content. Entries typed
        // two-dimension are collected as codes, and every other entry as text.
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if ("two-dimension".equals(entry.getString("content-type"))) codes.add(entry.getString("content"));
            else texts.add(entry.getString("content"));
        }
        // There must be one code per ticket, holding its pass number, in sale order.
        assertTrue(codes.toString(), codes.equals(passes));
        assertTrue(texts.toString(), texts.contains(Shop.CRUISE) && texts.containsAll(passes));
        // The service writes its dots to online-printer.bin in the device folder. A single nonzero
        // byte counts as a black dot, so an all-zero file means blank paper.
        byte[] dots = Files.readAllBytes(new File(device.getRoot(), "online-printer.bin").toPath());
        boolean black = false;
        for (byte b : dots) black |= b != 0;
        assertTrue("no black dots printed", black);
        printedReported();
    }

    /** Connects the RP6000 as a print job does; what it reports is added to the outcome. */
    private List<String> connectRp6000() {
        Printer rp6000 = Printers.getPrinters().get(Printers.RUGLINEPRINTER);
        List<String> outcome = new ArrayList<>();
        rp6000.connect(app.current(), false, rp6000.new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                outcome.add("connected");
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);
                outcome.add("connect failed");
            }
        });
        return outcome;
    }

    /** An RP6000 whose terminal service can't be bound does not connect. */
    @Test
    public void rp6000WithoutItsTerminalServiceFailsToConnect() throws Exception {
        start("RP6000");
        // Binding this component now fails, so connect must report a failure rather than wait.
        shadowOf(AppHarness.app()).declareComponentUnbindable(new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"));
        List<String> outcome = connectRp6000();
        app.idleUntil(() -> !outcome.isEmpty(), AppHarness.TIMEOUT_MS);
        assertEquals(java.util.Arrays.asList("connect failed"), outcome);
    }

    /** The RP6000 is reported connected once its terminal service is bound, not before (a print would find no service). */
    @Test
    public void rp6000ConnectsOnceItsTerminalServiceIsBound() throws Exception {
        start("RP6000");
        shadowOf(AppHarness.app()).setComponentNameAndServiceForBindService(new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"),
                Robolectric.buildService(MyService.class).create().get().onBind(new Intent()));
        List<String> outcome = connectRp6000();
        // Empty right after connect: the success is reported only once the bind completes on the
        // looper, not from within connect.
        assertTrue(outcome.toString(), outcome.isEmpty());
        app.idleUntil(() -> !outcome.isEmpty(), AppHarness.TIMEOUT_MS);
        assertEquals(java.util.Arrays.asList("connected"), outcome);
    }

    @Test
    public void rp2000lPrintsTicketsThroughTheDeviceLibrary() throws Exception {
        Shop shop = start("RP2000L");
        chooseForTickets(R.string.printer_name_RP2000);
        // The job list is read before the sale, so later assertions look only at the job this sale
        // adds.
        int before = PosPrinter.open().getPrintedJobs().size();
        List<String> passes = sellPrintedTickets(shop);

        List<String> jobs = PosPrinter.open().getPrintedJobs();
        assertTrue(jobs.toString(), jobs.size() == before + 1);
        String job = jobs.get(before);
        // The RP2000L job is a single string; it must hold each pass number and the cruise name.
        for (String pass : passes) assertTrue(job, job.contains(pass));
        assertTrue(job, job.contains(Shop.CRUISE));
        printedReported();
    }

    /** On an RP2000L with a current order, a signature drawn on the signature screen is saved, uploaded and printed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rp2000lSignatureIsSavedUploadedAndPrinted() throws Exception {
        Shop shop = start("RP2000L");
        shop.open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        shop.deliver(app.current().getString(R.string.email_tickets));
        // The order's merchant reference names both the uploaded file and the locally saved file.
        String reference = OrderHandler.getCurrentOrder().getMerchantReference();
        int before = PosPrinter.open().getPrintedJobs().size();
        // no screen of the app opens it; the system starts it by its manifest entry
        app.launch(new Intent(AppHarness.app(), SignatureActivity.class));
        HandWriteView pad = app.view(R.id.handwriteview);
        long down = SystemClock.uptimeMillis();
        // Three points drawn 20 ms apart: i=0 is ACTION_DOWN at (100,100), i=1 is ACTION_MOVE at
        // (300,250) after 20 ms, and i=2 is ACTION_UP at (500,120) after 40 ms, making one stroke.
        int[][] stroke = {{100, 100}, {300, 250}, {500, 120}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, stroke[i][0], stroke[i][1], 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        // Looked up before Save, while the signature screen is still the current one, because Save
        // finishes that screen.
        View print = app.view(R.id.print);
        app.click(R.id.save);
        // A one-element array, so that the polling lambda can hand the downloaded bytes back out.
        byte[][] upload = new byte[1][];
        // The upload is asynchronous, so this polls until a download URL for
        // images/signatures/<reference>.png resolves or the timeout passes.
        assertTrue("no signature upload", app.idleUntil(() -> (upload[0] = uploaded("images/signatures/" + reference + ".png")) != null, AppHarness.TIMEOUT_MS));
        assertTrue("upload shows no stroke", dark(BitmapFactory.decodeByteArray(upload[0], 0, upload[0].length)));
        assertTrue(new File(Environment.getExternalStorageDirectory(), reference + ".png").isFile());
        // Save also finishes the screen (from its save thread); Print is that screen's button, tapped as it closes
        print.performClick();

        assertTrue("nothing printed", app.idleUntil(() -> PosPrinter.open().getPrintedJobs().size() > before, AppHarness.TIMEOUT_MS));
        String job = PosPrinter.open().getPrintedJobs().get(before);
        // A bitmap job reads "[bitmap <path>]". The path is cut between the prefix and the first
        // ']', so "[bitmap /x/s.png]" gives "/x/s.png".
        assertTrue(job, job.startsWith("[bitmap "));
        assertTrue("printed image shows no stroke", dark(BitmapFactory.decodeFile(job.substring("[bitmap ".length(), job.indexOf(']')))));
    }

    /**
     * Asks storage for the file's download URL and reads the file at that URI's path. It returns
     * null while the task has not succeeded, so the caller keeps polling. A read error becomes an
     * AssertionError that fails the test.
     */
    private static byte[] uploaded(String path) {
        com.google.android.gms.tasks.Task<android.net.Uri> url = FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl();
        try {
            return url.isSuccessful() ? Files.readAllBytes(new File(url.getResult().getPath()).toPath()) : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scans column by column and stops at the first pixel whose red channel is below 64. For
     * example, black (red 0) counts as part of the stroke, while a white background (red 255) does
     * not.
     */
    private static boolean dark(Bitmap image) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (Color.red(image.getPixel(x, y)) < 64) return true;
            }
        }
        return false;
    }
}
