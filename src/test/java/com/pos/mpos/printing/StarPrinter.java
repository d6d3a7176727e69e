package com.pos.mpos.printing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.pos.mpos.testing.AppHarness;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A Star SM-S230i paired over Bluetooth, on the far side of the socket StarIO opens: answers the
 * status (ESC ACK SOH, an automatic status block with the ETB count) and firmware (ESC # * LF NUL)
 * requests as the printer does, and keeps what was sent to it. Tests that use it run with
 * {@code @Config(shadows = StarPrinter.Device.class)}.
 */
public final class StarPrinter {
    public static final String ADDRESS = "00:15:0E:21:43:65";
    /**
     * Static, because Robolectric creates the Device shadow, and that shadow has no reference to
     * the printer instance.
     */
    private static final LinkedBlockingQueue<BluetoothSocket> SOCKETS = new LinkedBlockingQueue<>();

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Thread thread;
    /** Status bits the printer reports: offline, cover open, paper empty. */
    public volatile boolean offline, coverOpen, paperEmpty;
    /**
     * Both are guarded by this; connection threads write them while the test thread reads them.
     */
    private int statusRequests, dots;

    /** Each Bluetooth socket to a paired device is a new one, handed to the printer that listens. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws java.io.IOException {
            // Each call creates a fresh socket and queues it for serve(), so every connection the
            // app opens gets its own.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            SOCKETS.add(socket);
            return socket;
        }
    }

    /** Pairs the printer with the device (Bluetooth on, permission granted) and starts listening. */
    public StarPrinter() {
        // Drops sockets that earlier tests left in the queue.
        SOCKETS.clear();
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName("Star Micronics");
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        thread = new Thread(this::serve, "star-printer");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        try {
            while (true) {
                // Blocks until the app opens a socket. Each socket gets its own thread, so the app
                // can open a second connection while the first stays open.
                ShadowBluetoothSocket socket = Shadow.extract(SOCKETS.take());
                Thread connection = new Thread(() -> talk(socket), "star-printer-connection");
                connection.setDaemon(true);
                connection.start();
            }
        } catch (InterruptedException e) {
            // the test ended
        }
    }

    private void talk(ShadowBluetoothSocket socket) {
        try {
            // Sink is what the app writes; the feeder is what the app reads back.
            InputStream in = socket.getOutputStreamSink();
            OutputStream out = socket.getInputStreamFeeder();
            byte[] last = new byte[5];
            int etb = 0;
            for (int c; (c = in.read()) >= 0; ) {
                synchronized (received) {
                    received.write(c);
                }
                // A sliding window of the last five bytes, newest at index 4. A five-byte request
                // such as the firmware query needs the whole window.
                System.arraycopy(last, 1, last, 0, 4);
                last[4] = (byte) c;
                // The ETB count is kept per connection.
                if (c == 0x17) {
                    etb++;
                } else if (last[2] == 0x1b && last[3] == 0x1d && last[4] == 'S') {
                    // raster (ESC GS S m xL xH yL yH n, then x bytes a line for y lines): its bytes are dots, no marks
                    byte[] head = in.readNBytes(6);
                    // The data length is x times y. For example, xL=48, xH=0, yL=24, yH=0 gives
                    // 1152 bytes. Reading them here keeps image bytes out of the window, so a
                    // stray 0x17 or ESC sequence inside an image is neither counted nor answered.
                    byte[] data = in.readNBytes(((head[1] & 0xff) + (head[2] & 0xff) * 256) * ((head[3] & 0xff) + (head[4] & 0xff) * 256));
                    synchronized (received) {
                        received.write(head);
                        received.write(data);
                    }
                    synchronized (this) {
                        for (byte b : data) dots += Integer.bitCount(b & 0xff);
                    }
                } else if (last[2] == 0x1b && last[3] == 0x06 && last[4] == 0x01) {
                    synchronized (this) {
                        statusRequests++;
                    }
                    // Offline sets 0x08 and cover open sets 0x20 in the third byte. Paper empty
                    // sets 0x08 in the sixth. The eighth byte holds the low five bits of the ETB
                    // count, shifted left by one: 3 ETBs give 6, and 33 wrap to 2.
                    out.write(new byte[]{0x23, (byte) 0x86, (byte) ((offline ? 0x08 : 0) | (coverOpen ? 0x20 : 0)), 0, 0,
                            (byte) (paperEmpty ? 0x08 : 0), 0, (byte) ((etb & 0x1f) << 1), 0});
                    out.flush();
                } else if (last[0] == 0x1b && last[1] == 0x23 && last[2] == 0x2a && last[3] == 0x0a && last[4] == 0) {
                    out.write("\u001b#*,SM-S230I Ver1.0\n\0".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (Exception e) {
            // the socket closed
        }
    }

    /** The bytes received so far, read as text (commands included). */
    public String text() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    public synchronized int statusRequests() {
        return statusRequests;
    }

    /** The black dots of the raster images received. */
    public synchronized int dots() {
        return dots;
    }

    /** Stops listening for new connections. */
    public void close() {
        // Only serve() stops. Connection threads keep reading until their sockets close.
        thread.interrupt();
    }

    public void clear() {
        synchronized (received) {
            received.reset();
        }
    }
}
