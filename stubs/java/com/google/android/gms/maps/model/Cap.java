/*
 * Stand-in for Google Maps (play-services-maps): the map renderer needs Google Play services,
 * which this device does not have. How a polyline ends.
 */
package com.google.android.gms.maps.model;

public class Cap {
    private final BitmapDescriptor bitmapDescriptor;
    private final float refWidth;

    protected Cap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
