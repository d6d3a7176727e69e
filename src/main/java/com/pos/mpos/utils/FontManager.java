package com.pos.mpos.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class FontManager {

    public static final String FONTAWESOME = "fonts/fontawesome-webfont.ttf";
    private static final String ROOT = "fonts/";

    /**
     * Create typeface from assets.
     *
     * @param context:  application/activity context
     * @param fontPath: font path because fonts are placed inside assets/fonts folder
     * @return Typeface.
     */
    public static Typeface getTypeface(Context context, String fontPath) {
        // The path is resolved relative to the assets root, so callers pass e.g. FONTAWESOME
        // including the "fonts/" prefix; a missing asset makes createFromAsset throw.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }
}
