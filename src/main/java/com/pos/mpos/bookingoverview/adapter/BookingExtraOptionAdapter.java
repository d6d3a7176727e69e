/*
 * Shows a booking's extra options in a RecyclerView, one row per option, reusing the ticket-detail
 * row layout. The adapter keeps the list it is given, inflates a row per holder, and on bind fills
 * name, unit price, quantity and a line total, with both prices passed through LocaleUtil
 * conversion and formatting.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class BookingExtraOptionAdapter extends RecyclerView.Adapter<BookingExtraOptionAdapter.ViewHolder> {
  /**
   * Held by reference rather than copied; getItemCount reads its current size.
   */
  ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions;
  private Context context;

  public BookingExtraOptionAdapter(Context context, ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions) {
    this.context = context;
    this.extraOptions = extraOptions;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_overview_ticket_detail_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BookingExtraOptionAdapter.ViewHolder holder, int position) {
    holder.tvTitle.setText(extraOptions.get(position).getName());
    holder.tvUnitPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(extraOptions.get(position).getPrice())));
    // Line total is quantity times unit price, computed before formatting; e.g. quantity 3 at
    // price 10 gives 30.
    holder.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats((extraOptions.get(position).getQuantity()) * extraOptions.get(position).getPrice())));
    holder.tvQty.setText(String.valueOf(extraOptions.get(position).getQuantity()));

  }

  @Override
  public int getItemCount() {
    return extraOptions.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public TextView tvAge;
    public TextView tvQty;
    public TextView tvUnitPrice;
    public TextView tvPrice;

    public ViewHolder(View view) {
      super(view);
      tvTitle = view.findViewById(R.id.tvTitle);
      tvAge = view.findViewById(R.id.tvAge);
      // The shared row layout has an age field that extra options do not use, so it is hidden once
      // per holder here.
      tvAge.setVisibility(View.GONE);
      tvQty = view.findViewById(R.id.tvQty);
      tvUnitPrice = view.findViewById(R.id.tvUnitPrice);
      tvPrice = view.findViewById(com.citysightseeing.mpos.R.id.tvPrice);

    }
  }
}
