/*
 * Lists the ticket types within one ticket of the end-shift report: purchased quantity, type
 * label, age group, total price, an optional refund count and an optional nested list of extra
 * options for that age group. EndBalanceTabTicketListAdapter creates it only for tickets that have
 * ticket-type details. It builds an EndBalanceTabExtraOptionsAdapter on bind when options exist.
 * Every bind sets the visibility of both optional parts, so recycled rows are reset.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.endbalance.adapter.EndBalanceTabExtraOptionsAdapter;
import com.pos.mpos.settings.pospoints.modal.TicketTypeDetailModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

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
    public EndBalanceTabTicketTypeListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shift_report_sigle_type_ticket,
                parent, false);
        return new EndBalanceTabTicketTypeListAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TicketTypeDetailModal modal = ticketTypeDetails.get(position);

        // The quantity is shown with a trailing multiplier sign; for example, quantity 3 is shown
        // as "3 X".
        holder.tvPurchaseQuantity.setText(modal.getQuantity() + " X");
        // The label comes from Ticket.getTicketTypeText, which receives both the type value and
        // the model's own type text.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(modal.getTicketType(), modal.getTicketTypeText()));
        holder.tvTicketAge.setText(modal.getAgeGroup());
        // The total price uses the shared two-step locale formatting, convertPriceFormats and then
        // getFormattedStringForCode.
        holder.tvTicketAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(modal.getTotalPrice())));

        // A refund quantity of 0 hides the count with INVISIBLE, which, unlike GONE, keeps its
        // space in the layout. A quantity of 2 shows "2 " followed by the short_refunded string.
        if (modal.getRefundQuantity() == 0) {
            holder.tvTicketRefundCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTicketRefundCount.setVisibility(View.VISIBLE);
            holder.tvTicketRefundCount.setText(modal.getRefundQuantity() + " " + context.getString(R.string.short_refunded));
        }

        // There is no null check here, so getPerAgeGroupExtraOptions must return a list, which may
        // be empty.
        if (modal.getPerAgeGroupExtraOptions().size() > 0) {
            EndBalanceTabExtraOptionsAdapter endBalanceTabExtraOptionsAdapter = new EndBalanceTabExtraOptionsAdapter(
                    modal.getPerAgeGroupExtraOptions());
            holder.rvPerTicketTypeExtraOptions.setAdapter(endBalanceTabExtraOptionsAdapter);
            holder.rvPerTicketTypeExtraOptions.setVisibility(View.VISIBLE);
        } else {
            // The list is hidden and its adapter detached, so a recycled row does not keep the
            // previous type's options.
            holder.rvPerTicketTypeExtraOptions.setVisibility(View.GONE);
            holder.rvPerTicketTypeExtraOptions.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return ticketTypeDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPurchaseQuantity, tvTicketType, tvTicketAmount, tvTicketAge, tvTicketRefundCount;
        public RecyclerView rvPerTicketTypeExtraOptions;

        public MyViewHolder(View view) {
            super(view);
            tvPurchaseQuantity = view.findViewById(R.id.tvPurchaseQuantity);
            tvTicketType = view.findViewById(R.id.tvTicketType);
            tvTicketAmount = view.findViewById(R.id.tvTicketAmount);
            tvTicketAge = view.findViewById(R.id.tvTicketAge);
            tvTicketRefundCount = view.findViewById(R.id.tvTicketRefundCount);
            rvPerTicketTypeExtraOptions = view.findViewById(R.id.rvPerTicketTypeExtraOptions);
            // The layout manager is set once per holder; only the adapter changes on each bind.
            rvPerTicketTypeExtraOptions.setLayoutManager(new LinearLayoutManager(context));

        }
    }
}
