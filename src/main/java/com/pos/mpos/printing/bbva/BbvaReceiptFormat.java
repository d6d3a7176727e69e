package com.pos.mpos.printing.bbva;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Layout;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.eloprinting.ELOFormat;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.printing.star.ILocalizeReceipts;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;

import java.util.ArrayList;

/**
 * Receipt of the current order for the BBVA printer, which prints images only. The text is laid
 * out in 32 columns like the other receipts and drawn into 384-dot bitmaps: logo, receipt text,
 * order summary with the order id as a QR code, and the distributor's receipt text.
 */
public class BbvaReceiptFormat extends PrinterFormat.ReceiptFormat {

    /**
     * Pixel text size for every strip. StaticLayout wraps any row drawn wider than PRINT_WIDTH, so
     * rows padded to ELOFormat.NORMAL_TEXT_LENGTH characters only stay on one line while this size
     * and the bold face fit them into 384 dots.
     */
    public static final int TEXT_SIZE = 20;
    public static final int PRINT_WIDTH = 384;
    /**
     * Width the distributor logo is scaled to, narrow enough to be centred on the paper.
     */
    private static final int LOGO_WIDTH = 180;

    /**
     * Same as ILocalizeReceipts.createBitmapFromText: black text wrapped to printWidth on white.
     */
    public static Bitmap createBitmapFromText(String text, int textSize, int printWidth, Typeface typeface, Layout.Alignment alignment) {
        return ILocalizeReceipts.createBitmapFromText(text, textSize, printWidth, typeface, alignment);
    }

    /**
     * The receipt as the strips BbvaPrinter stacks into one image; empty without a current order.
     */
    public ArrayList<Bitmap> getOrderBitmap() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // A missing order or a missing item list both yield an empty list, so the caller gets no
        // strips rather than a receipt without lines.
        if (OrderHandler.getCurrentOrder() == null || OrderHandler.getCurrentOrder().getItems() == null) {
            return bitmaps;
        }
        Bitmap logo = UserManager.getUser() != null ? UserManager.getUser().getDistributorLogo() : null;
        if (logo != null && logo.getWidth() > 0) {
            // The height keeps the logo's aspect ratio at LOGO_WIDTH. For example, a 360x120 logo
            // becomes 180x60. Math.max keeps a very flat logo (1000x3 would give 0) at least one
            // pixel high, and the width check above rules out division by zero.
            int height = Math.max(1, logo.getHeight() * LOGO_WIDTH / logo.getWidth());
            bitmaps.add(Bitmap.createScaledBitmap(logo, LOGO_WIDTH, height, true));
        }

        // These sections are joined into one strip, so one StaticLayout wraps them all. Their
        // order here is the order they are printed.
        bitmaps.add(createBitmapFromText(getHeader() + getCashierDetails() + getOrderDetails() + getOrderLines(),
                TEXT_SIZE, PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_NORMAL));

        String orderId = OrderHandler.getCurrentOrder().getOrderId();
        // The summary line and the QR code are both left out when the order has no id.
        if (orderId != null && !orderId.isEmpty()) {
            // Produces "<label>:<id>" followed by a dashed rule, centred.
            String summary = String.format("%s:", VenueApp.getAppContext().getString(R.string.order_summary)) + orderId
                    + "\n--------------------------------\n";
            bitmaps.add(createBitmapFromText(summary, TEXT_SIZE, PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
            bitmaps.add(BbvaTicketFormat.generateQRCode_general(orderId));
        }

        String footer = getFooter();
        // getFooter never returns null, so only an empty text needs to be skipped.
        if (!footer.isEmpty()) {
            bitmaps.add(createBitmapFromText(footer, TEXT_SIZE, PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
        }
        return bitmaps;
    }

    /**
     * The distributor's name, address, e-mail and VAT number, one per line, when the print
     * settings show company details.
     */
    @Override
    public String getHeader() {
        StringBuilder header = new StringBuilder();
        // Every link of the chain is checked. Any missing part, or the setting being off, leaves
        // the header empty.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getPrintSettings() != null
                && UserManager.getUser().getDistributorData().getPrintSettings().isShowCompanyDetails()
                && UserManager.getUser().getDistributorDetail() != null) {
            appendLine(header, UserManager.getUser().getDistributorDetail().getName());
            appendLine(header, UserManager.getUser().getDistributorDetail().getAddress());
            appendLine(header, UserManager.getUser().getDistributorDetail().getEmail());
            appendLine(header, UserManager.getUser().getDistributorDetail().getBtw());
        }
        return header.toString();
    }

    /**
     * Who sold the order and at which POS point.
     */
    @Override
    public String getCashierDetails() {
        StringBuilder details = new StringBuilder();
        if (UserManager.getUser() != null && UserManager.getUser().getDisplayName() != null) {
            details.append(padRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_attended_by)),
                    UserManager.getUser().getDisplayName()));
        }
        // The selected POS point is read from the preferences with a null default. Without one,
        // the location row is left out.
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null
                && selectedPosPoint.getPosPointSettings().getPos_point_name() != null) {
            details.append(padRow(String.format("%s: ", VenueApp.getAppContext().getString(R.string.printer_format_receipt_location)),
                    selectedPosPoint.getPosPointSettings().getPos_point_name()));
        }
        return details.toString();
    }

    /**
     * Empty because the order date and the other order details come with getOrderLines.
     */
    @Override
    public String getOrderDetails() {
        return "";
    }

    /**
     * Order date, tickets, extra options, discounts, totals, tax and payment of the current order.
     */
    @Override
    public String getOrderLines() {
        // Reuses the ELO order lines, so the BBVA receipt lists the same lines as the ELO one.
        return new ELOFormat().getOrderLines();
    }

    /**
     * The distributor's own receipt text, or "" when it has none.
     */
    @Override
    public String getFooter() {
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getDistributorDetail() != null
                && UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {
            return UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt();
        }
        return "";
    }

    /**
     * Null or empty values are skipped, so missing distributor fields leave no blank lines.
     */
    private static void appendLine(StringBuilder builder, String line) {
        if (line != null && !line.isEmpty()) {
            builder.append(line).append("\n");
        }
    }

    /**
     * key and value on one line of ELOFormat.NORMAL_TEXT_LENGTH characters, the value flush right.
     */
    private static String padRow(String key, String value) {
        StringBuilder row = new StringBuilder(key);
        // Pads between key and value up to ELOFormat.NORMAL_TEXT_LENGTH. With a width of 32,
        // "Location: " (10) and "Bar" (3) get 19 spaces. A longer pair is joined unpadded and is
        // not cut. value must not be null.
        while (row.length() + value.length() < ELOFormat.NORMAL_TEXT_LENGTH) {
            row.append(" ");
        }
        return row.append(value).append("\n").toString();
    }
}
