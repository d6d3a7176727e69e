/*
 * Lists the ticket types of one redeemed ticket, one row per type, showing quantity, type text and
 * age group. EndBalanceTabScanTicketListAdapter builds it for each ticket whose type list is
 * non-empty. It only reads that list and keeps no other state.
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
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

public class EndBalanceTabScanTicketTypeListAdapter extends RecyclerView.Adapter<EndBalanceTabScanTicketTypeListAdapter.MyViewHolder> {
    private ArrayList<EndShiftNewModal.RedeemTickets.TicketTypeDetails> ticketTypeDetails;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPurchaseQuantity, tvTicketType, tvTicketAge, tvTicketRefundCount;
        public RecyclerView rvPerTicketTypeExtraOptions;

        public MyViewHolder(View iteView) {
            super(iteView);
            tvPurchaseQuantity = iteView.findViewById(R.id.tvPurchaseQuantity);
            tvTicketType = iteView.findViewById(R.id.tvTicketType);
            tvTicketAge = iteView.findViewById(R.id.tvTicketAge);
            tvTicketRefundCount = iteView.findViewById(R.id.tvTicketRefundCount);
            rvPerTicketTypeExtraOptions = iteView.findViewById(R.id.rvPerTicketTypeExtraOptions);
            // The layout's extra-options list and refund count are hidden for every row here and
            // never bound, so only quantity, type and age appear.
            rvPerTicketTypeExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            rvPerTicketTypeExtraOptions.setVisibility(View.GONE);
            tvTicketRefundCount.setVisibility(View.GONE);
        }
    }

    public EndBalanceTabScanTicketTypeListAdapter(Context context, ArrayList<EndShiftNewModal.RedeemTickets.TicketTypeDetails> ticketTypeDetails) {
        this.ticketTypeDetails = ticketTypeDetails;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shift_report_sigle_type_ticket, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EndShiftNewModal.RedeemTickets.TicketTypeDetails details = ticketTypeDetails.get(position);
        // Quantity is shown with a trailing multiplier, e.g. a quantity of 3 becomes "3 X".
        holder.tvPurchaseQuantity.setText(String.valueOf(details.getQuantity()) + " X");
        // Ticket.getTicketTypeText receives the numeric type and the label. The label getter turns
        // a missing label into an empty string, so null is never passed here.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(details.getTicket_type(),details.getTicket_type_label()));
        // A null age group leaves the view blank, since TextView treats null text as empty.
        holder.tvTicketAge.setText(details.getAge_group());
    }

    @Override
    public int getItemCount() {
        return ticketTypeDetails.size();
    }
}
