/*
 * Shows a booking's ticket types in a RecyclerView, one row per booked ticket, with a nested seat
 * list when the ticket has spot details. Each row fills the ticket type text, age group, quantity,
 * unit price and price from the model, then either attaches a new SeatsAdapter over the ticket's
 * spot details or clears and hides the nested list.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class BookingTicketTypeAdapter extends RecyclerView.Adapter<BookingTicketTypeAdapter.ViewHolder> {
  ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets> bookedTickets;
  private Context context;

  public BookingTicketTypeAdapter(Context context, ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets> bookedTickets) {
    this.context = context;
    this.bookedTickets = bookedTickets;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_overview_ticket_detail_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    BookingOverviewDetailModel.OrderDetails.BookedTickets bookedTicket = bookedTickets.get(position);
    holder.tvTitle.setText(Ticket.getTicketTypeText(bookedTickets.get(position).getTicket_type(), bookedTickets.get(position).getTicket_type_label()));
    holder.tvAge.setText(bookedTickets.get(position).getAge_group());
    // Price is shown as stored on the model rather than computed from unit price and quantity.
    holder.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookedTickets.get(position).getPrice())));
    holder.tvUnitPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(bookedTickets.get(position).getUnit_price())));
    holder.tvQty.setText(String.valueOf(bookedTickets.get(position).getQuantity()));


    // Null or empty spot details clear the nested adapter and hide the list, so a recycled row
    // does not keep seats from the ticket it showed before.
    if( bookedTicket.getSpot_details()!=null && bookedTicket.getSpot_details().size()>0){

      // A fresh SeatsAdapter is made on each bind using this adapter's context, which SeatsAdapter
      // needs to be an Activity for its seat clicks.
      SeatsAdapter seatsAdapter = new SeatsAdapter(context,bookedTicket.getSpot_details());
      holder.rvSeats.setAdapter(seatsAdapter);
      holder.rvSeats.setVisibility(View.VISIBLE);

    }else{
      holder.rvSeats.setAdapter(null);
      holder.rvSeats.setVisibility(View.GONE);
    }

  }

  @Override
  public int getItemCount() {
    return bookedTickets.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;
    public TextView tvAge;
    public TextView tvQty;
    public TextView tvUnitPrice;
    public TextView tvPrice;
    public RecyclerView rvSeats;

    public ViewHolder(View view) {
      super(view);
      tvTitle = view.findViewById(R.id.tvTitle);
      tvAge = view.findViewById(R.id.tvAge);
      tvQty = view.findViewById(R.id.tvQty);
      tvUnitPrice = view.findViewById(R.id.tvUnitPrice);
      tvPrice = view.findViewById(com.citysightseeing.mpos.R.id.tvPrice);
      rvSeats = view.findViewById(R.id.rvSeats);
      // The layout manager is set once per holder, so binds only swap the nested adapter.
      rvSeats.setLayoutManager(new LinearLayoutManager(context));

    }
  }
}
