/*
 * Lists the tickets redeemed within one scan channel, and each row shows the ticket's translated
 * title above a nested list of its ticket types. EndBalanceTabScanChannelTicketListAdapter builds
 * one of these for each channel row. Each ticket row here builds an
 * EndBalanceTabScanTicketTypeListAdapter only when the ticket has type details.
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
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

public class EndBalanceTabScanTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabScanTicketListAdapter.MyViewHolder> {
    private ArrayList<EndShiftNewModal.RedeemTickets> ticketDetailModals;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTicketTitle,tvChannel;
        public RecyclerView rvTicketType;
        public MyViewHolder(View view) {
            super(view);
            tvTicketTitle=view.findViewById(R.id.tvTicketTitle);
            tvChannel=view.findViewById(R.id.tvChannel);
            rvTicketType=view.findViewById(R.id.rvTicketType);
            rvTicketType.setLayoutManager(new LinearLayoutManager(context));
            // The channel label in this layout stays hidden for every ticket row, because the
            // enclosing channel row already shows the channel name.
            tvChannel.setVisibility(View.GONE);
        }
    }


    public EndBalanceTabScanTicketListAdapter(Context context, ArrayList<EndShiftNewModal.RedeemTickets> ticketDetailModals) {
        this.ticketDetailModals = ticketDetailModals;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_scan_single_ticket, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EndShiftNewModal.RedeemTickets ticketDetailModal = ticketDetailModals.get(position);
        // Title text comes from TranslationManager, keyed by ticket id and the ticket-title key,
        // with the ticket's own title passed in alongside.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(ticketDetailModal.getTicket_id(),TranslationManager.TranslationTicketKeys.TICKET_TITLE,ticketDetailModal.getTitle()));
        // A null or empty type list clears the nested adapter, so a recycled holder never keeps
        // the previous ticket's types; otherwise a new adapter is built on each bind.
        if(ticketDetailModal.getTicket_type_details()!=null && ticketDetailModal.getTicket_type_details().size()>0){
            EndBalanceTabScanTicketTypeListAdapter endBalanceTabScanTicketTypeListAdapter=new EndBalanceTabScanTicketTypeListAdapter(context, ticketDetailModal.getTicket_type_details());
            holder.rvTicketType.setAdapter(endBalanceTabScanTicketTypeListAdapter);
        }else {
            holder.rvTicketType.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return ticketDetailModals.size();
    }
}
