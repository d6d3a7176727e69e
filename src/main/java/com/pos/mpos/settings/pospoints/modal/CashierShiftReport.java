/*
 * Builds end-of-shift reports and hourly payment totals. createShiftReceipt writes the report
 * through a printer command builder, and createShiftPdf draws the same layout into a one-page PDF;
 * both read ShiftManager's end-shift data. calculateAmount rebuilds the static hour and
 * payment-type tables from three sources and returns the net amount, so those tables are only
 * filled after it runs. syncManualPayment and syncRefundedAmount fold one event into the current
 * hour's list, store the map on the user's report and send it to Firebase. Instance fields hold
 * the stored report.
 */
package com.pos.mpos.settings.pospoints.modal;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.database.Exclude;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.manager.ShiftManager;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CashierShiftReport implements Serializable {
    /**
     * Ends each line of receipt text. The PDF methods never pass this to the content stream; they
     * move down with newLine() instead.
     */
    private static final String strNextLine = "\n";
    /**
     * These labels are read from the app context once, when the class is first loaded. A language
     * change after that does not reach the printed titles until the process starts again.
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
     * Shared by every report call. createShiftReceipt and createShiftPdf overwrite it with the
     * current time before using it, so the header date and the PDF file name show when that report
     * was built, not when the class loaded.
     */
    private static String strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
    private static final String struser = VenueApp.getAppContext().getString(R.string.print_shift_user);

    private static final String strSuperVisor = VenueApp.getAppContext().getString(R.string.print_shift_supervisor);
    private static final String strAdmin= VenueApp.getAppContext().getString(R.string.print_shift_admin);

    /**
     * Holds one row per hour, filled by RetreiveActualBatch. min_amount holds the start hour of
     * day, max_amount holds the following hour, and commission holds the net amount summed for
     * that hour. calculateAmount replaces the list at its start, so the list is null until that
     * method first runs.
     */
    @Exclude
    private static ArrayList<TargetDataModal> HOURS_MANAGEMENT;
    @Exclude
    private static HashMap<Integer, PaymentShiftModal> paymentManagement;

    /**
     * Returns the live map, not a copy. A caller that changes it changes what the next merge
     * reads.
     */
    public static HashMap<Integer, PaymentShiftModal> getPaymentManagement() {
        return paymentManagement;
    }

    /**
     * Replaces the table outright. The next calculateAmount call discards whatever was set here,
     * because it starts a new map.
     */
    public static void setPaymentManagement(HashMap<Integer, PaymentShiftModal> paymentManagement) {
        CashierShiftReport.paymentManagement = paymentManagement;
    }

    /**
     * Returns the live list. calculateAmount sorts and extends the list through this getter, so
     * the static list itself is reordered and grown in place.
     */
    @Exclude
    public static ArrayList<TargetDataModal> getHoursManagement() {
        return HOURS_MANAGEMENT;
    }

    ArrayList<PaymentShiftModal> payments;
    /**
     * Payment models grouped by hour key. calculateAmount reads the text before the first ':' of a
     * key as the hour. RetreiveActualBatch reads the part before '-' as hour and minute. So a key
     * such as "14:00-15:00" counts under hour 14. Both sync methods replace this whole map through
     * the setter instead of changing it in place.
     */
    HashMap<String, List<PaymentShiftModal>> peakHours;
    private String timeZone;
    private double startAmount;
    private String startShiftTime;
    private String lastUpdated;

    /**
     * Prints the section of refunds made per cashier, one block for each entry in ShiftManager's
     * refunded-by-user list. It uses the same payment, category, ticket-type and extras layout as
     * the main details. leftPartWidth and rightPartWidth are the caller's name and amount columns,
     * so this section lines up with the rest of the receipt. Everything goes straight to builder.
     */
    private static void supervisorRefundedReceipt(StringBuffer line, double width, ICommandBuilder builder,
                                                  String fillSpaceCharacter, double leftPartWidth,
                                                  double rightPartWidth, String currency, String strdate) {
        // Rebinding the parameter leaves the caller's buffer untouched. Nothing built here ends up
        // in the text that createShiftReceipt returns; all of it is sent through builder.
        line = new StringBuffer();
        for (int i = 0; i < width; i++) {
            line.append("-");
        }
        line.append(strNextLine);

        double charactersPerLine = width;


        String modeTitle;
        // A user role of 2 gives the supervisor heading. Every other role gives the admin heading.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
            modeTitle = strSuperVisor.toUpperCase();
        } else {
            modeTitle = strAdmin.toUpperCase();
        }

        String titleSecondLine = "";

        if (modeTitle.length() <= charactersPerLine) {
            // Centering uses half the spare width, truncated. A 48-character line and a
            // 10-character heading give (48 - 10) / 2 = 19 fill characters before the heading.
            int heightDiff = (int) ((charactersPerLine - modeTitle.length()) / 2d);
            for (int j = 0; j < heightDiff; j++) {
                line.append(fillSpaceCharacter);
            }
            line.append(modeTitle);
        } else {
            titleSecondLine = modeTitle.substring(0, (int) charactersPerLine);
            line.append(modeTitle);
        }
        if (!titleSecondLine.isEmpty()) {
            line.append(strNextLine);
            int heightDiff = (int) ((charactersPerLine - titleSecondLine.length()) / 2d);
            for (int l = 0; l < heightDiff; l++) {
                line.append(fillSpaceCharacter);
            }
            line.append(titleSecondLine);
            line.append(strNextLine);
        } else {
            line.append(strNextLine);
        }

        // The heading bytes come from String.getBytes(), so they use the platform default charset.
        // They are sent with emphasis.
        builder.appendEmphasis(line.toString().getBytes());
        line = new StringBuffer();


        String date = strdate;
        // The date is centered the same way. Together with the dash rule after it, it closes the
        // section header, which is sent with emphasis too.
        int heightDiff = (int) ((charactersPerLine - date.length()) / 2d);
        for (int j = 0; j < heightDiff; j++) {
            line.append(fillSpaceCharacter);
        }
        line.append(date);
        line.append(strNextLine);
        for (int i = 0; i < width; i++) {
            line.append("-");
        }
        line.append(strNextLine);
        builder.appendEmphasis(line.toString().getBytes());


        // Walks every cashier in the refunded-by-user list. The caller only gets here when that
        // list exists and is not empty.
        for (int k = 0; k < ShiftManager.getEndShiftModal().getUserRefundedDetails().size(); k++) {
            line = new StringBuffer();
            EndShiftModal.UserRefundedDetails userRefundedDetails = ShiftManager.getEndShiftModal().getUserRefundedDetails().get(k);
            String name = struser.toUpperCase() + ": " + userRefundedDetails.getCashierName().trim().toUpperCase();

            // A name shorter than the line is centered. A name of the full width or longer goes
            // out with no padding at all.
            if (name.length() < charactersPerLine) {
                heightDiff = (int) ((charactersPerLine - name.length()) / 2d);
                for (int j = 0; j < heightDiff; j++) {
                    line.append(fillSpaceCharacter);
                }
                line.append(name);
            } else {
                line.append(name);
            }
            line.append(strNextLine);

            // The cashier's name line is sent on its own, with emphasis, before any of the payment
            // rows for that cashier.
            builder.appendEmphasis(line.toString().getBytes());


            // Each payment line has two columns: the method name, fill up to leftPartWidth, then
            // the net amount right-aligned within rightPartWidth. With widths 29 and 19, "Cash"
            // gets 25 fill characters and "12.50" gets 14, making 48 in all. A name or amount
            // wider than its column gets no fill and pushes the rest of the line right.
            for (int j = 0; j < userRefundedDetails.getPaymentDetails().size(); j++) {
                EndShiftModal.ShiftDetails.PaymentDetailsModal paymentModal = userRefundedDetails.getPaymentDetails().get(j);
                line = new StringBuffer();
                // The printed method name comes from OrderHandler.getPayMentName for the stored
                // payment method. Its length drives the padding that follows.
                String paymentName = OrderHandler.getPayMentName(paymentModal.getPaymentMethod());
                line.append(paymentName);
                int diff;
                diff = (int) (leftPartWidth - paymentName.length());
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        line.append(fillSpaceCharacter);
                    }
                }

                // The amount shown is net of refunds. A payment totalling 80 with 20 refunded
                // prints 60.
                String amount = LocaleUtil.convertPriceFormatsPrint(paymentModal.getTotalAmount() - paymentModal.getRefundedAmount());
                diff = (int) (rightPartWidth - amount.length());
                // padding of the amount column also decides the padding of refunded ticket types below
                int amountDiff = diff;
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        line.append(fillSpaceCharacter);
                    }
                }
                line.append(amount);
                line.append(strNextLine);
                builder.appendEmphasis(line.toString().getBytes());


                // A category with id 0 gets no heading line. Its tickets are still listed under
                // the payment method.
                for (int l = 0; l < paymentModal.getCategories().size(); l++) {

                    EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal category = paymentModal.getCategories().get(l);


                    if (category.getCategoryId() != 0) {


                        String categoryTitle = category.getCategoryName();

                        line = new StringBuffer();
                        line.append(categoryTitle);
                        line.append(strNextLine);

                        builder.appendEmphasis(line.toString().getBytes());
                    }
                    // Each ticket prints as a title line, then its ticket types, its age-group
                    // extras and its per-ticket extras, and ends with an empty line.
                    for (int m = 0; m < category.getTicketDetails().size(); m++) {
                        line = new StringBuffer();
                        TicketDetailModal ticketModal = category.getTicketDetails().get(m);

                        // The ticket title is sent on its own, with emphasis and without a line
                        // break. The next buffer starts with a newline to end that line. The rest
                        // of the ticket block then collects in that buffer and goes out plain in
                        // one piece.
                        builder.appendEmphasis(line.append(TranslationManager.getDefaultTicketKeyTranslationForPrint(
                                ticketModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketModal.getTitle())).toString().getBytes());

                        line = new StringBuffer();
                        line.append(strNextLine);


                        for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                            TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);

                            // qty is the count still sold after refunds. With quantity 5 and 2
                            // refunded, the text begins "3(5)X ". With none refunded, it begins "5
                            // X ", where three spaces take the place of the bracketed original
                            // count. The shortened type text and the bracketed age group follow.
                            long qty = typeModel.getQuantity() - typeModel.getRefundQuantity();


                            String typeString = String.format("%d%sX %s(%s)",
                                    qty,
                                    typeModel.getRefundQuantity() > 0 ? "(" + typeModel.getQuantity() + ")" : "   ",
                                    Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText()),
                                    typeModel.getAgeGroup());
                            line.append(typeString);

                            diff = (int) (leftPartWidth - typeString.length());
                            if (diff > 0) {
                                for (int i = 0; i < diff; i++) {
                                    line.append(fillSpaceCharacter);
                                }
                            }

                            // The refunded count, a space and the localized refunded label go into
                            // the amount column. With a 19-wide column and a 10-character suffix,
                            // 9 fill characters come first. When the payment amount above was
                            // wider than its column, no fill is added here.
                            if (typeModel.getRefundQuantity() > 0) {
                                String quantity = String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                double len = rightPartWidth - quantity.length();
                                if (amountDiff > 0) {
                                    // len always holds a whole number stored as a double. The loop
                                    // runs len times, and not at all when the suffix is wider than
                                    // the column.
                                    for (int i = 0; i < len; i++) {
                                        line.append(fillSpaceCharacter);
                                    }
                                }
                                line.append(String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                            }

                            line.append(strNextLine);
                        }


                        // Age-group extras print after all ticket types of the ticket. Each reads
                        // "quantity X description/type". Its refunded count goes in the right
                        // column when above zero.
                        for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                            TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);
                            for (int o = 0; o < typeModel.getPerAgeGroupExtraOptions().size(); o++) {
                                PerTicketExtraOptionModal perAgeGroupOption = typeModel.getPerAgeGroupExtraOptions().get(o);
                                String groupString = perAgeGroupOption.getQuantity() + " X " + perAgeGroupOption.getDescription();
                                groupString += "/" + Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText());
                                line.append(groupString);

                                diff = (int) (leftPartWidth - groupString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        line.append(fillSpaceCharacter);
                                    }
                                }


                                // Padding for this suffix depends only on its own length against
                                // the right column, not on whether the payment amount fit.
                                if (perAgeGroupOption.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    int len = (int) (rightPartWidth - quantity.length());
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            line.append(fillSpaceCharacter);
                                        }
                                    }
                                    line.append(String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }

                                line.append(strNextLine);
                            }
                        }

                        // Per-ticket extras follow, each as "quantity X description", padded and
                        // given a refunded suffix under the same rules.
                        for (int n = 0; n < ticketModal.getPerTicketExtraOptions().size(); n++) {
                            PerTicketExtraOptionModal perTicketOption = ticketModal.getPerTicketExtraOptions().get(n);
                            String ticketString = perTicketOption.getQuantity() + " X " + perTicketOption.getDescription();
                            line.append(ticketString);

                            diff = (int) (leftPartWidth - ticketString.length());
                            if (diff > 0) {
                                for (int i = 0; i < diff; i++) {
                                    line.append(fillSpaceCharacter);
                                }
                            }

                            if (perTicketOption.getRefundQuantity() > 0) {
                                String quantity = String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                int len = (int) (rightPartWidth - quantity.length());
                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        line.append(fillSpaceCharacter);
                                    }
                                }
                                line.append(String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                            }

                            line.append(strNextLine);
                        }
                        // An empty line closes the ticket block. The whole block goes to builder
                        // in one append, without emphasis.
                        line.append(strNextLine);
                        builder.append(line.toString().getBytes());
                    }
                }


                // A short rule separates payment methods and is left out after the last one. It is
                // 10 fill characters then width minus 20 dashes, so a width of 48 gives 10 + 28 =
                // 38 characters. Below a width of 20, no dashes are drawn.
                if (j < userRefundedDetails.getPaymentDetails().size() - 1) {
                    line = new StringBuffer();
                    int len = (int) width - 20;
                    for (int i = 0; i < 10; i++) {
                        line.append(fillSpaceCharacter);
                    }
                    for (int i = 0; i < len; i++) {
                        line.append("-");
                    }
                    line.append(strNextLine);
                    builder.appendEmphasis(line.toString().getBytes());
                }
            }

            if (k < ShiftManager.getEndShiftModal().getShiftDetails().size() - 1) {
                line = new StringBuffer();
                for (int i = 0; i < width; i++) {
                    line.append("-");
                }
                line.append(strNextLine);
                builder.appendEmphasis(line.toString().getBytes());
            }

        }
    }


    @Exclude
    public static String createShiftReceipt(ICommandBuilder builder, CashierShiftReport shiftReport, double width, String fillSpaceCharacter) {

        StringBuffer line = new StringBuffer();
        // Refreshes the shared date so this report's header shows the current time.
        strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
        // The amount column takes 38 percent of the width, rounded up, and the label column takes
        // the rest. Width 48 gives 18.24, rounded to 19, and 29. Width 50 gives exactly 19 and 31.
        // In detail rows, names fill startwidth and amounts sit in eigthywidth. Summary rows swap
        // the two: labels fill eigthywidth and amounts are right-aligned in startwidth. Either way
        // each row totals the width.
        double amountwidth = (38 * width) / 100d;
        double eigthywidth = (amountwidth % 1 == 0 ? (long) amountwidth : (int) amountwidth + 1);
        double startwidth = width - eigthywidth;
        double charactersPerLine = width;

        int hightdiff = 0;
        String title = UserManager.getUser().getDisplayName();
        String secondtitle = "";
        // A display name that fits is centered. A longer one is split: the first width characters
        // go on one line and the remainder is centered on the next. With width 32 and a
        // 40-character name, 8 characters remain and get 12 fill characters before them.
        if (title.length() <= charactersPerLine) {
            hightdiff = (int) ((charactersPerLine - title.length()) / 2d);
            for (int j = 0; j < hightdiff; j++) {
                line.append(fillSpaceCharacter);
            }
            line.append(title);
        } else {
            secondtitle = title.substring((int) charactersPerLine);
            line.append(title.substring(0, (int) charactersPerLine));
        }
        if (!secondtitle.isEmpty()) {
            line.append(strNextLine);
            hightdiff = (int) ((charactersPerLine - secondtitle.length()) / 2d);
            for (int l = 0; l < hightdiff; l++) {
                line.append(fillSpaceCharacter);
            }
            line.append(secondtitle);
            line.append(strNextLine);
        } else {
            line.append(strNextLine);
        }

        builder.appendEmphasis(line.toString().getBytes());
        line = new StringBuffer();


        // The centered date and a full-width dash rule finish the header. That header goes out
        // without emphasis, unlike the title above it.
        String date = strDate;
        hightdiff = (int) ((charactersPerLine - date.length()) / 2d);
        for (int j = 0; j < hightdiff; j++) {
            line.append(fillSpaceCharacter);
        }
        line.append(date);
        line.append(strNextLine);
        for (int i = 0; i < width; i++) {
            line.append("-");
        }
        line.append(strNextLine);
        // currency is only passed on to the refunded-section helper.
        String currency = LocaleUtil.getDistributorCurrencyCode();
        if (UserManager.getUser().getCashierShiftReport() != null) {
            UserManager.getUser().getCashierShiftReport().getPeakHours();
        }
        SelectedPosPoint selected = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // The header is sent plain here. The buffer then restarts so the details below begin from
        // empty.
        builder.append(line.toString().getBytes());
        line = new StringBuffer();
        // The details block is skipped when there is no end-shift model or when the model has no
        // shift details.
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {
            for (int k = 0; k < ShiftManager.getEndShiftModal().getShiftDetails().size(); k++) {
                line = new StringBuffer();
                EndShiftModal.ShiftDetails shiftDetailsModal = ShiftManager.getEndShiftModal().getShiftDetails().get(k);
                // Point names are trimmed and upper-cased. An empty name becomes "POS POINT"
                // followed by its 1-based position, so the third point reads "POS POINT 3".
                String pointName = shiftDetailsModal.getPosPointName().trim().toUpperCase();
                if (pointName.isEmpty()) {
                    pointName = "POS POINT " + (k + 1);
                }
                // A point name shorter than the line is centered. A name of the full width or
                // longer is printed with no padding.
                if (pointName.length() < charactersPerLine) {
                    hightdiff = (int) ((charactersPerLine - pointName.length()) / 2d);
                    for (int j = 0; j < hightdiff; j++) {
                        line.append(fillSpaceCharacter);
                    }
                    line.append(pointName);
                } else {
                    line.append(pointName);
                }

                line.append(strNextLine);
                builder.appendEmphasis(line.toString().getBytes());


                // Each payment method of the point prints as in the refunded section: the name
                // padded within startwidth, then the net amount right-aligned within eigthywidth.
                for (int j = 0; j < shiftDetailsModal.getPaymentDetails().size(); j++) {
                    EndShiftModal.ShiftDetails.PaymentDetailsModal paymentModal = shiftDetailsModal.getPaymentDetails().get(j);
                    line = new StringBuffer();
                    String paymentName = OrderHandler.getPayMentName(paymentModal.getPaymentMethod());
                    line.append(paymentName);

                    int diff = (int) (startwidth - paymentName.length());
                    if (diff > 0) {
                        for (int i = 0; i < diff; i++) {
                            line.append(fillSpaceCharacter);
                        }
                    }
                    String amount = LocaleUtil.convertPriceFormatsPrint(paymentModal.getTotalAmount() - paymentModal.getRefundedAmount());
                    diff = (int) (eigthywidth - amount.length());
                    // padding of the amount column also decides the padding of refunded ticket types below
                    int amountDiff = diff;
                    if (diff > 0) {
                        for (int i = 0; i < diff; i++) {
                            line.append(fillSpaceCharacter);
                        }
                    }
                    line.append(amount);
                    line.append(strNextLine);
                    builder.appendEmphasis(line.toString().getBytes());


                    // Categories, ticket titles, ticket types and both kinds of extras follow the
                    // same rules and example as the refunded section, using this method's two
                    // column widths.
                    for (int l = 0; l < paymentModal.getCategories().size(); l++) {

                        EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal category = paymentModal.getCategories().get(l);


                        if (category.getCategoryId() != 0) {


                            String categoryTitle = category.getCategoryName();

                            line = new StringBuffer();
                            line.append(categoryTitle);
                            line.append(strNextLine);

                            builder.appendEmphasis(line.toString().getBytes());
                        }
                        for (int m = 0; m < category.getTicketDetails().size(); m++) {
                            line = new StringBuffer();
                            TicketDetailModal ticketModal = category.getTicketDetails().get(m);

                            builder.appendEmphasis(line.append(TranslationManager.getDefaultTicketKeyTranslationForPrint(
                                    ticketModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketModal.getTitle())).toString().getBytes());

                            line = new StringBuffer();
                            line.append(strNextLine);


                            for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                                TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);

                                long qty = typeModel.getQuantity() - typeModel.getRefundQuantity();


                                String typeString = String.format("%d%sX %s(%s)",
                                        qty,
                                        typeModel.getRefundQuantity() > 0 ? "(" + typeModel.getQuantity() + ")" : "   ",
                                        Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText()),
                                        typeModel.getAgeGroup());
                                line.append(typeString);

                                diff = (int) (startwidth - typeString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        line.append(fillSpaceCharacter);
                                    }
                                }

                                if (typeModel.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    double len = eigthywidth - quantity.length();
                                    if (amountDiff > 0) {
                                        for (int i = 0; i < len; i++) {
                                            line.append(fillSpaceCharacter);
                                        }
                                    }
                                    line.append(String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }

                                line.append(strNextLine);
                            }


                            for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                                TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);
                                for (int o = 0; o < typeModel.getPerAgeGroupExtraOptions().size(); o++) {
                                    PerTicketExtraOptionModal perAgeGroupOption = typeModel.getPerAgeGroupExtraOptions().get(o);
                                    String groupString = perAgeGroupOption.getQuantity() + " X " + perAgeGroupOption.getDescription();
                                    groupString += "/" + Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText());
                                    line.append(groupString);

                                    diff = (int) (startwidth - groupString.length());
                                    if (diff > 0) {
                                        for (int i = 0; i < diff; i++) {
                                            line.append(fillSpaceCharacter);
                                        }
                                    }


                                    if (perAgeGroupOption.getRefundQuantity() > 0) {
                                        String quantity = String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                        int len = (int) (eigthywidth - quantity.length());
                                        if (len > 0) {
                                            for (int i = 0; i < len; i++) {
                                                line.append(fillSpaceCharacter);
                                            }
                                        }
                                        line.append(String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                    }

                                    line.append(strNextLine);
                                }
                            }

                            for (int n = 0; n < ticketModal.getPerTicketExtraOptions().size(); n++) {
                                PerTicketExtraOptionModal perTicketOption = ticketModal.getPerTicketExtraOptions().get(n);
                                String ticketString = perTicketOption.getQuantity() + " X " + perTicketOption.getDescription();
                                line.append(ticketString);

                                diff = (int) (startwidth - ticketString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        line.append(fillSpaceCharacter);
                                    }
                                }

                                if (perTicketOption.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    int len = (int) (eigthywidth - quantity.length());
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            line.append(fillSpaceCharacter);
                                        }
                                    }
                                    line.append(String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }

                                line.append(strNextLine);
                            }
                            line.append(strNextLine);
                            // The ticket block goes to builder plain, in one append, after the
                            // title that was sent with emphasis.
                            builder.append(line.toString().getBytes());
                        }
                    }


                    // The same short separator as in the refunded section: 10 fill characters and
                    // width minus 20 dashes, printed only between payment methods.
                    if (j < shiftDetailsModal.getPaymentDetails().size() - 1) {
                        line = new StringBuffer();
                        int len = (int) width - 20;
                        for (int i = 0; i < 10; i++) {
                            line.append(fillSpaceCharacter);
                        }
                        for (int i = 0; i < len; i++) {
                            line.append("-");
                        }
                        line.append(strNextLine);
                        builder.appendEmphasis(line.toString().getBytes());
                    }
                }

                // A full-width rule separates POS points and is left out after the last point.
                if (k < ShiftManager.getEndShiftModal().getShiftDetails().size() - 1) {
                    line = new StringBuffer();
                    for (int i = 0; i < width; i++) {
                        line.append("-");
                    }
                    line.append(strNextLine);
                    builder.appendEmphasis(line.toString().getBytes());
                }

            }
        }
        // The refunded section prints only when at least one refunded-by-user entry exists. It
        // receives startwidth and eigthywidth so its columns match the detail rows above.
        if (ShiftManager.getEndShiftModal().getUserRefundedDetails() != null && ShiftManager.getEndShiftModal().getUserRefundedDetails().size() > 0) {

            supervisorRefundedReceipt(line, width, builder, fillSpaceCharacter, startwidth, eigthywidth, currency, strDate);

        }

        // This rule and the centered summary title are sent with emphasis and are the last output
        // written to builder. From here on, text only collects in the buffer that the method
        // returns.
        line = new StringBuffer();
        for (int i = 0; i < width; i++) {
            line.append("-");
        }
        line.append(strNextLine);
        builder.appendEmphasis(line.toString().getBytes());
        line = new StringBuffer();


        // The summary title is centered with the same half-of-spare-width rule, then two line
        // breaks leave an empty line before the rows.
        int hightDiff = (int) ((charactersPerLine - strShiftSummary.length()) / 2d);
        for (int j = 0; j < hightDiff; j++) {
            line.append(fillSpaceCharacter);
        }
        line.append(strShiftSummary);
        line.append(strNextLine);
        line.append(strNextLine);

        builder.appendEmphasis(line.toString().getBytes());

        line = new StringBuffer();


        // The sales figure adds the combi and option discounts back onto the total amount. Both
        // discounts are printed further down as negated rows, so sales plus those rows gives the
        // total. A total of 90 with a combi discount of 10 shows sales of 100 and a row of -10.
        String summaryTitle = strSales;
        line.append(summaryTitle);
        int diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }


        diff = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getCombiDiscount() + ShiftManager.getEndShiftModal().getOptionDiscount()).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }
        line.append(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getCombiDiscount() + ShiftManager.getEndShiftModal().getOptionDiscount()));
        line.append(strNextLine);
        // All three sums start at zero, so a shift with no refunds prints a refunds row of zero
        // and no role rows.
        double refunded = 0.0;
        double rfSuperaamount = 0.0;
        double rfAdminAmount = 0.0;

        // Refunds made by user types 2 and 3 are summed apart from the rest. A logged-in user of
        // role 2 or 3 reads them from the refunded-by-user details. Any other role reads them from
        // the shift details. Entries with any other user type add to neither sum.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 || UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3) {
            if (ShiftManager.getEndShiftModal().getUserRefundedDetails() != null && ShiftManager.getEndShiftModal().getUserRefundedDetails().size() > 0) {
                for (int i = 0; i < ShiftManager.getEndShiftModal().getUserRefundedDetails().size(); i++) {
                    for (int j = 0; j < ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().size(); j++) {
                        for (int k = 0; k < ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().size(); k++) {
                            if (ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 2) {
                                rfSuperaamount = rfSuperaamount + ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            } else if (ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 3) {
                                rfAdminAmount = rfAdminAmount + ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            }

                        }
                    }
                }
            }
        } else {
            // For other roles, each shift detail's payment entries are walked down to their
            // refunded amounts, sorted by the type of user who refunded them.
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {

                for (int i = 0; i < ShiftManager.getEndShiftModal().getShiftDetails().size(); i++) {
                    for (int j = 0; j < ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().size(); j++) {
                        for (int k = 0; k < ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().size(); k++) {
                            if (ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 2) {
                                rfSuperaamount = rfSuperaamount + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            } else if (ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 3) {
                                rfAdminAmount = rfAdminAmount + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            }
                        }
                    }
                }
            }
        }
        summaryTitle = strRefunds;

        line.append(summaryTitle);

        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }

        // The refunds row shows only refunds not made by user types 2 and 3, negated. Total
        // refunded 100, with 30 and 20 from those users, prints -50. The value is worked out once
        // here to measure its width and again to print it.
        refunded = ShiftManager.getEndShiftModal().getTotalRefundedAmount() - (rfAdminAmount + rfSuperaamount);
        refunded = refunded * -1;

        diff = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(refunded).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }
        refunded = ShiftManager.getEndShiftModal().getTotalRefundedAmount() - (rfAdminAmount + rfSuperaamount);
        refunded = refunded * -1;
        line.append(LocaleUtil.convertPriceFormatsPrint(refunded));
        line.append(strNextLine);

        // Commission is the sum of each shift detail's commission, and stays zero when there are
        // no shift details.
        double commission = 0.0;
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {
            for (int i = 0; i < ShiftManager.getEndShiftModal().getShiftDetails().size(); i++) {
                commission = commission + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getCommission();
            }
        }
        summaryTitle = strCommission;


        line.append(summaryTitle);
        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }
        diff = (int) (startwidth - (currency + " " + LocaleUtil.convertPriceFormatsPrint(commission)).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }
        line.append(LocaleUtil.convertPriceFormatsPrint(commission));
        line.append(strNextLine);


        // Each role sum prints only when it is above zero. It is negated before formatting, so 30
        // prints as -30, and the variable holds the negated value from here on.
        if (rfSuperaamount > 0) {
            summaryTitle = strRfSuperVisor;

            line.append(summaryTitle);
            diff = (int) (eigthywidth - summaryTitle.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    line.append(fillSpaceCharacter);
                }
            }


            rfSuperaamount = rfSuperaamount * -1;

            int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(rfSuperaamount).length());

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    line.append(fillSpaceCharacter);
                }
            }
            line.append(LocaleUtil.convertPriceFormatsPrint(rfSuperaamount));
            line.append(strNextLine);

        }
        // The admin row follows the same rule with the sum for user type 3 and its own label.
        if (rfAdminAmount > 0) {
            summaryTitle = strRfAdmin;

            line.append(summaryTitle);
            diff = (int) (eigthywidth - summaryTitle.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    line.append(fillSpaceCharacter);
                }
            }


            rfAdminAmount = rfAdminAmount * -1;

            int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(rfAdminAmount).length());

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    line.append(fillSpaceCharacter);
                }
            }
            line.append(LocaleUtil.convertPriceFormatsPrint(rfAdminAmount));
            line.append(strNextLine);

        }
        // A discount row appears only when that discount is non-zero, and its value is negated.
        // Take a 22-character label in a 19-wide column: diff is -3. With startwidth 29 and
        // "-5.00", len is 24, and the -3 brings it down to 21. The row stays 22 + 21 + 5 = 48
        // wide.
        if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {
            line.append(EnglishReceiptsImpl.COMBI_DISCOUNT);
            diff = (int) (eigthywidth - EnglishReceiptsImpl.COMBI_DISCOUNT.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    line.append(fillSpaceCharacter);
                }
            }
            String str = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * -1);
            int len = (int) (startwidth - str.length());
            // an overlong label eats into the amount column
            if (diff < 0) {
                len = len + diff;
            }
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    line.append(fillSpaceCharacter);
                }
            }

            line.append(str);
            line.append(strNextLine);
        }
        // The option discount row follows the same rules, using the cashier-discount label from
        // the receipt format.
        if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
            line.append(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
            diff = (int) (eigthywidth - PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    line.append(fillSpaceCharacter);
                }
            }
            String str = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * -1);
            int len = (int) (startwidth - str.length());
            // an overlong label eats into the amount column
            if (diff < 0) {
                len = len + diff;
            }
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    line.append(fillSpaceCharacter);
                }
            }

            line.append(str);
            line.append(strNextLine);
        }

        // The grand-total label fills the label column like every other summary row.
        summaryTitle = strTotalRevenue;


        line.append(summaryTitle);
        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                line.append(fillSpaceCharacter);
            }
        }

        // The grand total is the total amount minus every refund, including those listed per role.
        // A total of 500 with 100 refunded gives 400.
        double finalgrandtotal = ShiftManager.getEndShiftModal().getTotalAmount() - ShiftManager.getEndShiftModal().getTotalRefundedAmount();

        int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(finalgrandtotal).length());

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                line.append(fillSpaceCharacter);
            }
        }
        line.append(LocaleUtil.convertPriceFormatsPrint(finalgrandtotal));
        line.append(strNextLine);

        // The redeemed-ticket section is added only when ShiftManager holds redeemed tickets. It
        // has a rule and a centered heading, then for each entry the centered channel and title,
        // each ticket type, an empty line and a full-width underscore rule.
        if (ShiftManager.getRedeemTickets() != null && ShiftManager.getRedeemTickets().size() > 0) {
            for (int i = 0; i < width; i++) {
                line.append("-");
            }
            line.append(strNextLine);
            int hightDiff1 = (int) ((charactersPerLine - strScan.length()) / 2d);
            for (int j = 0; j < hightDiff1; j++) {
                line.append(fillSpaceCharacter);
            }
            line.append(strScan);
            line.append(strNextLine);
            line.append(strNextLine);
            for (int j = 0; j < ShiftManager.getRedeemTickets().size(); j++) {

                EndShiftScanReportModal.RedeemTickets redeemTickets = ShiftManager.getRedeemTickets().get(j);

                // A channel or title shorter than the line is centered. A longer one is written as
                // is.
                String channelTitle = redeemTickets.getChannel_type();
                if (channelTitle.length() < charactersPerLine) {
                    int hightDiff2 = (int) ((charactersPerLine - channelTitle.length()) / 2d);
                    for (int j1 = 0; j1 < hightDiff2; j1++) {
                        line.append(fillSpaceCharacter);
                    }
                    line.append(channelTitle);
                } else {
                    line.append(channelTitle);
                }

                line.append(strNextLine);
                String ticketTitle = redeemTickets.getTitle();
                if (ticketTitle.length() < charactersPerLine) {
                    int hightDiff3 = (int) ((charactersPerLine - ticketTitle.length()) / 2d);
                    for (int j2 = 0; j2 < hightDiff3; j2++) {
                        line.append(fillSpaceCharacter);
                    }
                    line.append(ticketTitle);
                } else {
                    line.append(ticketTitle);
                }

                line.append(strNextLine);
                line.append(strNextLine);
                // Each ticket type reads "quantity X type(age group)", with the type text
                // shortened by Ticket for printing.
                for (int i = 0; i < redeemTickets.getTicket_type_details().size(); i++) {
                    EndShiftScanReportModal.TicketTypeDetails ticketTypeDetails = redeemTickets.getTicket_type_details().get(i);
                    String quantityTitle = ticketTypeDetails.getQuantity() + " X " +
                            Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetails.getTicket_type(), ticketTypeDetails.getTicket_type_label())
                            + "(" + ticketTypeDetails.getAge_group() + ")";

                    line.append(quantityTitle);
                    // The fill after each quantity line pads it to startwidth. No value follows it
                    // on that line.
                    int len1 = (int) (startwidth - quantityTitle.length());
                    if (len1 > 0) {
                        for (int column = 0; column < len1; column++) {
                            line.append(fillSpaceCharacter);
                        }
                    }
                    line.append(strNextLine);

                }
                line.append(strNextLine);
                for (int l = 0; l < width; l++) {
                    line.append("_");
                }
            }
        }

        // The returned text is also logged at error level under the tag "Receipt".
        Log.e("Receipt", line.toString());
        return line.toString();
    }

    @Exclude
    public static double calculateAmount() {
        double grandTotal = 0;
        double refundedAmoundGrand = 0;

        // Starting from new collections keeps repeated calls from counting records twice. Without
        // a user or report, both stay empty and the method returns 0.
        HOURS_MANAGEMENT = new ArrayList<>();
        paymentManagement = new HashMap<>();

        if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
            if (UserManager.getUser().getCashierShiftReport().getPeakHours() != null && UserManager.getUser().getCashierShiftReport().getPeakHours().size() > 0) {
                for (Map.Entry<String, List<PaymentShiftModal>> entry : UserManager.getUser().getCashierShiftReport().getPeakHours().entrySet()) {
                    String key = entry.getKey();
                    List<PaymentShiftModal> value = entry.getValue();
                    // Which hours of the current report count depends on ShiftConstants. When
                    // getOriginalHours() is above zero, hours below 24 minus getGMtHours() count;
                    // otherwise hours above getGMtHours() count. With a value of 3, that is hours
                    // 0 to 20 in the first case and 4 to 23 in the second. The other-date report
                    // takes the remaining hours.
                    if (ShiftConstants.getOriginalHours() > 0) {
                        int gmtHours = 24 - ShiftConstants.getGMtHours();
                        // The hour is the text before the first ':' of the key. A key that does
                        // not start with a number throws NumberFormatException.
                        int time = Integer.parseInt(key.split(":")[0].trim());
                        if (time < gmtHours) {
                            double commission = 0;
                            for (int i = 0; i < value.size(); i++) {
                                // The merge runs before the type check, so paymentManagement also
                                // collects types 10, 19 and 8.
                                managePaymentsAsPerType(value.get(i));
                                if (value.get(i).getPaymentType() != 10 && value.get(i).getPaymentType() != 19 && value.get(i).getPaymentType() != 8) {
                                    grandTotal = grandTotal + value.get(i).getAmount();
                                    // Refunds count both the refunded amount and the web-end
                                    // refunded amount.
                                    refundedAmoundGrand = refundedAmoundGrand + value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount();
                                    double amount = 0;
                                    double refundedAmount = 0;
                                    // Child payments add to the totals too. Each counted record
                                    // needs a non-null child map, since the map is iterated
                                    // without a check.
                                    for (Map.Entry<String, PaymentShiftModal> sub_entry : value.get(i).getPayments().entrySet()) {
                                        amount += sub_entry.getValue().getAmount();
                                        refundedAmount = refundedAmount + sub_entry.getValue().getRefundedAmount() + sub_entry.getValue().getWebEndRefundedAmount();
                                    }
                                    grandTotal = grandTotal + amount;
                                    refundedAmoundGrand = refundedAmoundGrand + refundedAmount;
                                    // The hour's net is amount plus child amounts, minus both
                                    // kinds of refund on the parent and the children. Amount 100,
                                    // child 20, refunded 10 and web-end 5 give 105.
                                    commission = commission + value.get(i).getAmount() + amount - (value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount() + refundedAmount);
                                }
                            }

                            // One call per hour key, with today's GMT date and nextDay true.
                            // RetreiveActualBatch then shifts the start hour forward by
                            // getGMtHours().
                            RetreiveActualBatch(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), commission, key, true);
                        }
                    } else {
                        // In this branch, only keys with an hour greater than getGMtHours() count.
                        int time = Integer.parseInt(key.split(":")[0].trim());
                        if (time > ShiftConstants.getGMtHours()) {
                            double commission = 0;
                            for (int i = 0; i < value.size(); i++) {
                                managePaymentsAsPerType(value.get(i));
                                if (value.get(i).getPaymentType() != 10 && value.get(i).getPaymentType() != 19 && value.get(i).getPaymentType() != 8) {
                                    grandTotal = grandTotal + value.get(i).getAmount();
                                    refundedAmoundGrand = refundedAmoundGrand + value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount();
                                    double amount = 0;
                                    double refundedAmount = 0;
                                    for (Map.Entry<String, PaymentShiftModal> sub_entry : value.get(i).getPayments().entrySet()) {
                                        amount += sub_entry.getValue().getAmount();
                                        refundedAmount = refundedAmount + sub_entry.getValue().getRefundedAmount() + sub_entry.getValue().getWebEndRefundedAmount();
                                    }
                                    grandTotal = grandTotal + amount;
                                    refundedAmoundGrand = refundedAmoundGrand + refundedAmount;
                                    commission = commission + value.get(i).getAmount() + amount - (value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount() + refundedAmount);
                                }
                            }

                            // Here nextDay is false, so RetreiveActualBatch shifts the start hour
                            // back instead.
                            RetreiveActualBatch(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), commission, key, false);
                        }
                    }
                }
            }

            // Offline records are read from preferences. Only those of the logged-in cashier at
            // the selected POS point count, so a selected POS point must be stored whenever
            // offline records exist.
            PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagment = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
            if (peakHoursOfflineAmountManagment != null) {

                SelectedPosPoint selectedOfflinePosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                for (int i = 0; i < peakHoursOfflineAmountManagment.getPeakHoursData().size(); i++) {
                    PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = peakHoursOfflineAmountManagment.getPeakHoursData().get(i);


                    // The path is split on '/'. The sixth segment (index 5) must parse as the POS
                    // point id, and the last segment becomes the hour key passed to
                    // RetreiveActualBatch.
                    String path[] = peakHoursData.getPath().split("/");
                    long posPointId = Long.parseLong(path[5]);
                    // The cashier id is compared ignoring case, and the POS point id must equal
                    // the selected point's id exactly.
                    if (peakHoursData.getCashier_id().equalsIgnoreCase(UserManager.getUser().getCashierId()) && posPointId == selectedOfflinePosPoint.getPosPointSettings().getPos_point_id()) {

                        String shiftId = path[path.length - 1];

                        // Offline records have no hour filter. The branch only decides which way
                        // RetreiveActualBatch shifts the hour.
                        if (ShiftConstants.getOriginalHours() > 0) {


                            managePaymentsAsPerTypeOffline(peakHoursData);
                            if (peakHoursData.getPaymentType() != 10 && peakHoursData.getPaymentType() != 19 && peakHoursData.getPaymentType() != 8) {
                                double commission = 0;
                                // An unrefunded record adds its amount and its split amounts to
                                // the total and to the hour's net. A refunded record adds them to
                                // refunds and subtracts them from the net.
                                if (!peakHoursData.isRefunded()) {
                                    grandTotal += peakHoursData.getAmount();
                                    commission = commission + peakHoursData.getAmount();
                                    double amountSplit = 0;
                                    for (Map.Entry<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> sub_entry : peakHoursData.getPayments().entrySet()) {
                                        amountSplit += sub_entry.getValue().getAmount();
                                    }
                                    commission = commission + amountSplit;
                                    grandTotal = grandTotal + amountSplit;
                                } else {
                                    // A refunded 40 with splits worth 10 adds 50 to refunds and
                                    // gives the hour a net of -50.
                                    refundedAmoundGrand = refundedAmoundGrand + peakHoursData.getAmount();
                                    double amountSplt = 0;
                                    for (Map.Entry<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> sub_entry : peakHoursData.getPayments().entrySet()) {
                                        amountSplt += sub_entry.getValue().getAmount();
                                    }
                                    refundedAmoundGrand = refundedAmoundGrand + amountSplt;
                                    amountSplt = amountSplt + peakHoursData.getAmount();
                                    commission = commission + amountSplt * -1;
                                }

                                // Each counted offline record makes its own call, so several
                                // records under one hour add up in the same row.
                                RetreiveActualBatch(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), commission, shiftId, true);
                            }
                        } else {


                            managePaymentsAsPerTypeOffline(peakHoursData);

                            if (peakHoursData.getPaymentType() != 10 && peakHoursData.getPaymentType() != 19 && peakHoursData.getPaymentType() != 8) {

                                double commission = 0;
                                if (!peakHoursData.isRefunded()) {
                                    grandTotal += peakHoursData.getAmount();
                                    commission = commission + peakHoursData.getAmount();
                                    double amount = 0;
                                    for (Map.Entry<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> sub_entry : peakHoursData.getPayments().entrySet()) {
                                        amount += sub_entry.getValue().getAmount();
                                    }
                                    commission = commission + amount;
                                    grandTotal = grandTotal + amount;
                                } else {
                                    refundedAmoundGrand = refundedAmoundGrand + peakHoursData.getAmount();
                                    double refundedAmount = 0;
                                    for (Map.Entry<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> sub_entry : peakHoursData.getPayments().entrySet()) {
                                        refundedAmount += sub_entry.getValue().getAmount();
                                    }
                                    refundedAmoundGrand = refundedAmoundGrand + refundedAmount;

                                    commission = commission + (peakHoursData.getAmount() + refundedAmount) * -1;
                                }
                                RetreiveActualBatch(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), commission, shiftId, false);
                            }
                        }

                    }
                }

            }
            // The other-date report contributes the hours that the current report leaves out,
            // dated by LocaleUtil.getPreviousOrNextGMTDate. Its argument is false in this branch
            // and true in the else branch.
            if (UserManager.getUser().getOtherDateCashierShiftReport() != null) {
                HashMap<String, List<PaymentShiftModal>> strListHashMap = UserManager.getUser().getOtherDateCashierShiftReport().getPeakHours();
                if (strListHashMap != null && strListHashMap.size() > 0) {

                    for (Map.Entry<String, List<PaymentShiftModal>> entry : strListHashMap.entrySet()) {
                        String key = entry.getKey();
                        List<PaymentShiftModal> value = entry.getValue();

                        if (ShiftConstants.getOriginalHours() > 0) {
                            int gmtHours = 24 - ShiftConstants.getGMtHours();
                            int time = Integer.parseInt(key.split(":")[0].trim());
                            // With getGMtHours() at 3, this branch counts the other-date hours 21
                            // to 23, and the else branch counts hours 0 to 3.
                            if (time >= gmtHours) {
                                double commission = 0;
                                for (int i = 0; i < value.size(); i++) {
                                    managePaymentsAsPerType(value.get(i));
                                    if (value.get(i).getPaymentType() != 10 && value.get(i).getPaymentType() != 19 && value.get(i).getPaymentType() != 8) {
                                        grandTotal = grandTotal + value.get(i).getAmount();
                                        refundedAmoundGrand = refundedAmoundGrand + value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount();
                                        double amount = 0;
                                        double refundedAmount = 0;
                                        for (Map.Entry<String, PaymentShiftModal> sub_entry : value.get(i).getPayments().entrySet()) {
                                            amount += sub_entry.getValue().getAmount();
                                            refundedAmount = refundedAmount + sub_entry.getValue().getRefundedAmount() + sub_entry.getValue().getWebEndRefundedAmount();
                                        }
                                        grandTotal = grandTotal + amount;
                                        refundedAmoundGrand = refundedAmoundGrand + refundedAmount;
                                        commission = commission + value.get(i).getAmount() + amount - (value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount() + refundedAmount);
                                    }
                                }
                                RetreiveActualBatch(LocaleUtil.getPreviousOrNextGMTDate(ShiftConstants.getOriginalHours() <= 0), commission, key, true);
                            }
                        } else {
                            int time = Integer.parseInt(key.split(":")[0].trim());
                            if (time <= ShiftConstants.getGMtHours()) {
                                double commission = 0;
                                for (int i = 0; i < value.size(); i++) {
                                    managePaymentsAsPerType(value.get(i));
                                    if (value.get(i).getPaymentType() != 10 && value.get(i).getPaymentType() != 19 && value.get(i).getPaymentType() != 8) {
                                        grandTotal = grandTotal + value.get(i).getAmount();
                                        refundedAmoundGrand = refundedAmoundGrand + value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount();
                                        double amount = 0;
                                        double refundedAmount = 0;
                                        for (Map.Entry<String, PaymentShiftModal> sub_entry : value.get(i).getPayments().entrySet()) {
                                            amount += sub_entry.getValue().getAmount();
                                            refundedAmount = refundedAmount + sub_entry.getValue().getRefundedAmount() + sub_entry.getValue().getWebEndRefundedAmount();
                                        }
                                        grandTotal = grandTotal + amount;
                                        refundedAmoundGrand = refundedAmoundGrand + refundedAmount;
                                        commission = commission + value.get(i).getAmount() + amount - (value.get(i).getRefundedAmount() + value.get(i).getWebEndRefundedAmount() + refundedAmount);
                                    }
                                }
                                RetreiveActualBatch(LocaleUtil.getPreviousOrNextGMTDate(ShiftConstants.getOriginalHours() <= 0), commission, key, false);
                            }
                        }
                    }
                }
            }
        }


        // Rows are sorted by start hour. Then every hour from the first one up to 23 that has no
        // row gets a filler row, and the list is sorted again. With rows for hours 9 and 12, rows
        // for 10, 11 and 13 to 23 are added; nothing before 9 is.
        if (getHoursManagement() != null && getHoursManagement().size() > 0) {
            Collections.sort(getHoursManagement(), new Comparator<TargetDataModal>() {
                @Override
                public int compare(TargetDataModal lhs, TargetDataModal rhs) {
                    // Start hours are cast to int and subtracted, which is enough to order hours 0
                    // to 23.
                    return (int) lhs.getMin_amount() - (int) rhs.getMin_amount();
                }
            });

            // The scan starts at the smallest start hour present, so hours earlier than that are
            // never filled in.
            for (int i = (int) getHoursManagement().get(0).getMin_amount(); i < 24; i++) {
                boolean exists = false;
                for (int j = 0; j < getHoursManagement().size(); j++) {
                    if (getHoursManagement().get(j).getMin_amount() == i) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // A filler row is built from i, i + 1 and 0.0, so it adds nothing to any
                    // total.
                    TargetDataModal modal = new TargetDataModal(i, i + 1, 0.0);
                    getHoursManagement().add(modal);
                }
            }

            Collections.sort(getHoursManagement(), new Comparator<TargetDataModal>() {
                @Override
                public int compare(TargetDataModal lhs, TargetDataModal rhs) {
                    return (int) lhs.getMin_amount() - (int) rhs.getMin_amount();
                }
            });
        }

        // Returns all counted amounts minus all counted refunds. For example, 500 sold with 80
        // refunded returns 420.
        return grandTotal - refundedAmoundGrand;
    }


    /**
     * Draws the refunded-by-user section into an open PDF text block, using the same rules as
     * supervisorRefundedReceipt. Each piece is drawn with showText, and newLine() moves down by
     * the leading the caller set. The caller must already have begun text and chosen a font. Fill
     * characters are drawn one per showText call.
     */
    private static void supervisorRefundedPdf(double charactersPerLine, PDPageContentStream contentStream,
                                              String fillSpaceCharacter, double leftPartWidth,
                                              double rightPartWidth, String currency, String strdate) throws IOException {
        int diff;
        for (int i = 0; i < charactersPerLine; i++) {
            contentStream.showText("-");
        }

        contentStream.newLine();
        // charachtersPerLine holds the same value as charactersPerLine, and both names are used
        // below.
        double charachtersPerLine = charactersPerLine;


        String modeTitle;
        // As on the receipt, role 2 gives the supervisor heading and every other role gives the
        // admin heading.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
            modeTitle = strSuperVisor.toUpperCase();
        } else {
            modeTitle = strAdmin.toUpperCase();
        }

        String titleSecondLine = "";

        if (modeTitle.length() <= charactersPerLine) {
            int heightDiff = (int) ((charactersPerLine - modeTitle.length()) / 2d);
            for (int j = 0; j < heightDiff; j++) {
                contentStream.showText(fillSpaceCharacter);
            }
            contentStream.showText(modeTitle);
        } else {
            titleSecondLine = modeTitle.substring(0, (int) charactersPerLine);
            contentStream.showText(modeTitle);
        }
        if (!titleSecondLine.isEmpty()) {
            contentStream.newLine();
            int heightDiff = (int) ((charactersPerLine - titleSecondLine.length()) / 2d);
            for (int l = 0; l < heightDiff; l++) {
                contentStream.showText(fillSpaceCharacter);
            }
            contentStream.showText(titleSecondLine);
            contentStream.newLine();
        } else {
            contentStream.newLine();
        }


        String date = strdate;
        int hightdiff = (int) ((charachtersPerLine - date.length()) / 2d);
        for (int j = 0; j < hightdiff; j++) {
            contentStream.showText(fillSpaceCharacter);
        }
        contentStream.showText(date);
        contentStream.newLine();
        for (int i = 0; i < charactersPerLine; i++) {
            contentStream.showText("-");
        }
        contentStream.newLine();


        // One block per cashier, as on the receipt: centered name, payment lines, category
        // headings, ticket titles, ticket types and extras.
        for (int k = 0; k < ShiftManager.getEndShiftModal().getUserRefundedDetails().size(); k++) {
            EndShiftModal.UserRefundedDetails userRefundedDetails = ShiftManager.getEndShiftModal().getUserRefundedDetails().get(k);

            String name = struser.toUpperCase() + ": " + userRefundedDetails.getCashierName().trim().toUpperCase();

            if (name.length() < charachtersPerLine) {
                hightdiff = (int) ((charachtersPerLine - name.length()) / 2d);
                for (int j = 0; j < hightdiff; j++) {
                    contentStream.showText(fillSpaceCharacter);
                }
                contentStream.showText(name);
            } else {
                contentStream.showText(name);
            }

            contentStream.newLine();


            for (int j = 0; j < userRefundedDetails.getPaymentDetails().size(); j++) {
                EndShiftModal.ShiftDetails.PaymentDetailsModal paymentModal = userRefundedDetails.getPaymentDetails().get(j);

                String paymentName = OrderHandler.getPayMentName(paymentModal.getPaymentMethod());
                contentStream.showText(paymentName);

                diff = (int) (leftPartWidth - paymentName.length());
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                }

                String amount = LocaleUtil.convertPriceFormatsPrint(paymentModal.getTotalAmount() - paymentModal.getRefundedAmount());
                diff = (int) (rightPartWidth - amount.length());
                // padding of the amount column also decides the padding of refunded ticket types below
                int amountDiff = diff;
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                }

                contentStream.showText(amount);
                contentStream.newLine();


                for (int l = 0; l < paymentModal.getCategories().size(); l++) {
                    EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal category = paymentModal.getCategories().get(l);
                    if (category.getCategoryId() != 0) {
                        String categoryTitle = category.getCategoryName();
                        contentStream.showText(categoryTitle);
                        contentStream.newLine();
                    }
                    for (int m = 0; m < category.getTicketDetails().size(); m++) {
                        TicketDetailModal ticketModal = category.getTicketDetails().get(m);

                        // The title is drawn and then ended with newLine(), because showText does
                        // not move to a new line by itself. PDFBox throws when given text the font
                        // cannot encode.
                        contentStream.showText(TranslationManager.getDefaultTicketKeyTranslationForPrint(
                                ticketModal.getTicketId(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                                ticketModal.getTitle()));
                        contentStream.newLine();

                        for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                            TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);

                            long qty = typeModel.getQuantity() - typeModel.getRefundQuantity();

                            String typeString = String.format("%d%sX %s(%s)",
                                    qty,
                                    typeModel.getRefundQuantity() > 0 ? "(" + typeModel.getQuantity() + ")" : "   ",
                                    Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText()),
                                    typeModel.getAgeGroup());

                            contentStream.showText(typeString);
                            diff = (int) (leftPartWidth - typeString.length());
                            if (diff > 0) {
                                for (int i = 0; i < diff; i++) {
                                    contentStream.showText(fillSpaceCharacter);
                                }
                            }


                            // Padding for the refunded suffix follows the receipt rule: fill is
                            // added only when the payment amount fit its column.
                            if (typeModel.getRefundQuantity() > 0) {
                                String quantity = String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                double len = rightPartWidth - quantity.length();
                                if (amountDiff > 0) {
                                    for (int i = 0; i < len; i++) {
                                        contentStream.showText(fillSpaceCharacter);
                                    }
                                }
                                contentStream.showText(String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                            }


                            contentStream.newLine();
                        }


                        for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                            TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);
                            for (int o = 0; o < typeModel.getPerAgeGroupExtraOptions().size(); o++) {
                                PerTicketExtraOptionModal perAgeGroupOption = typeModel.getPerAgeGroupExtraOptions().get(o);
                                String groupString = perAgeGroupOption.getQuantity() + " X " + perAgeGroupOption.getDescription();
                                groupString += "/" + Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText());
                                contentStream.showText(groupString);


                                diff = (int) (leftPartWidth - groupString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        contentStream.showText(fillSpaceCharacter);
                                    }
                                }


                                if (perAgeGroupOption.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    int len = (int) (rightPartWidth - quantity.length());
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentStream.showText(fillSpaceCharacter);
                                        }
                                    }
                                    contentStream.showText(String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }

                                contentStream.newLine();
                            }
                        }

                        for (int n = 0; n < ticketModal.getPerTicketExtraOptions().size(); n++) {
                            PerTicketExtraOptionModal perTicketOption = ticketModal.getPerTicketExtraOptions().get(n);
                            String ticketString = perTicketOption.getQuantity() + " X " + perTicketOption.getDescription();
                            contentStream.showText(ticketString);


                            diff = (int) (leftPartWidth - ticketString.length());
                            if (diff > 0) {
                                for (int i = 0; i < diff; i++) {
                                    contentStream.showText(fillSpaceCharacter);
                                }
                            }

                            if (perTicketOption.getRefundQuantity() > 0) {
                                String quantity = String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                int len = (int) (rightPartWidth - quantity.length());
                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        contentStream.showText(fillSpaceCharacter);
                                    }
                                }
                                contentStream.showText(String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                            }

                            contentStream.newLine();
                        }
                        contentStream.newLine();
                    }
                }


                // A short rule goes between payment methods only: 10 fill characters and
                // charactersPerLine minus 20 dashes.
                if (j < userRefundedDetails.getPaymentDetails().size() - 1) {

                    int len = (int) charactersPerLine - 20;
                    for (int i = 0; i < 10; i++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                    for (int i = 0; i < len; i++) {
                        contentStream.showText("-");
                    }
                    contentStream.newLine();
                }
            }

            if (k < ShiftManager.getEndShiftModal().getShiftDetails().size() - 1) {
                for (int i = 0; i < charactersPerLine; i++) {
                    contentStream.showText("-");
                }
                contentStream.newLine();
            }

        }
    }


    @Exclude
    public static String createShiftPdf(CashierShiftReport shiftReport, double charactersPerLine, String fillSpaceCharacter) throws IOException {
        // PDFBox on Android needs its resource loader set up with a context before documents and
        // fonts are used.
        PDFBoxResourceLoader.init(VenueApp.getAppContext());
        PDDocument pdfDocument = new PDDocument();
        PDPage page = new PDPage();
        pdfDocument.addPage(page);

        strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
        PDType1Font font = PDType1Font.HELVETICA;
        PDType1Font boldFont = PDType1Font.HELVETICA_BOLD;
        StringBuilder sb = new StringBuilder();
        // The content stream stays open for all drawing. It is closed only after endText and
        // before the document is saved.
        PDPageContentStream contentStream = new PDPageContentStream(pdfDocument, page);
        // beginText opens the text block. newLineAtOffset places the first line at x 100, y 700
        // from the page's lower-left corner, and setLeading(14.5) makes each newLine() move down
        // 14.5 points.
        contentStream.beginText();
        contentStream.setNonStrokingColor(1, 1, 1);
        contentStream.setFont(boldFont, 16);
        contentStream.setLeading(14.5f);
        contentStream.newLineAtOffset(100, 700);

        int hightDiff = 0;
        // Here the amount column is half the line, rounded up. A line of 40 characters gives 20
        // and 20. A line of 41 gives 20.5, rounded to 21, which leaves a 20-character label
        // column.
        double amountwidth = (50 * charactersPerLine) / 100d;
        double eigthywidth = (amountwidth % 1 == 0 ? (long) amountwidth : (int) amountwidth + 1);
        double startwidth = charactersPerLine - eigthywidth;

        String title = UserManager.getUser().getDisplayName();
        String secondTitle = "";
        // The title is split as on the receipt. Whatever follows the first charactersPerLine
        // characters goes, centered, on a second line.
        if (title.length() <= charactersPerLine) {
            hightDiff = (int) ((charactersPerLine - title.length()) / 2d);
            for (int j = 0; j < hightDiff; j++) {
                contentStream.showText(fillSpaceCharacter);
            }
            contentStream.showText(title);
        } else {
            secondTitle = title.substring((int) charactersPerLine);
            contentStream.showText(title.substring(0, (int) charactersPerLine));
        }

        if (!secondTitle.isEmpty()) {
            // In the PDF, the second heading line starts with a call to newLine.
            contentStream.newLine();
            hightDiff = (int) ((charactersPerLine - secondTitle.length()) / 2d);
            for (int l = 0; l < hightDiff; l++) {
                contentStream.showText(fillSpaceCharacter);
            }
            contentStream.showText(secondTitle);
            contentStream.newLine();
        } else {
            contentStream.newLine();
        }

        // The PDF adds one more empty line after the title than the receipt does.
        contentStream.newLine();

        // From here on, text is drawn in the regular font.
        contentStream.setFont(font, 16);
        String date = strDate;
        hightDiff = (int) ((charactersPerLine - date.length()) / 2d);
        for (int j = 0; j < hightDiff; j++) {
            contentStream.showText(fillSpaceCharacter);
        }
        contentStream.showText(date);
        contentStream.newLine();
        for (int i = 0; i < charactersPerLine; i++) {
            contentStream.showText("-");
        }
        contentStream.newLine();

        // Per-POS-point details as in createShiftReceipt, with names padded within startwidth and
        // amounts within eigthywidth.
        if (ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {
            for (int k = 0; k < ShiftManager.getEndShiftModal().getShiftDetails().size(); k++) {
                EndShiftModal.ShiftDetails shiftDetailsModal = ShiftManager.getEndShiftModal().getShiftDetails().get(k);
                String pointName = shiftDetailsModal.getPosPointName().trim().toUpperCase();
                if (pointName.isEmpty()) {
                    pointName = "POS POINT " + (k + 1);
                }
                if (pointName.length() < charactersPerLine) {
                    hightDiff = (int) ((charactersPerLine - pointName.length()) / 2d);
                    for (int j = 0; j < hightDiff; j++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                    contentStream.showText(pointName);
                } else {
                    contentStream.showText(pointName);
                }

                contentStream.newLine();

                for (int j = 0; j < shiftDetailsModal.getPaymentDetails().size(); j++) {
                    EndShiftModal.ShiftDetails.PaymentDetailsModal paymentModal = shiftDetailsModal.getPaymentDetails().get(j);

                    String paymentName = OrderHandler.getPayMentName(paymentModal.getPaymentMethod());
                    contentStream.showText(paymentName);

                    int diff = (int) (startwidth - paymentName.length());
                    if (diff > 0) {
                        for (int i = 0; i < diff; i++) {
                            contentStream.showText(fillSpaceCharacter);
                        }
                    }

                    String amount = LocaleUtil.convertPriceFormatsPrint(paymentModal.getTotalAmount() - paymentModal.getRefundedAmount());
                    diff = (int) (eigthywidth - amount.length());
                    // padding of the amount column also decides the padding of refunded ticket types below
                    int amountDiff = diff;
                    if (diff > 0) {
                        for (int i = 0; i < diff; i++) {
                            contentStream.showText(fillSpaceCharacter);
                        }
                    }

                    contentStream.showText(amount);
                    contentStream.newLine();


                    for (int l = 0; l < paymentModal.getCategories().size(); l++) {
                        EndShiftModal.ShiftDetails.PaymentDetailsModal.CategoryModal category = paymentModal.getCategories().get(l);
                        if (category.getCategoryId() != 0) {
                            String categoryTitle = category.getCategoryName();
                            contentStream.showText(categoryTitle);
                            contentStream.newLine();
                        }
                        for (int m = 0; m < category.getTicketDetails().size(); m++) {
                            TicketDetailModal ticketModal = category.getTicketDetails().get(m);
                            contentStream.showText(TranslationManager.getDefaultTicketKeyTranslationForPrint(
                                    ticketModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketModal.getTitle()));
                            contentStream.newLine();

                            for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                                TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);

                                long qty = typeModel.getQuantity() - typeModel.getRefundQuantity();

                                String typeString = String.format("%d%sX %s(%s)",
                                        qty,
                                        typeModel.getRefundQuantity() > 0 ? "(" + typeModel.getQuantity() + ")" : "   ",
                                        Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText()),
                                        typeModel.getAgeGroup());
                                contentStream.showText(typeString);

                                diff = (int) (startwidth - typeString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        contentStream.showText(fillSpaceCharacter);
                                    }
                                }

                                if (typeModel.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    double len = eigthywidth - quantity.length();
                                    if (amountDiff > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentStream.showText(fillSpaceCharacter);
                                        }
                                    }
                                    contentStream.showText(String.valueOf(typeModel.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }


                                contentStream.newLine();
                            }


                            for (int n = 0; n < ticketModal.getTicketTypeDetails().size(); n++) {
                                TicketTypeDetailModal typeModel = ticketModal.getTicketTypeDetails().get(n);
                                for (int o = 0; o < typeModel.getPerAgeGroupExtraOptions().size(); o++) {
                                    PerTicketExtraOptionModal perAgeGroupOption = typeModel.getPerAgeGroupExtraOptions().get(o);
                                    String groupString = perAgeGroupOption.getQuantity() + " X " + perAgeGroupOption.getDescription();
                                    groupString += "/" + Ticket.getTicketTypeTextShortenedForPrint(typeModel.getTicketType(), typeModel.getTicketTypeText());
                                    contentStream.showText(groupString);

                                    diff = (int) (startwidth - groupString.length());
                                    if (diff > 0) {
                                        for (int i = 0; i < diff; i++) {
                                            contentStream.showText(fillSpaceCharacter);
                                        }
                                    }


                                    if (perAgeGroupOption.getRefundQuantity() > 0) {
                                        String quantity = String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                        int len = (int) (eigthywidth - quantity.length());
                                        if (len > 0) {
                                            for (int i = 0; i < len; i++) {
                                                contentStream.showText(fillSpaceCharacter);
                                            }
                                        }
                                        contentStream.showText(String.valueOf(perAgeGroupOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                    }

                                    contentStream.newLine();
                                }
                            }

                            for (int n = 0; n < ticketModal.getPerTicketExtraOptions().size(); n++) {
                                PerTicketExtraOptionModal perTicketOption = ticketModal.getPerTicketExtraOptions().get(n);
                                String ticketString = perTicketOption.getQuantity() + " X " + perTicketOption.getDescription();
                                contentStream.showText(ticketString);

                                diff = (int) (startwidth - ticketString.length());
                                if (diff > 0) {
                                    for (int i = 0; i < diff; i++) {
                                        contentStream.showText(fillSpaceCharacter);
                                    }
                                }

                                if (perTicketOption.getRefundQuantity() > 0) {
                                    String quantity = String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded);
                                    int len = (int) (eigthywidth - quantity.length());
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentStream.showText(fillSpaceCharacter);
                                        }
                                    }
                                    contentStream.showText(String.valueOf(perTicketOption.getRefundQuantity()) + " " + VenueApp.getAppContext().getString(R.string.refunded));
                                }

                                contentStream.newLine();
                            }
                            contentStream.newLine();
                        }
                    }

                    if (j < shiftDetailsModal.getPaymentDetails().size() - 1) {
                        int len = (int) charactersPerLine - 20;
                        for (int i = 0; i < 10; i++) {
                            contentStream.showText(fillSpaceCharacter);
                        }
                        for (int i = 0; i < len; i++) {
                            contentStream.showText("-");
                        }
                        contentStream.newLine();
                    }
                }

                if (k < ShiftManager.getEndShiftModal().getShiftDetails().size() - 1) {
                    for (int i = 0; i < charactersPerLine; i++) {
                        contentStream.showText("-");
                    }
                    contentStream.newLine();

                }

            }
        }
        // The refunded section is drawn only when refunded-by-user entries exist, using the same
        // two column widths.
        if (ShiftManager.getEndShiftModal().getUserRefundedDetails() != null && ShiftManager.getEndShiftModal().getUserRefundedDetails().size() > 0) {

            supervisorRefundedPdf(charactersPerLine, contentStream, fillSpaceCharacter, startwidth, eigthywidth, LocaleUtil.getDistributorCurrencyCode(), strDate);
        }
        // Unlike the receipt, the summary and redeemed tickets are drawn into the PDF itself, not
        // returned as text.
        for (int i = 0; i < charactersPerLine; i++) {
            contentStream.showText("-");
        }
        contentStream.newLine();
        int hightDiff1 = (int) ((charactersPerLine - strShiftSummary.length()) / 2d);
        for (int j = 0; j < hightDiff1; j++) {
            contentStream.showText(fillSpaceCharacter);
        }
        contentStream.showText(strShiftSummary);
        contentStream.newLine();
        contentStream.newLine();

        // Sales adds both discounts back onto the total, as on the receipt.
        String summaryTitle = strSales;
        contentStream.showText(summaryTitle);
        int diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        diff = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getCombiDiscount() + ShiftManager.getEndShiftModal().getOptionDiscount()).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        contentStream.showText(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getCombiDiscount() + ShiftManager.getEndShiftModal().getOptionDiscount()));
        contentStream.newLine();
        double refunded = 0.0;
        double rfSuperaamount = 0.0;
        double rfAdminAmount = 0.0;

        // The sums for user types 2 and 3 are worked out as in createShiftReceipt, choosing the
        // source by the logged-in user's role.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 || UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 3) {
            if (ShiftManager.getEndShiftModal().getUserRefundedDetails() != null && ShiftManager.getEndShiftModal().getUserRefundedDetails().size() > 0) {
                for (int i = 0; i < ShiftManager.getEndShiftModal().getUserRefundedDetails().size(); i++) {
                    for (int j = 0; j < ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().size(); j++) {
                        for (int k = 0; k < ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().size(); k++) {
                            if (ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 2) {
                                rfSuperaamount = rfSuperaamount + ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            } else if (ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 3) {
                                rfAdminAmount = rfAdminAmount + ShiftManager.getEndShiftModal().getUserRefundedDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            }

                        }
                    }
                }
            }
        } else {
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {

                for (int i = 0; i < ShiftManager.getEndShiftModal().getShiftDetails().size(); i++) {
                    for (int j = 0; j < ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().size(); j++) {
                        for (int k = 0; k < ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().size(); k++) {
                            if (ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 2) {
                                rfSuperaamount = rfSuperaamount + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            } else if (ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getUserType() == 3) {
                                rfAdminAmount = rfAdminAmount + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getPaymentDetails().get(j).getRefundedAmountModalArrayList().get(k).getRefundedAmount();
                            }
                        }
                    }
                }
            }
        }
        summaryTitle = strRefunds;

        contentStream.showText(summaryTitle);

        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }

        // The refunds row shows total refunded minus the sums for user types 2 and 3, negated.
        refunded = ShiftManager.getEndShiftModal().getTotalRefundedAmount() - (rfAdminAmount + rfSuperaamount);
        refunded = refunded * -1;

        diff = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(refunded).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        refunded = ShiftManager.getEndShiftModal().getTotalRefundedAmount() - (rfAdminAmount + rfSuperaamount);
        refunded = refunded * -1;
        contentStream.showText(LocaleUtil.convertPriceFormatsPrint(refunded));
        contentStream.newLine();

        double commision = 0.0;
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().size() > 0) {
            for (int i = 0; i < ShiftManager.getEndShiftModal().getShiftDetails().size(); i++) {
                commision = commision + ShiftManager.getEndShiftModal().getShiftDetails().get(i).getCommission();
            }
        }

        summaryTitle = strCommission;


        contentStream.showText(summaryTitle);

        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        // The commission width is measured on the formatted amount alone, so this amount ends at
        // the line's right edge like the other rows.
        diff = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(commision).length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        contentStream.showText(LocaleUtil.convertPriceFormatsPrint(commision));
        contentStream.newLine();

        // The rows for user types 2 and 3 appear only when their sums are above zero, and they
        // print negated.
        if (rfSuperaamount > 0) {
            summaryTitle = strRfSuperVisor;

            contentStream.showText(summaryTitle);
            diff = (int) (eigthywidth - summaryTitle.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }


            rfSuperaamount = rfSuperaamount * -1;

            int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(rfSuperaamount).length());

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }
            contentStream.showText(LocaleUtil.convertPriceFormatsPrint(rfSuperaamount));
            contentStream.newLine();

        }
        if (rfAdminAmount > 0) {
            summaryTitle = strRfAdmin;

            contentStream.showText(summaryTitle);
            diff = (int) (eigthywidth - summaryTitle.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }


            rfAdminAmount = rfAdminAmount * -1;

            int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(rfAdminAmount).length());

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }
            contentStream.showText(LocaleUtil.convertPriceFormatsPrint(rfAdminAmount));
            contentStream.newLine();

        }
        // Discount rows follow the receipt rules. The shortfall from an overlong label is taken
        // off the amount padding.
        if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {
            contentStream.showText(EnglishReceiptsImpl.COMBI_DISCOUNT);
            diff = (int) (eigthywidth - EnglishReceiptsImpl.COMBI_DISCOUNT.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }
            String str = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * -1);
            int len = (int) (startwidth - str.length());
            // an overlong label eats into the amount column
            if (diff < 0) {
                len = len + diff;
            }
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }

            contentStream.showText(str);
            contentStream.newLine();
        }
        if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
            contentStream.showText(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
            diff = (int) (eigthywidth - PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT.length());
            if (diff > 0) {
                for (int i = 0; i < diff; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }
            String str = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * -1);
            int len = (int) (startwidth - str.length());
            // an overlong label eats into the amount column
            if (diff < 0) {
                len = len + diff;
            }
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    contentStream.showText(fillSpaceCharacter);
                }
            }

            contentStream.showText(str);
            contentStream.newLine();
        }

        summaryTitle = strTotalRevenue;


        contentStream.showText(summaryTitle);
        diff = (int) (eigthywidth - summaryTitle.length());
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }

        // The grand total is the total amount minus all refunds.
        double finalgrandtotal = ShiftManager.getEndShiftModal().getTotalAmount() - ShiftManager.getEndShiftModal().getTotalRefundedAmount();

        int len = (int) (startwidth - LocaleUtil.convertPriceFormatsPrint(finalgrandtotal).length());

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                contentStream.showText(fillSpaceCharacter);
            }
        }
        contentStream.showText(LocaleUtil.convertPriceFormatsPrint(finalgrandtotal));
        contentStream.newLine();

        // The redeemed-ticket section is drawn as on the receipt, with each entry ending in an
        // underscore rule.
        if (ShiftManager.getRedeemTickets() != null && ShiftManager.getRedeemTickets().size() > 0) {
            for (int i = 0; i < charactersPerLine; i++) {
                contentStream.showText("-");
            }
            contentStream.newLine();
            int hightDiff3 = (int) ((charactersPerLine - strScan.length()) / 2d);
            for (int j = 0; j < hightDiff3; j++) {
                contentStream.showText(fillSpaceCharacter);
            }
            contentStream.showText(strScan);
            contentStream.newLine();
            contentStream.newLine();

            for (int j = 0; j < ShiftManager.getRedeemTickets().size(); j++) {

                EndShiftScanReportModal.RedeemTickets redeemTickets = ShiftManager.getRedeemTickets().get(j);

                String channelTitle = redeemTickets.getChannel_type();
                if (channelTitle.length() < charactersPerLine) {
                    int hightDiff2 = (int) ((charactersPerLine - channelTitle.length()) / 2d);
                    for (int j1 = 0; j1 < hightDiff2; j1++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                    contentStream.showText(channelTitle);
                } else {
                    contentStream.showText(channelTitle);
                }
                contentStream.newLine();


                String ticketTitle = redeemTickets.getTitle();
                if (ticketTitle.length() < charactersPerLine) {
                    int hightDiff4 = (int) ((charactersPerLine - ticketTitle.length()) / 2d);
                    for (int j2 = 0; j2 < hightDiff4; j2++) {
                        contentStream.showText(fillSpaceCharacter);
                    }
                    contentStream.showText(ticketTitle);
                } else {
                    contentStream.showText(ticketTitle);
                }

                contentStream.newLine();
                contentStream.newLine();
                for (int i = 0; i < redeemTickets.getTicket_type_details().size(); i++) {
                    EndShiftScanReportModal.TicketTypeDetails ticketTypeDetails = redeemTickets.getTicket_type_details().get(i);
                    String quantityTitle = ticketTypeDetails.getQuantity() + " X " +
                            Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetails.getTicket_type(), ticketTypeDetails.getTicket_type_label())
                            + "(" + ticketTypeDetails.getAge_group() + ")";
                    contentStream.showText(quantityTitle);

                    int len1 = (int) (startwidth - quantityTitle.length());
                    if (len1 > 0) {
                        for (int column = 0; column < len1; column++) {
                            contentStream.showText(fillSpaceCharacter);
                        }
                    }
                    contentStream.newLine();
                }
                contentStream.newLine();
                for (int k = 0; k < charactersPerLine; k++) {
                    contentStream.showText("_");
                }
            }
        }
        System.out.println(sb.toString());
        contentStream.showText(sb.toString());
        // endText closes the text block opened at the start, and close() finishes the page
        // content. Both must come before save.
        contentStream.endText();
        contentStream.close();

        // The directory is the external storage root plus a configured path. mkdir creates only
        // the last level, so its parent must already exist.
        File sdcard = new File(Environment.getExternalStorageDirectory()
                + VenueApp.getAppContext().getString(R.string.shift_reports_directory));

        if (!sdcard.exists()) {
            sdcard.mkdir();
        }
        // The path joins the storage root, the directory string and the file name with no
        // separator added. The file name is the report time, an underscore and the full display
        // name, followed by ".pdf".
        String path = Environment.getExternalStorageDirectory()
                + VenueApp.getAppContext().getString(R.string.shift_reports_directory) + strDate + "_" + title + ".pdf";

        // save writes the file and close releases the document. The path is then returned to the
        // caller.
        pdfDocument.save(path);
        pdfDocument.close();

        return path;
    }


    /**
     * Adds one hour key's net amount to HOURS_MANAGEMENT. It parses the date as year, month and
     * day split on '-', and the start of the time as hour and minute, in a GMT calendar. It then
     * shifts by ShiftConstants.getGMtHours(), forward when nextDay is true and back otherwise. The
     * resulting hour of day picks the row: a matching row gets the amount added, or a new row from
     * that hour to the next is appended.
     */
    private static void RetreiveActualBatch(String date, double commission, String time, boolean nextDay) {
        Calendar calendar = Calendar.getInstance();
        // The date must have at least three '-' separated parts, each a number. Otherwise parseInt
        // or the array index throws.
        String _date[] = date.split("-");
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(_date[2]));
        calendar.set(Calendar.YEAR, Integer.parseInt(_date[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(_date[1]));

        // Only the part before the first '-' of the key is read. "14:30-15:30" starts at hour 14,
        // minute 30, and must contain a ':'.
        String timeParts[] = time.split("-");
        String startTime[] = timeParts[0].trim().split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(startTime[1].trim()));
        // Calendar.add rolls the day over. Start hour 22 shifted forward by 3 lands on hour 1;
        // shifted back by 3, it lands on hour 19.
        if (nextDay) {
            calendar.add(Calendar.HOUR_OF_DAY, ShiftConstants.getGMtHours());
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, -ShiftConstants.getGMtHours());

        }
        int match = 0;
        int k = -1;
        // A row is only appended when no row has that start hour, so at most one row matches. The
        // loop keeps the last match.
        for (int j = 0; j < HOURS_MANAGEMENT.size(); j++) {
            if (calendar.get(Calendar.HOUR_OF_DAY) == HOURS_MANAGEMENT.get(j).getMin_amount()) {
                match = 1;
                k = j;
            }
        }
        if (match != 0) {
            TargetDataModal targetDataModal = HOURS_MANAGEMENT.get(k);
            TargetDataModal newTarget = HOURS_MANAGEMENT.get(k);

            // targetDataModal and newTarget refer to the same row, so the amount is added to it in
            // place.
            newTarget.setCommission(targetDataModal.getCommission() + commission);
            HOURS_MANAGEMENT.set(k, newTarget);
        } else {
            TargetDataModal targetDataModal = new TargetDataModal();
            targetDataModal.setCommission(commission);
            targetDataModal.setMin_amount(calendar.get(Calendar.HOUR_OF_DAY));
            // The end hour is one later and wraps at midnight, so a row starting at 23 ends at 0.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            targetDataModal.setMax_amount(calendar.get(Calendar.HOUR_OF_DAY));
            HOURS_MANAGEMENT.add(targetDataModal);
        }

    }

    /**
     * Merges one online record into paymentManagement by payment type. The first record of a type
     * is stored as it is. Later ones create a new model holding the summed amount, refunded,
     * web-end refunded and commission, so this method never changes a stored record.
     */
    private static void managePaymentsAsPerType(PaymentShiftModal modal) {
        if (paymentManagement.containsKey(modal.getPaymentType())) { // check if payment already exists
            PaymentShiftModal localPaymentModal = paymentManagement.get(modal.getPaymentType()); // get payment by type
            PaymentShiftModal newModal = new PaymentShiftModal(); // make a new payment modal
            newModal.setAmount(localPaymentModal.getAmount() + modal.getAmount()); // set amount
            newModal.setRefundedAmount(localPaymentModal.getRefundedAmount() + modal.getRefundedAmount()); // set refunded
            newModal.setWebEndRefundedAmount(localPaymentModal.getWebEndRefundedAmount() + modal.getWebEndRefundedAmount()); // set web end refunded amount
            newModal.setCommission(localPaymentModal.getCommission() + modal.getCommission()); // set commission
            newModal.setPaymentType(localPaymentModal.getPaymentType()); // set type
            // Types 9 and 8 also merge child payments by key. A key in both maps has its amounts
            // summed, and a key only in the new record is copied. Stored child "5" at 10, plus
            // incoming "5" at 4 and "28" at 6, gives "5" at 14 and "28" at 6. Any other type ends
            // up with no child map after a merge.
            if (newModal.getPaymentType() == 9 || newModal.getPaymentType() == 8) {
                HashMap<String, PaymentShiftModal> localChilds = localPaymentModal.getPayments();
                if (localChilds == null) {
                    localChilds = new HashMap<>();
                }

                HashMap<String, PaymentShiftModal> newMap = new HashMap<>();
                for (Map.Entry<String, PaymentShiftModal> entry : localChilds.entrySet()) {
                    // The incoming record's child map is read without a null check, so a type-8 or
                    // type-9 record needs one here.
                    PaymentShiftModal paymentShiftModal = modal.getPayments().get(entry.getKey()); // check for inner payment
                    if (paymentShiftModal == null) {
                        paymentShiftModal = new PaymentShiftModal();
                    }
                    PaymentShiftModal innerPayment = new PaymentShiftModal();
                    innerPayment.setAmount(entry.getValue().getAmount() + paymentShiftModal.getAmount());
                    innerPayment.setRefundedAmount(entry.getValue().getRefundedAmount() + paymentShiftModal.getRefundedAmount());
                    innerPayment.setWebEndRefundedAmount(entry.getValue().getWebEndRefundedAmount() + paymentShiftModal.getWebEndRefundedAmount());
                    // Child keys must be numeric strings, because the child type is parsed from
                    // the key. Child commission is not carried into the merged child.
                    innerPayment.setPaymentType(Integer.parseInt(entry.getKey()));
                    newMap.put(entry.getKey(), innerPayment);
                }

                for (Map.Entry<String, PaymentShiftModal> entry : modal.getPayments().entrySet()) {
                    if (!newMap.containsKey(entry.getKey())) {
                        PaymentShiftModal innerPayment = new PaymentShiftModal();
                        innerPayment.setAmount(entry.getValue().getAmount());
                        innerPayment.setRefundedAmount(entry.getValue().getRefundedAmount());
                        innerPayment.setWebEndRefundedAmount(entry.getValue().getWebEndRefundedAmount());

                        innerPayment.setPaymentType(Integer.parseInt(entry.getKey()));
                        newMap.put(entry.getKey(), innerPayment);
                    }
                }

                newModal.setPayments(newMap);
            }
            // The merged model is stored under the incoming record's type and replaces the earlier
            // model.
            paymentManagement.put(modal.getPaymentType(), newModal); // update payment
        } else {
            paymentManagement.put(modal.getPaymentType(), modal);
        }
    }

    /**
     * The offline form of managePaymentsAsPerType. A refunded entry adds to the refunded amount,
     * and any other entry adds to the amount. For types 8 and 9, the stored child entries are
     * copied into a new map, which is handed to the new model.
     */
    private static void managePaymentsAsPerTypeOffline(PeakHoursOfflineAmountManagement.PeakHoursData data) {
        if (paymentManagement.containsKey((int) data.getPaymentType())) { // check if payment already exists

            PaymentShiftModal localPaymentModal = paymentManagement.get((int) data.getPaymentType()); // get payment by type
            PaymentShiftModal newModal = new PaymentShiftModal(); // make a new payment modal

            if (data.isRefunded()) {
                newModal.setAmount(localPaymentModal.getAmount());
                newModal.setRefundedAmount(localPaymentModal.getRefundedAmount() + data.getAmount());
            } else {
                newModal.setAmount(localPaymentModal.getAmount() + data.getAmount());
                newModal.setRefundedAmount(localPaymentModal.getRefundedAmount());
            }

            // Web-end refunds and commission are kept from the stored model; the offline record
            // does not change them.
            newModal.setWebEndRefundedAmount(localPaymentModal.getWebEndRefundedAmount()); // set web end refunded amount
            newModal.setCommission(localPaymentModal.getCommission()); // set commission
            newModal.setPaymentType(localPaymentModal.getPaymentType()); // set type
            if (newModal.getPaymentType() == 9 || newModal.getPaymentType() == 8) {
                HashMap<String, PaymentShiftModal> localChilds = localPaymentModal.getPayments();
                if (localChilds == null) {
                    localChilds = new HashMap<>();
                }

                HashMap<String, PaymentShiftModal> newMap = new HashMap<>();

                for (Map.Entry<String, PaymentShiftModal> entry : localChilds.entrySet()) {
                    // When the offline record has no split under a stored child key, a newly built
                    // split object is used in its place.
                    PeakHoursOfflineAmountManagement.ManualSplitPayments manualSplitPayments = data.getPayments().get(entry.getKey());
                    if (manualSplitPayments == null) {
                        manualSplitPayments = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    }

                    PaymentShiftModal innerPayment = new PaymentShiftModal();
                    innerPayment.setAmount(entry.getValue().getAmount());
                    innerPayment.setRefundedAmount(entry.getValue().getRefundedAmount());
                    innerPayment.setWebEndRefundedAmount(entry.getValue().getWebEndRefundedAmount());
                    // Stored children keep their own type. Children first seen below take the type
                    // parsed from their key.
                    innerPayment.setPaymentType(entry.getValue().getPaymentType());
                    if (data.isRefunded()) {
                        innerPayment.setRefundedAmount(innerPayment.getRefundedAmount() + manualSplitPayments.getAmount());

                    } else {
                        innerPayment.setAmount(innerPayment.getAmount() + manualSplitPayments.getAmount());

                    }
                    newMap.put(entry.getKey(), innerPayment);
                }

                for (Map.Entry<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> entry : data.getPayments().entrySet()) {
                    if (!newMap.containsKey(entry.getKey())) {
                        PaymentShiftModal innerPayment = new PaymentShiftModal();
                        if (data.isRefunded()) {
                            innerPayment.setRefundedAmount(entry.getValue().getAmount());
                        } else {
                            innerPayment.setAmount(entry.getValue().getAmount());
                        }

                        innerPayment.setPaymentType(Integer.parseInt(entry.getKey()));
                        newMap.put(entry.getKey(), innerPayment);
                    }
                }

                newModal.setPayments(newMap);
            }
            // The merged model goes back under the stored model's type, which matches the record's
            // type cast to int.
            paymentManagement.put(localPaymentModal.getPaymentType(), newModal); // update payment
        } else {
            // The first record of a type starts a model with zero web-end refund and zero
            // commission and no child map. A later type-8 or type-9 merge therefore builds its
            // children from an empty map.
            PaymentShiftModal newModal = new PaymentShiftModal(); // make a new payment modal
            if (data.isRefunded()) {
                newModal.setAmount(0);
                newModal.setRefundedAmount(data.getAmount());
            } else {
                newModal.setAmount(data.getAmount());
                newModal.setRefundedAmount(0);
            }
            newModal.setWebEndRefundedAmount(0);
            newModal.setCommission(0);
            newModal.setPaymentType((int) data.getPaymentType());
            paymentManagement.put((int) data.getPaymentType(), newModal);
        }
    }

    @Exclude
    public static void syncManualPayment(Context context, ManualPaymentRequestModel request) {
        // The selected POS point is read first. It is used only at the end, to address the
        // Firebase write.
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        HashMap<String, List<PaymentShiftModal>> peakHours = null;

        if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
            peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
        }

        if (peakHours == null) {
            peakHours = new HashMap<>();
        }


        List<PaymentShiftModal> hourlyPaymentList;
        // The current hour key is the entry of ShiftConstants.getPeakHours() at
        // getPeakHourPosition().
        String key = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
        if (peakHours.containsKey(key)) {
            List<PaymentShiftModal> temp = peakHours.get(key);
            hourlyPaymentList = new ArrayList<>();
            // Entries are copied field by field, but each copy shares its child map with the
            // original. Changes made to the child map below therefore also show in the report's
            // existing map.
            for (int i = 0; i < temp.size(); i++) {
                PaymentShiftModal shiftModal = new PaymentShiftModal();
                shiftModal.setAmount(temp.get(i).getAmount());
                shiftModal.setPaymentType(temp.get(i).getPaymentType());
                shiftModal.setCommission(temp.get(i).getCommission());
                shiftModal.setRefundedAmount(temp.get(i).getRefundedAmount());
                shiftModal.setWebEndRefundedAmount(temp.get(i).getWebEndRefundedAmount());
                shiftModal.setPayments(temp.get(i).getPayments());
                hourlyPaymentList.add(shiftModal);
            }
        } else {
            hourlyPaymentList = new ArrayList<>();
        }

        int splitIndex = -1;

        // If the hour holds several type-8 entries, the last one is used.
        for (int i = 0; i < hourlyPaymentList.size(); i++) {
            if (hourlyPaymentList.get(i).getPaymentType() == 8) {
                splitIndex = i;
            }
        }

        if (splitIndex != -1) {
            PaymentShiftModal splitModal = hourlyPaymentList.get(splitIndex);
            HashMap<String, PaymentShiftModal> splitPayments = splitModal.getPayments();
            if (splitPayments == null) {
                splitPayments = new HashMap<>();
            }

            String foundGuid = "";
            // For a request of type 1, the first child of type 5 or 28 matches. Any other request
            // matches a child of the same type. HashMap order is not defined, so when both 5 and
            // 28 exist, either may match.
            for (Map.Entry<String, PaymentShiftModal> entry : splitPayments.entrySet()) {
                if (request.getPayment_type() == 1) {
                    if (entry.getValue().getPaymentType() == 5) {
                        foundGuid = entry.getKey();
                        break;
                    } else if (entry.getValue().getPaymentType() == 28) {
                        foundGuid = entry.getKey();
                        break;
                    }
                } else if (entry.getValue().getPaymentType() == request.getPayment_type()) {
                    foundGuid = entry.getKey();
                    break;
                }
            }


            // When no child matches, a new one is keyed by its type as text: type 3 with 12.00
            // gives key "3" with amount 12.00. For type 1, the current terminal's name picks type
            // 5 or 28. If the name matches neither, the child keeps whatever type the model sets
            // by default.
            if (foundGuid.equalsIgnoreCase("")) {
                PaymentShiftModal innerPayment = new PaymentShiftModal();
                if (request.getPayment_type() == 1) {
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(VenueApp.getAppContext());
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.adyenpayment_name))) {
                        innerPayment.setPaymentType(5);
                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.network_international_payment_name))) {
                        innerPayment.setPaymentType(28);
                    }
                } else {
                    innerPayment.setPaymentType(request.getPayment_type());
                }
                innerPayment.setAmount(request.getManual_amount());
                splitPayments.put(String.valueOf(innerPayment.getPaymentType()), innerPayment);
            } else {
                // A matching child keeps its key. Its type is set the same way and the manual
                // amount is added to its amount.
                PaymentShiftModal paymentShiftModal = splitPayments.get(foundGuid);
                if (request.getPayment_type() == 1) {
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(VenueApp.getAppContext());
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.adyenpayment_name))) {
                        paymentShiftModal.setPaymentType(5);
                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.network_international_payment_name))) {
                        paymentShiftModal.setPaymentType(28);
                    }
                } else {
                    paymentShiftModal.setPaymentType(request.getPayment_type());
                }
                paymentShiftModal.setAmount(paymentShiftModal.getAmount() + request.getManual_amount());
                splitPayments.put(foundGuid, paymentShiftModal);
            }
            splitModal.setPayments(splitPayments);
            hourlyPaymentList.set(splitIndex, splitModal);
        } else {
            // With no type-8 entry in the hour, one is created holding only the new child.
            PaymentShiftModal splitModal = new PaymentShiftModal();
            splitModal.setPaymentType(8);
            HashMap<String, PaymentShiftModal> splitPayments = new HashMap<>();

            PaymentShiftModal innerPayment = new PaymentShiftModal();
            if (request.getPayment_type() == 1) {
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(VenueApp.getAppContext());
                if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.adyenpayment_name))) {
                    innerPayment.setPaymentType(5);
                } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(VenueApp.getAppContext().getString(R.string.network_international_payment_name))) {
                    innerPayment.setPaymentType(28);
                }
            } else {
                innerPayment.setPaymentType(request.getPayment_type());
            }
            innerPayment.setAmount(request.getManual_amount());
            splitPayments.put(String.valueOf(innerPayment.getPaymentType()), innerPayment);

            splitModal.setPayments(splitPayments);

            hourlyPaymentList.add(splitModal);
        }

        // Every hour is copied into a new map. Then the current hour is overwritten with a copy of
        // the updated list, so every other hour keeps its values.
        HashMap<String, List<PaymentShiftModal>> peakHoursNew = new HashMap<>();
        for (Map.Entry<String, List<PaymentShiftModal>> entry : peakHours.entrySet()) {
            String keyTemp = entry.getKey();
            List<PaymentShiftModal> valuePeak = entry.getValue();
            List<PaymentShiftModal> hourlyPaymentListTemp = new ArrayList<>();
            for (int i = 0; i < valuePeak.size(); i++) {
                PaymentShiftModal shiftModal = new PaymentShiftModal();
                shiftModal.setAmount(valuePeak.get(i).getAmount());
                shiftModal.setPaymentType(valuePeak.get(i).getPaymentType());
                shiftModal.setCommission(valuePeak.get(i).getCommission());
                shiftModal.setRefundedAmount(valuePeak.get(i).getRefundedAmount());
                shiftModal.setWebEndRefundedAmount(valuePeak.get(i).getWebEndRefundedAmount());
                shiftModal.setPayments(valuePeak.get(i).getPayments());
                hourlyPaymentListTemp.add(shiftModal);
            }
            peakHoursNew.put(keyTemp, hourlyPaymentListTemp);
        }

        // The updated list is copied once more. The stored list is then separate from
        // hourlyPaymentList, though its child maps are still shared.
        List<PaymentShiftModal> copy = new ArrayList<>();
        for (int i = 0; i < hourlyPaymentList.size(); i++) {
            PaymentShiftModal shiftModal = new PaymentShiftModal();
            shiftModal.setAmount(hourlyPaymentList.get(i).getAmount());
            shiftModal.setPaymentType(hourlyPaymentList.get(i).getPaymentType());
            shiftModal.setCommission(hourlyPaymentList.get(i).getCommission());
            shiftModal.setRefundedAmount(hourlyPaymentList.get(i).getRefundedAmount());
            shiftModal.setWebEndRefundedAmount(hourlyPaymentList.get(i).getWebEndRefundedAmount());
            shiftModal.setPayments(hourlyPaymentList.get(i).getPayments());
            copy.add(shiftModal);
        }
        peakHoursNew.put(key, copy);

        // A user without a report gets an empty one before the new map is stored.
        if (UserManager.getUser().getCashierShiftReport() == null) {
            UserManager.getUser().setCashierShiftReport(new CashierShiftReport());
        }
        UserManager.getUser().getCashierShiftReport().setPeakHours(peakHoursNew);

        // The Firebase write needs a stored selected POS point. Its id and shift id, the user and
        // cashier ids and today's GMT date together identify the target.
        MyFireBaseRealTimeDatabase.UserDatabase
                .getInstance().updateShiftPeakHours(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(),
                LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                String.valueOf(selectedPosPoint.getShiftId()),
                peakHoursNew);
    }

    @Exclude
    public static void syncRefundedAmount(Context context, PassesOrderId request) {
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        HashMap<String, List<PaymentShiftModal>> peakHours = null;

        if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
            peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
        }
        if (peakHours == null) {
            peakHours = new HashMap<>();
        }


        List<PaymentShiftModal> hourlyPaymentList;
        String peakHourKey = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
        if (peakHours.containsKey(peakHourKey)) {
            List<PaymentShiftModal> temp = peakHours.get(peakHourKey);
            hourlyPaymentList = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++) {
                PaymentShiftModal shiftModal = new PaymentShiftModal();
                shiftModal.setAmount(temp.get(i).getAmount());
                shiftModal.setPaymentType(temp.get(i).getPaymentType());
                shiftModal.setCommission(temp.get(i).getCommission());
                shiftModal.setRefundedAmount(temp.get(i).getRefundedAmount());
                shiftModal.setWebEndRefundedAmount(temp.get(i).getWebEndRefundedAmount());
                shiftModal.setPayments(temp.get(i).getPayments());
                hourlyPaymentList.add(shiftModal);
            }
        } else {
            hourlyPaymentList = new ArrayList<>();
        }

        int isExists = -1;

        // When several entries have the refund's type, the last one is used.
        for (int i = 0; i < hourlyPaymentList.size(); i++) {
            if (hourlyPaymentList.get(i).getPaymentType() == request.getPaymentType()) {
                isExists = i;
            }
        }


        if (isExists != -1) {

            // For any type other than 9, the total refund is added to the entry's refunded amount.
            // For type 9, only its child entries change.
            if (request.getPaymentType() != 9) {
                hourlyPaymentList.get(isExists).setRefundedAmount(hourlyPaymentList.get(isExists).getRefundedAmount() + request.getTotalAmount()); // update over all amount
            }

            hourlyPaymentList.get(isExists).setWebEndRefundedAmount(hourlyPaymentList.get(isExists).getWebEndRefundedAmount());


            if (request.getPaymentType() == 9) {
                HashMap<String, PaymentShiftModal> splitPayments = hourlyPaymentList.get(isExists).getPayments(); // update splits;
                if (splitPayments == null) {
                    splitPayments = new HashMap<>();
                }
                // Each inner payment adds its amount to the refunded amount of the child keyed by
                // its type, creating that child if it is missing. Inner payments of type 1 for 5
                // and type 3 for 7 add 5 to child "1" and 7 to child "3".
                for (int i = 0; i < request.getPayments().size(); i++) { // loop for all inner payments
                    if (splitPayments.containsKey(String.valueOf(request.getPayments().get(i).getPayment_type()))) { // if payment already contain in the record
                        splitPayments.get(String.valueOf(request.getPayments().get(i).getPayment_type())).setRefundedAmount(splitPayments.get(String.valueOf(request.getPayments().get(i).getPayment_type())).getRefundedAmount() + request.getPayments().get(i).getAmount());
                    } else {
                        PaymentShiftModal innerPayment = new PaymentShiftModal();
                        innerPayment.setPaymentType(request.getPayments().get(i).getPayment_type());
                        innerPayment.setRefundedAmount(request.getPayments().get(i).getAmount());
                        splitPayments.put(String.valueOf(request.getPayments().get(i).getPayment_type()), innerPayment);
                    }
                }
                hourlyPaymentList.get(isExists).setPayments(splitPayments);
            }
        } else {

            // A type with no entry yet in this hour gets a new one. It holds the refund total for
            // any type but 9, and child refunds for type 9.
            PaymentShiftModal shiftModal = new PaymentShiftModal(); // make a new payment modal
            if (request.getPaymentType() != 9) {
                shiftModal.setRefundedAmount(request.getTotalAmount()); // set refunded
            }
            shiftModal.setPaymentType(request.getPaymentType());
            if (request.getPaymentType() == 9) {
                HashMap<String, PaymentShiftModal> splitPayments = new HashMap<>(); // update splits;
                for (int i = 0; i < request.getPayments().size(); i++) { // loop for all inner payments
                    PaymentShiftModal innerPayment = new PaymentShiftModal();
                    innerPayment.setPaymentType(request.getPayments().get(i).getPayment_type());
                    innerPayment.setRefundedAmount(request.getPayments().get(i).getAmount());
                    splitPayments.put(String.valueOf(request.getPayments().get(i).getPayment_type()), innerPayment);
                }
                shiftModal.setPayments(splitPayments);
            }
            hourlyPaymentList.add(shiftModal);
        }

        // All hours are copied and the current one is replaced, as in syncManualPayment.
        HashMap<String, List<PaymentShiftModal>> peakHoursNew = new HashMap<>();
        for (Map.Entry<String, List<PaymentShiftModal>> entry : peakHours.entrySet()) {
            String key = entry.getKey();
            List<PaymentShiftModal> valuePeak = entry.getValue();
            List<PaymentShiftModal> hourlyPaymentListTemp = new ArrayList<>();
            for (int i = 0; i < valuePeak.size(); i++) {
                PaymentShiftModal shiftModal = new PaymentShiftModal();
                shiftModal.setAmount(valuePeak.get(i).getAmount());
                shiftModal.setPaymentType(valuePeak.get(i).getPaymentType());
                shiftModal.setCommission(valuePeak.get(i).getCommission());
                shiftModal.setRefundedAmount(valuePeak.get(i).getRefundedAmount());
                shiftModal.setWebEndRefundedAmount(valuePeak.get(i).getWebEndRefundedAmount());
                shiftModal.setPayments(valuePeak.get(i).getPayments());
                hourlyPaymentListTemp.add(shiftModal);
            }
            peakHoursNew.put(key, hourlyPaymentListTemp);
        }

        List<PaymentShiftModal> copy = new ArrayList<>();
        for (int i = 0; i < hourlyPaymentList.size(); i++) {
            PaymentShiftModal shiftModal = new PaymentShiftModal();
            shiftModal.setAmount(hourlyPaymentList.get(i).getAmount());
            shiftModal.setPaymentType(hourlyPaymentList.get(i).getPaymentType());
            shiftModal.setCommission(hourlyPaymentList.get(i).getCommission());
            shiftModal.setRefundedAmount(hourlyPaymentList.get(i).getRefundedAmount());
            shiftModal.setWebEndRefundedAmount(hourlyPaymentList.get(i).getWebEndRefundedAmount());
            shiftModal.setPayments(hourlyPaymentList.get(i).getPayments());
            copy.add(shiftModal);
        }
        // Only the current hour's key is overwritten. The report and Firebase then receive the
        // full map.
        peakHoursNew.put(peakHourKey, copy);

        if (UserManager.getUser().getCashierShiftReport() == null) {
            UserManager.getUser().setCashierShiftReport(new CashierShiftReport());
        }
        UserManager.getUser().getCashierShiftReport().setPeakHours(peakHoursNew);

        MyFireBaseRealTimeDatabase.UserDatabase
                .getInstance().updateShiftPeakHours(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(),
                LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                String.valueOf(selectedPosPoint.getShiftId()),
                peakHoursNew);
    }


    /**
     * Firebase Realtime Database builds report objects through a public no-argument constructor.
     * The sync methods also use it to start an empty report.
     */
    public CashierShiftReport() {
    }


    public ArrayList<PaymentShiftModal> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentShiftModal> payments) {
        this.payments = payments;
    }

    /**
     * Returns the live map. calculateAmount and both sync methods read it, and the sync methods
     * replace it through setPeakHours.
     */
    public HashMap<String, List<PaymentShiftModal>> getPeakHours() {
        return peakHours;
    }

    public void setPeakHours(HashMap<String, List<PaymentShiftModal>> peakHours) {
        this.peakHours = peakHours;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public String getStartShiftTime() {
        return startShiftTime;
    }

    public void setStartShiftTime(String startShiftTime) {
        this.startShiftTime = startShiftTime;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


}
