/*
 * Shows the detail lines of one Booking as RecyclerView rows. getItem indexes into the booking
 * type's detail list, and onCreateViewHolder inflates one row layout per line. populateRow takes
 * an item object, casts it to a detail line and works out the line total from count and discounted
 * price. It then fills a nested list of extra options and collapses the quantity and type views
 * when the count is zero.
 */
package com.pos.mpos.shop.ordercompleted;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.BookingAdapter;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.extraoptions.OrderItemExtraOptionsAdapter;
import com.pos.mpos.utils.LocaleUtil;

class BookingItemTypeAdapter extends BookingAdapter {

    BookingItemTypeAdapter(Booking booking) {
        super(booking);
    }

    @Override
    public Booking.BookingType.BookingDetails getItem(int position) {
        // The position must lie within the detail list, or get throws IndexOutOfBoundsException;
        // the booking field is the one handed to the super constructor.
        return booking.getBookingType().getBookingDetails().get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_payment_single_order_item_type, parent, false);
        return new ViewHolder(itemView);
    }

    static public class ViewHolder extends BookingAdapter.ViewHolder {

        final TextView purchaseQuantity;
        final TextView orderTicketType;
        final TextView orderTicketAge;
        final TextView orderTicketPrice;
        final LinearLayout orderItemType;
        RecyclerView rvExtraOptions;


        public ViewHolder(@NonNull View view) {
            super(view);
            orderItemType = view.findViewById(R.id.orderItemType);
            purchaseQuantity = view.findViewById(R.id.purchaseQuantity);
            orderTicketType = view.findViewById(R.id.ticketType);
            orderTicketAge = view.findViewById(R.id.ticketAge);
            orderTicketPrice = view.findViewById(R.id.ticketPrice);
            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            // Turning off nested scrolling keeps the inner options list from scrolling apart from
            // the row's scrolling parent, and the linear manager stacks options vertically.
            rvExtraOptions.setNestedScrollingEnabled(false);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // Passing this requires the holder to be a View.OnClickListener, so its click handling
            // comes from the base holder.
            view.setOnClickListener(this);
        }

        @Override
        public void populateRow(Object object) {
            Booking.BookingType.BookingDetails booking = (Booking.BookingType.BookingDetails) object;
            // The line total is count times the per-unit price after discount, for example 3 ×
            // 12.50 = 37.50.
            double totalPrice = booking.getCount() * booking.getPrice_after_discount();
            // getExtra_options must not be null, since size() is called on it. Holders are reused,
            // so both branches set visibility; the GONE branch stops a reused row from showing the
            // previous line's options. A new options adapter is built on every bind.
            if (booking.getExtra_options().size() > 0) {
                OrderItemExtraOptionsAdapter extraOptionsAdapter = new OrderItemExtraOptionsAdapter(booking.getExtra_options(), itemView.getContext());
                rvExtraOptions.setAdapter(extraOptionsAdapter);
                rvExtraOptions.setVisibility(View.VISIBLE);
            } else
                rvExtraOptions.setVisibility(View.GONE);
            purchaseQuantity.setText(String.valueOf(booking.getCount()));
            orderTicketType.setText(Ticket.getTicketTypeTextShortened(booking.getTicketType(), booking.getTicket_type_label()));
            orderTicketAge.setText(booking.getTicketAge());
            // The raw total is first passed through convertPriceFormats, and the result is then
            // formatted for display.
            orderTicketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));


            // A zero count hides the quantity and item-type views, and the 0×0 layout params make
            // them take no space in their parent LinearLayout.
            if (booking.getCount() == 0) {
                purchaseQuantity.setVisibility(View.GONE);
                orderItemType.setVisibility(View.GONE);
                purchaseQuantity.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                orderItemType.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }

        }
    }
}
