/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, not served by Maven
 * Central): the area of the chart view the data is drawn in. The app only names it, in its value
 * formatter.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
