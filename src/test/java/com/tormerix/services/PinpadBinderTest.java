package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pos.sdk.security.PosSecurityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Work keys loaded through the pinpad binder under the master key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinpadBinderTest {

    @Test
    public void workKeyIsWrittenAndARefusalReported() throws Exception {
        ServiceManager manager = ServiceManager.getInstence();
        manager.init(RuntimeEnvironment.getApplication());
        PinpadBinder pinpad = manager.getPinpad();
        PosSecurityManager sec = PosSecurityManager.getDefault();
        // one PIN key block of 54 characters: type 98, length, key under the master key, check value
        String pinKey = "9810" + "00112233445566778899AABBCCDDEEFF" + "08" + "0000000000000000";

        sec.PedErase();
        assertFalse("loaded without a master key", pinpad.loadWorkKey(pinKey));
        assertTrue(pinpad.loadMainKey("0123456789ABCDEFFEDCBA9876543210"));
        assertTrue(pinpad.loadWorkKey(pinKey));
        assertEquals("3/1 <- 2/1 = 0", sec.keyLoads.get(sec.keyLoads.size() - 1));
    }

    @Test
    public void keyIsSavedOnTheRequiredSdkVersionItself() throws Exception {
        ServiceManager manager = ServiceManager.getInstence();
        manager.init(RuntimeEnvironment.getApplication());
        PinpadBinder pinpad = manager.getPinpad();
        // saving a key needs SDK 2.0.17_20161222 or later; this device has exactly that version
        String sdkVersion = manager.SDK_VERSION;
        manager.SDK_VERSION = "2.0.17_20161222";
        try {
            assertTrue(pinpad.loadMainKeySM4ByArea(1, 1, "0123456789ABCDEFFEDCBA9876543210"));
        } finally {
            manager.SDK_VERSION = sdkVersion;
        }
    }
}
