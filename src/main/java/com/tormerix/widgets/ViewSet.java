package com.tormerix.widgets;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size for laying out the library's screens, measured once when the application starts.
 */
public class ViewSet {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	/**
	 * Must run before the fields are read, since they stay 0 until then. Sizes are in pixels, and
	 * density converts dp to pixels.
	 */
	public static void getScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
}
