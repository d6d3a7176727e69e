// Stand-in for the vendor tty driver com.odm.tty.TtyDevice (USB gadget serial ports /dev/ttyGS*).
// Nothing is connected on the other end: reads find no data (after a short wait, as a blocking
// read with a timeout would) and writes are taken whole. What is written is kept per device path
// so a run can read it.
package com.odm.tty;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TtyDevice {
    private static final Map<String, ByteArrayOutputStream> WRITTEN = new HashMap<>();

    private final String path;
    private boolean opened;
    private int baudRate;

    public TtyDevice(String path) {
        this.path = path;
    }

    public int ttyOpen(int flags) {
        opened = true;
        return 3;
    }

    public boolean isOpened() {
        return opened;
    }

    public int ttyInit(int baudRate, byte dataBits, byte stopBits, byte parity) {
        if (!opened || baudRate <= 0) return -1;
        this.baudRate = baudRate;
        return 0;
    }

    public int ttyUsbInit(boolean raw) {
        return opened ? 0 : -1;
    }

    /** Returns the bytes read; 0 when nothing arrived within the driver's read wait. */
    public int ttyReadBlock(byte[] buffer) {
        if (!opened) return -1;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    public int ttyWrite(byte[] data) {
        if (!opened || data == null) return -1;
        synchronized (WRITTEN) {
            ByteArrayOutputStream out = WRITTEN.get(path);
            if (out == null) WRITTEN.put(path, out = new ByteArrayOutputStream());
            out.write(data, 0, data.length);
        }
        return data.length;
    }

    public int ttyClose() {
        if (!opened) return -1;
        opened = false;
        return 0;
    }

    /** All bytes written to the device at this path so far. */
    public static byte[] written(String path) {
        synchronized (WRITTEN) {
            ByteArrayOutputStream out = WRITTEN.get(path);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
