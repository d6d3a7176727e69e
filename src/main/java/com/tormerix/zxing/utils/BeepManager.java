package com.tormerix.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.tormerix.utils.MResource;

/**
 * Confirms a scan with the beep sound (raw resource "beep", looked up by name) and a short
 * vibration; the sound is skipped when the ringer is not in normal mode.
 */
public class BeepManager {
	private static final long VIBRATE_MS = 200L;
	private final Activity activity;
	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		this.activity = activity;
		// While this activity is in front, the volume keys adjust the music stream, which
		// MediaPlayer uses by default.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public synchronized void playBeepSoundAndVibrate() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// If there is no audio service, the beep still plays; only silent and vibrate modes skip
		// it.
		if (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (mediaPlayer == null) {
				int id = MResource.getIdByName(activity, "raw", "beep");
				// An id of 0 means the raw resource is missing; then the scan only vibrates.
				if (id != 0) {
					mediaPlayer = MediaPlayer.create(activity, id);
				}
			}
			if (mediaPlayer != null) {
				// Rewinding lets repeated scans replay the beep from the start.
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		}
		// The vibration happens whatever the ringer mode is.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_MS);
		}
	}

	public synchronized void close() {
		if (mediaPlayer != null) {
			// The next beep after close() creates the player again.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
