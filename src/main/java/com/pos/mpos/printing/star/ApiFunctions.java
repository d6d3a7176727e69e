package com.pos.mpos.printing.star;

import android.text.Layout;

import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;

/**
 * Row helpers for the Star receipt layouts: a label and its value on one bold line, the value
 * pushed to the right edge of the receipt.
 */
public class ApiFunctions {

    /**
     * Appends "key ... value" in bold, padded with spaces so the line is
     * EnglishReceiptsImpl.NORMAL_TEXT_LENGTH characters wide. A key and value that are together
     * longer than the line are printed unpadded.
     */
    public static void appendBoldRow(ICommandBuilder builder, String key, String value, Charset charset) {
        builder.appendEmphasis(true);
        // The text row pads to EnglishReceiptsImpl.NORMAL_TEXT_LENGTH, while the bitmap row pads
        // to TSP100.NORMAL_TEXT_LENGTH.
        builder.appendRaw(padRow(key, value, EnglishReceiptsImpl.NORMAL_TEXT_LENGTH).getBytes(charset));
        builder.appendEmphasis(false);
        // The line break is appended after bold is switched off.
        builder.appendRaw("\n".getBytes(charset));
    }

    /**
     * The same row drawn in the bold monospace face as a raster image at the 3-inch width, for
     * printers that print images only.
     */
    public static void appendBitMapBoldRow(ICommandBuilder builder, String key, String value) {
        builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(padRow(key, value, TSP100.NORMAL_TEXT_LENGTH),
                EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth,
                EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_NORMAL), false);
    }

    private static String padRow(String key, String value, int width) {
        // A null key or value is treated as empty.
        String safeValue = value == null ? "" : value;
        StringBuilder row = new StringBuilder(key == null ? "" : key);
        if (safeValue.isEmpty()) {
            // Nothing to push right: section headings keep their own line breaks as given.
            return row.toString();
        }
        // For example, "Total:" (6) and "12.50" (5) on a 32-character line get 21 spaces between
        // them.
        while (row.length() + safeValue.length() < width) {
            row.append(" ");
        }
        return row.append(safeValue).toString();
    }
}
