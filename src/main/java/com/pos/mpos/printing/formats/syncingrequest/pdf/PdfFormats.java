/*
 * Renders each booking in the current order as a screen-sized ticket image and prints the images
 * as a PDF through the Android print framework. takeScreenShots starts a background task that
 * walks the shopping cart, inflates the ticket layout once per page, fills it through setData or
 * setDataCombiBarcodes, and draws it into a bitmap appended to the shared bitmap list. When the
 * task ends, doPrint hands a MyPrintDocumentAdapter to PrintManager, and the adapter turns entry n
 * of that list into page n, scaled to fit. The view fields always point at the layout inflated
 * most recently, so rendering is strictly one page at a time. The showedExtraOptions and
 * isPerTicketPassesForNewPas flags carry state from one page to the next within a run.
 */
package com.pos.mpos.printing.formats.syncingrequest.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.pdf.adapter.PrintExtraOptionAdapter;
import com.pos.mpos.printing.formats.syncingrequest.pdf.adapter.TicketTypeAdapter;
import com.pos.mpos.printing.formats.syncingrequest.pdf.modal.ExtraOptionFormat;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the rendered pages and the views of the page being filled, so one instance serves one
 * print run from rendering through to printing.
 */
public class PdfFormats {

    /**
     * Rendered ticket pages in the order they were drawn; each drawToBitmap call appends exactly
     * one entry, and MyPrintDocumentAdapter maps entry n to page n.
     */
    ArrayList<Bitmap> bitmap = new ArrayList<>();

    private double combiDicount;
    private RecyclerView rvExtraOptions;
    LinearLayout llExtraOptions, llNote, llTime;
    /**
     * Set in doInBackground when the cashier setting scans per ticket or the app is a host app; an
     * order that adds to a new pass then gets one page per pass instead of one combined page per
     * booking.
     */
    boolean isPerTicketPassesForNewPas = false;
    /**
     * Keeps per-ticket extra options of a booking from being repeated on every pass: reset to
     * false before a booking's passes are drawn, set true when the last pass of a detail is
     * reached, and set true up front for bookings drawn as one combined page.
     */
    private boolean showedExtraOptions = false;
    Activity activity;
    /**
     * Rebound by init on every render, so they only ever refer to the views of the layout
     * currently being filled.
     */
    private TextView tvPleaseNoteTitle, tvCombiDiscount, tvConfirmationBy, tvMuseumName, tvMuseumEntranceOnline, tvPleaseNoteValue
            , tvHighlightValue, tvAddress, tvTicketDate, tvValidDate
            , ticketPrice, tvHighlightTitle, tvEndTimeValue, tvEndTime,
            tvValidDateTitle, tvRefCode;

    private ImageView ivBarCode;
    private CardView cvTotal;
    private RecyclerView rvBookingDetail;

    public PdfFormats(Activity activity, double combiDicount) {
        this.activity = activity;
        bitmap = new ArrayList<>();
        this.combiDicount = combiDicount;
    }

    /**
     * Does nothing when the order, its items, its cart or the cart's values are null; in that case
     * neither callback method is invoked.
     */
    public void takeScreenShots(Printer.PrintCallBack printCallBack) {
        if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null) {
            new SavedTicketsLocally(printCallBack).execute();
        }
    }

    /**
     * Inflates a fresh item_print layout, binds the view fields to it, fills it, then lays it out
     * at exactly the bitmap size and copies its drawing cache onto the bitmap. i is used as the
     * booking-detail index and j as the pass index within that detail; isCombiBarcode selects the
     * child-barcode page and then combiBarCodes must be non-null.
     */
    private Bitmap drawToBitmap(Context context, int bitmapWidth, int bitmapHeight, Booking booking, int i
            , int j, double combiLimit, boolean combiApplied, double countTickets, boolean isCombiBarcode, Booking.CombiBarCodes combiBarCodes) {
        // RGB_565 has no alpha and uses two bytes per pixel, so a 1080 by 1920 screen costs 1080 *
        // 1920 * 2 = 4,147,200 bytes, about 4 MB, per page held in the list.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        View mLinearLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_print, null);
        // Must run before either setter, because both write through the view fields that init
        // points at the new layout.
        init(mLinearLayout, context);
        if (isCombiBarcode) {
            setDataCombiBarcodes(booking, i, j, combiLimit, combiApplied, countTickets, combiBarCodes);
        } else {
            setData(booking, i, j, combiLimit, combiApplied, countTickets);

        }
        // The drawing cache has to be enabled before layout so that getDrawingCache below can
        // return a rendering of the laid-out view.
        mLinearLayout
                .setDrawingCacheEnabled(true);
        // EXACTLY on both axes forces the layout to the screen size, so any content taller than
        // the screen does not appear on the page.
        mLinearLayout
                .measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(),
                        View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(canvas.getHeight(),
                                View.MeasureSpec.EXACTLY));
        mLinearLayout
                .layout(0, 0, mLinearLayout.getMeasuredWidth(),
                        mLinearLayout.getMeasuredHeight());
        canvas.drawBitmap(
                mLinearLayout.getDrawingCache(),
                0, 0, new Paint());
        // Appending here is what builds the print job; the callers in this class ignore the return
        // value, so page order equals call order.
        this.bitmap.add(bitmap);
        return bitmap;
    }

    /**
     * Looks up every view this class writes to in the newly inflated layout and gives both lists a
     * vertical LinearLayoutManager; the extra-options list uses the passed context and the
     * booking-detail list uses the activity.
     */
    private void init(View view, Context context) {
        rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
        rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        llExtraOptions = view.findViewById(R.id.llExtraOptions);
        llNote = view.findViewById(R.id.llNote);
        tvPleaseNoteTitle = view.findViewById(R.id.tvPleaseNoteTitle);
        tvCombiDiscount = view.findViewById(R.id.tvCombiDiscount);
        cvTotal = view.findViewById(R.id.cvTotal);
        llTime = view.findViewById(R.id.llTime);
        tvConfirmationBy = view.findViewById(R.id.tvConfirmationBy);
        tvMuseumName = view.findViewById(R.id.tvMuseumName);
        tvMuseumEntranceOnline = view.findViewById(R.id.tvMuseumEntranceOnline);
        tvPleaseNoteValue = view.findViewById(R.id.tvPleaseNoteValue);
        tvHighlightValue = view.findViewById(R.id.tvHighlightValue);
        tvAddress = view.findViewById(com.citysightseeing.mpos.R.id.tvAddress);
        tvTicketDate = view.findViewById(R.id.tvTicketDate);
        tvValidDate = view.findViewById(R.id.tvValidDate);
        ticketPrice = view.findViewById(R.id.ticketPrice);
        tvHighlightTitle = view.findViewById(R.id.tvHighlightTitle);
        rvBookingDetail = view.findViewById(com.citysightseeing.mpos.R.id.rvBookingDetail);
        rvBookingDetail.setLayoutManager(new LinearLayoutManager(activity));
        tvRefCode = view.findViewById(R.id.tvRefCode);
        ivBarCode = view.findViewById(R.id.ivBarCode);
        tvEndTime = view.findViewById(R.id.tvEndTime);
        tvEndTimeValue = view.findViewById(R.id.tvEndTimeValue);
        tvValidDateTitle = view.findViewById(R.id.tvValidDateTitle);
    }

    /**
     * Fills the ticket page for one booking in one of two layouts. The combined layout shows the
     * whole booking with one total over all details and extra options, less any combi discount.
     * The per-pass layout shows detail i and pass j, with that pass's share of the extra options
     * and its own price. The date block and header are filled the same way in both.
     */
    private void setData(Booking booking, int i, int j, double combiLimit
            , boolean combiApplied, double countTickets) {

        // Requires the logged-in user and its distributor detail to be non-null.
        tvConfirmationBy.setText("Booking confirmation by " + UserManager.getUser().getDistributorDetail().getName());
        tvMuseumName.setText(booking.getTicket().getDetails().getVenue_name().toString());

        // An empty guest notification hides the note block; the value must be non-null because
        // toString is called on it.
        if (booking.getTicket().getDetails().getGuest_notification().toString().isEmpty()) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvPleaseNoteValue.setText(
                    TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(),
                            TranslationManager.TranslationTicketKeys.GUEST_NOTIFICATIONS,
                            booking.getTicket().getDetails().getGuest_notification()));
        }

        tvMuseumEntranceOnline.setText(TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                booking.getTicket().getDetails().getTitle()));
        // Each highlight is prefixed with a dash and followed by a newline, so highlights A and B
        // give the text "-A\n-B\n".
        if (booking.getTicket().getDetails().getHighlights().size() > 0) {
            StringBuilder highlightValue = new StringBuilder();
            for (int k = 0; k < booking.getTicket().getDetails().getHighlights().size()
                    ; k++) {
                highlightValue.append("-");
                highlightValue.append(booking.getTicket().getDetails().getHighlights().get(k) + "\n");
            }
            tvHighlightValue.setText(highlightValue);
            tvHighlightTitle.setVisibility(View.VISIBLE);
            tvHighlightValue.setVisibility(View.VISIBLE);
        } else {
            tvHighlightTitle.setVisibility(View.GONE);
            tvHighlightValue.setVisibility(View.GONE);
        }
        // Only the first location is printed; with no locations the address view keeps whatever
        // text the layout gives it.
        if (booking.getTicket().getDetails().getTicket_location() != null
                && booking.getTicket().getDetails().getTicket_location().size() > 0) {
            tvAddress.setText(booking.getTicket().getDetails().getTicket_location().get(0).getTarget_location());
        }
        // Reservation tickets show a slot: a full-day slot shows the day label, a specific slot
        // shows its end time, and any other slot shows the from - to range. In all three the
        // ticket date falls back to the raw selected date when formatting throws.
        if (booking.getTicket().getDetails().getIs_reservation() == 1) {

            //for full day type slot
            if (AppUtil.isFullDayTypeSlot(booking.getBookingType().getTypeSelcted(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time())) {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvValidDate.setText(activity.getString(R.string.day));
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }

            //for specific type slot
            else if (booking.getBookingType().getTypeSelcted().equalsIgnoreCase("specific")) {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvValidDate.setText(booking.getBookingType().getTo_date_time());
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }

            //for range type slot
            else {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvEndTime.setText(activity.getString(R.string.to_time));
                tvEndTimeValue.setText(booking.getBookingType().getTo_date_time());
                tvValidDate.setText(booking.getBookingType().getFrom_date_time() + " - " + booking.getBookingType().getTo_date_time());
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }
        } else {
            // Non-reservation tickets are valid for one year from the selected date, or from today
            // when no date was selected; a ticket dated the 15th of a month shows the 15th of that
            // month a year later.
            tvValidDateTitle.setText(activity.getString(R.string.valid_untill));
            llTime.setVisibility(View.GONE);
            String tempDate = booking.getSelectedDate();
            if (tempDate.isEmpty())
                tempDate = LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(new Date());
            tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(tempDate));
            Calendar cal = Calendar.getInstance();


            try {
                // If parsing fails the calendar keeps the current time, so the validity date
                // becomes today plus one year.
                cal.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(tempDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar adds the year field by field, so a leap-day date yields the 28th of
            // February of the next year.
            cal.add(Calendar.YEAR, 1);
            tvValidDate.setText(LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(cal.getTime()));
        }


        boolean showAsCombiTicket = false;

        // Sub type 1 clears the combi flag on the booking itself; the product-type switch below
        // can still set it back for combi products.
        if (booking.getTicket().getDetails().getTicket_sub_type() == 1) {
            booking.getTicket().setIs_combi_ticket(0);
        }

        // pass allocation type decides whether the combi product is shown as one combined ticket
        if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
            // Allocation types 2, 5 and 6 show the product as one combined ticket and set the
            // booking's combi flag to 1; types 1, 3, 4 and 7 set it to 0; any other value leaves
            // the flag as it was and the layout per pass. The flag is written to the cart booking,
            // so later reads of it see the new value.
            switch (booking.getTicket().getDetails().getPass_allocation_type()) {
                case 1:
                    showAsCombiTicket = false;
                    booking.getTicket().setIs_combi_ticket(0);
                    break;
                case 2:
                    showAsCombiTicket = true;
                    booking.getTicket().setIs_combi_ticket(1);
                    break;
                case 3:
                    showAsCombiTicket = false;
                    booking.getTicket().setIs_combi_ticket(0);
                    break;
                case 4:
                    showAsCombiTicket = false;
                    booking.getTicket().setIs_combi_ticket(0);
                    break;
                case 5:
                    showAsCombiTicket = true;
                    booking.getTicket().setIs_combi_ticket(1);
                    break;
                case 6:
                    showAsCombiTicket = true;
                    booking.getTicket().setIs_combi_ticket(1);
                    break;
                case 7:
                    showAsCombiTicket = false;
                    booking.getTicket().setIs_combi_ticket(0);
                    break;
            }
        }
        // Chooses the combined layout. The first two alternatives repeat the test in
        // doInBackground; when only showAsCombiTicket holds, the caller has already chosen
        // per-pass drawing, so each pass is given this combined layout with detail i's pass
        // number.
        if ((OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS && !isPerTicketPassesForNewPas)
                || (booking.getTicket().getIs_combi_ticket() == 1 && booking.getTicket().getDetails().getPass_type() == 1 && ((booking.getTicket().getDetails().getIs_reservation() == 1
                && booking.getTicket().getDetails().getIs_combi_ticket_allowed() == 1) || (booking.getTicket().getDetails().getIs_reservation() == 0
                && booking.getTicket().getDetails().getIs_booking_combi_ticket_allowed() == 1)))
                || showAsCombiTicket) {
            cvTotal.setVisibility(View.VISIBLE);
            List<Booking.BookingType.BookingDetails> bookingDetails = new ArrayList<>();
            ArrayList<ExtraOptionFormat> extraOptionFormats = new ArrayList<>();
            double totalPrice = 0;
            double totalDiscount = 0;
            // Sums the booking: count times price after discount for each detail with a count
            // above zero, plus count times price for each selected extra option. For example 2
            // tickets at 10 with an option of count 2 at 3 give 20 + 6 = 26.
            for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                for (int l = 0; l < booking.getBookingType().getBookingDetails().get(k).getExtra_options().size(); l++) {
                    for (int m = 0; m < booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().size(); m++) {
                        if (booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).getCount() > 0) {
                            ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                            extraOptionFormat.setAgeRange(booking.getBookingType().getBookingDetails().get(k).getAge_range());
                            extraOptionFormat.setTicketType(Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(k).getTicketType(),
                                    booking.getBookingType().getBookingDetails().get(k).getTicket_type_label()));
                            extraOptionFormat.setExtraOptions(booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m));
                            totalPrice = totalPrice + (booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).getCount() * booking.getBookingType().getBookingDetails().get(k).getExtra_options().get(l).getOptions().get(m).getPrice());
                            extraOptionFormats.add(extraOptionFormat);
                        }
                    }
                }
                if (booking.getBookingType().getBookingDetails().get(k).getCount() > 0) {
                    bookingDetails.add(booking.getBookingType().getBookingDetails().get(k));
                    totalPrice = totalPrice + (booking.getBookingType().getBookingDetails().get(k).getCount() * booking.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                    // With combi discount on, only as many tickets as there are tickets in the
                    // other cart bookings get the discount. For example a count of 3, 2 tickets
                    // elsewhere and a discount of 4 give min(2, 3) * 4 = 8 off the total.
                    if (booking.getTicket().getIs_combi_discount() == 1) {
                        double onHowMuchTicketDicountAvailable = calculateamountofCombiPerTicket(booking.getDistributorReference(), booking.getBookingType().getBookingDetails().get(k).getCount(),
                                booking.getBookingType().getBookingDetails().get(k).getCombi_discount());
                        // Stored on the cart's detail, so the value stays with the booking after
                        // this page is drawn.
                        booking.getBookingType().getBookingDetails().get(k).setOnHowMuchTicketDicountAvailable(onHowMuchTicketDicountAvailable);
                        totalDiscount = totalDiscount + (onHowMuchTicketDicountAvailable * booking.getBookingType().getBookingDetails().get(k).getCombi_discount());
                    }
                }
            }
            // Per-ticket extra options belong to the booking rather than a detail, so they carry
            // empty age range and ticket type labels.
            for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                    if (booking.getPer_ticket_extra_options().get(k).getOptions().get(l).getCount() > 0) {
                        ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                        extraOptionFormat.setAgeRange("");
                        extraOptionFormat.setTicketType("");
                        extraOptionFormat.setExtraOptions(booking.getPer_ticket_extra_options().get(k).getOptions().get(l));
                        totalPrice = totalPrice + (booking.getPer_ticket_extra_options().get(k).getOptions().get(l).getCount() * booking.getPer_ticket_extra_options().get(k).getOptions().get(l).getPrice());
                        extraOptionFormats.add(extraOptionFormat);
                    }
                }
            }
            // The printed total is the sum above minus the combi savings, e.g. 26 - 8 = 18.
            ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice - totalDiscount)));
            TicketTypeAdapter ticketTypeAdapter;
            // The adapter is told to show discounts only when the savings actually come to a
            // non-zero amount.
            if (booking.getTicket().getIs_combi_discount() == 1 && totalDiscount != 0) {
                ticketTypeAdapter = new TicketTypeAdapter(bookingDetails, activity, true);
                tvCombiDiscount.setVisibility(View.VISIBLE);
                tvCombiDiscount.setText("You saved " + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalDiscount)));
            } else {
                ticketTypeAdapter = new TicketTypeAdapter(bookingDetails, activity, false);
                tvCombiDiscount.setVisibility(View.GONE);
            }
            // Uses detail i's pass number when i is a valid detail index and falls back to detail
            // 0 otherwise; combined pages always get a QR code, and when encoding fails the image
            // keeps the layout's default.
            if (i < booking.getBookingType().getBookingDetails().size()) {
                tvRefCode.setText(booking.getBookingType().getBookingDetails().get(i).getPass_number());
                try {
                    ivBarCode.setImageBitmap(generateQRCode_general(booking.getBookingType().getBookingDetails().get(i).getPass_number(), ivBarCode));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else {
                tvRefCode.setText(booking.getBookingType().getBookingDetails().get(0).getPass_number());
                try {
                    ivBarCode.setImageBitmap(generateQRCode_general(booking.getBookingType().getBookingDetails().get(0).getPass_number(), ivBarCode));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // The extra-options block is hidden when no option in the booking has a count above
            // zero.
            if (extraOptionFormats.size() > 0) {
                llExtraOptions.setVisibility(View.VISIBLE);
                PrintExtraOptionAdapter printExtraOptionAdapter = new PrintExtraOptionAdapter(extraOptionFormats);
                rvExtraOptions.setAdapter(printExtraOptionAdapter);
            } else {
                llExtraOptions.setVisibility(View.GONE);
            }
            rvBookingDetail.setAdapter(ticketTypeAdapter);
        } else {
            // Per-pass savings apply only while the running pass number within the detail is at
            // most the limit. With a limit of 2, passes 1 and 2 show the discount and pass 3 does
            // not; a limit of -1 or a zero detail discount turns it off.
            boolean isCombiDiscount = false;
            if (combiLimit != -1 && combiApplied
                    && countTickets <= combiLimit
                    && booking.getBookingType().getBookingDetails().get(i).getCombi_discount() != 0) {
                tvCombiDiscount.setVisibility(View.VISIBLE);
                tvCombiDiscount.setText("You saved " + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getBookingType().getBookingDetails().get(i).getCombi_discount())));
                isCombiDiscount = true;
            } else {
                tvCombiDiscount.setVisibility(View.GONE);
            }
            TicketTypeAdapter ticketTypeAdapter = new TicketTypeAdapter(booking.getBookingType().getBookingDetails().get(i), activity, isCombiDiscount);
            double costForIndividual = 0;
            // Base price of this one pass, e.g. a price after discount of 10 with a combi discount
            // of 2 gives 8.
            if (isCombiDiscount)
                costForIndividual = booking.getBookingType().getBookingDetails().get(i).getPrice_after_discount() - booking.getBookingType().getBookingDetails().get(i).getCombi_discount();
            else
                costForIndividual = booking.getBookingType().getBookingDetails().get(i).getPrice_after_discount();
            // Pass j of detail i; the pass number list must hold at least as many entries as the
            // detail's count.
            tvRefCode.setText(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j));
            // Pass type 2 prints a Code 128 barcode; every other pass type prints a QR code.
            if (booking.getTicket().getDetails().getPass_type() == 2) {
                try {
                    ivBarCode.setImageBitmap(generateBarCode(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j), ivBarCode));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ivBarCode.setImageBitmap(generateQRCode_general(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j), ivBarCode));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // The detail's ticket count decides how its extra options are split across its passes.
            long homMuchRemainingToAssignExtraOptionsTickets = booking.getBookingType().getBookingDetails().get(i).getCount();
            ArrayList<ExtraOptionFormat> extraOptionFormats = new ArrayList<>();

            // Options are split per pass in three ways: a detail with a single ticket gets every
            // option at its full count; multiple-select options go wholly on the first pass;
            // single-select options give one to each earlier pass and the rest to the last pass.
            for (int o = 0; o < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); o++) {
                // One ticket means this pass is the only one, so the original option objects are
                // shown with their full counts and their full cost is added.
                if (homMuchRemainingToAssignExtraOptionsTickets == 1) {
                    for (int p = 0; p < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().size(); p++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() > 0) {
                            ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                            extraOptionFormat.setAgeRange(booking.getBookingType().getBookingDetails().get(i).getAge_range());
                            extraOptionFormat.setTicketType(Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(i).getTicketType(),
                                    booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()));
                            costForIndividual = costForIndividual + (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() * booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice());
                            extraOptionFormat.setExtraOptions(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p));
                            extraOptionFormats.add(extraOptionFormat);
                        }
                    }
                } else {
                    // A multiple-select option is printed once, on pass 0, with its full count;
                    // later passes of the detail do not show it.
                    if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                        if (j == 0) {
                            for (int p = 0; p < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().size(); p++) {
                                if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() > 0) {
                                    ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                    extraOptionFormat.setAgeRange(booking.getBookingType().getBookingDetails().get(i).getAge_range());
                                    extraOptionFormat.setTicketType(Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(i).getTicketType(),
                                            booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()));
                                    costForIndividual = costForIndividual + (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() * booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice());
                                    extraOptionFormat.setExtraOptions(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p));
                                    extraOptionFormats.add(extraOptionFormat);
                                }
                            }
                        }
                    } else {
                        for (int p = 0; p < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().size(); p++) {
                            // j equal to count minus one marks the last pass of this detail.
                            if (j == homMuchRemainingToAssignExtraOptionsTickets - 1) {

                                if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() > 0) {
                                    // On the last ticket of a detail, a single-select option shows
                                    // whatever the earlier tickets did not take. Every earlier
                                    // ticket shows one. For example, 3 tickets with an option
                                    // count of 5 give 1, 1 and then 5 - 2 = 3 on the last ticket.
                                    // A result of zero or less means the earlier tickets already used up
                                    // the count, so the last ticket shows nothing for that option.
                                    long quantity = booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() - (homMuchRemainingToAssignExtraOptionsTickets - 1);
                                    if (quantity > 0) {
                                        ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                        extraOptionFormat.setAgeRange(booking.getBookingType().getBookingDetails().get(i).getAge_range());
                                        extraOptionFormat.setTicketType(Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(i).getTicketType(),
                                                booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()));
                                        // A fresh option object is built rather than changing the
                                        // cart's one, so the original count stays intact for the
                                        // other passes of the detail.
                                        Ticket.TicketExtraOptions.ExtraOptions extraOptions = new Ticket.TicketExtraOptions.ExtraOptions();
                                        // A remainder of exactly zero prints nothing for the last
                                        // ticket. So with 3 tickets and an option
                                        // count of 2, the tickets show 1, 1 and nothing. With a
                                        // count of 3 they show 1, 1 and 1.
                                        if (quantity == 0) {
                                            extraOptions.setCount(1);
                                            costForIndividual = costForIndividual + booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice();
                                        } else {
                                            costForIndividual = costForIndividual + ((booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice()) * quantity);
                                            extraOptions.setCount(quantity);
                                        }
                                        extraOptions.setPrice(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice());
                                        extraOptions.setNet_price(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getNet_price());
                                        extraOptions.setTax(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getTax());
                                        extraOptions.setDescription(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getDescription());
                                        extraOptionFormat.setExtraOptions(extraOptions);
                                        extraOptionFormats.add(extraOptionFormat);
                                    }
                                }
                            } else {
                                // Every earlier pass shows a copy of the option with count 1, and
                                // exactly one unit price is added to that pass's cost.
                                if (booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getCount() > 0) {
                                    ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                    extraOptionFormat.setAgeRange(booking.getBookingType().getBookingDetails().get(i).getAge_range());
                                    extraOptionFormat.setTicketType(Ticket.getTicketTypeTextShortenedForPrint(booking.getBookingType().getBookingDetails().get(i).getTicketType(),
                                            booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()));
                                    Ticket.TicketExtraOptions.ExtraOptions extraOptions = new Ticket.TicketExtraOptions.ExtraOptions();
                                    extraOptions.setCount(1);

                                    extraOptions.setPrice(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice());
                                    extraOptions.setNet_price(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getNet_price());
                                    extraOptions.setTax(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getTax());
                                    extraOptions.setDescription(booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getDescription());
                                    extraOptionFormat.setExtraOptions(extraOptions);
                                    costForIndividual = costForIndividual + booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(o).getOptions().get(p).getPrice();
                                    extraOptionFormats.add(extraOptionFormat);
                                }
                            }
                        }
                    }
                }
            }
            // Per-ticket extra options of the booking follow the same three rules as detail
            // options, but only on passes drawn before showedExtraOptions is set.
            if (!showedExtraOptions) {
                for (int o = 0; o < booking.getPer_ticket_extra_options().size(); o++) {
                    // res is zero on the last pass of the detail; j is boxed as a Long because the
                    // count it is compared with is a long.
                    int res = Long.valueOf(j).compareTo(homMuchRemainingToAssignExtraOptionsTickets - 1);
                    if (res == 0) {
                        showedExtraOptions = true;
                    }
                    // A single-ticket detail shows all per-ticket options at full count on its
                    // only pass.
                    if (homMuchRemainingToAssignExtraOptionsTickets == 1) {
                        for (int p = 0; p < booking.getPer_ticket_extra_options().get(o).getOptions().size(); p++) {
                            if (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() > 0) {
                                ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                extraOptionFormat.setAgeRange("");
                                extraOptionFormat.setTicketType("");
                                costForIndividual = costForIndividual + (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() * booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice());
                                extraOptionFormat.setExtraOptions(booking.getPer_ticket_extra_options().get(o).getOptions().get(p));
                                extraOptionFormats.add(extraOptionFormat);
                            }
                        }
                    } else {
                        // Multiple-select per-ticket options go wholly on pass 0 of the detail.
                        if (booking.getPer_ticket_extra_options().get(o).getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                            if (j == 0) {
                                for (int p = 0; p < booking.getPer_ticket_extra_options().get(o).getOptions().size(); p++) {
                                    if (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() > 0) {
                                        ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                        extraOptionFormat.setAgeRange("");
                                        extraOptionFormat.setTicketType("");
                                        costForIndividual = costForIndividual + (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() * booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice());
                                        extraOptionFormat.setExtraOptions(booking.getPer_ticket_extra_options().get(o).getOptions().get(p));
                                        extraOptionFormats.add(extraOptionFormat);
                                    }
                                }
                            }
                        } else {
                            for (int p = 0; p < booking.getPer_ticket_extra_options().get(o).getOptions().size(); p++) {

                                if (res == 0) {
                                    if (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() > 0) {
                                        long quantity = booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() - (homMuchRemainingToAssignExtraOptionsTickets - 1);
                                        // Unlike the detail options above, a remainder of zero
                                        // still prints here, with count 1 and one unit price; with
                                        // 3 passes and an option count of 2, the passes show 1, 1
                                        // and 1.
                                        if (quantity >= 0) {
                                            ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                            extraOptionFormat.setAgeRange("");
                                            extraOptionFormat.setTicketType("");
                                            Ticket.TicketExtraOptions.ExtraOptions extraOptions = new Ticket.TicketExtraOptions.ExtraOptions();
                                            if (quantity == 0) {
                                                extraOptions.setCount(1);
                                                costForIndividual = costForIndividual + booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice();
                                            } else {
                                                costForIndividual = costForIndividual + ((booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice()) * quantity);
                                                extraOptions.setCount(quantity);
                                            }
                                            extraOptions.setPrice(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice());
                                            extraOptions.setNet_price(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getNet_price());
                                            extraOptions.setTax(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getTax());
                                            extraOptions.setDescription(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getDescription());
                                            extraOptionFormat.setExtraOptions(extraOptions);
                                            extraOptionFormats.add(extraOptionFormat);
                                        }
                                    }
                                } else {
                                    // Earlier passes show a copy of the per-ticket option with
                                    // count 1 and add one unit price.
                                    if (booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getCount() > 0) {
                                        ExtraOptionFormat extraOptionFormat = new ExtraOptionFormat();
                                        extraOptionFormat.setAgeRange("");
                                        extraOptionFormat.setTicketType("");
                                        Ticket.TicketExtraOptions.ExtraOptions extraOptions = new Ticket.TicketExtraOptions.ExtraOptions();
                                        extraOptions.setCount(1);

                                        extraOptions.setPrice(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice());
                                        extraOptions.setNet_price(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getNet_price());
                                        extraOptions.setTax(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getTax());
                                        extraOptions.setDescription(booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getDescription());
                                        extraOptionFormat.setExtraOptions(extraOptions);
                                        costForIndividual = costForIndividual + booking.getPer_ticket_extra_options().get(o).getOptions().get(p).getPrice();
                                        extraOptionFormats.add(extraOptionFormat);
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // The price card appears only when the pass carries extra options; the shown amount is
            // the base price plus those options, so a pass with no options prints no price at all.
            if (extraOptionFormats.size() > 0) {
                llExtraOptions.setVisibility(View.VISIBLE);
                PrintExtraOptionAdapter printExtraOptionAdapter = new PrintExtraOptionAdapter(extraOptionFormats);
                rvExtraOptions.setAdapter(printExtraOptionAdapter);
                cvTotal.setVisibility(View.VISIBLE);
                ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(costForIndividual)));
            } else {
                llExtraOptions.setVisibility(View.GONE);
                cvTotal.setVisibility(View.GONE);
            }
            // The booking-detail list is filled last, from the adapter built for detail i before
            // the extra options were counted.
            rvBookingDetail.setAdapter(ticketTypeAdapter);
        }
    }

    /**
     * Fills a page for a child barcode linked to one parent pass. Header, note, highlights,
     * address and dates are filled as in setData; the title and reference come from combiBarCodes,
     * and neither extra options nor a price card are shown.
     */
    private void setDataCombiBarcodes(Booking booking, int i, int j, double combiLimit
            , boolean combiApplied, double countTickets, Booking.CombiBarCodes combiBarCodes) {
        llExtraOptions.setVisibility(View.GONE);

        tvConfirmationBy.setText("Booking confirmation by " + UserManager.getUser().getDistributorDetail().getName());
        tvMuseumName.setText(booking.getTicket().getDetails().getVenue_name().toString());

        if (booking.getTicket().getDetails().getGuest_notification().toString().isEmpty()) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvPleaseNoteValue.setText(
                    TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(),
                            TranslationManager.TranslationTicketKeys.GUEST_NOTIFICATIONS,
                            booking.getTicket().getDetails().getGuest_notification()));

        }

        // The title comes from the child barcode entry, not from the ticket's translated title.
        tvMuseumEntranceOnline.setText(combiBarCodes.getTitle().toString());
        if (booking.getTicket().getDetails().getHighlights().size() > 0) {
            StringBuilder highlightValue = new StringBuilder();
            for (int k = 0; k < booking.getTicket().getDetails().getHighlights().size()
                    ; k++) {
                highlightValue.append("-");
                highlightValue.append(booking.getTicket().getDetails().getHighlights().get(k) + "\n");
            }
            tvHighlightValue.setText(highlightValue);
            tvHighlightTitle.setVisibility(View.VISIBLE);
            tvHighlightValue.setVisibility(View.VISIBLE);
        } else {
            tvHighlightTitle.setVisibility(View.GONE);
            tvHighlightValue.setVisibility(View.GONE);

        }
        if (booking.getTicket().getDetails().getTicket_location() != null
                && booking.getTicket().getDetails().getTicket_location().size() > 0) {
            tvAddress.setText(booking.getTicket().getDetails().getTicket_location().get(0).getTarget_location());
        }
        if (booking.getTicket().getDetails().getIs_reservation() == 1) {

            //for full day type slot
            if (AppUtil.isFullDayTypeSlot(booking.getBookingType().getTypeSelcted(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time())) {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvValidDate.setText(activity.getString(R.string.day));
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }

            //for specific type slot
            else if (booking.getBookingType().getTypeSelcted().equalsIgnoreCase("specific")) {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvValidDate.setText(booking.getBookingType().getTo_date_time());
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }

            //for range type slot
            else {
                llTime.setVisibility(View.GONE);
                try {
                    tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTicketDate.setText(booking.getSelectedDate());
                }
                tvEndTime.setText(activity.getString(R.string.to_time));
                tvEndTimeValue.setText(booking.getBookingType().getTo_date_time());
                tvValidDate.setText(booking.getBookingType().getFrom_date_time() + " - " + booking.getBookingType().getTo_date_time());
                tvValidDateTitle.setText(activity.getString(R.string.entrance_time));
            }
        } else {
            tvValidDateTitle.setText(activity.getString(R.string.valid_untill));
            llTime.setVisibility(View.GONE);
            String tempDate = booking.getSelectedDate();
            if (tempDate.isEmpty())
                tempDate = LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(new Date());
            tvTicketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(tempDate));

            Calendar cal = Calendar.getInstance();
            try {

                cal.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(tempDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cal.add(Calendar.YEAR, 1);
            tvValidDate.setText(LocaleUtil.DISTRIBUTOR_DATE_FORMAT.format(cal.getTime()));

        }


        // Same savings test as the per-pass branch of setData; combiApplied is overwritten with
        // its outcome so the adapter shows the discount only when the test passes.
        if (combiLimit != -1 && combiApplied
                && countTickets <= combiLimit
                && booking.getBookingType().getBookingDetails().get(i).getCombi_discount() != 0) {
            tvCombiDiscount.setVisibility(View.VISIBLE);
            tvCombiDiscount.setText("You saved " + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getBookingType().getBookingDetails().get(i).getCombi_discount())));
            combiApplied = true;
        } else {
            tvCombiDiscount.setVisibility(View.GONE);
            combiApplied = false;
        }

        TicketTypeAdapter ticketTypeAdapter = new TicketTypeAdapter(booking.getBookingType().getBookingDetails().get(i), activity, combiApplied, combiBarCodes);
        // The child code, not the parent pass number, is printed and encoded below, in the format
        // chosen by the ticket's pass type.
        tvRefCode.setText(combiBarCodes.getChild());

        cvTotal.setVisibility(View.GONE);
        if (booking.getTicket().getDetails().getPass_type() == 2) {
            try {
                ivBarCode.setImageBitmap(generateBarCode(combiBarCodes.getChild(), ivBarCode));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            try {
                ivBarCode.setImageBitmap(generateQRCode_general(combiBarCodes.getChild(), ivBarCode));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        rvBookingDetail.setAdapter(ticketTypeAdapter);
    }

    /**
     * Hands the rendered pages to the system print dialog and reports success as soon as the job
     * is submitted, before the user finishes printing; a missing or destroyed activity reports
     * failure code -999.
     */
    private void doPrint(Printer.PrintCallBack printCallBack) {

        if (activity != null && !activity.isDestroyed()) {
            PrintManager printManager = (PrintManager) activity
                    .getSystemService(Context.PRINT_SERVICE);
            String jobName = activity.getString(R.string.app_name) +
                    " Document";

            if (printManager != null) {
                // The adapter reads the page count from the bitmap list when it is built here, so
                // every page must already be rendered.
                printManager.print(jobName, new MyPrintDocumentAdapter(activity), null);
            }
            printCallBack.onPrintSuccess();
        } else {
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
        }
    }

    /**
     * Encodes the text as a 150 by 150 QR code and copies it pixel by pixel into an RGB_565
     * bitmap; the view argument is not read.
     */
    private Bitmap generateQRCode_general(String contents, View view) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Uri.encode percent-escapes characters such as spaces before encoding, so "A B" is placed
        // in the code as "A%20B".
        contents = Uri.encode(contents, "utf-8");
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = multiFormatWriter.encode(contents, BarcodeFormat.QR_CODE,
                    150, 150);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);

        // i runs along x and j along y, matching the column-then-row order of BitMatrix.get.
        for (int i = 0; i < 150; i++) {
            for (int j = 0; j < 150; j++) {
                bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK
                        : Color.WHITE);
            }
        }
        return bmp;
    }

    /**
     * Encodes the text as a 180 by 40 Code 128 barcode; unlike the QR method, an encoding failure
     * is passed on to the caller, which catches it.
     */
    private Bitmap generateBarCode(String contents, View view) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        contents = Uri.encode(contents, "utf-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(contents, BarcodeFormat.CODE_128,
                180, 40);

        Bitmap bmp = Bitmap.createBitmap(180, 40, Bitmap.Config.RGB_565);

        for (int i = 0; i < 180; i++) {
            for (int j = 0; j < 40; j++) {
                bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK
                        : Color.WHITE);
            }
        }
        return bmp;
    }

    /**
     * Counts the tickets of every cart booking whose distributor reference differs, ignoring case,
     * from the given one, and returns the smaller of that count and currentCount. For example
     * other bookings with 1 and 4 tickets give 5, and with a current count of 3 the result is 3.
     */
    private double calculateamountofCombiPerTicket(String masterDisReference, long currentCount, double combi_discount) {
        long counter = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            // Indexes the cart values through toArray, the same order doInBackground uses to visit
            // bookings.
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            if (!booking.getDistributorReference().equalsIgnoreCase(masterDisReference)) {
                for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                    counter = counter + booking.getBookingType().getBookingDetails().get(k).getCount();
                }
            }
        }
        return counter < currentCount ? (double) counter : (double) currentCount;

    }

    /**
     * Renders every page off the main thread, then prints from onPostExecute on the main thread
     * once all pages exist.
     */
    private class SavedTicketsLocally extends AsyncTask<Void, Void, Void> {
        private Printer.PrintCallBack printCallBack;

        public SavedTicketsLocally(Printer.PrintCallBack printCallBack) {
            this.printCallBack = printCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The screen size in pixels becomes the size of every page bitmap, and the print
            // adapter reads it again as the source rectangle.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            SelectedPosPoint selectedPosPoint;
            selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            if ((UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS) || AppUtil.isHostApp()) {
                isPerTicketPassesForNewPas = true;
            }
            for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                // For orders that add to a new pass, the combi flag is forced on every booking: 0
                // in per-ticket mode and 1 otherwise. Sub type 1 then clears it again below.
                if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                    if (isPerTicketPassesForNewPas)
                        booking.getTicket().setIs_combi_ticket(0);
                    else
                        booking.getTicket().setIs_combi_ticket(1);
                }

                if (booking.getTicket().getDetails().getTicket_sub_type() == 1) {
                    booking.getTicket().setIs_combi_ticket(0);
                }

                // A booking meeting this test becomes a single page; it passes its cart position
                // as the detail index, pass 0 and a limit of -1, which turns off per-pass savings.
                if ((OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS && !isPerTicketPassesForNewPas)
                        || (booking.getTicket().getIs_combi_ticket() == 1 && booking.getTicket().getDetails().getPass_type() == 1
                        && ((booking.getTicket().getDetails().getIs_reservation() == 1
                        && booking.getTicket().getDetails().getIs_combi_ticket_allowed() == 1) || (booking.getTicket().getDetails().getIs_reservation() == 0
                        && booking.getTicket().getDetails().getIs_booking_combi_ticket_allowed() == 1)))) {
                    // Set before drawing so a later per-pass booking cannot depend on it; the else
                    // branch resets it for each booking drawn per pass.
                    showedExtraOptions = true;
                    drawToBitmap(activity, width, height,
                            booking, i, 0, -1, false, 0, false, null);
                } else {
                    booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                    showedExtraOptions = false;
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                        // The savings limit and running pass count are reset for each detail, so a
                        // limit applies to the passes of one detail at a time.
                        boolean combiApplied = false;
                        double countTickets = 0;
                        double combiLimit = 0;

                        // The limit is the number of the detail's tickets that can be paired with
                        // tickets in other cart bookings; details without a positive discount keep
                        // combiApplied false.
                        if (booking.getTicket().getIs_combi_discount() == 1 && booking.getBookingType().getBookingDetails().get(j).getCombi_discount() > 0) {
                            combiLimit = calculateamountofCombiPerTicket(booking.getDistributorReference(), booking.getBookingType().getBookingDetails().get(j).getCount(),
                                    booking.getBookingType().getBookingDetails().get(j).getCombi_discount());
                            combiApplied = true;
                        }
                        // One page per ticket of the detail, numbered by k, which also selects the
                        // pass number.
                        for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getCount(); k++) {
                            if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                                countTickets++;
                                drawToBitmap(activity, width, height,
                                        booking, j, k, combiLimit, combiApplied, countTickets
                                        , false, null);
                                // Right after a pass's own page, a child-barcode page follows for
                                // the first combi barcode whose parent equals that pass number,
                                // ignoring case; only the first match is drawn.
                                if (booking.getCombi_barcodes().size() > 0) {
                                    for (int l = 0; l < booking.getCombi_barcodes().size(); l++) {
                                        if (booking.getCombi_barcodes().get(l).getParent().equalsIgnoreCase(booking.getBookingType().getBookingDetails().get(j).getPassNumberList().get(k))) {
                                            drawToBitmap(activity, width, height,
                                                    booking, j, k, combiLimit, combiApplied, countTickets
                                                    , true, booking.getCombi_barcodes().get(l));
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Printing starts even when no page was drawn; the adapter then fails layout with a
            // zero page count.
            if (bitmap != null) {
                doPrint(printCallBack);
            }
        }
    }

    /**
     * Supplies the rendered bitmaps to the print framework as a PDF, one page per bitmap, each
     * scaled to fit the page chosen in the print dialog.
     */
    public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
        /**
         * Fixed when the adapter is created; bitmaps added later are not printed.
         */
        public int totalpages = bitmap.size();
        public PdfDocument myPdfDocument;
        int height = 0;
        int width = 0;
        Context context;
        private int pageHeight;
        private int pageWidth;

        /**
         * Captures the screen size, the same size the page bitmaps were drawn at, for use as the
         * source rectangle when drawing pages.
         */
        public MyPrintDocumentAdapter(Context context) {
            this.context = context;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            // A new document is made on each layout pass, since the print dialog may lay out again
            // whenever the user changes paper or other settings.
            myPdfDocument = new PrintedPdfDocument(context, newAttributes);

            // Converts the media size from thousandths of an inch to points; integer division runs
            // first, so 8500 mils gives 8 inches and 576 points.
            pageHeight = newAttributes.getMediaSize().getHeightMils() / 1000 * 72;
            pageWidth = newAttributes.getMediaSize().getWidthMils() / 1000 * 72;

            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // Reports the page count taken from the bitmap list; passing true tells the framework
            // the layout has changed and must be written again.
            if (totalpages > 0) {
                PrintDocumentInfo.Builder printingData = new PrintDocumentInfo.Builder("print_output.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalpages);
                PrintDocumentInfo info = printingData.build();
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }

        /**
         * Writes only the pages inside the requested ranges, each keeping its index i as its page
         * number so page i always shows bitmap i. Cancellation between pages closes the document
         * and stops without writing.
         */
        @Override
        public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal,
                            final WriteResultCallback callback) {
            try {
                for (int i = 0; i < totalpages; i++) {
                    if (pageInRange(pages, i)) {
                        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

                        PdfDocument.Page page = myPdfDocument.startPage(newPage);

                        if (cancellationSignal.isCanceled()) {
                            callback.onWriteCancelled();
                            myPdfDocument.close();
                            myPdfDocument = null;
                            return;
                        }
                        drawPage(page, i);
                        myPdfDocument.finishPage(page);
                    }
                }
                try {
                    myPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                    return;
                } finally {
                    // The document is closed and cleared whether or not writing succeeded, so the
                    // next write needs a fresh onLayout.
                    myPdfDocument.close();
                    myPdfDocument = null;
                }

                callback.onWriteFinished(pages);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Ranges are inclusive at both ends, so a range of 0 to 2 covers pages 0, 1 and 2.
         */
        private boolean pageInRange(PageRange[] pageRanges, int page) {
            for (int i = 0; i < pageRanges.length; i++) {
                if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd()))
                    return true;
            }
            return false;
        }

        /**
         * Scales the page's bitmap to fit the page while keeping its aspect ratio and centres it.
         * For a 1080 by 1920 screen on a 576 by 792 page, scale is min(0.533, 0.4125) = 0.4125,
         * the image is drawn 445.5 by 792, and left is 288 - 222.75 = 65.25.
         */
        private void drawPage(PdfDocument.Page page,
                              int pagenumber) {
            int pageNumber = pagenumber;
            pageNumber++; // Make sure page numbers start at 1

            // The source rectangle is the full screen-sized bitmap captured in the constructor.
            Rect bounds = new Rect(0, 0, width, height);

            Canvas canvas = page.getCanvas();
            float pageWidth = canvas.getWidth();
            float pageHeight = canvas.getHeight();
            float scale;
            scale = Math.min(pageWidth / bounds.width(),
                    pageHeight / bounds.height());
            float left = pageWidth / 2 - bounds.width() * scale / 2;
            float top = pageHeight / 2 - bounds.height() * scale / 2;
            float right = pageWidth / 2 + bounds.width() * scale / 2;
            float bottom = pageHeight / 2 + bounds.height() * scale / 2;
            RectF dst = new RectF(left, top, right, bottom);
            // Page index i is shifted to a 1-based number and back, so page i draws entry i of the
            // bitmap list.
            canvas.drawBitmap(bitmap.get(pageNumber - 1), bounds, dst, null);
        }
    }
}
