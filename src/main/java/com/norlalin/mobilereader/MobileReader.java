package com.norlalin.mobilereader;

import android.content.Context;
import android.util.Log;

import java.util.Timer;

import unnamed.NoisyAudioReceiver;
import unnamed.RecordCallback;
import unnamed.TimeoutTask;

/**
 * Audio-jack card reader. A command is sent to the reader as audio through MobileReaderPlayer
 * while MobileReaderRecorder captures the reader's answer from the microphone; RecordCallback
 * decodes the recording (SignalDecoder) into the out buffer, and each step is reported to the
 * CallInterface as a ReaderStatus. Unplugging the headset reports DEVICE_PLUGOUT; no answer within
 * the timeout reports TIMER_OUT. DECODE_OK, the error statuses and TIMER_OUT end the exchange.
 */
public class MobileReader {
	private static final String TAG = "MobileReader";
	private static final int PREAMBLE_LENGTH = 20;

	public enum ReaderStatus {
		BEGIN_RECEIVE, BUF_OVERFLOW, RECORDER_ERROR, END_RECEIVE, DECODE_ERROR, RECEIVE_ERROR, DECODE_OK, DEVICE_PLUGOUT, TIMER_OUT
	}

	public interface CallInterface {
		void call(ReaderStatus status);
	}

	private final MobileReaderPlayer player;
	private final MobileReaderRecorder recorder;
	/**
	 * Filled through getOutBuffer, and decodeLength tells how much of it holds the last answer.
	 */
	private final byte[] outBuffer = new byte[2048];
	private CallInterface userCallback;
	private Timer timer;
	private volatile boolean deviceOpened;
	private volatile boolean running;
	private volatile int decodeLength;
	private boolean debug;

	/** Passes statuses on to the caller's callback and ends the exchange on a final one. */
	private final CallInterface dispatcher = new CallInterface() {
		@Override
		public void call(ReaderStatus status) {
			// Timer and recorder stop before the caller hears a final status, so the caller may
			// send the next command from inside its callback.
			switch (status) {
				case DECODE_OK:
				case DECODE_ERROR:
				case RECEIVE_ERROR:
				case RECORDER_ERROR:
				case BUF_OVERFLOW:
				case TIMER_OUT:
				case DEVICE_PLUGOUT:
					finishExchange();
					break;
				default:
					break;
			}
			// The field is read once, because close may clear userCallback between the check and
			// the call.
			CallInterface cb = userCallback;
			if (cb != null) {
				cb.call(status);
			}
		}
	};

	public MobileReader(Context context) {
		player = new MobileReaderPlayer(context);
		player.setAudioStreamListener(new NoisyAudioReceiver(this));
		recorder = new MobileReaderRecorder(new RecordCallback(this));
	}

	/** Opens the reader with the callback that receives its statuses. */
	public void open(CallInterface callback) {
		userCallback = callback;
		deviceOpened = true;
	}

	/**
	 * Sends size bytes of command to the reader and listens for its answer for at most timeoutMs.
	 * false when the reader is not open or an exchange is already running.
	 */
	public synchronized boolean sendCommand(byte[] command, int size, long timeoutMs) {
		// Synchronized with finishExchange, so checking and setting running cannot interleave with
		// the end of an exchange.
		if (!deviceOpened || running) {
			return false;
		}
		// Cleared first, so getData returns nothing from an earlier answer while this exchange
		// runs.
		decodeLength = 0;
		running = true;
		// Recording starts before the command plays, so the beginning of the reader's answer is
		// captured.
		recorder.startCapture();
		player.send(command, size, PREAMBLE_LENGTH);
		// Each exchange gets a new Timer thread, and the cancel in finishExchange ends that
		// thread.
		timer = new Timer(TAG);
		timer.schedule(new TimeoutTask(this), timeoutMs);
		return true;
	}

	/** Copies the last decoded answer into out; returns its length (0 when there is none). */
	public int getData(byte[] out) {
		// A shorter out buffer gets a truncated answer without any error.
		int n = Math.min(decodeLength, out.length);
		System.arraycopy(outBuffer, 0, out, 0, n);
		return n;
	}

	private synchronized void finishExchange() {
		running = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		recorder.stop();
	}

	/** Ends any exchange, stops the audio and closes the reader. */
	public void close() {
		// A running exchange ends here without any status going to the caller.
		finishExchange();
		player.stop();
		deviceOpened = false;
		userCallback = null;
	}

	public void setDebug(boolean on) {
		debug = on;
	}

	public void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static CallInterface getCallback(MobileReader reader) {
		// Null before open and after close, so decoders report nothing then.
		return reader.userCallback == null ? null : reader.dispatcher;
	}

	public static boolean isDeviceOpened(MobileReader reader) {
		return reader.deviceOpened;
	}

	public static void setDeviceOpened(MobileReader reader, boolean opened) {
		reader.deviceOpened = opened;
	}

	public static boolean isRunning(MobileReader reader) {
		return reader.running;
	}

	public static MobileReaderRecorder getRecorder(MobileReader reader) {
		return reader.recorder;
	}

	public static int getDecodeLength(MobileReader reader) {
		return reader.decodeLength;
	}

	public static void setDecodeLength(MobileReader reader, int length) {
		reader.decodeLength = length;
	}

	public static byte[] getOutBuffer(MobileReader reader) {
		return reader.outBuffer;
	}
}
