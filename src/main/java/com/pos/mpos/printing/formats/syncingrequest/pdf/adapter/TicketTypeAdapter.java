/*
 * RecyclerView adapter that prints booking rows with ticket type, age, quantity and price. Three
 * pricing modes are chosen from constructor state. With combi barcodes, rows show the count and a
 * zero price. For a combi list, rows show count times discounted price, less any combi discount.
 * For a single detail, rows show quantity one and the unit price, less any combi discount.
 */
package com.pos.mpos.printing.formats.syncingrequest.pdf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketTypeAdapter extends RecyclerView.Adapter<TicketTypeAdapter.MyViewHolder> {
    /**
     * Rows to bind; the single-detail constructors wrap their argument in a new one-element list.
     */
    private List<Booking.BookingType.BookingDetails> bookingDetailses;
    private Activity activity;
    /**
     * When set, the combi discount is subtracted from the price in both the list and single-detail
     * modes.
     */
    boolean isCombiDiscountApplicable = false;
    /**
     * Set only by the four-argument constructor; when non-null it overrides both other pricing
     * modes.
     */
    private Booking.CombiBarCodes combiBarCodes;
    /**
     * True only for the list constructor; selects count-based quantity and totals.
     */
    private boolean isCombiTicket = false;

    public TicketTypeAdapter(Booking.BookingType.BookingDetails bookingDetails, Activity activity, boolean isCombiDiscountApplicable) {
        bookingDetailses = new ArrayList<>();
        this.bookingDetailses.add(bookingDetails);
        this.activity = activity;
        isCombiTicket = false;
        this.isCombiDiscountApplicable = isCombiDiscountApplicable;
    }

    /**
     * Same as the first constructor, but with barcodes given, every row prints a zero price.
     */
    public TicketTypeAdapter(Booking.BookingType.BookingDetails bookingDetails, Activity activity, boolean isCombiDiscountApplicable, Booking.CombiBarCodes combiBarCodes) {
        bookingDetailses = new ArrayList<>();
        this.bookingDetailses.add(bookingDetails);
        this.activity = activity;
        isCombiTicket = false;
        this.isCombiDiscountApplicable = isCombiDiscountApplicable;
        this.combiBarCodes = combiBarCodes;
    }

    /**
     * Keeps the caller's list object rather than copying it.
     */
    public TicketTypeAdapter(List<Booking.BookingType.BookingDetails> bookingDetailses, Activity activity, boolean isCombiDiscountApplicable) {
        this.bookingDetailses = bookingDetailses;
        this.activity = activity;
        this.isCombiTicket = true;
        this.isCombiDiscountApplicable = isCombiDiscountApplicable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.print_single__item, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Type text is shortened by the Ticket helper using the type and its label.
        holder.ticketType.setText(Ticket.getTicketTypeTextShortenedForPrint(bookingDetailses.get(position).getTicketType(), bookingDetailses.get(position).getTicket_type_label()));//setting the type of ticket on each item
        holder.ticketAge.setText(bookingDetailses.get(position).getTicketAge());//setting the age of ticket on each item
        // Checked first so combi-barcode printing wins even if isCombiTicket or the discount flag
        // is set.
        if (combiBarCodes != null) {
                holder.btnQuantity.setText("" + bookingDetailses.get(position).getCount());
                // tickets printed with combi barcodes are shown with a zero price
                holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(0.0)));
        } else {
            if (isCombiTicket) {
                holder.btnQuantity.setText("" + bookingDetailses.get(position).getCount());
                if (isCombiDiscountApplicable) {
                    // Discount covers only some tickets, e.g. count 3 at 10 with discount 1.5 on 2
                    // tickets gives 30 - 3 = 27.
                    holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(((bookingDetailses.get(position).getCount() * bookingDetailses.get(position).getPrice_after_discount()) - (bookingDetailses.get(position).getOnHowMuchTicketDicountAvailable() * bookingDetailses.get(position).getCombi_discount())))));
                } else {
                    holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(((bookingDetailses.get(position).getCount() * bookingDetailses.get(position).getPrice_after_discount())))));
                }
            } else {
                // Single-detail rows always show quantity 1 and a unit price, whatever the
                // detail's count.
                holder.btnQuantity.setText("1");
                if (isCombiDiscountApplicable) {
                    // e.g. price 10 with combi discount 1.5 prints 8.5.
                    holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingDetailses.get(position).getPrice_after_discount() - bookingDetailses.get(position).getCombi_discount())));//setting the price of ticket on each item
                } else {
                    holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookingDetailses.get(position).getPrice_after_discount())));//setting the price of ticket on each item
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return bookingDetailses.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ticketType, ticketAge, ticketPrice;
        Button btnQuantity;

        // init the item view's
        public MyViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            ticketType = (TextView) itemView.findViewById(R.id.ticketType);
            ticketAge = (TextView) itemView.findViewById(R.id.ticketAge);
            btnQuantity = itemView.findViewById(R.id.btnQuantity);
            ticketPrice = (TextView) itemView.findViewById(R.id.ticketPrice);
        }
    }

}
