/*
 * Drives a receipt printer over a serial port: each print call looks up a PrinterFormat by type,
 * opens the port, asks the printer for its paper status, and only then sends a center-align
 * command and the full receipt text. Results go back through PrintCallBack, and problems are also
 * shown as toasts on the activity stored by connect, so connect must run before any print. Every
 * step runs on the calling thread and blocks it, with a fixed pause before each write.
 */
package com.pos.mpos.printing.eloprinting;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import com.pos.mpos.R;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EloPrinter extends Printer {
    private Activity activity;

    static {
        // The native libraries are loaded once, when the class is initialised; if one is missing,
        // loading throws UnsatisfiedLinkError and the class can't be used.
        System.loadLibrary("cashdrawerjni");
        System.loadLibrary("cfdjni");
        System.loadLibrary("barcodereaderjni");
        System.loadLibrary("serial_port");
    }

    /**
     * Adapts the printer to IPrinter by printing whichever format printerFormats holds under key
     * 2.
     */
    class Receipt implements IPrinter {

        @Override
        public void print(PrintCallBack callBackListener) {
            EloPrinter.this.print(2, callBackListener);
        }
    }

    /**
     * Copies the bytes out and then empties the list, so a list passed to print is consumed and
     * sending it again would write nothing.
     */
    private static byte[] List2Array(List<Byte> ls) {
        int len = ls.size();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = ls.get(i).byteValue();
        }
        ls.clear();
        return bytes;
    }

    /**
     * Builds ESC a 1, which centers the lines that follow; it goes ahead of the receipt text.
     */
    private ArrayList<Byte> AlignCenter() {
        ArrayList<Byte> ls = new ArrayList<Byte>();
        ls.add((byte) 0x1B);
        ls.add((byte) 0x61);
        ls.add((byte) 0x01);
        return ls;
    }

    // Requests the paper sensor status and checks the printer's reply
    private boolean isPaperAvailable(OutputStream os, InputStream is) throws IOException {
        // Sends DLE EOT 4, a status request, then reads a single byte. Without a reply within two
        // seconds (printer off) it throws, so the print fails.
        ArrayList<Byte> testStatus = new ArrayList<Byte>();
        testStatus.add((byte) 0x10);
        testStatus.add((byte) 0x04);
        testStatus.add((byte) 0x04);
        print(testStatus, os);
        for (int waited = 0; is.available() == 0; waited += 50) {
            if (waited >= 2000) throw new IOException("No status reply from the printer");
            SystemClock.sleep(50);
        }
        // read gives the reply as 0 to 255, or -1 at end of stream; Integer.toHexString of 0x12 is
        // "12" and counts as paper present, while 0x72 gives "72" and -1 gives "ffffffff", which
        // do not.
        int paperState = is.read();
        String paperStateString = Integer.toHexString(paperState);
        return paperStateString.contains("12");
    }

    /**
     * Encodes with the platform default charset and ends with LF then CR, so the printer advances
     * past the last receipt line.
     */
    private ArrayList<Byte> toByteArray(String msg) {
        ArrayList<Byte> ls = new ArrayList<Byte>();
        byte[] bytes = msg.getBytes();
        for (byte b : bytes) {
            ls.add(b);
        }
        ls.add((byte) 0x0A);
        ls.add((byte) 0x0D);
        return ls;
    }

    /**
     * Reports -30 through onPrintFailed when the status check finds no paper, and -1 for any
     * exception, including a missing status reply or a failed write.
     */
    private void PrintDemoText(PrinterFormat receipt, PrintCallBack callBackListener) {
        // The Handler is created on the calling thread, which needs a Looper, and shows the
        // out-of-paper toast; the other toasts go through runOnUiThread.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Toast.makeText(activity, R.string.printer_out_of_paper, Toast.LENGTH_LONG).show();
                return true;
            }
        });
        OutputStream os = null;
        InputStream is = null;
        try {
            // The port is opened on every print call, at 9600 baud. The streams are closed when the
            // call ends.
            SerialPort mSerialPort = new SerialPort(new File("/dev/ttymxc1"), 9600, 0);
            os = mSerialPort.getOutputStream();
            is = mSerialPort.getInputStream();
            if (isPaperAvailable(os, is) == false) {
                handler.sendMessage(new Message());
                callBackListener.onPrintFailed(new ErrorCodes.PrintErrors(-30));
                return;
            }
            ArrayList<Byte> ls = new ArrayList<Byte>();
            ls.addAll(AlignCenter());
            ls.addAll(toByteArray(receipt.getCompleteFormat()));
            print(ls, os);
            // Closing here comes before the success report; the finally block closes both streams
            // again, which also covers the early return and the exception path.
            os.close();
            is.close();
            callBackListener.onPrintSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.printer_connected_to_failed, Toast.LENGTH_LONG).show();
                }
            });
            callBackListener.onPrintFailed(new ErrorCodes.PrintErrors(-1));
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
    }

    /**
     * A null stream, left when the port failed to open, is skipped; close errors are only logged
     * so they can't change the result already reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sleeps 500 ms before writing, so a print with its status check waits at least a
     * second; an interrupt during the pause only shows a toast and the write still happens.
     */
    private void print(ArrayList<Byte> orderList, OutputStream os) {
        final byte[] bytes = List2Array(orderList);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }

        // Write errors show a toast and are rethrown, so the caller reports failure.
        if (os != null) {
            try {
                os.write(bytes, 0, bytes.length);
                os.flush();
            } catch (final IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Stores the activity used for toasts and reports connection failure code -2 through
     * connectCallBack on every call; no port is opened here, since each print opens its own.
     */
    @Override
    public void connect(Activity activity, boolean keepConnectionAlive) {
        this.activity = activity;
        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2));
    }

    /**
     * Runs synchronously on the calling thread: the format stored under printerType is passed to
     * PrintDemoText, which calls back before this returns.
     */
    public void print(int printerType, PrintCallBack callBackListener) {
        PrinterFormat receipt = printerFormats.get(printerType);
        PrintDemoText(receipt, callBackListener);
    }
}
