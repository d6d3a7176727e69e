/*
 * Stand-in for Google Maps (play-services-maps): the map renderer needs Google Play services,
 * which this device does not have. Gives the images of a tile overlay.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** No tile at these coordinates. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
