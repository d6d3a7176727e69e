/*
 * Runs the ZBar scan path end to end under Robolectric. startScan asks the device service's scan
 * binder to start a scan. The test then takes the intent this starts, builds ZbarScanActivity from
 * it, and feeds the activity's camera a synthetic preview frame that shows a QR code. Decoded text
 * reaches a list through the OnBarcodeCallBack passed to startScanZbar. Robolectric creates no
 * surfaces, so each test calls the surface callbacks itself and drains the main looper before it
 * asserts.
 */
package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.RemoteException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dtr.zbar.build.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tormerix.interfaces.OnInitListener;
import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.MResource;
import com.tormerix.zbar.ZbarScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ScanBinder opens the ZBar scan screen; a camera frame showing a QR code is decoded and
 * the result travels as the BarcodeResultAction broadcast to the caller's OnBarcodeCallBack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanBinderTest {

    /** An NV21 preview frame with the QR code of text in its middle. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The code is drawn at the matrix size the encoder returns, read through getWidth and
        // getHeight, so width and height must be at least that size or the offsets go negative.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        // NV21 holds a luma plane of width × height bytes followed by half as many interleaved
        // chroma bytes; for 640 × 480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // Luma is white everywhere, and chroma is set to the neutral 0x80, so the frame is
        // grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only luma is written: each set module turns black at its offset from the centred
                // top-left corner.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }

    /** Starts a Zbar scan through the device service, as the app does; what it reports is added to results. */
    private static void startScan(Application app, final List<String> results) throws Exception {
        ServiceManager manager = ServiceManager.getInstence();
        manager.init(app);
        // the manager is a process-wide singleton: rebuild its binders on this test's application
        manager.forceinit(app, new OnInitListener() {
            @Override
            public void onSucc() {
            }

            @Override
            public void onFailed() {
            }
        });
        // The first argument is the scan timeout, and onFinish adds a placeholder entry so a
        // finish would show in the list.
        manager.getScan().startScanZbar(30, new OnBarcodeCallBack() {
            @Override
            public void onScanResult(String code) throws RemoteException {
                results.add(code);
            }

            @Override
            public void onFinish() throws RemoteException {
                results.add("<finish>");
            }
        });
    }

    @Test
    public void decodedFrameReachesTheBarcodeCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        startScan(app, results);

        // The binder only starts the activity, so the test takes that intent off the shadow's
        // queue and builds the activity from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZbarScanActivity.class.getName(), started.getComponent().getClassName());
        // Every MediaPlayer source gets a 150 ms duration and no preparation delay, so
        // Robolectric's player shadow can prepare any sound the activity loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ZbarScanActivity activity = Robolectric.buildActivity(ZbarScanActivity.class, started).setup().get();

        // the preview surface comes up, the camera starts previewing into the decoder
        FrameLayout preview = activity.findViewById(MResource.getIdByName(app, "id", "capture_preview"));
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The camera sits in a private field and is read by reflection; its preview size gives the
        // frame dimensions passed to the decoder.
        Field cameraField = ZbarScanActivity.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing("TICKET-4711", size.width, size.height));
        // Idling runs the work posted from the preview callback, including delivery of the result,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("TICKET-4711"), results);
        assertTrue(activity.isFinishing());

        // a scan started with no timeout (0, as startScanZbar allows) keeps its screen open
        GlobalTransData.getInstance().ScanTimeout = 0;
        ZbarScanActivity waiting = Robolectric.buildActivity(ZbarScanActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isFinishing());
    }

    @Test
    public void scanWorksAfterLeavingAndReturning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        startScan(app, results);

        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<ZbarScanActivity> controller =
                Robolectric.buildActivity(ZbarScanActivity.class, started).setup();
        ZbarScanActivity activity = controller.get();

        // the user presses home and comes back to the scanner
        controller.pause().stop().restart().start().resume();
        // After the round trip, the camera comes from the camera manager to check that it was
        // opened again.
        Field managerField = ZbarScanActivity.class.getDeclaredField("mCameraManager");
        managerField.setAccessible(true);
        Camera camera = ((CameraManager) managerField.get(activity)).getCamera();
        assertNotNull("camera open again", camera);

        FrameLayout preview = activity.findViewById(MResource.getIdByName(app, "id", "capture_preview"));
        // The last child of the preview frame is the surface view added most recently.
        SurfaceView surface = (SurfaceView) preview.getChildAt(preview.getChildCount() - 1);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing("TICKET-4712", size.width, size.height));
        shadowOf(Looper.getMainLooper()).idle();

        // A list holding only TICKET-4712 shows that the frame fed after returning was decoded and
        // that no finish was reported.
        assertEquals(Arrays.asList("TICKET-4712"), results);
    }
}
