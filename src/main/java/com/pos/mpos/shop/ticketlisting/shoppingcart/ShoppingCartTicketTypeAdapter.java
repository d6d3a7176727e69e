/*
 * Lists the ticket types of one cart booking. The constructor copies the booking's details into
 * its own list, keeping only those with a count above zero. A missing booking, booking type or
 * details list leaves that list empty, and it does not change after construction. Each bind fills
 * a reused row from the details at that position, including a nested extra-options list.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.shoppingcart.extraoptions.ShoppingCartExtraOptionsAdapter;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket types of one cart booking: a row per type that has a count, with count, type, age
 * range, the row's price (count times the discounted unit price) and the type's extra options.
 */
public class ShoppingCartTicketTypeAdapter extends RecyclerView.Adapter<ShoppingCartTicketTypeAdapter.ViewHolder> {

    private final Context context;
    /**
     * A snapshot taken in the constructor: counts changed on the booking later are not reflected
     * until a new adapter is made.
     */
    private final List<Booking.BookingType.BookingDetails> bookingDetails = new ArrayList<>();

    public ShoppingCartTicketTypeAdapter(Booking booking, Context context) {
        this.context = context;
        if (booking != null && booking.getBookingType() != null && booking.getBookingType().getBookingDetails() != null) {
            for (Booking.BookingType.BookingDetails details : booking.getBookingType().getBookingDetails()) {
                // Types with a count of zero or less get no row.
                if (details.getCount() > 0) {
                    bookingDetails.add(details);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_single_shopping_cart_ticket_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Booking.BookingType.BookingDetails details = bookingDetails.get(position);
        holder.purchaseQuantity.setText(String.valueOf(details.getCount()));
        holder.ticketType.setText(Ticket.getTicketTypeTextShortened(details.getTicketType(), details.getTicket_type_label()));
        holder.ticketAge.setText(details.getTicketAge());
        // The row total is count times the discounted unit price. For example, 3 at 12 gives 36,
        // which LocaleUtil then converts and formats.
        holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getCount() * details.getPrice_after_discount())));
        if (details.getExtra_options() != null && details.getExtra_options().size() > 0) {
            // A fresh adapter per bind, because the holder may last have shown another type's
            // options.
            holder.rvExtraOptions.setAdapter(new ShoppingCartExtraOptionsAdapter(details.getExtra_options(), context));
            holder.rvExtraOptions.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly, so a reused holder does not keep the options list of a type that
            // had some.
            holder.rvExtraOptions.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bookingDetails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView purchaseQuantity;
        final TextView ticketType;
        final TextView ticketAge;
        final TextView ticketPrice;
        final RecyclerView rvExtraOptions;

        ViewHolder(View view) {
            super(view);
            purchaseQuantity = view.findViewById(R.id.purchaseQuantity);
            ticketType = view.findViewById(R.id.ticketType);
            ticketAge = view.findViewById(R.id.ticketAge);
            ticketPrice = view.findViewById(R.id.ticketPrice);
            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            // Nested scrolling is off so the inner options list moves with the cart list instead
            // of scrolling on its own.
            rvExtraOptions.setNestedScrollingEnabled(false);
            // The layout manager is set once per holder here; each bind only swaps the adapter.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
