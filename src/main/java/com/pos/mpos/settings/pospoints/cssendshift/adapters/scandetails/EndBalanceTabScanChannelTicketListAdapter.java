/*
 * Shows the scan part of an end-shift report as a list of channels, and each channel row carries
 * its own vertical list of redeemed tickets. Binding a channel row upper-cases the channel name
 * and hands that channel's ticket list to a new EndBalanceTabScanTicketListAdapter. That adapter
 * nests EndBalanceTabScanTicketTypeListAdapter in turn, so the screen reads channel, then ticket,
 * then ticket type.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters.scandetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

public class EndBalanceTabScanChannelTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabScanChannelTicketListAdapter.MyViewHolder> {
    /**
     * Channel rows in display order, kept as the list passed in rather than a copy, so changes to
     * it show only after the adapter is notified.
     */
    private ArrayList<EndShiftNewModal.ScanReportData> ticketDetailModals;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTicketTitle,tvChannel;
        public RecyclerView rvTicketType;
        public MyViewHolder(View view) {
            super(view);
            tvChannel=view.findViewById(R.id.tvChannel);
            rvTicketType=view.findViewById(R.id.rvTicketType);
            // Uses the adapter's context, not the item view's; it is set once per holder because
            // holders are reused across binds.
            rvTicketType.setLayoutManager(new LinearLayoutManager(context));
        }
    }


    public EndBalanceTabScanChannelTicketListAdapter(Context context, ArrayList<EndShiftNewModal.ScanReportData> ticketDetailModals) {
        this.ticketDetailModals = ticketDetailModals;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_scan_channel_single_ticket, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EndShiftNewModal.ScanReportData ticketDetailModal = ticketDetailModals.get(position);
        holder.tvChannel.setText(ticketDetailModal.getChannel_type().toUpperCase());
        // A fresh child adapter on each bind replaces whatever a recycled holder showed for its
        // previous channel.
        EndBalanceTabScanTicketListAdapter endBalanceTabScanTicketListAdapter=new EndBalanceTabScanTicketListAdapter(context, ticketDetailModal.getTicket_details());
        holder.rvTicketType.setAdapter(endBalanceTabScanTicketListAdapter);
    }

    @Override
    public int getItemCount() {
        return ticketDetailModals.size();
    }
}
