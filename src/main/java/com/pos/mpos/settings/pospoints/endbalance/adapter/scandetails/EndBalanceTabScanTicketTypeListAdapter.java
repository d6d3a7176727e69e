/*
 * Fills the nested list inside one redeemed-ticket row: each TicketTypeDetails becomes a line with
 * its quantity, type text and age group. The type text comes from Ticket.getTicketTypeText, given
 * the numeric type and a label that getTicket_type_label never returns as null. The row layout
 * also holds a refund count and an extra-options list, and this adapter hides both when each
 * holder is created.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter.scandetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class EndBalanceTabScanTicketTypeListAdapter extends RecyclerView.Adapter<EndBalanceTabScanTicketTypeListAdapter.MyViewHolder> {
    private ArrayList<EndShiftScanReportModal.TicketTypeDetails> ticketTypeDetails;
    private Context context;

    public EndBalanceTabScanTicketTypeListAdapter(Context mContext, ArrayList<EndShiftScanReportModal.TicketTypeDetails> ticketTypeDetails) {
        this.ticketTypeDetails = ticketTypeDetails;
        this.context = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_sigle_type_ticket, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EndShiftScanReportModal.TicketTypeDetails ticketTypeDetailModal = ticketTypeDetails.get(position);

        // The quantity gets a trailing multiplier mark, so a quantity of 3 shows as "3 X".
        holder.tvPurchaseQuantity.setText(String.valueOf(ticketTypeDetailModal.getQuantity()) + " X");

        // getTicket_type_label replaces a missing label with an empty string before it is passed
        // on.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(ticketTypeDetailModal.getTicket_type(), ticketTypeDetailModal.getTicket_type_label()));
        holder.tvTicketAge.setText(ticketTypeDetailModal.getAge_group());


    }

    @Override
    public int getItemCount() {
        return ticketTypeDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPurchaseQuantity, tvTicketType, tvTicketAge, tvTicketRefundCount;
        public RecyclerView rvPerTicketTypeExtraOptions;

        public MyViewHolder(View view) {
            super(view);


            tvPurchaseQuantity = view.findViewById(R.id.tvPurchaseQuantity);
            tvTicketType = view.findViewById(R.id.tvTicketType);
            tvTicketAge = view.findViewById(R.id.tvTicketAge);
            tvTicketRefundCount = view.findViewById(R.id.tvTicketRefundCount);
            rvPerTicketTypeExtraOptions = view.findViewById(R.id.rvPerTicketTypeExtraOptions);
            rvPerTicketTypeExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            // Both views are hidden once per holder, and binding never shows them again, so every
            // recycled row keeps them hidden.
            rvPerTicketTypeExtraOptions.setVisibility(View.GONE);
            tvTicketRefundCount.setVisibility(View.GONE);


        }
    }
}
