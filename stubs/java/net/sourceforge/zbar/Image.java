/*
 * Stand-in for the ZBar barcode reader's Java binding (net.sourceforge.zbar), whose jar and native
 * library are not served. Only the members the app calls are here; decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

/**
 * A camera frame handed to the scanner. Only the "Y800" format (8-bit greyscale, one byte a pixel,
 * row by row) is read; an NV21 preview buffer starts with such a plane, so it can be passed as is.
 */
public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "Image{" + width + "x" + height + " " + format + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}
