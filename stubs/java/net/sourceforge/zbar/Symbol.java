/*
 * Stand-in for the ZBar barcode reader's Java binding (net.sourceforge.zbar), whose jar and native
 * library are not served. Only the members the app calls are here; decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

/**
 * One decoded barcode: its symbology and its text.
 */
public class Symbol {
    public static final int NONE = 0;
    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int UPCA = 12;
    public static final int EAN13 = 13;
    public static final int I25 = 25;
    public static final int DATABAR = 34;
    public static final int DATABAR_EXP = 35;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Symbol{type=" + type + ", data=" + data + "}";
    }
}
