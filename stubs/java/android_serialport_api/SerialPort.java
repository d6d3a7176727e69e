// Stand-in for the android-serialport-api JNI class android_serialport_api.SerialPort (libserial_port).
// The port is a virtual device keyed by its path: what is written to it is kept so a run can read
// it (written(path)); nothing is connected, so reads wait until the port is closed.
package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerialPort {
    private static final Map<String, ByteArrayOutputStream> WRITTEN = new HashMap<>();

    private final String path;
    private final int baudrate;
    private volatile boolean closed;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (baudrate <= 0) throw new IOException("invalid baud rate " + baudrate);
        this.path = device.getAbsolutePath();
        this.baudrate = baudrate;
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                synchronized (SerialPort.this) {
                    while (!closed) {
                        try {
                            SerialPort.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException("interrupted", e);
                        }
                    }
                }
                return -1;
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed) throw new IOException("port closed");
                synchronized (WRITTEN) {
                    ByteArrayOutputStream out = WRITTEN.get(path);
                    if (out == null) WRITTEN.put(path, out = new ByteArrayOutputStream());
                    out.write(b, off, len);
                }
            }
        };
    }

    public void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    /** All bytes written to the port at this path so far. */
    public static byte[] written(String path) {
        synchronized (WRITTEN) {
            ByteArrayOutputStream out = WRITTEN.get(path);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
