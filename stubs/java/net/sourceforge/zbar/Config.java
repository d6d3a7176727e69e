/*
 * Stand-in for the ZBar barcode reader's Java binding (net.sourceforge.zbar), whose jar and native
 * library are not served. Only the members the app calls are here; decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

/**
 * Configuration keys for {@link ImageScanner#setConfig(int, int, int)}.
 */
public class Config {
    /** Turns a symbology on (value 1) or off (value 0). */
    public static final int ENABLE = 0;

    private Config() {
    }
}
