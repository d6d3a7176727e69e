/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting, not served by Maven Central):
 * one data point of a chart. The app only names it, in its value formatter.
 */
package com.github.mikephil.charting.data;

public class Entry {
}
