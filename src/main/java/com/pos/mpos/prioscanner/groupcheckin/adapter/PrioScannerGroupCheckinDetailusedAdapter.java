/*
 * Shows the used ticket-type entries of a group check-in in a RecyclerView, one row per entry of
 * the list passed in by the fragment. onBindViewHolder fills each row with the entry's price, age
 * group, shortened type label, used count and child pass number. Rows whose used count is zero
 * stay in the list but are collapsed to zero height by layoutHide, and showView gives the other
 * rows their normal size back. Whether the price is shown is read from the fragment's showPrice
 * flag when each holder is created, so a later change of the flag only affects holders created
 * afterwards.
 */
package com.pos.mpos.prioscanner.groupcheckin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PrioGroupCheckInDetailFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerGroupCheckinDetailusedAdapter extends RecyclerView.Adapter<PrioScannerGroupCheckinDetailusedAdapter.ViewHolder> {
    /**
     * Only the reference is stored, so changes the caller makes to this list show up here once the
     * adapter is notified.
     */
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails;
    private PrioGroupCheckInDetailFragment prioGroupCheckInDetailFragment;
    private String previousPass = "";
    PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;


    public PrioScannerGroupCheckinDetailusedAdapter(PrioGroupCheckInDetailFragment prioGroupCheckInDetailFragment, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails, String previousPass, PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail) {
        this.prioGroupCheckInDetailFragment = prioGroupCheckInDetailFragment;
        this.prioTicketDetails = prioTicketDetails;
        this.previousPass = previousPass;
        this.prioTicketDetail = prioTicketDetail;

    }

    @NonNull
    @Override
    public PrioScannerGroupCheckinDetailusedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_one_by_one_detail_listing, parent, false);
        return new PrioScannerGroupCheckinDetailusedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PrioScannerGroupCheckinDetailusedAdapter.ViewHolder holder, int position) {
        // The price is formatted through LocaleUtil without a currency symbol, so only the number
        // appears in the row.
        holder.ticketPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTicketDetails.get(position).getPrice()));
        holder.ticketAge.setText(prioTicketDetails.get(position).getAge_group());
        holder.ticketType.setText(Ticket.getTicketTypeTextShortened(prioTicketDetails.get(position).getTicket_type(), prioTicketDetails.get(position).getTicket_type_label()));
        holder.purchaseQuantity.setText(String.valueOf(prioTicketDetails.get(position).getUsed_count()));
        holder.tvPassNumber.setText(String.valueOf(prioTicketDetails.get(position).getChild_pass_no()));
        // getChild_pass_no must not return null here, because isEmpty is called on it; an empty
        // pass number removes the view from the layout rather than showing a blank line.
        if (prioTicketDetails.get(position).getChild_pass_no().isEmpty()) {
            holder.tvPassNumber.setVisibility(View.GONE);
        } else {
            holder.tvPassNumber.setVisibility(View.VISIBLE);
        }

        // Zero-used rows are kept rather than filtered out, so the item count and positions stay
        // equal to the list; both branches run on every bind because a recycled holder may still
        // carry the other state.
        if (prioTicketDetails.get(position).getUsed_count() == 0) {
            layoutHide(holder.container);
        } else {
            showView(holder.container);
        }
    }

    /**
     * Restores full width and wrapped height with 5-pixel margins on each side, undoing a zero
     * height left by layoutHide on a recycled holder.
     */
    public void showView(LinearLayout v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        v.setLayoutParams(params);
    }

    /**
     * A height of 0 with no margins makes the row take no space while it is still bound.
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
        LinearLayout container;
        TextView ticketType;
        TextView ticketAge;
        TextView tvPassNumber;
        TextView ticketPrice;
        EditText purchaseQuantity;


        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            ticketType = itemView.findViewById(R.id.ticketType);
            ticketAge = itemView.findViewById(R.id.ticketAge);
            tvPassNumber = itemView.findViewById(R.id.tvPassNumber);
            ticketPrice = itemView.findViewById(R.id.ticketPrice);
            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            // Evaluated once per holder, so rebinding does not re-check showPrice.
            if (prioGroupCheckInDetailFragment.showPrice) {
                ticketPrice.setVisibility(View.VISIBLE);
            } else {
                ticketPrice.setVisibility(View.GONE);
            }
        }

    }

}
