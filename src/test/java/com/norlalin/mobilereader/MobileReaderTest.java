package com.norlalin.mobilereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * D5: the audio-jack reader. The microphone hears the reader answer a command: a preamble of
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

    /** The recorder's thread takes a capture request only once it waits for one, shortly after it is created. */
    private static void awaitRecorderWaiting() throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey().getState() != Thread.State.WAITING) continue;
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().equals(MobileReaderRecorder.class.getName()) && frame.getMethodName().equals("run")) {
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("recorder thread never waited for a capture");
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
        // one chunk of silence, then the answer, then silence
        final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            private int read = -CHUNK;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, read++) {
                    data[offset + i] = read >= 0 && read < signal.length ? signal[read] : 0;
                }
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> microphone);

        final List<MobileReader.ReaderStatus> statuses = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        reader = new MobileReader(RuntimeEnvironment.getApplication());
        reader.open(status -> {
            statuses.add(status);
            if (status != MobileReader.ReaderStatus.BEGIN_RECEIVE && status != MobileReader.ReaderStatus.END_RECEIVE) {
                done.countDown();
            }
        });
        awaitRecorderWaiting();
        byte[] readTrack = {0x01, 0x02};
        assertTrue(reader.sendCommand(readTrack, readTrack.length, 10000));

        assertTrue("no answer decoded: " + statuses, done.await(15, TimeUnit.SECONDS));
        assertEquals(MobileReader.ReaderStatus.DECODE_OK, statuses.get(statuses.size() - 1));
        byte[] out = new byte[64];
        int n = reader.getData(out);
        assertArrayEquals(payload, Arrays.copyOf(out, n));
    }
}
