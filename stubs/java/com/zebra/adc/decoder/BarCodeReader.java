// Stand-in for the Zebra SE4710 imager's decoder API (com.zebra.adc.decoder.BarCodeReader). The
// imager sees no code: a started decode ends, after the decode session time (parameter 136, in
// tenths of a second), with onDecodeComplete(length 0), i.e. timed out; stopDecode ends it at once.
// Parameters set by the code are kept.
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BarCodeReader {
    private static final int PARAM_DECODE_SESSION_TIMEOUT = 136;

    private final int cameraId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> parameters = new HashMap<>();
    private final Map<Integer, String> properties = new HashMap<>();
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private Runnable pendingDecode;
    private boolean released;

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface ErrorCallback {
        void onError(int error, BarCodeReader reader);
    }

    private BarCodeReader(int cameraId) {
        this.cameraId = cameraId;
        parameters.put(PARAM_DECODE_SESSION_TIMEOUT, 99);
        properties.put(1, "SE4710");
        properties.put(7, "PAAFNS00-001-R00");
    }

    public static BarCodeReader open(int cameraId) {
        return new BarCodeReader(cameraId);
    }

    public static BarCodeReader open(int cameraId, Context context) {
        return new BarCodeReader(cameraId);
    }

    public void setDecodeCallback(DecodeCallback cb) {
        decodeCallback = cb;
    }

    public void setErrorCallback(ErrorCallback cb) {
        errorCallback = cb;
    }

    public int setParameter(int param, int value) {
        if (released) return -1;
        parameters.put(param, value);
        return 0;
    }

    public String getStrProperty(int property) {
        String v = properties.get(property);
        return v == null ? "" : v;
    }

    public int startDecode() {
        if (released) {
            if (errorCallback != null) errorCallback.onError(-1, this);
            return -1;
        }
        stopDecode();
        pendingDecode = new Runnable() {
            @Override
            public void run() {
                pendingDecode = null;
                if (decodeCallback != null) decodeCallback.onDecodeComplete(0, 0, new byte[0], BarCodeReader.this);
            }
        };
        handler.postDelayed(pendingDecode, parameters.get(PARAM_DECODE_SESSION_TIMEOUT) * 100L);
        return 0;
    }

    public void stopDecode() {
        if (pendingDecode != null) {
            handler.removeCallbacks(pendingDecode);
            pendingDecode = null;
        }
    }

    public void release() {
        stopDecode();
        released = true;
    }
}
