package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.pos.sdk.printer.PosPrinter;
import com.tormerix.interfaces.OnInitListener;
import com.tormerix.aidl.OnPrinterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ServiceManager set up as BaseApplication does, then a print job reaching the printer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceManagerPrintTest {

    @Test
    public void printJobJsonReachesThePrinter() throws Exception {
        ServiceManager manager = ServiceManager.getInstence();
        manager.init(RuntimeEnvironment.getApplication());
        // the manager is a process-wide singleton: rebuild its binders on this test's application
        manager.forceinit(RuntimeEnvironment.getApplication(), new OnInitListener() {
            @Override
            public void onSucc() {
            }

            @Override
            public void onFailed() {
            }
        });
        PrinterBinder printer = manager.getPrinter();

        // Both onFinish and onError count down, so the wait ends either way, and errors tells the
        // two apart.
        final CountDownLatch finished = new CountDownLatch(1);
        // An array is used so the anonymous listener can change the count.
        final int[] errors = {0};
        // The printer is opened again below and its job list may already hold jobs, so only the
        // growth by one is checked.
        int before = PosPrinter.open().getPrintedJobs().size();
        // This is set before printing and must apply to the next job.
        printer.printBottomFeedLine(2);
        // Size, position and bold do not appear in the recorded job; only the text contents are
        // compared.
        printer.print("{\"spos\":[{\"content-type\":\"txt\",\"content\":\"CITY TOUR x2\",\"size\":\"2\",\"position\":\"center\"},"
                + "{\"content-type\":\"txt\",\"content\":\"TOTAL 24.00\",\"size\":\"3\",\"position\":\"right\",\"bold\":1}]}",
                null, new OnPrinterListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        finished.countDown();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        errors[0]++;
                        finished.countDown();
                    }
                });

        // The wait is bounded so that a listener that is never called fails the test instead of
        // hanging it.
        assertTrue("printer never finished", finished.await(10, TimeUnit.SECONDS));
        assertEquals(0, errors[0]);
        List<String> jobs = PosPrinter.open().getPrintedJobs();
        assertEquals(before + 1, jobs.size());
        String job = jobs.get(jobs.size() - 1);
        // the two entries in order, then the three standard feed lines and the two asked for
        assertEquals("CITY TOUR x2" + "TOTAL 24.00" + "\n\n\n" + "\n\n", job);

        // JSON cut short: the caller hears of the failure instead of waiting for ever
        final CountDownLatch failed = new CountDownLatch(1);
        // Malformed JSON has to end in onError; onFinish is left empty, so only the error path can
        // release the wait.
        printer.print("{\"spos\":[", null, new OnPrinterListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int code, String msg) {
                failed.countDown();
            }
        });
        assertTrue("no error for broken JSON", failed.await(5, TimeUnit.SECONDS));
    }
}
