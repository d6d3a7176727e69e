/*
 * Defines the template that printer-specific formats fill in: getCompleteFormat asks a subclass
 * for five text sections and joins them in a fixed order. The nested abstract classes group
 * formats by document kind: shift report, ticket, sale receipt and cancellation receipt. The
 * receipt and cancellation groups also hold label strings read from Android string resources. Each
 * of those two groups has its own static combiDiscount, shared by every format in that group.
 */
package com.pos.mpos.printing;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;

/**
 * Base of all printer formats. Each printer supplies concrete formats through the
 * inner static classes.
 */
public abstract class PrinterFormat
{
    /**
     * Get the complete format of the ticket.
     * @return Format as a String.
     */
    public String getCompleteFormat()
    {
        // Starts empty, so if every section returns empty text the result is empty. Each section
        // is appended with String concatenation, so a section that returns null adds the text
        // "null".
        String fullReceipt = "";

        // Each section is called exactly once, in paper order from header to footer, so any state
        // one section leaves on the format is visible to the sections called after it.
        fullReceipt += getHeader();
        fullReceipt += getCashierDetails();
        fullReceipt += getOrderDetails();
        fullReceipt += getOrderLines();
        fullReceipt += getFooter();

        return fullReceipt;
    }

    /**
     * Sections are joined with no separator, so each returned string must carry its own line
     * breaks and printer commands.
     */
    public abstract String getHeader();

    public abstract String getCashierDetails();

    public abstract String getOrderDetails();

    public abstract String getOrderLines();

    public abstract String getFooter();

    /**
     * Adds no members; it only marks a format as a shift report.
     */
    public abstract static class ShiftFormat extends PrinterFormat {}

    public static abstract class TicketFormat extends PrinterFormat
    {
        /**
         * Request data a ticket format can print from; it is a plain public field, null until a
         * caller assigns it, and nothing in this class reads it.
         */
        public RequestModel jsonRequest;
    }

    public static abstract class ReceiptFormat extends PrinterFormat
    {
        public static final String HEADER1 = "";
        public static final String HEADER2 = "";
        /**
         * This label and the ones below are resolved once, when the class is first initialized.
         * VenueApp's application context must already exist at that point, and a later change of
         * language is not reflected.
         */
        public static final String ORDER_DATE = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_order_date);
        public static final String DISCOUNT = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_discount);
        public static final String SUB_TOTAL = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_subtotal);
        /**
         * Resolved once at class load from whichever user is logged in then. Falls back to "IVA"
         * when the user, distributor data, settings, tax rates or tax name is null.
         */
        public static final String VAT = UserManager.getUser() != null && UserManager.getUser()
                .getDistributorData() != null && UserManager.getUser().getDistributorData()
                .getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates() != null
                && UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() != null ? UserManager.getUser().getDistributorData().getDistributorSettings().getTax_rates().getTax_name() : "IVA";

        public static final String SERVICE_COST = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_service_cost);
        public static final String COMBI_DISCOUNT = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_combi_discount);
        public static final String TOTAL = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_total);
        public static final String CHANGE = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_change);
        public static final String POWERED_BY = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_powered_by);
        public static final String PRIOTICKET = VenueApp.getAppContext().getString(R.string.prioticket);
        public static final String CASHIER_DISCOUNT = VenueApp.getAppContext()
                .getString(R.string.cashierDiscountAmount);
        /**
         * Mutable and static, so a value set while printing one receipt stays in place for the
         * next receipt until it is reset. It is a separate field from
         * CancelReceiptFormat.combiDiscount.
         */
        public  static double combiDiscount = 0d;
        public static final String BTW_SPACE = "  ";
    }

    public static abstract class CancelReceiptFormat extends PrinterFormat
    {
        public static final String HEADER1 = "";
        public static final String HEADER2 = "";
        public static final String ORDER = VenueApp.getAppContext()
                .getString(R.string.order);
        public static final String TOTAL = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_total);
        public static final String COMBI_DISCOUNT = VenueApp.getAppContext()
                .getString(R.string.printer_format_receipt_combi_discount);
        public static final String CANCELLED = VenueApp.getAppContext()
                .getString(R.string.cancelled);
        public static final String CASHIER_DISCOUNT = VenueApp.getAppContext()
                .getString(R.string.cashierDiscountAmount);
        public static final String Payment = VenueApp.getAppContext()
                .getString(R.string.payment);
        public static final String CANCELLED_PASSES = VenueApp.getAppContext()
                .getString(R.string.cancelled_passes);
        /**
         * Independent of ReceiptFormat.combiDiscount; it starts at zero and is shared by every
         * cancellation format.
         */
        public  static double combiDiscount = 0d;
        public static final String BTW_SPACE = "  ";
    }
}
