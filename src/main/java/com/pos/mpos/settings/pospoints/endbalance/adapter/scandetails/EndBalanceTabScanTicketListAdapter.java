/*
 * Shows a scrolling list of redeemed-ticket groups from an end-of-shift scan report, one row per
 * RedeemTickets entry with its title and channel. Each row holds a nested vertical list, which
 * EndBalanceTabScanTicketTypeListAdapter fills with that entry's ticket type details. The adapter
 * reads the list it was given on every bind, so changes to that list only appear after the owner
 * notifies the adapter.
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

import java.util.ArrayList;

public class EndBalanceTabScanTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabScanTicketListAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; it must be non-null because getItemCount calls size() on it.
     */
    private ArrayList<EndShiftScanReportModal.RedeemTickets> ticketDetailModals;
    private Context context;

    public EndBalanceTabScanTicketListAdapter(Context mContext, ArrayList<EndShiftScanReportModal.RedeemTickets> ticketDetailModals) {
        this.ticketDetailModals = ticketDetailModals;
        this.context = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_scan_single_ticket, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EndShiftScanReportModal.RedeemTickets ticketDetailModal = ticketDetailModals.get(position);
        holder.tvTicketTitle.setText(ticketDetailModal.getTitle());
        holder.tvChannel.setText(ticketDetailModal.getChannel_type());

        // A fresh child adapter is built on every bind, so a recycled row never shows the previous
        // ticket's types.
        EndBalanceTabScanTicketTypeListAdapter tabShiftEndBalancePaymentListAdapter=new EndBalanceTabScanTicketTypeListAdapter(context,ticketDetailModal.getTicket_type_details());
        holder.rvTicketType.setAdapter(tabShiftEndBalancePaymentListAdapter);



    }

    @Override
    public int getItemCount() {
        return ticketDetailModals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTicketTitle, tvChannel;
        public RecyclerView rvTicketType;

        public MyViewHolder(View view) {
            super(view);

            tvTicketTitle = view.findViewById(R.id.tvTicketTitle);

            tvChannel = view.findViewById(R.id.tvChannel);

            rvTicketType = view.findViewById(R.id.rvTicketType);
            // The layout manager is set once per holder here, so binding only has to swap the
            // child adapter.
            rvTicketType.setLayoutManager(new LinearLayoutManager(context));


        }
    }
}
