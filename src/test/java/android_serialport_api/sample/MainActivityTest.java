/*
 * Checks that pressing the sample activity's centre button writes one print job to /dev/ttymxc1: a
 * reset, centre alignment, the entered text and a line feed.
 */
package android_serialport_api.sample;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import android_serialport_api.SerialPort;

/** The serial-port sample printing a text centred through the Elo printer on the printer's serial port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void centreButtonPrintsTheTextCentred() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counting the bytes the port already holds lets the check compare only what the click
        // writes.
        int before = SerialPort.written("/dev/ttymxc1").length;
        ((EditText) activity.findViewById(R.id.editTextCenter)).setText("THANK YOU");
        activity.findViewById(R.id.buttonCenter).performClick();

        byte[] all = SerialPort.written("/dev/ttymxc1");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // ESC @ (reset), ESC a 1 (centre), the text, line feed
        expected.write(new byte[]{0x1B, 0x40, 0x1B, 0x61, 1});
        expected.write("THANK YOU\n".getBytes("US-ASCII"));
        // The job is everything after that count; for THANK YOU it must be 5 command bytes plus 10
        // text bytes, 15 in all.
        byte[] job = new byte[all.length - before];
        System.arraycopy(all, before, job, 0, job.length);
        assertArrayEquals(expected.toByteArray(), job);
    }
}
