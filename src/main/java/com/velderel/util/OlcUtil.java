package com.velderel.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Hands decoded barcodes to the focused app: as typed key events (keyboard wedge), all at once or
 * one character at a time, or as a broadcast. Injecting keys into other apps needs the scanner
 * service's system permission; without it the fast send reports false.
 */
public class OlcUtil {
	private static final String TAG = "OlcUtil";
	private static final long SLOW_KEY_INTERVAL_MS = 10L;
	/**
	 * One Instrumentation serves every send in this class.
	 */
	private static final Instrumentation INSTRUMENTATION = new Instrumentation();

	/** "UTF-8" when the bytes are valid UTF-8 (plain ASCII included), else "GBK". */
	public static String FindEncoding(byte[] data) {
		try {
			// Both actions REPORT, so an invalid sequence throws instead of being replaced and the
			// bytes count as GBK. An empty array decodes and gives "UTF-8".
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	/** Types the whole text as key events; false when it could not be injected. */
	public static boolean sendResultFast(String text) {
		try {
			// Any RuntimeException from injecting is logged and turned into false; nothing is
			// retried.
			INSTRUMENTATION.sendStringSync(text);
			return true;
		} catch (RuntimeException e) {
			Logger.e(TAG, "sendResultFast: " + e);
			return false;
		}
	}

	/** Types the text one character at a time, with a short pause after each. */
	public static void sendResultSlow(String text) {
		// Empty text sends nothing. A failure stops the loop, and the characters before it stay
		// typed.
		for (int i = 0; i < text.length(); i++) {
			try {
				INSTRUMENTATION.sendStringSync(String.valueOf(text.charAt(i)));
				Thread.sleep(SLOW_KEY_INTERVAL_MS);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller and drops the characters not yet
				// sent.
				Thread.currentThread().interrupt();
				return;
			} catch (RuntimeException e) {
				Logger.e(TAG, "sendResultSlow: " + e);
				return;
			}
		}
	}

	/** Presses and releases one key. */
	public static void sendKeyDownUpSync(int keyCode) {
		try {
			INSTRUMENTATION.sendKeyDownUpSync(keyCode);
		} catch (RuntimeException e) {
			Logger.e(TAG, "sendKeyDownUpSync: " + e);
		}
	}

	/** Broadcasts the barcode as extra of the given action. */
	public static void sendReultBroadcast(Context context, String action, String extra, String barcode) {
		// The extra's key is the caller's, so the receiver must ask for that same name.
		Intent intent = new Intent(action);
		intent.putExtra(extra, barcode);
		context.sendBroadcast(intent);
	}
}
