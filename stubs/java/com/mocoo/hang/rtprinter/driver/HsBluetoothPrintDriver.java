/*
 * Stand-in for the Rongta Bluetooth printer driver (com.mocoo.hang.rtprinter.driver), a vendor jar
 * that is not served. It connects to the chosen device over an RFCOMM serial socket, reports its
 * state to the app's handler (bundle keys "flag" and "state"), sends the ESC/POS bytes the app
 * asks for, and keeps a copy of everything sent so a run can read what was printed.
 */
package com.mocoo.hang.rtprinter.driver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class HsBluetoothPrintDriver {

    /** Handler "flag" values: a state change, a failed or lost connection, a connection attempt. */
    private static final int FLAG_STATE_CHANGE = 32;
    private static final int FLAG_FAIL_CONNECT = 33;
    private static final int FLAG_CONNECTING = 34;
    /** Handler "state" values. */
    private static final int STATE_NONE = 16;
    private static final int STATE_CONNECTED = 17;
    private static final int STATE_CONNECTING = 34;

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static HsBluetoothPrintDriver instance;

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private Handler handler;
    private BluetoothSocket socket;
    private OutputStream out;
    private int state = STATE_NONE;

    private HsBluetoothPrintDriver() {
    }

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Resets the driver to the idle state, closing any open connection. */
    public synchronized void start() {
        closeSocket();
        setState(STATE_NONE);
    }

    public synchronized void connect(final BluetoothDevice device) {
        closeSocket();
        setState(STATE_CONNECTING);
        send(FLAG_CONNECTING, STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    s.connect();
                    synchronized (HsBluetoothPrintDriver.this) {
                        socket = s;
                        out = s.getOutputStream();
                    }
                    setState(STATE_CONNECTED);
                } catch (IOException | RuntimeException e) {
                    closeSocket();
                    state = STATE_NONE;
                    send(FLAG_FAIL_CONNECT, STATE_NONE);
                }
            }
        }).start();
    }

    public synchronized void stop() {
        closeSocket();
        setState(STATE_NONE);
    }

    public boolean IsNoConnection() {
        return state != STATE_CONNECTED;
    }

    /** ESC @: initialise the printer. */
    public void Begin() {
        write(new byte[]{0x1B, 0x40});
    }

    public void LF() {
        write(new byte[]{0x0A});
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public void SetAlignMode(byte mode) {
        write(new byte[]{0x1B, 0x61, mode});
    }

    /** ESC 3 n: line spacing in dots. */
    public void SetLineSpacing(byte spacing) {
        write(new byte[]{0x1B, 0x33, spacing});
    }

    /** GS ! n: character width and height multipliers. */
    public void SetFontEnlarge(byte size) {
        write(new byte[]{0x1D, 0x21, size});
    }

    public void BT_Write(String text) {
        if (text != null) {
            write(text.getBytes(charset()));
        }
    }

    public void AddCodePrint(BarcodeType type, String data) {
        byte[] content = (data == null ? "" : data).getBytes(charset());
        int len = content.length + 3;
        write(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00}); // model 2
        write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06});       // module size
        write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31});       // error level M
        write(new byte[]{0x1D, 0x28, 0x6B, (byte) (len & 0xFF), (byte) (len >> 8), 0x31, 0x50, 0x30});
        write(content);
        write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});       // print
        write(new byte[]{0x0A});
    }

    /** GS v 0: the bitmap as a 1-bit raster, dark pixels printed. */
    public void printImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        raster.write(0x1D);
        raster.write(0x76);
        raster.write(0x30);
        raster.write(0x00);
        raster.write(bytesPerRow & 0xFF);
        raster.write(bytesPerRow >> 8);
        raster.write(height & 0xFF);
        raster.write(height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < bytesPerRow; xByte++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    if (x < width) {
                        int c = bitmap.getPixel(x, y);
                        int luminance = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && luminance < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                raster.write(b);
            }
        }
        write(raster.toByteArray());
    }

    /** GS V 66 0: feed and cut. */
    public void CutPaper() {
        write(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    /** Everything sent to the printer so far. */
    public byte[] getSentBytes() {
        synchronized (sent) {
            return sent.toByteArray();
        }
    }

    private synchronized void write(byte[] bytes) {
        synchronized (sent) {
            sent.write(bytes, 0, bytes.length);
        }
        if (out != null) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                closeSocket();
                state = STATE_NONE;
                send(FLAG_FAIL_CONNECT, STATE_NONE);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        send(FLAG_STATE_CHANGE, newState);
    }

    private void send(int flag, int value) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            bundle.putInt("state", value);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }

    private static Charset charset() {
        return Charset.isSupported("GBK") ? Charset.forName("GBK") : Charset.defaultCharset();
    }
}
