/*
 * Builds the ordered list of bitmaps that make up a printed ticket voucher: text blocks, QR codes
 * and CODE_128 barcodes. getVouchers picks its source in a fixed order. First comes a supplier
 * order receipt held by SupplierReceiptManager, then a reprint list held statically on
 * BookingOverViewDetailActivity, then the current order from OrderHandler, and each source has its
 * own builder. Text goes through ILocalizeReceipts.createBitmapFromText with the BbvaReceiptFormat
 * text size and print width in bold, centred, and pass numbers go through the two static encoders.
 * The string section methods return empty text, so this format's content comes from the bitmap
 * list.
 */
package com.pos.mpos.printing.bbva;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.printing.star.ILocalizeReceipts;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ticket format whose printable content is the bitmap list from getVouchers. Builders append items
 * one after another, so a text block is followed by the code or pass text that belongs to it, and
 * a separator bitmap opens each new ticket or sub ticket block.
 */
public class BbvaTicketFormat extends PrinterFormat.TicketFormat {
    /**
     * Encodes the given text as a QR code on a 200 by 200 grid with ZXing's MultiFormatWriter and
     * copies the grid into an ARGB bitmap of the same size. The caller adds the bitmap to its list
     * as it is, with no scaling.
     */
    public static Bitmap generateQRCode_general(String code) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Uri.encode percent-escapes every character outside the unreserved set and the listed
        // allowed characters before encoding. A pass "12 34" therefore becomes "12%2034" inside
        // the QR code, while plain letters and digits pass through unchanged.
        String finalData = Uri.encode(code, "utf-8");
        BitMatrix bm = null;
        try {
            bm = multiFormatWriter.encode(finalData, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The bitmap starts transparent, and every one of its 200 by 200 pixels is then
        // overwritten below. No transparent pixel remains in the result.
        Bitmap mBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        // i walks columns (x) and j walks rows (y), matching BitMatrix.get(x, y); a set module is
        // painted black and an unset one white.
        for (int i = 0; i < 200; i++) {//width
            for (int j = 0; j < 200; j++) {//height
                mBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return mBitmap;
    }

    /**
     * Produces a CODE_128 barcode for the text. It uses the same percent-encoding as the QR
     * helper, so a space in a pass number is encoded as "%20". The code is drawn into a 220 by 80
     * pixel bitmap.
     */
    private static Bitmap generateBarCode(String text)
    {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        String finalData = Uri.encode(text, "utf-8");
        BitMatrix bm = null;
        try {
            // The writer is asked for a 200 by 200 matrix; for a one-dimensional format the bars
            // run vertically, so every row of the matrix repeats the same bar pattern.
            bm = multiFormatWriter.encode(finalData, BarcodeFormat.CODE_128, 200, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Output size of the barcode image in pixels. The loops below read the matrix at each of
        // these coordinates, one pixel per module position.
        int width =220;
        int height =80;
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Same column-then-row copy as in the QR helper: black for a set module, white for an
        // unset one.
        for (int i = 0; i < width; i++) {//width
            for (int j = 0; j < height; j++) {//height
                mBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return mBitmap;
    }

    /**
     * Builds the voucher for a supplier order receipt from the model held by
     * SupplierReceiptManager. A combi ticket prints a single pass after one separator. Otherwise
     * every pass of every sorted ticket type gets its own separator, type label and code. The
     * distributor's receipt text is appended at the end in both cases.
     */
    private static ArrayList<Bitmap> createQrCodeSupplierReceipt() {
        ArrayList<Bitmap> qrCode_supplier = new ArrayList<>();


        // A combi ticket is represented by one shared pass, so only one code is printed for the
        // whole order rather than one per type.
        if (SupplierReceiptManager.getSupplierOrderReceiptDetailModel().is_combi_ticket() == 1) {
            qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText("--------------------------------",
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

            SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM MakePasstype = null;

            // The types are copied into a fresh list before sorting, so the model's own list keeps
            // its order.
            ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> loopTypes = new ArrayList<>();
            for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM makeObject
                    : SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getTypes()) {
                loopTypes.add(makeObject);
            }
            loopTypes = EnglishReceiptsImpl.sortSupplierTicketTypes(loopTypes);

            // After this loop MakePasstype holds the last type in sorted order; its first pass is
            // the one printed for the combi ticket.
            for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM makeObject : loopTypes) {
                MakePasstype = makeObject;
            }


            int totalSuppliers = SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getTypes().size();
            boolean is_reservation = SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().is_reservation() == 1;

            /*
             * get passtype
             * */
            if (SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getPass_type() == 2) {
                // Pass type 2 prints the first pass as a CODE_128 barcode without a readable line
                // underneath; the null and size checks mean a type without passes adds nothing
                // after the separator.
                if (MakePasstype.getPasses() != null && MakePasstype.getPasses().size()>0) {
                    Bitmap pass = generateBarCode(MakePasstype.getPasses().get(0));
                    qrCode_supplier.add(pass);
                }
            } else {
                // Any other pass type prints a QR code followed by the pass number as centred bold
                // text, so staff can key it in if the code will not scan.
                if (MakePasstype.getPasses() != null && MakePasstype.getPasses().size()>0) {
                   Bitmap  qrcode =generateQRCode_general(MakePasstype.getPasses().get(0));
                   qrCode_supplier.add(qrcode);

                   Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(MakePasstype.getPasses().get(0),
                           BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                    qrCode_supplier.add(passqrCode);

                }
            }

        } else {
            // For a non-combi receipt the sorted list comes straight from the model's type list,
            // and each pass becomes its own voucher block.
            ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> originalList
                    = SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getTypes();
            ArrayList<SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM> sortedList
                    = EnglishReceiptsImpl.sortSupplierTicketTypes(originalList);

            for (SupplierOrderReceiptDetailModel.TicketSORM.TypesSORM makeObject : sortedList) {
                if (makeObject.getPasses() != null && makeObject.getPasses().size()>0) {
                    String lastTypeName = "";
                    // One block per pass: with a type holding three passes, three separators,
                    // three labels and three codes are appended in turn.
                    for (int passLoop = 0; passLoop < makeObject.getPasses().size(); passLoop++) {

                        // The separator opens every pass block, so consecutive passes of the same
                        // type are visually split on the paper.
                        qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText("--------------------------------",
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                        // Whichever of these branches runs, the same shortened type label from
                        // Ticket.getTicketTypeTextShortenedForPrint is printed; lastTypeName only
                        // records the label for the next comparison.
                        if (SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getTypes().size() == 1) {
                            if (lastTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(), makeObject.getTicket_type_label()))) {
                                qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText(
                                                (Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                                        makeObject.getTicket_type_label())),
                                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                            } else {
                                qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText(
                                                (Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                                        makeObject.getTicket_type_label())),
                                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                            }
                            lastTypeName = Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                    makeObject.getTicket_type_label());
                        } else {
                            if (lastTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                    makeObject.getTicket_type_label()))) {
                                qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText(
                                                (Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                                        makeObject.getTicket_type_label())),
                                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                            } else {
                                qrCode_supplier.add(ILocalizeReceipts.createBitmapFromText(
                                                (Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                                        makeObject.getTicket_type_label())),
                                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                            }
                            lastTypeName = Ticket.getTicketTypeTextShortenedForPrint(makeObject.getType(),
                                    makeObject.getTicket_type_label());
                        }
                        boolean is_reservation = SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().is_reservation() == 1;

        /*
         * get passtype
         * */
                        if (SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getTickets().getPass_type() == 2) {
                            // The pass at the current loop index is used, so the nth block always
                            // carries the nth pass of that type.
                            Bitmap pass = generateBarCode(makeObject.getPasses().get(passLoop));
                            qrCode_supplier.add(pass);
                        } else {

                            // For non-barcode passes the QR code of the current pass is followed
                            // by the pass number in text.
                            Bitmap qrcode =generateQRCode_general(makeObject.getPasses().get(passLoop));
                            qrCode_supplier.add(qrcode);


                            Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(makeObject.getPasses().get(passLoop),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                            qrCode_supplier.add(passqrCode);

                        }
                    }
                }
            }
        }

        // The receipt text is read through a chain of getters, and each link is checked for null
        // so that a user without distributor details simply gets no closing text.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null &&
                UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {

            Bitmap text = ILocalizeReceipts.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(),
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            qrCode_supplier.add(text);
        }

        return qrCode_supplier;
    }

    /**
     * Rebuilds vouchers for an order being reprinted from BookingOverViewDetailActivity's static
     * detail model and reprint list. An order marked add_to_pass gets one order-level code.
     * Otherwise each reprint entry is rendered as either a combi ticket or one block per pass,
     * with sub ticket blocks when line printing is on. It ends with the distributor text.
     */
    private static ArrayList<Bitmap> createQrCodeRePrint() {
        ArrayList<Bitmap> qrCode_separate = new ArrayList<>();


        boolean isLinePrintPrepaid = false;
        // Line printing of sub tickets is off only when reseller settings exist, hold at least one
        // credit detail, and the first detail yielded by the map's value iterator has
        // print_subtickets equal to 0. Missing settings or an empty map leave it on.
        if ((UserManager.getResellerSettings() != null && UserManager.getResellerSettings().getResellerCreditDetails().size() > 0 &&
                UserManager.getResellerSettings().getResellerCreditDetails().values().iterator().next().getReceipt_settings().getPrint_subtickets() == 0)) {
            isLinePrintPrepaid = false;
        } else {
            isLinePrintPrepaid = true;
        }
        // An order added to a pass prints only "order summary:" plus the order id, a QR code of
        // that id and the distributor text, then returns; the per-ticket loop below is skipped
        // entirely.
        if (BookingOverViewDetailActivity.bookingOverviewDetailModel.getAdd_to_pass() == 1) {

            String packageNameWebsite = VenueApp.getAppContext().getString(R.string.order_summary);
            Bitmap ordersummary = ILocalizeReceipts.createBitmapFromText(String.format("%s:", packageNameWebsite)
                            + BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().getOrder_id(),
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            qrCode_separate.add(ordersummary);


            Bitmap qrcode = generateQRCode_general(BookingOverViewDetailActivity.bookingOverviewDetailModel.getOrder_details().getOrder_id());
            qrCode_separate.add(qrcode);
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null &&
                    UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {

                Bitmap texton = ILocalizeReceipts.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(),
                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                qrCode_separate.add(texton);
            }
            return qrCode_separate;
        }

        // Each reprint model is handled independently; checkDetails is recomputed per entry, so
        // one order can mix per-line passes and shared passes.
        for (int i = 0; i < BookingOverViewDetailActivity.orderRePrintModelList.size(); i++) {

            // some pass allocation types print one shared pass after the sub tickets instead of one per line
            boolean checkDetails;
            if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getIs_combi_ticket() == 1 && isLinePrintPrepaid) {
                int passAllocationType = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getPass_allocation_type();
                checkDetails = passAllocationType != 2 && passAllocationType != 5;
            } else if (isLinePrintPrepaid) {
                int passAllocationType = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getPass_allocation_type();
                checkDetails = passAllocationType != 1 && passAllocationType != 3;
            } else {
                checkDetails = true;
            }

            // Combi entry: one header block and one main pass for the entry, optionally followed
            // by a block per sub ticket supplier.
            if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getIs_combi_ticket() == 1) {

                qrCode_separate.add(ILocalizeReceipts.createBitmapFromText("--------------------------------",
                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                // The museum name is followed by the ticket title, which TranslationManager looks
                // up for the ticket id and falls back to the stored title.
                qrCode_separate.add(ILocalizeReceipts.createBitmapFromText((BookingOverViewDetailActivity.orderRePrintModelList.get(i).getMuseum()),
                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(
                        TranslationManager.getDefaultTicketKeyTranslationForPrint(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE, BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_title()),
                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                // Ticket types come from a map, so they are copied into a list and sorted to get a
                // stable print order.
                ArrayList<OrderRePrintModel.TicketType> ticketTypes = new ArrayList<>();
                for (OrderRePrintModel.TicketType ticketMap : BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().values()) {
                    ticketTypes.add(ticketMap);
                }
                ticketTypes = EnglishReceiptsImpl.sortTicketTypes(ticketTypes);

                // After the loop lastticketType is the last type in sorted order, and its passes
                // supply the entry's main code further down.
                OrderRePrintModel.TicketType lastticketType = null;
                String lastTypeName = "";
                for (OrderRePrintModel.TicketType ticketMap : ticketTypes) {
                    lastticketType = ticketMap;

                    if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().size() == 1) {
                        if (lastTypeName.equalsIgnoreCase(ticketMap.getType())) {
                            // The printed count is quantity minus refunded quantity: 3 bought with
                            // 1 refunded prints "2 X Adult". The age group in brackets is added
                            // only when this type's name matches the previous one, which
                            // distinguishes two rows with the same type name.
                            qrCode_separate.add(ILocalizeReceipts.createBitmapFromText((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "(" + ticketMap.getAge_group() + ")",
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                        } else {
                            qrCode_separate.add(ILocalizeReceipts.createBitmapFromText((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType(),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                        }
                        // Storing the name here makes the next row compare against this one; the
                        // first row always compares against the empty string.
                        lastTypeName = ticketMap.getType();


                    } else {
                        if (lastTypeName.equalsIgnoreCase(ticketMap.getType())) {
                            // In the multi-type branch the age-group variant carries a trailing
                            // newline, so the bitmap for that row is one line taller than the
                            // plain variant.
                            qrCode_separate.add(ILocalizeReceipts.createBitmapFromText((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "(" + ticketMap.getAge_group() + ")\n",
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        } else {
                            qrCode_separate.add(ILocalizeReceipts.createBitmapFromText((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType(),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        }
                        lastTypeName = ticketMap.getType();
                    }
                }
                // Reservation entries add a time line under the type rows; non-reservation entries
                // print no date.
                boolean is_reservation = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getIs_reservation() == 1;

                /*
                 *Reservation Code Started
                 * */
                if (is_reservation) {
                    // The slot line has three shapes. A full-day slot prints the localized "day"
                    // text, "specific" prints only the end time, and any other slot prints "from -
                    // to", each followed by " / " and the reservation date in the distributor's
                    // format. For example, 10:00 to 11:00 prints "10:00 - 11:00 / " plus that
                    // date.
                    if (AppUtil.isFullDayTypeSlot(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSlot_type(),
                            BookingOverViewDetailActivity.orderRePrintModelList.get(i).getFrom_time(),
                            BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time())) {

                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(( VenueApp.getAppContext().getString(R.string.day) + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date())),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                    } else if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSlot_type().equalsIgnoreCase("specific")) {

                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(( (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time() )+ " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date())),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                    } else {

                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText( (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getFrom_time() +
                                        " - " + BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time() + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date())),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                    }
                }

                // When this entry prints per-line passes, the main code is the first pass of the
                // last sorted type; a pass type of 2 gives a barcode with no text, anything else a
                // QR code plus the pass number.
                if (checkDetails) {
                    if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getPass_type() == 2) {

                        Bitmap pass = generateBarCode(lastticketType.getPasses().get(0));
                        qrCode_separate.add(pass);

                    } else {

                        String passData = lastticketType.getPasses().get(0);
                        Bitmap qrcode =generateQRCode_general(lastticketType.getPasses().get(0));
                        qrCode_separate.add(qrcode);


                        Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                        qrCode_separate.add(passqrCode);

                    }
                }


                // Sub ticket blocks are only added when line printing is on and the entry actually
                // has sub ticket details.
                HashMap<String, RequestModel.ItemReference> loopMap = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSubticket_details();
                if (loopMap != null && loopMap.size() > 0 && isLinePrintPrepaid) {

                    // The raw iterator yields untyped entries, so each value is cast to
                    // RequestModel.ItemReference before use.
                    Iterator rePrint = loopMap.entrySet().iterator();
                    RequestModel.ItemReference eachDetail = null;
                    RequestModel.TypeDetail passEach = null;
                    while (rePrint.hasNext()) {

                        Map.Entry pair = (Map.Entry) rePrint.next();
                        eachDetail = (RequestModel.ItemReference) pair.getValue();

                        // A shorter, indented dash line separates sub ticket blocks from the main
                        // ticket block and from each other.
                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText("           --------            ",
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));


                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(
                                (eachDetail.getSupplier_name()),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));
                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(TranslationManager.getDefaultTicketKeyTranslationForPrint(eachDetail.getTicket_id(),
                                        TranslationManager.TranslationTicketKeys.TICKET_TITLE, eachDetail.getTicket_title()),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        // The type rows are rebuilt for every sub ticket with the same
                        // quantity-minus-refund rule, but collected in one StringBuilder and
                        // rendered as a single multi-line bitmap together with the date.
                        StringBuilder prepaidSubTicket = new StringBuilder();
                        // Resetting the name per sub ticket means its first row compares against
                        // an empty string again, matching the main block's output.
                        lastTypeName = "";

                        for (OrderRePrintModel.TicketType ticketMap : ticketTypes) {
                            if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().size() == 1) {
                                if (lastTypeName.equalsIgnoreCase(ticketMap.getType())) {
                                    prepaidSubTicket.append((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "(" + ticketMap.getAge_group() + ")\n");
                                } else {
                                    prepaidSubTicket.append((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "\n");
                                }
                                lastTypeName = ticketMap.getType();

                            } else {
                                if (lastTypeName.equalsIgnoreCase(ticketMap.getType())) {
                                    prepaidSubTicket.append((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "(" + ticketMap.getAge_group() + ")\n");
                                } else {
                                    prepaidSubTicket.append((ticketMap.getQuantity() - ticketMap.getRefund_quantity()) +
                                            " X " + ticketMap.getType() + "\n");
                                }
                                lastTypeName = ticketMap.getType();
                            }
                        }
                        // The date line is only added when the sub ticket carries a non-empty
                        // selected date, and it follows the same three slot shapes as the main
                        // reservation line.
                        if (eachDetail.getSelected_date() != null && !eachDetail.getSelected_date().isEmpty()) {
                            if (AppUtil.isFullDayTypeSlot(eachDetail.getSlot_type(), eachDetail.getFrom_time(), eachDetail.getTo_time())) {
                                prepaidSubTicket.append(VenueApp.getAppContext().getString(R.string.day) + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(eachDetail.getSelected_date()));
                            } else if (eachDetail.getSlot_type().equalsIgnoreCase("specific")) {
                                prepaidSubTicket.append(eachDetail.getTo_time() + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(eachDetail.getSelected_date()));
                            } else {
                                prepaidSubTicket.append(eachDetail.getFrom_time() + " - " + eachDetail.getTo_time() + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(eachDetail.getSelected_date()));
                            }
                        }

                        qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(prepaidSubTicket.toString(),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        // The sub ticket's pass is taken from the first value of its type-detail
                        // map, as ordered by that map's values array. passEach keeps the value
                        // from the last iterated sub ticket after the loop ends.
                        passEach = (RequestModel.TypeDetail) eachDetail.getType_details().values().toArray()[0];
                        // With per-line passes on, each sub ticket block gets its own QR code and
                        // pass text; an empty pass list throws inside the try, and that block then
                        // ends without a code.
                        if (checkDetails) {
                            try {
                                String passData = passEach.getPasses().get(0);
                                Bitmap qrcode =generateQRCode_general(passData);
                                qrCode_separate.add(qrcode);


                                Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                qrCode_separate.add(passqrCode);
                            } catch (Exception e) {e.printStackTrace();
                            }
                        } else {
                            prepaidSubTicket.append("\n".getBytes());
                        }
                    }

                    // With shared passes, no code is printed per sub ticket; a single QR code from
                    // the last sub ticket's pass follows all blocks instead.
                    if (!checkDetails) {
                        try {
                            String passData = passEach.getPasses().get(0);
                            Bitmap qrcode =generateQRCode_general(passData);
                            qrCode_separate.add(qrcode);


                            Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                            qrCode_separate.add(passqrCode);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }

            } else {

                // Non-combi entry: every pass of every type gets a full block of its own, with a
                // count of 1.
                ArrayList<OrderRePrintModel.TicketType> loopTypes = new ArrayList<>();
                for (OrderRePrintModel.TicketType prepaidTicketPass : BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().values()) {
                    loopTypes.add(prepaidTicketPass);
                }

                loopTypes = EnglishReceiptsImpl.sortTicketTypes(loopTypes);

                for(OrderRePrintModel.TicketType prepaidTicketPass : loopTypes) {


                    // The type's price schedule id is the key used below to find the matching
                    // passes in each sub ticket's type details.
                    String lastPriceScheduleId = String.valueOf(prepaidTicketPass.getTps_id());
                    // Per-type working copies of sub ticket pass lists, keyed by sub ticket entry
                    // key. Printed passes are removed from these copies only, so the model's lists
                    // stay intact, and a new map per type means each type starts from its full
                    // pass lists.
                    HashMap<Object, List<String>> subPassCopies = new HashMap<>();
                    String lastTypeName = "";


                    if (prepaidTicketPass.getPasses() != null && prepaidTicketPass.getPasses().size() > 0) {

                        // One block per pass: a type with 3 passes produces 3 blocks, each
                        // followed by its sub ticket blocks.
                        for (int OneTicketPass = 0; OneTicketPass < prepaidTicketPass.getPasses().size(); OneTicketPass++) {

                            StringBuilder prepaidTicketDetails = new StringBuilder();
                            prepaidTicketDetails.append("--------------------------------\n");
                            prepaidTicketDetails.append(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getMuseum() + "\n");
                            prepaidTicketDetails.append(TranslationManager.getDefaultTicketKeyTranslationForPrint(
                                    BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_id(),
                                    TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                                    BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_title()) + "\n");
                            if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().size() == 1) {
                                if (lastTypeName.equalsIgnoreCase(prepaidTicketPass.getType())) {
                                    // Each block stands for a single pass, so the count is fixed
                                    // at 1 rather than the type's quantity.
                                    prepaidTicketDetails.append("1 X " + prepaidTicketPass.getType() + "(" + prepaidTicketPass.getAge_group() + ")\n");
                                } else {
                                    prepaidTicketDetails.append("1 X " + prepaidTicketPass.getType() + "\n");
                                }
                                lastTypeName = prepaidTicketPass.getType();
                            } else {
                                if (lastTypeName.equalsIgnoreCase(prepaidTicketPass.getType())) {
                                    prepaidTicketDetails.append("1 X " + prepaidTicketPass.getType() + "(" + prepaidTicketPass.getAge_group() + ")\n");
                                } else {
                                    prepaidTicketDetails.append("1 X " + prepaidTicketPass.getType() + "\n");
                                }
                                lastTypeName = prepaidTicketPass.getType();
                            }

                            boolean is_reservation = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getIs_reservation() == 1;

                /*
                 *Reservation Code Started
                 * */
                            if (is_reservation) {
                                if (AppUtil.isFullDayTypeSlot(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSlot_type(),
                                        BookingOverViewDetailActivity.orderRePrintModelList.get(i).getFrom_time(),
                                        BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time())) {

                                    prepaidTicketDetails.append(VenueApp.getAppContext().getString(R.string.day) + " / " +
                                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date()));

                                } else if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSlot_type().equalsIgnoreCase("specific")) {

                                    prepaidTicketDetails.append((BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time() ) +  " / " +
                                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date()));
                                } else {

                                    prepaidTicketDetails.append((BookingOverViewDetailActivity.orderRePrintModelList.get(i).getFrom_time() +
                                            " - " + BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTo_time() + " / " +
                                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(BookingOverViewDetailActivity.orderRePrintModelList.get(i).getReservation_date()) ));

                                }
                            }


                            // The trailing newline leaves a blank line between the block's text
                            // and the code that follows it.
                            prepaidTicketDetails.append("\n");

                            qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(prepaidTicketDetails.toString(),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));


                            // The pass at index OneTicketPass is printed, so block n shows pass n
                            // of this type.
                            if (checkDetails) {
                                if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getPass_type() == 2) {

                                    Bitmap pass = generateBarCode(prepaidTicketPass.getPasses().get(OneTicketPass));
                                    qrCode_separate.add(pass);
                                } else {

                                    String passData = prepaidTicketPass.getPasses().get(OneTicketPass);
                                    Bitmap qrcode = generateQRCode_general(passData);
                                    qrCode_separate.add(qrcode);

                                    Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                            BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                    qrCode_separate.add(passqrCode);
                                }
                            }

                        /*
                         * passes printing for combi ticket
                         * */
                            HashMap<String, RequestModel.ItemReference> loopMap = BookingOverViewDetailActivity.orderRePrintModelList.get(i).getSubticket_details();
                            // Sub ticket blocks are repeated for every pass of the main type when
                            // line printing is on and sub ticket details exist.
                            if (loopMap != null && loopMap.size() > 0 && isLinePrintPrepaid) {
                                Iterator rePrint = loopMap.entrySet().iterator();
                                List<String> passList = new ArrayList<>();

                                while (rePrint.hasNext()) {

                                    Map.Entry pair = (Map.Entry) rePrint.next();
                                    StringBuilder prepaidCombiTicketDetails = new StringBuilder();
                                    RequestModel.ItemReference supplierInfo = (RequestModel.ItemReference) pair.getValue();

                                    prepaidCombiTicketDetails.append("           --------            ");
                                    prepaidCombiTicketDetails.append("\n");
                                    prepaidCombiTicketDetails.append(supplierInfo.getSupplier_name() + "\n");
                                    prepaidCombiTicketDetails.append( TranslationManager.getDefaultTicketKeyTranslationForPrint(supplierInfo.getTicket_id(),
                                            TranslationManager.TranslationTicketKeys.TICKET_TITLE, supplierInfo.getTicket_title())
                                            + "\n");

                                    if (BookingOverViewDetailActivity.orderRePrintModelList.get(i).getTicket_types().size() == 1) {
                                        // These rows compare the type against the empty string, so
                                        // the age group is added only when the type text itself is
                                        // empty; every other row prints "1 X" and the type name.
                                        if ("".equalsIgnoreCase(prepaidTicketPass.getType())) {
                                            prepaidCombiTicketDetails.append("1 X " + prepaidTicketPass.getType() + "(" + prepaidTicketPass.getAge_group() + ")\n");
                                        } else {
                                            prepaidCombiTicketDetails.append("1 X " + prepaidTicketPass.getType() + "\n");
                                        }
                                        lastTypeName = prepaidTicketPass.getType();
                                    } else {
                                        if ("".equalsIgnoreCase(prepaidTicketPass.getType())) {
                                            prepaidCombiTicketDetails.append("1 X " + prepaidTicketPass.getType() + "(" + prepaidTicketPass.getAge_group() + ")\n");
                                        } else {
                                            prepaidCombiTicketDetails.append("1 X " + prepaidTicketPass.getType() + "\n");
                                        }
                                        lastTypeName = prepaidTicketPass.getType();
                                    }


                                    // The date line again uses the full-day, "specific" and
                                    // from-to shapes, read from the sub ticket entry itself.
                                    if (supplierInfo.getSelected_date() != null && !supplierInfo.getSelected_date().isEmpty()) {
                                        if (AppUtil.isFullDayTypeSlot(((RequestModel.ItemReference) pair.getValue()).getSlot_type(),
                                                ((RequestModel.ItemReference) pair.getValue()).getFrom_time(), ((RequestModel.ItemReference) pair.getValue()).getTo_time())) {
                                            prepaidCombiTicketDetails.append(VenueApp.getAppContext().getString(R.string.day) + " / " +
                                                    LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(((RequestModel.ItemReference) pair.getValue()).getSelected_date()));
                                        } else if (((RequestModel.ItemReference) pair.getValue()).getSlot_type().equalsIgnoreCase("specific")) {
                                            prepaidCombiTicketDetails.append(((RequestModel.ItemReference) pair.getValue()).getTo_time() + " / " +
                                                    LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(((RequestModel.ItemReference) pair.getValue()).getSelected_date()));
                                        } else {
                                            prepaidCombiTicketDetails.append(((RequestModel.ItemReference) pair.getValue()).getFrom_time() + " - " +
                                                    ((RequestModel.ItemReference) pair.getValue()).getTo_time() + " / " +
                                                    LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(((RequestModel.ItemReference) pair.getValue()).getSelected_date()));
                                        }
                                    }

                                    qrCode_separate.add(ILocalizeReceipts.createBitmapFromText(prepaidCombiTicketDetails.toString(),
                                            BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                                    // On first use for a sub ticket, its passes for
                                    // lastPriceScheduleId are copied into a new list and cached.
                                    // With passes [A, B] and two main passes, the first block
                                    // prints A and removes it, and the second prints B.
                                    passList = subPassCopies.get(pair.getKey());
                                    if (passList == null) {
                                        List<String> sourcePasses = ((RequestModel.TypeDetail) ((RequestModel.ItemReference) pair.getValue()).getType_details().
                                                get(lastPriceScheduleId)).getPasses();
                                        // A missing pass list is cached as null, and the print
                                        // step below then throws inside its try, so that block is
                                        // left without a code.
                                        passList = sourcePasses == null ? null : new ArrayList<>(sourcePasses);
                                        subPassCopies.put(pair.getKey(), passList);
                                    }

                                    // Each printed pass is removed from the working copy right
                                    // after it is rendered, which is what advances the next block
                                    // to the following pass.
                                    if (checkDetails) {
                                        try {
                                            String passData = passList.get(0);
                                            Bitmap qrcode =generateQRCode_general(passData);
                                            qrCode_separate.add(qrcode);

                                            Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                            qrCode_separate.add(passqrCode);

                                            passList.remove(0);
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }
                                }

                                // In shared mode one QR code is printed after all sub tickets,
                                // using the working copy of the last sub ticket visited, and that
                                // pass is then consumed like the per-line ones.
                                if (!checkDetails) {
                                    try {

                                        String passData = passList.get(0);
                                        Bitmap qrcode =generateQRCode_general(passData);
                                        qrCode_separate.add(qrcode);


                                        Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passData,
                                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                        qrCode_separate.add(passqrCode);
                                        passList.remove(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        /*
                         * passes printing for combi ticket ends here
                         * */
                        }
                    }

                }
            }
        }

        // The distributor's receipt text closes the reprint, after every entry has been rendered.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null &&
                UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {

            Bitmap  textOn =ILocalizeReceipts.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(),
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            qrCode_separate.add(textOn);
        }
        return qrCode_separate;
    }

    /**
     * Entry point that returns the voucher bitmaps. The supplier receipt model and the reprint
     * list are static state checked before the current order, so while either is non-null its
     * builder's output is returned instead. With no current order or request model the result is
     * an empty list.
     */
    public ArrayList<Bitmap> getVouchers() {
        ArrayList<Bitmap> qrCode = new ArrayList<>();
        /*
         * if supplier receipt
         * */
        if (SupplierReceiptManager.getSupplierOrderReceiptDetailModel() != null) {
            return createQrCodeSupplierReceipt();
        }

        /*
         * if order reprinting
         * */
        if (BookingOverViewDetailActivity.orderRePrintModelList != null) {
            return createQrCodeRePrint();
        }

        if (OrderHandler.getCurrentOrder() == null || OrderHandler.getCurrentOrder().getRequestModel() == null) {
            return qrCode;
        }

        RequestModel requestModel = OrderHandler.getCurrentOrder().getRequestModel();
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected),
                SelectedPosPoint.class, null);


        // working copy of the sub ticket details, so passes can be consumed without touching the order
        HashMap<String, HashMap<String, RequestModel.ItemReference>> skuItemMap = new HashMap<>();
        // Only slot type, ticket id, times, selected date and the type details are carried into
        // the copy; fields such as supplier name are not, and the branch reading this copy takes
        // venue and title from TicketManager instead.
        if (requestModel.getSubticket_details() != null) {
            for (Map.Entry<String, HashMap<String, RequestModel.ItemReference>> skuLoop : requestModel.getSubticket_details().entrySet()) {
                HashMap<String, RequestModel.ItemReference> itemRefsMap = new HashMap<>();
                for (Map.Entry<String, RequestModel.ItemReference> refLoop : skuLoop.getValue().entrySet()) {
                    RequestModel.ItemReference itemReferenceS = new RequestModel.ItemReference();
                    itemReferenceS.setSlot_type(refLoop.getValue().getSlot_type());
                    itemReferenceS.setTicket_id(refLoop.getValue().getTicket_id());
                    itemReferenceS.setFrom_time(refLoop.getValue().getFrom_time());
                    itemReferenceS.setTo_time(refLoop.getValue().getTo_time());
                    itemReferenceS.setSelected_date(refLoop.getValue().getSelected_date());

                    HashMap<String, RequestModel.TypeDetail> typeDetailsS = new HashMap<>();
                    for (Map.Entry<String, RequestModel.TypeDetail> typeLoop
                            : refLoop.getValue().getType_details().entrySet()) {
                        RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                        typeDetail.setTps_id(typeLoop.getValue().getTps_id());
                        typeDetail.setTicket_type(typeLoop.getValue().getTicket_type());
                        typeDetail.setAge_range(typeLoop.getValue().getAge_range());
                        List<String> passList = new ArrayList<>();
                        // Passes are copied element by element into new lists, so remove(0)
                        // further down changes only these lists.
                        for (int passloop = 0; passloop < typeLoop.getValue().getPasses().size(); passloop++) {
                            passList.add(typeLoop.getValue().getPasses().get(passloop));
                        }
                        typeDetail.setPasses(passList);
                        typeDetailsS.put(typeLoop.getKey(), typeDetail);
                    }
                    itemReferenceS.setType_details(typeDetailsS);
                    itemRefsMap.put(refLoop.getKey(), itemReferenceS);
                }
                skuItemMap.put(skuLoop.getKey(), itemRefsMap);
            }
        }

        // Any city card result other than ALLTICKETSWITHOUTCITYCARD replaces the per-ticket
        // vouchers with one order summary: "order summary:" plus the visitor group number, its QR
        // code and the distributor text.
        if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() !=
                ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {

            Bitmap qrcodeLine = null;
            String packageNameWebsite = VenueApp.getAppContext().getString(R.string.order_summary);

            Bitmap ordersummary = ILocalizeReceipts.createBitmapFromText(String.format("%s:", packageNameWebsite) + requestModel.getVisitor_group_no(),
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
            qrCode.add(ordersummary);


            qrcodeLine =generateQRCode_general(requestModel.getVisitor_group_no());
            qrCode.add(qrcodeLine);

            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorDetail() != null &&
                    UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt() != null) {

                Bitmap texton = ILocalizeReceipts.createBitmapFromText(UserManager.getUser().getDistributorData().getDistributorDetail().getText_on_receipt(),
                        BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                qrCode.add(texton);
            }
            return qrCode;
        }

        Bitmap qrcodePrepaid = null;

        // One voucher section per prepaid ticket: a header block, an optional main pass, then sub
        // ticket blocks for combi or linked tickets.
        for (Prepaid_Tickets prepaidtickets : requestModel.getPrepaid_tickets()) {
            int passAllocationType = 0;
            boolean isprintDetails = true;
            // State reset per prepaid ticket: the header text, the previous type name for the
            // age-group rule and the last price schedule id.
            StringBuilder prepaidTicketDetails = new StringBuilder();
            String lastTypeName = "";
            String lastPriceScheduleId = "";

            prepaidTicketDetails.append("--------------------------------\n");
            prepaidTicketDetails.append(prepaidtickets.getCompany() + "\n");
            // The ticket id string is parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException and stops the whole voucher build.
            prepaidTicketDetails.append( TranslationManager.getDefaultTicketKeyTranslationForPrint(Long.parseLong(prepaidtickets.getTicket_id()),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, prepaidtickets.getTitle())
                    + "\n");


            for (int i = 0; i < prepaidtickets.getTicket_types().size(); i++) {

                // After the loop this holds the price schedule id of the last type row, which
                // selects the passes read from the sub ticket copy later on.
                lastPriceScheduleId = prepaidtickets.getTicket_types().get(i).getTicket_price_schedule_id();
                // Rows print the type's count with the shortened type label, adding the age group
                // in brackets only when the label matches the previous row's label; with one row
                // the comparison is against an empty string.
                if (prepaidtickets.getTicket_types().size() == 1) {
                    if (lastTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                        prepaidTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                    } else {
                        prepaidTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");
                    }
                    lastTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                } else {
                    if (lastTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                        prepaidTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                    } else {
                        prepaidTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");
                    }
                    lastTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                }
            }

            // The reservation flag is a string here, and only "1" adds the slot line, using the
            // same three shapes as elsewhere with the ticket's selected date.
            if (prepaidtickets.getIs_reservation().equalsIgnoreCase("1")) {
                if (AppUtil.isFullDayTypeSlot(prepaidtickets.getSlot_type(), prepaidtickets.getFrom_time(), prepaidtickets.getTo_time())) {

                    prepaidTicketDetails.append(VenueApp.getAppContext().getString(R.string.day) + " / " +
                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(prepaidtickets.getSelected_date()));
                } else if (prepaidtickets.getSlot_type().equalsIgnoreCase("specific")) {

                    prepaidTicketDetails.append(prepaidtickets.getTo_time() + " / " +
                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(prepaidtickets.getSelected_date()));
                } else {

                    prepaidTicketDetails.append(prepaidtickets.getFrom_time() + " - " + prepaidtickets.getTo_time() + " / " +
                            LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(prepaidtickets.getSelected_date()));
                }
            }

            // The whole header, type rows and slot line become one multi-line bitmap.
            qrCode.add(ILocalizeReceipts.createBitmapFromText(prepaidTicketDetails.toString(),
                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));


            // some pass allocation types print one shared pass after the sub tickets instead of one per line
            if (prepaidtickets.getIs_combi_ticket().equalsIgnoreCase("1")) {
                // Pass allocation only matters when the request's sub ticket details contain this
                // ticket's item reference. In that case combi tickets skip per-line passes for
                // types 2 and 5, and other tickets for types 1 and 3; without such details passes
                // are always printed per line.
                String skuIdLOOP = prepaidtickets.getItem_reference();
                if (requestModel.getSubticket_details() != null && requestModel.getSubticket_details().containsKey(skuIdLOOP)) {
                    passAllocationType = prepaidtickets.getPass_allocation_type();
                    isprintDetails = passAllocationType != 2 && passAllocationType != 5;
                } else {
                    isprintDetails = true;
                }
            } else {
                String skuIdLOOP1 = prepaidtickets.getItem_reference();
                if (requestModel.getSubticket_details() != null && requestModel.getSubticket_details().containsKey(skuIdLOOP1)) {
                    passAllocationType = prepaidtickets.getPass_allocation_type();
                    isprintDetails = passAllocationType != 1 && passAllocationType != 3;
                } else {
                    isprintDetails = true;
                }
            }
            if (isprintDetails) {
                // The main pass is a CODE_128 barcode when is_barcode is "1", otherwise a QR code
                // followed by the pass number text.
                if (prepaidtickets.getIs_barcode().equalsIgnoreCase("1")) {

                    Bitmap pass = generateBarCode(prepaidtickets.getPassNo());
                    qrCode.add(pass);

                } else {
                     qrcodePrepaid =generateQRCode_general(prepaidtickets.getPassNo());
                    qrCode.add(qrcodePrepaid);


                    Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(prepaidtickets.getPassNo(),
                            BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                    qrCode.add(passqrCode);
                }

            }

            /*
             * if prepaid combi ticket
             * */
            if(prepaidtickets.getIs_combi_ticket().equalsIgnoreCase("1")) {
                // Combi sub ticket blocks read the request's own sub ticket details, not the
                // working copy, and never remove passes.
                String skuIdLOOP = prepaidtickets.getItem_reference();
                if (requestModel.getSubticket_details() != null && requestModel.getSubticket_details().containsKey(skuIdLOOP)) {

                    RequestModel.TypeDetail passEach = null;

                    // The value for this item reference is cast to a map of sub ticket entries
                    // keyed by ticket id strings.
                    for (Map.Entry<String, RequestModel.ItemReference> loopItemRef :
                            ((HashMap<String, RequestModel.ItemReference>) requestModel.getSubticket_details().get(skuIdLOOP)).entrySet()) {

                        // The key is parsed as a ticket id and used to fetch the Ticket from
                        // TicketManager's map; venue name, title, reservation flag and pass type
                        // all come from that Ticket.
                        long ticketId = Long.parseLong(loopItemRef.getKey());
                        Ticket ticket = TicketManager.getTicketMap().get(ticketId);
                        StringBuilder prepaidCombiTicketDetails = new StringBuilder();

                        prepaidCombiTicketDetails.append("           --------            ");
                        prepaidCombiTicketDetails.append("\n");
                        prepaidCombiTicketDetails.append(ticket.getDetails().getVenue_name() + "\n");
                        prepaidCombiTicketDetails.append( TranslationManager.getDefaultTicketKeyTranslationForPrint(ticket.getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()) + "\n");


                        // tempTypeName restarts for each sub ticket, so its rows follow the same
                        // age-group rule as the header independently.
                        String tempTypeName = "";
                        for (int i = 0; i < prepaidtickets.getTicket_types().size(); i++) {

                            if (prepaidtickets.getTicket_types().size() == 1) {
                                if (tempTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                                } else {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");

                                }
                                tempTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                            } else {
                                if (tempTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                                } else {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");

                                }

                                tempTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                            }
                        }
                        // Whether a slot line is shown depends on the sub ticket's own Ticket,
                        // while the slot values and date come from the sub ticket entry.
                        boolean is_reservation = ticket.getDetails().getIs_reservation() == 1;

                        if (is_reservation) {
                            if (AppUtil.isFullDayTypeSlot(loopItemRef.getValue().getSlot_type(), loopItemRef.getValue().getFrom_time(), loopItemRef.getValue().getTo_time())) {

                                prepaidCombiTicketDetails.append((VenueApp.getAppContext().getString(R.string.day) + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date())));


                            } else if (loopItemRef.getValue().getSlot_type().equalsIgnoreCase("specific")) {

                                prepaidCombiTicketDetails.append(loopItemRef.getValue().getTo_time() + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date()));
                            } else {

                                prepaidCombiTicketDetails.append(loopItemRef.getValue().getFrom_time() + " - " + loopItemRef.getValue().getTo_time() +
                                        " / " + LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date()));
                            }
                        }

                        qrCode.add(ILocalizeReceipts.createBitmapFromText(prepaidCombiTicketDetails.toString(),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        // The pass comes from the first value of the entry's type-detail map, and
                        // after the loop passEach refers to the last entry's value.
                        passEach = (RequestModel.TypeDetail) loopItemRef.getValue().getType_details().values().toArray()[0];
                        if (isprintDetails) {
                            try {
                                // Pass type 2 from the sub ticket's Ticket gives a barcode;
                                // anything else gives a QR code plus the pass number. An empty
                                // pass list throws inside the try, and that block then ends
                                // without a code.
                                if (ticket.getDetails().getPass_type() == 2) {

                                    Bitmap pass = generateBarCode(passEach.getPasses().get(0));
                                    qrCode.add(pass);

                                } else {
                                   Bitmap qrcode =generateQRCode_general(passEach.getPasses().get(0));
                                    qrCode.add(qrcode);

                                    Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passEach.getPasses().get(0),
                                            BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                    qrCode.add(passqrCode);


                                }
                            } catch (Exception e) { e.printStackTrace();
                            }
                        } else {
                            prepaidCombiTicketDetails.append("\n");
                        }
                    }

                    // With shared passes, one QR code from the last sub ticket's first pass is
                    // printed after all sub ticket blocks.
                    if (!isprintDetails) {
                        try {
                            Bitmap qrcode =generateQRCode_general(passEach.getPasses().get(0));
                            qrCode.add(qrcode);

                            Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passEach.getPasses().get(0),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                            qrCode.add(passqrCode);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            } else {

                // Linked sub tickets of a non-combi ticket use the working copy built earlier, so
                // passes can be consumed across prepaid tickets.
                String skuIdLOOP = prepaidtickets.getItem_reference();
                if (skuItemMap.containsKey(skuIdLOOP)) {
                    HashMap<String, RequestModel.ItemReference> loopMap = skuItemMap.get(skuIdLOOP);
                    // passList is reassigned per sub ticket, so after the loop it refers to the
                    // last sub ticket's list for the shared pass below.
                    List<String> passList = new ArrayList<>();
                    for (Map.Entry<String, RequestModel.ItemReference> loopItemRef : loopMap.entrySet()) {

                        long ticketId = Long.parseLong(loopItemRef.getKey());
                        Ticket ticket = TicketManager.getTicketMap().get(ticketId);
                        StringBuilder prepaidCombiTicketDetails = new StringBuilder();

                        prepaidCombiTicketDetails.append("           --------            ");
                        prepaidCombiTicketDetails.append("\n");
                        prepaidCombiTicketDetails.append(ticket.getDetails().getVenue_name() + "\n");
                        prepaidCombiTicketDetails.append(TranslationManager.getDefaultTicketKeyTranslationForPrint(ticket.getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()) + "\n");

                        String tempTypeName = "";
                        for (int i = 0; i < prepaidtickets.getTicket_types().size(); i++) {

                            if (prepaidtickets.getTicket_types().size() == 1) {
                                if (tempTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                                } else {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");
                                }
                                tempTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                            } else {
                                if (tempTypeName.equalsIgnoreCase(Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()))) {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "(" + prepaidtickets.getTicket_types().get(i).getAge_group() + ")\n");
                                } else {
                                    prepaidCombiTicketDetails.append(prepaidtickets.getTicket_types().get(i).getCount() +
                                            " X " + Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType()) + "\n");
                                }
                                tempTypeName = Ticket.getTicketTypeTextShortenedForPrint(prepaidtickets.getTicket_types().get(i).getTicket_type(), prepaidtickets.getTicket_types().get(i).getType());
                            }
                        }

                        boolean is_reservation = ticket.getDetails().getIs_reservation() == 1;

                        if (is_reservation) {
                            if (AppUtil.isFullDayTypeSlot(loopItemRef.getValue().getSlot_type(), loopItemRef.getValue().getFrom_time(), loopItemRef.getValue().getTo_time())) {

                                prepaidCombiTicketDetails.append( (VenueApp.getAppContext().getString(R.string.day) + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date())) );


                            } else if (loopItemRef.getValue().getSlot_type().equalsIgnoreCase("specific")) {

                                prepaidCombiTicketDetails.append( (loopItemRef.getValue().getTo_time() + " / " +
                                        LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date()))  );
                            } else {

                                prepaidCombiTicketDetails.append( (loopItemRef.getValue().getFrom_time() + " - " + loopItemRef.getValue().getTo_time() +
                                        " / " + LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(loopItemRef.getValue().getSelected_date())) );
                            }
                        }

                        // The passes are looked up by the last row's price schedule id in the
                        // copy. A sub ticket without that id has no entry there, and the lookup
                        // then throws outside any try.
                        passList = ((RequestModel.TypeDetail) loopItemRef.getValue().getType_details().get(lastPriceScheduleId)).getPasses();

                        qrCode.add(ILocalizeReceipts.createBitmapFromText(prepaidCombiTicketDetails.toString(),
                                BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER));

                        if (isprintDetails) {


                            try {
                                if (ticket.getDetails().getPass_type() == 2) {

                                    Bitmap pass = generateBarCode(passList.get(0));
                                    qrCode.add(pass);


                                } else {

                                    Bitmap qrcode =generateQRCode_general(passList.get(0));
                                    qrCode.add(qrcode);

                                    Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passList.get(0),
                                            BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                                    qrCode.add(passqrCode);

                                }

                                // Removing the printed pass means that a later prepaid ticket with
                                // the same item reference, reading the same copy, prints the next
                                // pass: with passes [P1, P2] the first ticket shows P1 and the
                                // second P2.
                                passList.remove(0);
                            } catch (Exception e) { e.printStackTrace(); }
                        } else {
                            prepaidCombiTicketDetails.append("\n");
                        }

                    }

                    // In shared mode one QR code plus text is printed from the last sub ticket's
                    // remaining first pass, which is then removed from the copy.
                    if (!isprintDetails) {
                        try {

                            Bitmap qrcode =generateQRCode_general(passList.get(0));
                            qrCode.add(qrcode);
                            Bitmap passqrCode = ILocalizeReceipts.createBitmapFromText(passList.get(0),
                                    BbvaReceiptFormat.TEXT_SIZE, BbvaReceiptFormat.PRINT_WIDTH, EnglishReceiptsImpl.typefaceBold, Layout.Alignment.ALIGN_CENTER);
                            qrCode.add(passqrCode);
                            passList.remove(0);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }

            }
        }
        // Unlike the supplier and reprint builders, this per-ticket path ends without the
        // distributor's receipt text.
        return qrCode;
    }

    /**
     * This format has no text header; its content comes only from the bitmaps of getVouchers.
     */
    @Override
    public String getHeader() {
        return "";
    }

    /**
     * No text footer; the distributor's receipt text, where shown, is already part of the voucher
     * bitmaps.
     */
    @Override
    public String getFooter() {
        return "";
    }

    /**
     * Order details are not supplied as text by this format.
     */
    @Override
    public String getOrderDetails() {
        return "";
    }

    /**
     * Order lines are empty here; ticket rows appear inside the voucher bitmaps instead.
     */
    @Override
    public String getOrderLines() {
        return "";
    }

    /**
     * No cashier section is produced as text by this format.
     */
    @Override
    public String getCashierDetails() {
        return "";
    }
}
