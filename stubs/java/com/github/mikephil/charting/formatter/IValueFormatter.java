/*
 * Stand-in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting, not served by Maven
 * Central): turns the value of a chart entry into the label drawn next to it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
