package com.norlalin.mobilereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The audio-jack reader. The microphone hears the reader answer a command: a preamble of
 * short half-cycles, a sync pulse, then the frame STX len payload ETX CRC in two-width pulse
 * code, then silence. The recorder captures it and the decoder hands the payload back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileReaderTest {
    private static final int SHORT = 10;
    private static final int LONG = 20;
    private static final int CHUNK = 4410;

    private MobileReader reader;

    /** Pulse widths of the answer: the decoder reads a long pulse as a bit change, short ones as a repeat. */
    private static short[] answer(byte[] frame) {
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < 30; i++) widths.add(SHORT);
        widths.add(LONG);
        int previous = 1;
        boolean afterLong = true;
        for (byte b : frame) {
            for (int k = 7; k >= 0; k--) {
                int bit = (b >> k) & 1;
                if (bit != previous) {
                    widths.add(LONG);
                    previous = bit;
                    afterLong = true;
                } else if (afterLong) {
                    widths.add(SHORT);
                    afterLong = false;
                } else {
                    widths.add(SHORT);
                    widths.add(SHORT);
                }
            }
        }
        widths.add(80);
        short[] samples = new short[CHUNK * 3];
        int at = 100;
        boolean high = true;
        for (int w : widths) {
            for (int i = 0; i < w; i++) samples[at++] = (short) (high ? 20000 : -20000);
            high = !high;
        }
        return samples;
    }

    private static byte crc(byte[] data, int length) {
        byte crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i];
            for (int bit = 0; bit < 8; bit++) {
                boolean top = (crc & 0x80) != 0;
                crc <<= 1;
                if (top) crc ^= 7;
            }
        }
        return crc;
    }

    /**
     * Waits until a thread waits on its lock right in type's run: the recorder's thread takes a capture
     * request, and its callback thread a status, only while it waits there (a notify sent earlier is lost).
     */
    private static void awaitWaitingIn(Class<?> type) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey().getState() != Thread.State.WAITING) continue;
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().equals(Object.class.getName())) continue;
                    if (frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run")) {
                        return;
                    }
                    break;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " never waited");
    }

    @After
    public void tearDown() {
        if (reader != null) reader.close();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedAnswerIsDecodedIntoThePayload() throws Exception {
        byte[] payload = "6222021234567890=2512101".getBytes("US-ASCII");
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 2;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 2] = 3;
        frame[frame.length - 1] = crc(frame, frame.length - 1);
        final short[] signal = answer(frame);
        final CountDownLatch begun = new CountDownLatch(1);
        // one chunk of silence, then the answer, then silence
        final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            private int read = -CHUNK;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A real microphone's read blocks for the chunk's length; this one answers at once, so the
                // rest of the answer waits until BEGIN_RECEIVE is handed on and the callback thread waits again.
                if (read > 0 && read < signal.length && begun.getCount() > 0) {
                    try {
                        if (begun.await(10, TimeUnit.SECONDS)) awaitWaitingIn(MobileReaderRecorder.CallbackThread.class);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                for (int i = 0; i < size; i++, read++) {
                    data[offset + i] = read >= 0 && read < signal.length ? signal[read] : 0;
                }
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> microphone);

        final List<MobileReader.ReaderStatus> statuses = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        reader = new MobileReader(RuntimeEnvironment.getApplication());
        reader.open(status -> {
            statuses.add(status);
            if (status == MobileReader.ReaderStatus.BEGIN_RECEIVE) begun.countDown();
            if (status != MobileReader.ReaderStatus.BEGIN_RECEIVE && status != MobileReader.ReaderStatus.END_RECEIVE) {
                done.countDown();
            }
        });
        awaitWaitingIn(MobileReaderRecorder.class);
        awaitWaitingIn(MobileReaderRecorder.CallbackThread.class);
        byte[] readTrack = {0x01, 0x02};
        assertTrue(reader.sendCommand(readTrack, readTrack.length, 10000));

        boolean answered = done.await(15, TimeUnit.SECONDS);
        assertTrue("no answer decoded: " + statuses, answered);
        assertEquals(MobileReader.ReaderStatus.DECODE_OK, statuses.get(statuses.size() - 1));
        byte[] out = new byte[64];
        int n = reader.getData(out);
        assertArrayEquals(payload, Arrays.copyOf(out, n));
    }

    /** A microphone that hands back no samples: closing the reader ends the capture, and shutdown ends the record thread. */
    @Test(timeout = 60000)
    public void closeEndsACaptureThatReadsNothing() throws Exception {
        final CountDownLatch reading = new CountDownLatch(1);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                reading.countDown();
                return 0;
            }
        });
        reader = new MobileReader(RuntimeEnvironment.getApplication());
        reader.open(status -> { });
        MobileReaderRecorder recorder = MobileReader.getRecorder(reader);
        java.lang.reflect.Field field = MobileReaderRecorder.class.getDeclaredField("recordThread");
        field.setAccessible(true);
        Thread recordThread = (Thread) field.get(recorder);
        awaitWaitingIn(MobileReaderRecorder.class);
        byte[] readTrack = {0x01, 0x02};
        assertTrue(reader.sendCommand(readTrack, readTrack.length, 10000));
        assertTrue("the recorder was never read", reading.await(10, TimeUnit.SECONDS));
        try {
            reader.close();
            // back to waiting for the next capture instead of reading on
            long until = System.currentTimeMillis() + 10000;
            while (recordThread.getState() != Thread.State.WAITING && System.currentTimeMillis() < until) Thread.sleep(20);
            assertEquals(Thread.State.WAITING, recordThread.getState());
        } finally {
            recorder.shutdown();
        }
        recordThread.join(5000);
        assertFalse("the record thread did not end", recordThread.isAlive());
    }
}
