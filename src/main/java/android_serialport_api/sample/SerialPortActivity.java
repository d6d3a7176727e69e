package android_serialport_api.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android_serialport_api.SerialPort;

/**
 * Base of the serial-port sample screens: opens the receipt printer's serial port (the same port
 * and speed the app's Elo printer uses) for the screen's lifetime and hands everything read from
 * it to onDataReceived on a reader thread.
 */
public abstract class SerialPortActivity extends Activity {
	/**
	 * Subclasses must treat mSerialPort as possibly null, because it stays null whenever the port
	 * fails to open.
	 */
	private static final String TAG = "SerialPortActivity";
	private static final String DEVICE = "/dev/ttymxc1";
	private static final int BAUDRATE = 9600;

	protected SerialPort mSerialPort;
	private InputStream mInputStream;
	private ReadThread mReadThread;

	private class ReadThread extends Thread {
		@Override
		public void run() {
			// One buffer serves every read, so onDataReceived must copy any bytes it keeps before
			// returning; the next read overwrites them.
			byte[] buffer = new byte[64];
			// The interrupt flag is checked only between reads, so a read already in progress
			// finishes first.
			while (!isInterrupted()) {
				try {
					int size = mInputStream.read(buffer);
					// A negative count means end of stream; the thread ends and nothing more is
					// delivered.
					if (size < 0) {
						return;
					}
					// A zero-byte read is skipped, so onDataReceived always gets a size of at
					// least 1.
					if (size > 0) {
						onDataReceived(buffer, size);
					}
				} catch (IOException e) {
					Log.e(TAG, "read failed", e);
					return;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mSerialPort = new SerialPort(new File(DEVICE), BAUDRATE, 0);
			mInputStream = mSerialPort.getInputStream();
			mReadThread = new ReadThread();
			mReadThread.start();
		} catch (SecurityException | IOException e) {
			Log.e(TAG, "cannot open " + DEVICE, e);
		}
	}

	/** Called on the reader thread with the bytes that arrived. */
	protected abstract void onDataReceived(final byte[] buffer, final int size);

	@Override
	protected void onDestroy() {
		if (mReadThread != null) {
			mReadThread.interrupt();
		}
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
		super.onDestroy();
	}
}
