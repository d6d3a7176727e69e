package lorlavan.es.extralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * PeripheralsManager talking to the terminal's peripherals service over a Messenger: the
 * service (the host app, outside this project) is played here by a handler answering 99999,
 * 8000 and 1450 as the protocol says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeripheralsManagerTest {

    @Test
    public void magneticStripeAnswerReachesTheCallbackAndBitmapIsSent() {
        final List<Integer> received = new ArrayList<>();
        final String[] bitmap = {null};
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                if (msg.what == 99999) {
                    reply.what = 99991;
                    data.putString("info", "bindconfirmation");
                } else if (msg.what == 8000) {
                    reply.what = 8001;
                    data.putString("info", "{\"healthCard\":true,\"track1\":null,\"track2\":\"6222021234567890=25121011234\"}");
                } else if (msg.what == 1450) {
                    bitmap[0] = msg.getData().getString("bitmap");
                    reply.what = 1451;
                    data.putBoolean("result", true);
                }
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.lorlavan.t_android.appservice",
                "com.lorlavan.t_android.appservice.com_service.TheService"), service.getBinder());

        PeripheralsManager manager = new PeripheralsManager(app);
        shadowOf(Looper.getMainLooper()).idle();
        final MagHealthResponse[] read = {null};
        manager.magStripeRead(new MagReadCallback() {
            @Override
            public void onSuccess(MagHealthResponse response) {
                read[0] = response;
            }

            @Override
            public void onError(int type, String message) {
                throw new AssertionError(message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(read[0] != null);
        assertTrue(read[0].isHealthCard());
        assertEquals("6222021234567890=25121011234", read[0].getTrack2());

        manager.printBitmap(Bitmap.createBitmap(384, 40, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(99999), received.get(0));
        assertTrue(received.contains(8000) && received.contains(1450));
        assertTrue("bitmap not sent as Base64 JPEG", bitmap[0] != null && bitmap[0].trim().startsWith("/9j/"));
    }
}
