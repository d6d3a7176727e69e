/*
 * Encodes a byte payload as a played audio waveform and manages the device's volume and audio
 * routing around playback. The constructor reads the stream's current and maximum volume once.
 * play raises the volume and loops a continuous square wave. send builds a framed, CRC-checked
 * packet bit by bit into the shared audioBuffer through writeByte and writeBit, stops any running
 * track and plays the packet once. stop acts only while the playing flag is set: it releases the
 * track, unregisters the unplug receiver and returns the volume to the value saved at
 * construction.
 */
package com.norlalin.mobilereader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

public class MobileReaderPlayer {
	/**
	 * These are static, so setDebugOn changes logging for every instance of the class.
	 */
	private static boolean debugOn = false;
	private static String logTag = new String();
	private Context context;

	/**
	 * writeBit copies the two 10-byte patterns back to back, so each encoded bit takes 20 bytes of
	 * audioBuffer.
	 */
	private static final byte[] highPattern = { (byte) 0xFF, 0x7F, (byte) 0xFF, 0x7F, (byte) 0xFF, 0x7F, (byte) 0xFF,
		 0x7F, (byte) 0xFF, 0x7F, 
	};
	private static final byte[] lowPattern = { (byte) 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01,
		  (byte) 0x80, (byte) 0x01, (byte) 0x80 };

	public final static byte PACKET_START = 0x02;
	public final static byte PACKET_END = 0x03;
	private int maxVolume = 0;
	/**
	 * Read once in readDeviceInfo; restoreVolume puts the stream back to this value when stop
	 * runs.
	 */
	private int savedVolume = 0;
	
	private byte[] audioBuffer;
	private AudioManager audioManager;
	private AudioTrack audioTrack = null;
	private onNoisyAudioStreamListener noisyListener = null;
	private boolean playing = false;
	private int streamType = AudioManager.STREAM_MUSIC;

	private String deviceModel = new String();
	private String osRelease = new String();
	private String deviceManufacturer = new String();

	/**
	 * One step of a bitwise CRC-8 with polynomial 0x07, most significant bit first: the data byte
	 * is XORed in, then for each of eight rounds the register shifts left and is XORed with 0x07
	 * when the bit shifted out was set. The signed byte still tests correctly because crc & 0x80
	 * yields 0x80 or 0 after promotion.
	 */
	private static byte crcStep(byte data, byte crc) {
		crc ^= data;
		for (int i = 0; i < 8; ++i) {
			if ((crc & 0x80) > 0)
				crc = (byte) ((crc << 1) ^ 0x07);
			else
				crc <<= 1;
		}

		return crc;
	}

	/**
	 * Folds data[offset..offset+length-1] into a running CRC, so send can carry one CRC across
	 * header, payload and trailer.
	 */
	private static byte crc(byte[] data, int offset, int length,
			byte startingCRCValue) {
		byte crc = startingCRCValue;
		for (int i = offset; i < offset + length; ++i)
			crc = crcStep(data[i], crc);
		return crc;
	}

	/**
	 * Writes high then low pattern for a nonzero bit, low then high for zero, and returns the 20
	 * bytes used so the caller can advance. On the checked device, bytes around the middle are
	 * overwritten. When the byte before offset equals the last byte of the pattern this bit does
	 * not start with, the bytes around the start are overwritten too. That look-back reads
	 * offset-1 and offset-2, so offset must be at least 2; send keeps this by starting at 30.
	 */
	private int writeBit(byte[] audioBuffer, int offset, int bit) {
		if (bit > 0) {
			System.arraycopy(highPattern, 0, audioBuffer, offset,
					highPattern.length);
			System.arraycopy(lowPattern, 0, audioBuffer, offset
					+ highPattern.length, lowPattern.length);
			if (deviceModel.equalsIgnoreCase("Galaxy Nexus") && deviceManufacturer.equalsIgnoreCase("Samsung")) {
				audioBuffer[offset + highPattern.length - 2] = (byte) 0xAA;
				audioBuffer[offset + highPattern.length - 1] = 0x2A;
				audioBuffer[offset + highPattern.length] = 0x56;
				audioBuffer[offset + highPattern.length + 1] = (byte)0xD5;
				if (audioBuffer[offset - 1] == (byte) 0x80) {
					audioBuffer[offset - 2] = 0x56;
					audioBuffer[offset - 1] = (byte) 0xD5;
					audioBuffer[offset] = (byte) 0xAA;
					audioBuffer[offset + 1] = 0x2A;
				}
			}

		} else {
			System.arraycopy(lowPattern, 0, audioBuffer, offset,
					lowPattern.length);
			System.arraycopy(highPattern, 0, audioBuffer, offset
					+ lowPattern.length, highPattern.length);
			if (deviceModel.equalsIgnoreCase("Galaxy Nexus") && deviceManufacturer.equalsIgnoreCase("Samsung")) {
				audioBuffer[offset + lowPattern.length - 2] = 0x56;
				audioBuffer[offset + lowPattern.length - 1] = (byte) 0xD5;
				audioBuffer[offset + lowPattern.length] = (byte) 0xAA;
				audioBuffer[offset + lowPattern.length + 1] = 0x2A;
				if (audioBuffer[offset - 1] == (byte) 0x7F) {
					audioBuffer[offset - 2] = (byte) 0xAA;
					audioBuffer[offset - 1] = 0x2A;
					audioBuffer[offset] = 0x56;
					audioBuffer[offset + 1] = (byte) 0xD5;
				}
			}

		}
		return highPattern.length + lowPattern.length;
	}

	private void raiseVolume() {
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));

		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		if (audioManager.getStreamVolume(streamType) < maxVolume) {
			log("Set Volume To Max===============> " + (maxVolume));
			audioManager.setStreamVolume(streamType, maxVolume,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		log("Max Volume: " + maxVolume);
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
	}

	/**
	 * Caches the AudioManager, the stream's maximum and current volume, and the build strings that
	 * writeBit and applyVolume test. On Motorola devices maxVolume drops by one, so raiseVolume
	 * and applyVolume stay one step below the real maximum.
	 */
	private void readDeviceInfo(Context context) {
		audioManager = (android.media.AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(streamType);
		savedVolume = audioManager.getStreamVolume(streamType);
		osRelease = android.os.Build.VERSION.RELEASE;
		deviceModel = Build.MODEL;
		deviceManufacturer = android.os.Build.MANUFACTURER;
		log("System:" + osRelease);
		log("Mobile Model:" + deviceModel);
		log("Mobile Manufacturer:" + deviceManufacturer);
		log("+++++++++maxVolume:" + maxVolume);
		log("+++++++++preVolume:" + savedVolume);
		if (deviceManufacturer.equalsIgnoreCase("motorola")) {
			log("matches motorola ......");
			maxVolume--;
		}
	}

	/**
	 * Sends the low eight bits most significant first: the mask shifts left each round and its top
	 * bit picks the pattern, always 8 × 20 = 160 bytes.
	 */
	private int writeByte(byte[] buf, int offset, int data) {
		byte mask = (byte) data;
		int off = offset;
		for (int i = 0; i < 8; ++i) {
			off += writeBit(buf, off, mask & 0x80);
			mask <<= 1;
		}
		return off - offset;
	}

	/**
	 * Sets the send volume unconditionally; for example a maxVolume of 15 on the GT-I9103 gives
	 * 12, and on a Meizu gives 14.
	 */
	private void applyVolume() {
		int volume = maxVolume;
		if (deviceManufacturer.equalsIgnoreCase("samsung")
				&& deviceModel.equalsIgnoreCase("GT-I9103")) {
			volume = maxVolume - 3;
		}

		if (deviceManufacturer.equalsIgnoreCase("Meizu")) {
			volume = maxVolume - 1;
		}

		log("Send Volume:" + volume);
		audioManager.setStreamVolume(streamType, volume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

	}

	private void restoreVolume() {
		if (audioManager.getStreamVolume(streamType) != savedVolume) {
			audioManager.setStreamVolume(streamType, savedVolume,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		log("Max Volume: " + maxVolume);
		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
	}

	public interface onNoisyAudioStreamListener {
		public void onReceiver();
	}

	class NoisyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
					.getAction())) {
				log("ACTION_AUDIO_BECOMING_NOISY++++++++++++++");
				if (noisyListener != null)
					noisyListener.onReceiver();
			}
		}
	}

	private NoisyReceiver noisyReceiver = null;

	/**
	 * The null check stops repeated play calls from registering twice; unregisterNoisyReceiver
	 * clears the field so a later play can register again.
	 */
	private void registerNoisyReceiver() {
		if (noisyReceiver != null)
			return;
		noisyReceiver = new NoisyReceiver();
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(noisyReceiver, filter);
	}

	private void unregisterNoisyReceiver() {
		if (noisyReceiver == null)
			return;
		context.unregisterReceiver(noisyReceiver);
		noisyReceiver = null;
	}

	/**
	 * readDeviceInfo uses the passed Context before the field is set. The 88200-byte buffer is
	 * shared by play and send and bounds the largest packet.
	 */
	public MobileReaderPlayer(Context c) {
		readDeviceInfo(c);
		this.context = c;
		audioBuffer = new byte[88200];
	}

	public static void log(String msg) {
		if (debugOn) {
			Log.d(logTag, msg + '\n');
		}
	}

	public static void setDebugOn(String tag, boolean on) {

		if (on) {
			debugOn = true;
			if (tag.length() < 1)
				tag = "audio-reader";
		} else {
			debugOn = false;
		}
		logTag = tag;
	}

	/**
	 * After logging the audio settings, it unmutes STREAM_MUSIC if the microphone is muted. It
	 * then forces normal mode, normal ringer mode, speakerphone off and wired headset on, changing
	 * each setting only when it differs.
	 */
	public void clearMute() {
		log("AudioRingerMode:" + audioManager.getRingerMode());
		log("AudioMode:" + audioManager.getMode());
		log("AudioMicrophoneMute:" + audioManager.isMicrophoneMute());
		log("AudioRoutingMode:"
				+ audioManager.getRouting(audioManager.getMode()));
		log("AudioVibrate:"
				+ audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		log("AudioVibrate:"
				+ audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		log("AudioVibrate:"
				+ audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
		log("AudioVibrate:"
				+ audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
		log("AudioVibrate:"
				+ audioManager.getVibrateSetting(2));

		log("Curent Volume: " + audioManager.getStreamVolume(streamType));
		log("Max Volume:" + audioManager.getStreamMaxVolume(streamType));

		if (audioManager.isMicrophoneMute()) {
			log("clearMute  ++++++++++++++++++++++");
			audioManager
					.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}

		if (AudioManager.MODE_NORMAL != audioManager.getMode()) {
			log("AudioMode  ++++++++++++++++++++++ :" + audioManager.getMode());
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}

		if (AudioManager.RINGER_MODE_NORMAL != audioManager.getRingerMode()) {
			log("Set To  RINGER_MODE_NORMAL++++++++");
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		if (audioManager.isSpeakerphoneOn()) {
			log("isSpeakerphoneOn  ++++++++++++++++++++++ true");
			audioManager.setSpeakerphoneOn(false);
		}

		if (!audioManager.isWiredHeadsetOn())
			audioManager.setWiredHeadsetOn(true);
	}

	/**
	 * Returns at once while playing. Otherwise it plays a static track of 44100 stereo 8-bit
	 * frames (88200 bytes, exactly audioBuffer), looped from frame 0 to 44100 until stop.
	 */
	public void play() {

		if (playing) {
			return;
		}

		playing = true;
		audioManager = (android.media.AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		registerNoisyReceiver();

		try {
			this.raiseVolume();
			
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_8BIT, 44100*2, AudioTrack.MODE_STATIC);
			// Square wave from the parity of round(i / 4.41): frames 0–2 give 0, 3–6 give 1 and
			// 7–11 give 2, so the level flips about every 4.41 frames, roughly 5 kHz at 44100 Hz;
			// both channels get the same byte.
			for (int i = 0; i < 44100; i++) {
				 
				int times = (int)Math.round(i / 4.41);
				if (times % 2 == 0 ) {
					audioBuffer[i * 2] = 0x00;
					audioBuffer[i * 2 + 1] = 0x00;
				} else {
					audioBuffer[i * 2] = (byte) 0xFF;
					audioBuffer[i * 2 + 1] = (byte) 0xFF;
				}
			}
			
			audioTrack.write(audioBuffer, 0, audioBuffer.length);
			audioTrack.setLoopPoints(0, 44100, -1);
			audioTrack.play();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			playing = false;
		}

	}

	/**
	 * The length byte is (byte) size, so only its low eight bits go out. The fixed parts take 760
	 * bytes and each preamble or payload byte 160, so 10 preamble and 20 payload bytes need 5560.
	 * A sum above 546 bytes runs past the 88200-byte buffer and throws
	 * ArrayIndexOutOfBoundsException. Returns true on every path, even when the track fails.
	 */
	public boolean send(byte[] buffer, int size, int preambleLength) {
		for (int i = 0; i < audioBuffer.length; ++i)
			audioBuffer[i] = 0x00;
		// The first 30 bytes stay silent and keep writeBit's look-back at offset-2 inside the
		// array.
		int off =30;
		// Frame: preamble, start bit, PACKET_START, length, payload, PACKET_END, CRC-8, stop bit
		for (int i = 0; i < preambleLength; ++i)
			off += writeByte(audioBuffer, off, 0x00);
		off += writeBit(audioBuffer, off, 1);
		off += writeByte(audioBuffer, off, PACKET_START);
		// The CRC starts at 0 and covers PACKET_START, the length byte, the payload and PACKET_END
		// in send order; the CRC byte itself is not folded in.
		byte crc = crcStep(PACKET_START, (byte) 0);
		off += writeByte(audioBuffer, off, (byte) size);
		crc = crcStep((byte) size, crc);
		for (int i = 0; i < size; ++i) {
			off += writeByte(audioBuffer, off, buffer[i]);
		}
		crc = crc(buffer, 0, size, crc);
		off += writeByte(audioBuffer, off, PACKET_END);
		crc = crcStep(PACKET_END, crc);
		off += writeByte(audioBuffer, off, crc);
		off += writeBit(audioBuffer, off, 0);
		for (int i = 0; i < 50; ++i)
			audioBuffer[off + i] = 0x00;

		int bufOffset = off + 50;

		// Releases play's looping track and restores the saved volume first; applyVolume then sets
		// the send volume.
		stop();
		playing = true;
		audioManager = (android.media.AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		int minBufSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		log("++++++++mBuffer.length+++++ -> " + audioBuffer.length);
		log("+++++++bufOffset++++++--> " + bufOffset);
		log("++++++minBufSize --> " + minBufSize);
		int mFrameSize = 88200;
		log("++++++mFrameSize --> " + (mFrameSize));
		// The played length is at least AudioTrack's minimum buffer size; any extra bytes are
		// zeros from the clearing loop.
		if (bufOffset < minBufSize) {
			bufOffset = minBufSize;
		}

		try {
			this.applyVolume();
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, mFrameSize,
					AudioTrack.MODE_STATIC);

			int ret = audioTrack.write(audioBuffer, 0, bufOffset);
			log("Write  byte == " + ret);
			int loop = audioTrack.setLoopPoints(0, bufOffset, 0);
			log("setLoopPoints ret ====> " + loop);

			audioTrack.play();
			log("Play volume:" + audioManager.getStreamVolume(streamType));
		} catch (IllegalStateException e) {
			log("audioManager Error!!!");
			e.printStackTrace();
			playing = false;
		}

		return true;
	}

	public void setAudioStreamListener(onNoisyAudioStreamListener listener) {
		// 通过AUDIO_BECOMING_NOISY广播获取拔出状态
		this.noisyListener = listener;
	}

	/**
	 * flush, stop and release run in that order, and clearing the field makes the next play or
	 * send build a new track.
	 */
	public void stop() {
		audioManager = (android.media.AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (!playing)
			return;
		unregisterNoisyReceiver();
		playing = false;
		 audioTrack.flush();
		audioTrack.stop();
		audioTrack.release();
		audioTrack = null;
		this.restoreVolume();

	}

}
