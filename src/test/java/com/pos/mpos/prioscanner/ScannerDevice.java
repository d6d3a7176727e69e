package com.pos.mpos.prioscanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.testing.AppHarness;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Field;

/**
 * The scanning device for the scanner tests: a back camera the user lets the app use, an NFC
 * reader, a media player that plays the beep; the camera showing a printed code to the scanner
 * screen, and an NFC tag held to the device.
 */
public final class ScannerDevice {
    /**
     * Set as the camera's preview size, so the frame built below matches what the callback
     * decodes.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    private ScannerDevice() {
    }

    /** A device with a back camera whose use the user allowed, and sounds that play. */
    public static void prepare() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is the back camera, mounted at 90 degrees.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.CAMERA);
        // Every sound source reports 200 ms length and no preparation delay, so the beep plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Both the NFC hardware and the package feature are set on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(AppHarness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** What the system hands the screen in front when an NFC tag holding the text is held to the device. */
    public static Intent nfcTag(String text) {
        Bundle ndef = new Bundle();
        // One NDEF text record in "en" holding the code.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en", text)));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // A read-only type 2 tag offering only NDEF.
        Tag tag = Tag.createMockTag(new byte[]{4, 19, 55, 2}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
        // The text/plain type matches what a text record is dispatched as.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /**
     * The camera of the scanner screen in front sees the code (a QR code, or another format)
     * printed black on white: one preview frame (NV21, whose first plane is the Y800 image) goes
     * to the preview callback the screen gives its camera (a scanner fragment's, else the
     * screen's own).
     */
    public static void show(Activity screen, String text, BarcodeFormat format) {
        Object scanner = screen;
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            // A visible scanner fragment takes the frame instead of the screen; with several, the
            // last found wins.
            if (fragment instanceof ScannerFragment && fragment.isVisible()) {
                scanner = fragment;
            }
        }
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        // The camera is opened and sized for this one frame.
        previewCallback(scanner).onPreviewFrame(frame(text, format), camera);
        // Released so the next scan can open camera 0 again.
        camera.release();
    }

    private static Camera.PreviewCallback previewCallback(Object scanner) {
        // The field must stay named "previewCb"; it may be declared on a superclass.
        for (Class<?> type = scanner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("previewCb");
                field.setAccessible(true);
                return (Camera.PreviewCallback) field.get(scanner);
            } catch (NoSuchFieldException e) {
                // the callback is declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no camera preview on " + scanner.getClass().getSimpleName());
    }

    private static byte[] frame(String text, BarcodeFormat format) {
        BitMatrix code;
        try {
            boolean square = format == BarcodeFormat.QR_CODE;
            // QR codes 240 x 240, other formats 400 x 120: both fit inside 640 x 480.
            code = new MultiFormatWriter().encode(text, format, square ? 240 : 400, square ? 240 : 120);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // NV21 size: 640 * 480 = 307200 luma bytes plus half that for chroma, 460800 in all.
        byte[] y = new byte[WIDTH * HEIGHT * 3 / 2];
        // 0xEB is white and 0x10 black on the video range; the chroma bytes get 0xEB too.
        java.util.Arrays.fill(y, (byte) 0xEB);
        // A QR code sits at left (640 - 240) / 2 = 200, top (480 - 240) / 2 = 120.
        int left = (WIDTH - code.getWidth()) / 2, top = (HEIGHT - code.getHeight()) / 2;
        for (int row = 0; row < code.getHeight(); row++) {
            for (int col = 0; col < code.getWidth(); col++) {
                if (code.get(col, row)) {
                    // Row-major luma: row times frame width plus column.
                    y[(top + row) * WIDTH + left + col] = 0x10;
                }
            }
        }
        return y;
    }
}
