/*
 * Captures microphone audio on a background thread into a shared one-second sample buffer and
 * reports progress to a listener from a second thread. The constructor starts both threads, and
 * startCapture wakes the record thread through startLock. The record thread opens the recorder if
 * needed and reads 4410-sample chunks. It keeps only recent chunks until
 * SignalDecoder.findAnyPreamble reports a match, then appends until SignalDecoder.hasEndPulse
 * fires, the buffer fills or stop is called. Each status change is stored in status and signalled
 * on callbackLock, where the callback thread passes it to CallInterface.call; shutdown asks both
 * threads to end and releases the recorder.
 */
package com.norlalin.mobilereader;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.SignalDecoder;

public final class MobileReaderRecorder implements Runnable {
	private static boolean debugOn = false;
	/**
	 * Both buffers are static, so every instance reads into and returns the same arrays.
	 */
	private static short[] recordBuffer = new short[44100];
	private static short[] chunkBuffer = new short[4410];
	public int recordedLength = 0;
	private static String logTag = new String();
	private AudioRecord audioRecord = null;
	private CallInterface callback = null;
	private Thread recordThread = null;
	private Thread callbackThread = null;
	private volatile boolean stopRequested = false;
	private volatile boolean idle = true;
	private boolean startPending = false;
	private Object startLock = new Object();
	private Object callbackLock = new Object();
	private RecordStatus status = RecordStatus.BEGIN_RECEIVE;
	
	public enum RecordStatus {
		BEGIN_RECEIVE, RECEIVE_OK, BUF_OVERFLOW, RECODER_START_ERROR
	}

	public interface CallInterface {
		public void call(RecordStatus status);
	}

	public MobileReaderRecorder(CallInterface listener) {
		recordedLength = 0;
		this.callback = listener;
		recordThread = new Thread(this);
		callbackThread = new Thread(new CallbackThread());
		recordThread.start();
		callbackThread.start();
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
	 * Writes each sample low byte first under the external storage debug directory. The array
	 * holds one extra zero sample, and nothing is written if the directory cannot be made.
	 */
	private static void saveDebugBuffer(short[] buffer, int size, String path) {
		if (buffer == null) {
			log("Buffer is NULL!");
			return;
		}
		String saveDirString = Environment.getExternalStorageDirectory().getAbsolutePath();
		saveDirString += "/Android/data/audio-reader/debug_out/";
		try {
			byte[] byteBuffer = new byte[(size + 1) * 2];
			for (int i = 0; i < size; ++i) {
				byteBuffer[i * 2 + 1] = (byte) ((buffer[i] >>> 8) & 0xff);
				byteBuffer[i * 2] = (byte) (buffer[i] & 0xff);
			}

			File file;
			String fileString;
			fileString = saveDirString + path;
			log(fileString);
			file = new File(fileString);

			if ((!file.getParentFile().exists()) && !file.getParentFile().mkdirs()) {
				return;
			}

			if (!file.exists())
				file.createNewFile();
			OutputStream fos = new FileOutputStream(fileString);
			fos.write(byteBuffer);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies samples[offset..end-1] and fails without copying if recordBuffer would overflow.
	 */
	private boolean appendRecorded(short[] samples, int offset, int end) {
		if (offset < 0 || end > recordBuffer.length || end < offset)
			return false;
		// For example, with 41000 samples already stored a 4410-sample chunk would reach 45410 >
		// 44100, so nothing is copied and run ends the capture.
		if (recordedLength + (end - offset) > recordBuffer.length) {
			return false;
		}
		System.arraycopy(samples, offset, recordBuffer, recordedLength, end - offset);
		recordedLength += (end - offset);
		return true;
	}

	/**
	 * The 441000-byte recorder buffer is requested once and reused across captures. On either
	 * failure path status becomes RECODER_START_ERROR, the callback thread is woken, and run
	 * returns to waiting.
	 */
	private boolean initRecorder() {

		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 441000);
			log("AudioRecord new +++++++");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			log("AudioRecord new +++++++ ERROR !");
		}
		if (audioRecord == null) {
			log("<<<<<<<<<<<<<<<<AudioRecord is null>>>>>>>>>>>>>>!");
			notifyStartError();
			return false;
		} else if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			audioRecord.release();
			audioRecord = null;
			log("<<<<<<<<<<<<<<<<AudioRecord is UNINITIALIZED>>>>>>>>>>>>>>!");
			status = RecordStatus.RECODER_START_ERROR;
			synchronized (this.callbackLock) {
				callbackLock.notify();
			}
			return false;
		}
		return true;
	}

	private void notifyStartError() {
		status = RecordStatus.RECODER_START_ERROR;
		synchronized (this.callbackLock) {
			callbackLock.notify();
		}
	}

	private void releaseRecorder() {
		stopRecording();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	private void stopRecording() {
		if (audioRecord != null && AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState())
			audioRecord.stop();
	}

	/**
	 * Only sets a flag; the record thread notices it after its next read and then stops the
	 * recorder.
	 */
	public void stop() {
		log("MobileReaderRecorder Stop");
		idle = true;
	}

	/**
	 * A call during an active capture does not queue another.
	 */
	public boolean startCapture() {
		log("MobileReaderRecorder Start");
		synchronized (this.startLock) {
			this.idle = false;
			startPending = true;
			startLock.notify();
		}
		log("MobileReaderRecorder Start End");
		return true;
	}

	public short[] getRecordBuffer() {
		return recordBuffer;
	}

	/**
	 * Clears idle and wakes the record thread so it can leave its wait, then gives it 150 ms
	 * before releasing the recorder.
	 */
	public void shutdown() {
		this.stop();
		synchronized (this.startLock) {
			stopRequested = true;
			startLock.notify();
		}
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.releaseRecorder();

	}

	public void write(String fileName) {
		log("Write --> " + fileName);
		saveDebugBuffer(recordBuffer, recordedLength, fileName);
	}

	/**
	 * Sleeps on callbackLock and, after each wakeup, reports whatever status holds at that moment.
	 * The final notify from run therefore produces one last call before the loop sees
	 * stopRequested.
	 */
	class CallbackThread extends Thread {
		public void run() {
			while (!stopRequested) {
				log("mCallback Wait ....");
				try {
					synchronized (callbackLock) {
						callbackLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				log("RecoderScaner Wakeup ");
				if (null != callback) {
					callback.call(status);
				}
			}
		}
	}

	@Override
	protected void finalize() {
		shutdown();
	}

	@Override
	public void run() {
		// frameStep only throttles the Recording log to every ninth chunk.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
		int frameStep = 0;
		boolean preambleChecked = false;
		while (!stopRequested) {
			try {
				log("Wait ---> mSingal");
				synchronized (startLock) {
					// The loop guards against spurious wakeups; a shutdown ends the wait as well
					// as a start request.
					while (!startPending && !stopRequested)
						startLock.wait();
					startPending = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (stopRequested)
				break;

			if (audioRecord == null) {
				if (!initRecorder())
					continue;
			}
			log("Wakeup ....");

			boolean recording = true;
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				log("startRecording Error xxxxxxxxxxxxxxxxxxxxxxxxxx!");
				e.printStackTrace();
				recording = false;
			}

			if (recording) {
				// Polls up to 20 times at 100 ms, about two seconds, for the recorder to report
				// RECORDING before treating the start as failed.
				for (int i = 0; i < 20; ++i) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState())
						break;
				}
				if (AudioRecord.RECORDSTATE_RECORDING != audioRecord.getRecordingState()) {
					releaseRecorder();
					notifyStartError();
					continue;
				}

			} else {
				stopRecording();
				notifyStartError();
				continue;
			}
			recordedLength = 0;
			preambleChecked = false;
			try {
				int dataLength;
				while (true) {
					// Keep reading until the recorder delivers samples or the capture is stopped
					do {
						dataLength = audioRecord.read(chunkBuffer, 0, chunkBuffer.length);
					} while (dataLength < 1 && !idle);
					if (idle) {
						stopRecording();
						break;
					}

					if (++frameStep > 8) {
						log("Recording......");
						frameStep = 0;
					}

					// A full buffer is reported as RECEIVE_OK, the same status as a detected end
					// pulse.
					if (!appendRecorded(chunkBuffer, 0, dataLength)) {
						log("Receive Buf Flow +++");
						stopRecording();
						status = RecordStatus.RECEIVE_OK;
						synchronized (this.callbackLock) {
							callbackLock.notify();
						}
						break;
					}

					// Until a preamble is found, the search runs over the previous chunk plus the
					// new one, up to 8820 samples, so a preamble split across a chunk boundary is
					// still seen. On a miss the buffer is reset to hold only the newest chunk.
					if (!preambleChecked) {
						preambleChecked = SignalDecoder.findAnyPreamble(recordBuffer, 0, recordedLength) > 0;
						if (preambleChecked) {
							log("Recorder Begin +++ dataLength:" + dataLength);
							status = RecordStatus.BEGIN_RECEIVE;
							synchronized (this.callbackLock) {
								callbackLock.notify();
							}
						} else {
							recordedLength = 0;
							appendRecorded(chunkBuffer, 0, dataLength);
							recordedLength = dataLength;
						}
					} else {
						log("Recording +++ dataLength:" + dataLength);
						// After the preamble, only the newest chunk is checked for the end pulse,
						// though every chunk keeps being appended.
						if (SignalDecoder.hasEndPulse(chunkBuffer, 0, dataLength)) {
							log("Recorder End +++++++++++++++++++++++ ");
							stopRecording();
							status = RecordStatus.RECEIVE_OK;
							synchronized (this.callbackLock) {
								callbackLock.notify();
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = RecordStatus.RECODER_START_ERROR;
				synchronized (this.callbackLock) {
					callbackLock.notify();
				}
			}
			stopRecording();
			// Clearing startPending here drops startCapture calls made during the capture.
			synchronized (startLock) {
				startPending = false;
			}

		}
		// Wakes the callback thread so it can notice stopRequested and exit.
		synchronized (this.callbackLock) {
			callbackLock.notify();
		}
	}

}
