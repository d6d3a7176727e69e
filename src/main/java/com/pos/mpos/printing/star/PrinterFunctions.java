/*
 * Turns each print job into the command bytes of one Star document. The five text jobs share one
 * sequence: begin the document, let the receipt layout append its lines, make a partial cut with
 * feed, end the document and return the builder's commands. The ticket job writes its tickets
 * itself, either from the reprint list held by BookingOverViewDetailActivity or from the current
 * order of OrderHandler, and cuts after each ticket. addLogo and addOrderId write the shared
 * header. The builder must be begun before anything is appended and ended before getCommands is
 * read.
 */
package com.pos.mpos.printing.star;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.Charset;

/**
 * Builds the complete Star command data for each print job: begin the document, let the receipt
 * layout append its text, cut the paper and return the bytes to write to the port.
 */
public class PrinterFunctions {

    /**
     * Dot width of the 2-inch paper; wider raster widths print the 3-inch test receipt.
     */
    private static final int TWO_INCH_WIDTH = 384;

    /**
     * Sale receipt. The builder's emulation has to match the printer, or the printer cannot read
     * the bytes.
     */
    public static byte[] createTextReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        // The layout writes all of the receipt's content. The flag is only passed through here, so
        // what it switches is decided by the layout.
        localizeReceipts.append2inchTextReceiptData(builder, utf8);
        // The cut comes after the content so the paper feeds past the last line before it is cut.
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        // Reading the commands after endDocument gives the finished document, ready to write to
        // the port.
        return builder.getCommands();
    }

    /**
     * Cancellation receipt, built in the same begin, append, cut, end order as the sale receipt.
     */
    public static byte[] createTextCancelReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        localizeReceipts.append2inchTextCancelReceiptData(builder, utf8);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Shift report, built in the same begin, append, cut, end order.
     */
    public static byte[] createTextShiftData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        localizeReceipts.append2inchTextShiftData(builder, utf8);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Payment receipt, built in the same begin, append, cut, end order.
     */
    public static byte[] createTextPaymentReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        localizeReceipts.append2inchTextPaymentReceiptData(builder, utf8);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Supplier receipt, built in the same begin, append, cut, end order.
     */
    public static byte[] createTextSupplierExtendedReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        localizeReceipts.append2inchTextSupplierExtendReceiptData(builder, utf8);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * One ticket per prepaid ticket of the current order (or, for a reprint, per pass of the
     * booking): title, the ticket types with their
     * counts, the reservation date, and the pass number as a code (a barcode when the ticket is a
     * barcode ticket, a QR code otherwise) and as text, each ticket cut off on its own.
     */
    public static byte[] createTextTicketData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        // The charset that turns strings into bytes must match the code page chosen below, or
        // non-ASCII titles print garbled.
        Charset encoding;
        if (utf8) {
            encoding = Charset.forName("UTF-8");
            builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
        } else {
            encoding = Charset.forName("US-ASCII");
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }
        // A non-empty reprint list wins over the current order, and this branch returns before the
        // order is read. As a result, a reprint never prints the order that is being sold.
        if (BookingOverViewDetailActivity.orderRePrintModelList != null && !BookingOverViewDetailActivity.orderRePrintModelList.isEmpty()) {
            // a reprint of a past booking: one ticket per pass it holds
            for (OrderRePrintModel rePrint : BookingOverViewDetailActivity.orderRePrintModelList) {
                for (OrderRePrintModel.TicketType type : rePrint.getTicket_types().values()) {
                    for (String pass : type.getPasses()) {
                        // A reprint carries no barcode flag, so the null passed here makes
                        // appendTicket print a QR code. Each pass gets its own "1 X type (age
                        // group)" line.
                        appendTicket(builder, encoding, rePrint.getTicket_title(), "1 X " + type.getType() + " (" + type.getAge_group() + ")\n",
                                rePrint.getReservation_date(), rePrint.getFrom_time(), rePrint.getTo_time(), pass, null);
                    }
                }
            }
            builder.endDocument();
            return builder.getCommands();
        }
        // Without a current order, or an order without prepaid tickets, the document is begun and
        // ended with nothing in it and no cut.
        RequestModel requestModel = OrderHandler.getCurrentOrder() != null ? OrderHandler.getCurrentOrder().getRequestModel() : null;
        if (requestModel != null && requestModel.getPrepaid_tickets() != null) {
            for (Prepaid_Tickets prepaidTicket : requestModel.getPrepaid_tickets()) {
                StringBuilder types = new StringBuilder();
                if (prepaidTicket.getTicket_types() != null) {
                    for (Ticket_Types ticketType : prepaidTicket.getTicket_types()) {
                        // One line per ticket type, for example a count of 2 gives "2 X <shortened
                        // type> (<age group>)" followed by a line break.
                        types.append(ticketType.getCount() + " X "
                                + Ticket.getTicketTypeTextShortenedForPrint(ticketType.getTicket_type(), ticketType.getType())
                                + " (" + ticketType.getAge_group() + ")\n");
                    }
                }
                // The order's barcode flag decides between barcode and QR code for this ticket.
                appendTicket(builder, encoding, prepaidTicket.getTitle(), types.toString(), prepaidTicket.getSelected_date(),
                        prepaidTicket.getFrom_time(), prepaidTicket.getTo_time(), prepaidTicket.getPassNo(), prepaidTicket.getIs_barcode());
            }
        }
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Appends one complete ticket and cuts it off, so a loop over passes produces one separate
     * ticket per pass.
     */
    private static void appendTicket(ICommandBuilder builder, Charset encoding, String title, String types, String selectedDate,
                                     String fromTime, String toTime, String passNo, String isBarcode) {
        // A null order id prints only the logo. addLogo then resets alignment to left, which is
        // why centring is set again on the next line.
        addLogo(builder, null);
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
        builder.appendEmphasis(true);
        builder.append((title + "\n\n").getBytes(encoding));
        builder.appendEmphasis(false);
        builder.append(types.getBytes(encoding));
        // Only a date longer than four characters is printed. The time part is added in one of two
        // forms: " (10:00 - 11:00)" when both times are given, or " (10:00)" when only the from
        // time is given. Without a from time, the date is printed alone.
        if (selectedDate != null && selectedDate.length() > 4) {
            StringBuilder reservation = new StringBuilder(selectedDate);
            if (fromTime != null && !fromTime.isEmpty()) {
                reservation.append(" (").append(fromTime);
                if (toTime != null && !toTime.isEmpty()) {
                    reservation.append(" - ").append(toTime);
                }
                reservation.append(")");
            }
            builder.append(("\n" + reservation + "\n").getBytes(encoding));
        }
        builder.append("\n".getBytes(encoding));
        // A missing or empty pass number leaves the ticket without any code.
        if (passNo != null && !passNo.isEmpty()) {
            // Only the exact flag "1" (case ignored) selects a Code128 barcode, 40 dots high. The
            // true argument prints the number under the bars, so no separate text line is needed.
            if ("1".equalsIgnoreCase(isBarcode)) {
                builder.appendBarcodeWithAlignment(passNo.getBytes(encoding), ICommandBuilder.BarcodeSymbology.Code128,
                        ICommandBuilder.BarcodeWidth.Mode2, 40, true, ICommandBuilder.AlignmentPosition.Center);
            } else {
                // A QR code shows no readable number, so the pass number follows in bold
                // underneath.
                builder.appendQrCodeWithAlignment(passNo.getBytes(encoding), ICommandBuilder.QrCodeModel.No2,
                        ICommandBuilder.QrCodeLevel.H, 8, ICommandBuilder.AlignmentPosition.Center);
                builder.appendEmphasis(true);
                builder.append((passNo + "\n").getBytes(encoding));
                builder.appendEmphasis(false);
            }
        }
        // Alignment is reset to left before the cut, so the next ticket or later text does not
        // inherit centring.
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
    }

    /**
     * The layout's raster test receipt, 2-inch up to 384 dots and 3-inch above, scaled to width.
     */
    public static byte[] createScaleRasterReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, Resources resources, int width, boolean bothScale) {
        // A width of 384 dots or less picks the 2-inch image (for example 384), and anything wider
        // picks the 3-inch image (for example 576). The picked image is then scaled to the given
        // width.
        Bitmap image = width <= TWO_INCH_WIDTH ? localizeReceipts.create2inchRasterReceiptImage() : localizeReceipts.create3inchRasterReceiptImage();
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        // No diffusion is applied. The bitmap is scaled to the requested width, and bothScale
        // tells the builder whether height scales along with it.
        builder.appendBitmap(image, false, width, bothScale);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Prints the distributor's logo centred at the top of a receipt, then the order number under
     * it when one is given. Without a logo only the order number is printed.
     */
    public static void addLogo(ICommandBuilder builder, String orderId) {
        // When no user is signed in, or the user's distributor has no logo, the logo is skipped.
        Bitmap logo = UserManager.getUser() != null ? UserManager.getUser().getDistributorLogo() : null;
        if (logo != null) {
            // The logo is never wider than the 2-inch paper. For example, a 500-pixel logo is
            // scaled down to 384, while a 300-pixel logo keeps its width.
            int width = Math.min(logo.getWidth(), TWO_INCH_WIDTH);
            builder.appendBitmapWithAlignment(logo, false, width, true, ICommandBuilder.AlignmentPosition.Center);
        }
        if (orderId != null && !orderId.isEmpty()) {
            addOrderId(builder, orderId);
        }
        // addOrderId leaves alignment centred, so it is reset to left here for whatever the caller
        // appends next.
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
    }

    /**
     * Prints "Order #id" centred and in bold, as the caption of the order's code.
     */
    public static void addOrderId(ICommandBuilder builder, String orderId) {
        // Alignment and emphasis are switched on but only emphasis is switched off, so the caller
        // has to restore alignment; addLogo does this.
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
        builder.appendEmphasis(true);
        // The caption is converted to bytes without a charset argument, unlike the ticket text,
        // which uses the chosen encoding.
        builder.append((VenueApp.getAppContext().getString(R.string.order) + " #" + orderId + "\n").getBytes());
        builder.appendEmphasis(false);
    }
}
