/*
 * Lists an order's tickets, each row showing a title and a summary of quantity and type, and shows
 * at most the first row while collapsed. setView switches the expanded flag and redraws through
 * notifyDataSetChanged, so getItemCount changes between the full list size and one. Tapping any
 * row shows an offline Snackbar for offline orders. Otherwise it starts the booking listing
 * activity for the whole order. The tapped ticket is not passed on, so every row leads to the same
 * screen.
 */
package com.pos.mpos.orderoverview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.orderoverview.activities.OrderOverViewBookingListingActivity;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;
import com.pos.mpos.orderoverview.model.OrderTicketModel;
import com.pos.mpos.orderoverview.model.OrderTicketTypeModel;

import java.util.ArrayList;

public class OrderTicketTypesListAdapter extends RecyclerView.Adapter<OrderTicketTypesListAdapter.ViewHolder> {

    ArrayList<OrderTicketModel> ticketList;
    /**
     * Day value passed unchanged as the "selectedDay" extra when a row is tapped.
     */
    int selectedDay;
    /**
     * When false, getItemCount caps the list at one row.
     */
    boolean isExpanded = false;
    View view;
    OrderOverviewDataModel orderOverviewDataModel;
    private Context context;

    public OrderTicketTypesListAdapter(Context context, ArrayList<OrderTicketModel> array, boolean isExpanded, OrderOverviewDataModel orderOverviewDataModel, View view, int selectedDay) {
        ticketList = array;
        this.context = context;
        this.isExpanded = isExpanded;
        this.orderOverviewDataModel = orderOverviewDataModel;
        this.view = view;
        this.selectedDay = selectedDay;
    }

    /**
     * Use this to change the flag, since the item count changes and all rows must be rebound.
     */
    public void setView(boolean isExpanded) {
        this.isExpanded = isExpanded;
        notifyDataSetChanged();
    }

    @Override
    public OrderTicketTypesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_overview_ticket_list_item, parent, false);
        return new OrderTicketTypesListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderTicketModel orderTicketModel = ticketList.get(position);
        holder.tvTicketTitle.setText(orderTicketModel.getTitle());
        // Each type adds ", qty type", and then the first ", " becomes a space. E.g. 2 Adult and 1
        // Child give ", 2 Adult, 1 Child", then " 2 Adult, 1 Child". With no types the text stays
        // empty. The order follows the map's value iteration.
        String value = "";
        for (OrderTicketTypeModel orderTicketTypeModel : orderTicketModel.getTypes().values()) {
            value = value + ", " + orderTicketTypeModel.getQuantity() + " " + orderTicketTypeModel.getType();
        }
        value = value.replaceFirst(", ", " ");
        holder.tvTicketTypeDetails.setText(value);
    }

    @Override
    public int getItemCount() {
        // Collapsed reports at most one row, so an empty ticket list shows no rows.
        if (isExpanded)
            return ticketList.size();
        else
            return Math.min(1, ticketList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTicketTitle;
        public TextView tvTicketTypeDetails;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTicketTitle = itemView.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
            tvTicketTypeDetails = itemView.findViewById(R.id.tvTicketTypeDetails);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // The offline check uses the order model, not the tapped ticket, so one offline order
            // blocks every row.
            if (orderOverviewDataModel.isOffline())
                Snackbar.make(OrderTicketTypesListAdapter.this.view, context.getString(R.string.offline_booking), Snackbar.LENGTH_SHORT).show();
            else {
                Intent orderBookingListIntent = new Intent(context, OrderOverViewBookingListingActivity.class);
                // Only order-level values are sent: the order id under "orderID" and the stored
                // day under "selectedDay".
                orderBookingListIntent.putExtra("orderID", orderOverviewDataModel.getOrderId());
                orderBookingListIntent.putExtra("selectedDay", selectedDay);
                context.startActivity(orderBookingListIntent);
            }
        }
    }
}
