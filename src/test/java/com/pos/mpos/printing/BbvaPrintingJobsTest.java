/*
 * Sells a cruise in the shop with the terminal's printer chosen for tickets and receipts, then
 * checks what was printed. setUp clears the printer registry and the print task's error codes and
 * makes the peripherals service bindable. It also binds that service's component to a Messenger,
 * whose handler answers the bind request and stores the Base64 bitmap of each print request in
 * printed. qrCodes then decodes those bitmaps with ZXing. The ticket print must hold one QR code
 * per pass of the order, and the receipt printed from the order-completed screen must hold only
 * the order id.
 */
package com.pos.mpos.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.Shop;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.PrinterUtil;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Printing on the BBVA terminal's own printer (the default printer): the terminal's peripherals
 * service (a host app outside this project) is played here by a handler answering 99999 and 1450
 * as PeripheralsManagerTest does; the test reads the QR codes back from the bitmaps it received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BbvaPrintingJobsTest {
    /**
     * Package of the peripherals service; the binding below registers its TheService component
     * under it.
     */
    private static final String SERVICE = "com.lorlavan.t_android.appservice";
    private AppHarness app;
    /** The bitmaps (Base64 JPEG) the peripherals service was asked to print. */
    private final List<String> printed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start().withServices();
        // Cleared so printers or error codes from an earlier test can't change which printer is
        // used or fail the job.
        Printers.getPrinters().clear();
        PrinterUtil.getPrintTask().removeAllErrorCodes();
        // this terminal has the peripherals service
        ShadowInstrumentation system = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        // Taking the action out of the unbindable set lets bindService to it succeed.
        system.getUnbindableActions().remove(SERVICE);
        // The handler runs on the main looper, so its replies reach the app when the harness
        // idles.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                // The bind request 99999 gets 99991 with info bindconfirmation, and the print
                // request 1450 gets 1451 with result true after its bitmap is stored; any other
                // code gets an empty reply with what 0.
                if (msg.what == 99999) {
                    reply.what = 99991;
                    data.putString("info", "bindconfirmation");
                } else if (msg.what == 1450) {
                    printed.add(msg.getData().getString("bitmap"));
                    reply.what = 1451;
                    data.putBoolean("result", true);
                }
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    // A failed reply fails the test instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
        });
        // Binding to this component now hands out the messenger's binder.
        shadowOf(AppHarness.app()).setComponentNameAndServiceForBindService(
                new ComponentName(SERVICE, SERVICE + ".com_service.TheService"), service.getBinder());
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void choose(int key, String printerId) {
        // Preferences exist only once sign-in has loaded the user, so the helper waits before
        // writing, and commit stores the choice synchronously.
        app.idleUntil(() -> UserManager.getUser().getUserPreferences() != null, AppHarness.TIMEOUT_MS);
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        local.edit().putString(app.current().getString(key), printerId).commit();
    }

    /** The texts of the QR codes in a printed bitmap (Base64 JPEG), top to bottom. */
    private static List<String> qrCodes(String base64) throws NotFoundException {
        // Decodes the JPEG to ARGB pixels for ZXing's luminance source, and TRY_HARDER is set
        // because the codes have passed through JPEG compression.
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Result> results = new ArrayList<>();
        // decodeMultiple throws NotFoundException when the bitmap holds no QR code, so an empty
        // print fails the test rather than returning an empty list.
        Collections.addAll(results, new QRCodeMultiReader().decodeMultiple(image, hints));
        // Sorted by the y of each result's first point, so codes come out top to bottom as
        // printed.
        results.sort((a, b) -> Float.compare(a.getResultPoints()[0].getY(), b.getResultPoints()[0].getY()));
        List<String> texts = new ArrayList<>();
        for (Result result : results) texts.add(result.getText());
        return texts;
    }

    @Test
    public void printsTicketsAndTheReceiptOnTheTerminal() throws Exception {
        Shop shop = new Shop(app).signedIn();
        choose(R.string.pref_key_printer_ticket_selected, Printers.BBVAPRINTER);
        choose(R.string.pref_key_printer_receipt_selected, Printers.BBVAPRINTER);
        // the POS point prints tickets by itself
        shop.open();
        shop.cruise(1, "10:00", 1, 1);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        // deliver chooses the print-tickets option and returns the backend's order, whose units
        // carry the pass numbers.
        BackendState.Order order = shop.deliver(app.current().getString(R.string.shop_print_tickets));
        app.idleUntil(() -> !printed.isEmpty(), AppHarness.TIMEOUT_MS);
        // All the order's tickets arrive as a single bitmap.
        assertEquals(1, printed.size());
        List<String> passes = new ArrayList<>();
        for (BackendState.Unit unit : order.units()) passes.add(unit.passNo);
        List<String> codes = qrCodes(printed.get(0));
        // one QR code per pass (an adult's and a child's)
        assertEquals(codes.toString(), 2, codes.size());
        assertTrue(codes + " " + passes, codes.containsAll(passes));

        // the receipt from the order-completed screen: the order id as a QR code
        app.click(R.id.bottomNavPrintTicket);
        app.clickText(app.current().getString(R.string.print_dialog_receipt));
        // The receipt is the second print request, so it is read from printed at index 1.
        app.idleUntil(() -> printed.size() > 1, AppHarness.TIMEOUT_MS);
        assertEquals(2, printed.size());
        assertEquals(Collections.singletonList(order.id), qrCodes(printed.get(1)));
    }
}
