package com.pos.mpos.printing.bbva;

import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;

/**
 * Shift report for the BBVA printer: the whole report is the order lines, built 30 characters
 * wide as BbvaPrinter prints it; the other sections are empty.
 */
public class BbvaShiftFormat extends PrinterFormat.ShiftFormat {

    /**
     * Characters per line of the report on the 384-dot BBVA paper.
     */
    private static final double LINE_WIDTH = 30.0;

    /**
     * Empty, as are the other sections apart from getOrderLines, which holds the whole report.
     */
    @Override
    public String getHeader() {
        return "";
    }

    @Override
    public String getCashierDetails() {
        return "";
    }

    @Override
    public String getOrderDetails() {
        return "";
    }

    @Override
    public String getOrderLines() {
        // The whole shift report, laid out LINE_WIDTH characters wide.
        return CssShiftReportPrintOrEmail.createShiftReceipt(null, LINE_WIDTH, " ", false);
    }

    @Override
    public String getFooter() {
        return "";
    }
}
