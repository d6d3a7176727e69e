package com.pos.mpos.printing.star;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/**
 * A receipt layout for Star printers in one language: it appends each print job's text to a
 * command builder and draws the raster test receipts. It also renders text into a white bitmap
 * for printers that print images only.
 */
public abstract class ILocalizeReceipts {

    protected String mLanguageCode;
    protected StarIoExt.CharacterCode mCharacterCode;

    public ILocalizeReceipts() {
    }

    /**
     * The layout receipts are built with; English is the one layout the app has.
     */
    public static ILocalizeReceipts createLocalizeReceipts() {
        // Always English, whatever the device language.
        return new EnglishReceiptsImpl();
    }

    /**
     * Draws text in black on a white bitmap printWidth pixels wide, wrapped to that width and as
     * tall as the wrapped text. A null typeface keeps the default one.
     */
    public static Bitmap createBitmapFromText(String text, int textSize, int printWidth, Typeface typeface, Layout.Alignment alignment) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Null text is drawn as empty. A line spacing multiplier of 1, no extra spacing and no
        // font padding keep the lines packed tightly.
        StaticLayout staticLayout = new StaticLayout(text == null ? "" : text, paint, printWidth, alignment, 1, 0, false);
        // Never zero high: an empty layout still gives a one-pixel strip.
        int height = Math.max(1, staticLayout.getHeight());
        // A new bitmap starts out transparent, so it is filled white before the text is drawn.
        Bitmap bitmap = Bitmap.createBitmap(printWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Left-aligned form of {@link #createBitmapFromText(String, int, int, Typeface, Layout.Alignment)}.
     */
    public Bitmap createBitmapFromText(String text, int textSize, int printWidth, Typeface typeface) {
        return createBitmapFromText(text, textSize, printWidth, typeface, Layout.Alignment.ALIGN_NORMAL);
    }

    public abstract void append2inchTextReceiptData(ICommandBuilder builder, boolean isPrintImage);

    public abstract void append2inchTextShiftData(ICommandBuilder builder, boolean isPrintImage);

    public abstract void append2inchTextPaymentReceiptData(ICommandBuilder builder, boolean isPrintImage);

    public abstract void append2inchTextCancelReceiptData(ICommandBuilder builder, boolean isPrintImage);

    public abstract void append2inchTextSupplierExtendReceiptData(ICommandBuilder builder, boolean isPrintImage);

    /**
     * PrinterFunctions.createScaleRasterReceiptData uses this image for widths up to 384 dots and
     * the 3-inch image above that.
     */
    public abstract Bitmap create2inchRasterReceiptImage();

    public abstract Bitmap create3inchRasterReceiptImage();
}
