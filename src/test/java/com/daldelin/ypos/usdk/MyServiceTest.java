package com.daldelin.ypos.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.daldelin.ypos.usdk.aidl.AidlBeeper;
import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** D2: MyService bound through AidlDeviceService; its printer and beeper used as a client does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyServiceTest {
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void printerAndBeeperThroughTheBoundService() throws Exception {
        System.setProperty("online.device.dir", device.getRoot().getAbsolutePath());
        MyService service = Robolectric.buildService(MyService.class).create().get();
        AidlDeviceService deviceService = AidlDeviceService.Stub.asInterface(service.onBind(new Intent()));

        AidlPrinter printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
        final int[] started = {0};
        printer.print("[{\"content-type\":\"txt\",\"size\":2,\"bold\":1,\"position\":\"center\",\"content\":\"RECEIPT 0001\"}]",
                new ArrayList<Bitmap>(), new AidlPrinterListener.Stub() {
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
                });
        assertEquals(1, started[0]);
        File printed = new File(device.getRoot(), "online-printer.bin");
        assertTrue("nothing reached the printer head", printed.isFile());
        byte[] dots = Files.readAllBytes(printed.toPath());
        // whole 1152-byte print buffers (48 bytes a dot row, 24 rows), some of them with black dots
        assertEquals(0, dots.length % 1152);
        boolean black = false;
        for (byte b : dots) {
            black |= b != 0;
        }
        assertTrue("the receipt text printed no dots", black);

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        AidlBeeper beeper = AidlBeeper.Stub.asInterface(deviceService.getBeeper());
        beeper.beep(1000, 2700, 5);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }
}
