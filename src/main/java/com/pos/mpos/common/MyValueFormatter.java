/*
 * Formats chart value labels for MPAndroidChart by handing each float to LocaleUtil; the entry,
 * the data set index and the view port are ignored.
 */
package com.pos.mpos.common;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pos.mpos.utils.LocaleUtil;

public class MyValueFormatter implements IValueFormatter {

    /**
     * Public and mutable, and never read within this class.
     */
    public static String CURRENCY_THOUSAND_REPRESENTER = "k";

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return LocaleUtil.convertPriceFormatsWithThousandRepAppended(value);
    }
}
