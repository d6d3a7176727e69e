/*
 * Stand-in for Google Maps (play-services-maps): the map renderer needs Google Play services,
 * which this device does not have. A change of the camera, applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** The camera after the update, from the camera before it. */
    CameraPosition apply(CameraPosition current) {
        return position;
    }
}
