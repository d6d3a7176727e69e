/*
 * Binds the ticket types under one ticket on the end-of-shift report. Each row shows the quantity,
 * a type label from Ticket.getTicketTypeText, the age group, a refund count when it is non-zero,
 * and a nested list of per-age-group extra options drawn by EndBalanceTabExtraOptionsAdapter.
 * EndBalanceTabTicketListAdapter creates it only when the ticket has type entries. Strings come
 * from the Context passed in, unlike the extra options adapter, which uses the application
 * context.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.TicketTypeDetailModal;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class EndBalanceTabTicketTypeListAdapter extends RecyclerView.Adapter<EndBalanceTabTicketTypeListAdapter.MyViewHolder> {
    private ArrayList<TicketTypeDetailModal> ticketTypeDetails;
    private Context context;

    public EndBalanceTabTicketTypeListAdapter(Context context, ArrayList<TicketTypeDetailModal> ticketTypeDetails) {
        this.ticketTypeDetails = ticketTypeDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View recipeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_sigle_type_ticket, parent, false);

        return new MyViewHolder(recipeView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TicketTypeDetailModal modal = ticketTypeDetails.get(position);
        // A quantity of 2 is shown as "2 X".
        holder.tvPurchaseQuantity.setText(modal.getQuantity() + " X");
        // Both the type value and the model's type text go to Ticket.getTicketTypeText, which
        // returns the label that is shown.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(modal.getTicketType(), modal.getTicketTypeText()));
        holder.tvTicketAge.setText(modal.getAgeGroup());
        // A zero refund count leaves the view INVISIBLE, so it still holds its space and rows line
        // up. Otherwise it shows the count plus the refunded string, for example "1 " followed by
        // that string. Both branches set visibility so recycled holders start from a known state.
        if (modal.getRefundQuantity() == 0) {
            holder.tvTicketRefundCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTicketRefundCount.setVisibility(View.VISIBLE);
            holder.tvTicketRefundCount.setText(modal.getRefundQuantity() + " " + context.getString(R.string.refunded));
        }

        // The options list must be non-null, since size() is called on it. When it is empty, the
        // nested list is hidden and its adapter cleared, so a recycled row shows nothing from the
        // previous type.
        if (modal.getPerAgeGroupExtraOptions().size() > 0) {
            EndBalanceTabExtraOptionsAdapter extraOptionsAdapter = new EndBalanceTabExtraOptionsAdapter(modal.getPerAgeGroupExtraOptions());
            holder.rvPerTicketTypeExtraOptions.setAdapter(extraOptionsAdapter);
            holder.rvPerTicketTypeExtraOptions.setVisibility(View.VISIBLE);
        } else {
            holder.rvPerTicketTypeExtraOptions.setVisibility(View.GONE);
            holder.rvPerTicketTypeExtraOptions.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return ticketTypeDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPurchaseQuantity, tvTicketType, tvTicketAge, tvTicketRefundCount;
        public RecyclerView rvPerTicketTypeExtraOptions;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPurchaseQuantity = itemView.findViewById(R.id.tvPurchaseQuantity);
            tvTicketType = itemView.findViewById(R.id.tvTicketType);
            tvTicketAge = itemView.findViewById(R.id.tvTicketAge);
            tvTicketRefundCount = itemView.findViewById(R.id.tvTicketRefundCount);
            rvPerTicketTypeExtraOptions = itemView.findViewById(R.id.rvPerTicketTypeExtraOptions);
            // The layout manager is built once per holder from the adapter's context, before any
            // setAdapter call in onBindViewHolder.
            rvPerTicketTypeExtraOptions.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
