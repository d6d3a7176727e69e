/*
 * Stand-in for the Rongta Wi-Fi printer driver (com.RT_Printer.WIFI.WifiPrintDriver), a vendor jar
 * that is not served. It opens a plain TCP socket to the printer's address, sends the ESC/POS bytes
 * the app asks for, and keeps a copy of everything sent so a run can read what was printed.
 */
package com.RT_Printer.WIFI;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class WifiPrintDriver {

    private static final int CONNECT_TIMEOUT_MS = 3000;
    /** Handler message "what" for a connection state change; arg1 carries the state. */
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 1;

    /** The driver that connected last; the static print calls go to it. */
    private static WifiPrintDriver current;

    private final Handler handler;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private Socket socket;
    private OutputStream out;

    public WifiPrintDriver(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Connects to the printer at ip:port; true when the socket is open. */
    public boolean WIFISocket(String ip, int port) {
        close();
        if (ip == null || ip.isEmpty() || port <= 0) {
            return false;
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            socket = s;
            out = s.getOutputStream();
            current = this;
            notifyState(STATE_CONNECTED);
            return true;
        } catch (IOException e) {
            close();
            notifyState(STATE_NONE);
            return false;
        }
    }

    public boolean IsNoConnection() {
        return socket == null || socket.isClosed() || !socket.isConnected();
    }

    /** ESC @: initialise the printer. */
    public void Begin() {
        write(new byte[]{0x1B, 0x40});
    }

    public void WIFI_Write(String text) {
        if (text != null) {
            write(text.getBytes(charset()));
        }
    }

    /** Prints data as a code; type 8 is a QR code, other types a CODE128 barcode. */
    public void AddCodePrint(int type, String data) {
        byte[] content = (data == null ? "" : data).getBytes(charset());
        if (type == 8) {
            int len = content.length + 3;
            write(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00}); // model 2
            write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06});       // module size
            write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31});       // error level M
            write(new byte[]{0x1D, 0x28, 0x6B, (byte) (len & 0xFF), (byte) (len >> 8), 0x31, 0x50, 0x30});
            write(content);
            write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});       // print
        } else {
            write(new byte[]{0x1D, 0x6B, 0x49, (byte) (content.length + 2), 0x7B, 0x42});
            write(content);
        }
        write(new byte[]{0x0A});
    }

    /** GS V 66 0: feed and cut. */
    public void CutPaper() {
        write(new byte[]{0x1D, 0x56, 0x42, 0x00});
    }

    public static void printParameterSet(byte[] parameters) {
        if (current != null && parameters != null) {
            current.write(parameters);
        }
    }

    public static void printByteData(byte[] data) {
        if (current != null && data != null) {
            current.write(data);
        }
    }

    public static void printString(String text) {
        if (current != null) {
            current.WIFI_Write((text == null ? "" : text) + "\n");
        }
    }

    /** Everything this driver has sent to the printer so far. */
    public byte[] getSentBytes() {
        synchronized (sent) {
            return sent.toByteArray();
        }
    }

    public static WifiPrintDriver getCurrent() {
        return current;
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
                close();
            }
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }

    private void notifyState(int state) {
        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    private static Charset charset() {
        return Charset.isSupported("GBK") ? Charset.forName("GBK") : Charset.defaultCharset();
    }
}
