package com.velderel.scan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velderel.scan.IScanCallBack;
import com.velderel.scan.util.ScanConfig;
import com.velderel.scan.util.ScanConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SE4710 scanner reading; decoded codes handed on as the "com.barcode.sendBroadcast" broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarCodeReader4710Test {

    private static List<Intent> barcodeBroadcasts(Application app) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        all.removeIf(i -> !ScanConstant.SCAN_BROADCAST_RECEIVE.equals(i.getAction()));
        return all;
    }

    @Test
    public void decodedCodeIsBroadcastAndAnIdleReadEndsEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Broadcast mode sends codes out as a broadcast. With sound and vibration off, neither is
        // needed during the test.
        ScanConfig.setBarcodeReceiveModel(app, ScanConstant.SCAN_RECEIVE_MODE_BROADCAST);
        ScanConfig.setScanSound(app, false);
        ScanConfig.setScanVibrate(app, false);
        BarCodeReader4710 reader = BarCodeReader4710.getInstance(app);

        // nothing in front of the imager: the decode session runs out without a code
        reader.startRead(null);
        // Fifteen seconds of looper time let the session's timeout fire, and the short real sleep
        // covers work done off the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(200);
        assertTrue(barcodeBroadcasts(app).isEmpty());

        // the imager decodes an EAN-13 (symbology 11) while reading
        reader.startRead(null);
        // Arguments are symbology, length and data, given as the imager would pass them.
        reader.onDecodeComplete(11, 13, "4006381333931".getBytes("US-ASCII"), null);
        // The broadcast arrives off the test thread, so the test polls for up to five seconds.
        long until = System.currentTimeMillis() + 5000;
        while (barcodeBroadcasts(app).isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        List<Intent> sent = barcodeBroadcasts(app);
        // Exactly one broadcast is expected, which confirms the idle read sent nothing.
        assertEquals(1, sent.size());
        assertEquals("4006381333931", sent.get(0).getStringExtra(ScanConstant.SCAN_BROADCAST_RECEIVE_EXTRA));

        // a caller's callback gets a big-character code (symbology 105) and a two-part code (153)
        final List<String> results = new ArrayList<>();
        IScanCallBack cb = new IScanCallBack.Stub() {
            @Override
            public void doScanResult(String result) {
                results.add(result);
            }
        };
        reader.startRead(cb);
        reader.onDecodeComplete(105, 7, "TICKET1".getBytes("US-ASCII"), null);
        // Each read delivers one code, so a new read is started before the second decode.
        reader.startRead(cb);
        // header [id, 2 parts], then parts [x, x, 3, A, B, C] and [x, x, 1, D]
        reader.onDecodeComplete(153, 12, new byte[]{3, 2, 0, 0, 3, 'A', 'B', 'C', 0, 0, 1, 'D'}, null);
        // The parts' payloads are joined in order, so ABC followed by D gives ABCD.
        assertEquals(Arrays.asList("TICKET1", "ABCD"), results);
        reader.stopRead();
    }
}
