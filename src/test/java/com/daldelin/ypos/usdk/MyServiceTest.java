/*
 * Drives MyService under Robolectric as a client would: each service test builds and creates the
 * service, binds it with an empty intent and turns the returned binders into the AIDL printer,
 * beeper, NFC card and scan interfaces. Printer output is read back from online-printer.bin in the
 * folder named by the online.device.dir system property, the beeper is checked through the shadow
 * vibrator, and the card wait against wall-clock time. The ID-card poll thread is tested on
 * PiccReader directly with NativeLib shadowed, and the scanner through CaptureActivity fed a
 * hand-built preview frame.
 */
package com.daldelin.ypos.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.Vibrator;

import com.daldelin.ypos.usdk.aidl.AidlBarcodeCallBack;
import com.daldelin.ypos.usdk.aidl.AidlBeeper;
import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.daldelin.ypos.usdk.aidl.AidlScan;
import com.daldelin.ypos.usdk.idcard.PiccReader;
import com.daldelin.ypos.usdk.scanner.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldeto.NativeLib;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/** MyService bound through AidlDeviceService; its printer and beeper used as a client does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyServiceTest {
    /**
     * Stands in as the device folder the printer writes to; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /** Run as root, the service's power switch writes create a plain file where the device node would be. */
    @After
    public void removePowerSwitchFile() {
        File node = new File("/dev/mtk_pos_power_ctrl");
        // Only a regular file is deleted, so a real device node at this path is never touched.
        if (node.isFile()) {
            node.delete();
        }
    }

    @Test
    public void printerAndBeeperThroughTheBoundService() throws Exception {
        // The printer writes its buffers under this folder, which is where the test reads
        // online-printer.bin.
        System.setProperty("online.device.dir", device.getRoot().getAbsolutePath());
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // For a binder living in the same process, Stub.asInterface returns the local object, so
        // every call below runs synchronously on the test thread.
        AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service.onBind(new Intent()));

        AidlPrinter printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
        // One-element array so the anonymous listener can count into a final local.
        final int[] started = {0};
        AidlPrinterListener listener = new AidlPrinterListener.Stub() {
            @Override
            public void onStart() {
                started[0]++;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        };
        // One text item, size 2, bold, centred; no bitmaps.
        printer.print("[{\"content-type\":\"txt\",\"size\":2,\"bold\":1,\"position\":\"center\",\"content\":\"RECEIPT 0001\"}]",
                new ArrayList<Bitmap>(), listener);
        // Holds only if onStart is called before print returns, which the in-process binding
        // allows.
        assertEquals(1, started[0]);
        File printed = new File(device.getRoot(), "online-printer.bin");
        assertTrue("nothing reached the printer head", printed.isFile());
        byte[] dots = Files.readAllBytes(printed.toPath());
        // whole 1152-byte print buffers (48 bytes a dot row, 24 rows), some of them with black dots
        assertEquals(0, dots.length % 1152);
        boolean black = false;
        for (byte b : dots) {
            // Ends true if any single byte of the buffers has a dot set.
            black |= b != 0;
        }
        assertTrue("the receipt text printed no dots", black);
        // an empty job prints nothing and does not crash the print call
        printer.print("[]", new ArrayList<Bitmap>(), listener);
        // The same listener is reused; only the file length is checked, so the empty job must add
        // no bytes.
        assertEquals(dots.length, printed.length());

        // Every media source opened under Robolectric's media player shadow reports a 150 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        AidlBeeper beeper = AidlBeeper.Stub.asInterface(deviceService.getBeeper());
        beeper.beep(1000, 2700, 5);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The beep's first argument reaches the vibrator as its duration in milliseconds.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void printerHeadFailureIsReportedAsAnError() throws Exception {
        // the printer head cannot take the buffer (its device folder is missing), so the native print call fails
        System.setProperty("online.device.dir", new File(device.getRoot(), "missing").getAbsolutePath());
        // Built after the property points at the missing folder, so this service's printer sees
        // that path.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service.onBind(new Intent()));
        AidlPrinter printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
        // Records the listener calls in order so the test can tell whether finish came after the
        // error.
        final List<String> events = new ArrayList<>();
        printer.print("[{\"content-type\":\"txt\",\"size\":2,\"bold\":0,\"position\":\"left\",\"content\":\"RECEIPT 0002\"}]",
                new ArrayList<Bitmap>(), new AidlPrinterListener.Stub() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        events.add("error " + errorCode);
                    }
                });
        // Cleared once print has returned, since the failing path is no longer needed.
        System.clearProperty("online.device.dir");
        // onStart still fires; the failure then comes as onError with code -1 and no onFinish
        // follows.
        assertEquals(Arrays.asList("start", "error -1"), events);
    }

    /**
     * A wait that never ends fails the test after 60 s instead of blocking the run.
     */
    @Test(timeout = 60000)
    public void cardNumberRequestWaitsTheRequestedTime() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        MyService service = Robolectric.buildService(MyService.class).create().get();
        AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service.onBind(new Intent()));
        final AidlNFCCard cards = AidlNFCCard.Stub.asInterface(deviceService.getNFCCard());
        // nobody presents a card during the 10 seconds asked for
        FutureTask<String> request = new FutureTask<>(() -> cards.getNFCCardNo(10));
        long started = System.currentTimeMillis();
        new Thread(request).start();
        while (!request.isDone() && System.currentTimeMillis() - started < 20000) {
            // Runs whatever the service posted to the main looper; the loop gives up after 20 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        long waited = System.currentTimeMillis() - started;
        assertTrue("no answer", request.isDone());
        // Allows 500 ms of slack below the 10 s asked for; an answer much earlier means the wait
        // was cut short.
        assertTrue("answered after " + waited + " ms", waited >= 9500);
        // The answer the test expects when no card was read.
        assertEquals("FFFFFF", request.get());
    }

    /** The contactless ID-card module with a card of type 1 in its field. */
    @Implements(NativeLib.class)
    public static class TypeOneCardInField {
        /**
         * Replaces NativeLib's static initializer with nothing, so loading the class needs no
         * native code.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static int MIDCardGetStatus() {
            // Every status poll reports a card of type 1.
            return 1;
        }
    }

    @Test(timeout = 60000)
    @Config(shadows = TypeOneCardInField.class)
    public void idCardSearchEndsWhenACardIsReported() throws Exception {
        // The callback runs on the poll thread while this thread reads the list, hence a
        // thread-safe list.
        final List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        PiccReader reader = PiccReader.getInstance();
        reader.startSearchCard(1000, (ret, type) -> results.add(ret + " " + type));
        // The poll thread is private, so reflection is needed to join it.
        Field field = PiccReader.class.getDeclaredField("mifareThread");
        field.setAccessible(true);
        Thread poll = (Thread) field.get(reader);
        try {
            // Waits at most 5 s; a thread still alive after that means the search did not end on
            // the reported card.
            poll.join(5000);
            assertFalse("the poll thread is still running", poll.isAlive());
        } finally {
            // Stopped in finally so a failing assertion does not leave the poll thread running
            // into later tests.
            reader.stop();
        }
        // Exactly one report, result 0 with type 1 from the shadow; a second entry would mean the
        // search kept reporting.
        assertEquals(Arrays.asList("0 1"), results);
    }

    @Test
    public void scanThroughTheServiceReturnsTheCode() throws Exception {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service.onBind(new Intent()));
        AidlScan scan = AidlScan.Stub.asInterface(deviceService.getScan());
        final List<String> results = new ArrayList<>();
        AidlBarcodeCallBack callBack = new AidlBarcodeCallBack.Stub() {
            @Override
            public void onScanResult(String result) {
                results.add(result);
            }

            @Override
            public void onFinish() {
                results.add("<finish>");
            }
        };
        scan.startScan(5000, callBack);

        // startScan opens the capture screen through an intent whose action is captureActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("captureActivity", started.getAction());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview_view);
        // The fake holder creates no surface by itself, so each registered callback gets
        // surfaceCreated by hand before the camera field is read.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Field cameraField = CaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a preview frame showing the QR code of an order number
        BitMatrix qr = new QRCodeWriter().encode("ORDER-2024-0042", BarcodeFormat.QR_CODE, 160, 160);
        // An NV21 frame: width × height luma bytes plus half as many chroma bytes; e.g. 640×480
        // gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xFF luma makes the whole frame white, the background the code is drawn on.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Each dark module becomes a black luma byte 10 pixels in from the top-left
                // corner; the preview must be at least 170×170 for the code to fit.
                if (qr.get(x, y)) frame[(10 + y) * size.width + 10 + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Delivers the result and the finish the scanner posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ORDER-2024-0042", "<finish>"), results);

        // a second scan that nobody answers reports its end once its timeout has passed
        scan.startScan(200, callBack);
        // Advances the main looper's clock by the 200 ms timeout so its posted end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The unanswered scan adds only a finish, with no scan result.
        assertEquals(Arrays.asList("ORDER-2024-0042", "<finish>", "<finish>"), results);
    }
}
