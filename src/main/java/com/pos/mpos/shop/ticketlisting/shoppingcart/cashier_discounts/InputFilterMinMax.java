package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within [min, max]: an edit that would make the text a number outside the
 * range, or no number at all, is refused. An empty field and a lone decimal point are let through
 * so the cashier can start typing.
 */
public class InputFilterMinMax implements InputFilter {

    private final double min;
    private final double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This builds the text as it would read after the edit: the kept prefix, the inserted
        // part, and the kept suffix. Example: with dest "12", typing "5" at the end gives "125",
        // which is refused when max is 100. Deleting the "1" gives "2", which is checked the same
        // way.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".")) {
            // Returning null accepts the edit as typed.
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a number: refused below
        }
        // Returning an empty string replaces the inserted text with nothing, so the field stays as
        // it was.
        return "";
    }
}
