// Stand-in for the ImageAlgorithmLab decoder engine (com.imagealgorithmlab.barcode.DecodeEngine):
// the engine is set up once with the app's licence key before the decoder library is used.
package com.imagealgorithmlab.barcode;

import android.content.Context;

public class DecodeEngine {
    private static String licenceKey;

    public static synchronized void init(Context context, String key) {
        licenceKey = key;
    }

    public static synchronized boolean isInitialized() {
        return licenceKey != null;
    }
}
