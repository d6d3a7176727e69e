/*
 * Single callback signalling that the calendar control was tapped; it carries no data.
 */
package com.pos.mpos.prioscanner.listener;

public interface CalendarScannerListener {

    void calendarTapped();
}
