/*
 * Stand-in for Google Maps (play-services-maps): the map renderer needs Google Play services,
 * which this device does not have. A plain view that holds a GoogleMap stand-in and hands it to
 * getMapAsync callers on the main thread once the view was created; shownMap() gives it to a test.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        created = false;
        handler.removeCallbacksAndMessages(null);
    }

    public final void onLowMemory() {
    }

    /** The map goes to the callback on the main thread; the view must have been created. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            throw new IllegalStateException("getMapAsync() called before onCreate()");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /** The map this view shows. */
    public GoogleMap shownMap() {
        return map;
    }
}
