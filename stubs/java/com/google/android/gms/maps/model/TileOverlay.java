/*
 * Stand-in for Google Maps (play-services-maps): the map renderer needs Google Play services,
 * which this device does not have. A tile overlay on a GoogleMap stand-in. Nothing is
 * drawn, so no tiles are fetched or cached.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;

    /** An overlay made from the options. */
    public TileOverlay(TileOverlayOptions options) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("Options doesn't have a tile provider");
        }
        tileProvider = options.getTileProvider();
    }

    /** Nothing was drawn, so there are no cached tiles to drop. */
    public void clearTileCache() {
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
