/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, not served by Maven
 * Central): the area of the chart view the data is drawn in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /**
     * The drawing area: the chart view's size less its offsets.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom, float chartWidth, float chartHeight) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
