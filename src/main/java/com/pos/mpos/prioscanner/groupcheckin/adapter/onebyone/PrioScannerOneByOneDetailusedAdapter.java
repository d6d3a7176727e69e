/*
 * Shows the used tickets of a one-by-one check-in as read-only rows in a RecyclerView, using the
 * same row layout as the unused-ticket list. Each row shows the entry's price, age group,
 * shortened ticket type and child pass number. Binding never changes colours, row height or the
 * visibility of the pass number. The only visibility decision is the price, taken from the
 * fragment's showPrice flag when a holder is created. No click listeners are registered, so taps
 * change nothing.
 */
package com.pos.mpos.prioscanner.groupcheckin.adapter.onebyone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PriooneByoneDetailFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerOneByOneDetailusedAdapter extends RecyclerView.Adapter<PrioScannerOneByOneDetailusedAdapter.ViewHolder> {
    /**
     * Only the reference is stored, and this adapter never modifies the entries.
     */
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails;
    private PriooneByoneDetailFragment priooneByoneDetailFragment;
    private String previousPass = "";
    PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;
    int selectedPos = -1;

    public PrioScannerOneByOneDetailusedAdapter(PriooneByoneDetailFragment priooneByoneDetailFragment, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails, String previousPass, PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail) {
        this.priooneByoneDetailFragment = priooneByoneDetailFragment;
        this.prioTicketDetails = prioTicketDetails;
        this.previousPass = previousPass;
        this.prioTicketDetail = prioTicketDetail;


    }


    @NonNull
    @Override
    public PrioScannerOneByOneDetailusedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_one_by_one_detail_listing, parent, false);
        return new PrioScannerOneByOneDetailusedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PrioScannerOneByOneDetailusedAdapter.ViewHolder holder, int position) {
        holder.ticketPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTicketDetails.get(position).getPrice()));
        holder.ticketAge.setText(prioTicketDetails.get(position).getAge_group());
        holder.ticketType.setText(Ticket.getTicketTypeTextShortened(prioTicketDetails.get(position).getTicket_type(), prioTicketDetails.get(position).getTicket_type_label()));
        // The pass number is written even when it is empty, and its view is not hidden here, so
        // such rows show a blank pass field.
        holder.tvPassNumber.setText(prioTicketDetails.get(position).getChild_pass_no());

    }

    /**
     * Sets full width and wrapped height with no margins.
     */
    public void showView(LinearLayout v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
    }

    /**
     * Sets a zero height so the row takes no space.
     */
    private void layoutHide(LinearLayout v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        v.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return prioTicketDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container, mainLayout;
        TextView ticketType;
        TextView ticketAge;
        TextView ticketPrice;
        TextView tvPassNumber;


        public ViewHolder(View itemView) {
            super(itemView);
            // The adjustment and quantity blocks of the shared layout are not looked up here, so
            // they keep whatever visibility the layout gives them.
            mainLayout = itemView.findViewById(R.id.mainLayout);
            container = itemView.findViewById(R.id.container);
            ticketType = itemView.findViewById(R.id.ticketType);
            ticketAge = itemView.findViewById(R.id.ticketAge);
            ticketPrice = itemView.findViewById(R.id.ticketPrice);
            tvPassNumber = itemView.findViewById(R.id.tvPassNumber);
            // Evaluated once per holder when it is created, so rebinding does not re-check
            // showPrice.
            if (priooneByoneDetailFragment.showPrice) {
                ticketPrice.setVisibility(View.VISIBLE);
            } else {
                ticketPrice.setVisibility(View.GONE);
            }
        }


    }

}
