/*
 * Builds the end-of-shift report for the signed-in user from the data held by ShiftManager and
 * UserManager, either as Star printer commands, as plain text or as a multi-page PDF for email.
 * createShiftReceipt lays the report out on a fixed character grid of noOfLetters columns, padding
 * with the textAlignCenter string. Each block goes to the ICommandBuilder when one is given, or is
 * appended to the static shiftReceipt buffer when the builder is null. The nested EMailData class
 * draws the same sections with PDFBox into a static document and content stream, and counts lines
 * in LINE_COUNT to start a new page after 40. Both paths share the static labels and strDate, and
 * both read the user's display name without a null check, so a user must be signed in first.
 */
package com.pos.mpos.settings.pospoints.cssendshift;

import android.os.Environment;
import android.text.Layout;
import android.util.Log;

import com.google.firebase.database.Exclude;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.star.ApiFunctions;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.printing.star.ILocalizeReceipts;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.modal.PerTicketExtraOptionModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.settings.pospoints.modal.TicketTypeDetailModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Everything here is static: the report is produced by class methods, and the only shared mutable
 * state is strDate, shiftReceipt and EMailData's document, stream and line counter. A caller never
 * needs an instance.
 */
public class CssShiftReportPrintOrEmail implements Serializable {

    /**
     * The labels are read from string resources once, when the class is first loaded, so
     * VenueApp.getAppContext() must already return a context at that moment. Labels resolved this
     * way keep the language that was active at load time.
     */
    private static final String strSales = VenueApp.getAppContext().getString(R.string.print_shift_sales);
    private static final String strStartAmount = VenueApp.getAppContext().getString(R.string.print_shift_start_amount);
    private static final String strScan = VenueApp.getAppContext().getString(R.string.print_shift_redeem_tickets);
    private static final String strTotal = VenueApp.getAppContext().getString(R.string.print_shift_total);
    private static final String strRefunds = VenueApp.getAppContext().getString(R.string.print_shift_refunds);
    private static final String strPayment = VenueApp.getAppContext().getString(R.string.print_shift_payment);
    private static final String strShiftSummary = VenueApp.getAppContext().getString(R.string.print_shift_shift_summary);
    private static final String strTotalRevenue = VenueApp.getAppContext().getString(R.string.print_shift_grand_total);
    private static final String strCommission = VenueApp.getAppContext().getString(R.string.print_shift_commission);
    private static final String strRfSuperVisor = VenueApp.getAppContext().getString(R.string.print_shift_rf_by_supervisor);
    private static final String strRfAdmin = VenueApp.getAppContext().getString(R.string.print_shift_rf_by_admin);
    /**
     * Formatted once at class load and then reassigned at the start of createShiftReceipt and
     * createShiftPdf, so each report carries the time of its own call. The PDF also puts this
     * value into its file name.
     */
    private static String strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
    private static final String struser = VenueApp.getAppContext().getString(R.string.print_shift_user);
    private static final String strSuperVisor = VenueApp.getAppContext().getString(R.string.print_shift_supervisor);
    private static final String strAdmin = VenueApp.getAppContext().getString(R.string.print_shift_admin);
    private static final String strLocation = VenueApp.getAppContext().getString(R.string.location_title_end_shift);
    private static final String strPaymentAccount = VenueApp.getAppContext().getString(R.string.payment_account_title_end_shift);
    private static final String strTotalSold = VenueApp.getAppContext().getString(R.string.total_sold_title_end_shift);
    private static final String strVoucherScanned = VenueApp.getAppContext().getString(R.string.voucher_scanned_title_end_shift);


    private static final String strNextLine = "\n";
    /**
     * When no builder is given, every text-mode block is appended here. createShiftReceipt empties
     * it first and returns what that call appended.
     */
    static StringBuilder shiftReceipt = new StringBuilder();


    /**
     * Renders the whole report in a fixed order: centered user name, centered date, money summary,
     * location totals, payment-account totals with categories, total sold, scanned vouchers and
     * redeemed tickets. A non-null builder receives each block as a bitmap when isSmallPrint is
     * set, or as byte commands otherwise. A null builder sends everything into shiftReceipt, and
     * the method returns that text. With a builder it returns an empty string.
     */
    @Exclude
    public static String createShiftReceipt(ICommandBuilder builder, double noOfLetters, String textAlignCenter, boolean isSmallPrint) {
        // Holds only the header lines with the user name. Each later block builds its own buffer,
        // so every block can be routed to the builder or to shiftReceipt separately.
        StringBuffer shiftString = new StringBuffer();
        strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
        // shiftReceipt is static and would otherwise still hold the previous report, so it is
        // cleared before anything is appended.
        shiftReceipt.setLength(0);

        // The name column takes 38% of the width, rounded up to a whole letter. With 48 columns,
        // 38 * 48 / 100 = 18.24, so nameWidth becomes 19 and amountWidth 29. With 50 columns the
        // result is exactly 19 and amountWidth is 31.
        double nameWidth = ((38 * noOfLetters) / 100);
        if (nameWidth % 1 != 0) {
            nameWidth = (int) nameWidth + 1;
        }
        double amountWidth = noOfLetters - nameWidth;
        // getUser() is dereferenced directly, so calling this without a signed-in user throws a
        // NullPointerException before anything is printed.
        String userName = UserManager.getUser().getDisplayName();
        String userName_part2 = "";
        // A name that fits is centered by prefixing (noOfLetters - length) / 2 pad strings, with
        // the result truncated. A 9-letter name on 48 columns gets 39 / 2 = 19 pads. A longer name
        // is cut at noOfLetters, and the rest is kept for a second line.
        if (userName.length() <= noOfLetters) {
            int iteration = (int) (((noOfLetters - userName.length())) / 2);
            for (int i = 0; i < iteration; i++) {
                shiftString.append(textAlignCenter);
            }
            shiftString.append(userName);

        } else {
            // Only one split is made. If the remainder is itself longer than noOfLetters, it stays
            // on one line, and its centering count is negative, so no pads are added in front of
            // it.
            userName_part2 = userName.substring((int) noOfLetters);
            shiftString.append(userName.substring(0, (int) noOfLetters));
        }

        // When there is a second part, it gets its own centered line ending in a newline. Without
        // one, only the newline that ends the first line is added, so the header is always one or
        // two lines.
        if (!userName_part2.isEmpty()) {
            shiftString.append("\n");
            int iteration = (int) (((noOfLetters - userName_part2.length())) / 2);
            for (int i = 0; i < iteration; i++) {
                shiftString.append(textAlignCenter);
            }
            shiftString.append(userName_part2);
            shiftString.append("\n");
        } else {
            shiftString.append("\n");
        }
        // The header is emphasized on large prints. On small prints it is rendered to a bitmap
        // using the text size, print width and typeface constants from EnglishReceiptsImpl,
        // left-aligned, because the centering is already in the text.
        if (builder != null) {
            if (isSmallPrint)
                builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(shiftString.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
            else
                builder.appendEmphasis(shiftString.toString().getBytes());
        } else shiftReceipt.append(shiftString);


        // The date is centered with the same truncated half-gap rule as the name. On large prints
        // it goes out through builder.append rather than appendEmphasis, so it is the only header
        // line printed without emphasis.
        StringBuffer dateBufer = new StringBuffer();
        int iteration = (int) (((noOfLetters - strDate.length())) / 2);
        for (int i = 0; i < iteration; i++) {
            dateBufer.append(textAlignCenter);
        }
        dateBufer.append(strDate);
        dateBufer.append(strNextLine);

        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        if (builder != null) {
            if (isSmallPrint)
                builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(dateBufer.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
            else
                builder.append(dateBufer.toString().getBytes());
        } else shiftReceipt.append(dateBufer);


        // setShiftSummary receives the 38/62 column split computed above and sends its block
        // itself. It takes no isSmallPrint flag, so its output form depends only on whether a
        // builder exists.
        setShiftSummary(new StringBuffer(), builder, noOfLetters, textAlignCenter, nameWidth, amountWidth);

        // The location section appears only when the end-shift data lists at least one location.
        // getEndShiftModal() itself is not null-checked here, so ShiftManager must already hold
        // the end-shift data.
        if (ShiftManager.getEndShiftModal().getLocationDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
            // Section heading: a full-width dash rule, then the label on the next line padded out
            // to amountWidth. The heading goes out as one bold block.
            StringBuffer dashesBuff = new StringBuffer();
            for (int i = 0; i < noOfLetters; i++)
                dashesBuff.append("-");
            dashesBuff.append(strNextLine);
            dashesBuff.append(strLocation);
            // Padding is skipped when the label is already at least amountWidth long, so an
            // overlong label just makes its line longer. The same rule applies to every padded
            // field in this method.
            int diff = (int) (amountWidth - strLocation.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    dashesBuff.append(textAlignCenter);
            }
            dashesBuff.append(strNextLine);
            // On small prints, headings and total rows go through ApiFunctions.appendBitMapBoldRow
            // with an empty second text. On large prints they are emphasized bytes.
            if (builder != null) {
                if (isSmallPrint)
                    ApiFunctions.appendBitMapBoldRow(builder, dashesBuff.toString(), "");
                else
                    builder.appendEmphasis(dashesBuff.toString().getBytes());
            } else shiftReceipt.append(dashesBuff);

            // Each location prints a bold total row followed by its ticket listing. A short
            // centered dash line separates consecutive locations but is left out after the last
            // one.
            for (int i = 0; i < ShiftManager.getEndShiftModal().getLocationDetails().size(); i++) {
                StringBuffer bufStr = new StringBuffer();
                String posPointName = ShiftManager.getEndShiftModal().getLocationDetails().get(i).getPosPointName();
                // A missing or empty point name leaves the name part empty and unpadded. The
                // amount then starts at the beginning of the line, padded only to nameWidth.
                if (posPointName != null && !posPointName.isEmpty()) {
                    bufStr.append(posPointName);
                    // On these rows the name is padded to amountWidth and the amount is
                    // right-aligned within nameWidth. At 48 columns, a 10-letter name gets 19 pads
                    // and a 7-character amount gets 12 more, which fills exactly 48.
                    diff = (int) (amountWidth - posPointName.length());
                    if (diff > 0) {
                        for (int k = 0; k < diff; k++)
                            bufStr.append(textAlignCenter);
                    }
                }
                // Padding is computed from the length of the formatted string returned by
                // LocaleUtil.convertPriceFormatsPrint, not from the raw number.
                String amount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getLocationDetails().get(i).getTotalAmount());
                diff = (int) (nameWidth - amount.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        bufStr.append(textAlignCenter);
                }
                bufStr.append(amount);
                bufStr.append(strNextLine);

                if (builder != null) {
                    if (isSmallPrint)
                        ApiFunctions.appendBitMapBoldRow(builder, bufStr.toString(), "");
                    else builder.appendEmphasis(bufStr.toString().getBytes());
                } else shiftReceipt.append(bufStr);

                // The list goes straight into printTicketListing, which calls size() on it, so
                // each location must return a non-null ticket list.
                ArrayList<TicketDetailModal> tickets = ShiftManager.getEndShiftModal().getLocationDetails().get(i).getTicketDetails();

                printTicketListing(bufStr, tickets, builder, nameWidth, amountWidth, textAlignCenter, noOfLetters, isSmallPrint);
                if (i != (ShiftManager.getEndShiftModal().getLocationDetails().size() - 1)) {
                    printCenterDashLine(bufStr, noOfLetters, textAlignCenter, builder, isSmallPrint);
                }
            }
        }

        // The payment-account heading is printed in every report, even when there are no payment
        // entries. It uses the same dash rule and label layout as the location heading.
        StringBuffer dashesBuff = new StringBuffer();
        for (int i = 0; i < noOfLetters; i++)
            dashesBuff.append("-");

        dashesBuff.append(strNextLine);
        dashesBuff.append(strPaymentAccount);
        int diff = (int) (amountWidth - strPaymentAccount.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                dashesBuff.append(textAlignCenter);
        }
        dashesBuff.append(strNextLine);
        if (builder != null) {
            if (isSmallPrint)
                ApiFunctions.appendBitMapBoldRow(builder, dashesBuff.toString(), "");
            else builder.appendEmphasis(dashesBuff.toString().getBytes());
        } else shiftReceipt.append(dashesBuff);

        // Each payment method prints a bold total row laid out like a location row, then one block
        // per category. getPaymentDetails() is read without a null check, so the end-shift data
        // must provide a list, even an empty one.
        for (int i = 0; i < ShiftManager.getEndShiftModal().getPaymentDetails().size(); i++) {
            EndShiftNewModal.PaymentDetailsModal paymentDetailsModal = ShiftManager.getEndShiftModal().getPaymentDetails().get(i);
            StringBuffer bufStr = new StringBuffer();
            // OrderHandler.getPayMentName maps the stored payment method to the printed name. Its
            // result must not be null, because its length sets the padding.
            String paymentMethodName = OrderHandler.getPayMentName(paymentDetailsModal.getPaymentMethod());
            bufStr.append(paymentMethodName);
            diff = (int) (amountWidth - paymentMethodName.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    bufStr.append(textAlignCenter);
            }
            String amount = LocaleUtil.convertPriceFormatsPrint(paymentDetailsModal.getTotalAmount());
            diff = (int) (nameWidth - amount.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    bufStr.append(textAlignCenter);
            }
            bufStr.append(amount);
            bufStr.append(strNextLine);

            if (builder != null) {
                if (isSmallPrint)
                    ApiFunctions.appendBitMapBoldRow(builder, bufStr.toString(), "");
                else builder.appendEmphasis(bufStr.toString().getBytes());
            } else shiftReceipt.append(bufStr);

            // A category with id 0 prints no heading line, but its tickets are still listed, so
            // they appear directly under the payment row or under the previous category's tickets.
            for (int j = 0; j < paymentDetailsModal.getCategories().size(); j++) {
                EndShiftNewModal.PaymentDetailsModal.CategoryModal categoryModal = paymentDetailsModal.getCategories().get(j);
                if (categoryModal.getCategoryId() != 0) {
                    String catName = categoryModal.getCategoryName();
                    bufStr = new StringBuffer();
                    bufStr.append(catName);
                    bufStr.append(strNextLine);
                    if (builder != null) {
                        if (isSmallPrint)
                            builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(bufStr.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                        else builder.appendEmphasis(bufStr.toString().getBytes());
                    } else shiftReceipt.append(bufStr);
                }
                ArrayList<TicketDetailModal> tickets = categoryModal.getTicketDetails();
                printTicketListing(bufStr, tickets, builder, nameWidth, amountWidth, textAlignCenter, noOfLetters, isSmallPrint);
            }
            // Payment methods are separated by the short centered dash line. None is added after
            // the last one, so the next section's full rule follows directly.
            if (i != (ShiftManager.getEndShiftModal().getPaymentDetails().size() - 1)) {
                printCenterDashLine(bufStr, noOfLetters, textAlignCenter, builder, isSmallPrint);
            }
        }

        // The total-sold section appears only when shift details exist and list at least one
        // ticket. Its heading line carries the shift's total amount after the label, using the
        // same swapped column widths as the location rows.
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null &&
                ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails().size() > 0) {

            StringBuffer dashesBuffPos = new StringBuffer();

            for (int i = 0; i < noOfLetters; i++)
                dashesBuffPos.append("-");
            dashesBuffPos.append(strNextLine);
            dashesBuffPos.append(strTotalSold);
            diff = (int) (amountWidth - strTotalSold.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    dashesBuffPos.append(textAlignCenter);
            }
            String amount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getShiftDetails().getTotalAmount());
            diff = (int) (nameWidth - amount.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    dashesBuffPos.append(textAlignCenter);
            }
            dashesBuffPos.append(amount);
            dashesBuffPos.append(strNextLine);
            if (builder != null) {
                if (isSmallPrint)
                    ApiFunctions.appendBitMapBoldRow(builder, dashesBuffPos.toString(), "");
                else builder.appendEmphasis(dashesBuffPos.toString().getBytes());
            } else shiftReceipt.append(dashesBuffPos);


            // The shift-level ticket list is printed with the same listing layout as the location
            // and category lists.
            printTicketListing(dashesBuffPos, ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails(), builder, nameWidth, amountWidth, textAlignCenter, noOfLetters, isSmallPrint);
        }

        // The voucher section prints a heading without an amount. Then, for each scanned category,
        // it prints a plain heading line and that category's ticket listing, with short dash lines
        // between categories.
        if (ShiftManager.getEndShiftModal().getScannedCityCardsDetail() != null &&
                ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() > 0) {
            StringBuffer dashesBuffVoucher = new StringBuffer();
            for (int m = 0; m < noOfLetters; m++)
                dashesBuffVoucher.append("-");
            dashesBuffVoucher.append(strNextLine);
            dashesBuffVoucher.append(strVoucherScanned);
            diff = (int) (amountWidth - strVoucherScanned.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    dashesBuffVoucher.append(textAlignCenter);
            }
            dashesBuffVoucher.append(strNextLine);

            if (builder != null) {
                if (isSmallPrint)
                    builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(dashesBuffVoucher.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                else builder.appendEmphasis(dashesBuffVoucher.toString().getBytes());
            } else shiftReceipt.append(dashesBuffVoucher);


            // Category headings here are plain lines, not bold rows: on small prints they become
            // bitmaps, and on large prints emphasized bytes.
            for (int j = 0; j < ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size(); j++) {
                EndShiftNewModal.ScannedCityCardsDetail cityCardsDetail = ShiftManager.getEndShiftModal().getScannedCityCardsDetail().get(j);
                String catName = cityCardsDetail.getCategoryName();
                StringBuffer cityCardCategoryBuff = new StringBuffer();
                cityCardCategoryBuff.append(catName);
                cityCardCategoryBuff.append(strNextLine);
                if (builder != null) {
                    if (isSmallPrint)
                        builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(cityCardCategoryBuff.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                    else builder.appendEmphasis(cityCardCategoryBuff.toString().getBytes());
                } else shiftReceipt.append(cityCardCategoryBuff);

                ArrayList<TicketDetailModal> tickets = cityCardsDetail.getTicketDetails();
                printTicketListing(cityCardCategoryBuff, tickets, builder, nameWidth, amountWidth, textAlignCenter, noOfLetters, isSmallPrint);
                if (j != (ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() - 1)) {
                    printCenterDashLine(cityCardCategoryBuff, noOfLetters, textAlignCenter, builder, isSmallPrint);
                }
            }
        }

        // Redeemed tickets come from ShiftManager.getRedeemTickets() rather than from the
        // end-shift data. They print only when that list is non-empty and the user's cashier
        // setting has isShow_redeems_on_endshift set. Every object in that chain is null-checked
        // before it is used.
        if (ShiftManager.getRedeemTickets() != null && ShiftManager.getRedeemTickets().size() > 0 && UserManager.getUser() != null &&
                UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().isShow_redeems_on_endshift()) {
            StringBuffer redeemStr = new StringBuffer();


            for (int m = 0; m < noOfLetters; m++)
                redeemStr.append("-");
            redeemStr.append(strNextLine);
            // The heading is centered with the truncated half-gap rule and followed by an empty
            // line. The whole block goes out as one bitmap or one emphasized block.
            int iterate = (int) (((noOfLetters - strScan.length())) / 2);
            for (int k = 0; k < iterate; k++) {
                redeemStr.append(textAlignCenter);
            }
            redeemStr.append(strScan);
            redeemStr.append(strNextLine);
            redeemStr.append(strNextLine);
            if (builder != null) {
                if (isSmallPrint)
                    builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(redeemStr.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                else builder.appendEmphasis(redeemStr.toString().getBytes());
            } else shiftReceipt.append(redeemStr);

            // Each scan entry prints its channel type as a centered line, then one block
            // containing all of its tickets.
            for (int j = 0; j < ShiftManager.getRedeemTickets().size(); j++) {
                EndShiftNewModal.ScanReportData cityCardsDetail = ShiftManager.getRedeemTickets().get(j);
                StringBuffer categBuff = new StringBuffer();
                // The channel type is centered only when it is strictly shorter than the width.
                // One of exactly noOfLetters letters or more is printed flush left.
                // getChannel_type() must not be null, because its length is read.
                String absoluteChannel_type = cityCardsDetail.getChannel_type();
                if (absoluteChannel_type.length() < (double) noOfLetters) {
                    // This reuses the method-level iteration variable. Its earlier value was
                    // needed only for the date line.
                    iteration = (int) (((noOfLetters - absoluteChannel_type.length())) / 2);
                    for (int k = 0; k < iteration; k++) {
                        categBuff.append(textAlignCenter);
                    }
                    categBuff.append(absoluteChannel_type);

                } else {
                    categBuff.append(absoluteChannel_type);
                }
                categBuff.append(strNextLine);
                if (builder != null) {
                    if (isSmallPrint)
                        builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(categBuff.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                    else builder.appendEmphasis(categBuff.toString().getBytes());
                } else shiftReceipt.append(categBuff);
                // All tickets of one scan entry accumulate in ticketBuffer, which is sent once
                // after the inner loop. On large prints it goes out through appendRaw, so these
                // rows print without emphasis.
                StringBuffer ticketBuffer = new StringBuffer();

                for (int k = 0; k < cityCardsDetail.getTicket_details().size(); k++) {
                    EndShiftNewModal.RedeemTickets ticket = cityCardsDetail.getTicket_details().get(k);

                    // The ticket's own title is passed as the last argument to
                    // getDefaultTicketKeyTranslationForPrint. The returned text is centered with
                    // the same strictly-shorter rule as the channel type.
                    String translation = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getTitle());
                    if (translation.length() < (double) noOfLetters) {
                        iteration = (int) (((noOfLetters - translation.length())) / 2);
                        for (int h = 0; h < iteration; h++) {
                            ticketBuffer.append(textAlignCenter);
                        }
                        ticketBuffer.append(translation);

                    } else {
                        ticketBuffer.append(translation);
                    }
                    ticketBuffer.append(strNextLine);
                    ticketBuffer.append(strNextLine);
                    for (int l = 0; l < ticket.getTicket_type_details().size(); l++) {
                        EndShiftNewModal.RedeemTickets.TicketTypeDetails ticketTypeDetail = ticket.getTicket_type_details().get(l);
                        StringBuffer typeBuf = new StringBuffer();
                        // Each row reads as quantity, " X ", the text from
                        // Ticket.getTicketTypeTextShortenedForPrint, and the age group in
                        // parentheses, for example "2 X Adult(18+)". The row is padded to
                        // amountWidth and carries no price.
                        String nameStr = ticketTypeDetail.getQuantity() + " X " + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicket_type(), ticketTypeDetail.getTicket_type_label()) + "(" + ticketTypeDetail.getAge_group() + ")";
                        typeBuf.append(nameStr);
                        diff = (int) (amountWidth - nameStr.length());
                        if (diff > 0) {
                            for (int k1 = 0; k1 < diff; k1++)
                                typeBuf.append(textAlignCenter);
                        }
                        typeBuf.append(strNextLine);
                        ticketBuffer.append(typeBuf);

                    }
                    ticketBuffer.append(strNextLine);
                    // Each ticket ends with a blank line, then a dash rule indented by 10 pads and
                    // noOfLetters - 20 dashes long, which is 28 dashes at 48 columns, then two
                    // blank lines.
                    int lesLetters = 20;
                    double totalWidth = noOfLetters - lesLetters;
                    for (int v = 0; v < lesLetters / 2; v++)
                        ticketBuffer.append(textAlignCenter);
                    for (int f = 0; f < totalWidth; f++)
                        ticketBuffer.append("-");

                    ticketBuffer.append(strNextLine);
                    ticketBuffer.append(strNextLine);
                }

                if (builder != null) {
                    if (isSmallPrint)
                        builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(ticketBuffer.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                    else builder.appendRaw(ticketBuffer.toString().getBytes());
                } else shiftReceipt.append(ticketBuffer);

            }
        }


        // When a builder was given, everything has already gone to it, and this empty buffer
        // supplies the empty return value.
        StringBuffer receipt = new StringBuffer();
        Log.e("Receipt", receipt.toString());
        // Small prints finish by passing the same builder to EnglishReceiptsImpl.openDrawer, after
        // all report blocks have been appended.
        if (isSmallPrint) EnglishReceiptsImpl.openDrawer(builder);
        return builder != null ? receipt.toString() : shiftReceipt.toString();
    }

    /**
     * Writes a short rule indented by 10 pad strings and noOfLetters - 20 dashes long. At 48
     * columns that is 10 pads and 28 dashes. A width of 20 or less gives pads only. The rule goes
     * to the builder as a bitmap or emphasized bytes, or into shiftReceipt when there is no
     * builder.
     */
    private static void printCenterDashLine(StringBuffer receipt, double noOfLetters, String textAlignCenter, ICommandBuilder builder, boolean isSmallPrint) {
        StringBuffer dashes = new StringBuffer();
        int lesLetters = 20;
        double totalWidth = noOfLetters - lesLetters;
        for (int j = 0; j < lesLetters / 2; j++)
            dashes.append(textAlignCenter);
        for (int j = 0; j < totalWidth; j++)
            dashes.append("-");
        dashes.append(strNextLine);
        if (builder != null) {
            if (isSmallPrint)
                builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(dashes.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
            else builder.appendEmphasis(dashes.toString().getBytes());
        } else shiftReceipt.append(dashes);

    }

    /**
     * Builds the money summary in one local buffer. The rows are sales, refunds grouped by role,
     * service cost, commission, combi discount, cashier discount and the grand total. Each row is
     * a label padded to nameLetters with the amount right-aligned in amountLetters. The block is
     * sent once, as emphasized bytes, whenever a builder exists, since this method has no bitmap
     * path.
     */
    private static void setShiftSummary(StringBuffer receipt, ICommandBuilder builder, double noOfLetters, String textAlignCenter, double nameLetters, double amountLetters) {
        StringBuffer summaryBufer = new StringBuffer();
        summaryBufer.append(strSales);
        // With 48 columns the split is 19 and 29. A 5-letter label is followed by 14 pads, and an
        // amount formatted as 6 characters gets 23 pads, so the row is exactly 48 wide.
        int diff = (int) (nameLetters - strSales.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        // Sales is the total amount plus the service cost. When the service cost is positive, it
        // also gets its own row further down.
        diff = (int) (amountLetters - (LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost())).length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        summaryBufer.append(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()));
        summaryBufer.append(strNextLine);
        double combiDiscount = 0;

        if (ShiftManager.getEndShiftModal() != null) {
            if (ShiftManager.getEndShiftModal().getCombiDiscount() > 0) {
                String combiDiscountName = VenueApp.getAppContext().getResources().getString(R.string.combiDiscount);
                combiDiscount = ShiftManager.getEndShiftModal().getCombiDiscount();
            }
            double cashierDiscount = 0;
            if (ShiftManager.getEndShiftModal().getOptionDiscount() > 0) {
                String optionDiscount = VenueApp.getAppContext().getResources().getString(R.string.cashierDiscountAmount);
                cashierDiscount = ShiftManager.getEndShiftModal().getOptionDiscount();
            }

            // Refund rows appear only when the refunded-details array is non-empty. Each row shows
            // the sum of getCancelledAmount over the entries that fall into its bucket.
            if (ShiftManager.getEndShiftModal().getRefundedDetailsArray() != null && ShiftManager.getEndShiftModal().getRefundedDetailsArray().size() > 0) {
                double superAdminAmount = 0;
                double adminAmount = 0;
                double supervisorAmount = 0;
                double othersAmount = 0;
                double refundedAmount = 0;

                // Refunds made by the current cashier are summed separately from those of other roles.
                for (int k = 0; k < ShiftManager.getEndShiftModal().getRefundedDetailsArray().size(); k++) {
                    EndShiftNewModal.RefundedDetailModal endShiftRefundedDetails = ShiftManager.getEndShiftModal().getRefundedDetailsArray().get(k);
                    // Role 0 always goes to superAdminAmount, even when the entry carries the
                    // current cashier's id. For roles 2, 3, 1 and any other value, an entry whose
                    // cashier id equals the user's goes to refundedAmount. Otherwise it goes to
                    // supervisorAmount, adminAmount or othersAmount, and role 1 shares
                    // othersAmount with unlisted roles. For example, with current cashier 7, the
                    // entries (role 2, cashier 7, 10.00) and (role 2, cashier 9, 4.00) give
                    // refundedAmount 10.00 and supervisorAmount 4.00.
                    if (0L == endShiftRefundedDetails.getUserRole()) {
                        superAdminAmount += endShiftRefundedDetails.getCancelledAmount();
                    } else if (2L == endShiftRefundedDetails.getUserRole()) {
                        // The user's cashier id is a string parsed with Long.parseLong, so a
                        // non-numeric id throws NumberFormatException and stops the report.
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                            refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                        else
                            supervisorAmount += endShiftRefundedDetails.getCancelledAmount();
                    } else if (3L == endShiftRefundedDetails.getUserRole()) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                            refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                        else
                            adminAmount += endShiftRefundedDetails.getCancelledAmount();
                    } else if (1L == endShiftRefundedDetails.getUserRole()) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                            refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                        else
                            othersAmount += endShiftRefundedDetails.getCancelledAmount();
                    } else {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                            refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                        else
                            othersAmount += endShiftRefundedDetails.getCancelledAmount();
                    }
                }

                // Each positive bucket prints one row, in the fixed order superAdmin, admin,
                // supervisor, others, then the cashier's own refunds. printRefundedAmounts negates
                // the value, so these rows show negative amounts.
                if (superAdminAmount > 0) {
                    String superAdminRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_superAdmin);
                    printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, superAdminRefunds, superAdminAmount, noOfLetters);
                }

                if (adminAmount > 0) {
                    String adminRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_admin);
                    printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, adminRefunds, adminAmount, noOfLetters);
                }

                if (supervisorAmount > 0) {
                    String supervisorRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_supervisor);
                    printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, supervisorRefunds, supervisorAmount, noOfLetters);
                }

                if (othersAmount > 0) {
                    String otherRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_others);
                    printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, otherRefunds, othersAmount, noOfLetters);
                }

                if (refundedAmount > 0) {
                    String refundTotal = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded);
                    printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, refundTotal, refundedAmount, noOfLetters);
                }

            }
        }
        // The service cost is passed already negated, and printRefundedAmounts negates it again,
        // so a cost of 2.50 is printed as the formatted value of 2.50.
        if (ShiftManager.getEndShiftModal().getServiceCost() > 0) {
            String serviceCostDedu = VenueApp.getAppContext().getResources().getString(R.string.shift_report_service_cost);
            printRefundedAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, serviceCostDedu, (ShiftManager.getEndShiftModal().getServiceCost() * -1), noOfLetters);
        }

        // Commission is the sum of getCommission over all locations. It is added up only when
        // shift details are present, and getLocationDetails() is called in that condition without
        // a null check.
        double commission = 0.0;
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null &&
                ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
            for (int h = 0; h < ShiftManager.getEndShiftModal().getLocationDetails().size(); h++) {
                commission += ShiftManager.getEndShiftModal().getLocationDetails().get(h).getCommission();
            }
        }
        if (commission > 0) {
            // printAmounts prints the value as given, so a commission of 3.00 shows as 3.00.
            printAmounts(summaryBufer, nameLetters, amountLetters, textAlignCenter, strCommission, commission, noOfLetters);
        }

        // Any non-zero combi discount prints as its negated value after the label from
        // EnglishReceiptsImpl.COMBI_DISCOUNT.
        if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {
            summaryBufer.append((EnglishReceiptsImpl.COMBI_DISCOUNT));
            diff = (int) (nameLetters - (EnglishReceiptsImpl.COMBI_DISCOUNT).length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    summaryBufer.append(textAlignCenter);
            }
            String combiDiscformatted = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * (-1));
            // If the label overflowed the name column, that overflow is taken off the amount
            // padding so the row keeps its width. With nameLetters 19 and a 22-letter label, diff
            // is -3. A 5-character amount then gets 29 - 5 - 3 = 21 pads, for a total of 22 + 21 +
            // 5 = 48.
            int resetLetters = (int) (amountLetters - combiDiscformatted.length());
            if (diff < 0) {
                resetLetters = resetLetters + diff;
            }
            if (resetLetters > 0) {
                for (int l = 0; l < resetLetters; l++)
                    summaryBufer.append(textAlignCenter);
            }
            summaryBufer.append(combiDiscformatted);
            summaryBufer.append(strNextLine);
        }

        // The cashier discount row uses the label from
        // PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT. It follows the same negation and overflow
        // compensation as the combi discount row.
        if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
            summaryBufer.append((PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT));
            diff = (int) (nameLetters - (PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT).length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    summaryBufer.append(textAlignCenter);
            }
            String optionDiscformatted = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * (-1));
            int resetLetters = (int) (amountLetters - optionDiscformatted.length());
            if (diff < 0) {
                resetLetters = resetLetters + diff;
            }
            if (resetLetters > 0) {
                for (int l = 0; l < resetLetters; l++)
                    summaryBufer.append(textAlignCenter);
            }
            summaryBufer.append(optionDiscformatted);
            summaryBufer.append(strNextLine);
        }

        summaryBufer.append(strTotalRevenue);
        diff = (int) (nameLetters - strTotalRevenue.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }

        // The grand total subtracts getTotalRefundedAmount from the end-shift data, not the bucket
        // sums printed above. For example, sales 120.00, service 0, refunded 20.00, option
        // discount 5.00 and combi discount 0 give 95.00. A negative result is printed as 0.
        double grandTotal = (ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()) - (ShiftManager.getEndShiftModal().getTotalRefundedAmount() + ShiftManager.getEndShiftModal().getOptionDiscount() + ShiftManager.getEndShiftModal().getCombiDiscount());
        if (grandTotal < 0)
            grandTotal = 0;
        diff = (int) (amountLetters - LocaleUtil.convertPriceFormatsPrint(grandTotal).length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        summaryBufer.append(LocaleUtil.convertPriceFormatsPrint(grandTotal));
        summaryBufer.append(strNextLine);

        // The whole summary goes out as a single emphasized block, or into shiftReceipt when there
        // is no builder.
        if (builder != null)
            builder.appendEmphasis(summaryBufer.toString().getBytes());
        else shiftReceipt.append(summaryBufer);
    }

    /**
     * Appends one label-and-amount row to summaryBufer, with the amount printed as given. A label
     * of nameLetters letters or more is wrapped: the first line takes the text before the last
     * space within the first nameLetters characters, or a hard cut when there is no space.
     * appendTitle then places the remainder on the following lines.
     */
    private static void printAmounts(StringBuffer summaryBufer, double nameLetters, double amountLetters, String textAlignCenter, String title, double amount, double maxLetters) {
        String newTitle = title;
        // For example, with nameLetters 19 and a 22-letter label whose last space within the first
        // 19 letters is at index 11, the row prints the first 11 letters and 8 pads. The remaining
        // 11 characters, starting at that space, are trimmed and wrapped below.
        if (title.length() < nameLetters) {
            summaryBufer.append(title);
        } else {
            newTitle = title.substring(0, (int) nameLetters);

            int lastIndex = newTitle.lastIndexOf(" ");
            if (lastIndex != -1) {
                summaryBufer.append(title.substring(0, lastIndex));
                newTitle = title.substring(0, lastIndex);
            } else
                summaryBufer.append(newTitle);
        }

        // diff is measured against the part actually printed, so the amount column always starts
        // at nameLetters. After a hard cut diff is 0, and after a cut at a space it is positive.
        int diff = (int) (nameLetters - newTitle.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        String amountStr = LocaleUtil.convertPriceFormatsPrint(amount);
        diff = (int) (amountLetters - amountStr.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        summaryBufer.append(amountStr);
        summaryBufer.append(strNextLine);

        // A shortened label leaves a remainder. appendTitle wraps it into summaryBufer, and the
        // extra newline closes those continuation lines.
        if (newTitle.length() != title.length()) {
            appendTitle(title.substring(newTitle.length(), title.length()), summaryBufer, nameLetters, maxLetters);
            summaryBufer.append(strNextLine);
        }
    }

    /**
     * Uses the same row layout and label wrapping as printAmounts, but negates the amount before
     * formatting. A refund bucket of 10.00 prints as the formatted value of -10.00.
     */
    private static void printRefundedAmounts(StringBuffer summaryBufer, double nameLetters, double amountLetters, String textAlignCenter, String title, double amount, double maxLetters) {
        String newTitle = title;
        if (title.length() < nameLetters) {
            summaryBufer.append(title);
        } else {
            newTitle = title.substring(0, (int) nameLetters);
            int lastIndex = newTitle.lastIndexOf(" ");
            if (lastIndex != -1) {


                summaryBufer.append(title.substring(0, lastIndex));
                newTitle = title.substring(0, lastIndex);
            } else
                summaryBufer.append(newTitle);
        }
        int diff = (int) (nameLetters - newTitle.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        String amountStr = LocaleUtil.convertPriceFormatsPrint(-1 * amount);
        diff = (int) (amountLetters - amountStr.length());
        if (diff > 0) {
            for (int k = 0; k < diff; k++)
                summaryBufer.append(textAlignCenter);
        }
        summaryBufer.append(amountStr);
        summaryBufer.append(strNextLine);

        if (newTitle.length() != title.length()) {
            appendTitle(title.substring(newTitle.length(), title.length()), summaryBufer, nameLetters, maxLetters);
            summaryBufer.append(strNextLine);
        }
    }

    /**
     * Wraps sTitle into lines of at most nameLet characters, breaking at the last space within
     * each nameLet-long window, or hard-cutting when there is none, and recursing on the rest.
     * Each piece is trimmed on entry, so the space it broke at is dropped and a blank piece adds
     * nothing. For example, with nameLet 10, "aaaa bbbbbbb cc" becomes "aaaa", a newline, then
     * "bbbbbbb cc".
     */
    public static StringBuffer appendTitle(String sTitle, StringBuffer summaryBufer, double nameLet, double maxLetts) {
        sTitle = sTitle.trim();
        if (sTitle != null && !sTitle.isEmpty()) {
            if (sTitle.length() <= nameLet) {
                summaryBufer.append(sTitle);
                // The last piece is padded with spaces only while the whole buffer is shorter than
                // maxLetts. The buffer's full length counts, not the current line's, so a buffer
                // that already holds earlier rows gets no spaces.
                while (summaryBufer.length() < maxLetts) {
                    summaryBufer.append(" ");
                }
            } else {
                String title = sTitle.substring(0, (int) (nameLet));
                int lastIndex = title.lastIndexOf(" ");
                // Trimming on entry means the first character is never a space, so lastIndex is
                // either -1 or positive. Every recursive call therefore receives a shorter string.
                if (lastIndex != -1) {
                    summaryBufer.append(sTitle.substring(0, lastIndex));
                    summaryBufer.append(strNextLine);
                    appendTitle(sTitle.substring(lastIndex, sTitle.length()), summaryBufer, nameLet, maxLetts);
                } else {
                    summaryBufer.append(title);
                    summaryBufer.append(strNextLine);
                    appendTitle(sTitle.substring(title.length(), sTitle.length()), summaryBufer, nameLet, maxLetts);
                }
            }
        }
        return summaryBufer;
    }

    /**
     * For each ticket, sends two blocks. The first is the title row. The second starts with a
     * blank line and holds the ticket-type rows, the per-age-group extras and the per-ticket
     * extras, ending with another blank line. Prices are shown only when non-zero. The receipt
     * argument is not where output goes: it goes to the builder or to shiftReceipt.
     */
    private static void printTicketListing(StringBuffer receipt, ArrayList<TicketDetailModal> tickets, ICommandBuilder builder, double nameWidth, double amountWidth, String textAlignCenter, double noOfLetters, boolean isSmallPrint) {
        for (int k = 0; k < tickets.size(); k++) {
            StringBuffer bufStr = new StringBuffer();
            TicketDetailModal ticketDetailModal = tickets.get(k);
            // The ticket's own title is the fallback passed to the translation lookup. The
            // returned text is what gets measured and wrapped.
            String translation = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketDetailModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketDetailModal.getTitle());
            int diff;
            double totalAmount = ticketDetailModal.getTotalAmount();
            // A ticket whose total is exactly 0 prints its title alone, unwrapped and without an
            // amount. Otherwise the title is wrapped like a summary label and the total is
            // right-aligned after it.
            if (totalAmount != 0) {
                String ticketTitle = translation;
                if (ticketTitle.length() < nameWidth) {
                    bufStr.append(ticketTitle);
                } else {
                    ticketTitle = translation.substring(0, (int) nameWidth);
                    int lastIndex = ticketTitle.lastIndexOf(" ");
                    if (lastIndex != -1) {
                        bufStr.append(translation.substring(0, lastIndex));
                        ticketTitle = translation.substring(0, lastIndex);
                    } else
                        bufStr.append(ticketTitle);
                }

                diff = (int) (nameWidth - ticketTitle.length());
                if (diff > 0) {
                    for (int j = 0; j < diff; j++)
                        bufStr.append(textAlignCenter);
                }
                // Here the printed title is never longer than nameWidth, because it is either
                // shorter or cut to at most nameWidth. diff is therefore not negative, and the
                // amount padding is simply amountWidth minus the formatted length.
                int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalAmount)).length());
                if (diff < 0) {
                    amountDiff += diff;
                }
                if (amountDiff > 0) {
                    for (int j = 0; j < amountDiff; j++)
                        bufStr.append(textAlignCenter);
                }
                bufStr.append((LocaleUtil.convertPriceFormatsPrint(totalAmount)));
                bufStr.append(strNextLine);

                // When the title was shortened, the rest is wrapped with appendTitle into this
                // same row buffer, so the continuation lines travel in the title block.
                if (ticketTitle.length() != translation.length()) {
                    appendTitle(translation.substring(ticketTitle.length(), translation.length()), bufStr, nameWidth, noOfLetters);
                    bufStr.append(strNextLine);
                }
            } else {
                bufStr.append(translation);
                bufStr.append(strNextLine);
            }
            // The title block goes out as a bitmap on small prints and as emphasized bytes on
            // large prints.
            if (builder != null) {
                if (isSmallPrint)
                    builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(bufStr.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                else builder.appendEmphasis(bufStr.toString().getBytes());
            } else shiftReceipt.append(bufStr);

            // A new buffer begins with a blank line, so the type rows are separated from the title
            // block.
            bufStr = new StringBuffer();
            bufStr.append(strNextLine);
            for (int j = 0; j < ticketDetailModal.getTicketTypeDetails().size(); j++) {
                TicketTypeDetailModal ticketTypeDetailModal = ticketDetailModal.getTicketTypeDetails().get(j);
                long refundQty = ticketTypeDetailModal.getRefundQuantity();
                // The format is the sold count net of refunds, then the refund count in
                // parentheses or a single space, then "X ", the type text and the age group.
                // Quantity 3 with 1 refunded gives "2(1)X Adult(18+)". With no refund it gives "3
                // X Adult(18+)".
                String typeTile = String.format("%d%sX %s(%s)", ticketTypeDetailModal.getQuantity() - refundQty, refundQty > 0 ? "(" + refundQty + ")" : " ", Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetailModal.getTicketType(), ticketTypeDetailModal.getTicketTypeText()), ticketTypeDetailModal.getAgeGroup());
                bufStr.append(typeTile);
                // Type rows are never wrapped, so diff can be negative, and the excess is then
                // taken off the amount padding. A 22-character row at nameWidth 19 with a
                // 6-character price gets 29 - 6 - 3 = 20 pads, ending at 48.
                diff = (int) (nameWidth - typeTile.length());
                if (diff > 0) {
                    for (int l = 0; l < diff; l++)
                        bufStr.append(textAlignCenter);
                }

                double totalPrice = ticketTypeDetailModal.getTotalPrice();
                // A zero total price leaves the amount column empty, and the row ends right after
                // the label and its padding.
                if (totalPrice != 0) {
                    int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                    if (diff < 0) {
                        amountDiff += diff;
                    }
                    if (amountDiff > 0) {
                        for (int l = 0; l < amountDiff; l++)
                            bufStr.append(textAlignCenter);
                    }
                    bufStr.append((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                }

                bufStr.append(strNextLine);
            }

            // The per-age-group extras are listed after all the type rows, not under each one.
            // Each extra is followed by a line naming its ticket type in parentheses, so it stays
            // attributable.
            for (int j = 0; j < ticketDetailModal.getTicketTypeDetails().size(); j++) {
                TicketTypeDetailModal ticketTypeDetailModal = ticketDetailModal.getTicketTypeDetails().get(j);
                for (int l = 0; l < ticketTypeDetailModal.getPerAgeGroupExtraOptions().size(); l++) {
                    PerTicketExtraOptionModal perTicketExtraOptionModal = ticketTypeDetailModal.getPerAgeGroupExtraOptions().get(l);
                    // An extra's label is its quantity, " X " and its description, for example "2
                    // X Audio guide". It uses the same overflow compensation as the type rows.
                    String addOnTitle = perTicketExtraOptionModal.getQuantity() + " X " + perTicketExtraOptionModal.getDescription();
                    bufStr.append(addOnTitle);
                    diff = (int) (nameWidth - addOnTitle.length());
                    if (diff > 0) {
                        for (int m = 0; m < diff; m++)
                            bufStr.append(textAlignCenter);
                    }
                    double totalPrice = perTicketExtraOptionModal.getTotalPrice();
                    if (totalPrice != 0) {
                        int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                        if (diff < 0) {
                            amountDiff += diff;
                        }
                        if (amountDiff > 0) {
                            for (int n = 0; n < amountDiff; n++)
                                bufStr.append(textAlignCenter);
                        }
                        bufStr.append((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                    }
                    bufStr.append(strNextLine);
                    bufStr.append("(" + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetailModal.getTicketType(), ticketTypeDetailModal.getTicketTypeText()) + ")");
                    bufStr.append(strNextLine);
                }
            }

            // Per-ticket extras come last. They use the same layout but have no ticket-type line
            // after them.
            for (int l = 0; l < ticketDetailModal.getPerTicketExtraOptions().size(); l++) {
                PerTicketExtraOptionModal perTicketExtraOptionModal = ticketDetailModal.getPerTicketExtraOptions().get(l);
                String addOnTitle = perTicketExtraOptionModal.getQuantity() + " X " + perTicketExtraOptionModal.getDescription();
                bufStr.append(addOnTitle);
                diff = (int) (nameWidth - addOnTitle.length());
                if (diff > 0) {
                    for (int m = 0; m < diff; m++)
                        bufStr.append(textAlignCenter);
                }
                double totalPrice = perTicketExtraOptionModal.getTotalPrice();
                if (totalPrice != 0) {
                    int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                    if (diff < 0) {
                        amountDiff += diff;
                    }
                    if (amountDiff > 0) {
                        for (int n = 0; n < amountDiff; n++)
                            bufStr.append(textAlignCenter);
                    }
                    bufStr.append((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                }
                bufStr.append(strNextLine);
            }
            bufStr.append(strNextLine);

            // On large prints the detail block goes out through builder.append, so only the title
            // row is emphasized. On small prints both blocks are bitmaps.
            if (builder != null) {
                if (isSmallPrint)
                    builder.appendBitmap(ILocalizeReceipts.createBitmapFromText(bufStr.toString(), EnglishReceiptsImpl.TSp100textSize, EnglishReceiptsImpl.Tsp100printWidth, EnglishReceiptsImpl.typeface, Layout.Alignment.ALIGN_NORMAL), false);
                else builder.append(bufStr.toString().getBytes());
            } else shiftReceipt.append(bufStr);
        }
    }


    /**
     * Draws the report into a PDF for email using PDFBox. The document, the current content stream
     * and LINE_COUNT are static and shared by every method here, so only one PDF can be built at a
     * time. Every newLine must be followed by incrementing LINE_COUNT and checking it, because
     * that check is the only thing that starts a new page.
     */
    public static class EMailData {

        /**
         * Created by createShiftPdf, grown by createnewPage, then saved and closed at the end of
         * createShiftPdf.
         */
        private static PDDocument pdDocument;

        /**
         * Replaced at every page break, so drawing code always fetches it through
         * getContentStream() instead of keeping a reference. A stream captured before a break
         * would belong to the previous page and already be closed.
         */
        private static PDPageContentStream contentStream;
        /**
         * Standard PDF Helvetica fonts, which need no embedded font file. Every page here is set
         * to the bold one.
         */
        private static PDFont fontRegular = PDType1Font.HELVETICA;
        private static PDFont fontBold = PDType1Font.HELVETICA_BOLD;


        /**
         * Counts lines on the current page and is reset by createnewPage. Because the check is
         * "greater than 40", a new page starts on the 41st line. At 14.5 points of leading from y
         * 700, that line sits at about y 105.5.
         */
        private static int LINE_COUNT = 0;

        public static PDDocument getPdDocument() {
            return pdDocument;
        }

        public static void setPdDocument(PDDocument pdDocument) {
            EMailData.pdDocument = pdDocument;
        }

        public static PDPageContentStream getContentStream() {
            return contentStream;
        }

        public static void setContentStream(PDPageContentStream contentStream) {
            EMailData.contentStream = contentStream;
        }

        // Closes the current page and continues writing on a fresh one; called once more than 40 lines are on a page.
        private static void createnewPage() throws IOException {
            // endText must come before close: the text object opened by beginText has to be ended
            // in the same stream, or the page content is malformed.
            LINE_COUNT = 0;
            getContentStream().endText();
            getContentStream().close();

            // Each new page has the same Letter size as the first page.
            PDPage page = new PDPage(PDRectangle.LETTER);
            getPdDocument().addPage(page);
            // The two true arguments open the stream in append mode with compression. A fresh
            // stream starts with default state, so the colour, the bold 16-point font, the 14.5
            // leading and the start offset (100, 700) are set again to match the first page.
            setContentStream(new PDPageContentStream(getPdDocument(), page, true, true));
            getContentStream().beginText();
            getContentStream().setNonStrokingColor(1, 1, 1);
            getContentStream().setFont(fontBold, 16);
            getContentStream().setLeading(14.5f);
            getContentStream().newLineAtOffset(100, 700);
        }

        /**
         * Writes the report to a PDF under the shift-reports directory in external storage and
         * returns the saved path. It uses the same sections and order as createShiftReceipt, but
         * each piece is drawn with showText and lines are counted for paging. Drawing or saving
         * failures propagate as IOException.
         */
        @Exclude
        public static String createShiftPdf(double noOfLetters, String textAlignCenter) throws IOException {
            // Initializes resource loading for the Android PDFBox port with the app context before
            // any document or font is used.
            PDFBoxResourceLoader.init(VenueApp.getAppContext());
            setPdDocument(new PDDocument());
            PDPage page = new PDPage(PDRectangle.LETTER);
            getPdDocument().addPage(page);

            strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
            // The first page's stream gets the same text state that createnewPage sets on later
            // pages, so every page looks the same.
            setContentStream(new PDPageContentStream(getPdDocument(), page, true, true));
            getContentStream().beginText();
            getContentStream().setNonStrokingColor(1, 1, 1);
            getContentStream().setFont(fontBold, 16);
            getContentStream().setLeading(14.5f);
            getContentStream().newLineAtOffset(100, 700);
            // The PDF splits the width 50/50, rounded up on the name side. 48 columns give 24 and
            // 24; 45 columns give 22.5, which rounds up to 23 for names and leaves 22 for amounts.
            double nameWidth = ((50 * noOfLetters) / 100);
            if (nameWidth % 1 != 0) {
                nameWidth = (int) nameWidth + 1;
            }
            double amountWidth = noOfLetters - nameWidth;
            // The display name is read without a null check. It is also used in the file name.
            String userName = UserManager.getUser().getDisplayName();

            String userName_part2 = "";
            // The name is centered with the same truncated half-gap rule as the printed header,
            // with each pad drawn by a separate showText call.
            if (userName.length() <= noOfLetters) {
                int iteration = (int) (((noOfLetters - userName.length())) / 2);
                for (int i = 0; i < iteration; i++) {
                    getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(userName);
            } else {
                userName_part2 = userName.substring((int) noOfLetters);
                getContentStream().showText(userName.substring(0, (int) noOfLetters));
            }
            if (!userName_part2.isEmpty()) {
                getContentStream().newLine();
                ++LINE_COUNT;
                int iteration = (int) (((noOfLetters - userName_part2.length())) / 2);
                for (int i = 0; i < iteration; i++) {
                    getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(userName_part2);
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            } else {
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }
            // The centered date line is counted like every other line and can itself trigger a
            // page break.
            int iteration = (int) (((noOfLetters - strDate.length())) / 2);
            for (int i = 0; i < iteration; i++) {
                getContentStream().showText(textAlignCenter);
            }
            getContentStream().showText(strDate);
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            // Draws the money summary directly onto the current stream. It may switch pages, so
            // the code after it goes back to getContentStream().
            setShiftSummaryPdf(getContentStream(), noOfLetters, textAlignCenter, nameWidth, amountWidth);

            // The location section is drawn only when at least one location exists. The dash rule
            // and the heading label are separate lines, each counted.
            if (ShiftManager.getEndShiftModal().getLocationDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
                for (int i = 0; i < noOfLetters; i++)
                    getContentStream().showText("-");
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                getContentStream().showText(strLocation);
                int diff = (int) (amountWidth - strLocation.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                // Each location row swaps the column widths just as the printed report does: the
                // name is padded to amountWidth and the amount to nameWidth.
                for (int i = 0; i < ShiftManager.getEndShiftModal().getLocationDetails().size(); i++) {
                    String posPointName = ShiftManager.getEndShiftModal().getLocationDetails().get(i).getPosPointName();
                    if (posPointName != null && !posPointName.isEmpty()) {
                        getContentStream().showText(posPointName);
                        diff = (int) (amountWidth - posPointName.length());
                        if (diff > 0) {
                            for (int k = 0; k < diff; k++)
                                getContentStream().showText(textAlignCenter);
                        }
                    }
                    String amount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getLocationDetails().get(i).getTotalAmount());
                    diff = (int) (nameWidth - amount.length());
                    if (diff > 0) {
                        for (int k = 0; k < diff; k++)
                            getContentStream().showText(textAlignCenter);
                    }
                    getContentStream().showText(amount);
                    getContentStream().newLine();

                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                    ArrayList<TicketDetailModal> tickets = ShiftManager.getEndShiftModal().getLocationDetails().get(i).getTicketDetails();
                    // The ticket listing draws and counts its own lines. Location rows after it
                    // continue on whatever page it ended on.
                    printTicketListingPdf(getContentStream(), tickets, nameWidth, amountWidth, noOfLetters, textAlignCenter);
                    if (i != (ShiftManager.getEndShiftModal().getLocationDetails().size() - 1)) {
                        printCenterDashLinePdf(getContentStream(), noOfLetters, textAlignCenter);
                    }
                }
            }

            // The payment-account heading is drawn even when there are no payment entries.
            for (int i = 0; i < noOfLetters; i++)
                getContentStream().showText("-");
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
            getContentStream().showText(strPaymentAccount);
            int diff = (int) (amountWidth - strPaymentAccount.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            // Each payment method is drawn as a total row, then its categories with their ticket
            // listings, with short dash lines between methods.
            for (int i = 0; i < ShiftManager.getEndShiftModal().getPaymentDetails().size(); i++) {
                EndShiftNewModal.PaymentDetailsModal paymentDetailsModal = ShiftManager.getEndShiftModal().getPaymentDetails().get(i);
                String paymentMethodName = OrderHandler.getPayMentName(paymentDetailsModal.getPaymentMethod());
                getContentStream().showText(paymentMethodName);
                diff = (int) (amountWidth - paymentMethodName.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                String amount = LocaleUtil.convertPriceFormatsPrint(paymentDetailsModal.getTotalAmount());
                diff = (int) (nameWidth - amount.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(amount);
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                for (int j = 0; j < paymentDetailsModal.getCategories().size(); j++) {
                    EndShiftNewModal.PaymentDetailsModal.CategoryModal categoryModal = paymentDetailsModal.getCategories().get(j);
                    // Categories with id 0 get no heading line, but their tickets are still drawn.
                    if (categoryModal.getCategoryId() != 0) {
                        String catName = categoryModal.getCategoryName();
                        getContentStream().showText(catName);
                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                    }
                    ArrayList<TicketDetailModal> tickets = categoryModal.getTicketDetails();
                    printTicketListingPdf(getContentStream(), tickets, nameWidth, amountWidth, noOfLetters, textAlignCenter);
                }
                if (i != (ShiftManager.getEndShiftModal().getPaymentDetails().size() - 1)) {
                    printCenterDashLinePdf(getContentStream(), noOfLetters, textAlignCenter);
                }
            }

            // Total sold is drawn only when shift details list tickets. The shift's total amount
            // sits on the heading line.
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null &&
                    ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails().size() > 0) {
                for (int i = 0; i < noOfLetters; i++)
                    getContentStream().showText("-");
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                getContentStream().showText(strTotalSold);
                diff = (int) (amountWidth - strTotalSold.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                String amount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getShiftDetails().getTotalAmount());
                diff = (int) (nameWidth - amount.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(amount);
                getContentStream().newLine();

                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                printTicketListingPdf(getContentStream(), ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails(), nameWidth, amountWidth, noOfLetters, textAlignCenter);
            }

            // The voucher section draws a heading, then for each scanned category its name line
            // and ticket listing, separated by short dash lines.
            if (ShiftManager.getEndShiftModal().getScannedCityCardsDetail() != null &&
                    ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() > 0) {
                for (int i = 0; i < noOfLetters; i++)
                    getContentStream().showText("-");
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                getContentStream().showText(strVoucherScanned);
                diff = (int) (amountWidth - strVoucherScanned.length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                for (int j = 0; j < ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size(); j++) {
                    EndShiftNewModal.ScannedCityCardsDetail cityCardsDetail = ShiftManager.getEndShiftModal().getScannedCityCardsDetail().get(j);
                    String catName = cityCardsDetail.getCategoryName();
                    getContentStream().showText(catName);
                    getContentStream().newLine();
                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                    ArrayList<TicketDetailModal> tickets = cityCardsDetail.getTicketDetails();
                    printTicketListingPdf(getContentStream(), tickets, nameWidth, amountWidth, noOfLetters, textAlignCenter);
                    if (j != (ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() - 1)) {
                        printCenterDashLinePdf(getContentStream(), noOfLetters, textAlignCenter);
                    }
                }
            }

            // Redeemed tickets use the same visibility condition as the printed report: a
            // non-empty ShiftManager list and the isShow_redeems_on_endshift setting.
            if (ShiftManager.getRedeemTickets() != null && ShiftManager.getRedeemTickets().size() > 0 && UserManager.getUser() != null &&
                    UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting().isShow_redeems_on_endshift()) {
                for (int m = 0; m < noOfLetters; m++)
                    getContentStream().showText("-");
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                // The heading is centered and followed by a blank line. Both lines are counted.
                int iterate = (int) (((noOfLetters - strScan.length())) / 2);
                for (int k = 0; k < iterate; k++) {
                    getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(strScan);
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }


                for (int j = 0; j < ShiftManager.getRedeemTickets().size(); j++) {
                    EndShiftNewModal.ScanReportData cityCardsDetail = ShiftManager.getRedeemTickets().get(j);
                    String absoluteChannel_type = cityCardsDetail.getChannel_type();
                    // The channel type is centered only when strictly shorter than the width,
                    // matching the printed report.
                    if (absoluteChannel_type.length() < (double) noOfLetters) {
                        iterate = (int) (((noOfLetters - absoluteChannel_type.length())) / 2);
                        for (int k = 0; k < iterate; k++) {
                            getContentStream().showText(textAlignCenter);
                        }
                        getContentStream().showText(absoluteChannel_type);

                    } else {
                        getContentStream().showText(absoluteChannel_type);
                    }
                    getContentStream().newLine();
                    for (int k = 0; k < cityCardsDetail.getTicket_details().size(); k++) {
                        EndShiftNewModal.RedeemTickets ticket = cityCardsDetail.getTicket_details().get(k);

                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }

                        // Ticket titles are translated with the ticket's own title as the
                        // fallback, then centered when shorter than the width.
                        String translation = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getTitle());
                        if (translation.length() < (double) noOfLetters) {
                            iterate = (int) (((noOfLetters - translation.length())) / 2);
                            for (int h = 0; h < iterate; h++) {
                                getContentStream().showText(textAlignCenter);
                            }
                            getContentStream().showText(translation);

                        } else {
                            getContentStream().showText(translation);
                        }
                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }

                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }

                        for (int l = 0; l < ticket.getTicket_type_details().size(); l++) {
                            EndShiftNewModal.RedeemTickets.TicketTypeDetails ticketTypeDetail = ticket.getTicket_type_details().get(l);
                            // Redeem type rows use the same "quantity X type(age group)" form as
                            // the printed report, padded to amountWidth, with no price.
                            String nameStr = ticketTypeDetail.getQuantity() + " X " + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicket_type(), ticketTypeDetail.getTicket_type_label()) + "(" + ticketTypeDetail.getAge_group() + ")";

                            getContentStream().showText(nameStr);
                            diff = (int) (amountWidth - nameStr.length());
                            if (diff > 0) {
                                for (int k1 = 0; k1 < diff; k1++)
                                    getContentStream().showText(textAlignCenter);
                            }

                            getContentStream().newLine();
                            ++LINE_COUNT;
                            if (LINE_COUNT > 40) {
                                createnewPage();
                            }
                        }
                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                        // Each redeemed ticket closes with an underscore rule noOfLetters long,
                        // drawn on the current line.
                        for (int f = 0; f < noOfLetters; f++)
                            getContentStream().showText("_");
                    }
                }
            }

            // The text object is ended and the last stream closed before saving, so the final
            // page's content is complete in the document.
            getContentStream().endText();
            getContentStream().close();
            // mkdir creates only the last directory level. The parent of the shift-reports path
            // must already exist.
            File myDirectory = new File(Environment.getExternalStorageDirectory() + VenueApp.getAppContext().getString(R.string.shift_reports_directory));
            if (!myDirectory.exists()) {
                myDirectory.mkdir();
            }
            // The path is the external storage root, the directory string resource, strDate, "_",
            // the display name and ".pdf". The resource is concatenated without an added
            // separator, so its own slashes decide where the file lands.
            String pdfPath = Environment.getExternalStorageDirectory() + VenueApp.getAppContext().getString(R.string.shift_reports_directory) + strDate + "_" + userName + ".pdf";
            getPdDocument().save(pdfPath);
            // The document is closed after saving, so getPdDocument() must not be drawn on again
            // until createShiftPdf sets a new one.
            getPdDocument().close();
            return pdfPath;
        }


        /**
         * Draws the short rule: 10 pad strings, then noOfLetters - 20 dashes, so 28 dashes at 48
         * columns. It draws through getContentStream(), not through its stream argument, so it
         * keeps working after a page break.
         */
        private static void printCenterDashLinePdf(PDPageContentStream pDPageContentStream, double noOfLetters, String textAlignCenter) throws IOException {
            int lesLetters = 20;
            double totalWidth = noOfLetters - lesLetters;
            for (int j = 0; j < lesLetters / 2; j++)
                getContentStream().showText(textAlignCenter);
            for (int j = 0; j < totalWidth; j++)
                getContentStream().showText("-");
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
        }

        /**
         * Draws the same rows as setShiftSummary, directly onto the stream, and counts each line.
         * Refund buckets, the service cost and commission all go through printRefundedAmountsPdf.
         */
        private static void setShiftSummaryPdf(PDPageContentStream pDPageContentStream, double noOfLetters, String textAlignCenter, double nameLetters, double amountLetters) throws IOException {
            getContentStream().showText(strSales);
            int diff = (int) (nameLetters - strSales.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            diff = (int) (amountLetters - (LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost())).length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()));
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
            double combiDiscount = 0;

            if (ShiftManager.getEndShiftModal() != null) {
                if (ShiftManager.getEndShiftModal().getCombiDiscount() > 0) {
                    String combiDiscountName = VenueApp.getAppContext().getResources().getString(R.string.combiDiscount);
                    combiDiscount = ShiftManager.getEndShiftModal().getCombiDiscount();
                }
                double cashierDiscount = 0;
                if (ShiftManager.getEndShiftModal().getOptionDiscount() > 0) {
                    String optionDiscount = VenueApp.getAppContext().getResources().getString(R.string.cashierDiscountAmount);
                    cashierDiscount = ShiftManager.getEndShiftModal().getOptionDiscount();
                }

                if (ShiftManager.getEndShiftModal().getRefundedDetailsArray() != null && ShiftManager.getEndShiftModal().getRefundedDetailsArray().size() > 0) {
                    double superAdminAmount = 0;
                    double adminAmount = 0;
                    double supervisorAmount = 0;
                    double othersAmount = 0;
                    double refundedAmount = 0;

                    // Refunds made by the current cashier are summed separately from those of other roles.
                    for (int k = 0; k < ShiftManager.getEndShiftModal().getRefundedDetailsArray().size(); k++) {
                        EndShiftNewModal.RefundedDetailModal endShiftRefundedDetails = ShiftManager.getEndShiftModal().getRefundedDetailsArray().get(k);
                        // Refunds are bucketed exactly as in setShiftSummary. Role 0 always goes
                        // to superAdminAmount. Other roles go to refundedAmount when the entry's
                        // cashier id matches the user's. A non-numeric cashier id throws
                        // NumberFormatException.
                        if (0L == endShiftRefundedDetails.getUserRole()) {
                            superAdminAmount += endShiftRefundedDetails.getCancelledAmount();
                        } else if (2L == endShiftRefundedDetails.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                                refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                            else
                                supervisorAmount += endShiftRefundedDetails.getCancelledAmount();
                        } else if (3L == endShiftRefundedDetails.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                                refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                            else
                                adminAmount += endShiftRefundedDetails.getCancelledAmount();
                        } else if (1L == endShiftRefundedDetails.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                                refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                            else
                                othersAmount += endShiftRefundedDetails.getCancelledAmount();
                        } else {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && endShiftRefundedDetails.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId()))
                                refundedAmount += endShiftRefundedDetails.getCancelledAmount();
                            else
                                othersAmount += endShiftRefundedDetails.getCancelledAmount();
                        }
                    }

                    // Positive buckets are drawn in the same fixed order as the printed summary,
                    // each negated by printRefundedAmountsPdf.
                    if (superAdminAmount > 0) {
                        String superAdminRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_superAdmin);
                        printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, superAdminRefunds, superAdminAmount);
                    }

                    if (adminAmount > 0) {
                        String adminRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_admin);
                        printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, adminRefunds, adminAmount);
                    }

                    if (supervisorAmount > 0) {
                        String supervisorRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_supervisor);
                        printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, supervisorRefunds, supervisorAmount);
                    }

                    if (othersAmount > 0) {
                        String otherRefunds = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_others);
                        printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, otherRefunds, othersAmount);
                    }

                    if (refundedAmount > 0) {
                        String refundTotal = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded);
                        printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, refundTotal, refundedAmount);
                    }

                }
            }
            // The service cost is passed negated and negated again inside printRefundedAmountsPdf,
            // so a cost of 2.50 is drawn as the formatted value of 2.50.
            if (ShiftManager.getEndShiftModal().getServiceCost() > 0) {
                String serviceCostDedu = VenueApp.getAppContext().getResources().getString(R.string.shift_report_service_cost);
                printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, serviceCostDedu, (ShiftManager.getEndShiftModal().getServiceCost() * -1));
            }
            double commission = 0.0;
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null &&
                    ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
                for (int h = 0; h < ShiftManager.getEndShiftModal().getLocationDetails().size(); h++) {
                    commission += ShiftManager.getEndShiftModal().getLocationDetails().get(h).getCommission();
                }
            }
            // Here commission goes through printRefundedAmountsPdf, so it is drawn negated: 3.00
            // appears as the formatted value of -3.00.
            if (commission > 0) {
                printRefundedAmountsPdf(getContentStream(), nameLetters, amountLetters, noOfLetters, textAlignCenter, strCommission, commission);
            }

            if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {
                getContentStream().showText((EnglishReceiptsImpl.COMBI_DISCOUNT));
                diff = (int) (nameLetters - (EnglishReceiptsImpl.COMBI_DISCOUNT).length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                String combiDiscformatted = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * (-1));
                // If the label overflowed the name column, the overflow is taken off the amount
                // padding, as in the printed summary. A 22-letter label at nameLetters 19 with a
                // 5-character amount gets 21 pads.
                int resetLetters = (int) (amountLetters - combiDiscformatted.length());
                if (diff < 0) {
                    resetLetters = resetLetters + diff;
                }
                if (resetLetters > 0) {
                    for (int l = 0; l < resetLetters; l++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(combiDiscformatted);
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

            if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
                getContentStream().showText((PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT));
                diff = (int) (nameLetters - (PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT).length());
                if (diff > 0) {
                    for (int k = 0; k < diff; k++)
                        getContentStream().showText(textAlignCenter);
                }
                String optionDiscformatted = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * (-1));
                int resetLetters = (int) (amountLetters - optionDiscformatted.length());
                if (diff < 0) {
                    resetLetters = resetLetters + diff;
                }
                if (resetLetters > 0) {
                    for (int l = 0; l < resetLetters; l++)
                        getContentStream().showText(textAlignCenter);
                }
                getContentStream().showText(optionDiscformatted);
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

            getContentStream().showText(strTotalRevenue);
            diff = (int) (nameLetters - strTotalRevenue.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }

            // Uses the same formula as the printed summary, clamped at 0. Sales 120.00 with 20.00
            // refunded and a 5.00 option discount gives 95.00.
            double grandTotal = (ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()) - (ShiftManager.getEndShiftModal().getTotalRefundedAmount() + ShiftManager.getEndShiftModal().getOptionDiscount() + ShiftManager.getEndShiftModal().getCombiDiscount());
            if (grandTotal < 0)
                grandTotal = 0;
            diff = (int) (amountLetters - LocaleUtil.convertPriceFormatsPrint(grandTotal).length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(grandTotal));
            getContentStream().newLine();
            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
        }

        /**
         * Note the argument order: maxLetts comes before textAlignCenter, unlike
         * printRefundedAmounts, where the maximum width is last. Each row is drawn and counted,
         * with the amount negated and an overlong label wrapped onto continuation lines.
         */
        private static void printRefundedAmountsPdf(PDPageContentStream pDPageContentStream, double nameLetters, double amountLetters, double maxLetts, String textAlignCenter, String title, double amount) throws IOException {
            String newTitle = title;
            if (title.length() < nameLetters) {
                getContentStream().showText(title);
            } else {
                newTitle = title.substring(0, (int) nameLetters);
                // The label is cut at the last space within the first nameLetters characters, or
                // hard-cut at nameLetters when it has no space there. The amount column then
                // starts right after the printed part plus its padding.
                int lastIndex = newTitle.lastIndexOf(" ");
                if (lastIndex != -1) {

                    getContentStream().showText(title.substring(0, lastIndex));
                    newTitle = title.substring(0, lastIndex);
                } else
                    getContentStream().showText(newTitle);
            }
            int diff = (int) (nameLetters - newTitle.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            String amountStr = (LocaleUtil.convertPriceFormatsPrint(-1 * amount));
            diff = (int) (amountLetters - amountStr.length());
            if (diff > 0) {
                for (int k = 0; k < diff; k++)
                    getContentStream().showText(textAlignCenter);
            }
            getContentStream().showText(amountStr);
            getContentStream().newLine();

            ++LINE_COUNT;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            if (newTitle.length() != title.length()) {

                // Each line of the wrapped remainder is written as a separate PDF line and counted.
                StringBuffer strBuf = appendTitleInPdf(title.substring(newTitle.length(), title.length()), new StringBuffer(), nameLetters, maxLetts);
                showWrappedTextPdf(strBuf.toString());
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }
        }

        /**
         * Splits on newline because showText cannot draw line breaks. Each piece after the first
         * is preceded by newLine, the count increment and the page check. The caller issues the
         * newLine that ends the last piece. String.split drops trailing empty pieces, so a
         * trailing newline adds no extra line.
         */
        private static void showWrappedTextPdf(String text) throws IOException {
            String[] lines = text.split(strNextLine);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    getContentStream().newLine();
                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }
                getContentStream().showText(lines[i]);
            }
        }

        /**
         * Draws each ticket as a title row, a blank line, the type rows, the per-age-group extras
         * with their type lines, the per-ticket extras and a closing blank line. Every line is
         * counted, so a long listing can span several pages.
         */
        private static void printTicketListingPdf(PDPageContentStream pDPageContentStream, ArrayList<TicketDetailModal> tickets, double nameWidth, double amountWidth, double noOfLetters, String textAlignCenter) throws IOException {
            for (int k = 0; k < tickets.size(); k++) {
                TicketDetailModal ticketDetailModal = tickets.get(k);
                String translation = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketDetailModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketDetailModal.getTitle());
                int diff;
                double totalAmount = ticketDetailModal.getTotalAmount();
                // A ticket with a total of 0 draws its title alone. Otherwise the title is wrapped
                // to nameWidth and the total is right-aligned after it.
                if (totalAmount != 0) {
                    String ticketTitle = translation;
                    if (ticketTitle.length() < nameWidth) {
                        getContentStream().showText(translation);
                    } else {
                        ticketTitle = translation.substring(0, (int) nameWidth);
                        int lastIndex = ticketTitle.lastIndexOf(" ");
                        if (lastIndex != -1) {
                            getContentStream().showText(translation.substring(0, lastIndex));
                            ticketTitle = translation.substring(0, lastIndex);
                        } else
                            getContentStream().showText(ticketTitle);
                    }

                    diff = (int) (nameWidth - ticketTitle.length());
                    if (diff > 0) {
                        for (int j = 0; j < diff; j++)
                            getContentStream().showText(textAlignCenter);
                    }
                    int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalAmount)).length());
                    if (diff < 0) {
                        amountDiff += diff;
                    }
                    if (amountDiff > 0) {
                        for (int j = 0; j < amountDiff; j++)
                            getContentStream().showText(textAlignCenter);
                    }
                    getContentStream().showText((LocaleUtil.convertPriceFormatsPrint(totalAmount)));
                    getContentStream().newLine();

                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                    if (ticketTitle.length() != translation.length()) {

                        // The wrapped remainder is built in a fresh buffer, so appendTitleInPdf
                        // pads its last piece until the whole remainder reaches noOfLetters
                        // characters.
                        StringBuffer strBuf = appendTitleInPdf(translation.substring(ticketTitle.length(), translation.length()), new StringBuffer(), nameWidth, noOfLetters);
                        showWrappedTextPdf(strBuf.toString());
                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                    }
                } else {
                    getContentStream().showText(translation);
                    getContentStream().newLine();
                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }
                // This blank line separates the title from the type rows, like the leading newline
                // of the second block in the printed listing.
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                for (int j = 0; j < ticketDetailModal.getTicketTypeDetails().size(); j++) {
                    TicketTypeDetailModal ticketTypeDetailModal = ticketDetailModal.getTicketTypeDetails().get(j);
                    long refundQty = ticketTypeDetailModal.getRefundQuantity();
                    // The PDF puts the full quantity in the parentheses when anything was
                    // refunded. Quantity 3 with 1 refunded draws "2(3)X Adult(18+)". With no
                    // refund it draws "3 X Adult(18+)".
                    String typeTile = String.format("%d%sX %s(%s)", ticketTypeDetailModal.getQuantity() - refundQty, refundQty > 0 ? "(" + ticketTypeDetailModal.getQuantity() + ")" : " ", Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetailModal.getTicketType(), ticketTypeDetailModal.getTicketTypeText()), ticketTypeDetailModal.getAgeGroup());
                    getContentStream().showText(typeTile);
                    // Type rows are never wrapped. When one overflows nameWidth, the excess comes
                    // off the amount padding so the amount still ends at the same column where
                    // possible.
                    diff = (int) (nameWidth - typeTile.length());
                    if (diff > 0) {
                        for (int l = 0; l < diff; l++)
                            getContentStream().showText(textAlignCenter);
                    }

                    double totalPrice = ticketTypeDetailModal.getTotalPrice();
                    if (totalPrice != 0) {
                        int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                        if (diff < 0) {
                            amountDiff += diff;
                        }
                        if (amountDiff > 0) {
                            for (int l = 0; l < amountDiff; l++)
                                getContentStream().showText(textAlignCenter);
                        }
                        getContentStream().showText((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                    }

                    getContentStream().newLine();
                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }

                // As in the printed listing, the per-age-group extras follow all the type rows.
                // Each extra is drawn as one line plus a line naming its ticket type in
                // parentheses, and both lines are counted.
                for (int j = 0; j < ticketDetailModal.getTicketTypeDetails().size(); j++) {
                    TicketTypeDetailModal ticketTypeDetailModal = ticketDetailModal.getTicketTypeDetails().get(j);
                    for (int l = 0; l < ticketTypeDetailModal.getPerAgeGroupExtraOptions().size(); l++) {
                        PerTicketExtraOptionModal perTicketExtraOptionModal = ticketTypeDetailModal.getPerAgeGroupExtraOptions().get(l);
                        String addOnTitle = perTicketExtraOptionModal.getQuantity() + " X " + perTicketExtraOptionModal.getDescription();
                        getContentStream().showText(addOnTitle);
                        diff = (int) (nameWidth - addOnTitle.length());
                        if (diff > 0) {
                            for (int m = 0; m < diff; m++)
                                getContentStream().showText(textAlignCenter);
                        }
                        double totalPrice = perTicketExtraOptionModal.getTotalPrice();
                        if (totalPrice != 0) {
                            int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                            if (diff < 0) {
                                amountDiff += diff;
                            }
                            if (amountDiff > 0) {
                                for (int n = 0; n < amountDiff; n++)
                                    getContentStream().showText(textAlignCenter);
                            }
                            getContentStream().showText((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                        }
                        getContentStream().newLine();
                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                        getContentStream().showText("(" + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetailModal.getTicketType(), ticketTypeDetailModal.getTicketTypeText()) + ")");
                        getContentStream().newLine();

                        ++LINE_COUNT;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                    }
                }

                // Per-ticket extras come last, one counted line each, with the price right-aligned
                // when it is non-zero.
                for (int l = 0; l < ticketDetailModal.getPerTicketExtraOptions().size(); l++) {
                    PerTicketExtraOptionModal perTicketExtraOptionModal = ticketDetailModal.getPerTicketExtraOptions().get(l);
                    String addOnTitle = perTicketExtraOptionModal.getQuantity() + " X " + perTicketExtraOptionModal.getDescription();
                    getContentStream().showText(addOnTitle);
                    diff = (int) (nameWidth - addOnTitle.length());
                    if (diff > 0) {
                        for (int m = 0; m < diff; m++)
                            getContentStream().showText(textAlignCenter);
                    }
                    double totalPrice = perTicketExtraOptionModal.getTotalPrice();
                    if (totalPrice != 0) {
                        int amountDiff = (int) (amountWidth - (LocaleUtil.convertPriceFormatsPrint(totalPrice)).length());
                        if (diff < 0) {
                            amountDiff += diff;
                        }
                        if (amountDiff > 0) {
                            for (int n = 0; n < amountDiff; n++)
                                getContentStream().showText(textAlignCenter);
                        }
                        getContentStream().showText((LocaleUtil.convertPriceFormatsPrint(totalPrice)));
                    }
                    getContentStream().newLine();
                    ++LINE_COUNT;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }
                getContentStream().newLine();
                ++LINE_COUNT;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }
        }

        /**
         * Wraps text in the same way as appendTitle: pieces of at most nameLet characters, broken
         * at the last space in each window or hard-cut, trimmed on entry. It is always called with
         * a fresh buffer, so the last piece is padded until the whole result, newlines included,
         * reaches maxLetts characters. For example, "aaaa\nbbbbbbb cc" is 15 characters and gets
         * 33 spaces at 48.
         */
        public static StringBuffer appendTitleInPdf(String sTitle, StringBuffer summaryBufer, double nameLet, double maxLetts) {
            sTitle = sTitle.trim();
            if (sTitle != null && !sTitle.isEmpty()) {
                if (sTitle.length() <= nameLet) {
                    summaryBufer.append(sTitle);
                    while (summaryBufer.length() < maxLetts) {
                        summaryBufer.append(" ");
                    }
                } else {
                    String title = sTitle.substring(0, (int) (nameLet));
                    int lastIndex = title.lastIndexOf(" ");
                    if (lastIndex != -1) {
                        summaryBufer.append(sTitle.substring(0, lastIndex));
                        summaryBufer.append(strNextLine);
                        appendTitleInPdf(sTitle.substring(lastIndex, sTitle.length()), summaryBufer, nameLet, maxLetts);
                    } else {
                        summaryBufer.append(title);
                        summaryBufer.append(strNextLine);
                        appendTitleInPdf(sTitle.substring(title.length(), sTitle.length()), summaryBufer, nameLet, maxLetts);
                    }
                }
            }
            return summaryBufer;
        }
    }
}
