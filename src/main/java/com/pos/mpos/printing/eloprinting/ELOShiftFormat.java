/*
 * Gives every shift-report section empty text, except getOrderLines, which returns null rather
 * than an empty string.
 */
package com.pos.mpos.printing.eloprinting;

import com.pos.mpos.printing.PrinterFormat;

public class ELOShiftFormat extends PrinterFormat.ShiftFormat {
    @Override
    public String getHeader() {
        return "";
    }

    @Override
    public String getOrderDetails() {
        return "";
    }

    @Override
    public String getOrderLines() {
        return null;
    }

    @Override
    public String getFooter() {
        return "";
    }

    @Override
    public String getCashierDetails() {
        return "";
    }
}
