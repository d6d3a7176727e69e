/*
 * Abstract RecyclerView adapter that shows one row for each booking detail of the Booking given to
 * its constructor. Subclasses supply getItem for each position and a ViewHolder whose populateRow
 * fills the row. onBindViewHolder passes each item straight to that holder.
 */
package com.pos.mpos.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.shop.model.Booking;

public abstract class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {


    protected Booking booking;

    protected BookingAdapter(Booking _booking) {
        this.booking = _booking;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow(getItem(position));

    }


    @Override
    public int getItemCount() {
        // The row count is the size of the booking type's detail list, or 0 when that list is
        // null; a null booking or booking type throws here instead.
        return booking.getBookingType().getBookingDetails() != null ? booking.getBookingType().getBookingDetails().size() : 0;

    }

    protected abstract Object getItem(int position);

    public abstract static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void populateRow(Object item);

        @Override
        public void onClick(View v) {
        }
    }
}
