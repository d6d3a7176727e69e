package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The hours of the shift report. The report of a day is kept under its GMT date with one entry
 * per GMT hour ("HH:00 - HH:00"); the distributor's offset from GMT says which entries of which
 * GMT date make up the distributor's own day.
 */
public final class ShiftConstants {

    /**
     * Built once at class load and returned as is, so every caller shares this one list.
     */
    private static final List<String> PEAK_HOURS = new ArrayList<>();

    static {
        for (int hour = 0; hour < 24; hour++) {
            // Locale.US keeps ASCII digits whatever the device language. The end hour wraps, so
            // hour 23 gives "23:00 - 00:00".
            PEAK_HOURS.add(String.format(Locale.US, "%02d:00 - %02d:00", hour, (hour + 1) % 24));
        }
    }

    private ShiftConstants() {
    }

    /**
     * The 24 hour entries of a day, from 00:00 - 01:00 on.
     */
    public static List<String> getPeakHours() {
        return PEAK_HOURS;
    }

    /**
     * Index in getPeakHours() of the GMT hour now.
     */
    public static int getPeakHourPosition() {
        // HOUR_OF_DAY runs from 0 to 23, which matches the list's indexes one to one.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The distributor's offset from GMT now, in whole hours (negative west of Greenwich).
     */
    public static int getOriginalHours() {
        TimeZone timeZone = LocaleUtil.getDistributorDefaultTimeZone();
        // This is the offset at this instant, so summer time counts: a GMT+1 zone with summer time
        // gives 2 in summer and 1 in winter. Integer division drops the minutes toward zero: +5:30
        // gives 5 and -3:30 gives -3.
        return timeZone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    /**
     * The size of that offset, in hours.
     */
    public static int getGMtHours() {
        // The sign is lost here, so east and west offsets both come out positive.
        return Math.abs(getOriginalHours());
    }
}
